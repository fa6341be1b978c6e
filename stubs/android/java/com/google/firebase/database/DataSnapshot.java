// Stand-in for Firebase Realtime Database (com.google.firebase.database.DataSnapshot); the real
// database lives on Google's server, which is not served here. The value at a location at the
// moment of an event; it does not change afterwards.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    /** Map, List, String, Long, Double or Boolean; null when nothing is stored here. */
    public Object getValue() {
        return LocalTree.toJava(value);
    }

    /** The value read into the class by its fields (as Gson reads JSON); null when nothing is stored. */
    public <T> T getValue(Class<T> valueType) {
        return LocalTree.convert(value, valueType);
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), LocalTree.get(value, LocalTree.parsePath(path)));
    }

    public boolean hasChild(String path) {
        return LocalTree.get(value, LocalTree.parsePath(path)) != null;
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The children in key order, or in the query's order for a query. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}

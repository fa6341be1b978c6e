// Stand-in for Firebase Realtime Database (com.google.firebase.database.Query); the real database
// lives on Google's server, which is not served here. A location, optionally ordered by a child's
// value and cut to the last n children; listeners see the children in that order.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;
    private final int limitToLast;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, int limitToLast) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.limitToLast = limitToLast;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(this, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(this, listener);
    }

    public Query orderByChild(String path) {
        LocalTree.parsePath(path);
        return new Query(database, this.path, path, limitToLast);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        return new Query(database, path, orderByChild, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    boolean sameSpec(Query other) {
        return path.equals(other.path) && Objects.equals(orderByChild, other.orderByChild)
                && limitToLast == other.limitToLast;
    }

    /** What a listener on this query sees in the given tree. */
    Object view(Object root) {
        Object node = LocalTree.get(root, path);
        if (!(node instanceof Map) || (orderByChild == null && limitToLast == 0)) {
            return node;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            children.add(Map.entry((String) entry.getKey(), entry.getValue()));
        }
        if (orderByChild != null) {
            List<String> childPath = LocalTree.parsePath(orderByChild);
            // A stable sort of children already in key order: ties stay in key order.
            children.sort((a, b) -> LocalTree.compareValues(LocalTree.get(a.getValue(), childPath),
                    LocalTree.get(b.getValue(), childPath)));
        }
        int from = limitToLast == 0 ? 0 : Math.max(0, children.size() - limitToLast);
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children.subList(from, children.size())) {
            view.put(child.getKey(), child.getValue());
        }
        return view;
    }
}

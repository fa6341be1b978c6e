// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase). The real
// database lives on Google's server, which is not served here. This one is an in-memory tree in
// the process: writes change it at once (their Tasks are already complete), and value listeners
// get the current value when added and again after every write that changes what they watch.
// Listener calls are posted to the main looper, as the real client delivers them there.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public final class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /** One listener on one query. */
    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean single;
        Object lastPosted;
        boolean posted;

        Registration(Query query, ValueEventListener listener, boolean single) {
            this.query = query;
            this.listener = listener;
            this.single = single;
        }
    }

    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] lastRandom = new int[12];
    private Object root;
    private long lastPushTime = -1;

    private FirebaseDatabase() {
    }

    /**
     * Always one process-wide instance, with no FirebaseApp behind it. The real getInstance uses
     * the default FirebaseApp and throws IllegalStateException when none is initialized.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, LocalTree.parsePath(path));
    }

    // ---- Stand-in only ----

    /** Drops all data and every listener (for a clean start between tests). */
    public synchronized void reset() {
        root = null;
        registrations.clear();
    }

    /**
     * The value at path now, as plain Java (Map, List, String, Long, Double, Boolean), or null. A
     * synchronous read for tests; the app reads through listeners.
     */
    public synchronized Object readValue(String path) {
        return LocalTree.toJava(LocalTree.get(root, LocalTree.parsePath(path)));
    }

    // ---- Used by DatabaseReference and Query ----

    synchronized void write(Map<List<String>, Object> changes) {
        for (Map.Entry<List<String>, Object> change : changes.entrySet()) {
            root = LocalTree.set(root, change.getKey(), 0, LocalTree.toPlain(change.getValue()));
        }
        for (Registration registration : registrations) {
            if (!registration.single) {
                Object view = registration.query.view(root);
                if (!Objects.equals(view, registration.lastPosted)) {
                    post(registration, view);
                }
            }
        }
    }

    synchronized void addListener(Query query, ValueEventListener listener, boolean single) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        Registration registration = new Registration(query, listener, single);
        registrations.add(registration);
        post(registration, query.view(root));
    }

    synchronized void removeListener(Query query, ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.query.sameSpec(query));
    }

    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = random.nextInt(64);
            }
        } else {
            // Same millisecond: count up, so keys still sort in the order they were made.
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandom[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }

    private void post(Registration registration, Object view) {
        registration.lastPosted = view;
        registration.posted = true;
        DataSnapshot snapshot = new DataSnapshot(registration.query.getRef(), view);
        new Handler(Looper.getMainLooper()).post(() -> deliver(registration, snapshot));
    }

    private void deliver(Registration registration, DataSnapshot snapshot) {
        synchronized (this) {
            if (!registrations.contains(registration)) {
                return;
            }
            if (registration.single) {
                registrations.remove(registration);
            }
        }
        registration.listener.onDataChange(snapshot);
    }
}

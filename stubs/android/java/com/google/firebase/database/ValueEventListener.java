// Stand-in for Firebase Realtime Database (com.google.firebase.database.ValueEventListener). The
// real database lives on Google's server, which is not served here; see FirebaseDatabase.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

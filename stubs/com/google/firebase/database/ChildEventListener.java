// Stand-in for the Firebase Realtime Database client's ChildEventListener, which no registry here
// serves. The local database (see FirebaseDatabase) only ever calls onChildAdded and onCancelled.
package com.google.firebase.database;

/**
 * Receives the children of a Query.
 */
public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildKey);

    void onChildChanged(DataSnapshot snapshot, String previousChildKey);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildKey);

    void onCancelled(DatabaseError error);
}

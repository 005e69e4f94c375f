// Stand-in for the Firebase Realtime Database client's DatabaseReference, which no registry here
// serves: a path into the local JSON file (see FirebaseDatabase).
package com.google.firebase.database;

/**
 * A location in the tree; as a Query it reads the children there.
 */
public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, Integer.MAX_VALUE, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }
}

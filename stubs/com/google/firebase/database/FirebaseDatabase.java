// Stand-in for the Firebase Realtime Database client's FirebaseDatabase, which no registry here
// serves: the database is a JSON file on this machine, named by the system property
// "firebase.database.file" (default: firebase-database.json in the working directory).
package com.google.firebase.database;

/**
 * Entry point: the one local database.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The root of the JSON tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}

// Stand-in for the Firebase Realtime Database client's DatabaseError, which no registry here
// serves: why the local JSON file (see FirebaseDatabase) could not be read.
package com.google.firebase.database;

/**
 * A failed read, with its message.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseException); the
// real database lives on Google's server, which is not served here. Thrown for bad paths and
// values that cannot be stored or read.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}

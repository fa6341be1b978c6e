// Stand-in for Firebase Realtime Database (com.google.firebase.database.DatabaseError); the real
// database lives on Google's server, which is not served here. The in-memory stand-in never fails
// a listener, so nothing makes one of these yet; the type is what onCancelled receives.
package com.google.firebase.database;

public final class DatabaseError {

    public static final int DISCONNECTED = -4;
    public static final int PERMISSION_DENIED = -3;
    public static final int UNKNOWN_ERROR = -999;

    private final int code;
    private final String message;
    private final String details;

    private DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details == null ? "" : details;
    }

    public static DatabaseError fromCode(int code) {
        String message;
        if (code == DISCONNECTED) {
            message = "The operation had to be aborted due to a network disconnect.";
        } else if (code == PERMISSION_DENIED) {
            message = "Client doesn't have permission to access the desired data.";
        } else {
            message = "An unknown error occurred";
        }
        return new DatabaseError(code, message, null);
    }

    public static DatabaseError fromException(Throwable e) {
        // Only the exception's message is appended here, where the real one appends the full stack
        // trace.
        return new DatabaseError(UNKNOWN_ERROR, "User code called from the Firebase Database runloop threw an exception:\n"
                + e.getMessage(), null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}

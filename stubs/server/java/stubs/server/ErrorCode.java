// Stand-in for the ride-hailing backend, which cannot be had here: the error codes its answers
// carry in "error_code" when "success" is false.
package stubs.server;

/** The stubs server's own numbering; the app maps each to a message. */
public final class ErrorCode {
    /** The request's user_id and token are not a current session (signed out elsewhere). */
    public static final int INVALID_SESSION = 451;
    /** A field the call needs is missing or empty. */
    public static final int MISSING_FIELD = 452;

    private ErrorCode() {
    }
}

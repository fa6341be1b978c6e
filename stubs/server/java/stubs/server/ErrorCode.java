// Stand-in for the ride-hailing backend, which cannot be had here: the error codes its answers
// carry in "error_code" when "success" is false.
package stubs.server;

/** The stubs server's own numbering; the app maps each to a message. */
public final class ErrorCode {
    /** The request's user_id and token are not a current session (signed out elsewhere). */
    public static final int INVALID_SESSION = 451;
    /** A field the call needs is missing or empty. */
    public static final int MISSING_FIELD = 452;

    // accounts
    /** No user has this phone (in this country) or email. */
    public static final int USER_NOT_FOUND = 430;
    public static final int WRONG_PASSWORD = 431;
    /** Registration with a phone or email that another user has. */
    public static final int ALREADY_REGISTERED = 432;
    /** The code is not the last one sent to this phone. */
    public static final int WRONG_OTP = 433;
    /** A password reset for a phone whose last code was not checked. */
    public static final int PHONE_NOT_VERIFIED = 434;

    private ErrorCode() {
    }
}

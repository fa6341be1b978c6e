/*
 * Checks form input and returns a Validator pairing a pass or fail flag with a localized message.
 * Empty input gets its own "enter" message, separate from the "not valid" message for malformed
 * input.
 */
package utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import al.speedtaxi.app.R;

import com.jalnoria.eber.models.validations.Validator;

/**
 * Input rules of the account forms; each answer carries the message to show.
 */
public final class Validators {

    private Validators() {
    }

    /**
     * Null or empty input gives msg_enter_email. Anything else must match the platform email
     * pattern. A passing answer carries a null message.
     */
    public static Validator validateEmail(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            return new Validator(false, context.getString(R.string.msg_enter_email));
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches() ? new Validator(true, null)
                : new Validator(false, context.getString(R.string.msg_enter_valid_email));
    }

    /**
     * At least 6 characters, as the new-password screen asks.
     */
    public static Validator validatePassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            return new Validator(false, context.getString(R.string.msg_enter_password));
        }
        // For example, "abcde" (5 characters) fails with msg_enter_valid_password, while "abcdef"
        // passes.
        return password.length() >= 6 ? new Validator(true, null)
                : new Validator(false, context.getString(R.string.msg_enter_valid_password));
    }
}

/*
 * Drives sign-in, registration with and without SMS codes, the country picker, discarding a
 * registration, password reset and a session-ending push through real activities under
 * Robolectric. Server data is seeded and read back with control(...), so each test can check what
 * was stored or requested as well as the toasts and field errors on screen. Screens are not
 * launched automatically: next() takes the intent the previous screen started, and the test builds
 * the activity from it, so every flow walks the same chain of screens the app would. waitFor polls
 * until asynchronous network results arrive.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import al.speedtaxi.app.R;

import com.google.gson.JsonObject;
import com.jalnoria.eber.models.singleton.CurrentTrip;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;
import utils.PreferenceStore;

public class AccountFlowsTest extends AppTest {

    private static final String PHONE = "691234567";

    /**
     * Polls until the application records a started intent, then checks its target class. The
     * one-element array exists because the lambda cannot assign a local. getNextStartedActivity
     * removes the intent it returns, so each start can be taken only once, and a different screen
     * fails at once.
     */
    private Intent next(Class<?> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The app from its launcher, signed out: the splash loads the settings and opens sign-in. */
    private MainActivity signedOutScreen() {
        // The splash's start of MainActivity is only recorded, so the sign-in screen is built from
        // that intent.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
        // Seeing "+355" in the country code label shows that the settings loaded by the splash
        // have reached the sign-in screen.
        waitFor(() -> text(main, R.id.tvCountryCode).equals("+355"));
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getError();
    }

    /**
     * Resolves the string resource first, then polls until the most recent toast shows exactly
     * that text.
     */
    private void waitForToast(int stringId) {
        String expected = app.getString(stringId);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Seeds a signed-out user with the fixed phone and the +355 code. The returned record carries
     * the user_id that is later used to read the server's token.
     */
    private static JsonObject addUser(String password) {
        return control("users", "{\"first_name\":\"Ana\",\"email\":\"ana@example.com\",\"phone\":\"" + PHONE
                + "\",\"country_phone_code\":\"+355\",\"password\":\"" + password + "\",\"signed_in\":false}");
    }

    /**
     * Counts the requests recorded for one API path. This proves that a register or reset call was
     * sent exactly once, or not at all.
     */
    private static int requests(String path) {
        return control("requests?path=" + path, null).getAsJsonArray("requests").size();
    }

    /**
     * The phone is typed on the sign-in screen before Register is tapped, and the phone cases
     * below show that this is the number the register form validates.
     */
    private RegisterActivity registerScreen(MainActivity main, String phone) {
        type(main, R.id.etSignInId, phone);
        main.findViewById(R.id.tvRegister).performClick();
        return Robolectric.buildActivity(RegisterActivity.class, next(RegisterActivity.class)).setup().get();
    }

    /**
     * Fills every field except the phone and ticks the terms box. performClick toggles the check
     * box, so a second call on the same screen would untick it.
     */
    private static void fillForm(RegisterActivity reg) {
        type(reg, R.id.etFirstName, "Ana");
        type(reg, R.id.etLastName, "Hoxha");
        type(reg, R.id.etRegisterEmailId, "ana@example.com");
        type(reg, R.id.etRegisterPassword, "secret1");
        reg.findViewById(R.id.cbTerms).performClick();
    }

    /**
     * Reads the verification code recorded for PHONE, so the test can type it without receiving an
     * SMS.
     */
    private String sentCode() {
        return control("accounts/verification?phone=" + PHONE, null).get("code").getAsString();
    }

    @Test
    public void signInWithWrongThenRightPassword() {
        JsonObject user = addUser("secret1");
        MainActivity main = signedOutScreen();
        type(main, R.id.etSignInId, PHONE);
        type(main, R.id.etSignInPassword, "wrong1");
        main.findViewById(R.id.btnSignIn).performClick();
        // The wrong password must produce only the 431 toast: no screen is started and no token is
        // stored.
        waitForToast(R.string.error_code_431);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(PreferenceStore.getInstance(app).getToken());

        // The second attempt signs in by email written in a different letter case from the seeded
        // address, and it must still succeed.
        type(main, R.id.etSignInId, "ANA@example.com");
        type(main, R.id.etSignInPassword, "secret1");
        main.findViewById(R.id.btnSignIn).performClick();
        next(MainDrawerActivity.class);
        // The token saved on the device must be the one the server holds for this user.
        String token = control("users?user_id=" + user.get("user_id").getAsString(), null).get("token").getAsString();
        assertEquals(token, PreferenceStore.getInstance(app).getToken());
    }

    @Test
    public void registerWithSmsVerificationOpensHomeAndRelaunchOpensHome() {
        // Turns on SMS verification, so registering opens the code screen instead of registering
        // directly.
        control("settings", "{\"user_sms\":true}");
        // A new app process starts with no country codes; the register screen keeps the server's.
        CurrentTrip.getInstance().setCountryCodes(null);
        RegisterActivity reg = registerScreen(signedOutScreen(), PHONE);
        // The register screen fetches the country codes itself; 10 is the size of the server's
        // list, the same count the picker test sees.
        waitFor(() -> CurrentTrip.getInstance().getCountryCodes() != null);
        assertEquals(10, CurrentTrip.getInstance().getCountryCodes().size());
        fillForm(reg);
        reg.findViewById(R.id.btnRegister).performClick();
        // The intent is kept because the code screen's result is later delivered back against it.
        Intent otpIntent = next(OtpVerifyActivity.class);
        OtpVerifyActivity otp = Robolectric.buildActivity(OtpVerifyActivity.class, otpIntent).setup().get();
        type(otp, R.id.etOtp, sentCode());
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        // The correct code finishes the code screen with RESULT_OK, but no register request exists
        // yet. Registering waits for that result to reach the register screen.
        waitFor(otp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        assertEquals(0, requests("userapi/register"));

        // Delivering RESULT_OK to the register screen sends the register call and opens home.
        shadowOf(reg).receiveResult(otpIntent, Activity.RESULT_OK, null);
        next(MainDrawerActivity.class);
        JsonObject user = control("users", null).getAsJsonArray("users").get(0).getAsJsonObject();
        // Joins four stored fields into one string, so a single assertion checks code, phone,
        // password and last name together.
        assertEquals("+355 " + PHONE + " secret1 Hoxha", user.get("country_phone_code").getAsString() + " "
                + user.get("phone").getAsString() + " " + user.get("password").getAsString() + " "
                + user.get("last_name").getAsString());
        assertEquals(user.get("token").getAsString(), PreferenceStore.getInstance(app).getToken());

        // A fresh launch with the stored token goes from the splash straight to home, skipping
        // sign-in.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        next(MainDrawerActivity.class);
    }

    @Test
    public void registerInputErrorsEachShowTheirMessageAndSendNothing() {
        MainActivity main = signedOutScreen();
        RegisterActivity reg = registerScreen(main, PHONE);
        View register = reg.findViewById(R.id.btnRegister);
        // Register stays disabled until the terms box is ticked.
        assertFalse(register.isEnabled());
        reg.findViewById(R.id.cbTerms).performClick();
        assertTrue(register.isEnabled());

        // Each tap validates first name, last name, email and password in that order and stops at
        // the first bad field. The test therefore fixes one field per step.
        register.performClick();
        assertEquals(app.getString(R.string.msg_enter_name), error(reg, R.id.etFirstName));
        type(reg, R.id.etFirstName, "Ana");
        register.performClick();
        assertEquals(app.getString(R.string.msg_enter_lname), error(reg, R.id.etLastName));
        type(reg, R.id.etLastName, "Hoxha");
        type(reg, R.id.etRegisterEmailId, "ana@example");
        register.performClick();
        assertEquals(app.getString(R.string.msg_enter_valid_email), error(reg, R.id.etRegisterEmailId));
        // The email is emptied because an empty email passes; "12345" has five characters and is
        // rejected as a password.
        type(reg, R.id.etRegisterEmailId, "");
        type(reg, R.id.etRegisterPassword, "12345");
        register.performClick();
        assertEquals(app.getString(R.string.msg_enter_valid_password), error(reg, R.id.etRegisterPassword));

        // Phone length 7..12 from the server's settings.
        String[][] phones = {{"", "msg_enter_number"}, {"691234", "msg_enter_valid_number"},
                {"6912345678901", "msg_enter_valid_number"}};
        // Each phone gets a fresh register screen from sign-in. The resource name serves as the
        // assertion's failure message and is looked up by name for the expected text.
        for (String[] phone : phones) {
            RegisterActivity r = registerScreen(main, phone[0]);
            fillForm(r);
            r.findViewById(R.id.btnRegister).performClick();
            assertEquals(phone[1], app.getString(app.getResources().getIdentifier(phone[1], "string",
                    app.getPackageName())), String.valueOf(error(r, R.id.etContactNumber)));
        }

        // An empty email is allowed while the server does not require it; 7 digits is long enough.
        RegisterActivity ok = registerScreen(main, "6912345");
        fillForm(ok);
        type(ok, R.id.etRegisterEmailId, "");
        ok.findViewById(R.id.btnRegister).performClick();
        next(MainDrawerActivity.class);
        // Exactly one register request across the whole test proves that none of the rejected
        // forms reached the server.
        assertEquals(1, requests("userapi/register"));
    }

    @Test
    public void phoneAlreadyRegisteredGetsToastAndNoCodeScreen() {
        addUser("secret1");
        control("settings", "{\"user_sms\":true}");
        RegisterActivity reg = registerScreen(signedOutScreen(), PHONE);
        fillForm(reg);
        reg.findViewById(R.id.btnRegister).performClick();
        // With SMS on, a phone that already exists is refused with a toast before any code screen
        // is started.
        waitForToast(R.string.error_user_already_register);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void countryPickerListsServerCountriesFiltersAndSetsLabel() {
        MainActivity main = signedOutScreen();
        main.findViewById(R.id.tvCountryCode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rcvCountryCode);
        // The picker lists all 10 server countries. Typing "swi" narrows the list to one, and the
        // wait also requires that one row to be laid out.
        assertEquals(10, list.getAdapter().getItemCount());
        ((TextView) dialog.findViewById(R.id.etCountrySearch)).setText("swi");
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down and up event 50 ms apart inside the row taps it through the list's touch
        // handling. The label becomes "+41" and the dialog closes.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getX() + 5, row.getY() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, row.getX() + 5, row.getY() + 5, 0));
        assertEquals("+41", text(main, R.id.tvCountryCode));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnRegistrationAsksToDiscard() {
        RegisterActivity reg = registerScreen(signedOutScreen(), PHONE);
        reg.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No only closes the dialog and keeps the form open.
        dialog.findViewById(R.id.btnNo).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(reg.isFinishing());

        reg.onBackPressed();
        // Yes finishes registration and returns to sign-in with FLAG_ACTIVITY_CLEAR_TOP, so no
        // stale screen is left above it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(reg.isFinishing());
        assertTrue((next(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void forgotPasswordThroughCodeSetsNewPasswordAndSignInWorks() {
        MainActivity main = signedOutScreen();
        type(main, R.id.etSignInId, PHONE);
        main.findViewById(R.id.tvForgotPassword).performClick();
        // Before the user exists, Forgot Password only shows a toast and starts nothing.
        waitForToast(R.string.msg_phone_not_registered);
        assertNull(shadowOf(app).getNextStartedActivity());

        addUser("secret1");
        main.findViewById(R.id.tvForgotPassword).performClick();
        OtpVerifyActivity otp = Robolectric.buildActivity(OtpVerifyActivity.class, next(OtpVerifyActivity.class)).setup().get();
        String code = sentCode();
        // Picks a code that always differs from the real one: if the real code is "111111", it
        // types "222222".
        type(otp, R.id.etOtp, code.equals("111111") ? "222222" : "111111");
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        waitForToast(R.string.error_code_433);
        type(otp, R.id.etOtp, code);
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        NewPasswordActivity newPw = Robolectric.buildActivity(NewPasswordActivity.class, next(NewPasswordActivity.class)).setup().get();

        // The cases are empty, too short and mismatched. When both entries are equal the error
        // sits on the new password; otherwise it sits on the confirmation, so "newpass1" and
        // "newpass2" flag etConfirmPassword.
        String[][] cases = {{"", "", "msg_enter_password"}, {"12345", "12345", "msg_enter_valid_password"},
                {"newpass1", "newpass2", "msg_incorrect_confirm_password"}};
        for (String[] c : cases) {
            type(newPw, R.id.etNewPassword, c[0]);
            type(newPw, R.id.etConfirmPassword, c[1]);
            newPw.findViewById(R.id.btnUpdatePassword).performClick();
            int field = c[0].equals(c[1]) ? R.id.etNewPassword : R.id.etConfirmPassword;
            assertEquals(app.getString(app.getResources().getIdentifier(c[2], "string", app.getPackageName())),
                    String.valueOf(error(newPw, field)));
        }
        // The new password field still holds "newpass1" from the last case, so only the
        // confirmation needs changing.
        type(newPw, R.id.etConfirmPassword, "newpass1");
        newPw.findViewById(R.id.btnUpdatePassword).performClick();
        waitFor(newPw::isFinishing);
        // A single reset request proves that the three rejected forms were never sent.
        assertEquals(1, requests("userapi/forgot_password"));

        // The sign-in field still holds PHONE from the start of the test, so only the new password
        // is typed.
        type(main, R.id.etSignInPassword, "newpass1");
        main.findViewById(R.id.btnSignIn).performClick();
        next(MainDrawerActivity.class);
    }

    @Test
    public void push220ClearsSessionAndOpensSignIn() {
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.setSessionToken("0123abcd");
        prefs.setUserId("u1");
        // Push code "220" must remove the stored token and user id and open sign-in with
        // FLAG_ACTIVITY_CLEAR_TASK, leaving nothing behind it.
        push("220");
        assertNull(prefs.getToken());
        assertNull(prefs.getUserId());
        assertTrue((next(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}

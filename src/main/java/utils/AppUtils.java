/*
 * Static UI helpers: short and long toasts, one shared blocking progress dialog kept in a static
 * field, and small text, unit, bitmap and intent helpers. The dialog calls touch views, so they
 * belong on the main thread. Each show replaces the dialog held before.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spanned;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;

import java.util.TimeZone;

import al.speedtaxi.app.R;

/**
 * Toasts, the shared progress dialog and small formatting helpers.
 */
public final class AppUtils {

    private static Dialog progressDialog;

    private AppUtils() {
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * A server error code shows the string error_code_<code>, or a general text with the code.
     */
    public static void showErrorToast(int errorCode, Context context) {
        // getIdentifier returns 0 when no such string exists. For code 404 it looks up
        // error_code_404 and, failing that, shows msg_error_code formatted with 404.
        int resId = context.getResources().getIdentifier("error_code_" + errorCode, "string",
                context.getPackageName());
        showErrorMessage(resId != 0 ? context.getString(resId)
                : context.getString(R.string.msg_error_code, errorCode), context);
    }

    /**
     * Without an activity (a service in a cold process) there is nothing to show the toast on.
     */
    public static void showHttpErrorToast(Activity activity, int httpCode) {
        if (activity != null) {
            showErrorMessage(activity.getString(R.string.msg_http_error, httpCode), activity);
        }
    }

    public static void showProgressDialog(Activity activity) {
        // Hiding first keeps at most one dialog: a second show dismisses the first instead of
        // leaving it on screen with no reference to it.
        hideProgressDialog();
        progressDialog = new Dialog(activity);
        progressDialog.setContentView(new ProgressBar(activity));
        // Not cancelable, so back presses and outside taps leave it up until hideProgressDialog
        // runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the static field drops its reference to
        // the activity either way.
        progressDialog = null;
    }

    /**
     * Unit 1 is kilometres, any other value miles.
     */
    public static String getDistanceUnit(Context context, int unit) {
        return context.getString(unit == 1 ? R.string.unit_km : R.string.unit_mile);
    }

    /**
     * The day of the month with its English suffix: 1st, 2nd, 3rd, 4th ... 11th, 12th, 13th, 21st.
     */
    public static String getDayWithSuffix(int day) {
        // Takes the tens digit of the last two digits. 11 to 13 and 111 to 113 have tens 1 and
        // fall through to "th"; 22 has tens 2, then 22 % 10 = 2 gives "22nd".
        if (day % 100 / 10 != 1) {
            switch (day % 10) {
                case 1:
                    return day + "st";
                case 2:
                    return day + "nd";
                case 3:
                    return day + "rd";
            }
        }
        return day + "th";
    }

    /**
     * Draws the drawable at its own size (1 px where it has none) into a new bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
        // hence the floor of 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * True when the number is shorter than min or longer than max digits.
     */
    public static boolean isInvalidPhoneNumber(String phone, int max, int min) {
        // Counts characters, with inclusive bounds: with min 9 and max 12, a 9- or 12-character
        // number passes and an 8-character one is flagged. A null phone throws.
        return phone.length() < min || phone.length() > max;
    }

    /**
     * One line: the parts of the address joined by ", " without blank parts or spaces around them.
     */
    public static String formatAddress(String address) {
        // Example: "  A St ,, , B town " trims to "A St ,, , B town"; the run " ,, , " matches the
        // pattern and splits it into "A St" and "B town", which join as "A St, B town".
        return String.join(", ", address.trim().split("\\s*,[\\s,]*"));
    }

    /** The apps that can dial the number, to choose from. */
    public static void openCallChooser(Context context, String phone) {
        // ACTION_DIAL only fills in the dialer and never places the call, so no call permission is
        // involved. No new-task flag is set, so the context should be an activity.
        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)), null));
    }
}

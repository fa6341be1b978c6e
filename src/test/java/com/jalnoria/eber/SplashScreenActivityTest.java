/*
 * Launches the splash screen under Robolectric and checks which screen it leads to. With no stored
 * session it opens sign-in, and with one it opens the home drawer. A newer server version brings
 * an update prompt, an unreachable server an error dialog with retry or exit, and a missing
 * network a wait. A denied notification permission brings a rationale dialog. The control endpoint
 * seeds settings, users and outages, and it returns the requests the app sent, which the tests
 * read back to count settings calls and inspect their bodies. Most checks poll with waitFor
 * because the splash acts only after replies or callbacks arrive.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import al.speedtaxi.app.R;
import testsupport.AppTest;
import utils.PreferenceStore;

public class SplashScreenActivityTest extends AppTest {

    private SplashScreenActivity launch() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // settings request starts inside this call.
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    private String nextScreen(SplashScreenActivity splash) {
        // A one-element array lets the lambda keep the intent it polled, since a local captured by
        // a lambda must stay effectively final.
        Intent[] next = new Intent[1];
        // Intents without a component are the system's permission prompt.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0].getComponent().getClassName();
    }

    private static JsonArray settingsRequests() {
        // Each recorded request holds the JSON body the app sent, so tests can count settings
        // calls and check which fields were present.
        return control("requests?path=userapi/get_setting_detail", null).getAsJsonArray("requests");
    }

    private static Dialog waitForDialog() {
        // Dialogs appear only after a server reply or a permission result, so this polls until the
        // latest one exists and is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Stores a fresh user's id and token before launch, so the splash finds a session and includes
     * the user id in its settings request.
     */
    private void signIn() {
        JsonObject user = control("users", "{\"first_name\":\"Ana\",\"password\":\"secret12\"}");
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.setUserId(user.get("user_id").getAsString());
        prefs.setSessionToken(user.get("token").getAsString());
    }

    @Test
    public void signedOutStartOpensSignInAfterOneSettingsRequest() {
        assertEquals(MainActivity.class.getName(), nextScreen(launch()));
        JsonArray requests = settingsRequests();
        assertEquals(1, requests.size());
        JsonObject body = requests.get(0).getAsJsonObject().getAsJsonObject("body");
        assertFalse(body.has("user_id"));
        assertFalse(body.has("token"));
        assertEquals("android", body.get("device_type").getAsString());
        // 6.0.1 is the version the app reports; versionCheckRule below treats that same value as
        // not older than itself.
        assertEquals("6.0.1", body.get("app_version").getAsString());
    }

    @Test
    public void signedInStartOpensHome() {
        signIn();
        assertEquals(MainDrawerActivity.class.getName(), nextScreen(launch()));
        JsonObject body = settingsRequests().get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals(PreferenceStore.getInstance(app).getUserId(), body.get("user_id").getAsString());
    }

    @Test
    public void newerServerVersionAsksToUpdateAndNotNowGoesOn() {
        // 6.1.0 is above the app's 6.0.1, so the splash offers an optional update whose negative
        // button reads Not now and goes on to sign-in.
        control("settings", "{\"android_user_app_version_code\":\"6.1.0\"}");
        SplashScreenActivity splash = launch();
        Dialog dialog = waitForDialog();
        TextView no = dialog.findViewById(R.id.btnNo);
        assertEquals(splash.getString(R.string.text_not_now), no.getText().toString());
        no.performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void forcedUpdateOffersExitOnly() {
        // With the force flag set, the same button becomes Exit, and clicking it finishes the
        // splash without starting any screen, so the rider never gets past it.
        control("settings", "{\"android_user_app_version_code\":\"7.0.0\",\"android_user_app_force_update\":true}");
        SplashScreenActivity splash = launch();
        TextView exit = waitForDialog().findViewById(R.id.btnNo);
        assertEquals(splash.getString(R.string.text_exit_caps), exit.getText().toString());
        exit.performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void serverDownShowsErrorAndRetryGoesOnOnceBack() {
        // Mode drop makes the settings call fail and brings up the error dialog; switching back to
        // up before pressing the enable button lets the retried call succeed.
        control("down", "{\"mode\":\"drop\"}");
        SplashScreenActivity splash = launch();
        Dialog dialog = waitForDialog();
        assertEquals(splash.getString(R.string.msg_server_error),
                ((TextView) dialog.findViewById(R.id.tvDialogMessageEnable)).getText().toString());
        control("down", "{\"mode\":\"up\"}");
        dialog.findViewById(R.id.btnEnable).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void serverErrorExitClosesTheApp() {
        control("down", "{\"mode\":\"drop\"}");
        SplashScreenActivity splash = launch();
        // On the server-error dialog the disable button is the exit, and it finishes the splash.
        waitForDialog().findViewById(R.id.btnDisable).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineLaunchWaitsForConnectivityThenSendsOneRequest() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network the splash shows its no-internet banner and sends no settings
        // request, which the count of 0 confirms.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreenActivity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.llNoInternet).getVisibility());
        assertEquals(0, settingsRequests().size());

        // The shadow must report a connected network before the callbacks fire, so that the
        // splash's own connectivity check passes when they do.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // Two callbacks in a row, as the platform may send: the guard lets one request out.
        for (int i = 0; i < 2; i++) {
            shadowOf(cm).getNetworkCallbacks().forEach(c -> c.onAvailable(null));
        }
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
        assertEquals(View.GONE, splash.findViewById(R.id.llNoInternet).getVisibility());
        // A total of 1 proves the second onAvailable did not start a duplicate settings request or
        // a second navigation.
        assertEquals(1, settingsRequests().size());
    }

    @Test
    public void deniedNotificationsWithRationaleAskAgainOrGoOn() {
        // Denied permission plus an enabled rationale flag is the case where the splash explains
        // itself after the denial instead of moving on.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.POST_NOTIFICATIONS, true);
        SplashScreenActivity splash = launch();
        deny(splash);
        Dialog rationale = waitForDialog();
        assertEquals(splash.getString(R.string.msg_reason_for_notification_permission),
                ((TextView) rationale.findViewById(R.id.tvDialogMessageEnable)).getText().toString());

        rationale.findViewById(R.id.btnEnable).performClick(); // retry asks again
        deny(splash);
        waitForDialog().findViewById(R.id.btnDisable).performClick(); // "I am sure" goes on
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
    }

    private static void deny(SplashScreenActivity splash) {
        // The last permission request the splash made is answered with a denial, as the system
        // would after its prompt; the null check fails early if the splash never asked.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertNotNull(request);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void versionCheckRule() {
        // Built without setup(), so no lifecycle runs and no request goes out. The cases show the
        // method answers whether the app's version 6.0.1 is below the argument: 6.0.2, 6.1.0 and
        // the two-part 6.1 are above it, while 6.0.1 itself, 6.0.0 and 5.9.9 are not.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).get();
        assertTrue(splash.isVersionOlderThan("6.0.2"));
        assertTrue(splash.isVersionOlderThan("6.1.0"));
        assertTrue(splash.isVersionOlderThan("6.1"));
        assertFalse(splash.isVersionOlderThan("6.0.1"));
        assertFalse(splash.isVersionOlderThan("5.9.9"));
        assertFalse(splash.isVersionOlderThan("6.0.0"));
    }
}

/*
 * Starts the app under Robolectric and follows it to its first screen after the splash. It seeds
 * an ANDROID_ID and Firebase's init provider, builds the splash activity, then polls the main
 * looper, answering each permission request as granted. Polling stops when the splash starts an
 * explicit activity or a minute passes. Whichever activity is reached is drawn to a PNG by
 * screenshot.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalnoria.eber.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start under Robolectric, its host here: opens the launcher activity as a user opening
 * the app would, against a running stubs server (-Dspeedtaxi.base_url), answers the notification
 * permission prompt with "allow" as the user, lets the app run until it opens the first screen
 * after the splash, prints that screen's class and saves a screenshot of it.
 * Run: mvn -B test -Dtest=AppLaunch -Dspeedtaxi.base_url=http://127.0.0.1:8080/
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {

    @Test
    public void launch() throws Exception {
        // What a device has before any app code runs: an ANDROID_ID, and Firebase's init provider.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c2e71b04d68");
        // The provider is set up before the splash is created, so Firebase calls made by the
        // splash find an initialised default app.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "al.speedtaxi.app.firebaseinitprovider");
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest answered = null;
        Intent next = null;
        // The wall-clock limit is 60 000 ms. Each pass idles the main looper and then sleeps 50
        // ms, so work on other threads can post back before the next pass.
        long deadline = System.currentTimeMillis() + 60_000;
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // getLastRequestedPermission keeps returning the last request object, so the identity
            // check answers each request only once.
            if (request != null && request != answered) {
                answered = request;
                // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so
                // every permission is reported as allowed.
                int[] granted = new int[request.requestedPermissions.length];
                for (String permission : request.requestedPermissions) {
                    // Granting on the application's shadow makes later permission checks agree
                    // with the result passed back.
                    shadowOf(splash.getApplication()).grantPermissions(permission);
                }
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            next = shadow.getNextStartedActivity();
            // Only an intent naming a component counts as the next screen.
            if (next != null && next.getComponent() == null) {
                next = null; // the system's permission prompt, answered above
            }
            Thread.sleep(50);
        }
        if (next == null) {
            System.out.println("The app stayed on " + splash.getClass().getName());
            screenshot(splash);
            return;
        }
        // The screen is built from the class named in the intent, and the intent is passed so its
        // extras arrive. asSubclass throws ClassCastException for a class that is not an activity.
        Activity first = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("First screen after the splash: " + first.getClass().getName());
        screenshot(first);
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The launch.screenshot system property overrides the default path, which is relative to
        // the working directory.
        File file = new File(System.getProperty("launch.screenshot", "target/launch.png"));
        // Resolving to the absolute file first gives a parent directory even for a bare file name.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}

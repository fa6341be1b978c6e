/*
 * Shared setup and helpers for the app's Robolectric tests. Before each test it drops state the
 * last test left in process-wide singletons and restarts the stubs server on the same port. Tests
 * act for the server side through control. Because the main looper is paused, the app advances
 * only when waitFor runs its queued work.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalnoria.eber.services.FcmMessagingService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;
import utils.SocketManager;

/**
 * Base of the app's tests: an in-process stubs server with a fresh store for each test, the app pointed at it through the speedtaxi.base_url setting, and what a device has
 * before the app runs (an ANDROID_ID, Firebase's init provider, notifications allowed).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    /**
     * These fields are static so each test can stop the previous test's server. port is 0 until
     * the first start, then keeps what start returned, so later tests ask for that port again.
     */
    private static StubServer server;
    private static int port;

    protected Application app;

    @Before
    public void setUpDevice() throws ReflectiveOperationException {
        // A new test is a new app process: the last one's socket and local broadcasts go with it.
        if (SocketManager.getInstance().getSocket() != null) {
            SocketManager.getInstance().getSocket().disconnect();
        }
        // Clearing LocalBroadcastManager's private singleton makes the next getInstance build a
        // new one, so receivers left by the last test's activities never hear this test's
        // broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // The old server is stopped before the new one binds, since both use the same port.
        if (server != null) {
            server.stop();
        }
        // The same port each time, since the app keeps its Retrofit client for the process.
        server = new StubServer();
        port = server.start(port);
        System.setProperty("speedtaxi.base_url", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e71b04d68");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "al.speedtaxi.app.firebaseinitprovider");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    protected static StubServer server() {
        return server;
    }

    /** Calls the stubs server's control API (the admin / driver side) and answers its JSON. */
    protected static JsonObject control(String path, String json) {
        try {
            return JsonParser.parseString(server.control(path, json)).getAsJsonObject();
        } catch (IOException e) {
            // The AssertionError makes a failed control call fail the test, without callers having
            // to declare IOException.
            throw new AssertionError(e);
        }
    }

    /** Hands the service the push as FCM would. */
    protected void push(String id) {
        // Each push builds and creates a new service instance and carries only the id in its data.
        Robolectric.buildService(FcmMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("x").addData("id", id).build());
    }

    /** The text of the app's notification, or null when there is none. */
    protected String notificationText() {
        // Only the notification posted under id 2688 is read.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2688);
        return n == null ? null : n.extras.getString(Notification.EXTRA_TEXT);
    }

    /** AppUtils' progress dialog: a shown dialog holding only a spinner. */
    protected static boolean loaderShows() {
        // Only dialogs still showing count, so a dismissed loader no longer matches.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof ProgressBar);
    }

    /** Runs the main looper until the condition holds, as the app waits for the server's answers. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time, since the server answers on other threads.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Queued main-looper work runs before each check, so a condition that is already true
            // returns after one idle, without a sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The pause gives background threads time to deliver before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

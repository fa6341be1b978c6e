/*
 * Tests of the push-token path in FcmMessagingService and of the notification channel the app
 * creates. A new token is checked both in the preferences and on the stubs server, whose request
 * log counts update_device_token calls.
 */
package com.jalnoria.eber.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;
import utils.ApiConstants;
import utils.PreferenceStore;

public class FcmTokenTest extends AppTest {

    /**
     * This counts the requests the stubs server logged on the update_device_token path.
     */
    private static int tokenRequests() {
        return control("requests?path=userapi/update_device_token", null).getAsJsonArray("requests").size();
    }

    @Test
    public void newTokenIsStoredAlwaysAndSentOnlyWhenSignedIn() {
        ApiConstants.init(app);
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        PreferenceStore prefs = PreferenceStore.getInstance(app);

        service.onNewToken("token-signed-out");
        assertEquals("token-signed-out", prefs.getDeviceToken());
        // No user id is stored yet, so the token stays on the device.
        assertEquals(0, tokenRequests());

        JsonObject user = control("users", "{\"first_name\":\"Ana\"}");
        String userId = user.get("user_id").getAsString();
        prefs.setUserId(userId);
        prefs.setSessionToken(user.get("token").getAsString());
        service.onNewToken("token-signed-in");
        // The upload is asynchronous, so the test waits first for the request and then for the
        // server's user record to hold the new token.
        waitFor(() -> tokenRequests() == 1);
        waitFor(() -> "token-signed-in".equals(
                control("users?user_id=" + userId, null).get("device_token").getAsString()));
    }

    @Test
    public void appCreatesTheTripStatusChannel() {
        NotificationChannel channel = app.getSystemService(NotificationManager.class)
                .getNotificationChannel("eberuser2019");
        assertNotNull(channel);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    }
}

package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

public class SplashScreenActivityTest extends AppTest {

    private Intent launchUntilNextScreen(SplashScreenActivity splash) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void signedOutStartOpensSignInAfterOneSettingsRequest() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = launchUntilNextScreen(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        JsonObject body = control("requests?path=userapi/get_setting_detail", null)
                .getAsJsonArray("requests").get(0).getAsJsonObject().getAsJsonObject("body");
        assertFalse(body.has("user_id"));
        assertFalse(body.has("token"));
        assertEquals("android", body.get("device_type").getAsString());
        assertTrue(body.has("app_version"));
    }
}

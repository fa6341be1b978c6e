/*
 * Sets up a signed-in rider before each test: it creates a user through the control endpoint and
 * stores that user's id and token in the preference store, the two values the app reads to decide
 * a session exists. The device id and API constants are set first, so requests the app makes later
 * carry them. The static helpers tap the centre of a list row and read a text view inside one,
 * both by index among the list's attached children rather than by adapter position.
 */
package com.jalnoria.eber;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.parse.ApiHelper;

import org.junit.Before;

import testsupport.AppTest;
import utils.ApiConstants;
import utils.PreferenceStore;

/** A signed-in rider, as the splash and sign-in leave the app, and a finger for list rows. */
abstract class ProfileTest extends AppTest {

    protected String userId;
    protected String token;

    @Before
    public void signIn() {
        ApiConstants.init(app);
        ApiHelper.setDeviceId("test-device");
        com.google.gson.JsonObject user = control("users", "{\"first_name\":\"Rita\"}");
        userId = user.get("user_id").getAsString();
        token = user.get("token").getAsString();
        PreferenceStore.getInstance(app).setUserId(userId);
        PreferenceStore.getInstance(app).setSessionToken(token);
    }

    static void tapRow(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // The up event keeps the down time as its gesture start and comes 50 ms later, so the list
        // sees one short tap on the row's centre.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static String text(RecyclerView list, int index, int viewId) {
        return ((TextView) list.getChildAt(index).findViewById(viewId)).getText().toString();
    }
}

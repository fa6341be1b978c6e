/*
 * Checks the notification list against notifications seeded on the server. Only the signed-in
 * rider's entries may appear, newest first, with their UTC timestamps shown in the device's
 * default time zone. Opening the screen must also clear the stored new-notification flag. The
 * default zone is changed inside a test and restored after each one.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import al.speedtaxi.app.R;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import utils.PreferenceStore;

public class NotificationActivityTest extends ProfileTest {

    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Builds the JSON by concatenation, so the message text must not contain quotes.
     */
    private void notify(String user, String message, String createdAt) {
        control("profile/notifications", "{\"user_id\":\"" + user + "\",\"message\":\"" + message
                + "\",\"created_at\":\"" + createdAt + "\"}");
    }

    @Test
    public void listShowsTheRidersNotificationsWithLocalDatesAndClearsTheNewFlag() {
        // A fixed zone of UTC+5:30 makes shown times predictable: 20:00 UTC becomes 1:30 AM on the
        // next day, and 04:00 UTC becomes 9:30 AM the same day.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        PreferenceStore.getInstance(app).setMassNotification(true);
        String other = control("users", "{}").get("user_id").getAsString();
        // Belongs to another user, so it must not be listed; only the rider's two rows are
        // expected.
        notify(other, "Not yours", "2024-03-01T10:00:00.000Z");
        notify(userId, "Welcome aboard", "2024-03-01T20:00:00.000Z");
        notify(userId, "Weekend offer", "2024-03-13T04:00:00.000Z");

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The flag is checked right after setup, so clearing it must happen on opening, not after
        // the list loads.
        assertFalse(PreferenceStore.getInstance(app).getBoolean("has_new_notification"));
        RecyclerView list = screen.findViewById(R.id.rcvOrderNotification);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Weekend offer", text(list, 0, R.id.tvNotificationMsg));
        assertEquals("13th March 2024 , 9:30 AM", text(list, 0, R.id.tvNotificationDate));
        assertEquals("Welcome aboard", text(list, 1, R.id.tvNotificationMsg));
        assertEquals("2nd March 2024 , 1:30 AM", text(list, 1, R.id.tvNotificationDate));
        assertEquals(View.GONE, screen.findViewById(R.id.tvNoItemHistory).getVisibility());
    }

    @Test
    public void noNotificationsShowsTheEmptyText() {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.tvNoItemHistory).getVisibility() == View.VISIBLE);
        assertTrue(screen.findViewById(R.id.rcvOrderNotification).getVisibility() == View.GONE);
    }
}

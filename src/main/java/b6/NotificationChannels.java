package b6;

import android.app.NotificationChannel;

/**
 * Builds notification channels (API 26+).
 */
public final class NotificationChannels {

    private NotificationChannels() {
    }

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}

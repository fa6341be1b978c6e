/*
 * On Android 8.0 and later, creates at app start the high-importance "Trip Status" notification
 * channel, with vibration and lights, that FcmMessagingService posts to by the id eberuser2019.
 */
package com.jalnoria.eber.services;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class EberApp extends Application {
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel tripChannel = new NotificationChannel(
                    "eberuser2019",
                    "Trip Status",
                    NotificationManager.IMPORTANCE_HIGH);
            tripChannel.enableVibration(true);
            tripChannel.enableLights(true);
            // Calling this again on each start with an existing id does not reset the importance
            // or the settings the user has changed.
            mNotificationManager.createNotificationChannel(tripChannel);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannels();
    }
}

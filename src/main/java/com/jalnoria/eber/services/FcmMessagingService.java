/*
 * Receives Firebase push messages, turns each message's "id" into a notification text and a
 * broadcast, and sends new Firebase tokens to the server. onMessageReceived stores the message
 * data in fields, then handleMessageType chooses per id whether to notify, which broadcast to send
 * and whether to end the session. The broadcast helpers read those fields, so they work only after
 * onMessageReceived has set them. Notification texts come from string resources named
 * PUSH_MESSAGE_ plus the id, in the language saved in PreferenceStore.
 */
package com.jalnoria.eber.services;

import al.speedtaxi.app.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import utils.AppLog;
import utils.AppUtils;
import utils.PreferenceStore;

import com.jalnoria.eber.MainActivity;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.SplashScreenActivity;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parse.ParseContent;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FcmMessagingService extends FirebaseMessagingService {
    private LocalBroadcastManager broadcastManager;
    /**
     * Holds the data payload of the message being handled; the helpers that forward "extraParam"
     * read it.
     */
    private Map<String, String> extras;
    /**
     * Holds the server-written text, which is set only for id 244 and kept until the next such
     * message.
     */
    private String messageBody = "";

    /**
     * Posts or replaces the app's single notification; tapping it opens SplashScreenActivity with
     * its parent stack on a cleared task.
     */
    private void showNotification(String message) {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addParentStack(SplashScreenActivity.class);

        stackBuilder.addNextIntent(intent);
        // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is used
        // there; before that, FLAG_UPDATE_CURRENT updates any existing PendingIntent matching
        // request code 0 with this intent.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.FLAG_IMMUTABLE :
                PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0, flag);
        Notification.Builder mBuilder =
                new Notification.Builder(this)
                        .setColor(ResourcesCompat
                                .getColor(getResources(), R.color.color_app_theme_dark, null))
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentIntent(contentIntent)
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setVisibility(Notification.VISIBILITY_PUBLIC)
                        .setCategory(Notification.CATEGORY_MESSAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder.setChannelId("eberuser2019");
        }
        // From Android 8.0, sound and lights come from the channel, so the saved sound setting
        // applies only to older versions.
        if (PreferenceStore.getInstance(this).isNotificationSoundOn() &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND |
                    Notification.DEFAULT_LIGHTS);
        }
        // Because the id is fixed, each new push replaces the previous notification instead of
        // stacking with it.
        notificationManager.notify(MainDrawerActivity.NOTIFICATION_ID, mBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Must be set before handleMessageType runs, since broadcastLocal and
        // broadcastNewCorporateRequest use it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        AppLog.logDebug("FcmMessagingService", "From:" + remoteMessage.getFrom());
        AppLog.logDebug("FcmMessagingService", "Data:" + remoteMessage.getData());
        extras = remoteMessage.getData();
        final String messageType = remoteMessage.getData().get("id");
        // Messages without a non-empty "id" in their data payload are logged and otherwise
        // ignored.
        if (messageType != null && !messageType.isEmpty()) {
            // Id 244 carries its text in the notification payload rather than in a resource, so
            // the text is captured before dispatch.
            if (messageType.equals("244")) {
                messageBody = remoteMessage.getNotification().getBody();
            }
            handleMessageType(messageType);
        }
    }

    /**
     * Sends two kinds of broadcast: broadcastLocal and broadcastNewCorporateRequest reach only
     * receivers registered with LocalBroadcastManager in this process, while sendBroadcastAction
     * and sendBroadcastWithExtras send a system broadcast limited to this package. Id 240 sends no
     * notification, and id 213 broadcasts before notifying.
     */
    private void handleMessageType(String messageType) {
        switch (messageType) {
            case "203":
                showNotification(getLocalizedMessage(messageType));
                broadcastLocal("eber.client.ACCEPTED");
                break;
            case "204":
                showNotification(getLocalizedMessage(messageType));
                broadcastLocal("eber.client.PROVIDER_ARRIVED");

                break;

            case "206":
                showNotification(getLocalizedMessage(messageType));
                broadcastLocal("eber.client.TRIP_START");
                break;

            case "209":
                showNotification(getLocalizedMessage(messageType));
                broadcastLocal("eber.client.TRIP_END");
                break;
            case "220":
                showNotification(getLocalizedMessage(messageType));
                // Id 220 clears the stored session and restarts at MainActivity after notifying.
                openMainActivity();
                break;
            case "240":
                broadcastLocal("eber.client.WAITING_FOR_TIP");
                break;
            case "214":
                showNotification(getLocalizedMessage(messageType));
                broadcastLocal("eber.client.TRIP_CANCEL_BY_PROVIDER");
                break;

            case "215":
                showNotification(getLocalizedMessage(messageType));
                sendBroadcastAction("eber.client.CLIENT_APPROVED");
                break;
            case "216":
                showNotification(getLocalizedMessage(messageType));
                sendBroadcastAction("eber.client.CLIENT_DECLINE");

                break;
            case "200":
                showNotification(getLocalizedMessage(messageType));
                broadcastLocal("eber.client.PROVIDER_STARTED");

                break;
            case "244":
                showNotification(messageBody);
                break;
            case "236":
            case "237":
                showNotification(getLocalizedMessage(messageType));
                break;
            case "213":
                broadcastLocal("eber.client.NO_PROVIDER_FOUND");
                showNotification(getLocalizedMessage(messageType));
                break;
            case "217":
                showNotification(getLocalizedMessage(messageType));
                broadcastLocal("eber.client.PROVIDER_CREATE_INITIAL_TRIP");
                break;
            case "218":
                showNotification(getLocalizedMessage(messageType));
                broadcastLocal("eber.client.ACTION_TRIP_CANCEL_BY_ADMIN");
                break;
            case "231":
                showNotification(getLocalizedMessage(messageType));
                broadcastNewCorporateRequest();
                break;
            case "239":
                showNotification(getLocalizedMessage(messageType));
                sendBroadcastWithExtras("eber.client.SPLIT_PAYMENT_REQUEST");
                break;
            case "243":
                showNotification(getLocalizedMessage(messageType));
                sendBroadcastWithExtras("eber.client.ACTION_SPLIT_PAYMENT_PAY_REQUEST");
                break;
            case "238":
                showNotification(getLocalizedMessage(messageType));
                sendBroadcastAction("eber.client.REMOVE_SPLIT_PAYMENT_REQUEST");
                break;
            // Treats any id not listed, for example "999", as a mass notification: it is shown
            // with its resource text or the raw id, flagged in PreferenceStore and broadcast.
            default:
                showNotification(getLocalizedMessage(messageType));
                PreferenceStore.getInstance(this).setMassNotification(true);
                broadcastLocal("eber.client.ACTION_MASS_NOTIFICATION");
                break;
        }
    }

    /**
     * For example, id "203" looks up the string PUSH_MESSAGE_203 through a context whose locale is
     * the saved language. When no such resource exists, getIdentifier returns 0, getString then
     * throws NotFoundException, and the raw id "203" is returned.
     */
    private String getLocalizedMessage(String messageType) {
        String push_key = "PUSH_MESSAGE_" + messageType;
        try {
            Context langContext = getApplicationContext();
            Configuration conf = new Configuration(langContext.getResources().getConfiguration());
            conf.setLocale(new Locale(PreferenceStore.getInstance(this).getLanguage()));
            langContext = langContext.createConfigurationContext(conf);
            // Resource ids are the same in every configuration, so the service's own resources can
            // find the id that langContext then resolves.
            int resId = getResources().getIdentifier(push_key, "string", getPackageName());
            return langContext.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            return messageType;
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Always saves the token, but sends it to the server only when a session token exists.
        PreferenceStore.getInstance(this).setDeviceToken(token);
        if (PreferenceStore.getInstance(this).getToken() != null) {
            registerDeviceToken(token);
        }
    }

    /**
     * Register device token
     *
     * @param deviceToken new device token to send to the server
     */
    private void registerDeviceToken(final String deviceToken) {
        JSONObject params = new JSONObject();
        try {
            params.put("token", PreferenceStore.getInstance(this).getToken());
            params.put("user_id", PreferenceStore.getInstance(this).getUserId());
            params.put("device_token", deviceToken);
            // The body is the JSON text of token, user_id and device_token; ApiHelper's client
            // adds device_id and runs the callback on the main thread.
            Call<IsSuccessResponse> call = ApiHelper.getRetrofit().create(ApiService.class).
                    updateDeviceToken(ApiHelper.toJsonBody(params));
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    // Shows something only for responses ParseContent accepts: a success shows the
                    // server message and a refusal shows the toast for its error code.
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        if (response.body().isSuccess()) {
                            AppUtils.showMessage(response.body().getMessage(), FcmMessagingService.this);
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(), FcmMessagingService.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    // Only logs network failures; the registration is not retried here.
                    AppLog.logError(FcmMessagingService.class.getSimpleName(), t);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void broadcastLocal(String action) {
        Intent intent = new Intent(action);
        broadcastManager.sendBroadcast(intent);
    }

    private void broadcastNewCorporateRequest() {
        Intent intent = new Intent("eber.client.ACTION_NEW_CORPORATE_REQUEST");
        // Forwards the raw extraParam string from the data payload, which is null when the message
        // has none.
        intent.putExtra("extraParam", extras.get("extraParam"));
        broadcastManager.sendBroadcast(intent);
    }

    private void sendBroadcastAction(String action) {
        Intent intent = new Intent(action);
        // Setting the package keeps this system broadcast inside the app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void sendBroadcastWithExtras(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        intent.putExtra("extraParam", extras.get("extraParam"));
        sendBroadcast(intent);
    }



    /**
     * Ends the session and shows MainActivity on a fresh task. NEW_TASK is needed to start an
     * activity from a service, and together with CLEAR_TASK it removes any screens already open.
     */
    public void openMainActivity() {
        PreferenceStore.getInstance(this).clearSession();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}

/*
 * Gates app start on notification permission, network and one settings request, then routes to an
 * update prompt, login or home. onCreate records a device id, sets up Places and the update
 * manager, cancels notifications and asks for the FCM token. Every permission outcome ends in
 * checkNetworkAndStart, which calls fetchSettings once the network is up. requestAttempts lets one
 * settings request go out, and SettingsCallback resets it on failure. The update dialog and the
 * shared retry dialog decide whether to start an in-app update, open the store, exit or move on.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import utils.ApiConstants;
import utils.AppLog;
import utils.NetworkHelper;
import utils.PreferenceStore;

import com.jalnoria.eber.components.BigLabelDialog;
import com.jalnoria.eber.components.CustomEnableDialog;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;
import com.jalnoria.eber.parse.ParseContent;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.firebase.messaging.FirebaseMessaging;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends BaseActivity {

    /**
     * Send guard for fetchSettings: 0 allows a request and sending raises it to 1. Only
     * SettingsCallback.onFailure sets it back to 0, so after a success it stays at 1.
     */
    int requestAttempts;
    /**
     * Created in onCreate, then used by SettingsCallback for the update lookup and by the update
     * dialog to start the flow.
     */
    AppUpdateManager appUpdateManager;
    private BigLabelDialog updateDialog;
    /**
     * One field shared by the rationale dialog and the server-error dialog, so neither is built
     * while the other is showing.
     */
    private CustomEnableDialog retryDialog;
    /**
     * Registered while the activity is being constructed, as the result API requires before the
     * activity starts; the granted flag goes to onNotificationPermissionResult.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    this::onNotificationPermissionResult);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 is the in-app update flow started from the update dialog
        if (requestCode == 9 && resultCode != RESULT_OK) {
            // Any result other than RESULT_OK, including backing out of the update, finishes this
            // activity and those below it with the same affinity.
            finishAffinity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Logs a Base64 SHA digest of each signing certificate of the named package. A missing
            // package or digest algorithm only logs the exception message, and start-up continues.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.jalnoria.eber",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("KeyHash1", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.d("KeyHash2", e.getMessage());
        }

        try {
            if (preferenceHelper != null) {
                // A name-based UUID built from ANDROID_ID, so the same ANDROID_ID always yields
                // the same id. It is stored, then read back for ApiHelper. Any exception in this
                // block is swallowed, leaving the id or the Places setup undone while start-up
                // goes on.
                UUID deviceUuid = UUID.nameUUIDFromBytes(Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID).getBytes());
                preferenceHelper.putString(
                        "device_id", deviceUuid.toString());
                ApiHelper.setDeviceId(preferenceHelper.getString("device_id"));
                if (preferenceHelper.getGoogleApiKey() != null) {
                    Places.initialize(this, preferenceHelper.getGoogleApiKey());
                }
            }
        } catch (Exception ignored) {
        }
        CurrentTrip.getInstance().setAutocompleteSessionToken(AutocompleteSessionToken.newInstance());
        appUpdateManager = AppUpdateManagerFactory.create(this);
        setContentView(R.layout.activity_splash_screen);
        ApiConstants.init(SplashScreenActivity.this);
        // Starts the permission-then-network chain that leads to the settings request; the FCM
        // token lookup below runs alongside it and does not wait for it.
        requestNotificationPermission();
        cancelNotifications();
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                (Task<String> task) -> onFcmTokenReceived(task));
    }

    /**
     * From Android 13 on, an ungranted POST_NOTIFICATIONS permission waits for the launcher
     * result. Earlier versions have no runtime prompt for it, so start-up goes straight on.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                checkNetworkAndStart();
            } else {
                permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
            }
        } else {
            checkNetworkAndStart();
        }
    }

    private void onNotificationPermissionResult(Boolean granted) {
        if (granted) {
            checkNetworkAndStart();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
            showNotificationPermissionRationale();
        } else {
            checkNetworkAndStart();
        }
    }

    private void showNotificationPermissionRationale() {
        if (retryDialog == null || !retryDialog.isShowing()) {
            retryDialog = new CustomEnableDialog(this,
                    getResources().getString(R.string.msg_reason_for_notification_permission),
                    getString(R.string.text_i_am_sure), getString(R.string.text_re_try)) {
                // onEnableClick asks again, and only on API 33 or later, where the launcher is
                // used; onDisableClick gives up and continues start-up.
                @Override
                public void onEnableClick() {
                    dismissRetryDialog();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
                    }
                }

                @Override
                public void onDisableClick() {
                    dismissRetryDialog();
                    checkNetworkAndStart();
                }
            };
            retryDialog.show();
        }
    }

    private void onFcmTokenReceived(Task<String> task) {
        // The device token is stored on every success but sent only when a login token exists,
        // because the update request carries that token and the user id.
        if (task.isSuccessful()) {
            preferenceHelper.setDeviceToken(task.getResult());
            if (preferenceHelper.getToken() != null) {
                sendDeviceToken(task.getResult());
            }
        }
    }

    private void checkNetworkAndStart() {
        // Without network only the no-internet view is shown; onInternetStatusChanged calls
        // fetchSettings once the connection returns.
        if (!NetworkHelper.getInstance().isNetworkAvailable()) {
            showNoInternet();
        } else {
            hideNoInternet();
            fetchSettings();
        }
    }

    private void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted.
        notificationManager.cancelAll();
    }

    private void dismissRetryDialog() {
        if (retryDialog != null && retryDialog.isShowing()) {
            retryDialog.dismiss();
            // Clearing the field lets the next show call build a fresh dialog.
            retryDialog = null;
        }
    }

    private void fetchSettings() {
        // Both the permission chain and onInternetStatusChanged can reach this method, but only
        // the first call while the counter is 0 sends anything. For example, a reconnect after a
        // successful reply sends nothing.
        if (requestAttempts == 0) {
            requestAttempts++;
            JSONObject jsonObject = new JSONObject();
            try {
                // With no token, user_id is put as null. JSONObject.put with a null value removes
                // the key, so a logged-out user's request has no user_id field.
                jsonObject.put("user_id", (TextUtils.isEmpty(preferenceHelper.getToken())) ?
                        null : preferenceHelper.getUserId());
                jsonObject.put("token", preferenceHelper.getToken());
                jsonObject.put("app_version", getAppVersionName());
                jsonObject.put("device_type", "android");
                ApiService apiInterface = ApiHelper.getRetrofit().create(ApiService.class);
                Call<SettingsDetailsResponse> call = apiInterface.getSettings(ApiHelper.toJsonBody(jsonObject));
                // SettingsCallback handles the reply and reads this activity's parser, update
                // manager and preferences.
                call.enqueue(new SettingsCallback(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume, so connectivity changes reach onInternetStatusChanged and
        // server errors reach this screen.
        registerInternetListener(this);
        registerServerErrorListener(this);
    }

    @Override
    public void onInternetStatusChanged(boolean connected) {
        // A reconnect sends settings again only if requestAttempts is 0, as fetchSettings checks.
        if (connected) {
            hideNoInternet();
            fetchSettings();
        } else {
            showNoInternet();
        }
    }

    @Override
    public void onNoInternetRetry() {

    }

    @Override
    public void onServerErrorRetry() {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackNavigation() {
    }

    final void showUpdateDialog(final AppUpdateInfo availableUpdateInfo, boolean isForceAppUpdate) {
        String notText;
        // The force flag picks the second button's label, Exit or Not now, and onNoClick repeats
        // the same choice to either close the app or continue.
        if (isForceAppUpdate) {
            notText = getResources().getString(R.string.text_exit_caps);
        } else {
            notText = getResources().getString(R.string.text_not_now);
        }

        updateDialog = new BigLabelDialog(this,
                getResources().getString(R.string.text_update_app),
                getResources().getString(R.string.meg_update_app),
                getResources().getString(R.string.text_update), notText) {
            @Override
            public void onYesClick() {
                // Non-null info comes from the update-manager branch in SettingsCallback. It is
                // passed with request code 9 so the outcome reaches onActivityResult, and this
                // path does not finish the activity unless the flow cannot start.
                if (availableUpdateInfo != null) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                                availableUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                SplashScreenActivity.this,
                                9);
                    } catch (IntentSender.SendIntentException e) {
                        AppLog.handleException(SplashScreenActivity.class.getSimpleName(), e);
                        // The update cannot start, so go on as "not now" (or exit when forced).
                        onNoClick();
                    }
                    dismiss();
                } else {
                    // Without update info the store app is opened by market URI, with a fallback
                    // to the web listing when nothing handles that URI; then all of the app's
                    // activities are finished.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + getPackageName())));
                    }
                    dismiss();
                    finishAffinity();
                }
            }

            @Override
            public void onNoClick() {
                dismiss();
                if (isForceAppUpdate) {
                    finishAffinity();
                } else if (!TextUtils.isEmpty(preferenceHelper.getToken())) {
                    navigateToHome();
                } else {
                    navigateToLogin();
                }
            }
        };
        // The settings reply can arrive after the activity has started finishing; in that case the
        // dialog is built but not shown.
        if (!isFinishing()) {
            updateDialog.show();
        }
    }

    /**
     * Returns true when the given version is newer than 6.0.1 or has a different number of parts.
     */
    final boolean isVersionOlderThan(String otherVersion) {
        // Compares against this fixed string, not the installed version. For example, 6.0.2
        // returns true at the third group and 6.1.0 at the second. 5.9.9 stops at the first group
        // because 5 differs from 6, giving false; 6.0 returns true on length alone; 6.0.1 passes
        // every group and returns false.
        String myVersion = "6.0.1";
        String[] myVersionGroups = myVersion.split("\\.");
        String[] otherVersionGroups = otherVersion.split("\\.");

        if (otherVersionGroups.length != myVersionGroups.length) {
            return true;
        }

        for (int digitGroupIndex = 0; digitGroupIndex < myVersionGroups.length; digitGroupIndex++) {
            // parseDouble serves the greater-than test and Integer.valueOf the equality test; a
            // non-numeric group makes either throw NumberFormatException.
            if (Double.parseDouble(otherVersionGroups[digitGroupIndex]) >
                    Double.parseDouble(myVersionGroups[digitGroupIndex])) {
                return true;
            }
            if (!Integer.valueOf(otherVersionGroups[digitGroupIndex]).equals(
                    Integer.valueOf(myVersionGroups[digitGroupIndex]))) {
                // A smaller group ends the loop, because the later groups can no longer make the
                // given version newer.
                break;
            }
        }
        return false;
    }

    private void sendDeviceToken(String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Credentials come from the PreferenceStore singleton, paired with the new FCM token.
            jsonObject.put("token", PreferenceStore.getInstance(this).getToken());
            jsonObject.put("user_id", PreferenceStore.getInstance(this).getUserId());
            jsonObject.put("device_token", token);
            ApiService apiInterface = ApiHelper.getRetrofit().create(ApiService.class);
            Call<IsSuccessResponse> call = apiInterface.updateDeviceToken(
                    ApiHelper.toJsonBody(jsonObject));
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLog.logError(SplashScreenActivity.class.getSimpleName(), t);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    // The reply is only checked for validity; nothing else reads it.
                    ParseContent.getInstance().isResponseValid(response);
                }
            });
        } catch (JSONException e) {
        }
    }

    final void showServerError() {
        // Exit finishes only this activity. Retry reruns the network check, which can send
        // settings again because SettingsCallback reset requestAttempts before this dialog
        // appeared.
        if (retryDialog == null || !retryDialog.isShowing()) {
            retryDialog = new CustomEnableDialog(this,
                    getResources().getString(R.string.msg_server_error),
                    getString(R.string.text_exit_caps), getString(R.string.text_re_try)) {
                @Override
                public void onDisableClick() {
                    dismissRetryDialog();
                    finish();
                }

                @Override
                public void onEnableClick() {
                    dismissRetryDialog();
                    checkNetworkAndStart();
                }
            };
            retryDialog.show();
        }
    }
}

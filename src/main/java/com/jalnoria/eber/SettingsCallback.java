/*
 * Turns the splash screen's settings reply into the next step of start-up. A valid reply goes to
 * the screen's parser, and then the Play update manager is asked for update info. Both the success
 * and the failure of that lookup end in an update dialog, in the login screen when no token is
 * stored, or in home. A failed request logs, hides the progress dialog, shows the server-error
 * dialog and sets requestAttempts back to 0.
 */
package com.jalnoria.eber;

import android.text.TextUtils;

import utils.AppLog;
import utils.AppUtils;

import com.jalnoria.eber.models.datamodels.AdminSettings;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SettingsCallback implements Callback<SettingsDetailsResponse> {

	final SplashScreenActivity splashScreen;

	SettingsCallback(SplashScreenActivity splashScreen) {
		this.splashScreen = splashScreen;
	}

	@Override
	public void onResponse(final Call<SettingsDetailsResponse> call,
                           final Response<SettingsDetailsResponse> response) {
		// An invalid reply stops here, so this callback opens no dialog and navigates nowhere.
		if (splashScreen.parseContent.isResponseValid(response)) {
			splashScreen.parseContent.handleSettings(response.body());
			final AdminSettings settings = response.body().getAdminSettings();
			splashScreen.appUpdateManager.getAppUpdateInfo().
					addOnSuccessListener(updateInfo -> handleSettingsResponse(settings, updateInfo)).
					addOnFailureListener(failureException -> handleSettingsError(settings, failureException));
		}
	}

	@Override
	public void onFailure(final Call<SettingsDetailsResponse> call, final Throwable t) {
		AppLog.logError(BaseActivity.class.getSimpleName(), t);
		AppUtils.hideProgressDialog();
		splashScreen.showServerError();
		// fetchSettings sends only while this counter is 0, so resetting it lets the retry button
		// in the server-error dialog issue a new request.
		splashScreen.requestAttempts = 0;
	}

	/**
	 * Handles app update check result. Shows update dialog if needed, or navigates to home/login.
	 */
	private void handleSettingsResponse(final AdminSettings settings, final AppUpdateInfo appUpdateInfo) {
		// An immediate update reported by Play comes first and passes its info, so the dialog can
		// start the in-app flow; otherwise the server's version string decides.
		if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
				&& appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
			splashScreen.showUpdateDialog(appUpdateInfo,
					settings.isAndroidUserAppForceUpdate());
		} else if (splashScreen.isVersionOlderThan(settings.getAndroidUserAppVersionCode())) {
			splashScreen.showUpdateDialog(null, settings.isAndroidUserAppForceUpdate());
		} else if (TextUtils.isEmpty(splashScreen.preferenceHelper.getToken())) {
			splashScreen.navigateToLogin();
		} else {
			splashScreen.navigateToHome();
		}
	}

	/**
	 * Handles app update check failure. Falls back to version-based update dialog.
	 */
	private void handleSettingsError(final AdminSettings settings, final Exception failureException) {
		AppLog.logError(SplashScreenActivity.class.getSimpleName(), failureException);
		// With no update info the dialog gets null, so its update button opens the store listing
		// instead of the in-app flow.
		if (splashScreen.isVersionOlderThan(settings.getAndroidUserAppVersionCode())) {
			splashScreen.showUpdateDialog(null, settings.isAndroidUserAppForceUpdate());
		} else if (TextUtils.isEmpty(splashScreen.preferenceHelper.getToken())) {
			splashScreen.navigateToLogin();
		} else {
			splashScreen.navigateToHome();
		}
	}
}

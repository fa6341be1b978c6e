/*
 * Handles the emergency-contact answer the trip screen waits for before SOS. Listed contacts open
 * the countdown, and an empty list asks the rider to add one. A server failure shows its error
 * code.
 */
package app.booking;

import al.speedtaxi.app.R;

import com.jalnoria.eber.models.responsemodels.EmergencyContactResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppLog;
import utils.AppUtils;

/**
 * The rider's emergency contacts for the trip screen's SOS: with any, the SOS countdown opens.
 */
public class EmergencyContactCallback implements Callback<EmergencyContactResponse> {

    /**
     * The countdown length in seconds handed to openSosDialog.
     */
    private static final int SOS_SECONDS = 10;
    private final TripFragment fragment;

    public EmergencyContactCallback(TripFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<EmergencyContactResponse> call, Response<EmergencyContactResponse> response) {
        // The progress dialog closes on every answer, even when the fragment has already gone.
        AppUtils.hideProgressDialog();
        // Nothing touches the fragment once it is detached or when ParseContent rejects the
        // response.
        if (fragment.isAdded() && fragment.drawerActivity.parseContent.isResponseValid(response)) {
            if (response.body().isSuccess() && !response.body().getEmergencyContacts().isEmpty()) {
                fragment.openSosDialog(SOS_SECONDS);
            } else if (response.body().isSuccess()) {
                AppUtils.showMessage(fragment.getString(R.string.msg_add_emergency_contact), fragment.drawerActivity);
            } else {
                AppUtils.showErrorToast(response.body().getErrorCode(), fragment.drawerActivity);
            }
        }
    }

    @Override
    public void onFailure(Call<EmergencyContactResponse> call, Throwable t) {
        // A network failure is logged, then its message is shown over the drawer activity.
        AppLog.logError("EmergencyContactCallback", t);
        AppUtils.hideProgressDialog();
        AppUtils.showErrorMessage(t.getMessage(), fragment.drawerActivity);
    }
}

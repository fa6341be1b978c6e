/*
 * Retrofit callback built with a TripFragment. Both outcomes close the progress dialog first and
 * report on the fragment's drawerActivity. A failed call is logged and then shows the throwable's
 * message.
 */
package app.booking;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppLog;
import utils.AppUtils;

/**
 * The reply to the trip screen's SOS: the server's message, or its error.
 */
public class SosMessageCallback implements Callback<IsSuccessResponse> {

    private final TripFragment fragment;

    public SosMessageCallback(TripFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        AppUtils.hideProgressDialog();
        // When the response fails this check, nothing more is shown here; body() is read only
        // after it passes.
        if (fragment.drawerActivity.parseContent.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                AppUtils.showMessage(response.body().getMessage(), fragment.drawerActivity);
            } else {
                AppUtils.showErrorToast(response.body().getErrorCode(), fragment.drawerActivity);
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        AppLog.logError("SosMessageCallback", t);
        AppUtils.hideProgressDialog();
        AppUtils.showErrorMessage(t.getMessage(), fragment.drawerActivity);
    }
}

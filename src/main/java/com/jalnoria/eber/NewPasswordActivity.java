/*
 * Lets the user set a new password for the phone number passed in by the launching screen, and
 * sends it to the server. onCreate reads the phone and country code from the intent extras, binds
 * the two password fields and makes the activity the button's click listener. A click runs
 * validatePasswords, then updatePassword, which posts the JSON body asynchronously. A successful
 * response finishes the activity through onPasswordUpdated, and an error code leaves it open so
 * the user can try again.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import utils.AppUtils;
import utils.AppLog;

import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewPasswordActivity extends BaseActivity {
    /**
     * Bound in onCreate and read again on every click, so their trimmed text is what gets
     * validated and sent.
     */
    private MyFontEdittextView confirmPasswordField, newPasswordField;
    /**
     * Filled only by readIntentExtras, and they stay null when the activity is started without
     * extras.
     */
    private String phone, countryPhoneCode;

    /**
     * Reads the "phone" and "country_phone_code" keys, and must run in onCreate before any click
     * can call updatePassword.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            phone = getIntent().getExtras().getString("phone");
            countryPhoneCode = getIntent().getExtras().getString("country_phone_code");
        }
    }

    /**
     * Shows the progress dialog before building the body, and both network callbacks hide it
     * again; the body carries phone, country_phone_code and password.
     */
    private void updatePassword(String countryPhoneCode, String phone, String newPassword) {
        AppUtils.showProgressDialog(this);

        JSONObject objectUpdatePassword = new JSONObject();
        try {
            objectUpdatePassword.put("phone", phone);
            objectUpdatePassword.put("country_phone_code", countryPhoneCode);
            objectUpdatePassword.put("password", newPassword);

            // The request goes to the forgotPassword endpoint, with the JSON object turned into a
            // request body by ApiHelper.toJsonBody.
            Call<IsSuccessResponse> forgotPasswordCall = ApiHelper.getRetrofit().create(ApiService.class).forgotPassword(
                    ApiHelper.toJsonBody(objectUpdatePassword));

            forgotPasswordCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call,
                                       Response<IsSuccessResponse> response) {
                    AppUtils.hideProgressDialog();
                    // The body is only read after isResponseValid accepts the response, so nothing
                    // further happens here when it rejects it.
                    if (parseContent.isResponseValid(response)) {
                        if (response.body().isSuccess()) {
                            // finish is requested before the message is shown, so the message
                            // appears as the screen closes, with this activity as its context.
                            onPasswordUpdated();
                            AppUtils.showMessage(
                                    response.body().getMessage(),
                                    NewPasswordActivity.this);
                        } else {
                            // On a server-side failure only the error code is reported, and the
                            // screen stays open with the fields intact.
                            AppUtils.showErrorToast(response.body()
                                    .getErrorCode(), NewPasswordActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLog.logError(NewPasswordActivity.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), NewPasswordActivity.this);
                }
            });

        } catch (JSONException e) {
            AppLog.handleException("SignInActivity", e);
        }
    }

    @Override
    public void onInternetStatusChanged(boolean isOnline) {
        // Shows the no-internet view while offline and hides it again once connectivity returns.
        if (isOnline) {
            hideNoInternet();
        } else {
            showNoInternet();
        }
    }

    @Override
    public void onServerErrorRetry() {

    }

    @Override
    public void onNoInternetRetry() {

    }

    /**
     * Checks run in order and stop at the first one that fails, which sets the error on that
     * field. Both values are trimmed first, so "  abcdef  " counts as six characters. Example: a
     * new password of "abc12" (5 chars) gets the valid-password message on the new field, and the
     * confirm field is never checked.
     */
    protected boolean validatePasswords() {
        String errorMessage = null;
        String newPassword = newPasswordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();

        if (TextUtils.isEmpty(newPassword)) {
            errorMessage = getString(R.string.msg_enter_password);
            newPasswordField.requestFocus();
            newPasswordField.setError(errorMessage);

        } else if (newPassword.length() < 6) {
            errorMessage = getString(R.string.msg_enter_valid_password);
            newPasswordField.requestFocus();
            newPasswordField.setError(errorMessage);

        } else if (TextUtils.isEmpty(confirmPassword)) {
            errorMessage = getString(R.string.msg_enter_password);
            confirmPasswordField.requestFocus();
            confirmPasswordField.setError(errorMessage);

        } else if (confirmPassword.length() < 6) {
            errorMessage = getString(R.string.msg_enter_valid_password);
            confirmPasswordField.requestFocus();
            confirmPasswordField.setError(errorMessage);

        } else if (!TextUtils.equals(newPassword, confirmPassword)) {
            // A mismatch marks the confirm field without moving focus, unlike the other branches.
            errorMessage = getString(R.string.msg_incorrect_confirm_password);
            confirmPasswordField.setError(errorMessage);
        }
        // True only when no branch assigned a message.
        return errorMessage == null;

    }


    @Override
    public void onBackNavigation() {
        // Hides the soft keyboard before leaving, so it does not stay open over the previous
        // screen.
        hideKeyboard();
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnUpdatePassword:
                // The confirm field's value is sent, which validation has just proved equal to the
                // new password.
                if (validatePasswords()) {
                    updatePassword(countryPhoneCode, phone,
                            confirmPasswordField.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        initToolBar();
        // The toolbar is restyled to white with no elevation and an empty title, and its
        // navigation icon is tinted black to stay visible.
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        toolbar.setElevation(0);
        setTitleOnToolBar("");
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);
        readIntentExtras();
        confirmPasswordField = findViewById(R.id.etConfirmPassword);
        newPasswordField = findViewById(R.id.etNewPassword);
        findViewById(R.id.btnUpdatePassword).setOnClickListener(this);


    }

    /**
     * Closing the activity on success returns the user to the screen that started it.
     */
    private void onPasswordUpdated() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are registered again on every resume so that connectivity and server-error
        // callbacks reach this screen.
        registerInternetListener(this);
        registerServerErrorListener(this);
    }
}

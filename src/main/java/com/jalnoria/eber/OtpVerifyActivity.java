/*
 * Reads the phone and country code from the intent, shows them, and on tap posts them to verifyOtp
 * with the typed code. A success reply runs onVerified, which picks the next step from the
 * forgot-password extra and always finishes. A failed check shows the server's error code and
 * keeps the screen open for another try.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppLog;
import utils.AppUtils;

/**
 * Checks with the server the code it sent to the phone. From registration it answers RESULT_OK;
 * on the forgot-password path it opens NewPasswordActivity for the same phone.
 */
public class OtpVerifyActivity extends BaseActivity {

    private MyFontEdittextView otpField;
    private String phone, countryPhoneCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        // A missing extra is null: it shows as text, and json.put with a null value drops the key,
        // so that field is not sent.
        phone = getIntent().getStringExtra("phone");
        countryPhoneCode = getIntent().getStringExtra("country_phone_code");
        ((TextView) findViewById(R.id.tvOtpPhone)).setText(getString(R.string.text_otp_sent, countryPhoneCode, phone));
        otpField = findViewById(R.id.etOtp);
        findViewById(R.id.btnVerifyOtp).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The code is trimmed, so a field of spaces counts as empty and gets the error.
        String otp = otpField.getText().toString().trim();
        if (TextUtils.isEmpty(otp)) {
            otpField.setError(getString(R.string.msg_enter_otp));
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("phone", phone);
            json.put("country_phone_code", countryPhoneCode);
            json.put("otp", otp);
            // showLoading comes after the puts, so a JSONException never leaves a spinner with no
            // request to hide it.
            showLoading();
            ApiHelper.getRetrofit().create(ApiService.class).verifyOtp(ApiHelper.toJsonBody(json))
                    .enqueue(new Callback<>() {
                        @Override
                        public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                            hideLoading();
                            // parseContent has already dealt with an invalid response, and the
                            // spinner is already hidden.
                            if (!parseContent.isResponseValid(response)) {
                                return;
                            }
                            if (response.body().isSuccess()) {
                                onVerified();
                            } else {
                                AppUtils.showErrorToast(response.body().getErrorCode(), OtpVerifyActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                            hideLoading();
                            AppUtils.showErrorMessage(t.getMessage(), OtpVerifyActivity.this);
                        }
                    });
        } catch (JSONException e) {
            AppLog.handleException(OtpVerifyActivity.class.getSimpleName(), e);
        }
    }

    private void onVerified() {
        // With the extra missing, the registration path is taken.
        if (getIntent().getBooleanExtra("isFromForgetPassword", false)) {
            startActivity(new Intent(this, NewPasswordActivity.class).putExtra("phone", phone)
                    .putExtra("country_phone_code", countryPhoneCode));
        } else {
            // Only the registration path sets a result; the password path finishes with the
            // default RESULT_CANCELED.
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackNavigation() {
        finish();
    }
}

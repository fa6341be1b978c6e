/*
 * Signs the rider in, or hands a phone number on to registration or a password reset. The server's
 * country list is fetched once in onCreate, and its first entry becomes the selected country.
 * Every button except sign-in waits for that choice. Sign-in posts the login request and moves to
 * the home screen when ParseContent accepts the user data. The reset asks the server to send a
 * code and then opens the code screen.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalnoria.eber.components.CountryCodeDialog;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.responsemodels.CountryDetailResponse;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppLog;
import utils.AppUtils;

/**
 * The signed-out screen: sign in with a phone (in the chosen country) or an email and the
 * password; the same phone leads into registration or a password reset.
 */
public class MainActivity extends BaseActivity {

    private MyFontTextView countryCodeText;
    private MyFontEdittextView idField, passwordField;
    /**
     * Null until the country request succeeds with a non-empty list; selectedCountry is null for
     * exactly as long.
     */
    private ArrayList<Country> countryList;
    private Country selectedCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        countryCodeText = findViewById(R.id.tvCountryCode);
        idField = findViewById(R.id.etSignInId);
        passwordField = findViewById(R.id.etSignInPassword);
        countryCodeText.setOnClickListener(this);
        findViewById(R.id.btnSignIn).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
        // No loading dialog is shown for this request, so the screen stays usable while it runs; a
        // failure leaves no country selected.
        ApiHelper.getRetrofit().create(ApiService.class).getCountries().enqueue(new Callback<>() {
            @Override
            public void onResponse(Call<CountryDetailResponse> call, Response<CountryDetailResponse> response) {
                if (parseContent.isResponseValid(response) && response.body().isSuccess()
                        && !response.body().getCountryList().isEmpty()) {
                    countryList = response.body().getCountryList();
                    // The first country in the server's list becomes the default, and its phone
                    // code fills the code view.
                    selectCountry(countryList.get(0));
                }
            }

            @Override
            public void onFailure(Call<CountryDetailResponse> call, Throwable t) {
                AppLog.logError(MainActivity.class.getSimpleName(), t);
                AppUtils.showErrorMessage(t.getMessage(), MainActivity.this);
            }
        });
    }

    private void selectCountry(Country country) {
        selectedCountry = country;
        countryCodeText.setText(country.getCountryPhoneCode());
    }

    @Override
    public void onClick(View v) {
        // Read once for whichever button was tapped: it is the sign-in id, the phone passed to
        // registration, or the phone for the reset.
        String id = idField.getText().toString().trim();
        // Registration and the reset need the country, which comes with the server's list.
        if (v.getId() == R.id.btnSignIn) {
            // Sign-in is not held back by the country check; it reads the code from the text view
            // instead.
            signIn(id);
        } else if (selectedCountry == null) {
            AppUtils.showMessage(getString(R.string.msg_countries_not_loaded), this);
        } else if (v.getId() == R.id.tvCountryCode) {
            new CountryCodeDialog(this, countryList) {
                @Override
                public void onCountrySelected(int position, ArrayList<Country> countries) {
                    // The dialog reports a position in the list it was given, which is
                    // countryList.
                    selectCountry(countries.get(position));
                    dismiss();
                }
            }.show();
        } else if (v.getId() == R.id.tvRegister) {
            // Registration starts with the typed phone and the selected country as extras, marked
            // manual and not yet verified.
            startActivity(new Intent(this, RegisterActivity.class).putExtra("login_by", "manual")
                    .putExtra("country", selectedCountry).putExtra("phone", id)
                    .putExtra("is_verified", false));
        } else if (v.getId() == R.id.tvForgotPassword) {
            requestPasswordReset(id);
        }
    }

    /**
     * An id with "@" is an email; anything else is a phone in the chosen country.
     */
    private void signIn(String id) {
        try {
            JSONObject json = new JSONObject();
            // For example, an id containing @ is sent under email and 12345 under phone;
            // country_phone_code is included in both cases.
            json.put(id.contains("@") ? "email" : "phone", id);
            json.put("country_phone_code", countryCodeText.getText().toString());
            // The password is sent as typed, without the trim applied to the id.
            json.put("password", passwordField.getText().toString());
            json.put("device_token", preferenceHelper.getDeviceToken());
            json.put("device_type", "android");
            json.put("login_by", "manual");
            json.put("app_version", getAppVersionName());
            // The dialog opens only after the body is built, so a JSONException leaves none open.
            showLoading();
            ApiHelper.getRetrofit().create(ApiService.class).login(ApiHelper.toJsonBody(json))
                    .enqueue(new Callback<>() {
                        @Override
                        public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                            hideLoading();
                            if (parseContent.isResponseValid(response)) {
                                // Any trip held from before is cleared before the new user's data
                                // is handled, whether or not that handling succeeds.
                                CurrentTrip.getInstance().clear();
                                // handleUserData decides whether the sign-in counts; only a true
                                // result leaves this screen, and navigateToHome finishes it.
                                if (parseContent.handleUserData(response.body(), true, false)) {
                                    navigateToHome();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<UserDataResponse> call, Throwable t) {
                            hideLoading();
                            AppUtils.showErrorMessage(t.getMessage(), MainActivity.this);
                        }
                    });
        } catch (JSONException e) {
            AppLog.handleException(MainActivity.class.getSimpleName(), e);
        }
    }

    /**
     * The server sends a code to the phone; only a phone with an account ("102") goes on to the
     * code screen.
     */
    private void requestPasswordReset(String phone) {
        try {
            JSONObject json = new JSONObject();
            json.put("phone", phone);
            // selectedCountry is non-null here because onClick calls this method only after that
            // check.
            json.put("country_phone_code", selectedCountry.getCountryPhoneCode());
            showLoading();
            ApiHelper.getRetrofit().create(ApiService.class).verification(ApiHelper.toJsonBody(json))
                    .enqueue(new Callback<>() {
                        @Override
                        public void onResponse(Call<VerificationResponse> call, Response<VerificationResponse> response) {
                            hideLoading();
                            // An invalid response stops here, and this callback shows nothing
                            // more.
                            if (!parseContent.isResponseValid(response)) {
                                return;
                            }
                            VerificationResponse body = response.body();
                            if (!body.isSuccess()) {
                                AppUtils.showErrorToast(body.getErrorCode(), MainActivity.this);
                            } else if (TextUtils.equals("102", body.getMessage())) {
                                // OtpVerifyActivity is started on top and this screen stays, so
                                // back from the code screen returns here.
                                startActivity(new Intent(MainActivity.this, OtpVerifyActivity.class)
                                        .putExtra("phone", phone).putExtra("isFromForgetPassword", true)
                                        .putExtra("country_phone_code", selectedCountry.getCountryPhoneCode()));
                            } else {
                                // Any other success message, including none, is reported as a
                                // phone with no account.
                                AppUtils.showMessage(getString(R.string.msg_phone_not_registered), MainActivity.this);
                            }
                        }

                        @Override
                        public void onFailure(Call<VerificationResponse> call, Throwable t) {
                            hideLoading();
                            AppUtils.showErrorMessage(t.getMessage(), MainActivity.this);
                        }
                    });
        } catch (JSONException e) {
            AppLog.handleException(MainActivity.class.getSimpleName(), e);
        }
    }

    @Override
    public void onBackNavigation() {
        // Back closes the signed-out screen.
        finish();
    }
}

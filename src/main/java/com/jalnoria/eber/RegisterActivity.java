/*
 * Runs the sign-up screen for both manual and social logins, using what the previous screen passed
 * in the intent extras to choose the mode. In manual mode the country and phone come in locked and
 * a password field is shown; otherwise name and email are prefilled and the phone stays editable.
 * On create it asynchronously loads the country list, preselects the entry matching the passed
 * country, and keeps the register button disabled until the terms box is checked. A register tap
 * validates the fields, then registers directly or first sends the user through OTP verification,
 * which returns via onActivityResult to finish the registration.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import al.speedtaxi.app.R;

import utils.AppLog;
import utils.AppUtils;
import utils.Validators;

import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.CountryCodeDialog;
import com.jalnoria.eber.components.BigLabelDialog;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.responsemodels.CountryDetailResponse;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.models.validations.Validator;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {
    /**
     * Stays null until fetchCountryList gets a successful, non-empty response; the country picker
     * dialog is built from it.
     */
    private ArrayList<Country> countryList;
    /**
     * Taken from the "is_verified" extra in manual mode; when phone verification is on and this is
     * true, the OTP step is skipped.
     */
    private boolean isVerified = false;
    /**
     * loginBy defaults to "manual" but readIntentExtras overwrites it whenever extras exist; it
     * selects the form layout, the password handling in registerUser, and the value sent as
     * login_by.
     */
    private String loginBy = "manual", socialUniqueId, email = "", countryName, countryCode, countryPhoneCode, firstName, lastName, phone;
    private MyFontEdittextView firstNameField, lastNameField, emailField, phoneField, passwordField;
    private TextInputLayout passwordLayout;
    /**
     * requirePhoneVerification is copied from preferences in onCreate; backConfirmed becomes true
     * only after the user confirms the discard dialog, letting the next onBackPressed actually
     * leave.
     */
    private boolean requirePhoneVerification, backConfirmed;
    /**
     * Seeded from the intent extra, then replaced by whichever country selectCountry applies from
     * the fetched list or the picker.
     */
    private Country selectedCountry;
    private CountryCodeDialog countryDialog;
    private MyFontTextView countryCodeText, termsText;
    private FloatingActionButton registerButton;
    private CheckBox termsCheckBox;

    /**
     * A pointer capture was enabled or disabled on a view in this window.
     *
     * @param hasCapture True if the view now has pointer capture, false otherwise.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onBackNavigation() {
        hideKeyboard();
        onBackPressed();
    }

    /**
     * Shared by validateInputs and validatePhone: whichever check fails first writes its message
     * here, and a null or empty value afterwards means every check passed.
     */
    private String errorMessage = null;

    /**
     * Runs the checks in a fixed order and stops at the first failure, focusing that field and
     * showing the error on it. An empty email is accepted only when preferences say email is not
     * required; the password and phone checks in validatePhone run only after name and email pass.
     */
    protected boolean validateInputs() {
        // Reset so a message left by an earlier failed attempt cannot make this attempt fail.
        errorMessage = null;

        // Computed up front even when the email is empty; its result is only read in the branch
        // where email must be validated.
        Validator emailValidator = Validators.validateEmail(this, emailField.getText().toString().trim());
        if (TextUtils.isEmpty(firstNameField.getText().toString().trim())) {
            errorMessage = getString(R.string.msg_enter_name);
            this.firstNameField.requestFocus();
            this.firstNameField.setError(errorMessage);
        } else if (TextUtils.isEmpty(lastNameField.getText().toString().trim())) {
            errorMessage = getString(R.string.msg_enter_lname);
            this.lastNameField.requestFocus();
            this.lastNameField.setError(errorMessage);
        } else if (TextUtils.isEmpty(this.emailField.getText().toString().trim()) && !preferenceHelper.isEmailRequired()) {
            validatePhone();
        } else if (!emailValidator.isValid()) {
            errorMessage = emailValidator.getErrorMsg();
            this.emailField.requestFocus();
            this.emailField.setError(errorMessage);
        } else {
            this.validatePhone();
        }
        // True only if no branch, including those inside validatePhone, recorded an error.
        return TextUtils.isEmpty(errorMessage);
    }

    /**
     * Requests the server's country list asynchronously, preselects the country that matches the
     * one passed in, and stores the list in the CurrentTrip singleton.
     */
    public void fetchCountryList() {
        Call<CountryDetailResponse> call = ApiHelper.getRetrofit()
                .create(ApiService.class).getCountries();
        call.enqueue(new Callback<>() {

            @Override
            public void onFailure(Call<CountryDetailResponse> call, Throwable t) {
                // A network failure is logged and shown as a message; the country list stays null.
                AppLog.logError(BaseActivity.class.getSimpleName(), t);
                AppUtils.showErrorMessage(t.getMessage(), RegisterActivity.this);
            }

            @Override
            public void onResponse(Call<CountryDetailResponse> call, Response<CountryDetailResponse> response) {
                // All three checks below must pass before anything is replaced, so an unsuccessful
                // or empty response leaves the current country as it was.
                if (parseContent.isResponseValid(response)) {
                    if (response.body().isSuccess()
                            && response.body().getCountryList() != null
                            && !response.body().getCountryList().isEmpty()) {

                        countryList = response.body()
                                .getCountryList();
                        if (countryList != null && !countryList.isEmpty()) {
                            int size = countryList.size();
                            // Stays at the first entry when no name matches; the list is known to
                            // be non-empty here.
                            int match = 0;
                            for (int i = 0; i < size; i++) {
                                // Case-insensitive prefix match against the country from the
                                // intent: a passed name "Ind" would match a list entry "INDIA",
                                // and the first match in list order wins.
                                if (countryList.get(i).getCountryName().toUpperCase().startsWith(selectedCountry.getCountryName().toUpperCase())) {
                                    match = i;
                                    break;
                                }
                            }
                            selectCountry(countryList.get(match));
                        }
                        // Publishes the full list through the singleton so other screens can read
                        // the same country codes.
                        CurrentTrip.getInstance().setCountryCodes(response.body().getCountryList());
                        Log.e("TAG_CODE", "getCountry_Details=====>>>>" + CurrentTrip.getInstance().getCountryCodes().size());
                        // For every country, copies the phone number length bounds from each
                        // response entry that has the same phone code; if several entries share a
                        // code, the last one wins.
                        for (Country country : countryList) {
                            for (Country countryDetail : response.body().getCountryList()) {
                                if (TextUtils.equals(countryDetail.getCountryPhoneCode(), country.getCountryPhoneCode())) {
                                    country.setPhoneNumberLength(countryDetail.getPhoneNumberLength());
                                    country.setPhoneNumberMinLength(countryDetail.getPhoneNumberMinLength());
                                }
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Request code 5677 is the one checkPhoneVerification uses to start the OTP screen, so a
     * successful return from that screen triggers the actual registration.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from OTP verification started in checkPhoneVerification
        if (requestCode == 5677 && resultCode == RESULT_OK) {
            registerUser(loginBy);
        }
    }

    /**
     * The first back press only opens the discard dialog. Confirming it sets backConfirmed and
     * calls this method again, which then finishes normally and sends the user to MainActivity.
     */
    @Override
    public void onBackPressed() {
        if (backConfirmed) {
            super.onBackPressed();
            goToMain();
        } else {
            showDiscardDialog();
        }
    }

    /**
     * Click handler for the country code text and the register button; both are wired to this
     * activity in onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCountryCode:
                showCountryPicker();
                break;
            case R.id.btnRegister:
                attemptRegister();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initToolBar();
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_white));
        setTitleOnToolBar("");
        // Only starts the request; its callback runs later and reads selectedCountry, which
        // readIntentExtras sets further down in this method.
        fetchCountryList();
        toolbar.getNavigationIcon().setColorFilter(
                getResources().getColor(R.color.color_black),
                PorterDuff.Mode.SRC_ATOP);
        toolbar.setElevation(0);

        requirePhoneVerification = preferenceHelper.isSmsVerificationOn();
        firstNameField = findViewById(R.id.etFirstName);
        lastNameField = findViewById(R.id.etLastName);
        emailField = findViewById(R.id.etRegisterEmailId);
        countryCodeText = findViewById(R.id.tvCountryCode);
        phoneField = findViewById(R.id.etContactNumber);
        // Limits the phone field to digits from the keyboard.
        phoneField.setInputType(InputType.TYPE_CLASS_NUMBER);

        passwordField = findViewById(R.id.etRegisterPassword);
        termsText = findViewById(R.id.tvTerms);
        registerButton = findViewById(R.id.btnRegister);
        passwordLayout = findViewById(R.id.tilPassword);

        registerButton.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);

        readIntentExtras();
        // Inserts the terms and privacy URLs from preferences into an HTML string;
        // LinkMovementMethod below is what makes those links tappable.
        String termsMsg = getResources().getString(R.string.text_trems_and_condition_main, preferenceHelper.getTermsAndConditionsUrl(), preferenceHelper.getPrivacyPolicyUrl());

        termsText.setText(AppUtils.fromHtml(termsMsg));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        // Needs readIntentExtras to have run first, because both loginBy and the prefill values
        // come from it.
        setManualMode(TextUtils.equals(loginBy, "manual"));

        passwordField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Puts back the normal tint on the password visibility toggle once the user edits
                // the field; validatePhone switches it to CLEAR when the password is rejected.
                passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.MULTIPLY);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Disabling long-click removes the paste menu, so text can only arrive through the digit
        // keyboard and the watcher below.
        phoneField.setLongClickable(false);
        phoneField.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A phone number may not start with a leading zero
                if (phoneField.getText().toString().startsWith("0")) {
                    // Clearing the text fires this watcher again with an empty string, which does
                    // not start with "0", so the loop ends there. For example, typing "0" leaves
                    // the field empty, while "70" is kept.
                    phoneField.setText("");
                }
            }
        });
        termsCheckBox = findViewById(R.id.cbTerms);
        // The button starts disabled; onTermsToggled is the only place in this class that enables
        // it again.
        disableRegisterButton();
        termsCheckBox.setOnCheckedChangeListener(this::onTermsToggled);
    }

    /**
     * Ties the register button's state directly to the terms checkbox, so the button is usable
     * only while the box is checked.
     */
    private void onTermsToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            enableRegisterButton();
        } else {
            disableRegisterButton();
        }
    }

    private void disableRegisterButton() {
        registerButton.setEnabled(false);
        // Half opacity is the visual cue that the button is disabled; enableRegisterButton
        // restores full opacity.
        registerButton.setAlpha(0.5f);
    }

    private void enableRegisterButton() {
        registerButton.setEnabled(true);
        registerButton.setAlpha(1.0f);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered again each time the screen comes back to the foreground, through the base
        // class helper.
        registerInternetListener(this);
    }

    /**
     * Reads what the previous screen passed. "manual" brings the country, the phone and whether it
     * was already verified; any other login type brings the social profile (email, names, social
     * id) plus the country. Both branches require the "country" parcelable. With no extras at all,
     * every field keeps its default.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            loginBy = getIntent().getExtras().getString("login_by");
            if (TextUtils.equals(loginBy, "manual")) {
                selectedCountry = getIntent().getExtras().getParcelable("country");
                isVerified = getIntent().getExtras().getBoolean("is_verified");
                phone = getIntent().getExtras().getString("phone");
                countryName = selectedCountry.getCountryName();
                countryPhoneCode = selectedCountry.getCountryPhoneCode();
                countryCode = selectedCountry.getCountryCode();
            } else {
                email = getIntent().getExtras().getString("email");
                firstName = getIntent().getExtras().getString("first_name");
                lastName = getIntent().getExtras().getString("last_name");
                socialUniqueId = getIntent().getExtras().getString("social_unique_id");
                selectedCountry = getIntent().getExtras().getParcelable("country");
                countryName = selectedCountry.getCountryName();
                countryPhoneCode = selectedCountry.getCountryPhoneCode();
                countryCode = selectedCountry.getCountryCode();
            }

        }
    }

    /**
     * Builds a new picker each time from the current countryList; picking an entry applies it
     * through selectCountry and closes the dialog.
     */
    private void showCountryPicker() {
        countryDialog = null;
        countryDialog = new CountryCodeDialog(RegisterActivity.this, countryList) {
            @Override
            public void onCountrySelected(int position, ArrayList<Country> countries) {
                selectCountry(countries.get(position));
                countryDialog.dismiss();
            }
        };
        countryDialog.show();
    }

    /**
     * Asks whether to leave without saving. No just closes the dialog; Yes marks the exit as
     * confirmed and re-runs onBackPressed, which then leaves the screen.
     */
    private void showDiscardDialog() {
        BigLabelDialog dialog = new BigLabelDialog(this,
                getResources().getString(R.string.msg_are_you_sure), getResources()
                .getString(R.string.msg_not_save),
                getResources().getString(R.string.text_yes),
                getResources().getString(
                        R.string.text_no)) {

            @Override
            public void onNoClick() {
                dismiss();
            }

            @Override
            public void onYesClick() {
                dismiss();
                backConfirmed = true;
                RegisterActivity.this.onBackPressed();
            }
        };
        dialog.show();
    }

    /**
     * Sends every field as a text part of a multipart request. The password is sent only for
     * "manual"; for other types the password is empty and the stored socialUniqueId is sent
     * instead. The progress dialog is hidden on success, on network failure, and when building the
     * request throws.
     */
    private void registerUser(String type) {
        AppUtils.showProgressDialog(this);
        HashMap<String, RequestBody> map = new HashMap<>();
        try {
            map.put("email", ApiHelper.toTextBody(this.emailField.getText().toString()));
            map.put("first_name", ApiHelper.toTextBody(this.firstNameField.getText().toString()));
            map.put("last_name", ApiHelper.toTextBody(this.lastNameField.getText().toString()));
            // Sent empty by default; for social types the same key is put again below, and the
            // later value replaces this one.
            map.put("social_unique_id", ApiHelper.toTextBody(""));
            map.put("device_type", ApiHelper.toTextBody("android"));
            map.put("device_token", ApiHelper.toTextBody(preferenceHelper.getDeviceToken()));
            if (type.equalsIgnoreCase("manual")) {
                map.put("password", ApiHelper.toTextBody(passwordField.getText().toString()));
            } else {
                map.put("password", ApiHelper.toTextBody(""));
                map.put("social_unique_id", ApiHelper.toTextBody(socialUniqueId));
            }
            map.put("phone", ApiHelper.toTextBody(phoneField.getText().toString()));
            // Uses the code currently shown in the view, which setManualMode or selectCountry set,
            // rather than the countryPhoneCode field.
            map.put("country_phone_code", ApiHelper.toTextBody(countryCodeText.getText().toString()));
            map.put("device_timezone",
                    ApiHelper.toTextBody(AppUtils.getTimeZone()));
            map.put("country", ApiHelper.toTextBody(countryName));
            map.put("login_by", ApiHelper.toTextBody(type));
            map.put("app_version", ApiHelper.toTextBody(getAppVersionName()));
            map.put("alpha2", ApiHelper.toTextBody(countryCode));

            Call<UserDataResponse> call = ApiHelper.getRetrofit()
                    .create(ApiService.class).register(null, map);
            call.enqueue(new Callback<>() {
                @Override
                public void onFailure(Call<UserDataResponse> call, Throwable t) {
                    AppLog.logError(RegisterActivity.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), RegisterActivity.this);
                }

                @Override
                public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (parseContent.isResponseValid(response)) {
                        // The trip singleton is cleared before saving, and the home screen opens
                        // only when handleUserData returns true.
                        CurrentTrip.getInstance().clear();
                        if (parseContent.handleUserData(
                                response.body(), true, true)) {
                            navigateToHome();
                        }
                    }

                }
            });

        } catch (Exception e) {
            AppLog.handleException(RegisterActivity.class.getSimpleName(), e);
            AppUtils.hideProgressDialog();
        }
    }

    /**
     * Applies a country to the screen state: the shown phone code plus the name and alpha-2 code
     * that registerUser sends.
     */
    private void selectCountry(Country selectedCountry) {
        this.selectedCountry = selectedCountry;
        countryCodeText.setText(selectedCountry.getCountryPhoneCode());
        countryName = selectedCountry.getCountryName();
        countryCode = selectedCountry.getCountryCode();
    }

    /**
     * Manual mode locks the country code and phone to the values passed in and shows the password.
     * Social mode unlocks them, hides the password, and prefills the name and email from the
     * social profile. Hiding the password is what makes validatePhone skip the password check.
     */
    private void setManualMode(boolean isManual) {
        if (isManual) {
            countryCodeText.setEnabled(false);
            phoneField.setEnabled(false);
            countryCodeText.setText(countryPhoneCode);
            phoneField.setText(phone);
            passwordField.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            countryCodeText.setEnabled(true);
            phoneField.setEnabled(true);
            passwordField.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);

            firstNameField.setText(firstName);
            lastNameField.setText(lastName);
            emailField.setText(email);
            emailField.setText(email);
        }
    }

    /**
     * Despite the name, it checks the password first, and only while the password field is
     * visible. It then checks that the phone is present and within the length bounds from
     * preferences. Like validateInputs, it reports a failure only by setting errorMessage.
     */
    private void validatePhone() {
        Validator passwordValidator = Validators.validatePassword(this,
                passwordField.getText().toString().trim());
        if (passwordField.getVisibility() == View.VISIBLE
                && !passwordValidator.isValid()) {
            errorMessage = passwordValidator.getErrorMsg();
            passwordField.requestFocus();
            passwordField.setError(errorMessage);

            // The CLEAR tint hides the visibility toggle while the error is shown; the password
            // watcher in onCreate sets it back to MULTIPLY on the next edit.
            passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.CLEAR);

        } else if (TextUtils.isEmpty(phoneField.getText().toString().trim())) {
            errorMessage = getString(R.string.msg_enter_number);
            phoneField.setError(errorMessage);
            phoneField.requestFocus();
        } else if (AppUtils.isInvalidPhoneNumber(
                phoneField.getText().toString(), preferenceHelper.getMaxPhoneNumberLength(),
                preferenceHelper.getMinPhoneNumberLength())) {
            errorMessage = getString(R.string.msg_enter_valid_number);
            phoneField.requestFocus();
            phoneField.setError(errorMessage);
        }
    }

    /**
     * Decision after validation: with verification off, or already verified, it registers straight
     * away. Otherwise it asks the server about the number first, and registration then waits for
     * the OTP screen's result.
     */
    private void attemptRegister() {
        if (validateInputs()) {
            if (requirePhoneVerification) {
                if (isVerified) {
                    registerUser(loginBy);
                } else {
                    checkPhoneVerification(countryCodeText.getText().toString(), phoneField.getText().toString());
                }
            } else {
                registerUser(loginBy);
            }
        }
    }

    /**
     * The countryPhoneCode parameter shadows the field of the same name, so the extra below
     * carries the code currently shown on screen. If the server answers "102", it only shows an
     * already-registered message. Any other success opens the OTP screen for a result with request
     * code 5677, and a failure response is shown as an error toast.
     */
    private void checkPhoneVerification(final String countryPhoneCode,
                                        final String phoneNumber) {
        AppUtils.showProgressDialog(this);
        JSONObject object = new JSONObject();
        try {
            object.put("phone", phoneNumber);
            object.put("country_phone_code", countryPhoneCode);

            Call<VerificationResponse> call = ApiHelper.getRetrofit()
                    .create(ApiService.class).verification(ApiHelper.toJsonBody(object));
            call.enqueue(new Callback<>() {
                @Override
                public void onFailure(Call<VerificationResponse> call, Throwable t) {
                    AppLog.logError(RegisterActivity.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), RegisterActivity.this);
                }

                @Override
                public void onResponse(Call<VerificationResponse> call, Response<VerificationResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (parseContent.isResponseValid(response)) {
                        if (response.body().isSuccess()) {
                            if (TextUtils.equals("102", response.body().getMessage())) {
                                AppUtils.showMessage(getResources().getString(R.string.error_user_already_register), RegisterActivity.this);
                            } else {
                                Intent intent = new Intent(RegisterActivity.this,
                                        OtpVerifyActivity.class);
                                intent.putExtra("country", selectedCountry);
                                intent.putExtra("phone", phoneField.getText().toString().trim());
                                intent.putExtra("isOpenForResult", true);
                                // The "email" key is put again below with the text typed into the
                                // email field, and that later value is the one the OTP screen
                                // receives.
                                intent.putExtra("email", email);
                                intent.putExtra("isFromForgetPassword", false);
                                intent.putExtra("is_register",
                                        getIntent().getExtras().getBoolean("is_register", false));
                                intent.putExtra("email", emailField.getText().toString().trim());
                                intent.putExtra("first_name", firstNameField.getText().toString().trim());
                                intent.putExtra("last_name", lastNameField.getText().toString().trim());
                                intent.putExtra("social_unique_id", socialUniqueId);
                                intent.putExtra("country", selectedCountry);
                                intent.putExtra("phone", phoneField.getText().toString().trim());
                                intent.putExtra("country_phone_code", countryPhoneCode);
                                intent.putExtra("login_by", loginBy);
                                // The 5677 request code must match the check in onActivityResult,
                                // or a completed verification will not lead to registration.
                                startActivityForResult(intent, 5677);
                            }
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(), RegisterActivity.this);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException("SignInActivity", e);
        }
    }

    /**
     * Starts MainActivity with CLEAR_TOP and NEW_TASK, closes this task's activities through
     * finishAffinity, and plays a left-to-right slide transition.
     */
    private void goToMain() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
        finishAffinity();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}

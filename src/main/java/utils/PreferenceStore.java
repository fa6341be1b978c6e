/*
 * Wraps the app's single SharedPreferences file with typed setters and getters, one key per value,
 * as a singleton tied to the application context. Writes use apply, which updates the in-memory
 * map at once and writes the file in the background, so a get right after a set sees the new
 * value. Getters return fixed defaults when a key is absent: null for text and false or 0 for
 * flags, except language ("en") and the two sound flags (true). clearSession is the sign-out path
 * and removes only the rider's own keys.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one place that knows the preference keys. Each value has one key; where callers spell a
 * getter differently (getToken / getSessionToken, ...), every spelling reads that same key.
 */
public final class PreferenceStore {

    /**
     * Reassigned only by getInstance, under the class lock.
     */
    private static PreferenceStore instance;
    private final Context appContext;
    private final SharedPreferences preferences;

    private PreferenceStore(Context appContext) {
        this.appContext = appContext;
        preferences = appContext.getSharedPreferences("speedtaxi_prefs", Context.MODE_PRIVATE);
    }

    /**
     * One instance per application (a new process, or a new application under a test host).
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        // Compared by identity with the application context, so every activity and service of one
        // application shares one instance; only a different application object builds a new one.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * apply reports no failure; the value is visible to later reads of this instance straight
     * away.
     */
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key is absent. Reading a key stored under another type, such as
     * getString on the int key is_approved, throws ClassCastException, so each key must be read
     * with the type it was written with.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Absent keys read false; the pending-trip-notification flag written by
     * putTripNotificationPending can be read back through here.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanValue(String key) {
        return getBoolean(key);
    }

    /**
     * The app language code for push texts; English until the rider picks one.
     */
    public String getLanguage() {
        // Returns "en" only while no language was ever set. Once set, the value survives
        // clearSession, since "language" is not among the removed keys.
        return preferences.getString("language", "en");
    }

    public String getLanguageCode() {
        return getLanguage();
    }

    public void setLanguage(String languageCode) {
        preferences.edit().putString("language", languageCode).apply();
    }

    /**
     * Sounds default to on: a fresh install reads true for both until a false is stored.
     */
    public boolean isNotificationSoundOn() {
        return preferences.getBoolean("is_notification_sound_on", true);
    }

    public boolean isDriverArrivedSoundOn() {
        return preferences.getBoolean("is_driver_arrived_sound_on", true);
    }

    /**
     * Goes through putBoolean, so the value reads back with
     * getBoolean("is_trip_notification_pending").
     */
    public void putTripNotificationPending(boolean pending) {
        putBoolean("is_trip_notification_pending", pending);
    }

    /**
     * Sign-out: the session and the rider's own data go; app settings and the device token stay.
     */
    public void clearSession() {
        // One editor and one apply, so all the removals land together. device_token, language, the
        // sound flags and every other flag and key stay.
        preferences.edit().remove("session_token").remove("user_id").remove("trip_id")
                .remove("first_name").remove("last_name").remove("email").remove("phone")
                .remove("country_phone_code").remove("profile_picture").remove("social_id")
                .remove("referral_code").apply();
    }

    public void setSessionToken(String value) {
        preferences.edit().putString("session_token", value).apply();
    }

    public String getSessionToken() {
        return preferences.getString("session_token", null);
    }

    /**
     * Reads session_token, the same value as getSessionToken, and returns null after clearSession.
     */
    public String getToken() {
        return preferences.getString("session_token", null);
    }

    public void setUserId(String value) {
        preferences.edit().putString("user_id", value).apply();
    }

    public String getUserId() {
        return preferences.getString("user_id", null);
    }

    public void setFirstName(String value) {
        preferences.edit().putString("first_name", value).apply();
    }

    public String getFirstName() {
        return preferences.getString("first_name", null);
    }

    public void setLastName(String value) {
        preferences.edit().putString("last_name", value).apply();
    }

    public String getLastName() {
        return preferences.getString("last_name", null);
    }

    public void setEmail(String value) {
        preferences.edit().putString("email", value).apply();
    }

    public String getEmail() {
        return preferences.getString("email", null);
    }

    public void setPhone(String value) {
        preferences.edit().putString("phone", value).apply();
    }

    public String getPhone() {
        return preferences.getString("phone", null);
    }

    public void setCountryPhoneCode(String value) {
        preferences.edit().putString("country_phone_code", value).apply();
    }

    public String getCountryPhoneCode() {
        return preferences.getString("country_phone_code", null);
    }

    public void setProfilePicture(String value) {
        preferences.edit().putString("profile_picture", value).apply();
    }

    public String getProfilePicture() {
        return preferences.getString("profile_picture", null);
    }

    public void setSocialId(String value) {
        preferences.edit().putString("social_id", value).apply();
    }

    public String getSocialId() {
        return preferences.getString("social_id", null);
    }

    public void setReferralCode(String value) {
        preferences.edit().putString("referral_code", value).apply();
    }

    public String getReferralCode() {
        return preferences.getString("referral_code", null);
    }

    /**
     * Stored as an int, so it must be read back with getInt, not getBoolean.
     */
    public void setDocumentUploaded(int value) {
        preferences.edit().putInt("is_document_uploaded", value).apply();
    }

    public void setApproved(int value) {
        preferences.edit().putInt("is_approved", value).apply();
    }

    /**
     * is_referral is an int while is_country_referral is a boolean; each must be read with its own
     * type.
     */
    public void setReferral(int value) {
        preferences.edit().putInt("is_referral", value).apply();
    }

    public void setCountryReferral(boolean value) {
        preferences.edit().putBoolean("is_country_referral", value).apply();
    }

    public void setSendMoneyForUser(boolean value) {
        preferences.edit().putBoolean("is_send_money_for_user", value).apply();
    }

    /**
     * Writes the key that getCurrencyCode reads; the value is null until set.
     */
    public void setWalletCurrencyCode(String value) {
        preferences.edit().putString("wallet_currency_code", value).apply();
    }

    public String getCurrencyCode() {
        return preferences.getString("wallet_currency_code", null);
    }

    public void setTripId(String value) {
        preferences.edit().putString("trip_id", value).apply();
    }

    /**
     * trip_id is among the keys clearSession removes.
     */
    public String getTripId() {
        return preferences.getString("trip_id", null);
    }

    public void setDeviceToken(String value) {
        preferences.edit().putString("device_token", value).apply();
    }

    /**
     * device_token is not removed by clearSession, so the token stays after sign-out.
     */
    public String getDeviceToken() {
        return preferences.getString("device_token", null);
    }

    /**
     * Writes the same has_new_notification key as setHasNewNotification; whichever of the two runs
     * last decides the value.
     */
    public void setMassNotification(boolean value) {
        preferences.edit().putBoolean("has_new_notification", value).apply();
    }

    public void setHasNewNotification(boolean value) {
        preferences.edit().putBoolean("has_new_notification", value).apply();
    }

    public void setShowEstimation(boolean value) {
        preferences.edit().putBoolean("is_show_estimation", value).apply();
    }

    public void setGooglePlacesAutocompleteKey(String value) {
        preferences.edit().putString("google_places_autocomplete_key", value).apply();
    }

    /**
     * getGoogleApiKey and getPlacesApiKey both return the key stored by
     * setGooglePlacesAutocompleteKey.
     */
    public String getGoogleApiKey() {
        return preferences.getString("google_places_autocomplete_key", null);
    }

    public String getPlacesApiKey() {
        return preferences.getString("google_places_autocomplete_key", null);
    }

    public void setGoogleGeocodingKey(String value) {
        preferences.edit().putString("google_geocoding_key", value).apply();
    }

    public void setGoogleDirectionMatrixKey(String value) {
        preferences.edit().putString("google_direction_matrix_key", value).apply();
    }

    /**
     * getGoogleDirectionKey, getGoogleServerKey and getMapKey all return the direction-matrix key.
     * The distance-matrix key is a separate entry, read by getGoogleDistanceMatrixKey.
     */
    public String getGoogleDirectionKey() {
        return preferences.getString("google_direction_matrix_key", null);
    }

    public String getGoogleServerKey() {
        return preferences.getString("google_direction_matrix_key", null);
    }

    public String getMapKey() {
        return preferences.getString("google_direction_matrix_key", null);
    }

    public void setGoogleDistanceMatrixKey(String value) {
        preferences.edit().putString("google_distance_matrix_key", value).apply();
    }

    public String getGoogleDistanceMatrixKey() {
        return preferences.getString("google_distance_matrix_key", null);
    }

    public void setStripePublishableKey(String value) {
        preferences.edit().putString("stripe_publishable_key", value).apply();
    }

    public void setPaypalClientId(String value) {
        preferences.edit().putString("paypal_client_id", value).apply();
    }

    public void setPaypalEnvironment(String value) {
        preferences.edit().putString("paypal_environment", value).apply();
    }

    public void setTwilioNumber(String value) {
        preferences.edit().putString("twilio_number", value).apply();
    }

    public void setTermsAndConditionUrl(String value) {
        preferences.edit().putString("terms_and_condition_url", value).apply();
    }

    /**
     * The key is spelled terms_and_condition_url on both the write and the read, though this
     * getter's name says Conditions.
     */
    public String getTermsAndConditionsUrl() {
        return preferences.getString("terms_and_condition_url", null);
    }

    public void setPrivacyPolicyUrl(String value) {
        preferences.edit().putString("privacy_policy_url", value).apply();
    }

    public String getPrivacyPolicyUrl() {
        return preferences.getString("privacy_policy_url", null);
    }

    public void setUserEmailVerification(boolean value) {
        preferences.edit().putBoolean("user_email_verification", value).apply();
    }

    /**
     * Reads the user_email_verification flag, which is false until stored.
     */
    public boolean isEmailRequired() {
        return preferences.getBoolean("user_email_verification", false);
    }

    public void setUserSocialLogin(boolean value) {
        preferences.edit().putBoolean("user_social_login", value).apply();
    }

    public void setUserSms(boolean value) {
        preferences.edit().putBoolean("user_sms", value).apply();
    }

    public boolean isSmsVerificationOn() {
        return preferences.getBoolean("user_sms", false);
    }

    public void setContactUsEmail(String value) {
        preferences.edit().putString("contact_us_email", value).apply();
    }

    public void setAdminPhone(String value) {
        preferences.edit().putString("admin_phone", value).apply();
    }

    public void setScheduledRequestPreStartMinute(int value) {
        preferences.edit().putInt("scheduled_request_pre_start_minute", value).apply();
    }

    public void setUserPath(boolean value) {
        preferences.edit().putBoolean("user_path", value).apply();
    }

    /**
     * isPathDrawEnabled, isDirectionAllowed and isDirectionEnabled all read the one flag
     * user_path, which is false until stored.
     */
    public boolean isPathDrawEnabled() {
        return preferences.getBoolean("user_path", false);
    }

    public boolean isDirectionAllowed() {
        return preferences.getBoolean("user_path", false);
    }

    public boolean isDirectionEnabled() {
        return preferences.getBoolean("user_path", false);
    }

    public void setTwilioCallMasking(boolean value) {
        preferences.edit().putBoolean("twilio_call_masking", value).apply();
    }

    public boolean isTwilioCallMaskEnable() {
        return preferences.getBoolean("twilio_call_masking", false);
    }

    public void setMinimumPhoneNumberLength(int value) {
        preferences.edit().putInt("minimum_phone_number_length", value).apply();
    }

    /**
     * Both length limits read 0 until stored; with min 0 and max 0, AppUtils.isInvalidPhoneNumber
     * flags any non-empty number.
     */
    public int getMinPhoneNumberLength() {
        return preferences.getInt("minimum_phone_number_length", 0);
    }

    public void setMaximumPhoneNumberLength(int value) {
        preferences.edit().putInt("maximum_phone_number_length", value).apply();
    }

    public int getMaxPhoneNumberLength() {
        return preferences.getInt("maximum_phone_number_length", 0);
    }

    public void setSplitPayment(boolean value) {
        preferences.edit().putBoolean("is_split_payment", value).apply();
    }

    /**
     * The split-payment flag reads false and the split-user limit reads 0 until the settings are
     * stored.
     */
    public boolean getIsSplitPayment() {
        return preferences.getBoolean("is_split_payment", false);
    }

    public void setMaxSplitUser(int value) {
        preferences.edit().putInt("max_split_user", value).apply();
    }

    public int getMaxSplitUsers() {
        return preferences.getInt("max_split_user", 0);
    }

    public void setAllowMultipleStops(boolean value) {
        preferences.edit().putBoolean("is_allow_multiple_stops", value).apply();
    }

    public void setMultipleStopCount(int value) {
        preferences.edit().putInt("multiple_stop_count", value).apply();
    }

    public void setUserLoginUsingOtp(boolean value) {
        preferences.edit().putBoolean("is_user_login_using_otp", value).apply();
    }

    public void setAndroidUserAppGcmKey(String value) {
        preferences.edit().putString("android_user_app_gcm_key", value).apply();
    }

    public void setPaymentModeCard(int value) {
        preferences.edit().putInt("is_payment_mode_card", value).apply();
    }

    /**
     * Payment-mode and promo flags are stored as ints and read 0 until their setters run.
     */
    public int getPaymentCard() {
        return preferences.getInt("is_payment_mode_card", 0);
    }

    public void setPaymentModeCash(int value) {
        preferences.edit().putInt("is_payment_mode_cash", value).apply();
    }

    public int getPaymentCash() {
        return preferences.getInt("is_payment_mode_cash", 0);
    }

    public void setPromoApplyForCard(int value) {
        preferences.edit().putInt("is_promo_apply_for_card", value).apply();
    }

    public int getPromoApplyForCard() {
        return preferences.getInt("is_promo_apply_for_card", 0);
    }

    public void setPromoApplyForCash(int value) {
        preferences.edit().putInt("is_promo_apply_for_cash", value).apply();
    }

    public int getPromoApplyForCash() {
        return preferences.getInt("is_promo_apply_for_cash", 0);
    }

    // trip screen and payments

    public String getStripePublishableKey() {
        return preferences.getString("stripe_publishable_key", null);
    }

    /**
     * PayPalHelper.initialize passes this id into the checkout config; it is null until
     * setPaypalClientId runs.
     */
    public String getPaypalClientId() {
        return preferences.getString("paypal_client_id", null);
    }

    /**
     * Read by PayPalHelper.initialize, where null or anything other than "live" selects the
     * sandbox.
     */
    public String getPaypalEnvironment() {
        return preferences.getString("paypal_environment", null);
    }

    // invoice and feedback

    public void setFeedbackScreenOpen(boolean value) {
        // Stored as a boolean, and not among the keys clearSession removes.
        preferences.edit().putBoolean("is_feedback_screen_open", value).apply();
    }
}

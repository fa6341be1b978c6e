/*
 * Holds the admin settings that Gson reads from JSON. Gson fills each field by reflection under
 * its SerializedName key, and each is exposed only through a getter, so the object is read-only
 * after parsing. A key missing from the reply leaves its field at the Java default: null for
 * strings, false for flags and 0 for counts. Callers therefore see a missing flag as off. The
 * strings cover the image base URL, service keys and identifiers, contact details and policy
 * links; the booleans switch features; the ints bound phone input, scheduling, split payment and
 * stops.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * Admin settings sent with the settings reply (key "setting_detail").
 */
public class AdminSettings {

    /**
     * Null when the key is missing, so callers that build image addresses from it have to allow
     * for that.
     */
    @SerializedName("image_base_url")
    private String imageBaseUrl;
    @SerializedName("is_show_estimation_in_user_app")
    private boolean showEstimationInUserApp;
    /**
     * The four Google keys arrive separately, so each service call reads its own getter; none
     * falls back to another.
     */
    @SerializedName("google_places_autocomplete_key")
    private String googlePlacesAutoCompleteKey;
    @SerializedName("google_geocoding_key")
    private String googleGeoCodingKey;
    @SerializedName("google_direction_matrix_key")
    private String googleDirectionMatrixKey;
    @SerializedName("google_distance_matrix_key")
    private String googleDistanceMatrixKey;
    /**
     * The payment and calling identifiers are passed through unchanged; this class never checks or
     * formats them.
     */
    @SerializedName("stripe_publishable_key")
    private String stripePublishableKey;
    @SerializedName("paypal_client_id")
    private String paypalClientId;
    @SerializedName("paypal_environment")
    private String paypalEnvironment;
    @SerializedName("twilio_number")
    private String twilioNumber;
    @SerializedName("terms_and_condition_url")
    private String termsAndConditionUrl;
    @SerializedName("privacy_policy_url")
    private String privacyPolicyUrl;
    @SerializedName("contact_us_email")
    private String contactUsEmail;
    @SerializedName("admin_phone")
    private String adminPhone;
    @SerializedName("android_user_app_gcm_key")
    private String androidUserAppGCMKey;
    /**
     * A string, not an int, so parse it before comparing it with the installed version code: as
     * text, "10" sorts before "9".
     */
    @SerializedName("android_user_app_version_code")
    private String androidUserAppVersionCode;
    @SerializedName("android_user_app_force_update")
    private boolean androidUserAppForceUpdate;
    @SerializedName("user_email_verification")
    private boolean userEmailVerification;
    @SerializedName("user_social_login")
    private boolean userSocialLogin;
    @SerializedName("user_sms")
    private boolean userSms;
    @SerializedName("user_path")
    private boolean userPath;
    @SerializedName("twilio_call_masking")
    private boolean twilioCallMasking;
    @SerializedName("is_split_payment")
    private boolean splitPayment;
    @SerializedName("is_allow_multiple_stops")
    private boolean allowMultipleStops;
    @SerializedName("is_user_login_using_otp")
    private boolean userLoginUsingOtp;
    /**
     * The annotation, not the field name, fixes the JSON key, so renaming these three fields alone
     * does not affect parsing.
     */
    @SerializedName("is_call_show")
    private boolean is_call_show;
    @SerializedName("is_chat_show")
    private boolean is_chat_show;
    @SerializedName("is_guest_login_enable")
    private boolean is_guest_login_enable;
    /**
     * A count of minutes; it is 0 when the key is absent.
     */
    @SerializedName("scheduled_request_pre_start_minute")
    private int scheduledRequestPreStartMinute;
    /**
     * Both bounds are 0 when their keys are missing, and a check such as min <= length <= max then
     * rejects every non-empty number.
     */
    @SerializedName("minimum_phone_number_length")
    private int minimumPhoneNumberLength;
    @SerializedName("maximum_phone_number_length")
    private int maximumPhoneNumberLength;
    /**
     * Upper limits for split-payment users and extra stops; when the key is absent the value is 0,
     * which a caller that uses it as a limit reads as none allowed.
     */
    @SerializedName("max_split_user")
    private int maxSplitUser;
    @SerializedName("multiple_stop_count")
    private int multipleStopCount;


    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public boolean isShowEstimationInUserApp() {
        return showEstimationInUserApp;
    }

    public String getGooglePlacesAutoCompleteKey() {
        return googlePlacesAutoCompleteKey;
    }

    public String getGoogleGeoCodingKey() {
        return googleGeoCodingKey;
    }

    public String getGoogleDirectionMatrixKey() {
        return googleDirectionMatrixKey;
    }

    public String getGoogleDistanceMatrixKey() {
        return googleDistanceMatrixKey;
    }

    public String getStripePublishableKey() {
        return stripePublishableKey;
    }

    public String getPaypalClientId() {
        return paypalClientId;
    }

    public String getPaypalEnvironment() {
        return paypalEnvironment;
    }

    public String getTwilioNumber() {
        return twilioNumber;
    }

    public String getTermsAndConditionUrl() {
        return termsAndConditionUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getContactUsEmail() {
        return contactUsEmail;
    }

    public String getAdminPhone() {
        return adminPhone;
    }

    public String getAndroidUserAppGCMKey() {
        return androidUserAppGCMKey;
    }

    public String getAndroidUserAppVersionCode() {
        return androidUserAppVersionCode;
    }

    public boolean isAndroidUserAppForceUpdate() {
        return androidUserAppForceUpdate;
    }

    public boolean isUserEmailVerification() {
        return userEmailVerification;
    }

    public boolean isUserSocialLogin() {
        return userSocialLogin;
    }

    public boolean isUserSms() {
        return userSms;
    }

    public boolean isUserPath() {
        return userPath;
    }

    public boolean isTwilioCallMasking() {
        return twilioCallMasking;
    }

    public boolean isSplitPayment() {
        return splitPayment;
    }

    public boolean isAllowMultipleStops() {
        return allowMultipleStops;
    }

    public boolean isUserLoginUsingOtp() {
        return userLoginUsingOtp;
    }

    public boolean isIs_call_show() {
        return is_call_show;
    }

    public boolean isIs_chat_show() {
        return is_chat_show;
    }

    public boolean is_guest_login_enable() {
        return is_guest_login_enable;
    }

    public int getScheduledRequestPreStartMinute() {
        return scheduledRequestPreStartMinute;
    }

    public int getMinimumPhoneNumberLength() {
        return minimumPhoneNumberLength;
    }

    public int getMaximumPhoneNumberLength() {
        return maximumPhoneNumberLength;
    }

    public int getMaxSplitUser() {
        return maxSplitUser;
    }

    public int getMultipleStopCount() {
        return multipleStopCount;
    }
}

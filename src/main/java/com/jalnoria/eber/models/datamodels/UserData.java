/*
 * The rider's profile and session state as Gson reads them: identity and contact, the session
 * token, referral and approval flags, the state of any current trip, the wallet currency, and
 * country and corporate details. There are only getters, so a changed profile means reading a new
 * object. Missing keys leave strings and objects null, ints 0 and booleans false.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The signed-in rider (key "user_detail"). token is the session token.
 */
public class UserData {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("token")
    private String token;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    @SerializedName("picture")
    private String picture;
    @SerializedName("referral_code")
    private String referralCode;
    /**
     * The linked social account ids; the list is null when the key is absent and empty when none
     * are linked.
     */
    @SerializedName("social_ids")
    private List<String> socialIds;
    /**
     * Referral, document and approval flags are ints, so a missing key reads the same as a 0 from
     * the server.
     */
    @SerializedName("is_referral")
    private int isReferral;
    @SerializedName("is_document_uploaded")
    private int isDocumentUploaded;
    @SerializedName("is_approved")
    private int isApproved;
    /**
     * The field keeps the JSON spelling, and its getter is getIs_guest_user rather than an
     * is-prefixed name.
     */
    @SerializedName("is_guest_user")
    private boolean is_guest_user;
    /**
     * These trip fields use the same keys as Trip's own trip, provider and status flags. tripId is
     * null when no trip_id key is sent, and the int flags read 0.
     */
    @SerializedName("trip_id")
    private String tripId;
    @SerializedName("provider_id")
    private String providerId;
    @SerializedName("is_trip_end")
    private int isTripEnd;
    @SerializedName("is_provider_accepted")
    private int isProviderAccepted;
    @SerializedName("is_provider_status")
    private int isProviderStatus;
    @SerializedName("is_send_money_for_user")
    private boolean sendMoneyForUser;
    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;
    /**
     * Parsed into a Country object, so its shape is fixed by that class. Unknown keys are ignored,
     * and missing ones stay at their defaults.
     */
    @SerializedName("country_detail")
    private Country countryDetail;
    /**
     * Kept as a raw JsonObject, so its keys are read by name where it is used, and no change in
     * its shape is checked at parse time.
     */
    @SerializedName("corporate_detail")
    private JsonObject corporateDetail;


    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getPicture() {
        return picture;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public List<String> getSocialIds() {
        return socialIds;
    }

    public int getIsReferral() {
        return isReferral;
    }

    public int getIsDocumentUploaded() {
        return isDocumentUploaded;
    }

    public int getIsApproved() {
        return isApproved;
    }

    public boolean getIs_guest_user() {
        return is_guest_user;
    }

    public String getTripId() {
        return tripId;
    }

    public String getProviderId() {
        return providerId;
    }

    public int getIsTripEnd() {
        return isTripEnd;
    }

    public int getIsProviderAccepted() {
        return isProviderAccepted;
    }

    public int getIsProviderStatus() {
        return isProviderStatus;
    }

    public boolean isSendMoneyForUser() {
        return sendMoneyForUser;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public Country getCountryDetail() {
        return countryDetail;
    }

    public JsonObject getCorporateDetail() {
        return corporateDetail;
    }
}

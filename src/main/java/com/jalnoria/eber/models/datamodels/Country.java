/*
 * Describes one country, read from JSON by Gson under the keys shown and passed between Android
 * components as a Parcelable by way of JsonParcelable. The two phone-length fields are the only
 * mutable ones, so callers can override the lengths after parsing.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A country of the bundled raw/country_list and of the server's country lists.
 */
public class Country extends JsonParcelable {

    @SerializedName("country_name")
    private String countryName;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    /**
     * Read from the alpha2 key, so it holds the two-letter country code, not the phone code.
     */
    @SerializedName("alpha2")
    private String countryCode;
    @SerializedName("phone_number_length")
    private int phoneNumberLength;
    @SerializedName("phone_number_min_length")
    private int phoneNumberMinLength;
    @SerializedName("is_referral")
    private boolean referral;

    /**
     * Android finds a Parcelable's creator through a public static field named exactly CREATOR, so
     * the name and modifiers must stay; creator(Country.class) provides the value.
     */
    public static final Creator<Country> CREATOR = creator(Country.class);

    public String getCountryName() {
        return countryName;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getPhoneNumberLength() {
        return phoneNumberLength;
    }

    /**
     * One of the two setters in this class, so a caller can replace the parsed length.
     */
    public void setPhoneNumberLength(int phoneNumberLength) {
        this.phoneNumberLength = phoneNumberLength;
    }

    public int getPhoneNumberMinLength() {
        return phoneNumberMinLength;
    }

    public void setPhoneNumberMinLength(int phoneNumberMinLength) {
        this.phoneNumberMinLength = phoneNumberMinLength;
    }

    public boolean isReferral() {
        return referral;
    }
}

/*
 * A read-only record of one rider invited to share a trip's payment, filled by Gson. It carries
 * the invited rider's name, contact, picture, request status and share.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A rider asked to share a trip payment. status: 0 waiting, 1 accepted, 2 resend.
 */
public class SplitPaymentRequest {

    /**
     * id is this request's own record, distinct from userId, which identifies the invited rider.
     */
    @SerializedName("_id")
    private String id;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("picture")
    private String picture;
    @SerializedName("phone")
    private String phone;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    /**
     * A primitive int, so an absent status reads as 0, the same as a waiting request.
     */
    @SerializedName("status")
    private int status;
    /**
     * The share is a raw double with no currency carried here; formatting it needs a currency from
     * the trip.
     */
    @SerializedName("total")
    private double total;


    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPicture() {
        return picture;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public int getStatus() {
        return status;
    }

    public double getTotal() {
        return total;
    }
}

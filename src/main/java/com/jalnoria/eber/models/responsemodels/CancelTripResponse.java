/*
 * A cancel reply that adds a payment status and an error string to what IsSuccessResponse holds; a
 * missing payment_status reads 0.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a trip cancel; payment_status 1 means nothing is left to pay.
 */
public class CancelTripResponse extends IsSuccessResponse {

    @SerializedName("payment_status")
    private int paymentStatus;
    @SerializedName("error")
    private String error;

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public String getError() {
        return error;
    }
}

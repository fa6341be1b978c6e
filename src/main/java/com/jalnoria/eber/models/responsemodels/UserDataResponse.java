/*
 * Gson target for a reply with user_detail and split_payment_request, the same two keys the
 * start-up settings reply carries, beside the shared status fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.SplitPaymentRequest;
import com.jalnoria.eber.models.datamodels.UserData;

public class UserDataResponse extends IsSuccessResponse {

    @SerializedName("user_detail")
    private UserData userData;
    /**
     * Null when split_payment_request is absent.
     */
    @SerializedName("split_payment_request")
    private SplitPaymentRequest splitPaymentRequest;

    public UserData getUserData() {
        return userData;
    }

    public SplitPaymentRequest getSplitPaymentRequest() {
        return splitPaymentRequest;
    }
}

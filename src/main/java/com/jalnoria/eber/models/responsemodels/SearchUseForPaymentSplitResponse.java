/*
 * Gson target for a user-search reply that reads the found user's split-payment details from
 * search_user_detail, beside the shared status fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.SplitPaymentRequest;

public class SearchUseForPaymentSplitResponse extends IsSuccessResponse {

    @SerializedName("search_user_detail")
    private SplitPaymentRequest searchUserDetail;

    public SplitPaymentRequest getSearchUserDetail() {
        return searchUserDetail;
    }
}

/*
 * Gson target for the start-up reply, which combines admin settings, the user and a split-payment
 * request with the shared status fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.AdminSettings;
import com.jalnoria.eber.models.datamodels.SplitPaymentRequest;
import com.jalnoria.eber.models.datamodels.UserData;

/**
 * Settings at app start. user_detail is present only for a valid session.
 */
public class SettingsDetailsResponse extends IsSuccessResponse {

    @SerializedName("setting_detail")
    private AdminSettings adminSettings;
    /**
     * Null when the reply lacks user_detail, so callers must test it before use.
     */
    @SerializedName("user_detail")
    private UserData userData;
    /**
     * Also null when split_payment_request is absent, whether or not the user data is present.
     */
    @SerializedName("split_payment_request")
    private SplitPaymentRequest splitPaymentRequest;

    public AdminSettings getAdminSettings() {
        return adminSettings;
    }

    public UserData getUserData() {
        return userData;
    }

    public SplitPaymentRequest getSplitPaymentRequest() {
        return splitPaymentRequest;
    }
}

/*
 * Gson target for a reply that lists promo codes; promo_codes maps to an ArrayList that callers
 * receive directly.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.PromoCode;

import java.util.ArrayList;

public class PromoListResponse extends IsSuccessResponse {

    @SerializedName("promo_codes")
    private ArrayList<PromoCode> promoCodes;

    public ArrayList<PromoCode> getPromoCodes() {
        return promoCodes;
    }
}

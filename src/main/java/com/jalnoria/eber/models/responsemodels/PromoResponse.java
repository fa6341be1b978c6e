/*
 * Gson target for a promo-code reply that gives a promo id beside the shared status fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class PromoResponse extends IsSuccessResponse {

    @SerializedName("promo_id")
    private String promoId;

    public String getPromoId() {
        return promoId;
    }
}

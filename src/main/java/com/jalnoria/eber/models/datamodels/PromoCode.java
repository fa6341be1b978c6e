/*
 * Holds a single promo code string read from the promocode key; it is null when the key is absent.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class PromoCode {

    @SerializedName("promocode")
    private String promocode;

    public String getPromocode() {
        return promocode;
    }
}

/*
 * Gson fills these fields from a city object, and there are no setters, so the values change only
 * when a new reply is parsed. The mode and promo flags are ints where 0 means off, while bidding
 * and fixed-fare are booleans. Absent keys leave 0, false or null.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * City settings: payment modes and promo use are 0/1 flags.
 */
public class CityDetail {

    @SerializedName("is_bidding")
    private boolean bidding;

    /**
     * A missing key reads as 0, so that payment mode or promo use counts as off.
     */
    @SerializedName("is_payment_mode_card")
    private int isPaymentModeCard;
    @SerializedName("is_payment_mode_cash")
    private int isPaymentModeCash;
    @SerializedName("is_promo_apply_for_card")
    private int isPromoApplyForCard;
    @SerializedName("is_promo_apply_for_cash")
    private int isPromoApplyForCash;
    /**
     * Kept as the raw string from the reply; this class does not parse it.
     */
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("is_ask_user_for_fixed_fare")
    private boolean isAskUserForFixedFare;
    @SerializedName("countryname")
    private String countryname;


    public int getIsPaymentModeCard() {
        return isPaymentModeCard;
    }

    public int getIsPaymentModeCash() {
        return isPaymentModeCash;
    }

    public int getIsPromoApplyForCard() {
        return isPromoApplyForCard;
    }

    public int getIsPromoApplyForCash() {
        return isPromoApplyForCash;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean isIsAskUserForFixedFare() {
        return isAskUserForFixedFare;
    }

    public String getCountryname() {
        return countryname;
    }

    public boolean isBidding() {
        return bidding;
    }

    // trip screen
    @SerializedName("_id")
    private String id;
    @SerializedName("countryid")
    private String countryid;

    public String getId() {
        return id;
    }

    public String getCountryid() {
        return countryid;
    }
}

/*
 * A wallet history entry read by Gson and parcelled through JsonParcelable as JSON text, so all
 * ten fields reach another component unchanged.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the rider's wallet history: what changed the wallet (comment id), added (status 1)
 * or deducted (status 2), the amount, the total after it and the currencies.
 */
public class WalletHistory extends JsonParcelable {

    /**
     * A String here, while Trip reads its unique_id key as an int.
     */
    @SerializedName("unique_id")
    private String uniqueId;
    @SerializedName("wallet_comment_id")
    private int walletCommentId;
    /**
     * The direction lives in walletStatus and the reason in walletCommentId. Both are ints that
     * read 0 when absent, which matches neither direction named above.
     */
    @SerializedName("wallet_status")
    private int walletStatus;
    @SerializedName("added_wallet")
    private double addedWallet;
    @SerializedName("total_wallet_amount")
    private double totalWalletAmount;
    /**
     * The two currency codes and currentRate arrive together. This class converts nothing and only
     * carries the rate as sent.
     */
    @SerializedName("from_currency_code")
    private String fromCurrencyCode;
    @SerializedName("to_currency_code")
    private String toCurrencyCode;
    @SerializedName("current_rate")
    private double currentRate;
    @SerializedName("wallet_description")
    private String walletDescription;
    /**
     * A raw server string; any date formatting happens outside this class.
     */
    @SerializedName("created_at")
    private String createdAt;

    /**
     * Android finds this field to rebuild the entry from a Parcel, and it parses the JSON string
     * that writeToParcel stored.
     */
    public static final Creator<WalletHistory> CREATOR = creator(WalletHistory.class);

    public String getUniqueId() {
        return uniqueId;
    }

    public int getWalletCommentId() {
        return walletCommentId;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public double getAddedWallet() {
        return addedWallet;
    }

    public double getTotalWalletAmount() {
        return totalWalletAmount;
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    public double getCurrentRate() {
        return currentRate;
    }

    public String getWalletDescription() {
        return walletDescription;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}

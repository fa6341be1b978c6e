/*
 * Holds one vehicle type's pricing for a city as parsed by Gson. It has an identity, a bidding
 * flag and a minimum bid percentage, then a base price with the distance and time that price
 * covers. It also has rates per unit of distance, for total time and for waiting time, two tax
 * values and a minimum fare. Every number is a double that stays 0 when its key is missing, and
 * this class does no arithmetic with them.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * Prices of one vehicle type in a city.
 */
public class CityType {

    @SerializedName("_id")
    private String id;
    @SerializedName("typename")
    private String typeName;
    @SerializedName("is_bidding")
    private boolean bidding;
    /**
     * Stored as sent; any scaling is left to the caller.
     */
    @SerializedName("min_bid_percentage")
    private double minBidPercentage;

    @SerializedName("base_price")
    private double basePrice;
    @SerializedName("base_price_distance")
    private double basePriceDistance;
    @SerializedName("base_price_time")
    private double basePriceTime;
    @SerializedName("price_per_unit_distance")
    private double pricePerUnitDistance;
    @SerializedName("price_for_total_time")
    private double priceForTotalTime;
    @SerializedName("price_for_waiting_time")
    private double priceForWaitingTime;
    /**
     * The two tax values are kept separately; this class never combines them.
     */
    @SerializedName("tax")
    private double tax;
    @SerializedName("user_tax")
    private double userTax;


    public double getBasePrice() {
        return basePrice;
    }

    public double getBasePriceDistance() {
        return basePriceDistance;
    }

    public double getBasePriceTime() {
        return basePriceTime;
    }

    public double getPricePerUnitDistance() {
        return pricePerUnitDistance;
    }

    public double getPriceForTotalTime() {
        return priceForTotalTime;
    }

    public double getPriceForWaitingTime() {
        return priceForWaitingTime;
    }

    public double getTax() {
        return tax;
    }

    public double getUserTax() {
        return userTax;
    }

    public String getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isBidding() {
        return bidding;
    }

    public double getMinBidPercentage() {
        return minBidPercentage;
    }

    /**
     * Declared last but mapped like the other fields; it is 0 if the key is absent.
     */
    @SerializedName("min_fare")
    private double minFare;

    public double getMinFare() {
        return minFare;
    }
}

/*
 * A summary row for one past trip as Gson reads it: a name and picture, the total with its
 * currency, and int flags showing how the trip ended.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.responsemodels.GetOpenRideDetailResponse;

/**
 * One past trip of the rider's history: its driver, cost and how it ended. On open rides
 * user_details is the rider's own seat.
 */
public class TripHistory {

    /**
     * The _id key lands in tripId, and getTripId is the only way to read it.
     */
    @SerializedName("_id")
    private String tripId;
    @SerializedName("user_create_time")
    private String userCreateTime;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("picture")
    private String picture;
    /**
     * The total carries no formatting. currencycode and currency are separate keys kept side by
     * side.
     */
    @SerializedName("total")
    private double total;
    @SerializedName("currencycode")
    private String currencycode;
    @SerializedName("currency")
    private String currency;
    @SerializedName("unit")
    private int unit;
    /**
     * Completion and the three cancel causes are independent ints. Each reads 0 when absent, so a
     * trip with none set looks like one whose keys were missing, and this class picks no winner
     * among them.
     */
    @SerializedName("is_trip_completed")
    private int isTripCompleted;
    @SerializedName("is_trip_cancelled")
    private int isTripCancelled;
    @SerializedName("is_trip_cancelled_by_user")
    private int isTripCancelledByUser;
    @SerializedName("is_trip_cancelled_by_provider")
    private int isTripCancelledByProvider;
    @SerializedName("is_trip_cancelled_by_system")
    private int isTripCancelledBySystem;
    /**
     * A single object here, unlike the list Trip reads under the same key; a payload that sends an
     * array makes Gson throw.
     */
    @SerializedName("user_details")
    private GetOpenRideDetailResponse.UserDetails userDetails;

    public String getTripId() {
        return tripId;
    }

    public String getUserCreateTime() {
        return userCreateTime;
    }

    /**
     * The only setter, so userCreateTime is the one value that can be replaced after parsing; the
     * others stay as received.
     */
    public void setUserCreateTime(String userCreateTime) {
        this.userCreateTime = userCreateTime;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPicture() {
        return picture;
    }

    public double getTotal() {
        return total;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public String getCurrency() {
        return currency;
    }

    public int getUnit() {
        return unit;
    }

    public int getIsTripCompleted() {
        return isTripCompleted;
    }

    public int getIsTripCancelled() {
        return isTripCancelled;
    }

    public int getIsTripCancelledByUser() {
        return isTripCancelledByUser;
    }

    public int getIsTripCancelledByProvider() {
        return isTripCancelledByProvider;
    }

    public int getIsTripCancelledBySystem() {
        return isTripCancelledBySystem;
    }

    public GetOpenRideDetailResponse.UserDetails getUserDetails() {
        return userDetails;
    }
}

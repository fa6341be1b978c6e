package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.CityDetail;
import com.jalnoria.eber.models.datamodels.Trip;

public class TripResponse extends IsSuccessResponse {

    @SerializedName("trip")
    private Trip trip;
    @SerializedName("city_detail")
    private CityDetail cityDetail;
    @SerializedName("price_for_waiting_time")
    private double priceForWaitingTime;
    @SerializedName("total_wait_time")
    private int totalWaitTime;
    @SerializedName("cancellation_fee")
    private double cancellationFee;
    @SerializedName("is_promo_used")
    private int isPromoUsed;
    @SerializedName("map_pin_image_url")
    private String mapPinImageUrl;

    public Trip getTrip() {
        return trip;
    }

    public CityDetail getCityDetail() {
        return cityDetail;
    }

    public double getPriceForWaitingTime() {
        return priceForWaitingTime;
    }

    public int getTotalWaitTime() {
        return totalWaitTime;
    }

    public double getCancellationFee() {
        return cancellationFee;
    }

    public int getIsPromoUsed() {
        return isPromoUsed;
    }

    public String getMapPinImageUrl() {
        return mapPinImageUrl;
    }
}

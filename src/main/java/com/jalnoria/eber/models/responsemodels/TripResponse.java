/*
 * Gson target for the live trip reply: the Trip and its city, waiting-time charges, cancellation
 * fee, promo use and map pin image. It also carries trip-screen extras: payment gateways, country
 * code, a guest flag and an arrival estimate. Every field is filled from the JSON key in its
 * annotation. A missing key leaves the field's default value: null for objects, 0 for numbers and
 * false for the flag.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.CityDetail;
import com.jalnoria.eber.models.datamodels.PaymentGateway;
import com.jalnoria.eber.models.datamodels.Trip;

import java.util.List;

public class TripResponse extends IsSuccessResponse {

    @SerializedName("trip")
    private Trip trip;
    @SerializedName("city_detail")
    private CityDetail cityDetail;
    /**
     * Zero when price_for_waiting_time is absent, like the other primitive numbers here.
     */
    @SerializedName("price_for_waiting_time")
    private double priceForWaitingTime;
    @SerializedName("total_wait_time")
    private int totalWaitTime;
    @SerializedName("cancellation_fee")
    private double cancellationFee;
    /**
     * An int from is_promo_used rather than a boolean; a missing key means 0.
     */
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

    // trip screen
    @SerializedName("payment_gateway")
    private List<PaymentGateway> paymentGateway;
    @SerializedName("country_code")
    private String countryCode;
    @SerializedName("is_guest_user")
    private boolean isGuestUser;
    @SerializedName("estimated_arrival_time")
    private String estimatedArrivalTime;

    public List<PaymentGateway> getPaymentGateway() {
        return paymentGateway;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * The getter name mirrors the JSON key rather than the field; it returns isGuestUser, which is
     * false when is_guest_user is absent.
     */
    public boolean isIs_guest_user() {
        return isGuestUser;
    }

    public String getEstimatedArrivalTime() {
        return estimatedArrivalTime;
    }
}

/*
 * Gson target for a fare-estimate reply that adds fare, distance, time and trip type to the shared
 * status fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/** The fare estimate for a distance (metres) and a time (minutes). */
public class ETAResponse extends IsSuccessResponse {

    /**
     * Boxed, so a reply without estimated_fare leaves null here, while time falls back to 0.
     */
    @SerializedName("estimated_fare")
    private Double estimatedFare;
    @SerializedName("distance")
    private String distance;
    @SerializedName("time")
    private double time;
    @SerializedName("trip_type")
    private String tripType;

    public Double getEstimatedFare() {
        return estimatedFare;
    }

    public String getDistance() {
        return distance;
    }

    public double getTime() {
        return time;
    }

    public String getTripType() {
        return tripType;
    }
}

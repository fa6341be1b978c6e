/*
 * A trip update pushed over the socket: a changed flag, running distance and time, and the
 * driver's position.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The trip detail the server emits on the socket event "'" + trip id + "'" when the trip changes.
 */
public class TripDetailOnSocket {

    @SerializedName("is_trip_updated")
    private boolean tripUpdated;
    @SerializedName("total_distance")
    private double totalDistance;
    @SerializedName("total_time")
    private double totalTime;
    /**
     * The JSON key is location while the field is providerLocations. Gson goes by the annotation,
     * so renaming the field leaves the key unchanged.
     */
    @SerializedName("location")
    private List<Double> providerLocations;

    public boolean isTripUpdated() {
        return tripUpdated;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public List<Double> getProviderLocations() {
        return providerLocations;
    }
}

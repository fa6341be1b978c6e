/*
 * Gson target for one history entry's detail: the trip, tripservice and provider objects plus the
 * recorded path, beside the shared status fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.datamodels.Trip;

import java.util.List;

/** A past trip with its vehicle type's prices, its driver and its recorded [lat, lng] path. */
public class TripHistoryDetailResponse extends IsSuccessResponse {

    @SerializedName("trip")
    private Trip trip;
    @SerializedName("tripservice")
    private CityType tripService;
    @SerializedName("provider")
    private Provider provider;
    /**
     * The key keeps its camelCase spelling, unlike the snake_case keys elsewhere; each inner list
     * is one point, so [12.97, 77.59] gives latitude 12.97 and longitude 77.59.
     */
    @SerializedName("startTripToEndTripLocations")
    private List<List<Double>> startTripToEndTripLocations;

    public Trip getTrip() {
        return trip;
    }

    public CityType getTripService() {
        return tripService;
    }

    public Provider getProvider() {
        return provider;
    }

    public List<List<Double>> getStartTripToEndTripLocations() {
        return startTripToEndTripLocations;
    }
}

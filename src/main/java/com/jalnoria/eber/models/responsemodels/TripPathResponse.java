/*
 * Gson target for a trip's path reply, wrapping a nested TripLocation that holds two Directions
 * answers as raw strings plus the recorded point list.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A trip's stored Directions answer (empty when none is stored) and its recorded [lat, lng] points.
 */
public class TripPathResponse extends IsSuccessResponse {

    @SerializedName("triplocation")
    private TripLocation triplocation;

    public TripLocation getTriplocation() {
        return triplocation;
    }

    public static class TripLocation {

        /**
         * Kept as a String, not a parsed object, so callers parse the text themselves; an empty
         * string means no answer was stored.
         */
        @SerializedName("googlePickUpLocationToDestinationLocation")
        private String googlePickUpLocationToDestinationLocation;
        @SerializedName("startTripToEndTripLocations")
        private List<List<Double>> startTripToEndTripLocations;

        public String getGooglePickUpLocationToDestinationLocation() {
            return googlePickUpLocationToDestinationLocation;
        }

        public List<List<Double>> getStartTripToEndTripLocations() {
            return startTripToEndTripLocations;
        }

        /**
         * This field is declared after the getters, and Gson does not care: fields map by their
         * annotation, not by position.
         */
        @SerializedName("googlePathStartLocationToPickUpLocation")
        private String googlePathStartLocationToPickUpLocation;

        public String getGooglePathStartLocationToPickUpLocation() {
            return googlePathStartLocationToPickUpLocation;
        }
    }
}

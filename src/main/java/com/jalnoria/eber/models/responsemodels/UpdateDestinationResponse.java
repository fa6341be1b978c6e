/*
 * Gson target for a destination-change reply that returns the kept point as a two-element list
 * beside the shared status fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateDestinationResponse extends IsSuccessResponse {

    /** [latitude, longitude] of the destination the server kept. */
    @SerializedName("destination_location")
    private List<Double> destinationLocation;

    public List<Double> getDestinationLocation() {
        return destinationLocation;
    }
}

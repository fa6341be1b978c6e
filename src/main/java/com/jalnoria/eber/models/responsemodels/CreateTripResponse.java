/*
 * Gson target for a trip-creation reply: the shared status fields plus the new trip's id.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class CreateTripResponse extends IsSuccessResponse {

    @SerializedName("trip_id")
    private String tripId;

    public String getTripId() {
        return tripId;
    }
}

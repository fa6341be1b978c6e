/*
 * Gson target for a page of TripHistory entries under trips, with the shared status fields; the
 * list is null when the key is absent.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.TripHistory;

import java.util.List;

/** One page of the rider's past trips, newest first. */
public class TripHistoryResponse extends IsSuccessResponse {

    @SerializedName("trips")
    private List<TripHistory> trips;

    public List<TripHistory> getTrips() {
        return trips;
    }
}

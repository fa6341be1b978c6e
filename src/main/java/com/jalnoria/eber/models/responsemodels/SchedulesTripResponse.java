/*
 * Gson target for a list of Trip objects under scheduled_trips, added to the shared status fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.Trip;

import java.util.List;

/**
 * The rider's scheduled trips, or open-ride bookings, of one tab.
 */
public class SchedulesTripResponse extends IsSuccessResponse {

    @SerializedName("scheduled_trips")
    private List<Trip> scheduledTrips;

    /**
     * Returns null when the scheduled_trips key is absent.
     */
    public List<Trip> getScheduledTrips() {
        return scheduledTrips;
    }
}

/*
 * One stop read by Gson: an address string and a coordinate list, each null when its key is
 * missing.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One intermediate stop of a trip; location is [latitude, longitude]. */
public class TripStopAddresses {

    @SerializedName("address")
    private String address;
    @SerializedName("location")
    private List<Double> location;

    public String getAddress() {
        return address;
    }

    public List<Double> getLocation() {
        return location;
    }
}

package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/** One intermediate stop of a trip. */
public class TripStopAddresses {

    @SerializedName("address")
    private String address;

    public String getAddress() {
        return address;
    }
}

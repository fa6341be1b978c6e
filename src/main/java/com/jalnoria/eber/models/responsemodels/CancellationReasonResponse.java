package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reasons a rider may give for cancelling a trip.
 */
public class CancellationReasonResponse extends IsSuccessResponse {

    @SerializedName("reasons")
    private List<String> reasons;

    public List<String> getReasons() {
        return reasons;
    }
}

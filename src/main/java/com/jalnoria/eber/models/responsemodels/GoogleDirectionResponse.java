/*
 * Gson target for a Directions answer, parsed straight from JSON and without the shared success
 * and error-code fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.RoutesItem;

import java.util.List;

/**
 * A Google Directions answer, as the web service sends it or as the server stored it for a trip.
 */
public class GoogleDirectionResponse {

    /**
     * Holds the Directions status text, which is the only status field because this class has no
     * success flag.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("routes")
    private List<RoutesItem> routes;

    public String getStatus() {
        return status;
    }

    public List<RoutesItem> getRoutes() {
        return routes;
    }
}

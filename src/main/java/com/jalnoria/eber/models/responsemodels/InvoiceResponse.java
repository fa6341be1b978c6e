/*
 * Gson target for an invoice reply: three nested objects read from trip, tripservice and
 * provider_detail, plus the shared status fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.datamodels.Trip;

/** An ended trip's invoice: the trip with its fare lines, its type's prices and its driver. */
public class InvoiceResponse extends IsSuccessResponse {

    @SerializedName("trip")
    private Trip trip;
    /**
     * The Java name differs from the JSON key tripservice; the annotation, not the field name,
     * drives the mapping.
     */
    @SerializedName("tripservice")
    private CityType tripService;
    @SerializedName("provider_detail")
    private Provider providerDetail;

    public Trip getTrip() {
        return trip;
    }

    public CityType getTripService() {
        return tripService;
    }

    public Provider getProviderDetail() {
        return providerDetail;
    }
}

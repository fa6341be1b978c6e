/*
 * Gson target for the vehicle-type reply: regular and pool CityType lists, the city's details and
 * the server time, beside the shared status fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.CityDetail;
import com.jalnoria.eber.models.datamodels.CityType;

import java.util.List;

public class TypesResponse extends IsSuccessResponse {

    @SerializedName("citytypes")
    private List<CityType> cityTypes;
    /**
     * The field and getter are named poolType, yet they hold the whole pool_types list.
     */
    @SerializedName("pool_types")
    private List<CityType> poolType;
    @SerializedName("city_detail")
    private CityDetail cityDetail;
    /**
     * Server time is kept as the raw string the reply sends; nothing here parses it.
     */
    @SerializedName("server_time")
    private String serverTime;

    public List<CityType> getCityTypes() {
        return cityTypes;
    }

    public List<CityType> getPoolType() {
        return poolType;
    }

    public CityDetail getCityDetail() {
        return cityDetail;
    }

    public String getServerTime() {
        return serverTime;
    }
}

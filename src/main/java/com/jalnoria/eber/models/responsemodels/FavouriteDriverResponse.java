/*
 * Gson target for a reply that lists favourite providers under provider_list; the list stays null
 * when that key is absent.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.FavouriteDriver;

import java.util.List;

public class FavouriteDriverResponse extends IsSuccessResponse {

    @SerializedName("provider_list")
    private List<FavouriteDriver> providerList;

    public List<FavouriteDriver> getProviderList() {
        return providerList;
    }
}

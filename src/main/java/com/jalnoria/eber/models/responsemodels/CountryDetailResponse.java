/*
 * Gson target for a reply that adds the country list to the shared success, message and error-code
 * fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.Country;

import java.util.ArrayList;

public class CountryDetailResponse extends IsSuccessResponse {

    @SerializedName("country_list")
    private ArrayList<Country> countryList;

    public ArrayList<Country> getCountryList() {
        return countryList;
    }
}

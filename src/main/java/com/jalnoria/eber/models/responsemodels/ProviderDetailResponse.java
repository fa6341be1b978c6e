/*
 * Gson target for a reply that carries one Provider object under the provider key, beside the
 * shared status fields.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.jalnoria.eber.models.datamodels.Provider;

public class ProviderDetailResponse extends IsSuccessResponse {

    @SerializedName("provider")
    private Provider provider;

    public Provider getProvider() {
        return provider;
    }
}

/*
 * A reply listing cancel reasons as plain strings, in the order the server sends them; null when
 * the key is missing.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CancellationReasonResponse extends IsSuccessResponse {

    @SerializedName("reasons")
    private List<String> reasons;

    public List<String> getReasons() {
        return reasons;
    }
}

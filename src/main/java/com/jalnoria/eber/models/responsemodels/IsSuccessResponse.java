/*
 * Base Gson target for status fields, extended by every reply type here except the Directions
 * answer.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * The common reply: success flag, a message to show on success and an error code otherwise.
 */
public class IsSuccessResponse {

    /**
     * When parsed, an absent key leaves success false and errorCode 0.
     */
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("error_code")
    private int errorCode;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

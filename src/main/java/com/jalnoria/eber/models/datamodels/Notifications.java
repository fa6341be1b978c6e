/*
 * A read-only notification filled by Gson. createdAt stays a string, so whoever displays it turns
 * it into local time.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A notification the server sent to the rider; createdAt is ISO UTC.
 */
public class Notifications {

    @SerializedName("message")
    private String message;
    @SerializedName("created_at")
    private String createdAt;

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}

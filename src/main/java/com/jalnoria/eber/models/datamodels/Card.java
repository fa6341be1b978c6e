/*
 * A read-only record of one saved card, filled by Gson.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/** A saved card of the rider; the server keeps only its last four digits. */
public class Card {

    @SerializedName("_id")
    private String id;
    /**
     * Held as a string so leading zeros survive, as in "0042".
     */
    @SerializedName("last_four")
    private String lastFour;
    /**
     * An int flag rather than a boolean, so test it against 0.
     */
    @SerializedName("is_default")
    private int isDefault;

    public String getId() {
        return id;
    }

    public String getLastFour() {
        return lastFour;
    }

    public int getIsDefault() {
        return isDefault;
    }
}

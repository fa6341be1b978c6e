/*
 * One route step holding its encoded polyline. getPolyline().getPoints() gives the encoded text,
 * and either level is null when its JSON key is missing.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class StepsItem {

    @SerializedName("polyline")
    private Polyline polyline;

    public Polyline getPolyline() {
        return polyline;
    }

    /** The step's encoded polyline. */
    public static class Polyline {

        @SerializedName("points")
        private String points;

        public String getPoints() {
            return points;
        }
    }
}

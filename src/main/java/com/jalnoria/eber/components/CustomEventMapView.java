/*
 * Adds nothing to MapView; like any MapView, its host must pass the lifecycle calls on to it, or
 * the map does not draw.
 */
package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

/**
 * The map view the trip, booking, history and open-ride screens put in their layouts.
 */
public class CustomEventMapView extends MapView {

    public CustomEventMapView(Context context) {
        super(context);
    }

    public CustomEventMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the Google Maps SDK (com.google.android.gms.maps.MapView). The SDK's view renders
// through the device's Play services, which this host does not have; this one is a plain, empty
// FrameLayout. getMapAsync hands out (posted to the main looper) one stand-in GoogleMap per view,
// which keeps what the app draws. The lifecycle calls are recorded; after onDestroy no callback is
// delivered.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(this);
    private String lifecycleState = "initialized";

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!"destroyed".equals(lifecycleState)) {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        lifecycleState = "created";
    }

    public void onResume() {
        lifecycleState = "resumed";
    }

    public void onPause() {
        lifecycleState = "paused";
    }

    public void onDestroy() {
        lifecycleState = "destroyed";
    }

    /**
     * Writes nothing to outState, and onCreate reads nothing from savedInstanceState, so the
     * camera is not restored after recreation, unlike the SDK's MapView, which keeps the map state
     * in this bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    // ---- Stand-in only ----

    /** The map getMapAsync hands out for this view. */
    public GoogleMap getMap() {
        return map;
    }

    /** "initialized", "created", "resumed", "paused" or "destroyed": the last lifecycle call. */
    public String getLifecycleState() {
        return lifecycleState;
    }
}

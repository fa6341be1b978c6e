// Stand-in for the Google Maps SDK (com.google.android.gms.maps.GoogleMap). The SDK renders through
// the device's Play services, which this host does not have. This map draws nothing: it keeps the
// markers, polylines, camera position, padding and listeners it is given, so the app's map logic
// runs and tests can inspect the result. Callbacks (map loaded, animation finished) are posted to
// the main looper, as the SDK delivers them there.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps markers, polylines, camera and padding in plain fields and never checks the calling
 * thread, unlike the SDK's GoogleMap, which throws IllegalStateException when called off the main
 * thread.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final int[] padding = new int[4];
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), CameraUpdateFactory.MIN_ZOOM, 0.0F, 0.0F);
    private int mapType = MAP_TYPE_NORMAL;
    private int nextMarkerId;
    private int nextPolylineId;
    private OnMarkerClickListener markerClickListener;
    private CancelableCallback runningAnimation;

    /** Made by MapView; the view gives the map size that camera bounds are fitted into. */
    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] holder = new Marker[1];
        Marker marker = new Marker("m" + nextMarkerId++, options, () -> markers.remove(holder[0]));
        holder[0] = marker;
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline[] holder = new Polyline[1];
        Polyline polyline = new Polyline("pl" + nextPolylineId++, options, () -> polylines.remove(holder[0]));
        holder[0] = polyline;
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        for (Marker marker : markers) {
            marker.markRemoved();
        }
        for (Polyline polyline : polylines) {
            polyline.markRemoved();
        }
        markers.clear();
        polylines.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cancelRunningAnimation();
        apply(update);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        cancelRunningAnimation();
        // The update is applied at once, so getCameraPosition right after this call already gives
        // the end position, unlike the SDK, where the camera passes through in-between positions
        // while the animation runs.
        apply(update);
        if (callback != null) {
            runningAnimation = callback;
            // onFinish comes on the next turn of the main looper, with none of the animation time
            // the SDK waits before calling it.
            post(() -> {
                if (runningAnimation == callback) {
                    runningAnimation = null;
                    callback.onFinish();
                }
            });
        }
    }

    /** The camera is at its end position at once; the callback finishes on the main looper. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (durationMs <= 0) {
            throw new IllegalArgumentException("durationMs must be positive");
        }
        animateCamera(update, callback);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /** Nothing renders here, so the map counts as loaded: the callback runs once on the main looper. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) {
            post(callback::onMapLoaded);
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // ---- Stand-in only: what tests read or do in place of a user on a rendered map ----

    /** The markers now on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The polylines now on the map, oldest first. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /** left, top, right, bottom as last given to setPadding. */
    public int[] getPadding() {
        return padding.clone();
    }

    /** A tap on the marker: the click listener's answer, or false when none is set. */
    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    private void apply(CameraUpdate update) {
        int width = view == null ? 0 : view.getWidth() - padding[0] - padding[2];
        int height = view == null ? 0 : view.getHeight() - padding[1] - padding[3];
        float density = view == null ? 1.0F : view.getResources().getDisplayMetrics().density;
        cameraPosition = update.apply(cameraPosition, width, height, density);
    }

    private void cancelRunningAnimation() {
        CancelableCallback running = runningAnimation;
        if (running != null) {
            runningAnimation = null;
            post(running::onCancel);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

// Stand-in for the Google Maps SDK (com.google.android.gms.maps.CameraUpdateFactory); the SDK
// needs the device's Play services to render here. newLatLngBounds centres the camera on the
// bounds and picks the Web Mercator zoom (256 dp world tile) at which they fit the map less the
// padding; with no known map size the zoom stays as it is.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2.0F;
    static final float MAX_ZOOM = 21.0F;
    private static final double MAX_MERCATOR_LAT = 85.05112878;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            throw new NullPointerException("cameraPosition must not be null");
        }
        return new CameraUpdate((current, w, h, density) -> cameraPosition, "position " + cameraPosition);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        return new CameraUpdate((current, w, h, density) -> {
            double south = mercatorY(bounds.southwest.latitude);
            double north = mercatorY(bounds.northeast.latitude);
            LatLng target = new LatLng(inverseMercatorY((south + north) / 2.0), bounds.getCenter().longitude);
            float zoom = current.zoom;
            int freeWidth = w - 2 * padding;
            int freeHeight = h - 2 * padding;
            // With no positive area the zoom is kept as it is. The Maps SDK, by contrast, throws
            // IllegalStateException when this update is applied to a map that has not been laid
            // out.
            if (freeWidth > 0 && freeHeight > 0) {
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lngSpan < 0) {
                    lngSpan += 360.0;
                }
                double xFraction = lngSpan / 360.0;
                double yFraction = (north - south) / (2.0 * Math.PI);
                double tilePx = 256.0 * density;
                double zx = xFraction > 0 ? log2(freeWidth / (tilePx * xFraction)) : MAX_ZOOM;
                double zy = yFraction > 0 ? log2(freeHeight / (tilePx * yFraction)) : MAX_ZOOM;
                zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zx, zy)));
            }
            return new CameraPosition(target, zoom, 0.0F, 0.0F);
        }, "bounds " + bounds + " padding " + padding);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_MERCATOR_LAT, Math.min(MAX_MERCATOR_LAT, latitude)));
        return Math.log(Math.tan(Math.PI / 4.0 + lat / 2.0));
    }

    private static double inverseMercatorY(double y) {
        return Math.toDegrees(2.0 * Math.atan(Math.exp(y)) - Math.PI / 2.0);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}

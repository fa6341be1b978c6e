/*
 * An interpolation contract for moving a map marker between two positions, with one linear
 * implementation.
 */
package utils;

import com.google.android.gms.maps.model.LatLng;

/** A point between two positions, for animating a marker from a to b. */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /** Constant speed along the straight line between the two points. */
    class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // Each coordinate moves by the same fraction. For a (41.0, 19.0), b (41.2, 19.4) and
            // fraction 0.5 the result is (41.1, 19.2); fraction 0 returns a and 1 returns b.
            return new LatLng((b.latitude - a.latitude) * fraction + a.latitude,
                    (b.longitude - a.longitude) * fraction + a.longitude);
        }
    }
}

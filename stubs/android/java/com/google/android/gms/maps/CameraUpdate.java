// Stand-in for the Google Maps SDK (com.google.android.gms.maps.CameraUpdate); the SDK needs the
// device's Play services to render here. A move of the camera, made by CameraUpdateFactory and
// applied by GoogleMap.moveCamera / animateCamera to its stored camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    /** Computes the new camera from the current one and the free map area in pixels. */
    interface Move {
        CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density);
    }

    private final Move move;
    private final String description;

    CameraUpdate(Move move, String description) {
        this.move = move;
        this.description = description;
    }

    CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
        return move.apply(current, widthPx, heightPx, density);
    }

    @Override
    public String toString() {
        return "CameraUpdate{" + description + "}";
    }
}

// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model.BitmapDescriptor); the SDK
// needs the device's Play services to render here. Holds the image a marker shows: a bitmap or a
// drawable resource id (0 when made from a bitmap).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** Stand-in only: the bitmap this descriptor was made from, or null. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Stand-in only: the drawable resource id this descriptor was made from, or 0. */
    public int getResourceId() {
        return resourceId;
    }
}

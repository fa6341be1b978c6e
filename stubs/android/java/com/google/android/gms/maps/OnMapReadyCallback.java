// Stand-in for the Google Maps SDK (com.google.android.gms.maps.OnMapReadyCallback); the SDK needs
// the device's Play services to render here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

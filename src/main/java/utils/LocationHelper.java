/*
 * Reads the device position through the platform LocationManager. One-off reads pick the newest
 * last known fix across the enabled providers. Live updates are registered with this object as
 * listener and passed on to the Consumer given at construction. Every read checks fine-location
 * permission first and quietly yields nothing without it. Registration lasts until removed, so
 * startLocationUpdate is paired with stopLocationUpdate.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import java.util.function.Consumer;

/**
 * The device location from the platform LocationManager (GPS and network providers). Updates go to
 * the listener given at construction while startLocationUpdate is in force.
 */
public class LocationHelper implements LocationListener {

    private final Context context;
    private final LocationManager locationManager;
    private final Consumer<Location> updateListener;

    public LocationHelper(Context context, Consumer<Location> updateListener) {
        this.context = context;
        this.updateListener = updateListener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Only fine location counts: a coarse-only grant reads as no permission, so updates are not
     * requested and the last location comes back null.
     */
    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With location on, onEnabled gets the last known location (may be null); otherwise the
     * system's location settings open for the request code and onDisabled runs.
     */
    public void setLocationSettingRequest(Activity activity, int requestCode, Consumer<Location> onEnabled,
                                          Runnable onDisabled) {
        if (LocationManagerCompat.isLocationEnabled(locationManager)) {
            getLastLocation(onEnabled);
        } else {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
            // onDisabled runs right after the settings screen is launched, not when the rider
            // returns; the result comes back to the activity under requestCode.
            onDisabled.run();
        }
    }

    @SuppressWarnings("MissingPermission")
    public void startLocationUpdate() {
        if (hasPermission()) {
            for (String provider : locationManager.getProviders(true)) {
                // Registers for every enabled provider, with at least 5000 ms and 5 m between
                // updates, delivered on the main looper so the listener can touch the UI.
                locationManager.requestLocationUpdates(provider, 5000, 5, this, Looper.getMainLooper());
            }
        }
    }

    /**
     * Removes this listener from every provider it was registered with, in one call.
     */
    public void stopLocationUpdate() {
        locationManager.removeUpdates(this);
    }

    /**
     * The newest last-known fix of the enabled providers, or null (none, or no permission).
     */
    @SuppressWarnings("MissingPermission")
    public void getLastLocation(Consumer<Location> callback) {
        Location best = null;
        if (hasPermission()) {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the newest by fix time: a GPS fix stamped later than the network one wins,
                // whichever provider the list gives first.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        callback.accept(best);
    }

    @Override
    public void onLocationChanged(Location location) {
        updateListener.accept(location);
    }
}

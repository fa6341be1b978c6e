// Stand-in for the Places SDK (com.google.android.libraries.places), which is not served here.
// Only the members the app calls; the booking screens add what they use.
// There is no server behind it: the run or the test registers places with addPlace, and the
// client from createClient answers predictions and fetchPlace from those places only.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;

public final class Places {

    /** A place registered with addPlace. */
    static final class Entry {
        final String id;
        final String name;
        final String address;
        final LatLng latLng;
        final String countryCode;

        Entry(String id, String name, String address, LatLng latLng, String countryCode) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.latLng = latLng;
            this.countryCode = countryCode;
        }
    }

    private static final List<Entry> PLACES = new ArrayList<>();
    private static boolean initialized;

    private Places() {
    }

    /**
     * The real SDK keeps the key for its server calls; there is no server behind this stand-in.
     */
    public static void initialize(Context context, String apiKey) {
        // The context is ignored here as well as the key; nothing later reads either argument.
        synchronized (PLACES) {
            initialized = true;
        }
    }

    public static boolean isInitialized() {
        synchronized (PLACES) {
            return initialized;
        }
    }

    public static void deinitialize() {
        synchronized (PLACES) {
            initialized = false;
        }
    }

    /**
     * Each call gives a new client over the same shared place list, and the context is ignored,
     * unlike the real SDK's client.
     */
    public static PlacesClient createClient(Context context) {
        if (!isInitialized()) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new LocalPlacesClient();
    }

    // ---- Stand-in only: the places that searches and fetches can find ----

    /** Registers a place in no particular country; a later place with the same id replaces it. */
    public static void addPlace(String id, String name, String address, LatLng latLng) {
        addPlace(id, name, address, latLng, null);
    }

    /**
     * Registers a place; countryCode (ISO 3166-1 alpha-2, e.g. "AL") is checked against a request's
     * country filter. A later place with the same id replaces the earlier one.
     */
    public static void addPlace(String id, String name, String address, LatLng latLng, String countryCode) {
        if (id == null || name == null || latLng == null) {
            throw new IllegalArgumentException("a place needs an id, a name and a LatLng");
        }
        synchronized (PLACES) {
            PLACES.removeIf(entry -> entry.id.equals(id));
            PLACES.add(new Entry(id, name, address == null ? "" : address, latLng, countryCode));
        }
    }

    /** Forgets every registered place. */
    public static void clearPlaces() {
        synchronized (PLACES) {
            PLACES.clear();
        }
    }

    static List<Entry> snapshot() {
        synchronized (PLACES) {
            return new ArrayList<>(PLACES);
        }
    }
}

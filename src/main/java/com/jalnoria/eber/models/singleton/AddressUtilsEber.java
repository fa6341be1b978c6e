/*
 * Keeps one eagerly created instance whose pickup, destination, stop list and country filter any
 * caller reads and writes through getInstance. Pickup and destination each pair an address text
 * with its LatLng, and each pair is set only together. The stop list is the one mutable
 * collection, and it is shared by reference.
 */
package com.jalnoria.eber.models.singleton;

import com.google.android.gms.maps.model.LatLng;
import com.jalnoria.eber.models.datamodels.TripStopAddresses;

import java.util.ArrayList;

/**
 * Process-wide pickup and destination of the ride being booked, its stops, and the country the
 * address search is limited to (null = any).
 */
public class AddressUtilsEber {

    private static final AddressUtilsEber instance = new AddressUtilsEber();
    /**
     * Final and returned by reference, so callers edit this one list in place; it is never
     * replaced, and emptying it is left to whoever holds the reference.
     */
    private final ArrayList<TripStopAddresses> tripStopAddresses = new ArrayList<>();
    private String pickupAddress;
    private LatLng pickupLatLng;
    private String destinationAddress;
    private LatLng destinationLatLng;
    private String countryCode;

    private AddressUtilsEber() {
    }

    public static AddressUtilsEber getInstance() {
        return instance;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public LatLng getPickupLatLng() {
        return pickupLatLng;
    }

    /**
     * Sets the text and the point in one call so the two always change together; passing null for
     * both clears the pickup.
     */
    public void setPickup(String address, LatLng latLng) {
        pickupAddress = address;
        pickupLatLng = latLng;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public LatLng getDestinationLatLng() {
        return destinationLatLng;
    }

    /**
     * Same pairing rule as setPickup, applied to the destination.
     */
    public void setDestination(String address, LatLng latLng) {
        destinationAddress = address;
        destinationLatLng = latLng;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public ArrayList<TripStopAddresses> getTripStopAddressesArrayList() {
        return tripStopAddresses;
    }
}

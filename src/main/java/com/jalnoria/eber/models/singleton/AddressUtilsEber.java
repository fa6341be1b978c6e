package com.jalnoria.eber.models.singleton;

import com.jalnoria.eber.models.datamodels.TripStopAddresses;

import java.util.ArrayList;

/** Process-wide address state: the country of the current trip and the stops being booked. */
public class AddressUtilsEber {

    private static final AddressUtilsEber instance = new AddressUtilsEber();
    private final ArrayList<TripStopAddresses> tripStopAddresses = new ArrayList<>();
    private String countryCode;

    private AddressUtilsEber() {
    }

    public static AddressUtilsEber getInstance() {
        return instance;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public ArrayList<TripStopAddresses> getTripStopAddressesArrayList() {
        return tripStopAddresses;
    }
}

/*
 * Carries one bid parsed from JSON and orders bids by price, so Collections.sort on a list of them
 * puts the cheapest first.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A driver's bid on a bidding trip; bids sort by price, lowest first.
 */
public class Bids implements Comparable<Bids> {

    @SerializedName("provider_id")
    private String providerId;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("bid_price")
    private double bidPrice;

    public String getProviderId() {
        return providerId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public double getBidPrice() {
        return bidPrice;
    }

    @Override
    public int compareTo(Bids other) {
        // Double.compare orders NaN after every price. Prices of 9.0 and 12.5 give -1, so 9.0
        // sorts first. Equal prices give 0 and keep their order under a stable sort.
        return Double.compare(bidPrice, other.bidPrice);
    }
}

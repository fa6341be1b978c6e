// Stand-in for the PayPal checkout SDK (com.paypal.checkout). PayPal is billing: the real SDK
// opens PayPal's own pages and servers, which cannot work here. See PayPalCheckout.java.
package com.paypal.checkout.approve;

/** The PayPal account that approved an order. */
public final class Buyer {

    private final String userId;

    public Buyer(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

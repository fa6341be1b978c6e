// Stand-in for the PayPal checkout SDK (com.paypal.checkout). PayPal is billing: the real SDK
// opens PayPal's own pages and servers, which cannot work here. See PayPalCheckout.java.
package com.paypal.checkout.createorder;

import com.paypal.checkout.order.Order;

/** Handed to CreateOrder; create() registers the order and gives it an id. */
public interface CreateOrderActions {

    interface OnOrderCreated {
        void onCreated(String orderId);
    }

    void create(Order order, OnOrderCreated onOrderCreated);
}

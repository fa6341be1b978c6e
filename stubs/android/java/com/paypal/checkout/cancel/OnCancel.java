// Stand-in for the PayPal checkout SDK (com.paypal.checkout). PayPal is billing: the real SDK
// opens PayPal's own pages and servers, which cannot work here. See PayPalCheckout.java.
package com.paypal.checkout.cancel;

public interface OnCancel {
    void onCancel();
}

// Stand-in for the PayPal checkout SDK (com.paypal.checkout). PayPal is billing: the real SDK
// opens PayPal's own pages and servers, which cannot work here. See PayPalCheckout.java.
package com.paypal.checkout.approve;

public final class ApprovalData {

    private final String orderId;
    private final String payerId;
    private final Buyer payer;

    public ApprovalData(String orderId, String payerId, Buyer payer) {
        this.orderId = orderId;
        this.payerId = payerId;
        this.payer = payer;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayerId() {
        return payerId;
    }

    public Buyer getPayer() {
        return payer;
    }
}

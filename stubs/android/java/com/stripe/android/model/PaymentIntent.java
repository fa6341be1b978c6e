// Stand-in for Stripe (com.stripe.android.model.PaymentIntent). Stripe is billing and cannot charge
// anything here; see com.stripe.android.Stripe.
package com.stripe.android.model;

/**
 * Holds only id, client secret and status; Stripe's PaymentIntent also carries amount, currency
 * and more.
 */
public final class PaymentIntent implements StripeIntent {

    private final String id;
    private final String clientSecret;
    private final Status status;

    /** Made by the stand-in Stripe when it reports a confirmation. */
    public PaymentIntent(String id, String clientSecret, Status status) {
        this.id = id;
        this.clientSecret = clientSecret;
        this.status = status;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getClientSecret() {
        return clientSecret;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "PaymentIntent{id=" + id + ", status=" + status + "}";
    }
}

// Stand-in for Stripe (com.stripe.android.model.ConfirmPaymentIntentParams). Stripe is billing and
// cannot charge anything here; see com.stripe.android.Stripe.
package com.stripe.android.model;

/**
 * Holds only payment method id and client secret; Stripe's class also takes a return URL and more.
 */
public final class ConfirmPaymentIntentParams {

    private final String paymentMethodId;
    private final String clientSecret;

    private ConfirmPaymentIntentParams(String paymentMethodId, String clientSecret) {
        this.paymentMethodId = paymentMethodId;
        this.clientSecret = clientSecret;
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodId(String paymentMethodId, String clientSecret) {
        return new ConfirmPaymentIntentParams(paymentMethodId, clientSecret);
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    @Override
    public String toString() {
        return "ConfirmPaymentIntentParams{paymentMethodId=" + paymentMethodId + "}";
    }
}

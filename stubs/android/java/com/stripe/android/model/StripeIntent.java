// Stand-in for Stripe (com.stripe.android.model.StripeIntent). Stripe is billing and cannot charge
// anything here; see com.stripe.android.Stripe.
package com.stripe.android.model;

import com.stripe.android.core.model.StripeModel;

/**
 * Stripe's interface declares more than these three getters, such as the payment method.
 */
public interface StripeIntent extends StripeModel {

    enum Status {
        Canceled, Processing, RequiresAction, RequiresConfirmation, RequiresPaymentMethod, Succeeded, RequiresCapture
    }

    String getId();

    String getClientSecret();

    Status getStatus();
}

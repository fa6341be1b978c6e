// Stand-in for Stripe (com.stripe.android.core.model.StripeModel). Stripe is billing: it cannot
// charge anything here, so the stand-in SDK only answers as the app's calls need.
package com.stripe.android.core.model;

/** A value object the Stripe API returns. */
public interface StripeModel {
}

// Stand-in for Stripe (com.stripe.android.ApiResultCallback). Stripe is billing and cannot charge
// anything here; see Stripe.java.
package com.stripe.android;

import com.stripe.android.core.model.StripeModel;

public interface ApiResultCallback<ResultType extends StripeModel> {
    void onSuccess(ResultType result);

    void onError(Exception e);
}

// Stand-in for the Stripe Android SDK (com.stripe.android.Stripe). Stripe is billing: the real SDK
// would talk to Stripe's servers and show its own confirmation screens, which cannot work here.
// confirmPayment records the request and, on the main looper, hands the fragment an activity
// result as the SDK's screen would; onPaymentResult turns that result into a PaymentIntentResult.
// Every confirmation ends Canceled (nothing is paid) unless a test has called
// setNextPaymentStatus, which sets the outcome of the next confirmation only.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeIntent;

import java.util.ArrayList;
import java.util.List;

public class Stripe {

    private static final int PAYMENT_REQUEST_CODE = 50000;
    private static final String EXTRA_STATUS = "stripe_standin_status";
    private static final String EXTRA_CLIENT_SECRET = "stripe_standin_client_secret";

    private static final List<ConfirmPaymentIntentParams> CONFIRMATIONS = new ArrayList<>();
    private static StripeIntent.Status nextStatus;

    private final String publishableKey;

    public Stripe(Context context, String publishableKey) {
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            throw new IllegalArgumentException("Invalid Publishable Key: You must use a valid Stripe API key to make a Stripe API request.");
        }
        this.publishableKey = publishableKey;
    }

    @SuppressWarnings("deprecation")
    public void confirmPayment(Fragment fragment, ConfirmPaymentIntentParams params) {
        StripeIntent.Status status;
        synchronized (CONFIRMATIONS) {
            CONFIRMATIONS.add(params);
            status = nextStatus == null ? StripeIntent.Status.Canceled : nextStatus;
            nextStatus = null;
        }
        Intent result = new Intent()
                .putExtra(EXTRA_STATUS, status.name())
                .putExtra(EXTRA_CLIENT_SECRET, params.getClientSecret());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fragment.isAdded()) {
                fragment.onActivityResult(PAYMENT_REQUEST_CODE, Activity.RESULT_OK, result);
            }
        });
    }

    /** True when the result came from confirmPayment; the callback then gets the outcome. */
    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE || data == null || !data.hasExtra(EXTRA_STATUS)) {
            return false;
        }
        String clientSecret = data.getStringExtra(EXTRA_CLIENT_SECRET);
        String id = clientSecret != null && clientSecret.contains("_secret_")
                ? clientSecret.substring(0, clientSecret.indexOf("_secret_")) : clientSecret;
        StripeIntent.Status status = StripeIntent.Status.valueOf(data.getStringExtra(EXTRA_STATUS));
        callback.onSuccess(new PaymentIntentResult(new PaymentIntent(id, clientSecret, status)));
        return true;
    }

    // ---- Stand-in only ----

    /** The publishable key this instance was made with. */
    public String getPublishableKey() {
        return publishableKey;
    }

    /** The outcome of the next confirmPayment only (e.g. Succeeded); later ones are Canceled again. */
    public static void setNextPaymentStatus(StripeIntent.Status status) {
        synchronized (CONFIRMATIONS) {
            nextStatus = status;
        }
    }

    /** Every confirmPayment request so far, oldest first. */
    public static List<ConfirmPaymentIntentParams> getConfirmations() {
        synchronized (CONFIRMATIONS) {
            return new ArrayList<>(CONFIRMATIONS);
        }
    }

    /** Forgets the recorded confirmations and any pending outcome. */
    public static void reset() {
        synchronized (CONFIRMATIONS) {
            CONFIRMATIONS.clear();
            nextStatus = null;
        }
    }
}

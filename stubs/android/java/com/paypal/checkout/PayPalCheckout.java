// Stand-in for the PayPal checkout SDK (com.paypal.checkout.PayPalCheckout). PayPal is billing: the
// real SDK opens PayPal's pages and talks to its servers, which cannot work here. startCheckout
// asks the app's CreateOrder for the order, records it, gives it an order id and then, on the main
// looper, answers as the buyer would: cancelled (nothing paid), unless a test has called
// approveNextCheckout, which approves the next checkout only.
// Callbacks: registerCallbacks takes the approve and cancel callbacks; the real SDK's shipping-change
// and error callbacks are left out because nothing here raises them.
package com.paypal.checkout;

import android.os.Handler;
import android.os.Looper;

import com.paypal.checkout.approve.Approval;
import com.paypal.checkout.approve.ApprovalData;
import com.paypal.checkout.approve.Buyer;
import com.paypal.checkout.approve.OnApprove;
import com.paypal.checkout.cancel.OnCancel;
import com.paypal.checkout.config.CheckoutConfig;
import com.paypal.checkout.createorder.CreateOrder;
import com.paypal.checkout.order.Order;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public final class PayPalCheckout {

    private static final String ID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();
    private static final List<Order> ORDERS = new ArrayList<>();

    private static CheckoutConfig config;
    private static OnApprove onApprove;
    private static OnCancel onCancel;
    private static String nextApprovingPayerId;

    private PayPalCheckout() {
    }

    public static void setConfig(CheckoutConfig checkoutConfig) {
        synchronized (LOCK) {
            config = checkoutConfig;
        }
    }

    public static void registerCallbacks(OnApprove approveCallback, OnCancel cancelCallback) {
        synchronized (LOCK) {
            onApprove = approveCallback;
            onCancel = cancelCallback;
        }
    }

    public static void startCheckout(CreateOrder createOrder) {
        synchronized (LOCK) {
            if (config == null) {
                throw new IllegalStateException("PayPalCheckout.setConfig must be called before startCheckout");
            }
        }
        String[] orderId = new String[1];
        createOrder.create((order, onOrderCreated) -> {
            synchronized (LOCK) {
                ORDERS.add(order);
            }
            orderId[0] = newOrderId();
            if (onOrderCreated != null) {
                onOrderCreated.onCreated(orderId[0]);
            }
        });
        String payerId;
        OnApprove approve;
        OnCancel cancel;
        synchronized (LOCK) {
            payerId = nextApprovingPayerId;
            nextApprovingPayerId = null;
            approve = onApprove;
            cancel = onCancel;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (orderId[0] != null && payerId != null) {
                if (approve != null) {
                    approve.onApprove(new Approval(new ApprovalData(orderId[0], payerId, new Buyer(payerId))));
                }
            } else if (cancel != null) {
                cancel.onCancel();
            }
        });
    }

    private static String newOrderId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 17; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }

    // ---- Stand-in only ----

    /** The next checkout (only) is approved by this PayPal payer id instead of being cancelled. */
    public static void approveNextCheckout(String payerId) {
        synchronized (LOCK) {
            nextApprovingPayerId = payerId;
        }
    }

    /** Every order created through startCheckout so far, oldest first. */
    public static List<Order> getCreatedOrders() {
        synchronized (LOCK) {
            return new ArrayList<>(ORDERS);
        }
    }

    /** The last configuration given, or null. */
    public static CheckoutConfig getConfig() {
        synchronized (LOCK) {
            return config;
        }
    }

    /** Forgets configuration, callbacks, recorded orders and a pending approval. */
    public static void reset() {
        synchronized (LOCK) {
            config = null;
            onApprove = null;
            onCancel = null;
            nextApprovingPayerId = null;
            ORDERS.clear();
        }
    }
}

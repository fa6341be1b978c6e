/*
 * Fills a title, a message and three action buttons from the given strings, and the shared
 * setButton helper sends each button's tap to its abstract callback. The window is full width on a
 * transparent background. Back presses are ignored, so one of the callbacks must dismiss the
 * dialog.
 */
package com.jalnoria.eber.components;

import al.speedtaxi.app.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A payment that failed and the ways on: pay again, add a card (no button when its label is
 * null) and pay by wallet or cash. Back presses do not cancel it; the subclass dismisses it.
 */
public abstract class PaymentOptionsDialog extends Dialog {

    public PaymentOptionsDialog(Context context, String title, String message, String retryLabel,
                                String addCardLabel, String walletOrCashLabel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment_options);
        ((TextView) findViewById(R.id.tvDialogTitle)).setText(title);
        ((TextView) findViewById(R.id.tvDialogMessage)).setText(message);
        setButton(R.id.btnRetryPayment, retryLabel, v -> onRetryPayment());
        setButton(R.id.btnAddNewCard, addCardLabel, v -> onAddNewCard());
        setButton(R.id.btnPayByWalletOrCash, walletOrCashLabel, v -> onPayWithWalletOrCash());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(false);
    }

    /**
     * Any of the three labels may be null: the button is then set to GONE and takes no space,
     * though its listener is still attached. A non-null label, even an empty one, keeps the button
     * visible.
     */
    private void setButton(int id, String label, View.OnClickListener listener) {
        TextView button = findViewById(id);
        button.setText(label);
        button.setVisibility(label == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(listener);
    }

    public abstract void onAddNewCard();

    public abstract void onPayWithWalletOrCash();

    public abstract void onRetryPayment();
}

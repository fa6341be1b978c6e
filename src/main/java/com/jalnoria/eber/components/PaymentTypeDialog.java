/*
 * Offers two tappable rows that stand for payment types 0 and 1. Unlike the other dialogs here it
 * stays cancelable, so a back press can close it without a choice being made.
 */
package com.jalnoria.eber.components;

import al.speedtaxi.app.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Card (0) or cash (1); the subclass decides and dismisses.
 */
public abstract class PaymentTypeDialog extends Dialog {

    public PaymentTypeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment_type);
        findViewById(R.id.llCard).setOnClickListener(v -> onSelectPaymentType(0));
        findViewById(R.id.llCash).setOnClickListener(v -> onSelectPaymentType(1));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /** A mode the admin turned off (0) is not offered. */
    public void setPaymentModes(int isCard, int isCash) {
        // Any non-zero flag shows its row; with both flags at 0, both rows are hidden and nothing
        // can be picked. This can be called at any time after the dialog is built.
        findViewById(R.id.llCard).setVisibility(isCard == 0 ? View.GONE : View.VISIBLE);
        findViewById(R.id.llCash).setVisibility(isCash == 0 ? View.GONE : View.VISIBLE);
    }

    public abstract void onSelectPaymentType(int paymentType);
}

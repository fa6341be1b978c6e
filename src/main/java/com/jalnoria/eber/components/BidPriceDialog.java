package com.jalnoria.eber.components;

import al.speedtaxi.app.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import utils.AppUtils;

import com.jalnoria.eber.parse.ParseContent;

/**
 * Bid entry dialog. Empty or non-numeric input and bids below the minimum never reach
 * onBidConfirmed.
 */
public abstract class BidPriceDialog extends Dialog implements View.OnClickListener {

    /**
     * Stays 0 when no positive basePrice is given, so any non-negative bid then passes.
     */
    double minimumPrice;

    private final Context context;
    private final String minimumMessage;

    private final MyAppTitleFontTextView titleText;
    private final MyFontEdittextView amountInput;
    private final MyFontButton positiveButton;
    private final MyFontButton negativeButton;

    public BidPriceDialog(Context context, double price, double basePrice, double minBidPercentage) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_trip_bid_price);
        titleText = findViewById(R.id.tvDialogLabel);
        amountInput = findViewById(R.id.etTripBiddingAmount);
        positiveButton = findViewById(R.id.btnPositive);
        negativeButton = findViewById(R.id.btnNegative);
        // Only a positive price is prefilled; 0 or less leaves the field empty.
        if (price > 0)
            amountInput.setText(String.valueOf(price));
        if (basePrice > 0) {
            // the lowest accepted bid is the base price reduced by the given percentage
            if (minBidPercentage > 0) {
                // For example, basePrice 200 and 10 percent give 200 - 20 = 180.
                minimumPrice = basePrice - (basePrice * minBidPercentage) / 100;
            } else
                minimumPrice = basePrice;
            minimumMessage = String.format("%s %s", context.getString(R.string.msg_minimum_bidding_price_should_be), ParseContent.getInstance().priceFormat.format(minimumPrice));
        } else minimumMessage = null;
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPositive) {
            double price = 0;
            if (!TextUtils.isEmpty(amountInput.getText()))
                try {
                    price = Double.parseDouble(amountInput.getText().toString());
                } catch (NumberFormatException e) {
                    // For example "." alone, or "8,5" typed with a comma.
                    AppUtils.showMessage(context.getString(R.string.msg_plz_enter_valid_field), context);
                    return;
                }
            // Checks run in this order: not a number, empty input, then below the minimum, then
            // confirm.
            if (TextUtils.isEmpty(amountInput.getText()))
                AppUtils.showMessage(context.getString(R.string.msg_plz_enter_bid_price), context);
            else if (price < minimumPrice) {
                // Without a message, a below-minimum bid is ignored with no feedback.
                if (!TextUtils.isEmpty(minimumMessage))
                    AppUtils.showMessage(minimumMessage, context);
            } else onBidConfirmed(price);
        } else if (id == R.id.btnNegative) {
            // The dialog does not dismiss itself here and is not cancelable, so the subclass must
            // dismiss it.
            onNegativeClick();
        }
    }

    public abstract void onNegativeClick();

    public abstract void onBidConfirmed(double price);

}

/*
 * Shows a non-cancelable dialog with a message and two buttons labelled by the caller; their taps
 * go to onEnableClick and onDisableClick.
 */
package com.jalnoria.eber.components;

import al.speedtaxi.app.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class CustomEnableDialog extends Dialog implements View.OnClickListener {

    private final MyFontTextView messageText;
    private final MyFontButton disableButton;
    private final MyFontButton enableButton;

    public CustomEnableDialog(Context context, String message, String disable, String enable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_enable);
        messageText = findViewById(R.id.tvDialogMessageEnable);
        disableButton = findViewById(R.id.btnDisable);
        disableButton.setText(disable);
        enableButton = findViewById(R.id.btnEnable);
        enableButton.setText(enable);
        messageText.setText(message);
        disableButton.setOnClickListener(this);
        enableButton.setOnClickListener(this);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // Color 0 is fully transparent, so the window's default frame does not show behind the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses do not close the dialog and neither button dismisses it, so it stays open
        // until a callback or the caller calls dismiss.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Click ids are matched against the two button ids, and a click on any other view is
        // ignored.
        if (id == R.id.btnEnable) {
            onEnableClick();
        } else if (id == R.id.btnDisable) {
            onDisableClick();
        }
    }

    public abstract void onEnableClick();

    public abstract void onDisableClick();

}

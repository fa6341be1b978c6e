/*
 * Builds a full-width, title-less dialog on a transparent background that shows one message and
 * sends the OK tap to onOkClick.
 */
package com.jalnoria.eber.components;

import al.speedtaxi.app.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * A message with an OK button. Back presses do not cancel it; the subclass dismisses it.
 */
public abstract class MessageDialog extends Dialog {

    public MessageDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((MyFontTextView) findViewById(R.id.tvDialogMessage)).setText(message);
        findViewById(R.id.btnOk).setOnClickListener(v -> onOkClick());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // Colour 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(false);
    }

    public abstract void onOkClick();
}

/*
 * Shows a full-screen dialog that sends Yes and No taps to subclass callbacks; the close icon or a
 * tap on the main layout dismisses it. Unlike BottomViewDialog, it does not call
 * setCancelable(false) or override dismiss, so back presses can close it and no dismissal callback
 * is declared.
 */
package com.jalnoria.eber.components;

import al.speedtaxi.app.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class BottomViewNoDriverDialog extends Dialog implements View.OnClickListener {

    private final MyAppTitleFontTextView titleText;
    private final MyFontTextView messageText;
    private final AppCompatImageView closeIcon;
    private final MyFontButton yesButton;
    private final MyFontButton noButton;
    private final LinearLayout mainLayout;

    public BottomViewNoDriverDialog(Context context) {
        super(context, R.style.TransDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_view_no_driveravlbl);
        titleText = findViewById(R.id.tvDialogLabel);
        messageText = findViewById(R.id.tvDialogMessage);
        closeIcon = findViewById(R.id.ivClose);
        yesButton = findViewById(R.id.btnYes);
        noButton = findViewById(R.id.btnNo);
        mainLayout = findViewById(R.id.ll_main);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        mainLayout.setOnClickListener(this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The window fills the screen in both directions, so the dialog covers the whole display.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnYes) {
            onYesClick();
        } else if (id == R.id.btnNo) {
            onNoClick();
        } else if (id == R.id.ivClose) {
            dismiss();
        } else if (id == R.id.ll_main) {
            dismiss();
        }
    }

    public abstract void onYesClick();

    public abstract void onNoClick();

}

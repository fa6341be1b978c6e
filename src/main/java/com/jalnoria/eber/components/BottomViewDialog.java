/*
 * Shows a full-screen, non-cancelable dialog whose Yes and No taps go to subclass callbacks; the
 * close icon or a tap on the main layout dismisses it. dismiss is overridden so that onDismissed
 * runs after every dismissal, whether it starts here or from the caller.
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

public abstract class BottomViewDialog extends Dialog implements View.OnClickListener {

    public BottomViewDialog(Context context) {
        super(context, R.style.TransDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_view);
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
        // Width and height both fill the screen, so the dialog window covers the whole display.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lp);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        // onDismissed runs after the window is closed and on every call, so a second dismiss call
        // fires it again.
        super.dismiss();
        onDismissed();

    }

    private final MyAppTitleFontTextView titleText;
    private final MyFontTextView messageText;
    private final AppCompatImageView closeIcon;
    private final MyFontButton yesButton;
    private final MyFontButton noButton;
    private final LinearLayout mainLayout;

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

    public abstract void onDismissed();

}

/*
 * Shows a non-cancelable confirmation dialog with a title, a message and one or two buttons, and
 * hands Yes and No taps to subclass callbacks. The No button and its listener exist only when a No
 * label is given; otherwise the Yes button gets a bottom margin instead. The close icon only
 * dismisses the dialog and calls no callback, and setMessage can replace the text after
 * construction.
 */
package com.jalnoria.eber.components;

import al.speedtaxi.app.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

public abstract class BigLabelDialog extends Dialog implements View.OnClickListener {

    private final MyAppTitleFontTextView titleText;
    private final MyFontTextView messageText;
    private final AppCompatImageView closeIcon;
    private final MyFontButton yesButton;
    private final MyFontButton noButton;

    public BigLabelDialog(Context context, String title, String message, String yesLabel, String noLabel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_big_label);
        titleText = findViewById(R.id.tvDialogLabel);
        messageText = findViewById(R.id.tvDialogMessage);
        closeIcon = findViewById(R.id.ivClose);
        yesButton = findViewById(R.id.btnYes);
        yesButton.setText(yesLabel);
        noButton = findViewById(R.id.btnNo);
        // A null or empty noLabel hides No entirely and never registers its listener, so onNoClick
        // cannot fire. The Yes button's LayoutParams are cast to LinearLayout's, so its parent in
        // the layout must be a LinearLayout.
        if (TextUtils.isEmpty(noLabel)) {
            noButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) yesButton.getLayoutParams();
            params.setMargins(0, 0, 0, (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin));
        } else {
            noButton.setText(noLabel);
            noButton.setOnClickListener(this);
        }
        yesButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        titleText.setText(title);
        messageText.setText(message);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses do not close the dialog, and neither button dismisses it here, so it closes
        // through the close icon or through whatever the callbacks do.
        setCancelable(false);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void showCloseIcon() {
        if (closeIcon != null) closeIcon.setVisibility(View.VISIBLE);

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
        }
    }

    public abstract void onYesClick();

    public abstract void onNoClick();

}

/*
 * Lists cancel reasons in a RecyclerView, shows the fee line only when a fee string is given, and
 * sends both buttons to abstract callbacks. The anonymous adapter writes the picked reason into
 * selectedReason, which the cancel button reads. Nothing here dismisses the dialog and back
 * presses are ignored, so the subclass has to close it.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CancelReasonAdapter;
import utils.AppUtils;

import java.util.List;

/**
 * The rider picks one cancel reason; the formatted cancellation fee, when one applies, is shown
 * above the reasons. Cancelling without a reason only asks for one.
 */
public abstract class CancelReasonDialog extends Dialog {

    /**
     * Stays null until the adapter reports a pick; a later pick overwrites it, so the reason
     * tapped last is the one sent.
     */
    private String selectedReason;

    public CancelReasonDialog(Context context, List<String> reasons, String cancellationFee) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cancel_reason);
        TextView feeText = findViewById(R.id.tvCancellationFee);
        // With a null fee the text view keeps whatever visibility the layout gives it.
        if (cancellationFee != null) {
            feeText.setText(context.getString(R.string.msg_cancellation_fee_applies, cancellationFee));
            feeText.setVisibility(View.VISIBLE);
        }
        RecyclerView reasonList = findViewById(R.id.rcvCancelReason);
        reasonList.setLayoutManager(new LinearLayoutManager(context));
        reasonList.setAdapter(new CancelReasonAdapter(reasons) {
            @Override
            public void onReasonSelected(int position, String reason) {
                selectedReason = reason;
            }
        });
        findViewById(R.id.btnCancelTrip).setOnClickListener(v -> {
            if (selectedReason == null) {
                AppUtils.showMessage(context.getString(R.string.msg_select_cancel_reason), context);
            } else {
                onCancelReasonSelected(selectedReason);
            }
        });
        // Keeping the trip does not dismiss the dialog; onDialogClosed has to do it.
        findViewById(R.id.btnKeepTrip).setOnClickListener(v -> onDialogClosed());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // Colour 0 is fully transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(false);
    }

    public abstract void onCancelReasonSelected(String reason);

    public abstract void onDialogClosed();
}

package com.jalnoria.eber.components;

import al.speedtaxi.app.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CancelReasonAdapter;

import java.util.List;

/**
 * The reasons to pick one from, the cancellation fee when one is given, and Cancel trip / Close.
 * With no reasons to pick from, Cancel trip sends an empty reason.
 */
public abstract class CancelReasonDialog extends Dialog {

    private String reason;

    public CancelReasonDialog(Context context, List reasons, String cancellationFee) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cancel_reason);
        setCancelable(false);
        if (reasons == null || reasons.isEmpty()) {
            reason = "";
        }
        TextView feeText = findViewById(R.id.tvCancellationFee);
        if (cancellationFee != null) {
            feeText.setText(context.getString(R.string.text_cancellation_fee, cancellationFee));
            feeText.setVisibility(View.VISIBLE);
        }
        RecyclerView reasonList = findViewById(R.id.rcvCancelReason);
        reasonList.setLayoutManager(new LinearLayoutManager(context));
        reasonList.setAdapter(new CancelReasonAdapter(reasons) {
            @Override
            public void onReasonSelected(int position, String selected) {
                reason = selected;
            }
        });
        findViewById(R.id.btnCancelTrip).setOnClickListener(v -> {
            if (reason != null) {
                onCancelTrip(reason);
            }
        });
        findViewById(R.id.btnClose).setOnClickListener(v -> onDismiss());
    }

    public abstract void onCancelTrip(String reason);

    public abstract void onDismiss();
}

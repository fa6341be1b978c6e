/*
 * Shows the current trip's bids in a sorted, non-cancelable list with Close and Cancel-trip
 * buttons. The title, adapter and button listeners are set up in onCreate, which Android runs when
 * the dialog is first shown; until then refresh does nothing and the buttons are not wired. Bid
 * taps and deletions from the adapter, and the Cancel-trip tap, go to subclass callbacks. clear
 * releases the visible rows and detaches the adapter, after which refresh again does nothing.
 */
package com.jalnoria.eber.components;

import al.speedtaxi.app.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.models.datamodels.Bids;
import com.jalnoria.eber.models.singleton.CurrentTrip;

import java.util.Collections;
import java.util.List;

import adapter.BidListAdapter;

public abstract class TripBidDialog extends Dialog implements View.OnClickListener {

    private final Context context;
    private final List<Bids> bids;

    private final MyAppTitleFontTextView titleText;
    private final RecyclerView recyclerView;
    private final MyFontButton closeButton;
    private final MyFontButton cancelTripButton;

    private BidListAdapter adapter;

    public TripBidDialog(Context context, List<Bids> bids) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_trip_bid);
        this.context = context;
        // The list is kept by reference, so sorting here reorders the caller's own list, and the
        // caller can change the bids and then call refresh.
        this.bids = bids;
        titleText = findViewById(R.id.tvDialogTitle);
        recyclerView = findViewById(R.id.rcvBids);
        closeButton = findViewById(R.id.btnClose);
        cancelTripButton = findViewById(R.id.btnCancelTrip);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setupAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Bids are ordered by their own compareTo, so Bids must be Comparable. Sorting before the
        // adapter is built means the list is already in order when it first appears.
        Collections.sort(bids);
        adapter = new BidListAdapter(context, bids) {
            @Override
            public void onBidClick(int position, Bids item) {
                onBidItemClick(position, item);
            }

            @Override
            public void onBidDelete(int position, Bids item) {
                onBidItemDelete(position, item);
            }
        };
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    public void refresh() {
        if (adapter != null) {
            // Sorting again before notifyDataSetChanged keeps added or changed bids in order, and
            // the whole list is redrawn because no single-item change is reported.
            Collections.sort(bids);
            adapter.notifyDataSetChanged();
        }
    }

    public void clear() {
        if (recyclerView != null) {
            // Only rows currently attached as children are visited, and each holder is released
            // before the adapter is removed.
            for (int i = 0; i < recyclerView.getChildCount(); i++)
                ((BidListAdapter.BidViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i))).release();
            recyclerView.setAdapter(null);
            adapter = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            dismiss();
        } else if (id == R.id.btnCancelTrip) {
            onCancelTrip();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, with the labels "Bidding" and "Trip ID" and trip number 42, the title reads
        // "Bidding (Trip ID 42)".
        titleText.setText(String.format("%s (%s %s)", context.getString(R.string.text_bidding), context.getString(R.string.text_trip_id), CurrentTrip.getInstance().getTripNumber()));
        setupAdapter();
        closeButton.setOnClickListener(this);
        cancelTripButton.setOnClickListener(this);
    }

    public abstract void onBidItemClick(int position, Bids item);

    public abstract void onCancelTrip();

    public abstract void onBidItemDelete(int position, Bids item);

}

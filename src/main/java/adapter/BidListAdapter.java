/*
 * Binds each bid to a row showing the bidder's full name and formatted price. Row taps and
 * delete-icon taps go to the two abstract callbacks a subclass supplies. The list is held by
 * reference, so its owner changes it and notifies the adapter.
 */
package adapter;

import al.speedtaxi.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.models.datamodels.Bids;
import com.jalnoria.eber.parse.ParseContent;

import java.util.List;

/**
 * Driver bids: name and price; a tap on the row chooses the bid, the delete icon rejects it.
 */
public abstract class BidListAdapter extends RecyclerView.Adapter<BidListAdapter.BidViewHolder> {

    private final Context context;
    private final List<Bids> bids;

    public BidListAdapter(Context context, List<Bids> bids) {
        this.context = context;
        this.bids = bids;
    }

    @Override
    public BidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BidViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bid, parent, false));
    }

    @Override
    public void onBindViewHolder(BidViewHolder holder, int position) {
        Bids bid = bids.get(position);
        holder.nameView.setText(String.format("%s %s", bid.getFirstName(), bid.getLastName()));
        // The shared ParseContent price format makes the amount match prices shown elsewhere.
        holder.priceView.setText(ParseContent.getInstance().priceFormat.format(bid.getBidPrice()));
        // The position is read at tap time, not at bind, so it follows later moves; it is
        // RecyclerView.NO_POSITION while the row is being removed. The bid passed is the one
        // captured at bind.
        holder.itemView.setOnClickListener(v -> onBidClick(holder.getAdapterPosition(), bid));
        holder.deleteView.setOnClickListener(v -> onBidDelete(holder.getAdapterPosition(), bid));
    }

    @Override
    public int getItemCount() {
        return bids.size();
    }

    public abstract void onBidClick(int position, Bids item);

    public abstract void onBidDelete(int position, Bids item);

    /**
     * Holds the row's name, price and delete views, looked up once when the row is inflated.
     */
    public static class BidViewHolder extends RecyclerView.ViewHolder {

        final TextView nameView;
        final TextView priceView;
        final View deleteView;

        BidViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvBidProviderName);
            priceView = itemView.findViewById(R.id.tvBidPrice);
            deleteView = itemView.findViewById(R.id.ivDeleteBid);
        }

        /**
         * The row no longer reacts once the dialog lets go of its list.
         */
        public void release() {
            // Only the listeners are cleared, so taps stop reaching the callbacks while the row
            // keeps its text.
            itemView.setOnClickListener(null);
            deleteView.setOnClickListener(null);
        }
    }
}

/*
 * Binds wallet history entries to rows. Each row shows the entry's description and its creation
 * time, reformatted through ParseContent's shared date formats. It also shows an amount whose
 * sign, colour and currency code depend only on whether the status is 1.
 */
package adapter;

import al.speedtaxi.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.models.datamodels.WalletHistory;
import com.jalnoria.eber.parse.ParseContent;

import java.text.ParseException;
import java.util.ArrayList;

/**
 * Wallet history rows: description, date, and the amount signed and coloured by status as the
 * detail screen shows it (1 added, in the target currency; 2 deducted, in the source currency).
 */
public class WalletHistoryAdapter extends RecyclerView.Adapter<WalletHistoryAdapter.WalletViewHolder> {

    private final Context context;
    private final ArrayList<WalletHistory> entries;

    public WalletHistoryAdapter(Context context, ArrayList<WalletHistory> entries) {
        this.context = context;
        this.entries = entries;
    }

    @NonNull
    @Override
    public WalletViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WalletViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_wallet_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WalletViewHolder holder, int position) {
        WalletHistory entry = entries.get(position);
        ParseContent parseContent = ParseContent.getInstance();
        // Status 1 counts as added; every other value is shown as a deduction. Example: status 1
        // with amount 25 reads "+", the formatted 25 and the to-currency code, in the added
        // colour. Status 2 reads "-", the amount and the from-currency code, in the deduct colour.
        boolean added = entry.getWalletStatus() == 1;
        holder.amount.setText(String.format("%s%s %s", added ? "+" : "-",
                parseContent.priceFormat.format(entry.getAddedWallet()),
                added ? entry.getToCurrencyCode() : entry.getFromCurrencyCode()));
        holder.amount.setTextColor(ContextCompat.getColor(context,
                added ? R.color.color_app_wallet_added : R.color.color_app_wallet_deduct));
        holder.description.setText(entry.getWalletDescription());
        try {
            // createdAt is parsed as an ISO UTC timestamp and then printed in the long display
            // format.
            holder.date.setText(parseContent.longDateFormat.format(
                    parseContent.isoUtcDateTimeFormat.parse(entry.getCreatedAt())));
        } catch (ParseException e) {
            // A timestamp that does not parse is shown as stored, so the date line is never left
            // empty.
            holder.date.setText(entry.getCreatedAt());
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    static class WalletViewHolder extends RecyclerView.ViewHolder {
        final TextView description;
        final TextView date;
        final TextView amount;

        WalletViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.tvWalletDescription);
            date = itemView.findViewById(R.id.tvWalletDate);
            amount = itemView.findViewById(R.id.tvWalletAmount);
        }
    }
}

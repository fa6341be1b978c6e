/*
 * Renders invoice lines, each with a title, a price and a sub-price text. A discount label appears
 * only on a line whose title equals the referral-bonus string. The context captured in
 * onCreateViewHolder supplies that string while binding.
 */
package adapter;

import al.speedtaxi.app.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.models.datamodels.Invoice;

import java.util.ArrayList;

public class InvoiceAdapter extends RecyclerView.Adapter {

    /**
     * Null until onCreateViewHolder runs, and bindInvoice needs it to read the referral-bonus
     * string.
     */
    private Context context;
    private final ArrayList<Invoice> invoices;

    public InvoiceAdapter(ArrayList<Invoice> invoices) {
        this.invoices = invoices;
    }

    /**
     * Binds invoice data to the view holder.
     */
    public void bindInvoice(InvoiceViewHolder holder, int position) {
        Invoice invoice = invoices.get(position);
        holder.titleView.setText(invoice.getTitle());
        holder.priceView.setText(invoice.getPrice());
        holder.subPriceView.setText(invoice.getSubTitle());
        // The title is compared with the string in the current locale, so it must match exactly.
        // TextUtils.equals treats a null title as different from that text, which hides the label.
        // GONE also removes the label's space from the row.
        holder.discountView.setVisibility(TextUtils.equals(invoice.getTitle(), context.getResources().getString(R.string.text_referral_bonus)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice, parent, false);
        return new InvoiceViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return invoices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // call bind method
        bindInvoice((InvoiceViewHolder) holder, position);
    }

    /**
     * Static, so it keeps no reference to the adapter and only caches the four views looked up
     * once per row.
     */
    protected static class InvoiceViewHolder extends RecyclerView.ViewHolder {

        TextView subPriceView;
        TextView priceView;
        TextView titleView;
        TextView discountView;

        public InvoiceViewHolder(View itemView) {
            super(itemView);

            subPriceView = itemView.findViewById(R.id.tvSubPriceValue);
            priceView = itemView.findViewById(R.id.tvPriceValue);
            titleView = itemView.findViewById(R.id.tvTitle);
            discountView = itemView.findViewById(R.id.tvDiscount);
        }
    }
}

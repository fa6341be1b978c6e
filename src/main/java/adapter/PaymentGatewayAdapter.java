/*
 * Backs a ListView-style list of payment gateways, showing only each gateway's name in one text
 * view per row. getView reuses a recycled row when one is offered, finding its text view through
 * the holder stored in the row's tag. It inflates a new row only when none is given.
 */
package adapter;

import al.speedtaxi.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnoria.eber.components.MyAppTitleFontTextView;
import com.jalnoria.eber.models.datamodels.PaymentGateway;

import java.util.ArrayList;

public class PaymentGatewayAdapter extends BaseAdapter {
    private final ArrayList<PaymentGateway> gateways;
    private final LayoutInflater inflater;

    public PaymentGatewayAdapter(Context context, ArrayList<PaymentGateway> gateways) {
        this.gateways = gateways;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String getItem(int position) {
        return gateways.get(position).getName();
    }

    @Override
    public int getCount() {
        return gateways.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView,
                        final ViewGroup parent) {
        PaymentGatewayViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_trip_payment_list,
                    parent, false);
            holder = new PaymentGatewayViewHolder();

            holder.nameText = convertView.findViewById(R.id.tvPaymentName);
            // The tag keeps the holder with the row, so a reused row skips the findViewById
            // lookup.
            convertView.setTag(holder);
        } else {
            holder = (PaymentGatewayViewHolder) convertView.getTag();
        }

        holder.nameText.setText(gateways.get(position).getName());
        return convertView;

    }

    private static class PaymentGatewayViewHolder {
        MyAppTitleFontTextView nameText;
    }
}

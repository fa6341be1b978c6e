/*
 * Supplies payment gateway names to an adapter view using the convertView pattern. A row is
 * inflated once and its name view cached in the row's tag, and a reused row only gets new text.
 */
package adapter;

import al.speedtaxi.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.PaymentGateway;

import java.util.ArrayList;

public class PaymentGatewayAdapter2 extends BaseAdapter {
	/**
	 * Raw list in which every element is cast to PaymentGateway on read, so any other element type
	 * throws ClassCastException.
	 */
	private final ArrayList gateways;
	private final LayoutInflater inflater;

	public PaymentGatewayAdapter2(Context context, ArrayList gateways) {
		this.gateways = gateways;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public String getItem(int position) {
		// Returns the gateway's name, not the gateway object.
		return ((PaymentGateway) gateways.get(position)).getName();
	}

	@Override
	public int getCount() {
		return gateways.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_payment_list, parent,
					false);
			viewHolder = new PaymentViewHolder();
			viewHolder.nameView = (MyFontTextView) convertView
					.findViewById(R.id.tvPaymentName);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries the holder stored in its tag when it was first
			// inflated.
			viewHolder = (PaymentViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(((PaymentGateway) gateways.get(position)).getName());
		return convertView;
	}

	private static class PaymentViewHolder {
		MyFontTextView nameView;
	}
}

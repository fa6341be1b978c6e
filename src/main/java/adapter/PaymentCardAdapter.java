/*
 * Lists saved payment cards, showing each as a masked number ending in its last four digits and
 * marking the default card with an icon. Taps on a card row go to onSelectCard and taps on its
 * delete icon go to onDeleteCard. A subclass implements both, and each receives the row's position
 * at tap time. The holder is an inner class so its click handler can call those adapter methods.
 */
package adapter;

import al.speedtaxi.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.PaymentActivity;
import com.jalnoria.eber.models.datamodels.Card;

import java.util.ArrayList;

public abstract class PaymentCardAdapter extends RecyclerView.Adapter {
    /**
     * getItemCount and bindCard read this list directly, so changes to it need a notify call on
     * the adapter.
     */
    private final ArrayList<Card> cards;
    private final PaymentActivity activity;

    public PaymentCardAdapter(PaymentActivity activity, ArrayList<Card> cards) {
        this.cards = cards;
        this.activity = activity;
    }

    public abstract void onDeleteCard(int position);

    public abstract void onSelectCard(int position);

    public void bindCard(PaymentCardViewHolder holder, int position) {
        Card card = cards.get(position);
        String lastFour = card.getLastFour();
        // Example: a last four of "1234" shows as "**** 1234".
        holder.cardNumberText.setText(String.format("**** %s",
                lastFour));

        holder.cardLayout.setVisibility(View.VISIBLE);
        // Only an isDefault value of exactly 1 shows the icon. It is set on every bind, so a
        // recycled row drops the previous card's mark.
        holder.selectedIcon.setVisibility(
                card.getIsDefault() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public PaymentCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.item_payment_card_list, parent, false);
        return new PaymentCardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard(((PaymentCardViewHolder) holder), position);
    }

    protected class PaymentCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView cardNumberText;
        ImageView deleteButton;
        LinearLayout cardLayout;
        ImageView selectedIcon;

        public PaymentCardViewHolder(View view) {
            super(view);
            this.cardNumberText = view.findViewById(R.id.tvCardNo);
            this.cardLayout = view.findViewById(R.id.llCreditCard);
            cardLayout.setOnClickListener(this);
            this.deleteButton = view.findViewById(R.id.ivDelete);
            this.selectedIcon = view.findViewById(R.id.ivSelected);
            deleteButton.setOnClickListener(this);
        }

        /**
         * The card row and the delete icon share this listener. The clicked view's id decides
         * which callback runs, and any other id does nothing.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.ivDelete) {
                onDeleteCard(getAbsoluteAdapterPosition());
            } else if (id == R.id.llCreditCard) {
                onSelectCard(getAbsoluteAdapterPosition());
            }
        }
    }
}

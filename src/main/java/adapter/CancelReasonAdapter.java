/*
 * Shows cancel reasons as radio buttons that act as one group across rows, and reports the chosen
 * reason to the subclass through onReasonSelected. The adapter remembers the checked row's
 * position and button. A click unchecks the previously remembered button. A bind restores each
 * row's check state from the stored position, so recycled rows stay consistent.
 */
package adapter;

import al.speedtaxi.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class CancelReasonAdapter extends RecyclerView.Adapter {
    private final List<String> reasons;
    private RadioButton selectedButton = null;
    /**
     * -1 means no reason has been chosen yet. Otherwise it is the adapter position of the chosen
     * row.
     */
    private int selectedPosition = -1;

    public CancelReasonAdapter(List<String> reasons) {
        this.reasons = reasons;
    }

    public abstract void onReasonSelected(int position, String reason);

    /**
     * A click on a RadioButton checks it, so the reason is normally reported. Clicking a button
     * that is already checked keeps it checked and reports it again.
     */
    private void onReasonClicked(CancelReasonViewHolder holder, String reason, View view) {
        if (holder.radioButton.isChecked()) {
            onReasonSelected(holder.getAbsoluteAdapterPosition(), reason);
        }

        if (selectedPosition == -1) {
            selectedButton = holder.radioButton;
            selectedPosition = holder.getAbsoluteAdapterPosition();
        } else {
            // The previously remembered button is unchecked, unless the same reason is clicked
            // again: that button stays checked, as reported.
            if (selectedButton != null && selectedButton != holder.radioButton) {
                selectedButton.setChecked(false);
            }
        }
        // Whichever branch ran, the clicked row becomes the remembered selection.
        selectedPosition = holder.getAbsoluteAdapterPosition();
        selectedButton = holder.radioButton;
    }

    public void bindReason(CancelReasonViewHolder holder, final int position) {
        String reason = reasons.get(position);
        // A recycled row shows the chosen reason's check state, and its button is the one to
        // uncheck later.
        holder.radioButton.setChecked(position == selectedPosition);
        if (position == selectedPosition) {
            selectedButton = holder.radioButton;
        }
        // With exactly one reason, it is checked and reported on every bind of that row, with no
        // click needed.
        if (reasons.size() == 1) {
            holder.radioButton.setChecked(true);
            onReasonSelected(holder.getAbsoluteAdapterPosition(), reason);
        }
        holder.radioButton.setText(reason);
        holder.radioButton.setOnClickListener(view -> onReasonClicked(holder, reason, view));
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return (null == reasons ? 0 : reasons.size());
    }

    @Override
    public CancelReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cancel_reason,
                parent, false);
        return new CancelReasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReason(((CancelReasonViewHolder) holder), position);
    }

    protected static class CancelReasonViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;

        public CancelReasonViewHolder(View view) {
            super(view);

            this.radioButton = view.findViewById(R.id.rbReason);
        }
    }
}

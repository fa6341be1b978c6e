/*
 * Shows emergency contacts, each row with a name, a phone number and a switch for sharing ride
 * details. Subclasses decide what deleting a contact or flipping the switch does. RecyclerView
 * builds rows through onCreateViewHolder and fills them from the contacts list through
 * onBindViewHolder and bindContact. Each row's click listener reports back through the two
 * abstract callbacks, passing the row's adapter position.
 */
package adapter;

import al.speedtaxi.app.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.EmergencyContact;

import java.util.ArrayList;

public abstract class EmergencyContactAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, so a subclass that removes or edits entries must notify the adapter to
     * keep row positions in step with this list.
     */
    private final ArrayList<EmergencyContact> contacts;

    public EmergencyContactAdapter(ArrayList<EmergencyContact> contacts) {
        this.contacts = contacts;
    }

    public abstract void onDeleteContact(int position);

    public abstract void onShareDetailsChanged(int position, boolean isChecked);

    /**
     * Binds contact data to the ViewHolder.
     */
    public void bindContact(EmergencyContactViewHolder holder, int position) {
        holder.nameView.setText(contacts.get(position).getName());
        holder.phoneView.setText(contacts.get(position).getPhone());

        // Only the value 1 turns the switch on, and any other number turns it off, which also
        // resets the switch on a recycled row.
        boolean shouldShareAlways = contacts.get(position).getIsAlwaysShareRideDetail() == 1;
        holder.shareDetailsSwitch.setChecked(shouldShareAlways);
    }

    @Override
    public EmergencyContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_emergency_contact, parent, false);
        return new EmergencyContactViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindContact((EmergencyContactViewHolder) holder, position);
    }

    protected class EmergencyContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MyFontTextView nameView;
        MyFontTextView phoneView;
        ImageView deleteView;
        SwitchCompat shareDetailsSwitch;

        public EmergencyContactViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvContactName);
            phoneView = itemView.findViewById(R.id.tvContactNumber);
            deleteView = itemView.findViewById(R.id.ivDeleteContact);
            shareDetailsSwitch = itemView.findViewById(R.id.switchShareDetails);

            // One listener serves both views, so onClick tells them apart by view id.
            deleteView.setOnClickListener(this);
            shareDetailsSwitch.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ivDeleteContact) {
                // getAbsoluteAdapterPosition gives RecyclerView.NO_POSITION (-1) when the row is
                // no longer bound to an item, and that value is passed on unchanged.
                onDeleteContact(getAbsoluteAdapterPosition());
            } else if (id == R.id.switchShareDetails) {
                // A SwitchCompat toggles before its click listener runs, so isChecked already
                // holds the new state. For example, a switch that was off reports true here.
                boolean isChecked = shareDetailsSwitch.isChecked();
                onShareDetailsChanged(getAbsoluteAdapterPosition(), isChecked);
            }
        }
    }
}

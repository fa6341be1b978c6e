/*
 * Lists favourite drivers, each row with a photo, a full name and one action icon, and leaves the
 * action itself to a subclass through onDriverActionClick. The context saved in onCreateViewHolder
 * lets bindDriver load photos with Glide and lets the holder constructor load its icon. The
 * addMode flag decides whether a newly built row shows the add icon or the cross icon.
 */
package adapter;

import al.speedtaxi.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import utils.ApiConfig;

import com.bumptech.glide.Glide;
import com.jalnoria.eber.models.datamodels.FavouriteDriver;

import java.util.ArrayList;

public abstract class FavouriteDriverAdapter extends RecyclerView.Adapter {

    private final ArrayList<FavouriteDriver> drivers;
    /**
     * Null until the first onCreateViewHolder call, and both bindDriver and the holder constructor
     * depend on it.
     */
    private Context context;
    /**
     * Read only when a view holder is constructed, so rows built earlier keep the icon chosen at
     * that time.
     */
    private boolean addMode;

    public FavouriteDriverAdapter(ArrayList<FavouriteDriver> drivers) {
        this.drivers = drivers;
    }

    /**
     * Handles a click on the action button of the item at the given position.
     */
    public abstract void onDriverActionClick(int position);

    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
    }

    @Override
    public int getItemCount() {
        return drivers.size();
    }

    public void bindDriver(FavouriteDriverViewHolder holder, int position) {
        FavouriteDriver driver = drivers.get(position);
        // The picture path is appended to the image base URL. The placeholder shows while the
        // image loads and again if loading fails, and the image is requested at 200 by 200 pixels.
        Glide.with(context).load(ApiConfig.BASE_IMAGE_URL + driver.getPicture()).error(R.drawable.ub__user_placeholder).override(200, 200).placeholder(R.drawable.ub__user_placeholder).into(holder.driverImage);
        // String.format prints a null part as the text null, so a null last name after the first
        // name Ana gives "Ana null".
        holder.driverName.setText(String.format("%s %s", driver.getFirstName(), driver.getLastName()));
    }

    @Override
    public FavouriteDriverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored before the holder is built because the holder constructor reads it to load the
        // action icon.
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favourite_driver, parent, false);
        return new FavouriteDriverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // call bind method
        bindDriver((FavouriteDriverViewHolder) holder, position);
    }

    protected class FavouriteDriverViewHolder extends RecyclerView.ViewHolder {

        ImageView driverImage;
        ImageView actionView;
        TextView driverName;

        public FavouriteDriverViewHolder(View itemView) {
            super(itemView);

            driverImage = itemView.findViewById(R.id.ivDriverImage);
            actionView = itemView.findViewById(R.id.ivAction);
            driverName = itemView.findViewById(R.id.tvDriverName);

            actionView.setOnClickListener(view -> onActionClicked(view));
            if (addMode) {
                actionView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.add_black_btn));
            } else {
                actionView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.cross_balck_icon));
            }
        }

        private void onActionClicked(View view) {
            // Passes RecyclerView.NO_POSITION (-1) when the row is no longer bound to an item.
            onDriverActionClick(getAbsoluteAdapterPosition());
        }

    }
}

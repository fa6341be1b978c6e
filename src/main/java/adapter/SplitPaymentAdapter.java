/*
 * Lists the people in a split payment request. Each row shows a picture loaded from the server,
 * the full name, the phone number with country code, and a status line. The request's status value
 * picks the action icon and the status text and colour. When the adapter has a currency prefix,
 * the status line shows the person's amount instead and the action icon is hidden. Taps on the
 * action icon go to onRequestAction and taps on the status text go to onResendRequest, both with
 * the row's position at tap time.
 */
package adapter;

import al.speedtaxi.app.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import utils.ApiConfig;

import com.bumptech.glide.Glide;
import com.jalnoria.eber.models.datamodels.SplitPaymentRequest;
import com.jalnoria.eber.parse.ParseContent;

import java.util.List;

public abstract class SplitPaymentAdapter extends RecyclerView.Adapter {
    private final List<SplitPaymentRequest> requests;
    /**
     * Fixed for the adapter's lifetime, so either every row runs the amount branch in bindRequest
     * or none does.
     */
    private final String currencyPrefix;
    private final Context context;

    public SplitPaymentAdapter(Context context, List<SplitPaymentRequest> requests, String currencyPrefix) {
        this.context = context;
        this.requests = requests;
        this.currencyPrefix = currencyPrefix;
    }

    public abstract void onRequestAction(int position);

    public abstract void onResendRequest(int position);

    public void bindRequest(SplitPaymentViewHolder holder, final int position) {
        SplitPaymentRequest request = requests.get(position);
        // Glide loads the base image URL plus the request's picture path. It shows the placeholder
        // while loading and the same image on error, and sizes the result to 200 by 200 pixels.
        Glide.with(context)
                .load(ApiConfig.BASE_IMAGE_URL + request.getPicture())
                .error(R.drawable.ub__user_placeholder)
                .override(200, 200)
                .placeholder(R.drawable.ub__user_placeholder)
                .into(holder.userImage);
        holder.userNameText.setText(String.format("%s %s", request.getFirstName(),
                request.getLastName()));
        holder.phoneText.setText(String.format("%s %s",
                request.getCountryPhoneCode(), request.getPhone()));
        // A status of 0 or more shows the status text and a cross icon. A negative status hides
        // the text and shows an add icon instead.
        if (request.getStatus() >= 0) {
            holder.statusText.setVisibility(View.VISIBLE);
            Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.cross_balck_icon);
            holder.actionButton.setImageDrawable(drawable);
        } else {
            holder.statusText.setVisibility(View.GONE);
            Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.add_black_btn);
            holder.actionButton.setImageDrawable(drawable);
        }
        // Statuses 0, 1 and 2 set the text and colour for waiting, accepted and resend
        // respectively.
        if (request.getStatus() == 0) {
            holder.statusText.setText(context.getString(R.string.text_waiting));
            holder.statusText.setTextColor(ResourcesCompat.getColor(context.getResources(),
                    R.color.color_app_button, null));
        } else if (request.getStatus() == 1) {
            holder.statusText.setText(context.getString(R.string.text_accepted));
            holder.statusText.setTextColor(ResourcesCompat.getColor(context.getResources(),
                    R.color.color_app_wallet_added, null));
        } else if (request.getStatus() == 2) {
            holder.statusText.setText(context.getString(R.string.text_resend));
            holder.statusText.setTextColor(ResourcesCompat.getColor(context.getResources(),
                    R.color.color_app_red, null));
        }
        // This overrides the status text and colour set above, but not their visibility. For a
        // negative status the amount is written into a hidden view. Example: with a prefix of "$",
        // the text is "$ " followed by the total as rendered by the shared price format.
        if (currencyPrefix != null) {
            String total = ParseContent.getInstance().priceFormat
                    .format(request.getTotal());
            holder.statusText.setText(String.format("%s %s", currencyPrefix,
                    total));
            holder.statusText.setTextColor(ResourcesCompat.getColor(context.getResources(),
                    R.color.color_black, null));
            holder.actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public SplitPaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user,
                parent, false);
        return new SplitPaymentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRequest(((SplitPaymentViewHolder) holder), position);
    }

    protected class SplitPaymentViewHolder extends RecyclerView.ViewHolder {
        ImageView userImage;
        ImageView actionButton;
        TextView userNameText;
        TextView phoneText;
        TextView statusText;

        public SplitPaymentViewHolder(View view) {
            super(view);

            userImage = view.findViewById(R.id.ivUserImage);
            actionButton = view.findViewById(R.id.ivAction);
            userNameText = view.findViewById(R.id.tvUserName);
            phoneText = view.findViewById(R.id.tvPhoneNumber);
            statusText = view.findViewById(R.id.tvStatus);

            // Method references route each tap through this holder to the adapter callbacks, using
            // the holder's current position.
            actionButton.setOnClickListener(this::onActionClicked);
            statusText.setOnClickListener(this::onStatusClicked);
        }

        private void onActionClicked(View view) {
            onRequestAction(getAbsoluteAdapterPosition());
        }

        private void onStatusClicked(View view) {
            onResendRequest(getAbsoluteAdapterPosition());
        }
    }
}

package adapter;

import al.speedtaxi.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppLog;
import utils.AppUtils;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyFontTextViewMedium;
import com.jalnoria.eber.models.datamodels.Notifications;
import com.jalnoria.eber.parse.ParseContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Notifications showing a message and a local date built from the UTC creation time.
 */
public class NotificationAdapter extends RecyclerView.Adapter {

    private final ArrayList<Notifications> notifications;
    private final Context context;
    private final SimpleDateFormat timeFormat;
    private final SimpleDateFormat monthYearFormat;
    private final SimpleDateFormat dayFormat;

    public NotificationAdapter(Context context, ArrayList<Notifications> notifications) {
        this.notifications = notifications;
        this.context = context;

        // Formats for time, month-year and day
        this.timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        this.monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        this.dayFormat = new SimpleDateFormat("d", Locale.getDefault());
    }

    /**
     * Binds notification data to the corresponding view holder.
     */
    public void bindNotification(NotificationViewHolder holder, int position) {

        Notifications notification = notifications.get(position);
        holder.messageView.setText(notification.getMessage());

        try {
            // Parse the UTC date and convert it to local time
            Date notificationDate = ParseContent.getInstance().isoUtcDateTimeFormat.parse(notification.getCreatedAt());
            TimeZone timeZone = TimeZone.getDefault();

            if (notificationDate != null) {
                long localTimestamp = notificationDate.getTime();
                // Convert to local time
                localTimestamp += timeZone.getOffset(notificationDate.getTime());
                notificationDate.setTime(localTimestamp);

                // Format in UTC, the local offset is already added
                timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                monthYearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                // Format the date into a readable string
                String day = dayFormat.format(notificationDate);
                // Pattern "d" yields 1 to 31 without padding, so this parse always gets a plain
                // number.
                String ordinalDay = AppUtils.getDayWithSuffix(Integer.parseInt(day));
                String formattedDate = String.format("%s %s , %s", ordinalDay, monthYearFormat.format(notificationDate), timeFormat.format(notificationDate));
                holder.dateView.setText(formattedDate);
            }
        } catch (ParseException e) {
            // A date that does not parse is shown empty, not left from a recycled row.
            holder.dateView.setText("");
            AppLog.logException(NotificationAdapter.class.getSimpleName(), e);
        }
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout for each item in the RecyclerView
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Return the size of the notification list
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Bind data to the view holder at the given position
        bindNotification((NotificationViewHolder) holder, position);
    }

    /**
     * ViewHolder class for holding references to views for each item in the list.
     */
    protected class NotificationViewHolder extends RecyclerView.ViewHolder {
        MyFontTextViewMedium messageView;
        MyFontTextView dateView;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            // Initialize views for the notification item
            messageView = itemView.findViewById(R.id.tvNotificationMsg);
            dateView = itemView.findViewById(R.id.tvNotificationDate);
        }
    }
}

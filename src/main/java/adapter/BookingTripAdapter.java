/*
 * Binds each Trip in the shared list to one booking row. A row shows the start date and time in
 * the trip's own time zone, the total price in the trip's currency, the ID, both addresses, the
 * distance with its unit, the duration in minutes and a status label. onCreateViewHolder inflates
 * the row, and the holder looks up its views once. onBindViewHolder hands each holder to bindTrip.
 * Taps on the cancel text and the detail area go to the subclass's onCancelTrip and onTripDetail,
 * with the row's position at tap time. The three date formats belong to the adapter and every bind
 * reuses them.
 */
package adapter;

import al.speedtaxi.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import utils.AppLog;
import utils.AppUtils;
import utils.CurrencyHelper;

import com.jalnoria.eber.components.MyAppTitleFontTextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.parse.ParseContent;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Abstract list of Trip rows. A subclass decides what cancelling a trip and opening its detail do.
 */
public abstract class BookingTripAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, as the constructor assigns it. getItemCount and every bind read it
     * directly, so after changing it the caller needs the RecyclerView notify methods.
     */
    private final ArrayList<Trip> trips;
    private final Context context;
    /**
     * The three formats are built once with the device locale. bindTrip sets each to UTC before
     * formatting, because the date it formats is already shifted into the trip's zone.
     */
    private final SimpleDateFormat timeFormat;
    private final SimpleDateFormat monthYearFormat;
    private final SimpleDateFormat dayFormat;
    private final CurrencyHelper currencyHelper;
    public ParseContent parseContent;

    public BookingTripAdapter(ArrayList<Trip> trips, Context context) {
        this.trips = trips;
        timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
        dayFormat = new SimpleDateFormat("d", Locale.getDefault());
        currencyHelper = CurrencyHelper.getInstance();
        parseContent = ParseContent.getInstance();
        this.context = context;
    }

    /**
     * Receives the holder's absolute adapter position at tap time. This can be
     * RecyclerView.NO_POSITION (-1) when the row has no current position.
     */
    public abstract void onCancelTrip(int position);

    public abstract void onTripDetail(int position);

    @Override
    public int getItemCount() {
        return trips.size();
    }

    /**
     * A ParseException from the start time skips every later step in the try block: price, ID,
     * addresses, distance, time, listeners and status are not set for that bind.
     */
    public void bindTrip(BookingTripViewHolder holder, final int position) {
        try {
            Date date = ParseContent.getInstance().isoUtcDateTimeFormat
                    .parse(trips.get(position).getServerStartTimeForSchedule());
            // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise. That gives
            // an offset of zero and leaves the UTC time unchanged.
            TimeZone tz = TimeZone.getTimeZone(trips.get(position).getTimezone());
            if (date != null) {
                // shift to the trip's time zone, then format without further conversion
                date.setTime(date.getTime() + tz.getOffset(date.getTime()));
                timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                monthYearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                // getDayWithSuffix gets the day of the month as a number from 1 to 31, parsed from
                // the "d" format's output.
                String day = AppUtils.getDayWithSuffix(Integer.parseInt(dayFormat.format(date)));

                holder.dateText.setText(String.format("%s %s", day,
                        monthYearFormat.format(date)));
                holder.bookingTimeText.setText(timeFormat.format(date));
            }


            // The formatter is picked per row from that trip's currency code, so rows in different
            // currencies each show their own.
            NumberFormat formatter = currencyHelper.getCurrencyFormat(
                    trips.get(position).getCurrencycode());
            holder.priceText.setText(formatter.format(trips.get(position).getTotal()));

            holder.tripIdText.setText(String.format("ID:%s",
                    trips.get(position).getUniqueId()));
            holder.addressText.setText(trips.get(position).getSourceAddress());
            holder.destinationText.setText(trips.get(position).getDestinationAddress());
            // Distance uses the shared price format, followed by the unit label that AppUtils
            // derives from the trip's unit value. Time uses the integer format, followed by the
            // minutes label.
            String distance = String.format("%s %s", parseContent.priceFormat
                            .format(trips.get(position).getTotalDistance()),
                    AppUtils.getDistanceUnit(context, trips.get(position).getUnit()));
            String time = String.format("%s %s", parseContent.integerFormat
                            .format(trips.get(position).getTotalTime()),
                    context.getResources().getString(R.string.text_unit_mins));
            holder.distanceText.setText(distance);
            holder.timeText.setText(time);


            // Listeners are set again on every bind. They look up the position when tapped rather
            // than capturing the bound position, so they stay correct after items move.
            holder.cancelText.setOnClickListener(view -> onCancelTrip(holder.getAbsoluteAdapterPosition()));
            holder.detailLayout.setOnClickListener(view -> onTripDetail(holder.getAbsoluteAdapterPosition()));
            // Open ride is checked last, so it replaces the scheduled or rental label. If none
            // apply, statusText is emptied, so a recycled row keeps no other trip's label.
            if (trips.get(position).isIsScheduleTrip()) {
                holder.statusText.setText(R.string.scheduled);
            } else if (trips.get(position).getCarRentalId() != null) {
                holder.statusText.setText(context.getString(R.string.text_eber_rental));
            } else {
                holder.statusText.setText("");
            }
            if (trips.get(position).isOpenRide()) {
                holder.statusText.setText(context.getString(R.string.open_ride));
            }
        } catch (ParseException e) {
            AppLog.logException(BookingTripAdapter.class.getSimpleName(), e);
        }

    }

    @Override
    public BookingTripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_trip,
                parent, false);
        return new BookingTripViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTrip(((BookingTripViewHolder) holder), position);
    }

    protected static class BookingTripViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView distanceText;
        MyFontTextView timeText;
        MyFontTextView dateText;
        MyFontTextView addressText;
        MyFontTextView bookingTimeText;
        LinearLayout detailLayout;
        MyFontTextView destinationText;
        MyFontTextView tripIdText;
        MyFontTextView priceText;
        MyAppTitleFontTextView statusText;
        MyFontTextView cancelText;

        public BookingTripViewHolder(View view) {
            super(view);

            this.distanceText = view.findViewById(R.id.tvDistance);
            this.timeText = view.findViewById(R.id.tvTime);
            this.dateText = view.findViewById(R.id.tvBookingDate);
            this.addressText = view.findViewById(R.id.tvBookingAddress);
            this.bookingTimeText = view.findViewById(R.id.tvBookingTime);
            this.detailLayout = view.findViewById(R.id.llTripDetail);
            this.destinationText = view.findViewById(R.id.tvAddressDest);
            this.tripIdText = view.findViewById(R.id.tvTripId);
            this.priceText = view.findViewById(R.id.tvPrice);
            this.statusText = view.findViewById(R.id.tvStatus);
            this.cancelText = view.findViewById(R.id.tvTripCancel);

        }
    }
}

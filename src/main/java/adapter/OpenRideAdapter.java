/*
 * Shows open rides in one list where some positions act as date headers. getItemViewType returns 1
 * for positions in headerPositions and 0 for all others, and onCreateViewHolder inflates a header
 * or a ride-card layout to match. onBindViewHolder then fills whichever holder it receives.
 * Headers and ride cards both read the same rides list, so a header at position p labels the
 * creation date of rides.get(p). Tapping a card hands its position to the subclass through
 * onRideSelected, and the shared ParseContent instance supplies the date and number formats.
 */
package adapter;

import al.speedtaxi.app.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppLog;
import utils.AppUtils;
import utils.CurrencyHelper;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.responsemodels.GetOpenRideListResponse.UserRideList;
import com.jalnoria.eber.parse.ParseContent;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

/**
 * Open rides grouped under date headers. A position in headerPositions renders as a header for
 * that ride's creation date; every other position renders as a ride card.
 */
public abstract class OpenRideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared instance that supplies the date, time, distance and integer formats used in binding.
     */
    public ParseContent parseContent=ParseContent.getInstance();

    private final List<UserRideList> rides;
    private final Context context;
    /**
     * List positions that render as headers. The set is held by reference, so it must change
     * together with rides.
     */
    private final TreeSet<Integer> headerPositions;

    public OpenRideAdapter(Context context, List<UserRideList> rides, TreeSet<Integer> headerPositions) {
        this.rides = rides;
        this.context = context;
        this.headerPositions = headerPositions;
    }

    public abstract void onRideSelected(int position);

    /**
     * Returns yesterday's date formatted with the date format
     * @return yesterday date
     */
    private String getYesterdayDate() {
        // Uses the device clock and default time zone. Formatting with the same dateFormat as the
        // header dates means one calendar day yields equal strings.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return parseContent.dateFormat.format(calendar.getTime());
    }

    private void onRideCardClicked(int position, View v) {
        onRideSelected(position);
    }

    @Override
    public int getItemCount() {
        // Headers are counted here because each header takes its own position and is backed by an
        // entry in rides.
        return rides.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (headerPositions.contains(position)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OpenRideViewHolder) {
            UserRideList ride = rides.get(position);
            OpenRideViewHolder openRideViewHolder = (OpenRideViewHolder) holder;
            // The id string resource is joined directly to the unique id, with no separator added.
            openRideViewHolder.tripIdView.setText(context.getString(R.string.id) + ride.getUniqueId());

            openRideViewHolder.fareSourceView.setText(ride.getSourceAddress());

            // An empty or null destination hides the address, the divider and the marker together.
            // The else branch shows all three again, because a recycled row may have hidden them.
            if (TextUtils.isEmpty(ride.getDestinationAddress())) {
                openRideViewHolder.fareDestinationView.setVisibility(View.GONE);
                openRideViewHolder.dividerView.setVisibility(View.GONE);
                openRideViewHolder.destinationMarkerView.setVisibility(View.GONE);
            } else {
                openRideViewHolder.fareDestinationView.setVisibility(View.VISIBLE);
                openRideViewHolder.dividerView.setVisibility(View.VISIBLE);
                openRideViewHolder.destinationMarkerView.setVisibility(View.VISIBLE);
                openRideViewHolder.fareDestinationView.setText(ride.getDestinationAddress());
            }

            String currencyCode = ride.getCurrencycode();
            // Each ride uses the currency format for its own currency code, so rides in different
            // currencies can share the list.
            String formattedTotalFare = CurrencyHelper.getInstance().getCurrencyFormat(currencyCode).format(ride.getTotal());
            openRideViewHolder.packagePriceView.setText(formattedTotalFare);
            // The listener captures the position at bind time and passes it to onRideSelected.
            openRideViewHolder.cardView.setOnClickListener(view -> onRideCardClicked(position, view));
            // Builds distance and time text, then joins them with " - ". The distance goes through
            // priceFormat and is followed by the unit label for the ride's unit, and the time goes
            // through integerFormat and is followed by the minutes label.
            String formattedDistance = String.format("%s %s", parseContent.priceFormat.format(ride.getTotalDistance()), AppUtils.getDistanceUnit(context, ride.getUnit()));
            String formattedMinutes = String.format("%s %s", parseContent.integerFormat.format(ride.getTotalTime()), context.getResources().getString(R.string.text_unit_mins));
            String timeDistanceText = formattedDistance + " - " + formattedMinutes;
            openRideViewHolder.timeDistanceView.setText(timeDistanceText);

            // Only rides with a schedule start time get a time, which is parsed from the ISO UTC
            // server start time and shown in 12-hour form. Other rides have the field cleared, so
            // a recycled row keeps no old value.
            if (ride.getScheduleStartTime() != null) {
                try {
                    Date date = parseContent.isoUtcDateTimeFormat.parse(ride.getServerStartTimeForSchedule());
                    openRideViewHolder.createdTimeView.setText(parseContent.time12HourFormat.format(date.getTime()));
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            } else {
                openRideViewHolder.createdTimeView.setText("");
            }

            // The full label is hidden and the status label shown on every card. The status first
            // gets booked over capacity, for example "2/4 seats".
            openRideViewHolder.fullView.setVisibility(View.GONE);
            openRideViewHolder.statusView.setVisibility(View.VISIBLE);
            String seatStatus = String.format("%s/%s%s", ride.getBookedSeats(), ride.getVehicleCapacity(), " seats");
            openRideViewHolder.statusView.setText(seatStatus);
            String vehicleDetails = String.format("%s | %s | %s | %s", ride.getVehiclesDetail().getName(), ride.getVehiclesDetail().getColor(), ride.getVehiclesDetail().getModel(), ride.getVehiclesDetail().getPlateNo());
            openRideViewHolder.detailsView.setText(vehicleDetails);

            // A cancel flag of exactly 1.0 replaces the seat text with the cancelled message in
            // red. Any other value keeps the seat text and sets the wallet-added colour, which
            // also clears a red left by a recycled cancelled row.
            if (ride.getIsTripCancelled() == 1.0) {
                openRideViewHolder.statusView.setText(context.getString(R.string.text_trip_cancelled));
                openRideViewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_red));

            } else {
                openRideViewHolder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_app_wallet_added));
            }

        } else {
            // Header branch. The ride's creation time is parsed as ISO UTC and then compared, as
            // formatted date strings, with today and yesterday.
            DateSeparatorViewHolder dateSeparatorViewHolder = (DateSeparatorViewHolder) holder;
            Date todayDate = new Date();
            String today = parseContent.dateFormat.format(todayDate);
            Date requestDate = null;
            String createdAt = "";

            try {
                requestDate = ParseContent.getInstance().isoUtcDateTimeFormat.parse(rides.get(position).getUserCreateTime());
                if (requestDate != null) {
                    createdAt = parseContent.dateFormat.format(requestDate);
                }

            } catch (ParseException e) {
                AppLog.logError(OpenRideAdapter.class.getSimpleName(), e);
            }

            // If parsing fails or returns null, createdAt stays empty, so it matches neither today nor
            // yesterday, and the final branch is skipped too.
            if (createdAt.equals(today)) {
                dateSeparatorViewHolder.dateSeparatorView.setText(context.getString(R.string.text_today));
            } else if (createdAt.equals(getYesterdayDate())) {
                dateSeparatorViewHolder.dateSeparatorView.setText(context.getString(R.string.text_yesterday));

            } else if (requestDate != null) {
                // Older dates show the ordinal day from getDayWithSuffix, followed by the month
                // and year.
                String day = parseContent.dayOfMonthFormat.format(requestDate);
                String ordinalDay = AppUtils.getDayWithSuffix(Integer.parseInt(day));
                String dateStr = String.format("%s %s", ordinalDay, parseContent.monthYearFormat.format(requestDate));
                dateSeparatorViewHolder.dateSeparatorView.setText(dateStr);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds a ride card, and every other type builds a header.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_open_ride, parent, false);
            return new OpenRideViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_date, parent, false);
            return new DateSeparatorViewHolder(view);
        }

    }

    private static class OpenRideViewHolder extends RecyclerView.ViewHolder {

        TextView tripIdView;
        TextView packagePriceView;
        TextView packageInfoView;
        RadioButton selectRadio;
        TextView fullView;
        TextView statusView;
        TextView timeDistanceView;
        TextView createdTimeView;
        TextView fareDestinationView;
        TextView fareSourceView;
        TextView detailsView;
        LinearLayout destinationMarkerView;
        View dividerView;
        LinearLayout cardView;

        OpenRideViewHolder(View itemView) {
            super(itemView);

            tripIdView = itemView.findViewById(R.id.tvTripId);
            packagePriceView = itemView.findViewById(R.id.tvPackagePrice);
            packageInfoView = itemView.findViewById(R.id.tvPackageInfo);
            selectRadio = itemView.findViewById(R.id.cbSelectedPackages);
            fullView = itemView.findViewById(R.id.tvFull);
            statusView = itemView.findViewById(R.id.tvStatus);
            timeDistanceView = itemView.findViewById(R.id.tvTimeDistance);
            // The radio button is display-only and does not respond to taps on its own.
            selectRadio.setClickable(false);
            createdTimeView = itemView.findViewById(R.id.tvCreatedTime);
            fareDestinationView = itemView.findViewById(R.id.tvFareDest);
            fareSourceView = itemView.findViewById(R.id.tvFareSrc);
            detailsView = itemView.findViewById(R.id.tvDetails);
            destinationMarkerView = itemView.findViewById(R.id.llDestinationMarker);
            dividerView = itemView.findViewById(R.id.viewDivSource);
            cardView = itemView.findViewById(R.id.linCard);

        }

    }

    private static class DateSeparatorViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView dateSeparatorView;

        public DateSeparatorViewHolder(View itemView) {
            super(itemView);

            dateSeparatorView = itemView.findViewById(R.id.tvDateSeparator);
        }

    }

}

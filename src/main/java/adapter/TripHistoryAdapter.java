/*
 * Shows trip history as one list that mixes date separator rows and trip rows. The caller supplies
 * the trip list and a set of list positions that are separators. getItemViewType checks that set,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Trip rows show
 * the driver's name and photo, the cost, the time of day and, when cancelled, who cancelled.
 * Separator rows show Today, Yesterday or a full date. Tapping a completed trip opens the detail
 * screen with its id, unit, currency and the activity's open-ride flag.
 */
package adapter;

import al.speedtaxi.app.R;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import utils.ApiConfig;
import utils.AppLog;
import utils.AppUtils;
import utils.CurrencyHelper;

import com.bumptech.glide.Glide;
import com.jalnoria.eber.TripHistoryActivity;
import com.jalnoria.eber.TripHistoryDetailActivity;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.TripHistory;
import com.jalnoria.eber.parse.ParseContent;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

public class TripHistoryAdapter extends RecyclerView.Adapter {
    private final ArrayList<TripHistory> trips;
    /**
     * Holds positions in trips. getItemViewType looks up a boxed int, so the set must hold Integer
     * positions to match.
     */
    private final TreeSet uniqueDays;
    private final TripHistoryActivity activity;
    /**
     * Taken from the activity's ParseContent. It formats the separator dates and the today and
     * yesterday strings, so all three comparisons use one pattern.
     */
    private final SimpleDateFormat dateFormat;
    private final CurrencyHelper currencyHelper;
    private final boolean showUserDetails;

    public TripHistoryAdapter(TripHistoryActivity activity, ArrayList<TripHistory> trips,
                              TreeSet uniqueDays, boolean showUserDetails) {
        this.activity = activity;
        this.trips = trips;
        this.uniqueDays = uniqueDays;
        this.showUserDetails = showUserDetails;
        dateFormat = activity.parseContent.dateFormat;
        currencyHelper = CurrencyHelper.getInstance();

    }

    /**
     * Uses the device's default calendar and time zone. Calendar.add rolls across months and
     * years, so on the 1st of a month it gives the last day of the previous month.
     */
    private String getYesterdayDate() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        return dateFormat.format(yesterday.getTime());
    }

    /**
     * The detail activity reads these extra keys. is_open_ride carries the activity's
     * showOpenRides value at tap time, not a value taken from the trip.
     */
    private void openTripDetail(String tripId, int unit, String currency) {
        Intent intent = new Intent(activity, TripHistoryDetailActivity.class);
        intent.putExtra("trip_id", tripId);
        intent.putExtra("unit", unit);
        intent.putExtra("currency", currency);
        intent.putExtra("is_open_ride", activity.showOpenRides);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    // 1 = date separator row, 0 = trip row
    @Override
    public int getItemViewType(int position) {
        // Example: with uniqueDays holding 0 and 3, positions 0 and 3 are separators and 1, 2 and
        // 4 are trips.
        if (uniqueDays.contains(position)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Separator rows read their entry too, so every position in trips must hold a
        // TripHistory.
        TripHistory tripHistory = trips.get(position);
        // The holder's type, which follows from getItemViewType, decides which branch runs.
        if (holder instanceof TripHistoryViewHolder) {
            TripHistoryViewHolder holderTrip = ((TripHistoryViewHolder) holder);

            NumberFormat formatter = currencyHelper.getCurrencyFormat(tripHistory.getCurrencycode());

            // Both names must be present. If either is null, the no-driver text is shown.
            if (tripHistory.getFirstName() != null && tripHistory.getLastName() != null) {
                holderTrip.driverNameText.setText(String.format("%s %s",
                        tripHistory.getFirstName(), tripHistory.getLastName()));
            } else {
                holderTrip.driverNameText
                        .setText(activity.getResources().getString(R.string.text_no_driver));
            }
            // When showUserDetails is true, the user's share from getUserDetails is shown instead
            // of the trip total. Both use the trip's currency format.
            if (showUserDetails) {
                holderTrip.tripCostText.setText(formatter.format(tripHistory.getUserDetails().getTotal()));
            } else {
                holderTrip.tripCostText.setText(formatter.format(tripHistory.getTotal()));
            }
            try {
                // The create time is parsed as UTC and printed with the shared 12-hour format. A
                // parse failure is logged and leaves the time text as it was.
                Date date = ParseContent.getInstance().isoUtcDateTimeFormat
                        .parse(tripHistory.getUserCreateTime());
                if (date != null) {
                    holderTrip.tripTimeText.setText(
                            ParseContent.getInstance().time12HourFormat
                                    .format(date));
                }
            } catch (ParseException e) {
                AppLog.logException(TripHistoryAdapter.class.getSimpleName(), e);
            }
            // Cancel causes are checked in order: user, provider, system. A cancelled trip with
            // none of those flags set shows the admin text.
            if (tripHistory.getIsTripCancelled() == 1) {
                if (tripHistory.getIsTripCancelledByUser() == 1) {
                    holderTrip.canceledByText.setText(
                            activity.getResources().getString(R.string.text_you_canceled_by_user));
                    holderTrip.canceledByText.setVisibility(View.VISIBLE);
                } else {
                    if (tripHistory.getIsTripCancelledByProvider() == 1) {
                        holderTrip.canceledByText.setText(activity.getResources()
                                .getString(R.string.text_you_canceled_by_provider));
                        holderTrip.canceledByText.setVisibility(View.VISIBLE);
                    } else {
                        if (tripHistory.getIsTripCancelledBySystem() == 1) {
                            holderTrip.canceledByText.setText(
                                    activity.getResources().getString(R.string.text_no_taxi_available));
                            holderTrip.canceledByText.setVisibility(View.VISIBLE);
                        } else {
                            holderTrip.canceledByText.setText(
                                    activity.getResources().getString(R.string.text_you_canceled_by_admin));
                            holderTrip.canceledByText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // Cleared and hidden for trips that were not cancelled, so a recycled row keeps no
                // earlier label.
                holderTrip.canceledByText.setText("");
                holderTrip.canceledByText.setVisibility(View.GONE);
            }

            Glide.with(activity)
                    .load(ApiConfig.BASE_IMAGE_URL + tripHistory.getPicture())
                    .error(R.drawable.ub__user_placeholder)
                    .override(200, 200)
                    .placeholder(R.drawable.ub__user_placeholder)
                    .into(holderTrip.driverPhotoView);

        } else {
            DateSeparatorViewHolder dateHolder = ((DateSeparatorViewHolder) holder);
            Date today = new Date();
            String todayText = dateFormat.format(today);
            // If parsing fails, date stays empty and matches neither the Today nor the Yesterday
            // string.
            Date dateTrip = new Date();
            String date = "";
            try {
                dateTrip = ParseContent.getInstance().isoUtcDateTimeFormat
                        .parse(tripHistory.getUserCreateTime());
                if (dateTrip != null) {
                    date = dateFormat.format(dateTrip);
                }
            } catch (ParseException e) {
                AppLog.logException(TripHistoryAdapter.class.getSimpleName(), e);
            }
            // The check compares formatted strings, not instants, so both sides must come from
            // dateFormat. A trip created today shows Today.
            if (date.equals(todayText)) {
                dateHolder.dateSeparatorText
                        .setText(activity.getString(R.string.text_today));
            } else if (date.equals(getYesterdayDate())) {
                dateHolder.dateSeparatorText
                        .setText(activity.getString(R.string.text_yesterday));
            } else {
                if (dateTrip != null) {
                    // The day number from dayOfMonthFormat gets its suffix, then the month and
                    // year from monthYearFormat follow after a space.
                    String day = AppUtils.getDayWithSuffix(
                            Integer.parseInt(activity.parseContent.dayOfMonthFormat.format(dateTrip)));
                    String dateLabel = String.format("%s %s", day,
                            activity.parseContent.monthYearFormat.format(dateTrip));
                    dateHolder.dateSeparatorText.setText(dateLabel);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a trip row. Any other type is a separator, and getItemViewType only ever
        // returns 1 for those.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_trip_history, parent, false);
            return new TripHistoryViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_history_date, parent, false);
            return new DateSeparatorViewHolder(view);
        }
    }

    private static class DateSeparatorViewHolder extends RecyclerView.ViewHolder {
        MyFontTextView dateSeparatorText;

        public DateSeparatorViewHolder(View view) {
            super(view);
            this.dateSeparatorText = view.findViewById(R.id.tvDateSeparator);

        }
    }

    /**
     * Non-static, so the click handler can read trips and call openTripDetail on the adapter.
     */
    private class TripHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView driverNameText;
        TextView tripCostText;
        TextView tripTimeText;
        TextView canceledByText;
        ImageView driverPhotoView;
        LinearLayout historyLayout;

        public TripHistoryViewHolder(View view) {
            super(view);
            this.driverNameText = view.findViewById(R.id.tvHistoryDriverName);
            this.tripCostText = view.findViewById(R.id.tvHistoryTripCost);
            this.tripTimeText = view.findViewById(R.id.tvHistoryTripTime);
            this.canceledByText = view.findViewById(R.id.tvCanceledBy);
            this.driverPhotoView = view.findViewById(R.id.ivDriverPhotoDialog);

            this.historyLayout = view.findViewById(R.id.llHistory);
            historyLayout.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.llHistory) {
                int pos = getAbsoluteAdapterPosition();
                // Only trips whose completed flag is 1 open the detail screen. Clicks on other
                // rows, or on a row that is being laid out again, do nothing.
                if (pos != RecyclerView.NO_POSITION
                        && trips.get(pos).getIsTripCompleted() == 1) {
                    openTripDetail(trips.get(pos).getTripId(),
                            trips.get(pos).getUnit(),
                            trips.get(pos).getCurrency());
                }
            }
        }
    }


}

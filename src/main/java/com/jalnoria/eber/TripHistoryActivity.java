/*
 * Shows the user's trip history, or the open-ride history when that tab is chosen, as a paged list
 * grouped under per-day header rows, with an optional from/to date filter. The date pickers store
 * the chosen dates in fields and write them into two label texts. The search icon, the
 * scroll-to-end listener and the reset all go through requestTripHistory, which posts the user id,
 * session token, dates and page number and appends each reply's trips to allTrips. After every
 * successful reply groupTripsByDate rebuilds historyItems and the header positions from all of
 * allTrips; the adapter is created once and afterwards only notified. A label that still equals
 * its placeholder string means that date is unset.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.app.DatePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.TripHistoryAdapter;

import utils.ApiConstants;
import utils.AppLog;
import utils.AppUtils;

import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.datamodels.TripHistory;
import com.jalnoria.eber.models.responsemodels.TripHistoryResponse;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class TripHistoryActivity extends BaseActivity {

    private MyTitleFontTextView noItemText;
    private TextView fromDateText;
    private TextView toDateText;
    private ImageView searchImage;
    private RecyclerView historyRecyclerView;
    private LinearLayout fromDateLayout;
    private LinearLayout toDateLayout;
    /**
     * Dates chosen in the pickers. When filtering, requestTripHistory formats these as yyyy-MM-dd
     * for the request, not the label text.
     */
    private Date fromDate;
    private Date toDate;
    /**
     * Today's day, month and year, captured once in onCreate. Both pickers always open on this
     * date, not on a date picked earlier.
     */
    private int dayOfMonth;
    private int monthOfYear;
    private int year;
    /**
     * Shared by both date listeners. Each clears and re-sets it, so it holds whichever date was
     * picked last.
     */
    private Calendar calendar;
    /**
     * Midnight of the picked from date in millis, used by the to picker as its minimum date.
     * resetFilter sets it back to 0.
     */
    private long fromDateMillis;
    private boolean fromDateSelected;
    private boolean toDateSelected;
    private DatePickerDialog.OnDateSetListener fromDateListener;
    private DatePickerDialog.OnDateSetListener toDateListener;
    private TripHistoryAdapter adapter;
    /**
     * Every trip received across pages for the current filter and mode. It is emptied only by a
     * request made with isClear.
     */
    private ArrayList<TripHistory> allTrips;
    /**
     * The flat list the adapter shows: header items from groupTripsByDate interleaved with trips.
     * The adapter is given this same instance, so the list is cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<TripHistory> historyItems;
    /**
     * When true, requests go to the open-ride endpoint instead of trip history. The value is also
     * passed to the adapter when the adapter is built.
     */
    public boolean showOpenRides = false;
    private MyFontTextView upcomingButton;
    private MyFontTextView openRideButton;
    /**
     * Sorted indices in historyItems that hold day headers. For example, two trips on day A and
     * one on day B give {0, 3}.
     */
    private TreeSet<Integer> uniqueDayPositions;
    /**
     * Distinct days in the order they first appear in the trips; the header order follows this
     * list.
     */
    private ArrayList<Date> uniqueDates;
    /**
     * Next page to request. It starts at 1, goes up by one only when a reply carries trips, and
     * returns to 1 on a cleared request.
     */
    private int page = 1;

    @Override
    public void onInternetStatusChanged(boolean isConnected) {
        if (isConnected) {
            hideNoInternet();
        } else {
            showNoInternet();
        }
    }

    @Override
    public void onNoInternetRetry() {

    }

    @Override
    public void onServerErrorRetry() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.ivSearchHistory) {
            onSearchClicked();
        } else if (id == R.id.rlFromDate) {
            showFromDatePicker();
        } else if (id == R.id.rlToDate) {
            // A to date can be picked only after a from date, which shows as the from label no
            // longer holding its placeholder.
            if (!TextUtils.equals(fromDateText.getText().toString(),
                    getResources().getString(R.string.text_from))) {
                showToDatePicker();
            } else {
                AppUtils.showMessage(
                        getResources().getString(
                                R.string.msg_plz_select_from_date), this);
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);
        initToolBar();
        setTitleOnToolBar(
                getResources().getString(
                        R.string.text_trip_history));
        setToolbarRightButton(new BitmapDrawable(getResources(), AppUtils.drawableToBitmap(ResourcesCompat.getDrawable(getResources(), R.drawable.refresh, null))), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFilter();
            }
        });
        noItemText = findViewById(R.id.tvNoItemHistory);
        searchImage = findViewById(R.id.ivSearchHistory);
        searchImage.setOnClickListener(this);
        fromDateText = findViewById(R.id.tvFromDate);
        toDateText = findViewById(R.id.tvToDate);
        fromDateLayout = findViewById(R.id.rlFromDate);
        toDateLayout = findViewById(R.id.rlToDate);
        fromDateLayout.setOnClickListener(this);
        toDateLayout.setOnClickListener(this);
        historyRecyclerView = findViewById(R.id.history_recycler_view);
        upcomingButton = findViewById(R.id.tvUpComing);
        openRideButton = findViewById(R.id.tvOpenRide);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        historyItems = new ArrayList<>();
        allTrips = new ArrayList<>();
        uniqueDayPositions = new TreeSet<>();
        uniqueDates = new ArrayList<>();
        calendar = Calendar.getInstance();
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        monthOfYear = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        // Built once and reused by every dialog that showFromDatePicker and showToDatePicker
        // create.
        fromDateListener = (view, year, month, day) -> onFromDateSet(view, year, month, day);
        toDateListener = (view, year, month, day) -> onToDateSet(view, year, month, day);
        // First load has no date filter and asks for page 1. isClear is false because the lists
        // are still empty.
        this.requestTripHistory("", "", false);
        openRideButton.setOnClickListener(view -> onOpenRideSelected(view));
        upcomingButton.setOnClickListener(view -> onUpcomingSelected(view));
        historyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                // Index of the last adapter item. With 10 items this is 9, so the next page loads
                // only when item 9 is fully visible and the scroll moves down (dy > 0).
                int totalItemCount = recyclerView.getAdapter().getItemCount() - 1;
                // load the next page when scrolled to the last item
                if (lastVisible == totalItemCount && dy > 0) {
                    // Paging keeps the active filter only when both labels hold picked dates;
                    // otherwise the next unfiltered page is requested.
                    if (!TextUtils.equals(fromDateText.getText().toString(),
                            getResources().getString(R.string.text_from))
                            && !TextUtils.equals(
                            toDateText.getText().toString(),
                            getResources().getString(R.string.text_to))) {
                        requestTripHistory(fromDateText.getText().toString(), toDateText.getText().toString(), false);
                    } else {
                        requestTripHistory("", "", false);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerInternetListener(this);
        registerServerErrorListener(this);
    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    /**
     * Runs a filtered search only when both dates are picked; that search drops earlier results
     * and restarts at page 1. Otherwise one message names the missing date, or a general message
     * appears when both are missing.
     */
    private void onSearchClicked() {
        if (!TextUtils.equals(fromDateText.getText().toString(),
                getResources().getString(R.string.text_from))
                && !TextUtils.equals(toDateText.getText().toString(),
                getResources().getString(R.string.text_to))) {
            this.requestTripHistory(fromDateText.getText().toString(), toDateText.getText().toString(), true);
        } else {
            if (TextUtils.equals(fromDateText.getText().toString(),
                    getResources().getString(R.string.text_from))
                    && TextUtils.equals(toDateText.getText().toString(),
                    getResources().getString(R.string.text_to))) {
                AppUtils.showMessage(
                        getResources().getString(
                                R.string.msg_plz_select_valid_date), this);
            } else if (TextUtils.equals(fromDateText.getText().toString(),
                    getResources().getString(R.string.text_from))) {
                AppUtils.showMessage(
                        getResources().getString(
                                R.string.msg_plz_select_from_date), this);
            } else {
                AppUtils.showMessage(
                        getResources().getString(
                                R.string.msg_plz_select_to_date), this);
            }
        }
    }


    // Builds the list shown in the adapter: one header item per day, followed by that day's trips.
    private void groupTripsByDate(ArrayList<TripHistory> trips) {
        // All three lists are rebuilt from scratch on each call, because trips is the full
        // accumulated allTrips, not just the newest page.
        historyItems.clear();
        uniqueDates.clear();
        uniqueDayPositions.clear();
        try {
            // Each create time is parsed with the ISO UTC format, then formatted and re-parsed
            // through dateFormat. Two trips whose times format to the same dateFormat text
            // therefore map to equal Dates and share one header.
            DateFormat sdf = parseContent.dateFormat;
            Calendar dayCalendar = Calendar.getInstance();
            // Used only to spot the first occurrence of each day, so uniqueDates holds each day
            // once, in first-seen order.
            HashSet<Date> set = new HashSet<>();
            for (int j = 0; j < trips.size(); j++) {
                Date createDate = parseContent.isoUtcDateTimeFormat.parse(trips.get(j).getUserCreateTime());
                Objects.requireNonNull(createDate);
                if (set.add(sdf.parse(sdf.format(createDate)))) {
                    Date tripDate = parseContent.isoUtcDateTimeFormat.parse(trips.get(j).getUserCreateTime());
                    Objects.requireNonNull(tripDate);
                    uniqueDates.add(sdf.parse(sdf.format(tripDate)));
                }
            }
            // For each day, a blank TripHistory carrying only that day's time becomes the header
            // and its index is recorded. Then every trip matching that day is appended, in its
            // original order. With 3 days and 10 trips, all 10 trips are parsed three times in
            // this loop.
            for (int i = 0; i < uniqueDates.size(); i++) {
                dayCalendar.setTime(uniqueDates.get(i));
                TripHistory item = new TripHistory();
                item.setUserCreateTime(parseContent.isoUtcDateTimeFormat.format(uniqueDates.get(i)));
                historyItems.add(item);
                uniqueDayPositions.add(historyItems.size() - 1);
                for (int j = 0; j < trips.size(); j++) {
                    Calendar tripCalendar = Calendar.getInstance();
                    Date createDate = parseContent.isoUtcDateTimeFormat.parse(trips.get(j).getUserCreateTime());
                    Objects.requireNonNull(createDate);
                    Date day = sdf.parse(sdf.format(createDate));
                    Objects.requireNonNull(day);
                    tripCalendar.setTime(day);
                    if (dayCalendar.getTime().compareTo(tripCalendar.getTime()) == 0) {
                        historyItems.add(trips.get(j));
                    }
                }
            }
        } catch (ParseException e1) {
            AppLog.handleException(TripHistoryActivity.class.getSimpleName(), e1);
        }
    }

    /**
     * The fromDate and toDate strings only act as flags here. A non-empty string is replaced by
     * the matching field formatted as yyyy-MM-dd, and an empty string is sent as-is to mean no
     * bound. isClear drops earlier pages, the adapter and the page counter so the reply starts a
     * new list.
     */
    private void requestTripHistory(String fromDate, String toDate, boolean isClear) {
        if (isClear) {
            allTrips.clear();
            this.historyItems.clear();
            // The list stays attached until the reply binds a fresh adapter, so it must learn
            // that its items are gone.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            adapter = null;
            page = 1;
        }
        AppUtils.showProgressDialog(this);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("user_id",
                    preferenceHelper.getUserId());
            jsonParams.put("token",
                    preferenceHelper.getSessionToken());
            if (!fromDate.isEmpty()) {
                fromDate = parseContent.createDateFormat("yyyy-MM-dd").format(this.fromDate);
            }
            if (!toDate.isEmpty()) {
                toDate = parseContent.createDateFormat("yyyy-MM-dd").format(this.toDate);
            }
            jsonParams.put("start_date", fromDate);
            jsonParams.put("end_date", toDate);
            jsonParams.put("page", page);
            Call<TripHistoryResponse> historyResponseCall;
            // The mode picks which endpoint receives the same parameters; the reply type is the
            // same for both.
            if (showOpenRides) {
                historyResponseCall = ApiHelper.buildRetrofit(ApiConstants.BASE_URL).create(ApiService.class).getOpenRideHistory(ApiHelper.toJsonBody(jsonParams));
            } else {
                historyResponseCall = ApiHelper.buildRetrofit(ApiConstants.BASE_URL).create(ApiService.class).getTripHistory(ApiHelper.toJsonBody(jsonParams));
            }


            historyResponseCall.enqueue(new retrofit2.Callback<TripHistoryResponse>() {
                @Override
                public void onFailure(Call<TripHistoryResponse> call, Throwable t) {
                    AppLog.logError(TripHistoryActivity.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), TripHistoryActivity.this);
                }

                @Override
                public void onResponse(Call<TripHistoryResponse> call, Response<TripHistoryResponse> response) {
                    // A reply that fails isResponseValid leaves the list as it was. The progress
                    // dialog is hidden after every reply handled here.
                    if (parseContent.isResponseValid(response)) {
                        if (response.body().isSuccess()) {
                            // A page with trips advances the page number and appends them. An
                            // empty page leaves both unchanged, so scrolling again asks for the
                            // same page.
                            if (response.body().getTrips() != null && !response.body().getTrips().isEmpty() && response.body().getTrips().size() > 0) {
                                page = page + 1;
                                allTrips.addAll(response.body().getTrips());
                            }
                            // Regrouping also runs on an empty page, so a cleared request that
                            // returns no trips ends with an empty list and the no-items text.
                            groupTripsByDate(allTrips);
                            // The adapter is null after a cleared request or on first load, so a
                            // fresh one is bound to the refilled lists. Otherwise the same lists
                            // were refilled in place and a notify is enough.
                            if (adapter == null) {
                                adapter = new TripHistoryAdapter(TripHistoryActivity.this, historyItems, uniqueDayPositions, showOpenRides);
                                historyRecyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            setHistoryVisible(historyItems.size() > 0);
                        } else {
                            setHistoryVisible(false);
                        }
                    }
                    AppUtils.hideProgressDialog();
                }
            });

        } catch (JSONException e) {
            // If building the parameters throws, no request is sent.
            AppLog.handleException("TripHistoryActivity", e);
        }
    }

    /**
     * Restores both placeholders, which the other methods read as "no date chosen". It then
     * reloads unfiltered history from page 1 with earlier results cleared. Switching tabs calls it
     * too.
     */
    void resetFilter() {
        fromDateText.setText(getResources().getString(R.string.text_from));
        toDateText.setText(getResources().getString(R.string.text_to));
        calendar.setTimeInMillis(System.currentTimeMillis());
        fromDateMillis = 0L;
        toDateSelected = false;
        page = 1;
        requestTripHistory("", "", true);
    }

    /**
     * Clearing the calendar before set zeroes the time fields, so fromDateMillis is that day's
     * midnight in the default time zone. The to picker then uses that value as its minimum.
     */
    private void onFromDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        fromDateMillis = calendar.getTimeInMillis();
        fromDateText.setText(parseContent.dateFormat.format(calendar.getTime()));
        fromDate = calendar.getTime();
        fromDateSelected = true;
    }

    /**
     * Same midnight handling as the from date. The label shows dateFormat text, while toDate keeps
     * the Date used for the request and for capping the from picker.
     */
    private void onToDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        toDateText.setText(parseContent.dateFormat.format(calendar.getTime()));
        toDate = calendar.getTime();
        toDateSelected = true;
    }

    /**
     * Highlights the open-ride tab and makes the next request use the open-ride endpoint. It
     * reloads through resetFilter, which also clears any date filter.
     */
    private void onOpenRideSelected(View view) {
        openRideButton.setBackgroundResource(R.drawable.selector_round_rect_shape_green);
        upcomingButton.setBackgroundResource(R.drawable.selector_round_rect_shape_gray);
        upcomingButton.setTextColor(getResources().getColor(R.color.color_black));
        openRideButton.setTextColor(getResources().getColor(R.color.color_white));
        showOpenRides = true;
        resetFilter();
    }

    /**
     * Highlights the upcoming tab, switches back to the trip-history endpoint and reloads through
     * resetFilter.
     */
    private void onUpcomingSelected(View view) {
        upcomingButton.setBackgroundResource(R.drawable.selector_round_rect_shape_green);
        openRideButton.setBackgroundResource(R.drawable.selector_round_rect_shape_gray);
        upcomingButton.setTextColor(getResources().getColor(R.color.color_white));
        openRideButton.setTextColor(getResources().getColor(R.color.color_black));
        showOpenRides = false;
        resetFilter();
    }

    private void showFromDatePicker() {
        // The dialog opens on today's date captured in onCreate, whatever was picked before.
        DatePickerDialog datePicker = new DatePickerDialog(
                this, fromDateListener, year, monthOfYear, dayOfMonth);
        // When a to date exists, it caps the from date.
        if (toDateSelected) {
            datePicker.getDatePicker().setMaxDate(toDate.getTime());
        } else {
            // Without a to date, the from date cannot be later than now.
            datePicker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        }
        datePicker.show();
    }

    private void showToDatePicker() {
        DatePickerDialog datePicker = new DatePickerDialog(this, toDateListener, year, monthOfYear, dayOfMonth);
        // The to date may range from the picked from date's midnight up to now. The maximum is now
        // in both branches.
        if (fromDateSelected) {
            datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePicker.getDatePicker().setMinDate(fromDateMillis);
        } else {
            datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        datePicker.show();
    }

    /**
     * Toggles between the list and the no-items text. A server failure reply also calls this with
     * false.
     */
    private void setHistoryVisible(boolean isHistoryAvailable) {
        if (isHistoryAvailable) {
            noItemText.setVisibility(View.GONE);
            historyRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noItemText.setVisibility(View.VISIBLE);
            historyRecyclerView.setVisibility(View.GONE);
        }
    }
}

/*
 * Lists the open rides the server reports for a chosen date, destination and service type, grouped
 * under per-day header rows. onCreate reads the extras, shows the chosen date with its year and
 * calls fetchOpenRides. On a non-empty response, groupRidesByDate turns rideList into groupedRides
 * and sectionHeaderIndices, which the adapter then displays. Picking a ride opens
 * OpenRideDetailsActivity with that ride's data and closes this screen.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.AppUtils;
import utils.AppLog;

import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.responsemodels.GetOpenRideListResponse;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import adapter.OpenRideAdapter;

public class OpenRideActivity extends BaseActivity {

    private MyTitleFontTextView noDataText;
    /**
     * Epoch milliseconds from the "date" extra, 0 when it is absent; it is sent to the server and
     * formatted for the date label.
     */
    private long date;
    String serviceTypeId,destinationAddress;
    /**
     * rideList holds the server's rides as received; groupedRides is the flattened list that the
     * adapter shows, with header placeholders placed before each day's rides.
     */
    List<GetOpenRideListResponse.UserRideList> rideList,groupedRides;
    ArrayList<Date> uniqueDates;
    OpenRideAdapter rideAdapter;
    RecyclerView rideRecyclerView;
    /**
     * Defaults to 1 when the intent lacks "payment_mode", and is forwarded unchanged to the
     * details screen.
     */
    int paymentMode = 1;
    TextView dateText;
    /**
     * Positions within groupedRides that hold header rows, kept in ascending order by the TreeSet.
     */
    TreeSet<Integer> sectionHeaderIndices;
    @Override
    public void onInternetStatusChanged(boolean isOnline) {
        if (isOnline) {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ride);
        initToolBar();
        setTitleOnToolBar("Open Ride List");
        // The toolbar button is made bold here, although setTitleOnToolBar in this class hides it.
        toolbarButton.setTypeface(toolbarButton.getTypeface(), Typeface.BOLD);
        rideRecyclerView = findViewById(R.id.rcvBooking);
        noDataText = findViewById(R.id.tvNoData);
        dateText = findViewById(R.id.tvDate);
        Intent intent = getIntent();
        if (intent != null) {
            paymentMode = intent.getIntExtra("payment_mode", 1);
            serviceTypeId = intent.getStringExtra("service_type_id");
            date = intent.getLongExtra("date", 0);
            destinationAddress = intent.getStringExtra("destination_address");

            // The Calendar is used only to read the year, which is appended after the weekday-date
            // text with a single space.
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setTime(new Date(date));
            String dateToDisplay = parseContent.weekdayDateFormat.format(date) + " " +String.valueOf(calendar.get(Calendar.YEAR));
            dateText.setText(dateToDisplay);
        }

        // The layout manager is set before the fetch, so the adapter created later in the callback
        // can attach directly.
        rideRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        fetchOpenRides();

    }

    /**
     * Sends type 1, the user id as type_id, the session token, the date in milliseconds, the
     * destination address and the service type id.
     */
    private void fetchOpenRides() {
        AppUtils.showProgressDialog(this);
        final JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("type", 1);
            jsonParams.put("type_id", preferenceHelper.getUserId());
            jsonParams.put("token", preferenceHelper.getSessionToken());
            jsonParams.put("date", date);
            jsonParams.put("destination_address", destinationAddress);
            jsonParams.put("service_type_id", serviceTypeId);

            Call<GetOpenRideListResponse> openRideListResponseCall =
                    ApiHelper.getRetrofit().create(ApiService.class).getOpenRideList(ApiHelper.toJsonBody(jsonParams));

            openRideListResponseCall.enqueue(new Callback<GetOpenRideListResponse>() {

                @Override
                public void onResponse(Call<GetOpenRideListResponse> call,
                                       Response<GetOpenRideListResponse> response) {
                    GetOpenRideListResponse rideListResponse;
                    if (parseContent.isResponseValid(response)) {
                        rideListResponse = response.body();
                        if (rideListResponse.getSuccess()) {
                            if (rideListResponse.getUserRideList() != null && !rideListResponse
                                    .getUserRideList().isEmpty()) {
                                // Shows the list and hides the empty text before the data is
                                // grouped.
                                toggleEmptyView(true);
                                rideList = rideListResponse.getUserRideList();

                                // Must run before the adapter is built, because the adapter
                                // receives groupedRides and sectionHeaderIndices.
                                groupRidesByDate();

                                // The adapter is created only while none exists; fetchOpenRides
                                // runs only from onCreate here, so that happens once.
                                if (rideAdapter == null) {
                                    rideAdapter = new OpenRideAdapter(OpenRideActivity.this, groupedRides, sectionHeaderIndices) {
                                        @Override
                                        public void onRideSelected(int index) {

                                            Intent intent = new Intent(OpenRideActivity.this,
                                                    OpenRideDetailsActivity.class);

                                            intent.putExtra("destination_address", destinationAddress);
                                            intent.putExtra("date", groupedRides.get(index).getServerStartTimeForSchedule());
                                            intent.putExtra("trip_id", groupedRides.get(index).getId());
                                            intent.putExtra("unit", groupedRides.get(index).getUnit());
                                            intent.putExtra("payment_mode", paymentMode);

                                            startActivity(intent);
                                            finish();
                                        }
                                    };
                                    rideRecyclerView.setAdapter(rideAdapter);
                                }
                            } else {
                                toggleEmptyView(false);
                            }
                        } else {
                            toggleEmptyView(false);
                        }
                    }
                    // Hidden for both valid and rejected responses.
                    AppUtils.hideProgressDialog();
                }

                @Override
                public void onFailure(Call<GetOpenRideListResponse> call, Throwable t) {
                    // A transport failure is logged, the dialog is hidden and the throwable's
                    // message is shown.
                    AppLog.logError(OpenRideActivity.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), OpenRideActivity.this);
                }
            });

        } catch (JSONException exception) {
            // When building the JSON fails, no request is sent and the exception is passed to
            // AppLog.
            AppLog.handleException(OpenRideActivity.class.getSimpleName(), exception);
        }
    }


    /**
     * Start times are parsed with the ISO UTC format, then formatted and parsed again through
     * dateFormat to get day keys. Example: rides r1 on day A, r2 on day B, r3 on day A give
     * uniqueDates [A, B], groupedRides [headerA, r1, r3, headerB, r2] and sectionHeaderIndices {0,
     * 3}.
     */
    private void groupRidesByDate() {
         // All three collections are rebuilt from scratch, so a regrouping never mixes in rows
         // from an earlier call.
         groupedRides = new ArrayList<GetOpenRideListResponse.UserRideList>();

        uniqueDates = new ArrayList<Date>();
        sectionHeaderIndices = new TreeSet<Integer>();

        try {
            DateFormat sdf = parseContent.dateFormat;
            Calendar calendar = Calendar.getInstance();

            /**
             Collect unique dates with the time part dropped
             */
            HashSet<Date> uniqueDateSet = new HashSet<Date>();
            for (int i = 0; i < rideList.size(); i++) {
                // HashSet.add returns false for a day it already holds, so each day enters
                // uniqueDates once, in order of first appearance.
                if (uniqueDateSet.add(sdf.parse(sdf.format(parseContent.isoUtcDateTimeFormat.parse(
                        rideList.get(i).getServerStartTimeForSchedule())))))
                    uniqueDates.add(sdf.parse(sdf.format(parseContent.isoUtcDateTimeFormat.parse(
                            rideList.get(i).getServerStartTimeForSchedule()))));
            }

            /**
             Sort dates in ascending order
             */
            Collections.sort(uniqueDates, new Comparator<Date>() {
                // Date's natural ordering, which puts the days in chronological order.
                public int compare(final Date object1, final Date object2) {
                    return object1.compareTo(object2);
                }
            });

            /**
             Create a collection containing all entries for each unique date
             */
            for (int i =0; i <uniqueDates.size();i++) {
                calendar.setTime(uniqueDates.get(i));
                // Each header is an empty UserRideList whose only data is the day, stored in
                // userCreateTime in the ISO UTC format.
                GetOpenRideListResponse.UserRideList sectionHeader = new GetOpenRideListResponse.UserRideList();
                sectionHeader.setUserCreateTime(parseContent.isoUtcDateTimeFormat.format(uniqueDates.get(i)));
                groupedRides.add(sectionHeader);
                // The header's index is recorded before its rides are appended, so it points at
                // the header row itself.
                sectionHeaderIndices.add(groupedRides.size() - 1);

                // Scans the whole rideList once per day, so rides within a day keep the server's
                // order; the cost grows as days × rides.
                for (int j = 0; j < rideList.size(); j++) {
                    Calendar innercalendar = Calendar.getInstance();
                    innercalendar.setTime(sdf.parse(sdf.format(parseContent.isoUtcDateTimeFormat.parse(rideList.get(j).getServerStartTimeForSchedule()))));
                    if (calendar.getTime().compareTo(innercalendar.getTime()) == 0)
                        groupedRides.add(rideList.get(j));
                }
            }

        } catch (ParseException e) {
            // A parse failure stops grouping partway, and groupedRides keeps whatever rows were
            // added before it.
            AppLog.handleException(OpenRideActivity.class.getSimpleName(), e);
        }
    }


    /**
     * true shows the list and hides the empty text; false does the reverse.
     */
    private void toggleEmptyView(boolean showData) {
        if (showData) {
            noDataText.setVisibility(View.GONE);
            rideRecyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            rideRecyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the toolbar, title and button views, turns off the built-in title and shows the up
     * arrow. A navigation tap is routed to onBackNavigation.
     */
    @Override
    protected void initToolBar() {
        toolbar = findViewById(R.id.appToolbar);
        toolbarTitle = toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarButton = toolbar.findViewById(R.id.btnToolBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(v -> onToolbarNavigationClick(v));
    }

    private void onToolbarNavigationClick(View v) {
        onBackNavigation();
    }

    /**
     * Writes the title into the custom title view and hides the toolbar button whenever a title is
     * set.
     */
    @Override
    public void setTitleOnToolBar(String title) {
        toolbarTitle.setText(title);
        toolbarButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }
}

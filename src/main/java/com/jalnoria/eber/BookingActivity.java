/*
 * Lists the rider's scheduled bookings under two tabs, upcoming and open ride, shows an
 * ongoing-trip card built from currentTrip, and lets the rider cancel a booking. Each tab click
 * and each resume calls fetchScheduledTrips, which records the tab, refills the shared trips list
 * and builds a fresh adapter over it. A row's cancel action records selectedPosition and
 * selectedTrip. fetchCancellationReasons then loads the reasons, showCancelReasonDialog lets the
 * rider pick one, and cancelTrip posts it and removes that row on success. The ongoing card's
 * visibility is set only in onCreate.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BookingTripAdapter;

import utils.AppLog;
import utils.AppUtils;

import com.jalnoria.eber.components.CancelReasonDialog;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.responsemodels.CancelTripResponse;
import com.jalnoria.eber.models.responsemodels.CancellationReasonResponse;
import com.jalnoria.eber.models.responsemodels.SchedulesTripResponse;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookingActivity extends BaseActivity {
    private MyFontTextView upComingText, openRideText, ongoingTripText, ongoingAddressText,
            ongoingStatusText;
    /**
     * Index of the row whose cancel or detail action was last tapped; the reply in cancelTrip
     * removes trips at this index.
     */
    private int selectedPosition;
    private RecyclerView tripsRecyclerView;
    /**
     * Created once in onCreate and refilled in place by each successful fetch; every adapter built
     * in fetchScheduledTrips wraps this same list.
     */
    private ArrayList<Trip> trips;
    private BookingTripAdapter tripAdapter;
    private CancelReasonDialog cancelReasonDialog;
    private CardView ongoingTripCard;
    private MyTitleFontTextView noItemText;
    /**
     * The tab whose trips were last requested; a resume reloads that tab.
     */
    private boolean isOpenRideTab;
    /**
     * Set only by the cancel action; cancelTrip uses it to choose between the open-ride and normal
     * cancel calls.
     */
    Trip selectedTrip;
    private final String logTag = BookingActivity.class.getSimpleName();

    /**
     * Highlights the open-ride tab green with white text, greys the other tab, then loads
     * open-ride bookings.
     */
    private void selectOpenRideTab(View view) {
        openRideText.setBackgroundResource(R.drawable.selector_round_rect_shape_green);
        upComingText.setBackgroundResource(R.drawable.selector_round_rect_shape_gray);
        upComingText.setTextColor(getResources().getColor(R.color.color_black));
        openRideText.setTextColor(getResources().getColor(R.color.white_color));
        fetchScheduledTrips(true);
    }

    /**
     * Mirror of selectOpenRideTab for the upcoming tab, loading with isOpenRide false.
     */
    private void selectUpComingTab(View view) {
        upComingText.setBackgroundResource(R.drawable.selector_round_rect_shape_green);
        openRideText.setBackgroundResource(R.drawable.selector_round_rect_shape_gray);
        upComingText.setTextColor(getResources().getColor(R.color.white_color));
        openRideText.setTextColor(getResources().getColor(R.color.color_black));
        fetchScheduledTrips(false);
    }

    private void showCancelReasonDialog(List<String> reasons, String tripId) {
        // A new dialog is built only when none exists or the last one is no longer showing, so a
        // second cancel tap while the dialog is up is ignored.
        if (this.cancelReasonDialog == null || !this.cancelReasonDialog.isShowing()) {
            this.cancelReasonDialog = new CancelReasonDialog(this, reasons, null) {
                @Override
                public void onCancelReasonSelected(String cancelationReason) {
                    // The trip is cancelled before the dialog is dismissed;
                    // dismissCancelReasonDialog also clears the field so the next cancel builds a
                    // fresh dialog.
                    BookingActivity.this.cancelTrip(tripId, cancelationReason);
                    BookingActivity.this.dismissCancelReasonDialog();
                }

                @Override
                public void onDialogClosed() {
                    BookingActivity.this.dismissCancelReasonDialog();
                }
            };
            // The dialog is not shown once the activity is finishing.
            if (!isFinishing()) {
                this.cancelReasonDialog.show();
                return;
            }
            return;
        }
    }

    /**
     * Maps the provider status code to a status line: 1 accepted, 2 driver started, 4 arrived, 6
     * trip started, 9 completed. For example, status 4 shows the arrived text, and any other value
     * leaves the text unchanged.
     */
    private void showProviderStatus(int status) {
        if (status != 1) {
            if (status != 2) {
                if (status != 4) {
                    if (status != 6) {
                        if (status == 9) {
                            ongoingStatusText.setText(getResources().getString(R.string.text_trip_completed));
                            return;
                        }
                        return;
                    }
                    ongoingStatusText.setText(getResources().getString(R.string.text_trip_started));
                    return;
                }
                ongoingStatusText.setText(getResources().getString(R.string.text_driver_arrvied));
                return;
            }
            ongoingStatusText.setText(getResources().getString(R.string.text_driver_started));
            return;
        }
        ongoingStatusText.setText(getResources().getString(R.string.text_driver_accepted));
    }

    /**
     * Keeps exactly one of the trip list and the empty message visible.
     */
    private void setTripListVisible(boolean isVisible) {
        if (isVisible) {
            tripsRecyclerView.setVisibility(View.VISIBLE);
            noItemText.setVisibility(View.GONE);
        } else {
            tripsRecyclerView.setVisibility(View.GONE);
            noItemText.setVisibility(View.VISIBLE);
        }
    }

    private void setOngoingTripVisible(boolean isVisible) {
        if (isVisible) {
            ongoingTripText.setVisibility(View.VISIBLE);
            ongoingTripCard.setVisibility(View.VISIBLE);
            return;
        }
        ongoingTripText.setVisibility(View.GONE);
        ongoingTripCard.setVisibility(View.GONE);
    }

    /**
     * tripId comes from the same row stored in selectedTrip, so for an open ride one id is sent
     * under trip_id, open_ride_id and id.
     */
    private void cancelTrip(String tripId, String cancelReason) {
        AppUtils.showProgressDialog(this);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cancel_reason", cancelReason);
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", tripId);
            jsonObject.put("user_id", preferenceHelper.getUserId());
            Call<CancelTripResponse> call;
            // Open rides go to cancelOpenRide; every other trip, and a null selectedTrip, goes to
            // cancelTrip, and one callback below handles both replies.
            if (selectedTrip != null && selectedTrip.isOpenRide()) {
                jsonObject.put("open_ride_id", selectedTrip.getId());
                jsonObject.put("id", selectedTrip.getId());
                call = ApiHelper.getRetrofit().create(ApiService.class).cancelOpenRide(ApiHelper.toJsonBody(jsonObject));
            } else {
                call = ApiHelper.getRetrofit().create(ApiService.class).cancelTrip(ApiHelper.toJsonBody(jsonObject));
            }
            call.enqueue(new Callback<CancelTripResponse>() {
                @Override
                public void onFailure(Call<CancelTripResponse> call, Throwable t) {
                    AppLog.logError(BookingActivity.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), BookingActivity.this);
                }

                @Override
                public void onResponse(Call<CancelTripResponse> call, Response<CancelTripResponse> response) {
                    if (parseContent.isResponseValid(response)) {
                        AppUtils.hideProgressDialog();
                        if (response.body().isSuccess()) {
                            // Removes by the index saved when cancel was tapped: with two
                            // bookings, cancelling index 0 leaves one row, and cancelling the last
                            // one switches to the empty message.
                            trips.remove(selectedPosition);
                            tripAdapter.notifyDataSetChanged();
                            if (trips.isEmpty()) {
                                setTripListVisible(false);
                            }
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(),
                                    BookingActivity.this);
                        }
                    }

                }
            });
        } catch (JSONException e) {
            AppLog.handleException("BookingActivity", e);
        }
    }

    /**
     * Dismisses only a dialog that is showing, then drops the reference so showCancelReasonDialog
     * builds a new one.
     */
    private void dismissCancelReasonDialog() {
        if (this.cancelReasonDialog != null && this.cancelReasonDialog.isShowing()) {
            this.cancelReasonDialog.dismiss();
            this.cancelReasonDialog = null;
        }
    }

    private void fetchCancellationReasons(final String tripId) {
        AppUtils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            // The request sends the user id under provider_id, a fixed user_type of 1 and the
            // stored language code; tripId is only carried through to the dialog.
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("provider_id", preferenceHelper.getUserId());
            jsonObject.put("user_type", 1);
            jsonObject.put("lang", preferenceHelper.getLanguageCode());
            ApiHelper.getRetrofit().create(ApiService.class).getCancellationReasons(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<CancellationReasonResponse>() {
                @Override
                public void onFailure(Call<CancellationReasonResponse> call, Throwable th) {
                    AppLog.logError(BookingActivity.this.logTag, th);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(th.getMessage(), BookingActivity.this);
                }

                @Override
                public void onResponse(Call<CancellationReasonResponse> call, Response<CancellationReasonResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (BookingActivity.this.parseContent.isResponseValid(response)) {
                        CancellationReasonResponse cancellationReasonResponse = response.body();
                        // Throws if the body is missing; this runs later inside the callback, so
                        // the catch around building the request does not cover it.
                        Objects.requireNonNull(cancellationReasonResponse);
                        if (cancellationReasonResponse.isSuccess()) {
                            BookingActivity.this.showCancelReasonDialog(response.body().getReasons(), tripId);
                            return;
                        }
                        AppUtils.showErrorToast(response.body().getErrorCode(), BookingActivity.this);
                    }
                }
            });
        } catch (Exception e) {
            // Catches any exception raised while building and enqueuing the request, not only
            // JSONException.
            AppLog.handleException(BookingActivity.this.logTag, e);
        }
    }

    private void fetchScheduledTrips(boolean isOpenRide) {
        // Stored before the request, so a later resume reloads this tab even if this call fails.
        isOpenRideTab = isOpenRide;
        AppUtils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("is_open_ride", isOpenRide);
            ApiHelper.getRetrofit().create(ApiService.class).getScheduledTrips(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<SchedulesTripResponse>() {
                @Override
                public void onFailure(Call<SchedulesTripResponse> call, Throwable th) {
                    AppLog.logError(BookingActivity.class.getSimpleName(), th);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(th.getMessage(), BookingActivity.this);
                }

                @Override
                public void onResponse(Call<SchedulesTripResponse> call, Response<SchedulesTripResponse> response) {
                    if (BookingActivity.this.parseContent.isResponseValid(response)) {
                        AppUtils.hideProgressDialog();
                        if (response.body().isSuccess()) {
                            BookingActivity.this.trips.clear();
                            BookingActivity.this.trips.addAll(response.body().getScheduledTrips());
                            // A new adapter is built on every successful reply and set on the
                            // RecyclerView; its callbacks read trips by position, so they see the
                            // list as last filled.
                            BookingActivity.this.tripAdapter = new BookingTripAdapter(BookingActivity.this.trips, BookingActivity.this) {
                                @Override
                                public void onCancelTrip(int position) {
                                    BookingActivity.this.selectedPosition = position;
                                    selectedTrip = trips.get(position);
                                    fetchCancellationReasons(trips.get(position).getId());
                                }

                                @Override
                                public void onTripDetail(int position) {
                                    BookingActivity.this.selectedPosition = position;
                                    Intent intent = new Intent(BookingActivity.this, BookingDetailActivity.class);
                                    // The extra named trip_id carries the Trip object itself, not
                                    // its id.
                                    intent.putExtra("trip_id", trips.get(position));
                                    startActivity(intent);
                                }
                            };
                            tripsRecyclerView.setAdapter(tripAdapter);
                            BookingActivity.this.setTripListVisible(true);
                            return;
                        }
                        // An unsuccessful reply leaves the old rows in trips but hides the list
                        // behind the empty message.
                        BookingActivity.this.setTripListVisible(false);
                    }

                }
            });
        } catch (JSONException e) {
            AppLog.handleException("BookingActivity", e);
        }
    }

    /**
     * Maps a single flag onto the inherited showLoading and hideLoading.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * Empty: this screen shows nothing for connectivity changes.
     */
    @Override
    public void hideNoInternet() {
    }


    @Override
    public void showNoInternet() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays a slide transition as the activity closes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        // Tapping the ongoing-trip card closes this screen the same way as back, with the slide
        // animation.
        if (view.getId() == R.id.cvOngoingTrip) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        initToolBar();
        setTitleOnToolBar(getResources().getString(R.string.text_my_booking));
        tripsRecyclerView = findViewById(R.id.rcvBooking);
        ongoingTripCard = findViewById(R.id.cvOngoingTrip);
        ongoingTripCard.setOnClickListener(this);
        ongoingTripText = findViewById(R.id.tvOngoingTrip);
        ongoingAddressText = findViewById(R.id.tvOngoingTripAddress);
        ongoingStatusText = findViewById(R.id.tvOngoingTripStatus);
        ongoingTripText = findViewById(R.id.tvOngoingTrip);
        noItemText = findViewById(R.id.tvNoItemBooking);
        upComingText = findViewById(R.id.tvUpComing);
        openRideText = findViewById(R.id.tvOpenRide);
        trips = new ArrayList<>();
        tripsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The ongoing card is shown only when the provider accepted (value 1) and the trip has
        // neither ended nor been cancelled (both 0). For example, accepted 1, ended 0, cancelled 0
        // shows the card with the source address and status text; any other combination hides it.
        if (currentTrip.getIsProviderAccepted() != 1 || currentTrip.getIsTripEnd() != 0 || currentTrip.getIsTripCanceled() != 0) {
            setOngoingTripVisible(false);
        } else {
            setOngoingTripVisible(true);
            int providerStatus = currentTrip.getIsProviderStatus();
            ongoingAddressText.setText(currentTrip.getSrcAddress());
            showProviderStatus(providerStatus);
        }
        // No fetch happens here; onResume loads the first list after onCreate.
        openRideText.setOnClickListener(view -> selectOpenRideTab(view));
        upComingText.setOnClickListener(view -> selectUpComingTab(view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerInternetListener(this);
        registerServerErrorListener(this);
        // Every resume reloads the selected tab, upcoming on the first one.
        fetchScheduledTrips(isOpenRideTab);
        // Runs before the asynchronous reply arrives, so the list stays hidden behind the empty
        // message until a successful reply makes it visible.
        setTripListVisible(false);
    }

    @Override
    public void onBackNavigation() {
        // Toolbar back shares onBackPressed, including its transition.
        onBackPressed();
    }
}

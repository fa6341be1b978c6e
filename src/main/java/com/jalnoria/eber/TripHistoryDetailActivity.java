/*
 * Shows the details of one past trip: cost, addresses, stops, time, distance, date, driver and a
 * map of the route, plus an invoice dialog and a dialog for rating the driver. onCreate reads the
 * trip id, distance unit and open-ride flag from the intent extras and starts loading the map.
 * Only after onMapReady has stored the GoogleMap does setupMap send the trip-detail request, so
 * the map exists when the response draws markers and the route. A successful response first fills
 * the shared fields trip, cityType and currencyFormat, which the invoice dialog reads later, and
 * then binds the text views, the driver and the route, in that order. Clicks on the rate row, the
 * dialog's submit button and the full-screen icon each arrive at the single onClick method, which
 * dispatches on view id.
 */
package com.jalnoria.eber;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import al.speedtaxi.app.R;

import utils.AppLog;
import utils.AppUtils;
import utils.ApiConfig;

import com.jalnoria.eber.components.CustomEventMapView;
import com.jalnoria.eber.components.MyFontAutocompleteView;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyFontTextViewMedium;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.datamodels.TripStopAddresses;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.TripHistoryDetailResponse;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;
import com.jalnoria.eber.parse.ParseContent;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import adapter.InvoiceAdapter;
import adapter.SplitPaymentAdapter;

/**
 * Serves as its own OnMapReadyCallback, so onMapReady receives the map asynchronously after
 * mapView.getMapAsync in onCreate; it also serves as the click listener for the rate row, the
 * full-screen icon and the feedback submit button.
 */
public class TripHistoryDetailActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Copied from the "is_open_ride" intent extra; when true the detail request carries an
     * is_open_ride field, and when false that field is left out of the request entirely.
     */
    public boolean isOpenRide = false;
    private CustomEventMapView mapView;
    private GoogleMap googleMap;
    /**
     * Created on first use by drawRoutePoints and only moved after that, so repeated calls reuse
     * one pickup marker and one destination marker instead of stacking new ones.
     */
    private Marker pickupMarker, destinationMarker;
    private FrameLayout mapFrameLayout;
    /**
     * Collects the recorded start-to-end route points from each detail response; refreshRoute adds
     * this same options object to the map as a polyline once the camera has been fitted.
     */
    private PolylineOptions routePolyline = new PolylineOptions();
    /**
     * Gathers the pickup, destination and stop positions used for the camera bounds;
     * drawRoutePoints clears it before refilling it.
     */
    private ArrayList<LatLng> mapPoints;
    /**
     * Filled by getLocationOnScreen in onCreate with the x and y screen position of the map frame.
     */
    private final int[] mapLocationOnScreen = new int[2];
    private TextView costView, destinationAddressView, tripTimeView, distanceView,
            createTimeView, sourceAddressView, dateView, driverNameView, tripNumberView;
    private ImageView driverPhotoView, fullScreenView;
    /**
     * Trip id from the intent, sent with both the detail request and the feedback request; it
     * stays null when the activity starts without extras.
     */
    private String tripId;
    /**
     * Distance unit label for the main screen, derived from the "unit" extra; the invoice dialog
     * derives its own label from the trip's unit instead.
     */
    private String unitLabel;
    private LinearLayout rateLayout, detailsLayout, fromAndToLayout, timeAndDistanceLayout;
    /**
     * Kept so that showFeedbackDialog can tell whether a dialog is already showing and
     * submitFeedback can dismiss it.
     */
    private Dialog feedbackDialog;
    private MyFontTextView driverNameDialogView;
    private RatingBar feedbackRatingBar;
    private MyFontEdittextView feedbackCommentView;
    private MyFontButton submitFeedbackButton;
    /**
     * Static, so it is shared by every instance of this activity; it is reset to false whenever
     * the map reports that it has finished loading.
     */
    private static boolean cameraIdle;
    /**
     * Built from the trip's currency code when a detail response arrives and null before that,
     * which is why the invoice dialog formats amounts only inside its trip-and-cityType check.
     */
    private NumberFormat currencyFormat;
    /**
     * Fare settings of the trip's service type from the response; the invoice reads its min fare
     * and passes it to buildInvoiceItems.
     */
    private CityType cityType;
    /**
     * The loaded trip, assigned in onResponse before drawTripRoute runs, because drawRoutePoints
     * reads the stop addresses from this field rather than from the response.
     */
    private Trip trip;
    /**
     * Holds one inflated row per planned stop; bindTripDetails empties it before refilling it.
     */
    private LinearLayout tripStopsLayout;

    /**
     * Both toolbar handlers open the same invoice dialog; bindTripDetails decides which of the two
     * gets registered.
     */
    private void onInvoiceClicked(View view) {
        showInvoiceDialog();
    }

    private void onCancellationInvoiceClicked(View view) {
        showInvoiceDialog();
    }

    /**
     * Static because cameraIdle is static; it is called from the map-loaded callback.
     */
    private static void resetCameraFlag() {
        cameraIdle = false;
    }

    /**
     * Builds a new dialog only when there is none yet or the previous one is no longer showing, so
     * tapping the rate row repeatedly cannot stack dialogs.
     */
    private void showFeedbackDialog() {
        if (feedbackDialog == null || !feedbackDialog.isShowing()) {
            feedbackDialog = new Dialog(this);
            feedbackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            feedbackDialog.setContentView(R.layout.dialog_feedback_history);
            driverNameDialogView = feedbackDialog.
                    findViewById(R.id.tvDriverNameDialog);
            feedbackRatingBar = feedbackDialog.findViewById(R.id.feedbackDialogRatingBar);
            feedbackCommentView = feedbackDialog.
                    findViewById(R.id.etDialogComment);
            submitFeedbackButton = feedbackDialog.findViewById(R.id.btnDialogSubmitFeedback);
            // Sends the submit tap to this activity's onClick, which checks for a non-zero rating
            // before calling submitFeedback.
            submitFeedbackButton.setOnClickListener(this);
            // Copies whatever the main driver-name view shows at that moment, which bindProvider
            // fills from the response.
            driverNameDialogView.setText(driverNameView.getText().toString());

            // Setting the window width to MATCH_PARENT and making its background transparent lets
            // the layout's own card span the screen width instead of sitting in the default dialog
            // frame.
            WindowManager.LayoutParams layoutParams = feedbackDialog.getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            feedbackDialog.getWindow().setAttributes(layoutParams);
            feedbackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            feedbackDialog.show();
        }
    }

    /**
     * Builds a fresh invoice dialog from the loaded trip on every call; if trip or cityType is
     * still null, the dialog opens with only its layout defaults and the total stays hidden.
     */
    private void showInvoiceDialog() {
        int padding = getResources().
                getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_invoice);
        ImageView paymentImageView = dialog.findViewById(R.id.ivPaymentImage);
        TextView paymentTypeView = dialog.findViewById(R.id.tvPaymentWith);
        TextView invoiceNumberView = dialog.findViewById(R.id.tvInvoiceNumber);
        MyFontTextViewMedium tripTypeView = dialog.findViewById(R.id.tvInvoiceTripType);
        TextView tripTimeView = dialog.findViewById(R.id.tvInvoiceTripTime);
        MyFontTextView minFareApplied = dialog.findViewById(R.id.tvInvoiceMinFareApplied);
        TextView distanceView = dialog.findViewById(R.id.tvInvoiceDistance);
        RecyclerView fareBreakdownRecycler = dialog.findViewById(R.id.rcvInvoice);
        RecyclerView splitPaymentRecycler = dialog.findViewById(R.id.rcvSplitPaymentUsers);
        TextView tvTaxiMeter = dialog.findViewById(R.id.tvTaxiMeter);
        CardView cvInvoiceDetails = dialog.findViewById(R.id.cvInvoiceDetails);
        // The card's corner radius and its four equal margins are set in pixels from dimension
        // resources, and requestLayout makes the changed margins take effect.
        cvInvoiceDetails.setRadius(getResources().getDimensionPixelOffset(R.dimen.dimen_address_padding));
        ViewGroup.MarginLayoutParams cardMargin = (ViewGroup.MarginLayoutParams) cvInvoiceDetails.
                getLayoutParams();
        cardMargin.setMargins(padding, padding, padding, padding);
        cvInvoiceDetails.requestLayout();
        fareBreakdownRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so both lists scroll along with the dialog rather than on
        // their own.
        fareBreakdownRecycler.setNestedScrollingEnabled(false);
        splitPaymentRecycler.setLayoutManager(new LinearLayoutManager(this));
        splitPaymentRecycler.setNestedScrollingEnabled(false);
        TextView tripInvoiceTotalView = dialog.findViewById(R.id.tvInvoiceTotal);
        TextView tvTotalText = dialog.findViewById(R.id.tvTotalText);
        // The total and its label start hidden and are shown only once trip data is present
        // further down; the taxi-meter row stays hidden in this dialog.
        tvTotalText.setVisibility(View.GONE);
        tripInvoiceTotalView.setVisibility(View.GONE);
        tvTaxiMeter.setVisibility(View.GONE);
        View viewDiv = dialog.findViewById(R.id.viewDiv);
        viewDiv.setVisibility(View.VISIBLE);
        LinearLayout llInvoiceInfo = dialog.findViewById(R.id.llInvoiceInfo);
        llInvoiceInfo.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        llInvoiceInfo.setElevation(0);
        if (trip != null && cityType != null) {
            String distanceUnitLabel = AppUtils.getDistanceUnit(this, trip.getUnit());
            // The min-fare notice appears only when the server marks the min fare as used and the
            // trip type is 0; for example, isMinFareUsed 1 with tripType 11 shows nothing.
            if (trip.getIsMinFareUsed() == 1 && trip.getTripType() == 0) {
                minFareApplied.setVisibility(View.VISIBLE);
                minFareApplied.setText(String.format("%s %s %s",
                        getResources().getString(R.string.start_min_fare),
                        currencyFormat.format(cityType.getMinFare()),
                        getResources().getString(R.string.text_applied)));
            }
            // Payment mode 1 shows the cash icon and text; any other value, including 0, shows
            // card.
            if (trip.getPaymentMode() == 1) {
                paymentImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cash));
                paymentTypeView.setText(getResources().getString(R.string.text_payment_with_cash));
            } else {
                paymentImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.card));
                paymentTypeView.setText(getResources().getString(R.string.text_payment_with_card));
            }
            // Open rides always show as cash, which overrides the payment-mode choice above. The
            // bracket wraps any text already in the trip-type view, so "X" becomes the open-ride
            // label followed by " (X)"; the switch further down then sets the final trip-type
            // text.
            if (trip.isOpenRide()) {
                String bracket = "";
                if (!TextUtils.isEmpty(tripTypeView.getText().toString().trim())) {
                    bracket = " (" + tripTypeView.getText() + ")";
                }
                tripTypeView.setText(getResources().getString(R.string.open_ride) + bracket);
                paymentImageView.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cash));
                paymentTypeView.setText(getResources().getString(R.string.text_payment_with_cash));
            }
            invoiceNumberView.setText(trip.getInvoiceNumber());
            // Distance and time reuse ParseContent's priceFormat, so they get the same number
            // formatting as prices.
            distanceView.setText(String.format("%s %s",
                    ParseContent.getInstance().
                            priceFormat.format(trip.getTotalDistance()),
                    distanceUnitLabel));
            tripTimeView.setText(String.format("%s %s",
                    ParseContent.getInstance().
                            priceFormat.format(trip.getTotalTime()),
                    getResources().getString(R.string.text_unit_mins)));
            tripInvoiceTotalView.setTypeface(null, Typeface.BOLD);
            tripInvoiceTotalView.setText(currencyFormat.format(trip.getTotal()));
            tripInvoiceTotalView.setVisibility(View.VISIBLE);
            tvTotalText.setVisibility(View.VISIBLE);
            // Types 11, 12 and 13 map to the airport, zone and city labels; for any other type the
            // open-ride label is tried first, then fixed price, and the label is hidden when
            // neither applies.
            switch (trip.getTripType()) {
                case 11:
                    tripTypeView.setVisibility(View.VISIBLE);
                    tripTypeView.setText(getResources().getString(R.string.text_airport_trip));
                    break;
                case 12:
                    tripTypeView.setVisibility(View.VISIBLE);
                    tripTypeView.setText(getResources().getString(R.string.text_zone_trip));
                    break;
                case 13:
                    tripTypeView.setVisibility(View.VISIBLE);
                    tripTypeView.setText(getResources().getString(R.string.text_city_trip));
                    break;
                default:
                    if (trip.isOpenRide()) {
                        tripTypeView.setVisibility(View.VISIBLE);
                        tripTypeView.setText(getResources().getString(R.string.open_ride));
                    } else if (trip.isFixedFare()) {
                        tripTypeView.setVisibility(View.VISIBLE);
                        tripTypeView.setText(getResources().getString(R.string.text_fixed_price));
                    } else {
                        tripTypeView.setVisibility(View.GONE);
                    }
                    break;
            }
            // The fare rows come from parseContent.buildInvoiceItems, built from the trip, the
            // service type and the trip's currency format.
            fareBreakdownRecycler.setAdapter(new InvoiceAdapter(parseContent.
                    buildInvoiceItems(this, trip, cityType, currencyFormat)));

            // The split-payment list gets an adapter only when there is at least one user; its
            // request and resend callbacks have empty bodies here, so in this dialog the list only
            // displays the users.
            if (trip.getSplitPaymentUsers() != null && !trip.getSplitPaymentUsers().isEmpty()) {
                splitPaymentRecycler.setAdapter(new SplitPaymentAdapter(this, trip.getSplitPaymentUsers(), trip.getCurrency()) {
                    @Override
                    public void onRequestAction(int position) {

                    }

                    @Override
                    public void onResendRequest(int position) {

                    }

                });
            }
        }
        // Uses the same window setup as the feedback dialog: full width and a transparent
        // background.
        WindowManager.LayoutParams editTextLayoutParams = dialog.getWindow().getAttributes();
        editTextLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(editTextLayoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Includes every point in a bounds builder and moves the camera to fit them with 180 pixels of
     * padding; with an empty list nothing happens, so neither the camera nor the route polyline
     * changes.
     */
    private void fitMapToPoints(ArrayList<LatLng> mapPoints) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int pointsCount = mapPoints.size();
        if (pointsCount > 0) {
            for (int i = 0; i < pointsCount; i++) {
                LatLng point = mapPoints.get(i);
                builder.include(point);
            }
            LatLngBounds bounds = builder.build();
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 180);
            googleMap.moveCamera(cameraUpdate);
            // The recorded route is drawn only after the camera move, and only when there was at
            // least one point.
            refreshRoute();

        }
    }

    /**
     * Places the pickup, the destination and each actual stop on the map, collects their positions
     * in mapPoints and then fits the camera to them; a null endpoint is skipped and adds no bounds
     * point.
     */
    private void drawRoutePoints(LatLng sourcePoint, LatLng destinationPoint) {
        mapPoints.clear();
        if (sourcePoint != null) {
            if (pickupMarker == null) {
                Bitmap bitmap = AppUtils.drawableToBitmap(ResourcesCompat.getDrawable(getResources(), R.drawable.pickup2x_original, null));
                // Throws a NullPointerException straight away if the drawable could not be turned
                // into a bitmap, before any marker is created.
                Objects.requireNonNull(bitmap);
                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
                pickupMarker = googleMap.addMarker(new MarkerOptions().
                        position(sourcePoint).title(getResources().getString(R.string.text_from))
                        .icon(markerIcon)
                        .anchor(0.5f, 1.0f));
            } else {
                pickupMarker.setPosition(sourcePoint);
            }
            mapPoints.add(sourcePoint);
        }

        if (destinationPoint != null) {
            if (destinationMarker == null) {
                Bitmap bitmap = AppUtils.drawableToBitmap(ResourcesCompat.getDrawable(getResources(), R.drawable.destination2x_original, null));
                Objects.requireNonNull(bitmap);
                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
                destinationMarker = googleMap.addMarker(new MarkerOptions()
                        .position(destinationPoint)
                        .title(getResources().getString(R.string.text_to))
                        .icon(markerIcon)
                        .anchor(0.5f, 1.0f));
            } else {
                destinationMarker.setPosition(destinationPoint);
            }
            mapPoints.add(destinationPoint);
        }

        // Stops come from the trip field's actual stop list, which is separate from the planned
        // list that bindTripDetails shows as text; each call adds a new marker per stop, unlike
        // the reused endpoint markers.
        if (!trip.getActualTripStopAddress().isEmpty()) {
            for (TripStopAddresses stopAddresses : trip.getActualTripStopAddress()) {
                Bitmap bitmap = AppUtils.drawableToBitmap(ResourcesCompat.getDrawable(getResources(), R.drawable.stop_icon, null));
                Objects.requireNonNull(bitmap);
                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
                LatLng stopLatLng;
                if (!stopAddresses.getLocation().isEmpty()) {
                    // The location list is read as index 0 latitude and index 1 longitude,
                    // matching the LatLng constructor; a stop with an empty list is skipped.
                    stopLatLng = new LatLng(stopAddresses.getLocation().get(0), stopAddresses.getLocation().get(1));
                    googleMap.addMarker(new MarkerOptions()
                            .position(stopLatLng)
                            .title(getResources().getString(R.string.text_destination))
                            .icon(markerIcon)
                            .anchor(0.5f, 0.5f));

                    mapPoints.add(stopLatLng);
                }


            }
        }
        fitMapToPoints(mapPoints);
    }

    /**
     * Fills the on-screen trip summary, the stop rows, the date label, the rate row and the
     * toolbar invoice button from the response's trip.
     */
    private void bindTripDetails(TripHistoryDetailResponse historyDetailResponse) {
        Trip trip = historyDetailResponse.getTrip();
        costView.setText(currencyFormat.format(trip.getTotal()));
        destinationAddressView.setText(trip.getDestinationAddress());
        sourceAddressView.setText(trip.getSourceAddress());

        // Both branches clear the container, so rows from an earlier bind never remain; each stop
        // gets a read-only autocomplete row with its clear icon hidden.
        if (!trip.getTripStopAddresses().isEmpty()) {
            tripStopsLayout.removeAllViews();
            for (int i = 0; i < trip.getTripStopAddresses().size(); i++) {
                TripStopAddresses stopAddresses = trip.getTripStopAddresses().get(i);
                final View view = LayoutInflater.from(this).inflate(R.layout.layout_trip_stop, tripStopsLayout, false);
                MyFontAutocompleteView acStopLocation = view.findViewById(R.id.acStopLocation);
                acStopLocation.setText(stopAddresses.getAddress());
                acStopLocation.setBackground(null);
                acStopLocation.setEnabled(false);
                ImageView ivClearStopTextMap = view.findViewById(R.id.ivClearStopTextMap);
                ivClearStopTextMap.setVisibility(View.GONE);
                acStopLocation.setPadding(0,
                        getResources().getDimensionPixelOffset(R.dimen.activity_margin_register),
                        getResources().getDimensionPixelOffset(R.dimen.activity_margin_stop_end),
                        getResources().getDimensionPixelOffset(R.dimen.activity_margin_register));
                tripStopsLayout.addView(view);
            }

        } else {
            tripStopsLayout.removeAllViews();

        }
        tripTimeView.setText(String.format("%s %s",
                parseContent.
                        priceFormat.
                        format(trip.getTotalTime()),
                getResources().getString(R.string.text_unit_mins)));
        distanceView.setText(String.format("%s %s",
                parseContent.priceFormat.format(trip.getTotalDistance()),
                unitLabel));

        // Falls back to the current time if the user create time cannot be parsed, so the time and
        // date labels then show the present moment instead of failing.
        Date date = new Date();
        try {
            date = parseContent.
                    isoUtcDateTimeFormat.parse(trip.getUserCreateTime());
        } catch (ParseException e) {
            AppLog.logException(TripHistoryDetailActivity.class.getSimpleName(), e);
        }

        String time = parseContent.time12HourFormat.format(date);
        String tripDate = parseContent.dateFormat.format(date);
        createTimeView.setText(time);
        setDateLabel(tripDate);
        tripNumberView.setText(String.format("%s%s",
                getResources().getString(R.string.text_trip_id),
                trip.getUniqueId()));
        // The rate row shows only for a trip that is neither rated nor cancelled: rated 0 and
        // cancelled 0 shows it, while either flag at 1 hides it.
        if (trip.getIsProviderRated() == 0 && trip.getIsTripCancelled() == 0) {
            rateLayout.setVisibility(View.VISIBLE);
        } else {
            rateLayout.setVisibility(View.GONE);
        }
        // A completed trip takes precedence; a trip with a cancellation fee gets the same invoice
        // button, and a trip with neither flag gets no toolbar button.
        if (trip.getIsTripCompleted() == 1) {
            setToolbarRightButton(getResources().getString(R.string.text_invoice),
                    this::onInvoiceClicked);
        } else if (trip.getIsCancellationFee() == 1) {
            setToolbarRightButton(getResources().getString(R.string.text_invoice),
                    this::onCancellationInvoiceClicked);
        }
    }

    /**
     * Compares formatted date strings, so "today" and "yesterday" depend on the device clock and
     * on dateFormat's pattern; any other date is parsed back to build a day-with-suffix plus
     * month-year label.
     */
    private void setDateLabel(String tripDate) {
        Date todayDate = new Date();
        String todayDateString = parseContent.dateFormat.format(todayDate);
        if (tripDate.equals(todayDateString)) {
            dateView.setText(getResources().getString(R.string.text_today));
        } else if (tripDate.equals(getYesterdayDate())) {
            dateView.setText(getResources().getString(R.string.text_yesterday));
        } else {
            Date tripDateValue;
            try {
                tripDateValue = parseContent.
                        dateFormat.
                        parse(tripDate);
                String dayNumber = parseContent.
                        dayOfMonthFormat.format(tripDateValue);
                // parseInt needs dayOfMonthFormat to produce only digits; if a ParseException is
                // thrown in this block, the date view keeps its previous text.
                String tripDateLabel = AppUtils.getDayWithSuffix(Integer.parseInt(dayNumber));
                String monthYear = parseContent.
                        monthYearFormat.format(tripDateValue);
                dateView.setText(String.format("%s %s", tripDateLabel, monthYear));
            } catch (ParseException e) {
                AppLog.logException("HistoryDetailActivity", e);
            }
        }
    }

    /**
     * Appends each recorded location pair, index 0 latitude and index 1 longitude, to the shared
     * polyline. It then builds the pickup and destination points from the trip and hands them to
     * drawRoutePoints, which draws the polyline after fitting the camera.
     */
    private void drawTripRoute(TripHistoryDetailResponse historyDetailResponse) {
        LatLng currentLocation;
        if (historyDetailResponse.getStartTripToEndTripLocations() != null) {
            List<List<Double>> route = historyDetailResponse.getStartTripToEndTripLocations();
            int pointsSize = route.size();
            for (int i = 0; i < pointsSize; i++) {
                List<Double> point = route.get(i);
                currentLocation = new LatLng(point.get(0), point.get(1));
                routePolyline.add(currentLocation);
            }
        }
        Trip trip = historyDetailResponse.getTrip();
        // The source and destination lists must each hold at least two values, because List.get
        // throws IndexOutOfBoundsException for a shorter list.
        LatLng startPoint = new LatLng(trip.getSourceLocation().get(0), trip.getSourceLocation().get(1));
        LatLng endPoint = new LatLng(trip.getDestinationLocation().get(0), trip.getDestinationLocation().get(1));
        drawRoutePoints(startPoint, endPoint);
    }

    /**
     * Shows the first and last name separated by a space and loads the photo at 200 by 200 pixels,
     * with the placeholder shown while loading and on error.
     */
    private void bindProvider(Provider provider) {
        driverNameView.setText(String.format("%s %s", provider.getFirstName(), provider.getLastName()));
        // The picture path is appended directly to BASE_IMAGE_URL with no separator added.
        Glide.with(this).load(ApiConfig.BASE_IMAGE_URL + provider.getPicture()).override(200, 200).
                placeholder(R.drawable.ub__user_placeholder).
                error(R.drawable.ub__user_placeholder).
                into(driverPhotoView);
    }

    /**
     * Hides the map toolbar and the my-location button and sets the normal map type, then starts
     * the detail request, so the request is sent only once a map is available.
     */
    private void setupMap() {

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Returning true consumes every marker tap, so the map skips its default behaviour of
        // centring on the marker and opening its info window.
        GoogleMap.OnMarkerClickListener mapTouchListener = new GoogleMap.OnMarkerClickListener() {
            final boolean enabled = true;

            @Override
            public boolean onMarkerClick(Marker marker) {
                return enabled;
            }
        };
        googleMap.setOnMarkerClickListener(mapTouchListener);
        googleMap.setOnMapLoadedCallback(() -> {
            resetCameraFlag();
        });
        // Fetching here rather than in onCreate guarantees that googleMap is set when the response
        // draws markers.
        fetchTripHistoryDetail(tripId);
    }

    /**
     * Adds the accumulated route to the map as a new polyline each time it is called.
     */
    private void refreshRoute() {
        googleMap.addPolyline(routePolyline);
    }

    // Shows or hides the trip info panels so the map can use the full screen
    private void toggleDetails() {
        if (fromAndToLayout.getVisibility() == View.VISIBLE) {
            detailsLayout.setVisibility(View.GONE);
            fromAndToLayout.setVisibility(View.GONE);
            timeAndDistanceLayout.setVisibility(View.GONE);
        } else {
            detailsLayout.setVisibility(View.VISIBLE);
            fromAndToLayout.setVisibility(View.VISIBLE);
            timeAndDistanceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the user id, session token and trip id. The progress dialog is hidden after any
     * response or failure, and a failure also shows its error message.
     */
    private void fetchTripHistoryDetail(String tripId) {
        AppUtils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", tripId);
            if (isOpenRide) {
                jsonObject.put("is_open_ride", isOpenRide);
            }
            Call<TripHistoryDetailResponse> tripHistoryDetailCall = ApiHelper.
                    getRetrofit().
                    create(ApiService.class).
                    getTripHistoryDetail(ApiHelper.toJsonBody(jsonObject));
            tripHistoryDetailCall.enqueue(new Callback<TripHistoryDetailResponse>() {
                @Override
                public void onResponse(Call<TripHistoryDetailResponse> call, Response<TripHistoryDetailResponse> response) {
                    if (parseContent.
                            isResponseValid(response) && response.body().isSuccess()) {
                        cityType = response.body().getTripService();
                        trip = response.body().getTrip();
                        // The currency format must be set before bindTripDetails runs, because
                        // that method formats the total with it.
                        currencyFormat = currencyHelper.
                                getCurrencyFormat(trip.getCurrencycode());
                        bindTripDetails(response.body());
                        // The order matters: the trip fields are set first, then the provider is
                        // bound, then the route is drawn, and the route step reads the trip field.
                        bindProvider(response.body().getProvider());
                        drawTripRoute(response.body());
                    }
                    AppUtils.hideProgressDialog();
                }

                @Override
                public void onFailure(Call<TripHistoryDetailResponse> call, Throwable t) {
                    AppLog.logError(TripHistoryDetailActivity.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), TripHistoryDetailActivity.this);
                }
            });
        } catch (JSONException e) {
            AppLog.logException("HistoryDetailActivity", e);
        }
    }

    /**
     * Subtracts one calendar day from now and formats the result with the same dateFormat, so it
     * can be compared directly with the trip date string.
     */
    private String getYesterdayDate() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        return parseContent.dateFormat.format(yesterday.getTime());
    }

    /**
     * Sends the typed review, the star rating as a float and the session data. The dialog closes
     * on any valid response; on success the rate row is hidden so the trip cannot be rated again
     * from this screen, and an unsuccessful body shows its error code as a toast.
     */
    private void submitFeedback() {
        AppUtils.showProgressDialog(this);
        JSONObject jParams = new JSONObject();
        try {
            jParams.put("user_id", preferenceHelper.getUserId());
            jParams.put("trip_id", tripId);
            jParams.put("review", feedbackCommentView.getText().toString());
            jParams.put("rating", feedbackRatingBar.getRating());
            jParams.put("token", preferenceHelper.getSessionToken());
            Call<IsSuccessResponse> isSuccessResponseCall = ApiHelper.getRetrofit().
                    create(ApiService.class).
                    giveFeedback(ApiHelper.toJsonBody(jParams));
            isSuccessResponseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        feedbackDialog.dismiss();
                        if (response.body().isSuccess()) {
                            AppUtils.
                                    showMessage(getResources().getString(R.string.text_succesfully_rated),
                                            TripHistoryDetailActivity.this);
                            rateLayout.setVisibility(View.GONE);
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(), TripHistoryDetailActivity.this);
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLog.logError(TripHistoryDetailActivity.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), TripHistoryDetailActivity.this);
                }
            });

        } catch (JSONException e) {
            AppLog.logException("FeedbackFragment", e);
        }
    }

    /**
     * Plays a left-in, right-out slide animation after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Single handler for the rate row, the dialog's submit button and the full-screen icon,
     * dispatched by view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.llHistoryRate) {
            showFeedbackDialog();
        } else if (id == R.id.btnDialogSubmitFeedback) {
            // A rating of 0 stars blocks submission and shows a prompt instead; any non-zero
            // rating sends the feedback.
            if (feedbackRatingBar.getRating() != 0.0f) {
                submitFeedback();
            } else {
                AppUtils.showMessage(getResources().
                        getString(R.string.msg_give_ratting), this);
            }

        } else if (id == R.id.ivFullScreen) {
            toggleDetails();
        }

    }

    /**
     * Reads the extras, finds the views, wires the listeners and starts map loading; forwarding
     * onCreate here and the other lifecycle calls below to the MapView is what lets the map render
     * and release its resources.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history_detail);
        initToolBar();
        setTitleOnToolBar(getResources().
                getString(R.string.text_trip_history_detail));
        // Without extras, tripId and unitLabel stay null and isOpenRide stays false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tripId = bundle.getString("trip_id");
            int unit = bundle.getInt("unit");
            unitLabel = AppUtils.getDistanceUnit(this, unit);
            isOpenRide = bundle.getBoolean("is_open_ride");
        }
        mapFrameLayout = findViewById(R.id.mapFrameLayout);
        mapView = findViewById(R.id.mapView);
        // The map arrives later through onMapReady, and that callback is what starts the detail
        // request.
        mapView.getMapAsync(this);
        timeAndDistanceLayout = findViewById(R.id.llTimeAndDistance);
        costView = findViewById(R.id.tvHistoryDetailCost);
        destinationAddressView = findViewById(R.id.tvFareDest);
        tripTimeView = findViewById(R.id.tvHistoryDetailTripTime);
        distanceView = findViewById(R.id.tvHistoryDetailDistance);
        createTimeView = findViewById(R.id.tvHistoryTripCreateTime);
        sourceAddressView = findViewById(R.id.tvFareSrc);
        dateView = findViewById(R.id.tvHistoryDetailDate);
        driverNameView = findViewById(R.id.tvHistoryDetailDriverName);
        driverPhotoView = findViewById(R.id.ivHistoryDetailPhotoDialog);
        tripNumberView = findViewById(R.id.tvHistoryTripNumber);
        rateLayout = findViewById(R.id.llHistoryRate);
        detailsLayout = findViewById(R.id.llDetails);
        fromAndToLayout = findViewById(R.id.llFromAndTo);
        fullScreenView = findViewById(R.id.ivFullScreen);
        fullScreenView.setOnClickListener(this);
        // Created here so that drawRoutePoints can clear and refill it when a response arrives.
        mapPoints = new ArrayList<>();
        rateLayout.setOnClickListener(this);
        tripNumberView.setOnClickListener(this);
        mapView.onCreate(savedInstanceState);
        mapFrameLayout.getLocationOnScreen(mapLocationOnScreen);
        tripStopsLayout = findViewById(R.id.llTripStops);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Registers the network and server-error listeners each time the activity resumes, then
     * resumes the map view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerInternetListener(this);
        registerServerErrorListener(this);
        mapView.onResume();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        setupMap();
    }

    @Override
    public void onInternetStatusChanged(boolean isConnected) {
        // Shows or hides the no-internet notice to match the current connectivity.
        if (isConnected) {
            hideNoInternet();
        } else {
            showNoInternet();
        }
    }

    /**
     * Toolbar back goes through onBackPressed so that the slide animation plays there too.
     */
    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    /**
     * Both retry callbacks have empty bodies, so a retry does nothing on this screen.
     */
    @Override
    public void onNoInternetRetry() {

    }

    @Override
    public void onServerErrorRetry() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}

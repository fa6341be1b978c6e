/*
 * Shows one booked trip: a map with pickup, destination and stop markers and a drawn route, plus
 * the addresses, creation date and trip number, with a cancel action. onCreate reads the Trip
 * parcel, fills the text views and starts the map, and onMapReady then runs setupMap, which asks
 * the server for the trip path and defers marker drawing until the map has loaded. The route
 * points build up in the shared pathPolyline options, from a stored directions response, from
 * recorded trip points or from a live directions request. Cancelling runs from the toolbar button
 * to a reasons request, a reason dialog, a cancel request and, on success, finish().
 */
package com.jalnoria.eber;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import al.speedtaxi.app.R;

import utils.AppUtils;
import utils.AppLog;
import utils.ApiConfig;

import com.jalnoria.eber.components.CancelReasonDialog;
import com.jalnoria.eber.components.CustomEventMapView;
import com.jalnoria.eber.components.MyFontAutocompleteView;
import com.jalnoria.eber.models.datamodels.LegsItem;
import com.jalnoria.eber.models.datamodels.RoutesItem;
import com.jalnoria.eber.models.datamodels.StepsItem;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.datamodels.TripStopAddresses;
import com.jalnoria.eber.models.responsemodels.CancelTripResponse;
import com.jalnoria.eber.models.responsemodels.CancellationReasonResponse;
import com.jalnoria.eber.models.responsemodels.GoogleDirectionResponse;
import com.jalnoria.eber.models.responsemodels.TripPathResponse;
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
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnMapReadyCallback so that map setup waits for the GoogleMap instance; every method
 * that touches mapController relies on onMapReady having stored it first.
 */
public class BookingDetailActivity extends BaseActivity implements OnMapReadyCallback {
    private GoogleMap mapController;
    private CustomEventMapView mapView;
    /**
     * Last polyline put on the map by drawDirectionRoute or fetchTripPath, kept so that
     * drawDirectionRoute can remove it before adding a rebuilt one.
     */
    private Polyline routePolyline;
    /**
     * Shared options that collect route points from several sources; all polylines in this class
     * are drawn from this one object, so whatever points it holds at draw time are what appears.
     */
    private PolylineOptions pathPolyline;
    private Marker sourceMarker, destinationMarker;
    private LinearLayout pickupMarkerLayout, destinationMarkerLayout;
    private ImageView driverPhotoView;
    private TextView sourceAddressText, destinationAddressText, driverNameText;
    private TextView dateText, createTimeText;
    private Trip trip;

    private View sourceDivider, destinationDivider;
    private TextView tripNumberText;
    private LinearLayout stopsLayout;
    /**
     * Positions of the source, destination and stop markers, rebuilt on each drawMarkers call and
     * used only to fit the camera.
     */
    private ArrayList<LatLng> pathPoints;
    private LinearLayout fromAndToLayout;
    private LinearLayout detailsLayout;
    private CancelReasonDialog cancelReasonDialog;
    /**
     * Filled in onCreate with the map frame's on-screen x and y position.
     */
    private final int[] screenLocation = new int[2];
    private final String logTag = BookingDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initToolBar must run before toolbarButton is used on the following lines.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_detail);
        initToolBar();
        setTitleOnToolBar(getResources().getString(R.string.text_my_booking));
        toolbarButton.setVisibility(View.VISIBLE);
        toolbarButton.setText(R.string.text_cancel);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra under the key "trip_id" holds the whole parcelable Trip, not only an id;
            // when there are no extras, trip stays null.
            trip = bundle.getParcelable("trip_id");
        }
        toolbarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the cancel flow; the dialog appears only after the reasons request
                // returns successfully.
                fetchCancellationReasons();
            }
        });
        FrameLayout mapFrameLayout = findViewById(R.id.mapFrameLayout);
        mapView = findViewById(R.id.mapView);
        // The map arrives later through onMapReady; markers and routes cannot be drawn before
        // then.
        mapView.getMapAsync(this);
        sourceDivider = findViewById(R.id.viewDivSource);
        destinationDivider = findViewById(R.id.viewDivDestination);

        pickupMarkerLayout = findViewById(R.id.llPickupMarker);
        destinationMarkerLayout = findViewById(R.id.llDestinationMarker);
        destinationAddressText = findViewById(R.id.tvFareDest);
        createTimeText = findViewById(R.id.tvHistoryTripCreateTime);
        sourceAddressText = findViewById(R.id.tvFareSrc);
        dateText = findViewById(R.id.tvHistoryDetailDate);
        driverNameText = findViewById(R.id.tvHistoryDetailDriverName);
        driverPhotoView = findViewById(R.id.ivHistoryDetailPhotoDialog);
        tripNumberText = findViewById(R.id.tvHistoryTripNumber);
        detailsLayout = findViewById(R.id.llDetails);
        fromAndToLayout = findViewById(R.id.llFromAndTo);
        ImageView fullscreenBtn = findViewById(R.id.ivFullScreen);
        // The activity itself handles clicks; onClick acts only on this full-screen icon.
        fullscreenBtn.setOnClickListener(this);

        pathPoints = new ArrayList<>();
        tripNumberText.setOnClickListener(this);
        // MapView needs each lifecycle call forwarded to it; onResume, onPause and onDestroy below
        // do the same.
        mapView.onCreate(savedInstanceState);
        mapFrameLayout.getLocationOnScreen(screenLocation);
        stopsLayout = findViewById(R.id.llTripStops);
        // Fills the text views straight from the trip, without waiting for the map.
        populateTripDetails();
        loadDriverInfo();
    }

    private void showCancelReasonDialog(List<String> reasons) {
        // Returns early while a dialog is already on screen, so repeated taps on the cancel button
        // do not stack dialogs.
        if (cancelReasonDialog != null && cancelReasonDialog.isShowing()) {
            return;
        }
        cancelReasonDialog = new CancelReasonDialog(this, reasons, null) {
            @Override
            public void onCancelReasonSelected(String reason) {
                cancelTrip(reason);
                // Dismissing also clears the reference, so the next cancel tap builds a fresh
                // dialog with freshly fetched reasons.
                dismissCancelDialog();
            }

            @Override
            public void onDialogClosed() {
                dismissCancelDialog();
            }
        };
        // Skips showing when the activity is finishing, because the reasons response can arrive
        // after the user has left.
        if (!isFinishing()) {
            cancelReasonDialog.show();
        }
    }

    private void fitMapBounds(ArrayList<LatLng> boundsPoints) {
        CameraUpdate cameraUpdate;
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int size = boundsPoints.size();
        // The size check matters: LatLngBounds.Builder.build throws IllegalStateException when no
        // point was included, so with no markers the camera is left where it is.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                boundsBuilder.include(boundsPoints.get(i));
            }
            // 180 is padding in pixels around the bounds; newLatLngBounds with padding needs the
            // map view to be laid out, which is why this path runs from the map-loaded callback.
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 180);
            mapController.moveCamera(cameraUpdate);
            // Draws pathPolyline as it is at this moment, holding whatever points the path
            // responses have added so far.
            redrawPath();
        }
    }

    private void drawMarkers(LatLng sourceLocation, LatLng destinationLocation) {
        // Cleared first so that bounds come only from the markers placed in this call.
        pathPoints.clear();
        if (sourceLocation != null) {
            // The first call creates the marker; later calls only move it, so the pickup pin is
            // not duplicated.
            if (sourceMarker == null) {
                Bitmap sourceIcon = AppUtils.drawableToBitmap(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.pickup2x_original, null));
                BitmapDescriptor sourceDescriptor = BitmapDescriptorFactory.fromBitmap(
                        Objects.requireNonNull(sourceIcon));
                // Anchor (0.5, 1.0) puts the bottom center of the pin image on the location.
                sourceMarker = mapController.addMarker(new MarkerOptions().position(
                        sourceLocation).title(getResources().getString(R.string.text_from)).icon(
                        sourceDescriptor).anchor(0.5F, 1.0F));
            } else {
                sourceMarker.setPosition(sourceLocation);
            }
            pathPoints.add(sourceLocation);
        } else {
            // A missing pickup point hides its row in the details panel instead of drawing a
            // marker.
            pickupMarkerLayout.setVisibility(View.INVISIBLE);
        }
        if (destinationLocation != null) {
            if (destinationMarker == null) {
                Bitmap destinationIcon = AppUtils.drawableToBitmap(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.destination2x_original, null));
                BitmapDescriptor destinationDescriptor = BitmapDescriptorFactory.fromBitmap(
                        Objects.requireNonNull(destinationIcon));
                destinationMarker = mapController.addMarker(new MarkerOptions().position(
                        destinationLocation).title(getResources().getString(R.string.text_to)).icon(
                        destinationDescriptor).anchor(0.5F, 1.0F));
            } else {
                destinationMarker.setPosition(destinationLocation);
            }
            pathPoints.add(destinationLocation);

        } else {
            // With no destination, both the destination row and the divider above it are hidden.
            sourceDivider.setVisibility(View.INVISIBLE);
            destinationMarkerLayout.setVisibility(View.INVISIBLE);
        }

        if (trip != null && trip.getTripStopAddresses() != null) {
            if (!trip.getTripStopAddresses().isEmpty()) {
                List<TripStopAddresses> stopAddresses = trip.getTripStopAddresses();
                // Stop markers are not tracked in a field, so every call to this method adds a new
                // marker for each stop.
                for (TripStopAddresses stopAddress : stopAddresses) {
                    Bitmap stopIcon = AppUtils.drawableToBitmap(
                            ResourcesCompat.getDrawable(getResources(), R.drawable.stop_icon, null));
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(Objects.requireNonNull(stopIcon));
                    // Each stop location is a list read as [latitude, longitude].
                    LatLng latLng = new LatLng(stopAddress.getLocation().get(0), stopAddress.getLocation().get(1));
                    // Anchor (0.5, 0.5) centers the stop icon on the point, unlike the pin-shaped
                    // pickup and destination markers.
                    mapController.addMarker(new MarkerOptions().position(
                            latLng).title(getResources().getString(R.string.text_destination_stop)).icon(
                            bitmapDescriptor).anchor(0.5F, 0.5F));
                    pathPoints.add(latLng);
                }

            }
        }
        // With for example a pickup, one stop and a destination, pathPoints holds three points and
        // the camera fits all three.
        fitMapBounds(pathPoints);
    }

    private void populateTripDetails() {
        // Creates pathPolyline with its color and width, giving fetchTripPath and redrawPath an
        // options object to fill and draw.
        createRoutePolyline();
        destinationAddressText.setText(trip.getDestinationAddress());
        sourceAddressText.setText(trip.getSourceAddress());
        if (!trip.getTripStopAddresses().isEmpty()) {
            // Old rows are removed before adding, so calling this again does not repeat stops.
            stopsLayout.removeAllViews();
            for (int i = 0; i < trip.getTripStopAddresses().size(); i++) {
                TripStopAddresses tripStopAddresses = trip.getTripStopAddresses().get(i);
                // Each stop reuses the editable stop-row layout, made read-only below.
                View view = LayoutInflater.from(this).inflate(R.layout.layout_trip_stop, stopsLayout,
                        false);
                MyFontAutocompleteView acStopLocation = view.findViewById(R.id.acStopLocation);
                acStopLocation.setText(tripStopAddresses.getAddress());
                acStopLocation.setBackground(null);
                // Background removed, editing disabled and the clear icon hidden make the row
                // display-only.
                acStopLocation.setEnabled(false);
                acStopLocation.setPadding(0, getResources().getDimensionPixelOffset(
                                R.dimen.activity_margin_register),
                        getResources().getDimensionPixelOffset(R.dimen.activity_margin_stop_end),
                        getResources().getDimensionPixelOffset(R.dimen.activity_margin_register));
                ImageView ivClearStopText = view.findViewById(R.id.ivClearStopTextMap);
                ivClearStopText.setVisibility(View.GONE);
                stopsLayout.addView(view);
            }
        } else {
            stopsLayout.removeAllViews();
        }
        // Starts as the current time, so a time that fails to parse shows as now.
        Date createdDate = new Date();
        try {
            createdDate = parseContent.isoUtcDateTimeFormat.parse(trip.getUserCreateTime());
        } catch (ParseException e) {
            AppLog.handleException(logTag, e);
        }
        if (createdDate != null) {
            createTimeText.setText(parseContent.timeFormat.format(createdDate));
            // The create time must be set on the line above first, because setDateAndTime appends
            // createTimeText's current text.
            setDateAndTime(parseContent.isoDateTimeFormat.format(createdDate));
        }
        // "%s%s" joins the label and the unique id with no separator added.
        tripNumberText.setText(String.format("%s%s", getResources().getString(
                R.string.text_trip_id), trip.getUniqueId()));
    }

    /**
     * Builds "<day with suffix> <month>, <time>". dayOfMonthFormat must yield digits only:
     * Integer.parseInt throws NumberFormatException, which this catch does not handle.
     */
    private void setDateAndTime(String timeZoneDateTime) {
        try {
            Date date = parseContent.isoDateTimeFormat.parse(timeZoneDateTime);
            if (date != null) {
                // The day-of-month text is turned into an int so that AppUtils.getDayWithSuffix
                // can add the ordinal suffix, for example 3 as the input for the third day.
                int day = Integer.parseInt(parseContent.dayOfMonthFormat.format(date));
                String dateToday = AppUtils.getDayWithSuffix(day);
                String dateMonth = parseContent.monthYearFormat.format(date);
                // The result is the suffixed day, the month text from monthYearFormat, a comma and
                // the create time shown in createTimeText.
                dateText.setText(String.format("%s %s, %s", dateToday, dateMonth,
                        createTimeText.getText().toString()));
            }
        } catch (ParseException e) {
            AppLog.handleException(logTag, e);
        }
    }

    private void setupMap() {
        mapController.getUiSettings().setMapToolbarEnabled(false);
        mapController.getUiSettings().setMyLocationButtonEnabled(false);
        mapController.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Returning true consumes every marker click, so the map neither centers on the marker nor
        // opens its title window.
        mapController.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            private final boolean isMapIdle = true;

            @Override
            public boolean onMarkerClick(Marker marker) {
                return isMapIdle;
            }
        });
        // The trip path is requested only when both source and destination have at least two
        // coordinates and directions are allowed; otherwise the map shows markers alone.
        if (trip.getSourceLocation() != null && trip.getSourceLocation().size() >= 2) {
            if (trip != null) {
                LatLng sourceLatLng = null, destinationLatLng = null;
                if (trip.getSourceLocation() != null && trip.getSourceLocation().size() >= 2) {
                    sourceLatLng = new LatLng(trip.getSourceLocation().get(0),
                            trip.getSourceLocation().get(1));
                }
                if (trip.getDestinationLocation() != null && trip.getDestinationLocation().size() >= 2) {
                    destinationLatLng = new LatLng(trip.getDestinationLocation().get(0),
                            trip.getDestinationLocation().get(1));
                }
                if (sourceLatLng != null && destinationLatLng != null &&
                        preferenceHelper.isDirectionAllowed()) {
                    fetchTripPath(sourceLatLng, destinationLatLng);
                }
            }
        }
        // Markers and camera fitting wait for the map to finish loading, because the bounds camera
        // update needs a laid-out map.
        mapController.setOnMapLoadedCallback(this::drawTripMarkers);
    }

    private void loadDriverInfo() {
        // Name and photo come from preferenceHelper's stored profile, not from the trip.
        driverNameText.setText(String.format("%s %s", preferenceHelper.getFirstName(),
                preferenceHelper.getLastName()));
        // The image is resized to 200 by 200, and the placeholder shows both while loading and
        // when loading fails.
        Glide.with(this)
                .load(preferenceHelper.getProfilePicture()).override(200,
                        200).placeholder(R.drawable.ub__user_placeholder).error(
                        R.drawable.ub__user_placeholder).into(
                        driverPhotoView);
    }

    /**
     * This method used to cancel trip by user.
     *
     * @param cancelReason reason for cancel trip.
     */
    private void cancelTrip(String cancelReason) {
        // The progress dialog is hidden in onFailure, or in onResponse when isResponseValid
        // accepts the response.
        AppUtils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("trip_id", trip.getId());
            jsonObject.put("cancel_reason", cancelReason);
            jsonObject.put("token", preferenceHelper.getSessionToken());
            Call<CancelTripResponse> responseCall;
            // Open rides use a separate endpoint and also send the trip id under "open_ride_id"
            // and "id", in addition to "trip_id" above.
            if (trip.isOpenRide()) {
                jsonObject.put("open_ride_id", trip.getId());
                jsonObject.put("id", trip.getId());
                responseCall = ApiHelper.getRetrofit().create(ApiService.class).cancelOpenRide(
                        ApiHelper.toJsonBody(jsonObject));
            } else {
                responseCall = ApiHelper.getRetrofit().create(ApiService.class).cancelTrip(
                        ApiHelper.toJsonBody(jsonObject));
            }
            responseCall.enqueue(new Callback<CancelTripResponse>() {
                @Override
                public void onFailure(@NonNull Call<CancelTripResponse> call, @NonNull Throwable t) {
                    AppLog.logError(BookingDetailActivity.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), BookingDetailActivity.this);
                }

                @Override
                public void onResponse(@NonNull Call<CancelTripResponse> call,
                                       @NonNull Response<CancelTripResponse> response) {
                    if (parseContent.isResponseValid(response)) {
                        AppUtils.hideProgressDialog();
                        if (response.body().isSuccess()) {
                            // On a successful cancel the screen closes, since the booking no
                            // longer exists to show.
                            finish();
                        } else {
                            // A server-side refusal is shown as a toast looked up from the
                            // returned error code.
                            AppUtils.showErrorToast(response.body().getErrorCode(), BookingDetailActivity.this);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException("BookingActivity", e);
        }
    }

    private void dismissCancelDialog() {
        // Only a dialog still on screen is dismissed and cleared; otherwise the reference is kept.
        if (cancelReasonDialog != null && cancelReasonDialog.isShowing()) {
            cancelReasonDialog.dismiss();
            cancelReasonDialog = null;
        }
    }

    /**
     * Adds the route polyline to the map.
     */
    private void redrawPath() {
        // Adds a new polyline without keeping its handle, so routePolyline.remove() in
        // drawDirectionRoute does not take this one off the map.
        mapController.addPolyline(pathPolyline);
    }

    private void drawDirectionRoute(GoogleDirectionResponse googleDirectionResponse) {
        // Any status other than "OK" draws nothing and leaves pathPolyline unchanged.
        if (googleDirectionResponse.getStatus().equals("OK")) {
            try {
                for (RoutesItem route : googleDirectionResponse.getRoutes()) {
                    for (LegsItem legs : route.getLegs()) {
                        for (StepsItem stepsItem : legs.getSteps()) {
                            // Each step carries an encoded polyline; PolyUtil.decode turns it into
                            // LatLng points that are appended in route, leg and step order, giving
                            // one continuous line.
                            pathPolyline.addAll(PolyUtil.decode(
                                    stepsItem.getPolyline().getPoints()));
                        }
                    }
                }
            } catch (Exception e) {
                // A failure partway through keeps the points already appended, and they are still
                // drawn below.
                AppLog.handleException(logTag, e);
            }
            // The previous route is removed so that a rebuilt route does not sit on top of an
            // older copy.
            if (routePolyline != null) {
                routePolyline.remove();
            }
            routePolyline = mapController.addPolyline(pathPolyline);
        }
    }

    private void toggleDetails() {
        // The visibility of fromAndToLayout alone decides the toggle, and both panels always
        // switch together.
        if (fromAndToLayout.getVisibility() == View.VISIBLE) {
            detailsLayout.setVisibility(View.GONE);
            fromAndToLayout.setVisibility(View.GONE);
        } else {
            detailsLayout.setVisibility(View.VISIBLE);
            fromAndToLayout.setVisibility(View.VISIBLE);
        }
    }

    private void fetchCancellationReasons() {
        // Every exit path hides this progress dialog: onFailure, onResponse, and the parent's
        // error handling for invalid responses.
        AppUtils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("provider_id", preferenceHelper.getUserId());
            // The server identifies the caller from "provider_id" together with user_type 1, and
            // "lang" selects the language of the returned reasons.
            jsonObject.put("user_type", 1);
            jsonObject.put("lang", preferenceHelper.getLanguageCode());
            Call<CancellationReasonResponse> reasonsCall = ApiHelper.getRetrofit().create(ApiService.class)
                    .getCancellationReasons(
                            ApiHelper.toJsonBody(
                                    jsonObject));
            reasonsCall.enqueue(new Callback<CancellationReasonResponse>() {
                @Override
                public void onFailure(@NonNull Call<CancellationReasonResponse> call,
                                       @NonNull Throwable t) {
                    AppLog.logError(logTag, t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), BookingDetailActivity.this);
                }

                @Override
                public void onResponse(@NonNull Call<CancellationReasonResponse> call,
                                       @NonNull Response<CancellationReasonResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (parseContent.isResponseValid(response)) {
                        if (Objects.requireNonNull(response.body()).isSuccess()) {
                            List<String> reasonsList = response.body().getReasons();
                            // The reasons list is passed to the dialog as received; each selection
                            // is sent back unchanged as cancel_reason.
                            showCancelReasonDialog(reasonsList);
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(),
                                    BookingDetailActivity.this);
                        }
                    }
                }
            });
        } catch (Exception e) {
            AppLog.handleException(logTag, e);
        }
    }

    private void fetchTripPath(LatLng sourceLatLng, LatLng destinationLatLng) {
        // Unlike the two cancel requests, no progress dialog is shown, because this request only
        // fills in the map in the background.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("trip_id", trip.getId());
            Call<TripPathResponse> pathResponseCall =
                    ApiHelper.getRetrofit().create(ApiService.class).getTripPath(
                            ApiHelper.toJsonBody(jsonObject));
            pathResponseCall.enqueue(new Callback<TripPathResponse>() {
                @Override
                public void onResponse(@NonNull Call<TripPathResponse> call,
                                       @NonNull Response<TripPathResponse> response) {
                    // Uses the ParseContent singleton rather than the parseContent field, with the
                    // same validity check.
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        if (Objects.requireNonNull(response.body()).isSuccess()) {
                            String googlePickUpLocationToDestinationLocation =
                                    response.body().getTriplocation(
                                    ).getGooglePickUpLocationToDestinationLocation();

                            if (destinationLatLng != null) {
                                // An empty stored directions string means no route was saved for
                                // the trip, so either the recorded points or a live directions
                                // request must supply the line.
                                if (TextUtils.isEmpty(googlePickUpLocationToDestinationLocation)) {
                                    // Recorded trip points, drawn below, take the place of
                                    // directions; asking for both would join them in one line.
                                    if (response.body().getTriplocation().getStartTripToEndTripLocations().isEmpty()) {
                                        // fetchDirections returns asynchronously, so its route is
                                        // drawn later by drawDirectionRoute and not in this
                                        // callback.
                                        fetchDirections(sourceLatLng, destinationLatLng,
                                                preferenceHelper.isDirectionAllowed());
                                    }
                                } else {
                                    try {
                                        // The stored string is parsed as a full directions
                                        // response and drawn with the same code that handles live
                                        // requests.
                                        GoogleDirectionResponse googleDirectionResponse =
                                                ApiHelper.getGson().fromJson(
                                                        googlePickUpLocationToDestinationLocation,
                                                        GoogleDirectionResponse.class);
                                        drawDirectionRoute(googleDirectionResponse);
                                    } catch (Exception e) {
                                        // A bad stored response only logs; nothing is drawn from
                                        // it and the recorded-points branch below still runs.
                                        AppLog.logDebug(logTag, e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Recorded positions from trip start to trip end, each an inner list
                            // read as [latitude, longitude].
                            List<List<Double>> startTripToEndTripLocations =
                                    response.body().getTriplocation().getStartTripToEndTripLocations();
                            int startTripToEndTripLatLngSize = startTripToEndTripLocations.size();
                            if (pathPolyline != null) {
                                // Recorded points are added and drawn only when pathPolyline is
                                // empty, so a route already filled from the stored response is
                                // kept as it is.
                                if (pathPolyline.getPoints().isEmpty()) {
                                    for (int i = 0; i < startTripToEndTripLatLngSize;
                                         i++) {
                                        List<Double> latLngList = startTripToEndTripLocations.get(i);
                                        // For example, the inner list [41.3, 19.8] becomes a
                                        // LatLng with latitude 41.3 and longitude 19.8.
                                        LatLng latLng = new LatLng(latLngList.get(0), latLngList.get(1));
                                        pathPolyline.add(latLng);
                                    }
                                    // Overwrites routePolyline with this line of recorded points.
                                    routePolyline = mapController.addPolyline(pathPolyline);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<TripPathResponse> call,
                                      @NonNull Throwable t) {
                    AppLog.logError(BookingDetailActivity.class.getSimpleName(), t);
                    AppUtils.showErrorMessage(t.getMessage(), BookingDetailActivity.this);
                }
            });
        } catch (JSONException exception) {
            AppLog.handleException("MainDrawerActivity", exception);
        }
    }

    private void createRoutePolyline() {
        // Created once per populateTripDetails call; all route sources append to this single
        // object.
        pathPolyline = new PolylineOptions();
        pathPolyline.color(
                ResourcesCompat.getColor(getResources(), R.color.color_app_blue_path, null));
        // Width is 10 screen pixels, with the color taken from the app's route-path color
        // resource.
        pathPolyline.width(10.0F);

    }

    private void drawTripMarkers() {
        // Without a trip there are no locations, so no markers are drawn and the camera stays
        // unfit.
        if (trip == null) {
            return;
        }

        // A location counts only with at least two entries, read as [latitude, longitude]; a
        // shorter or null list becomes null, which drawMarkers treats as a hidden point.
        LatLng sourceLatLng = trip.getSourceLocation() != null && trip.getSourceLocation().size() >= 2
                ? new LatLng(trip.getSourceLocation().get(0), trip.getSourceLocation().get(1))
                : null;

        LatLng destinationLatLng = trip.getDestinationLocation() != null && trip.getDestinationLocation().size() >= 2
                ? new LatLng(trip.getDestinationLocation().get(0), trip.getDestinationLocation().get(1))
                : null;

        drawMarkers(sourceLatLng, destinationLatLng);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Shows the loading indicator while isCameraMoving is true and hides it once it is false.
     */
    public void onProgressChanged(boolean isCameraMoving) {
        if (isCameraMoving) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void onNoInternetRetry() {

    }

    @Override
    public void onServerErrorRetry() {

    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stored before setupMap because every map call in this class goes through mapController.
        mapController = map;
        setupMap();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-in-left and slide-out-right animation runs on any back navigation, including
        // the toolbar path through onBackNavigation.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // The trip-number view also sends clicks here and falls through with no action.
        if (v.getId() == R.id.ivFullScreen) {
            toggleDetails();
        }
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

    @Override
    protected void onResume() {
        super.onResume();
        // Done on each resume, before the map view is resumed.
        registerServerErrorListener(this);
        mapView.onResume();
    }

    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    /**
     * Fetches directions between two geographic coordinates and draws the route.
     *
     * <p>Only runs if directions are allowed and both source and destination points are provided.</p>
     *
     * @param origin    The starting geographic point.
     * @param destination  The end geographic point.
     * @param isDirectionAllowed Whether or not fetching direction is allowed.
     */
    public void fetchDirections(
            LatLng origin,
            LatLng destination,
            boolean isDirectionAllowed) {

        // Returns without a request when either point is missing or directions are disabled, so
        // callers may pass unchecked values.
        if (origin == null || !isDirectionAllowed || destination == null) {
            return;
        }

        // Points are sent as "latitude,longitude", for example 41.33 and 19.82 becoming
        // "41.33,19.82".
        String fromLatLng = origin.latitude + "," + origin.longitude;
        String toLatLng = destination.latitude + "," + destination.longitude;

        HashMap<String, String> mapQuery = new HashMap<>();
        mapQuery.put("origin", fromLatLng);
        mapQuery.put("destination", toLatLng);
        mapQuery.put("key", preferenceHelper.getGoogleServerKey());

        // Built against the Google base URL instead of the app server, with the server key sent as
        // the "key" query parameter.
        ApiService apiService = ApiHelper.buildRetrofit(ApiConfig.GOOGLE_BASE_URL).create(ApiService.class);
        Call<ResponseBody> call = apiService.getGoogleDirection(mapQuery);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                AppLog.logError(logTag, throwable);
                AppUtils.showErrorMessage(throwable.getMessage(), BookingDetailActivity.this);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (ParseContent.getInstance().isResponseValid(response)) {
                    try {
                        ResponseBody body = response.body();
                        // The raw body is read as text and parsed with Gson here, not by a
                        // Retrofit converter; a null body throws and is caught below.
                        String jsonStr = Objects.requireNonNull(body).string();
                        GoogleDirectionResponse data = ApiHelper.getGson().fromJson(
                                jsonStr, GoogleDirectionResponse.class);
                        // Appends to pathPolyline and replaces routePolyline, the same handling
                        // given to a stored directions response.
                        drawDirectionRoute(data);

                    } catch (Exception e) {
                        AppLog.handleException(logTag, e);
                    }
                }
            }
        });
    }
}

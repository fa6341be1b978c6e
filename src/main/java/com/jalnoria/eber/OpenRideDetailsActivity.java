/*
 * Shows the details of one open ride chosen on an earlier screen and lets the user book a seat on
 * it. Control starts when the map is ready: onMapReady stores the map, and setupMap then requests
 * the ride details. A successful reply fills the text views, places pickup and destination
 * markers, fits the camera and starts the route drawing. The route comes from the server's stored
 * trip path, or from the Google Directions API when no stored path exists, and all of it collects
 * in one shared PolylineOptions. Booking posts the ride, price and trip locations, and a refusal
 * opens a dialog that can lead to the payment screen.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.ApiConfig;
import utils.AppLog;
import utils.AppUtils;
import utils.CurrencyHelper;

import al.speedtaxi.app.R;

import com.jalnoria.eber.components.BigLabelDialog;
import com.jalnoria.eber.components.CustomEventMapView;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.models.datamodels.LegsItem;
import com.jalnoria.eber.models.datamodels.RoutesItem;
import com.jalnoria.eber.models.datamodels.StepsItem;
import com.jalnoria.eber.models.responsemodels.GetOpenRideDetailResponse;
import com.jalnoria.eber.models.responsemodels.GoogleDirectionResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.TripPathResponse;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;
import com.jalnoria.eber.parse.ParseContent;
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

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenRideDetailsActivity extends BaseActivity implements OnMapReadyCallback {

    private final String logTag = OpenRideDetailsActivity.class.getSimpleName();

    /**
     * Currency formatter for the ride total, built in onCreate from the user's stored currency
     * code.
     */
    private NumberFormat numberFormat;
    private TextView tvDest;
    private TextView tvSrc;
    private TextView tvTripTime;
    private TextView tvDistance;
    private TextView tvDetailCost;
    private TextView tvStatus;
    private TextView tvDate;
    private LinearLayout llTimeAndDistance;
    private LinearLayout llDetails;
    private LinearLayout llFromAndTo;
    private CustomEventMapView mapView;
    /**
     * Set only in onMapReady; every marker, camera and polyline call needs it, so the detail
     * request waits until it exists.
     */
    private GoogleMap mMap;
    /**
     * Shared route builder, created afresh in drawRouteOnMap; parseDirectionResponse and
     * fetchTripPath append points to it, and both addRouteLine and parseDirectionResponse draw
     * from it.
     */
    private PolylineOptions polyLine;
    private Marker destinationMarker;
    private MyFontButton btnBook;
    private ImageView ivFullScreen;
    private String tripId;
    /**
     * The last polyline drawn by parseDirectionResponse, kept so it can be removed before the
     * longer route replaces it.
     */
    private Polyline polylineHandle;
    private String unitName;
    /**
     * Reused list of the two marker positions; updateMarkers clears and refills it before it is
     * passed on to zoomToPoints.
     */
    private ArrayList<LatLng> routePoints;
    private Marker pickupMarker;
    /**
     * Held so only one payment-pending dialog shows at a time; dismissPaymentDialog resets it to
     * null.
     */
    private BigLabelDialog paymentPendingDialog;
    /**
     * Null until the detail request succeeds; submitPayment checks it, and fetchTripPath reads the
     * ride id from it.
     */
    private GetOpenRideDetailResponse.Details tripDetail;
    /**
     * Defaults to 1 and is replaced by the "payment_mode" intent extra, whose own default is also
     * 1; it is sent unchanged with the booking.
     */
    int paymentMode = 1;
    private RecyclerView recyUser;

    /**
     * Called only from setupMap, so mMap is already set when the success path draws markers and
     * moves the camera.
     */
    private void getOpenRideDetail(String openRideId) {

        AppUtils.showProgressDialog(OpenRideDetailsActivity.this);
        final ApiService apiInterface = ApiHelper.getRetrofit().create(ApiService.class);
        JSONObject jsonObject = new JSONObject();
        try {
            // The user id goes under "type_id", and "type" is fixed at 1 for this request.
            jsonObject.put("type_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("open_ride_id", openRideId);
            jsonObject.put("type", 1);
            Call<GetOpenRideDetailResponse> responseCall = apiInterface.getOpenRideDetails(ApiHelper.toJsonBody(jsonObject));
            responseCall.enqueue(new Callback<GetOpenRideDetailResponse>() {
                @Override
                public void onResponse(Call<GetOpenRideDetailResponse> call, Response<GetOpenRideDetailResponse> response) {
                    // When the response is invalid or unsuccessful, nothing is filled in, but the
                    // progress dialog below is still hidden.
                    if (parseContent.isResponseValid(response)) {
                        GetOpenRideDetailResponse detailResponse = response.body();
                        if (detailResponse.getSuccess()) {
                            // Stored before the four calls below because all of them read it;
                            // drawRouteOnMap also creates polyLine, which the path requests need.
                            tripDetail = detailResponse
                                    .getDetails();
                            fillDetails();
                            drawRouteOnMap();
                            showTripDate();
                            setupRecyclerView();

                        }
                    }
                    AppUtils.hideProgressDialog();
                }

                @Override
                public void onFailure(Call<GetOpenRideDetailResponse> call, Throwable t) {
                    AppLog.logError(OpenRideDetailsActivity.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), OpenRideDetailsActivity.this);
                }
            });
        } catch (JSONException e) {
            AppLog.logException(logTag, e);
        }
    }

    /**
     * Returns yesterday's date as a string in the same dateFormat that showTripDate compares with,
     * so plain string equality identifies the day; Calendar.add handles month and year rollover.
     */
    private String getYesterdayDate() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return parseContent.dateFormat.format(cal.getTime());
    }

    /**
     * The "is_from_invoice" flag is read by PaymentActivity; this screen stays on the back stack.
     */
    private void openPaymentScreen() {
        Intent paymentIntent = new Intent(this, PaymentActivity.class);
        paymentIntent.putExtra("is_from_invoice", true);
        startActivity(paymentIntent);
    }

    /**
     * Method-referenced as btnBook's click listener, so taps on the button reach submitPayment
     * through here rather than through onClick.
     */
    private void onBookClick(View view) {
        submitPayment();

    }

    /**
     * Only forwards to updateMarkers, which also fits the camera and draws the current route line.
     */
    private void drawMarkersAndRoute(LatLng pickLatLng,
                                     LatLng destLatLng) {
        updateMarkers(pickLatLng, destLatLng);
    }

    /**
     * A new dialog is built only when none exists or the old one is hidden, so repeated failed
     * bookings never stack dialogs.
     */
    private void showPaymentPendingDialog() {
        if (paymentPendingDialog == null || !paymentPendingDialog.isShowing()) {
            paymentPendingDialog = new BigLabelDialog(this, getResources().getString(R.string
                    .text_payment_pending_title), getResources().getString(R.string
                    .text_cancellation_charge_pending), getResources().getString(R.string
                    .text_try_again), getResources().getString(R.string.text_cancel)) {
                @Override
                public void onNoClick() {
                    dismissPaymentDialog();
                }

                // Try again goes to the payment screen first, then closes this dialog.
                @Override
                public void onYesClick() {
                    openPaymentScreen();
                    dismissPaymentDialog();
                }
            };
            paymentPendingDialog.show();
        }
    }

    /**
     * Does nothing for an empty list. Otherwise it fits the camera to every point, then draws the
     * polyline as it stands at that moment.
     */
    private void zoomToPoints(List<LatLng> routePoints) {
        final LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();
        final int size = routePoints.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                latLngBuilder.include(routePoints.get(i));
            }
            CameraUpdate cameraUpdate;
            // DENSITY_HIGH is 240 dpi, so a 480 dpi screen gets 180 px of padding around the
            // bounds, while 240 dpi and lower get none.
            if (getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_HIGH) {
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 180);
            } else {
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), 0);
            }
            mMap.moveCamera(cameraUpdate);
            // Each call adds polyLine's current points as a new polyline on the map.
            addRouteLine();
        }
    }

    /**
     * Markers are created once and then only moved, so the second call from the map-loaded
     * callback moves the markers instead of adding duplicates.
     */
    private void updateMarkers(LatLng pickLatLng, LatLng destLatLng) {
        // Clearing first keeps the list at exactly the two positions appended below, whatever
        // earlier calls left in it.
        routePoints.clear();
        if (pickLatLng != null) {
            if (pickupMarker == null) {
                final Drawable drawable = ResourcesCompat.getDrawable(getResources(), R
                        .drawable.pickup2x_original, null);

                Bitmap bitmap = AppUtils.drawableToBitmap(drawable);
                final BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(Objects.requireNonNull(bitmap));
                pickupMarker = mMap.addMarker(new MarkerOptions()
                        .position(pickLatLng)
                        .title(getResources().getString(R.string.text_pickup_address))
                        .icon(markerIcon));
            } else {
                pickupMarker.setPosition(pickLatLng);
            }
        }
        if (destLatLng != null) {

            if (destinationMarker == null) {
                final Drawable drawable = ResourcesCompat.getDrawable(getResources(), R
                        .drawable.destination2x_original, null);
                Bitmap bitmap = AppUtils.drawableToBitmap(drawable);
                final BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(Objects.requireNonNull(bitmap));
                destinationMarker = mMap.addMarker(new MarkerOptions()
                        .position(destLatLng)
                        .title(getResources().getString(R.string.text_destination_address))
                        .icon(markerIcon));
            } else {
                destinationMarker.setPosition(destLatLng);
            }

        }
        // Both arguments are appended even when one of them skipped its marker step above.
        routePoints.add(pickLatLng);
        routePoints.add(destLatLng);
        zoomToPoints(routePoints);
    }

    /**
     * Example: 2 booked of a vehicle capacity of 4 shows "2/4 seats"; time gets the minutes unit
     * and distance gets unitName from the intent.
     */
    private void fillDetails() {
        tvDetailCost.setText(numberFormat.format(tripDetail.getTotal()));
        tvDest.setText(tripDetail.getDestinationAddress());
        tvSrc.setText(tripDetail.getSourceAddress());
        String s = String.format("%s %s", parseContent.integerFormat.format(tripDetail.getTotalTime
                ()), getResources().getString(R.string.text_unit_mins));
        tvTripTime.setText(s);
        tvDistance.setText(String.format("%s %s", parseContent.priceFormat.format(tripDetail.getTotalDistance
                ()), unitName));
        tvStatus.setText(String.format("%s/%s%s",tripDetail.getBookedSeats(),tripDetail.getVehicleCapacity(), " seats"));
    }

    /**
     * Picks one of three labels by comparing formatted date strings: today, yesterday, or the day
     * with its suffix plus month and year, each followed by the time.
     */
    private void showTripDate() {
        Date currentDate = new Date();
        Date tripDate;
        // Today's string is built once and compared against the trip date formatted the same way.
        String currentDateStr = parseContent.dateFormat.format(currentDate);
        try {
            // The server start time is read as ISO UTC; a malformed value is rethrown
            // unchecked rather than shown.
            tripDate = parseContent.isoUtcDateTimeFormat.parse(tripDetail.getServerStartTimeForSchedule());
            if (parseContent.dateFormat.format(tripDate).equals(currentDateStr)) {

                tvDate.setText(getResources().getString(R.string.text_today) + " : " + parseContent.timeFormat
                        .format(tripDate));
            } else if (parseContent.dateFormat.format(tripDate).equals(getYesterdayDate())) {
                tvDate.setText(getResources().getString(R.string.text_yesterday) + " : " +
                        parseContent.timeFormat.format(tripDate));
            } else {
                // dayOfMonthFormat must yield digits only, since its output goes through
                // Integer.parseInt.
                String day = AppUtils.getDayWithSuffix(Integer.parseInt(parseContent.dayOfMonthFormat.format
                        (tripDate)));
                tvDate.setText(String.format("%s %s", day, parseContent.monthYearFormat.format(tripDate)) +
                        " : " + parseContent.timeFormat.format(tripDate.getTime()));
            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Must run after mMap is set and before any path response arrives, since those responses
     * append to the polyLine created here.
     */
    private void drawRouteOnMap() {
        polyLine = new PolylineOptions();
        polyLine.width(15.0F);
        polyLine.color(ResourcesCompat.getColor(getResources(), R.color.color_app_blue_path, null));
        // Source and destination location lists are read as latitude at index 0 and longitude at
        // index 1.
        updateMarkers(new LatLng(tripDetail.getSourcelocation().get(0), tripDetail.getSourcelocation().get(1)),
                new LatLng(tripDetail.getDestinationlocation().get(0), tripDetail.getDestinationlocation().get(1)));
        // Runs after updateMarkers has already placed the markers, so the route requests start
        // with both pins on the map.
        setupMapAndRoute(new LatLng(tripDetail.getSourcelocation().get(0), tripDetail.getSourcelocation().get(1)),
                new LatLng(tripDetail.getDestinationlocation().get(0), tripDetail.getDestinationlocation().get(1)));
    }

    /**
     * Sends toolbar back navigation through onBackPressed, so it gets the same slide transition.
     */
    @Override
    public void onBackNavigation() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slide transition back to the previous screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    /**
     * The ivFullScreen case toggles the detail panels; booking normally arrives through
     * onBookClick, since btnBook is given that listener in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBook:
                submitPayment();
                break;
            case R.id.ivFullScreen:
                toggleDetailsVisibility();
                break;
        }
    }

    /**
     * Reads the intent, binds views and starts the map; the ride request itself waits for
     * onMapReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ride_details);
        initToolBar();
        setTitleOnToolBar(getResources().getString(R.string.open_ride));

        // Without an intent, tripId and unitName stay null and paymentMode keeps its default of 1.
        final Intent intent = getIntent();
        if (intent != null) {
            paymentMode = intent.getIntExtra("payment_mode", 1);
            tripId = intent.getStringExtra("trip_id");
            int unit = intent.getIntExtra("unit", 0);
            // Unit code 0 is the extra's default and is mapped to a label by
            // AppUtils.getDistanceUnit.
            unitName = AppUtils.getDistanceUnit(this, unit);
        }

        numberFormat = CurrencyHelper.getInstance().getCurrencyFormat(preferenceHelper.getCurrencyCode());
        mapView = findViewById(R.id.mapView);
        // The map arrives asynchronously in onMapReady, which is where data loading actually
        // begins.
        mapView.getMapAsync(this);

        llTimeAndDistance = findViewById(R.id.llTimeAndDistance);
        tvDetailCost = findViewById(R.id.tvDetailCost);
        tvDest = findViewById(R.id.tvFareDest);
        tvTripTime = findViewById(R.id.tvDetailTripTime);
        tvDistance = findViewById(R.id.tvDetailDistance);
        tvStatus = findViewById(R.id.tvStatus);
        tvSrc = findViewById(R.id.tvFareSrc);
        tvDate = findViewById(R.id.tvDetailDate);
        llDetails = findViewById(R.id.llDetails);
        llFromAndTo = findViewById(R.id.llFromAndTo);
        ivFullScreen = findViewById(R.id.ivFullScreen);
        btnBook = findViewById(R.id.btnBook);
        recyUser = findViewById(R.id.recyUser);
        // Created here because updateMarkers clears it without a null check.
        routePoints = new ArrayList<>();
        ivFullScreen.setOnClickListener(this);
        // btnBook gets a method reference while ivFullScreen uses this activity's onClick.
        btnBook.setOnClickListener(this::onBookClick);
        // MapView needs the activity's lifecycle calls passed on; this and the overrides below
        // forward create, resume, pause and destroy.
        mapView.onCreate(savedInstanceState);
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
     * Listeners are registered again on every resume, before the map view is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerInternetListener(this);
        registerServerErrorListener(this);
        mapView.onResume();
    }

    /**
     * Marker taps are consumed by returning true, which stops the default info window and camera
     * move.
     */
    private void setupMap() {

        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            final boolean enabled = true;

            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });

        // The ride is requested only from here, after the map exists.
        getOpenRideDetail(tripId);
    }

    /**
     * Repeats the map settings from setupMap, then asks for the route only when both points exist
     * and directions are enabled in preferences.
     */
    private void setupMapAndRoute(LatLng pickLatLng, LatLng destLatLng) {

        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            final boolean enabled = true;

            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });

        if (pickLatLng != null && destLatLng != null && preferenceHelper.isDirectionEnabled()) {
            fetchTripPath(pickLatLng, destLatLng);
        }
        // When the map finishes loading, the markers are placed again and the camera is refitted,
        // moving the existing markers rather than adding new ones.
        mMap.setOnMapLoadedCallback(() -> drawMarkersAndRoute(pickLatLng, destLatLng));
    }

    /**
     * Only gives the user list a vertical LinearLayoutManager; nothing else is set on it here.
     */
    private void setupRecyclerView(){
        recyUser.setLayoutManager(new LinearLayoutManager(this));
    }

    private void submitPayment() {
        // Until the detail request has succeeded there is no ride to book, so a tap does nothing.
        if (tripDetail == null) {
            return;
        }
        // The dialog is hidden in both callbacks; the JSONException path below only logs.
        AppUtils.showProgressDialog(OpenRideDetailsActivity.this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("open_ride_id", tripId);
            // Country id and total price come from the fetched ride details, while the ride id is
            // the intent's trip_id.
            jsonObject.put("country_id", tripDetail.getCountryId());
            jsonObject.put("payment_mode", paymentMode);
            jsonObject.put("total_price", tripDetail.getTotal());
            // Locations are sent as [latitude, longitude] arrays taken from currentTrip, not from
            // the ride details.
            JSONArray destinationLocArray = new JSONArray();
            destinationLocArray.put(currentTrip.getDestLatitude());
            destinationLocArray.put(currentTrip.getDestLongitude());
            jsonObject.put("destinationLocation", destinationLocArray);
            JSONArray sourceLocArray = new JSONArray();
            sourceLocArray.put(currentTrip.getSrcLatitude());
            sourceLocArray.put(currentTrip.getSrcLongitude());

            jsonObject.put("sourceLocation", sourceLocArray);
            jsonObject.put("destination_address", currentTrip.getDestAddress());
            jsonObject.put("source_address", currentTrip.getSrcAddress());

            final ApiService apiInterface = ApiHelper.getRetrofit().create(ApiService.class);

            // The booking goes through the default Retrofit client, unlike fetchDirections, which
            // builds its own client for the Google base URL.
            final Call<IsSuccessResponse> responseCall = apiInterface.submitOpenRidePayment(ApiHelper.toJsonBody(jsonObject));
            responseCall.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    if (parseContent.isResponseValid(response)) {
                        IsSuccessResponse detailResponse = response.body();
                        // Success shows a message and leaves for home; an unsuccessful reply opens
                        // the payment-pending dialog; an invalid reply only hides the progress
                        // dialog.
                        if (detailResponse.isSuccess()) {
                            AppUtils.showMessage(getString(R.string
                                    .message_code_44), OpenRideDetailsActivity.this);
                            navigateToHome();
                        } else {
                            showPaymentPendingDialog();
                        }
                    }
                    AppUtils.hideProgressDialog();
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLog.logError(OpenRideDetailsActivity.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), OpenRideDetailsActivity.this);
                }
            });
        } catch (JSONException e) {
            AppLog.logException(logTag, e);
        }
    }

    /**
     * Setting the field to null lets showPaymentPendingDialog build a fresh dialog next time.
     */
    private void dismissPaymentDialog() {
        if (paymentPendingDialog != null) {
            paymentPendingDialog.dismiss();
            paymentPendingDialog = null;
        }
    }

    /**
     * Draws the shared options as they are right now, which may still be empty before any path
     * response has arrived.
     */
    private void addRouteLine() {
        mMap.addPolyline(polyLine);
    }

    /**
     * Only an "OK" status draws anything. Every step's encoded polyline in every leg and route is
     * decoded and appended to polyLine in order.
     */
    private void parseDirectionResponse(GoogleDirectionResponse directionResponse) {
        if (directionResponse.getStatus().equals("OK")) {
            try {
                for (RoutesItem routeItem : directionResponse.getRoutes()) {

                    for (LegsItem leg : routeItem.getLegs()) {
                        for (StepsItem step : leg.getSteps()) {
                            List<LatLng> segmentPoints;
                            // PolyUtil.decode turns the Google encoded polyline string of one step
                            // into its LatLng points.
                            segmentPoints = PolyUtil.decode(step.getPolyline().getPoints());
                            polyLine.addAll(segmentPoints);
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.logException(logTag, e);
            }
            // If decoding failed partway, whatever points were appended before the failure are
            // still drawn, replacing the previous direction polyline.
            if (polylineHandle != null) polylineHandle.remove();
            polylineHandle = mMap.addPolyline(polyLine);
        }
    }

    /**
     * The from/to panel's visibility decides the state, and all three panels are shown or hidden
     * together.
     */
    private void toggleDetailsVisibility() {
        if (llFromAndTo.getVisibility() == View.VISIBLE) {
            llDetails.setVisibility(View.GONE);
            llFromAndTo.setVisibility(View.GONE);
            llTimeAndDistance.setVisibility(View.GONE);
        } else {
            llDetails.setVisibility(View.VISIBLE);
            llFromAndTo.setVisibility(View.VISIBLE);
            llTimeAndDistance.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server for the ride's stored paths, then either draws its saved Google directions
     * or requests new ones, and may append the recorded trip track.
     */
    private void fetchTripPath(LatLng pickupLatLng, LatLng destinationLatLng) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("user_id", preferenceHelper.getUserId());
            // Reads tripDetail, so it must be called only after the detail request has succeeded.
            jsonObject.put("trip_id", tripDetail.getId());
            ApiService apiInterface = ApiHelper.getRetrofit().create(ApiService.class);
            Call<TripPathResponse> call = apiInterface.getTripPath(ApiHelper
                    .toJsonBody(jsonObject));
            call.enqueue(new Callback<TripPathResponse>() {
                @Override
                public void onResponse(Call<TripPathResponse> call, Response<TripPathResponse> response) {
                    if (ParseContent.getInstance().isResponseValid(response)) {

                        // A null body throws here inside the callback instead of failing later.
                        Objects.requireNonNull(response.body());
                        if (response.body().isSuccess()) {

                            // A saved Google Directions JSON string; when it is empty a live
                            // directions request is made instead.
                            String googlePickUpLocationToDestinationLocation = response.body().getTriplocation().getGooglePickUpLocationToDestinationLocation();

                            if (destinationLatLng != null) {

                                // The enabled flag is read again here, so fetchDirections does
                                // nothing if directions were turned off in the meantime.
                                if (TextUtils.isEmpty(googlePickUpLocationToDestinationLocation)) {
                                    fetchDirections(pickupLatLng, destinationLatLng, preferenceHelper.isDirectionEnabled());
                                } else {
                                    try {
                                        // The saved string is parsed and drawn right away, so
                                        // polyLine already holds its points before the track check
                                        // below runs.
                                        GoogleDirectionResponse googleDirectionResponse = ApiHelper.getGson()
                                                .fromJson(googlePickUpLocationToDestinationLocation,
                                                        GoogleDirectionResponse.class);
                                        parseDirectionResponse(googleDirectionResponse);
                                    } catch (Exception e) {
                                        AppLog.logDebug(logTag, e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Each entry is a [latitude, longitude] pair of the recorded trip.
                            List<List<Double>> startTripToEndTripLocation = response.body().getTriplocation()
                                    .getStartTripToEndTripLocations();
                            int size = startTripToEndTripLocation.size();
                            if (polyLine != null) {
                                // The recorded track is used only when nothing has filled polyLine
                                // yet. With a saved Google path already parsed, it is skipped.
                                // With a live request still pending, it is appended here, and
                                // Google's points are appended after it when they arrive.
                                if (polyLine.getPoints().isEmpty()) {
                                    for (int i = 0; i < size; i++) {
                                        final List<Double> doubles = startTripToEndTripLocation.get(i);
                                        // The appended points are not drawn here; they appear when
                                        // polyLine is next drawn.
                                        final LatLng point = new LatLng(doubles.get(0), doubles.get(1));
                                        polyLine.add(point);
                                    }
                                }
                            }
                        }
                    }
                }

                // Only logs and shows the message; no progress dialog was opened for this request.
                @Override
                public void onFailure(Call<TripPathResponse> call, Throwable t) {
                    AppLog.logError(OpenRideDetailsActivity.class.getSimpleName(), t);
                    AppUtils.showErrorMessage(t.getMessage(), OpenRideDetailsActivity.this);
                }
            });
        } catch (JSONException e) {
            AppLog.logException("MainDrawerActivity", e);
        }

    }

    /**
     * Calls the Google Directions API for the route between two points and hands the parsed reply
     * to parseDirectionResponse.
     */
    public void fetchDirections(LatLng sourceLatLng,
                                LatLng destLatLng, boolean
                                        directRoute) {


        // The non-short-circuit & still gives the same result, so the request is made only with
        // both points present and directRoute true.
        if (sourceLatLng != null && directRoute & destLatLng != null) {
            // Coordinates go as "latitude,longitude" strings in the origin and destination query
            // parameters, together with the stored map key.
            String originString = sourceLatLng.latitude + "," + sourceLatLng.longitude;
            String destinationString = destLatLng.latitude + "," + destLatLng.longitude;
            Map<String, String> mapDirectionParams = new HashMap<>();
            mapDirectionParams.put("origin", originString);
            mapDirectionParams.put("destination", destinationString);
            mapDirectionParams.put("key", preferenceHelper.getMapKey());
            // A separate Retrofit client is built on the Google base URL for this one call.
            final ApiService apiClient = ApiHelper.buildRetrofit
                    (ApiConfig.GOOGLE_BASE_URL).create(ApiService.class);

            Call<ResponseBody> call = apiClient.getGoogleDirection(mapDirectionParams);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody>
                        response) {
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        try {
                            // The raw body is read as a string and parsed with the shared Gson; a
                            // null body or a bad parse is logged and nothing is drawn.
                            String json = Objects.requireNonNull(response.body()).string();
                            final GoogleDirectionResponse googleDirectionResponse = ApiHelper.getGson()
                                    .fromJson(json, GoogleDirectionResponse.class);
                            parseDirectionResponse(googleDirectionResponse);
                        } catch (Exception e) {
                            AppLog.logException(logTag, e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppLog.logError(logTag, t);
                    AppUtils.showErrorMessage(t.getMessage(), OpenRideDetailsActivity.this);
                }

            });
        }
    }

    /**
     * Shows or hides the no-internet view to match the connection state reported by the registered
     * listener.
     */
    @Override
    public void onInternetStatusChanged(boolean isConnected) {
        if (isConnected) {
            hideNoInternet();
        } else {
            showNoInternet();
        }
    }

    /**
     * Entry point for loading: the map must exist before the ride data arrives, so setupMap
     * triggers the request.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setupMap();
    }

    /**
     * Both retry callbacks are left empty, so a retry does not request the ride again.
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

/*
 * Runs the rider's screen for a trip in progress: driver and car details, map markers and route,
 * payment mode and promo, wait-time and total-time counters, and the cancel, SOS, ETA-share, chat
 * and fee-payment actions. getTripStatus fetches the trip and lets parseContent fill CurrentTrip.
 * It then calls getProviderDetail for markers and route, and setProviderStatus, which branches on
 * the provider status number to the started, arrived, trip-started and end handlers. Updates
 * arrive from the socket (onTripDetail), local broadcasts (TripStatusReceiver), network changes
 * and the Firebase chat node, and each either fetches the status again or moves the markers.
 * lastProviderStatus, resetCamera and the running and playing flags are shared state that keep
 * one-shot dialogs, sounds, timers and camera moves from repeating. A status response is applied
 * only once the map exists, and onMapReady fetches again when one came earlier.
 */
package app.booking;

import al.speedtaxi.app.R;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import adapter.PaymentGatewayAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnoria.eber.BaseActivity;
import com.jalnoria.eber.ChatActivity;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.PayStackPaymentActivity;
import com.jalnoria.eber.PaymentActivity;
import com.jalnoria.eber.SplitPaymentActivity;
import com.jalnoria.eber.components.AddressEditorDialog;
import com.jalnoria.eber.components.BigLabelDialog;
import com.jalnoria.eber.components.CancelReasonDialog;
import com.jalnoria.eber.components.CustomEventMapView;
import com.jalnoria.eber.components.MessageDialog;
import com.jalnoria.eber.components.MyAppTitleFontTextView;
import com.jalnoria.eber.components.MyFontAutocompleteView;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyFontTextViewMedium;
import com.jalnoria.eber.components.PaymentTypeDialog;
import com.jalnoria.eber.components.PromoCodeDialog;
import com.jalnoria.eber.components.VerifyPaymentDialog;
import com.jalnoria.eber.models.datamodels.CityDetail;
import com.jalnoria.eber.models.datamodels.LegsItem;
import com.jalnoria.eber.models.datamodels.Message;
import com.jalnoria.eber.models.datamodels.PaymentGateway;
import com.jalnoria.eber.models.datamodels.PromoCode;
import com.jalnoria.eber.models.datamodels.RoutesItem;
import com.jalnoria.eber.models.datamodels.StepsItem;
import com.jalnoria.eber.models.datamodels.TripDetailOnSocket;
import com.jalnoria.eber.models.datamodels.TripStopAddresses;
import com.jalnoria.eber.models.responsemodels.CancelTripResponse;
import com.jalnoria.eber.models.responsemodels.CancellationReasonResponse;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.responsemodels.ETAResponse;
import com.jalnoria.eber.models.responsemodels.GoogleDirectionResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.PromoListResponse;
import com.jalnoria.eber.models.responsemodels.PromoResponse;
import com.jalnoria.eber.models.responsemodels.ProviderDetailResponse;
import com.jalnoria.eber.models.responsemodels.TripPathResponse;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.responsemodels.UpdateDestinationResponse;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;
import com.jalnoria.eber.parse.ParseContent;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.PolyUtil;
import com.paypal.checkout.approve.ApprovalData;
import com.paypal.checkout.createorder.CurrencyCode;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.StripeIntent;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppLog;
import utils.ApiConfig;
import utils.ApiConstants;
import utils.AppUtils;
import utils.ImageHelper;
import utils.LatLngInterpolator;
import utils.PayPalHelper;
import utils.SocketManager;

/**
 * Hooks itself into drawerActivity in several places: as the trip-socket listener in onCreate, the
 * location listener in onViewCreated and the network listener in onStart, plus a value listener on
 * the chat database node in onStart. The network and chat listeners are removed again in onStop.
 * The cancel and cancellation-fee paths set the socket listener to null, so socket updates stop
 * reaching this fragment while they run.
 */
public class TripFragment extends BaseBookingFragment implements OnMapReadyCallback,
        MainDrawerActivity.TripSocketListener, MainDrawerActivity.CancelTripListener, ValueEventListener,
        MainDrawerActivity.NetworkListener, MainDrawerActivity.LocationUpdateListener {

    /** Counts the total trip time in minutes while the trip is running. */
    private static Timer totalTimeTimer;
    private TextView splitPaymentView;
    private LinearLayout tripStopsLayout;
    private TextView startTripConfirmView;
    private LinearLayout driverDetailsLayout;
    private LinearLayout cashLayout;
    private ImageHelper imageHelper;
    private LinearLayout cardLayout;
    private LinearLayout waitTimeLayout;
    private LinearLayout carDetailLayout;
    private LinearLayout driverArrivalLayout;
    private LinearLayout tripNoLayout;
    private MyFontTextViewMedium driverArrivalTimeView;
    ImageView driverStatusIcon;
    private MessageDialog messageDialog;
    private MessageDialog confirmationDialog;
    private LocalBroadcastManager localBroadcastManager;
    private TripStatusReceiver tripReceiver;
    private String distanceUnit;
    /** Positions the map camera is fitted to. */
    private ArrayList<LatLng> markerPositions;
    private LatLng destinationLatLng;
    private LatLng pickupLatLng;
    private ImageButton cardButton;
    private ImageButton cashButton;
    private LatLng providerLatLng;
    private PromoCodeDialog promoDialog;
    /**
     * True while a SoundPool stream started by playArrivedSound or playPushSound is playing. Both
     * play methods refuse to start a second sound while it is set, and both stop methods use it
     * together with soundStreamId.
     */
    private boolean isSoundPlaying;
    private SoundPool soundPool;
    private int bulletinSoundId;
    private int arrivedSoundId;
    private int soundStreamId;
    /**
     * Guards startWaitTimeCountDown so setProviderStatus, which runs on every status fetch, starts
     * at most one countdown. stopWaitTimeCountDown or the countdown's onFinish clear it.
     */
    private boolean isWaitTimeRunning;
    private boolean isTotalTimeRunning;
    private Marker destinationMarker;
    /**
     * Filled by getEtaFare only when the distance lookup was made for a cancel, then passed to
     * drawerActivity.cancelTrip from the cancel-reason dialog; it stays null for trips cancelled
     * without that lookup.
     */
    Double estimatedFare;
    private Marker driverMarker;
    private MyFontTextViewMedium totalTimeLabel;
    private Marker pickupMarker;
    private MyFontTextViewMedium totalDistanceLabel;
    private FrameLayout selectPaymentLayout;
    private MyFontTextViewMedium waitTimeLabel;
    private BigLabelDialog sosDialog;
    private MyFontTextViewMedium carDetailsView;
    private Polyline routePolyline;
    private MyAppTitleFontTextView driverNameView;
    private CountDownTimer waitTimeCountDown;
    private MyAppTitleFontTextView tripFareView;
    private Spinner paymentSpinner;
    private MyAppTitleFontTextView driverStatusView;
    /**
     * Raw list shared by reference with paymentAdapter (see initPaymentSpinner), so in-place
     * addAll or clear followed by notifyDataSetChanged updates the spinner; assigning a new list
     * here would leave the adapter on the old one.
     */
    private ArrayList paymentGateways;
    private MyAppTitleFontTextView carPlateView;
    private PaymentGatewayAdapter paymentAdapter;
    private TextView totalDistanceValue;
    private ImageView driverCarImage;
    private TextView totalTimeValue;
    private CancelReasonDialog cancelDialog;
    private TextView waitTimeValueView;
    private ImageView driverPhotoView;
    private AddressEditorDialog addressDialog;
    private FloatingActionButton selectPaymentButton;
    private TextView pickupAddressView;
    private FloatingActionButton targetLocationButton;
    private TextView destinationAddressView;
    private MyFontTextView cancelTripButton;
    private TextView ratingView;
    private TextView promoButton;
    private PaymentTypeDialog paymentModeDialog;
    private ImageView etaShareButton;
    private ImageView haveMessageIcon;
    private ImageView callDriverButton;
    private DatabaseReference tripDatabaseRef;
    private ImageView chatButton;
    private boolean isSoundLoaded;
    private NumberFormat currencyFormat;
    private CustomEventMapView mapView;
    private TripResponse tripResponse;
    private GoogleMap googleMap;
    private IntentFilter tripIntentFilter;
    private TextView paymentModeView;
    private BigLabelDialog retryPaymentDialog;
    private TextView tripNumberView;
    private CityDetail cityDetail;
    /**
     * -1 means no status has been applied yet; getTripStatus then copies the first status of 1 or
     * more and sets up payment gateways once. After that each status handler stores the status it
     * expects next, and setProviderStatus runs the arrived and trip-started handlers only when the
     * incoming status equals the stored value. Example: the first fetch returns 6, so the field
     * becomes 6, setTripStarted runs and stores 9, and a later fetch with 6 sees 9 and skips the
     * dialog and sound.
     */
    private int lastProviderStatus = -1;
    /** When true the next camera update re-centres the map on the provider. */
    private boolean resetCamera = true;
    /**
     * Cleared while an ETA share is in progress, so repeated taps are ignored until the distance
     * lookup answers or fails, or sharing is refused.
     */
    private boolean etaShareEnabled = true;
    /**
     * Launchers are created as field initialisers because AndroidX requires
     * registerForActivityResult to be called before the fragment is created. This one opens the
     * card screen from the failed-payment dialog, and its result always reopens that dialog.
     */
    private final ActivityResultLauncher<Intent> paymentResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPaymentActivityResult(result));
    /**
     * Receives the result of the web payment screen opened by payTripAmount for HTML-form or
     * authorization-URL gateways; onPayStackActivityResult decides between leaving the trip and
     * retrying.
     */
    private final ActivityResultLauncher<Intent> payStackResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPayStackActivityResult(result));

    /**
     * Fetches the assigned provider by the provider id in CurrentTrip, lets parseContent store the
     * details there, then fills the driver card from CurrentTrip. It also takes the provider
     * position from the response, refreshes all markers, and asks for the provider-to-pickup
     * route. Errors are only logged, so the card keeps its previous content on failure.
     */
    private void getProviderDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provider_id", CurrentTrip.getInstance().getProviderId());
            ApiHelper.getRetrofit().create(ApiService.class)
                    .getProviderDetail(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<ProviderDetailResponse>() {
                @Override
                public void onFailure(Call<ProviderDetailResponse> call, Throwable t) {
                    AppLog.logError(MainDrawerActivity.class.getSimpleName(), t);
                }

                @Override
                public void onResponse(Call<ProviderDetailResponse> call, Response<ProviderDetailResponse> response) {
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        ProviderDetailResponse providerDetailResponse = response.body();
                        Objects.requireNonNull(providerDetailResponse);
                        if (TripFragment.this.drawerActivity.parseContent.handleProviderDetail(providerDetailResponse)) {
                            CurrentTrip currentTrip = TripFragment.this.drawerActivity.currentTrip;
                            TripFragment.this.driverNameView.setText(String.format("%s %s",
                                    currentTrip.getProviderFirstName(), currentTrip.getProviderLastName()));
                            Glide.with(TripFragment.this.drawerActivity)
                                    .load(currentTrip.getProviderProfileImage()).override(200, 200)
                                    .placeholder(R.drawable.ub__user_placeholder).error(R.drawable.ub__user_placeholder)
                                    .dontAnimate().into(TripFragment.this.driverPhotoView);
                            TripFragment.this.carDetailsView.setText(String.format("%s - %s - %s ",
                                    currentTrip.getProviderCarBrand(), currentTrip.getProviderCarColor(),
                                    currentTrip.getProviderCarModel()));
                            TripFragment.this.carPlateView.setText(currentTrip.getProviderCarNumber());
                            // The fare line shows only when the fixed price is above zero. Trip
                            // type 0 shows a min-max range; any other type shows the fixed price.
                            // The line is bold.
                            if (currentTrip.getFixedPrice() > 0.0) {
                                TripFragment.this.tripFareView.setVisibility(View.VISIBLE);
                                TripFragment.this.tripFareView.setTypeface(null, Typeface.BOLD);
                                if (currentTrip.getTripType() != 0) {
                                    TripFragment.this.tripFareView.setText(String.format("%s %s",
                                            TripFragment.this.drawerActivity.getResources()
                                            .getString(R.string.lable_trip_fare),
                                            TripFragment.this.currencyFormat.format(currentTrip.getFixedPrice())));
                                } else {
                                    TripFragment.this.tripFareView.setText(String.format("%s %s",
                                            TripFragment.this.drawerActivity.getResources()
                                            .getString(R.string.lable_trip_fare),
                                            ParseContent.getInstance().priceFormat
                                            .format(currentTrip.getMin_estimated_fare()) + "-"
                                            + TripFragment.this.currencyFormat
                                            .format(currentTrip.getMax_estimated_fare())));
                                }
                            }
                            TripFragment.this.ratingView.setText(currentTrip.getRating());
                            // Index 0 is read as latitude and index 1 as longitude; when the list
                            // is missing or empty, providerLatLng keeps the value from an earlier
                            // response or socket update.
                            List<Double> providerLocation = response.body().getProvider()
                                    .getProviderLocation();
                            if (providerLocation != null && !providerLocation.isEmpty()) {
                                TripFragment.this.providerLatLng = new LatLng(providerLocation.get(0),
                                        providerLocation.get(1));
                            }
                            TripFragment.this.updateMarkers(TripFragment.this.providerLatLng,
                                    TripFragment.this.pickupLatLng, TripFragment.this.destinationLatLng);
                            // The route to pickup is requested only with a known, non-zero
                            // provider position, because a 0,0 coordinate would produce a path
                            // from the wrong side of the world.
                            if (TripFragment.this.providerLatLng != null
                                    && TripFragment.this.providerLatLng.latitude != 0.0
                                    && TripFragment.this.providerLatLng.longitude != 0.0
                                    && TripFragment.this.pickupLatLng != null) {
                                TripFragment.this.getTripPath(TripFragment.this.providerLatLng,
                                        TripFragment.this.pickupLatLng, true);
                            }
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException("tripFragment", e);
        }
    }

    /**
     * Shows the wait-time row and starts a one-second countdown that effectively counts up. The
     * 86,400,000 ms span is 24 hours, after which onFinish clears the running flag. elapsedSeconds
     * starts at totalWaitTime, which may be negative while the free waiting period lasts. Calls
     * while a countdown runs are ignored.
     */
    private void startWaitTimeCountDown(int totalWaitTime) {
        if (!isWaitTimeRunning) {
            setWaitTimeVisible(true);
            isWaitTimeRunning = true;
            waitTimeCountDown = new CountDownTimer(86400000L, 1000L) {
                long elapsedSeconds;

                {
                    elapsedSeconds = totalWaitTime;
                }

                @Override
                public void onFinish() {
                    TripFragment.this.isWaitTimeRunning = false;
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Adds one second before the test. The label switches from the start-after
                    // text to the wait-time text at the first positive value and only once,
                    // because afterwards the text no longer matches. Example: starting at -2,
                    // ticks show 1s, 0s, then 1s with the wait-time label.
                    if ((elapsedSeconds += 1L) > 0L && TextUtils.equals(TripFragment.this.waitTimeLabel.getText().toString(),
                            TripFragment.this.drawerActivity.getResources()
                            .getString(R.string.text_wait_time_start_after))) {
                        TripFragment.this.waitTimeLabel.setText(TripFragment.this.drawerActivity.getResources()
                                .getString(R.string.text_wait_time));
                    }
                    // A negative value is the time left before waiting is charged.
                    if (elapsedSeconds < 0L) {
                        TripFragment.this.waitTimeValueView.setText(String.format("%ss",
                                elapsedSeconds * -1L));
                    } else {
                        TripFragment.this.waitTimeValueView.setText(String.format("%ss", elapsedSeconds));
                    }
                }
            }.start();
        }
    }

    /**
     * Central refresh of the whole screen from the server's view of the trip. It is called from
     * onStart, onMapReady, network reconnects, socket trip-updated events and status broadcasts.
     * Failures hide the progress dialog and show the error text.
     */
    private synchronized void getTripStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
            jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
            ApiHelper.getRetrofit().create(ApiService.class)
                    .getTripStatus(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<TripResponse>() {
                @Override
                public void onFailure(Call<TripResponse> call, Throwable t) {
                    AppLog.logError(MainDrawerActivity.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
                }

                @Override
                public void onResponse(Call<TripResponse> call, Response<TripResponse> response) {
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        // Any notification sound still playing from a previous status is cut
                        // before the new status may start its own.
                        TripFragment.this.stopPushSound();
                        // The response is kept even when it does not parse as an active trip, so
                        // onMapReady can tell that a response arrived before the map and fetch
                        // again.
                        TripFragment.this.tripResponse = response.body();
                        TripResponse body = response.body();
                        Objects.requireNonNull(body);
                        TripFragment.this.cityDetail = body.getCityDetail();
                        CurrentTrip currentTrip = TripFragment.this.drawerActivity.currentTrip;
                        // The last branch runs when the response does not parse as an active trip:
                        // open dialogs close, the trip is marked canceled, CurrentTrip is cleared
                        // and the map screen opens. An active trip that arrives before the map is
                        // ready is left for onMapReady, which fetches it again.
                        if (TripFragment.this.drawerActivity.parseContent.handleTripResponse(TripFragment.this.tripResponse)
                                && TripFragment.this.googleMap != null) {
                            if (TripFragment.this.tripResponse.getIsPromoUsed() == 1) {
                                TripFragment.this.setPromoApplied(true);
                            }
                            // An open ride whose provider status is 9 goes straight to the
                            // invoice, and the return skips every later step of this response.
                            if (TripFragment.this.tripResponse.getTrip().isOpenRide()
                                    && TripFragment.this.tripResponse.getTrip().getIsProviderStatus() == 9) {
                                TripFragment.this.drawerActivity.goToInvoiceFragment();
                                return;
                            }
                            CurrentTrip.getInstance().setOpenRide(TripFragment.this.tripResponse.getTrip().isOpenRide());
                            CurrentTrip.getInstance().setFixedPrice(TripFragment.this.tripResponse.getTrip().getFixedPrice());
                            CurrentTrip.getInstance().setIs_guest_user(TripFragment.this.tripResponse.isIs_guest_user());
                            // The currency format must be set before getProviderDetail formats the
                            // fixed fare and before a cancel dialog formats the cancellation fee.
                            TripFragment.this.currencyFormat = TripFragment.this.drawerActivity.currencyHelper
                                    .getCurrencyFormat(currentTrip.getCurrencyCode());
                            TripFragment.this.setFixedRate(currentTrip.isFixedRate());
                            Glide.with(TripFragment.this.getActivity())
                                    .load(currentTrip.getDriverCarImage())
                                    .override(TripFragment.this.drawerActivity.getResources()
                                    .getDimensionPixelSize(R.dimen.vehicle_pin_width),
                                    TripFragment.this.drawerActivity.getResources()
                                    .getDimensionPixelSize(R.dimen.vehicle_pin_height)).placeholder(R.drawable.vehicle_pin_placeholder)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(TripFragment.this.driverCarImage);
                            // Pickup is always replaced; the destination is replaced only when
                            // both coordinates are non-zero, otherwise the previous
                            // destinationLatLng, possibly null, is kept.
                            TripFragment.this.pickupLatLng = new LatLng(currentTrip.getSrcLatitude(),
                                    currentTrip.getSrcLongitude());
                            if (currentTrip.getDestLatitude() != 0.0 && currentTrip.getDestLongitude() != 0.0) {
                                TripFragment.this.destinationLatLng = new LatLng(currentTrip.getDestLatitude(),
                                        currentTrip.getDestLongitude());
                            }
                            AddressUtilsEber.getInstance().setCountryCode(TripFragment.this.tripResponse.getCountryCode());
                            // The driver name view is empty only until the first provider detail
                            // response fills it, so the trip number and toolbar title are set on
                            // the first successful fetch.
                            if (TextUtils.isEmpty(TripFragment.this.driverNameView.getText().toString())) {
                                TripFragment.this.tripNumberView.setText(currentTrip.getTripNumber());
                                String title = TripFragment.this.drawerActivity.getResources()
                                        .getString(R.string.text_trip_number)
                                        + currentTrip.getTripNumber();
                                TripFragment.this.drawerActivity.setTitleOnToolBar(title);
                            }
                            TripFragment.this.getProviderDetail();
                            TripFragment.this.distanceUnit = AppUtils.getDistanceUnit(TripFragment.this.drawerActivity,
                                    currentTrip.getUnit());
                            currentTrip.setCityTimeZone(TripFragment.this.cityDetail.getTimezone());
                            if (!TextUtils.isEmpty(currentTrip.getSrcAddress())) {
                                TripFragment.this.pickupAddressView.setText(AppUtils.formatAddress(currentTrip.getSrcAddress()));
                            }
                            if (!TextUtils.isEmpty(currentTrip.getDestAddress())) {
                                TripFragment.this.destinationAddressView
                                        .setText(AppUtils.formatAddress(currentTrip.getDestAddress()));
                            }
                            if (TripFragment.this.tripResponse.getTrip().isOpenRide()) {
                                TripFragment.this.drawerActivity.setOpenRideMode();
                                TripFragment.this.promoButton.setVisibility(View.GONE);
                            }
                            // hideSplitPayment can only hide, so split payment stays hidden once a
                            // trip type of 7 or an open ride has been seen.
                            TripFragment.this.hideSplitPayment(currentTrip.getTripType() == 7 || currentTrip.isOpenRide());
                            TripFragment.this.checkProviderAccepted(currentTrip.getIsProviderAccepted());
                            // Runs once per fragment instance, on the first response whose status
                            // is 1 or higher. Gateways from the server are appended to the shared
                            // list, then setPaymentGateways may add a cash entry or replace the
                            // list with cash only.
                            if (TripFragment.this.lastProviderStatus == -1 && currentTrip.getIsProviderStatus() >= 1) {
                                TripFragment.this.lastProviderStatus = currentTrip.getIsProviderStatus();
                                TripFragment.this.paymentGateways.addAll(TripFragment.this.tripResponse.getPaymentGateway());
                                TripFragment.this.setPaymentGateways(TripFragment.this.paymentGateways);
                                TripFragment.this.paymentAdapter.notifyDataSetChanged();
                                // A trip already cancelled by the user with a cancellation fee and
                                // no retry dialog open triggers the fee payment. The socket
                                // listener is removed first so socket updates do not refresh the
                                // screen during payment.
                                if (TripFragment.this.tripResponse.getTrip().getIsTripCancelledByUser() == 1
                                        && TripFragment.this.tripResponse.getTrip().getIsCancellationFee() == 1
                                        && currentTrip.getIsTripCanceled() == 1
                                        && TripFragment.this.retryPaymentDialog == null) {
                                    TripFragment.this.drawerActivity.setTripSocketListener(null);
                                    TripFragment.this.payTripAmount(false);
                                }
                            }
                            if (response.body().getEstimatedArrivalTime() != null
                                    && !response.body().getEstimatedArrivalTime().isEmpty()) {
                                TripFragment.this.driverArrivalTimeView
                                        .setText(response.body().getEstimatedArrivalTime());
                            }
                            TripFragment.this.setProviderStatus(currentTrip.getIsProviderStatus());
                            // A ride-share trip never offers split payment, and its destination
                            // cannot be edited because the click listener is removed.
                            if (TripFragment.this.tripResponse.getTrip().isRideShare()) {
                                TripFragment.this.splitPaymentView.setVisibility(View.GONE);
                                TripFragment.this.destinationAddressView.setOnClickListener(null);
                            }
                            // Stop rows are rebuilt from scratch on every response. Removing the
                            // old rows first keeps repeated fetches from stacking duplicates, and
                            // with stops present the destination cannot be edited.
                            if (!TripFragment.this.tripResponse.getTrip().getTripStopAddresses().isEmpty()) {
                                TripFragment.this.destinationAddressView.setOnClickListener(null);
                                TripFragment.this.tripStopsLayout.removeAllViews();
                                for (int i = 0; i < TripFragment.this.tripResponse.getTrip().getTripStopAddresses().size(); i++) {
                                    TripStopAddresses stopAddress = TripFragment.this.tripResponse
                                            .getTrip().getTripStopAddresses().get(i);
                                    View stopView = LayoutInflater.from(TripFragment.this.drawerActivity)
                                            .inflate(R.layout.layout_trip_stop,
                                                    TripFragment.this.tripStopsLayout, false);
                                    MyFontAutocompleteView stopLocationView = stopView
                                            .findViewById(R.id.acStopLocation);
                                    stopLocationView.setBackground(null);
                                    stopLocationView.setText(AppUtils.formatAddress(stopAddress.getAddress()));
                                    stopLocationView.setTextColor(TripFragment.this.drawerActivity.getResources()
                                            .getColor(R.color.color_app_text));
                                    stopView.findViewById(R.id.ivClearStopTextMap)
                                            .setVisibility(View.GONE);
                                    // No input type together with the disabled state makes the stop
                                    // field display only.
                                    stopLocationView.setInputType(InputType.TYPE_NULL);
                                    stopLocationView.setEnabled(false);
                                    stopLocationView.setPadding(0,
                                            TripFragment.this.drawerActivity.getResources()
                                            .getDimensionPixelOffset(R.dimen.activity_margin_register),
                                            TripFragment.this.drawerActivity.getResources()
                                            .getDimensionPixelOffset(R.dimen.activity_margin_stop_end),
                                            TripFragment.this.drawerActivity.getResources()
                                            .getDimensionPixelOffset(R.dimen.activity_margin_register));
                                    TripFragment.this.tripStopsLayout.addView(stopView);
                                }
                            } else {
                                TripFragment.this.tripStopsLayout.removeAllViews();
                            }
                            if (TripFragment.this.tripResponse.getTrip().isOpenRide()) {
                                TripFragment.this.selectPaymentLayout.setVisibility(View.GONE);
                            }
                        } else if (TripFragment.this.googleMap != null || !TripFragment.this.tripResponse.isSuccess()) {
                            TripFragment.this.closeCancelReasonDialog();
                            TripFragment.this.closeMessageDialog();
                            currentTrip.setIsTripCanceled(1);
                            TripFragment.this.goToMapFragment();
                        }
                    }
                    AppUtils.hideProgressDialog();
                }
            });
        } catch (JSONException e) {
            AppLog.handleException("MainDrawerActivity", e);
        }
    }

    private void goToChatActivity() {
        startActivity(new Intent(drawerActivity, ChatActivity.class));
        drawerActivity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Does nothing when the fragment is no longer attached, so CurrentTrip is cleared only
     * together with an actual switch to the map screen.
     */
    private void goToMapFragment() {
        if (isAdded()) {
            drawerActivity.goToMapFragment();
            drawerActivity.currentTrip.clear();
        }
    }

    /**
     * A java.util.Timer cannot be reused after cancel, which is why startTotalTimeTimer always
     * builds a new one.
     */
    private void stopTotalTimeTimer() {
        if (isTotalTimeRunning) {
            isTotalTimeRunning = false;
            totalTimeTimer.cancel();
        }
    }

    private void goToSplitPayment() {
        startActivity(new Intent(drawerActivity, SplitPaymentActivity.class));
        drawerActivity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Hides the wait row, restores the trip number row and cancels the countdown; elapsed wait
     * seconds are not kept, so a restart counts from the server's total again.
     */
    private void stopWaitTimeCountDown() {
        if (isWaitTimeRunning) {
            setWaitTimeVisible(false);
            isWaitTimeRunning = false;
            waitTimeCountDown.cancel();
        }
    }

    /**
     * Handles the provider reaching pickup. Storing 6 arms setTripStarted for the next status-6
     * response. The start confirmation button appears only for trips that need OTP verification.
     * The route switches to pickup-to-destination only when a destination address exists.
     */
    private void setProviderArrived() {
        lastProviderStatus = 6;
        driverStatusIcon.setImageDrawable(drawerActivity.getResources()
                .getDrawable(R.drawable.car_icon));
        startTripConfirmView.setVisibility(tripResponse.getTrip().isOtpVerification() ? View.VISIBLE : View.GONE);
        showMessageDialog(drawerActivity.getResources().getString(R.string.text_driver_arrvied));
        playArrivedSound();
        if (!TextUtils.isEmpty(tripResponse.getTrip().getDestinationAddress())) {
            getTripPath(pickupLatLng, destinationLatLng, false);
        }
        closeCancelReasonDialog();
        closeConfirmationCodeDialog();
    }

    /**
     * Called with true from onViewCreated after the destination click listener is set, because
     * setOnClickListener makes the view clickable again; the first status response then applies
     * the trip's real fixed-rate flag.
     */
    private void setFixedRate(boolean isFixedRate) {
        destinationAddressView.setClickable(!isFixedRate);
    }

    /**
     * Handles the provider setting out toward pickup. Storing 4 arms setProviderArrived for the
     * next status-4 response, and the provider-to-pickup route is drawn only with a known,
     * non-zero provider position.
     */
    private void setProviderStarted() {
        lastProviderStatus = 4;
        startTripConfirmView.setVisibility(View.GONE);
        driverStatusIcon.setImageDrawable(drawerActivity.getResources()
                .getDrawable(R.drawable.waiting_icon));
        showMessageDialog(drawerActivity.getResources().getString(R.string.text_driver_started));
        playPushSound();
        if (providerLatLng != null && providerLatLng.latitude != 0.0 && providerLatLng.longitude != 0.0) {
            getTripPath(providerLatLng, pickupLatLng, true);
        }
        closeCancelReasonDialog();
        closeConfirmationCodeDialog();
    }

    /**
     * Recentres on the provider only while resetCamera is set, and clears it right away so later
     * marker updates rotate the camera through animateCameraBearing instead. Close zoom is 15.
     * Otherwise zoom comes from the provider-to-pickup distance held in the fields, not from the
     * latLng argument, so both fields must be non-null there. Example: 3 km gives zoom 13.
     */
    private void animateCameraToProvider(float bearing, LatLng latLng, boolean isCloseZoom) {
        if (latLng != null && resetCamera) {
            if (googleMap != null) {
                CameraPosition currentPosition = googleMap.getCameraPosition();
                CameraPosition cameraPosition;
                if (isCloseZoom) {
                    cameraPosition = CameraPosition.builder(currentPosition).bearing(bearing).target(latLng)
                            .zoom(15.0F).build();
                } else {
                    LatLng provider = providerLatLng;
                    LatLng pickup = pickupLatLng;
                    float zoom = getZoomLevel(getDistanceKm(provider.latitude, provider.longitude,
                            pickup.latitude, pickup.longitude));
                    cameraPosition = CameraPosition.builder(currentPosition).bearing(bearing).target(latLng)
                            .zoom(zoom).build();
                }
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 5500,
                        new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        TripFragment.this.resetCamera = false;
                    }

                    @Override
                    public void onCancel() {
                        TripFragment.this.resetCamera = false;
                    }
                });
                resetCamera = false;
            }
        }
    }

    /**
     * A trip both rated and ended goes back to the map. Otherwise the invoice opens, but only when
     * the fragment is attached and resumed, so a status-9 update arriving in the background waits
     * for the fetch on the next onStart.
     */
    private void setTripEnd() {
        closeMessageDialog();
        closeConfirmationCodeDialog();
        if (drawerActivity.currentTrip.getIsProviderRated() == 1 && drawerActivity.currentTrip.getIsTripEnd() == 1) {
            goToMapFragment();
        } else if (isAdded() && Lifecycle.State.RESUMED == getLifecycle().getCurrentState()) {
            drawerActivity.goToInvoiceFragment();
        }
    }

    /**
     * Follows the provider by target and bearing while keeping the current zoom, and is skipped
     * while a recentre from animateCameraToProvider is still pending.
     */
    private void animateCameraBearing(LatLng latLng, float bearing) {
        if (latLng != null) {
            if (googleMap != null && !resetCamera) {
                CameraPosition cameraPosition = CameraPosition.builder(googleMap.getCameraPosition()).bearing(bearing)
                        .target(latLng).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 5500,
                        new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {}

                    @Override
                    public void onCancel() {}
                });
            }
        }
    }

    /**
     * Handles the trip starting. The wait countdown and arrived sound stop. Cancel is hidden and
     * the toolbar gets an SOS button whose click loads emergency contacts; its width of 120 is in
     * pixels, as layout params use pixels. Storing 9 ends the guarded handler chain. The distance
     * is reset to 0 and the pickup-to-destination route is drawn.
     */
    private void setTripStarted() {
        stopWaitTimeCountDown();
        stopArrivedSound();
        lastProviderStatus = 9;
        startTripConfirmView.setVisibility(View.GONE);
        carDetailLayout.setVisibility(View.VISIBLE);
        cancelTripButton.setVisibility(View.GONE);
        drawerActivity.setToolbarRightButton(getResources().getString(R.string.text_sos),
                view -> onSosClick(view));
        drawerActivity.toolbarButton.setBackground(ResourcesCompat.getDrawable(drawerActivity.getResources(),
                R.drawable.selector_round_rect_shape_blue, null));
        drawerActivity.toolbarButton.setTextColor(drawerActivity.getResources().getColor(R.color.color_white));
        drawerActivity.toolbarButton.getLayoutParams().width = 120;
        showMessageDialog(drawerActivity.getResources().getString(R.string.text_trip_started));
        playPushSound();
        totalTimeLabel.setText(drawerActivity.getResources().getString(R.string.text_total_time));
        totalDistanceLabel.setText(drawerActivity.getResources()
                .getString(R.string.text_total_distance));
        setTotalDistance(0.0);
        getTripPath(pickupLatLng, destinationLatLng, false);
        closeCancelReasonDialog();
        closeConfirmationCodeDialog();
    }

    /**
     * Writes the payment mode into CurrentTrip as well as the view: card is mode 0 and cash is
     * mode 1. Callers therefore use it both to preview a choice before the server answers and to
     * revert one after a failure.
     */
    private void setPaymentModeView(boolean isCard) {
        if (isCard) {
            selectPaymentButton.setImageDrawable(AppCompatResources.getDrawable(drawerActivity,
                    R.drawable.card_white));
            paymentModeView.setText(drawerActivity.getResources().getString(R.string.text_card));
            drawerActivity.currentTrip.setPaymentMode(0);
        } else {
            selectPaymentButton.setImageDrawable(AppCompatResources.getDrawable(drawerActivity,
                    R.drawable.cash_white));
            paymentModeView.setText(drawerActivity.getResources().getString(R.string.text_cash));
            drawerActivity.currentTrip.setPaymentMode(1);
        }
    }

    /** Great-circle distance in kilometres (haversine formula). */
    private double getDistanceKm(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
        double startLatRadians = Math.toRadians(startLatitude);
        double startLngRadians = Math.toRadians(startLongitude);
        double endLatRadians = Math.toRadians(endLatitude);
        double endLngRadians = Math.toRadians(endLongitude);
        double halfLatDelta = (endLatRadians - startLatRadians) / 2.0;
        double latTerm = Math.sin(halfLatDelta) * Math.sin(halfLatDelta);
        double cosProduct = Math.cos(startLatRadians) * Math.cos(endLatRadians);
        double halfLngDelta = (endLngRadians - startLngRadians) / 2.0;
        double haversine = latTerm + cosProduct * Math.sin(halfLngDelta) * Math.sin(halfLngDelta);
        // The 6371 is the Earth's mean radius in km; one degree of latitude along a meridian comes
        // out near 111.19 km.
        return Math.atan2(Math.sqrt(haversine), Math.sqrt(1.0 - haversine)) * 2.0 * 6371.0;
    }

    /**
     * Sends the new destination. On success the route is redrawn from pickup to the server's
     * returned destination, but only at status 4 or 6. resetCamera is set so the next marker
     * update recentres. The caller has already moved the destination marker before this request is
     * answered.
     */
    private void setDestination(LatLng latLng, String address) {
        AppUtils.showProgressDialog(drawerActivity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
            jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
            jsonObject.put("d_latitude", latLng.latitude);
            jsonObject.put("d_longitude", latLng.longitude);
            jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
            jsonObject.put("destination_address", address);
            ApiHelper.getRetrofit().create(ApiService.class)
                    .setDestination(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<UpdateDestinationResponse>() {
                @Override
                public void onFailure(Call<UpdateDestinationResponse> call, Throwable t) {
                    AppLog.logError(TripFragment.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
                }

                @Override
                public void onResponse(Call<UpdateDestinationResponse> call, Response<UpdateDestinationResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        UpdateDestinationResponse destinationResponse = response.body();
                        Objects.requireNonNull(destinationResponse);
                        if (destinationResponse.isSuccess()) {
                            AppUtils.showMessage(response.body().getMessage(),
                                    TripFragment.this.drawerActivity);
                            if (TripFragment.this.drawerActivity.currentTrip.getIsProviderStatus() == 6
                                    || TripFragment.this.drawerActivity.currentTrip.getIsProviderStatus() == 4) {
                                TripFragment.this.getGoogleDirection(TripFragment.this.pickupLatLng,
                                        new LatLng(response.body()
                                        .getDestinationLocation().get(0),
                                        response.body().getDestinationLocation()
                                        .get(1)), TripFragment.this.drawerActivity.preferenceHelper.isPathDrawEnabled());
                            }
                            TripFragment.this.resetCamera = true;
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(),
                                    TripFragment.this.drawerActivity);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException(BaseBookingFragment.TAG, e);
        }
    }

    /**
     * The chat node is keyed by trip id then user id. Without a trip id the reference stays null,
     * and onStart and onStop then skip the chat listener.
     */
    private void initFirebaseChat() {
        if (!TextUtils.isEmpty(drawerActivity.preferenceHelper.getTripId())) {
            tripDatabaseRef = FirebaseDatabase.getInstance().getReference()
                    .child(drawerActivity.preferenceHelper.getTripId())
                    .child(drawerActivity.preferenceHelper.getUserId());
        }
    }

    /**
     * Uploads the pickup-to-destination route JSON for this trip with an empty start-to-pickup
     * path, so getTripPath can later reuse the stored route instead of asking for directions
     * again. The response is ignored and failures are only logged.
     */
    private void setTripPath(String pickUpToDestinationPath) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
            jsonObject.put("googlePathStartLocationToPickUpLocation", "");
            jsonObject.put("googlePickUpLocationToDestinationLocation", pickUpToDestinationPath);
            jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
            jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
            ApiHelper.getRetrofit().create(ApiService.class)
                    .setTripPath(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLog.logError(TripFragment.class.getSimpleName(), t);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {}
            });
        } catch (JSONException e) {
            AppLog.handleException("tripFragment", e);
        }
    }

    /**
     * Must run before the first status response, since getTripStatus adds to paymentGateways and
     * notifies paymentAdapter, both created here.
     */
    private void initPaymentSpinner() {
        paymentGateways = new ArrayList<>();
        paymentAdapter = new PaymentGatewayAdapter(drawerActivity, paymentGateways);
        paymentSpinner.setAdapter(paymentAdapter);
    }

    /**
     * Once the status reaches 4 or more, the camera faces from provider to destination at close
     * zoom; before that it faces pickup with a distance-based zoom.
     */
    private void updateCamera() {
        if (drawerActivity.currentTrip.getIsProviderStatus() >= 4) {
            animateCameraToProvider(getBearing(providerLatLng, destinationLatLng), providerLatLng, true);
        } else {
            animateCameraToProvider(getBearing(providerLatLng, pickupLatLng), providerLatLng, false);
        }
    }

    /**
     * Called from onResume and paired with the unregister in onPause. A new filter and receiver
     * are built each time, and the field keeps the latest one, which is what onPause unregisters.
     */
    private void registerTripStatusReceiver() {
        (tripIntentFilter = new IntentFilter()).addAction("eber.client.TRIP_START");
        tripIntentFilter.addAction("eber.client.TRIP_END");
        tripIntentFilter.addAction("eber.client.PROVIDER_STARTED");
        tripIntentFilter.addAction("eber.client.PROVIDER_ARRIVED");
        tripIntentFilter.addAction("eber.client.WAITING_FOR_TIP");
        tripIntentFilter.addAction("eber.client.TRIP_CANCEL_BY_PROVIDER");
        tripIntentFilter.addAction("eber.client.ACTION_TRIP_CANCEL_BY_ADMIN");
        tripReceiver = new TripStatusReceiver();
        (localBroadcastManager = LocalBroadcastManager.getInstance(drawerActivity))
                .registerReceiver(tripReceiver, tripIntentFilter);
    }

    /**
     * The Boolean tag is what onClick reads to decide whether tapping the promo button removes the
     * promo or loads the promo list.
     */
    private void setPromoApplied(boolean isApplied) {
        if (isApplied) {
            promoButton.setText(String.format("%s %s",
                    drawerActivity.getResources().getString(R.string.text_promo_applied),
                    drawerActivity.getResources().getString(R.string.text_tap_to_remove)));
            promoButton.setTag(Boolean.TRUE);
        } else {
            promoButton.setText(drawerActivity.getResources().getString(R.string.text_have_promocode));
            promoButton.setTag(Boolean.FALSE);
        }
    }

    /**
     * With a single stream, only one of the two sounds can play at a time. load is asynchronous,
     * so isSoundLoaded turns true only when the load-complete listener reports status 0 for a
     * sample, and both play methods check it.
     */
    private void initSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build();
        (soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attributes).build())
                .setOnLoadCompleteListener((pool, sampleId, status) -> onSoundLoaded(pool, sampleId, status));
        bulletinSoundId = soundPool.load(drawerActivity, R.raw.bullitin, 1);
        arrivedSoundId = soundPool.load(drawerActivity, R.raw.driver_arrived_at_pickup, 1);
    }

    private void hideSplitPayment(boolean isHide) {
        if (isHide) {
            splitPaymentView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on each animation frame and moves the marker to the interpolated point between the
     * fixed start and end. Any exception here is swallowed, so one bad frame does not end the
     * animation with a crash.
     */
    private static void updateMarkerPosition(LatLngInterpolator interpolator, LatLng startPosition, LatLng endPosition,
            Marker marker, ValueAnimator animator) {
        try {
            marker.setPosition(interpolator.interpolate(animator.getAnimatedFraction(), startPosition, endPosition));
            marker.setAnchor(0.5F, 0.5F);
        } catch (Exception e) {}
    }

    /**
     * The wait-time row and the trip number row take turns, and exactly one of them is visible
     * after each call.
     */
    private void setWaitTimeVisible(boolean isVisible) {
        if (isVisible) {
            tripNoLayout.setVisibility(View.GONE);
            waitTimeLayout.setVisibility(View.VISIBLE);
        } else {
            waitTimeLayout.setVisibility(View.GONE);
            tripNoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onSosClick(View view) {
        getEmergencyContacts();
    }

    /**
     * SoundPool reports status 0 for a successful load. The flag reflects the most recent load to
     * finish, and the two samples load one after the other in initSoundPool.
     */
    private void onSoundLoaded(SoundPool pool, int sampleId, int status) {
        isSoundLoaded = status == 0;
    }

    /**
     * Whatever the card screen returns, the failed-payment dialog reopens so the user can try
     * again with the new card.
     */
    private void onPaymentActivityResult(ActivityResult result) {
        openPaymentFailedDialog(0);
    }

    /**
     * On success the trip notification and message dialog are cleared and the map
     * screen opens 1.5 s later; any other result reopens the failed dialog and shows a cancel
     * toast.
     */
    private void onPayStackActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            AppUtils.hideProgressDialog();
            drawerActivity.clearTripNotification();
            closeMessageDialog();
            new Handler().postDelayed(() -> goToMapFragment(), 1500L);
        } else {
            openPaymentFailedDialog(0);
            AppUtils.showMessage(getString(R.string.error_payment_cancel), drawerActivity);
        }
    }

    /**
     * Used after the 300 ms delay in closePaymentLayout, so the slide animation plays before both
     * layouts disappear.
     */
    private void hidePaymentLayouts() {
        cardLayout.setVisibility(View.GONE);
        cashLayout.setVisibility(View.GONE);
    }

    /**
     * A null location ends the SOS attempt here, with the progress dialog from getLocationForSos
     * hidden and a message shown. Otherwise the coordinates are sent as a map link of the form
     * latitude,longitude.
     */
    private void sendSos(Location location) {
        if (location != null) {
            StringBuilder mapLink = new StringBuilder().append("https://www.google.co.in/maps/place/")
                    .append(location.getLatitude()).append(",").append(location.getLongitude());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
                jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
                jsonObject.put("map", mapLink.toString());
                ApiHelper.getRetrofit().create(ApiService.class)
                        .sendSosMessage(ApiHelper.toJsonBody(jsonObject)).enqueue(new SosMessageCallback(this));
            } catch (JSONException e) {
                AppLog.handleException("MainDrawerActivity", e);
            }
        } else {
            AppUtils.hideProgressDialog();
            AppUtils.showMessage(getString(R.string.text_location_not_found), drawerActivity);
        }
    }

    /**
     * A dialog already on screen is left alone. The cancellation fee is shown only at status 4 and
     * is null otherwise. Choosing a reason removes the socket listener, then asks the activity to
     * cancel with the fare from getEtaFare and the open-ride flag. The result comes back through
     * onCancelTripResponse.
     */
    private void openCancelReasonDialog(List reasons) {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            return;
        }
        String cancellationFee = drawerActivity.currentTrip.getIsProviderStatus() == 4
                ? currencyFormat.format(drawerActivity.currentTrip.getCancellationFee()) : null;
        this.cancelDialog = new CancelReasonDialog(drawerActivity, reasons, cancellationFee) {
            @Override
            public void onCancelReasonSelected(String reason) {
                TripFragment.this.drawerActivity.setTripSocketListener(null);
                if (TripFragment.this.tripResponse.getTrip().isOpenRide()) {
                    TripFragment.this.drawerActivity.cancelTrip(reason, TripFragment.this,
                            TripFragment.this.estimatedFare, Boolean.TRUE);
                } else {
                    TripFragment.this.drawerActivity.cancelTrip(reason, TripFragment.this,
                            TripFragment.this.estimatedFare, Boolean.FALSE);
                }
                TripFragment.this.closeCancelReasonDialog();
            }

            @Override
            public void onDialogClosed() {
                TripFragment.this.closeCancelReasonDialog();
            }
        };
        if (!drawerActivity.isFinishing()) {
            this.cancelDialog.show();
        }
    }

    /**
     * Only one destination editor is open at a time. Only addressType 2, the type the editor is
     * opened with, is applied: the server request starts and the marker moves or is created at
     * once.
     */
    private void openDestinationDialog() {
        if (!drawerActivity.isFinishing()) {
            if (addressDialog != null && addressDialog.isShowing()) {
                return;
            }
            (this.addressDialog = new AddressEditorDialog(drawerActivity, destinationLatLng,
                    drawerActivity.currentTrip.getDestAddress(), 2) {
                @Override
                public void onAddressSelected(String address, LatLng latLng, int addressType) {
                    if (addressType == 2) {
                        TripFragment.this.setDestination(latLng, address);
                        if (TripFragment.this.destinationMarker != null) {
                            TripFragment.this.destinationMarker.setPosition(latLng);
                        } else {
                            TripFragment.this.addDestinationMarker(latLng);
                        }
                    }
                }
            }).show();
        }
    }

    /**
     * Only one payment-type dialog is open at a time. With no promo, or a promo valid for the
     * chosen type, a request is sent only when the type differs from the current mode. The dialog
     * offers card and cash according to the preference flags.
     */
    private void openPaymentTypeDialog() {
        if (!drawerActivity.isFinishing()) {
            if (paymentModeDialog != null && paymentModeDialog.isShowing()) {
                return;
            }
            (this.paymentModeDialog = new PaymentTypeDialog(drawerActivity) {
                @Override
                public void onSelectPaymentType(int paymentType) {
                    if (CurrentTrip.getInstance().getIsPromoUsed() == 1) {
                        // The applied promo would be void for a payment type that does not allow it.
                        if (paymentType == 0 && TripFragment.this.cityDetail.getIsPromoApplyForCard() == 0
                                || paymentType == 1 && TripFragment.this.cityDetail.getIsPromoApplyForCash() == 0) {
                            TripFragment.this.openPromoVoidDialog(paymentType);
                            TripFragment.this.paymentModeDialog.dismiss();
                        } else {
                            if (CurrentTrip.getInstance().getPaymentMode() != paymentType) {
                                TripFragment.this.changePaymentType(paymentType);
                            }
                            dismiss();
                        }
                    } else {
                        if (CurrentTrip.getInstance().getPaymentMode() != paymentType) {
                            TripFragment.this.changePaymentType(paymentType);
                        }
                        dismiss();
                    }
                }
            }).setPaymentModes(drawerActivity.preferenceHelper.getPaymentCard(),
                    drawerActivity.preferenceHelper.getPaymentCash());
            this.paymentModeDialog.show();
        }
    }

    /**
     * Only one retry dialog is open at a time. Gateway types 12, 14 and 15 get a different message
     * and no add-card button, since a null label is passed. Pay again retries the charge with
     * is_for_retry true, and the other button opens the card screen through paymentResultLauncher.
     */
    private void openPaymentFailedDialog(int errorCode) {
        if (retryPaymentDialog != null && retryPaymentDialog.isShowing()) {
            return;
        }
        String title = drawerActivity.getResources().getString(R.string.text_payment_failed);
        Resources resources;
        int messageId;
        if (tripResponse.getTrip().getPaymentGatewayType() != 12 && tripResponse.getTrip().getPaymentGatewayType() != 14
                && tripResponse.getTrip().getPaymentGatewayType() != 15) {
            resources = getResources();
            messageId = R.string.msg_payment_failed;
        } else {
            resources = drawerActivity.getResources();
            messageId = R.string.msg_payment_failed_for_payu;
        }
        String message = resources.getString(messageId);
        String payAgain = drawerActivity.getResources().getString(R.string.text_pay_agin);
        String addNewCard = tripResponse.getTrip().getPaymentGatewayType() == 12
                || tripResponse.getTrip().getPaymentGatewayType() == 14
                || tripResponse.getTrip().getPaymentGatewayType() == 15 ? null
                : drawerActivity.getResources().getString(R.string.text_add_new_card);
        (this.retryPaymentDialog = new BigLabelDialog(drawerActivity, title, message, payAgain, addNewCard) {
            @Override
            public void onNoClick() {
                TripFragment.this.retryPaymentDialog.dismiss();
                Intent intent = new Intent(TripFragment.this.drawerActivity, PaymentActivity.class);
                intent.putExtra("is_from_invoice", true);
                TripFragment.this.paymentResultLauncher.launch(intent);
            }

            @Override
            public void onYesClick() {
                TripFragment.this.retryPaymentDialog.dismiss();
                TripFragment.this.payTripAmount(true);
            }
        }).show();
        // Error code 435 leaves only the add-card button: pay-again is hidden and the other button
        // is shown and restyled as the single full-width action.
        if (errorCode == 435) {
            this.retryPaymentDialog.findViewById(R.id.btnYes).setVisibility(View.GONE);
            MyFontButton button = this.retryPaymentDialog.findViewById(R.id.btnNo);
            button.setVisibility(View.VISIBLE);
            button.setBackground(ResourcesCompat.getDrawable(drawerActivity.getResources(),
                    R.drawable.selector_rect_shape_blue, null));
            button.setTextColor(Color.WHITE);
            int buttonWidth = drawerActivity.getResources()
                    .getDimensionPixelSize(R.dimen.dialog_button_size);
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(buttonWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0,
                    drawerActivity.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin));
            button.setLayoutParams(params);
        }
    }

    /**
     * Tapping a listed code closes the list and applies it, while a typed code is applied with the
     * list left open; applyPromo closes it on success.
     */
    private void openPromoListDialog(ArrayList<PromoCode> promoCodes) {
        if (!drawerActivity.isFinishing()) {
            if (promoDialog != null && promoDialog.isShowing()) {
                return;
            }
            (promoDialog = new PromoCodeDialog(drawerActivity, promoCodes) {
                @Override
                public void onCancelClick() {
                    dismiss();
                }

                @Override
                public void onApplyClick(String promoCode) {
                    TripFragment.this.applyPromo(promoCode);
                }

                @Override
                public void onPromoSelected(int position) {
                    dismiss();
                    TripFragment.this.applyPromo(promoCodes.get(position).getPromocode());
                }
            }).show();
        }
    }

    /**
     * Confirming removes the promo, switches the mode in CurrentTrip and the view, then sends the
     * change. If that request fails, changePaymentType puts the previous type back, but the promo
     * stays removed.
     */
    private void openPromoVoidDialog(int paymentType) {
        new BigLabelDialog(drawerActivity,
                drawerActivity.getResources().getString(R.string.text_attention),
                drawerActivity.getResources().getString(R.string.msg_promo_void),
                drawerActivity.getResources().getString(R.string.text_continue_or_next),
                drawerActivity.getResources().getString(R.string.text_cancel)) {
            @Override
            public void onNoClick() {
                dismiss();
            }

            @Override
            public void onYesClick() {
                dismiss();
                TripFragment.this.removePromo();
                TripFragment.this.drawerActivity.currentTrip.setPaymentMode(paymentType);
                TripFragment.this.setPaymentModeView(CurrentTrip.getInstance().getPaymentMode() == 0);
                TripFragment.this.changePaymentType(paymentType);
            }
        }.show();
    }

    /**
     * Keeps at most one status message on screen by dismissing the previous one. The OK button
     * opens chat only when the text equals the new-message string, which is how onDataChange's
     * dialog is told apart from status dialogs.
     */
    private void showMessageDialog(String message) {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        messageDialog = new MessageDialog(drawerActivity, message) {
            @Override
            public void onOkClick() {
                TripFragment.this.closeMessageDialog();
                if (message.equals(TripFragment.this.drawerActivity.getResources()
                        .getString(R.string.you_have_new_message))) {
                    TripFragment.this.goToChatActivity();
                }
            }
        };
        if (!drawerActivity.isFinishing()) {
            messageDialog.show();
        }
    }

    /**
     * The dialog collects the extra field named by requiredParam. Its values go to
     * payWithRequiredParam, which may bring this dialog back again for the next required field.
     */
    private void openVerifyPaymentDialog(String requiredParam, String reference) {
        new VerifyPaymentDialog(requireContext(), requiredParam, reference) {
            @Override
            public void onVerifyRequest(HashMap params) {
                dismiss();
                TripFragment.this.payWithRequiredParam(params);
            }
        }.show();
    }

    /**
     * Slides the marker from its current position to latLng over 3.5 s at constant speed. A null
     * marker, for example before the car image has loaded, means no animation. The end listener
     * adds no behaviour beyond the adapter's default.
     */
    private void animateMarker(Marker marker, LatLng latLng, LatLngInterpolator interpolator) {
        if (marker != null) {
            LatLng startPosition = marker.getPosition();
            LatLng endPosition = new LatLng(latLng.latitude, latLng.longitude);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            valueAnimator.setDuration(3500L);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(animation -> updateMarkerPosition(interpolator, startPosition,
                    endPosition, marker, animation));
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                }
            });
            valueAnimator.start();
        }
    }

    private void showCallMessageDialog() {
        if (!drawerActivity.isFinishing()) {
            new MessageDialog(drawerActivity,
                    drawerActivity.getResources().getString(R.string.text_call_message)) {
                @Override
                public void onOkClick() {
                    dismiss();
                }
            }.show();
        }
    }

    /**
     * Maps provider-to-pickup distance to a zoom level with thresholds at 0.5, 5 and 20 km.
     * Examples: 0.3 km gives 15, 3 km gives 13, 12 km gives 11, and 40 km gives 9.
     */
    private float getZoomLevel(double distanceKm) {
        if (distanceKm < 0.5) {
            return 15.0F;
        }
        if (distanceKm < 5.0) {
            return 13.0F;
        }
        if (distanceKm < 20.0) {
            return 11.0F;
        }
        return 9.0F;
    }

    /**
     * Confirms a completed charge with the server. The Stripe path passes null, null and 0, so
     * only the base fields are sent. Gateway 14 also sends the PayPal order id as
     * payment_intent_id and the payer id as card_id. Success clears the notification and returns
     * to the map; a refusal shows the error code.
     */
    private void payPaymentIntent(String paymentIntentId, String cardId, int paymentGatewayType) {
        AppUtils.showProgressDialog(drawerActivity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
            jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
            jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
            if (paymentGatewayType == 14) {
                jsonObject.put("payment_gateway_type", paymentGatewayType);
                jsonObject.put("payment_intent_id", paymentIntentId);
                jsonObject.put("card_id", cardId);
                jsonObject.put("last_four", "paypal");
            }
            ApiHelper.getRetrofit().create(ApiService.class)
                    .confirmPayment(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLog.logError(PaymentActivity.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (TripFragment.this.drawerActivity.parseContent.isResponseValid(response)) {
                        IsSuccessResponse successResponse = response.body();
                        Objects.requireNonNull(successResponse);
                        if (successResponse.isSuccess()) {
                            TripFragment.this.drawerActivity.clearTripNotification();
                            TripFragment.this.closeMessageDialog();
                            TripFragment.this.goToMapFragment();
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(),
                                    TripFragment.this.drawerActivity);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException("ViewPaymentActivity", e);
        }
    }

    /**
     * Asks the server to place a masked call. After a response, the call message appears and the
     * call button is disabled for 5 s to stop repeated requests. A network failure leaves the
     * button enabled.
     */
    private void callProvider() {
        AppUtils.showProgressDialog(drawerActivity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
            jsonObject.put("type", 1);
            ApiHelper.getRetrofit().create(ApiService.class)
                    .callProvider(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                private void enableCallButton() {
                    TripFragment.this.callDriverButton.setEnabled(true);
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLog.logError(TripFragment.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.hideProgressDialog();
                    TripFragment.this.showCallMessageDialog();
                    TripFragment.this.callDriverButton.setEnabled(false);
                    new Handler().postDelayed(() -> enableCallButton(), 5000L);
                }
            });
        } catch (JSONException e) {
            AppLog.handleException("tripFragment", e);
        }
    }

    /**
     * Sends the new payment type. On success the view follows that type, and the promo is dropped
     * when the preferences say promos do not apply to it. On a refused change, an HTTP error or a
     * network failure the view and CurrentTrip go back to the other type, the one in use before.
     */
    private void changePaymentType(int paymentType) {
        AppUtils.showProgressDialog(this.drawerActivity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trip_id", this.drawerActivity.preferenceHelper.getTripId());
            jsonObject.put("user_id", this.drawerActivity.preferenceHelper.getUserId());
            jsonObject.put("token", this.drawerActivity.preferenceHelper.getSessionToken());
            jsonObject.put("payment_type", paymentType);
            ApiHelper.getRetrofit().create(ApiService.class)
                    .changePaymentType(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLog.logError(TripFragment.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    // On failure the view goes back to the other type. Example: a request for cash
                    // (1) passes true, which shows card and sets mode 0 again.
                    TripFragment.this.setPaymentModeView(paymentType == 1);
                    AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
                }

                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        IsSuccessResponse successResponse = response.body();
                        Objects.requireNonNull(successResponse);
                        if (!successResponse.isSuccess()) {
                            TripFragment.this.setPaymentModeView(paymentType == 1);
                            AppUtils.showErrorToast(response.body().getErrorCode(),
                                    TripFragment.this.drawerActivity);
                        } else {
                            AppUtils.showMessage(response.body().getMessage(),
                                    TripFragment.this.drawerActivity);
                            // The promo is dropped when the preference says promos do not apply to
                            // the new type: card (0) with the card flag 0, or cash (1) with the
                            // cash flag 0.
                            TripFragment.this.setPaymentModeView(paymentType == 0);
                            if (TripFragment.this.drawerActivity.preferenceHelper.getPromoApplyForCard() == 0
                                    && paymentType == 0) {
                                TripFragment.this.removePromo();
                            } else if (TripFragment.this.drawerActivity.preferenceHelper.getPromoApplyForCash() == 0
                                    && paymentType == 1) {
                                TripFragment.this.removePromo();
                            }
                        }
                    } else {
                        TripFragment.this.setPaymentModeView(paymentType == 1);
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException(BaseBookingFragment.TAG, e);
        }
    }

    /**
     * Accepted (1) clears the trip notification, 2 opens the activity's waiting-for-provider
     * screen, and any other value changes nothing.
     */
    private void checkProviderAccepted(int isProviderAccepted) {
        if (isProviderAccepted != 1) {
            if (isProviderAccepted == 2) {
                drawerActivity.showWaitingForProvider(this);
            }
        } else {
            drawerActivity.clearTripNotification();
        }
    }

    /**
     * Plays the slide on whichever layout is visible, the cash one first, then hides both after
     * 300 ms so the animation can finish.
     */
    private void closePaymentLayout() {
        if (cashLayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(drawerActivity, R.anim.flot_slide_in_top);
            cashLayout.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(drawerActivity, R.anim.flot_slide_in_top);
            cardLayout.startAnimation(animation);
        }
        new Handler().postDelayed(() -> hidePaymentLayouts(), 300L);
    }

    /**
     * Card disabled (flag 0) replaces the list with a single cash entry of id 1 and locks the
     * payment button. Cash disabled hides the cash layout and keeps the server's gateways. With
     * both enabled, cash is appended. Example: [gateway A] becomes [gateway A, Cash]. The mode
     * view is refreshed from CurrentTrip each time.
     */
    private void setPaymentGateways(ArrayList gateways) {
        int paymentCard = drawerActivity.preferenceHelper.getPaymentCard();
        if (paymentCard == 0) {
            cardLayout.setVisibility(View.GONE);
            selectPaymentButton.setClickable(false);
            gateways.clear();
            PaymentGateway gateway = new PaymentGateway();
            gateway.setId(1);
            gateway.setName(drawerActivity.getResources().getString(R.string.text_cash));
            gateways.add(gateway);
        } else if (drawerActivity.preferenceHelper.getPaymentCash() == 0) {
            cashLayout.setVisibility(View.GONE);
            selectPaymentButton.setClickable(false);
        } else {
            PaymentGateway gateway = new PaymentGateway();
            gateway.setId(1);
            gateway.setName(drawerActivity.getResources().getString(R.string.text_cash));
            gateways.add(gateway);
        }
        setPaymentModeView(drawerActivity.currentTrip.getPaymentMode() == 0);
    }

    /**
     * Call is hidden for guest users even when the preference shows it. Status 1 and 2 run
     * setProviderStarted on every call. Status 4 and 6 run their one-shot handlers only when
     * lastProviderStatus matches, while their labels, counters and timers refresh on each call.
     * Status 9 ends the trip, and other values only update the buttons.
     */
    private void setProviderStatus(int providerStatus) {
        if (drawerActivity.preferenceHelper.getBooleanValue("is_chat_show")) {
            chatButton.setVisibility(View.VISIBLE);
        } else {
            chatButton.setVisibility(View.GONE);
        }
        if (drawerActivity.preferenceHelper.getBooleanValue("is_call_show")
                && !CurrentTrip.getInstance().isIs_guest_user()) {
            callDriverButton.setVisibility(View.VISIBLE);
        } else {
            callDriverButton.setVisibility(View.GONE);
        }
        if (providerStatus != 1) {
            if (providerStatus != 2) {
                if (providerStatus != 4) {
                    if (providerStatus != 6) {
                        if (providerStatus == 9) {
                            setTripEnd();
                        }
                    } else {
                        driverStatusView.setText(drawerActivity.getResources()
                                .getString(R.string.text_your_trip_has_started));
                        if (lastProviderStatus == providerStatus) {
                            setTripStarted();
                        }
                        // The shown total time and distance come from CurrentTrip, and the minute
                        // timer starts from that total; the running flag keeps a second timer from
                        // starting.
                        setTotalTime(CurrentTrip.getInstance().getTotalTime());
                        setTotalDistance(CurrentTrip.getInstance().getTotalDistance());
                        startTotalTimeTimer(CurrentTrip.getInstance().getTotalTime());
                        closeCancelReasonDialog();
                    }
                } else {
                    driverArrivalLayout.setVisibility(View.GONE);
                    driverStatusView.setText(drawerActivity.getResources()
                            .getString(R.string.text_driver_has_arrived));
                    if (lastProviderStatus == providerStatus) {
                        setProviderArrived();
                    }
                    // The wait countdown runs only when waiting is priced, no countdown is running
                    // and the fare is not fixed.
                    if (drawerActivity.currentTrip.getPriceForWaitingTime() > 0.0 && !isWaitTimeRunning
                            && !tripResponse.getTrip().isFixedFare()) {
                        startWaitTimeCountDown(drawerActivity.currentTrip.getTotalWaitTime());
                    }
                }
            } else {
                driverStatusView.setText(drawerActivity.getResources()
                        .getString(R.string.text_driver_is_on_his_way_to_your_location));
                driverArrivalLayout.setVisibility(View.VISIBLE);
                setProviderStarted();
            }
        } else {
            lastProviderStatus = 2;
            LatLng provider = providerLatLng;
            LatLng pickup = pickupLatLng;
            // Before the provider sets out, pickup is passed as the destination too, so the
            // destination marker sits at pickup.
            updateMarkers(provider, pickup, pickup);
            setProviderStarted();
        }
    }

    /**
     * Clears etaShareEnabled so further taps are ignored. ETA can be shared only at status 6 with
     * a known destination. Every refusal re-enables sharing at once, and otherwise the distance
     * lookup's callbacks re-enable it.
     */
    private void shareEta() {
        etaShareEnabled = false;
        if (drawerActivity.currentTrip.getIsProviderStatus() == 6) {
            if (destinationLatLng != null) {
                getDistanceMatrix(pickupLatLng, destinationLatLng, Boolean.FALSE);
            } else {
                etaShareEnabled = true;
                AppUtils.showMessage(drawerActivity.getResources()
                        .getString(R.string.msg_with_out_destination_eta_not_share), drawerActivity);
            }
        } else {
            etaShareEnabled = true;
            AppUtils.showMessage(drawerActivity.getResources()
                    .getString(R.string.msg_share_et_after_trip_start), drawerActivity);
        }
    }

    /**
     * On success the promo is marked used, the list dialog closes, and the returned promo id is
     * stored on the trip so removePromo has an id to send.
     */
    private void applyPromo(String promoCode) {
        AppUtils.showProgressDialog(drawerActivity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("promocode", promoCode);
            jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
            jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
            ApiHelper.getRetrofit().create(ApiService.class)
                    .applyPromo(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<PromoResponse>() {
                @Override
                public void onFailure(Call<PromoResponse> call, Throwable t) {
                    AppLog.logError(TripFragment.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
                }

                @Override
                public void onResponse(Call<PromoResponse> call, Response<PromoResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        PromoResponse promoResponse = response.body();
                        Objects.requireNonNull(promoResponse);
                        if (promoResponse.isSuccess()) {
                            CurrentTrip.getInstance().setIsPromoUsed(1);
                            if (TripFragment.this.promoDialog != null && TripFragment.this.promoDialog.isShowing()) {
                                TripFragment.this.promoDialog.dismiss();
                            }
                            AppUtils.showMessage(response.body().getMessage(),
                                    TripFragment.this.drawerActivity);
                            TripFragment.this.setPromoApplied(true);
                            TripFragment.this.tripResponse.getTrip()
                                    .setPromoId(response.body().getPromoId());
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(),
                                    TripFragment.this.drawerActivity);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException("tripFragment", e);
        }
    }

    /**
     * While the activity is finishing, the dialog is neither dismissed nor cleared, so the
     * reference stays set.
     */
    private void closeConfirmationCodeDialog() {
        if (confirmationDialog != null && !drawerActivity.isFinishing()) {
            confirmationDialog.dismiss();
            confirmationDialog = null;
        }
    }

    /**
     * Does nothing without a promo id on the trip, taken from the status response or from a
     * successful applyPromo.
     */
    private void removePromo() {
        if (!TextUtils.isEmpty(tripResponse.getTrip().getPromoId())) {
            AppUtils.showProgressDialog(drawerActivity);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("promo_id", tripResponse.getTrip().getPromoId());
                jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
                jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
                jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
                ApiHelper.getRetrofit().create(ApiService.class)
                        .removePromo(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                    @Override
                    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                        AppLog.logError(TripFragment.class.getSimpleName(), t);
                        AppUtils.hideProgressDialog();
                        AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
                    }

                    @Override
                    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                        AppUtils.hideProgressDialog();
                        if (ParseContent.getInstance().isResponseValid(response)) {
                            IsSuccessResponse successResponse = response.body();
                            Objects.requireNonNull(successResponse);
                            if (successResponse.isSuccess()) {
                                AppUtils.showMessage(response.body().getMessage(),
                                        TripFragment.this.drawerActivity);
                                TripFragment.this.setPromoApplied(false);
                            } else {
                                AppUtils.showErrorToast(response.body().getErrorCode(),
                                        TripFragment.this.drawerActivity);
                            }
                        }
                    }
                });
            } catch (JSONException e) {
                AppLog.handleException("tripFragment", e);
            }
        }
    }

    private void closeCancelReasonDialog() {
        if (this.cancelDialog != null && this.cancelDialog.isShowing()) {
            this.cancelDialog.dismiss();
            this.cancelDialog = null;
        }
    }

    /**
     * Requests both location permissions only when neither is granted, with request code 2, and
     * sends nothing in that case. With either permission it shows progress, starts location
     * updates and sends the last known location through sendSos.
     */
    private void getLocationForSos() {
        if (ContextCompat.checkSelfPermission(drawerActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(drawerActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(drawerActivity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    2);
        } else {
            AppUtils.showProgressDialog(drawerActivity);
            drawerActivity.locationHelper.startLocationUpdate();
            drawerActivity.locationHelper.getLastLocation(location -> sendSos(location));
        }
    }

    /**
     * Also stops any sound, since status dialogs are shown together with a notification or arrival
     * sound.
     */
    private void closeMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
            stopPushSound();
        }
    }

    /**
     * Adds the session and trip fields with gateway type 11 to the values from the verify dialog
     * and posts them. Success leaves the trip. A refusal with no required field shows the error
     * text, error message or error code in that order, then the failed dialog. A refusal naming a
     * field opens the verify dialog for it.
     */
    private void payWithRequiredParam(HashMap params) {
        params.put("user_id", drawerActivity.preferenceHelper.getUserId());
        params.put("token", drawerActivity.preferenceHelper.getSessionToken());
        params.put("type", 10);
        params.put("payment_gateway_type", 11);
        params.put("trip_id", drawerActivity.preferenceHelper.getTripId());
        AppUtils.showProgressDialog(drawerActivity);
        ApiHelper.getRetrofit().create(ApiService.class).postPayment(params).enqueue(new Callback<CardsResponse>() {
            @Override
            public void onFailure(Call<CardsResponse> call, Throwable t) {
                AppLog.logError(InvoiceFragment.class.getSimpleName(), t);
                AppUtils.hideProgressDialog();
                AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
            }

            @Override
            public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                AppUtils.hideProgressDialog();
                if (ParseContent.getInstance().isResponseValid(response)) {
                    CardsResponse cardsResponse = response.body();
                    Objects.requireNonNull(cardsResponse);
                    if (cardsResponse.isSuccess()) {
                        TripFragment.this.drawerActivity.clearTripNotification();
                        TripFragment.this.closeMessageDialog();
                        TripFragment.this.goToMapFragment();
                    } else if (TextUtils.isEmpty(response.body().getRequiredParam())) {
                        if (!TextUtils.isEmpty(response.body().getError())) {
                            AppUtils.showMessage(response.body().getError(), TripFragment.this.drawerActivity);
                        } else if (!TextUtils.isEmpty(response.body().getErrorMessage())) {
                            AppUtils.showMessage(response.body().getErrorMessage(),
                                    TripFragment.this.drawerActivity);
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(),
                                    TripFragment.this.drawerActivity);
                        }
                        TripFragment.this.openPaymentFailedDialog(0);
                    } else {
                        TripFragment.this.openVerifyPaymentDialog(response.body().getRequiredParam(),
                                response.body().getReference());
                    }
                }
            }
        });
    }

    /**
     * Charges the trip or cancellation fee, with isForRetry telling the server whether this is a
     * user retry. What happens next depends on which response fields are filled: payment done, a
     * redirect, PayPal, Stripe confirmation, or a failure dialog.
     */
    private void payTripAmount(boolean isForRetry) {
        AppUtils.showProgressDialog(drawerActivity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
            jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
            jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
            jsonObject.put("is_trip", true);
            jsonObject.put("is_for_retry", isForRetry);
            // Sent through a client built for ApiConstants.BASE_URL, not the default client used
            // by the other calls.
            ApiHelper.buildRetrofit(ApiConstants.BASE_URL).create(ApiService.class)
                    .retryPayment(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<CardsResponse>() {
                @Override
                public void onFailure(Call<CardsResponse> call, Throwable t) {
                    AppUtils.hideProgressDialog();
                    AppLog.logError(PaymentActivity.class.getSimpleName(), t);
                    AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
                }

                @Override
                public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
                    if (TripFragment.this.drawerActivity.parseContent.isResponseValid(response)) {
                        if (response.body() != null && response.body().isSuccess()) {
                            // Payment status 1 means the charge is complete, so the trip
                            // notification is cleared and the map screen opens.
                            if (response.body().getPaymentStatus() == 1) {
                                TripFragment.this.drawerActivity.clearTripNotification();
                                TripFragment.this.closeMessageDialog();
                                TripFragment.this.goToMapFragment();
                            } else {
                                if (TextUtils.isEmpty(response.body().getError())) {
                                    // An HTML form or an authorization URL opens the web payment
                                    // screen, and its result returns through
                                    // payStackResultLauncher.
                                    if (!TextUtils.isEmpty(response.body().getHtmlForm())) {
                                        AppUtils.hideProgressDialog();
                                        Intent intent = new Intent(TripFragment.this.drawerActivity,
                                                PayStackPaymentActivity.class);
                                        intent.putExtra("payu_html", response.body().getHtmlForm());
                                        TripFragment.this.payStackResultLauncher.launch(intent);
                                    } else if (!TextUtils.isEmpty(response.body().getAuthorizationUrl())) {
                                        AppUtils.hideProgressDialog();
                                        Intent intent = new Intent(TripFragment.this.drawerActivity,
                                                PayStackPaymentActivity.class);
                                        intent.putExtra("authorization_url",
                                                response.body().getAuthorizationUrl());
                                        TripFragment.this.payStackResultLauncher.launch(intent);
                                    } else if (response.body().getPaymentGatewayType() == 14) {
                                        AppUtils.hideProgressDialog();
                                        Application application = TripFragment.this.drawerActivity.getApplication();
                                        BaseActivity activity = TripFragment.this.drawerActivity;
                                        PayPalHelper payPalHelper = PayPalHelper.create(application, activity,
                                                CurrencyCode.valueOf(activity.currentTrip.getCurrencyCode()));
                                        payPalHelper.initialize();
                                        payPalHelper.setApprovalCallback(new PayPalHelper.ApprovalCallback() {
                                            @Override
                                            public void onApprove(ApprovalData data) {
                                                if (data != null && data.getPayer() != null) {
                                                    TripFragment.this.payPaymentIntent(data.getOrderId(),
                                                            data.getPayer().getUserId(),
                                                            response.body().getPaymentGatewayType());
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                TripFragment.this.openPaymentFailedDialog(
                                                        response.body().getErrorCode());
                                            }
                                        });
                                        payPalHelper.startCheckout(String.valueOf(
                                                TripFragment.this.drawerActivity.currentTrip.getCancellationFee()));
                                    } else if (TextUtils.isEmpty(response.body().getPaymentMethod())) {
                                        AppUtils.hideProgressDialog();
                                        TripFragment.this.openPaymentFailedDialog(0);
                                    } else if (BaseActivity.stripe != null) {
                                        ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams
                                                .createWithPaymentMethodId(response.body()
                                                .getPaymentMethod(), response.body().getClientSecret());
                                        BaseActivity.stripe.confirmPayment(TripFragment.this, params);
                                    } else {
                                        AppUtils.hideProgressDialog();
                                        AppUtils.showMessage(TripFragment.this.getString(R.string.msg_stripe_not_added),
                                                TripFragment.this.requireContext());
                                    }
                                } else {
                                    AppUtils.hideProgressDialog();
                                    TripFragment.this.openPaymentFailedDialog(response.body().getErrorCode());
                                }
                                // A message equal to "109" closes any retry dialog, shows that
                                // message and leaves the trip for the map screen, after whatever
                                // branch above already ran.
                                if (response.body().getMessage() != null
                                        && response.body().getMessage().equals("109")) {
                                    if (TripFragment.this.retryPaymentDialog != null
                                            && TripFragment.this.retryPaymentDialog.isShowing()) {
                                        TripFragment.this.retryPaymentDialog.dismiss();
                                    }
                                    AppUtils.hideProgressDialog();
                                    AppUtils.showMessage(response.body().getMessage(),
                                            TripFragment.this.drawerActivity);
                                    TripFragment.this.drawerActivity.clearTripNotification();
                                    TripFragment.this.closeMessageDialog();
                                    TripFragment.this.goToMapFragment();
                                }
                            }
                        } else {
                            AppUtils.hideProgressDialog();
                            // A refused charge naming a required field opens the verify dialog,
                            // which continues through payWithRequiredParam; otherwise the failed
                            // dialog opens with the error code.
                            if (TextUtils.isEmpty(response.body().getRequiredParam())) {
                                AppUtils.hideProgressDialog();
                                TripFragment.this.openPaymentFailedDialog(response.body().getErrorCode());
                            } else {
                                TripFragment.this.openVerifyPaymentDialog(response.body().getRequiredParam(),
                                        response.body().getReference());
                            }
                        }
                        if (!TextUtils.isEmpty(response.body().getError())) {
                            AppUtils.showMessage(response.body().getError(), TripFragment.this.drawerActivity);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException("ViewPaymentActivity", e);
        }
    }

    /**
     * The pin is anchored at bottom centre so its tip marks the location; the map must be ready,
     * since googleMap is used directly.
     */
    private void addDestinationMarker(LatLng latLng) {
        Bitmap bitmap = AppUtils.drawableToBitmap(ResourcesCompat.getDrawable(drawerActivity.getResources(),
                R.drawable.destination2x_original, null));
        Objects.requireNonNull(bitmap);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        destinationMarker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(descriptor).anchor(0.5F, 1.0F));
    }

    /**
     * Acts only on an "OK" status. Every step polyline of every leg and route is decoded and
     * joined into one line. An exception partway keeps the points decoded so far. The previous
     * route line is removed before the new one is added, so only one route shows.
     */
    private void drawPath(GoogleDirectionResponse directionResponse) {
        if (directionResponse.getStatus().equals("OK")) {
            PolylineOptions polylineOptions = new PolylineOptions();
            try {
                for (RoutesItem route : directionResponse.getRoutes()) {
                    Iterator<LegsItem> legs = route.getLegs().iterator();
                    while (legs.hasNext()) {
                        for (StepsItem step : legs.next().getSteps()) {
                            polylineOptions.addAll(PolyUtil.decode(step.getPolyline().getPoints()));
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.handleException(BaseBookingFragment.TAG, e);
            }
            polylineOptions.width(15.0F);
            polylineOptions.color(ResourcesCompat.getColor(drawerActivity.getResources(),
                    R.color.color_app_blue_path, null));
            if (this.routePolyline != null) {
                this.routePolyline.remove();
            }
            this.routePolyline = googleMap.addPolyline(polylineOptions);
        }
    }

    /**
     * An empty or null list leaves the camera untouched. The bounds are padded by map_padding; the
     * Maps SDK can throw from newLatLngBounds before the map has been laid out, which is why
     * updateMarkers wraps its call.
     */
    private void fitMarkers(boolean isAnimate, ArrayList<LatLng> positions) {
        if (positions != null && !positions.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int size = positions.size();
            for (int i = 0; i < size; i++) {
                builder.include(positions.get(i));
            }
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(),
                    drawerActivity.getResources().getDimensionPixelOffset(R.dimen.map_padding));
            if (isAnimate) {
                googleMap.animateCamera(cameraUpdate);
            } else {
                googleMap.moveCamera(cameraUpdate);
            }
        }
    }

    /**
     * Returns the initial bearing in degrees east of true north, in the range -180 to 180, from
     * Location.bearingTo, or 0 when either point is missing.
     */
    private float getBearing(LatLng start, LatLng end) {
        float bearingTo;
        if (start != null && end != null) {
            Location startLocation = new Location("start");
            startLocation.setLatitude(start.latitude);
            startLocation.setLongitude(start.longitude);
            Location endLocation = new Location("end");
            endLocation.setLatitude(end.latitude);
            endLocation.setLongitude(end.longitude);
            bearingTo = startLocation.bearingTo(endLocation);
        } else {
            bearingTo = 0.0F;
        }
        return bearingTo;
    }

    /**
     * Rebuilds the camera fit list on each call. The car marker is created once the car image has
     * loaded and is then animated. Before status 4 the pickup goes in the list; at 4 or 6 the
     * destination does, when known. Example: status 2 gives [provider, pickup]. The first call
     * that creates the pickup marker fits all points without animation; later calls use
     * updateCamera.
     */
    private void updateMarkers(LatLng provider, LatLng pickup, LatLng destination) {
        if (googleMap != null) {
            markerPositions.clear();
            if (provider != null) {
                if (this.driverMarker == null) {
                    ImageView carImage = this.driverCarImage;
                    if (carImage != null && carImage.getDrawable() != null) {
                        BitmapDescriptor descriptor = BitmapDescriptorFactory
                                .fromBitmap(AppUtils.drawableToBitmap(this.driverCarImage.getDrawable()));
                        Marker marker = googleMap.addMarker(new MarkerOptions().position(provider).icon(descriptor));
                        this.driverMarker = marker;
                        if (marker != null) {
                            marker.setAnchor(0.5F, 0.5F);
                        }
                    }
                }
                animateMarker(this.driverMarker, provider, new LatLngInterpolator.Linear());
                Marker marker = this.driverMarker;
                if (marker != null) {
                    // The bearing is taken from the marker's current position, read just after the
                    // animation starts, toward the new point. A NaN result skips the camera turn.
                    float bearing = getBearing(marker.getPosition(), provider);
                    if (!Float.isNaN(bearing)) {
                        animateCameraBearing(provider, bearing);
                    }
                }
                markerPositions.add(provider);
            }
            boolean isPickupMarkerAdded;
            if (pickup != null && pickupMarker == null) {
                Bitmap bitmap = AppUtils.drawableToBitmap(ResourcesCompat.getDrawable(drawerActivity.getResources(),
                        R.drawable.pickup2x_original, null));
                Objects.requireNonNull(bitmap);
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                pickupMarker = googleMap.addMarker(new MarkerOptions().position(pickup).icon(descriptor).anchor(0.5F, 1.0F));
                isPickupMarkerAdded = true;
            } else {
                isPickupMarkerAdded = false;
            }
            if (destination != null) {
                if (this.destinationMarker == null) {
                    addDestinationMarker(destination);
                } else {
                    this.destinationMarker.setPosition(destination);
                }
            }
            if (drawerActivity.currentTrip.getIsProviderStatus() != 4 && drawerActivity.currentTrip.getIsProviderStatus() != 6) {
                markerPositions.add(pickup);
            } else if (destination != null) {
                markerPositions.add(destination);
            }
            if (isPickupMarkerAdded) {
                try {
                    fitMarkers(false, markerPositions);
                } catch (Exception e) {
                    AppLog.handleException("tripFragment", e);
                }
            } else {
                updateCamera();
            }
        }
    }

    /**
     * A refused request still opens the dialog, with an empty reason list, so the user can cancel
     * either way. Network errors show the message and open no dialog. The open-ride flag is sent
     * only when true.
     */
    private void getCancellationReasons() {
        AppUtils.showProgressDialog(drawerActivity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
            jsonObject.put("provider_id", drawerActivity.preferenceHelper.getUserId());
            jsonObject.put("user_type", 1);
            jsonObject.put("lang", drawerActivity.preferenceHelper.getLanguageCode());
            if (drawerActivity.currentTrip.isOpenRide()) {
                jsonObject.put("is_open_ride", drawerActivity.currentTrip.isOpenRide());
            }
            ApiHelper.getRetrofit().create(ApiService.class)
                    .getCancellationReasons(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<CancellationReasonResponse>() {
                @Override
                public void onFailure(Call<CancellationReasonResponse> call, Throwable t) {
                    AppLog.logError(BaseBookingFragment.TAG, t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
                }

                @Override
                public void onResponse(Call<CancellationReasonResponse> call, Response<CancellationReasonResponse> response) {
                    AppUtils.hideProgressDialog();
                    if (TripFragment.this.drawerActivity.parseContent.isResponseValid(response)) {
                        CancellationReasonResponse reasonResponse = response.body();
                        Objects.requireNonNull(reasonResponse);
                        if (reasonResponse.isSuccess()) {
                            TripFragment.this.openCancelReasonDialog(
                                    response.body().getReasons());
                        } else {
                            ArrayList reasons = new ArrayList<>();
                            TripFragment.this.openCancelReasonDialog(reasons);
                        }
                    }
                }
            });
        } catch (Exception e) {
            AppLog.handleException(BaseBookingFragment.TAG, e);
        }
    }

    private void setTotalDistance(double distance) {
        totalDistanceLabel.setText(drawerActivity.getResources().getString(R.string.text_total_distance));
        totalDistanceValue.setText(String.format("%s %s",
                drawerActivity.parseContent.priceFormat.format(distance), distanceUnit));
    }

    /**
     * Serves both cancel fare estimates and ETA sharing. For a cancel, distance and duration in
     * seconds feed getEtaFare; example: 900 s gives 15.0 minutes. For sharing, a text built from
     * the destination address, driver name and duration text is sent out. Both callbacks re-enable
     * ETA sharing.
     */
    private void getDistanceMatrix(LatLng origin, LatLng destination, Boolean isForCancelTrip) {
        AppUtils.showProgressDialog(this.drawerActivity);
        String origins = origin.latitude + "," + origin.longitude;
        String destinations = destination.latitude + "," + destination.longitude;
        HashMap<String, String> params = new HashMap<>();
        params.put("origins", origins);
        params.put("destinations", destinations);
        params.put("key", this.drawerActivity.preferenceHelper.getGoogleDistanceMatrixKey());
        ApiHelper.buildRetrofit(ApiConfig.GOOGLE_BASE_URL).create(ApiService.class).getDistanceMatrix(params)
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AppLog.logError(MapFragment.class.getSimpleName(), t);
                AppUtils.hideProgressDialog();
                TripFragment.this.etaShareEnabled = true;
                AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppUtils.hideProgressDialog();
                TripFragment.this.etaShareEnabled = true;
                if (ParseContent.getInstance().isResponseValid(response)) {
                    HashMap<String, String> distanceMatrix = TripFragment.this.drawerActivity.parseContent.parseDistanceMatrix(response);
                    if (distanceMatrix != null) {
                        if (isForCancelTrip) {
                            String distance = distanceMatrix.get("distance");
                            String duration = distanceMatrix.get("duration");
                            double distanceValue = Double.parseDouble(distance);
                            double minutes = Double.parseDouble(duration) / 60.0;
                            TripFragment.this.getEtaFare(distanceValue, minutes,
                                    TripFragment.this.tripResponse.getTrip().getServiceTypeId(), isForCancelTrip);
                        } else {
                            String etaText = TripFragment.this.drawerActivity.getResources()
                                    .getString(R.string.text_i_will_reach) + " "
                                    + distanceMatrix.get("destination_addresses") + " "
                                    + TripFragment.this.drawerActivity.getResources()
                                    .getString(R.string.text_with) + " "
                                    + TripFragment.this.drawerActivity.currentTrip.getProviderFirstName() + " "
                                    + TripFragment.this.drawerActivity.currentTrip.getProviderLastName()
                                    + " " + TripFragment.this.drawerActivity.getResources()
                                    .getString(R.string.text_in)
                                    + " " + distanceMatrix.get("text");
                            TripFragment.this.shareEtaText(etaText);
                        }
                    }
                }
            }
        });
    }

    /**
     * The tag keeps the shown minutes as an Integer, which the total-time timer compares against
     * so it never moves the display backwards.
     */
    private void setTotalTime(int totalTime) {
        totalTimeLabel.setText(getString(R.string.text_total_time));
        totalTimeValue.setTag(totalTime);
        totalTimeValue.setText(String.format("%s %s", drawerActivity.parseContent.integerFormat.format(totalTime),
                drawerActivity.getResources().getString(R.string.text_unit_mins)));
    }

    /**
     * Asks the server for a fare estimate and stores total, distance, time and trip type in
     * CurrentTrip. For a cancel it keeps the fare and then loads the cancel reasons, so the dialog
     * opens only after the estimate. The multiple-stop flag is 1 when the address utilities hold
     * any stop.
     */
    private void getEtaFare(double distance, double time, String serviceTypeId, Boolean isForCancelTrip) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", this.drawerActivity.preferenceHelper.getUserId());
            jsonObject.put("token", this.drawerActivity.preferenceHelper.getSessionToken());
            jsonObject.put("distance", distance);
            jsonObject.put("time", time);
            jsonObject.put("service_type_id", serviceTypeId);
            jsonObject.put("is_surge_hours", tripResponse.getTrip().getIsSurgeHours());
            jsonObject.put("surge_multiplier", tripResponse.getTrip().getSurgeMultiplier());
            jsonObject.put("pickup_latitude", String.valueOf(pickupLatLng.latitude));
            jsonObject.put("pickup_longitude", String.valueOf(pickupLatLng.longitude));
            jsonObject.put("destination_latitude", String.valueOf(destinationLatLng.latitude));
            jsonObject.put("destination_longitude", String.valueOf(destinationLatLng.longitude));
            if (!this.drawerActivity.addressUtils.getTripStopAddressesArrayList().isEmpty()) {
                jsonObject.put("is_multiple_stop", 1);
            } else {
                jsonObject.put("is_multiple_stop", 0);
            }
            ApiHelper.getRetrofit().create(ApiService.class)
                    .getEtaFare(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<ETAResponse>() {
                @Override
                public void onFailure(Call<ETAResponse> call, Throwable t) {
                    AppLog.logError(BaseBookingFragment.TAG, t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
                }

                @Override
                public void onResponse(Call<ETAResponse> call, Response<ETAResponse> response) {
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        ETAResponse etaResponse = response.body();
                        if (etaResponse.isSuccess()) {
                            CurrentTrip currentTrip = CurrentTrip.getInstance();
                            currentTrip.setEstimatedFareTotal(etaResponse.getEstimatedFare());
                            currentTrip.setEstimatedFareDistance(Double.parseDouble(etaResponse.getDistance()));
                            currentTrip.setEstimatedFareTime(etaResponse.getTime());
                            currentTrip.setTripType(Integer.parseInt(etaResponse.getTripType()));
                            if (isForCancelTrip) {
                                TripFragment.this.estimatedFare = etaResponse.getEstimatedFare();
                                TripFragment.this.getCancellationReasons();
                            }
                            AppUtils.hideProgressDialog();
                        } else {
                            AppUtils.hideProgressDialog();
                        }
                    }
                }
            });
        } catch (Exception e) {
            AppLog.handleException(BaseBookingFragment.TAG, e);
        }
    }

    /**
     * The padding keeps markers and fits clear of the top and bottom
     * overlays.
     */
    private void setUpMap() {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setPadding(0,
                drawerActivity.getResources().getDimensionPixelOffset(R.dimen.map_trip_padding_top), 0,
                drawerActivity.getResources().getDimensionPixelOffset(R.dimen.map_trip_padding_bottom));
    }

    /**
     * Reads the route stored for this trip. When no pickup-to-destination route is stored, it asks
     * for directions between origin and destination. Otherwise it decodes the stored leg:
     * start-to-pickup when isToPickup, else pickup-to-destination. Decode errors are only logged.
     */
    private void getTripPath(LatLng origin, LatLng destination, boolean isToPickup) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", this.drawerActivity.preferenceHelper.getSessionToken());
            jsonObject.put("user_id", this.drawerActivity.preferenceHelper.getUserId());
            jsonObject.put("trip_id", this.drawerActivity.preferenceHelper.getTripId());
            ApiHelper.getRetrofit().create(ApiService.class)
                    .getTripPath(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<TripPathResponse>() {
                @Override
                public void onFailure(Call<TripPathResponse> call, Throwable t) {
                    AppLog.logError(TripFragment.class.getSimpleName(), t);
                    AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
                }

                @Override
                public void onResponse(Call<TripPathResponse> call, Response<TripPathResponse> response) {
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        TripPathResponse pathResponse = response.body();
                        Objects.requireNonNull(pathResponse);
                        if (pathResponse.isSuccess()) {
                            String googlePickUpLocationToDestinationLocation = response.body()
                                    .getTriplocation().getGooglePickUpLocationToDestinationLocation();
                            String googlePathStartLocationToPickUpLocation = response.body()
                                    .getTriplocation().getGooglePathStartLocationToPickUpLocation();
                            if (TextUtils.isEmpty(googlePickUpLocationToDestinationLocation)) {
                                TripFragment.this.getGoogleDirection(origin, destination,
                                        TripFragment.this.drawerActivity.preferenceHelper.isPathDrawEnabled());
                            } else if (isToPickup) {
                                try {
                                    GoogleDirectionResponse directionResponse = ApiHelper.getGson()
                                            .fromJson(googlePathStartLocationToPickUpLocation, GoogleDirectionResponse.class);
                                    TripFragment.this.drawPath(directionResponse);
                                } catch (Exception e) {
                                    AppLog.logDebug(BaseBookingFragment.TAG, e.getMessage());
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    GoogleDirectionResponse directionResponse = ApiHelper.getGson()
                                            .fromJson(googlePickUpLocationToDestinationLocation, GoogleDirectionResponse.class);
                                    TripFragment.this.drawPath(directionResponse);
                                } catch (Exception e) {
                                    AppLog.logDebug(BaseBookingFragment.TAG, e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            response.body().getTriplocation().getStartTripToEndTripLocations().size();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            AppLog.handleException("MainDrawerActivity", e);
        }
    }

    /**
     * The registered onLocationUpdate has an empty body, so location updates delivered here change
     * nothing.
     */
    private void registerLocationListener() {
        drawerActivity.setLocationUpdateListener(this);
    }

    private void getEmergencyContacts() {
        JSONObject jsonObject = new JSONObject();
        AppUtils.showProgressDialog(drawerActivity);
        try {
            jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
            jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
            ApiHelper.getRetrofit().create(ApiService.class)
                    .getEmergencyContacts(ApiHelper.toJsonBody(jsonObject))
                    .enqueue(new EmergencyContactCallback(this));
        } catch (JSONException e) {
            AppLog.handleException("tripFragment", e);
        }
    }

    /**
     * Opens the system chooser for plain-text sharing and re-enables the ETA button right away,
     * whether or not the user shares.
     */
    private void shareEtaText(String etaText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, etaText);
        startActivity(Intent.createChooser(intent,
                drawerActivity.getResources().getString(R.string.text_wait_share_eta)));
        etaShareEnabled = true;
    }

    /**
     * Shows the trip's confirmation code for the rider to tell the driver, and is closed
     * automatically once the driver arrives, sets out or starts the trip.
     */
    private void showConfirmationCodeDialog() {
        if (confirmationDialog != null && confirmationDialog.isShowing()) {
            return;
        }
        if (!drawerActivity.isFinishing()) {
            String message = String.format(getString(R.string.msg_your_confirmation_code_is),
                    String.valueOf(tripResponse.getTrip().getConfirmationCode()));
            (confirmationDialog = new MessageDialog(drawerActivity, message) {
                @Override
                public void onOkClick() {
                    TripFragment.this.closeConfirmationCodeDialog();
                }
            }).show();
        }
    }

    /**
     * Needs cityDetail from a status response and shows a message without it. An empty promo list
     * opens no dialog.
     */
    private void getPromoCodes() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (this.cityDetail == null) {
                AppUtils.showMessage(drawerActivity.getResources().getString(R.string.msg_plz_select_type),
                        drawerActivity);
                return;
            }
            jsonObject.put("city_id", this.cityDetail.getId());
            jsonObject.put("country_id", this.cityDetail.getCountryid());
            AppUtils.showProgressDialog(drawerActivity);
            ApiHelper.getRetrofit().create(ApiService.class)
                    .getPromoCodes(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<PromoListResponse>() {
                @Override
                public void onFailure(Call<PromoListResponse> call, Throwable t) {
                    AppLog.logError(TripFragment.class.getSimpleName(), t);
                    AppUtils.hideProgressDialog();
                    AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
                }

                @Override
                public void onResponse(Call<PromoListResponse> call, Response<PromoListResponse> response) {
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        if (response.body().isSuccess()) {
                            if (!response.body().getPromoCodes().isEmpty()) {
                                TripFragment.this.openPromoListDialog(response.body().getPromoCodes());
                            }
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(),
                                    TripFragment.this.drawerActivity);
                        }
                        AppUtils.hideProgressDialog();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules on a background Timer: first after 1 s, then every 60 s. Each run hops to the UI
     * thread, shows minutes only when it exceeds the tag set by setTotalTime, then adds one.
     * Example: start 12, tag 12: the first run shows nothing new, and the one at 61 s shows 13. A
     * higher socket total in the tag holds the display until the counter passes it.
     */
    private void startTotalTimeTimer(int totalTime) {
        if (isAdded() && !isTotalTimeRunning) {
            isTotalTimeRunning = true;
            (totalTimeTimer = new Timer()).scheduleAtFixedRate(new TimerTask() {
                int minutes;

                {
                    minutes = totalTime;
                }

                private void updateTotalTime() {
                    if (TripFragment.this.totalTimeValue.getTag() != null) {
                        int shownMinutes = (Integer) TripFragment.this.totalTimeValue.getTag();
                        int currentMinutes = minutes;
                        if (shownMinutes < currentMinutes) {
                            TripFragment.this.setTotalTime(currentMinutes);
                        }
                    }
                    minutes++;
                }

                @Override
                public void run() {
                    TripFragment.this.drawerActivity.runOnUiThread(() -> updateTotalTime());
                }
            }, 1000L, 60000L);
        }
    }

    /**
     * Stops whichever stream is current, since one stream id is shared by both sounds.
     */
    public void stopArrivedSound() {
        if (isSoundPlaying) {
            soundPool.stop(soundStreamId);
            isSoundPlaying = false;
        }
    }

    public void stopPushSound() {
        if (isSoundPlaying) {
            soundPool.stop(soundStreamId);
            isSoundPlaying = false;
        }
    }

    @Override
    public void onLocationUpdate(Location location) {}

    @Override
    public void onCancelled(DatabaseError databaseError) {}

    /**
     * Counts down the given seconds in a large label and sends the SOS when time runs out. Send
     * stops the countdown and sends at once, and cancel stops it without sending. The countdown is
     * started after the dialog is shown, because its ticks write into sosDialog.
     */
    public void openSosDialog(int seconds) {
        if (!drawerActivity.isFinishing()) {
            CountDownTimer sosCountDown = new CountDownTimer(1000L * seconds, 1000L) {
                @Override
                public void onFinish() {
                    TripFragment.this.sosDialog.dismiss();
                    TripFragment.this.getLocationForSos();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    long secondsLeft = millisUntilFinished / 1000L;
                    TripFragment.this.sosDialog.setMessage(String.valueOf(secondsLeft));
                }
            };
            ((MyFontTextView) (sosDialog = new BigLabelDialog(drawerActivity,
                    drawerActivity.getResources().getString(R.string.text_sos), "",
                    drawerActivity.getResources().getString(R.string.text_send),
                    drawerActivity.getResources().getString(R.string.text_cancel)) {
                @Override
                public void onNoClick() {
                    sosCountDown.cancel();
                    dismiss();
                }

                @Override
                public void onYesClick() {
                    sosCountDown.cancel();
                    dismiss();
                    TripFragment.this.getLocationForSos();
                }
            }).findViewById(R.id.tvDialogMessage))
                    .setTextSize(drawerActivity.getResources().getDimension(R.dimen.text_size_sos_timer));
            sosDialog.show();
            sosCountDown.start();
        }
    }

    /**
     * Ignored unless the fragment is resumed. A trip-updated event fetches the full status. Other
     * events update live distance and time only at status 6 with the map ready. They then store
     * the provider position, index 0 as latitude and 1 as longitude, and move the markers.
     */
    @Override
    public void onTripDetail(TripDetailOnSocket tripDetailOnSocket) {
        if (Lifecycle.State.RESUMED == getLifecycle().getCurrentState()) {
            AppLog.logDebug(BaseBookingFragment.TAG, "tripDetailOnSocket=>" + tripDetailOnSocket);
            if (tripDetailOnSocket.isTripUpdated()) {
                getTripStatus();
            } else {
                if (drawerActivity.currentTrip.getIsProviderStatus() == 6 && googleMap != null) {
                    setTotalDistance(tripDetailOnSocket.getTotalDistance());
                    CurrentTrip.getInstance().setTotalTime((int) tripDetailOnSocket.getTotalTime());
                    setTotalTime((int) tripDetailOnSocket.getTotalTime());
                }
                List<Double> providerLocations = tripDetailOnSocket.getProviderLocations();
                if (providerLocations != null && !providerLocations.isEmpty()) {
                    providerLatLng = new LatLng(providerLocations.get(0),
                            providerLocations.get(1));
                }
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    updateMarkers(providerLatLng, pickupLatLng, destinationLatLng);
                }
            }
        }
    }

    /**
     * An open ride leaves for the map at once. Otherwise a successful cancel with payment status 1
     * marks the trip cancelled and returns to the map. Any other result starts the fee payment
     * with payTripAmount. An error text from the server is shown in both of these cases.
     */
    @Override
    public void onCancelTripResponse(CancelTripResponse cancelTripResponse) {
        drawerActivity.clearTripNotification();
        closeMessageDialog();
        if (tripResponse.getTrip().isOpenRide()) {
            goToMapFragment();
        } else {
            if (cancelTripResponse.isSuccess() && cancelTripResponse.getPaymentStatus() == 1) {
                AppUtils.hideProgressDialog();
                drawerActivity.currentTrip.setIsTripCanceled(1);
                AppUtils.showMessage(cancelTripResponse.getMessage(), drawerActivity);
                drawerActivity.clearTripNotification();
                closeMessageDialog();
                goToMapFragment();
            } else {
                AppUtils.hideProgressDialog();
                payTripAmount(false);
            }
            if (!TextUtils.isEmpty(cancelTripResponse.getError())) {
                AppUtils.showMessage(cancelTripResponse.getError(), drawerActivity);
            }
        }
    }

    /**
     * A reconnect fetches the status again so changes missed while offline are applied; losing the
     * network only hides any progress dialog.
     */
    @Override
    public void onNetworkChanged(boolean isConnected) {
        if (isConnected) {
            getTripStatus();
        } else {
            AppUtils.hideProgressDialog();
        }
    }

    /**
     * Stores the map and sets it up. Markers appear after the next status fetch or provider
     * update; a trip that arrived before the first map is fetched again here.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        boolean isTripWaiting = googleMap == null && tripResponse != null;
        googleMap = map;
        setUpMap();
        if (isTripWaiting) {
            getTripStatus();
        }
    }

    /**
     * Plays once at full volume with no loop and normal rate, and only when loaded, nothing else
     * playing and the user's arrival-sound preference is on.
     */
    public void playArrivedSound() {
        if (isSoundLoaded && !isSoundPlaying && drawerActivity.preferenceHelper.isDriverArrivedSoundOn()) {
            soundStreamId = soundPool.play(arrivedSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
            isSoundPlaying = true;
        }
    }

    /**
     * Same rules as the arrival sound, but gated by the notification-sound preference.
     */
    public void playPushSound() {
        if (isSoundLoaded && !isSoundPlaying && drawerActivity.preferenceHelper.isNotificationSoundOn()) {
            soundStreamId = soundPool.play(bulletinSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
            isSoundPlaying = true;
        }
    }

    /**
     * Routes the Stripe confirmation started in payTripAmount. A succeeded intent is confirmed
     * with the server; any other status hides progress and reopens the failed dialog, and an error
     * shows its message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Stripe stripe = BaseActivity.stripe;
        if (stripe != null) {
            stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
                public void handleResult(PaymentIntentResult result) {
                    if (result.getIntent().getStatus() == StripeIntent.Status.Succeeded) {
                        TripFragment.this.payPaymentIntent(null, null, 0);
                    } else {
                        AppUtils.hideProgressDialog();
                        TripFragment.this.openPaymentFailedDialog(0);
                    }
                }

                @Override
                public void onError(Exception e) {
                    AppUtils.hideProgressDialog();
                    AppUtils.showMessage(e.getMessage(), TripFragment.this.drawerActivity);
                }

                @Override
                public void onSuccess(PaymentIntentResult model) {
                    handleResult(model);
                }
            });
        }
    }

    /**
     * Cash and card taps preview the new mode, close the panel and send the change, which reverts
     * on failure. Tapping the mode already in use only closes the panel. The call button prefers a
     * server-masked call when that preference is on. Cancelling an open ride first estimates the
     * fare and needs a destination; other trips load cancel reasons directly.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBtnCash) {
            if (drawerActivity.currentTrip.getPaymentMode() == 0) {
                setPaymentModeView(false);
                closePaymentLayout();
                changePaymentType(1);
            } else {
                closePaymentLayout();
            }
        } else if (id == R.id.ivBtnCard) {
            if (drawerActivity.currentTrip.getPaymentMode() == 1) {
                setPaymentModeView(true);
                closePaymentLayout();
                changePaymentType(0);
            } else {
                closePaymentLayout();
            }
        } else if (id == R.id.btnCallDriver) {
            if (!TextUtils.isEmpty(drawerActivity.currentTrip.getPhoneCountryCode())
                    && !TextUtils.isEmpty(drawerActivity.currentTrip.getProviderPhone())) {
                if (drawerActivity.preferenceHelper.isTwilioCallMaskEnable()) {
                    callProvider();
                } else {
                    AppUtils.openCallChooser(drawerActivity, drawerActivity.currentTrip.getPhoneCountryCode()
                            + drawerActivity.currentTrip.getProviderPhone());
                }
            } else {
                AppUtils.showMessage(drawerActivity.getResources().getString(R.string.text_phone_not_available),
                        drawerActivity);
            }
        } else if (id == R.id.ivSelectPayment) {
            openPaymentTypeDialog();
        } else if (id == R.id.tvSplitPayment) {
            goToSplitPayment();
        } else if (id == R.id.tvStartTripConfirmation) {
            showConfirmationCodeDialog();
        } else if (id == R.id.ivBtnPromo) {
            if (promoButton.getTag() != null && (Boolean) promoButton.getTag()) {
                removePromo();
            } else {
                getPromoCodes();
            }
        } else if (id == R.id.ivTripTargetLocation) {
            // The locate button re-arms recentring and fits the last marker list with animation.
            resetCamera = true;
            if (markerPositions != null) {
                fitMarkers(true, markerPositions);
            }
        } else if (id == R.id.btnTripCancel) {
            if (tripResponse.getTrip().isOpenRide()) {
                if (destinationLatLng != null) {
                    getDistanceMatrix(pickupLatLng, destinationLatLng, Boolean.TRUE);
                }
            } else {
                getCancellationReasons();
            }
        } else if (id == R.id.ivEtaShare) {
            if (etaShareEnabled) {
                shareEta();
            }
        } else if (id == R.id.tvDestinationAddress) {
            openDestinationDialog();
        } else if (id == R.id.btnChat) {
            goToChatActivity();
        }
    }

    /**
     * Runs before the view exists, so only non-view setup happens here. The location settings
     * request uses request code 32 with empty callbacks, so its outcome is not acted on in this
     * fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerActivity.setToolbarIcon(null, null);
        initSoundPool();
        drawerActivity.setTripSocketListener(this);
        drawerActivity.locationHelper.setLocationSettingRequest(drawerActivity, 32, response -> { }, () -> { });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip, container, false);
        driverNameView = view.findViewById(R.id.tvDriverName);
        // The total distance and time values are bound to the tvCarNumber and tvCarModal views,
        // and their labels to tvLabelPlateNo and tvLabelCarId.
        totalDistanceValue = view.findViewById(R.id.tvCarNumber);
        totalTimeValue = view.findViewById(R.id.tvCarModal);
        callDriverButton = view.findViewById(R.id.btnCallDriver);
        driverPhotoView = view.findViewById(R.id.ivDriverPhoto);
        mapView = view.findViewById(R.id.tripMapView);
        cardLayout = view.findViewById(R.id.llMapCard);
        cashLayout = view.findViewById(R.id.llMapCash);
        totalDistanceLabel = view.findViewById(R.id.tvLabelPlateNo);
        totalTimeLabel = view.findViewById(R.id.tvLabelCarId);
        cardButton = view.findViewById(R.id.ivBtnCard);
        cashButton = view.findViewById(R.id.ivBtnCash);
        selectPaymentButton = view.findViewById(R.id.ivSelectPayment);
        paymentModeView = view.findViewById(R.id.tvSelectPayment);
        selectPaymentLayout = view.findViewById(R.id.llSelectPayment);
        promoButton = view.findViewById(R.id.ivBtnPromo);
        targetLocationButton = view.findViewById(R.id.ivTripTargetLocation);
        tripNumberView = view.findViewById(R.id.tvTripNumber);
        waitTimeLayout = view.findViewById(R.id.llWaitTime);
        carDetailLayout = view.findViewById(R.id.llCarAndTimeDetail);
        tripNoLayout = view.findViewById(R.id.llTripNo);
        waitTimeLabel = view.findViewById(R.id.tvWaitTimeLabel);
        waitTimeValueView = view.findViewById(R.id.tvWaitTimeValue);
        etaShareButton = view.findViewById(R.id.ivEtaShare);
        paymentSpinner = view.findViewById(R.id.tripPaymentSpinner);
        driverCarImage = view.findViewById(R.id.ivDriverCar);
        cancelTripButton = view.findViewById(R.id.btnTripCancel);
        pickupAddressView = view.findViewById(R.id.tvPickupAddress);
        destinationAddressView = view.findViewById(R.id.tvDestinationAddress);
        chatButton = view.findViewById(R.id.btnChat);
        haveMessageIcon = view.findViewById(R.id.ivHaveMessage);
        ratingView = view.findViewById(R.id.tvRatting);
        tripStopsLayout = view.findViewById(R.id.llTripStops);
        splitPaymentView = view.findViewById(R.id.tvSplitPayment);
        startTripConfirmView = view.findViewById(R.id.tvStartTripConfirmation);
        carDetailsView = view.findViewById(R.id.tvCardDetails);
        carPlateView = view.findViewById(R.id.tvCarPlateNo);
        tripFareView = view.findViewById(R.id.tvTripFarePrice);
        driverStatusView = view.findViewById(R.id.tvDriverStatus);
        driverDetailsLayout = view.findViewById(R.id.llDriverDetails);
        driverArrivalLayout = view.findViewById(R.id.lldriverArrivalTime);
        driverArrivalTimeView = view.findViewById(R.id.tvDriversrrivaltime);
        driverStatusIcon = view.findViewById(R.id.ivDriverStatusIcon);
        return view;
    }

    /**
     * The message dialog is closed before release because closing it also stops the sound through
     * soundPool.
     */
    @Override
    public void onDestroy() {
        closeMessageDialog();
        soundPool.release();
        super.onDestroy();
    }

    /**
     * Clears markers and the route from the map, then destroys the map view and drops the
     * reference. Markers and the route line still referenced in fields then point at cleared map
     * objects.
     */
    @Override
    public void onDestroyView() {
        if (googleMap != null) {
            googleMap.clear();
        }
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    /**
     * Paired with onResume, so trip broadcasts are only received while the fragment is resumed;
     * TripStatusReceiver also checks for the resumed state.
     */
    @Override
    public void onPause() {
        mapView.onPause();
        localBroadcastManager.unregisterReceiver(tripReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        registerTripStatusReceiver();
    }

    /**
     * MapView needs its lifecycle calls forwarded by hand, and this one lets it save camera and
     * state into the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Makes sure the socket is connected, then fetches the status, which also hides the progress
     * dialog from onViewCreated. The pending trip notification is cleared because the trip is now
     * on screen. The chat listener is attached when a trip id existed at view creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        SocketManager socketHelper = SocketManager.getInstance();
        if (!socketHelper.isConnected()) {
            socketHelper.connect();
        }
        getTripStatus();
        drawerActivity.preferenceHelper.putTripNotificationPending(false);
        drawerActivity.clearTripNotification();
        if (this.tripDatabaseRef != null) {
            this.tripDatabaseRef.addValueEventListener(this);
        }
        drawerActivity.setNetworkListener(this);
    }

    /**
     * Stops the wait countdown and total timer, which the next status fetch from onStart restarts
     * from the server's totals, and detaches the chat and network listeners.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopWaitTimeCountDown();
        if (this.tripDatabaseRef != null) {
            this.tripDatabaseRef.removeEventListener(this);
        }
        drawerActivity.setNetworkListener(null);
        stopTotalTimeTimer();
    }

    /**
     * Map loading is asynchronous, and the progress dialog shown here stays until a status
     * response or failure hides it. The payment gateway list and marker list are created here,
     * before any callback can use them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        drawerActivity.setToolbarBackground(false, R.color.color_white, 0);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        AppUtils.showProgressDialog(drawerActivity);
        selectPaymentLayout.setVisibility(View.VISIBLE);
        selectPaymentButton.setOnClickListener(this);
        registerLocationListener();
        cancelTripButton.setText(drawerActivity.getResources().getString(R.string.text_cancel_trip));
        cancelTripButton.setOnClickListener(this);
        callDriverButton.setOnClickListener(this);
        etaShareButton.setOnClickListener(this);
        cashButton.setOnClickListener(this);
        cardButton.setOnClickListener(this);
        promoButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        targetLocationButton.setOnClickListener(this);
        destinationAddressView.setOnClickListener(this);
        splitPaymentView.setOnClickListener(this);
        startTripConfirmView.setOnClickListener(this);
        driverDetailsLayout.setOnClickListener(null);
        markerPositions = new ArrayList<>();
        imageHelper = new ImageHelper(drawerActivity);
        splitPaymentView.setVisibility(drawerActivity.preferenceHelper.getIsSplitPayment() ? View.VISIBLE : View.GONE);
        startTripConfirmView.setVisibility(View.GONE);
        initPaymentSpinner();
        setFixedRate(true);
        initFirebaseChat();
        if (drawerActivity.preferenceHelper.getPromoApplyForCard() == 0) {
            promoButton.setVisibility(View.GONE);
        } else if (drawerActivity.preferenceHelper.getPromoApplyForCard() == 0) {
            promoButton.setVisibility(View.GONE);
        } else if (drawerActivity.preferenceHelper.getPromoApplyForCard() == 1) {
            promoButton.setVisibility(View.VISIBLE);
        } else if (drawerActivity.preferenceHelper.getPromoApplyForCash() == 1) {
            promoButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans the chat messages and stops at the first unread message of type 11. With one found,
     * the new-message dialog shows and the icon is visible; otherwise the icon is hidden. This
     * runs on every change to the node, so the dialog can return until the message is marked read.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
        int visibility;
        while (true) {
            if (!iterator.hasNext()) {
                visibility = View.GONE;
                break;
            }
            Message message = iterator.next().getValue(Message.class);
            // An unread message of type 11 is shown as a new chat message.
            if (message != null && !message.isIs_read() && message.getType() == 11) {
                visibility = View.VISIBLE;
                break;
            }
        }
        if (visibility == View.VISIBLE) {
            showMessageDialog(drawerActivity.getResources().getString(R.string.you_have_new_message));
        }
        haveMessageIcon.setVisibility(visibility);
    }

    /**
     * Needs origin, destination and path drawing enabled. The route is drawn from the raw
     * directions JSON, and that same JSON is uploaded through setTripPath at status 4 or 6 so
     * later fetches can reuse it. Errors reading or parsing the body are logged.
     */
    public void getGoogleDirection(LatLng origin, LatLng destination, boolean isPathDraw) {
        if (origin != null && isPathDraw & destination != null) {
            String originText = origin.latitude + "," + origin.longitude;
            String destinationText = destination.latitude + "," + destination.longitude;
            HashMap<String, String> params = new HashMap<>();
            params.put("origin", originText);
            params.put("destination", destinationText);
            params.put("key", drawerActivity.preferenceHelper.getGoogleDirectionKey());
            ApiHelper.buildRetrofit(ApiConfig.GOOGLE_BASE_URL).create(ApiService.class).getGoogleDirection(params)
                    .enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    AppLog.logError(BaseBookingFragment.TAG, t);
                    AppUtils.showErrorMessage(t.getMessage(), TripFragment.this.drawerActivity);
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (ParseContent.getInstance().isResponseValid(response)) {
                        try {
                            ResponseBody body = response.body();
                            Objects.requireNonNull(body);
                            String path = body.string();
                            GoogleDirectionResponse directionResponse = ApiHelper.getGson()
                                    .fromJson(path, GoogleDirectionResponse.class);
                            TripFragment.this.drawPath(directionResponse);
                            if (CurrentTrip.getInstance().getIsProviderStatus() == 4
                                    || CurrentTrip.getInstance().getIsProviderStatus() == 6) {
                                TripFragment.this.setTripPath(path);
                            }
                        } catch (Exception e) {
                            AppLog.handleException(BaseBookingFragment.TAG, e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Acts only while the activity is running and the fragment is attached and resumed. Trip
     * start, trip end, waiting-for-tip, provider started and provider arrived all fetch the full
     * status. A cancel by the provider replaces the screen with a map fragment flagged
     * CANCEL_BY_PROVIDER. A cancel by the admin goes through goToMapFragment, which also clears
     * CurrentTrip.
     */
    public class TripStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!TripFragment.this.drawerActivity.isFinishing() && TripFragment.this.isAdded()
                    && Lifecycle.State.RESUMED == TripFragment.this.getLifecycle().getCurrentState()) {
                String action = intent.getAction();
                switch (action) {
                    case "eber.client.TRIP_START":
                    case "eber.client.TRIP_END":
                    case "eber.client.WAITING_FOR_TIP":
                    case "eber.client.PROVIDER_STARTED":
                    case "eber.client.PROVIDER_ARRIVED":
                        TripFragment.this.getTripStatus();
                        break;
                    case "eber.client.TRIP_CANCEL_BY_PROVIDER":
                        {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("CANCEL_BY_PROVIDER", true);
                            Fragment fragment = new MapFragment();
                            FragmentTransaction transaction = TripFragment.this.drawerActivity
                                    .getSupportFragmentManager().beginTransaction();
                            fragment.setArguments(bundle);
                            transaction.setCustomAnimations(R.anim.fade_in_out,
                                    R.anim.slide_out_left,
                                    R.anim.fade_in_out, R.anim.slide_out_right);
                            transaction.replace(R.id.contain_frame, fragment, "MapFragmentApp");
                            transaction.commit();
                            break;
                        }
                    case "eber.client.ACTION_TRIP_CANCEL_BY_ADMIN":
                        TripFragment.this.goToMapFragment();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}

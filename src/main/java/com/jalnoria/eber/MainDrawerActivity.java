/*
 * Keeps contain_frame in step with the rider's trip on the server. getTripStatus fetches the trip,
 * and openTripScreen picks the map, trip or invoice fragment and points the single socket
 * subscription at that trip's event. Fragments hand in listeners through the setters, and the
 * activity forwards socket trip details, network changes and location fixes to the last listener
 * set of each kind. Pushes from LocalBroadcastManager and the cancel button both lead back to the
 * same screen choice, and the waiting overlay is hidden before every choice so only the unaccepted
 * case shows it. What onCreate registers is undone in onDestroy, and location updates follow
 * onResume and onPause.
 */
package com.jalnoria.eber;

import al.speedtaxi.app.R;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.datamodels.TripDetailOnSocket;
import com.jalnoria.eber.models.responsemodels.CancelTripResponse;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.booking.FeedbackFragment;
import app.booking.InvoiceFragment;
import app.booking.MapFragment;
import app.booking.TripFragment;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppLog;
import utils.AppUtils;
import utils.LocationHelper;
import utils.SocketManager;

/**
 * Home for a signed-in rider: the booking map, trip, invoice and feedback fragments in
 * contain_frame, chosen by the rider's trip on the server; the waiting-for-provider overlay; the
 * socket events of the trip; pushes that end the waiting; location; and the drawer.
 */
public class MainDrawerActivity extends BaseActivity {

    /**
     * Set by the fragment on screen; it gets each socket event of the subscribed trip, already
     * parsed and on the UI thread.
     */
    public interface TripSocketListener {
        void onTripDetail(TripDetailOnSocket tripDetail);
    }

    /**
     * Called only when parseContent accepts the reply, and the reply may still report failure; a
     * network failure reaches no listener.
     */
    public interface CancelTripListener {
        void onCancelTripResponse(CancelTripResponse response);
    }

    /**
     * Receives every onInternetStatusChanged call, as registered in onResume.
     */
    public interface NetworkListener {
        void onNetworkChanged(boolean isConnected);
    }

    /**
     * Receives each fix from locationHelper while updates run, which is between onResume and
     * onPause or after the permission is granted.
     */
    public interface LocationUpdateListener {
        void onLocationUpdate(Location location);
    }

    /**
     * clearTripNotification cancels the notification with this id; one posted under another id
     * stays.
     */
    public static final int NOTIFICATION_ID = 2688;
    /**
     * Matched in onRequestPermissionsResult to restart location updates.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 2;

    /**
     * Created in onCreate, so it is null before then; onResume and onPause start and stop its
     * updates.
     */
    public LocationHelper locationHelper;
    public AddressUtilsEber addressUtils;
    private DrawerLayout drawerLayout;
    private View waitingView;
    /**
     * Each listener field holds one listener: a later setter call replaces the earlier one, and
     * null silences that kind.
     */
    private TripSocketListener tripSocketListener;
    private NetworkListener networkListener;
    private LocationUpdateListener locationUpdateListener;
    /**
     * The socket event now subscribed, which is the quoted trip id, or null; subscribeTripSocket
     * compares against it so the same event is never registered twice.
     */
    private String tripEvent;
    /**
     * One final instance, so socket.off removes exactly the listener socket.on added; it moves to
     * the UI thread before touching any fragment.
     */
    private final Emitter.Listener tripEventListener = args -> runOnUiThread(() -> onTripEvent(args));

    /**
     * Pushes 203 (accepted) and 217 (a driver created the trip): the waiting ends and the trip's
     * state picks the screen.
     */
    private final BroadcastReceiver providerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hidden first; getTripStatus shows the overlay again only if the trip is still
            // waiting for a provider.
            hideWaitingForProvider();
            getTripStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        // Must run before setToolbarIcon, which uses toolbar.
        initToolBar();
        drawerLayout = findViewById(R.id.drawerLayout);
        waitingView = findViewById(R.id.llWaitingForProvider);
        findViewById(R.id.btnCancelRequest).setOnClickListener(this);
        setupDrawer(findViewById(R.id.navigationView));
        // Null icon and null listener give the menu icon that opens the drawer.
        setToolbarIcon(null, null);
        addressUtils = AddressUtilsEber.getInstance();
        // The callback reads the field on every fix, so a listener set after onCreate still gets
        // fixes.
        locationHelper = new LocationHelper(this, location -> {
            if (locationUpdateListener != null) {
                locationUpdateListener.onLocationUpdate(location);
            }
        });
        // These are the two push actions providerReceiver answers; the receiver is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter("eber.client.ACCEPTED");
        filter.addAction("eber.client.PROVIDER_CREATE_INITIAL_TRIP");
        LocalBroadcastManager.getInstance(this).registerReceiver(providerReceiver, filter);
        // Asks only when fine location is missing; updates start in onRequestPermissionsResult
        // once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST);
        }
        // subscribeTripSocket returns without subscribing when getSocket gives null, so the socket
        // is connected before the first trip lookup.
        SocketManager.getInstance().connect();
        getTripStatus();
    }

    /**
     * Each screen the drawer opens is one line here: menu.add(R.string.x).setIntent(new
     * Intent(this, XActivity.class)). Returning false lets the item start its intent.
     */
    private void setupDrawer(NavigationView navigationView) {
        navigationView.getMenu().add(R.string.text_my_booking).setIntent(new Intent(this, BookingActivity.class));
        navigationView.getMenu().add(R.string.text_trip_history).setIntent(new Intent(this, TripHistoryActivity.class));
        navigationView.getMenu().add(R.string.text_wallet_history).setIntent(new Intent(this, WalletHistoryActivity.class));
        navigationView.getMenu().add(R.string.text_notification).setIntent(new Intent(this, NotificationActivity.class));
        navigationView.getMenu().add(R.string.text_favourite_driver).setIntent(new Intent(this, FavouriteDriverActivity.class));
        // Kept so the listener can tell this item apart; the other items only need their intents.
        MenuItem openRides = navigationView.getMenu().add(R.string.open_ride)
                .setIntent(new Intent(this, OpenRideActivity.class));
        navigationView.getMenu().add(R.string.text_emergency_contacts).setIntent(new Intent(this, EmergencyContactActivity.class));
        navigationView.getMenu().add(R.string.text_language).setIntent(new Intent(this, LanguageActivity.class));
        navigationView.setNavigationItemSelectedListener(item -> {
            // Closed on every tap, including the taps that start another activity.
            drawerLayout.closeDrawers();
            if (item == openRides) {
                // Writes onto the item's stored intent, so each tap overwrites the extra with that
                // tap's time in milliseconds, and the intent then started carries it.
                item.getIntent().putExtra("date", System.currentTimeMillis());
                // The intent goes to the map only when a MapFragment is on screen; with any other
                // fragment it is just started.
                Fragment current = getSupportFragmentManager().findFragmentById(R.id.contain_frame);
                if (current instanceof MapFragment) {
                    ((MapFragment) current).putOpenRideSearch(item.getIntent());
                }
            }
            return false;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerInternetListener(this);
        locationHelper.startLocationUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the start in onResume, so no fixes arrive while the activity is paused.
        locationHelper.stopLocationUpdate();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(providerReceiver);
        // Null takes the trip listener off the socket, so socket events no longer call into this
        // finished activity.
        subscribeTripSocket(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check; only
        // the first result, fine location, is looked at.
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationHelper.startLocationUpdate();
        }
    }

    @Override
    public void onInternetStatusChanged(boolean connected) {
        if (networkListener != null) {
            networkListener.onNetworkChanged(connected);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancelRequest) {
            // The fare and open-ride arguments are null and false here. On success goToMapFragment
            // also hides the overlay; on failure the overlay stays.
            cancelTrip(getString(R.string.text_cancel_request), response -> {
                if (response.isSuccess()) {
                    goToMapFragment();
                } else {
                    AppUtils.showErrorToast(response.getErrorCode(), this);
                }
            }, null, false);
        }
    }

    @Override
    public void onBackNavigation() {
        // The default toolbar listener from setToolbarIcon lands here.
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * The rider's current trip picks the screen: none, the booking map; ended, the invoice;
     * accepted, the trip screen; else the map, waiting for a provider.
     */
    public void getTripStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
        } catch (JSONException e) {
            AppLog.handleException("MainDrawerActivity", e);
        }
        ApiHelper.getRetrofit().create(ApiService.class).getTripStatus(ApiHelper.toJsonBody(jsonObject))
                .enqueue(new Callback<TripResponse>() {
                    @Override
                    public void onResponse(Call<TripResponse> call, Response<TripResponse> response) {
                        // Replies that arrive after the activity starts finishing are dropped,
                        // since they would lead to fragment transactions.
                        if (!isFinishing() && parseContent.isResponseValid(response)) {
                            // The result says whether the body carries a trip; false opens the
                            // plain map.
                            boolean hasTrip = parseContent.handleTripResponse(response.body());
                            openTripScreen(hasTrip ? response.body().getTrip() : null);
                        }
                    }

                    @Override
                    public void onFailure(Call<TripResponse> call, Throwable t) {
                        // A failure is only logged, and whatever screen is shown stays.
                        AppLog.logError("MainDrawerActivity", t);
                    }
                });
    }

    private void openTripScreen(Trip trip) {
        // Every outcome starts with the overlay hidden; only the waiting branch shows it again.
        hideWaitingForProvider();
        if (trip == null) {
            // No trip: the trip subscription is dropped and the map's bids are cleared.
            subscribeTripSocket(null);
            showMapFragment().showBids(null);
            return;
        }
        // Subscribed before the screen changes, so the new fragment can get events once it sets
        // its listener.
        subscribeTripSocket(trip.getId());
        // The ended check comes first: a trip with both is_trip_end and accepted at 1 opens the
        // invoice, not the trip screen.
        if (trip.getIsTripEnd() == 1) {
            goToInvoiceFragment();
        } else if (trip.getIsProviderAccepted() == 1) {
            goToTripFragment();
        } else {
            // Reuses the map already shown, so its state survives, and lays the overlay and the
            // trip's bids over it.
            MapFragment mapFragment = showMapFragment();
            showWaitingForProvider(mapFragment);
            mapFragment.showBids(trip.getBids());
        }
    }

    /**
     * Listens to the socket event of this trip only ("'" + trip id + "'"); null stops listening.
     */
    private void subscribeTripSocket(String tripId) {
        Socket socket = SocketManager.getInstance().getSocket();
        // For example, trip id abc becomes the event named 'abc', with the single quotes as part
        // of the name.
        String event = tripId == null ? null : "'" + tripId + "'";
        // With no socket, tripEvent is left unchanged, so a later call with the same id tries
        // again; the same event, or null twice, is a no-op.
        if (socket == null || Objects.equals(event, tripEvent)) {
            return;
        }
        if (tripEvent != null) {
            // The old event is removed before tripEvent is overwritten; otherwise its listener
            // could never be taken off.
            socket.off(tripEvent, tripEventListener);
        }
        tripEvent = event;
        if (event != null) {
            socket.on(event, tripEventListener);
        }
    }

    private void onTripEvent(Object[] args) {
        // Only a JSONObject first argument is parsed; other payloads, and events with no listener
        // set, are dropped.
        if (tripSocketListener != null && args.length > 0 && args[0] instanceof JSONObject) {
            // Gson parses the JSONObject's string form into the model.
            tripSocketListener.onTripDetail(ApiHelper.getGson().fromJson(args[0].toString(),
                    TripDetailOnSocket.class));
        }
    }

    public void setTripSocketListener(TripSocketListener listener) {
        tripSocketListener = listener;
    }

    public void setNetworkListener(NetworkListener listener) {
        networkListener = listener;
    }

    public void setLocationUpdateListener(LocationUpdateListener listener) {
        locationUpdateListener = listener;
    }

    /**
     * Cancels the stored trip on the server and hands the reply to the listener. The estimated
     * fare and open-ride flag are the trip screen's; the server's cancel does not take them.
     */
    public void cancelTrip(String reason, CancelTripListener listener, Double estimatedFare, Boolean isOpenRide) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            // trip_id comes from the stored preferences, not from the trip on screen.
            jsonObject.put("trip_id", preferenceHelper.getTripId());
            jsonObject.put("cancel_reason", reason);
        } catch (JSONException e) {
            AppLog.handleException("MainDrawerActivity", e);
        }
        // Both callback paths call hideLoading, so the spinner never stays up.
        showLoading();
        ApiHelper.getRetrofit().create(ApiService.class).cancelTrip(ApiHelper.toJsonBody(jsonObject))
                .enqueue(new Callback<CancelTripResponse>() {
                    @Override
                    public void onResponse(Call<CancelTripResponse> call, Response<CancelTripResponse> response) {
                        hideLoading();
                        // An invalid response never calls the listener; parseContent deals with
                        // it.
                        if (parseContent.isResponseValid(response)) {
                            listener.onCancelTripResponse(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<CancelTripResponse> call, Throwable t) {
                        hideLoading();
                        AppLog.logError("MainDrawerActivity", t);
                    }
                });
    }

    public void clearTripNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * Puts the fragment in contain_frame unless one with the same tag is there already.
     */
    private void showFragment(Fragment fragment, String tag) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.contain_frame);
        // Tags compare by name, so a call with the tag already shown is skipped and the new
        // instance passed in is discarded.
        if (current == null || !tag.equals(current.getTag())) {
            // Commits at once, so the next findFragmentById sees the new fragment, and it does not
            // throw when state is already saved, which can happen when network callbacks land
            // late.
            getSupportFragmentManager().beginTransaction().replace(R.id.contain_frame, fragment, tag)
                    .commitNowAllowingStateLoss();
        }
    }

    private MapFragment showMapFragment() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.contain_frame);
        // The shown instance is returned so its state is kept; a new map is made only when
        // something else fills the frame.
        if (current instanceof MapFragment) {
            return (MapFragment) current;
        }
        MapFragment mapFragment = new MapFragment();
        showFragment(mapFragment, "MapFragmentApp");
        return mapFragment;
    }

    public void goToMapFragment() {
        // The overlay is hidden first, because the cancel path lands here while it is visible.
        hideWaitingForProvider();
        showMapFragment();
    }

    public void goToTripFragment() {
        showFragment(new TripFragment(), "TripFragment");
    }

    public void goToInvoiceFragment() {
        showFragment(new InvoiceFragment(), "InvoiceFragment");
    }

    public void goToFeedbackFragment() {
        showFragment(new FeedbackFragment(), "FeedbackFragment");
    }

    /**
     * The overlay over any screen until a provider takes the trip or the rider cancels; it also
     * starts listening to the stored trip's socket event.
     */
    public void showWaitingForProvider(Fragment fragment) {
        // The stored trip id is usually the one openTripScreen already subscribed to, and
        // subscribeTripSocket then does nothing.
        subscribeTripSocket(preferenceHelper.getTripId());
        waitingView.setVisibility(View.VISIBLE);
    }

    public void hideWaitingForProvider() {
        waitingView.setVisibility(View.GONE);
    }

    /**
     * A null icon shows the drawer icon; a null listener opens the drawer.
     */
    public void setToolbarIcon(Drawable icon, View.OnClickListener listener) {
        toolbar.setNavigationIcon(icon != null ? icon : AppCompatResources.getDrawable(this, R.drawable.ic_menu));
        toolbar.setNavigationOnClickListener(listener != null ? listener : v -> onBackNavigation());
    }

    /**
     * The background is a drawable or colour resource; the elevation a dimen resource, used when
     * elevated.
     */
    public void setToolbarBackground(boolean elevated, int backgroundRes, int elevationRes) {
        toolbar.setBackground(ResourcesCompat.getDrawable(getResources(), backgroundRes, null));
        // The elevation is zero unless elevated is true and elevationRes is non-zero; for example,
        // true with 0 gives a flat toolbar.
        toolbar.setElevation(elevated && elevationRes != 0 ? getResources().getDimension(elevationRes) : 0);
    }

    /** An open ride's trip screen is titled as one. */
    public void setOpenRideMode() {
        // Changes only the title; the icon and button are left as they are.
        setTitleOnToolBar(getString(R.string.open_ride));
    }

    /**
     * No title, no right button and the drawer icon, as a screen finds the toolbar first.
     */
    public void resetToolbar() {
        setTitleOnToolBar("");
        // The right button is hidden here, and a screen that needs it shows it again after this
        // call.
        toolbarButton.setVisibility(View.GONE);
        setToolbarIcon(null, null);
    }
}

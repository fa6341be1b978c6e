/*
 * Runs the booking map. Pickup and destination live in the activity's shared AddressUtilsEber.
 * setPickup is reached from a saved pickup, the first location fix or the address editor; it draws
 * the marker and fetches that place's vehicle types, which become radio buttons tagged with their
 * CityType. Request ride goes through requestRide to createTrip, optionally after a price dialog,
 * and leaves the activity showing its waiting state. The activity then pushes changes back:
 * onTripDetail triggers a status read, and showBids keeps one TripBidDialog in step with the bid
 * list. answerBid, onCancelTripResponse and the no-driver broadcast all close that dialog.
 */
package app.booking;

import al.speedtaxi.app.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.components.AddressEditorDialog;
import com.jalnoria.eber.components.BidPriceDialog;
import com.jalnoria.eber.components.BottomViewDialog;
import com.jalnoria.eber.components.BottomViewNoDriverDialog;
import com.jalnoria.eber.components.CustomEventMapView;
import com.jalnoria.eber.components.TripBidDialog;
import com.jalnoria.eber.models.datamodels.Bids;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.TripDetailOnSocket;
import com.jalnoria.eber.models.responsemodels.CancelTripResponse;
import com.jalnoria.eber.models.responsemodels.CreateTripResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.TypesResponse;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppLog;
import utils.AppUtils;

/**
 * The booking screen: pickup (the rider's location, or a searched address), destination, the
 * vehicle types of the pickup's city, and the ride request, with the rider's price first where the
 * type or city takes bids. While the request waits, driver bids show in TripBidDialog; when no
 * driver is found, BottomViewNoDriverDialog offers to ask again, as BottomViewDialog does after a
 * driver cancelled (argument CANCEL_BY_PROVIDER).
 */
public class MapFragment extends BaseBookingFragment implements OnMapReadyCallback,
        MainDrawerActivity.TripSocketListener, MainDrawerActivity.LocationUpdateListener,
        MainDrawerActivity.CancelTripListener {

    /**
     * Address roles passed to AddressEditorDialog and handed back in onAddressSelected to choose
     * the setter.
     */
    private static final int PICKUP = 1;
    private static final int DESTINATION = 2;
    /**
     * The request code for the location-settings prompt started from onMapReady.
     */
    private static final int LOCATION_SETTINGS_REQUEST = 32;
    /** Trips and seats from the booking map are paid in cash (1). */
    private static final int PAYMENT_MODE = 1;

    /**
     * Taken from the activity in onCreate, so a recreated fragment finds the pickup and
     * destination chosen before.
     */
    private AddressUtilsEber addressUtils;
    private CustomEventMapView mapView;
    /**
     * Null until onMapReady. setPickup and setDestination draw on it, which is why location fixes
     * arriving earlier are ignored.
     */
    private GoogleMap googleMap;
    /**
     * Kept so placeMarker can remove the old marker; each role has at most one marker on the map.
     */
    private Marker pickupMarker;
    private Marker destinationMarker;
    private TextView pickupAddressView;
    private TextView destinationAddressView;
    private RadioGroup typesGroup;
    /**
     * The last types answer ParseContent accepted. requestRide reads its city detail for the
     * city-wide bidding flag.
     */
    private TypesResponse typesResponse;
    /**
     * One list for the fragment's whole life. showBids and answerBid change its contents but never
     * replace it, and it is the list given to TripBidDialog when that dialog is created.
     */
    private final ArrayList<Bids> bids = new ArrayList<>();
    /**
     * Null whenever no bid dialog is open. closeBidDialog resets it, so the next bids build a new
     * dialog.
     */
    private TripBidDialog bidDialog;

    private final BroadcastReceiver noProviderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A request that found no driver ends the waiting state and closes any bid list before
            // offering to ask again. Yes re-runs requestRide with the type checked at that moment,
            // price dialog included.
            drawerActivity.hideWaitingForProvider();
            closeBidDialog();
            new BottomViewNoDriverDialog(drawerActivity) {
                @Override
                public void onYesClick() {
                    dismiss();
                    requestRide();
                }

                @Override
                public void onNoClick() {
                    dismiss();
                }
            }.show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addressUtils = drawerActivity.addressUtils;
        // Registered from creation to destruction rather than with the view, so the answer is
        // caught while the fragment is paused or between views.
        LocalBroadcastManager.getInstance(drawerActivity).registerReceiver(noProviderReceiver,
                new IntentFilter("eber.client.NO_PROVIDER_FOUND"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mapView = view.findViewById(R.id.mapView);
        pickupAddressView = view.findViewById(R.id.tvPickupAddress);
        destinationAddressView = view.findViewById(R.id.tvDestinationAddress);
        typesGroup = view.findViewById(R.id.rgVehicleTypes);
        pickupAddressView.setOnClickListener(this);
        destinationAddressView.setOnClickListener(this);
        view.findViewById(R.id.btnRequestRide).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        drawerActivity.resetToolbar();
        drawerActivity.setTitleOnToolBar(getString(R.string.app_name));
        // The map view gets each lifecycle call forwarded in step with the fragment. onCreate
        // receives the saved state, and the map itself arrives later in onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        // The driver-cancelled offer shows only once: onDismissed removes the flag from the
        // arguments, so a recreated view does not show it again.
        if (getArguments() != null && getArguments().getBoolean("CANCEL_BY_PROVIDER")) {
            new BottomViewDialog(drawerActivity) {
                @Override
                public void onYesClick() {
                    dismiss();
                    requestRide();
                }

                @Override
                public void onNoClick() {
                    dismiss();
                }

                @Override
                public void onDismissed() {
                    getArguments().remove("CANCEL_BY_PROVIDER");
                }
            }.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Set on every resume, so the activity sends trip events and location fixes to this
        // fragment again after another screen took them.
        drawerActivity.setTripSocketListener(this);
        drawerActivity.setLocationUpdateListener(this);
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(drawerActivity).unregisterReceiver(noProviderReceiver);
        // The bid dialog is closed here so it does not outlive the fragment.
        closeBidDialog();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // A pickup already in AddressUtilsEber is redrawn. Otherwise the location-settings request
        // feeds fixes to onLocationUpdate, and a refusal is only logged.
        if (addressUtils.getPickupLatLng() != null) {
            setPickup(addressUtils.getPickupAddress(), addressUtils.getPickupLatLng());
        } else {
            drawerActivity.locationHelper.setLocationSettingRequest(drawerActivity, LOCATION_SETTINGS_REQUEST,
                    this::onLocationUpdate, () -> AppLog.logDebug(TAG, "location is off"));
        }
        if (addressUtils.getDestinationLatLng() != null) {
            setDestination(addressUtils.getDestinationAddress(), addressUtils.getDestinationLatLng());
        }
    }

    /**
     * The first fix becomes the pickup until the rider chooses one.
     */
    @Override
    public void onLocationUpdate(Location location) {
        // Only the first usable fix becomes the pickup, and only once the map exists. The address
        // is the coordinates to five places, formatted in English so the decimal point stays a
        // dot: 41.327546, 19.818698 becomes "41.32755, 19.81870".
        if (location != null && googleMap != null && addressUtils.getPickupLatLng() == null) {
            setPickup(String.format(Locale.ENGLISH, "%.5f, %.5f", location.getLatitude(), location.getLongitude()),
                    new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    private Marker placeMarker(Marker marker, LatLng latLng, String title) {
        if (marker != null) {
            marker.remove();
        }
        // Both roles share the new marker's title from its string resource.
        return googleMap.addMarker(new MarkerOptions().position(latLng).title(title));
    }

    private void setPickup(String address, LatLng latLng) {
        addressUtils.setPickup(address, latLng);
        pickupAddressView.setText(address);
        pickupMarker = placeMarker(pickupMarker, latLng, getString(R.string.text_booking_pickup));
        // The camera moves at once to zoom 15, with no tilt or bearing.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15, 0, 0)));
        // Every pickup change refetches types, because the server chooses them by the city holding
        // the pickup. The old buttons stay until the answer arrives.
        getVehicleTypes();
    }

    private void setDestination(String address, LatLng latLng) {
        addressUtils.setDestination(address, latLng);
        destinationAddressView.setText(address);
        destinationMarker = placeMarker(destinationMarker, latLng, getString(R.string.text_booking_destination));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvPickupAddress || id == R.id.tvDestinationAddress) {
            int type = id == R.id.tvPickupAddress ? PICKUP : DESTINATION;
            // The editor opens at the pickup. Only editing a destination that is already set
            // starts from the destination.
            LatLng current = type == PICKUP || addressUtils.getDestinationLatLng() == null
                    ? addressUtils.getPickupLatLng() : addressUtils.getDestinationLatLng();
            // The field's current text seeds the editor. The addressType the dialog returns, not
            // the tapped field, chooses the setter.
            new AddressEditorDialog(drawerActivity, current, ((TextView) v).getText().toString(), type) {
                @Override
                public void onAddressSelected(String address, LatLng latLng, int addressType) {
                    if (addressType == PICKUP) {
                        setPickup(address, latLng);
                    } else {
                        setDestination(address, latLng);
                    }
                }
            }.show();
        } else if (id == R.id.btnRequestRide) {
            requestRide();
        }
    }

    /**
     * Every request body starts with the stored user id and session token.
     */
    private JSONObject session() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", drawerActivity.preferenceHelper.getUserId());
        jsonObject.put("token", drawerActivity.preferenceHelper.getSessionToken());
        return jsonObject;
    }

    /**
     * Builds a fresh service from ApiHelper's Retrofit for each call.
     */
    private ApiService api() {
        return ApiHelper.getRetrofit().create(ApiService.class);
    }

    /**
     * The types of the city that holds the pickup, the first one chosen; none where the server
     * has no service.
     */
    private void getVehicleTypes() {
        try {
            JSONObject jsonObject = session();
            jsonObject.put("latitude", addressUtils.getPickupLatLng().latitude);
            jsonObject.put("longitude", addressUtils.getPickupLatLng().longitude);
            api().getVehicleTypes(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<TypesResponse>() {
                @Override
                public void onResponse(Call<TypesResponse> call, Response<TypesResponse> response) {
                    // Answers arriving after the fragment has detached are dropped.
                    if (isAdded() && drawerActivity.parseContent.isResponseValid(response)) {
                        // Old buttons and typesResponse are cleared before the answer is judged,
                        // so a rejected answer leaves no types to book with.
                        typesGroup.removeAllViews();
                        typesResponse = null;
                        if (drawerActivity.parseContent.handleTypesResponse(response.body())) {
                            typesResponse = response.body();
                            showTypes(typesResponse.getCityTypes());
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(), drawerActivity);
                        }
                    }
                }

                @Override
                public void onFailure(Call<TypesResponse> call, Throwable t) {
                    // A network failure only logs and leaves the previous types in place.
                    AppLog.logError(TAG, t);
                }
            });
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        }
    }

    private void showTypes(List<CityType> types) {
        for (CityType type : types) {
            RadioButton button = new RadioButton(drawerActivity);
            // Generated ids keep the buttons distinct, so RadioGroup.check and
            // getCheckedRadioButtonId can tell them apart.
            button.setId(View.generateViewId());
            // The tag carries the CityType that checkedType reads back.
            button.setTag(type);
            button.setText(String.format("%s %s", type.getTypeName(), drawerActivity.parseContent.priceFormat.format(type.getBasePrice())));
            typesGroup.addView(button);
        }
        if (typesGroup.getChildCount() > 0) {
            // The first type is preselected, so a ride can be requested without touching the
            // types.
            typesGroup.check(typesGroup.getChildAt(0).getId());
        }
    }

    /** The vehicle type the rider checked, or null. */
    private CityType checkedType() {
        // With nothing checked the id is View.NO_ID, for which findViewById returns null.
        RadioButton checked = typesGroup.findViewById(typesGroup.getCheckedRadioButtonId());
        return checked == null ? null : (CityType) checked.getTag();
    }

    /**
     * Needs a pickup and a type; a bidding type or city asks the rider's price first.
     */
    private void requestRide() {
        CityType type = checkedType();
        if (type == null) {
            AppUtils.showMessage(getString(R.string.msg_booking_select_type), drawerActivity);
            return;
        }
        // Either flag sends the rider through the price dialog; otherwise the trip is created with
        // no bid.
        if (type.isBidding() || typesResponse.getCityDetail().isBidding()) {
            // The dialog gets the type's base price and minimum bid percentage. The price it
            // confirms goes to createTrip.
            new BidPriceDialog(drawerActivity, type.getBasePrice(), type.getBasePrice(), type.getMinBidPercentage()) {
                @Override
                public void onNegativeClick() {
                    dismiss();
                }

                @Override
                public void onBidConfirmed(double price) {
                    dismiss();
                    createTrip(type, price);
                }
            }.show();
        } else {
            // A price of 0 means no bid, so createTrip leaves bid_price out.
            createTrip(type, 0);
        }
    }

    private void createTrip(CityType type, double bidPrice) {
        try {
            JSONObject jsonObject = session();
            jsonObject.put("service_type_id", type.getId());
            jsonObject.put("latitude", addressUtils.getPickupLatLng().latitude);
            jsonObject.put("longitude", addressUtils.getPickupLatLng().longitude);
            jsonObject.put("source_address", addressUtils.getPickupAddress());
            // The destination is optional; without one, the trip carries only the pickup.
            if (addressUtils.getDestinationLatLng() != null) {
                jsonObject.put("d_latitude", addressUtils.getDestinationLatLng().latitude);
                jsonObject.put("d_longitude", addressUtils.getDestinationLatLng().longitude);
                jsonObject.put("destination_address", addressUtils.getDestinationAddress());
            }
            jsonObject.put("payment_mode", PAYMENT_MODE);
            if (bidPrice > 0) {
                jsonObject.put("bid_price", bidPrice);
            }
            // The loading view shows until either callback hides it.
            drawerActivity.showLoading();
            api().createTrip(ApiHelper.toJsonBody(jsonObject)).enqueue(new Callback<CreateTripResponse>() {
                @Override
                public void onResponse(Call<CreateTripResponse> call, Response<CreateTripResponse> response) {
                    drawerActivity.hideLoading();
                    if (isAdded() && drawerActivity.parseContent.isResponseValid(response)) {
                        if (drawerActivity.parseContent.handleCreateTrip(response.body())) {
                            // On success the activity shows its waiting state, and from then on
                            // the no-driver broadcast, trip events and showBids come back here.
                            drawerActivity.showWaitingForProvider(MapFragment.this);
                        } else {
                            AppUtils.showErrorToast(response.body().getErrorCode(), drawerActivity);
                        }
                    }
                }

                @Override
                public void onFailure(Call<CreateTripResponse> call, Throwable t) {
                    drawerActivity.hideLoading();
                    AppLog.logError(TAG, t);
                }
            });
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        }
    }

    /**
     * The open-ride list searches with this map's trip: its destination, chosen type and payment
     * mode; the pickup and destination go to CurrentTrip, where the seat booking reads them.
     */
    public void putOpenRideSearch(Intent intent) {
        CityType type = checkedType();
        // Without a checked type the extra is null.
        intent.putExtra("service_type_id", type == null ? null : type.getId());
        intent.putExtra("destination_address", addressUtils.getDestinationAddress());
        intent.putExtra("payment_mode", PAYMENT_MODE);
        CurrentTrip trip = CurrentTrip.getInstance();
        LatLng pickup = addressUtils.getPickupLatLng();
        trip.setSrcAddress(addressUtils.getPickupAddress());
        // A pickup must be set, since its coordinates are read directly.
        trip.setSrcLatitude(pickup.latitude);
        trip.setSrcLongitude(pickup.longitude);
        LatLng destination = addressUtils.getDestinationLatLng();
        trip.setDestAddress(addressUtils.getDestinationAddress());
        // A missing destination is stored as 0, 0, together with whatever address AddressUtilsEber
        // holds.
        trip.setDestLatitude(destination == null ? 0 : destination.latitude);
        trip.setDestLongitude(destination == null ? 0 : destination.longitude);
    }

    /**
     * The waiting trip's driver bids, from MainDrawerActivity's trip status: the bid list opens
     * (again, if closed) with each change and follows the server's list.
     */
    public void showBids(List<Bids> tripBids) {
        // The contents are replaced rather than merged, and null counts as no bids.
        bids.clear();
        if (tripBids != null) {
            bids.addAll(tripBids);
        }
        // With no bids the dialog closes and the first bids create it. Later changes refresh the
        // open dialog and show it again if the rider had dismissed it.
        if (bids.isEmpty()) {
            closeBidDialog();
        } else if (bidDialog == null) {
            bidDialog = new TripBidDialog(drawerActivity, bids) {
                @Override
                public void onBidItemClick(int position, Bids item) {
                    // Tapping a bid accepts it, and its delete icon rejects it.
                    answerBid(item, true);
                }

                @Override
                public void onCancelTrip() {
                    // The cancel answer returns through onCancelTripResponse, because this
                    // fragment is passed as the listener.
                    drawerActivity.cancelTrip(getString(R.string.text_cancel_request), MapFragment.this, null, false);
                }

                @Override
                public void onBidItemDelete(int position, Bids item) {
                    answerBid(item, false);
                }
            };
            bidDialog.show();
        } else {
            bidDialog.refresh();
            bidDialog.show();
        }
    }

    private void closeBidDialog() {
        if (bidDialog != null) {
            // The dialog is cleared before dismissing and then forgotten, so later bids always
            // build a new one.
            bidDialog.clear();
            bidDialog.dismiss();
            bidDialog = null;
        }
    }

    /**
     * Accepting gives the trip to the bid's driver (the trip screen follows); rejecting drops it.
     */
    private void answerBid(Bids bid, boolean accept) {
        try {
            JSONObject jsonObject = session();
            // The waiting trip's id comes from the stored preferences, and the bid names its
            // driver by provider id.
            jsonObject.put("trip_id", drawerActivity.preferenceHelper.getTripId());
            jsonObject.put("provider_id", bid.getProviderId());
            Call<IsSuccessResponse> call = accept ? api().acceptBid(ApiHelper.toJsonBody(jsonObject))
                    : api().rejectBid(ApiHelper.toJsonBody(jsonObject));
            call.enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    // Answers arriving after detach, or rejected by ParseContent, are ignored.
                    if (!isAdded() || !drawerActivity.parseContent.isResponseValid(response)) {
                        return;
                    }
                    if (!response.body().isSuccess()) {
                        AppUtils.showErrorToast(response.body().getErrorCode(), drawerActivity);
                    } else if (accept) {
                        // After an accept, the dialog closes and the activity reads the trip
                        // status to move on to the trip.
                        closeBidDialog();
                        drawerActivity.getTripStatus();
                    } else {
                        // A rejected bid leaves the local list at once, without waiting for the
                        // next server list. Removing the last one closes the dialog.
                        bids.remove(bid);
                        if (bids.isEmpty()) {
                            closeBidDialog();
                        } else {
                            bidDialog.refresh();
                        }
                    }
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLog.logError(TAG, t);
                }
            });
        } catch (JSONException e) {
            AppLog.handleException(TAG, e);
        }
    }

    @Override
    public void onCancelTripResponse(CancelTripResponse response) {
        if (response.isSuccess()) {
            // A successful cancel closes the bids and asks the activity for the map screen again.
            closeBidDialog();
            drawerActivity.goToMapFragment();
        } else {
            AppUtils.showErrorToast(response.getErrorCode(), drawerActivity);
        }
    }

    /**
     * A change of the waiting trip (accepted, bids, cancelled) is read back from the server.
     */
    @Override
    public void onTripDetail(TripDetailOnSocket tripDetail) {
        // Only updates flagged as such trigger a status read, and the activity decides from that
        // read what to show.
        if (isAdded() && tripDetail.isTripUpdated()) {
            drawerActivity.getTripStatus();
        }
    }
}

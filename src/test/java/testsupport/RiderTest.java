/*
 * Base for tests that need a signed-in rider. After AppTest's setup it creates a user and a nearby
 * driver on the stubs server, stores the user's id and session token as the app's own, and plants
 * a last-known GPS location. Helpers add a city, read the rider's trip, play driver actions, open
 * the home screen and request a ride, waiting on the looper wherever the app answers
 * asynchronously.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;
import com.jalnoria.eber.parse.ApiHelper;

import org.junit.Before;
import org.robolectric.Robolectric;

import al.speedtaxi.app.R;
import utils.ApiConstants;
import utils.PreferenceStore;
import utils.SocketManager;

/**
 * A signed-in rider standing in Tirana, a served city with two vehicle types, and one driver.
 */
public abstract class RiderTest extends AppTest {

    protected String userId;
    protected String providerId;
    protected JsonObject city;
    protected MainDrawerActivity home;

    @Before
    public void signIn() {
        ApiConstants.init(app);
        ApiHelper.setDeviceId("5f3a9c2e-device");
        // The address singleton outlives a test, so pickup and destination left from an earlier
        // test are cleared.
        AddressUtilsEber.getInstance().setPickup(null, null);
        AddressUtilsEber.getInstance().setDestination(null, null);
        JsonObject user = control("users", "{\"first_name\":\"Ana\"}");
        userId = user.get("user_id").getAsString();
        // With the id and token stored, the app acts signed in from its first request.
        PreferenceStore.getInstance(app).setUserId(userId);
        PreferenceStore.getInstance(app).setSessionToken(user.get("token").getAsString());
        providerId = addDriver("Ben");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.3275);
        here.setLongitude(19.8187);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    protected String addDriver(String name) {
        // Drivers are placed at the same centre coordinates that addCity uses, and the server's
        // _id is returned.
        return control("providers", "{\"first_name\":\"" + name + "\",\"latitude\":41.33,\"longitude\":19.82}")
                .get("_id").getAsString();
    }

    /** Tirana; bidding makes its first type take bids (base price 10, 20% below allowed). */
    protected void addCity(boolean bidding) {
        // The server lists the created types under citytypes, which typeId reads by index: 0 is
        // Economy and 1 is Van.
        city = control("cities", "{\"name\":\"Tirana\",\"country_code\":\"AL\",\"currency_code\":\"ALL\","
                + "\"latitude\":41.33,\"longitude\":19.82,\"radius_km\":20,\"types\":["
                + "{\"name\":\"Economy\",\"base_price\":10,\"is_bidding\":" + bidding + ",\"min_bid_percentage\":20},"
                + "{\"name\":\"Van\",\"base_price\":15}]}");
    }

    protected String typeId(int index) {
        return city.getAsJsonArray("citytypes").get(index).getAsJsonObject().get("_id").getAsString();
    }

    protected JsonObject currentTrip() {
        // A failing control call, as when the rider has no trip, gives null instead of failing the
        // test.
        try {
            return control("trips?user_id=" + userId, null);
        } catch (AssertionError noTrip) {
            return null;
        }
    }

    protected JsonObject driverStep(String tripId, String driver, String action) {
        return control("trips/provider", "{\"trip_id\":\"" + tripId + "\",\"provider_id\":\"" + driver
                + "\",\"action\":\"" + action + "\"}");
    }

    protected MainDrawerActivity openHome() {
        home = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        // Home counts as ready once a fragment sits in contain_frame.
        waitFor(() -> screen() != null);
        return home;
    }

    protected Fragment screen() {
        return home.getSupportFragmentManager().findFragmentById(R.id.contain_frame);
    }

    /** Waits until the app's socket is connected to this test's server. */
    protected void waitForSocket() {
        // Both ends must agree: the app reports its socket connected and the server counts at
        // least one client.
        waitFor(() -> SocketManager.getInstance().isConnected()
                && control("state", null).get("socket_clients").getAsInt() > 0);
    }

    /** On the booking map with its types loaded: taps Request (no bidding), waits with the app and answers the trip's id. */
    protected String requestRide() {
        // The type buttons appear only after the city's types arrive, so the Request tap waits for
        // them.
        waitFor(() -> screen().getView() != null
                && ((android.widget.RadioGroup) screen().getView().findViewById(R.id.rgVehicleTypes)).getChildCount() > 0);
        screen().getView().findViewById(R.id.btnRequestRide).performClick();
        // The waiting panel shows once the trip exists, and its id is then read from the server.
        waitFor(() -> home.findViewById(R.id.llWaitingForProvider).getVisibility() == android.view.View.VISIBLE);
        return currentTrip().get("_id").getAsString();
    }
}

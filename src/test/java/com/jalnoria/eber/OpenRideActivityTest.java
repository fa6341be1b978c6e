/*
 * Exercises open rides, which drivers publish with a date, a seat capacity and a route. Riders
 * browse them in a list grouped under day headers, open a ride's detail screen with its route on
 * the map, and book a seat by cash or card. Helpers seed providers and rides through the test
 * server and sign the rider in by running the splash screen. They step from list to detail by
 * replaying the started intent. Bookings are read back from the server to prove what was stored,
 * including when a full ride or an unpaid card charge brings up the pending-payment dialog.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import al.speedtaxi.app.R;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.android.material.navigation.NavigationView;
import com.jalnoria.eber.components.BigLabelDialog;
import com.jalnoria.eber.components.CustomEventMapView;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;
import utils.PreferenceStore;

public class OpenRideActivityTest extends AppTest {

    /**
     * Shared route and price appended to every seeded ride; the cost, addresses and marker
     * positions asserted below come from these values.
     */
    private static final String ROUTE = ",\"source_address\":\"Skanderbeg Square\",\"destination_address\":\"Durres Beach\","
            + "\"sourceLocation\":[41.3275,19.8187],\"destinationLocation\":[41.3231,19.4414],\"total\":12.5";

    /** A rider signed in on the server, with the session and settings loaded by the splash. */
    private JsonObject signIn() {
        JsonObject user = control("users", "{\"first_name\":\"Ana\",\"wallet_currency_code\":\"USD\"}");
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.setUserId(user.get("user_id").getAsString());
        prefs.setSessionToken(user.get("token").getAsString());
        // The splash loads the session and settings the other screens rely on; it is treated as
        // done once it starts its next activity.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
        return user;
    }

    /** A driver offers a ride starting at noon, days from today; answers its id. */
    private static String offer(int days, int seats, String more) {
        // Every offer seeds its own provider, so each ride has a separate driver with the same car
        // details.
        String driver = control("providers", "{\"first_name\":\"Dan\",\"car_brand\":\"Toyota\","
                + "\"car_model\":\"Corolla\",\"car_color\":\"White\",\"car_number\":\"AA 123\"}").get("_id").getAsString();
        // more is spliced in raw after ROUTE, so it must start with a comma, as the service-type
        // extras below do.
        return control("openrides", "{\"provider_id\":\"" + driver + "\",\"vehicle_capacity\":" + seats
                + ",\"date\":" + noon(days) + ROUTE + more + "}").get("_id").getAsString();
    }

    private static long noon(int days) {
        // Moves by whole calendar days before fixing the time, so noon(-1) is yesterday at
        // 12:00:00.000 local time whatever the current hour.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static OpenRideActivity openList(Intent intent) {
        OpenRideActivity list = Robolectric.buildActivity(OpenRideActivity.class, intent).setup().get();
        // Loading ends either with an adapter set or with the empty text shown; waiting for either
        // keeps the no-data case from timing out.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.rcvBooking)).getAdapter() != null
                || list.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Row pos of the list as the adapter builds and binds it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View row(OpenRideActivity list, int pos) {
        RecyclerView view = list.findViewById(R.id.rcvBooking);
        RecyclerView.Adapter adapter = view.getAdapter();
        // Creating and binding a holder straight from the adapter gives any row, even one a
        // laid-out list would not show, without measuring the RecyclerView.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** From the list (its first ride at row 1) to the detail screen, with its map loaded. */
    private OpenRideDetailsActivity openDetail(int paymentMode) {
        return openDetail(new Intent(app, OpenRideActivity.class).putExtra("date", noon(0)).putExtra("payment_mode", paymentMode));
    }

    private OpenRideDetailsActivity openDetail(Intent listIntent) {
        OpenRideActivity list = openList(listIntent);
        // Robolectric only records the started activity, so its intent is replayed into a newly
        // built detail activity.
        row(list, 1).findViewById(R.id.linCard).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        OpenRideDetailsActivity detail = Robolectric.buildActivity(OpenRideDetailsActivity.class, next).setup().get();
        // The status text is filled only once the ride detail has loaded, so an empty status means
        // the screen is not ready yet.
        waitFor(() -> !text(detail.getWindow().getDecorView(), R.id.tvStatus).isEmpty());
        return detail;
    }

    private static BigLabelDialog pendingDialog() {
        // Both the type and the showing state are checked, since a progress dialog may still be
        // the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BigLabelDialog && ShadowDialog.getLatestDialog().isShowing());
        return (BigLabelDialog) ShadowDialog.getLatestDialog();
    }

    private static JsonArray bookings() {
        return control("openrides", null).getAsJsonArray("bookings");
    }

    @Test
    public void browseGroupsRidesUnderDayHeadersAndOpensTheTappedRide() {
        signIn();
        // Yesterday's ride is cancelled, yet it is still listed with a red cancelled status
        // because the list starts from noon(-1).
        String cancelled = offer(-1, 4, "");
        control("openrides/cancel", "{\"open_ride_id\":\"" + cancelled + "\"}");
        String today = offer(0, 4, "");
        offer(3, 4, "");
        OpenRideActivity list = openList(new Intent(app, OpenRideActivity.class).putExtra("date", noon(-1)));

        // Three rides on three days give three headers plus three rides: row 0 Yesterday, 1 the
        // cancelled ride, 2 Today, 3 today's ride, 4 the header three days ahead, 5 that ride.
        assertEquals(6, ((RecyclerView) list.findViewById(R.id.rcvBooking)).getAdapter().getItemCount());
        assertEquals("Yesterday", text(row(list, 0), R.id.tvDateSeparator));
        TextView status = row(list, 1).findViewById(R.id.tvStatus);
        assertEquals("Trip cancelled", status.getText().toString());
        assertEquals(ContextCompat.getColor(app, R.color.color_red), status.getCurrentTextColor());
        assertEquals("Today", text(row(list, 2), R.id.tvDateSeparator));
        View ride = row(list, 3);
        // No seat is booked yet, so the status shows booked seats over capacity as 0/4.
        assertEquals("0/4 seats", text(ride, R.id.tvStatus));
        assertEquals(ContextCompat.getColor(app, R.color.color_app_wallet_added),
                ((TextView) ride.findViewById(R.id.tvStatus)).getCurrentTextColor());
        assertEquals("$12.50", text(ride, R.id.tvPackagePrice));
        assertEquals("Toyota | White | Corolla | AA 123", text(ride, R.id.tvDetails));
        assertEquals("31.51 km - 47 min", text(ride, R.id.tvTimeDistance));
        assertEquals("12:00 PM", text(ride, R.id.tvCreatedTime));
        String inThreeDays = new SimpleDateFormat("MMMM yyyy", Locale.US).format(noon(3));
        // The day number's suffix depends on today's date, so only its form is matched, while
        // month and year come from the same formatter.
        assertTrue(text(row(list, 4), R.id.tvDateSeparator).matches("\\d+(st|nd|rd|th) " + inThreeDays));

        ride.findViewById(R.id.linCard).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OpenRideDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(today, next.getStringExtra("trip_id"));
        assertEquals(1, next.getIntExtra("unit", 0));
        assertTrue(list.isFinishing());
    }

    @Test
    public void noRideForTheDestinationAndServiceTypeShowsTheEmptyText() {
        signIn();
        // The only ride is for the van type and the destination filter is lower-case text, so only
        // the service type decides between an empty list and one ride.
        offer(0, 4, ",\"service_type_id\":\"van\"");
        Intent intent = new Intent(app, OpenRideActivity.class).putExtra("date", noon(0))
                .putExtra("destination_address", "durres");
        OpenRideActivity list = openList(new Intent(intent).putExtra("service_type_id", "sedan"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.rcvBooking).getVisibility());

        list = openList(new Intent(intent).putExtra("service_type_id", "van"));
        // Two items: the Today header and the one ride.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rcvBooking)).getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    public void detailShowsTheRideAndItsRouteOnTheMap() {
        signIn();
        offer(0, 3, "");
        OpenRideDetailsActivity detail = openDetail(1);
        GoogleMap map = ((CustomEventMapView) detail.findViewById(R.id.mapView)).getMap();
        // The route is drawn asynchronously; a polyline with more than one point shows it is
        // drawn, and the markers are checked after that.
        waitFor(() -> map.getPolylines().stream().anyMatch(p -> p.getPoints().size() > 1));

        View screen = detail.getWindow().getDecorView();
        assertEquals("$12.50", text(screen, R.id.tvDetailCost));
        assertEquals("0/3 seats", text(screen, R.id.tvStatus));
        assertEquals("Today : 12:00:00", text(screen, R.id.tvDetailDate));
        assertEquals("Skanderbeg Square", text(screen, R.id.tvFareSrc));
        assertEquals("Durres Beach", text(screen, R.id.tvFareDest));
        assertEquals("31.51 km", text(screen, R.id.tvDetailDistance));
        assertEquals("47 min", text(screen, R.id.tvDetailTripTime));
        Marker pickup = map.getMarkers().get(0);
        assertEquals(new LatLng(41.3275, 19.8187), pickup.getPosition());
        assertEquals("Pickup address", pickup.getTitle());
        assertEquals(new LatLng(41.3231, 19.4414), map.getMarkers().get(1).getPosition());
    }

    @Test
    public void bookingACashSeatStoresTheBookingAndTheSeatCountDrops() {
        String userId = signIn().get("user_id").getAsString();
        // A city with one vehicle type is seeded, and that type's id becomes the service type of
        // the ride to be booked.
        String type = control("cities", "{\"name\":\"Tirana\",\"country_code\":\"AL\",\"currency_code\":\"ALL\","
                + "\"latitude\":41.33,\"longitude\":19.82,\"types\":[{\"name\":\"Economy\",\"base_price\":10}]}")
                .getAsJsonArray("citytypes").get(0).getAsJsonObject().get("_id").getAsString();
        // A ride of a different type must not show up in the filtered list or take the booking.
        offer(0, 4, ",\"service_type_id\":\"other\"");
        String ride = offer(0, 4, ",\"service_type_id\":\"" + type + "\"");
        // This pickup and destination, not the ride's route, are expected in the stored booking.
        AddressUtilsEber.getInstance().setPickup("Rruga e Durresit", new LatLng(41.33, 19.81));
        AddressUtilsEber.getInstance().setDestination("Durres Beach", new LatLng(41.32, 19.44));
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainDrawerActivity home = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        // Waits until home shows the seeded city's single vehicle type before the drawer is used.
        waitFor(() -> home.findViewById(R.id.rgVehicleTypes) != null
                && ((ViewGroup) home.findViewById(R.id.rgVehicleTypes)).getChildCount() == 1);
        Menu menu = ((NavigationView) home.findViewById(R.id.navigationView)).getMenu();
        ((MenuBuilder) menu).performItemAction(menu.getItem(5), 0);
        OpenRideDetailsActivity detail = openDetail(shadowOf(home).getNextStartedActivity());

        detail.findViewById(R.id.btnBook).performClick();
        // A successful booking starts another activity, so waiting for it means the booking
        // response has arrived.
        waitFor(() -> shadowOf(detail).getNextStartedActivity() != null);
        assertEquals("Your seat is booked.", ShadowToast.getTextOfLatestToast());
        JsonObject booking = bookings().get(0).getAsJsonObject();
        assertEquals(userId, booking.get("user_id").getAsString());
        assertEquals(ride, booking.get("open_ride_id").getAsString());
        // Mode 1 is the cash case; the card test below checks for mode 0.
        assertEquals(1, booking.get("payment_mode").getAsInt());
        assertEquals("Rruga e Durresit", booking.get("source_address").getAsString());
        assertEquals("[41.33,19.81]", booking.get("sourceLocation").toString());
        assertEquals("Durres Beach", booking.get("destination_address").getAsString());
        assertEquals("[41.32,19.44]", booking.get("destinationLocation").toString());
        OpenRideActivity list = openList(new Intent(app, OpenRideActivity.class).putExtra("date", noon(0))
                .putExtra("service_type_id", type));
        // The one stored booking raises the count from 0/4 to 1/4.
        assertEquals("1/4 seats", text(row(list, 1), R.id.tvStatus));
    }

    @Test
    public void bookTappedWhileTheRideHasNoDetailsSendsNothing() {
        signIn();
        offer(0, 4, "");
        OpenRideActivity list = openList(new Intent(app, OpenRideActivity.class).putExtra("date", noon(0)));
        row(list, 1).findViewById(R.id.linCard).performClick();
        // The server answers 503 only after the list has loaded, so just the detail request fails;
        // it is switched back up before Book is tapped.
        control("down", "{\"mode\":\"503\"}");
        OpenRideDetailsActivity detail = Robolectric.buildActivity(OpenRideDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail request's progress spinner goes once the 503 is in.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        control("down", "{\"mode\":\"up\"}");

        detail.findViewById(R.id.btnBook).performClick();
        // Runs all queued main-thread work, so any request Book would send has been made before
        // bookings are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, bookings().size());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aFullRideIsRefusedAndTheRiderIsAskedToPayAgain() throws Exception {
        signIn();
        String ride = offer(0, 1, "");
        JsonObject other = control("users", "{\"first_name\":\"Ben\"}");
        // Another rider takes the only seat directly through the API, so the ride is full before
        // the detail screen opens.
        JSONObject body = new JSONObject().put("user_id", other.get("user_id").getAsString())
                .put("token", other.get("token").getAsString()).put("open_ride_id", ride).put("payment_mode", 1);
        assertTrue(ApiHelper.getRetrofit().create(ApiService.class)
                .submitOpenRidePayment(ApiHelper.toJsonBody(body)).execute().body().isSuccess());
        OpenRideDetailsActivity detail = openDetail(1);
        assertEquals("1/1 seats", text(detail.getWindow().getDecorView(), R.id.tvStatus));

        detail.findViewById(R.id.btnBook).performClick();
        BigLabelDialog pending = pendingDialog();
        // The count stays at the other rider's single booking, so this rider's attempt stored
        // nothing.
        assertEquals(1, bookings().size());
        assertEquals("Payment pending", text(pending.getWindow().getDecorView(), R.id.tvDialogLabel));
        // Yes on the pending dialog must start the payment screen and close the dialog.
        pending.findViewById(R.id.btnYes).performClick();
        assertEquals(PaymentActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertFalse(pending.isShowing());
    }

    @Test
    public void aCardSeatIsBookedOnlyOnceTheChargeIsPaid() {
        signIn();
        offer(0, 4, "");
        OpenRideDetailsActivity detail = openDetail(0);
        detail.findViewById(R.id.btnBook).performClick();
        // With card mode and no paid charge, Book is expected to show the pending dialog; No
        // dismisses it and nothing is stored.
        pendingDialog().findViewById(R.id.btnNo).performClick();
        assertEquals(0, bookings().size());

        // Marks the card charge as paid on the server, after which Book stores the booking with
        // payment mode 0.
        control("openrides/card_payments", "{\"paid\":true}");
        detail.findViewById(R.id.btnBook).performClick();
        waitFor(() -> shadowOf(detail).getNextStartedActivity() != null);
        assertEquals(0, bookings().get(0).getAsJsonObject().get("payment_mode").getAsInt());

        // A further Book on the same ride shows the pending dialog again, and the count stays at
        // one.
        detail.findViewById(R.id.btnBook).performClick();
        pendingDialog();
        assertEquals(1, bookings().size());
    }
}

/*
 * Exercises the rider's bookings list and booking detail. Scheduled trips and booked open-ride
 * seats appear under separate tabs, the ongoing-trip card follows the driver's progress,
 * cancelling goes through a reason dialog, and the detail map draws the stops and the route. Trips
 * are created with the same ApiService calls the app makes, or seeded with control(...). Screens
 * are then reached through splash, home and drawer, so settings are loaded as in real use.
 * loaded() waits out the progress dialog of each fetch, and row() forces a layout so list rows
 * exist before they are read.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.maps.android.PolyUtil;
import com.jalnoria.eber.components.CancelReasonDialog;
import com.jalnoria.eber.components.CustomEventMapView;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import al.speedtaxi.app.R;
import testsupport.RiderTest;
import utils.PreferenceStore;

public class BookingActivityTest extends RiderTest {

    /**
     * One stop whose location is latitude first, then longitude; the detail test expects a marker
     * at exactly this LatLng.
     */
    private static final String STOP = "[{\"address\":\"Blloku\",\"location\":[41.3200,19.8150]}]";

    private static ApiService api() {
        return ApiHelper.getRetrofit().create(ApiService.class);
    }

    /**
     * Holds the user id and stored session token that every API body starts from. A new object is
     * built per call because put changes it in place.
     */
    private JSONObject session() throws Exception {
        return new JSONObject().put("user_id", userId).put("token", PreferenceStore.getInstance(app).getSessionToken());
    }

    /** Books Economy from Skanderbeg Square to the Airport (Blloku stop) at the given start, as the server's create-trip call. */
    private String schedule(String start, String stops) throws Exception {
        // start_time is passed through unchanged: an ISO string in most tests, epoch milliseconds
        // as text in the stored-path test. The synchronous execute() returns the new trip id.
        return api().createTrip(ApiHelper.toJsonBody(session().put("service_type_id", typeId(0))
                .put("latitude", 41.3275).put("longitude", 19.8187).put("source_address", "Skanderbeg Square")
                .put("d_latitude", 41.4147).put("d_longitude", 19.7206).put("destination_address", "Airport")
                .put("start_time", start).put("trip_stop_addresses", new org.json.JSONArray(stops)))).execute().body().getTripId();
    }

    /** A driver's open ride to Durres, with a seat the rider booked. */
    private void bookSeat() throws Exception {
        // Seeds an open ride for this test's driver, priced 7 ALL on 6 March 2099. The seat row
        // later shows that date and price.
        String ride = control("openrides", "{\"provider_id\":\"" + providerId + "\",\"date\":\"2099-03-06T08:00:00.000Z\","
                + "\"source_address\":\"Tirana\",\"destination_address\":\"Durres\",\"sourceLocation\":[41.3275,19.8187],"
                + "\"destinationLocation\":[41.3231,19.4414],\"total\":7,\"currencycode\":\"ALL\"}").get("_id").getAsString();
        // Payment mode 1 books the seat. Success is asserted so that the open-ride tab has a row
        // to show.
        assertTrue(api().submitOpenRidePayment(ApiHelper.toJsonBody(session().put("open_ride_id", ride)
                .put("payment_mode", 1))).execute().body().isSuccess());
    }

    /** The rider opens the app (settings loaded), then My bookings from the drawer. */
    private BookingActivity openBookings() {
        // Waits until the splash starts its next screen, which shows the settings are loaded; that
        // intent itself is not used.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
        openHome();
        MenuBuilder menu = (MenuBuilder) ((NavigationView) home.findViewById(R.id.navigationView)).getMenu();
        // Menu item 0 is the bookings entry. performItemAction runs the drawer's selection handler
        // as a tap would.
        menu.performItemAction(menu.getItem(0), 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return loaded(Robolectric.buildActivity(BookingActivity.class, intent).setup().get());
    }

    private static <T> T loaded(T screen) {
        // Captures the latest dialog at call time, so this must run right after the action that
        // shows the progress dialog. A dialog shown later is not waited for.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        return screen;
    }

    private static View row(BookingActivity bookings, int index) {
        RecyclerView list = bookings.findViewById(R.id.rcvBooking);
        // Without a window there is no layout pass. Measuring and laying the list out at 1080x1920
        // makes it bind and attach its rows, so getChildAt has something to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(index);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the reason dialog, taps the reason at the given index, then confirms. The asserts
     * below show index 1 stored as "Changed my plans" and index 2 as "Booked by mistake".
     */
    private static CancelReasonDialog pickReason(int index) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CancelReasonDialog);
        CancelReasonDialog dialog = (CancelReasonDialog) ShadowDialog.getLatestDialog();
        RecyclerView reasons = dialog.findViewById(R.id.rcvCancelReason);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 1920);
        reasons.getChildAt(index).performClick();
        dialog.findViewById(R.id.btnCancelTrip).performClick();
        return dialog;
    }

    private static int count(BookingActivity bookings) {
        return ((RecyclerView) bookings.findViewById(R.id.rcvBooking)).getAdapter().getItemCount();
    }

    @Test
    public void tabsListScheduledTripsAndOpenRideSeats() throws Exception {
        addCity(false);
        BookingActivity bookings = openBookings();
        // With no bookings, the empty label shows and the ongoing card stays hidden.
        assertEquals(View.VISIBLE, bookings.findViewById(R.id.tvNoItemBooking).getVisibility());
        assertEquals(View.GONE, bookings.findViewById(R.id.cvOngoingTrip).getVisibility());

        schedule("2099-03-05T09:30:00.000Z", STOP);
        bookSeat();
        bookings.findViewById(R.id.tvUpComing).performClick();
        loaded(bookings);
        assertEquals(View.GONE, bookings.findViewById(R.id.tvNoItemBooking).getVisibility());
        View trip = row(bookings, 0);
        // The 09:30Z start shows as "5th Mar 2099" and "9:30 AM" with the source, destination and
        // Scheduled status.
        assertEquals("5th Mar 2099", text(trip, R.id.tvBookingDate));
        assertEquals("9:30 AM", text(trip, R.id.tvBookingTime));
        assertEquals("Skanderbeg Square", text(trip, R.id.tvBookingAddress));
        assertEquals("Airport", text(trip, R.id.tvAddressDest));
        assertEquals("Scheduled", text(trip, R.id.tvStatus));
        assertTrue(text(trip, R.id.tvPrice).contains("10"));

        bookings.findViewById(R.id.tvOpenRide).performClick();
        loaded(bookings);
        View seat = row(bookings, 0);
        assertEquals("6th Mar 2099", text(seat, R.id.tvBookingDate));
        assertEquals("Durres", text(seat, R.id.tvAddressDest));
        assertEquals("Open ride", text(seat, R.id.tvStatus));
        assertTrue(text(seat, R.id.tvPrice).contains("7"));

        // Back from the seat's detail, the open-ride tab is still the one listed.
        seat.findViewById(R.id.llTripDetail).performClick();
        assertEquals(BookingDetailActivity.class.getName(), shadowOf(bookings).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming the list makes it fetch again, and loaded waits for that fetch
        // before the row is read.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(bookings);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(bookings);
        loaded(bookings);
        assertEquals("Open ride", text(row(bookings, 0), R.id.tvStatus));
    }

    @Test
    public void ongoingCardShowsStatusByProviderStatusAndGoesBack() {
        addCity(false);
        openHome();
        String tripId = requestRide();
        // Each driver step is paired with the status text the ongoing card must show after it.
        String[][] steps = {{"accept", "Driver accepted"}, {"arrive", "Driver has arrived"}, {"start", "Trip started"}};
        BookingActivity bookings = null;
        for (String[] step : steps) {
            driverStep(tripId, providerId, step[0]);
            // The list is reopened after every step, so the card reflects the trip's current
            // provider status each time.
            bookings = openBookings();
            assertEquals(View.VISIBLE, bookings.findViewById(R.id.cvOngoingTrip).getVisibility());
            View card = bookings.findViewById(R.id.cvOngoingTrip);
            assertEquals(currentTrip().get("source_address").getAsString(), text(card, R.id.tvOngoingTripAddress));
            assertEquals(step[1], text(card, R.id.tvOngoingTripStatus));
        }
        // Tapping the ongoing card finishes the bookings screen, going back to the trip
        // underneath.
        bookings.findViewById(R.id.cvOngoingTrip).performClick();
        assertTrue(bookings.isFinishing());
        driverStep(tripId, providerId, "end");
        // Once the driver ends the trip, a fresh bookings screen hides the ongoing card.
        assertEquals(View.GONE, openBookings().findViewById(R.id.cvOngoingTrip).getVisibility());
    }

    @Test
    public void cancelFromListUsesTheTripOrOpenRideCallAndDropsTheRow() throws Exception {
        addCity(false);
        String tripId = schedule("2099-03-05T09:30:00.000Z", "[]");
        bookSeat();
        BookingActivity bookings = openBookings();
        // The list opens on the scheduled-trips tab, so row 0 is the trip and its cancel uses the
        // trip call.
        row(bookings, 0).findViewById(R.id.tvTripCancel).performClick();
        pickReason(1);
        waitFor(() -> bookings.findViewById(R.id.tvNoItemBooking).getVisibility() == View.VISIBLE);
        JsonObject trip = control("trips?trip_id=" + tripId, null);
        // The server marks the trip cancelled and stores the picked reason text.
        assertEquals(1, trip.get("is_trip_cancelled").getAsInt());
        assertEquals("Changed my plans", trip.get("cancel_reason").getAsString());

        bookings.findViewById(R.id.tvOpenRide).performClick();
        loaded(bookings);
        // On the open-ride tab, the same cancel button uses the open-ride call; afterwards the
        // server has no bookings left.
        row(bookings, 0).findViewById(R.id.tvTripCancel).performClick();
        pickReason(0);
        waitFor(() -> count(bookings) == 0);
        assertEquals(0, control("openrides", null).getAsJsonArray("bookings").size());
    }

    /**
     * Opens the detail of the first row on the list's opening tab, which is the scheduled trip.
     */
    private BookingDetailActivity openDetail() {
        BookingActivity bookings = openBookings();
        row(bookings, 0).findViewById(R.id.llTripDetail).performClick();
        return Robolectric.buildActivity(BookingDetailActivity.class, shadowOf(bookings).getNextStartedActivity()).setup().get();
    }

    private static GoogleMap map(BookingDetailActivity detail) {
        return ((CustomEventMapView) detail.findViewById(R.id.mapView)).getMap();
    }

    @Test
    public void detailShowsTripMapWithDirectionsRouteTogglesAndCancels() throws Exception {
        addCity(false);
        String tripId = schedule("2099-03-05T09:30:00.000Z", STOP);
        BookingDetailActivity detail = openDetail();
        View root = detail.getWindow().getDecorView();
        assertEquals("Skanderbeg Square", text(root, R.id.tvFareSrc));
        assertEquals("Airport", text(root, R.id.tvFareDest));
        ViewGroup stops = detail.findViewById(R.id.llTripStops);
        assertEquals("Blloku", text(stops.getChildAt(0), R.id.acStopLocation));
        // The trip number is "Trip" followed by the server's unique_id, and the date line ends
        // with ", " plus the created time.
        assertEquals("Trip" + control("trips?trip_id=" + tripId, null).get("unique_id").getAsInt(), text(root, R.id.tvHistoryTripNumber));
        assertTrue(text(root, R.id.tvHistoryDetailDate).endsWith(", " + text(root, R.id.tvHistoryTripCreateTime)));

        // Three markers are drawn: source, destination and, third, the stop. The wait also needs
        // at least one polyline.
        waitFor(() -> map(detail).getMarkers().size() == 3 && !map(detail).getPolylines().isEmpty());
        assertEquals(new LatLng(41.3200, 19.8150), map(detail).getMarkers().get(2).getPosition());
        // The last polyline, with two points, is the directions route; its second point lies at
        // the destination latitude 41.4147.
        waitFor(() -> map(detail).getPolylines().get(map(detail).getPolylines().size() - 1).getPoints().size() == 2);
        List<LatLng> route = map(detail).getPolylines().get(map(detail).getPolylines().size() - 1).getPoints();
        assertEquals(41.4147, route.get(1).latitude, 1e-5);

        // Full-screen mode hides the addresses and the details, and a second tap shows them again.
        detail.findViewById(R.id.ivFullScreen).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.llFromAndTo).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.llDetails).getVisibility());
        detail.findViewById(R.id.ivFullScreen).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llDetails).getVisibility());

        // The toolbar button cancels from the detail; after the server accepts, the screen
        // finishes.
        detail.toolbarButton.performClick();
        pickReason(2);
        waitFor(detail::isFinishing);
        assertEquals("Booked by mistake", control("trips?trip_id=" + tripId, null).get("cancel_reason").getAsString());
    }

    @Test
    public void detailDrawsStoredPathAndStaysOpenWhenServerRefusesCancel() throws Exception {
        addCity(false);
        // The start is epoch milliseconds one day ahead, so the trip is still in the future when
        // it is opened.
        String tripId = schedule(String.valueOf(System.currentTimeMillis() + 86_400_000L), "[]");
        // A directions-shaped JSON with one step, whose polyline encodes three points: source, a
        // midpoint and destination. Stored as the trip's path, it must be drawn as a three-point
        // polyline.
        String stored = "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":[{\"polyline\":{\"points\":\""
                + PolyUtil.encode(List.of(new LatLng(41.3275, 19.8187), new LatLng(41.37, 19.76), new LatLng(41.4147, 19.7206)))
                + "\"}}]}]}]}";
        JsonObject path = new JsonObject();
        path.addProperty("trip_id", tripId);
        path.addProperty("path", stored);
        control("bookings/path", path.toString());
        BookingDetailActivity detail = openDetail();
        waitFor(() -> map(detail).getPolylines().stream().anyMatch(p -> p.getPoints().size() == 3));

        // The trip is cancelled through the API first, so the cancel from the screen is refused.
        // The refusal's toast shows, and the detail stays open.
        assertTrue(api().cancelTrip(ApiHelper.toJsonBody(session().put("trip_id", tripId))).execute().body().isSuccess());
        detail.toolbarButton.performClick();
        pickReason(0);
        waitFor(() -> "You have no trip in progress.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
    }
}

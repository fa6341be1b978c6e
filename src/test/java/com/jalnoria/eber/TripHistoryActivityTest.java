/*
 * Tests the trip history list and its detail screen. Each trip is created through the app's API
 * client, taken through driver steps, and then back-dated by the control endpoint to noon a set
 * number of days ago. A per-test minute counter keeps the creation times distinct and ordered. The
 * list is opened from the drawer or directly, and rows are fetched by adapter position after
 * scrolling. The tests cover day grouping, paging, the open-ride tab, the date filter, the detail
 * map and invoice, and rating.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnoria.eber.components.CustomEventMapView;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import al.speedtaxi.app.R;
import testsupport.RiderTest;
import utils.CurrencyHelper;
import utils.PreferenceStore;

public class TripHistoryActivityTest extends RiderTest {

    /**
     * The driver steps that end in a completed trip; only trips taken through all four open a
     * detail screen.
     */
    private static final String[] FINISHED = {"accept", "arrive", "start", "end"};
    /**
     * Built with the app's own currency helper for EUR, the seeded city's currency, so expected
     * amounts match the displayed text character for character.
     */
    private static final NumberFormat EUR = CurrencyHelper.getInstance().getCurrencyFormat("EUR");
    private String driver;
    /**
     * Raised after every trip, so the first trip of a test is filed at 12:00, the second at 12:01
     * and so on; JUnit makes a new instance per test, so each test starts at 0.
     */
    private int minutes;

    @Before
    public void cityAndDriver() {
        // Replaces the base class's city with one EUR city and a single type whose base, distance
        // and time prices become the invoice's three fare lines.
        city = control("cities", "{\"name\":\"Tirana\",\"currency_code\":\"EUR\",\"latitude\":41.33,\"longitude\":19.82,"
                + "\"types\":[{\"name\":\"Economy\",\"base_price\":2,\"price_per_unit_distance\":1.5,\"price_for_total_time\":0.25}]}");
        driver = control("providers", "{\"first_name\":\"Ben\",\"last_name\":\"Hoxha\"}").get("_id").getAsString();
    }

    private ApiService api() {
        return ApiHelper.getRetrofit().create(ApiService.class);
    }

    private JSONObject session() throws Exception {
        // The token is read from preferences on each call, so it is whatever session the app
        // currently holds.
        return new JSONObject().put("user_id", userId).put("token", PreferenceStore.getInstance(app).getSessionToken());
    }

    /** The rider requests a ride, the driver takes the steps, and the server files it as requested at noon, days ago. */
    private String trip(int daysAgo, String more, String... steps) throws Exception {
        // The payment mode sent here is the one the invoice test later reads back as Paid in cash.
        api().createTrip(ApiHelper.toJsonBody(session().put("service_type_id", typeId(0))
                .put("latitude", 41.3275).put("longitude", 19.8187).put("source_address", "Skanderbeg Square")
                .put("d_latitude", 41.34).put("d_longitude", 19.80).put("destination_address", "Grand Park")
                .put("payment_mode", 1))).execute();
        String id = currentTrip().get("_id").getAsString();
        for (String step : steps) {
            driverStep(id, driver, step);
        }
        // Back-dates creation to noon UTC daysAgo days before today, plus the running minute. more
        // is spliced in as extra JSON fields and must begin with a comma, as the split-user test
        // passes it.
        control("history/trips", "{\"trip_id\":\"" + id + "\",\"user_create_time\":\"" + LocalDate.now(ZoneOffset.UTC)
                .minusDays(daysAgo).atTime(12, minutes++).toInstant(ZoneOffset.UTC) + "\"" + more + "}");
        return id;
    }

    private static TripHistoryActivity history(Intent intent, int rows) {
        // The expected row count includes date separators, and the rows arrive only after the
        // history request returns, hence the wait.
        TripHistoryActivity list = Robolectric.buildActivity(TripHistoryActivity.class, intent).setup().get();
        waitForRows(list, rows);
        return list;
    }

    private static RecyclerView recycler(TripHistoryActivity list) {
        return list.findViewById(R.id.history_recycler_view);
    }

    private static void waitForRows(TripHistoryActivity list, int rows) {
        waitFor(() -> recycler(list).getAdapter() != null && recycler(list).getAdapter().getItemCount() == rows);
    }

    private static View row(TripHistoryActivity list, int pos) {
        // A RecyclerView binds holders only near the visible area, so it scrolls first and waits
        // for the layout pass that creates the holder.
        recycler(list).scrollToPosition(pos);
        waitFor(() -> recycler(list).findViewHolderForAdapterPosition(pos) != null);
        return recycler(list).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static double total(String tripId) {
        return control("trips?trip_id=" + tripId, null).get("total").getAsDouble();
    }

    private static JsonArray requests(String path) {
        return control("requests?path=userapi/" + path, null).getAsJsonArray("requests");
    }

    private TripHistoryDetailActivity detail(Intent intent) {
        TripHistoryDetailActivity d = Robolectric.buildActivity(TripHistoryDetailActivity.class, intent).setup().get();
        // The cost text is empty until the detail response is shown, so waiting for it means the
        // whole screen has its data.
        waitFor(() -> !text(d.getWindow().getDecorView(), R.id.tvHistoryDetailCost).isEmpty());
        return d;
    }

    private TripHistoryDetailActivity detailOf(String tripId) {
        return detail(new Intent(app, TripHistoryDetailActivity.class).putExtra("trip_id", tripId).putExtra("unit", 1));
    }

    @Test
    public void drawerOpensHistoryGroupedByDayWithDriverCostTimeAndWhoCancelled() throws Exception {
        // Four trips over two days give six rows, newest first within a day: today's separator,
        // the cancelled and finished trips, then the separator for two days ago, the no-driver
        // trip and the older trip.
        String older = trip(2, "", FINISHED);
        trip(2, "", "no_provider");
        String done = trip(0, "", FINISHED);
        trip(0, "", "accept", "cancel");
        openHome();
        Menu menu = ((NavigationView) home.findViewById(R.id.navigationView)).getMenu();
        // Finds the drawer entry by its title and runs its action, which starts the history screen
        // the way a tap would.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals("Trip history")) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        TripHistoryActivity list = history(shadowOf(home).getNextStartedActivity(), 6);

        assertEquals("Today", text(row(list, 0), R.id.tvDateSeparator));
        View cancelled = row(list, 1);
        assertEquals("Ben Hoxha", text(cancelled, R.id.tvHistoryDriverName));
        assertEquals("Cancelled by the driver", text(cancelled, R.id.tvCanceledBy));
        View finished = row(list, 2);
        assertEquals(EUR.format(total(done)), text(finished, R.id.tvHistoryTripCost));
        // 12:02 because done was this test's third trip and took minute 2.
        assertEquals("12:02 PM", text(finished, R.id.tvHistoryTripTime));
        assertEquals(View.GONE, finished.findViewById(R.id.tvCanceledBy).getVisibility());
        LocalDate day = LocalDate.now(ZoneOffset.UTC).minusDays(2);
        // English ordinal suffix for the separator: 1, 21 and 31 take st, 2 and 22 take nd, 3 and
        // 23 take rd, and 11 to 13 take th, so for example 12th and 22nd.
        String suffix = day.getDayOfMonth() % 10 == 1 && day.getDayOfMonth() != 11 ? "st"
                : day.getDayOfMonth() % 10 == 2 && day.getDayOfMonth() != 12 ? "nd"
                : day.getDayOfMonth() % 10 == 3 && day.getDayOfMonth() != 13 ? "rd" : "th";
        assertEquals(day.getDayOfMonth() + suffix + " " + day.format(java.time.format.DateTimeFormatter.ofPattern("MMMM yyyy")),
                text(row(list, 3), R.id.tvDateSeparator));
        assertEquals("No driver", text(row(list, 4), R.id.tvHistoryDriverName));
        assertEquals("No taxi was available", text(row(list, 4), R.id.tvCanceledBy));

        // Only completed trips open their detail.
        row(list, 1).findViewById(R.id.llHistory).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        row(list, 5).findViewById(R.id.llHistory).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(older, next.getStringExtra("trip_id"));
        // The default of true makes this check fail unless the extra is really present and false
        // for an ordinary trip.
        assertFalse(next.getBooleanExtra("is_open_ride", true));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // Inserting at the front keeps ids newest first, the list's order, so ids.get(0) is
            // the last trip created and ids.get(11) the first.
            ids.add(0, trip(0, "", FINISHED));
        }
        // Twelve trips on one day give 11 rows on the first page, one separator and ten trips, so
        // a page brings ten trips.
        TripHistoryActivity list = history(new Intent(app, TripHistoryActivity.class), 11);
        recycler(list).scrollBy(0, 100_000);
        // 13 rows are the separator and all twelve trips; the second page adds two trips and no
        // new separator because they share the day.
        waitForRows(list, 13);
        row(list, 12).findViewById(R.id.llHistory).performClick();
        assertEquals(ids.get(11), shadowOf(list).getNextStartedActivity().getStringExtra("trip_id"));
        JsonArray pages = requests("get_trip_history");
        // Exactly two history requests show that scrolling far past the end loaded the next page
        // once, and the second one asked for page 2.
        assertEquals(2, pages.size());
        assertEquals(2, pages.get(1).getAsJsonObject().getAsJsonObject("body").get("page").getAsInt());

        // Refresh, then scroll back up before the first page comes again.
        list.toolbarButton.performClick();
        recycler(list).scrollBy(0, -100_000);
        // Back at 11 rows shows that the refresh replaced the list with page one instead of
        // appending to it; row 1 is then the newest trip.
        waitForRows(list, 11);
        row(list, 1).findViewById(R.id.llHistory).performClick();
        assertEquals(ids.get(0), shadowOf(list).getNextStartedActivity().getStringExtra("trip_id"));
    }

    @Test
    public void openRideTabShowsTheRidersSeatsAndOpensThemAsOpenRides() throws Exception {
        // One finished trip gives the trips tab two rows, a separator and the trip.
        trip(0, "", FINISHED);
        long yesterdayNoon = LocalDate.now(ZoneOffset.UTC).minusDays(1).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli();
        String ride = control("openrides", "{\"provider_id\":\"" + driver + "\",\"date\":" + yesterdayNoon + ",\"total\":7.5,"
                + "\"currencycode\":\"EUR\",\"source_address\":\"Tirana\",\"destination_address\":\"Durres\","
                + "\"sourceLocation\":[41.3275,19.8187],\"destinationLocation\":[41.3231,19.4414]}").get("_id").getAsString();
        // The rider books a seat on the open ride through the API, which puts it in the rider's
        // open-ride history for the second tab.
        assertTrue(api().submitOpenRidePayment(ApiHelper.toJsonBody(session().put("open_ride_id", ride).put("payment_mode", 1)
                .put("destination_address", "Durres")))
                .execute().body().isSuccess());
        TripHistoryActivity list = history(new Intent(app, TripHistoryActivity.class), 2);

        // Switching tabs sends exactly one open-ride history request, and the tab shows two rows:
        // the Yesterday separator and the seat.
        list.findViewById(R.id.tvOpenRide).performClick();
        waitFor(() -> requests("get_open_ride_history").size() == 1);
        waitForRows(list, 2);
        assertEquals("Yesterday", text(row(list, 0), R.id.tvDateSeparator));
        assertEquals(EUR.format(7.5), text(row(list, 1), R.id.tvHistoryTripCost));
        row(list, 1).findViewById(R.id.llHistory).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("is_open_ride", false));
        TripHistoryDetailActivity d = detail(next);
        // The detail opened as an open ride shows the seat's destination.
        assertEquals("Durres", text(d.getWindow().getDecorView(), R.id.tvFareDest));
    }

    private static void pick(TripHistoryActivity list, int id, int daysAgo) {
        list.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now(ZoneOffset.UTC).minusDays(daysAgo);
        // updateDate takes a zero-based month, hence the minus one; confirming with the positive
        // button applies the day to the field.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
    }

    @Test
    public void dateFilterNarrowsTheListAndRefreshResetsIt() throws Exception {
        // Trips 5, 3 and 1 days ago fall on three days, so the unfiltered list has six rows.
        trip(5, "", FINISHED);
        String middle = trip(3, "", FINISHED);
        trip(1, "", FINISHED);
        TripHistoryActivity list = history(new Intent(app, TripHistoryActivity.class), 6);
        View search = list.findViewById(R.id.ivSearchHistory);

        search.performClick();
        assertEquals("Please select the from and to dates", ShadowToast.getTextOfLatestToast());
        // The to-date field refuses to open before a from date is chosen.
        list.findViewById(R.id.rlToDate).performClick();
        assertEquals("Please select a from date", ShadowToast.getTextOfLatestToast());
        pick(list, R.id.rlFromDate, 4);
        search.performClick();
        assertEquals("Please select a to date", ShadowToast.getTextOfLatestToast());
        // The range from 4 to 2 days ago keeps only the trip from 3 days ago, so the list has its
        // separator and that trip.
        pick(list, R.id.rlToDate, 2);
        search.performClick();
        waitForRows(list, 2);
        row(list, 1).findViewById(R.id.llHistory).performClick();
        assertEquals(middle, shadowOf(list).getNextStartedActivity().getStringExtra("trip_id"));
        // Request 1 is the filtered one, since request 0 was the unfiltered first load; the dates
        // go out as yyyy-MM-dd.
        JsonObject body = requests("get_trip_history").get(1).getAsJsonObject().getAsJsonObject("body");
        assertEquals(LocalDate.now(ZoneOffset.UTC).minusDays(4).toString(), body.get("start_date").getAsString());
        assertEquals(LocalDate.now(ZoneOffset.UTC).minusDays(2).toString(), body.get("end_date").getAsString());

        // Refresh drops the filter, so all six rows return and both fields show their labels
        // again.
        list.toolbarButton.performClick();
        waitForRows(list, 6);
        assertEquals("From", text(list.getWindow().getDecorView(), R.id.tvFromDate));
        assertEquals("To", text(list.getWindow().getDecorView(), R.id.tvToDate));
    }

    @Test
    public void completedTripDetailShowsMapAddressesDriverAndInvoiceWithSplitShares() throws Exception {
        String cleo = control("users", "{\"first_name\":\"Cleo\",\"last_name\":\"Dema\"}").get("user_id").getAsString();
        // Passes the split user as an extra field through more, so the trip record lists a second
        // rider to share the total.
        String id = trip(0, ",\"split_user_ids\":[\"" + cleo + "\"]", FINISHED);
        TripHistoryActivity list = history(new Intent(app, TripHistoryActivity.class), 2);
        row(list, 1).findViewById(R.id.llHistory).performClick();
        TripHistoryDetailActivity d = detail(shadowOf(list).getNextStartedActivity());
        View screen = d.getWindow().getDecorView();
        JsonObject server = control("trips?trip_id=" + id, null);

        assertEquals("Skanderbeg Square", text(screen, R.id.tvFareSrc));
        assertEquals("Grand Park", text(screen, R.id.tvFareDest));
        assertEquals("Ben Hoxha", text(screen, R.id.tvHistoryDetailDriverName));
        assertEquals("Today", text(screen, R.id.tvHistoryDetailDate));
        assertEquals(String.format("%.2f km", server.get("total_distance").getAsDouble()), text(screen, R.id.tvHistoryDetailDistance));
        assertEquals(String.format("%.2f min", server.get("total_time").getAsDouble()), text(screen, R.id.tvHistoryDetailTripTime));
        GoogleMap map = ((CustomEventMapView) d.findViewById(R.id.mapView)).getMap();
        // Marker 1 is the destination at latitude 41.34, and the route line holds just the two end
        // points.
        assertEquals(2, map.getMarkers().size());
        assertEquals(41.34, map.getMarkers().get(1).getPosition().latitude, 1e-9);
        assertEquals(2, map.getPolylines().get(0).getPoints().size());

        assertEquals("Invoice", d.toolbarButton.getText().toString());
        d.toolbarButton.performClick();
        Dialog invoice = ShadowDialog.getLatestDialog();
        assertEquals("Paid in cash", text(invoice.getWindow().getDecorView(), R.id.tvPaymentWith));
        assertEquals(EUR.format(total(id)), text(invoice.getWindow().getDecorView(), R.id.tvInvoiceTotal));
        List<String> lines = new ArrayList<>();
        RecyclerView fares = invoice.findViewById(R.id.rcvInvoice);
        // The dialog's list may not have laid out its rows, so each row is created and bound
        // directly through bound.
        for (int i = 0; i < fares.getAdapter().getItemCount(); i++) {
            lines.add(text(bound(fares, i), R.id.tvTitle));
        }
        assertEquals(List.of("Base price", "Distance cost", "Time cost", "Paid in cash"), lines);
        View split = bound(invoice.findViewById(R.id.rcvSplitPaymentUsers), 0);
        assertEquals("Cleo Dema", text(split, R.id.tvUserName));
        // The share is half the total rounded to cents; a total of 5.25 gives 2.625, times 100
        // gives 262.5, Math.round makes 263, and the text reads € 2.63.
        assertEquals(String.format("€ %.2f", Math.round(total(id) / 2 * 100) / 100.0), text(split, R.id.tvStatus));
    }

    private static View bound(RecyclerView view, int pos) {
        RecyclerView.Adapter<?> adapter = view.getAdapter();
        // Creates and binds a holder through the adapter without any layout, so the result does
        // not depend on which rows the list has drawn. The cast lets bindViewHolder be called on a
        // wildcard adapter.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(pos));
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter).bindViewHolder(holder, pos);
        return holder.itemView;
    }

    @Test
    public void ratingFromHistoryIsStoredOnceAndTheButtonGoes() throws Exception {
        String id = trip(0, "", FINISHED);
        String cancelled = trip(0, "", "accept", "cancel");
        TripHistoryDetailActivity d = detailOf(id);
        View rate = d.findViewById(R.id.llHistoryRate);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Ben Hoxha", text(dialog.getWindow().getDecorView(), R.id.tvDriverNameDialog));
        dialog.findViewById(R.id.btnDialogSubmitFeedback).performClick();
        // Submitting without stars is refused with a toast, and nothing is sent.
        assertEquals("Please give a rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) dialog.findViewById(R.id.feedbackDialogRatingBar)).setRating(4);
        ((EditText) dialog.findViewById(R.id.etDialogComment)).setText("Smooth ride");
        dialog.findViewById(R.id.btnDialogSubmitFeedback).performClick();
        // The rate button hides only after the server accepts the rating, so the test polls for
        // it.
        waitFor(() -> rate.getVisibility() == View.GONE);
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        JsonObject sent = requests("rating").get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals(4.0, sent.get("rating").getAsDouble(), 0);
        assertEquals("Smooth ride", sent.get("review").getAsString());

        // A fresh detail screen for the same trip shows no rate button, since the server now holds
        // the rating.
        assertEquals(View.GONE, detailOf(id).findViewById(R.id.llHistoryRate).getVisibility());
        JSONObject again = session().put("trip_id", id).put("rating", 5).put("review", "");
        // A second rating for the same trip is refused with code 491, and a rating for the
        // cancelled trip with code 490.
        assertEquals(491, api().giveFeedback(ApiHelper.toJsonBody(again)).execute().body().getErrorCode());
        again.put("trip_id", cancelled);
        assertEquals(490, api().giveFeedback(ApiHelper.toJsonBody(again)).execute().body().getErrorCode());
    }
}

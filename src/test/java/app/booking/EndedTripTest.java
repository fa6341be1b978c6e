/*
 * Base class for invoice and feedback tests. endedTrip sets up a city with one vehicle type,
 * requests a ride to a fixed destination and drives it through to the end on the control server.
 * It then optionally switches the trip to card and runs further control paths before reopening
 * home on the invoice. The other helpers read the current screen, query the control server and
 * build request bodies for calling the app's API directly.
 */
package app.booking;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;

import java.util.ArrayList;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import al.speedtaxi.app.R;
import testsupport.RiderTest;
import utils.PreferenceStore;

/** A ride to Grand Park in a city priced in euros by distance and time, ended by the driver. */
public abstract class EndedTripTest extends RiderTest {

    /**
     * Set by endedTrip. trip(), session() and the control bodies depend on it, so a test must call
     * endedTrip or feedback first.
     */
    protected String tripId;

    /** Card trips are set to card by the admin; each control path then runs with the trip id. Home opens the invoice. */
    protected InvoiceFragment endedTrip(boolean card, String... controls) {
        // Fare: base 2, 1.5 per distance unit and 0.25 per time unit. InvoiceFragmentTest derives
        // its expected line prices from these numbers.
        city = control("cities", "{\"name\":\"Tirana\",\"currency_code\":\"EUR\",\"latitude\":41.33,\"longitude\":19.82,"
                + "\"types\":[{\"name\":\"Economy\",\"base_price\":2,\"price_per_unit_distance\":1.5,\"price_for_total_time\":0.25}]}");
        AddressUtilsEber.getInstance().setDestination("Grand Park", new LatLng(41.34, 19.80));
        openHome();
        tripId = requestRide();
        // The driver actions run in this order, one after another, to take the trip from requested
        // to ended.
        for (String step : new String[] {"accept", "arrive", "start", "end"}) {
            driverStep(tripId, providerId, step);
        }
        if (card) {
            control("invoice/payment_mode", "{\"trip_id\":\"" + tripId + "\",\"payment_mode\":0}");
        }
        for (String path : controls) {
            // Every control path gets the same body: the trip, the user and a card ending 4242.
            control(path, "{\"trip_id\":\"" + tripId + "\",\"user_id\":\"" + userId + "\",\"last_four\":\"4242\"}");
        }
        // Home is reopened so the app loads the ended trip. The wait ends only when the invoice
        // list has an adapter, meaning its data has been bound.
        openHome();
        waitFor(() -> screen() instanceof InvoiceFragment && screen().getView() != null
                && ((androidx.recyclerview.widget.RecyclerView) screen().getView().findViewById(R.id.rcvInvoice)).getAdapter() != null);
        return (InvoiceFragment) screen();
    }

    /** From the invoice of a trip (card ones paid by the saved card) to the feedback screen. */
    protected FeedbackFragment feedback(boolean card) {
        if (card) {
            // The controls run in this order: the card is saved and the next payment approved
            // before the charge, so the charge succeeds.
            endedTrip(true, "cards", "payments/approve_next", "invoice/charge");
        } else {
            endedTrip(false);
        }
        // On the invoice screen, the toolbar button confirms and leads to feedback.
        home.toolbarButton.performClick();
        waitFor(() -> screen() instanceof FeedbackFragment && screen().getView() != null);
        return (FeedbackFragment) screen();
    }

    protected View view(int id) {
        return screen().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected JsonObject trip() {
        return control("trips?trip_id=" + tripId, null);
    }

    protected static ApiService api() {
        return ApiHelper.getRetrofit().create(ApiService.class);
    }

    protected JSONObject session() throws Exception {
        // Body for direct API calls: the user, the stored session token and the trip.
        return new JSONObject().put("user_id", userId).put("token", PreferenceStore.getInstance(app).getSessionToken())
                .put("trip_id", tripId);
    }

    /** The last request the app sent on the path. */
    protected static JsonObject lastRequest(String path) {
        com.google.gson.JsonArray all = control("requests?path=" + path, null).getAsJsonArray("requests");
        // Returns null when nothing was recorded on the path. Otherwise it takes the body of the
        // last request.
        return all.size() == 0 ? null : all.get(all.size() - 1).getAsJsonObject().getAsJsonObject("body");
    }

    /** The shown dialog with a visible view of that text, or null. */
    protected static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // Dialogs that were dismissed, or whose matching view is hidden, are skipped. Only the
            // first matching view is checked.
            if (d.isShowing() && !found.isEmpty() && found.get(0).isShown()) {
                return d;
            }
        }
        return null;
    }
}

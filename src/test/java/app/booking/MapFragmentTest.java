/*
 * Tests the home map and ride request flow against the control server. The tests cover destination
 * search, choosing a vehicle type, waiting and cancelling, a driver accepting, the no-driver offer
 * to request again, rider price bids with the bid list, and the offer to re-request after a driver
 * cancels. Driver actions and bids are made through control calls; socket and push events then
 * drive the app's screens.
 */
package app.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.gson.JsonObject;
import com.jalnoria.eber.components.AddressEditorDialog;
import com.jalnoria.eber.components.BidPriceDialog;
import com.jalnoria.eber.components.BottomViewDialog;
import com.jalnoria.eber.components.BottomViewNoDriverDialog;
import com.jalnoria.eber.components.TripBidDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import al.speedtaxi.app.R;
import testsupport.RiderTest;

public class MapFragmentTest extends RiderTest {

    private <T extends View> T view(int id) {
        return screen().getView().findViewById(id);
    }

    /**
     * The latest dialog may already be dismissed, so callers also check isShowing.
     */
    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The waiting panel lives on the activity, not on the fragment view.
     */
    private boolean waiting() {
        return home.findViewById(R.id.llWaitingForProvider).getVisibility() == View.VISIBLE;
    }

    private JsonObject trip(String id) {
        return control("trips?trip_id=" + id, null);
    }

    /** The search runs 500 ms after typing, on the device clock. */
    private boolean searched(BooleanSupplier done) {
        // Each poll moves the clock by 100 ms, so waitFor must poll at least five times before the
        // search runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return done.getAsBoolean();
    }

    @Test
    public void destinationComesFromAddressSearch() {
        // One place is registered for the search to find. Until a destination is set, the map
        // shows only the pickup marker.
        Places.addPlace("sq-1", "Skanderbeg Square", "Tirana, Albania", new LatLng(41.3280, 19.8180));
        addCity(false);
        openHome();
        waitFor(() -> ((MapView) view(R.id.mapView)).getMap().getMarkers().size() == 1);
        view(R.id.tvDestinationAddress).performClick();
        AddressEditorDialog editor = (AddressEditorDialog) dialog();
        AutoCompleteTextView address = editor.findViewById(R.id.acAddress);
        // The array lets the observer increment a counter, since a captured local must stay
        // effectively final. Counting changes reveals a finished search even when it returns
        // nothing.
        int[] answers = new int[1];
        address.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                answers[0]++;
            }
        });
        address.setText("Zzyzx");
        // The first change means "Zzyzx" was searched, and it matched nothing.
        waitFor(() -> searched(() -> answers[0] == 1));
        assertEquals(0, address.getAdapter().getCount());
        address.setText("skanderbeg");
        // The lowercase query still finds the one place.
        waitFor(() -> searched(() -> address.getAdapter().getCount() == 1));
        address.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitFor(() -> !editor.isShowing());
        assertEquals("Skanderbeg Square, Tirana, Albania", ((TextView) view(R.id.tvDestinationAddress)).getText().toString());
        // The destination becomes the second marker, at the place's position.
        assertEquals(new LatLng(41.3280, 19.8180), ((MapView) view(R.id.mapView)).getMap().getMarkers().get(1).getPosition());
    }

    @Test
    public void typesOfThePickupCityAreShownAndTheChosenOneIsRequested() {
        openHome();
        // With no city set up, home shows error_code_460.
        waitFor(() -> app.getString(R.string.error_code_460).equals(ShadowToast.getTextOfLatestToast()));
        addCity(false);
        openHome();
        RadioGroup types = view(R.id.rgVehicleTypes);
        // The city has two types; the second, "Van...", is picked and sent as service_type_id.
        waitFor(() -> types.getChildCount() == 2);
        assertTrue(((RadioButton) types.getChildAt(1)).getText().toString().startsWith("Van"));
        types.getChildAt(1).performClick();
        String tripId = requestRide();
        assertEquals(typeId(1), trip(tripId).get("service_type_id").getAsString());
    }

    @Test
    public void requestWaitsAndCancellingCancelsOnServer() {
        addCity(false);
        openHome();
        String tripId = requestRide();
        home.findViewById(R.id.btnCancelRequest).performClick();
        waitFor(() -> !waiting());
        // Cancelling is recorded on the server, clears the current trip and leaves the map shown.
        assertEquals(1, trip(tripId).get("is_trip_cancelled_by_user").getAsInt());
        assertNull(currentTrip());
        assertTrue(screen() instanceof MapFragment);
    }

    @Test
    public void driverAcceptingOpensTripScreen() {
        addCity(false);
        openHome();
        // The socket must be connected first, or the accept event is missed.
        waitForSocket();
        driverStep(requestRide(), providerId, "accept");
        waitFor(() -> "TripFragment".equals(screen().getTag()));
        assertFalse(waiting());
    }

    @Test
    public void noProviderFoundOffersToRequestAgain() {
        addCity(false);
        openHome();
        String first = requestRide();
        driverStep(first, providerId, "no_provider");
        // The no_provider step queues push 213 for the user, which is then delivered.
        assertEquals("213", control("pushes?user_id=" + userId, null).getAsJsonArray("pushes").get(0)
                .getAsJsonObject().get("id").getAsString());
        push("213");
        // The offer appears once waiting ends.
        waitFor(() -> dialog() instanceof BottomViewNoDriverDialog && !waiting());
        dialog().findViewById(R.id.btnYes).performClick();
        waitFor(this::waiting);
        String second = currentTrip().get("_id").getAsString();
        // Yes creates a new trip with a different id.
        assertNotEquals(first, second);
        driverStep(second, providerId, "no_provider");
        push("213");
        waitFor(() -> dialog().isShowing() && dialog() instanceof BottomViewNoDriverDialog);
        dialog().findViewById(R.id.btnNo).performClick();
        // No closes the offer and clears the trip.
        assertFalse(dialog().isShowing());
        assertNull(currentTrip());
        assertTrue(screen() instanceof MapFragment);
    }

    /**
     * Has the given driver bid the price on the trip through the control server.
     */
    private void bid(String tripId, String driver, double price) {
        control("trips/provider", "{\"trip_id\":\"" + tripId + "\",\"provider_id\":\"" + driver
                + "\",\"action\":\"bid\",\"bid_price\":" + price + "}");
    }

    private RecyclerView bidsShown(int count) {
        // Waits until the bid dialog shows exactly count rows.
        waitFor(() -> dialog() instanceof TripBidDialog && dialog().isShowing()
                && ((RecyclerView) dialog().findViewById(R.id.rcvBids)).getChildCount() == count);
        return dialog().findViewById(R.id.rcvBids);
    }

    @Test
    public void biddingTakesRidersPriceThenCheapestBidFirstRejectAndAccept() {
        // A bidding city makes Request open a price dialog instead of requesting directly.
        addCity(true);
        openHome();
        waitForSocket();
        waitFor(() -> ((RadioGroup) view(R.id.rgVehicleTypes)).getChildCount() == 2);
        view(R.id.btnRequestRide).performClick();
        BidPriceDialog priceDialog = (BidPriceDialog) dialog();
        EditText amount = priceDialog.findViewById(R.id.etTripBiddingAmount);
        assertEquals("10.0", amount.getText().toString());
        // Each input is refused with its toast and no request: empty, a lone ".", and 7.99 below
        // the 8.00 minimum.
        String[][] refused = {{"", "Please enter your price."}, {".", "Please enter a valid value."},
                {"7.99", "The lowest price you can offer is 8.00"}};
        for (String[] r : refused) {
            amount.setText(r[0]);
            priceDialog.findViewById(R.id.btnPositive).performClick();
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        amount.setText("8");
        priceDialog.findViewById(R.id.btnPositive).performClick();
        waitFor(this::waiting);
        String tripId = currentTrip().get("_id").getAsString();
        // 8 is accepted and becomes the trip's fixed_price.
        assertEquals(8.0, currentTrip().get("fixed_price").getAsDouble(), 0);
        String cheaper = addDriver("Cy");
        bid(tripId, providerId, 12);
        bidsShown(1);
        bid(tripId, cheaper, 11);
        RecyclerView list = bidsShown(2);
        // Cy's bid of 11 is listed before the 12, cheapest first.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tvBidProviderName)).getText().toString().startsWith("Cy"));
        list.getChildAt(0).findViewById(R.id.ivDeleteBid).performClick();
        // Deleting the cheaper bid removes it on the server, leaving one.
        waitFor(() -> trip(tripId).getAsJsonArray("bids").size() == 1);
        bidsShown(1).getChildAt(0).performClick();
        waitFor(() -> "TripFragment".equals(screen().getTag()));
        assertEquals(providerId, trip(tripId).get("confirmed_provider").getAsString());
        // Choosing the remaining bid confirms that driver at its price, 12.
        assertEquals(12.0, trip(tripId).get("fixed_price").getAsDouble(), 0);
    }

    @Test
    public void bidListCancelTripCancelsRequest() {
        addCity(true);
        openHome();
        waitForSocket();
        waitFor(() -> ((RadioGroup) view(R.id.rgVehicleTypes)).getChildCount() == 2);
        view(R.id.btnRequestRide).performClick();
        // The price dialog is confirmed with its default amount.
        dialog().findViewById(R.id.btnPositive).performClick();
        waitFor(this::waiting);
        String tripId = currentTrip().get("_id").getAsString();
        bid(tripId, providerId, 12);
        bidsShown(1);
        dialog().findViewById(R.id.btnCancelTrip).performClick();
        waitFor(() -> !dialog().isShowing() && !waiting());
        // Cancel from the bid list closes the dialog and cancels the trip on the server.
        assertEquals(1, trip(tripId).get("is_trip_cancelled_by_user").getAsInt());
    }

    @Test
    public void afterDriverCancelsBookingMapOffersToRequestAgain() {
        addCity(false);
        openHome();
        MapFragment fragment = new MapFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("CANCEL_BY_PROVIDER", true);
        fragment.setArguments(bundle);
        // The flagged map replaces the current screen, which makes it show the request-again
        // offer.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.contain_frame, fragment, "MapFragmentApp").commit();
        waitFor(() -> dialog() instanceof BottomViewDialog && dialog().isShowing());
        Dialog offer = dialog();
        waitFor(() -> ((RadioGroup) view(R.id.rgVehicleTypes)).getChildCount() == 2);
        // Yes is pressed only after the two types are shown.
        offer.findViewById(R.id.btnYes).performClick();
        waitFor(() -> currentTrip() != null);
        assertFalse(offer.isShowing());
        // After the new request, the flag is removed from the fragment's arguments.
        assertFalse(fragment.getArguments().containsKey("CANCEL_BY_PROVIDER"));
    }
}

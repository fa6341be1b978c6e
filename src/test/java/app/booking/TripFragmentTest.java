/*
 * Drives the rider's trip screen end to end under Robolectric. Each test seeds a backend through
 * control calls, books a ride, has a driver accept it, and reopens the home activity so that a
 * TripFragment loads that trip. Driver actions go out through driverStep or push, and the screen's
 * outgoing calls are checked by reading the recorded requests for a path. The helpers read views,
 * the latest dialog and the latest toast. Because waitFor polls until a condition holds, every
 * step follows the order act, wait, assert. The fields tripId and currency are shared by the
 * helpers and must be set before the helpers that read them run.
 */
package app.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnoria.eber.ChatActivity;
import com.jalnoria.eber.PayStackPaymentActivity;
import com.jalnoria.eber.PaymentActivity;
import com.jalnoria.eber.models.datamodels.Message;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;
import com.paypal.checkout.PayPalCheckout;
import com.stripe.android.Stripe;
import com.stripe.android.model.StripeIntent;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import al.speedtaxi.app.R;
import testsupport.RiderTest;
import utils.PreferenceStore;

/**
 * Extends RiderTest, which supplies app, home, city, providerId, userId and the control, push,
 * driverStep, openHome, waitFor, screen and currentTrip helpers used throughout.
 */
public class TripFragmentTest extends RiderTest {

    /**
     * Id of the trip booked by the latest openTrip. step, trip and the trip_screen controls all
     * address it, so openTrip must run before them, and a second openTrip in the same test
     * replaces it.
     */
    private String tripId;
    /**
     * Currency code given to the seeded city and used to format the expected fee. A test that
     * changes it must do so before openTrip, as the PayPal test does with USD.
     */
    private String currency = "ALL";

    /** A new process: the receivers of the screens of earlier tests are not there. */
    /** A trip to Skanderbeg Square accepted by a driver; setup is the admin's control/trip_screen. */
    private TripFragment openTrip(String setup) {
        // The backend's map keys and the path flag are copied into preferences before openHome, so
        // they are in place when the screen starts.
        JsonObject settings = control("settings", null);
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.setGoogleDirectionMatrixKey(settings.get("google_direction_matrix_key").getAsString());
        prefs.setGoogleDistanceMatrixKey(settings.get("google_distance_matrix_key").getAsString());
        prefs.setUserPath(true);
        // Seeds one city whose single type has base_price 10. The fee tests expect 10.0 as the
        // cancellation fee, and the open-ride test expects this type's id as typeId(0).
        city = control("cities", "{\"name\":\"Tirana\",\"country_code\":\"AL\",\"currency_code\":\"" + currency
                + "\",\"latitude\":41.33,\"longitude\":19.82,\"types\":[{\"name\":\"Economy\",\"base_price\":10}]}");
        // The destination is set on the address singleton before the ride is requested, and the
        // first test expects this name back in tvDestinationAddress.
        AddressUtilsEber.getInstance().setDestination("Skanderbeg Square", new LatLng(41.3280, 19.8180));
        // The provider's fields feed the driver-card assertions. Brand, color and model are joined
        // by " - " with a trailing space, rate 4.66 is shown as 4.7, and the phone with its
        // country code forms the dialled tel: number.
        providerId = control("providers", "{\"first_name\":\"Ben\",\"last_name\":\"Kola\",\"phone\":\"691234567\","
                + "\"country_phone_code\":\"+355\",\"car_brand\":\"Toyota\",\"car_color\":\"White\",\"car_model\":\"Yaris\","
                + "\"car_number\":\"AA123BB\",\"rate\":4.66,\"latitude\":41.33,\"longitude\":19.82}").get("_id").getAsString();
        // The ride is requested from a live home screen and then accepted, so the trip exists and
        // has a driver before the screen overrides are applied.
        openHome();
        tripId = requestRide();
        driverStep(tripId, providerId, "accept");
        // setup is raw JSON text appended after trip_id. It must therefore be empty or begin with
        // a comma followed by more key-value pairs.
        control("trip_screen", "{\"trip_id\":\"" + tripId + "\"" + setup + "}");
        // Finishing home and opening a new one makes the trip screen load from scratch with the
        // overrides, instead of keeping state from the booking flow.
        home.finish();
        openHome();
        // A non-empty driver name shows that the trip and its provider have been fetched and
        // bound. Only after that is the cast below valid and the views filled.
        waitFor(() -> screen() instanceof TripFragment && !text(R.id.tvDriverName).isEmpty());
        return (TripFragment) screen();
    }

    /** The driver's step, seen by the screen over the socket. */
    private void step(String action, int status) {
        // The socket is awaited first so the driver step is sent while the screen is listening.
        waitForSocket();
        driverStep(tripId, providerId, action);
        // Completion is judged by the provider status on home.currentTrip, so status must be the
        // value the backend gives for that action, for example 4 after arrive and 6 after start.
        waitFor(() -> home.currentTrip.getIsProviderStatus() == status);
    }

    /**
     * Looks ids up in the current screen's view, which is why tests wait for the screen before
     * reading anything.
     */
    private View view(int id) {
        return screen().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Always the latest dialog Robolectric recorded. Once a newer dialog opens, the older one can
     * no longer be reached through these helpers.
     */
    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /**
     * Checks showing, then presence, then text. A dialog without the view returns false here
     * instead of failing inside dialogText.
     */
    private boolean dialogShows(int id, String text) {
        return dialog().isShowing() && dialog().findViewById(id) != null && dialogText(id).equals(text);
    }

    /**
     * Reads the backend's record of the calls the app made to path. Each entry's body holds the
     * JSON the app sent, and tests read get(0) as the first one.
     */
    private JsonArray requests(String path) {
        return control("requests?path=" + path, null).getAsJsonArray("requests");
    }

    /**
     * Fetches the trip's server record on every call, so repeated calls inside a waitFor see fresh
     * values.
     */
    private JsonObject trip() {
        return control("trips?trip_id=" + tripId, null);
    }

    private void tap(int id) {
        view(id).performClick();
    }

    private void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Consumes the next started activity, so each call returns a different intent. Tests that must
     * wait without consuming use peekNextStartedActivity instead.
     */
    private Intent started() {
        return shadowOf(home).getNextStartedActivity();
    }

    private void pickReason(int index) {
        // Waits until the cancel dialog with its reason list is showing.
        waitFor(() -> dialog().findViewById(R.id.rcvCancelReason) != null && dialog().isShowing());
        RecyclerView list = dialog().findViewById(R.id.rcvCancelReason);
        // The list is measured and laid out by hand because under Robolectric a RecyclerView has
        // no child rows until layout, and getChildAt(index) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(index).performClick();
        // Picking a row only selects the reason; btnCancelTrip then confirms the cancel.
        dialog().findViewById(R.id.btnCancelTrip).performClick();
    }

    /** The booking map, with its types loaded so that no answer is left for the next test. */
    private boolean onMap() {
        // Requires the vehicle-type radio group to be filled. A test that ends on the map thus
        // also waits for the types request to be answered.
        return screen() instanceof MapFragment && screen().getView() != null
                && ((android.widget.RadioGroup) view(R.id.rgVehicleTypes)).getChildCount() > 0;
    }

    @Test
    public void loadsTripDriverCarAndRoutes() throws Exception {
        openTrip("");
        assertEquals("Ben Kola", text(R.id.tvDriverName));
        assertEquals("Toyota - White - Yaris ", text(R.id.tvCardDetails));
        assertEquals("AA123BB", text(R.id.tvCarPlateNo));
        // The rate 4.66 is shown with one decimal, rounded to 4.7.
        assertEquals("4.7", text(R.id.tvRatting));
        assertEquals("1", text(R.id.tvTripNumber));
        assertEquals("Trip #1", ((TextView) home.findViewById(R.id.tvToolbarTitle)).getText().toString());
        assertEquals("Skanderbeg Square", text(R.id.tvDestinationAddress));
        // Right after acceptance the latest dialog carries the driver-started message.
        assertEquals(app.getString(R.string.text_driver_started), dialogText(R.id.tvDialogMessage));
        MapView map = (MapView) view(R.id.tripMapView);
        // Exactly one polyline is expected once the route lookup, which is asynchronous, has drawn
        // the line.
        waitFor(() -> map.getMap().getPolylines().size() == 1);
        step("arrive", 4);
        // After arrival the screen posts its route to set_trip_path. The body's
        // googlePickUpLocationToDestinationLocation holds the directions response, which must
        // contain an OK status.
        waitFor(() -> requests("userapi/set_trip_path").size() > 0);
        assertTrue(requests("userapi/set_trip_path").get(0).getAsJsonObject().getAsJsonObject("body")
                .get("googlePickUpLocationToDestinationLocation").getAsString().contains("\"OK\""));
        // Still one polyline after arrival, so arrival does not leave a second line on the map.
        assertEquals(1, map.getMap().getPolylines().size());
        // The rider's session ends elsewhere while a fetch is answered: the route lookup that
        // follows is refused, and the screen stays.
        int paths = requests("userapi/get_trip_path").size();
        int fetches = requests("userapi/get_trip_status").size();
        ((TripFragment) screen()).onNetworkChanged(true);
        // Spins until the status fetch triggered by the network change is recorded, so the
        // sign-out below lands after that fetch has started.
        while (requests("userapi/get_trip_status").size() == fetches) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        control("users/sign_out", "{\"user_id\":\"" + userId + "\"}");
        waitFor(() -> requests("userapi/get_trip_path").size() > paths);
        Thread.sleep(300);
        // Draining the main looper runs any pending callbacks from the refused lookup before the
        // screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof TripFragment);
        assertEquals("Ben Kola", text(R.id.tvDriverName));
    }

    @Test
    public void followsStatusesAndTheDriverLiveToTheInvoice() {
        openTrip("");
        step("coming", 2);
        waitFor(() -> text(R.id.tvDriverStatus).equals(app.getString(R.string.text_driver_is_on_his_way_to_your_location)));
        assertEquals(View.VISIBLE, view(R.id.lldriverArrivalTime).getVisibility());
        step("arrive", 4);
        waitFor(() -> text(R.id.tvDriverStatus).equals(app.getString(R.string.text_driver_has_arrived)));
        assertEquals(app.getString(R.string.text_driver_arrvied), dialogText(R.id.tvDialogMessage));
        step("start", 6);
        waitFor(() -> text(R.id.tvDriverStatus).equals(app.getString(R.string.text_your_trip_has_started)));
        assertEquals(View.GONE, view(R.id.btnTripCancel).getVisibility());
        assertEquals("SOS", home.toolbarButton.getText().toString());
        // Emits a socket event named by the quoted trip id, carrying distance 2.5, time 7 and a
        // location. The screen shows these as 7 min and 2.50 km, with two decimals.
        control("emit", "{\"event\":\"'" + tripId + "'\",\"data\":{\"is_trip_updated\":false,\"total_distance\":2.5,"
                + "\"total_time\":7,\"location\":[41.335,19.83]}}");
        waitFor(() -> text(R.id.tvCarModal).equals("7 min"));
        assertEquals("2.50 " + app.getString(R.string.unit_km), text(R.id.tvCarNumber));
        // Four seconds of main-looper time let the driver marker reach the emitted location before
        // the markers are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MapView map = (MapView) view(R.id.tripMapView);
        assertTrue(map.getMap().getMarkers().stream().anyMatch(m -> m.getPosition().equals(new LatLng(41.335, 19.83))));
        step("end", 9);
        // Ending the trip replaces the screen with the fragment tagged InvoiceFragment.
        waitFor(() -> "InvoiceFragment".equals(screen().getTag()));
    }

    @Test
    public void changesTheDestination() {
        // Registers one place so that the autocomplete for "castle" has exactly one match.
        Places.addPlace("ts-1", "Tirana Castle", "Tirana, Albania", new LatLng(41.3290, 19.8220));
        openTrip("");
        tap(R.id.tvDestinationAddress);
        AutoCompleteTextView address = dialog().findViewById(R.id.acAddress);
        address.setText("castle");
        waitFor(() -> {
            // Each poll advances the paused main looper by 100 ms so the autocomplete's query can
            // run and fill the adapter.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return address.getAdapter() != null && address.getAdapter().getCount() == 1;
        });
        // Calls the listener directly with position 0, the only suggestion, and null views.
        address.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitToast("Destination changed.");
        // The server stores name and address joined by a comma, and stores latitude first in
        // destinationLocation.
        assertEquals("Tirana Castle, Tirana, Albania", trip().get("destination_address").getAsString());
        assertEquals(41.3290, trip().getAsJsonArray("destinationLocation").get(0).getAsDouble(), 1e-9);
    }

    @Test
    public void cancelsWithAReason() {
        openTrip("");
        tap(R.id.btnTripCancel);
        // Reason row 1 is expected to be stored on the server as the cancel reason.
        pickReason(1);
        waitFor(this::onMap);
        assertEquals("Trip cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals("Changed my plans", trip().get("cancel_reason").getAsString());
    }

    @Test
    public void openRideCancelIsPricedFirst() {
        // With is_open_ride set, the cancel flow asks get_eta_fare for a price for the first type
        // with a positive distance, and sends is_open_ride when fetching reasons.
        openTrip(",\"is_open_ride\":true");
        tap(R.id.btnTripCancel);
        pickReason(0);
        waitFor(this::onMap);
        JsonObject eta = requests("userapi/get_eta_fare").get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals(typeId(0), eta.get("service_type_id").getAsString());
        assertTrue(eta.get("distance").getAsDouble() > 0);
        assertTrue(requests("userapi/get_cancellation_reasons").get(0).getAsJsonObject().getAsJsonObject("body")
                .get("is_open_ride").getAsBoolean());
        assertEquals(1, trip().get("is_trip_cancelled").getAsInt());
    }

    /** A card trip cancelled after the driver arrived, so its fee is charged through the gateway. */
    private void cancelWithFee(String gateway) {
        // payment_mode 0 is shown as card and 1 as cash, as other tests assert, so this is a card
        // trip with the given gateway type.
        openTrip(",\"payment_mode\":0,\"payment_gateway_type\":" + gateway);
        step("arrive", 4);
        tap(R.id.btnTripCancel);
        // The fee line is looked up before a reason is picked. For a card trip after arrival, its
        // text names 10.0 in the city's currency.
        waitFor(() -> dialog().findViewById(R.id.tvCancellationFee) != null);
        assertEquals(app.getString(R.string.msg_cancellation_fee_applies,
                home.currencyHelper.getCurrencyFormat(currency).format(10.0)), dialogText(R.id.tvCancellationFee));
        pickReason(0);
    }

    private void waitForFailedDialog() {
        waitFor(() -> dialogShows(R.id.tvDialogLabel, app.getString(R.string.text_payment_failed)));
    }

    @Test
    public void cancellationFeeIsRoutedByGatewayAndPaidWithPayPal() {
        // USD is set before openTrip, so the city and therefore the fee are in that currency.
        currency = "USD";
        PayPalCheckout.reset();
        // With gateway 10 and no card saved, the fee payment ends in the payment-failed dialog.
        cancelWithFee("10");
        waitForFailedDialog();
        assertEquals(app.getString(R.string.msg_payment_failed), dialogText(R.id.tvDialogMessage));
        // No opens PaymentActivity flagged is_from_invoice. Returning RESULT_OK from it brings the
        // failed dialog back.
        dialog().findViewById(R.id.btnNo).performClick();
        Intent cards = started();
        assertEquals(PaymentActivity.class.getName(), cards.getComponent().getClassName());
        assertTrue(cards.getBooleanExtra("is_from_invoice", false));
        shadowOf(home).receiveResult(cards, Activity.RESULT_OK, null);
        waitForFailedDialog();
        // The gateway is switched on the server between retries, and Yes retries with whatever the
        // trip now holds: 12 opens a page with payu_html, 15 a page with authorization_url, and 14
        // a PayPal order.
        control("trip_screen", "{\"trip_id\":\"" + tripId + "\",\"payment_gateway_type\":12}");
        dialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent page = started();
        assertEquals(PayStackPaymentActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("payu_html").contains("paystack/charge"));
        // A cancelled payment page brings back the failed dialog and a toast with
        // error_payment_cancel.
        shadowOf(home).receiveResult(page, Activity.RESULT_CANCELED, null);
        waitForFailedDialog();
        assertEquals(app.getString(R.string.error_payment_cancel), ShadowToast.getTextOfLatestToast());
        control("trip_screen", "{\"trip_id\":\"" + tripId + "\",\"payment_gateway_type\":15}");
        dialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        page = started();
        assertTrue(page.getStringExtra("authorization_url").contains("paystack/checkout?reference="));
        shadowOf(home).receiveResult(page, Activity.RESULT_CANCELED, null);
        waitForFailedDialog();
        control("trip_screen", "{\"trip_id\":\"" + tripId + "\",\"payment_gateway_type\":14}");
        dialog().findViewById(R.id.btnYes).performClick();
        // Waits for exactly one created order and a labelled dialog showing before the checkout is
        // approved.
        waitFor(() -> PayPalCheckout.getCreatedOrders().size() == 1 && dialog().isShowing()
                && dialog().findViewById(R.id.tvDialogLabel) != null);
        // Approving the checkout as payer PAYER7 before pressing Yes makes that id the card_id the
        // app sends to pay_stripe_intent_payment.
        PayPalCheckout.approveNextCheckout("PAYER7");
        dialog().findViewById(R.id.btnYes).performClick();
        waitFor(this::onMap);
        assertEquals("PAYER7", requests("userapi/pay_stripe_intent_payment").get(0).getAsJsonObject()
                .getAsJsonObject("body").get("card_id").getAsString());
        // A paid fee leaves no current trip.
        assertTrue(currentTrip() == null);
    }

    @Test
    public void stripeConfirmationPaysTheFee() {
        // Both a publishable key and a saved card exist, so gateway 10 confirms through Stripe,
        // and the status set here is the one the confirmation reports.
        PreferenceStore.getInstance(app).setStripePublishableKey("pk_test_1");
        control("cards", "{\"user_id\":\"" + userId + "\",\"last_four\":\"4242\"}");
        Stripe.reset();
        Stripe.setNextPaymentStatus(StripeIntent.Status.Succeeded);
        cancelWithFee("10");
        waitFor(this::onMap);
        // Exactly one confirmation is expected, so the fee is confirmed only once.
        assertEquals(1, Stripe.getConfirmations().size());
        assertTrue(currentTrip() == null);
    }

    @Test
    public void feeByCardWithoutStripeSetUpSaysSoAndHidesTheLoader() {
        // A card is saved but no publishable key is set, so the fee cannot go through Stripe. The
        // toast must appear and the loader must be gone afterwards.
        control("cards", "{\"user_id\":\"" + userId + "\",\"last_four\":\"4242\"}");
        cancelWithFee("10");
        waitToast(app.getString(R.string.msg_stripe_not_added));
        assertFalse(loaderShows());
    }

    @Test
    public void verificationValueIsAskedAndPaysOnceApproved() {
        // Gateway 11 asks for a verification value in etPin before charging.
        cancelWithFee("11");
        waitFor(() -> dialog().findViewById(R.id.etPin) != null && dialog().isShowing());
        ((EditText) dialog().findViewById(R.id.etPin)).setText("1234");
        dialog().findViewById(R.id.btnEnable).performClick();
        waitForFailedDialog();
        // The first attempt is declined, and that leads to the failed dialog, whose Yes asks for
        // the value again.
        assertEquals("The card was declined.", ShadowToast.getTextOfLatestToast());
        dialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> dialog().findViewById(R.id.etPin) != null && dialog().isShowing());
        // The backend is told to approve the next payment, so the second identical entry succeeds
        // and the trip is cleared.
        control("payments/approve_next", "{}");
        ((EditText) dialog().findViewById(R.id.etPin)).setText("1234");
        dialog().findViewById(R.id.btnEnable).performClick();
        waitFor(this::onMap);
        assertTrue(currentTrip() == null);
    }

    @Test
    public void promoIsAppliedAndRemoved() {
        // Seeds a promo for country AL, which the promo dialog lists at position 0.
        control("promos", "{\"promocode\":\"RIDE10\",\"country_id\":\"AL\"}");
        openTrip(",\"is_promo_apply_for_cash\":1,\"is_promo_apply_for_card\":1");
        tap(R.id.ivBtnPromo);
        waitFor(() -> dialog().findViewById(R.id.lvPromoCodes) != null && dialog().isShowing());
        ((android.widget.ListView) dialog().findViewById(R.id.lvPromoCodes)).performItemClick(null, 0, 0);
        waitToast("Promo code applied.");
        // The button's text doubles as the promo state: applied shows the removal hint, and
        // removal restores text_have_promocode.
        assertEquals("Promo applied. Tap to remove", text(R.id.ivBtnPromo));
        tap(R.id.ivBtnPromo);
        waitToast("Promo code removed.");
        assertEquals(app.getString(R.string.text_have_promocode), text(R.id.ivBtnPromo));
    }

    @Test
    public void wrongPromoAndCardWithoutACardShowTheirOwnTexts() {
        control("promos", "{\"promocode\":\"RIDE10\",\"country_id\":\"AL\"}");
        openTrip(",\"is_promo_apply_for_cash\":1,\"is_payment_mode_card\":1");
        tap(R.id.ivBtnPromo);
        waitFor(() -> dialog().findViewById(R.id.etPromoCode) != null && dialog().isShowing());
        ((TextView) dialog().findViewById(R.id.etPromoCode)).setText("SUMMER99");
        dialog().findViewById(R.id.btnApply).performClick();
        // An unknown code toasts error_code_474.
        waitToast(app.getString(R.string.error_code_474));
        tap(R.id.ivSelectPayment);
        // Choosing card from the payment dialog with no saved card toasts error_code_476.
        dialog().findViewById(R.id.llCard).performClick();
        waitToast(app.getString(R.string.error_code_476));
        // The card button shows card at once; the server's refusal puts cash back.
        int toasts = ShadowToast.shownToastCount();
        tap(R.id.ivBtnCard);
        // Counting toasts keeps the wait from matching the earlier toast that has the same
        // error_code_476 text.
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.error_code_476), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.text_cash), text(R.id.tvSelectPayment));
        // The trip's mode goes back to 1, the cash value.
        assertEquals(1, home.currentTrip.getPaymentMode());
    }

    @Test
    public void paymentModeChangeVoidsAPromoNotForCash() {
        control("promos", "{\"promocode\":\"RIDE10\",\"country_id\":\"AL\"}");
        openTrip(",\"payment_mode\":0,\"is_payment_mode_card\":1,\"is_promo_apply_for_card\":1");
        assertEquals(app.getString(R.string.text_card), text(R.id.tvSelectPayment));
        tap(R.id.ivBtnPromo);
        waitFor(() -> dialog().findViewById(R.id.lvPromoCodes) != null && dialog().isShowing());
        ((android.widget.ListView) dialog().findViewById(R.id.lvPromoCodes)).performItemClick(null, 0, 0);
        waitToast("Promo code applied.");
        tap(R.id.ivSelectPayment);
        dialog().findViewById(R.id.llCash).performClick();
        // Switching to cash while a card-only promo is applied asks to void the promo. Yes sets
        // mode 1 and clears promo_id on the server.
        assertEquals(app.getString(R.string.msg_promo_void), dialogText(R.id.tvDialogMessage));
        dialog().findViewById(R.id.btnYes).performClick();
        waitFor(() -> trip().get("payment_mode").getAsInt() == 1 && trip().get("promo_id").getAsString().isEmpty());
        assertEquals(app.getString(R.string.text_cash), text(R.id.tvSelectPayment));
    }

    @Test
    public void callsTheDriverMaskedOrByDialler() {
        openTrip("");
        tap(R.id.btnCallDriver);
        Intent chooser = started();
        // Without masking, the button opens a chooser that wraps a dial intent for the driver's
        // phone with its country code.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("tel:+355691234567", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        PreferenceStore.getInstance(app).setTwilioCallMasking(true);
        tap(R.id.btnCallDriver);
        // With masking on, the press calls call_provider with the trip id, disables the button and
        // shows text_call_message.
        waitFor(() -> !view(R.id.btnCallDriver).isEnabled());
        assertEquals(app.getString(R.string.text_call_message), dialogText(R.id.tvDialogMessage));
        assertEquals(tripId, requests("userapi/call_provider").get(0).getAsJsonObject().getAsJsonObject("body")
                .get("trip_id").getAsString());
    }

    @Test
    public void unreadDriverMessageShowsTheMarkAndOpensChat() {
        // Database state is reset so that only the message pushed below counts as unread.
        FirebaseDatabase.getInstance().reset();
        openTrip("");
        assertEquals(View.GONE, view(R.id.ivHaveMessage).getVisibility());
        // The message goes under tripId/userId with the driver type.
        FirebaseDatabase.getInstance().getReference(tripId + "/" + userId).push()
                .setValue(new Message("At the gate", Message.TYPE_DRIVER));
        waitFor(() -> view(R.id.ivHaveMessage).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.you_have_new_message), dialogText(R.id.tvDialogMessage));
        dialog().findViewById(R.id.btnOk).performClick();
        assertEquals(ChatActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void etaIsSharedOnlyAfterTheTripStarts() {
        openTrip("");
        tap(R.id.ivEtaShare);
        // Before the trip starts, sharing is refused with a toast.
        assertEquals(app.getString(R.string.msg_share_et_after_trip_start), ShadowToast.getTextOfLatestToast());
        step("arrive", 4);
        step("start", 6);
        tap(R.id.ivEtaShare);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The share text is read from the intent wrapped inside the chooser.
        String text = ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("I will reach ") && text.contains(" with Ben Kola in "));
    }

    @Test
    public void sosCountsDownAndSendsToEmergencyContacts() throws Exception {
        openTrip("");
        step("arrive", 4);
        step("start", 6);
        home.toolbarButton.performClick();
        // With no emergency contact the SOS press only toasts. A contact is then added directly
        // through the API with the session token.
        waitToast(app.getString(R.string.msg_add_emergency_contact));
        JsonObject body = new JsonObject();
        body.addProperty("user_id", userId);
        body.addProperty("token", PreferenceStore.getInstance(app).getSessionToken());
        body.addProperty("name", "Mira");
        body.addProperty("phone", "692222222");
        com.jalnoria.eber.parse.ApiHelper.getRetrofit().create(com.jalnoria.eber.parse.ApiService.class)
                .addEmergencyContact(com.jalnoria.eber.parse.ApiHelper.toJsonBody(new org.json.JSONObject(body.toString())))
                .execute();
        home.toolbarButton.performClick();
        waitFor(() -> dialogShows(R.id.tvDialogLabel, app.getString(R.string.text_sos)));
        // After three seconds of looper time the shown count is below 10. Eight more seconds run
        // it out, and the SOS goes to the one contact.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Integer.parseInt(dialogText(R.id.tvDialogMessage)) < 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitToast("SOS sent to 1 contacts.");
        // The map field must end with this latitude,longitude pair.
        assertTrue(requests("userapi/send_sos").get(0).getAsJsonObject().getAsJsonObject("body").get("map")
                .getAsString().endsWith("41.3275,19.8187"));
    }

    @Test
    public void startCodeIsShownAfterArrival() {
        openTrip(",\"confirmation_code\":\"4821\"");
        // The start code stays hidden until the driver has arrived.
        assertEquals(View.GONE, view(R.id.tvStartTripConfirmation).getVisibility());
        step("arrive", 4);
        waitFor(() -> view(R.id.tvStartTripConfirmation).getVisibility() == View.VISIBLE);
        tap(R.id.tvStartTripConfirmation);
        assertEquals("Your trip start code is 4821", dialogText(R.id.tvDialogMessage));
    }

    @Test
    public void splitPaymentOpensWhenTurnedOnAndMapRecentres() {
        PreferenceStore.getInstance(app).setSplitPayment(true);
        openTrip("");
        tap(R.id.tvSplitPayment);
        // With split payment turned on, the tap starts the split payment activity.
        assertEquals("com.jalnoria.eber.SplitPaymentActivity", started().getComponent().getClassName());
        MapView map = (MapView) view(R.id.tripMapView);
        // The camera is first moved far from the trip so the recentring is observable. One second
        // of looper time lets the camera update finish.
        map.getMap().moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(
                new com.google.android.gms.maps.model.CameraPosition(new LatLng(0, 0), 5, 0, 0)));
        tap(R.id.ivTripTargetLocation);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LatLng target = map.getMap().getCameraPosition().target;
        // The target is expected near the seeded city's latitude of 41.33.
        assertEquals(41.33, target.latitude, 0.01);
    }

    @Test
    public void providerAndAdminCancelPushesLeaveForTheMap() {
        openTrip("");
        // The socket is dropped, so the driver's cancel reaches the screen only through push 214.
        utils.SocketManager.getInstance().getSocket().disconnect();
        driverStep(tripId, providerId, "cancel");
        push("214");
        waitFor(this::onMap);
        // The map opened by this cancel carries CANCEL_BY_PROVIDER in its arguments.
        assertTrue(screen().getArguments().getBoolean("CANCEL_BY_PROVIDER"));
        // A second trip is booked in the same test for push 218, which lands on the map tagged
        // MapFragmentApp.
        openTrip("");
        push("218");
        waitFor(this::onMap);
        assertEquals("MapFragmentApp", screen().getTag());
    }

    // ---- rules

    @Test
    public void arrivedHandlerRunsOnceAndAFirstFetchAtStartSetsTheRideUp() throws Exception {
        openTrip("");
        step("arrive", 4);
        waitFor(() -> dialogShows(R.id.tvDialogMessage, app.getString(R.string.text_driver_arrvied)));
        dialog().findViewById(R.id.btnOk).performClick();
        // After OK, a forced fetch must not reopen the arrived dialog, so the arrival handling
        // runs only once.
        int fetches = requests("userapi/get_trip_status").size();
        ((TripFragment) screen()).onNetworkChanged(true);
        waitFor(() -> requests("userapi/get_trip_status").size() > fetches);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog().isShowing());
        // One receiver: a trip push fetches the trip once.
        push("204");
        waitFor(() -> requests("userapi/get_trip_status").size() > fetches + 1);
        // The pause gives a duplicate fetch time to appear. Exactly two fetches beyond the count
        // mean one from the network change and one from the push.
        Thread.sleep(300);
        assertEquals(fetches + 2, requests("userapi/get_trip_status").size());
        // The driver starts while no fresh screen is open. The next home load's first fetch alone
        // must show the started ride, with SOS and no cancel button.
        driverStep(tripId, providerId, "start");
        openHome();
        waitFor(() -> screen() instanceof TripFragment && "SOS".equals(home.toolbarButton.getText().toString()));
        assertEquals(View.GONE, view(R.id.btnTripCancel).getVisibility());
    }

    @Test
    public void cancellationFeeOnlyForCardTripsAfterArrival() {
        // A cash trip, even after arrival, cancels without a fee and clears the trip.
        openTrip("");
        step("arrive", 4);
        tap(R.id.btnTripCancel);
        pickReason(0);
        waitFor(this::onMap);
        assertTrue(currentTrip() == null);
        // A card trip before arrival still has the fee view, but it is hidden, and the cancel
        // needs no payment.
        openTrip(",\"payment_mode\":0");
        tap(R.id.btnTripCancel);
        waitFor(() -> dialog().findViewById(R.id.tvCancellationFee) != null);
        assertEquals(View.GONE, dialog().findViewById(R.id.tvCancellationFee).getVisibility());
        pickReason(0);
        waitFor(this::onMap);
        assertTrue(currentTrip() == null);
    }

    @Test
    public void promoButtonShowsOnlyWhenPromosApplyToCards() {
        // With promos only for cash, the promo button stays hidden. Once the server allows them
        // for cards, a fresh home load shows the button.
        openTrip(",\"is_promo_apply_for_cash\":1");
        assertEquals(View.GONE, view(R.id.ivBtnPromo).getVisibility());
        control("trip_screen", "{\"trip_id\":\"" + tripId + "\",\"is_promo_apply_for_card\":1}");
        openHome();
        waitFor(() -> screen() instanceof TripFragment && !text(R.id.tvDriverName).isEmpty());
        assertEquals(View.VISIBLE, view(R.id.ivBtnPromo).getVisibility());
    }
}

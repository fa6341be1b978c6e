/*
 * Tests the rating screen shown after an ended trip. The tests cover rating validation and
 * submission, toggling the driver as a favourite, skipping, and paying an optional tip before the
 * rating is sent. Outcomes are checked on the server, through the control server's request log and
 * the app's own API, as well as on screen. The last test feeds canned payment answers straight
 * into PaymentCallback to check how each kind of answer is routed.
 */
package app.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.jalnoria.eber.PayStackPaymentActivity;
import com.jalnoria.eber.components.VerifyPaymentDialog;
import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parse.ApiHelper;
import com.paypal.checkout.PayPalCheckout;
import com.stripe.android.Stripe;
import com.stripe.android.model.StripeIntent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import al.speedtaxi.app.R;
import utils.PreferenceStore;

public class FeedbackFragmentTest extends EndedTripTest {

    /**
     * Counts the user's favourite drivers as the server reports them, so a toggle is checked
     * beyond the local flag.
     */
    private int favourites() throws Exception {
        return api().getFavouriteDrivers(ApiHelper.toJsonBody(session())).execute().body().getProviderList().size();
    }

    /**
     * The tip recorded on the trip's invoice. It stays 0 until a tip payment succeeds.
     */
    private double tipsPaid() throws Exception {
        return api().getInvoice(ApiHelper.toJsonBody(session())).execute().body().getTrip().getTipAmount();
    }

    @Test
    public void ratingIsAskedForThenStoredAndHomeOpensWithoutPlay() throws Exception {
        feedback(false);
        // No tip row is shown for this cash trip.
        assertEquals(View.GONE, view(R.id.llTip).getVisibility());
        // Done without a rating shows msg_give_ratting and sends nothing.
        view(R.id.btnFeedBackDone).performClick();
        assertEquals(app.getString(R.string.msg_give_ratting), ShadowToast.getTextOfLatestToast());
        ((RatingBar) view(R.id.ratingBar)).setRating(4);
        ((EditText) view(R.id.etComment)).setText("Smooth ride");
        view(R.id.btnFeedBackDone).performClick();
        waitFor(() -> screen() instanceof MapFragment);
        assertFalse(PreferenceStore.getInstance(app).getBoolean("isReview"));
        JsonObject sent = lastRequest("userapi/rating");
        assertEquals(4, sent.get("rating").getAsDouble(), 0);
        assertEquals("Smooth ride", sent.get("review").getAsString());
        // Rating the same trip a second time is answered with error code 491.
        assertEquals(491, api().giveFeedback(ApiHelper.toJsonBody(session().put("rating", 5))).execute().body().getErrorCode());
    }

    @Test
    public void driverIsMarkedAndUnmarkedFavouriteThenSkipGoesHome() throws Exception {
        // Tips are turned off, so the tip row stays hidden even on a card trip.
        control("settings", "{\"is_tip\":false}");
        feedback(true);
        assertEquals(View.GONE, view(R.id.llTip).getVisibility());
        view(R.id.llFavourite).performClick();
        // Each click flips the CurrentTrip flag only after the server answers. The count then
        // moves from 1 back to 0.
        waitFor(() -> CurrentTrip.getInstance().isFavouriteProvider());
        assertEquals(1, favourites());
        view(R.id.llFavourite).performClick();
        waitFor(() -> !CurrentTrip.getInstance().isFavouriteProvider());
        assertEquals(0, favourites());
        // Skipping returns to the map without sending any rating.
        view(R.id.btnFeedBackCancel).performClick();
        waitFor(() -> screen() instanceof MapFragment);
        assertNull(lastRequest("userapi/rating"));
    }

    @Test
    public void tipChipFillsTheTipWhichStaysUnpaidUntilStripeApproves() throws Exception {
        // A publishable key must be stored for the tip to be paid through Stripe.
        PreferenceStore.getInstance(app).putString("stripe_publishable_key", "pk_test_1");
        feedback(true);
        assertEquals("€10", ((android.widget.TextView) view(R.id.tvTen)).getText().toString());
        view(R.id.tvTen).performClick();
        assertEquals("10", ((EditText) view(R.id.etTip)).getText().toString());
        ((RatingBar) view(R.id.ratingBar)).setRating(5);
        // With no approval set, the first Stripe payment is cancelled. The screen stays put, the
        // tip stays 0 and no rating is sent, so the rating waits on the tip.
        view(R.id.btnFeedBackDone).performClick();
        waitFor(() -> app.getString(R.string.error_payment_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen() instanceof FeedbackFragment);
        assertEquals(0, tipsPaid(), 0);
        assertNull(lastRequest("userapi/rating"));
        // The next payment succeeds, so the 10 tip is paid and then the rating of 5 is sent.
        Stripe.setNextPaymentStatus(StripeIntent.Status.Succeeded);
        view(R.id.btnFeedBackDone).performClick();
        waitFor(() -> screen() instanceof MapFragment);
        assertEquals(10, tipsPaid(), 0);
        assertEquals(5, lastRequest("userapi/rating").get("rating").getAsDouble(), 0);
    }

    private void route(FeedbackFragment feedback, String json) {
        // Hands the callback a tip of 10 and a parsed CardsResponse. No call object is needed.
        new PaymentCallback(feedback, 10).onResponse(null,
                retrofit2.Response.success(ApiHelper.getGson().fromJson(json, CardsResponse.class)));
        // Runs the UI work the callback posted before the test checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextPage(String extra) {
        // Each routed page must open PayStackPaymentActivity. The requested extra carries the form
        // or URL.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(PayStackPaymentActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra(extra);
    }

    @Test
    public void tipPaymentAnswerRoutesFormThenPageThenPayPalThenReviewThenStripeAndInvalidTipsAreNotPaid() throws Exception {
        PreferenceStore.getInstance(app).putString("stripe_publishable_key", "pk_test_1");
        FeedbackFragment feedback = feedback(false);
        // The trip is rated here first, so every later rating attempt is answered with 491.
        api().giveFeedback(ApiHelper.toJsonBody(session().put("rating", 5))).execute();
        ((RatingBar) view(R.id.ratingBar)).setRating(3);
        // When html_form is present it wins over authorization_url and is passed as payu_html.
        route(feedback, "{success:true,html_form:'<form/>',authorization_url:'http://pay',payment_gateway_type:14}");
        assertEquals("<form/>", nextPage("payu_html"));
        // With no form, the authorization_url is opened instead.
        route(feedback, "{success:true,authorization_url:'http://pay',payment_gateway_type:14,payment_method:'pm_1'}");
        assertEquals("http://pay", nextPage("authorization_url"));
        int orders = PayPalCheckout.getCreatedOrders().size();
        // With no page fields, type 14 creates a PayPal order for the tip, "10.0".
        route(feedback, "{success:true,payment_gateway_type:14,payment_method:'pm_1'}");
        assertEquals(orders + 1, PayPalCheckout.getCreatedOrders().size());
        assertEquals("10.0", PayPalCheckout.getCreatedOrders().get(orders).getPurchaseUnitList().get(0).getAmount().getValue());
        // A bare success goes straight to rating, which is answered with 491.
        route(feedback, "{success:true}");
        waitFor(() -> app.getString(R.string.error_code_491).equals(ShadowToast.getTextOfLatestToast()));
        int confirmations = Stripe.getConfirmations().size();
        // A client_secret leads to one Stripe confirmation.
        route(feedback, "{success:true,payment_method:'pm_1',client_secret:'pi_1_secret_2'}");
        assertEquals(confirmations + 1, Stripe.getConfirmations().size());
        // A required_param opens the verification dialog; the error text is not shown.
        route(feedback, "{success:false,required_param:'send_otp',reference:'r1',error:'ignored'}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof VerifyPaymentDialog);
        route(feedback, "{success:false,error:'Card expired'}");
        assertEquals("Card expired", ShadowToast.getTextOfLatestToast());
        // The toast is reset so each wait sees the new 491. Each of these tips is rejected without
        // payment, and the rating is sent directly.
        for (String tip : new String[] {"0", "-5", "ten"}) {
            ShadowToast.reset();
            ((EditText) view(R.id.etTip)).setText(tip);
            view(R.id.btnFeedBackDone).performClick();
            waitFor(() -> app.getString(R.string.error_code_491).equals(ShadowToast.getTextOfLatestToast()));
        }
        // Five rating requests: one direct call, one after the bare success, and three for the
        // rejected tips. None of them led to pay_payment.
        assertEquals(5, control("requests?path=userapi/rating", null).getAsJsonArray("requests").size());
        assertNull(lastRequest("userapi/pay_payment"));
    }
}

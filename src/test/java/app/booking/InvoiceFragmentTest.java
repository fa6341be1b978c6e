/*
 * Tests the invoice screen of an ended trip. The tests cover fare lines, totals and the payment
 * text for cash trips, the progress and failure dialogs of card charges, retrying or switching to
 * a new card or cash, verification input, and leaving for feedback. The last test calls
 * ParseContent directly to check which lines the invoice and the estimate build for fixed,
 * trip-type and metered fares.
 */
package app.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalnoria.eber.PaymentActivity;
import com.jalnoria.eber.components.VerifyPaymentDialog;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Invoice;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ParseContent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import al.speedtaxi.app.R;
import utils.CurrencyHelper;

public class InvoiceFragmentTest extends EndedTripTest {

    /**
     * Uses the app's own EUR format so the expected text matches the screen exactly.
     */
    private static String euros(double amount) {
        return CurrencyHelper.getInstance().getCurrencyFormat("EUR").format(amount);
    }

    /**
     * Reads one text view from a row of the invoice list.
     */
    private static String line(RecyclerView lines, int row, int id) {
        return ((TextView) lines.getChildAt(row).findViewById(id)).getText().toString();
    }

    private Dialog failedDialog() {
        waitFor(() -> dialogWith(app.getString(R.string.text_payment_failed)) != null);
        return dialogWith(app.getString(R.string.text_payment_failed));
    }

    @Test
    public void invoiceShowsFareLinesTotalAndCash() {
        endedTrip(false);
        JsonObject t = trip();
        RecyclerView lines = (RecyclerView) view(R.id.rcvInvoice);
        // This cash trip lists exactly two lines, distance and time.
        waitFor(() -> lines.getChildCount() == 2);
        assertEquals(app.getString(R.string.text_distance_cost), line(lines, 0, R.id.tvTitle));
        // Distance cost is rounded to cents. For example, distance 2.345 gives 1.5 × 2.345 =
        // 3.5175, then round(351.75) = 352, shown as 3.52.
        assertEquals(euros(Math.round(1.5 * t.get("total_distance").getAsDouble() * 100) / 100.0), line(lines, 0, R.id.tvPriceValue));
        assertEquals(app.getString(R.string.text_time_cost), line(lines, 1, R.id.tvTitle));
        // Time cost is not rounded here. For example, time 7 gives 0.25 × 7 = 1.75.
        assertEquals(euros(0.25 * t.get("total_time").getAsDouble()), line(lines, 1, R.id.tvPriceValue));
        String total = euros(t.get("total").getAsDouble());
        // The total appears twice, joined by " - ".
        assertEquals(total + " - " + total, text(R.id.tvInvoiceTotal));
        assertEquals(app.getString(R.string.text_payment_with_cash), text(R.id.tvPaymentWith));
        assertEquals(app.getString(R.string.text_you_have_to_pay_this_cash), text(R.id.tvInvoicePayInfo));
        assertEquals("INV" + t.get("unique_id").getAsInt(), text(R.id.tvInvoiceNumber));
    }

    @Test
    public void pendingCardPaymentShowsProgressUntilTheSocketReloadsItFailed() {
        endedTrip(true);
        String inProgress = app.getString(R.string.text_payment_in_process);
        waitFor(() -> dialogWith(inProgress) != null);
        assertEquals(app.getString(R.string.text_payment_with_card), text(R.id.tvPaymentWith));
        // The socket must be connected before the charge, so the change event reaches the app.
        waitForSocket();
        control("invoice/charge", "{\"trip_id\":\"" + tripId + "\"}");
        failedDialog();
        // The failed dialog replaces the progress dialog. The first payment request carries
        // is_for_retry false.
        assertNull(dialogWith(inProgress));
        assertEquals("false", lastRequest("userapi/pay_payment").get("is_for_retry").getAsString());
    }

    @Test
    public void failedCardPaymentOffersPayAgainANewCardAndCash() {
        // No card was saved, so the charge fails.
        endedTrip(true, "invoice/charge");
        Dialog failed = failedDialog();
        assertEquals(View.VISIBLE, failed.findViewById(R.id.btnAddNewCard).getVisibility());
        failed.findViewById(R.id.btnAddNewCard).performClick();
        Intent cards = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), cards.getComponent().getClassName());
        assertTrue(cards.getBooleanExtra("is_from_invoice", false));
        // Cancelling the card screen returns to the failed dialog.
        shadowOf(home).receiveResult(cards, Activity.RESULT_CANCELED, null);
        failedDialog().findViewById(R.id.btnRetryPayment).performClick();
        // Retrying sends pay_payment with is_for_retry true, which fails again.
        waitFor(() -> lastRequest("userapi/pay_payment").get("is_for_retry").getAsBoolean());
        failed = failedDialog();
        assertEquals(app.getString(R.string.text_pay_by_cash), ((TextView) failed.findViewById(R.id.btnPayByWalletOrCash)).getText());
        failed.findViewById(R.id.btnPayByWalletOrCash).performClick();
        waitFor(() -> "Please pay the driver in cash.".equals(ShadowToast.getTextOfLatestToast()));
        // Choosing cash shows the server's message and records payment_mode 1 on the trip.
        assertEquals(1, trip().get("payment_mode").getAsInt());
    }

    @Test
    public void failedChargeRetriedByCardWithoutStripeSetUpSaysSoAndHidesTheLoader() {
        endedTrip(true, "cards", "invoice/charge");
        // A card is saved but no Stripe key is stored: the card retry shows msg_stripe_not_added
        // and must also hide the loader.
        waitFor(() -> app.getString(R.string.msg_stripe_not_added).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loaderShows());
    }

    @Test
    public void verificationValueIsPostedAndTheChargeDeclinedUnlessApproved() {
        // Gateway type 11 makes the charge ask for a verification value.
        control("payments/gateway", "{\"payment_gateway_type\":11}");
        endedTrip(true, "cards", "invoice/charge");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof VerifyPaymentDialog);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.etPin)).setText("123456");
        otp.findViewById(R.id.btnEnable).performClick();
        // No payment was approved, so the charge is declined with error_code_502 even after the
        // value is posted as "otp".
        failedDialog();
        assertEquals(app.getString(R.string.error_code_502), ShadowToast.getTextOfLatestToast());
        assertEquals("123456", lastRequest("userapi/pay_with_required_param").get("otp").getAsString());
    }

    @Test
    public void confirmingLeavesTheTripAndOpensFeedback() {
        endedTrip(false);
        home.toolbarButton.performClick();
        waitFor(() -> screen() instanceof FeedbackFragment);
        // Confirming clears the current trip.
        assertNull(currentTrip());
    }

    /**
     * Flattens the items to "title price;" so a whole list is compared in one assert.
     */
    private String lines(java.util.List<?> items) {
        StringBuilder out = new StringBuilder();
        for (Object o : items) {
            Invoice item = (Invoice) o;
            out.append(item.getTitle()).append(' ').append(item.getPrice()).append(';');
        }
        return out.toString();
    }

    @Test
    public void invoiceListsFixedOrTripTypeFareAndPaymentsWhileEstimateListsOnlyCosts() {
        ParseContent parse = ParseContent.getInstance();
        parse.setContext(app);
        java.text.NumberFormat eur = CurrencyHelper.getInstance().getCurrencyFormat("EUR");
        // The type's base price of 2 is the only type value the cases use.
        CityType type = ApiHelper.getGson().fromJson("{base_price:2}", CityType.class);
        String fixed = app.getString(R.string.text_fixed_rate) + " ";
        String distance = app.getString(R.string.text_distance_cost) + " " + euros(3) + ";";
        // Each case gives trip JSON, the expected invoice and the expected estimate. Case 1: a
        // fixed fare shows the fixed price 12, then distance 3 and card payment 12. Case 2: trip
        // type 11 shows the fixed rate as trip_type_amount 20 rather than fixed_price 12, then
        // base 2 and cash 20, and its estimate is empty. Case 3: without is_fixed_fare,
        // fixed_price is ignored, base 2 and distance 3 are listed, and no payment line appears
        // since no payment amount is set. The estimates never list the base price.
        String[][] cases = {
                {"{trip_type:0,is_fixed_fare:true,fixed_price:12,trip_type_amount:9,distance_cost:3,card_payment:12}",
                        fixed + euros(12) + ";" + distance + app.getString(R.string.text_payment_with_card) + " " + euros(12) + ";", distance},
                {"{trip_type:11,fixed_price:12,trip_type_amount:20,cash_payment:20}", fixed + euros(20) + ";"
                        + app.getString(R.string.text_base_price) + " " + euros(2) + ";" + app.getString(R.string.text_payment_with_cash) + " " + euros(20) + ";", ""},
                {"{trip_type:0,fixed_price:12,distance_cost:3}", app.getString(R.string.text_base_price) + " " + euros(2) + ";" + distance, distance}};
        for (String[] c : cases) {
            Trip trip = ApiHelper.getGson().fromJson(c[0], Trip.class);
            // The case JSON is the assert message, naming the case that failed.
            assertEquals(c[0], c[1], lines(parse.buildInvoiceItems(app, trip, type, eur)));
            assertEquals(c[0], c[2], lines(parse.buildEstimateItems(app, trip, type, eur)));
        }
    }
}

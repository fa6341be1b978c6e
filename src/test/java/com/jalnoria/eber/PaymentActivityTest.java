/*
 * Covers the rider's payment screen: listing saved cards with the default one marked, changing the
 * default, deleting cards, and adding a card through a gateway page in a web view. Each test signs
 * a rider in by writing the session to preferences and doing the splash-time API setup itself.
 * Adding a card is driven as a browser would do it. The gateway page's HTML is fetched over HTTP
 * and its form is posted with a card number and an action. The redirect URL is then fed to the web
 * view client, whose result code goes back to the card screen.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalnoria.eber.parse.ApiHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import al.speedtaxi.app.R;
import testsupport.AppTest;
import utils.ApiConstants;
import utils.PreferenceStore;

public class PaymentActivityTest extends AppTest {

    /**
     * Set in signIn before every test and used to seed cards for this rider.
     */
    private String userId;

    @Before
    public void signIn() {
        JsonObject user = control("users", "{\"first_name\":\"Ana\"}");
        userId = user.get("user_id").getAsString();
        PreferenceStore.getInstance(app).setUserId(userId);
        PreferenceStore.getInstance(app).setSessionToken(user.get("token").getAsString());
        // What the splash screen does at every start.
        ApiConstants.init(app);
        ApiHelper.setDeviceId("5f3a9c2e71b04d68");
    }

    private PaymentActivity open(boolean fromInvoice) {
        // is_from_invoice decides what follows a successful add: true finishes with RESULT_OK,
        // false keeps the screen open.
        Intent intent = new Intent(app, PaymentActivity.class).putExtra("is_from_invoice", fromInvoice);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    /** The card rows as "last four" or "last four*" for the default card. */
    private static String rows(PaymentActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rcvCards);
        // Measuring and laying out at a fixed size makes the RecyclerView create its child rows,
        // which the loop below reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Strips the masked prefix to leave the last four digits and stars the default card;
            // two cards with the second one as default give "4242 1881*".
            out.append(((TextView) row.findViewById(R.id.tvCardNo)).getText().toString().replace("**** ", ""))
                    .append(row.findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE ? "* " : " ");
        }
        return out.toString().trim();
    }

    @Test
    public void savedCardsShowTheDefaultOneWhichCanBeChangedAndCardsDeleted() {
        control("cards", "{\"user_id\":\"" + userId + "\",\"last_four\":\"4242\"}");
        control("cards", "{\"user_id\":\"" + userId + "\",\"last_four\":\"1881\"}");
        PaymentActivity screen = open(false);
        waitFor(() -> rows(screen).equals("4242* 1881"));

        RecyclerView list = screen.findViewById(R.id.rcvCards);
        list.getChildAt(1).findViewById(R.id.llCreditCard).performClick();
        waitFor(() -> rows(screen).equals("4242 1881*"));
        // Deleting the default card leaves the other one, which then shows as default: "4242*".
        list.getChildAt(1).findViewById(R.id.ivDelete).performClick();
        waitFor(() -> rows(screen).equals("4242*"));
        list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        waitFor(() -> screen.findViewById(R.id.tvNoCards).getVisibility() == View.VISIBLE);
        assertEquals("", rows(screen));
    }

    @Test
    public void addedCardIsPaidOnTheGatewayPageAndDeclinedUnlessApproved() throws IOException {
        PaymentActivity screen = open(false);
        waitFor(() -> screen.findViewById(R.id.tvNoCards).getVisibility() == View.VISIBLE);

        // Without approve_next, even the pay action is expected to come back canceled and show the
        // cancel toast.
        assertEquals(Activity.RESULT_CANCELED, payOnCardPage(screen, "4242424242424242", "pay"));
        waitFor(() -> screen.getString(R.string.error_payment_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Activity.RESULT_CANCELED, payOnCardPage(screen, "4242 4242 4242 4242", "cancel"));

        control("payments/approve_next", "{}");
        // Even after approve_next, a number differing in its last digit is expected to be
        // declined, while the following attempt with the earlier number succeeds and becomes the
        // only, default card.
        assertEquals(Activity.RESULT_CANCELED, payOnCardPage(screen, "4242424242424241", "pay"));
        assertEquals(Activity.RESULT_OK, payOnCardPage(screen, "4242 4242 4242 4242", "pay"));
        waitFor(() -> rows(screen).equals("4242*"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void fromAPaymentPromptAnAddedCardGoesBackToIt() throws IOException {
        PaymentActivity screen = open(true);
        control("payments/approve_next", "{}");
        assertEquals(Activity.RESULT_OK, payOnCardPage(screen, "5555555555554444", "pay"));
        // Opened from a payment prompt, the screen finishes with RESULT_OK once the card is added.
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        PaymentActivity again = open(false);
        // A fresh screen shows the new card as default, so it was stored on the server.
        waitFor(() -> rows(again).equals("4444*"));
    }

    /**
     * Add card, then on the gateway page (in the web view, driven as a browser would) the card
     * number and Pay or Cancel; the page's result goes back to the card screen.
     */
    private int payOnCardPage(PaymentActivity screen, String cardNumber, String action) throws IOException {
        // Clears earlier started activities, so the peek below sees only the one this click
        // starts.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.btnAddCard).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        PayStackPaymentActivity page = Robolectric.buildActivity(PayStackPaymentActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.wvPayment);
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        assertEquals(intent.getStringExtra("authorization_url"), pageUrl);

        // Pulls the form's action URL and hidden reference value out of the page HTML; without
        // DOTALL, both must sit on the same line.
        Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"reference\" value=\"([^\"]+)\"")
                .matcher(http(pageUrl, null));
        assertTrue(form.find());
        // Posts the form as a browser would, with spaces written as + in form encoding; the
        // response must carry a url= value that ends at a double quote.
        Matcher redirect = Pattern.compile("url=([^\"]+)\"").matcher(http(form.group(1),
                "reference=" + form.group(2) + "&card_number=" + cardNumber.replace(" ", "+") + "&action=" + action));
        assertTrue(redirect.find());
        // Only the start of the redirect is signalled to the web view client, which must finish
        // the page and set its result code.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, redirect.group(1), null);
        assertTrue(page.isFinishing());
        int result = shadowOf(page).getResultCode();
        // Robolectric does not deliver the result, so it is handed to the card screen by hand and
        // also returned to the caller.
        shadowOf(screen).receiveResult(intent, result, null);
        return result;
    }

    private static String http(String url, String form) throws IOException {
        // A null form means a GET; otherwise the body is sent as a form-encoded POST.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reads the whole body as UTF-8; an error status makes getInputStream throw an
        // IOException, failing the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

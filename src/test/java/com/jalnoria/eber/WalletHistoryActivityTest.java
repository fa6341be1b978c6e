/*
 * Robolectric tests of the rider's wallet history list and the detail screen it opens. The first
 * test seeds two entries through the stubs server's control API, taps a row and builds the detail
 * activity from the intent the list started. The second builds the detail screen straight from
 * parsed JSON, so each field's formatting is checked without the list.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import al.speedtaxi.app.R;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalnoria.eber.models.datamodels.WalletHistory;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WalletHistoryActivityTest extends ProfileTest {

    private static String shown(WalletDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Gson turns the JSON into a WalletHistory, which goes under the "BUNDLE" extra that the
     * detail screen reads. setup() takes the activity through create, start and resume, so its
     * views are filled before they are read.
     */
    private static WalletDetailActivity detailOf(String json) {
        Intent intent = new Intent().putExtra("BUNDLE", new Gson().fromJson(json, WalletHistory.class));
        return Robolectric.buildActivity(WalletDetailActivity.class, intent).setup().get();
    }

    @Test
    public void historyListsTheRidersEntriesAndATapOpensThatEntrysDetail() throws Exception {
        control("profile/wallet", "{\"user_id\":\"" + userId + "\",\"wallet_comment_id\":1,\"wallet_status\":1,"
                + "\"added_wallet\":25,\"to_currency_code\":\"USD\",\"wallet_description\":\"Top-up\","
                + "\"created_at\":\"2024-03-05T14:30:00.000Z\"}");
        control("profile/wallet", "{\"user_id\":\"" + userId + "\",\"wallet_comment_id\":4,\"wallet_status\":2,"
                + "\"added_wallet\":7.5,\"from_currency_code\":\"USD\",\"wallet_description\":\"Trip 12\"}");
        WalletHistoryActivity history = Robolectric.buildActivity(WalletHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rcvWalletData);
        // Rows arrive from the server asynchronously, so the main looper is pumped until both are
        // bound.
        waitFor(() -> list.getChildCount() == 2);
        // The entry seeded second sits in row 0. Status 2 gives a minus sign and the from
        // currency, and 7.5 is shown with two decimals.
        assertEquals("-7.50 USD", text(list, 0, R.id.tvWalletAmount));
        assertEquals("Top-up", text(list, 1, R.id.tvWalletDescription));

        // Row 1 is the first entry (comment id 1, status 1), whose detail the rest of the test
        // checks.
        tapRow(list, 1);
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(WalletDetailActivity.class.getName(), next.getComponent().getClassName());
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class, next).setup().get();
        assertEquals("Added by admin", detail.toolbarTitle.getText().toString());
        assertEquals("+25.00 USD", shown(detail, R.id.tvAmount));
        assertEquals(detail.getColor(R.color.color_app_wallet_added),
                ((TextView) detail.findViewById(R.id.tvAmount)).getCurrentTextColor());
        assertEquals("25.00 USD", shown(detail, R.id.tvTotalWalletAmount));
        assertEquals("ID 1", shown(detail, R.id.tvWithdrawalID));
        // created_at is parsed as UTC, while the expected strings use the JVM's default zone and
        // locale, as the screen does, so the check holds in any zone.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        java.util.Date created = utc.parse("2024-03-05 14:30");
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(created), shown(detail, R.id.tvTransactionDate));
        assertEquals(new SimpleDateFormat("h:mm a").format(created), shown(detail, R.id.tvTransactionTime));
        // This entry has no current_rate and no from currency, and the rate line is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tvCurrentRate).getVisibility());
    }

    @Test
    public void detailTitleSignColourAndCurrencyFollowCommentIdAndStatus() {
        // With status 2 and both currencies set, the amount and the total take the from currency,
        // EUR, and the deduct colour.
        WalletDetailActivity deducted = detailOf("{\"wallet_comment_id\":4,\"wallet_status\":2,\"added_wallet\":7.5,"
                + "\"total_wallet_amount\":17.5,\"from_currency_code\":\"EUR\",\"to_currency_code\":\"USD\","
                + "\"current_rate\":1.1,\"created_at\":\"2024-03-05T14:30:00.000Z\"}");
        assertEquals("Used in a trip", deducted.toolbarTitle.getText().toString());
        assertEquals("-7.50 EUR", shown(deducted, R.id.tvAmount));
        assertEquals("17.50 EUR", shown(deducted, R.id.tvTotalWalletAmount));
        assertEquals(deducted.getColor(R.color.color_app_wallet_deduct),
                ((TextView) deducted.findViewById(R.id.tvAmount)).getCurrentTextColor());
        // One unit of the from currency is shown against current_rate in the to currency, with
        // four decimals and no space: 1.1 gives "1.1000USD".
        assertEquals("1 EUR (1.1000USD)", shown(deducted, R.id.tvCurrentRate));

        // A comment id with no known title (5 here) gives "NA".
        assertEquals("NA", detailOf("{\"wallet_comment_id\":5,\"wallet_status\":1,\"current_rate\":1,"
                + "\"created_at\":\"2024-03-05T14:30:00.000Z\"}").toolbarTitle.getText().toString());
    }
}

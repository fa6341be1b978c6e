/*
 * Drives the split-payment screen for a trip in progress. The set-up creates the trip through the
 * app's own API client, moves it through the driver's accept, arrive and start steps, and then
 * seeds the stored maximum and the current trip as earlier screens would. Tests search for a rider
 * and send, resend and remove a request. They compare each row's status text, icon and colour with
 * the trip record on the server, and read back recorded requests and pushes. Server socket events
 * refresh the list after each change, so most checks poll with waitFor.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnoria.eber.parse.ApiHelper;
import com.jalnoria.eber.parse.ApiService;
import com.jalnoria.eber.parse.ParseContent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import al.speedtaxi.app.R;
import testsupport.RiderTest;
import utils.PreferenceStore;

/** A trip in progress of Ana's, and Dea, another rider in Albania, to share its payment with. */
public class SplitPaymentActivityTest extends RiderTest {

    private String tripId;
    private String deaId;
    private ActivityController<SplitPaymentActivity> controller;
    private SplitPaymentActivity screen;
    private RecyclerView list;

    @Before
    public void tripInProgress() throws Exception {
        JsonObject ana = control("users", "{\"first_name\":\"Ana\",\"country_phone_code\":\"+355\",\"phone\":\"690000001\"}");
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.setUserId(ana.get("user_id").getAsString());
        prefs.setSessionToken(ana.get("token").getAsString());
        deaId = control("users", "{\"first_name\":\"Dea\",\"last_name\":\"Hoxha\",\"email\":\"dea@mail.test\","
                + "\"country_phone_code\":\"+355\",\"phone\":\"690000002\"}").get("user_id").getAsString();
        addCity(false);
        // Uses the same Retrofit client as the app, so the trip is created with the rider's stored
        // id and token and the server treats it as that rider's.
        ApiService api = ApiHelper.getRetrofit().create(ApiService.class);
        tripId = api.createTrip(ApiHelper.toJsonBody(new JSONObject().put("user_id", prefs.getUserId())
                .put("token", prefs.getToken()).put("service_type_id", typeId(0))
                .put("latitude", 41.3275).put("longitude", 19.8187))).execute().body().getTripId();
        // The three steps run in this order and leave the trip started, the state the split screen
        // works on.
        for (String step : new String[] {"accept", "arrive", "start"}) {
            driverStep(tripId, providerId, step);
        }
        // What the splash's settings and the trip screen's status call left before the button.
        prefs.setMaxSplitUser(control("settings", null).get("max_split_user").getAsInt());
        // ParseContent needs a context before it handles the status response, which holds the
        // current trip the split screen reads.
        ParseContent.getInstance().setContext(app);
        ParseContent.getInstance().handleTripResponse(api.getTripStatus(ApiHelper.toJsonBody(
                new JSONObject().put("user_id", prefs.getUserId()).put("token", prefs.getToken()))).execute().body());
    }

    private void open() {
        // Each call builds a new activity and refreshes the screen and list references, so the
        // helpers always read the current instance.
        controller = Robolectric.buildActivity(SplitPaymentActivity.class,
                new Intent(app, SplitPaymentActivity.class)).setup();
        screen = controller.get();
        list = screen.findViewById(R.id.rcvUser);
        // socket.io-client 2.1.0 hands events that arrive before its connect ack with the event name as args[0].
        waitForSocket();
    }

    private void search(String text) {
        ((EditText) screen.findViewById(R.id.etSearchUser)).setText(text);
        screen.findViewById(R.id.btnSearchUser).performClick();
    }

    private View row(int i) {
        // An index among the attached children; here the list never holds more than one row, so it
        // matches the adapter position.
        return list.getChildAt(i);
    }

    private String status(int i) {
        TextView status = row(i).findViewById(R.id.tvStatus);
        // Null means the label is hidden, which is how a row with no request yet appears.
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : null;
    }

    private int icon(int i) {
        // Reads the resource id the drawable was loaded from through Robolectric's shadow, which
        // tells the add icon from the cancel icon.
        return shadowOf(((ImageView) row(i).findViewById(R.id.ivAction)).getDrawable()).getCreatedFromResId();
    }

    private int serverStatus() {
        // Gives the first split user's status on the server's trip record, or -1 when the list is
        // empty after removal; 0 is the waiting status seen after a send.
        JsonElement users = control("trips?trip_id=" + tripId, null).getAsJsonArray("split_payment_users");
        return users.getAsJsonArray().isEmpty() ? -1
                : users.getAsJsonArray().get(0).getAsJsonObject().get("status").getAsInt();
    }

    private int requests(String path) {
        // Counts the recorded requests to one API path, the check that an action sent exactly one
        // call or none.
        return control("requests?path=userapi/" + path, null).getAsJsonArray("requests").size();
    }

    @Test
    public void searchByEmailOrPhoneShowsTheRiderOnTopBlankSendsNothingUnknownGivesServerMessage() {
        open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoUser).getVisibility());
        // A blank search must send nothing, which is why the count after the email search is
        // exactly 1.
        search("  ");
        search("dea@mail.test");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, requests("search_user_for_split_payment"));
        assertEquals("Dea Hoxha", ((TextView) row(0).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("+355 690000002", ((TextView) row(0).findViewById(R.id.tvPhoneNumber)).getText().toString());
        assertNull(status(0));
        assertEquals(R.drawable.add_black_btn, icon(0));
        // A successful search clears the field and hides the empty-state text.
        assertEquals("", ((EditText) screen.findViewById(R.id.etSearchUser)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tvNoUser).getVisibility());

        // The unknown number makes the server answer with code 430, which the app shows as that
        // code's string in a toast.
        search("690000009");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.error_code_430), ShadowToast.getTextOfLatestToast());
        search("690000002");
        // Three requests in total: the email search, the unknown number and this one, with the
        // blank search still not counted.
        waitFor(() -> requests("search_user_for_split_payment") == 3 && list.getChildCount() == 1);
        assertEquals("Dea Hoxha", ((TextView) row(0).findViewById(R.id.tvUserName)).getText().toString());
    }

    @Test
    public void requestIsSentDeclinedResentAcceptedAndRemovedWithTheListFollowingTheServerAndSocket() {
        open();
        search("dea@mail.test");
        waitFor(() -> list.getChildCount() == 1);
        row(0).findViewById(R.id.ivAction).performClick();
        // Fetched by the set-up, after the send and on its socket event.
        waitFor(() -> requests("get_trip_status") == 3 && list.getChildCount() == 1 && "Waiting".equals(status(0)));
        // 0 on the server matches the Waiting label, and the icon switches to the cancel cross.
        assertEquals(0, serverStatus());
        assertEquals(R.drawable.cross_balck_icon, icon(0));
        // Tapping the Waiting label does not send again; the send count stays at 1.
        row(0).findViewById(R.id.tvStatus).performClick();
        assertEquals(1, requests("send_split_payment_request"));

        // Paused and resumed: still one refetch per socket event.
        controller.pause().resume();
        // The second rider declines through the control endpoint. The fetch count moving from 3 to
        // exactly 4 shows that pause and resume left a single socket listener.
        control("split_payment/answer", "{\"trip_id\":\"" + tripId + "\",\"user_id\":\"" + deaId + "\",\"accept\":false}");
        waitFor(() -> "Resend".equals(status(0)));
        assertEquals(4, requests("get_trip_status"));
        assertEquals(screen.getColor(R.color.color_app_red), ((TextView) row(0).findViewById(R.id.tvStatus)).getCurrentTextColor());

        // Tapping Resend sends the request again, so the server status goes back to 0 and the
        // label back to Waiting.
        row(0).findViewById(R.id.tvStatus).performClick();
        waitFor(() -> "Waiting".equals(status(0)));
        assertEquals(0, serverStatus());
        control("split_payment/answer", "{\"trip_id\":\"" + tripId + "\",\"user_id\":\"" + deaId + "\",\"accept\":true}");
        waitFor(() -> "Accepted".equals(status(0)));

        // The action icon on an accepted row removes the rider. The row disappears, the server
        // list empties to -1, and the empty-state text returns.
        row(0).findViewById(R.id.ivAction).performClick();
        waitFor(() -> list.getChildCount() == 0);
        assertEquals(-1, serverStatus());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoUser).getVisibility());

        // Dea's pushes (asked, asked again, removed) and the pay request post notifications.
        for (JsonElement p : control("pushes?user_id=" + deaId, null).getAsJsonArray("pushes")) {
            push(p.getAsJsonObject().get("id").getAsString());
        }
        assertEquals(screen.getString(R.string.PUSH_MESSAGE_238), notificationText());
        push("243");
        assertEquals(screen.getString(R.string.PUSH_MESSAGE_243), notificationText());
        // Four split-payment broadcasts match the three pushes replayed from the second rider's
        // list plus the 243 pay request.
        assertEquals(4, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getAction().contains("SPLIT_PAYMENT")).count());
    }

    @Test
    public void theMaximumHidesTheSearchAndSaysSoUntilARiderIsRemoved() {
        // The limit is set on the server and in preferences, because the screen reads the stored
        // value that the set-up normally copies from the server.
        control("settings", "{\"max_split_user\":1}");
        PreferenceStore.getInstance(app).setMaxSplitUser(1);
        open();
        View search = screen.findViewById(R.id.llSearch);
        TextView note = screen.findViewById(R.id.tvNote);
        search("dea@mail.test");
        waitFor(() -> list.getChildCount() == 1);
        row(0).findViewById(R.id.ivAction).performClick();
        // One added rider reaches a limit of 1, so the search row hides and the note names the
        // limit.
        waitFor(() -> search.getVisibility() == View.GONE);
        assertEquals("You can add at most 1 riders.", note.getText().toString());
        row(0).findViewById(R.id.ivAction).performClick();
        // Removing the rider drops the count below the limit, so the search row comes back and the
        // note returns to its prompt.
        waitFor(() -> search.getVisibility() == View.VISIBLE && list.getChildCount() == 0);
        assertTrue(note.getText().toString().startsWith("Search a rider"));
    }
}

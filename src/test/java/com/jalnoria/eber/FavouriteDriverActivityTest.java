/*
 * Drives the favourite-driver flow end to end against the test server. Two providers are seeded,
 * and the add screen is built from the intent the list screen's toolbar button records. The add
 * screen is searched by phone, by email fragment and by surname, and one result is added. The test
 * then checks the request body the server recorded and returns RESULT_OK to the list screen so it
 * shows the new favourite. Finally it removes that favourite until the empty text shows again. The
 * two activities share only the server's state and the result passed between them.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import al.speedtaxi.app.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavouriteDriverActivityTest extends ProfileTest {

    /**
     * Types the query and clicks search; each call replaces the previous query, so the result list
     * is expected to show only the latest search's matches.
     */
    private static void search(AddFavouriteDriverActivity add, String value) {
        ((EditText) add.findViewById(R.id.etSearchDriver)).setText(value);
        add.findViewById(R.id.btnSearchDriver).performClick();
    }

    @Test
    public void addScreenSearchesAndAddsADriverThatTheListThenShowsAndRemoves() {
        String bob = control("providers", "{\"first_name\":\"Bob\",\"last_name\":\"Jones\",\"email\":\"bob@cabs.test\","
                + "\"phone\":\"5559876\"}").get("_id").getAsString();
        control("providers", "{\"first_name\":\"Ann\",\"last_name\":\"Smith\",\"email\":\"ann@cabs.test\",\"phone\":\"5551234\"}");
        FavouriteDriverActivity favourites = Robolectric.buildActivity(FavouriteDriverActivity.class).setup().get();
        RecyclerView favouriteList = favourites.findViewById(R.id.rcvFavouriteDriver);
        // No favourite exists yet, so the no-driver text must appear before the add screen is
        // opened.
        waitFor(() -> favourites.findViewById(R.id.tvNoDriver).getVisibility() == View.VISIBLE);

        favourites.toolbarButton.performClick();
        Intent addIntent = shadowOf(favourites).getNextStartedActivityForResult().intent;
        AddFavouriteDriverActivity add = Robolectric.buildActivity(AddFavouriteDriverActivity.class, addIntent).setup().get();
        RecyclerView found = add.findViewById(R.id.rcvFavouriteDriver);
        search(add, "5551234");
        waitFor(() -> found.getChildCount() == 1 && text(found, 0, R.id.tvDriverName).equals("Ann Smith"));
        // Upper case and a partial email still find only the first seeded provider, so the search
        // is expected to ignore case and match substrings.
        search(add, "BOB@cabs");
        waitFor(() -> found.getChildCount() == 1 && text(found, 0, R.id.tvDriverName).equals("Bob Jones"));
        search(add, "jones");
        waitFor(() -> found.getChildCount() == 1 && text(found, 0, R.id.tvDriverName).equals("Bob Jones"));

        found.getChildAt(0).findViewById(R.id.ivAction).performClick();
        waitFor(() -> found.getChildCount() == 0);
        // Reads back the first recorded request to the set-favourite path and checks it carried
        // the added provider's id and the rider's session token.
        JsonObject sent = control("requests?path=userapi/set_favourite_provider", null)
                .getAsJsonArray("requests").get(0).getAsJsonObject().getAsJsonObject("body");
        assertEquals(bob, sent.get("provider_id").getAsString());
        assertEquals(token, sent.get("token").getAsString());
        add.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Robolectric does not deliver activity results by itself, so the add screen's result is
        // handed to the list screen by hand; the list is then expected to reload and show one row.
        shadowOf(favourites).receiveResult(addIntent, Activity.RESULT_OK, null);
        waitFor(() -> favouriteList.getChildCount() == 1);
        assertEquals("Bob Jones", text(favouriteList, 0, R.id.tvDriverName));
        favouriteList.getChildAt(0).findViewById(R.id.ivAction).performClick();
        waitFor(() -> favouriteList.getChildCount() == 0);
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.tvNoDriver).getVisibility());
    }
}

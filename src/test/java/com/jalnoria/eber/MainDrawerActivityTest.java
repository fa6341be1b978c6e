/*
 * Covers the rider's home drawer activity: which screen it opens with no trip, a waiting trip, an
 * accepted trip or an ended trip, and what each drawer entry starts. It also checks how trip
 * updates arrive over the socket, and what the messaging service does with pushes and new tokens.
 * Each test first builds server state, such as a city, a requested ride and driver steps. It then
 * reopens home so that the screen is chosen from that state.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.firebase.messaging.RemoteMessage;
import com.jalnoria.eber.services.FcmMessagingService;

import org.robolectric.Robolectric;
import utils.PreferenceStore;
import utils.SocketManager;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.jalnoria.eber.models.datamodels.TripDetailOnSocket;

import org.junit.Test;

import al.speedtaxi.app.R;
import app.booking.MapFragment;
import testsupport.RiderTest;

public class MainDrawerActivityTest extends RiderTest {

    /**
     * Looks the map up in the view of whatever screen() returns, so it is only meaningful while
     * that screen holds the map view.
     */
    private MapView map() {
        return screen().getView().findViewById(R.id.mapView);
    }

    @Test
    public void withoutTripHomeOpensBookingMapAtRiderLocation() {
        addCity(false);
        openHome();
        assertTrue(screen() instanceof MapFragment);
        // Markers are added asynchronously, so the test waits for the first one before checking it
        // sits at the rider's location.
        waitFor(() -> !map().getMap().getMarkers().isEmpty());
        Marker pickup = map().getMap().getMarkers().get(0);
        assertEquals(41.3275, pickup.getPosition().latitude, 1e-9);
        assertEquals(19.8187, pickup.getPosition().longitude, 1e-9);
        assertEquals(View.GONE, home.findViewById(R.id.llWaitingForProvider).getVisibility());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        addCity(false);
        openHome();
        Menu menu = ((NavigationView) home.findViewById(R.id.navigationView)).getMenu();
        List<String> opened = new ArrayList<>();
        // Items are triggered in menu order and each started activity is popped, so the recorded
        // list mirrors the drawer order exactly; adding or reordering an item breaks the expected
        // list.
        for (int i = 0; i < menu.size(); i++) {
            ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
            opened.add(shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(Arrays.asList(BookingActivity.class.getName(), TripHistoryActivity.class.getName(),
                WalletHistoryActivity.class.getName(),
                NotificationActivity.class.getName(),
                FavouriteDriverActivity.class.getName(), OpenRideActivity.class.getName(),
                EmergencyContactActivity.class.getName(), LanguageActivity.class.getName()), opened);
    }

    @Test
    public void tripInProgressOpensTripScreenAndChangesArriveOverSocket() {
        addCity(false);
        openHome();
        String tripId = requestRide();
        driverStep(tripId, providerId, "accept");
        openHome();
        waitFor(() -> "TripFragment".equals(screen().getTag()));
        TripDetailOnSocket[] detail = new TripDetailOnSocket[1];
        // A one-element array lets the lambda keep the latest socket update for the assertions
        // below.
        home.setTripSocketListener(d -> detail[0] = d);
        // The listener is set and the socket awaited before the arrive step, so that update cannot
        // be missed.
        waitForSocket();
        driverStep(tripId, providerId, "arrive");
        waitFor(() -> detail[0] != null);
        assertTrue(detail[0].isTripUpdated());
        assertEquals(41.33, detail[0].getProviderLocations().get(0), 1e-9);
    }

    @Test
    public void acceptedAndDriverCreatedPushesEndWaitingAndOpenTripScreen() {
        addCity(false);
        for (String id : new String[] {"203", "217"}) {
            openHome();
            String tripId = requestRide();
            // With the socket disconnected, the push is the app's only way to learn of the
            // acceptance, so the switch to the trip screen below must come from the push.
            SocketManager.getInstance().getSocket().disconnect();
            driverStep(tripId, providerId, "accept");
            push(id);
            assertEquals(app.getString(id.equals("203") ? R.string.PUSH_MESSAGE_203 : R.string.PUSH_MESSAGE_217),
                    notificationText());
            waitFor(() -> "TripFragment".equals(screen().getTag()));
            assertEquals(View.GONE, home.findViewById(R.id.llWaitingForProvider).getVisibility());
            // Cancelling leaves no trip in progress, so the next pass starts again from a fresh
            // request.
            driverStep(tripId, providerId, "cancel");
        }
    }

    @Test
    public void otherPushesPostTheirText() {
        String[] ids = {"200", "204", "206", "209", "214", "215", "216", "218", "231", "236", "237", "238", "239", "243"};
        for (String id : ids) {
            push(id);
            // Each id is expected to show the string resource named PUSH_MESSAGE_ followed by that
            // id, looked up by name.
            assertEquals(app.getString(app.getResources().getIdentifier("PUSH_MESSAGE_" + id, "string",
                    app.getPackageName())), notificationText());
        }
        // A message carrying its own notification body is built by hand; that body, not a resource
        // text, is expected in the notification.
        Bundle data = new Bundle();
        data.putString("id", "244");
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", "Free rides on Sunday");
        Robolectric.buildService(FcmMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        assertEquals("Free rides on Sunday", notificationText());
        // For an id with no matching resource, the id itself is expected as the text, and the
        // new-notification flag must end up set.
        push("999");
        assertEquals("999", notificationText());
        assertTrue(PreferenceStore.getInstance(app).getBoolean("has_new_notification"));
    }

    @Test
    public void newTokenIsStoredAndSentWhenSignedIn() {
        Robolectric.buildService(FcmMessagingService.class).create().get().onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", PreferenceStore.getInstance(app).getDeviceToken());
        waitFor(() -> control("users?user_id=" + userId, null).get("device_token").getAsString().equals("fcm-token-1"));
    }

    @Test
    public void waitingTripOpensMapWithWaitingAndEndedTripOpensInvoice() {
        addCity(false);
        openHome();
        String tripId = requestRide();
        openHome();
        waitFor(() -> home.findViewById(R.id.llWaitingForProvider).getVisibility() == View.VISIBLE);
        assertTrue(screen() instanceof MapFragment);
        // Walking the driver through every step ends the trip, after which reopening home is
        // expected to show the invoice.
        for (String step : new String[] {"accept", "arrive", "start", "end"}) {
            driverStep(tripId, providerId, step);
        }
        openHome();
        waitFor(() -> "InvoiceFragment".equals(screen().getTag()));
    }
}

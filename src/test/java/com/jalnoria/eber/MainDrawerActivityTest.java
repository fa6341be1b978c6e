package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.jalnoria.eber.models.datamodels.TripDetailOnSocket;

import org.junit.Test;

import al.speedtaxi.app.R;
import app.booking.MapFragment;
import testsupport.RiderTest;

public class MainDrawerActivityTest extends RiderTest {

    private MapView map() {
        return screen().getView().findViewById(R.id.mapView);
    }

    @Test
    public void withoutTripHomeOpensBookingMapAtRiderLocation() {
        addCity(false);
        openHome();
        assertTrue(screen() instanceof MapFragment);
        waitFor(() -> !map().getMap().getMarkers().isEmpty());
        Marker pickup = map().getMap().getMarkers().get(0);
        assertEquals(41.3275, pickup.getPosition().latitude, 1e-9);
        assertEquals(19.8187, pickup.getPosition().longitude, 1e-9);
        assertEquals(View.GONE, home.findViewById(R.id.llWaitingForProvider).getVisibility());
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
        home.setTripSocketListener(d -> detail[0] = d);
        waitForSocket();
        driverStep(tripId, providerId, "arrive");
        waitFor(() -> detail[0] != null);
        assertTrue(detail[0].isTripUpdated());
        assertEquals(41.33, detail[0].getProviderLocations().get(0), 1e-9);
    }
}

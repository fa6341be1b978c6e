// Stand-in for the ride-hailing backend, which cannot be had here: trips booked ahead (scheduled),
// the rider's bookings list, and the reasons to cancel a trip.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * <ul>
 * <li>userapi/create_trip with start_time (ms or ISO UTC, in the future) and optional
 *     trip_stop_addresses [{address, location: [lat, lng]}] books the trip ahead (see TripsApi);
 *     userapi/cancel_trip cancels such a trip too.</li>
 * <li>userapi/get_scheduled_trips {user_id, token, is_open_ride}: {success, scheduled_trips} with the
 *     rider's booked-ahead trips (estimated fare), or with true the open rides the rider has a seat on;
 *     none -> error NO_BOOKING.</li>
 * </ul>
 * Control (the driver side): POST control/bookings/path {trip_id, path (a Directions answer as
 * text)} stores the route that userapi/get_trip_path then answers for the trip.
 */
public final class BookingApi {

    static final int START_TIME_PAST = 480;
    static final int NO_BOOKING = 481;
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Store store;
    private final OpenRideApi openRides;

    BookingApi(Store store) {
        this.store = store;
        this.openRides = new OpenRideApi(store);
    }

    void register(Router router) {
        router.add("userapi/get_scheduled_trips", this::list);
        router.add("control/bookings/path", r -> {
            if (store.trip(r.field("trip_id")) == null) {
                return Response.json(404, new JsonObject());
            }
            store.setStoredPath(r.field("trip_id"), r.field("path"));
            return Response.success("Path stored.");
        });
    }

    /** For TripsApi.createTrip: the trip booked to start at start_time, or null if that is past. */
    static Store.Trip schedule(Store store, Store.User user, Store.City city, Store.CityType type, Request r) {
        String start = r.field("start_time");
        long millis = start.matches("\\d+") ? Long.parseLong(start) : Instant.parse(start).toEpochMilli();
        if (millis <= System.currentTimeMillis()) {
            return null;
        }
        JsonElement stops = r.fields().get("trip_stop_addresses");
        return store.addScheduledTrip(user, city, type, millis,
                stops != null && stops.isJsonArray() ? stops.getAsJsonArray() : new JsonArray());
    }

    Response list(Request r) {
        Store.User user = store.session(r.field("user_id"), r.field("token"));
        if (user == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        JsonArray out = new JsonArray();
        if (Boolean.parseBoolean(r.field("is_open_ride"))) {
            for (Store.OpenRideBooking b : store.openRideBookings(user.id)) {
                Store.OpenRide ride = store.openRide(b.rideId);
                if (!ride.cancelled) {
                    JsonObject o = openRides.rideJson(ride);
                    o.addProperty("is_open_ride", true);
                    o.addProperty("total", b.total);
                    o.addProperty("user_create_time", ISO.format(Instant.ofEpochMilli(b.createdMillis)));
                    o.addProperty("timezone", "UTC");
                    o.add("trip_stop_addresses", new JsonArray());
                    out.add(o);
                }
            }
        } else {
            for (Store.Trip t : store.scheduledTrips(user.id)) {
                Store.Schedule s = store.schedule(t);
                JsonObject o = store.tripJson(t);
                double meters = t.destination == null ? 0 : GoogleApi.haversineMeters(t.source, t.destination);
                double km = Math.round(meters / 10) / 100.0;
                double minutes = Math.ceil(GoogleApi.durationSeconds(Math.round(meters)) / 60.0);
                o.addProperty("total", t.bidPrice > 0 ? t.bidPrice : Math.round((t.type.basePrice
                        + t.type.pricePerUnitDistance * km + t.type.priceForTotalTime * minutes) * 100) / 100.0);
                o.addProperty("total_distance", km);
                o.addProperty("total_time", minutes);
                o.addProperty("is_schedule_trip", true);
                o.addProperty("server_start_time_for_schedule", ISO.format(Instant.ofEpochMilli(s.startMillis)));
                o.addProperty("user_create_time", ISO.format(Instant.ofEpochMilli(s.createdMillis)));
                o.add("trip_stop_addresses", s.stops);
                out.add(o);
            }
        }
        if (out.size() == 0) {
            return Response.failure(NO_BOOKING);
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("scheduled_trips", out);
        return Response.json(o);
    }
}

// Stand-in for the ride-hailing backend, which cannot be had here: open (shared) rides that
// drivers offer and riders book a seat on.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.Locale;

/**
 * Rider paths (JSON keys of the app's GetOpenRideListResponse / GetOpenRideDetailResponse):
 * <ul>
 * <li>userapi/get_open_ride_list {type_id, token, date (ms), destination_address, service_type_id}:
 *     the rides starting on or after the UTC day of date, whose destination contains the given text
 *     and of the given service type (blank = any), by start time; none -> error NO_OPEN_RIDE.</li>
 * <li>userapi/get_open_ride_detail {type_id, token, open_ride_id}: {success, trip}.</li>
 * <li>userapi/submit_open_ride_payment {user_id, token, open_ride_id, payment_mode, sourceLocation,
 *     destinationLocation, source_address, destination_address}: books one seat at the ride's price.
 *     Refused when the ride is unknown, cancelled, full or already booked by the rider; payment mode
 *     1 (cash) goes through, a card charge is unpaid unless control/openrides/card_payments says paid.</li>
 * <li>userapi/cancel_open_ride {user_id, token, open_ride_id}: gives the rider's seat back.</li>
 * <li>userapi/get_trip_path {user_id, token, trip_id}: a trip's stored route to its destination and its
 *     driver's straight-line route to the pickup; an open ride has no stored Directions answer and no
 *     recorded points until the ride starts.</li>
 * </ul>
 * Control (the driver side): POST control/openrides {provider_id, vehicle_capacity, date (ms or ISO
 * UTC), sourceLocation, destinationLocation ([lat, lng]), source_address, destination_address,
 * total, unit, currencycode, service_type_id, country_id} offers a ride and answers it;
 * GET control/openrides: {open_rides, bookings}; POST control/openrides/cancel {open_ride_id};
 * POST control/openrides/card_payments {paid}.
 */
public final class OpenRideApi {

    public static final int NO_OPEN_RIDE = 1001;
    public static final int OPEN_RIDE_NOT_FOUND = 1002;
    public static final int OPEN_RIDE_CANCELLED = 1003;
    public static final int OPEN_RIDE_FULL = 1004;
    public static final int ALREADY_BOOKED = 1005;
    public static final int PAYMENT_UNPAID = 1006;
    public static final int NOT_BOOKED = 1007;
    private static final long DAY_MS = 86_400_000L;
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Store store;

    OpenRideApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("userapi/get_open_ride_list", this::list);
        router.add("userapi/get_open_ride_detail", this::detail);
        router.add("userapi/submit_open_ride_payment", this::book);
        router.add("userapi/cancel_open_ride", this::cancelBooking);
        router.add("userapi/get_trip_path", this::tripPath);
        router.add("control/openrides", this::offer);
        router.add("control/openrides/cancel", this::cancelRide);
        router.add("control/openrides/card_payments", r -> {
            store.setOpenRideCardPaid(Boolean.parseBoolean(r.field("paid")));
            return Response.success("Card payments " + (store.openRideCardPaid() ? "paid" : "unpaid"));
        });
    }

    Response list(Request r) {
        if (store.session(r.field("type_id"), r.field("token")) == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        long dayStart = Math.floorDiv((long) number(r, "date", 0), DAY_MS) * DAY_MS;
        String destination = r.text("destination_address").toLowerCase(Locale.ROOT);
        String type = r.text("service_type_id");
        JsonArray rides = new JsonArray();
        store.openRides().stream()
                .filter(o -> o.startMillis >= dayStart
                        && o.destinationAddress.toLowerCase(Locale.ROOT).contains(destination)
                        && (type.isEmpty() || type.equals(o.serviceTypeId)))
                .sorted(Comparator.comparingLong(o -> o.startMillis))
                .forEach(o -> rides.add(rideJson(o)));
        if (rides.size() == 0) {
            return Response.failure(NO_OPEN_RIDE);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("user_ride_list", rides);
        return Response.json(out);
    }

    Response detail(Request r) {
        if (store.session(r.field("type_id"), r.field("token")) == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        Store.OpenRide ride = store.openRide(r.field("open_ride_id"));
        if (ride == null) {
            return Response.failure(OPEN_RIDE_NOT_FOUND);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("trip", rideJson(ride));
        return Response.json(out);
    }

    Response book(Request r) {
        Store.User user = store.session(r.field("user_id"), r.field("token"));
        if (user == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        Store.OpenRide ride = store.openRide(r.field("open_ride_id"));
        if (ride == null) {
            return Response.failure(OPEN_RIDE_NOT_FOUND);
        }
        synchronized (store) {
            if (ride.cancelled) {
                return Response.failure(OPEN_RIDE_CANCELLED);
            }
            if (store.openRideBooking(user.id, ride.id) != null) {
                return Response.failure(ALREADY_BOOKED);
            }
            if (store.bookedSeats(ride) >= ride.capacity) {
                return Response.failure(OPEN_RIDE_FULL);
            }
            int mode = (int) number(r, "payment_mode", 1);
            if (mode != 1 && !store.openRideCardPaid()) {
                return Response.failure(PAYMENT_UNPAID);
            }
            Store.OpenRideBooking b = store.addOpenRideBooking(user.id, ride.id);
            b.paymentMode = mode;
            b.total = ride.total;
            b.sourceAddress = r.text("source_address");
            b.destinationAddress = r.text("destination_address");
            b.source = point(r, "sourceLocation", ride.source);
            b.destination = point(r, "destinationLocation", ride.destination);
        }
        return Response.success("Seat booked.");
    }

    Response cancelBooking(Request r) {
        Store.User user = store.session(r.field("user_id"), r.field("token"));
        if (user == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        Store.OpenRideBooking b = store.openRideBooking(user.id, r.field("open_ride_id"));
        if (b == null || !store.removeOpenRideBooking(b)) {
            return Response.failure(NOT_BOOKED);
        }
        return Response.success("Booking cancelled.");
    }

    Response tripPath(Request r) {
        if (store.session(r.field("user_id"), r.field("token")) == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        Store.Trip trip = store.trip(r.field("trip_id"));
        if (store.openRide(r.field("trip_id")) == null && trip == null) {
            return Response.failure(OPEN_RIDE_NOT_FOUND);
        }
        JsonObject path = new JsonObject();
        path.addProperty("googlePickUpLocationToDestinationLocation", trip == null ? "" : store.storedPath(trip.id));
        Store.Provider driver = trip == null ? null : store.provider(trip.providerId);
        path.addProperty("googlePathStartLocationToPickUpLocation", driver == null ? ""
                : GoogleApi.route(new double[] {driver.latitude, driver.longitude}, trip.source, false).toString());
        path.add("startTripToEndTripLocations", new JsonArray());
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("triplocation", path);
        return Response.json(out);
    }

    Response offer(Request r) {
        if (r.method.equals("POST")) {
            Store.Provider p = store.provider(r.field("provider_id"));
            if (p == null) {
                return Response.error(404, "no provider " + r.field("provider_id"));
            }
            Store.OpenRide o = store.addOpenRide(p);
            synchronized (store) {
                String date = r.text("date");
                o.startMillis = date.isEmpty() ? System.currentTimeMillis()
                        : date.matches("\\d+") ? Long.parseLong(date) : Instant.parse(date).toEpochMilli();
                o.capacity = (int) number(r, "vehicle_capacity", o.capacity);
                o.total = number(r, "total", 0);
                o.unit = (int) number(r, "unit", o.unit);
                o.currencyCode = r.field("currencycode") == null ? o.currencyCode : r.field("currencycode");
                o.countryId = r.text("country_id");
                o.serviceTypeId = r.text("service_type_id");
                o.sourceAddress = r.text("source_address");
                o.destinationAddress = r.text("destination_address");
                o.source = point(r, "sourceLocation", o.source);
                o.destination = point(r, "destinationLocation", o.destination);
            }
            return Response.json(rideJson(o));
        }
        JsonArray rides = new JsonArray();
        store.openRides().forEach(o -> rides.add(rideJson(o)));
        JsonArray bookings = new JsonArray();
        for (Store.OpenRideBooking b : store.openRideBookings(null)) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", b.id);
            o.addProperty("user_id", b.userId);
            o.addProperty("open_ride_id", b.rideId);
            o.addProperty("payment_mode", b.paymentMode);
            o.addProperty("total", b.total);
            o.addProperty("source_address", b.sourceAddress);
            o.addProperty("destination_address", b.destinationAddress);
            o.add("sourceLocation", array(b.source));
            o.add("destinationLocation", array(b.destination));
            bookings.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("open_rides", rides);
        out.add("bookings", bookings);
        return Response.json(out);
    }

    Response cancelRide(Request r) {
        Store.OpenRide o = store.openRide(r.field("open_ride_id"));
        if (o == null) {
            return Response.error(404, "no open ride " + r.field("open_ride_id"));
        }
        synchronized (store) {
            o.cancelled = true;
        }
        return Response.json(rideJson(o));
    }

    /** The ride as the app's UserRideList / Details read it. */
    public JsonObject rideJson(Store.OpenRide ride) {
        synchronized (store) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", ride.id);
            o.addProperty("unique_id", ride.uniqueId);
            o.addProperty("provider_id", ride.provider.id);
            o.addProperty("service_type_id", ride.serviceTypeId);
            o.addProperty("country_id", ride.countryId);
            o.addProperty("server_start_time_for_schedule", ISO.format(Instant.ofEpochMilli(ride.startMillis)));
            o.addProperty("schedule_start_time", ISO.format(Instant.ofEpochMilli(ride.startMillis)));
            o.addProperty("user_create_time", ISO.format(Instant.ofEpochMilli(ride.createdMillis)));
            o.addProperty("source_address", ride.sourceAddress);
            o.addProperty("destination_address", ride.destinationAddress);
            o.add("sourceLocation", array(ride.source));
            o.add("destinationLocation", array(ride.destination));
            long meters = Math.round(GoogleApi.haversineMeters(ride.source, ride.destination));
            o.addProperty("total_distance", meters / (ride.unit == 1 ? 1000.0 : 1609.344));
            o.addProperty("total_time", GoogleApi.durationSeconds(meters) / 60.0);
            o.addProperty("unit", ride.unit);
            o.addProperty("total", ride.total);
            o.addProperty("currencycode", ride.currencyCode);
            o.addProperty("booked_seats", store.bookedSeats(ride));
            o.addProperty("vehicle_capacity", ride.capacity);
            o.addProperty("is_trip_cancelled", ride.cancelled ? 1 : 0);
            JsonObject vehicle = new JsonObject();
            vehicle.addProperty("name", ride.provider.carBrand);
            vehicle.addProperty("model", ride.provider.carModel);
            vehicle.addProperty("color", ride.provider.carColor);
            vehicle.addProperty("plate_no", ride.provider.carNumber);
            o.add("vehicles_detail", vehicle);
            return o;
        }
    }

    private static JsonArray array(double[] point) {
        JsonArray a = new JsonArray();
        a.add(point[0]);
        a.add(point[1]);
        return a;
    }

    private static double[] point(Request r, String key, double[] otherwise) {
        JsonElement e = r.fields().get(key);
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() < 2) {
            return otherwise;
        }
        return new double[] {e.getAsJsonArray().get(0).getAsDouble(), e.getAsJsonArray().get(1).getAsDouble()};
    }

    private static double number(Request r, String key, double otherwise) {
        String v = r.field(key);
        return v == null || v.isEmpty() ? otherwise : Double.parseDouble(v);
    }

}

// Stand-in for the ride-hailing backend, which cannot be had here: the rider's trip history, past
// trip details with their invoice lines, and rating a past trip.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Currency;
import java.util.List;

/**
 * Paths and keys follow the app's ApiService and its models (TripHistoryResponse, TripHistory,
 * TripHistoryDetailResponse, Trip, CityType, Provider). Lists are newest first, PAGE_SIZE rows a
 * page (page 1 first); start_date / end_date (yyyy-MM-dd, both ends included) filter by the day of
 * user_create_time in the trip's city time zone.
 * <ul>
 * <li>userapi/get_trip_history {user_id, token, start_date, end_date, page}: ended and cancelled
 *     trips.</li>
 * <li>userapi/get_open_ride_history (same keys): the rider's seats on open rides that started or
 *     were cancelled; user_details is the rider's own seat (in the detail, a list of it).</li>
 * <li>userapi/get_trip_history_detail {user_id, token, trip_id, is_open_ride}: the trip with its
 *     invoice amounts (its own distance and time at its type's prices), split users with their
 *     shares, its type (tripservice), driver, and path (a straight line from pickup to
 *     destination, the way the server's distance is measured).</li>
 * <li>userapi/rating {user_id, token, trip_id, rating (1-5), review}: the rider rates the driver of
 *     an ended trip or started open ride, once.</li>
 * </ul>
 * Control: POST control/history/trips {trip_id, user_create_time (ISO UTC), split_user_ids}
 * files an ended or cancelled trip as the confirmed invoice does (the rider leaves it),
 * optionally back-dating its request and adding riders who accepted to split its fare.
 */
public final class HistoryApi {

    static final int PAGE_SIZE = 10;
    static final int NOT_IN_HISTORY = 490;
    static final int ALREADY_RATED = 491;
    static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Store store;

    HistoryApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("userapi/get_trip_history", r -> list(r, false));
        router.add("userapi/get_open_ride_history", r -> list(r, true));
        router.add("userapi/get_trip_history_detail", this::detail);
        router.add("userapi/rating", this::rate);
        router.add("control/history/trips", this::file);
    }

    Response list(Request r, boolean openRides) {
        Store.User user = store.session(r.field("user_id"), r.field("token"));
        if (user == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        String from = r.text("start_date");
        String to = r.text("end_date");
        List<JsonObject> rows = new ArrayList<>();
        synchronized (store) {
            if (openRides) {
                store.openRideBookings(user.id).stream()
                        .filter(b -> past(store.openRide(b.rideId)))
                        .sorted(Comparator.comparingLong((Store.OpenRideBooking b) -> store.openRide(b.rideId).startMillis).reversed())
                        .forEach(b -> {
                            JsonObject o = openRideJson(store.openRide(b.rideId), b);
                            o.add("user_details", o.getAsJsonArray("user_details").get(0));
                            rows.add(o);
                        });
            } else {
                store.pastTrips(user.id).forEach(t -> rows.add(tripJson(t)));
            }
        }
        JsonArray trips = new JsonArray();
        int page = Math.max(1, (int) number(r, "page"));
        rows.stream().filter(o -> inRange(o, from, to)).skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                .forEach(trips::add);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("trips", trips);
        return Response.json(out);
    }

    Response detail(Request r) {
        Store.User user = store.session(r.field("user_id"), r.field("token"));
        if (user == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        JsonObject out = new JsonObject();
        synchronized (store) {
            JsonObject trip;
            Store.Provider provider;
            JsonObject type;
            if ("true".equals(r.field("is_open_ride"))) {
                Store.OpenRideBooking b = store.openRideBooking(user.id, r.field("trip_id"));
                if (b == null || !past(store.openRide(b.rideId))) {
                    return Response.failure(NOT_IN_HISTORY);
                }
                Store.OpenRide o = store.openRide(b.rideId);
                trip = openRideJson(o, b);
                provider = o.provider;
                Store.CityType t = store.type(o.serviceTypeId);
                type = t == null ? new JsonObject() : t.toJson();
            } else {
                Store.Trip t = store.trip(r.field("trip_id"));
                if (t == null || !store.pastTrips(user.id).contains(t)) {
                    return Response.failure(NOT_IN_HISTORY);
                }
                trip = tripJson(t);
                provider = store.provider(t.providerId);
                type = t.type.toJson();
            }
            JsonArray path = new JsonArray();
            if (trip.get("is_trip_completed").getAsInt() == 1) {
                path.add(trip.get("sourceLocation"));
                path.add(trip.get("destinationLocation"));
            }
            out.addProperty("success", true);
            out.add("trip", trip);
            out.add("tripservice", type);
            out.add("provider", provider == null ? new JsonObject() : provider.toJson());
            out.add("startTripToEndTripLocations", path);
        }
        return Response.json(out);
    }

    Response rate(Request r) {
        Store.User user = store.session(r.field("user_id"), r.field("token"));
        if (user == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        double rating = number(r, "rating");
        if (!(rating >= 1 && rating <= 5)) {
            return Response.failure(ErrorCode.MISSING_FIELD);
        }
        String tripId = r.field("trip_id");
        synchronized (store) {
            Store.Trip t = store.trip(tripId);
            Store.OpenRideBooking b = store.openRideBooking(user.id, tripId);
            boolean done = t != null && t.isTripEnd == 1 && store.pastTrips(user.id).contains(t)
                    || b != null && past(store.openRide(tripId)) && !store.openRide(tripId).cancelled;
            if (!done) {
                return Response.failure(NOT_IN_HISTORY);
            }
            if (!store.rateTrip(user.id, tripId, rating, r.text("review"))) {
                return Response.failure(ALREADY_RATED);
            }
        }
        return Response.success("Thank you for rating your driver.");
    }

    private Response file(Request r) {
        Store.Trip t = store.trip(r.field("trip_id"));
        if (t == null) {
            return Response.error(404, "no trip " + r.field("trip_id"));
        }
        synchronized (store) {
            if (t.isTripEnd == 0 && t.isTripCancelled == 0) {
                return Response.error(409, "the trip has neither ended nor been cancelled");
            }
            if (r.field("user_create_time") != null) {
                t.createdMillis = Instant.parse(r.field("user_create_time")).toEpochMilli();
            }
            if (r.fields().has("split_user_ids")) {
                for (JsonElement id : r.fields().getAsJsonArray("split_user_ids")) {
                    Store.User u = store.user(id.getAsString());
                    if (u == null) {
                        return Response.error(404, "no user " + id);
                    }
                    store.addSplitUser(t, u);
                }
            }
            store.leaveTrip(t);
            return Response.json(tripJson(t));
        }
    }

    /** The trip as Trip and TripHistory read it: the driver, the request time and the invoice. */
    JsonObject tripJson(Store.Trip t) {
        JsonObject o = store.tripJson(t);
        Store.Provider p = store.provider(t.providerId);
        List<Store.User> split = new ArrayList<>();
        store.splitUsers(t).stream().filter(s -> s.status == 1).forEach(s -> split.add(store.user(s.userId)));
        double share = Math.round(t.total / (split.size() + 1) * 100) / 100.0;
        common(o, t.createdMillis, p, t.city.currencyCode, t.city.timezone, t.userId, t.id);
        o.addProperty("is_trip_completed", t.isTripEnd);
        o.addProperty("is_trip_cancelled_by_system", t.isTripCancelled == 1 && p == null ? 1 : 0);
        if (t.bidPrice == 0) {
            o.addProperty("distance_cost", Math.round(t.type.pricePerUnitDistance * t.totalDistance * 100) / 100.0);
            o.addProperty("time_cost", Math.round(t.type.priceForTotalTime * t.totalTime * 100) / 100.0);
        }
        if (t.isTripEnd == 1) {
            o.addProperty(t.paymentMode == 1 ? "cash_payment" : "remaining_payment", share);
        }
        JsonArray users = new JsonArray();
        for (Store.User u : split) {
            JsonObject s = new JsonObject();
            s.addProperty("_id", t.id + "-" + u.id);
            s.addProperty("user_id", u.id);
            s.addProperty("first_name", u.firstName);
            s.addProperty("last_name", u.lastName);
            s.addProperty("picture", u.picture);
            s.addProperty("phone", u.phone);
            s.addProperty("country_phone_code", u.countryPhoneCode);
            s.addProperty("status", 1);
            s.addProperty("total", share);
            users.add(s);
        }
        o.add("split_payment_users", users);
        return o;
    }

    /** The rider's seat on an open ride, shaped as a trip whose user_details is the seat. */
    private JsonObject openRideJson(Store.OpenRide ride, Store.OpenRideBooking b) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", ride.id);
        o.addProperty("unique_id", ride.uniqueId);
        o.addProperty("trip_type", 0);
        o.addProperty("unit", ride.unit);
        o.addProperty("currencycode", ride.currencyCode);
        o.addProperty("source_address", b.sourceAddress);
        o.addProperty("destination_address", b.destinationAddress);
        o.add("sourceLocation", point(b.source));
        o.add("destinationLocation", point(b.destination));
        double meters = GoogleApi.haversineMeters(b.source, b.destination);
        o.addProperty("total_distance", Math.round(meters / 10) / 100.0);
        o.addProperty("total_time", Math.ceil(GoogleApi.durationSeconds(Math.round(meters)) / 60.0));
        o.addProperty("total", ride.total);
        o.addProperty("payment_mode", b.paymentMode);
        o.addProperty("is_open_ride", true);
        o.addProperty("is_trip_completed", ride.cancelled ? 0 : 1);
        o.addProperty("is_trip_cancelled", ride.cancelled ? 1 : 0);
        o.addProperty("is_trip_cancelled_by_provider", ride.cancelled ? 1 : 0);
        common(o, ride.startMillis, ride.provider, ride.currencyCode, "UTC", b.userId, ride.id);
        JsonObject seat = new JsonObject();
        seat.addProperty("user_id", b.userId);
        seat.addProperty("total", b.total);
        seat.addProperty(b.paymentMode == 1 ? "cash_payment" : "card_payment", b.total);
        JsonArray details = new JsonArray();
        details.add(seat);
        o.add("user_details", details);
        o.add("split_payment_users", new JsonArray());
        return o;
    }

    private void common(JsonObject o, long createdMillis, Store.Provider p, String currencyCode,
                        String timezone, String userId, String tripId) {
        o.addProperty("user_create_time", ISO.format(Instant.ofEpochMilli(createdMillis)));
        o.addProperty("timezone", timezone);
        o.addProperty("first_name", p == null ? null : p.firstName);
        o.addProperty("last_name", p == null ? null : p.lastName);
        o.addProperty("picture", p == null ? "" : p.picture);
        String symbol;
        try {
            symbol = Currency.getInstance(currencyCode).getSymbol();
        } catch (RuntimeException unknownCode) {
            symbol = currencyCode;
        }
        o.addProperty("currency", symbol);
        o.addProperty("invoice_number", "INV" + o.get("unique_id").getAsInt());
        o.addProperty("is_provider_rated", store.tripRating(userId, tripId) == null ? 0 : 1);
        o.add("trip_stop_addresses", new JsonArray());
        o.add("actual_trip_stop_address", new JsonArray());
    }

    private boolean past(Store.OpenRide ride) {
        return ride.cancelled || ride.startMillis <= System.currentTimeMillis();
    }

    private static boolean inRange(JsonObject trip, String from, String to) {
        LocalDate day = Instant.parse(trip.get("user_create_time").getAsString())
                .atZone(ZoneId.of(trip.get("timezone").getAsString())).toLocalDate();
        return (from.isEmpty() || !day.isBefore(LocalDate.parse(from)))
                && (to.isEmpty() || !day.isAfter(LocalDate.parse(to)));
    }

    private static JsonArray point(double[] p) {
        JsonArray a = new JsonArray();
        a.add(p[0]);
        a.add(p[1]);
        return a;
    }

    private static double number(Request r, String key) {
        try {
            return Double.parseDouble(r.field(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

}

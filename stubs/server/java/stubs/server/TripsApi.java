// Stand-in for the ride-hailing backend, which cannot be had here: the trip endpoints of the app
// (vehicle types, request, status, cancel, bids) and the driver side's steps through the control API.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Paths and keys follow the app's ApiService and its models (TypesResponse, CreateTripResponse,
 * TripResponse, CancelTripResponse, Trip, TripDetailOnSocket). Every change of a trip emits the
 * socket event "'" + trip id + "'" with the trip detail; pushes are kept per rider.
 * <ul>
 * <li>POST control/cities {name, country_code, currency_code, latitude, longitude, radius_km,
 *     is_bidding, types: [{name, base_price, price_per_unit_distance, price_for_total_time,
 *     is_bidding, min_bid_percentage}]}: adds a served city; answers its city_detail and citytypes.</li>
 * <li>GET control/trips?trip_id= (or ?user_id= for the rider's current trip): the trip.</li>
 * <li>POST control/trips/provider {trip_id, provider_id, action, bid_price}: the driver's step.
 *     action: accept (push 203), coming (200), arrive (204), start (206), end (209), cancel (214), bid (a driver
 *     bid on a bidding trip), no_provider (no driver took it: cancelled, push 213).</li>
 * <li>GET control/pushes?user_id=: {"pushes": [{id}, ...]}, the pushes sent to the rider.</li>
 * </ul>
 */
public final class TripsApi {

    static final int NO_SERVICE = 460;
    static final int NO_TRIP = 461;
    static final int TRIP_RUNNING = 462;
    static final int BID_TOO_LOW = 463;
    static final int TRIP_STATE = 464;

    private final Store store;
    private final SocketHub sockets;

    TripsApi(Store store, SocketHub sockets) {
        this.store = store;
        this.sockets = sockets;
    }

    void register(Router router) {
        router.add("userapi/get_vehicle_types", this::types);
        router.add("userapi/create_trip", this::createTrip);
        router.add("userapi/get_trip_status", this::tripStatus);
        router.add("userapi/cancel_trip", this::cancelTrip);
        router.add("userapi/accept_bid", r -> bid(r, true));
        router.add("userapi/reject_bid", r -> bid(r, false));
        router.add("control/cities", this::addCity);
        router.add("control/trips", this::controlTrip);
        router.add("control/trips/provider", this::providerStep);
        router.add("control/pushes", r -> {
            JsonObject o = new JsonObject();
            o.add("pushes", store.pushes(r.queryParam("user_id")));
            return Response.json(o);
        });
    }

    /** Keys in: user_id, token, latitude, longitude. The types of the city holding the point. */
    Response types(Request r) {
        if (store.session(r.field("user_id"), r.field("token")) == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        Store.City city = store.cityAt(number(r, "latitude"), number(r, "longitude"));
        if (city == null) {
            return Response.failure(NO_SERVICE);
        }
        JsonObject o = new JsonObject();
        synchronized (store) {
            JsonArray types = new JsonArray();
            city.types.forEach(t -> types.add(t.toJson()));
            o.addProperty("success", true);
            o.add("citytypes", types);
            o.add("pool_types", new JsonArray());
            o.add("city_detail", city.detailJson());
            o.addProperty("server_time", java.time.Instant.now().toString());
        }
        return Response.json(o);
    }

    /**
     * Keys in: user_id, token, service_type_id, latitude, longitude, source_address, d_latitude,
     * d_longitude, destination_address, payment_mode, bid_price (bidding types or cities). The
     * pickup must be in the type's city; the rider must not be in a trip already.
     */
    Response createTrip(Request r) {
        Store.User user = store.session(r.field("user_id"), r.field("token"));
        if (user == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        synchronized (store) {
            Store.CityType type = store.type(r.field("service_type_id"));
            if (type == null || r.field("latitude") == null || r.field("longitude") == null) {
                return Response.failure(ErrorCode.MISSING_FIELD);
            }
            Store.City city = store.cityOf(type);
            if (store.cityAt(number(r, "latitude"), number(r, "longitude")) != city) {
                return Response.failure(NO_SERVICE);
            }
            boolean scheduled = r.field("start_time") != null;
            if (!scheduled && store.currentTrip(user.id) != null) {
                return Response.failure(TRIP_RUNNING);
            }
            double bid = r.field("bid_price") == null ? 0 : number(r, "bid_price");
            if ((type.bidding || city.bidding) && (bid <= 0 || bid < type.minimumBid())) {
                return Response.failure(BID_TOO_LOW);
            }
            Store.Trip t = scheduled ? BookingApi.schedule(store, user, city, type, r) : store.addTrip(user, city, type);
            if (t == null) {
                return Response.failure(BookingApi.START_TIME_PAST);
            }
            t.bidPrice = type.bidding || city.bidding ? bid : 0;
            t.source = new double[] {number(r, "latitude"), number(r, "longitude")};
            if (r.field("d_latitude") != null && r.field("d_longitude") != null) {
                t.destination = new double[] {number(r, "d_latitude"), number(r, "d_longitude")};
            }
            t.sourceAddress = r.text("source_address");
            t.destinationAddress = r.text("destination_address");
            if (r.field("payment_mode") != null) {
                t.paymentMode = (int) number(r, "payment_mode");
            }
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("message", "Trip requested.");
            o.addProperty("trip_id", t.id);
            return Response.json(o);
        }
    }

    /** Keys in: user_id, token. The rider's current trip with its city (TripResponse). */
    Response tripStatus(Request r) {
        Store.User user = store.session(r.field("user_id"), r.field("token"));
        if (user == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        Store.Trip t = store.currentTrip(user.id);
        if (t == null) {
            return Response.failure(NO_TRIP);
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("trip", store.tripJson(t));
        synchronized (store) {
            o.add("city_detail", t.city.detailJson());
        }
        o.addProperty("price_for_waiting_time", 0);
        o.addProperty("total_wait_time", 0);
        o.addProperty("cancellation_fee", store.cancellationFee(t));
        o.addProperty("is_promo_used", store.tripScreen(t).promoId.isEmpty() ? 0 : 1);
        o.addProperty("map_pin_image_url", "");
        TripScreenApi.statusExtras(store, t, o);
        return Response.json(o);
    }

    /**
     * Keys in: user_id, token, trip_id, cancel_reason. The rider's trip, before it starts. A card
     * trip cancelled after the driver arrived owes its fee (payment_status 0) until paid.
     */
    Response cancelTrip(Request r) {
        Store.User user = store.session(r.field("user_id"), r.field("token"));
        if (user == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        Store.Trip t = store.trip(r.field("trip_id"));
        boolean feeDue;
        synchronized (store) {
            if (t == null || t != store.currentTrip(user.id) && !store.scheduledTrips(user.id).contains(t)) {
                return Response.failure(NO_TRIP);
            }
            if (t.isProviderStatus >= 6) {
                return Response.failure(TRIP_STATE);
            }
            t.isTripCancelled = 1;
            t.isTripCancelledByUser = 1;
            t.cancelReason = r.text("cancel_reason");
            feeDue = store.chargeCancellationFee(t);
            if (!feeDue) {
                store.leaveTrip(t);
            }
        }
        emit(t);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "Trip cancelled.");
        o.addProperty("payment_status", feeDue ? 0 : 1);
        return Response.json(o);
    }

    /**
     * Keys in: user_id, token, trip_id, provider_id. Accepting gives the waiting trip to that
     * driver at the bid's price; rejecting drops the bid.
     */
    Response bid(Request r, boolean accept) {
        Store.User user = store.session(r.field("user_id"), r.field("token"));
        if (user == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        Store.Trip t = store.trip(r.field("trip_id"));
        String providerId = r.field("provider_id");
        synchronized (store) {
            if (t == null || t != store.currentTrip(user.id)) {
                return Response.failure(NO_TRIP);
            }
            if (!t.waiting() || !t.bids.containsKey(providerId)
                    || accept && store.activeTripOf(providerId) != null) {
                return Response.failure(TRIP_STATE);
            }
            double price = t.bids.remove(providerId);
            if (accept) {
                t.bidPrice = price;
                t.bids.clear();
                assign(t, providerId);
            }
        }
        emit(t);
        return Response.success(accept ? "Bid accepted." : "Bid rejected.");
    }

    private Response addCity(Request r) {
        Store.City c = store.addCity();
        synchronized (store) {
            c.name = r.text("name");
            c.countryCode = r.text("country_code");
            c.currencyCode = r.text("currency_code");
            c.latitude = number(r, "latitude");
            c.longitude = number(r, "longitude");
            if (r.field("radius_km") != null) {
                c.radiusKm = number(r, "radius_km");
            }
            c.bidding = "true".equals(r.field("is_bidding"));
            JsonArray types = r.fields().has("types") ? r.fields().getAsJsonArray("types") : new JsonArray();
            JsonObject o = new JsonObject();
            o.add("city_detail", c.detailJson());
            JsonArray out = new JsonArray();
            for (JsonElement e : types) {
                JsonObject in = e.getAsJsonObject();
                Store.CityType t = store.addType(c);
                t.name = in.has("name") ? in.get("name").getAsString() : "";
                t.basePrice = in.has("base_price") ? in.get("base_price").getAsDouble() : 0;
                t.pricePerUnitDistance = in.has("price_per_unit_distance") ? in.get("price_per_unit_distance").getAsDouble() : 0;
                t.priceForTotalTime = in.has("price_for_total_time") ? in.get("price_for_total_time").getAsDouble() : 0;
                t.bidding = in.has("is_bidding") && in.get("is_bidding").getAsBoolean();
                t.minBidPercentage = in.has("min_bid_percentage") ? in.get("min_bid_percentage").getAsDouble() : 0;
                out.add(t.toJson());
            }
            o.add("citytypes", out);
            return Response.json(o);
        }
    }

    private Response controlTrip(Request r) {
        Store.Trip t = r.queryParam("trip_id") != null ? store.trip(r.queryParam("trip_id"))
                : store.currentTrip(r.queryParam("user_id"));
        return t == null ? Response.error(404, "no such trip") : Response.json(store.tripJson(t));
    }

    /** The driver side's steps; each must come in order, else 409 names the trip's state. */
    private Response providerStep(Request r) {
        Store.Trip t = store.trip(r.field("trip_id"));
        if (t == null) {
            return Response.error(404, "no trip " + r.field("trip_id"));
        }
        String action = r.text("action");
        String providerId = r.field("provider_id");
        String push;
        synchronized (store) {
            boolean own = t.isTripCancelled == 0 && t.providerId.equals(providerId);
            if (action.equals("accept") || action.equals("bid")) {
                if (store.provider(providerId) == null) {
                    return Response.error(404, "no provider " + providerId);
                }
                if (!t.waiting() || store.activeTripOf(providerId) != null
                        || action.equals("bid") && !(t.type.bidding || t.city.bidding)) {
                    return conflict(t);
                }
            }
            switch (action) {
                case "accept":
                    assign(t, providerId);
                    push = "203";
                    break;
                case "bid":
                    t.bids.put(providerId, number(r, "bid_price"));
                    push = null;
                    break;
                case "no_provider":
                    if (!t.waiting()) {
                        return conflict(t);
                    }
                    t.isTripCancelled = 1;
                    store.leaveTrip(t);
                    push = "213";
                    break;
                case "coming":
                    if (!own || t.isProviderStatus != 1) {
                        return conflict(t);
                    }
                    t.isProviderStatus = 2;
                    push = "200";
                    break;
                case "arrive":
                    if (!own || t.isProviderStatus != 1 && t.isProviderStatus != 2) {
                        return conflict(t);
                    }
                    t.isProviderStatus = 4;
                    push = "204";
                    break;
                case "start":
                    if (!own || t.isProviderStatus != 4) {
                        return conflict(t);
                    }
                    t.isProviderStatus = 6;
                    push = "206";
                    break;
                case "end":
                    if (!own || t.isProviderStatus != 6) {
                        return conflict(t);
                    }
                    end(t);
                    push = "209";
                    break;
                case "cancel":
                    if (!own || t.isProviderStatus >= 6) {
                        return conflict(t);
                    }
                    t.isTripCancelled = 1;
                    t.isTripCancelledByProvider = 1;
                    store.leaveTrip(t);
                    push = "214";
                    break;
                default:
                    return Response.error(400, "action is accept, coming, arrive, start, end, cancel, bid or no_provider");
            }
            if (push != null) {
                store.push(t.userId, push);
            }
        }
        emit(t);
        return Response.json(store.tripJson(t));
    }

    private static void assign(Store.Trip t, String providerId) {
        t.providerId = providerId;
        t.isProviderAccepted = 1;
        t.isProviderStatus = 1;
    }

    /** Straight-line distance (km) and time (min) pickup to destination; the fare from the type. */
    private static void end(Store.Trip t) {
        double meters = t.destination == null ? 0 : GoogleApi.haversineMeters(t.source, t.destination);
        t.totalDistance = Math.round(meters / 10) / 100.0;
        t.totalTime = Math.ceil(GoogleApi.durationSeconds(Math.round(meters)) / 60.0);
        t.total = t.bidPrice > 0 ? t.bidPrice : Math.round((t.type.basePrice
                + t.type.pricePerUnitDistance * t.totalDistance + t.type.priceForTotalTime * t.totalTime) * 100) / 100.0;
        t.isProviderStatus = 9;
        t.isTripEnd = 1;
    }

    /** The trip detail the app reads as TripDetailOnSocket. */
    private void emit(Store.Trip t) {
        JsonObject o = new JsonObject();
        synchronized (store) {
            Store.Provider p = store.provider(t.providerId);
            o.addProperty("trip_id", t.id);
            o.addProperty("is_trip_updated", true);
            o.addProperty("is_provider_status", t.isProviderStatus);
            o.addProperty("total_distance", t.totalDistance);
            o.addProperty("total_time", t.totalTime);
            JsonArray location = new JsonArray();
            if (p != null) {
                location.add(p.latitude);
                location.add(p.longitude);
            }
            o.add("location", location);
        }
        sockets.emit("'" + t.id + "'", o);
    }

    private static double number(Request r, String key) {
        try {
            return Double.parseDouble(r.field(key));
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }


    private Response conflict(Store.Trip t) {
        return Response.error(409, "trip not in a state for that: " + store.tripJson(t));
    }
}

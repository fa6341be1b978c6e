// Stand-in for the ride-hailing backend, which cannot be had here: what the live trip screen asks
// (promo codes, cancellation reasons, driver, destination, route, payment mode, ETA fare, call, SOS).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Paths and JSON keys follow ApiService's "trip screen and payments" block and PromoListResponse,
 * CancellationReasonResponse.
 * Control: POST control/promos {promocode, country_id, city_id (optional)} adds a code;
 * POST control/cancellation_reasons {lang, reasons: [...]} sets the reasons of a language;
 * POST control/trip_screen {trip_id, and any of: payment_gateway_type, confirmation_code, is_open_ride,
 * payment_mode, is_payment_mode_card, is_payment_mode_cash, is_promo_apply_for_card, is_promo_apply_for_cash (its
 * city's flags)} sets what an admin sets.
 */
public final class TripScreenApi {

    static final int PROMO_INVALID = 474;
    static final int PAYMENT_MODE_OFF = 475;
    static final int NO_CARD = 476;
    static final int NO_EMERGENCY_CONTACT = 477;

    private final Store store;

    TripScreenApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("userapi/get_promo_codes", this::promoCodes);
        router.add("userapi/get_cancellation_reasons", this::cancellationReasons);
        router.add("control/promos", r -> {
            String code = r.field("promocode");
            if (code == null || code.isEmpty() || r.field("country_id") == null) {
                return Response.json(400, new JsonObject());
            }
            Store.Promo p = store.addPromo(code, r.field("country_id"), r.field("city_id"));
            JsonObject o = new JsonObject();
            o.addProperty("_id", p.id);
            return Response.json(o);
        });
        router.add("userapi/get_provider_detail", this::providerDetail);
        router.add("userapi/set_destination", r -> onTrip(r, t -> setDestination(r, t)));
        router.add("userapi/set_trip_path", r -> onTrip(r, t -> {
            store.setStoredPath(t.id, r.field("googlePickUpLocationToDestinationLocation"));
            return Response.success("Path stored.");
        }));
        router.add("userapi/change_payment_type", r -> onTrip(r, t -> changePaymentType(r, t)));
        router.add("userapi/apply_promo_code", r -> onTrip(r, t -> applyPromo(r, t)));
        router.add("userapi/remove_promo_code", r -> onTrip(r, t -> {
            synchronized (store) {
                Store.TripScreen s = store.tripScreen(t);
                if (s.promoId.isEmpty() || !s.promoId.equals(r.field("promo_id"))) {
                    return Response.failure(PROMO_INVALID);
                }
                s.promoId = "";
            }
            return Response.success("Promo code removed.");
        }));
        router.add("userapi/get_eta_fare", this::etaFare);
        router.add("userapi/call_provider", this::callProvider);
        router.add("userapi/send_sos", this::sendSos);
        router.add("control/trip_screen", this::controlTrip);
        router.add("control/cancellation_reasons", r -> {
            List<String> reasons = new ArrayList<>();
            JsonElement list = r.fields().get("reasons");
            if (r.field("lang") == null || list == null || !list.isJsonArray()) {
                return Response.json(400, new JsonObject());
            }
            list.getAsJsonArray().forEach(e -> reasons.add(e.getAsString()));
            store.setCancellationReasons(r.field("lang"), reasons);
            return Response.success("Reasons set.");
        });
    }

    /** Keys in: city_id, country_id. Out: promo_codes [{_id, promocode}] for that city. */
    private Response promoCodes(Request r) {
        if (r.field("city_id") == null || r.field("country_id") == null) {
            return Response.failure(ErrorCode.MISSING_FIELD);
        }
        JsonArray list = new JsonArray();
        for (Store.Promo p : store.promos(r.field("country_id"), r.field("city_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", p.id);
            o.addProperty("promocode", p.code);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("promo_codes", list);
        return Response.json(o);
    }

    /**
     * Keys in: provider_id (the rider's user id, as the app sends it), token, user_type, lang,
     * is_open_ride. Out: reasons in the language, else in English.
     */
    private Response cancellationReasons(Request r) {
        if (store.session(r.field("provider_id"), r.field("token")) == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        JsonArray list = new JsonArray();
        store.cancellationReasons(r.field("lang")).forEach(list::add);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("reasons", list);
        return Response.json(o);
    }

    /** The get_trip_status keys of the trip screen: gateways, country, guest flag, driver's ETA. */
    static void statusExtras(Store store, Store.Trip t, JsonObject o) {
        JsonArray gateways = new JsonArray();
        JsonObject card = new JsonObject();
        card.addProperty("id", store.tripScreen(t).gatewayType);
        card.addProperty("name", "Card");
        gateways.add(card);
        o.add("payment_gateway", gateways);
        synchronized (store) {
            o.addProperty("country_code", t.city.countryCode);
            Store.Provider p = store.provider(t.providerId);
            if (p != null && t.isProviderStatus < 4) {
                long seconds = GoogleApi.durationSeconds(Math.round(GoogleApi.haversineMeters(
                        new double[] {p.latitude, p.longitude}, t.source)));
                o.addProperty("estimated_arrival_time", (int) Math.ceil(seconds / 60.0) + " min");
            }
        }
        o.addProperty("is_guest_user", false);
    }

    private interface TripHandler {
        Response handle(Store.Trip trip) throws Exception;
    }

    /** The signed-in rider's current trip (trip_id) to the handler. */
    private Response onTrip(Request r, TripHandler handler) throws Exception {
        Store.User u = store.session(r.field("user_id"), r.field("token"));
        if (u == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        Store.Trip t = store.currentTrip(u.id);
        return t == null || !t.id.equals(r.field("trip_id")) ? Response.failure(TripsApi.NO_TRIP) : handler.handle(t);
    }

    /** Keys in: provider_id. Out: provider (its position in providerLocation). */
    private Response providerDetail(Request r) {
        Store.Provider p = store.provider(r.field("provider_id"));
        if (p == null) {
            return Response.failure(ErrorCode.MISSING_FIELD);
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        synchronized (store) {
            o.add("provider", p.toJson());
        }
        return Response.json(o);
    }

    /** Keys in: d_latitude, d_longitude, destination_address. Not for a fixed fare or an ended trip. */
    private Response setDestination(Request r, Store.Trip t) {
        double[] d;
        try {
            d = new double[] {Double.parseDouble(r.field("d_latitude")), Double.parseDouble(r.field("d_longitude"))};
        } catch (RuntimeException e) {
            return Response.failure(ErrorCode.MISSING_FIELD);
        }
        synchronized (store) {
            if (t.bidPrice > 0 || t.isProviderStatus > 6 || t.isTripCancelled == 1) {
                return Response.failure(TripsApi.TRIP_STATE);
            }
            t.destination = d;
            t.destinationAddress = String.valueOf(r.field("destination_address"));
            store.setStoredPath(t.id, "");
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", "Destination changed.");
        JsonArray location = new JsonArray();
        location.add(d[0]);
        location.add(d[1]);
        o.add("destination_location", location);
        return Response.json(o);
    }

    /** Keys in: payment_type (0 card, 1 cash). The city must take it; card needs a saved card. */
    private Response changePaymentType(Request r, Store.Trip t) {
        int type = "0".equals(r.field("payment_type")) ? 0 : 1;
        synchronized (store) {
            if ((type == 0 ? t.city.paymentModeCard : t.city.paymentModeCash) == 0) {
                return Response.failure(PAYMENT_MODE_OFF);
            }
            if (type == 0 && store.cards(t.userId).isEmpty()) {
                return Response.failure(NO_CARD);
            }
            t.paymentMode = type;
        }
        return Response.success(type == 0 ? "You will pay by card." : "You will pay in cash.");
    }

    /** Keys in: promocode. A code of the trip's city for the trip's payment mode. */
    private Response applyPromo(Request r, Store.Trip t) {
        synchronized (store) {
            boolean allowed = (t.paymentMode == 0 ? t.city.promoForCard : t.city.promoForCash) == 1;
            Store.Promo promo = store.promos(t.city.countryCode, t.city.id).stream()
                    .filter(p -> p.code.equalsIgnoreCase(String.valueOf(r.field("promocode")))).findFirst().orElse(null);
            if (promo == null || !allowed || !store.tripScreen(t).promoId.isEmpty()) {
                return Response.failure(PROMO_INVALID);
            }
            store.tripScreen(t).promoId = promo.id;
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("message", "Promo code applied.");
            o.addProperty("promo_id", promo.id);
            return Response.json(o);
        }
    }

    /**
     * Keys in: user_id, token, distance (m), time (min), service_type_id. Out: the type's fare for
     * them, distance in km, time.
     */
    private Response etaFare(Request r) {
        if (store.session(r.field("user_id"), r.field("token")) == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        Store.CityType type = store.type(r.field("service_type_id"));
        double km;
        double minutes;
        try {
            km = Double.parseDouble(r.field("distance")) / 1000;
            minutes = Double.parseDouble(r.field("time"));
        } catch (RuntimeException e) {
            return Response.failure(ErrorCode.MISSING_FIELD);
        }
        if (type == null) {
            return Response.failure(ErrorCode.MISSING_FIELD);
        }
        JsonObject o = new JsonObject();
        synchronized (store) {
            o.addProperty("success", true);
            o.addProperty("estimated_fare", Math.round((type.basePrice + type.pricePerUnitDistance * km
                    + type.priceForTotalTime * minutes) * 100) / 100.0);
        }
        o.addProperty("distance", String.valueOf(Math.round(km * 100) / 100.0));
        o.addProperty("time", minutes);
        o.addProperty("trip_type", "0");
        return Response.json(o);
    }

    /** Keys in: trip_id, type (1 the rider calls). The masked call needs a driver on the trip. */
    private Response callProvider(Request r) {
        Store.Trip t = store.trip(r.field("trip_id"));
        synchronized (store) {
            if (t == null || store.provider(t.providerId) == null || t.isTripEnd == 1 || t.isTripCancelled == 1) {
                return Response.failure(TripsApi.NO_TRIP);
            }
        }
        return Response.success("Connecting your call.");
    }

    /** Keys in: user_id, token, map (a link to the rider's place). Sent to every emergency contact. */
    private Response sendSos(Request r) {
        Store.User u = store.session(r.field("user_id"), r.field("token"));
        if (u == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        int contacts = store.emergencyContacts(u.id).size();
        if (contacts == 0 || r.field("map") == null) {
            return Response.failure(contacts == 0 ? NO_EMERGENCY_CONTACT : ErrorCode.MISSING_FIELD);
        }
        return Response.success("SOS sent to " + contacts + " contacts.");
    }

    private Response controlTrip(Request r) {
        Store.Trip t = store.trip(r.field("trip_id"));
        if (t == null) {
            return Response.json(404, new JsonObject());
        }
        synchronized (store) {
            Store.TripScreen s = store.tripScreen(t);
            JsonObject f = r.fields();
            if (f.has("payment_gateway_type")) {
                s.gatewayType = f.get("payment_gateway_type").getAsInt();
            }
            if (f.has("confirmation_code")) {
                s.confirmationCode = f.get("confirmation_code").getAsString();
            }
            if (f.has("is_open_ride")) {
                s.openRide = f.get("is_open_ride").getAsBoolean();
            }
            if (f.has("payment_mode")) {
                t.paymentMode = f.get("payment_mode").getAsInt();
            }
            t.city.paymentModeCard = f.has("is_payment_mode_card") ? f.get("is_payment_mode_card").getAsInt() : t.city.paymentModeCard;
            t.city.paymentModeCash = f.has("is_payment_mode_cash") ? f.get("is_payment_mode_cash").getAsInt() : t.city.paymentModeCash;
            t.city.promoForCard = f.has("is_promo_apply_for_card") ? f.get("is_promo_apply_for_card").getAsInt() : t.city.promoForCard;
            t.city.promoForCash = f.has("is_promo_apply_for_cash") ? f.get("is_promo_apply_for_cash").getAsInt() : t.city.promoForCash;
            return Response.json(store.tripJson(t));
        }
    }
}

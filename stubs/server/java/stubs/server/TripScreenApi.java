// Stand-in for the ride-hailing backend, which cannot be had here: what the live trip screen asks
// that is not kept on the trip itself (promo codes of a city, cancellation reasons).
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
 * POST control/cancellation_reasons {lang, reasons: [...]} sets the reasons of a language.
 */
public final class TripScreenApi {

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
}

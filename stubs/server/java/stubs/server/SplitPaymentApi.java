// Stand-in for the ride-hailing backend, which cannot be had here: sharing the payment of a trip in
// progress with other riders.
package stubs.server;

import com.google.gson.JsonObject;

/**
 * Paths and keys follow the app's ApiService and its models (SearchUseForPaymentSplitResponse,
 * SplitPaymentRequest). The trip's split users go out in its "split_payment_users" (get_trip_status);
 * each change emits the trip's socket event "'" + trip id + "'" with is_trip_updated.
 * <ul>
 * <li>POST control/split_payment/answer {trip_id, user_id, accept}: the asked rider's answer (the
 *     app has no screen for it): accepted (status 1) or declined (status 2). 409 unless waiting.</li>
 * </ul>
 */
public final class SplitPaymentApi {

    static final int SELF = 470;
    static final int ALREADY_ASKED = 471;
    static final int FULL = 472;
    static final int NOT_ASKED = 473;

    private final Store store;
    private final SocketHub sockets;

    SplitPaymentApi(Store store, SocketHub sockets) {
        this.store = store;
        this.sockets = sockets;
    }

    void register(Router router) {
        router.add("userapi/search_user_for_split_payment", this::search);
        router.add("userapi/send_split_payment_request", r -> change(r, true));
        router.add("userapi/remove_split_payment_request", r -> change(r, false));
        router.add("control/split_payment/answer", this::answer);
    }

    /**
     * Keys in: user_id, token, search_user (an email, or a phone in the rider's own country). The
     * rider found, with status -1 (not asked by this search).
     */
    Response search(Request r) {
        Store.User user = store.session(r.field("user_id"), r.field("token"));
        if (user == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        String q = r.field("search_user") == null ? "" : r.field("search_user").trim();
        if (q.isEmpty()) {
            return Response.failure(ErrorCode.MISSING_FIELD);
        }
        Store.User found = q.contains("@") ? store.userByEmail(q) : store.userByPhone(user.countryPhoneCode, q);
        if (found == null) {
            return Response.failure(ErrorCode.USER_NOT_FOUND);
        }
        if (found == user) {
            return Response.failure(SELF);
        }
        JsonObject detail = store.splitUserJson(found);
        detail.addProperty("_id", found.id);
        detail.addProperty("status", -1);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("search_user_detail", detail);
        return Response.json(o);
    }

    /**
     * Keys in: user_id, token, trip_id (the rider's trip in progress), split_request_user_id. Send
     * asks the rider (again, once declined; at most max_split_user riders): push 239. Remove drops
     * the rider from the trip: push 238.
     */
    Response change(Request r, boolean send) {
        Store.User user = store.session(r.field("user_id"), r.field("token"));
        if (user == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        Store.Trip t = store.trip(r.field("trip_id"));
        String otherId = r.field("split_request_user_id");
        synchronized (store) {
            if (t == null || t != store.currentTrip(user.id) || t.isTripEnd == 1 || t.isTripCancelled == 1) {
                return Response.failure(TripsApi.NO_TRIP);
            }
            Store.SplitUser s = store.splitUser(t, otherId);
            if (!send) {
                if (s == null) {
                    return Response.failure(NOT_ASKED);
                }
                store.splitUsers(t).remove(s);
            } else if (store.user(otherId) == null) {
                return Response.failure(ErrorCode.USER_NOT_FOUND);
            } else if (user.id.equals(otherId)) {
                return Response.failure(SELF);
            } else if (s != null && s.status != 2) {
                return Response.failure(ALREADY_ASKED);
            } else if (s != null) {
                s.status = 0;
            } else if (store.splitUsers(t).size() >= store.setting("max_split_user").getAsInt()) {
                return Response.failure(FULL);
            } else {
                store.splitUsers(t).add(new Store.SplitUser(otherId));
            }
            store.push(otherId, send ? "239" : "238");
        }
        emit(t);
        return Response.success(send ? "Request sent." : "Rider removed.");
    }

    private Response answer(Request r) {
        Store.Trip t = store.trip(r.field("trip_id"));
        synchronized (store) {
            Store.SplitUser s = t == null ? null : store.splitUser(t, r.field("user_id"));
            if (s == null) {
                return Response.error(404, "no split request for " + r.field("user_id"));
            }
            if (s.status != 0) {
                return Response.error(409, "not waiting: status " + s.status);
            }
            s.status = "true".equals(r.field("accept")) ? 1 : 2;
        }
        emit(t);
        return Response.json(store.tripJson(t));
    }

    private void emit(Store.Trip t) {
        JsonObject o = new JsonObject();
        o.addProperty("trip_id", t.id);
        o.addProperty("is_trip_updated", true);
        sockets.emit("'" + t.id + "'", o);
    }
}

// Stand-in for the ride-hailing backend, which cannot be had here: the invoice of an ended trip,
// paying it by cash, and the rider confirming it.
package stubs.server;

import com.google.gson.JsonObject;

/**
 * Paths and keys follow the app's ApiService ("invoice") and InvoiceResponse. Card payments of
 * the fare and tips are PaymentApi's "trip payments".
 * <ul>
 * <li>userapi/get_invoice {user_id, token, trip_id}: the rider's ended trip with its fare lines
 *     (its own distance and time at its type's prices, as in the history), payment_status (0 a
 *     card charge under way, 1 paid, 2 failed) and the tips paid (tip_amount); its type
 *     (tripservice) and driver (provider_detail).</li>
 * <li>userapi/pay_by_other_payment_mode {user_id, token, trip_id}: an unpaid fare is paid in
 *     cash to the driver.</li>
 * <li>userapi/user_confirm_trip {user_id, token, trip_id}: the rider leaves the ended trip
 *     (not while its card payment is unpaid).</li>
 * </ul>
 * Control: POST control/invoice/payment_mode {trip_id, payment_mode} (0 card, 1 cash), as the
 * admin changes how a trip is paid; POST control/invoice/charge {trip_id}: the gateway answers the
 * card charge of the fare: paid if the rider has a card and control/payments/approve_next was
 * called, else failed; the trip's socket event tells the app.
 */
public final class InvoiceApi {

    static final int UNPAID = 504;

    private final Store store;
    private final SocketHub sockets;
    private final HistoryApi history;

    InvoiceApi(Store store, SocketHub sockets) {
        this.store = store;
        this.sockets = sockets;
        history = new HistoryApi(store);
    }

    void register(Router router) {
        router.add("userapi/get_invoice", r -> withTrip(r, this::invoice));
        router.add("userapi/pay_by_other_payment_mode", r -> withTrip(r, (t, p) -> {
            if (p.status == 1) {
                return Response.failure(PaymentApi.NOTHING_TO_PAY);
            }
            t.paymentMode = 1;
            p.status = 1;
            return Response.success("Please pay the driver in cash.");
        }));
        router.add("userapi/user_confirm_trip", r -> withTrip(r, (t, p) -> {
            if (p.status != 1) {
                return Response.failure(UNPAID);
            }
            store.leaveTrip(t);
            return Response.success("Trip confirmed.");
        }));
        router.add("control/invoice/payment_mode", r -> control(r, (t, p) -> {
            t.paymentMode = Integer.parseInt(r.field("payment_mode"));
            p.status = t.paymentMode == 1 ? 1 : 0;
        }));
        router.add("control/invoice/charge", r -> control(r, (t, p) -> {
            boolean card = store.cards(t.userId).stream().anyMatch(c -> c.isDefault);
            p.status = card && store.takeWebPaymentApproval() ? 1 : 2;
        }));
    }

    private interface TripHandler {
        Response handle(Store.Trip t, Store.TripPayment p);
    }

    private interface TripChange {
        void apply(Store.Trip t, Store.TripPayment p);
    }

    /** The session's rider and an ended trip of theirs, else the failure. */
    private Response withTrip(Request r, TripHandler handler) {
        Store.User u = store.session(r.field("user_id"), r.field("token"));
        if (u == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        Store.Trip t = PaymentApi.riderTrip(store, u, r.field("trip_id"));
        if (t == null || t.isTripEnd != 1) {
            return Response.failure(PaymentApi.NO_INVOICE);
        }
        synchronized (store) {
            return handler.handle(t, store.tripPayment(t));
        }
    }

    private Response invoice(Store.Trip t, Store.TripPayment p) {
        JsonObject trip = history.tripJson(t);
        trip.addProperty("payment_status", p.status);
        trip.addProperty("tip_amount", p.tips);
        trip.addProperty("min_estimated_fare", t.total);
        trip.addProperty("max_estimated_fare", t.total);
        if (t.paymentMode == 0 && p.status == 1) {
            trip.add("card_payment", trip.remove("remaining_payment"));
        }
        Store.Provider provider = store.provider(t.providerId);
        trip.addProperty("is_favourite_provider", store.isFavourite(t.userId, t.providerId));
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("trip", trip);
        o.add("tripservice", t.type.toJson());
        o.add("provider_detail", provider.toJson());
        return Response.json(o);
    }

    /** Applies the change to the ended trip and emits its socket event. */
    private Response control(Request r, TripChange change) {
        Store.Trip t = store.trip(r.field("trip_id"));
        if (t == null || t.isTripEnd != 1) {
            return Response.json(404, new JsonObject());
        }
        JsonObject o = new JsonObject();
        synchronized (store) {
            Store.TripPayment p = store.tripPayment(t);
            change.apply(t, p);
            o.addProperty("trip_id", t.id);
            o.addProperty("is_trip_updated", true);
            o.addProperty("payment_status", p.status);
        }
        sockets.emit("'" + t.id + "'", o);
        return Response.json(o);
    }
}

// Stand-in for the ride-hailing backend and its card payment gateway, which cannot be had here:
// saved cards and the gateway's hosted card page that the app opens in a web view.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Paths and JSON keys follow ApiService's "trip screen and payments" block and CardsResponse / Card.
 * The hosted page: paystack/checkout?reference= serves a card form that posts to paystack/charge,
 * whose answer sends the browser on to paystack/return?reference=&status=success|failed|cancelled
 * (the app's PayStackPaymentActivity watches for that address). A card payment is declined unless
 * control/payments/approve_next was called before it.
 * Control: POST control/payments/approve_next {}; POST control/cards {user_id, last_four} adds a card.
 */
public final class PaymentApi {

    private final Store store;

    PaymentApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("userapi/get_card_list", r -> withUser(r, u -> cardList(u, "")));
        router.add("userapi/add_card", r -> withUser(r, this::addCard));
        router.add("userapi/delete_card", r -> withUser(r, u -> store.deleteCard(u.id, r.field("card_id"))
                ? cardList(u, "Card deleted.") : Response.failure(ErrorCode.MISSING_FIELD)));
        router.add("userapi/card_selection", r -> withUser(r, u -> store.setDefaultCard(u.id, r.field("card_id"))
                ? cardList(u, "Default card changed.") : Response.failure(ErrorCode.MISSING_FIELD)));
        router.add("paystack/checkout", this::checkout);
        router.add("paystack/charge", this::charge);
        router.add("paystack/return", r -> html("Payment " + r.queryParam("status") + ".", ""));
        router.add("control/payments/approve_next", r -> {
            store.approveNextWebPayment();
            return Response.success("The next card payment is approved.");
        });
        // The fare or tip of an ended trip is paid through the invoice's flow, a cancellation fee
        // through the trip screen's.
        router.add("userapi/pay_payment", r -> withUser(r, u -> ended(r) ? pay(r, u) : payTrip(r, u)));
        router.add("userapi/pay_stripe_intent_payment",
                r -> withUser(r, u -> ended(r) ? confirm(r, u) : confirmTripPayment(r, u)));
        router.add("userapi/pay_with_required_param",
                r -> withUser(r, u -> ended(r) ? verify(r, u) : payWithRequiredParam(r, u)));
        router.add("control/payments/gateway", r -> {
            store.setPaymentGatewayType(Integer.parseInt(r.field("payment_gateway_type")));
            return Response.success("Card payments go through gateway " + store.paymentGatewayType() + ".");
        });
        router.add("control/cards", r -> {
            Store.User u = store.user(r.field("user_id"));
            return u == null ? Response.json(404, new JsonObject())
                    : Response.json(cardJson(store.addCard(u.id, r.field("last_four"))));
        });
    }

    private interface UserHandler {
        Response handle(Store.User user) throws Exception;
    }

    private Response withUser(Request r, UserHandler handler) throws Exception {
        Store.User u = store.session(r.field("user_id"), r.field("token"));
        return u == null ? Response.failure(ErrorCode.INVALID_SESSION) : handler.handle(u);
    }

    private Response cardList(Store.User u, String message) {
        JsonArray list = new JsonArray();
        store.cards(u.id).forEach(c -> list.add(cardJson(c)));
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        o.add("card", list);
        return Response.json(o);
    }

    private JsonObject cardJson(Store.Card c) {
        synchronized (store) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", c.id);
            o.addProperty("last_four", c.lastFour);
            o.addProperty("is_default", c.isDefault ? 1 : 0);
            return o;
        }
    }

    /** A card is saved by paying for it on the hosted page: answers the page's address. */
    private Response addCard(Store.User u) {
        Store.WebPayment p = store.newWebPayment(u.id, "card");
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("reference", p.reference);
        o.addProperty("authorization_url", store.baseUrl() + "paystack/checkout?reference=" + p.reference);
        return Response.json(o);
    }

    /** The card form of a pending payment, also usable as an HTML form answer (html_form). */
    public String checkoutForm(String reference) {
        return "<form method=\"post\" action=\"" + store.baseUrl() + "paystack/charge\">"
                + "<input type=\"hidden\" name=\"reference\" value=\"" + reference + "\">"
                + "<input name=\"card_number\" inputmode=\"numeric\" placeholder=\"Card number\">"
                + "<button name=\"action\" value=\"pay\">Pay</button>"
                + "<button name=\"action\" value=\"cancel\">Cancel</button></form>";
    }

    private Response checkout(Request r) {
        Store.WebPayment p = store.webPayment(r.queryParam("reference"));
        if (p == null) {
            return Response.text(404, "No such payment.");
        }
        return html("Pay by card", checkoutForm(p.reference));
    }

    /** Settles a pending payment once: cancel, decline (invalid card or not approved) or pay. */
    private Response charge(Request r) {
        Store.WebPayment p = store.webPayment(r.field("reference"));
        if (p == null) {
            return Response.text(404, "No such payment.");
        }
        // Only the form's reference, action and card number are read, and the card counts as good
        // when its digits pass the Luhn check and a test has queued an approval; no card network
        // is asked, unlike a real card charge, which the card's issuer approves or declines.
        String number = String.valueOf(r.field("card_number")).replaceAll("[ -]", "");
        synchronized (store) {
            if (p.status.equals("pending")) {
                if ("cancel".equals(r.field("action"))) {
                    p.status = "cancelled";
                } else if (!luhnValid(number) || !store.takeWebPaymentApproval()) {
                    p.status = "failed";
                } else {
                    p.status = "success";
                    if (p.purpose.equals("card")) {
                        store.addCard(p.userId, number.substring(number.length() - 4));
                    } else if (p.purpose.startsWith("trip:")) {
                        store.markPaid(store.trip(p.purpose.substring(5)));
                    } else {
                        store.settleWebPayment(p.reference);
                    }
                }
            }
        }
        String back = store.baseUrl() + "paystack/return?reference=" + p.reference + "&status=" + p.status;
        return html("Returning to the app…",
                "<meta http-equiv=\"refresh\" content=\"0;url=" + back + "\"><a href=\"" + back + "\">Continue</a>");
    }

    static boolean luhnValid(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    private static Response html(String title, String body) {
        return new Response(200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body>"
                + "<p>" + title + "</p>" + body + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // trip payments

    static final int NO_INVOICE = 500;
    static final int NO_CARD = 501;
    static final int DECLINED = 502;
    static final int NOTHING_TO_PAY = 503;

    /** The rider's trip that ended or was cancelled, or null. */
    static Store.Trip riderTrip(Store store, Store.User u, String tripId) {
        Store.Trip t = store.trip(tripId);
        return t != null && t.userId.equals(u.id) && (t.isTripEnd == 1 || t.isTripCancelled == 1) ? t : null;
    }

    /**
     * {trip_id, is_tip, amount}: pays the fare (or a tip of the amount) through the server's gateway.
     * Stripe: the rider's default card as payment_method with a client_secret to confirm (no card:
     * NO_CARD); PayPal: payment_gateway_type 14, to confirm with the approved order; Paystack: a
     * saved card asks for the one-time code (required_param send_otp, reference), else the hosted
     * page (authorization_url); PayU: the hosted page as html_form. A paid fare answers
     * payment_status 1. The gateway (10 by default) is set by POST control/payments/gateway
     * {payment_gateway_type}.
     */
    private Response pay(Request r, Store.User u) {
        Store.Trip t = riderTrip(store, u, r.field("trip_id"));
        if (t == null) {
            return Response.failure(NO_INVOICE);
        }
        boolean tip = "true".equals(r.field("is_tip"));
        JsonObject o = new JsonObject();
        synchronized (store) {
            Store.TripPayment p = store.tripPayment(t);
            double amount = tip ? amount(r) : t.total;
            if (tip && !(amount > 0)) {
                return Response.failure(ErrorCode.MISSING_FIELD);
            }
            o.addProperty("success", true);
            o.addProperty("payment_status", p.status);
            if (!tip && p.status == 1) {
                return Response.json(o);
            }
            int gateway = store.paymentGatewayType();
            Store.Card card = store.cards(u.id).stream().filter(c -> c.isDefault).findFirst().orElse(null);
            String via;
            if (gateway == 14) {
                via = "paypal";
                o.addProperty("payment_gateway_type", 14);
            } else if (gateway == 10) {
                if (card == null) {
                    return Response.failure(NO_CARD);
                }
                via = "stripe";
                // The payment_method id is built here from the saved card's id and the
                // client_secret from random hex, whereas Stripe itself issues both when a
                // PaymentIntent is created, so Stripe would not recognise these values.
                o.addProperty("payment_method", "pm_" + card.id);
                o.addProperty("client_secret", "pi_" + store.hex(12) + "_secret_" + store.hex(12));
            } else if (gateway == 11 && card != null) {
                String reference = store.hex(10);
                via = "otp:" + reference;
                o.addProperty("success", false);
                o.addProperty("required_param", "send_otp");
                o.addProperty("reference", reference);
            } else {
                via = store.newWebPayment(u.id, "trip").reference;
                o.addProperty(gateway == 12 ? "html_form" : "authorization_url", gateway == 12 ? checkoutForm(via)
                        : store.baseUrl() + "paystack/checkout?reference=" + via);
            }
            p.pending = new Store.PendingPayment(tip, amount, via);
        }
        return Response.json(o);
    }

    private static double amount(Request r) {
        try {
            return Double.parseDouble(r.field("amount"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * {trip_id, payment_gateway_type, payment_intent_id}: the app confirmed the waiting payment
     * with Stripe, or (gateway 14, with the order id) PayPal approved it; it is paid.
     */
    private Response confirm(Request r, Store.User u) {
        Store.Trip t = riderTrip(store, u, r.field("trip_id"));
        if (t == null) {
            return Response.failure(NO_INVOICE);
        }
        boolean payPal = "14".equals(r.field("payment_gateway_type")) && r.field("payment_intent_id") != null;
        synchronized (store) {
            Store.TripPayment p = store.tripPayment(t);
            if (p.pending == null || !p.pending.via.equals(payPal ? "paypal" : "stripe")) {
                return Response.failure(NOTHING_TO_PAY);
            }
            store.settle(p);
        }
        return Response.success("Payment done.");
    }

    /**
     * {trip_id, reference, otp}: the one-time code of a card charge that asked for it. The charge is
     * declined (and dropped) unless control/payments/approve_next was called.
     */
    private Response verify(Request r, Store.User u) {
        Store.Trip t = riderTrip(store, u, r.field("trip_id"));
        if (t == null) {
            return Response.failure(NO_INVOICE);
        }
        synchronized (store) {
            Store.TripPayment p = store.tripPayment(t);
            if (p.pending == null || !p.pending.via.equals("otp:" + r.field("reference"))) {
                return Response.failure(NOTHING_TO_PAY);
            }
            // Any non-blank otp is accepted and its value is never compared with anything, unlike
            // Paystack, which checks the one-time code it sent to the cardholder.
            if (r.field("otp") == null || r.field("otp").trim().isEmpty()) {
                return Response.failure(ErrorCode.MISSING_FIELD);
            }
            if (!store.takeWebPaymentApproval()) {
                p.pending = null;
                return Response.failure(DECLINED);
            }
            store.settle(p);
        }
        return Response.success("Payment done.");
    }

    private boolean ended(Request r) {
        Store.Trip t = store.trip(r.field("trip_id"));
        return t != null && t.isTripEnd == 1;
    }

    // trip payments (shared with the invoice branch)

    static final int NO_PAYMENT_STARTED = 505;

    /**
     * pay_payment {trip_id, is_for_retry}: what the rider's trip owes (see Store.amountDue), routed by
     * its gateway: nothing due or cash -> payment_status 1; 10 Stripe -> the default card's
     * payment_method and a client_secret (no card: none); 11 -> success false with required_param
     * send_pin; 12 -> html_form; 15 -> authorization_url; 14 -> PayPal on the app's side.
     */
    private Response payTrip(Request r, Store.User u) {
        Store.Trip t = store.trip(r.field("trip_id"));
        if (t == null || !t.userId.equals(u.id)) {
            return Response.failure(TripsApi.NO_TRIP);
        }
        JsonObject o = new JsonObject();
        synchronized (store) {
            Store.TripScreen s = store.tripScreen(t);
            o.addProperty("success", true);
            if (store.amountDue(t) == 0 || t.paymentMode == 1) {
                store.markPaid(t);
                o.addProperty("payment_status", 1);
                o.addProperty("message", "Paid.");
                return Response.json(o);
            }
            Store.WebPayment p = store.newWebPayment(u.id, "trip:" + t.id);
            s.pendingPayment = p.reference;
            o.addProperty("payment_status", 0);
            o.addProperty("payment_gateway_type", s.gatewayType);
            o.addProperty("reference", p.reference);
            if (s.gatewayType == 11) {
                o.addProperty("success", false);
                o.addProperty("required_param", "send_pin");
            } else if (s.gatewayType == 12) {
                o.addProperty("html_form", checkoutForm(p.reference));
            } else if (s.gatewayType == 15) {
                o.addProperty("authorization_url", store.baseUrl() + "paystack/checkout?reference=" + p.reference);
            } else if (s.gatewayType != 14) {
                store.cards(u.id).stream().filter(c -> c.isDefault).findFirst().ifPresent(c -> {
                    o.addProperty("payment_method", "pm_" + c.id);
                    // As in pay, this client_secret is made up locally from the payment's
                    // reference and random hex rather than issued by Stripe for a real
                    // PaymentIntent.
                    o.addProperty("client_secret", "pi_" + p.reference + "_secret_" + store.hex(8));
                });
            }
        }
        return Response.json(o);
    }

    /** pay_stripe_intent_payment {trip_id}: the Stripe or PayPal payment of the trip's pending charge was made. */
    private Response confirmTripPayment(Request r, Store.User u) {
        Store.Trip t = store.trip(r.field("trip_id"));
        synchronized (store) {
            if (t == null || !t.userId.equals(u.id) || store.tripScreen(t).pendingPayment.isEmpty()) {
                return Response.failure(NO_PAYMENT_STARTED);
            }
            store.markPaid(t);
        }
        return Response.success("Payment done.");
    }

    /** pay_with_required_param {trip_id, reference, pin}: paid only when a test approved the next card payment. */
    private Response payWithRequiredParam(Request r, Store.User u) {
        Store.Trip t = store.trip(r.field("trip_id"));
        synchronized (store) {
            if (t == null || !t.userId.equals(u.id) || !store.tripScreen(t).pendingPayment.equals(r.field("reference"))) {
                return Response.failure(NO_PAYMENT_STARTED);
            }
            // The pin only has to be present, and its value is never checked, unlike Paystack,
            // which verifies the card PIN before charging.
            if (r.field("pin") == null || !store.takeWebPaymentApproval()) {
                JsonObject o = new JsonObject();
                o.addProperty("success", false);
                o.addProperty("error", "The card was declined.");
                return Response.json(o);
            }
            store.markPaid(t);
        }
        return Response.success("Paid.");
    }
}

// Stand-in for the ride-hailing backend, which cannot be had here: the control API through which
// tests and runs act as its admin (and, in later issues, as the driver side).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Plain HTTP under /control/, answered even while the server is "down". Bodies are JSON objects.
 * <ul>
 * <li>GET control/state: mode, base_url, socket_clients, users.</li>
 * <li>GET control/settings: the admin settings. POST control/settings {key: value, ...}: sets
 *     known keys (400 names an unknown key or a value of the wrong kind), answers the settings.</li>
 * <li>POST control/down {"mode": "503" | "drop" | "up"}: API and socket.io paths answer 503, or
 *     drop the connection unanswered, or work again; going down disconnects socket clients.</li>
 * <li>POST control/users {first_name, last_name, email, phone, country_phone_code, country,
 *     password, picture, wallet_currency_code, signed_in (default true)}: adds a user, with a
 *     session unless signed_in is false; answers the user (user_detail keys plus password,
 *     device_token, device_type, app_version). GET control/users[?user_id=]: one user or
 *     {"users": [...]}. POST control/users/sign_out {user_id}: ends the user's session.</li>
 * <li>POST control/providers {first_name, last_name, email, phone, country_phone_code, picture,
 *     car_model, car_number, car_color, car_brand, rate, latitude, longitude}: adds a driver and
 *     answers it (the app's Provider keys); GET control/providers: {"providers": [...]}.</li>
 * <li>GET control/requests[?path=userapi/...]: {"requests": [{method, path, headers, body}]} of the
 *     API requests received, oldest first (body = the parsed fields). POST control/requests/clear.</li>
 * <li>POST control/emit {"event": name, "data": json}: emits to every socket client; answers
 *     {"clients": n}.</li>
 * </ul>
 */
public final class ControlApi {

    private final Store store;
    private final UserApi userApi;
    private final SocketHub sockets;

    ControlApi(Store store, UserApi userApi, SocketHub sockets) {
        this.store = store;
        this.userApi = userApi;
        this.sockets = sockets;
    }

    void register(Router router) {
        router.add("control/state", this::state);
        router.add("control/settings", this::settings);
        router.add("control/down", this::down);
        router.add("control/users", this::users);
        router.add("control/users/sign_out", this::signOut);
        router.add("control/providers", this::providers);
        router.add("control/requests", r -> {
            JsonObject o = new JsonObject();
            o.add("requests", store.requests(r.queryParam("path")));
            return Response.json(o);
        });
        router.add("control/requests/clear", r -> {
            store.clearRequests();
            return state(r);
        });
        router.add("control/emit", this::emit);
    }

    private Response state(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("mode", modeName(store.down()));
        o.addProperty("base_url", store.baseUrl());
        o.addProperty("socket_clients", sockets.clientCount());
        o.addProperty("users", store.users().size());
        return Response.json(o);
    }

    private Response settings(Request r) {
        if (r.method.equals("POST")) {
            try {
                store.updateSettings(r.fields());
            } catch (IllegalArgumentException e) {
                return Response.error(400, e.getMessage());
            }
        }
        return Response.json(store.settings());
    }

    private Response down(Request r) {
        String mode = r.field("mode");
        Store.Down down;
        if ("503".equals(mode)) {
            down = Store.Down.ERROR_503;
        } else if ("drop".equals(mode)) {
            down = Store.Down.DROP;
        } else if ("up".equals(mode)) {
            down = Store.Down.UP;
        } else {
            return Response.error(400, "mode is 503, drop or up");
        }
        store.setDown(down);
        if (down != Store.Down.UP) {
            sockets.dropAll();
        }
        return state(r);
    }

    private Response users(Request r) {
        if (r.method.equals("POST")) {
            Store.User u = store.addUser();
            synchronized (store) {
                u.firstName = text(r, "first_name", u.firstName);
                u.lastName = text(r, "last_name", u.lastName);
                u.email = text(r, "email", u.email);
                u.phone = text(r, "phone", u.phone);
                u.countryPhoneCode = text(r, "country_phone_code", u.countryPhoneCode);
                u.country = text(r, "country", u.country);
                u.password = text(r, "password", u.password);
                u.picture = text(r, "picture", u.picture);
                u.walletCurrencyCode = text(r, "wallet_currency_code", u.walletCurrencyCode);
            }
            if (!"false".equals(r.field("signed_in"))) {
                store.newSession(u);
            }
            return Response.json(controlView(u));
        }
        String id = r.queryParam("user_id");
        if (id != null) {
            Store.User u = store.user(id);
            return u == null ? Response.error(404, "no user " + id) : Response.json(controlView(u));
        }
        JsonArray all = new JsonArray();
        store.users().forEach(u -> all.add(controlView(u)));
        JsonObject o = new JsonObject();
        o.add("users", all);
        return Response.json(o);
    }

    private Response providers(Request r) {
        if (r.method.equals("POST")) {
            Store.Provider p = store.addProvider();
            synchronized (store) {
                p.firstName = text(r, "first_name", p.firstName);
                p.lastName = text(r, "last_name", p.lastName);
                p.email = text(r, "email", p.email);
                p.phone = text(r, "phone", p.phone);
                p.countryPhoneCode = text(r, "country_phone_code", p.countryPhoneCode);
                p.picture = text(r, "picture", p.picture);
                p.carModel = text(r, "car_model", p.carModel);
                p.carNumber = text(r, "car_number", p.carNumber);
                p.carColor = text(r, "car_color", p.carColor);
                p.carBrand = text(r, "car_brand", p.carBrand);
                p.rate = Double.parseDouble(text(r, "rate", String.valueOf(p.rate)));
                p.latitude = Double.parseDouble(text(r, "latitude", "0"));
                p.longitude = Double.parseDouble(text(r, "longitude", "0"));
                return Response.json(p.toJson());
            }
        }
        JsonArray all = new JsonArray();
        store.providers().forEach(p -> all.add(p.toJson()));
        JsonObject o = new JsonObject();
        o.add("providers", all);
        return Response.json(o);
    }

    private Response signOut(Request r) {
        Store.User u = store.user(r.field("user_id"));
        if (u == null) {
            return Response.error(404, "no user " + r.field("user_id"));
        }
        store.endSession(u);
        return Response.json(controlView(u));
    }

    private Response emit(Request r) {
        String event = r.field("event");
        if (event == null || event.isEmpty()) {
            return Response.error(400, "event is needed");
        }
        JsonElement data = r.fields().get("data");
        JsonObject o = new JsonObject();
        o.addProperty("clients", sockets.emit(event, data));
        return Response.json(o);
    }

    private JsonObject controlView(Store.User u) {
        JsonObject o = userApi.userDetail(u);
        synchronized (store) {
            o.addProperty("password", u.password);
            o.addProperty("device_token", u.deviceToken);
            o.addProperty("device_type", u.deviceType);
            o.addProperty("app_version", u.appVersion);
        }
        return o;
    }

    private static String text(Request r, String key, String otherwise) {
        String v = r.field(key);
        return v == null ? otherwise : v;
    }

    private static String modeName(Store.Down down) {
        switch (down) {
            case ERROR_503:
                return "503";
            case DROP:
                return "drop";
            default:
                return "up";
        }
    }

}

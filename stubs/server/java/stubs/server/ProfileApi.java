// Stand-in for the ride-hailing backend, which cannot be had here: the rider's wallet history,
// notifications, favourite drivers and emergency contacts.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.function.Supplier;

/**
 * Paths and JSON keys follow the app's ApiService and its Gson models (WalletHistory,
 * Notifications, FavouriteDriver, EmergencyContact). Every app call needs the user's current
 * session (user_id + token), else error INVALID_SESSION. Control (admin / trip side):
 * <ul>
 * <li>POST control/profile/wallet {user_id, wallet_comment_id, wallet_status (1 added, 2
 *     deducted), added_wallet, from_currency_code, to_currency_code, current_rate (default 1),
 *     wallet_description, created_at (default now)}: records a wallet entry, answers it with its
 *     unique_id and total_wallet_amount.</li>
 * <li>POST control/profile/notifications {user_id, message, created_at (default now)}: records a
 *     notification sent to the user.</li>
 * </ul>
 */
public final class ProfileApi {

    /** A driver or contact id that is not there (or, for add, already a favourite). */
    static final int NOT_FOUND = 481;
    private static final DateTimeFormatter ISO_UTC =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private final Store store;

    ProfileApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("userapi/get_wallet_history", r -> list(r, "wallet_history", () -> store.newestFirst(r.field("user_id"), true)));
        router.add("userapi/get_notifications", r -> list(r, "notifications", () -> store.newestFirst(r.field("user_id"), false)));
        router.add("userapi/search_favourite_driver", this::searchDrivers);
        router.add("userapi/get_favourite_drivers", r -> list(r, "provider_list", () -> drivers(r.field("user_id"), null)));
        router.add("userapi/set_favourite_provider", r -> setFavourite(r, true));
        router.add("userapi/remove_favourite_provider", r -> setFavourite(r, false));
        router.add("userapi/get_emergency_contacts", r -> list(r, "emergency_contact_data", () -> store.emergencyContacts(r.field("user_id"))));
        router.add("userapi/add_emergency_contact", this::addContact);
        router.add("userapi/update_emergency_contact", r -> changeContact(r, r.field("is_always_share_ride_detail")));
        router.add("userapi/delete_emergency_contact", r -> changeContact(r, null));
        router.add("control/profile/wallet", this::controlWallet);
        router.add("control/profile/notifications", this::controlNotification);
    }

    private boolean signedIn(Request r) {
        return store.session(r.field("user_id"), r.field("token")) != null;
    }

    /** Success with the signed-in user's records under key. */
    private Response list(Request r, String key, Supplier<JsonArray> records) {
        if (!signedIn(r)) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add(key, records.get());
        return Response.json(o);
    }

    /**
     * The user's favourite drivers when search is null; otherwise the drivers that are not
     * favourites yet whose name, email or phone contains search (any case).
     */
    private JsonArray drivers(String userId, String search) {
        JsonArray out = new JsonArray();
        for (Store.Provider p : store.providers()) {
            String text;
            synchronized (store) {
                text = (p.firstName + " " + p.lastName + "\n" + p.email + "\n" + p.countryPhoneCode + p.phone)
                        .toLowerCase(Locale.ROOT);
            }
            boolean favourite = store.isFavourite(userId, p.id);
            if (search == null ? favourite : !favourite && text.contains(search.trim().toLowerCase(Locale.ROOT))) {
                synchronized (store) {
                    out.add(p.toJson());
                }
            }
        }
        return out;
    }

    private Response searchDrivers(Request r) {
        String search = r.field("search_value");
        return list(r, "provider_list", () -> drivers(r.field("user_id"), search == null ? "" : search));
    }

    private Response setFavourite(Request r, boolean favourite) {
        if (!signedIn(r)) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        if (store.provider(r.field("provider_id")) == null
                || !store.setFavourite(r.field("user_id"), r.field("provider_id"), favourite)) {
            return Response.failure(NOT_FOUND);
        }
        return Response.success(favourite ? "Driver added to your favourites." : "Driver removed from your favourites.");
    }

    private Response addContact(Request r) {
        if (!signedIn(r)) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        String name = r.field("name");
        String phone = r.field("phone");
        if (name == null || name.isBlank() || phone == null || phone.isBlank()) {
            return Response.failure(ErrorCode.MISSING_FIELD);
        }
        store.addEmergencyContact(r.field("user_id"), name.trim(), phone.trim(),
                "1".equals(r.field("is_always_share_ride_detail")) ? 1 : 0);
        return Response.success("Emergency contact added.");
    }

    /** share "1"/"0" sets the share flag; null deletes the contact. */
    private Response changeContact(Request r, String share) {
        if (!signedIn(r)) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        if (!store.changeEmergencyContact(r.field("user_id"), r.field("emergency_contact_detail_id"),
                share == null ? null : "1".equals(share) ? 1 : 0)) {
            return Response.failure(NOT_FOUND);
        }
        return Response.success(share == null ? "Emergency contact deleted." : "Emergency contact updated.");
    }

    private Response controlWallet(Request r) {
        String userId = r.field("user_id");
        if (store.user(userId) == null || r.field("added_wallet") == null) {
            return Response.error(400, "user_id of a user and added_wallet are needed");
        }
        JsonObject e = new JsonObject();
        e.addProperty("wallet_comment_id", Integer.parseInt(text(r, "wallet_comment_id", "1")));
        e.addProperty("wallet_status", Integer.parseInt(text(r, "wallet_status", "1")));
        e.addProperty("added_wallet", Double.parseDouble(r.field("added_wallet")));
        e.addProperty("from_currency_code", text(r, "from_currency_code", ""));
        e.addProperty("to_currency_code", text(r, "to_currency_code", ""));
        e.addProperty("current_rate", Double.parseDouble(text(r, "current_rate", "1")));
        e.addProperty("wallet_description", text(r, "wallet_description", ""));
        e.addProperty("created_at", text(r, "created_at", ISO_UTC.format(Instant.now())));
        return Response.json(store.addWalletEntry(userId, e));
    }

    private Response controlNotification(Request r) {
        String userId = r.field("user_id");
        if (store.user(userId) == null || r.field("message") == null) {
            return Response.error(400, "user_id of a user and message are needed");
        }
        JsonObject n = new JsonObject();
        n.addProperty("_id", store.newId());
        n.addProperty("message", r.field("message"));
        n.addProperty("created_at", text(r, "created_at", ISO_UTC.format(Instant.now())));
        store.addNotification(userId, n);
        return Response.json(n);
    }

    private static String text(Request r, String key, String otherwise) {
        String v = r.field(key);
        return v == null ? otherwise : v;
    }
}

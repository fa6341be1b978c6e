// Stand-in for the ride-hailing backend, which cannot be had here: the server's whole state, in
// memory.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Admin settings, users with their sessions and device tokens, the log of API requests received,
 * and whether the server is "down". Every method is synchronized on the store; later issues add
 * their own records here (countries, trips, ...).
 */
public final class Store {

    /** How the server behaves while "down": answer 503, or drop the connection unanswered. */
    public enum Down { UP, ERROR_503, DROP }

    /** One rider account. The session is the one token of the last sign-in; null = signed out. */
    public static final class User {
        public final String id;
        public String firstName = "";
        public String lastName = "";
        public String email = "";
        public String phone = "";
        public String countryPhoneCode = "";
        public String country = "";
        public String password = "";
        public String picture = "";
        public String referralCode = "";
        public String loginBy = "manual";
        public String walletCurrencyCode = "";
        public String token;
        public String deviceToken = "";
        public String deviceType = "";
        public String appVersion = "";

        User(String id) {
            this.id = id;
        }
    }

    /** One driver (the server's "provider"), created through the control API. */
    public static final class Provider {
        public final String id;
        public String firstName = "";
        public String lastName = "";
        public String email = "";
        public String phone = "";
        public String countryPhoneCode = "";
        public String picture = "";
        public String carModel = "";
        public String carNumber = "";
        public String carColor = "";
        public String carBrand = "";
        public String deviceToken = "";
        public double rate = 5.0;
        public double latitude;
        public double longitude;

        Provider(String id) {
            this.id = id;
        }

        /** The provider's JSON as the app's Provider model reads it. */
        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("_id", id);
            o.addProperty("first_name", firstName);
            o.addProperty("last_name", lastName);
            o.addProperty("email", email);
            o.addProperty("picture", picture);
            o.addProperty("phone", phone);
            o.addProperty("country_phone_code", countryPhoneCode);
            o.addProperty("device_token", deviceToken);
            o.addProperty("car_model", carModel);
            o.addProperty("car_number", carNumber);
            o.addProperty("car_color", carColor);
            o.addProperty("car_brand", carBrand);
            o.addProperty("rate", rate);
            JsonArray location = new JsonArray();
            location.add(latitude);
            location.add(longitude);
            o.add("providerLocation", location);
            return o;
        }
    }

    /** A request received on an API path (not /control), kept for tests to read. */
    public static final class LoggedRequest {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final JsonObject fields;

        LoggedRequest(String method, String path, Map<String, String> headers, JsonObject fields) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.fields = fields;
        }
    }

    private static final int MAX_LOGGED = 1000;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject settings = new JsonObject();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Provider> providers = new LinkedHashMap<>();
    private final List<LoggedRequest> requests = new ArrayList<>();
    private Down down = Down.UP;

    private String baseUrl = "";

    /** Fills the admin settings with the values a fresh server starts with. */
    Store() {
        settings.addProperty("image_base_url", "");
        settings.addProperty("is_show_estimation_in_user_app", true);
        settings.addProperty("google_places_autocomplete_key", "places-" + hex(16));
        settings.addProperty("google_geocoding_key", "geocoding-" + hex(16));
        settings.addProperty("google_direction_matrix_key", "directions-" + hex(16));
        settings.addProperty("google_distance_matrix_key", "distancematrix-" + hex(16));
        settings.addProperty("stripe_publishable_key", "pk_test_" + hex(16));
        settings.addProperty("paypal_client_id", "paypal-" + hex(16));
        settings.addProperty("paypal_environment", "sandbox");
        settings.addProperty("twilio_number", "");
        settings.addProperty("terms_and_condition_url", "");
        settings.addProperty("privacy_policy_url", "");
        settings.addProperty("contact_us_email", "support@example.com");
        settings.addProperty("admin_phone", "");
        settings.addProperty("android_user_app_gcm_key", "");
        settings.addProperty("android_user_app_version_code", "1.0.0");
        settings.addProperty("android_user_app_force_update", false);
        settings.addProperty("user_email_verification", false);
        settings.addProperty("user_social_login", false);
        settings.addProperty("user_sms", false);
        settings.addProperty("user_path", true);
        settings.addProperty("twilio_call_masking", false);
        settings.addProperty("is_split_payment", false);
        settings.addProperty("is_allow_multiple_stops", false);
        settings.addProperty("is_user_login_using_otp", false);
        settings.addProperty("is_call_show", true);
        settings.addProperty("is_chat_show", true);
        settings.addProperty("is_guest_login_enable", false);
        settings.addProperty("scheduled_request_pre_start_minute", 15);
        settings.addProperty("minimum_phone_number_length", 7);
        settings.addProperty("maximum_phone_number_length", 12);
        settings.addProperty("max_split_user", 3);
        settings.addProperty("multiple_stop_count", 2);
    }

    /** Called once the port is bound: the settings that hold the server's own URL get it. */
    synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        settings.addProperty("image_base_url", baseUrl);
        settings.addProperty("terms_and_condition_url", baseUrl + "legal/terms");
        settings.addProperty("privacy_policy_url", baseUrl + "legal/privacy");
    }

    /** "http://127.0.0.1:PORT/". */
    public synchronized String baseUrl() {
        return baseUrl;
    }

    /** Random lower-case hex of the given number of bytes. */
    public synchronized String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A new 24-hex-digit record id. */
    public String newId() {
        return hex(12);
    }

    // ---- admin settings

    public synchronized JsonObject settings() {
        return settings.deepCopy();
    }

    public synchronized JsonElement setting(String key) {
        JsonElement e = settings.get(key);
        return e == null ? null : e.deepCopy();
    }

    /**
     * Sets the given keys. Each key must be a known setting and keep its kind (text, number or
     * true/false); "true"/"false" and number texts are taken for those kinds.
     *
     * @throws IllegalArgumentException naming the first key that is unknown or of the wrong kind;
     *                                  nothing is changed then
     */
    public synchronized void updateSettings(JsonObject changes) {
        JsonObject checked = new JsonObject();
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
            JsonElement old = settings.get(e.getKey());
            if (old == null) {
                throw new IllegalArgumentException("unknown setting: " + e.getKey());
            }
            checked.add(e.getKey(), sameKind(e.getKey(), old.getAsJsonPrimitive(), e.getValue()));
        }
        checked.entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
    }

    private static JsonPrimitive sameKind(String key, JsonPrimitive old, JsonElement value) {
        if (value == null || !value.isJsonPrimitive()) {
            throw new IllegalArgumentException("setting " + key + " needs a plain value");
        }
        JsonPrimitive v = value.getAsJsonPrimitive();
        String text = v.getAsString();
        if (old.isBoolean()) {
            if (v.isBoolean()) {
                return v;
            }
            if (text.equals("true") || text.equals("false")) {
                return new JsonPrimitive(Boolean.parseBoolean(text));
            }
            throw new IllegalArgumentException("setting " + key + " is true or false");
        }
        if (old.isNumber()) {
            try {
                return new JsonPrimitive(Integer.parseInt(text));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("setting " + key + " is a whole number");
            }
        }
        return new JsonPrimitive(text);
    }

    // ---- users and sessions

    /** Adds a user with a new id and no session. */
    public synchronized User addUser() {
        User u = new User(newId());
        users.put(u.id, u);
        return u;
    }

    public synchronized User user(String id) {
        return id == null ? null : users.get(id);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** Gives the user a new session token, which replaces any earlier one, and returns it. */
    public synchronized String newSession(User user) {
        user.token = hex(16);
        return user.token;
    }

    public synchronized void endSession(User user) {
        user.token = null;
    }

    /** The user whose current session is this user id and token, or null. */
    public synchronized User session(String userId, String token) {
        User u = user(userId);
        if (u == null || u.token == null || token == null || !u.token.equals(token)) {
            return null;
        }
        return u;
    }

    // ---- providers (drivers)

    public synchronized Provider addProvider() {
        Provider p = new Provider(newId());
        providers.put(p.id, p);
        return p;
    }

    public synchronized Provider provider(String id) {
        return id == null ? null : providers.get(id);
    }

    public synchronized List<Provider> providers() {
        return new ArrayList<>(providers.values());
    }

    public synchronized void setDevice(User user, String deviceToken, String deviceType) {
        user.deviceToken = deviceToken == null ? "" : deviceToken;
        if (deviceType != null) {
            user.deviceType = deviceType;
        }
    }

    // ---- accounts

    /** One code sent to a phone; checked once the app sent it back. */
    public static final class Verification {
        public final String countryPhoneCode;
        public final String phone;
        public final String code;
        public boolean checked;

        Verification(String countryPhoneCode, String phone, String code) {
            this.countryPhoneCode = countryPhoneCode;
            this.phone = phone;
            this.code = code;
        }
    }

    private final Map<String, Verification> verifications = new LinkedHashMap<>();
    private final JsonArray countries = countries(
            "Albania,AL,+355,9,8", "Kosovo,XK,+383,8,8", "North Macedonia,MK,+389,8,8",
            "Montenegro,ME,+382,8,8", "Greece,GR,+30,10,10", "Italy,IT,+39,10,9",
            "Germany,DE,+49,11,10", "Switzerland,CH,+41,9,9", "United Kingdom,GB,+44,10,10",
            "United States,US,+1,10,10");

    private static JsonArray countries(String... rows) {
        JsonArray out = new JsonArray();
        for (String row : rows) {
            String[] f = row.split(",");
            JsonObject c = new JsonObject();
            c.addProperty("country_name", f[0]);
            c.addProperty("alpha2", f[1]);
            c.addProperty("country_phone_code", f[2]);
            c.addProperty("phone_number_length", Integer.parseInt(f[3]));
            c.addProperty("phone_number_min_length", Integer.parseInt(f[4]));
            out.add(c);
        }
        return out;
    }

    public synchronized JsonArray countries() {
        return countries.deepCopy();
    }

    /** Sends a new 6-digit code to the phone; it replaces any earlier one. */
    public synchronized Verification sendCode(String countryPhoneCode, String phone) {
        Verification v = new Verification(countryPhoneCode, phone, String.format("%06d", random.nextInt(1_000_000)));
        verifications.put(countryPhoneCode + " " + phone, v);
        return v;
    }

    public synchronized Verification verification(String countryPhoneCode, String phone) {
        return verifications.get(countryPhoneCode + " " + phone);
    }

    /** The last code sent to this phone in any country, or null. */
    public synchronized Verification verificationOfPhone(String phone) {
        Verification last = null;
        for (Verification v : verifications.values()) {
            if (v.phone.equals(phone)) {
                last = v;
            }
        }
        return last;
    }

    /** A checked code is used up by the one thing it allowed. */
    public synchronized void useVerification(Verification v) {
        verifications.values().remove(v);
    }

    public synchronized User userByPhone(String countryPhoneCode, String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone) && u.countryPhoneCode.equals(countryPhoneCode)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByEmail(String email) {
        for (User u : users.values()) {
            if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    // ---- request log and down state

    public synchronized void log(Request r) {
        if (requests.size() >= MAX_LOGGED) {
            requests.remove(0);
        }
        requests.add(new LoggedRequest(r.method, r.path, r.headers, r.fields().deepCopy()));
    }

    /** The logged requests on this path (all when path is null), oldest first. */
    public synchronized JsonArray requests(String path) {
        JsonArray out = new JsonArray();
        for (LoggedRequest r : requests) {
            if (path == null || r.path.equals(Request.trimSlashes(path))) {
                JsonObject o = new JsonObject();
                o.addProperty("method", r.method);
                o.addProperty("path", r.path);
                JsonObject h = new JsonObject();
                r.headers.forEach(h::addProperty);
                o.add("headers", h);
                o.add("body", r.fields.deepCopy());
                out.add(o);
            }
        }
        return out;
    }

    public synchronized void clearRequests() {
        requests.clear();
    }

    public synchronized Down down() {
        return down;
    }

    public synchronized void setDown(Down down) {
        this.down = down;
    }
}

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
        settings.addProperty("is_tip", true);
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

    // ---- profile: wallet history, notifications, favourite drivers, emergency contacts

    /** Per user id: wallet entries and notifications (newest last), favourite driver ids, contacts. */
    private final Map<String, List<JsonObject>> walletEntries = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> notifications = new LinkedHashMap<>();
    private final Map<String, java.util.Set<String>> favouriteProviders = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> emergencyContacts = new LinkedHashMap<>();
    private int lastWalletUniqueId;

    /**
     * Records a wallet change given with wallet_status (1 added, 2 deducted) and added_wallet; it
     * gets an _id, the next unique_id and total_wallet_amount, the user's total after it.
     */
    public synchronized JsonObject addWalletEntry(String userId, JsonObject entry) {
        List<JsonObject> entries = walletEntries.computeIfAbsent(userId, k -> new ArrayList<>());
        double total = entries.isEmpty() ? 0
                : entries.get(entries.size() - 1).get("total_wallet_amount").getAsDouble();
        double amount = entry.get("added_wallet").getAsDouble();
        entry.addProperty("_id", newId());
        entry.addProperty("unique_id", ++lastWalletUniqueId);
        entry.addProperty("total_wallet_amount",
                entry.get("wallet_status").getAsInt() == 2 ? total - amount : total + amount);
        entries.add(entry);
        return entry.deepCopy();
    }

    public synchronized void addNotification(String userId, JsonObject notification) {
        notifications.computeIfAbsent(userId, k -> new ArrayList<>()).add(notification);
    }

    /** The user's wallet entries or notifications, newest first. */
    public synchronized JsonArray newestFirst(String userId, boolean wallet) {
        List<JsonObject> records = (wallet ? walletEntries : notifications).getOrDefault(userId, List.of());
        JsonArray out = new JsonArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            out.add(records.get(i).deepCopy());
        }
        return out;
    }

    /** Adds or removes a favourite driver; false when that changes nothing. */
    public synchronized boolean setFavourite(String userId, String providerId, boolean favourite) {
        java.util.Set<String> ids = favouriteProviders.computeIfAbsent(userId, k -> new java.util.LinkedHashSet<>());
        return favourite ? ids.add(providerId) : ids.remove(providerId);
    }

    public synchronized boolean isFavourite(String userId, String providerId) {
        return favouriteProviders.getOrDefault(userId, java.util.Set.of()).contains(providerId);
    }

    public synchronized JsonArray emergencyContacts(String userId) {
        JsonArray out = new JsonArray();
        emergencyContacts.getOrDefault(userId, List.of()).forEach(c -> out.add(c.deepCopy()));
        return out;
    }

    public synchronized void addEmergencyContact(String userId, String name, String phone, int share) {
        JsonObject c = new JsonObject();
        c.addProperty("_id", newId());
        c.addProperty("name", name);
        c.addProperty("phone", phone);
        c.addProperty("is_always_share_ride_detail", share);
        emergencyContacts.computeIfAbsent(userId, k -> new ArrayList<>()).add(c);
    }

    /**
     * Sets the contact's share flag, or deletes the contact when share is null; false when the
     * user has no such contact.
     */
    public synchronized boolean changeEmergencyContact(String userId, String contactId, Integer share) {
        for (JsonObject c : emergencyContacts.getOrDefault(userId, List.of())) {
            if (c.get("_id").getAsString().equals(contactId)) {
                if (share == null) {
                    emergencyContacts.get(userId).remove(c);
                } else {
                    c.addProperty("is_always_share_ride_detail", share);
                }
                return true;
            }
        }
        return false;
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

    // ---- open rides: rides drivers offer with seats to share, and the riders' seat bookings

    /** A ride a driver offers; its booked seats are its bookings. Locations are [lat, lng]. */
    public static final class OpenRide {
        public final String id;
        public final int uniqueId;
        public final Provider provider;
        public final long createdMillis = System.currentTimeMillis();
        public long startMillis;
        public int capacity = 4;
        public double total;
        public int unit = 1;
        public String currencyCode = "USD";
        public String countryId = "";
        public String serviceTypeId = "";
        public String sourceAddress = "";
        public String destinationAddress = "";
        public double[] source = new double[2];
        public double[] destination = new double[2];
        public boolean cancelled;

        OpenRide(String id, int uniqueId, Provider provider) {
            this.id = id;
            this.uniqueId = uniqueId;
            this.provider = provider;
        }
    }

    /** One rider's seat on an open ride: the rider's scheduled booking of that ride. */
    public static final class OpenRideBooking {
        public final String id;
        public final String userId;
        public final String rideId;
        public final long createdMillis = System.currentTimeMillis();
        public int paymentMode;
        public double total;
        public String sourceAddress;
        public String destinationAddress;
        public double[] source;
        public double[] destination;

        OpenRideBooking(String id, String userId, String rideId) {
            this.id = id;
            this.userId = userId;
            this.rideId = rideId;
        }
    }

    private final Map<String, OpenRide> openRides = new LinkedHashMap<>();
    private final List<OpenRideBooking> openRideBookings = new ArrayList<>();
    private boolean openRideCardPaid;

    public synchronized OpenRide addOpenRide(Provider provider) {
        OpenRide ride = new OpenRide(newId(), openRides.size() + 1, provider);
        openRides.put(ride.id, ride);
        return ride;
    }

    public synchronized OpenRide openRide(String id) {
        return id == null ? null : openRides.get(id);
    }

    public synchronized List<OpenRide> openRides() {
        return new ArrayList<>(openRides.values());
    }

    /** The bookings of this user (all users when null), oldest first. */
    public synchronized List<OpenRideBooking> openRideBookings(String userId) {
        List<OpenRideBooking> out = new ArrayList<>();
        for (OpenRideBooking b : openRideBookings) {
            if (userId == null || b.userId.equals(userId)) {
                out.add(b);
            }
        }
        return out;
    }

    public synchronized int bookedSeats(OpenRide ride) {
        return (int) openRideBookings.stream().filter(b -> b.rideId.equals(ride.id)).count();
    }

    public synchronized OpenRideBooking openRideBooking(String userId, String rideId) {
        return openRideBookings.stream().filter(b -> b.userId.equals(userId) && b.rideId.equals(rideId))
                .findFirst().orElse(null);
    }

    public synchronized OpenRideBooking addOpenRideBooking(String userId, String rideId) {
        OpenRideBooking b = new OpenRideBooking(newId(), userId, rideId);
        openRideBookings.add(b);
        return b;
    }

    public synchronized boolean removeOpenRideBooking(OpenRideBooking booking) {
        return openRideBookings.remove(booking);
    }

    /** Whether a card charge for a seat is paid; unpaid until a control call says otherwise. */
    public synchronized boolean openRideCardPaid() {
        return openRideCardPaid;
    }

    public synchronized void setOpenRideCardPaid(boolean paid) {
        openRideCardPaid = paid;
    }

    // ---- trips: cities with their vehicle types, the riders' trips with their bids, and the
    // pushes sent to riders (FCM cannot be reached here: tests and runs read them and deliver)

    /** A vehicle type of a city, with its prices. */
    public static final class CityType {
        public final String id;
        public String name = "";
        public double basePrice;
        public double pricePerUnitDistance;
        public double priceForTotalTime;
        public boolean bidding;
        /** How far below the base price a rider's bid may go, in percent. */
        public double minBidPercentage;

        CityType(String id) {
            this.id = id;
        }

        public JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("_id", id);
            o.addProperty("typename", name);
            o.addProperty("base_price", basePrice);
            o.addProperty("price_per_unit_distance", pricePerUnitDistance);
            o.addProperty("price_for_total_time", priceForTotalTime);
            o.addProperty("is_bidding", bidding);
            o.addProperty("min_bid_percentage", minBidPercentage);
            return o;
        }

        /** The lowest price a rider may offer on this type. */
        public double minimumBid() {
            return basePrice - basePrice * minBidPercentage / 100;
        }
    }

    /** A served city: a circle around its centre. */
    public static final class City {
        public final String id;
        public String name = "";
        public String countryCode = "";
        public String currencyCode = "";
        public String timezone = "UTC";
        public double latitude;
        public double longitude;
        public double radiusKm = 25;
        public boolean bidding;
        public int paymentModeCard;
        public int paymentModeCash = 1;
        public int promoForCard;
        public int promoForCash;
        public final List<CityType> types = new ArrayList<>();

        City(String id) {
            this.id = id;
        }

        public JsonObject detailJson() {
            JsonObject o = new JsonObject();
            o.addProperty("_id", id);
            o.addProperty("cityname", name);
            o.addProperty("countryname", countryCode);
            o.addProperty("timezone", timezone);
            o.addProperty("countryid", countryCode);
            o.addProperty("is_payment_mode_card", paymentModeCard);
            o.addProperty("is_payment_mode_cash", paymentModeCash);
            o.addProperty("is_promo_apply_for_card", promoForCard);
            o.addProperty("is_promo_apply_for_cash", promoForCash);
            o.addProperty("is_ask_user_for_fixed_fare", false);
            o.addProperty("is_bidding", bidding);
            return o;
        }
    }

    /**
     * A rider's trip. Provider status: 0 none yet, 1 accepted, 4 arrived, 6 started, 9 ended.
     * Locations are [latitude, longitude]; a trip without destination has none.
     */
    public static final class Trip {
        public final String id;
        public final int uniqueId;
        public final String userId;
        public final City city;
        public final CityType type;
        public String sourceAddress = "";
        public String destinationAddress = "";
        public double[] source;
        public double[] destination;
        public int paymentMode = 1;
        public double bidPrice;
        public String providerId = "";
        public int isProviderAccepted;
        public int isProviderStatus;
        public int isTripEnd;
        public int isTripCancelled;
        public int isTripCancelledByUser;
        public int isTripCancelledByProvider;
        public String cancelReason = "";
        public double total;
        public double totalDistance;
        public double totalTime;
        public long createdMillis = System.currentTimeMillis();
        /** Driver bids by provider id, while the trip waits. */
        public final Map<String, Double> bids = new LinkedHashMap<>();

        Trip(String id, int uniqueId, String userId, City city, CityType type) {
            this.id = id;
            this.uniqueId = uniqueId;
            this.userId = userId;
            this.city = city;
            this.type = type;
        }

        public boolean waiting() {
            return isTripCancelled == 0 && isProviderAccepted == 0;
        }
    }

    private final Map<String, City> cities = new LinkedHashMap<>();
    private final Map<String, Trip> trips = new LinkedHashMap<>();
    /** The trip each rider is in (user id to trip id), from request until it ends or is cancelled. */
    private final Map<String, String> currentTrips = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> pushes = new LinkedHashMap<>();

    public synchronized City addCity() {
        City c = new City(newId());
        cities.put(c.id, c);
        return c;
    }

    public synchronized CityType addType(City city) {
        CityType t = new CityType(newId());
        city.types.add(t);
        return t;
    }

    /** The nearest city whose circle holds the point, or null. */
    public synchronized City cityAt(double latitude, double longitude) {
        City best = null;
        double bestMeters = Double.MAX_VALUE;
        for (City c : cities.values()) {
            double m = GoogleApi.haversineMeters(new double[] {c.latitude, c.longitude},
                    new double[] {latitude, longitude});
            if (m <= c.radiusKm * 1000 && m < bestMeters) {
                best = c;
                bestMeters = m;
            }
        }
        return best;
    }

    public synchronized CityType type(String typeId) {
        for (City c : cities.values()) {
            for (CityType t : c.types) {
                if (t.id.equals(typeId)) {
                    return t;
                }
            }
        }
        return null;
    }

    public synchronized City cityOf(CityType type) {
        for (City c : cities.values()) {
            if (c.types.contains(type)) {
                return c;
            }
        }
        return null;
    }

    public synchronized Trip addTrip(User user, City city, CityType type) {
        Trip t = new Trip(newId(), trips.size() + 1, user.id, city, type);
        trips.put(t.id, t);
        currentTrips.put(user.id, t.id);
        return t;
    }

    public synchronized Trip trip(String id) {
        return id == null ? null : trips.get(id);
    }

    /** The trip the rider is in, or null. */
    public synchronized Trip currentTrip(String userId) {
        return trip(currentTrips.get(userId));
    }

    /** The rider is no longer in the trip (cancelled, or its invoice confirmed). */
    public synchronized void leaveTrip(Trip trip) {
        currentTrips.remove(trip.userId, trip.id);
    }

    /** The trip the driver is on (accepted and neither ended nor cancelled), or null. */
    public synchronized Trip activeTripOf(String providerId) {
        for (Trip t : trips.values()) {
            if (t.providerId.equals(providerId) && t.isTripCancelled == 0 && t.isTripEnd == 0) {
                return t;
            }
        }
        return null;
    }

    /** Records a push with the data FCM would carry ("id" and any extra keys) for the user. */
    public synchronized void push(String userId, String pushId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", pushId);
        pushes.computeIfAbsent(userId, k -> new ArrayList<>()).add(o);
    }

    public synchronized JsonArray pushes(String userId) {
        JsonArray out = new JsonArray();
        pushes.getOrDefault(userId, List.of()).forEach(p -> out.add(p.deepCopy()));
        return out;
    }

    /** The trip as the app's Trip model reads it (key "trip"). */
    public synchronized JsonObject tripJson(Trip t) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", t.id);
        o.addProperty("unique_id", t.uniqueId);
        o.addProperty("user_id", t.userId);
        o.addProperty("service_type_id", t.type.id);
        o.addProperty("trip_type", 0);
        o.addProperty("unit", 1);
        o.addProperty("currencycode", t.city.currencyCode);
        o.addProperty("timezone", t.city.timezone);
        o.addProperty("source_address", t.sourceAddress);
        o.addProperty("destination_address", t.destinationAddress);
        o.add("sourceLocation", point(t.source));
        o.add("destinationLocation", point(t.destination));
        o.addProperty("confirmed_provider", t.providerId);
        o.addProperty("provider_id", t.providerId);
        o.addProperty("is_provider_accepted", t.isProviderAccepted);
        o.addProperty("is_provider_status", t.isProviderStatus);
        o.addProperty("is_provider_rated", 0);
        o.addProperty("is_trip_end", t.isTripEnd);
        o.addProperty("is_trip_cancelled", t.isTripCancelled);
        o.addProperty("is_trip_cancelled_by_user", t.isTripCancelledByUser);
        o.addProperty("is_trip_cancelled_by_provider", t.isTripCancelledByProvider);
        o.addProperty("cancel_reason", t.cancelReason);
        o.addProperty("payment_mode", t.paymentMode);
        o.addProperty("is_fixed_fare", t.bidPrice > 0);
        o.addProperty("fixed_price", t.bidPrice);
        o.addProperty("total", t.total);
        o.addProperty("total_distance", t.totalDistance);
        o.addProperty("total_time", t.totalTime);
        o.addProperty("is_open_ride", false);
        o.addProperty("is_ride_share", false);
        o.addProperty("is_tip", settings.get("is_tip").getAsBoolean());
        o.add("split_payment_users", splitUsersJson(t));
        JsonArray bids = new JsonArray();
        t.bids.forEach((providerId, price) -> {
            Provider p = providers.get(providerId);
            JsonObject b = new JsonObject();
            b.addProperty("provider_id", providerId);
            b.addProperty("first_name", p.firstName);
            b.addProperty("last_name", p.lastName);
            b.addProperty("bid_price", price);
            bids.add(b);
        });
        o.add("bids", bids);
        tripScreenJson(t, o);
        return o;
    }

    private static JsonArray point(double[] p) {
        JsonArray a = new JsonArray();
        if (p != null) {
            a.add(p[0]);
            a.add(p[1]);
        }
        return a;
    }

    // ---- split payment: the riders each trip's payment is shared with

    /** A rider asked to share a trip's payment. Status: 0 waiting, 1 accepted, 2 declined (may be asked again). */
    public static final class SplitUser {
        public final String userId;
        public int status;

        SplitUser(String userId) {
            this.userId = userId;
        }
    }

    private final Map<String, List<SplitUser>> splitUsers = new LinkedHashMap<>();

    /** The trip's split users, in the order they were asked; callers change it while holding the store. */
    public synchronized List<SplitUser> splitUsers(Trip trip) {
        return splitUsers.computeIfAbsent(trip.id, k -> new ArrayList<>());
    }

    /** Adds the rider as one who accepted to split the trip's fare. */
    public synchronized void addSplitUser(Trip trip, User user) {
        SplitUser s = new SplitUser(user.id);
        s.status = 1;
        splitUsers(trip).add(s);
    }

    public synchronized SplitUser splitUser(Trip trip, String userId) {
        return splitUsers(trip).stream().filter(u -> u.userId.equals(userId)).findFirst().orElse(null);
    }

    /** A rider as the app's SplitPaymentRequest reads it. */
    public synchronized JsonObject splitUserJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("picture", u.picture);
        o.addProperty("phone", u.phone);
        o.addProperty("country_phone_code", u.countryPhoneCode);
        return o;
    }

    /** Each with its status; once the trip has ended, the accepted ones with their equal share of the total. */
    public synchronized JsonArray splitUsersJson(Trip t) {
        JsonArray a = new JsonArray();
        long payers = 1 + splitUsers(t).stream().filter(u -> u.status == 1).count();
        for (SplitUser s : splitUsers(t)) {
            JsonObject o = splitUserJson(users.get(s.userId));
            o.addProperty("user_id", s.userId);
            o.addProperty("status", s.status);
            o.addProperty("total", t.isTripEnd == 1 && s.status == 1 ? Math.round(t.total * 100 / payers) / 100.0 : 0);
            a.add(o);
        }
        return a;
    }

    // ---- trip screen and payments: saved cards, web payments, promo codes, cancellation reasons

    /** A saved card of a rider; only its last four digits are kept. */
    public static final class Card {
        public final String id;
        public final String userId;
        public final String lastFour;
        public boolean isDefault;

        Card(String id, String userId, String lastFour) {
            this.id = id;
            this.userId = userId;
            this.lastFour = lastFour;
        }
    }

    /** A payment on the server's hosted card page; status pending, success, failed or cancelled. */
    public static final class WebPayment {
        public final String reference;
        public final String userId;
        /** What a paid payment does: "card" saves the card. */
        public final String purpose;
        public String status = "pending";

        WebPayment(String reference, String userId, String purpose) {
            this.reference = reference;
            this.userId = userId;
            this.purpose = purpose;
        }
    }

    /** A promo code of a country, or of one city when cityId is set. */
    public static final class Promo {
        public final String id;
        public final String code;
        public final String countryId;
        public final String cityId;

        Promo(String id, String code, String countryId, String cityId) {
            this.id = id;
            this.code = code;
            this.countryId = countryId;
            this.cityId = cityId;
        }
    }

    private final List<Card> cards = new ArrayList<>();
    private final Map<String, WebPayment> webPayments = new LinkedHashMap<>();
    private boolean approveNextWebPayment;
    private final List<Promo> promos = new ArrayList<>();
    private final Map<String, List<String>> cancellationReasons = new LinkedHashMap<>(Map.of("en", List.of(
            "Driver is taking too long", "Changed my plans", "Booked by mistake", "Driver asked me to cancel"),
            "sq", List.of("Shoferi po vonon shumë", "Ndryshova planet", "E rezervova gabimisht", "Shoferi më kërkoi ta anuloj")));

    public synchronized List<Card> cards(String userId) {
        List<Card> out = new ArrayList<>();
        cards.stream().filter(c -> c.userId.equals(userId)).forEach(out::add);
        return out;
    }

    /** The rider's first card becomes the default one. */
    public synchronized Card addCard(String userId, String lastFour) {
        Card card = new Card(newId(), userId, lastFour);
        card.isDefault = cards(userId).isEmpty();
        cards.add(card);
        return card;
    }

    /** False when the rider has no such card; deleting the default one makes the oldest left default. */
    public synchronized boolean deleteCard(String userId, String cardId) {
        Card card = cards(userId).stream().filter(c -> c.id.equals(cardId)).findFirst().orElse(null);
        if (card == null) {
            return false;
        }
        cards.remove(card);
        List<Card> left = cards(userId);
        if (card.isDefault && !left.isEmpty()) {
            left.get(0).isDefault = true;
        }
        return true;
    }

    public synchronized boolean setDefaultCard(String userId, String cardId) {
        List<Card> own = cards(userId);
        if (own.stream().noneMatch(c -> c.id.equals(cardId))) {
            return false;
        }
        own.forEach(c -> c.isDefault = c.id.equals(cardId));
        return true;
    }

    public synchronized WebPayment newWebPayment(String userId, String purpose) {
        WebPayment p = new WebPayment(hex(10), userId, purpose);
        webPayments.put(p.reference, p);
        return p;
    }

    public synchronized WebPayment webPayment(String reference) {
        return reference == null ? null : webPayments.get(reference);
    }

    /** The next web payment with a valid card is paid; without this call card payments are declined. */
    public synchronized void approveNextWebPayment() {
        approveNextWebPayment = true;
    }

    public synchronized boolean takeWebPaymentApproval() {
        boolean approved = approveNextWebPayment;
        approveNextWebPayment = false;
        return approved;
    }

    public synchronized Promo addPromo(String code, String countryId, String cityId) {
        Promo p = new Promo(newId(), code, countryId, cityId == null ? "" : cityId);
        promos.add(p);
        return p;
    }

    /** The codes of the country that are for every city or for this one. */
    public synchronized List<Promo> promos(String countryId, String cityId) {
        List<Promo> out = new ArrayList<>();
        promos.stream().filter(p -> p.countryId.equals(countryId) && (p.cityId.isEmpty() || p.cityId.equals(cityId)))
                .forEach(out::add);
        return out;
    }

    /** The reasons in the language, else in English. */
    public synchronized List<String> cancellationReasons(String lang) {
        return new ArrayList<>(cancellationReasons.getOrDefault(lang, cancellationReasons.get("en")));
    }

    public synchronized void setCancellationReasons(String lang, List<String> reasons) {
        cancellationReasons.put(lang, new ArrayList<>(reasons));
    }

    // ---- trip screen: what the live trip screen changes on a trip, and what the trip owes

    /**
     * A trip's card gateway (10 Stripe, 11 asks one more value, 12 HTML form, 14 PayPal, 15 web
     * page), start code, open-ride flag, applied promo, and the fee or amount it still owes.
     */
    public static final class TripScreen {
        public int gatewayType = 10;
        public String confirmationCode = "";
        public boolean openRide;
        public String promoId = "";
        public double cancellationFee;
        public boolean due;
        public String pendingPayment = "";
    }

    private final Map<String, TripScreen> tripScreens = new LinkedHashMap<>();

    public synchronized TripScreen tripScreen(Trip t) {
        return tripScreens.computeIfAbsent(t.id, k -> new TripScreen());
    }

    /** What cancelling costs: the type's base price once the driver has arrived. */
    public synchronized double cancellationFee(Trip t) {
        TripScreen s = tripScreen(t);
        return s.cancellationFee > 0 ? s.cancellationFee : t.isProviderStatus >= 4 ? t.type.basePrice : 0;
    }

    /** At a rider's cancel: a card trip past arrival owes its fee and stays the rider's trip until paid. */
    public synchronized boolean chargeCancellationFee(Trip t) {
        TripScreen s = tripScreen(t);
        s.cancellationFee = cancellationFee(t);
        s.due = s.cancellationFee > 0 && t.paymentMode == 0;
        return s.due;
    }

    /** What the trip owes: its cancellation fee or its total while due, else 0. */
    public synchronized double amountDue(Trip t) {
        TripScreen s = tripScreen(t);
        return !s.due ? 0 : t.isTripCancelled == 1 ? s.cancellationFee : t.total;
    }

    public synchronized void markPaid(Trip t) {
        TripScreen s = tripScreen(t);
        s.due = false;
        s.pendingPayment = "";
        if (t.isTripCancelled == 1) {
            leaveTrip(t);
        }
    }

    private void tripScreenJson(Trip t, JsonObject o) {
        TripScreen s = tripScreen(t);
        Schedule schedule = schedules.get(t.id);
        o.addProperty("is_otp_verification", !s.confirmationCode.isEmpty());
        o.addProperty("confirmation_code", s.confirmationCode);
        o.addProperty("payment_gateway_type", s.gatewayType);
        o.addProperty("promo_id", s.promoId);
        o.addProperty("is_open_ride", s.openRide);
        o.addProperty("is_cancellation_fee", s.due ? 1 : 0);
        o.add("trip_stop_addresses", schedule == null ? new JsonArray() : schedule.stops.deepCopy());
    }

    // ---- bookings: trips riders book ahead, the routes drivers store for trips

    /** When a booked-ahead trip starts, when it was booked, and its stops ({address, location}). */
    public static final class Schedule {
        public final long startMillis;
        public final long createdMillis = System.currentTimeMillis();
        public final JsonArray stops;

        Schedule(long startMillis, JsonArray stops) {
            this.startMillis = startMillis;
            this.stops = stops;
        }
    }

    private final Map<String, Schedule> schedules = new LinkedHashMap<>();
    private final Map<String, String> storedPaths = new LinkedHashMap<>();
    /** A trip that starts later; the rider's current trip, if any, stays the current one. */
    public synchronized Trip addScheduledTrip(User user, City city, CityType type, long startMillis, JsonArray stops) {
        String current = currentTrips.get(user.id);
        Trip t = addTrip(user, city, type);
        if (current == null) {
            currentTrips.remove(user.id);
        } else {
            currentTrips.put(user.id, current);
        }
        schedules.put(t.id, new Schedule(startMillis, stops));
        return t;
    }

    public synchronized Schedule schedule(Trip t) {
        return schedules.get(t.id);
    }

    /** The rider's booked-ahead trips that no driver took and nobody cancelled, soonest first. */
    public synchronized List<Trip> scheduledTrips(String userId) {
        List<Trip> out = new ArrayList<>();
        for (String id : schedules.keySet()) {
            Trip t = trips.get(id);
            if (t.userId.equals(userId) && t.isTripCancelled == 0 && t.isProviderAccepted == 0) {
                out.add(t);
            }
        }
        out.sort((a, b) -> Long.compare(schedules.get(a.id).startMillis, schedules.get(b.id).startMillis));
        return out;
    }

    /** The Directions answer the driver side stored for the trip, or "". */
    public synchronized String storedPath(String tripId) {
        return storedPaths.getOrDefault(tripId, "");
    }

    public synchronized void setStoredPath(String tripId, String directionsJson) {
        storedPaths.put(tripId, directionsJson);
    }

    // ---- history: the riders' past trips, their ratings of them and who split their fares

    /** A rider's rating of the driver of a past trip. */
    public static final class TripRating {
        public final double rating;
        public final String review;

        TripRating(double rating, String review) {
            this.rating = rating;
            this.review = review;
        }
    }

    private final Map<String, TripRating> tripRatings = new LinkedHashMap<>();

    /** The rider's ended or cancelled trips, newest request first. */
    public synchronized List<Trip> pastTrips(String userId) {
        List<Trip> out = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (t.userId.equals(userId) && (t.isTripEnd == 1 || t.isTripCancelled == 1)) {
                out.add(t);
            }
        }
        out.sort((a, b) -> Long.compare(b.createdMillis, a.createdMillis));
        return out;
    }

    /** The user's rating of the trip (or open ride), or null. */
    public synchronized TripRating tripRating(String userId, String tripId) {
        return tripRatings.get(userId + "/" + tripId);
    }

    /** False when the user rated the trip already. */
    public synchronized boolean rateTrip(String userId, String tripId, double rating, String review) {
        return tripRatings.putIfAbsent(userId + "/" + tripId, new TripRating(rating, review)) == null;
    }

    // ---- invoices and trip payments: how each ended trip's fare and tips are paid, the payment
    // the gateway still waits on, and the gateway the server pays cards through

    /**
     * A payment the gateway waits on: the fare or a tip of the amount, through "stripe", "paypal",
     * "otp" (a card charge waiting for the rider's one-time code) or a web payment's reference.
     */
    public static final class PendingPayment {
        public final boolean tip;
        public final double amount;
        public final String via;

        PendingPayment(boolean tip, double amount, String via) {
            this.tip = tip;
            this.amount = amount;
            this.via = via;
        }
    }

    /** Fare status 0 pending (a card charge under way), 1 paid, 2 failed; the tips paid. */
    public static final class TripPayment {
        public int status;
        public double tips;
        public PendingPayment pending;
    }

    /** 10 Stripe, 11 Paystack, 12 PayU (hosted form), 14 PayPal. */
    private int paymentGatewayType = 10;
    private final Map<String, TripPayment> tripPayments = new LinkedHashMap<>();

    public synchronized int paymentGatewayType() {
        return paymentGatewayType;
    }

    public synchronized void setPaymentGatewayType(int type) {
        paymentGatewayType = type;
    }

    /** A card trip's fare starts pending; a cash trip's, or one with nothing to pay, is settled. */
    public synchronized TripPayment tripPayment(Trip t) {
        return tripPayments.computeIfAbsent(t.id, k -> {
            TripPayment p = new TripPayment();
            p.status = t.paymentMode == 1 || t.total == 0 ? 1 : 0;
            return p;
        });
    }

    /** Pays what the trip's payment waits on. */
    public synchronized void settle(TripPayment p) {
        if (p.pending.tip) {
            p.tips += p.pending.amount;
        } else {
            p.status = 1;
        }
        p.pending = null;
    }

    /** Settles the payment that waits on this web payment; false when none does. */
    public synchronized boolean settleWebPayment(String reference) {
        for (TripPayment p : tripPayments.values()) {
            if (p.pending != null && p.pending.via.equals(reference)) {
                settle(p);
                return true;
            }
        }
        return false;
    }
}

// Stand-in for the ride-hailing backend, which cannot be had here: the rider-account endpoints
// (settings at start, device token).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Paths and JSON keys follow the app's ApiService and its Gson models
 * (SettingsDetailsResponse, AdminSettings, UserData, IsSuccessResponse).
 */
public final class UserApi {

    private final Store store;

    UserApi(Store store) {
        this.store = store;
    }

    void register(Router router) {
        router.add("userapi/get_setting_detail", this::settings);
        router.add("userapi/update_device_token", this::updateDeviceToken);
    }

    /**
     * Keys in: user_id, token (both left out when signed out), app_version, device_type.
     * Out: success, setting_detail (the admin settings) and, only when user_id + token are the
     * user's current session, user_detail; without it the app signs out.
     */
    Response settings(Request r) {
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("setting_detail", store.settings());
        Store.User user = store.session(r.field("user_id"), r.field("token"));
        if (user != null) {
            synchronized (store) {
                if (r.field("app_version") != null) {
                    user.appVersion = r.field("app_version");
                }
                if (r.field("device_type") != null) {
                    user.deviceType = r.field("device_type");
                }
            }
            out.add("user_detail", userDetail(user));
        }
        return Response.json(out);
    }

    /**
     * Keys in: user_id, token, device_token. A current session is needed (else error
     * INVALID_SESSION); the token is stored on the user.
     */
    Response updateDeviceToken(Request r) {
        Store.User user = store.session(r.field("user_id"), r.field("token"));
        if (user == null) {
            return Response.failure(ErrorCode.INVALID_SESSION);
        }
        String deviceToken = r.field("device_token");
        if (deviceToken == null || deviceToken.isEmpty()) {
            return Response.failure(ErrorCode.MISSING_FIELD);
        }
        store.setDevice(user, deviceToken, r.field("device_type"));
        return Response.success("Device token updated.");
    }

    /**
     * The user as the app's UserData reads it (key "user_detail"), with the session token.
     * The trip keys are those of the user's current trip (empty and 0 without one).
     */
    public JsonObject userDetail(Store.User u) {
        synchronized (store) {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", u.id);
            o.addProperty("token", u.token);
            o.addProperty("first_name", u.firstName);
            o.addProperty("last_name", u.lastName);
            o.addProperty("email", u.email);
            o.addProperty("phone", u.phone);
            o.addProperty("country_phone_code", u.countryPhoneCode);
            o.addProperty("picture", u.picture);
            o.addProperty("referral_code", u.referralCode);
            o.add("social_ids", new JsonArray());
            o.addProperty("is_referral", 0);
            o.addProperty("is_document_uploaded", 1);
            o.addProperty("is_approved", 1);
            o.addProperty("is_guest_user", false);
            Store.Trip trip = store.currentTrip(u.id);
            o.addProperty("trip_id", trip == null ? "" : trip.id);
            o.addProperty("provider_id", trip == null ? "" : trip.providerId);
            o.addProperty("is_trip_end", trip == null ? 0 : trip.isTripEnd);
            o.addProperty("is_provider_accepted", trip == null ? 0 : trip.isProviderAccepted);
            o.addProperty("is_provider_status", trip == null ? 0 : trip.isProviderStatus);
            o.addProperty("is_send_money_for_user", false);
            o.addProperty("wallet_currency_code", u.walletCurrencyCode);
            return o;
        }
    }
}

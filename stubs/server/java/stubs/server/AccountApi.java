// Stand-in for the ride-hailing backend, which cannot be had here: the rider's account endpoints
// (countries, phone verification, registration, sign-in, password reset).
package stubs.server;

import com.google.gson.JsonObject;

/**
 * Paths and keys follow the app's ApiService (accounts block) and its models (CountryDetailResponse,
 * VerificationResponse, UserDataResponse). Phones are matched with their country phone code.
 * Control: GET control/accounts/verification?phone=... answers the last code sent to that phone
 * {country_phone_code, phone, code, checked} (404 when none), as the SMS would show it.
 */
public final class AccountApi {

    private final Store store;
    private final UserApi userApi;

    AccountApi(Store store, UserApi userApi) {
        this.store = store;
        this.userApi = userApi;
    }

    void register(Router router) {
        router.add("userapi/get_country_list", this::countries);
        router.add("userapi/verification", this::verification);
        router.add("userapi/verify_otp", this::verifyOtp);
        router.add("userapi/register", this::registerUser);
        router.add("userapi/login", this::login);
        router.add("userapi/forgot_password", this::forgotPassword);
        router.add("control/accounts/verification", this::controlVerification);
    }

    Response countries(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("country_list", store.countries());
        return Response.json(o);
    }

    /**
     * Keys in: phone, country_phone_code. Sends a new code to the phone; the message is "102" when
     * the phone already has an account (the reset path needs that code, registration stops there).
     */
    Response verification(Request r) {
        String phone = r.field("phone");
        String code = r.field("country_phone_code");
        if (isEmpty(phone) || isEmpty(code)) {
            return Response.failure(ErrorCode.MISSING_FIELD);
        }
        store.sendCode(code, phone);
        return Response.success(store.userByPhone(code, phone) != null ? "102" : "Code sent.");
    }

    /** Keys in: phone, country_phone_code, otp. The last code sent to the phone must match. */
    Response verifyOtp(Request r) {
        Store.Verification v = store.verification(r.field("country_phone_code"), r.field("phone"));
        synchronized (store) {
            if (v == null || !v.code.equals(r.field("otp"))) {
                return Response.failure(ErrorCode.WRONG_OTP);
            }
            v.checked = true;
        }
        return Response.success("Phone verified.");
    }

    /**
     * Multipart text fields as RegisterActivity sends them. A manual account needs a password;
     * phone and email must be free. Answers the new user with a new session.
     */
    Response registerUser(Request r) {
        String phone = r.field("phone");
        String code = r.field("country_phone_code");
        String email = r.text("email");
        String loginBy = r.text("login_by");
        if (isEmpty(r.text("first_name")) || isEmpty(phone) || isEmpty(code)
                || loginBy.equals("manual") && isEmpty(r.text("password"))) {
            return Response.failure(ErrorCode.MISSING_FIELD);
        }
        Store.User u;
        synchronized (store) {
            if (store.userByPhone(code, phone) != null || !email.isEmpty() && store.userByEmail(email) != null) {
                return Response.failure(ErrorCode.ALREADY_REGISTERED);
            }
            u = store.addUser();
            u.firstName = r.text("first_name");
            u.lastName = r.text("last_name");
            u.email = email;
            u.phone = phone;
            u.countryPhoneCode = code;
            u.country = r.text("country");
            u.password = r.text("password");
            u.loginBy = loginBy;
            u.appVersion = r.text("app_version");
            store.setDevice(u, r.field("device_token"), r.field("device_type"));
            store.newSession(u);
        }
        return signedIn(u, "Registered.");
    }

    /** Keys in: email, or phone with country_phone_code; password; device_token, device_type. */
    Response login(Request r) {
        Store.User u = isEmpty(r.field("email")) ? store.userByPhone(r.text("country_phone_code"), r.text("phone"))
                : store.userByEmail(r.field("email"));
        if (u == null) {
            return Response.failure(ErrorCode.USER_NOT_FOUND);
        }
        synchronized (store) {
            if (u.password.isEmpty() || !u.password.equals(r.field("password"))) {
                return Response.failure(ErrorCode.WRONG_PASSWORD);
            }
            store.setDevice(u, r.field("device_token"), r.field("device_type"));
            store.newSession(u);
        }
        return signedIn(u, "Signed in.");
    }

    /** Keys in: phone, country_phone_code, password. Needs the phone's last code checked. */
    Response forgotPassword(Request r) {
        String code = r.field("country_phone_code");
        String phone = r.field("phone");
        Store.User u = store.userByPhone(code, phone);
        if (u == null) {
            return Response.failure(ErrorCode.USER_NOT_FOUND);
        }
        Store.Verification v = store.verification(code, phone);
        synchronized (store) {
            if (v == null || !v.checked) {
                return Response.failure(ErrorCode.PHONE_NOT_VERIFIED);
            }
            if (isEmpty(r.field("password"))) {
                return Response.failure(ErrorCode.MISSING_FIELD);
            }
            u.password = r.field("password");
            store.useVerification(v);
        }
        return Response.success("Password updated.");
    }

    private Response controlVerification(Request r) {
        Store.Verification v = store.verificationOfPhone(String.valueOf(r.queryParam("phone")));
        JsonObject o = new JsonObject();
        if (v == null) {
            o.addProperty("error", "no code sent to " + r.queryParam("phone"));
            return Response.json(404, o);
        }
        synchronized (store) {
            o.addProperty("country_phone_code", v.countryPhoneCode);
            o.addProperty("phone", v.phone);
            o.addProperty("code", v.code);
            o.addProperty("checked", v.checked);
        }
        return Response.json(o);
    }

    private Response signedIn(Store.User u, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("message", message);
        o.add("user_detail", userApi.userDetail(u));
        return Response.json(o);
    }


    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

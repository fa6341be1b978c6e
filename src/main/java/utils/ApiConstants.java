/*
 * Fills the static API base URLs from a startup context; init must run before any of them is read,
 * since all stay null until then.
 */
package utils;

import android.content.Context;

import al.speedtaxi.app.R;

/**
 * Base URLs of the app API. init reads the system property speedtaxi.base_url, else the string
 * resource base_url; the payments and Google web calls go to the same server.
 */
public final class ApiConstants {

    public static String BASE_URL;
    public static String PAYMENTS_URL;

    private ApiConstants() {
    }

    public static void init(Context context) {
        BASE_URL = System.getProperty("speedtaxi.base_url", context.getString(R.string.base_url));
        PAYMENTS_URL = BASE_URL;
        // BASE_URL needs a trailing slash for this to form a path: a base ending in "/" gives
        // ".../maps/api/".
        ApiConfig.GOOGLE_BASE_URL = BASE_URL + "maps/api/";
    }
}

/*
 * A process-wide singleton around the system ConnectivityManager that answers whether the active
 * network is connected.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers from the system ConnectivityManager. init must run before isNetworkAvailable
 * (BaseActivity does it in onCreate).
 */
public final class NetworkHelper {

    private static final NetworkHelper instance = new NetworkHelper();
    private ConnectivityManager connectivityManager;

    private NetworkHelper() {
    }

    public static NetworkHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Takes the application context so the singleton does not keep an activity alive. Until
        // init runs the field is null and isNetworkAvailable throws.
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isNetworkAvailable() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, so the answer is false.
        return networkInfo != null && networkInfo.isConnected();
    }
}

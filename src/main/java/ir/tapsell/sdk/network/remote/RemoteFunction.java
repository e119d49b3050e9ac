/*
 * A single shared helper that checks whether the device has a connected network.
 */
package ir.tapsell.sdk.network.remote;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RemoteFunction {

    private static final RemoteFunction instance = new RemoteFunction();

    public static RemoteFunction getInstance() {
        return instance;
    }

    /**
     * Asks the system whether a network is connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that counts as not
        // available.
        return network != null && network.isConnected();
    }
}

/*
 * Tells callers whether the device currently has a connected network by asking the
 * ConnectivityManager from the stored context. A missing service or no active network yields
 * false.
 */
package scanid2.swtya.swtyascanidapp2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SwtyaConnectionDetector {

    private Context context;

    public SwtyaConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service is absent, info becomes null instead of throwing, and the return line
        // then reports false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

}

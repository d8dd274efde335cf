/*
 * Reports whether any Wi-Fi or mobile network is connected, by walking every entry
 * ConnectivityManager lists and testing its type name and state.
 */
package app.jalrovex.conductor.CONSTANTS;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnection extends Activity {

    /**
     * Only ever set to true, never reset, so an instance that has once seen a connection keeps
     * answering true; the callers shown create a new instance for each check.
     */
    boolean haveConnectedWifi = false;
    boolean haveConnectedMobile = false;

    public NetworkConnection()
    {
    }

    public  boolean isConnected( Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();

        // to check which network connected
        for (NetworkInfo ni : netInfo) {
            // A network type counts as connected when any entry of that type is connected.
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        // Either type is enough; with no entry connected, both flags stay false.
        return haveConnectedWifi || haveConnectedMobile;
    }

}

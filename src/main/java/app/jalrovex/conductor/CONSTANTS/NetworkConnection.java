package app.jalrovex.conductor.CONSTANTS;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Used as a plain object: construct it and pass any Context to isConnected. The flags start false
 * for each new instance.
 */
public class NetworkConnection extends Activity {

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
            // For each network type, the last listed entry of that type decides the flag, because
            // a later disconnected entry resets it.
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
                else
                    haveConnectedWifi = false;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
                else
                    haveConnectedMobile = false;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }

}

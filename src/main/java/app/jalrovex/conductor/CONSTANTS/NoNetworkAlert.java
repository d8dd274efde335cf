/*
 * Constructing it immediately shows a swipe-to-dismiss Alerter banner titled NETWORK, with a fixed
 * message asking the user to check the Internet connection. It takes no text argument, and any
 * exception from Alerter is swallowed.
 */
package app.jalrovex.conductor.CONSTANTS;

import android.app.Activity;

import app.jalrovex.conductor.R;

import com.tapadoo.alerter.Alerter;

public class NoNetworkAlert {

    private Activity activity;

    public NoNetworkAlert(Activity a) {
        this.activity = a;
        showNonetworkALert();
    }

    private void showNonetworkALert() {
        try {
            Alerter.create(activity)
                    .setTitle("NETWORK")
                    .setText("Please check your Internet connection!")
                    .setBackgroundColorRes(R.color.DarkBlack)
                    .setIcon(R.drawable.ic_nonetwork)
                    .enableSwipeToDismiss()
                    .show();
        } catch (Exception e) {

        }
    }
}

/*
 * Constructing it immediately shows a swipe-to-dismiss Alerter banner titled INFO, with the given
 * message, the primary colour and a notification icon. Any exception from Alerter is swallowed, so
 * a failed alert shows nothing and reports nothing.
 */
package app.jalrovex.conductor.CONSTANTS;

import android.app.Activity;

import app.jalrovex.conductor.R;

import com.tapadoo.alerter.Alerter;

public class InfoAlert {

    private Activity activity;
    private String Errormsg;

    public InfoAlert(Activity a, String s) {
        this.activity = a;
        this.Errormsg = s;
        showInfoALert();
    }

    private void showInfoALert() {
        try {
            Alerter.create(activity)
                    .setTitle("INFO")
                    .setText(Errormsg)
                    .setBackgroundColorRes(R.color.colorPrimary)
                    .setIcon(R.drawable.alerter_ic_notifications)
                    .enableSwipeToDismiss()
                    .show();
        } catch (Exception e) {

        }
    }
}

/*
 * Constructing it immediately shows a swipe-to-dismiss Alerter banner titled SUCCESS, with the
 * given message, a green background and a done icon. Any exception from Alerter is swallowed, so a
 * failed alert shows nothing and reports nothing.
 */
package app.jalrovex.conductor.CONSTANTS;

import android.app.Activity;

import app.jalrovex.conductor.R;

import com.tapadoo.alerter.Alerter;

public class SuccessAlert {

    private Activity activity;
    private String successmsg;

    public SuccessAlert(Activity a, String s) {
        this.activity = a;
        this.successmsg = s;
        showSuccessALert();
    }

    private void showSuccessALert() {
        try {
            Alerter.create(activity)
                    .setTitle("SUCCESS")
                    .setText(successmsg)
                    .setBackgroundColorRes(R.color.green)
                    .setIcon(R.drawable.ic_done_sign)
                    .enableSwipeToDismiss()
                    .show();
        } catch (Exception e) {

        }
    }
}

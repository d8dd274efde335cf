/*
 * Constructing it immediately shows a swipe-to-dismiss Alerter banner titled ERROR, with the given
 * message, a dark background and a warning icon. Any exception from Alerter is swallowed, so a
 * failed alert shows nothing and reports nothing.
 */
package app.jalrovex.conductor.CONSTANTS;

import android.app.Activity;

import app.jalrovex.conductor.R;

import com.tapadoo.alerter.Alerter;

public class ErrorAlert {

    private Activity activity;
    private String Errormsg;

    public ErrorAlert(Activity a, String s) {
        this.activity = a;
        this.Errormsg = s;
        showErrorALert();
    }

    private void showErrorALert() {
        try {
            Alerter.create(activity)
                    .setTitle("ERROR")
                    .setText(Errormsg)
                    .setBackgroundColorRes(R.color.DarkBlack)
                    .setIcon(R.drawable.ic_error_warning)
                    .enableSwipeToDismiss()
                    .show();
        } catch (Exception e) {

        }
    }
}

/*
 * Shows or hides the soft keyboard through InputMethodManager, and does nothing when that service
 * is unavailable.
 */
package app.jalrovex.conductor.CONSTANTS;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Keyboard {

    public void showKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // toggleSoftInput flips the current state, so calling this while the keyboard is up
            // hides it.
            inputMethodManager
                    .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }


    public void hideKeyboard(Context context,View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Needs a view attached to a window; its token names the window whose keyboard is
            // hidden.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Drives ChangePassword with ConductorTest's sign-in helpers. Signing in with the default password
 * lands on it, and a valid change ends at LogIn with UserID cleared, after which the new password
 * reaches MainActivity. Refusals are checked by banner text: the local checks answer at once,
 * while a wrong old password needs the server's answer first.
 */
package app.jalrovex.conductor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import app.jalrovex.conductor.ACTIVITIES.ChangePassword;
import app.jalrovex.conductor.ACTIVITIES.LogIn;
import app.jalrovex.conductor.ACTIVITIES.MainActivity;

import org.junit.Test;

public class ChangePasswordTest extends ConductorTest {

    /**
     * Fills the three fields, taps submit and returns whatever banner is showing right then, or ""
     * if none. Checks that the server answers need waitUntilBanner afterwards.
     */
    private static String submit(Activity screen, String old, String changed, String confirm) {
        ((EditText) screen.findViewById(R.id.previouspassword)).setText(old);
        ((EditText) screen.findViewById(R.id.newpasseord)).setText(changed);
        ((EditText) screen.findViewById(R.id.confirmpassword)).setText(confirm);
        screen.findViewById(R.id.submittt).performClick();
        return banner(screen);
    }

    @Test
    public void firstSignInChangesPasswordThenNewOneSignsIn() throws Exception {
        ChangePassword change = signIn("newconductor", "password", ChangePassword.class);
        submit(change, "password", "Better#Pass1", "Better#Pass1");
        waitUntilFinishing(change);
        LogIn login = next(change, LogIn.class);
        // The default "x" makes this fail if UserID is absent, so it proves the key was stored as
        // "".
        assertEquals("", app.getSharedPreferences("Login", 0).getString("UserID", "x"));
        signIn(login, "newconductor", "Better#Pass1", MainActivity.class);
    }

    @Test
    public void changesPasswordWithoutPhoneStatePermission() throws Exception {
        // Denying the phone-state permission must not stop the change or the next sign-in.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ChangePassword change = signIn("newconductor", "password", ChangePassword.class);
        submit(change, "password", "Better#Pass1", "Better#Pass1");
        waitUntilFinishing(change);
        signIn(next(change, LogIn.class), "newconductor", "Better#Pass1", MainActivity.class);
    }

    @Test
    public void weakPasswordsAndWrongOldPasswordAreRefused() throws Exception {
        ChangePassword change = signIn("newconductor", "password", ChangePassword.class);
        // Every case in this group is refused on the device, so the banner is read straight after
        // the tap, without waiting.
        assertEquals("INFO Please enter old password", submit(change, "", "Better#Pass1", "Better#Pass1"));
        assertEquals("INFO Please enter atleast 8 digit new password must contain 1 uppercase, 1 lower case, 1 digit",
                submit(change, "password", "Bt#1", "Bt#1"));
        assertEquals("INFO Not a valid new Password!!! Password must contain 1 uppercase, 1 lower case, 1 digit",
                submit(change, "password", "Betterpass1", "Betterpass1"));
        assertEquals("INFO Not a valid new Password!!! Password must contain 1 uppercase, 1 lower case, 1 digit",
                submit(change, "password", "better#pass1", "better#pass1"));
        assertEquals("INFO Please enter  atleast 8 digit confirm password must contain 1 uppercase, 1 lower case, 1 digit",
                submit(change, "password", "Better#Pass1", "Bt#1"));
        assertEquals("INFO Not a valid confirm new Password!!! Password must contain 1 uppercase, 1 lower case, 1 digit",
                submit(change, "password", "Better#Pass1", "BETTER#PASS1"));

        // A wrong old password passes the local checks and is refused by the server, hence the
        // wait.
        submit(change, "wrong", "Better#Pass1", "Better#Pass1");
        waitUntilBanner(change);
        assertEquals("ERROR Old password is not correct", banner(change));
        // The default password still signs in.
        signIn("newconductor", "password", ChangePassword.class);
    }

    @Test
    public void changeLaterFromHomeGoesBackHome() throws Exception {
        MainActivity home = signIn("conductor1", "Conductor@1", MainActivity.class);
        home.findViewById(R.id.btn_changepassword).performClick();
        // The home button must store "0" before opening the screen, so that the back arrow returns
        // to MainActivity.
        assertEquals("0", app.getSharedPreferences("Login", 0).getString("statuspassword", ""));
        ChangePassword change = next(home, ChangePassword.class);
        change.findViewById(R.id.backarrow).performClick();
        next(change, MainActivity.class);
    }
}

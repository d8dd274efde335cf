/*
 * Drives the login screen and checks what it shows or stores. It expects info banners for empty
 * fields, error banners for a rejected password and an unreachable server, and a network banner
 * when mobile data is off. A good sign-in must store the user's fields in the 'Login' preferences
 * and open MainActivity. Sign-in must also still reach home when phone-state permission is denied
 * or when the MMS network entry is disconnected.
 */
package app.jalrovex.conductor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import app.jalrovex.conductor.ACTIVITIES.LogIn;
import app.jalrovex.conductor.ACTIVITIES.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class LogInTest extends ConductorTest {

    @Test
    public void emptyFieldsShowInfoBanner() throws Exception {
        // The launcher activity must be LogIn, so the app opens on sign-in.
        Activity login = startFromLauncher();
        assertEquals(LogIn.class, login.getClass());
        // The username is checked before the password, so with both boxes empty only the username
        // message shows.
        login.findViewById(R.id.card_loginButton).performClick();
        assertEquals("INFO Please enter username", banner(login));
        ((EditText) login.findViewById(R.id.edittxt_username)).setText("conductor1");
        login.findViewById(R.id.card_loginButton).performClick();
        assertEquals("INFO Please enter password", banner(login));
    }

    @Test
    public void goodSignInStoresLoginAndOpensHome() throws Exception {
        signIn("conductor1", "Conductor@1", MainActivity.class);
        // Mode 0 is Context.MODE_PRIVATE. The route is kept twice: its number R-7 under RouteNo
        // and its id 7 under busrouteidd.
        SharedPreferences login = app.getSharedPreferences("Login", 0);
        assertEquals("101", login.getString("UserID", ""));
        assertEquals("Ravi Kumar", login.getString("Username", ""));
        assertEquals("R-7", login.getString("RouteNo", ""));
        assertEquals("7", login.getString("busrouteidd", ""));
    }

    @Test
    public void signsInWithoutPhoneStatePermission() throws Exception {
        // With READ_PHONE_STATE denied, signIn must still end on MainActivity.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        signIn("conductor1", "Conductor@1", MainActivity.class);
    }

    @Test
    public void signsInOnMobileDataWhileTheMmsEntryIsDown() throws Exception {
        // The MMS entry is DISCONNECTED yet carries the type name MOBILE, and sign-in must still
        // succeed while this entry is down.
        NetworkInfo mms = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE_MMS, 0, true, false);
        // The type name is set by reflection on the private mTypeName field.
        ReflectionHelpers.setField(mms, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE_MMS, mms);
        signIn("conductor1", "Conductor@1", MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Activity login = startFromLauncher();
        ((EditText) login.findViewById(R.id.edittxt_username)).setText("conductor1");
        final EditText password = login.findViewById(R.id.edittxt_password);
        // A wrong password must show the server's message, clear the password box and leave no
        // UserID stored.
        password.setText("Wrong@123");
        login.findViewById(R.id.card_loginButton).performClick();
        // The reply is not in place when the click returns, so the test waits for a banner before
        // comparing it.
        waitUntilBanner(login);
        assertEquals("ERROR Invalid user name or password", banner(login));
        assertEquals("", password.getText().toString());
        assertEquals("", app.getSharedPreferences("Login", 0).getString("UserID", ""));
    }

    @Test
    public void unreachableServerShowsNetworkError() throws Exception {
        // With the server stopped, the banner must blame the network and not the credentials.
        stopServer();
        Activity login = startFromLauncher();
        ((EditText) login.findViewById(R.id.edittxt_username)).setText("conductor1");
        ((EditText) login.findViewById(R.id.edittxt_password)).setText("Conductor@1");
        login.findViewById(R.id.card_loginButton).performClick();
        waitUntilBanner(login);
        assertEquals("ERROR Please Check Network Connection", banner(login));
    }

    @Test
    public void offlineShowsNetworkBanner() throws Exception {
        // With mobile data off, the banner is read right after the click, without the wait that
        // the server cases use.
        setMobileData(false);
        Activity login = startFromLauncher();
        ((EditText) login.findViewById(R.id.edittxt_username)).setText("conductor1");
        ((EditText) login.findViewById(R.id.edittxt_password)).setText("Conductor@1");
        login.findViewById(R.id.card_loginButton).performClick();
        assertEquals("NETWORK Please check your Internet connection!", banner(login));
    }
}

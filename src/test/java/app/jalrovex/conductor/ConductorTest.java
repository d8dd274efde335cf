/*
 * Base class of the Robolectric tests. Before each test it grants the manifest's permissions,
 * registers Picasso's provider, drops DbHelper's cached instance and database file, turns mobile
 * data on and starts the SchoolServer process, which the after-method stops. The helpers walk the
 * screens as a user would: signIn fills the login form, scan and recordStep drive MainActivity's
 * NFC path, and the waitUntil family runs the main looper until Volley's answers have been
 * delivered.
 */
package app.jalrovex.conductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.jalrovex.conductor.ACTIVITIES.MainActivity;
import app.jalrovex.conductor.ACTIVITIES.ViewStudentData;
import app.jalrovex.conductor.CONSTANTS.DbHelper;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the host's part for each test: the phone-state permission granted at install, Picasso's
 * provider, a fresh local database and a freshly started school-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ConductorTest {

    /**
     * Compiled once and reused by later tests; deleting the directory forces a recompile.
     */
    private static final File SERVER_CLASSES = new File("target/stub-server");
    protected static final File ERRORS_LOG = new File("stubs/server/errors.log");
    private Process server;
    protected Application app;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // targetSdkVersion 22: the manifest's permissions are granted at install
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.setupContentProvider(PicassoProvider.class, "app.jalrovex.conductor.com.squareup.picasso");
        // Clears DbHelper's static instance, so the next getInstance opens the freshly deleted
        // file instead of a helper left over from the previous test.
        Field instance = DbHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        app.getDatabasePath("Promconductor2.db").delete();
        // Every test starts online, so MainActivity requests the route in onCreate.
        setMobileData(true);
        startServer();
    }

    /** The phone's networks: Wi-Fi off, mobile data connected or not. */
    protected void setMobileData(boolean connected) {
        ShadowConnectivityManager networks = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Wi-Fi is reported as available but not connected; mobile is connected only when asked.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, connected);
        // Sets the names that getTypeName reports for the two networks.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Offline, no active network is reported at all.
        networks.setActiveNetworkInfo(connected ? mobile : null);
    }

    private void startServer() throws Exception {
        if (!new File(SERVER_CLASSES, "SchoolServer.class").exists()) {
            SERVER_CLASSES.mkdirs();
            // The compiler's run returns 0 on success, so a compile error fails the test here.
            assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                    "-d", SERVER_CLASSES.getPath(), "stubs/server/SchoolServer.java"));
        }
        // Runs the server on the same Java installation as the tests, appending its output to one
        // log across runs.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", SERVER_CLASSES.getPath(), "SchoolServer")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stub-server.log")))
                .start();
        URL base = new URL(app.getString(R.string.BaseUrl));
        // Tries the BaseUrl host and port up to 200 times, 50 ms apart (about 10 seconds), and
        // returns on the first connection that succeeds.
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket(base.getHost(), base.getPort())) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(50);
            }
        }
        fail("school server stand-in did not start");
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            // Waiting for exit ensures this server is gone before the next test starts its own.
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    /** Signs in from the launcher screen and returns the screen that sign-in opened. */
    protected <T extends Activity> T signIn(String user, String password, Class<T> opens) throws Exception {
        return signIn(startFromLauncher(), user, password, opens);
    }

    protected static <T extends Activity> T signIn(final Activity login, String user, String password, Class<T> opens) throws Exception {
        ((EditText) login.findViewById(R.id.edittxt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edittxt_password)).setText(password);
        login.findViewById(R.id.card_loginButton).performClick();
        // Sign-in finishes the login screen when it moves on, so this waits for the server's
        // answer.
        waitUntilFinishing(login);
        return next(login, opens);
    }

    /** Signs in as conductor1 and waits until the home screen has stored the route's students. */
    protected MainActivity home() throws Exception {
        MainActivity home = signIn("conductor1", "Conductor@1", MainActivity.class);
        // Waiting on the stored rows rather than the dialog proves the route answer was parsed and
        // written, not just received.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DbHelper db = DbHelper.getInstance(app);
                db.open();
                return db.gettobedropreport().size() == 3;
            }
        });
        return home;
    }

    /** Chooses the step on the home screen and scans a card that belongs to one student. */
    protected static ViewStudentData scan(MainActivity home, String card, int step) {
        ((Spinner) home.findViewById(R.id.stepspinner)).setSelection(step - 1);
        // Runs the spinner's pending selection callback, so stepno holds the chosen step before
        // the scan.
        shadowOf(Looper.getMainLooper()).idle();
        // Calls onNewIntent directly, as foreground dispatch would with a scanned card.
        home.onNewIntent(card(card));
        // Expects exactly one started ViewStudentData; a card shared by several students would
        // start more.
        return next(home, ViewStudentData.class);
    }

    /** Records a trip step for the card's student, as the conductor does from the home screen. */
    protected static void recordStep(MainActivity home, String card, int step) throws Exception {
        ViewStudentData student = scan(home, card, step);
        student.findViewById(R.id.btn_save).performClick();
        confirm();
        waitUntilBanner(student);
        assertTrue(banner(student), banner(student).startsWith("SUCCESS"));
        // Advances main-looper time by 1.5 seconds, so delayed work posted after the success
        // banner runs before the next screen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        next(student, MainActivity.class);
    }

    /** The intent that a scanned card with this id (hex pairs, as "04 a1 3f 2b") brings. */
    protected static Intent card(String hex) {
        String[] pairs = hex.split(" ");
        byte[] id = new byte[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            // Example: "04 a1" gives bytes 0x04 and (byte) 0xa1 = -95, which MainActivity formats
            // back as "04 a1 ".
            id[i] = (byte) Integer.parseInt(pairs[i], 16);
        }
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, new int[]{1}, new Bundle[]{new Bundle()}, 0));
        return intent;
    }

    /** Answers Yes (or OK) in the dialog that shows, and returns its message. */
    protected static String confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        // Throws if no dialog showed or it has no positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** The screen that the launcher starts, as the launcher starts it. */
    protected Activity startFromLauncher() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Builds the activity named by the launch intent, so the test follows the manifest's
        // launcher choice.
        return launch(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup runs create, start, post-create, resume and makes the activity visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, as the app's Volley answers arrive there. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 20 ms, about 10 seconds. Each round first runs queued main-looper
        // tasks, where Volley delivers its answers.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static void waitUntilFinishing(final Activity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    protected static void waitUntilBanner(final Activity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !banner(activity).isEmpty();
            }
        });
    }

    /** The title and text of the banner on top of the screen, or "" when none shows. */
    protected static String banner(Activity activity) {
        // The banner is found anywhere in the window by its view tag "alerter".
        View banner = activity.getWindow().getDecorView().findViewWithTag("alerter");
        return banner == null ? "" : texts(banner).trim();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Each text gets a trailing space, so title and message join as in "INFO Please enter
            // old password" after trimming.
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Starts the screen that the given one opened last, which must be of the expected class. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each call consumes one
        // started screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }
}

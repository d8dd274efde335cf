/*
 * Lets a signed-in user change their password: the screen reads the stored session from the
 * "Login" preferences and checks the old, new and confirm fields locally. It then posts them to
 * the server's Change_Password_V1 endpoint along with the user id, user type, device id, app
 * version and a local IP address. onCreate must run first, since it fills every field that the
 * request and back navigation read, including the IP address, which getDeviceIpAddress works out
 * once. A shared progress dialog gates the request: it is shown once the request is queued,
 * dismissing or cancelling it drops pending requests tagged TAG, and the response listeners act
 * only while it is still showing. A successful change blanks the stored session keys and sends the
 * user to LogIn, while exceptions inside most methods are reported through DeviceInfo when a
 * network is available.
 */
package app.jalrovex.conductor.ACTIVITIES;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.jalrovex.conductor.CONSTANTS.DeviceInfo;
import app.jalrovex.conductor.CONSTANTS.ErrorAlert;
import app.jalrovex.conductor.CONSTANTS.InfoAlert;
import app.jalrovex.conductor.CONSTANTS.Keyboard;
import app.jalrovex.conductor.CONSTANTS.MySingleton;
import app.jalrovex.conductor.CONSTANTS.NetworkConnection;
import app.jalrovex.conductor.CONSTANTS.NoNetworkAlert;
import app.jalrovex.conductor.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePassword extends Activity {
    EditText edittxt_username, edittxt_password, confirmpassword, newpasseord, previouspassword;
    String password;
    public static final String TAG = "ChangePassword";
    SharedPreferences preferences;
    StringRequest strRequest;
    RequestQueue requestQueue;
    RelativeLayout submittt;
    /**
     * Timeout in milliseconds for one attempt of the change request. With Volley's default single
     * retry and backoff multiplier of 1, the second attempt waits 60000 ms, so a silent server can
     * keep the dialog up for about 90 seconds.
     */
    int socketTimeout = 30000;
    /**
     * statuspasswordStr comes from the stored "statuspassword" value and decides where
     * onBackPressed sends the user: "0" goes to MainActivity and "1" goes to LogIn.
     */
    String Username, Userid, UserType, statuspasswordStr;
    ProgressDialog progress;
    ImageView backarrow;
    String deviceid;
    TelephonyManager tm;
    String versionName;
    String actualConnectedToNetwork = null;
    String IMEINumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepassword);
        try {


            // Created first inside the try, so the catch at the end of onCreate can dismiss it
            // even when a later step throws.
            progress = new ProgressDialog(this);
            progress.setMessage("Authenticating...");
            progress.setCanceledOnTouchOutside(false);
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Drops the queued change request, so no alert appears after the user backs
                    // out of the waiting dialog.
                    MySingleton.getInstance().cancelPendingRequests(TAG);
                }
            });

            // Every session value read below defaults to "" when its key is missing, so later
            // calls such as statuspasswordStr.equalsIgnoreCase do not meet null.
            preferences = getSharedPreferences("Login", MODE_PRIVATE);
            confirmpassword = findViewById(R.id.confirmpassword);
            newpasseord = findViewById(R.id.newpasseord);
            previouspassword = findViewById(R.id.previouspassword);
            submittt = findViewById(R.id.submittt);

            statuspasswordStr = preferences.getString("statuspassword", "");
            Username = preferences.getString("Username", "");
            Userid = preferences.getString("UserID", "");
            password = preferences.getString("password", "");
            UserType = preferences.getString("UserType", "");

            backarrow = findViewById(R.id.backarrow);



            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE the device id is sent as "". It is stored as "" rather
            // than null, so the deviceid request parameter is always a string.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                deviceid = "";
            } else if (tm.getDeviceId()!=null){
                    deviceid =tm.getDeviceId();
                }else {
                    deviceid = "";
                }

            // Read from the app's own package info and sent with each request as AppVersion.
            versionName = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName;

            // The on-screen arrow goes through onBackPressed, so it follows the same
            // statuspassword rules as the hardware back key.
            backarrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


            // Submit runs the local field checks first, then the connectivity check, and only then
            // builds and queues the request. A failed check shows its own alert and sends nothing.
            submittt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (validation()) {
                            new Keyboard().hideKeyboard(ChangePassword.this, v);

                            if ((new NetworkConnection().isConnected(getApplicationContext()))) {
                                login();
                            } else {

                                new NoNetworkAlert(ChangePassword.this);
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();

                        // On an exception the dialog is dismissed, and when a network is up the
                        // exception text and a location label are sent through DeviceInfo.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                if ((new NetworkConnection().isConnected(getApplicationContext()))) {
                                    DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "ChangePassword,card login button");
                                    deviceInfo.getTelephony();
                                    deviceInfo.sendData();
                                }
                            }
                        });

                    }

                }
            });

            // Worked out once here rather than per request, so a network change while the screen
            // is open is not reflected in IpAddress.
            getDeviceIpAddress();

        } catch (final Exception e) {

            e.printStackTrace();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    if ((new NetworkConnection().isConnected(getApplicationContext()))) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "ChangePassword,oncreate");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure, each showing one InfoAlert: old
     * password non-empty, new password at least 8 characters and passing checkpasswordString, then
     * the same two checks on the confirm field. The new and confirm fields are each checked on
     * their own. For example, new "Abcdef1!" passes, while "Abcdefg1" has no symbol and fails with
     * the "Not a valid new Password" alert.
     */
    private boolean validation() {


        Boolean Flag = false;
        try {
            if (previouspassword.getText().toString().length() > 0) {
                if (newpasseord.getText().toString().length() >= 8) {
                    if (checkpasswordString(newpasseord.getText().toString())) {
                        if (confirmpassword.getText().toString().length() >= 8 ) {
                            if (checkpasswordString(confirmpassword.getText().toString())) {
                                Flag = true;
                            } else {
                                new InfoAlert(ChangePassword.this, "Not a valid confirm new Password!!! Password must contain 1 uppercase, 1 lower case, 1 digit");
                            }
                        }else {
                            new InfoAlert(ChangePassword.this, "Please enter  atleast 8 digit confirm password must contain 1 uppercase, 1 lower case, 1 digit");
                        }
                    } else {
                        new InfoAlert(ChangePassword.this, "Not a valid new Password!!! Password must contain 1 uppercase, 1 lower case, 1 digit");
                    }
                }else {
                        new InfoAlert(ChangePassword.this, "Please enter atleast 8 digit new password must contain 1 uppercase, 1 lower case, 1 digit");
                    }
                }  else {
                    new InfoAlert(ChangePassword.this, "Please enter old password");
                }
        } catch (final Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    if ((new NetworkConnection().isConnected(getApplicationContext()))) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "ChangePassword,validation");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });
        }
        return Flag;
    }

    /**
     * Builds the POST to BaseUrl plus "Change_Password_V1", queues it under TAG through
     * MySingleton and shows the progress dialog. Results come back through the two listeners
     * below.
     */
    private void login() {

        try {


            strRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Change_Password_V1",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog doubles as a still-waiting flag: if onPause or a user
                            // cancel has already dismissed it, a late response is ignored.
                            if (progress.isShowing()) {
                                progress.dismiss();
                                try {
                                    JSONObject js = new JSONObject(response);

                                    // Status is matched ignoring case, so "success" or "SUCCESS"
                                    // also count. Any other value, including a missing one, shows
                                    // the server's Message in an ErrorAlert.
                                    if (js.optString("Status").equalsIgnoreCase("Success")) {

                                        // The stored session is blanked, so the user must sign in
                                        // again on LogIn with the new password.
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("Username", "");
                                        editor.putString("UserID", "");
                                        editor.putString("loginidd", "");
                                        editor.putString("RouteNo", "");
                                        editor.putString("Start", "");
                                        editor.putString("UserType", "");
                                        editor.putString("End", "");
                                        editor.putString("password", "");
                                        editor.putString("UserType", "");
                                        editor.putString("statuspassword", "");

                                        editor.apply();
                                        Intent intent = new Intent(ChangePassword.this, LogIn.class);
                                        startActivity(intent);
                                        finish();
                                        new InfoAlert(ChangePassword.this, "Your Password has been changed successfully");
                                    } else {
                                        new ErrorAlert(ChangePassword.this, js.optString("Message"));
                                    }
                                } catch (Exception e) {
                                    // A body that is not a JSON object lands here and is shown as
                                    // a network problem.
                                    new ErrorAlert(ChangePassword.this, "Please Check Network Connection");
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, including a timeout after the retry, shows the same
                    // network alert, but only while the dialog is still up.
                    if (progress.isShowing()) {
                        progress.dismiss();
                        new ErrorAlert(ChangePassword.this, "Please Check Network Connection");
                    }
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();

                    try {
                        params.put("userid", Userid);
                        params.put("oldpass", previouspassword.getText().toString());
                        params.put("newpass", newpasseord.getText().toString());
                        params.put("confirmpass", confirmpassword.getText().toString());
                        params.put("usertype", UserType);
                        params.put("api_key", getResources().getString(R.string.apikey));
                        params.put("deviceid", deviceid);
                        params.put("AppVersion", versionName);
                        params.put("IpAddress", actualConnectedToNetwork);

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return params;
                }

            };

            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strRequest.setRetryPolicy(retryPolicy);
            strRequest.setTag(TAG);
            MySingleton.getInstance().addToRequestQueue(strRequest,
                    TAG);

            progress.show();
        } catch (final Exception e) {

            // If building or queueing the request throws, the user sees a network alert at once
            // and the exception is also reported.
            new ErrorAlert(ChangePassword.this, "Please Check Network Connection");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    if ((new NetworkConnection().isConnected(getApplicationContext()))) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "ChangePassword,login");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while a request is in flight closes the dialog and cancels the
        // request. When no dialog is showing, nothing is cancelled.
        if (progress.isShowing()) {
            progress.dismiss();
            MySingleton.getInstance().cancelPendingRequests(TAG);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Only the stored values "0" and "1" navigate; for any other value, including "",
            // pressing back leaves the user on this screen. "1" also clears statuspassword before
            // going to LogIn.
            if (statuspasswordStr.equalsIgnoreCase("0")) {
                Intent intent = new Intent(ChangePassword.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else if (statuspasswordStr.equalsIgnoreCase("1")) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("statuspassword", "");
                editor.apply();
                Intent intent = new Intent(ChangePassword.this, LogIn.class);
                startActivity(intent);
                finish();
            }

        } catch (final Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    if ((new NetworkConnection().isConnected(getApplicationContext()))) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "ChangePassword,on backpressed");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });
        }
    }


    private String getDeviceIpAddress() {

        ConnectivityManager cm =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm!=null) {
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null && netInfo.isConnected())
                actualConnectedToNetwork = getWifiIp();
        }
        if (TextUtils.isEmpty(actualConnectedToNetwork))
            actualConnectedToNetwork = getNetworkInterfaceIpAddress();
        if (TextUtils.isEmpty(actualConnectedToNetwork))
            actualConnectedToNetwork = "127.0.0.1";

        return actualConnectedToNetwork;
    }

    private String getWifiIp()
    {
        WifiManager  mWm = (WifiManager)    getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWm!=null && mWm.isWifiEnabled())
        {
            int ip    = mWm.getConnectionInfo().getIpAddress();
            // The int holds the first octet in its lowest byte, so bytes are read from low to
            // high. >> binds tighter than &, and & 0xff strips sign extension from the top byte.
            // For example, 0x6401A8C0 becomes 192.168.1.100.
            String ipString = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
            return ipString;
        }
        // Null when Wi-Fi is off or the manager is unavailable, so the caller falls through to the
        // interface scan.
        return null;
    }

    /**
     * Walks every interface and each of its addresses in enumeration order and returns the first
     * non-loopback IPv4 address with a non-empty text form, skipping IPv6 addresses. Returns null
     * when none is found, or after reporting the exception when the scan throws.
     */
    public String getNetworkInterfaceIpAddress()
    {
        String ip = null;
        try
        {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements())
            {
                NetworkInterface networkinterface = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses();
                while (enumIpAddr.hasMoreElements())
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address))
                    {
                        ip = inetAddress.getHostAddress();
                        if (!TextUtils.isEmpty(ip))
                            return ip ;
                    }
                }
            }
        }
        catch (final Exception e)
        {
            runOnUiThread(new Runnable() {
                public void run() {
                    progress.dismiss();
                    if ((new NetworkConnection().isConnected(getApplicationContext()))) {
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "ChangePassword, getNetworkInterfaceIpAddress method");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });
        }
        return null;

    }

    //Check password with 1 uppercase, 1 lower case, 1 digit and 1 special symbol.
    public static boolean checkpasswordString(String password) {
        // Each character sets at most one flag, tested in the order digit, uppercase, lowercase,
        // listed symbol; characters in none of these classes, such as a space, are ignored. All
        // four flags must be set, so an empty string returns false. For example, "Pass word1" has
        // a digit, an uppercase and a lowercase letter but no listed symbol and returns false,
        // while "Pass#word1" returns true.
        boolean flagNumber = false;
        boolean flagUppercase = false;
        boolean flagLowercase = false;
        boolean flagSymbol = false;

        for (int pos = 0; pos < password.length(); pos++) {
            char c = password.charAt(pos);
            if (Character.isDigit(c)) {
                flagNumber = true;
            } else if (Character.isUpperCase(c)) {
                flagUppercase = true;
            } else if (Character.isLowerCase(c)) {
                flagLowercase = true;
            } else if ("~`!@#$%^&*()-_=+\\|[{]};:'\",<.>/?".contains(String.valueOf(c))) {
                flagSymbol = true;
            }
        }
        return flagNumber && flagUppercase && flagLowercase && flagSymbol;
    }

}

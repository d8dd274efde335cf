/*
 * Runs the login screen. In onCreate it gathers device identifiers, the app version name and a
 * device IPv4 address. When the login card is tapped it checks that both text fields are filled
 * and, if a network is available, posts the credentials and those identifiers as form parameters
 * to the BaseUrl string plus Login_V1. The progress dialog doubles as a gate: the response and
 * error listeners act only while it is showing, and cancelling the dialog or pausing the activity
 * cancels requests queued under TAG. On a Success status the returned user fields go into the
 * private Login preferences and the screen moves to ChangePassword or MainActivity, while most
 * failures show an alert and, when connected, are reported through DeviceInfo with a location
 * label.
 */
package app.jalrovex.conductor.ACTIVITIES;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.jalrovex.conductor.CONSTANTS.DbHelper;
import app.jalrovex.conductor.CONSTANTS.DeviceInfo;
import app.jalrovex.conductor.CONSTANTS.ErrorAlert;
import app.jalrovex.conductor.CONSTANTS.InfoAlert;
import app.jalrovex.conductor.CONSTANTS.Keyboard;
import app.jalrovex.conductor.CONSTANTS.MySingleton;
import app.jalrovex.conductor.CONSTANTS.NetworkConnection;
import app.jalrovex.conductor.CONSTANTS.NoNetworkAlert;
import app.jalrovex.conductor.HELPERS.StudentDetails;
import app.jalrovex.conductor.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LogIn extends AppCompatActivity {

    EditText edittxt_username,edittxt_password;
    SharedPreferences preferences;
    ProgressDialog progress;
    DbHelper db;
    List<StudentDetails> studentDetail_ArrayList01;
    RelativeLayout card_loginButton;
    public static final String TAG = "LogIn";
    /**
     * Set in onCreate and read later by getParams when the request body is built; deviceid and
     * IMEINumber end up as empty strings whenever the permission is missing or the telephony call
     * returns null, so the map never receives a null for them.
     */
    String deviceid,IMEINumber,versionName;
    TelephonyManager tm;
    RequestQueue requestQueue;
    StringRequest strRequest;
    /**
     * Timeout in milliseconds handed to DefaultRetryPolicy, so each attempt waits up to 30 seconds
     * before Volley retries or reports an error.
     */
    int socketTimeout = 30000;
    /**
     * Starts empty and is filled once by getDeviceIpAddress at the end of onCreate; after that
     * call it is never empty, because the last fallback is 127.0.0.1.
     */
    String actualConnectedToNetwork="";
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        try {
            // The version name is read first and later sent as AppVersion; a failure here skips
            // all remaining setup and goes straight to the reporting catch below.
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
             versionName = pInfo.versionName;
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            // below part gets the device id and IMEI number
            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE both ids are sent as "".
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                deviceid = "";
                IMEINumber = "";
            } else {
            // getDeviceId is called twice, once for the null test and once for the value, so a
            // null result still leaves deviceid as "".
            if(tm.getDeviceId() !=null){
                deviceid = tm.getDeviceId(); }else {
                deviceid="";}
            // getImei came with Android 8.0 (API 26).
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && tm.getImei() !=null){
                IMEINumber = tm.getImei(); }else{
                IMEINumber="";
            }
            }
            // The dialog is built before any listener that uses it, because the click handler,
            // login callbacks and onPause all dismiss or test it.
            progress = new ProgressDialog(LogIn.this);
            progress.setMessage("Authenticating...");
            progress.setCanceledOnTouchOutside(false);
            // Cancelling the dialog cancels requests queued under TAG; even if a reply still
            // arrives, onResponse ignores it because the dialog is no longer showing.
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    MySingleton.getInstance().cancelPendingRequests(TAG);
                }
            });
            // Private preferences file that a successful login fills with the user fields read
            // from the server reply.
            preferences = getSharedPreferences("Login",MODE_PRIVATE);
            edittxt_username = findViewById(R.id.edittxt_username);
            edittxt_password = findViewById(R.id.edittxt_password);
            card_loginButton = findViewById(R.id.card_loginButton);
            /**
             * on login button click validation
             */
            card_loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // validation shows its own alert when a field is empty, so nothing more is
                        // needed here on false.
                        if (validation() == true) {
                            Keyboard keyboard = new Keyboard();
                            keyboard.hideKeyboard(LogIn.this, view);
                            NetworkConnection connection = new NetworkConnection();
                            // When offline no request is built at all; only the no-network alert
                            // appears and the dialog is never shown.
                            if (connection.isConnected(getApplicationContext()) == true) {
                                login();
                            } else {
                                new NoNetworkAlert(LogIn.this);
                            }
                        }
                    }catch (final Exception e){
                        // Any failure in the click path is printed, the dialog is dismissed on the
                        // UI thread, and the exception text is reported with the label "LogIn,card
                        // login button" only when a connection exists.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                NetworkConnection connection = new NetworkConnection();
                                if (connection.isConnected(getApplicationContext())){
                                    String exception = e.toString();
                                    DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(),exception,"LogIn,card login button");
                                    deviceInfo.getTelephony();
                                    deviceInfo.sendData();
                                }

                            }
                        });
                    }
                }
            });
            // The address is resolved once here, so the IpAddress sent at login reflects the
            // network at screen creation, not at the moment of the tap.
            getDeviceIpAddress();
        }catch (final Exception e){
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // progress is still null when the failure came before it was created.
                    if (progress != null) progress.dismiss();
                    NetworkConnection connection = new NetworkConnection();
                    if (connection.isConnected(getApplicationContext())){
                        String exception = e.toString();
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(),exception,"LogIn,oncreate");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });

        }
    }

    /**
     * Validation
     */
    private boolean validation() {
        // Username is tested before password, so with both empty only the username prompt appears;
        // text of spaces only counts as filled because just the length is checked.
        Boolean valid = false;
        try {
            if (edittxt_username.getText().length() > 0) {
                if (edittxt_password.getText().length() > 0) {
                    valid = true;
                } else {
                    new InfoAlert(LogIn.this, "Please enter password");
                }
            } else {
                new InfoAlert(LogIn.this, "Please enter username");
            }
        }catch (final Exception e){
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection connection = new NetworkConnection();
                    if (connection.isConnected(getApplicationContext())){
                        String exception = e.toString();
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(),exception,"LogIn,validation");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });
        }
        // Stays false on an empty field or on any exception, which keeps login from running.
        return valid;
    }

    /**
     *
     * login via json request to server
     */
    private void login() {
        try {
             // POST to the BaseUrl resource string with Login_V1 appended; the body comes from
             // getParams below.
             strRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Login_V1", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Acts only while the dialog is showing, so a reply that arrives after cancel
                    // or onPause is dropped without touching the UI or the database.
                    if (progress.isShowing()) {
                        progress.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optString gives "" for a missing key, so a reply without Status
                            // falls into the else branch and shows whatever Message holds,
                            // possibly empty.
                            if (jsonObject.optString("Status").equalsIgnoreCase("Success")) {
                                try {
                                    db = DbHelper.getInstance(LogIn.this);
                                    db.open();
                                    // Looks up local rows for the returned UserID; a non-empty
                                    // result keeps the existing local data as it is.
                                    studentDetail_ArrayList01 = db.getselecteddataauserid(jsonObject.optString("UserID"));
                                    db.close();
                                    if (studentDetail_ArrayList01.size() > 0) {
                                        Log.e("hello","helo1");

                                    } else {
                                        // No local rows for this UserID: five delete calls run
                                        // through the helper before any preference is written.
                                        db = DbHelper.getInstance(LogIn.this);
                                        db.open();
                                        db.deletesenddata();
                                        db.deleteItem();
                                        db.deletedta();
                                        db.deletemastercard();
                                        db.deletedtDa();

                                        Log.e("hello","helo2");
                                    }
                                }catch (Exception e){
                                    new ErrorAlert(LogIn.this, "Please Check Network Connection");
                                    edittxt_password.setText("");
                                    return;
                                }
                                // The reply's password field is compared case-insensitively with
                                // the literal word password; a match also stores statuspassword as
                                // "1" and opens ChangePassword instead of MainActivity.
                                if (jsonObject.optString("password").equalsIgnoreCase("password")) {
                                    try {
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("Username", jsonObject.optString("Username"));
                                        editor.putString("UserID", jsonObject.optString("UserID"));
                                        editor.putString("loginidd", jsonObject.optString("LoginId"));
                                        editor.putString("RouteNo", jsonObject.optString("RouteNo"));
                                        editor.putString("UserType", jsonObject.optString("UserType"));
                                        editor.putString("Start", jsonObject.optString("Start"));
                                        editor.putString("End", jsonObject.optString("End"));
                                        editor.putString("password",jsonObject.optString("password"));
                                        editor.putString("totalroute", jsonObject.optString("TotalRoute"));
                                        editor.putString("busrouteidd", jsonObject.optString("BusRouteID"));
                                        editor.putString("statuspassword", "1");
                                        editor.apply();
                                        // finish removes the login screen, so back from the next
                                        // screen does not return here.
                                        Intent intent = new Intent(LogIn.this, ChangePassword.class);
                                        startActivity(intent);
                                        finish();
                                    }catch (Exception e){
                                        new ErrorAlert(LogIn.this, "Please Check Network Connection");
                                        edittxt_password.setText("");
                                    }
                                } else {
                                    try {
                                        // Same keys as the branch above except statuspassword,
                                        // whose earlier value in the file is left untouched.
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("Username", jsonObject.optString("Username"));
                                        editor.putString("UserID", jsonObject.optString("UserID"));
                                        editor.putString("loginidd", jsonObject.optString("LoginId"));
                                        editor.putString("RouteNo", jsonObject.optString("RouteNo"));
                                        editor.putString("Start", jsonObject.optString("Start"));
                                        editor.putString("UserType", jsonObject.optString("UserType"));
                                        editor.putString("End", jsonObject.optString("End"));
                                        editor.putString("password", jsonObject.optString("password"));
                                        editor.putString("totalroute", jsonObject.optString("TotalRoute"));
                                        editor.putString("busrouteidd", jsonObject.optString("BusRouteID"));
                                        editor.apply();
                                    }catch (Exception e){
                                        new ErrorAlert(LogIn.this, "Please Check Network Connection");
                                        edittxt_password.setText("");
                                        // Returning keeps MainActivity from opening when the
                                        // fields could not be saved.
                                        return;
                                    }
                                    try {
                                        Intent intent = new Intent(LogIn.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }catch (Exception e){
                                        new ErrorAlert(LogIn.this, "Please Check Network Connection");
                                        edittxt_password.setText("");
                                    }
                                }
                            } else {
                                try {
                                    // Any status other than Success shows the server's Message
                                    // text and clears only the password, leaving the username for
                                    // another try.
                                    new ErrorAlert(LogIn.this, jsonObject.optString("Message"));
                                    edittxt_password.setText("");
                                }catch (Exception e){
                                    new ErrorAlert(LogIn.this, "Please Check Network Connection");
                                    edittxt_password.setText("");
                                }
                            }
                        } catch (Exception e) {
                            // Reached mainly when the reply is not valid JSON; the user sees the
                            // network alert and the password is cleared.
                            new ErrorAlert(LogIn.this, "Please Check Network Connection");
                            edittxt_password.setText("");
                        }

                        }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Transport failures and timeouts after retries end here, again only while the
                    // dialog is still showing.
                    if (progress.isShowing()) {
                        progress.dismiss();
                        new ErrorAlert(LogIn.this, "Please Check Network Connection");
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it builds the body, so the field text is read at send
                    // time rather than at tap time.
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        params.put("UserName", edittxt_username.getText().toString());
                        params.put("password", edittxt_password.getText().toString());
                        params.put("deviceid",deviceid);
                        params.put("IMEI",IMEINumber);
                        params.put("IpAddress",actualConnectedToNetwork);
                        // Fixed values sent on every login request from this screen.
                        params.put("status","0");
                        params.put("type","1");
                        params.put("AppVersion",versionName);
                        params.put("api_key", getResources().getString(R.string.apikey));
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    return params;
                }
            };
            // Keeps Volley's default retry count and backoff multiplier while raising the
            // per-attempt timeout to socketTimeout.
            strRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            strRequest.setTag(TAG);
            // Queued under TAG so both cancel paths can remove it by that tag.
            MySingleton.getInstance().addToRequestQueue(strRequest, TAG);
            // Shown after queuing; Volley delivers callbacks on the main thread, which is busy
            // running this method, so the dialog is already showing when onResponse or
            // onErrorResponse checks it.
            progress.show();

        }catch (final Exception e){
            // The alert is shown at once, while dismissing and reporting are posted to the UI
            // thread with the label "LogIn,login".
            new ErrorAlert(LogIn.this, "Please Check Network Connection");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection connection = new NetworkConnection();
                    if (connection.isConnected(getApplicationContext())){
                        String exception = e.toString();
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(),exception,"LogIn,login");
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
        // progress is not created when onCreate failed before it
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
            MySingleton.getInstance().cancelPendingRequests(TAG);
        }
    }


    @Override
    public void onBackPressed() {
        // super is not called, so back alone never closes the screen; only Yes in the dialog
        // finishes it, while No or cancelling keeps it open.
        try {
            new android.app.AlertDialog.Builder(LogIn.this).setTitle("")
                    .setMessage("Do you want to Exit?").setCancelable(true)
                    .setNegativeButton("No", null)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            LogIn.this.finish();
                        }
                    }).create().show();
        }catch (Exception e){
            final Exception finalE = e;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // progress is dereferenced here without the null test used in onCreate's
                    // catch.
                    progress.dismiss();
                    NetworkConnection connection = new NetworkConnection();
                    if (connection.isConnected(getApplicationContext())){
                        String exception = finalE.toString();
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(),exception,"LogIn,on backpressed");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }

                }
            });
        }

    }
    /**
     *
     * @return ipaddress of device
     */
    private String getDeviceIpAddress() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
        {
            actualConnectedToNetwork = getWifiIp();
        }
        if(TextUtils.isEmpty(actualConnectedToNetwork))
        {
            actualConnectedToNetwork = getNetworkInterfaceIpAddress();
        }
        if (TextUtils.isEmpty(actualConnectedToNetwork)){
            actualConnectedToNetwork="127.0.0.1";
        }
        return actualConnectedToNetwork;
    }
    private String getWifiIp() {

        // Returns null when the manager is missing or Wi-Fi is disabled, which sends
        // getDeviceIpAddress on to the interface scan.
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            int ip = wifiManager.getConnectionInfo().getIpAddress();
            return ((ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "."
                    + ((ip >> 24) & 0xFF));
        }
        return null;
    }
    /**
     * get IP address from first non-localhost
     * @return address or null
     */
    public String getNetworkInterfaceIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();

                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String ip = inetAddress.getHostAddress();
                        if (!TextUtils.isEmpty(ip))
                            return ip;
                    }
                }
            }
        }catch (final Exception e){
            // A failure while enumerating is reported from the UI thread with its own label, and
            // the method still returns null so the caller falls back to 127.0.0.1.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    NetworkConnection connection = new NetworkConnection();
                    if (connection.isConnected(getApplicationContext())){
                        String exception = e.toString();
                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(),exception,"LogIn, getNetworkInterfaceIpAddress mrthod");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });
        }
        return null;
    }

}

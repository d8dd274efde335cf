/*
 * Builds and sends an error report. getTelephony reads phone, SIM, Wi-Fi and build details into
 * fields. sendData then posts them, together with the exception text and screen label given to the
 * constructor, to the BaseUrl string resource plus "Error" through Volley. Calls must go in the
 * order constructor, getTelephony, sendData, since sendData only reads the fields that
 * getTelephony sets. Several values are encrypted with SimpleCrypto under SEED before sending, and
 * the reply and any Volley error are ignored.
 */
package app.jalrovex.conductor.CONSTANTS;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import app.jalrovex.conductor.HELPERS.SimpleCrypto;
import app.jalrovex.conductor.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class DeviceInfo {
    Context context;
    SharedPreferences preferences;
    /**
     * Filled by getTelephony; they stay null if it has not run or returned early for lack of
     * permission.
     */
    String IMEINumber, softwareVersion, voiceMailNumber, model, SimCompanyname, ipADDRESS, device, device1;
    String apiurllink;
    String exception;
    String screenname;
    /**
     * Key string passed to SimpleCrypto.encrypt for every encrypted parameter in getParams.
     */
    public static final String SEED ="Your_seed_....";

    String mPhoneNumber;
    String subscriberID;
    String SIMSerialNumber;
    String networkCountryISO;
    String SIMCountryISO;
    HttpPost httppost;
    HttpClient httpclient;
    List<NameValuePair> nameValuePairs;

    String dummy = null;

    /**
     * Only stores the arguments; no device state is read until getTelephony.
     */
    public DeviceInfo(Context context, String exception, String screenname) {
        this.context = context;
        this.exception = exception;
        this.screenname = screenname;
    }

    public void getTelephony() {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE the method returns before setting any field, so sendData then
        // works with null device values.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Null telephony values are replaced by placeholder text such as "Not found"; the operator
        // name and SIM country are also replaced when empty.
        if(tm.getDeviceId() != null)
            IMEINumber = tm.getDeviceId();
        else
            IMEINumber = "Not found";

        if(tm.getNetworkOperatorName() != null && !tm.getNetworkOperatorName().isEmpty())
            SimCompanyname = tm.getNetworkOperatorName();
        else
            SimCompanyname = "Not found";

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.getConnectionInfo().getRssi();
        WifiInfo info = wifi.getConnectionInfo();
        ipADDRESS =  Formatter.formatIpAddress(info.getIpAddress());

        if(tm.getLine1Number() != null)
            mPhoneNumber = tm.getLine1Number();
        else
            mPhoneNumber = "Mobile number not found";

        // Unlike IMEINumber, this copy has no placeholder and can be null.
        subscriberID = tm.getDeviceId();

        if(tm.getSimSerialNumber() != null)
            SIMSerialNumber = tm.getSimSerialNumber();
        else
            SIMSerialNumber = "Sim card not found";

        if(tm.getNetworkCountryIso() != null)
            networkCountryISO = tm.getNetworkCountryIso();
        else
            networkCountryISO = "Not found";

        if(tm.getSimCountryIso() != null && !tm.getSimCountryIso().isEmpty())
            SIMCountryISO = tm.getSimCountryIso();
        else
            SIMCountryISO = "Not found";

        try {
            // The Android release and the app's versionName, joined by ", "; if the package lookup
            // fails, softwareVersion stays null.
            softwareVersion = Build.VERSION.RELEASE + ", " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            dummy = softwareVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        // Kept as returned, with no null check.
        voiceMailNumber = tm.getVoiceMailNumber();
        model = Build.MODEL;
        device = Build.MANUFACTURER;
        device1 = Build.TYPE;
        tm.getPhoneType();
    }

    /**
     * Queues one POST; Volley calls getParams later, when it builds the form body, so the fields
     * read there are taken at send time.
     */
    public void sendData() {

        try {

            StringRequest sr = new StringRequest(Request.Method.POST, context.getString(R.string.BaseUrl) + "Error", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    response.equalsIgnoreCase("[]");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError e) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // All five encryptions run before any put, so if one throws, the catch logs it
                    // and the request goes out with an empty parameter map.
                    try {
                        String mobile = SimpleCrypto.encrypt(SEED,mPhoneNumber);
                        String simSerial = SimpleCrypto.encrypt(SEED,SIMSerialNumber);
                        String operatorName = SimpleCrypto.encrypt(SEED,SimCompanyname);
                        String simCountry = SimpleCrypto.encrypt(SEED,SIMCountryISO);

                        String brandname =  SimpleCrypto.encrypt(SEED,model);
                        params.put("mobile", mobile);
                        // The key "IMEINumber" carries the encrypted SIM serial, not the device
                        // ID.
                        params.put("IMEINumber",simSerial);
                        params.put("description",exception); // exception
                        params.put("softwareversion",softwareVersion);
                        params.put("voicemail",screenname); // Screenname
                        // The manufacturer from Build goes under "errorcode", unencrypted.
                        params.put("errorcode",device);
                        // The encrypted operator name is sent under the key "networkCountryISO".
                        params.put("networkCountryISO", operatorName);
                        params.put("SIMCountryISO",  simCountry);
                        params.put("brandname", brandname);
                        // The date in dd/MM/yyyy and the 12-hour time without seconds, joined by "
                        // , ".
                        params.put("errordate",getCurrentDate() +" , " + getCurrentTime()); // current date and time
                        
                    }
                    catch(Exception e){
                        e.printStackTrace();
                        Log.e("responseee12", e.toString());
                    }
                    return params;
                }
            };
            // Each attempt may wait 180000 ms, that is three minutes, with Volley's default retry
            // count and backoff.
            sr.setRetryPolicy(new DefaultRetryPolicy(180000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Every report goes on the application's one request queue.
            MySingleton.getInstance().addToRequestQueue(sr, "DeviceInfo");

        }catch( Exception e)
        {
            Log.e("responseee123", e.toString());
        }
    }

    public String getCurrentDate() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    /**
     * Hours and minutes with an AM/PM marker and no seconds.
     */
    public String getCurrentTime() {
        return new SimpleDateFormat("h:mm a").format(new Date());
    }
}

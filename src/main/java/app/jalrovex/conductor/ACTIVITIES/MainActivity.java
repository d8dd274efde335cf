/*
 * Serves as the conductor's home screen. onCreate fills the header from the "Login" preferences
 * and wires the step spinner and the five buttons. When a network is connected, it calls
 * getRouteStudents, which refills the local student and master-card tables through Volley.
 * onResume and onPause switch NFC foreground dispatch on and off, so a scanned card comes back to
 * this same instance through onNewIntent, which hands it to resolveIntent. resolveIntent looks the
 * card's id up in those tables and opens ViewStudentData with the step that the spinner last
 * stored in stepno, while the progress dialog doubles as the marker onPause uses to decide whether
 * the route request is still pending.
 */
package app.jalrovex.conductor.ACTIVITIES;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import app.jalrovex.conductor.CONSTANTS.DbHelper;
import app.jalrovex.conductor.CONSTANTS.ErrorAlert;
import app.jalrovex.conductor.CONSTANTS.MySingleton;
import app.jalrovex.conductor.CONSTANTS.NetworkConnection;
import app.jalrovex.conductor.HELPERS.StudentDetails;
import app.jalrovex.conductor.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The conductor's home screen. It loads the route's students and master cards into the local
 * tables, keeps the chosen trip step, opens the other screens and turns a scanned card into
 * ViewStudentData for each of the card's students.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Tags this screen's Volley requests, so onPause can cancel them by the same value.
     */
    public static final String TAG = "MainActivity";

    TextView txt_userName, txt_RouteNo_user;
    Spinner stepspinner;
    Button btn_attendance, btn_tobedrop, btn_alreadydrop, btn_records, btn_changepassword;
    /**
     * Holds the "Login" preferences. They are read for the header and the request parameters, and
     * written just before Recordbyconductor and ChangePassword are opened.
     */
    SharedPreferences preferences;
    /**
     * Shown while the route request runs; onPause treats a showing dialog as a request still in
     * flight.
     */
    ProgressDialog progress;
    /**
     * Fetched again from DbHelper.getInstance before each use, and opened and closed around that
     * use.
     */
    DbHelper db;
    /**
     * "1" to "4", the position of the chosen step in steps plus one.
     */
    String stepno = "1";
    /**
     * The order of these labels fixes stepno, so "Enter in the School" at position 1 gives "2".
     */
    String[] steps = {"Pick up from Home", "Enter in the School", "Pick up from School", "Handover"};
    /**
     * Milliseconds per attempt handed to Volley's retry policy for the route request, that is 30
     * seconds.
     */
    int socketTimeout = 30000;
    /**
     * Null on a device without NFC, which both onResume and onPause check before touching it.
     */
    private NfcAdapter mAdapter;
    /**
     * Reopens this activity as single-top, so a scanned card arrives as onNewIntent on the running
     * instance instead of stacking a new home screen.
     */
    private PendingIntent mPendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = getSharedPreferences("Login", MODE_PRIVATE);
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait...");
        // A touch outside must not close the dialog, since whether it is showing is what onPause
        // relies on.
        progress.setCanceledOnTouchOutside(false);

        txt_userName = findViewById(R.id.txt_userName);
        txt_RouteNo_user = findViewById(R.id.txt_RouteNo_user);
        // Both header values fall back to "" when sign-in stored nothing under these keys.
        txt_userName.setText(preferences.getString("Username", ""));
        txt_RouteNo_user.setText("Route " + preferences.getString("RouteNo", ""));

        stepspinner = findViewById(R.id.stepspinner);
        ArrayAdapter<String> stepadapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, steps);
        stepadapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        stepspinner.setAdapter(stepadapter);
        stepspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: choosing "Handover" at position 3 stores "4". The value is read later,
                // when the records screen is opened or a card is scanned.
                stepno = String.valueOf(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Four buttons just open another screen; records and change password first write a
        // preference that the opened screen reads.
        btn_attendance = findViewById(R.id.btn_attendance);
        btn_tobedrop = findViewById(R.id.btn_tobedrop);
        btn_alreadydrop = findViewById(R.id.btn_alreadydrop);
        btn_records = findViewById(R.id.btn_records);
        btn_changepassword = findViewById(R.id.btn_changepassword);
        btn_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Selectstudents.class));
            }
        });
        btn_tobedrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, TobeDropReportActivity.class));
            }
        });
        btn_alreadydrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AlreadyDropTodayActivity.class));
            }
        });
        btn_records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recordbyconductor reads the step from "typesend" and clears it on back.
                preferences.edit().putString("typesend", stepno).commit();
                startActivity(new Intent(MainActivity.this, Recordbyconductor.class));
            }
        });
        btn_changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" makes ChangePassword's back return here.
                preferences.edit().putString("statuspassword", "0").commit();
                startActivity(new Intent(MainActivity.this, ChangePassword.class));
            }
        });

        // Offline, the stored rows stay.
        if (new NetworkConnection().isConnected(getApplicationContext())) {
            getRouteStudents();
        }

        // getDefaultAdapter returns null without NFC hardware, hence the null checks in the
        // lifecycle methods.
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    }

    /**
     * Replaces the local students and master cards with the route's, from C_Get_RouteStudents_V1.
     */
    private void getRouteStudents() {
        // POSTs the form built in getParams to BaseUrl plus the endpoint name. Volley calls both
        // listeners on the main thread, which is why they can touch the dialog and show alerts
        // directly.
        StringRequest request = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "C_Get_RouteStudents_V1", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog closes on every answer before parsing, so even a failed parse leaves
                // the screen usable.
                progress.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A Status other than "Success" (compared ignoring case) shows the server's
                    // Message and returns before anything is deleted, so the stored rows stay as
                    // they were.
                    if (!jsonObject.optString("Status").equalsIgnoreCase("Success")) {
                        new ErrorAlert(MainActivity.this, jsonObject.optString("Message"));
                        return;
                    }
                    db = DbHelper.getInstance(MainActivity.this);
                    db.open();
                    // Old student rows are removed before the new ones go in, so rows from an
                    // earlier answer do not remain next to this one.
                    db.deletedta();
                    // getJSONArray throws when Data is missing, which reaches the catch below. The
                    // optString and optInt calls instead give "" or 0 for absent keys, so a
                    // student without InOut is stored with 0.
                    JSONArray data = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject student = data.getJSONObject(i);
                        StudentDetails studentDetails = new StudentDetails();
                        studentDetails.setId(student.optInt("ID"));
                        studentDetails.setStudentImage(student.optString("StudentPhoto"));
                        studentDetails.setName(student.optString("Name"));
                        studentDetails.setRoll_no(student.optString("Scholar_No"));
                        studentDetails.setClass_name(student.optString("Class"));
                        studentDetails.setFatherName(student.optString("FatherName"));
                        studentDetails.setAddress(student.optString("Address"));
                        studentDetails.setPhoneNo(student.optString("FatherPhone"));
                        studentDetails.setmotherphoneno(student.optString("MotherPhone"));
                        studentDetails.setguardiancontact(student.optString("GuardianContact1"));
                        studentDetails.setguardiansecondcontact(student.optString("GuardianContact2"));
                        studentDetails.setFatherImage(student.optString("FatherPhoto"));
                        studentDetails.setMotherImage(student.optString("MotherPhoto"));
                        studentDetails.setguardianphoto(student.optString("GuardianPhoto1"));
                        studentDetails.setguardiansecondphoto(student.optString("GuardianPhoto2"));
                        studentDetails.setfathertagid(student.optString("FatherTagID"));
                        studentDetails.setmothertagid(student.optString("MotherTagID"));
                        studentDetails.setguardian1tagid(student.optString("Guardian1TagID"));
                        studentDetails.setguardian2tagid(student.optString("Guardian2TagID"));
                        studentDetails.setVal_inout(student.optInt("InOut"));
                        studentDetails.setbusno(student.optString("BusNo"));
                        db.insertdata(studentDetails);
                    }
                    // Master cards are replaced the same way, only after all students were
                    // inserted.
                    db.deletemastercard();
                    JSONArray masterCards = jsonObject.getJSONArray("MasterCard");
                    for (int i = 0; i < masterCards.length(); i++) {
                        StudentDetails card = new StudentDetails();
                        card.setId(masterCards.getJSONObject(i).optInt("ID"));
                        // A master card row carries just the id and the tag id; every other field
                        // of the StudentDetails stays unset.
                        card.settagid(masterCards.getJSONObject(i).optString("TagID"));
                        db.insertmastercard(card);
                    }
                    db.close();
                } catch (Exception e) {
                    // Any JSON or database exception shows the same text as a network failure.
                    new ErrorAlert(MainActivity.this, "Please Check Network Connection");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on a network error, or on a timeout after Volley's retries; the dialog
                // must close here too.
                progress.dismiss();
                new ErrorAlert(MainActivity.this, "Please Check Network Connection");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields; each preference that is missing goes out as an empty
                // string.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userid", preferences.getString("UserID", ""));
                params.put("busrouteid", preferences.getString("busrouteidd", ""));
                params.put("usertype", preferences.getString("UserType", ""));
                params.put("api_key", getString(R.string.apikey));
                return params;
            }
        };
        // Only the timeout is raised; the retry count and backoff multiplier are Volley's
        // defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag is what cancelPendingRequests matches in onPause.
        MySingleton.getInstance().addToRequestQueue(request, TAG);
        // Safe to show after queueing, because the answer is posted to this same main thread and
        // cannot run before this call returns.
        progress.show();
    }

    /**
     * Opens ViewStudentData for every student that the scanned card belongs to.
     */
    private void resolveIntent(Intent intent) {
        String action = intent.getAction();
        // With null filters, foreground dispatch delivers ACTION_TAG_DISCOVERED; any other action,
        // such as a plain relaunch intent, is ignored.
        if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) && !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The same form as ViewStudentData's tag id: lower-case hex, a space after each byte.
        StringBuilder sb = new StringBuilder();
        for (byte b : tag.getId()) {
            // The mask gives the unsigned value 0 to 255, so each byte is two hex digits. Example:
            // bytes 0x04 and 0xA1 give "04 a1 ", trailing space included.
            sb.append(String.format("%02x ", b & 0xff));
        }
        String tagId = sb.toString();
        db = DbHelper.getInstance(this);
        db.open();
        // The raw id, trailing space and all, is the lookup key. Only the comparisons below trim
        // it.
        List<StudentDetails> students = db.getafterselecteddata(tagId);
        db.close();
        // An empty result shows an alert and opens nothing.
        if (students.isEmpty()) {
            new ErrorAlert(MainActivity.this, "Please use Valid Card");
            return;
        }
        for (StudentDetails student : students) {
            String cardname = "0";
            // cardname becomes "2" when the trimmed id equals the father tag id, "3" when it
            // equals the mother tag id, and otherwise stays "0". Case is ignored, and the father
            // check wins if both tag ids are equal.
            if (tagId.trim().equalsIgnoreCase(student.getfathertagid())) {
                cardname = "2";
            } else if (tagId.trim().equalsIgnoreCase(student.getmothertagid())) {
                cardname = "3";
            }
            Intent intent1 = new Intent(this, ViewStudentData.class);
            intent1.putExtra("tagId", tagId);
            intent1.putExtra("id", student.getId());
            intent1.putExtra("val_inout", student.getVal_inout());
            // The step as the spinner last set it, "1" if it never fired.
            intent1.putExtra("stepno", stepno);
            intent1.putExtra("busno", student.getbusno());
            intent1.putExtra("cardname", cardname);
            intent1.putExtra("student_image", student.getStudentImage());
            intent1.putExtra("name", student.getName());
            intent1.putExtra("roll", student.getRoll_no());
            intent1.putExtra("class", student.getClass_name());
            intent1.putExtra("father_name", student.getFatherName());
            intent1.putExtra("address", student.getAddress());
            intent1.putExtra("phone", student.getPhoneNo());
            intent1.putExtra("motherphoneno", student.getmotherphoneno());
            intent1.putExtra("guardiancontact", student.getguardiancontact());
            intent1.putExtra("guardiancontact2", student.getguardiansecondcontact());
            intent1.putExtra("father_image", student.getFatherImage());
            intent1.putExtra("mother_image", student.getMotherImage());
            intent1.putExtra("guardianphotoo", student.getguardianphoto());
            intent1.putExtra("guardianphotoo2", student.getguardiansecondphoto());
            // Every student in the list gets its own ViewStudentData start, in list order.
            startActivity(intent1);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Because of single-top, a scan while this screen is on top arrives here rather than in
        // onCreate.
        resolveIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Null filters and tech lists route every discovered tag to this activity while it is
            // resumed.
            mAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A showing dialog means the route request has not answered yet. It is dismissed, and
        // cancelAll keeps Volley from delivering the answer to a screen that is leaving.
        if (progress.isShowing()) {
            progress.dismiss();
            MySingleton.getInstance().cancelPendingRequests(TAG);
        }
        if (mAdapter != null) {
            // Pairs with onResume; the platform requires foreground dispatch to be turned off
            // before the activity leaves the foreground.
            mAdapter.disableForegroundDispatch(this);
        }
    }
}

package app.jalrovex.conductor.ACTIVITIES;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.jalrovex.conductor.CONSTANTS.DateTime;
import app.jalrovex.conductor.CONSTANTS.DbHelper;
import app.jalrovex.conductor.CONSTANTS.DeviceInfo;
import app.jalrovex.conductor.CONSTANTS.ErrorAlert;
import app.jalrovex.conductor.CONSTANTS.GPSTracker;
import app.jalrovex.conductor.CONSTANTS.InfoAlert;
import app.jalrovex.conductor.CONSTANTS.LogFile;
import app.jalrovex.conductor.CONSTANTS.MySingleton;
import app.jalrovex.conductor.CONSTANTS.NetworkConnection;
import app.jalrovex.conductor.CONSTANTS.SuccessAlert;
import app.jalrovex.conductor.HELPERS.StudentDetails;
import app.jalrovex.conductor.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * All state lives in instance fields, so every listener, the download task and the Volley
 * callbacks read and change the same checkstatus, string_image, tagId and counters; values carry
 * over between saves only while this instance lives.
 */
public class ViewStudentData extends AppCompatActivity{


    /**
     * TAG names this screen both in logs and as the Volley request tag, so
     * cancelPendingRequests(TAG) in onPause and onDestroy targets the requests that the upload
     * methods queue with that tag.
     */
    public static final String TAG = "ViewStudentData";

    private NfcAdapter mAdapter;
    private PendingIntent mPendingIntent;
    private AlertDialog mDialog;
    /**
     * checkstatus is the selected person's code as the listeners set it: "1" father, "2" mother,
     * "3" first guardian, "4" second guardian, "5" other, "6" student. It starts as "1" and is
     * passed to insertbsdfinaldata, so its value at save time decides what is recorded.
     */
    String tagData, checkstatus = "1";

    TextView txt_studentName, txt_studentClass, txt_studentRoll, txt_fatherName, txt_phone, txt_address;
    ImageView imgview_father, imgview_mother, imgview_guardian, imgview_guardian1, imgview_other, backpressed;
    TextView openimagee;
    CircleImageView imgview_takePicture, profile_image;
    Button btn_save, okay;
    ImageView uploaddata;
    /**
     * StudID comes from the "id" extra and defaults to 0; it keys the card lookup, the inserted
     * row and updatefillingdata. val_inout is read from the "val_inout" extra, default 0.
     */
    int StudID, val_inout;
    /**
     * stepno, from the "stepno" extra, picks the save button's label and the confirmation text,
     * and only "1" to "4" let datasenddatabase write a row. busno is stored with each row.
     */
    String stepno, busno;
    TextView motherno, guardianno, fatherno, guardianno1;
    LinearLayout dialtoneguardian, dialtoneguardian1, dialtonefather, dialtonemother;
    String mastercardidea, morningslot1, morningslot2, morningslot3, morningslot4, eveningslot1, eveningslot2, eveningslot3,
            eveningslot4, strDate;
    LinearLayout checkfather, checkmother, checkguardian, checkother, cant;
    CheckBox checkboxfather, checkboxmother, checkboxguardian, checkboxstudent1, checkboxguardian1, checkboxother;
    LinearLayout studentlinearlayouttt;
    Boolean haveData = false;
    TelephonyManager tm;


    DbHelper db;
    /**
     * tagId is the card id: first the "tagId" extra, then whatever getHex builds from an NFC scan.
     * string_image holds the Base64 text of the person's photo and is "" while none has been
     * captured or downloaded. mandatestring holds the "mandate" preference.
     */
    String tagId = "", string_image = "", mandatestring = "0";
    /**
     * First-attempt timeout in milliseconds for each upload's retry policy.
     */
    int socketTimeout = 30000;
    SharedPreferences preferences, mandatepreferences;
    ProgressDialog progress;
    RequestQueue requestQueue;
    StringRequest strRequest;
    /**
     * studentDetail_ArrayList2 holds the rows from getfinaldata and is the list the upload
     * requests index into; ArrayList0 and ArrayList3 hold the results of
     * getafterselecteddataa(tagId, StudID) and getmastercard(tagId), whose sizes decide whether
     * the card is accepted.
     */
    List<StudentDetails> studentDetail_ArrayList0, studentDetail_ArrayList2, studentDetail_ArrayList3, studentDetail_ArrayList5;
    String versionName;
    DecimalFormat dff;
    GPSTracker gps;
    /**
     * successCount counts successful upload responses and statuscount holds the number of rows
     * being sent. Both are reset to 0 when a save starts its upload and when the screen closes.
     */
    Integer successCount = 0, statuscount = 0;
    Geocoder geocoder;
    String checktiming = "0";
    /**
     * latitude and longitude start at 0.0 and keep the last fix between saves; when no location
     * can be read the row is stored with the previous values. addressnamee likewise keeps the last
     * geocoded text and is "" until one succeeds.
     */
    Double latitude = 0.0, longitude = 0.0;
    /**
     * Both are gathered once in onCreate and sent unchanged with every upload.
     */
    String ipADDRESS = "", deviceid = "";
    String addressnamee = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_data);
        try {
            // versionName is sent as "Appversion"; it stays null if the package lookup fails.
            versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The geocoder uses the device locale, which sets the language of the address lines stored
        // with each row.
        geocoder = new Geocoder(this, Locale.getDefault());
        gps = new GPSTracker(this);
        studentlinearlayouttt = findViewById(R.id.studentlinearlayouttt);
        backpressed = findViewById(R.id.backpressed);
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // progress blocks the screen while uploads are out; the first response or error dismisses
        // it, and onResume and onPause treat its showing as an upload in progress.
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait...");
        progress.setCanceledOnTouchOutside(false);
        progress.setCancelable(false);
        dialtoneguardian = findViewById(R.id.dialtoneguardian);
        dialtoneguardian1 = findViewById(R.id.dialtoneguardian1);
        dialtonefather = findViewById(R.id.dialtonefather);
        dialtonemother = findViewById(R.id.dialtonemoher);
        guardianno = findViewById(R.id.guardianno);
        guardianno1 = findViewById(R.id.guardianno1);
        motherno = findViewById(R.id.motherno);
        checkboxstudent1 = findViewById(R.id.checkstudent1);
        fatherno = findViewById(R.id.fathernumber);
        checkfather = findViewById(R.id.checkfather);
        uploaddata = findViewById(R.id.uploaddata);
        checkguardian = findViewById(R.id.checkguardian);


        checkmother = findViewById(R.id.checkmother);
        checkboxfather = findViewById(R.id.checkboxfather);
        checkboxmother = findViewById(R.id.checkboxmother);
        checkboxguardian = findViewById(R.id.checkboxguardian);
        checkboxguardian1 = findViewById(R.id.checkboxguardian1);
        // The upload button starts hidden and is shown below only when the database holds rows
        // from getfinaldata.
        uploaddata.setVisibility(View.GONE);
        imgview_other = findViewById(R.id.imgview_other);
        checkother = findViewById(R.id.checkother);
        checkboxother = findViewById(R.id.checkboxother);
        cant = findViewById(R.id.cant);
        okay = findViewById(R.id.okay);

        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity in the
        // task, so this screen is removed from the back stack. The field resets after finish()
        // still run, since finish() only schedules the screen's destruction.
        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent movetonext = new Intent(ViewStudentData.this, MainActivity.class);
                movetonext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(movetonext);
                finish();
                tagId = "";
                string_image = "";
                statuscount = 0;
                successCount = 0;
            }
        });


        tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wm = (WifiManager) getApplicationContext().getApplicationContext().getSystemService(WIFI_SERVICE);
        ipADDRESS = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        // deviceid is sent with every upload and is "" when the telephony id is unavailable, as it
        // is without READ_PHONE_STATE.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            deviceid = "";
        } else if (tm.getDeviceId() != null) {
            deviceid = tm.getDeviceId();
        } else {
            deviceid = "";
        }

        db = DbHelper.getInstance(this);
        db.open();
        // Counting rows here sets statuscount and reveals the upload button; the list is read
        // again before any upload is sent.
        studentDetail_ArrayList2 = db.getfinaldata();
        Log.e(String.valueOf(studentDetail_ArrayList2.size()), "studentarraydataaa");
        if (studentDetail_ArrayList2.size() > 0) {
            statuscount = studentDetail_ArrayList2.size();
            uploaddata.setVisibility(View.VISIBLE);
        } else {
            uploaddata.setVisibility(View.GONE);
        }

        db.close();

        // Each checkbox listener leaves only its own box checked and sets checkstatus, so at most
        // one person is selected. Here codes "1", "3", "4" and "5" take the first branch; any
        // other code, including "6" itself, takes the second, which reaches the same state and
        // also shows a toast.
        checkboxstudent1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkstatus.equalsIgnoreCase("1") || checkstatus.equalsIgnoreCase("3") || checkstatus.equalsIgnoreCase("4") || checkstatus.equalsIgnoreCase("5")) {
                    checkboxfather.setChecked(false);
                    checkboxmother.setChecked(false);
                    checkboxguardian.setChecked(false);
                    checkboxguardian1.setChecked(false);
                    checkboxstudent1.setChecked(true);
                    checkboxother.setChecked(false);
                    checkstatus = "6";
                } else {
                    checkboxfather.setChecked(false);
                    checkboxmother.setChecked(false);
                    checkboxguardian.setChecked(false);
                    checkboxstudent1.setChecked(true);
                    checkboxguardian1.setChecked(false);
                    checkboxother.setChecked(false);
                    checkstatus = "6";
                    Toast.makeText(getApplicationContext(), "Student is already Selected", Toast.LENGTH_LONG).show();
                }

            }
        });
        // For "other", codes "1", "3", "4" and "6" take the silent branch and all others the toast
        // branch; either way checkstatus becomes "5", the code for which a captured photo is
        // required at save time.
        checkboxother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkstatus.equalsIgnoreCase("1") || checkstatus.equalsIgnoreCase("3") || checkstatus.equalsIgnoreCase("4")
                        || checkstatus.equalsIgnoreCase("6")) {
                    checkboxfather.setChecked(false);
                    checkboxmother.setChecked(false);
                    checkboxguardian.setChecked(false);
                    checkboxguardian1.setChecked(false);
                    checkboxstudent1.setChecked(false);
                    checkboxother.setChecked(true);
                    checkstatus = "5";
                } else {
                    checkboxfather.setChecked(false);
                    checkboxmother.setChecked(false);
                    checkboxguardian.setChecked(false);
                    checkboxstudent1.setChecked(false);
                    checkboxguardian1.setChecked(false);
                    checkboxother.setChecked(true);
                    checkstatus = "5";
                    Toast.makeText(getApplicationContext(), "Other is already Selected", Toast.LENGTH_LONG).show();
                }

            }
        });
        // For the mother, only code "2" itself reaches the toast branch; both branches set
        // checkstatus to "2".
        checkboxmother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkstatus.equalsIgnoreCase("1") || checkstatus.equalsIgnoreCase("3") || checkstatus.equalsIgnoreCase("4")
                        || checkstatus.equalsIgnoreCase("5") || checkstatus.equalsIgnoreCase("6")) {
                    checkboxfather.setChecked(false);
                    checkboxmother.setChecked(true);
                    checkboxguardian.setChecked(false);
                    checkboxstudent1.setChecked(false);
                    checkboxother.setChecked(false);
                    checkboxguardian1.setChecked(false);
                    checkstatus = "2";
                } else {
                    checkboxfather.setChecked(false);
                    checkboxmother.setChecked(true);
                    checkboxother.setChecked(false);
                    checkboxguardian.setChecked(false);
                    checkboxstudent1.setChecked(false);
                    checkboxguardian1.setChecked(false);
                    checkstatus = "2";
                    Toast.makeText(getApplicationContext(), "Mother is already Selected", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Manual upload: the rows are re-read so that statuscount matches the list the requests
        // will index into, and sendDataToServer2 queues one request per row. Without a connection
        // only an error is shown, and with no rows nothing is sent. The database is closed right
        // after queuing; the response handlers open it again themselves.
        uploaddata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (new NetworkConnection().isConnected(ViewStudentData.this)) {
                    db = DbHelper.getInstance(ViewStudentData.this);
                    db.open();
                    studentDetail_ArrayList2 = db.getfinaldata();
                    Log.e(String.valueOf(studentDetail_ArrayList2.size()), "studentarraydataaa");
                    if (studentDetail_ArrayList2.size() > 0) {
                        statuscount = studentDetail_ArrayList2.size();

                        sendDataToServer2();
                    }
                    db.close();
                } else {
                    new ErrorAlert(ViewStudentData.this, "Please check your network connection");
                }


            }
        });
        // Same return path as the okay button, including the field resets after finish().
        backpressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent movetonext = new Intent(ViewStudentData.this, MainActivity.class);
                movetonext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(movetonext);
                finish();
                tagId = "";
                string_image = "";
                statuscount = 0;
                successCount = 0;
            }
        });

        // For the father, codes "2", "3", "4" and "6" are silent and "1" or "5" show the toast;
        // both branches end with checkstatus "1".
        checkboxfather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkstatus.equalsIgnoreCase("2") || checkstatus.equalsIgnoreCase("3") ||
                        checkstatus.equalsIgnoreCase("4") || checkstatus.equalsIgnoreCase("6")) {
                    checkboxfather.setChecked(true);
                    checkboxmother.setChecked(false);
                    checkboxguardian.setChecked(false);
                    checkboxstudent1.setChecked(false);
                    checkboxother.setChecked(false);
                    checkboxguardian1.setChecked(false);
                    checkstatus = "1";
                } else {
                    checkboxfather.setChecked(true);
                    checkboxmother.setChecked(false);
                    checkboxother.setChecked(false);
                    checkboxstudent1.setChecked(false);
                    checkboxguardian.setChecked(false);
                    checkboxguardian1.setChecked(false);
                    checkstatus = "1";
                    Toast.makeText(getApplicationContext(), "Father is already Selected", Toast.LENGTH_LONG).show();
                }

            }
        });

        // For the first guardian, codes "1", "2", "4" and "6" are silent and "3" or "5" show the
        // toast; both end with "3".
        checkboxguardian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkstatus.equalsIgnoreCase("1") || checkstatus.equalsIgnoreCase("2") || checkstatus.equalsIgnoreCase("4") || checkstatus.equalsIgnoreCase("6")) {
                    checkboxfather.setChecked(false);
                    checkboxmother.setChecked(false);
                    checkboxother.setChecked(false);
                    checkboxguardian1.setChecked(false);
                    checkboxstudent1.setChecked(false);
                    checkboxguardian.setChecked(true);
                    checkstatus = "3";
                } else {
                    checkboxfather.setChecked(false);
                    checkboxmother.setChecked(false);
                    checkboxother.setChecked(false);
                    checkboxstudent1.setChecked(false);
                    checkboxguardian.setChecked(true);
                    checkboxguardian1.setChecked(false);
                    checkstatus = "3";
                    Toast.makeText(getApplicationContext(), "Ist Guardian is already Selected", Toast.LENGTH_LONG).show();
                }

            }
        });

        // For the second guardian, codes "1", "2", "3" and "6" are silent and "4" or "5" show the
        // toast; both end with "4".
        checkboxguardian1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkstatus.equalsIgnoreCase("1") || checkstatus.equalsIgnoreCase("2") || checkstatus.equalsIgnoreCase("3")
                        || checkstatus.equalsIgnoreCase("6")) {
                    checkboxfather.setChecked(false);
                    checkboxmother.setChecked(false);
                    checkboxguardian.setChecked(false);
                    checkboxother.setChecked(false);
                    checkboxstudent1.setChecked(false);
                    checkboxguardian1.setChecked(true);
                    checkstatus = "4";
                } else {
                    checkboxfather.setChecked(false);
                    checkboxmother.setChecked(false);
                    checkboxother.setChecked(false);
                    checkboxguardian1.setChecked(true);
                    checkboxstudent1.setChecked(false);
                    checkboxguardian.setChecked(false);
                    checkstatus = "4";
                    Toast.makeText(getApplicationContext(), " IInd Guardian is already Selected", Toast.LENGTH_LONG).show();
                }

            }
        });

        openimagee = findViewById(R.id.openimagee);

        // The "Login" preferences supply UserID, stored with each row, and UserType, sent as
        // "usertype".
        preferences = getSharedPreferences("Login", Context.MODE_PRIVATE);
        profile_image = findViewById(R.id.profile_image);
        txt_studentName = findViewById(R.id.txt_studentName);
        txt_studentClass = findViewById(R.id.txt_studentClass);
        txt_studentRoll = findViewById(R.id.txt_studentRoll);
        txt_fatherName = findViewById(R.id.txt_fatherName);
        txt_phone = findViewById(R.id.txt_phone);
        txt_address = findViewById(R.id.txt_address);
        imgview_father = findViewById(R.id.imgview_father);
        imgview_mother = findViewById(R.id.imgview_mother);
        imgview_guardian = findViewById(R.id.imgview_guardian);
        imgview_guardian1 = findViewById(R.id.imgview_guardian1);
        imgview_takePicture = findViewById(R.id.imgview_takePicture);
        btn_save = findViewById(R.id.btn_save);
        mandatepreferences = getSharedPreferences("mandatepreferences", Context.MODE_PRIVATE);
        // With "mandate" at "0" the save button shows and at "1" it hides; any other value,
        // including the "" default, leaves it unchanged. The stepno block further down sets the
        // button's visibility again, so that block decides what is finally shown.
        mandatestring = mandatepreferences.getString("mandate", "");
        Log.e(mandatestring, "mandateee");
        if (mandatestring.equalsIgnoreCase("0")) {
            btn_save.setVisibility(View.VISIBLE);
        } else if (mandatestring.equalsIgnoreCase("1")) {
            btn_save.setVisibility(View.GONE);
        }


        // These extras have to be present: stepno, cardname, student_image and the contact and
        // image extras below are dereferenced without null checks, so a missing one throws during
        // onCreate.
        tagId = getIntent().getStringExtra("tagId");
        StudID = getIntent().getIntExtra("id", 0);
        val_inout = getIntent().getIntExtra("val_inout", 0);
        stepno = getIntent().getStringExtra("stepno");

        busno = getIntent().getStringExtra("busno");
        Log.e(stepno, "stepiddd");
        Log.e("cardname", getIntent().getStringExtra("cardname"));

        // cardname preselects the person: "1" selects the student (code "6"), "2" the father ("1")
        // and "3" the mother ("2"). Any other value leaves the boxes as they are while checkstatus
        // keeps its start value "1".
        if (getIntent().getStringExtra("cardname").equalsIgnoreCase("1")) {
            checkboxfather.setChecked(false);
            checkboxmother.setChecked(false);
            checkboxother.setChecked(false);
            checkboxguardian1.setChecked(false);
            checkboxstudent1.setChecked(true);
            checkboxguardian.setChecked(false);
            checkstatus = "6";

        } else if (getIntent().getStringExtra("cardname").equalsIgnoreCase("2")) {
            checkboxfather.setChecked(true);
            checkboxmother.setChecked(false);
            checkboxother.setChecked(false);
            checkboxguardian1.setChecked(false);
            checkboxstudent1.setChecked(false);
            checkboxguardian.setChecked(false);
            checkstatus = "1";


        } else if (getIntent().getStringExtra("cardname").equalsIgnoreCase("3")) {
            checkboxfather.setChecked(false);
            checkboxmother.setChecked(true);
            checkboxother.setChecked(false);
            checkboxguardian1.setChecked(false);
            checkboxstudent1.setChecked(false);
            checkboxguardian.setChecked(false);
            checkstatus = "2";


        }

        // Steps "1" to "4" show the save button with a step label plus the camera controls; any
        // other step hides them and shows the cant notice instead. The same block runs again below
        // when a tag id is present.
        if (stepno.equalsIgnoreCase("1")) {
            btn_save.setVisibility(View.VISIBLE);
            btn_save.setText("Pick up from Home");
            imgview_takePicture.setVisibility(View.VISIBLE);
            openimagee.setVisibility(View.VISIBLE);
            cant.setVisibility(View.GONE);
        } else if (stepno.equalsIgnoreCase("2")) {
            btn_save.setVisibility(View.VISIBLE);
            btn_save.setText("Enter in the School");
            imgview_takePicture.setVisibility(View.VISIBLE);
            openimagee.setVisibility(View.VISIBLE);
            cant.setVisibility(View.GONE);
        } else if (stepno.equalsIgnoreCase("3")) {
            btn_save.setVisibility(View.VISIBLE);
            btn_save.setText("Pick up from School");
            imgview_takePicture.setVisibility(View.VISIBLE);
            openimagee.setVisibility(View.VISIBLE);
            cant.setVisibility(View.GONE);
        } else if (stepno.equalsIgnoreCase("4")) {
            btn_save.setVisibility(View.VISIBLE);
            btn_save.setText("Handover");
            imgview_takePicture.setVisibility(View.VISIBLE);
            openimagee.setVisibility(View.VISIBLE);
            cant.setVisibility(View.GONE);
        } else {
            imgview_takePicture.setVisibility(View.GONE);
            btn_save.setVisibility(View.GONE);
            cant.setVisibility(View.VISIBLE);
            openimagee.setVisibility(View.GONE);
        }


        // student_image is Base64 of an encoded image; decodeByteArray returns null for bytes it
        // can't decode, which leaves the profile view empty.
        byte[] decodedString = Base64.decode(getIntent().getStringExtra("student_image").getBytes(), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        profile_image.setImageBitmap(decodedByte);
        Log.e(getIntent().getStringExtra("name"), "nameee");
        txt_studentName.setText(getIntent().getStringExtra("name"));
        txt_studentRoll.setText(getIntent().getStringExtra("roll"));
        txt_studentClass.setText("Class " + getIntent().getStringExtra("class"));
        txt_fatherName.setText(getIntent().getStringExtra("father_name"));
        txt_address.setText(getIntent().getStringExtra("address"));

        // Each phone number arrives Base64-encoded and is decoded as UTF-8 text; the decoded
        // numbers fill the views the call dialogs read. An empty extra decodes to "".
        byte[] data = Base64.decode(getIntent().getStringExtra("guardiancontact"), Base64.DEFAULT);
        String text = "";
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] data2 = Base64.decode(getIntent().getStringExtra("guardiancontact2"), Base64.DEFAULT);
        String text2 = "";
        try {
            text2 = new String(data2, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] datamothernoo = Base64.decode(getIntent().getStringExtra("motherphoneno"), Base64.DEFAULT);
        String textmotherno = "";
        try {
            textmotherno = new String(datamothernoo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] databfathernooo = Base64.decode(getIntent().getStringExtra("phone"), Base64.DEFAULT);
        String textphone = "";
        try {
            textphone = new String(databfathernooo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        motherno.setText(textmotherno);
        fatherno.setText(textphone);
        guardianno.setText(text);
        guardianno1.setText(text2);

        txt_phone.setText(textphone);
        mastercardidea = getIntent().getStringExtra("intentmastercard");
        // The dial rows are hidden first, then each is set by whether its raw, still encoded extra
        // is empty: INVISIBLE keeps the row's layout space without showing it, VISIBLE makes it
        // tappable.
        dialtonefather.setVisibility(View.GONE);
        dialtonemother.setVisibility(View.GONE);
        dialtoneguardian1.setVisibility(View.GONE);
        dialtoneguardian.setVisibility(View.GONE);
        if (getIntent().getStringExtra("guardiancontact2").equalsIgnoreCase("")) {
            dialtoneguardian1.setVisibility(View.INVISIBLE);
        } else {
            dialtoneguardian1.setVisibility(View.VISIBLE);
        }

        if (getIntent().getStringExtra("phone").equalsIgnoreCase("")) {
            dialtonefather.setVisibility(View.INVISIBLE);
        } else {
            dialtonefather.setVisibility(View.VISIBLE);
        }


        if (getIntent().getStringExtra("guardiancontact").equalsIgnoreCase("")) {
            dialtoneguardian.setVisibility(View.INVISIBLE);
        } else {
            dialtoneguardian.setVisibility(View.VISIBLE);
        }


        if (getIntent().getStringExtra("motherphoneno").equalsIgnoreCase("")) {
            dialtonemother.setVisibility(View.INVISIBLE);
        } else {
            dialtonemother.setVisibility(View.VISIBLE);
        }


        // Each call row asks for confirmation first. ACTION_CALL places the call directly instead
        // of opening the dialer and needs the CALL_PHONE permission at run time; @SuppressLint
        // only silences the lint check, so a missing permission surfaces as the exception caught
        // here. Uri.encode keeps characters such as '#' and '+' intact in the tel: URI.
        dialtoneguardian1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder dto = new AlertDialog.Builder(ViewStudentData.this);
                    dto.setTitle("").setMessage("Do you want to Call the Student's IInd Guardian ?").setCancelable(true).setNegativeButton("No", null).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        @SuppressLint("MissingPermission")
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + Uri.encode(guardianno1.getText().toString())));
                                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(callIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Opening the screen online also pushes any stored rows through sendDataToServer2.
        // runOnUiThread, called here from the main thread, runs the Runnable at once, so the
        // requests are queued before onCreate continues; the connection is checked again inside
        // it.
        if (new NetworkConnection().isConnected(ViewStudentData.this)) {
            db = DbHelper.getInstance(this);
            db.open();
            studentDetail_ArrayList2 = db.getfinaldata();
            if (studentDetail_ArrayList2.size() > 0) {

                ViewStudentData.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (new NetworkConnection().isConnected(ViewStudentData.this)) {
                            statuscount = studentDetail_ArrayList2.size();
                            sendDataToServer2();
                            db.close();
                        }
                    }
                });
            }
        }

        // Same confirm-then-call flow for the father's decoded number.
        dialtonefather.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                try {

                    AlertDialog.Builder dto = new AlertDialog.Builder(ViewStudentData.this);
                    dto.setTitle("").setMessage("Do you want to Call the Student's Father ?").setCancelable(true).setNegativeButton("No", null).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + Uri.encode(fatherno.getText().toString())));
                                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(callIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Same confirm-then-call flow for the mother's decoded number.
        dialtonemother.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                
                try {
                    AlertDialog.Builder dto = new AlertDialog.Builder(ViewStudentData.this);
                    dto.setTitle("").setMessage("Do you want to Call the Student's Mother ?").setCancelable(true).setNegativeButton("No", null).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + Uri.encode(motherno.getText().toString())));
                                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                (ViewStudentData.this).startActivity(callIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create().show();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // Same confirm-then-call flow for the first guardian's decoded number.
        dialtoneguardian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AlertDialog.Builder dto = new AlertDialog.Builder(ViewStudentData.this);
                    dto.setTitle("").setMessage("Do you want to Call the Student's Ist Guardian ?").setCancelable(true).setNegativeButton("No", null).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @SuppressLint("MissingPermission")
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + Uri.encode(guardianno.getText().toString())));
                                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(callIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create().show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Person photos are loaded by URL only when their extra is non-empty; Picasso shows
        // nopicture while loading and when loading fails.
        if (!getIntent().getStringExtra("father_image").equalsIgnoreCase("")) {
            Picasso.get().load(getIntent().getStringExtra("father_image")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(imgview_father);

        }
        if (!getIntent().getStringExtra("mother_image").equalsIgnoreCase("")) {
            Picasso.get().load(getIntent().getStringExtra("mother_image")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(imgview_mother);

        }
        if (!getIntent().getStringExtra("guardianphotoo2").equalsIgnoreCase("")) {
            Picasso.get().load(getIntent().getStringExtra("guardianphotoo2")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(imgview_guardian1);

        }
        if (!getIntent().getStringExtra("guardianphotoo").equalsIgnoreCase("")) {
            Picasso.get().load(getIntent().getStringExtra("guardianphotoo")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(imgview_guardian);

        }

        // Tapping a person's photo selects that person as the matching checkbox does, but without
        // its toast, and opens a zoom dialog. The dialog is not cancelable, so only the closee
        // view dismisses it. While the image is panned, the text views show scroll point, visible
        // rect and zoom formatted with "#.##": 1.2345 shows as "1.23" and 2.0 as "2". Any
        // exception in this handler is swallowed.
        imgview_guardian1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    checkboxfather.setChecked(false);
                    checkboxmother.setChecked(false);
                    checkboxguardian.setChecked(false);
                    checkboxguardian1.setChecked(true);
                    checkboxstudent1.setChecked(false);
                    checkboxother.setChecked(false);
                    checkstatus = "4";

                    final Dialog dialogg = new Dialog(ViewStudentData.this);

                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setContentView(R.layout.openimage);

                    TextView txtScrollPosition = dialogg.findViewById(R.id.scroll_position);
                    TextView txtZoomedRect = dialogg.findViewById(R.id.zoomed_rect);
                    TextView txtCurrentZoom = dialogg.findViewById(R.id.current_zoom);

                    dff = new DecimalFormat("#.##");

                    final TouchImageView dialogButton = dialogg.findViewById(R.id.fstimagee);
                    RelativeLayout closee = dialogg.findViewById(R.id.closee);
                    if (!getIntent().getStringExtra("guardianphotoo2").equalsIgnoreCase("")) {

                        Picasso.get().load(getIntent().getStringExtra("guardianphotoo2")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(dialogButton);

                    }
                    dialogButton.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                        @Override
                        public void onMove() {
                            PointF point = dialogButton.getScrollPosition();
                            RectF rect = dialogButton.getZoomedRect();
                            float currentZoom = dialogButton.getCurrentZoom();
                            boolean isZoomed = dialogButton.isZoomed();
                            txtScrollPosition.setText("x: " + dff.format(point.x) + " y: " + dff.format(point.y));
                            txtZoomedRect.setText("left: " + dff.format(rect.left) + " top: " + dff.format(rect.top) + "\nright: " + dff.format(rect.right) + " bottom: " + dff.format(rect.bottom));
                            txtCurrentZoom.setText("getCurrentZoom(): " + currentZoom + " isZoomed(): " + isZoomed);
                        }
                    });
                    dialogg.show();
                    closee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                        }
                    });
                } catch (Exception e) {
                }

            }
        });
        // Same photo handler for the first guardian, setting code "3".
        imgview_guardian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    checkboxfather.setChecked(false);
                    checkboxmother.setChecked(false);
                    checkboxguardian.setChecked(true);
                    checkboxguardian1.setChecked(false);
                    checkboxstudent1.setChecked(false);
                    checkboxother.setChecked(false);
                    checkstatus = "3";

                    final Dialog dialogg = new Dialog(ViewStudentData.this);

                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setContentView(R.layout.openimage);

                    TextView txtScrollPosition = dialogg.findViewById(R.id.scroll_position);
                    TextView txtZoomedRect = dialogg.findViewById(R.id.zoomed_rect);
                    TextView txtCurrentZoom = dialogg.findViewById(R.id.current_zoom);

                    dff = new DecimalFormat("#.##");

                    final TouchImageView dialogButton = dialogg.findViewById(R.id.fstimagee);
                    RelativeLayout closee = dialogg.findViewById(R.id.closee);
                    if (!getIntent().getStringExtra("guardianphotoo").equalsIgnoreCase("")) {

                        Picasso.get().load(getIntent().getStringExtra("guardianphotoo")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(dialogButton);

                    }
                    dialogButton.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                        @Override
                        public void onMove() {
                            PointF point = dialogButton.getScrollPosition();
                            RectF rect = dialogButton.getZoomedRect();
                            float currentZoom = dialogButton.getCurrentZoom();
                            boolean isZoomed = dialogButton.isZoomed();
                            txtScrollPosition.setText("x: " + dff.format(point.x) + " y: " + dff.format(point.y));
                            txtZoomedRect.setText("left: " + dff.format(rect.left) + " top: " + dff.format(rect.top) + "\nright: " + dff.format(rect.right) + " bottom: " + dff.format(rect.bottom));
                            txtCurrentZoom.setText("getCurrentZoom(): " + currentZoom + " isZoomed(): " + isZoomed);
                        }
                    });
                    dialogg.show();
                    closee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                        }
                    });
                } catch (Exception e) {
                }


            }
        });
        // Same photo handler for the father, setting code "1".
        imgview_father.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    checkboxfather.setChecked(true);
                    checkboxmother.setChecked(false);
                    checkboxguardian.setChecked(false);
                    checkboxguardian1.setChecked(false);
                    checkboxstudent1.setChecked(false);
                    checkboxother.setChecked(false);
                    checkstatus = "1";

                    final Dialog dialogg = new Dialog(ViewStudentData.this);

                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setContentView(R.layout.openimage);

                    TextView txtScrollPosition = dialogg.findViewById(R.id.scroll_position);
                    TextView txtZoomedRect = dialogg.findViewById(R.id.zoomed_rect);
                    TextView txtCurrentZoom = dialogg.findViewById(R.id.current_zoom);

                    dff = new DecimalFormat("#.##");

                    final TouchImageView dialogButton = dialogg.findViewById(R.id.fstimagee);
                    RelativeLayout closee = dialogg.findViewById(R.id.closee);
                    if (!getIntent().getStringExtra("father_image").equalsIgnoreCase("")) {

                        Picasso.get().load(getIntent().getStringExtra("father_image")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(dialogButton);

                    }
                    dialogButton.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                        @Override
                        public void onMove() {
                            PointF point = dialogButton.getScrollPosition();
                            RectF rect = dialogButton.getZoomedRect();
                            float currentZoom = dialogButton.getCurrentZoom();
                            boolean isZoomed = dialogButton.isZoomed();
                            txtScrollPosition.setText("x: " + dff.format(point.x) + " y: " + dff.format(point.y));
                            txtZoomedRect.setText("left: " + dff.format(rect.left) + " top: " + dff.format(rect.top) + "\nright: " + dff.format(rect.right) + " bottom: " + dff.format(rect.bottom));
                            txtCurrentZoom.setText("getCurrentZoom(): " + currentZoom + " isZoomed(): " + isZoomed);
                        }
                    });
                    dialogg.show();
                    closee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                        }
                    });
                } catch (Exception e) {
                }
            }
        });

        // Same photo handler for the mother, setting code "2".
        imgview_mother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    checkboxfather.setChecked(false);
                    checkboxmother.setChecked(true);
                    checkboxguardian.setChecked(false);
                    checkboxguardian1.setChecked(false);
                    checkboxstudent1.setChecked(false);
                    checkboxother.setChecked(false);
                    checkstatus = "2";

                    final Dialog dialogg = new Dialog(ViewStudentData.this);

                    dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogg.setCancelable(false);
                    dialogg.setContentView(R.layout.openimage);

                    TextView txtScrollPosition = dialogg.findViewById(R.id.scroll_position);
                    TextView txtZoomedRect = dialogg.findViewById(R.id.zoomed_rect);
                    TextView txtCurrentZoom = dialogg.findViewById(R.id.current_zoom);

                    dff = new DecimalFormat("#.##");

                    final TouchImageView dialogButton = dialogg.findViewById(R.id.fstimagee);
                    RelativeLayout closee = dialogg.findViewById(R.id.closee);
                    if (!getIntent().getStringExtra("mother_image").equalsIgnoreCase("")) {

                        Picasso.get().load(getIntent().getStringExtra("mother_image")).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(dialogButton);

                    }
                    dialogButton.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                        @Override
                        public void onMove() {
                            PointF point = dialogButton.getScrollPosition();
                            RectF rect = dialogButton.getZoomedRect();
                            float currentZoom = dialogButton.getCurrentZoom();
                            boolean isZoomed = dialogButton.isZoomed();
                            txtScrollPosition.setText("x: " + dff.format(point.x) + " y: " + dff.format(point.y));
                            txtZoomedRect.setText("left: " + dff.format(rect.left) + " top: " + dff.format(rect.top) + "\nright: " + dff.format(rect.right) + " bottom: " + dff.format(rect.bottom));
                            txtCurrentZoom.setText("getCurrentZoom(): " + currentZoom + " isZoomed(): " + isZoomed);
                        }
                    });
                    dialogg.show();
                    closee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogg.dismiss();
                        }
                    });
                } catch (Exception e) {
                }


            }
        });
        // Request code 100 is matched in onActivityResult; with no EXTRA_OUTPUT the camera app
        // returns only a small thumbnail in the "data" extra.
        imgview_takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent cInt = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cInt, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        Log.e(tagId, "tagidddd");
        // With no tag id the user is asked to place the card; the save button stays visible, so a
        // save can follow once a scan fills tagId through onNewIntent.
        if (tagId.equalsIgnoreCase("") || tagId == null) {
            new ErrorAlert(ViewStudentData.this, "Please Place card at the Back side of phone");
            imgview_takePicture.setClickable(true);
            btn_save.setVisibility(View.VISIBLE);
        } else {
            // The same two lookups are made again by datasenddatabase at save time, where their
            // results decide whether a row is written.
            db = DbHelper.getInstance(this);
            db.open();
            studentDetail_ArrayList0 = db.getafterselecteddataa(tagId, String.valueOf(StudID));
            db.close();
            db = DbHelper.getInstance(this);
            db.open();
            studentDetail_ArrayList3 = db.getmastercard(tagId);
            db.close();

            if (studentDetail_ArrayList0.size() > 0 || studentDetail_ArrayList3.size() > 0) {


            }
            db = DbHelper.getInstance(this);
            db.open();


            // Repeats the step layout from above now that a tag id is present.
            if (stepno.equalsIgnoreCase("1")) {
                Log.e(stepno, "stepnostepno1");
                btn_save.setVisibility(View.VISIBLE);
                btn_save.setText("Pick up from Home");
                imgview_takePicture.setVisibility(View.VISIBLE);
                openimagee.setVisibility(View.VISIBLE);
                cant.setVisibility(View.GONE);
            } else if (stepno.equalsIgnoreCase("2")) {
                Log.e(stepno, "stepnostepno2");

                btn_save.setVisibility(View.VISIBLE);
                btn_save.setText("Enter in the School");
                imgview_takePicture.setVisibility(View.VISIBLE);
                openimagee.setVisibility(View.VISIBLE);
                cant.setVisibility(View.GONE);
            } else if (stepno.equalsIgnoreCase("3")) {
                Log.e(stepno, "stepnostepno3");
                btn_save.setVisibility(View.VISIBLE);
                btn_save.setText("Pick up from School");
                imgview_takePicture.setVisibility(View.VISIBLE);
                openimagee.setVisibility(View.VISIBLE);
                cant.setVisibility(View.GONE);
            } else if (stepno.equalsIgnoreCase("4")) {
                Log.e(stepno, "stepnostepno4");
                btn_save.setVisibility(View.VISIBLE);
                btn_save.setText("Handover");
                imgview_takePicture.setVisibility(View.VISIBLE);
                openimagee.setVisibility(View.VISIBLE);
                cant.setVisibility(View.GONE);
            } else {
                Log.e(stepno, "stepnostepno5");
                imgview_takePicture.setVisibility(View.GONE);
                btn_save.setVisibility(View.GONE);
                cant.setVisibility(View.VISIBLE);
                openimagee.setVisibility(View.GONE);
            }
        }



        // Save flow: a step-specific confirmation, then a check of the selection and the photo.
        // Code "5" needs a captured photo; for other codes the save button is hidden and, when no
        // photo exists, the fallback below chooses between a download and a direct write.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("checkhhhh=" + checkstatus);

                if (string_image != null) {
                    String confirmMessage;
                    // Steps "1" to "3" name the pick-up or entry in the prompt; "4" and any other
                    // step ask to confirm dropping.
                    if (stepno.equalsIgnoreCase("1")) {
                        confirmMessage = "Do you want to pick up the student from home ?";
                    } else if (stepno.equalsIgnoreCase("2")) {
                        confirmMessage = "Do you want to allow the student to enter in the school ?";
                    } else if (stepno.equalsIgnoreCase("3")) {
                        confirmMessage = "Do you want to pick up the student from school ?";
                    } else if (stepno.equalsIgnoreCase("4")) {
                        confirmMessage = "Confirm Dropping  ?";
                    } else {
                        confirmMessage = "Confirm dropping?";
                    }

                    try {
                        AlertDialog.Builder dto = new AlertDialog.Builder(ViewStudentData.this);
                        dto.setTitle("").setMessage(confirmMessage)
                                .setCancelable(true).setNegativeButton("No", null).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // "Other" has no stored picture to fall back on, so an empty
                                    // string_image stops the save here with a prompt, and
                                    // datasenddatabase runs only once a photo has been captured.
                                    if (checkstatus.equals("5")) {
                                        if (string_image.equals("")) {
                                            AlertDialog.Builder dto = new AlertDialog.Builder(ViewStudentData.this);
                                            dto.setTitle("").setMessage("Please capture image of selected person")
                                                    .setCancelable(true)
                                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).create().show();

                                        } else {

                                            datasenddatabase();

                                        }

                                    } else {
                                        Log.e("tagidddd", tagId);

                                        System.out.println("checkstatus898=" + checkstatus);
                                        // The camera is disabled and save hidden while this save
                                        // runs; the error paths in datasenddatabase and in the
                                        // upload handlers show the button again.
                                        imgview_takePicture.setClickable(false);
                                        btn_save.setVisibility(View.GONE);
                                        // With no photo captured, the selected person's stored
                                        // picture is used instead: father and both guardians have
                                        // it downloaded, mother and student are stored straight
                                        // away with an empty image. A person without a stored
                                        // picture is stored with an empty image too.
                                        if (string_image.equals("")) {
                                            if (checkstatus.equals("1")) {

                                                System.out.println("checkstatusfather1");


                                                if (!getIntent().getStringExtra("father_image").equalsIgnoreCase("")) {
                                                    // Offline the download can't run, so the row is
                                                    // written at once with an empty image.
                                                    if (!new NetworkConnection().isConnected(getApplicationContext())) {
                                                        datasenddatabase();
                                                    } else {
                                                        // The download runs in the background and its
                                                        // onPostExecute calls datasenddatabase once
                                                        // string_image holds the picture, so no row is
                                                        // written on this path here. The view passed is the
                                                        // camera preview, which then shows the downloaded
                                                        // picture.
                                                        new DownloadImageFromInternet(findViewById(R.id.imgview_takePicture)).execute(getIntent().getStringExtra("father_image"));

                                                    }
                                                } else {
                                                    datasenddatabase();
                                                }

                                            } else if (checkstatus.equals("2")) {
                                                System.out.println("checkstatusmother1");
                                                datasenddatabase();

                                            } else if (checkstatus.equals("3")) {
                                                // A first guardian without a stored picture is
                                                // written straight away with an empty image.
                                                if (getIntent().getStringExtra("guardianphotoo").equalsIgnoreCase("")) {
                                                    string_image = "";
                                                    datasenddatabase();
                                                } else {
                                                    System.out.println("checkstatusguardianphotoo102");

                                                    if (!new NetworkConnection().isConnected(getApplicationContext())) {
                                                        datasenddatabase();
                                                    } else {
                                                        // Same download path as the father, using the first
                                                        // guardian's picture.
                                                        new DownloadImageFromInternet(findViewById(R.id.imgview_takePicture)).execute(getIntent().getStringExtra("guardianphotoo"));

                                                    }
                                                }
                                            } else if (checkstatus.equals("4")) {

                                                System.out.println("checkstatusguardianphotoo21=" + getIntent().getStringExtra("guardianphotoo2").equalsIgnoreCase(""));
                                                // A second guardian without a stored picture is
                                                // written straight away with an empty image.
                                                if (getIntent().getStringExtra("guardianphotoo2").equalsIgnoreCase("")) {

                                                    System.out.println("checkstatusguardianphotoo2101");
                                                    string_image = "";
                                                    datasenddatabase();
                                                } else {
                                                    if (!new NetworkConnection().isConnected(getApplicationContext())) {
                                                        datasenddatabase();
                                                    } else {
                                                        // Same download path, using the second guardian's
                                                        // picture.
                                                        new DownloadImageFromInternet(findViewById(R.id.imgview_takePicture)).execute(getIntent().getStringExtra("guardianphotoo2"));
                                                    }
                                                }


                                            } else if (checkstatus.equals("6")) {
                                                // Student is stored with an empty image, whether
                                                // or not a student picture exists.
                                                datasenddatabase();
                                            }


                                            System.out.println("checkdata420");
                                        } else {
                                            System.out.println("checkdata421");
                                            datasenddatabase();
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }).create().show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached only when string_image is null.
                    new InfoAlert(ViewStudentData.this, "Please capture an image of the relative before dropping the student");
                }

            }
        });

        // mDialog is one reusable dialog; showMessage swaps its title and text before showing it.
        mDialog = new AlertDialog.Builder(this).setNeutralButton("Ok", null).create();
        // Without NFC hardware the adapter is null; the message is shown, and onResume and onPause
        // skip every dispatch call.
        mAdapter = NfcAdapter.getDefaultAdapter(this);

        if (mAdapter == null) {
            showMessage(R.string.error, R.string.no_nfc);
        }
        // Tag scans come back to this same screen: with FLAG_ACTIVITY_SINGLE_TOP and the screen on
        // top, the system calls onNewIntent instead of starting a new instance, and resolveIntent
        // reads the card from there.
        mPendingIntent = PendingIntent.getActivity(
                this,
                0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                0);

    }

    /**
     * Takes string resource ids for both title and message.
     */
    private void showMessage(int title, int message) {
        mDialog.setTitle(title);
        mDialog.setMessage(getText(message));
        mDialog.show();
    }

    /**
     * Offers the system NFC settings screen; cancel just closes the prompt, and nothing here
     * checks again whether NFC was switched on.
     */
    private void showWirelessSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nfc_disabled);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
        return;
    }

    /**
     * Only request code 100, the camera capture, is handled; other codes fall through with no
     * effect here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // user is returning from capturing an image using the camera
            if (resultCode == RESULT_OK) {
                try {
                    // The thumbnail is re-encoded as PNG, for which the quality value 100 is
                    // ignored because PNG is lossless, then turned into Base64 with DEFAULT flags,
                    // which wraps the text every 76 characters.
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    imgview_takePicture.setImageBitmap(photo);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byte_arr = stream.toByteArray();
                    string_image = Base64.encodeToString(byte_arr, Base64.DEFAULT);

                    // The label changes only when encoding produced some text.
                    if (string_image.length() > 0) {
                        openimagee.setText("OPEN IMAGE");
                    }
                    // The save button is shown again, so a photo taken after an earlier step hid
                    // it can still be saved.
                    btn_save.setVisibility(View.VISIBLE);
                    // This listener is set only after a capture and decodes string_image when
                    // tapped, so it shows whatever photo the field holds at that moment, whether a
                    // later capture or a downloaded picture.
                    openimagee.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                final Dialog dialogg = new Dialog(ViewStudentData.this);

                                dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogg.setCancelable(false);
                                dialogg.setContentView(R.layout.openimage);

                                TextView txtScrollPosition = dialogg.findViewById(R.id.scroll_position);
                                TextView txtZoomedRect = dialogg.findViewById(R.id.zoomed_rect);
                                TextView txtCurrentZoom = dialogg.findViewById(R.id.current_zoom);

                                dff = new DecimalFormat("#.##");

                                final TouchImageView dialogButton = dialogg.findViewById(R.id.fstimagee);
                                RelativeLayout closee = dialogg.findViewById(R.id.closee);
                                if (!string_image.equalsIgnoreCase("")) {
                                    byte[] decodedString = Base64.decode(string_image.getBytes(), Base64.DEFAULT);
                                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                    dialogButton.setImageBitmap(decodedByte);
                                }
                                dialogButton.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
                                    @Override
                                    public void onMove() {
                                        PointF point = dialogButton.getScrollPosition();
                                        RectF rect = dialogButton.getZoomedRect();
                                        float currentZoom = dialogButton.getCurrentZoom();
                                        boolean isZoomed = dialogButton.isZoomed();
                                        txtScrollPosition.setText("x: " + dff.format(point.x) + " y: " + dff.format(point.y));
                                        txtZoomedRect.setText("left: " + dff.format(rect.left) + " top: " + dff.format(rect.top) + "\nright: " + dff.format(rect.right) + " bottom: " + dff.format(rect.bottom));
                                        txtCurrentZoom.setText("getCurrentZoom(): " + currentZoom + " isZoomed(): " + isZoomed);
                                    }
                                });
                                dialogg.show();
                                closee.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogg.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(), "You have cancelled the image capture.", Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(), "Image capturing Failed.", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    private void datasenddatabase() {
        // This method runs on the main thread, from the save dialog or from
        // DownloadImageFromInternet.onPostExecute. The record is written only for
        // steps "1" to "4", and only when the scanned tagId matches this student or a master card.
        // Nothing is written without a tag id.
        try {

            // Same check as in onCreate: without a tag id nothing is written and save is offered
            // again.
            if (tagId.equalsIgnoreCase("") || tagId == null) {
                new ErrorAlert(ViewStudentData.this, "Please Place card at the Back side of phone");
                imgview_takePicture.setClickable(true);
                btn_save.setVisibility(View.VISIBLE);
            } else {

                db = DbHelper.getInstance(this);
                db.open();
                // A row from getafterselecteddataa for this tag and student, or one from
                // getmastercard for this tag, makes the card valid; only the two list sizes are
                // looked at.
                studentDetail_ArrayList0 = db.getafterselecteddataa(tagId, String.valueOf(StudID));
                db.close();
                db = DbHelper.getInstance(this);
                db.open();
                studentDetail_ArrayList3 = db.getmastercard(tagId);
                db.close();
                String mastercardstatus;
                if (studentDetail_ArrayList0.size() > 0 || studentDetail_ArrayList3.size() > 0) {
                    mastercardstatus = "1";

                } else {
                    mastercardstatus = "0";
                }
                db = DbHelper.getInstance(this);
                db.open();

                // Steps "1" to "4" go on to the write; any other step reaches the refusal dialog
                // further down.
                if (stepno.equalsIgnoreCase("1") || stepno.equalsIgnoreCase("2") || stepno.equalsIgnoreCase("3") || stepno.equalsIgnoreCase("4")) {

                    if (mastercardstatus.equalsIgnoreCase("1")) {


                        try {
                            // A new GPSTracker is made at each save to read a current fix; when
                            // none can be had the settings prompt is shown, yet the row is still
                            // written with the previous latitude and longitude, 0.0 on the first
                            // save.
                            gps = new GPSTracker(this);
                            if (gps.canGetLocation()) {
                                latitude = gps.getLatitude();
                                longitude = gps.getLongitude();
                                Log.e(String.valueOf(latitude), "all");


                                try {
                                    // The geocoder is asked for at most one address, and its first
                                    // two address lines joined by " , " become addressnamee. An
                                    // IOException keeps the previous text; an empty result throws
                                    // past the inner catch into the outer one, after which the row
                                    // is still written.
                                    List<Address> addresses = geocoder.getFromLocation(latitude,
                                            longitude, 1);

                                    String add = addresses.get(0).getAddressLine(0);
                                    String country = addresses.get(0).getAddressLine(1);
                                    String countryy = addresses.get(0).getAddressLine(2);

                                    addressnamee = add + " , " + country;

                                    Log.e(addressnamee, " address");

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            } else {

                                gps.showSettingsAlert();

                            }
                        } catch (Exception e) {
                                ViewStudentData.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });


                        }


                        // The row is inserted with the current time and date from DateTime and the
                        // latest location, then updatefillingdata is called for the student; the
                        // database is closed and reopened to re-read the stored rows.
                        db = DbHelper.getInstance(this);
                        db.open();

                        db.insertbsdfinaldata(String.valueOf(StudID), preferences.getString("UserID", ""), tagId, "0", string_image, checkstatus, new DateTime().getTime(), new DateTime().getDate(), busno, stepno, String.valueOf(latitude), String.valueOf(longitude), addressnamee);


                        db.updatefillingdata(String.valueOf(StudID));
                        db.close();
                        db = DbHelper.getInstance(ViewStudentData.this);
                        db.open();
                        // The fresh list holds the new row together with any earlier ones returned
                        // by getfinaldata.
                        studentDetail_ArrayList2 = db.getfinaldata();
                        Log.e(String.valueOf(studentDetail_ArrayList2.size()), "studentarraydataaa");
                        if (studentDetail_ArrayList2.size() > 0) {
                            ViewStudentData.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Online, every row in the list is sent, not just the new one;
                                    // statuscount is set to their number and successCount reset to
                                    // 0, so the success alert waits until all of them succeed.
                                    // Offline, the row stays in the database for a later upload
                                    // from onCreate or the upload button, and success is reported
                                    // at once.
                                    if (new NetworkConnection().isConnected(ViewStudentData.this)) {
                                        statuscount = studentDetail_ArrayList2.size();
                                        successCount = 0;
                                        sendDataToServer();

                                        db.close();
                                    } else {
                                        if (stepno.equalsIgnoreCase("1")) {
                                            String successMessage = txt_studentName.getText().toString() + " has been boarded successfully";
                                            new SuccessAlert(ViewStudentData.this, successMessage);
                                        } else if (stepno.equalsIgnoreCase("2")) {
                                            String successMessage = txt_studentName.getText().toString() + " has been entered in the school successfully";
                                            new SuccessAlert(ViewStudentData.this, successMessage);
                                        } else if (stepno.equalsIgnoreCase("3")) {
                                            String successMessage = txt_studentName.getText().toString() + " has been exit from the school successfully";
                                            new SuccessAlert(ViewStudentData.this, successMessage);
                                        } else {
                                            String successMessage = txt_studentName.getText().toString() + " " + "Handed over successfully";
                                            new SuccessAlert(ViewStudentData.this, successMessage);
                                        }

                                        // The alert stays up for 1500 ms before the screen returns
                                        // to MainActivity and clears its fields.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent movetonext = new Intent(ViewStudentData.this, MainActivity.class);
                                                movetonext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(movetonext);
                                                finish();
                                                tagId = "";
                                                string_image = "";
                                                statuscount = 0;
                                                successCount = 0;
                                            }
                                        }, 1500);


                                    }
                                }
                            });
                        }


                    } else {
                        // A tag that matches neither the student nor a master card writes nothing;
                        // save and camera are enabled again so another card can be tried.
                        new ErrorAlert(ViewStudentData.this, "Please use Valid Card");
                        imgview_takePicture.setClickable(true);
                        btn_save.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Steps other than "1" to "4" are refused. The dialog is posted through
                    // runOnUiThread.
                    new Thread() {
                        public void run() {
                            ViewStudentData.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Confirming the refusal returns to MainActivity and closes
                                    // this screen.
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(ViewStudentData.this);
                                    dialog.setTitle("").setMessage("You can't enter / exit  from the school . Please contact to School Administration.").setCancelable(true).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent mainIntent = new Intent(ViewStudentData.this, MainActivity.class);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(mainIntent);
                                            finish();
                                        }
                                    }).create().show();
                                }
                            });
                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            // Any exception in the write path shows its text, re-enables save and, when online, is
            // reported through DeviceInfo with TAG and this method's label.
            new ErrorAlert(ViewStudentData.this, e.toString());
            Log.e(e.toString(), "exceptionnn");
            imgview_takePicture.setClickable(true);
            btn_save.setVisibility(View.VISIBLE);

                ViewStudentData.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (new NetworkConnection().isConnected(getApplicationContext())) {
                            DeviceInfo obj = new DeviceInfo(getApplicationContext(), e.toString(), TAG + "," + "data send database");
                            obj.getTelephony();
                            obj.sendData();
                        }
                    }
                });


        }
    }

    /**
     * Queues one request per row to BaseUrl plus "Student_Pickup_V1" with "OnlineMode" "1", all at
     * once. Each success marks its row through updatefinalData with the "Studentid" from the
     * response and adds one to successCount; when successCount equals statuscount the step's
     * success alert is shown. With three rows statuscount is 3 and the alert comes on the third
     * success; one failure stops the count at 2, so the screen stays and the error is shown
     * instead.
     */
    private void sendDataToServer() {
        try {
            for (int i = 0; i < studentDetail_ArrayList2.size(); i++) {
                new LogFile().logfilemethod("studentDetail_ArrayList211=" + studentDetail_ArrayList2.size());
                // finalI ties each request to its index in studentDetail_ArrayList2; the list is
                // read through it when Volley builds the request body.
                final int finalI = i;
                strRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Student_Pickup_V1", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The first response or error dismisses the progress dialog even while
                        // other requests are still out.
                        progress.dismiss();
                        System.out.println("Student_Pickup_V1" + response);
                        Log.e(response, "checkdataaaa");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            //{"Message":"Failed Actual male","Status":"Unsuccessfull","Studentid":"956","Success":"0"}
                            if (jsonObject.optString("Status").equalsIgnoreCase("Successfull")) {

                                successCount = successCount + 1;
                                db = DbHelper.getInstance(ViewStudentData.this);
                                db.open();
                                db.updatefinalData(jsonObject.optString("Studentid"));
                                // The alert and the return to MainActivity come only with the
                                // response that completes the count.
                                if (statuscount == successCount) {
                                    if (stepno.equalsIgnoreCase("1")) {
                                        String successMessage = txt_studentName.getText().toString() + " has been boarded successfully";
                                        new SuccessAlert(ViewStudentData.this, successMessage);
                                    } else if (stepno.equalsIgnoreCase("2")) {
                                        String successMessage = txt_studentName.getText().toString() + " has been entered in the school successfully";
                                        new SuccessAlert(ViewStudentData.this, successMessage);
                                    } else if (stepno.equalsIgnoreCase("3")) {
                                        String successMessage = txt_studentName.getText().toString() + " has been exit from the school successfully";
                                        new SuccessAlert(ViewStudentData.this, successMessage);
                                    } else {
                                        String successMessage = txt_studentName.getText().toString() + " " + "Handed over successfully";
                                        new SuccessAlert(ViewStudentData.this, successMessage);
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent movetonext = new Intent(ViewStudentData.this, MainActivity.class);
                                            movetonext.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(movetonext);
                                            finish();
                                            tagId = "";
                                            string_image = "";
                                            statuscount = 0;
                                            successCount = 0;
                                        }
                                    }, 1500);
                                }


                            } else {
                                // A refused row shows the server's message, re-enables save and
                                // camera, and calls faileddeletesenddata and failedupdatefinalData
                                // with the Studentid from that response.
                                Log.e(jsonObject.optString("Studentid"), "hhhhhh1");
                                new ErrorAlert(ViewStudentData.this, jsonObject.optString("Message"));
                                imgview_takePicture.setClickable(true);
                                btn_save.setVisibility(View.VISIBLE);

                                db = DbHelper.getInstance(ViewStudentData.this);
                                db.open();
                                db.faileddeletesenddata(jsonObject.optString("Studentid"));
                                db.failedupdatefinalData(jsonObject.optString("Studentid"));


                                db.close();


                            }


                        } catch (Exception e) {
                            // A response that is not JSON lands here and is reported as a network
                            // problem.
                            new LogFile().logfilemethod("Exception=" + e.toString());

                            new ErrorAlert(ViewStudentData.this, "Please Check Network Connection");
                            imgview_takePicture.setClickable(true);
                            btn_save.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport error or a timeout after the retry changes nothing in the
                        // database, so the row is left as it was.
                        new LogFile().logfilemethod("Response.ErrorListener=" +error.toString());

                        progress.dismiss();
                        new ErrorAlert(ViewStudentData.this, "Please Check Network Connection");
                        Log.e(error.toString(), "exceptionn");
                        imgview_takePicture.setClickable(true);
                        btn_save.setVisibility(View.VISIBLE);
                    }

                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley calls getParams to build the form body. Every non-breaking space
                        // U+00A0 in the date and tag id is replaced by a plain space; "UserID"
                        // carries the row's getmothertagid value and "api_key" comes from a string
                        // resource.
                        Map<String, String> params = new HashMap<String, String>();
                        try {
                            try {
                                Log.e(studentDetail_ArrayList2.get(finalI).getbusno() + "   " + studentDetail_ArrayList2.get(finalI).getstepid(), "ggggg");
                                params.put("StudID", String.valueOf(studentDetail_ArrayList2.get(finalI).getId()));
                                params.put("UserID", studentDetail_ArrayList2.get(finalI).getmothertagid());
                                params.put("InOut", String.valueOf(studentDetail_ArrayList2.get(finalI).getVal_inout()));
                                params.put("Image", studentDetail_ArrayList2.get(finalI).getStudentImage());
                                params.put("status", studentDetail_ArrayList2.get(finalI).getStatusval());
                                params.put("date", studentDetail_ArrayList2.get(finalI).getsavedate().replace('\u00A0', ' '));
                                params.put("Appversion", versionName);
                                params.put("api_key", getResources().getString(R.string.apikey));
                                params.put("tagid", studentDetail_ArrayList2.get(finalI).gettagid().replace('\u00A0', ' '));
                                params.put("busno", studentDetail_ArrayList2.get(finalI).getbusno());
                                params.put("stepno", studentDetail_ArrayList2.get(finalI).getstepid());
                                params.put("usertype", preferences.getString("UserType", ""));
                                params.put("IpAddress", ipADDRESS);
                                params.put("deviceid", deviceid);
                                params.put("OnlineMode", "1");
                                params.put("latitute", studentDetail_ArrayList2.get(finalI).getlatitude());
                                params.put("longitude", studentDetail_ArrayList2.get(finalI).getlongitude());
                                params.put("location", studentDetail_ArrayList2.get(finalI).getAddress());
                                // The full parameter set, Base64 image included, is also written
                                // through LogFile.
                                new LogFile().logfilemethod("StudID=" +String.valueOf(studentDetail_ArrayList2.get(finalI).getId())
                                        +"\nUserID=" +studentDetail_ArrayList2.get(finalI).getmothertagid()+"\nInOut=" +String.valueOf(studentDetail_ArrayList2.get(finalI).getVal_inout())
                                        +"\nImage=" +studentDetail_ArrayList2.get(finalI).getStudentImage()+"\nstatus=" +studentDetail_ArrayList2.get(finalI).getStatusval()
                                        +"\ndate=" +studentDetail_ArrayList2.get(finalI).getsavedate().replace('\u00A0', ' ')
                                        +"\nAppversion=" +versionName+"\ntagid=" +studentDetail_ArrayList2.get(finalI).gettagid().replace('\u00A0', ' ')
                                        +"\nbusno=" +studentDetail_ArrayList2.get(finalI).getbusno()+"\nstepno" +studentDetail_ArrayList2.get(finalI).getstepid());

                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                        return params;
                    }
                };
                // DefaultRetryPolicy(30000, 1, 1.0f) allows one retry whose timeout grows by the
                // multiplier, 30000 + 30000 × 1.0 = 60000 ms, so an unanswered request can take
                // about 90 s before the error handler runs.
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                strRequest.setRetryPolicy(policy);
                strRequest.setTag(TAG);
                // Requests go to MySingleton's queue with TAG, which is what the cancel calls in
                // onPause and onDestroy match.
                MySingleton.getInstance().addToRequestQueue(strRequest, TAG);
                // show() is called once per row; a dialog that is already showing just stays up.
                progress.show();
            }
        } catch (Exception e) {
            // A failure while building or queuing the requests is reported through DeviceInfo when
            // online.
            e.printStackTrace();
                ViewStudentData.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (new NetworkConnection().isConnected(getApplicationContext())) {
                            DeviceInfo obj = new DeviceInfo(getApplicationContext(), e.toString(), TAG + "," + "send to server");
                            obj.getTelephony();
                            obj.sendData();
                        }
                    }
                });

        }
    }

    /**
     * Sends the same request per row but with "OnlineMode" "0", no LogFile output, no success
     * alert and no return to MainActivity, so the screen stays put after the batch. It is called
     * when the screen opens and from the upload button.
     */
    private void sendDataToServer2() {
        try {
            for (int i = 0; i < studentDetail_ArrayList2.size(); i++) {

                final int finalI = i;
                strRequest = new StringRequest(Request.Method.POST, getString(R.string.BaseUrl) + "Student_Pickup_V1", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        Log.e(response, "checkdataaaa");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            //{"Message":"Failed Actual male","Status":"Unsuccessfull","Studentid":"956","Success":"0"}
                            if (jsonObject.optString("Status").equalsIgnoreCase("Successfull")) {
                                // successCount grows across calls here and is compared only in
                                // sendDataToServer, which resets it before its own batch.
                                successCount = successCount + 1;
                                db = DbHelper.getInstance(ViewStudentData.this);
                                db.open();
                                db.updatefinalData(jsonObject.optString("Studentid"));
                                // Each success here also marks the student the row was for.
                                db.updatefillingdata(jsonObject.optString("Studentid"));


                            } else {
                                // A refused row gets the same handling as in sendDataToServer.
                                Log.e(jsonObject.optString("Studentid"), "hhhhhh");
                                new ErrorAlert(ViewStudentData.this, jsonObject.optString("Message"));
                                imgview_takePicture.setClickable(true);
                                btn_save.setVisibility(View.VISIBLE);
                                db = DbHelper.getInstance(ViewStudentData.this);
                                db.open();
                                db.faileddeletesenddata(jsonObject.optString("Studentid"));
                                db.failedupdatefinalData(jsonObject.optString("Studentid"));


                                db.close();


                            }


                        } catch (Exception e) {

                            new ErrorAlert(ViewStudentData.this, "Please Check Network Connection");
                            imgview_takePicture.setClickable(true);
                            btn_save.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        new ErrorAlert(ViewStudentData.this, "Please Check Network Connection");
                        Log.e(error.toString(), "exceptionn");
                        imgview_takePicture.setClickable(true);
                        btn_save.setVisibility(View.VISIBLE);
                    }

                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        try {
                            try {

                                params.put("StudID", String.valueOf(studentDetail_ArrayList2.get(finalI).getId()));
                                params.put("UserID", studentDetail_ArrayList2.get(finalI).getmothertagid());
                                params.put("InOut", String.valueOf(studentDetail_ArrayList2.get(finalI).getVal_inout()));
                                params.put("Image", studentDetail_ArrayList2.get(finalI).getStudentImage());
                                params.put("status", studentDetail_ArrayList2.get(finalI).getStatusval());
                                params.put("date", studentDetail_ArrayList2.get(finalI).getsavedate().replace('\u00A0', ' '));
                                params.put("api_key", getResources().getString(R.string.apikey));
                                params.put("Appversion", versionName);
                                params.put("tagid", studentDetail_ArrayList2.get(finalI).gettagid().replace('\u00A0', ' '));
                                params.put("busno", studentDetail_ArrayList2.get(finalI).getbusno());
                                params.put("stepno", studentDetail_ArrayList2.get(finalI).getstepid());
                                params.put("usertype", preferences.getString("UserType", ""));
                                params.put("IpAddress", ipADDRESS);
                                params.put("deviceid", deviceid);
                                // This value, "0" here and "1" in sendDataToServer, is the only
                                // parameter that differs between the two upload paths.
                                params.put("OnlineMode", "0");
                                params.put("latitute", studentDetail_ArrayList2.get(finalI).getlatitude());
                                params.put("longitude", studentDetail_ArrayList2.get(finalI).getlongitude());
                                params.put("location", studentDetail_ArrayList2.get(finalI).getAddress());

                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                        return params;
                    }
                };
                // Same retry policy as sendDataToServer: one retry, 30 s then 60 s.
                DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
                strRequest.setRetryPolicy(policy);
                strRequest.setTag(TAG);
                MySingleton.getInstance().addToRequestQueue(strRequest, TAG);
                progress.show();
            }
        } catch (Exception e) {
                ViewStudentData.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (new NetworkConnection().isConnected(getApplicationContext())) {
                            DeviceInfo obj = new DeviceInfo(getApplicationContext(), e.toString(), TAG + "," + "send data to server2 ");
                            obj.getTelephony();
                            obj.sendData();
                        }
                    }
                });

        }
    }

    /**
     * Handles only tag-discovery intents; any other action leaves tagId unchanged. The new id is
     * checked against the database only later, when datasenddatabase runs at save time.
     */
    private void resolveIntent(Intent intent) {

        try {
            String action = intent.getAction();

            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                // Read the scanned card's id as a hex string

                Tag mytag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                String[] techList = mytag.getTechList();

                String makemodel = Build.MODEL;
                String manfacturer = Build.MANUFACTURER;

                // tagId becomes the tag's id bytes in getHex form and replaces the id from the
                // launching Intent.
                tagId = dumpTagData(mytag).toString();
                Log.e(tagId, "tagggssss");
            }


        } catch (Exception e) {

                // A failure reading the tag, such as an intent without EXTRA_TAG, shows an
                // access-denied alert and is reported when online.
                new ErrorAlert(ViewStudentData.this, "Access Denied ! Please contact to the School Administration");
                ViewStudentData.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (new NetworkConnection().isConnected(getApplicationContext())) {
                            DeviceInfo obj = new DeviceInfo(getApplicationContext(), e.toString(), TAG + "," + "resolve intent");
                            obj.getTelephony();
                            obj.sendData();
                        }
                    }
                });

        }
    }


    /**
     * The Parcelable is cast to Tag, so any other type throws ClassCastException; only the id
     * bytes are used.
     */
    private String dumpTagData(Parcelable p) {


        String s = "";
        Tag tag = (Tag) p;
        byte[] id = tag.getId();
        s += getHex(id);
        return s;
    }

    /**
     * Each byte becomes two lowercase hex digits followed by a space, since the i >= 0 test holds
     * for every index. For bytes 0x04 and 0xA1: 4 is below 0x10, giving "0" then "4"; 0xA1 is -95
     * as a Java byte, masked with 0xff to 161, giving "a1"; the result is "04 a1 " with a trailing
     * space. An empty array gives "".
     */
    private String getHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= bytes.length - 1; i++) {
            int b = bytes[i] & 0xff;
            if (b < 0x10)
                sb.append('0');
            sb.append(Integer.toHexString(b));
            if (i >= 0)
                sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * setIntent is not called, so getIntent() in the save path still returns the launching Intent
     * with its student extras; only tagId changes.
     */
    @Override
    public void onNewIntent(Intent intent) {
        resolveIntent(intent);
    }


    /**
     * Reads the text two characters at a time as hex and appends the matching char: "4142" gives
     * "AB". The input must have even length and hex digits only, so getHex output with its spaces
     * fails to parse, and an odd length throws from substring.
     */
    public String unHex(String s) {
        String s1 = "";
        for (int i = 0; i < s.length(); i += 2) {
            String s2 = s.substring(i, i + 2);
            s1 += (char) Integer.parseInt(s2, 16);
        }
        return s1;
    }

    /**
     * Uppercase hex with no separators: for 0xA1, ix is 161, iy = 161 >> 4 = 10 gives "A" and iz =
     * 161 & 0x0f = 1 gives "1", so {0x04, 0xA1} becomes "04A1" rather than getHex's "04 a1 ".
     */
    String ByteArrayToHexString(byte[] bytes) {
        String[] hexSymbols = {"0", "1", "2", "3", "4", "5", "6", "7", "8",
                "9", "A", "B", "C", "D", "E", "F"};
        String out = "";
        for (int i = 0; i < bytes.length; i++) {
            int ix = 0xff & bytes[i];
            int iy = ix >> 4;
            int iz = ix & 0x0f;
            out = out + hexSymbols[iy] + hexSymbols[iz];
        }
        return out;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only enable NFC foreground dispatch when no upload is in progress
        if (!progress.isShowing()) {
            if (mAdapter != null) {
                // With NFC switched off the settings prompt is shown, and dispatch is still
                // requested right after.
                if (!mAdapter.isEnabled()) {
                    showWirelessSettingsDialog();
                }
                // Null filters and tech lists route every discovered tag to this screen while it
                // is in front.
                mAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen mid-upload dismisses the progress and cancels the requests tagged
        // TAG; cancelled requests get no callback, so their rows stay unchanged in the database.
        if (progress.isShowing()) {
            progress.dismiss();
            MySingleton.getInstance().cancelPendingRequests(TAG);
        }
        // disableForegroundDispatch has to run while the activity is still pausing, before it
        // leaves the foreground; it is skipped without an adapter.
        if (mAdapter != null)
            mAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uploads still waiting when the screen closes are cancelled, so that no listener touches
        // the closed screen. Their rows stay stored and go up later.
        MySingleton.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * Decodes the file at imagePath, re-encodes it as JPEG at quality 100 and returns line-wrapped
     * Base64. decodeFile returns null for a missing or unreadable file, and compress on null then
     * throws.
     */
    private String convertToBase64(String imagePath) {
        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        System.out.println("checkstatusfather1010=" + bm);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        System.out.println("checkstatusfather1011=" + bm);
        bm.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        System.out.println("checkstatusfather1012=" + bm);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        System.out.println("checkstatusfather1013=" + bm);
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Downloads the selected person's stored picture and stores it as string_image. The record is
     * then written and the bitmap shown on the main thread.
     */
    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        /**
         * The view that receives the downloaded bitmap in onPostExecute.
         */
        ImageView imageView;

        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Runs off the main thread: it fetches imageURL[0] and sets string_image before returning,
         * and AsyncTask runs onPostExecute only after this returns, so the write there reads the
         * new value.
         */
        @Override
        protected Bitmap doInBackground(String... imageURL) {
            String imageURLL = imageURL[0];
            Bitmap bimage = null;
            try {
                // Any failure to open or read the stream ends in the catch with bimage still null
                // and string_image untouched.
                InputStream in = new URL(imageURLL).openStream();
                // decodeStream returns null for data that is not an image. compress then throws
                // into the catch below, and the record is written without an image.
                bimage = BitmapFactory.decodeStream(in);
                in.close();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // JPEG at quality 100, where a camera capture is stored as PNG.
                bimage.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();
                Log.e(String.valueOf(byteArray),"bbbb");


                // The same line-wrapped encoding as a camera capture.
                string_image = Base64.encodeToString(byteArray, Base64.DEFAULT);

            } catch (Exception e) {
                Log.e("Error Message", e.getMessage());
                e.printStackTrace();
            }
            // null after a failed download; onPostExecute still writes the row and clears the
            // preview.
            return bimage;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The record is written here, on the main thread, which owns the views, dialogs and
            // lists that datasenddatabase uses. string_image holds the downloaded picture, or is
            // still empty after a failed download, and the record is then stored with no image,
            // as it is offline.
            datasenddatabase();
            // The downloaded picture replaces the camera preview; a null result leaves the preview
            // empty.
            imageView.setImageBitmap(result);

        }
    }

}

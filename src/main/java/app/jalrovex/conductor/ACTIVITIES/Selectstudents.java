/*
 * Shows the students of one class in a two-column grid, lets the user mark or unmark each one and
 * then submit, and reacts to NFC card taps. On create it first draws whatever rows DbHelper
 * already holds, then POSTs for the class list. Picking a class in the spinner POSTs for that
 * class's students, calls deleteItem, inserts each returned row and redraws the grid from the
 * database. Tapping a row flips its stored addstatus between "0" and "1", unless dropStarted,
 * recomputed on every redraw, blocks it. NFC foreground dispatch is switched on in onResume and
 * off in onPause, and tag intents come back through onNewIntent to resolveIntent, which reads a
 * MIFARE Classic block and matches it to a roll number.
 */
package app.jalrovex.conductor.ACTIVITIES;

import android.Manifest;
import android.app.AlertDialog;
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
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.jalrovex.conductor.CONSTANTS.DbHelper;
import app.jalrovex.conductor.CONSTANTS.DeviceInfo;
import app.jalrovex.conductor.CONSTANTS.ErrorAlert;
import app.jalrovex.conductor.CONSTANTS.InfoAlert;
import app.jalrovex.conductor.CONSTANTS.MySingleton;
import app.jalrovex.conductor.CONSTANTS.NetworkConnection;
import app.jalrovex.conductor.HELPERS.StudentDetails;
import app.jalrovex.conductor.R;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Volley delivers its callbacks on the main thread, so the network listeners, the adapter and the
 * NFC handler all read and write these fields from one thread. They share the progress dialog, the
 * database handle and the filtered list.
 */
public class Selectstudents extends AppCompatActivity {
    public static final String TAG = "Selectstudents";
    LinearLayout empty_image;
    RecyclerView recyclerView_savedStudents;
    TextView txt_userName, txt_RouteNo_user, txt_start, txt_end;
    LinearLayout classname;
    SharedPreferences preferences;
    SharedPreferences mandatepreferences;
    ImageView imgview_logout,backarrowww,refreshbutton;
    TelephonyManager tm;
    String deviceid,tagId;
    String versionName;
    RequestQueue requestQueue;
    Spinner segment;
    String selectedClassId,selectedClassName,tagData;
    String ipADDRESS;
    /**
     * Milliseconds. Only the student request passes it to DefaultRetryPolicy; the class-list
     * request keeps Volley's default policy.
     */
    int socketTimeout = 30000;
    ProgressDialog progress;
    List<StudentDetails> studentDetail_ArrayList0;
    List<StudentDetails> studentDetail_ArrayList01;
    /**
     * resolveIntent searches this list for a roll number matching the card. The grid is drawn from
     * filteredstudentDetail_ArrayList instead.
     */
    ArrayList<StudentDetails> studentDetail_ArrayList = new ArrayList<StudentDetails>();
    /**
     * Backing list of RecyclerAdapter. showStudentDataList clears it and refills it from
     * db.getAll(), so an adapter position is an index into this list.
     */
    ArrayList<StudentDetails> filteredstudentDetail_ArrayList = new ArrayList<StudentDetails>();

    /**
     * Filled by the save button from db.getselectedallstudents(), after being cleared on each
     * press.
     */
    ArrayList<StudentDetails> filteredstudentDetail_ArrayList1 = new ArrayList<StudentDetails>();
    Button btn_save;
    JSONArray resultArrayd;
    /**
     * Class ids and class names, aligned by index.
     */
    String[] Class_Id=null;
    /**
     * resolveIntent does nothing unless this is true, so every NFC intent is ignored while it
     * stays false.
     */
    Boolean haveData=false;
    String[] Class_Name=null;
    JSONArray line=null;
    /**
     * "0" or "1", set in showStudentDataList; it stays null until a reload finds at least one row.
     * onBackPressed compares with "1".equalsIgnoreCase(dropStarted), so null takes the plain "go
     * back" branch.
     */
    String dropStarted;
    StringRequest strRequest;
    List<String> categories = new ArrayList<>();
    ArrayAdapter<String> spinnerdataadapter;
    /**
     * Reassigned from DbHelper.getInstance in several places and opened and closed around each
     * read, so no method relies on it staying open between calls.
     */
    DbHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studentlayout);
        try {
            categories.add("Select");
            categories.add("Present");
            categories.add("Absent");
            preferences = getSharedPreferences("Login", Context.MODE_PRIVATE);
            mandatepreferences = getSharedPreferences("mandatepreferences", Context.MODE_PRIVATE);

            imgview_logout = findViewById(R.id.logout);
            refreshbutton = findViewById(R.id.refreshbutton);
            empty_image = findViewById(R.id.empty_image);
            backarrowww=findViewById(R.id.backbutton);
            classname = findViewById(R.id.classnamee);
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            progress = new ProgressDialog(this);
            progress.setMessage("Please wait...");
            segment = findViewById(R.id.segment);


            progress.setCanceledOnTouchOutside(false);
            btn_save = findViewById(R.id.btn_save);
            backarrowww.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();


                }
            });
            // Sent as the AppVersion parameter of the student request; a missing package would
            // throw NameNotFoundException into the catch below.
            versionName=getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            // Runs only when the dialog is cancelled rather than dismissed. It drops the queued
            // student request, which is tagged with TAG, so its listener never fires afterwards.
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                    MySingleton.getInstance().cancelPendingRequests(TAG);
                }
            });
            db = DbHelper.getInstance(this);
            recyclerView_savedStudents = findViewById(R.id.recyclerView_savedStudents);
            // Refresh starts a fresh instance of this same activity and finishes the current one,
            // so onCreate runs again: stored rows are redrawn and the class list is fetched anew.
            refreshbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Intent intent = new Intent(Selectstudents.this,Selectstudents.class);
                        startActivity(intent);
                        Selectstudents.this.finish();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Falls back to "" (also without READ_PHONE_STATE), so deviceid is always a string
            // when sent.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                deviceid = "";
            } else if (tm.getDeviceId() != null) {
                deviceid = tm.getDeviceId();
            } else {
                deviceid = "";
            }

            // Formatter.formatIpAddress turns the Wi-Fi connection's int address into dotted form.
            // The result is sent as IpAddress with every student request.
            ipADDRESS = Formatter.formatIpAddress(((WifiManager) getApplicationContext().getApplicationContext()
                    .getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress());
            // Logout asks for confirmation first; "No" has no listener, so it only closes the
            // dialog.
            imgview_logout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog builder = new AlertDialog.Builder(Selectstudents.this)
                                .setTitle("")
                                .setMessage("Do you want to logout?")
                                .setCancelable(true)
                                .setNegativeButton("No", null)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The six login keys are overwritten with "" rather
                                            // than removed. apply() writes in the background, so
                                            // the LogIn screen is started without waiting for the
                                            // write to finish.
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putString("Username", "");
                                            editor.putString("UserID", "");
                                            editor.putString("UserType", "");
                                            editor.putString("RouteNo", "");
                                            editor.putString("Start", "");
                                            editor.putString("End", "");
                                            editor.apply();

                                            Toast.makeText(getApplicationContext(), "Logged out", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(Selectstudents.this, LogIn.class);
                                            startActivity(intent);
                                            finish();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }).create();
                        builder.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The list first shows rows already stored in the database, then the class list loads.
            showStudentDataList();
            spinnerdata();


            // mDialog must exist before the NFC check just below, because showMessage only sets
            // the title and text of this shared dialog and shows it.
            mDialog = new AlertDialog.Builder(this).setNeutralButton("Ok", null).create();

            // getDefaultAdapter returns null on hardware without NFC. mAdapter then stays null,
            // and onResume, onPause and the error listener each check for null before using it.
            mAdapter = NfcAdapter.getDefaultAdapter(this);
            if (mAdapter == null) {
                showMessage(R.string.error, R.string.no_nfc);
            }

            // FLAG_ACTIVITY_SINGLE_TOP makes tag intents arrive at this running instance through
            // onNewIntent instead of starting a new copy of the activity.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        } catch (Exception e) {
            // Same reporting pattern as the other catch blocks: on the UI thread it dismisses
            // progress and, if NetworkConnection reports a connection, sends the exception text
            // with a label naming the failing step through DeviceInfo.
            e.printStackTrace(); runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progress.dismiss();
                    if(new NetworkConnection().isConnected(Selectstudents.this.getApplicationContext())){
                        DeviceInfo deviceInfo=new DeviceInfo(Selectstudents.this.getApplicationContext(),e.toString(),"Selectstudents, select students");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });

        }
    }

    /**
     * Fetches the students of selectedClassId and, on success, replaces the stored rows and
     * redraws the grid. Called from the spinner's selection listener; position 0 sends Class "0",
     * the placeholder id.
     */
    private void getStudentsData() {
        try{

            // POSTs to BaseUrl + "C_Get_StudentAvailability_V1"; the form fields come from
            // getParams below.
            strRequest =new StringRequest(Request.Method.POST, getString(R.string.BaseUrl)+"C_Get_StudentAvailability_V1", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        progress.dismiss();
                        // The database is opened before deleteItem, then filled row by row; close
                        // is only reached in the non-empty branch.
                        db = DbHelper.getInstance(Selectstudents.this);
                        db.open();
                        db.deleteItem();
                        JSONObject jsonObject = new JSONObject(response);
                        // optJSONArray returns null when "Data" is missing or not an array.
                        // length() then throws, and the catch shows the network-connection alert.
                        JSONArray jsonArray = jsonObject.optJSONArray("Data");
                        int length = jsonArray.length();
                        if(length == 0)
                        {
                            new InfoAlert(Selectstudents.this, "No Data found!");
                        }
                        else {
                            // Each JSON object becomes a StudentDetails. The name is FirstName and
                            // LastName joined by one space, and optString yields "" for any
                            // missing key.
                            for (int i = 0; i < length; i++) {

                                JSONObject studentData = jsonArray.optJSONObject(i);
                                StudentDetails studentDetails = new StudentDetails();

                                studentDetails.setId(studentData.optInt("ID"));
                                studentDetails.setStudentImage(studentData.optString("StudentPhoto1"));
                                studentDetails.setName(studentData.optString("FirstName") + ' ' + studentData.optString("LastName"));
                                studentDetails.setRoll_no(studentData.optString("Scholar_No"));
                                studentDetails.setClass_name(studentData.optString("class"));
                                studentDetails.setStatusval(studentData.optString("StatusVal"));
                                studentDetails.setIsDrop(studentData.optString("IsDrop"));

                                // Every freshly downloaded student starts with addstatus "0", so
                                // after a class is loaded every row is drawn in the tinted
                                // unmarked colour until it is tapped.
                                studentDetails.setaddstatus("0");

                                db.insertItem(studentDetails);
                            }
                            db.close();
                        }
                        // Runs for both the empty and the filled response, so the grid always
                        // matches the database after a successful reply.
                        showStudentDataList();
                    } catch (Exception e) {
                        new ErrorAlert(Selectstudents.this,  "Please Check Network Connection");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // onResume skips enabling NFC dispatch while progress is showing, so on
                    // failure this path enables it, prompting for NFC settings first if the radio
                    // is off.
                    progress.dismiss();  runOnUiThread(new Thread(new Runnable() {
                        public void run() {
                            if (mAdapter != null) {
                                if (!mAdapter.isEnabled()) {
                                    showWirelessSettingsDialog();
                                }

                                mAdapter.enableForegroundDispatch(Selectstudents.this, mPendingIntent, null, null);
                            }
                        }

                    }));progress.dismiss();
                    new ErrorAlert(Selectstudents.this, "Please Check Network Connection");
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Form fields for the student request. Resources.NotFoundException from the
                    // api key lookup is caught so that the fields already added are still
                    // returned.
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        Log.e(selectedClassId+"  "+preferences.getString("UserID", ""),"scholarnooo");
                        params.put("Class", selectedClassId);
                        params.put("UserID", preferences.getString("UserID", ""));
                        params.put("api_key", getResources().getString(R.string.apikey));
                        params.put("usertype", preferences.getString("UserType", ""));
                        params.put("IpAddress",ipADDRESS);
                        params.put("AppVersion",versionName);
                        params.put("deviceid",deviceid);
                    }catch (Resources.NotFoundException e){
                        e.printStackTrace();
                    }
                    return params;
                }


            };
            // 30000 ms initial timeout, with Volley's default retry count and backoff multiplier.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            strRequest.setRetryPolicy(retryPolicy);
            // cancelPendingRequests(TAG) in the progress cancel listener and in onPause matches on
            // this tag.
            strRequest.setTag(TAG);
            MySingleton.getInstance().addToRequestQueue(strRequest,TAG);
            // The dialog is shown after enqueueing. While it shows, onResume does not enable NFC
            // dispatch and onPause dismisses it and cancels the request.
            progress.show();

        }catch(Exception e){
            // If building or queueing the request throws, progress is dismissed and the error is
            // reported like in onCreate.
            progress.dismiss();  runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    if(new NetworkConnection().isConnected(Selectstudents.this.getApplicationContext())){
                        DeviceInfo deviceInfo=new DeviceInfo(Selectstudents.this.getApplicationContext(),e.toString(),"Selectstudents,  get students data");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });


        }
    }

    /**
     * Reloads every stored row into filteredstudentDetail_ArrayList, recomputes dropStarted and
     * installs a new adapter, so every visible row rebinds. Called on create, after each download
     * and after each tap that changes a mark.
     */
    private void showStudentDataList() {
        try {
            filteredstudentDetail_ArrayList.clear();
            db = DbHelper.getInstance(Selectstudents.this);

            db.open();
            studentDetail_ArrayList0 = db.getAll();
            db.close();
            for (StudentDetails students : studentDetail_ArrayList0) {

                    filteredstudentDetail_ArrayList.add(students);

            }


            // "1" only when no student in the list has IsDrop "0"
            for(int i=0;i<filteredstudentDetail_ArrayList.size();i++){
                // Example: IsDrop values "1","0","1". At i=0 dropStarted becomes "1", at i=1 it
                // becomes "0" and the loop stops, so the result is "0". With an empty list the
                // loop never runs and dropStarted keeps its old value.
                if(filteredstudentDetail_ArrayList.get(i).getIsDrop().equalsIgnoreCase("0")){
                    dropStarted ="0";
                    break;
                }else{
                    dropStarted="1";
                }


            }
            // A new GridLayoutManager with two columns and a new adapter are set on each reload
            // rather than notifying the old adapter.
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(Selectstudents.this, 2);

            recyclerView_savedStudents.setLayoutManager(layoutManager);
            recyclerView_savedStudents.setAdapter(new RecyclerAdapter());
            // The empty-state layout and the grid are shown alternately, so exactly one of them is
            // visible after each reload.
            if (filteredstudentDetail_ArrayList.size() > 0) {
                empty_image.setVisibility(View.GONE);
                recyclerView_savedStudents.setVisibility(View.VISIBLE);
            } else {
                empty_image.setVisibility(View.VISIBLE);
                recyclerView_savedStudents.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progress.dismiss();
                    if(new NetworkConnection().isConnected(Selectstudents.this.getApplicationContext())){
                        DeviceInfo deviceInfo=new DeviceInfo(Selectstudents.this.getApplicationContext(),e.toString(),"Selectstudents, show students list data");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });

        }
    }

    /**
     * Binds filteredstudentDetail_ArrayList into the grid. It also controls the save button and
     * the spinner, because each bind enables or disables them from dropStarted.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder> {
        /**
         * One field shared by all rows. It holds whichever student was bound last, and the click
         * listener reads it at click time.
         */
        StudentDetails helper;

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rlayout_students_details, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerViewHolder holder, final int position) {

            try {
                helper = filteredstudentDetail_ArrayList.get(position);

                // addstatus "0" draws the row tinted, anything else draws it white. A tap later
                // inverts this choice before the list reloads.
                if (helper.getaddstatus().equalsIgnoreCase("0")) {
                    holder.holder_layout.setBackgroundColor(Color.parseColor("#ff7f7f"));
                } else {
                    holder.holder_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                // Repeated on every bind. When drop has started, the save button is hidden and
                // class selection is locked for the whole screen.
                if(dropStarted.equalsIgnoreCase("1")) {
                    btn_save.setVisibility(View.GONE);
                    segment.setEnabled(false);
                }else{
                    btn_save.setVisibility(View.VISIBLE);
                    segment.setEnabled(true);
                }
                // StudentPhoto1 is Base64 image data. Invalid Base64 throws into the catch below;
                // bytes that are not an image make decodeByteArray return null, which leaves the
                // ImageView with no bitmap.
                byte[] img = Base64.decode(helper.getStudentImage().getBytes(), Base64.DEFAULT);
                Bitmap bmpImg = BitmapFactory.decodeByteArray(img, 0, img.length);
               holder.profile_image.setImageBitmap(bmpImg);
                // A new listener is attached on every bind and captures this holder and position,
                // so it acts on the row at its bound position.
                holder.holder_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                 // Flips the background at once, reading the shared helper field. The reload
                 // further down then redraws every row from the database anyway.
                 if (helper.getaddstatus().equalsIgnoreCase("0")) {
                            holder.holder_layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        } else {
                            holder.holder_layout.setBackgroundColor(Color.parseColor("#ff7f7f"));
                        }
                        // Screen-wide block: with drop started, a tap only re-hides save and shows
                        // the "started to drop" dialog, and nothing in the database changes.
                        if(dropStarted.equalsIgnoreCase("1")) {
                            btn_save.setVisibility(View.GONE);
                            segment.setEnabled(false);
                            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(Selectstudents.this).setCancelable(false)
                                    .setMessage("You have started to drop the student so now you can't take attendance .  Please contact to the School Administration ")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            alertDialog.show();

                        }else{
                            btn_save.setVisibility(View.VISIBLE);
                            segment.setEnabled(true);

                            // Student-level block: drop has not started for the screen, but this
                            // student's IsDrop is "1", so the same dialog is shown and the mark is
                            // left unchanged.
                            if(filteredstudentDetail_ArrayList.get(position).getIsDrop().equalsIgnoreCase("1")){
                                android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(Selectstudents.this).setCancelable(false)
                                        .setMessage("You have started to drop the student so now you can't take attendance .  Please contact to the School Administration ")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                                alertDialog.show();
                            }else {
                                db = DbHelper.getInstance(Selectstudents.this);
                                // helper is reloaded from position because the shared field may
                                // point at another row; the updates below must target the tapped
                                // student.
                                helper = filteredstudentDetail_ArrayList.get(position);
                         // Toggle keyed by roll number: "0" becomes "1" and anything else becomes
                         // "0". Both updateData and updatefillingdataaaa receive the same value,
                         // then showStudentDataList redraws the grid from the database.
                         if (helper.getaddstatus().equalsIgnoreCase("0")) {
                            db.updateData(String.valueOf(helper.getRoll_no()), "1");

                            db.updatefillingdataaaa(String.valueOf(helper.getRoll_no()), "1");
                            showStudentDataList();

                        } else {
                            db.updateData(String.valueOf(helper.getRoll_no()), "0");
                            db.updatefillingdataaaa(String.valueOf(helper.getRoll_no()), "0");
                            showStudentDataList();
                        }
                    }
                    }
                    }
                });
                // Reattached on every bind; each version does the same thing, so the last one
                // attached is the one that runs.
                btn_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        db = DbHelper.getInstance(Selectstudents.this);
                        db.open();
                        // db.getselectedallstudents() is read with the database open, and the
                        // result is copied into filteredstudentDetail_ArrayList1 after close.
                        studentDetail_ArrayList01 = db.getselectedallstudents();
                        filteredstudentDetail_ArrayList1.clear();
                        db.close();
                        for (StudentDetails students0 : studentDetail_ArrayList01) {
                            filteredstudentDetail_ArrayList1.add(students0);


                        }
                        // The dialog cannot be dismissed without pressing OK, which opens
                        // MainActivity and finishes this screen.
                        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(Selectstudents.this).setCancelable(false)
                                .setMessage("Succeessfully Submit")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        startActivity(new Intent(Selectstudents.this, MainActivity.class));

                                             dialog.dismiss();
                                    Selectstudents.this.finish();
                                    }
                                }).create();
                        alertDialog.show();

                    }
                });

                // Uses helper as set at the top of this bind, which is still this position's
                // student at this point.
                holder.txt_studentName.setText(helper.getName());
                holder.txt_studentroll.setText(helper.getRoll_no());

                holder.txt_studentClass.setText("Class " + helper.getClass_name());


            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        progress.dismiss();
                        if(new NetworkConnection().isConnected(Selectstudents.this.getApplicationContext())){
                            DeviceInfo deviceInfo=new DeviceInfo(Selectstudents.this.getApplicationContext(),e.toString(),"Selectstudents, recycleradapter");
                            deviceInfo.getTelephony();
                            deviceInfo.sendData();
                        }
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            // The count follows the list that showStudentDataList refills, and the adapter is
            // replaced after each refill, so counts and positions stay consistent.
            return filteredstudentDetail_ArrayList.size();
        }

        /**
         * Caches the row's views once per inflated row. textView_available is looked up here, but
         * onBindViewHolder does not set it.
         */
        class RecyclerViewHolder extends RecyclerView.ViewHolder {
            LinearLayout holder_layout, linearlayout_spinner, linearlayout_textView;
            ImageView profile_image;
            TextView txt_studentName, txt_studentroll, txt_studentClass, textView_available;


            RecyclerViewHolder(View itemView) {
                super(itemView);
                try {
                    holder_layout = itemView.findViewById(R.id.holder_layout);
                    profile_image = itemView.findViewById(R.id.profile_image);
                    txt_studentName = itemView.findViewById(R.id.txt_studentName);
                    txt_studentroll = itemView.findViewById(R.id.txt_studentroll);
                    txt_studentClass = itemView.findViewById(R.id.txt_studentClass);
                    textView_available = itemView.findViewById(R.id.textView_available);
                } catch (Exception e) {
                    e.printStackTrace();



                }
            }
        }
    }
    /* NFC Activity */

    private NfcAdapter mAdapter;
    /**
     * Built in onCreate and handed to enableForegroundDispatch, so tag intents come back to this
     * instance.
     */
    private PendingIntent mPendingIntent;
    /**
     * One dialog reused by showMessage, which changes only its title and text before showing it.
     */
    private AlertDialog mDialog;

    /**
     * Takes string resource ids; getText resolves the message, while setTitle(int) resolves the
     * title.
     */
    private void showMessage(int title, int message) {
        mDialog.setTitle(title);
        mDialog.setMessage(getText(message));
        mDialog.show();
    }

    /**
     * OK opens the system NFC settings screen and Cancel only closes the dialog. onResume calls
     * this again whenever NFC is still off, so returning from settings with NFC disabled shows it
     * again.
     */
    private void showWirelessSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nfc_disabled);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                        startActivity(intent);
                    }
                }
        );
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );
        builder.create().show();
        return;
    }

    /**
     * Handles a tag intent from onNewIntent: it checks for MIFARE Classic, reads block 1, takes
     * the roll number and opens ViewStudentData for each matching student. Every failure path ends
     * in an alert rather than an exception.
     */
    private void resolveIntent(Intent intent) {
        try{
        if (haveData) {


            // 1) Parse the intent and get the action that triggered this intent
            String action = intent.getAction();
            // 2) Check if it was triggered by a tag discovered interruption.
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                // 3) Get an instance of the TAG from the NfcAdapter
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                // 4) Get an instance of the Mifare classic card from this TAG intent
                String[] techList = tag.getTechList();
                // Search for MifareClassic
                Boolean isMifareClassic = false;
                // getTechList gives class names, so a match is the string
                // "android.nfc.tech.MifareClassic" compared without regard to case.
                for (String tech : techList) {
                    if (tech.equalsIgnoreCase(MifareClassic.class.getName())) {
                        isMifareClassic = true;
                        break;
                    }
                }

                if (isMifareClassic) {

                    // The tag's UID as spaced lowercase hex, built by dumpTagData.
                    tagId = dumpTagData(tag);
                    MifareClassic mfc = MifareClassic.get(tag);
                    try {
                        // 5.1) Connect to card
                        mfc.connect();

                        // Cards reporting zero size or zero sectors are rejected before any
                        // authentication is tried.
                        if (mfc.getSize() > 0 && mfc.getSectorCount() > 0) {
                            // 5.2) Authenticate sector 0 with key B (replace with the cards' key)
                            if (mfc.authenticateSectorWithKeyB(0, new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00})) {
                                // Passed to getBlockCountInSector as a sector index, while
                                // readBlock below uses the literal absolute block 1.
                                int blockIndex = 1;

                                if (mfc.getBlockCountInSector(blockIndex) > 0) {
                                    try {
                                        // readBlock returns 16 bytes for MIFARE Classic, so the
                                        // hex string is 32 characters long and unHex always gets
                                        // an even length.
                                        byte[] data = mfc.readBlock(1);
                                        // Converts each byte to two hex digits and back to one
                                        // char, then keeps the text before the first "/". Example:
                                        // block text "1234/..." gives tagData "1234"; with no "/"
                                        // the whole block text is kept.
                                        tagData = unHex(ByteArrayToHexString(data)).split("/")[0];

                                        // Closed before the lookup because only the block contents
                                        // are needed; the finally block closes it again.
                                        mfc.close();
                                        for (int i = 0; i < studentDetail_ArrayList.size(); i++) {
                                            StudentDetails studentDetails = studentDetail_ArrayList.get(i);
                                            String rollNofromDatabase = studentDetails.getRoll_no();
                                            Log.e(tagData.toLowerCase()+" "+rollNofromDatabase.toLowerCase(),"helllo");
                                            // Both sides are trimmed and compared without regard
                                            // to case. Every matching student is handled, so
                                            // duplicate roll numbers open one screen each.
                                            if (tagData.trim().toLowerCase().equalsIgnoreCase(rollNofromDatabase.trim().toLowerCase())) {
                                                // Non-zero val_inout opens ViewStudentData with the
                                                // student's fields as extras; zero shows the
                                                // "previously dropped" notice instead.
                                                if(studentDetails.getVal_inout() != 0)
                                                {
                                                    Intent intent1 = new Intent(this, ViewStudentData.class);
                                                    intent1.putExtra("id", studentDetails.getId());
                                                    intent1.putExtra("student_image", studentDetails.getStudentImage());
                                                    intent1.putExtra("name", studentDetails.getName());
                                                    intent1.putExtra("roll", studentDetails.getRoll_no());
                                                    intent1.putExtra("class", studentDetails.getClass_name());
                                                    intent1.putExtra("father_name", studentDetails.getFatherName());
                                                    intent1.putExtra("phone", studentDetails.getPhoneNo());
                                                    intent1.putExtra("motherphoneno", studentDetails.getmotherphoneno());
                                                    intent1.putExtra("address", studentDetails.getAddress());
                                                    intent1.putExtra("father_image", studentDetails.getFatherImage());
                                                    intent1.putExtra("mother_image", studentDetails.getMotherImage());
                                                    intent1.putExtra("val_inout",studentDetails.getVal_inout());
                                                    intent1.putExtra("guardianphotoo", studentDetails.getguardianphoto());
                                                    intent1.putExtra("guardiancontact", studentDetails.getguardiancontact());
                                                    intent1.putExtra("guardianphotoo2", studentDetails.getguardiansecondphoto());
                                                    intent1.putExtra("guardiancontact2", studentDetails.getguardiansecondcontact());
                                                    startActivity(intent1);
                                                }
                                                else
                                                {
                                                    new InfoAlert(Selectstudents.this, studentDetails.getName()+" of Class "+studentDetails.getClass_name()+" has been previously dropped!");

                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Any failure while reading the block or matching, such as
                                        // the card leaving the field, only shows a short "try
                                        // again" toast.
                                        Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    new ErrorAlert(Selectstudents.this, "Card is not Valid! Please contact to the School Administration");
                                }
                            } else {
                                new ErrorAlert(Selectstudents.this, "Card is not Valid! Please contact to the School Administration");
                            }
                        } else {
                            new ErrorAlert(Selectstudents.this, "Card is not Valid! Please contact to the School Administration");
                        }
                    } catch (IOException e) {
                        // connect and authenticateSectorWithKeyB throw IOException when the tag is
                        // lost or the exchange fails; this is reported as an invalid card.
                        new ErrorAlert(Selectstudents.this, "Card is not Valid! Please contact to the School Administration");

                    } finally {
                        try {
                            // Runs on every path through the connect attempt, so the card
                            // connection is released even after an error.
                            mfc.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }



                } else {
                    new ErrorAlert(Selectstudents.this, "Card is not Valid! Please contact to the School Administration");
                }
            }
        }
    }catch (Exception e){
        new ErrorAlert(Selectstudents.this, "Something went wrong! Please contact to the School Administration");
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progress.dismiss();
                    if(new NetworkConnection().isConnected(Selectstudents.this.getApplicationContext())){
                        DeviceInfo deviceInfo=new DeviceInfo(Selectstudents.this.getApplicationContext(),e.toString(),"Selectstudents, resolveintent ");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });
    }
    }

    //dump tag data
    private String dumpTagData(Parcelable p) {
        // Casts the Parcelable to Tag and returns its UID as text from getHex.
        StringBuilder sb = new StringBuilder();
        Tag tag = (Tag) p;
        byte[] id = tag.getId();
        sb.append(getHex(id));
        return sb.toString();
    }

    private String getHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Two lowercase digits per byte, and every byte, the last one included, is followed by a
        // space. Example: {0x0A, 0xFF} gives "0a ff ".
        for ( int x = 0 ; x <= bytes.length-1 ; x++ ) {
            int b = bytes[x] & 0xff;
            if ( b < 0x10 ) sb.append('0');
            sb.append(Integer.toHexString(b));
            if ( x >= 0 )  sb.append(" ");
        }
        return sb.toString();
    }


    /**
     * Two uppercase hex digits per byte with no separator, taken from the high nibble then the low
     * nibble. Example: {0x0A, 0xFF} gives "0AFF"; an empty array gives "".
     */
    String ByteArrayToHexString(byte [] inarray)
    { // converts byte arrays to string
        int i, j, in;
        String [] hex = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};
        String out= "";
        for(j = 0 ; j < inarray.length ; ++j)
        {
            in = inarray[j] & 0xff;
            i = (in >> 4) & 0x0f;
            out += hex[i];
            i = in & 0x0f;
            out += hex[i];
        }
        return out;
    }

    /*

    Inverse of the function above.
     */

    public String unHex(String arg) {
        // Reads two hex digits at a time and appends the matching char. Example: "3132" gives
        // "12". An odd-length input makes the last substring run past the end and throw.
        String str = "";
        for (int i = 0; i < arg.length(); i+=2) {
            String s = arg.substring(i, (i + 2));
            int decimal = Integer.parseInt(s, 16);
            str = str + (char) decimal;
        }
        return str;
    }

    @Override
    public void onResume() {
        super.onResume();
        // NFC dispatch is enabled only when no request is pending; while progress shows, the
        // student request's error listener is the path that enables it.
        if(!progress.isShowing()){

            if (mAdapter != null) {
                if (!mAdapter.isEnabled()) {
                    showWirelessSettingsDialog();
                }

                // With null filters and tech lists, every discovered tag goes to this foreground
                // activity as a tag intent.
                mAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending request is cancelled together with its dialog, so its callbacks do not run
        // after the screen has left the foreground.
        if(progress.isShowing()){
            progress.dismiss();
            MySingleton.getInstance().cancelPendingRequests(TAG);
        }
        /*
        Disable foreground dispatch, because the activity is no longer in the foreground
         -> we don't want to intercept any NFC intents.
         */




        if (mAdapter != null)
            mAdapter.disableForegroundDispatch(this);
    }














    /* end NFC Activity */

    @Override
    public void onNewIntent(Intent intent) {
        // Receives the tag intents produced by the single-top PendingIntent and hands them to
        // resolveIntent.
        resolveIntent(intent);
    }


    @Override
    public void onBackPressed() {


        // Both branches confirm first and then open MainActivity and finish; they differ only in
        // the warning text shown when dropStarted is "1".
        if("1".equalsIgnoreCase(dropStarted)){
            AlertDialog.Builder builder = new AlertDialog.Builder(Selectstudents.this);
            builder.setTitle("");
            builder.setMessage("If you back then your marked attendance data will be lost , Are you sure you want to go back ?");
            builder.setCancelable(true);
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                }
            });
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Selectstudents.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                    dialogInterface.dismiss();

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(Selectstudents.this);
            builder.setTitle("");
            builder.setMessage("Do you want to go back ? ");
            builder.setCancelable(true);
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                }
            });
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Selectstudents.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                    dialogInterface.dismiss();

                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();

        }

    }

    /**
     * POSTs for the class list and, on success, fills the spinner and installs its selection
     * listener. Each selection then triggers getStudentsData for the chosen class.
     */
    public void spinnerdata(){

        try {
            // From here on the shared progress dialog cannot be cancelled by back, so its cancel
            // listener is not reached through user action.
            progress.setCancelable(false);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage("Please Wait...");

            StringRequest request = new StringRequest(Request.Method.POST, getResources().getString(R.string.BaseUrl) + "Get_Classlist", new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    progress.dismiss();
                    System.out.println("the resdata-->"+ response);
                    try {
                        // Re-reads the response bytes as UTF-8, so text the server sent as UTF-8
                        // but Volley decoded as ISO-8859-1 shows correctly.
                        String x = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                        JSONObject jsonObject = new JSONObject(x);
                        line = jsonObject.getJSONArray("Data");

                        // One slot more than the returned classes, to hold the placeholder.
                        // Example: three classes give arrays of length 4, with the classes at
                        // indices 1 to 3.
                        Class_Id = new String[line.length() + 1];
                        Class_Name = new String[line.length() + 1];

                        Class_Name[0] = "Select Class";
                        Class_Id[0] = "0";

                        for (int i = 0; i < line.length(); i++) {

                            JSONObject c = line.getJSONObject(i);

                            String id = c.getString("Id");
                            String name = c.getString("Classes");
                            Class_Id[i + 1] = id;
                            Class_Name[i + 1] = name;


                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.dismiss();
                                segment.setVisibility(View.VISIBLE);

                                setClassAdapter();


                                // Installed after the adapter, so it sees every later selection,
                                // including a return to the placeholder, which sends Class "0".
                                segment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                                        try {

                                            progress.dismiss();
                                            // position indexes both arrays directly because the
                                            // adapter is built over Class_Name.
                                            selectedClassId = Class_Id[position];
                                            selectedClassName = Class_Name[position];
                                            // Each selection fetches that class's students and
                                            // replaces what the database holds.
                                            getStudentsData();

                                        } catch (Exception e) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progress.dismiss();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parentView) {
                                    }

                                });


                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Shown for every failure, before any server message is examined.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Selectstudents.this);
                    builder.setTitle("");
                    builder.setMessage("Your Internet is slow , Please try again ...");
                    builder.setCancelable(true);



                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();

                    final NetworkResponse networkResponse = error.networkResponse;
                    try {
                        System.out.println("val of error before if is "+error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When the server answered with a body, the charset comes from its headers and
                    // the JSON "message" is shown in a second dialog; any parse failure is only
                    // printed.
                    if (networkResponse != null) {
                        try {
                            progress.dismiss();
                            System.out.println("val of response is in try");
                            String stringResponse = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));


                            System.out.println("val of response is "+stringResponse);

                            JSONObject jsonObject = new JSONObject(stringResponse);

                            String msg = jsonObject.getString("message");



                            new AlertDialog.Builder(getApplicationContext()).setCancelable(false)
                                    .setMessage(msg)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            })

            {

                // Fixed form fields: userid "0" and the api key from resources.
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    {

                        params.put("userid", "0");
                        params.put("api_key", getString(R.string.apikey));

                    }
                    return params;
                }
            };

            // The request goes to a new queue with no tag, so the cancel-by-TAG calls in onPause
            // and in the cancel listener never reach it.
            Volley.newRequestQueue(this).add(request);
        }catch (Exception e){runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progress.dismiss();
                if(new NetworkConnection().isConnected(Selectstudents.this.getApplicationContext())){
                    DeviceInfo deviceInfo=new DeviceInfo(Selectstudents.this.getApplicationContext(),e.toString(),"Selectstudents, spinnerdata");
                    deviceInfo.getTelephony();
                    deviceInfo.sendData();
                }
            }
        });}
    }

    /**
     * Binds Class_Name to the spinner, so each spinner position indexes both aligned arrays
     * directly.
     */
    private void setClassAdapter() {
        try {


            // Index 0 is the placeholder, matching Class_Id[0] = "0".
            spinnerdataadapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_spinner_item, Class_Name);
            segment.setAdapter(spinnerdataadapter);

            spinnerdataadapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        }catch (Exception e){
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progress.dismiss();
                }
            });

        }
    }

    /**
     * Returns the first position whose item text equals myString without regard to case, or 0 when
     * none matches. Example: items "Select Class", "5A" and myString "5a" give 1.
     */
    private int getIndex(Spinner spinner, String myString){

        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }


}

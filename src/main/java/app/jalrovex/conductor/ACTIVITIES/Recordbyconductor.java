/*
 * Fetches from a server the students the conductor has recorded for one transaction type and shows
 * them in a two-column grid that can be searched. onCreate reads the "Login" preferences and
 * collects the IP address, app version and device id. It then calls showStudentDataList, which
 * posts a Volley request while a progress dialog is shown. The response fills list and
 * studentDetail_ArrayList5, and showList attaches an adapter. Each keystroke in the search box
 * refilters list into studentDetail_ArrayList5 and rebuilds the adapter. Every way out of the
 * screen (toolbar back, system back, cancelling the dialog) clears "typesend" and returns to
 * MainActivity.
 */
package app.jalrovex.conductor.ACTIVITIES;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.jalrovex.conductor.CONSTANTS.DbHelper;
import app.jalrovex.conductor.CONSTANTS.DeviceInfo;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen whose title and server query both depend on the "typesend" preference set before launch;
 * it is reset to "" whenever the screen is left.
 */
public class Recordbyconductor extends AppCompatActivity {

    ImageView alreadydrop_backbutton;
    RecyclerView recyclerView_absenteesstudent;
    ProgressDialog progress;
    DbHelper db;
    EditText absent_searchmembers;
    TextView absent_countt, maintext;
    LinearLayout empty_image;
    SharedPreferences preferences;

    /**
     * Not read or written by the fetch, search or adapters in this class.
     */
    ArrayList<StudentDetails> filteredstudentDetail_ArrayList = new ArrayList<>();
    public static final String TAG = "AlreadyDropTodayActivity";
    NetworkConnection networkConnection = new NetworkConnection();
    TelephonyManager tm;
    String username, userid, versionName;
    /**
     * Initial Volley timeout in milliseconds, handed to DefaultRetryPolicy in showStudentDataList.
     */
    int socketTimeout = 30000;
    /**
     * Full result of the last successful fetch; the search filter always reads from this list,
     * never from the filtered one.
     */
    List<StudentDetails> list = new ArrayList<StudentDetails>();
    List<StudentDetails> list11 = new ArrayList<StudentDetails>();
    List<StudentDetails> studentDetail_ArrayList0;
    /**
     * List shown while searching: cleared and refilled from list on every text change, and also
     * appended to during parsing.
     */
    List<StudentDetails> studentDetail_ArrayList5 = new ArrayList<StudentDetails>();
    /**
     * Sent as IpAddress; replaced in onCreate with the Wi-Fi address.
     */
    String ipADDRESS = "";
    /**
     * Sent as deviceid; stays "" unless the phone-state permission is granted and the telephony
     * service returns an id.
     */
    String deviceid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absentise);
        try {
            // Sent as AppVersion; if the package lookup fails it stays null and the request
            // carries no real version.
            versionName = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Shared store read for Username, UserID, UserType and typesend; all four are read from
        // this one file.
        preferences = getSharedPreferences("Login", MODE_PRIVATE);
        alreadydrop_backbutton = findViewById(R.id.alreadydrop_backbutton);
        alreadydrop_backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes synchronously, so typesend is already empty when MainActivity
                // starts; onBackPressed does the same with apply().
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("typesend", "");
                editor.commit();

                Intent intent = new Intent(Recordbyconductor.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        maintext = findViewById(R.id.maintext);
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait...");
        // Touches outside the dialog are ignored, so only back can cancel the wait.
        progress.setCanceledOnTouchOutside(false);
        // Back while waiting leaves the screen, as back does once the list is shown.
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressed();
            }
        });

        empty_image = findViewById(R.id.empty_image);
        absent_countt = findViewById(R.id.absent_countt);
        absent_searchmembers = findViewById(R.id.absent_searchmembers);
        recyclerView_absenteesstudent = findViewById(R.id.recyclerView_absenteesstudent);
        // Two cards per row.
        recyclerView_absenteesstudent.setLayoutManager(new GridLayoutManager(Recordbyconductor.this, 2));

        username = preferences.getString("Username", "");
        userid = preferences.getString("UserID", "");
        tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getApplicationContext().getSystemService(WIFI_SERVICE);
        int ip = wifiMgr.getConnectionInfo().getIpAddress();
        ipADDRESS = Formatter.formatIpAddress(ip);


        // Without READ_PHONE_STATE, or with a null device id, "" is sent, so the deviceid request
        // parameter is never null.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            deviceid = "";
        } else if (tm.getDeviceId() != null) {
            deviceid = tm.getDeviceId();
        } else {
            deviceid = "";
        }

        // Values "1" to "4" choose the title, compared ignoring case; any other value keeps the
        // layout's own text, but the same raw value is still sent as Trantype.
        if (preferences.getString("typesend", "").equalsIgnoreCase("1")) {
            maintext.setText("Boarding By Conductor");
        } else if (preferences.getString("typesend", "").equalsIgnoreCase("2")) {
            maintext.setText("School Entry By Conductor");
        } else if (preferences.getString("typesend", "").equalsIgnoreCase("3")) {
            maintext.setText("School Exit By Conductor");
        } else if (preferences.getString("typesend", "").equalsIgnoreCase("4")) {
            maintext.setText("Dropped Off By Conductor");
        }
        // The fetch starts before the search watcher is attached; typing before the reply filters
        // an empty list.
        showStudentDataList();

        absent_searchmembers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // items are lower-cased, so the query is too
                String text = charSequence.toString().toLowerCase();
                // An empty box restores every fetched student, so deleting the query shows the
                // full count again.
                if (charSequence.toString().length() > 0) {

                    studentDetail_ArrayList5.clear();

                    // A student matches if the query is a substring of name, roll number, class,
                    // or the "date , time" text stored in guardian1tagid; query "10" matches roll
                    // "1023", class "10A" or a time "10:05".
                    for (int p = 0; p < list.size(); p++) {

                        String item = list.get(p).getName().toLowerCase();
                        String item2 = list.get(p).getRoll_no().toLowerCase();
                        String item3 = list.get(p).getClass_name().toLowerCase();
                        String item4 = list.get(p).getguardian1tagid().toLowerCase();
                        if (item.toLowerCase().contains(text) || item2.toLowerCase().contains(text) || item3.toLowerCase().contains(text)

                                || item4.toLowerCase().contains(text)) {

                            studentDetail_ArrayList5.add(list.get(p));
                        }
                    }

                    // A fresh adapter over the same list object is attached on each keystroke, so
                    // the grid and the count always reflect the latest query.
                    RecyclerAdapter adapter = new RecyclerAdapter(Recordbyconductor.this, studentDetail_ArrayList5);
                    recyclerView_absenteesstudent.setAdapter(adapter);
                    absent_countt.setText(studentDetail_ArrayList5.size() + "");


                } else {
                    studentDetail_ArrayList5.clear();
                    studentDetail_ArrayList5.addAll(list);

                    RecyclerAdapter adapter = new RecyclerAdapter(Recordbyconductor.this, studentDetail_ArrayList5);
                    recyclerView_absenteesstudent.setAdapter(adapter);
                    absent_countt.setText(studentDetail_ArrayList5.size() + "");


                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showList() {
        // Drives visibility from list, not the filtered list, so it is only meaningful right after
        // a fetch.
        if (list.size() > 0) {
            empty_image.setVisibility(View.GONE);
            recyclerView_absenteesstudent.setVisibility(View.VISIBLE);

            RecyclerAdapter adapter = new RecyclerAdapter(Recordbyconductor.this, list);
            recyclerView_absenteesstudent.setAdapter(adapter);
        } else {
            empty_image.setVisibility(View.VISIBLE);
            recyclerView_absenteesstudent.setVisibility(View.GONE);
        }
    }

    private void showStudentDataList() {
        try {

            // Endpoint URL is the BaseUrl resource plus the service name.
            String apiName = getResources().getString(R.string.BaseUrl) + "G_Get_StudentTracking_V1";
            StringRequest request = new StringRequest(Request.Method.POST, apiName, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    System.out.println("G_Get_StudentTracking_V1==" + response);

                    Log.e(response, "responsenew");

                    // The reply is only handled while the dialog is still up; if the user
                    // cancelled it with back, the screen is already leaving and the reply is
                    // dropped.
                    if (progress.isShowing()) {
                        progress.dismiss();

                        try {

                            // Cleared before parsing so a reply replaces the previous result
                            // instead of appending to it.
                            list.clear();
                            JSONObject jsonObject1 = new JSONObject(response);

                            // A "Failed" status, in any letter case, shows the empty image; list
                            // has just been cleared, so searching then finds nothing.
                            if (jsonObject1.optString("Status").equalsIgnoreCase("Failed")) {

                                empty_image.setVisibility(View.VISIBLE);
                                recyclerView_absenteesstudent.setVisibility(View.GONE);

                                studentDetail_ArrayList5.clear();


                            } else {

                                // getJSONArray and each getString throw when a key is missing,
                                // which sends the whole reply to the catch below and its network
                                // alert.
                                JSONArray jsonArray = jsonObject1.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    StudentDetails studentDetails = new StudentDetails();

                                    String image = jsonObject.getString("StudentPhoto");
                                    studentDetails.setStudentImage(image);
                                    studentDetails.setName(jsonObject.getString("Name"));
                                    studentDetails.setRoll_no(jsonObject.getString("Scholar_No"));
                                    studentDetails.setClass_name(jsonObject.getString("Class"));
                                    studentDetails.setFatherName(jsonObject.getString("FatherName"));
                                    // The card's time line reuses the guardian1tagid field; Date1
                                    // "D" and Time1 "T" are stored as "D , T", and this text is
                                    // also searchable.
                                    studentDetails.setguardian1tagid(jsonObject.getString("Date1") + " , " + jsonObject.getString("Time1"));

                                    list.add(studentDetails);
                                    studentDetail_ArrayList5.add(studentDetails);
                                }

                                // Count shown is the number of records just parsed.
                                absent_countt.setText(String.valueOf(studentDetail_ArrayList5.size()));


                                showList();
                            }
                        } catch (Exception e) {
                            System.out.println("checkvalue004");
                            new ErrorAlert(Recordbyconductor.this, "Please Check Network Connection");
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println("checkvalue005");
                    // As with success, the alert only appears if the dialog was still showing.
                    if (progress.isShowing()) {
                        progress.dismiss();
                        new ErrorAlert(Recordbyconductor.this, "Please Check Network Connection");
                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    Log.e(userid + "  " + preferences.getString("typesend", "") + "  " + ipADDRESS + "   " + versionName + "   " + deviceid + "   " + preferences.getString("UserType", ""), "ususeee");
                    params.put("userid", userid);
                    System.out.println("userid==" + userid);
                    // The transaction type that picked the title is what the server filters by.
                    params.put("Trantype", preferences.getString("typesend", ""));
                    System.out.println("Trantype==" + preferences.getString("typesend", ""));
                    params.put("api_key", getResources().getString(R.string.apikey));
                    params.put("IpAddress", ipADDRESS);
                    System.out.println("IpAddress==" + ipADDRESS);
                    params.put("AppVersion", versionName);
                    System.out.println("AppVersion==" + versionName);
                    params.put("deviceid", deviceid);
                    System.out.println("deviceid==" + deviceid);
                    params.put("usertype", preferences.getString("UserType", ""));
                    System.out.println("usertype==" + preferences.getString("UserType", ""));

                    return params;
                }
            };


            // One retry with backoff multiplier 1: the first try waits 30000 ms and the retry
            // waits 30000 + 30000 × 1 = 60000 ms before the error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    socketTimeout,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            ));

            // Tagging lets the shared queue cancel this screen's requests by TAG.
            request.setTag(TAG);
            MySingleton.getInstance().addToRequestQueue(request, TAG);
            // Shown after enqueueing; Volley delivers replies on the main thread, which this
            // method occupies, so the dialog is always up before onResponse checks it.
            progress.show();

        } catch (Exception e) {

            // Failures while building or queuing the request close the dialog and, when online,
            // report the exception with this screen's tag.
            progress.dismiss();
            e.printStackTrace();

            Recordbyconductor.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    // Reports are only sent when a connection exists, since sending them needs the
                    // network.
                    if (new NetworkConnection().isConnected(getApplicationContext())) {

                        DeviceInfo deviceInfo = new DeviceInfo(
                                getApplicationContext(),
                                e.toString(),
                                TAG + ",  show showing list"
                        );
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });
        }
    }


    @Override
    public void onBackPressed() {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("typesend", "");
        editor.apply();

        startActivity(new Intent(Recordbyconductor.this, MainActivity.class));
        finish();
    }

    /**
     * Adapter used for both the full and the filtered list; it binds text fields and loads the
     * photo through Picasso.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder> {
        Context context;
        List<StudentDetails> detailsArrayList;

        public RecyclerAdapter(Context context, List<StudentDetails> detailsArrayList) {
            this.context = context;
            this.detailsArrayList = detailsArrayList;
        }

        @NonNull
        @Override
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rlayout_students_details, parent, false);
            return new RecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
            try {

                // Reads from the list given at construction, which may be list or
                // studentDetail_ArrayList5.
                final StudentDetails studentDetails = detailsArrayList.get(position);
                System.out.println("checkvalue003");
                System.out.println("rollno001=" + studentDetails.getRoll_no());
                holder.txt_studentName.setText(studentDetails.getName());
                holder.txt_studentroll.setText(studentDetails.getRoll_no());
                holder.txt_studentClass.setText(studentDetails.getClass_name());
                // Shows the "date , time" text built during parsing.
                holder.txt_time.setText(studentDetails.getguardian1tagid());

                // The photo string is treated as a URL or path; the nopicture drawable covers both
                // the load and any failure.
                Picasso.get().load(studentDetails.getStudentImage()).placeholder(R.drawable.nopicture).error(R.drawable.nopicture).into(holder.profile_image);

            } catch (Exception e) {
                // A failure while binding one card, such as Picasso rejecting a blank path, is
                // logged and reported instead of crashing the list.
                e.printStackTrace();
                Recordbyconductor.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        if (new NetworkConnection().isConnected(getApplicationContext())) {

                            DeviceInfo deviceInfo = new DeviceInfo(
                                    getApplicationContext(),
                                    e.toString(),
                                    TAG + ", recycleradapter"
                            );
                            deviceInfo.getTelephony();
                            deviceInfo.sendData();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Size of whichever list was passed in, so the grid length matches the count set by
            // the caller.
            return detailsArrayList.size();
        }


        /**
         * Looks up the card's views once per inflated row so binding only sets values.
         */
        class RecyclerViewHolder extends RecyclerView.ViewHolder {

            LinearLayout holder_layout;
            ImageView profile_image;
            TextView txt_studentName, txt_studentroll, txt_studentClass, textView_available, txt_time;

            RecyclerViewHolder(@NonNull View itemView) {
                super(itemView);

                try {
                    holder_layout = itemView.findViewById(R.id.holder_layout);
                    profile_image = itemView.findViewById(R.id.profile_image);
                    txt_studentName = itemView.findViewById(R.id.txt_studentName);
                    txt_studentroll = itemView.findViewById(R.id.txt_studentroll);
                    txt_studentClass = itemView.findViewById(R.id.txt_studentClass);
                    textView_available = itemView.findViewById(R.id.textView_available);
                    txt_time = itemView.findViewById(R.id.txt_time);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Alternative adapter over the same card layout that expects the photo as Base64 text rather
     * than a URL.
     */
    class AbsenteesAdapter extends RecyclerView.Adapter<AbsenteesAdapter.AbsenteeViewHolder> {
        Context context;
        List<StudentDetails> studentDetailsArrayList;

        public AbsenteesAdapter(Context context, List<StudentDetails> studentDetailsArrayList) {
            this.context = context;
            this.studentDetailsArrayList = studentDetailsArrayList;
        }

        @NonNull
        @Override
        public AbsenteeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rlayout_students_details, parent, false);
            return new AbsenteeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AbsenteeViewHolder holder, int position) {
            final StudentDetails studentDetails = studentDetailsArrayList.get(position);
            // Every bind rewrites the count label with this adapter's list size.
            absent_countt.setText(String.valueOf(studentDetailsArrayList.size()));
            holder.txt_studentName.setText(studentDetails.getName());
            holder.txt_studentroll.setText(studentDetails.getRoll_no());
            holder.txt_studentClass.setText(studentDetails.getClass_name());
            // the student photo arrives as a Base64 string
            byte[] imageAsBytes = Base64.decode(studentDetails.getStudentImage().getBytes(), Base64.DEFAULT);
            // decodeByteArray returns null for bytes that do not form an image, and
            // setImageBitmap(null) then leaves the picture empty.
            Bitmap yourImage = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            holder.profile_image.setImageBitmap(yourImage);

        }

        @Override
        public int getItemCount() {
            // Item count is the size of the list handed to the constructor.
            return studentDetailsArrayList.size();
        }

        /**
         * Same view lookups as RecyclerViewHolder, without the time and availability fields.
         */
        class AbsenteeViewHolder extends RecyclerView.ViewHolder {

            LinearLayout holder_layout;
            ImageView profile_image;
            TextView txt_studentName, txt_studentroll, txt_studentClass;

            public AbsenteeViewHolder(@NonNull View itemView) {
                super(itemView);

                holder_layout = itemView.findViewById(R.id.holder_layout);
                profile_image = itemView.findViewById(R.id.profile_image);
                txt_studentName = itemView.findViewById(R.id.txt_studentName);
                txt_studentroll = itemView.findViewById(R.id.txt_studentroll);
                txt_studentClass = itemView.findViewById(R.id.txt_studentClass);
            }
        }
    }
}

/*
 * Shows the students that the local database reports as already dropped today, in a two-column
 * grid with a search box that filters them. showStudentDataList reads the rows once and copies
 * them into two lists: allStudentDetail_ArrayList is the master copy, and
 * filteredstudentDetail_ArrayList is what the adapter shows. Each search change rebuilds the
 * filtered list from the master, installs a new adapter and updates the count label. Both the
 * on-screen back button and the system back key start MainActivity and finish this screen. Caught
 * exceptions are printed and, when a connection is reported, passed to DeviceInfo with a label
 * naming where they happened.
 */
package app.jalrovex.conductor.ACTIVITIES;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.jalrovex.conductor.CONSTANTS.DbHelper;
import app.jalrovex.conductor.CONSTANTS.DeviceInfo;
import app.jalrovex.conductor.CONSTANTS.NetworkConnection;
import app.jalrovex.conductor.HELPERS.StudentDetails;
import app.jalrovex.conductor.R;

import java.util.ArrayList;
import java.util.List;

public class AlreadyDropTodayActivity extends AppCompatActivity {
    public static final String TAG = "AlreadyDropTodayActivity";
    RecyclerView recyclerView_alreadydropstudent;
    EditText alreadydrop_searchmembers;
    TextView alreadydrop_countt;
    LinearLayout empty_image;
    ImageView alreadydrop_backbutton;
    /**
     * Holds the raw database result, which is then copied element by element into the two lists
     * below.
     */
    List<StudentDetails> studentDetail_ArrayList0;
    /**
     * The adapter reads this list by position and takes its item count from it, so the count label
     * and the adapter must be set only after it is rebuilt.
     */
    ArrayList<StudentDetails> filteredstudentDetail_ArrayList = new ArrayList<>();
    /**
     * The unfiltered source for every search, filled only in showStudentDataList and never cleared
     * in the code shown.
     */
    ArrayList<StudentDetails> allStudentDetail_ArrayList = new ArrayList<>();
    ProgressDialog progress;

    DbHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_drop_today);
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait...");
        progress.setCanceledOnTouchOutside(false);
        empty_image = findViewById(R.id.empty_image);
        alreadydrop_backbutton = findViewById(R.id.alreadydrop_backbutton);
        alreadydrop_searchmembers = findViewById(R.id.alreadydrop_searchmembers);
        alreadydrop_countt = findViewById(R.id.alreadydrop_countt);
        recyclerView_alreadydropstudent = findViewById(R.id.recyclerView_alreadydropstudent);
        // Two cells per row, so ten students fill five rows.
        recyclerView_alreadydropstudent.setLayoutManager(new GridLayoutManager(this, 2));
        // Runs after every findViewById above because it sets visibility and text on those views.
        showStudentDataList();
        alreadydrop_backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns by starting MainActivity and closing this screen, the same path as
                // onBackPressed.
                Intent backmenu = new Intent(AlreadyDropTodayActivity.this, MainActivity.class);
                AlreadyDropTodayActivity.this.startActivity(backmenu);
                AlreadyDropTodayActivity.this.finish();
            }
        });
        alreadydrop_searchmembers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A non-empty query filters. An empty one, such as after the box is cleared,
                // restores the full master list.
                if (s.toString().length() > 0) {
                    // The list is cleared and rebuilt from the master on every change, not
                    // narrowed from the last result. Deleting "ab" back to "a" therefore brings
                    // back rows that "ab" excluded.
                    filteredstudentDetail_ArrayList.clear();

                    // match case-insensitively against name, roll number and class
                    String query = s.toString().toLowerCase();

                    for (int k = 0; k < allStudentDetail_ArrayList.size(); k++) {

                        String name = allStudentDetail_ArrayList.get(k).getName().toLowerCase();
                        String roll = allStudentDetail_ArrayList.get(k).getRoll_no().toLowerCase();
                        String clss = allStudentDetail_ArrayList.get(k).getClass_name().toLowerCase();

                        // A row matches if any one of the three fields contains the query. For
                        // example, query "5a" matches roll "15A" or class "5A", because both sides
                        // are lowercased.
                        if (name.toLowerCase().contains(query) || roll.toLowerCase().contains(query) || clss.toLowerCase().contains(query)) {
                            filteredstudentDetail_ArrayList.add(allStudentDetail_ArrayList.get(k));
                        }
                    }
                    // A fresh adapter is installed rather than notifying the old one, and it reads
                    // the list that was just rebuilt.
                    recyclerView_alreadydropstudent.setAdapter(new RecyclerAdapter());
                    alreadydrop_countt.setText(String.valueOf(filteredstudentDetail_ArrayList.size()));
                } else {
                    filteredstudentDetail_ArrayList.clear();
                    filteredstudentDetail_ArrayList.addAll(allStudentDetail_ArrayList);
                    alreadydrop_countt.setText(String.valueOf(filteredstudentDetail_ArrayList.size()));
                    recyclerView_alreadydropstudent.setAdapter(new RecyclerAdapter());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void showStudentDataList() {
        // The database open, read and close are inside the try, so a failure in any of them lands
        // in the catch below.
        try {
            filteredstudentDetail_ArrayList.clear();
            db = DbHelper.getInstance(this);
            db.open();
            studentDetail_ArrayList0 = db.getalreadydroptodayreport();
            db.close();
            // Iterating the result throws if the database returned null, and that exception is
            // handled by the catch.
            for (StudentDetails details : studentDetail_ArrayList0) {
                filteredstudentDetail_ArrayList.add(details);
                allStudentDetail_ArrayList.add(details);
            }
            // Toggles between the grid and the empty placeholder, and the count shows 0 in the
            // empty case.
            if (filteredstudentDetail_ArrayList.size() > 0) {
                empty_image.setVisibility(View.GONE);
                recyclerView_alreadydropstudent.setVisibility(View.VISIBLE);
                alreadydrop_countt.setText(String.valueOf(filteredstudentDetail_ArrayList.size()));
                recyclerView_alreadydropstudent.setAdapter(new RecyclerAdapter());
            } else {
                empty_image.setVisibility(View.VISIBLE);
                alreadydrop_countt.setText(String.valueOf(0));
                recyclerView_alreadydropstudent.setVisibility(View.GONE);
            }
        } catch (final Exception e) {
            progress.dismiss();
            e.printStackTrace();

            // The exception text and a location label go to DeviceInfo only when NetworkConnection
            // reports a connection. Otherwise the error is only printed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();

                    NetworkConnection networkConnection = new NetworkConnection();
                    if (networkConnection.isConnected(getApplicationContext())) {

                        DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "AlreadyDropTodayActivity,  show showing list");
                        deviceInfo.getTelephony();
                        deviceInfo.sendData();
                    }
                }
            });

        }
    }

    @Override
    public void onBackPressed() {

        Intent backmenu = new Intent(AlreadyDropTodayActivity.this, MainActivity.class);
        AlreadyDropTodayActivity.this.startActivity(backmenu);
        AlreadyDropTodayActivity.this.finish();
    }

    /**
     * Keeps no data of its own and reads the activity's filtered list when binding. That list must
     * not change without a new adapter being installed, or the count and the bound positions can
     * disagree.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder> {
        /**
         * Holds the item most recently bound and is overwritten on every bind, so it is not tied
         * to any one row.
         */
        StudentDetails helper;

        @Override
        public AlreadyDropTodayActivity.RecyclerAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rlayout_students_details, parent, false);
            return new RecyclerViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(AlreadyDropTodayActivity.RecyclerAdapter.RecyclerViewHolder holder, int position) {
            try {
                // The position indexes the filtered list, which is the same list getItemCount
                // measures.
                helper = filteredstudentDetail_ArrayList.get(position);
                holder.txt_studentName.setText(helper.getName());
                holder.txt_studentroll.setText(helper.getRoll_no());
                holder.txt_studentClass.setText("Class " + helper.getClass_name());

                // student photo is stored as a Base64 string
                byte[] decodedString = Base64.decode(helper.getStudentImage().getBytes(), Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not an image, and the row then
                // shows no photo. A null image string or invalid Base64 throws instead and is
                // handled in the catch.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.profile_image.setImageBitmap(decodedByte);
            } catch (final Exception e) {
                e.printStackTrace();
                // A row without a decodable photo shows none, not the one bound here before.
                holder.profile_image.setImageBitmap(null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Errors while binding are reported through the same connection-gated
                        // DeviceInfo path as load errors, with their own location label.
                        progress.dismiss();

                        NetworkConnection networkConnection = new NetworkConnection();
                        if (networkConnection.isConnected(getApplicationContext())) {

                            DeviceInfo deviceInfo = new DeviceInfo(getApplicationContext(), e.toString(), "AlreadyDropTodayActivity, recycleradapter");
                            deviceInfo.getTelephony();
                            deviceInfo.sendData();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {

            // Uses the same list as onBindViewHolder, which keeps every bound position in range.
            return filteredstudentDetail_ArrayList.size();
        }

        /**
         * Looks up each row's child views once per inflated row, so that rebinding a recycled row
         * only sets their contents.
         */
        class RecyclerViewHolder extends RecyclerView.ViewHolder {
            LinearLayout holder_layout;
            ImageView profile_image;
            TextView textView_available;
            TextView txt_studentName, txt_studentroll, txt_studentClass;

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
}

/*
 * Shows the students due to be dropped as a two-column grid, read once from the local database,
 * with a live search box and a running count. showStudentDataList fills both lists. The search
 * watcher rebuilds filteredStudentList from allStudentList on each keystroke. RecyclerAdapter
 * reads filteredStudentList directly, so any change to that list must be followed by a new or
 * notified adapter. Failures during loading or binding are printed and, when a network is up,
 * reported through DeviceInfo. Leaving by the back button or by system back opens MainActivity and
 * finishes this screen.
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

public class TobeDropReportActivity extends AppCompatActivity {
    public static final String TAG = "TobeDropReportActivity";

    /**
     * Rows currently shown; RecyclerAdapter binds and counts from this list only.
     */
    ArrayList<StudentDetails> filteredStudentList = new ArrayList<>();
    /**
     * Every record from the database read, kept so the search can rebuild the filtered list from
     * it.
     */
    ArrayList<StudentDetails> allStudentList = new ArrayList<>();

    ProgressDialog progress;
    EditText tobedrop_searchmembers;
    ImageView tobedrop_backbutton;
    TextView tobedrop_countt;
    RecyclerView recyclerView_dropstudent;
    DbHelper db;
    LinearLayout empty_image;
    /**
     * Raw list returned by the query; its items are shared by reference, not copied, into both
     * lists above.
     */
    List<StudentDetails> studentDetailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_be_drop_report);

        // Dismissed by the error handlers in showStudentDataList and onBindViewHolder.
        progress = new ProgressDialog(TobeDropReportActivity.this);
        progress.setMessage("Please wait...");
        progress.setCanceledOnTouchOutside(false);

        empty_image = findViewById(R.id.empty_image);
        tobedrop_searchmembers = findViewById(R.id.tobedrop_searchmembers);
        tobedrop_backbutton = findViewById(R.id.tobedrop_backbutton);
        tobedrop_countt = findViewById(R.id.tobedrop_countt);
        recyclerView_dropstudent = findViewById(R.id.recyclerView_dropstudent);
        // Two columns per row, so each student card takes one cell.
        recyclerView_dropstudent.setLayoutManager(new GridLayoutManager(this, 2));

        // Runs after the views above are found, because it writes the count and toggles
        // empty_image and the grid.
        showStudentDataList();

        // The back arrow acts like system back: it opens MainActivity and finishes this activity
        // so it does not stay beneath it on the stack.
        tobedrop_backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(TobeDropReportActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        tobedrop_searchmembers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Any non-empty text filters; clearing the box restores every loaded student.
                if(charSequence.toString().length()>0){
                    filteredStudentList.clear();
                    // Matching is a case-insensitive substring test on name, roll number or class,
                    // so a query of "7a" keeps a student whose class is "7A" or whose roll number
                    // is "17A". Each of those three getters must return non-null, since this loop
                    // has no catch and toLowerCase on null throws.
                    String query = charSequence.toString().toLowerCase();
                    for(int x=0;x<allStudentList.size();x++){

                        String studentName = allStudentList.get(x).getName().toLowerCase();
                        String studentRollno = allStudentList.get(x).getRoll_no().toLowerCase();
                        String studentClass = allStudentList.get(x).getClass_name().toLowerCase();

                        if(studentName.toLowerCase().contains(query) || studentRollno.toLowerCase().contains(query) || studentClass.toLowerCase().contains(query)){
                            filteredStudentList.add(allStudentList.get(x));
                        }
                    }
                    // A fresh adapter makes the grid rebind every row from the rebuilt
                    // filteredStudentList.
                    recyclerView_dropstudent.setAdapter(new RecyclerAdapter());
                } else {
                    filteredStudentList.clear();
                    filteredStudentList.addAll(allStudentList);
                    recyclerView_dropstudent.setAdapter(new RecyclerAdapter());
                }
                // The count shows the number of matches, for example 0 when nothing matches; the
                // visibility of empty_image and the grid stays as showStudentDataList set it.
                tobedrop_countt.setText(String.valueOf(filteredStudentList.size()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Opens DbHelper, runs the single report query, closes it, then adds each record to both
     * lists. filteredStudentList is cleared first but allStudentList is not, so each call appends
     * to it; onCreate is the only caller.
     */
    private void showStudentDataList(){
        try {
            filteredStudentList.clear();
            db= DbHelper.getInstance(this);
            db.open();
            studentDetailList = db.gettobedropreport();
            // The connection is closed straight after the query, before the lists and views are
            // touched.
            db.close();

            for(StudentDetails studentDetails: studentDetailList){
                filteredStudentList.add(studentDetails);
                allStudentList.add(studentDetails);
            }

            // With no records the grid is hidden, empty_image is shown and the count is set to 0;
            // no adapter is attached in that case.
            if(filteredStudentList.size() > 0){
                empty_image.setVisibility(View.GONE);
                recyclerView_dropstudent.setVisibility(View.VISIBLE);
                tobedrop_countt.setText(String.valueOf(filteredStudentList.size()));
                recyclerView_dropstudent.setAdapter(new RecyclerAdapter());
            } else {
                tobedrop_countt.setText(String.valueOf(0));
                empty_image.setVisibility(View.VISIBLE);
                recyclerView_dropstudent.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            progress.dismiss();
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    progress.dismiss();
                    boolean isNetwork = new NetworkConnection().isConnected(getApplicationContext());
                    if (isNetwork){
                        // getTelephony must run before sendData, because sendData sends the device
                        // fields that getTelephony fills.
                        DeviceInfo d = new DeviceInfo(getApplicationContext(), e.toString(), TAG + "," + "  show showing list");
                        d.getTelephony();
                        d.sendData();
                    }
                }
            });
        }
    }

    /**
     * System back goes to MainActivity rather than the previous screen, and finish removes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        Intent i =new Intent(TobeDropReportActivity.this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Adapter over the enclosing activity's filteredStudentList; it holds no copy, so its count
     * and rows follow that list at bind time.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.RecyclerViewHolder> {
        /**
         * The last student bound, reassigned on every onBindViewHolder call.
         */
        StudentDetails helper;

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rlayout_students_details, parent,false);
            RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(v);
            return recyclerViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            try {
                helper = filteredStudentList.get(position);
                holder.txt_studentName.setText(helper.getName());
                holder.txt_studentroll.setText(helper.getRoll_no());
                // The class label is prefixed, so class "7A" shows as "Class 7A".
                holder.txt_studentClass.setText("Class "+helper.getClass_name());

                // The student image arrives as a Base64 string. If the bytes are not a decodable
                // image, decodeByteArray returns null and the ImageView is cleared. If the string
                // is null, the exception goes to the catch below, which clears it too.
                byte[] imageBytes = Base64.decode(helper.getStudentImage().getBytes(), Base64.DEFAULT);
                Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                holder.profile_image.setImageBitmap(decodedImage);
            } catch (Exception e) {
                e.printStackTrace();
                holder.profile_image.setImageBitmap(null);
                runOnUiThread(new Runnable() {
                    public void run() {
                        progress.dismiss();
                        boolean isNetwork = new NetworkConnection().isConnected(getApplicationContext());
                        if (isNetwork){
                            DeviceInfo d = new DeviceInfo(getApplicationContext(), e.toString(), TAG + "," + " recycleradapter");
                            d.getTelephony();
                            d.sendData();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Must match the list onBindViewHolder reads, or positions could run past its end.
            return filteredStudentList.size();
        }

        /**
         * Looks up each row's views once, when the row is inflated, so binding only sets values.
         */
        class RecyclerViewHolder extends RecyclerView.ViewHolder {
            TextView txt_studentName, txt_studentroll, txt_studentClass,textView_available;
            ImageView profile_image;
            LinearLayout holder_layout;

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

/*
 * Checks the report lists built from the local student table: the to-be-dropped and
 * already-handled screens with their counts and search boxes, row reuse for a student without a
 * photo, the empty state, and the conductor's records for a chosen step. Students are moved
 * between lists by DbHelper.updatefillingdata with a student id as a string, or by recordStep from
 * home. Each search types a query and reads the count label straight back, so the screens must
 * refilter as the text changes.
 */
package app.jalrovex.conductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.jalrovex.conductor.ACTIVITIES.AlreadyDropTodayActivity;
import app.jalrovex.conductor.ACTIVITIES.MainActivity;
import app.jalrovex.conductor.ACTIVITIES.Recordbyconductor;
import app.jalrovex.conductor.ACTIVITIES.TobeDropReportActivity;
import app.jalrovex.conductor.CONSTANTS.DbHelper;
import app.jalrovex.conductor.HELPERS.StudentDetails;

import java.util.concurrent.Callable;

import org.junit.Test;

public class ReportsTest extends ConductorTest {

    /**
     * The count is read straight after setText, with no wait and no looper idle, so the filter
     * must update it at once.
     */
    private static String search(Activity screen, int box, int count, String query) {
        ((EditText) screen.findViewById(box)).setText(query);
        return ((TextView) screen.findViewById(count)).getText().toString();
    }

    private static String firstName(RecyclerView list) {
        // A RecyclerView has no children until it is laid out. Measuring it with zero specs and
        // laying it out at 1000 by 2000 binds the visible rows, so getChildAt(0) is the top entry.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(0).findViewById(R.id.txt_studentName)).getText().toString();
    }

    @Test
    public void toBeDroppedAndAlreadyHandledListCountAndFilter() throws Exception {
        // Reaching home first fills the student table with the three students the reports read.
        home();
        DbHelper db = DbHelper.getInstance(app);
        db.open();
        // What a recorded step does to the student's row.
        db.updatefillingdata("203");

        TobeDropReportActivity tobedrop = launch(TobeDropReportActivity.class, new Intent(app, TobeDropReportActivity.class));
        // After student 203 is handled, two of the three students remain to drop.
        assertEquals("2", ((TextView) tobedrop.findViewById(R.id.tobedrop_countt)).getText().toString());
        // The search matches the name ignoring case ('kabir'), the roll number ('s-1001') and the
        // class ('6B'); an empty query restores the full count.
        assertEquals("1", search(tobedrop, R.id.tobedrop_searchmembers, R.id.tobedrop_countt, "kabir"));
        assertEquals("Kabir Verma", firstName((RecyclerView) tobedrop.findViewById(R.id.recyclerView_dropstudent)));
        assertEquals("1", search(tobedrop, R.id.tobedrop_searchmembers, R.id.tobedrop_countt, "s-1001"));
        assertEquals("1", search(tobedrop, R.id.tobedrop_searchmembers, R.id.tobedrop_countt, "6B"));
        // Meera, now handled, no longer matches among those to drop.
        assertEquals("0", search(tobedrop, R.id.tobedrop_searchmembers, R.id.tobedrop_countt, "meera"));
        assertEquals("2", search(tobedrop, R.id.tobedrop_searchmembers, R.id.tobedrop_countt, ""));

        AlreadyDropTodayActivity handled = launch(AlreadyDropTodayActivity.class, new Intent(app, AlreadyDropTodayActivity.class));
        assertEquals("1", ((TextView) handled.findViewById(R.id.alreadydrop_countt)).getText().toString());
        assertEquals("Meera Shah", firstName((RecyclerView) handled.findViewById(R.id.recyclerView_alreadydropstudent)));
        // 'asha' finds nothing here because only Meera is handled, while '5a' finds her by class,
        // ignoring case.
        assertEquals("0", search(handled, R.id.alreadydrop_searchmembers, R.id.alreadydrop_countt, "asha"));
        assertEquals("1", search(handled, R.id.alreadydrop_searchmembers, R.id.alreadydrop_countt, "5a"));
        handled.findViewById(R.id.alreadydrop_backbutton).performClick();
        next(handled, MainActivity.class);
    }

    /** Binds the rows at the given positions, in turn, into one row view, and returns its photo. */
    @SuppressWarnings("unchecked")
    private static Bitmap photoAfterBinding(RecyclerView list, int... positions) {
        // Binding several positions into one view holder works like RecyclerView reuse, so a photo
        // left over from an earlier row would still show.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        for (int position : positions) {
            adapter.onBindViewHolder(row, position);
        }
        // A missing drawable gives null. Any other drawable must be a BitmapDrawable, or the cast
        // fails.
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) row.itemView.findViewById(R.id.profile_image)).getDrawable();
        return photo == null ? null : photo.getBitmap();
    }

    @Test
    public void reusedRowOfStudentWithoutPhotoShowsNoOtherPhoto() throws Exception {
        home();
        DbHelper db = DbHelper.getInstance(app);
        db.open();
        StudentDetails noor = new StudentDetails();
        noor.setId(301);
        noor.setName("Noor Khan");
        noor.setVal_inout(1);
        // Noor is stored with an id and a name but no photo.
        db.insertdata(noor);
        TobeDropReportActivity tobedrop = launch(TobeDropReportActivity.class, new Intent(app, TobeDropReportActivity.class));
        RecyclerView rows = tobedrop.findViewById(R.id.recyclerView_dropstudent);
        // Position 0 has a photo. Binding position 3, Noor after the three students from sign-in,
        // into the same row must leave no bitmap.
        assertNotNull(photoAfterBinding(rows, 0));
        assertNull(photoAfterBinding(rows, 0, 3));

        db.open();
        // Handling 201 and 301 puts two rows in the handled list, with Noor second, so the same
        // reuse check can run there.
        db.updatefillingdata("201");
        db.updatefillingdata("301");
        AlreadyDropTodayActivity handled = launch(AlreadyDropTodayActivity.class, new Intent(app, AlreadyDropTodayActivity.class));
        RecyclerView cells = handled.findViewById(R.id.recyclerView_alreadydropstudent);
        assertNotNull(photoAfterBinding(cells, 0));
        assertNull(photoAfterBinding(cells, 0, 1));
    }

    @Test
    public void recordsOpenWithoutPhoneStatePermission() throws Exception {
        // Records must open with READ_PHONE_STATE denied, and still show the boarding title for
        // the default step.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity home = home();
        home.findViewById(R.id.btn_records).performClick();
        final Recordbyconductor records = next(home, Recordbyconductor.class);
        assertEquals("Boarding By Conductor", ((TextView) records.findViewById(R.id.maintext)).getText().toString());
    }

    @Test
    public void noneHandledShowsEmptyReport() throws Exception {
        home();
        AlreadyDropTodayActivity handled = launch(AlreadyDropTodayActivity.class, new Intent(app, AlreadyDropTodayActivity.class));
        // With no student handled, the count is 0, the empty image shows, and the list is GONE, so
        // it is taken out of the layout and not merely hidden.
        assertEquals("0", ((TextView) handled.findViewById(R.id.alreadydrop_countt)).getText().toString());
        assertEquals(View.VISIBLE, handled.findViewById(R.id.empty_image).getVisibility());
        assertEquals(View.GONE, handled.findViewById(R.id.recyclerView_alreadydropstudent).getVisibility());
    }

    @Test
    public void recordsByConductorListTheChosenStepAndFilter() throws Exception {
        MainActivity home = home();
        // This records card 04 b2 00 01 at step 1; the records list below shows that the card is
        // Meera's.
        recordStep(home, "04 b2 00 01", 1);

        home.findViewById(R.id.btn_records).performClick();
        final Recordbyconductor records = next(home, Recordbyconductor.class);
        assertEquals("Boarding By Conductor", ((TextView) records.findViewById(R.id.maintext)).getText().toString());
        // The records fill in after the screen opens, so the test waits until the count reaches 1.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(((TextView) records.findViewById(R.id.absent_countt)).getText().toString());
            }
        });
        RecyclerView grid = records.findViewById(R.id.recyclerView_absenteesstudent);
        assertEquals("Meera Shah", firstName(grid));
        String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        // substring(0, 13) takes the 10-character date plus ' , ' and leaves out the time.
        assertEquals(today + " , ", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_time)).getText().toString().substring(0, 13));
        assertEquals("1", search(records, R.id.absent_searchmembers, R.id.absent_countt, "S-1003"));
        // The search also matches the date text, so today's date finds the one record.
        assertEquals("1", search(records, R.id.absent_searchmembers, R.id.absent_countt, today));
        assertEquals("0", search(records, R.id.absent_searchmembers, R.id.absent_countt, "asha"));
        records.findViewById(R.id.alreadydrop_backbutton).performClick();
        // Leaving records sets typesend to an empty string. The 'x' default would show if the key
        // had been removed.
        assertEquals("", app.getSharedPreferences("Login", 0).getString("typesend", "x"));

        // Nothing was recorded as a handover.
        ((android.widget.Spinner) home.findViewById(R.id.stepspinner)).setSelection(3);
        // Spinner position 3 picks the drop-off step. Idling the looper delivers the selection
        // before the click reads it.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.btn_records).performClick();
        final Recordbyconductor handovers = next(home, Recordbyconductor.class);
        assertEquals("Dropped Off By Conductor", ((TextView) handovers.findViewById(R.id.maintext)).getText().toString());
        // Nothing was recorded at this step, so the test waits for the empty image to show.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return handovers.findViewById(R.id.empty_image).getVisibility() == View.VISIBLE;
            }
        });
    }
}

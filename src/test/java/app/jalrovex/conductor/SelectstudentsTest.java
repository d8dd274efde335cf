/*
 * Checks the attendance screen reached from home. It covers the class spinner with its prompt and
 * two classes, the grid of 5A's two students whose cells toggle between red and white on tap, and
 * saving, refresh, back and logout with their dialogs. It also checks that a student being dropped
 * cannot be toggled. One test uses DbHelper directly to show that updateData changes a stored
 * attendance row and that a later insert still adds a row.
 */
package app.jalrovex.conductor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import app.jalrovex.conductor.ACTIVITIES.LogIn;
import app.jalrovex.conductor.ACTIVITIES.MainActivity;
import app.jalrovex.conductor.ACTIVITIES.Selectstudents;
import app.jalrovex.conductor.CONSTANTS.DbHelper;
import app.jalrovex.conductor.HELPERS.StudentDetails;

import java.util.concurrent.Callable;

import org.junit.Test;

public class SelectstudentsTest extends ConductorTest {

    /**
     * The cell background colours as opaque ARGB ints: a light red, 0xff7f7f, and white.
     */
    private static final int RED = 0xffff7f7f, WHITE = 0xffffffff;

    /** Opens attendance from the home screen and chooses class 5A once the class list has come. */
    private Selectstudents classFiveA(MainActivity home) throws Exception {
        home.findViewById(R.id.btn_attendance).performClick();
        final Selectstudents attendance = next(home, Selectstudents.class);
        final Spinner classes = attendance.findViewById(R.id.segment);
        // The class list arrives after the screen opens, so the test waits for three entries: the
        // prompt and two classes.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return classes.getCount() == 3;
            }
        });
        assertEquals("Select Class", classes.getItemAtPosition(0));
        assertEquals("5A", classes.getItemAtPosition(1));
        // Choosing 5A starts loading its students, and the grid is ready once the adapter holds
        // two of them.
        classes.setSelection(1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid(attendance).getAdapter().getItemCount() == 2;
            }
        });
        return attendance;
    }

    private static RecyclerView grid(Selectstudents attendance) {
        return attendance.findViewById(R.id.recyclerView_savedStudents);
    }

    private static View cell(Selectstudents attendance, int position) {
        RecyclerView grid = grid(attendance);
        // Exact 1000 by 2000 measure specs give the grid a real size, so it creates holders for
        // the visible positions. findViewHolderForAdapterPosition returns null for any position
        // that has not been laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 2000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int colour(View cell) {
        // The cast expects the background to be a ColorDrawable.
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    @Test
    public void classFillsGridTapTogglesAndSaveGoesHome() throws Exception {
        Selectstudents attendance = classFiveA(home());
        // Cells start red and each tap flips the colour, so a second tap turns the cell red again.
        assertEquals(RED, colour(cell(attendance, 0)));
        cell(attendance, 0).performClick();
        assertEquals(WHITE, colour(cell(attendance, 0)));
        cell(attendance, 0).performClick();
        assertEquals(RED, colour(cell(attendance, 0)));

        attendance.findViewById(R.id.btn_save).performClick();
        // Saving shows 'Succeessfully Submit' in a dialog, and MainActivity is started after it.
        assertEquals("Succeessfully Submit", confirm());
        next(attendance, MainActivity.class);
    }

    @Test
    public void loadsClassWithoutPhoneStatePermission() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        classFiveA(home());
    }

    @Test
    public void attendanceRowsCanBeReadAndAddedAfterAnUpdate() {
        DbHelper db = DbHelper.getInstance(app);
        db.open();
        StudentDetails asha = new StudentDetails();
        asha.setRoll_no("S-1001");
        asha.setaddstatus("0");
        // The row is stored with addstatus '0', and updateData, keyed by roll S-1001, sets it to
        // '1'.
        db.insertItem(asha);
        db.updateData("S-1001", "1");
        assertEquals("1", db.getAll().get(0).getaddstatus());
        // An empty StudentDetails can still be inserted after the update, which gives two rows.
        db.insertItem(new StudentDetails());
        assertEquals(2, db.getAll().size());
    }

    @Test
    public void studentBeingDroppedCannotBeToggled() throws Exception {
        MainActivity home = home();
        // Recording card 04 b2 00 01 at step 3 marks Meera as being dropped before attendance
        // opens.
        recordStep(home, "04 b2 00 01", 3);
        Selectstudents attendance = classFiveA(home);
        // Meera, the second of 5A, is on her way home.
        cell(attendance, 1).performClick();
        assertEquals("You have started to drop the student so now you can't take attendance .  Please contact to the School Administration ", confirm());
        DbHelper db = DbHelper.getInstance(attendance);
        db.open();
        // After the refused tap, Meera's row still holds isDrop '1' and addstatus '0', so the tap
        // changed nothing.
        StudentDetails meera = db.getAll().get(1);
        assertEquals("S-1003", meera.getRoll_no());
        assertEquals("1", meera.getIsDrop());
        assertEquals("0", meera.getaddstatus());
    }

    @Test
    public void refreshBackAndLogout() throws Exception {
        MainActivity home = home();
        Selectstudents attendance = classFiveA(home);
        attendance.findViewById(R.id.refreshbutton).performClick();
        // Refresh starts Selectstudents again; it does not reload the current screen.
        assertEquals(Selectstudents.class.getName(), shadowOf(attendance).getNextStartedActivity().getComponent().getClassName());

        // Each case opens a fresh attendance screen from home.
        attendance = classFiveA(home);
        attendance.onBackPressed();
        assertEquals("Do you want to go back ? ", confirm());
        next(attendance, MainActivity.class);

        attendance = classFiveA(home);
        attendance.findViewById(R.id.logout).performClick();
        assertEquals("Do you want to logout?", confirm());
        next(attendance, LogIn.class);
        // Logout sets UserID to an empty string. The 'x' default shows that the key is still
        // present.
        assertEquals("", app.getSharedPreferences("Login", 0).getString("UserID", "x"));
    }
}

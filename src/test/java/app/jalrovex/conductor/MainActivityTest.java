/*
 * Checks the home screen after sign-in: the user and route labels, where the student database is
 * kept, and which screen each button opens. The step spinner's position is read back as the
 * 'typesend' preference and as the 'stepno' extra. A scanned card tied to two students starts two
 * ViewStudentData intents, and an unknown card starts none and shows an error banner.
 */
package app.jalrovex.conductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import app.jalrovex.conductor.ACTIVITIES.AlreadyDropTodayActivity;
import app.jalrovex.conductor.ACTIVITIES.MainActivity;
import app.jalrovex.conductor.ACTIVITIES.Recordbyconductor;
import app.jalrovex.conductor.ACTIVITIES.Selectstudents;
import app.jalrovex.conductor.ACTIVITIES.TobeDropReportActivity;
import app.jalrovex.conductor.ACTIVITIES.ViewStudentData;

import java.io.File;

import org.junit.Test;

public class MainActivityTest extends ConductorTest {

    @Test
    public void homeShowsUserLoadsRouteAndOpensScreens() throws Exception {
        MainActivity home = home();
        assertEquals("Ravi Kumar", ((TextView) home.findViewById(R.id.txt_userName)).getText().toString());
        assertEquals("Route R-7", ((TextView) home.findViewById(R.id.txt_RouteNo_user)).getText().toString());
        // The students' details, numbers and card ids stay in the app's own storage.
        assertTrue(app.getDatabasePath("Promconductor2.db").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Promethue93/Promconductor2.db").exists());

        home.findViewById(R.id.btn_attendance).performClick();
        assertEquals(Selectstudents.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_tobedrop).performClick();
        // The to-be-dropped count of 3 covers every student stored at sign-in.
        TobeDropReportActivity tobedrop = next(home, TobeDropReportActivity.class);
        assertEquals("3", ((TextView) tobedrop.findViewById(R.id.tobedrop_countt)).getText().toString());
        home.findViewById(R.id.btn_alreadydrop).performClick();
        assertEquals(AlreadyDropTodayActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ((Spinner) home.findViewById(R.id.stepspinner)).setSelection(2);
        // Selecting a spinner item posts its listener to the main looper, so the looper is idled
        // before the click that reads the choice.
        shadowOf(home.getMainLooper()).idle();
        home.findViewById(R.id.btn_records).performClick();
        // Spinner position 2 is stored as the string '3', one more than the index.
        assertEquals("3", app.getSharedPreferences("Login", 0).getString("typesend", ""));
        assertEquals(Recordbyconductor.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannedCardOpensEachOfItsStudents() throws Exception {
        MainActivity home = home();
        ((Spinner) home.findViewById(R.id.stepspinner)).setSelection(1);
        shadowOf(home.getMainLooper()).idle();

        // The father of Asha and Kabir
        home.onNewIntent(card("04 a1 3f 2b"));
        // the most recent first
        Intent second = shadowOf(home).getNextStartedActivity();
        Intent first = shadowOf(home).getNextStartedActivity();
        // A third pop must be null, so the card started exactly two screens.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Asha Verma", first.getStringExtra("name"));
        assertEquals("Kabir Verma", second.getStringExtra("name"));
        assertEquals(201, first.getIntExtra("id", 0));
        assertEquals("2", first.getStringExtra("cardname"));
        // stepno is '2' from spinner position 1, again one above the index.
        assertEquals("2", first.getStringExtra("stepno"));
        assertEquals("UP32-1234", first.getStringExtra("busno"));
        assertEquals(1, first.getIntExtra("val_inout", 0));
        // Each extra must be present and have a non-null value; being present alone is not enough.
        for (String extra : new String[]{"tagId", "student_image", "roll", "class", "father_name", "address", "phone",
                "motherphoneno", "guardiancontact", "guardiancontact2", "father_image", "mother_image", "guardianphotoo", "guardianphotoo2"}) {
            assertTrue(extra, first.hasExtra(extra) && first.getStringExtra(extra) != null);
        }
        ViewStudentData student = launch(ViewStudentData.class, first);
        // Launched with Asha's intent from the father's card, the student screen ticks the father
        // box.
        assertTrue(((CheckBox) student.findViewById(R.id.checkboxfather)).isChecked());
        assertEquals("Enter in the School", ((TextView) student.findViewById(R.id.btn_save)).getText().toString());

        home.onNewIntent(card("04 a1 3f 2c"));
        assertEquals("3", shadowOf(home).getNextStartedActivity().getStringExtra("cardname"));
        // This pop throws away the card's other intent, so the next card starts from an empty
        // queue.
        shadowOf(home).getNextStartedActivity();
        home.onNewIntent(card("04 a1 3f 2d"));
        assertEquals("0", shadowOf(home).getNextStartedActivity().getStringExtra("cardname"));

        // A card with no matching student starts nothing and only shows the error banner.
        home.onNewIntent(card("0a 0b 0c 0d"));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("ERROR Please use Valid Card", banner(home));
    }
}

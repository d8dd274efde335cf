/*
 * Robolectric tests for the student screen opened by scanning a parent's card: saving a step
 * online, refusing another family's card, keeping records on the device when the server or mobile
 * data is off and sending them later, the camera picture and its zoom dialog, choosing a parent's
 * photo and calling a number, and two-finger zoom and panning in TouchImageView. Each test gets
 * the screen from a home screen, a card and a step, taps views by id, answers the confirmation and
 * checks the banner and the rows DbHelper still holds. placeAt supplies the GPS fix a save stores,
 * and touch builds raw multi-finger events.
 */
package app.jalrovex.conductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.jalrovex.conductor.ACTIVITIES.AlreadyDropTodayActivity;
import app.jalrovex.conductor.ACTIVITIES.MainActivity;
import app.jalrovex.conductor.ACTIVITIES.TouchImageView;
import app.jalrovex.conductor.ACTIVITIES.ViewStudentData;
import app.jalrovex.conductor.CONSTANTS.DbHelper;
import app.jalrovex.conductor.HELPERS.StudentDetails;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ViewStudentDataTest extends ConductorTest {

    /** Home screen on the given step, Meera Shah's screen opened by her father's card. */
    private ViewStudentData meeraByFather(int step) throws Exception {
        // The step picks the question asked on save: step 1 asks to pick the student up from home
        // and step 2 asks to let the student enter the school, as the confirmation texts in the
        // tests show.
        return scan(home(), "04 b2 00 01", step);
    }

    private List<StudentDetails> storedRecords() {
        DbHelper db = DbHelper.getInstance(app);
        // The helper is opened before reading. getfinaldata gives the rows saved on the device and
        // not yet sent, so the tests read an empty list as every save having reached the server.
        db.open();
        return db.getfinaldata();
    }

    private void placeAt(double latitude, double longitude) {
        // Builds a GPS fix and makes it the last known location of an enabled GPS provider, so a
        // save has coordinates to store without any real location update.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        LocationManager locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void savedStepReachesServerAndReturnsHome() throws Exception {
        placeAt(26.85, 80.95);
        final ViewStudentData student = meeraByFather(1);
        student.findViewById(R.id.btn_save).performClick();
        assertEquals("Do you want to pick up the student from home ?", confirm());
        waitUntilBanner(student);
        assertEquals("SUCCESS Meera Shah has been boarded successfully", banner(student));
        // Runs 1500 ms of delayed main-thread work, which the return to MainActivity that next()
        // expects needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        next(student, MainActivity.class);
        // uploaded: nothing is left waiting
        assertTrue(storedRecords().isEmpty());

        // A freshly launched screen counts the students handled today, and the single boarding
        // just made gives "1".
        AlreadyDropTodayActivity handled = launch(AlreadyDropTodayActivity.class, new Intent(app, AlreadyDropTodayActivity.class));
        assertEquals("1", ((TextView) handled.findViewById(R.id.alreadydrop_countt)).getText().toString());
    }

    @Test
    public void cardOfAnotherFamilyIsRefused() throws Exception {
        ViewStudentData student = meeraByFather(1);
        // onNewIntent delivers a second scan to the screen that is already open; this card belongs
        // to none of the student's family, so the save that follows must be refused.
        student.onNewIntent(card("04 a1 3f 2b"));
        student.findViewById(R.id.checkstudent1).performClick();
        student.findViewById(R.id.btn_save).performClick();
        confirm();
        // The banner is read without waiting, so this refusal must appear within the click itself;
        // the save button stays visible for another try and nothing is written.
        assertEquals("ERROR Please use Valid Card", banner(student));
        assertEquals(View.VISIBLE, student.findViewById(R.id.btn_save).getVisibility());
        assertTrue(storedRecords().isEmpty());
    }

    @Test
    public void fathersCardOfAnotherFamilyIsRefusedAfterFetchingHisPhoto() throws Exception {
        ViewStudentData student = meeraByFather(1);
        student.onNewIntent(card("04 a1 3f 2b"));
        student.findViewById(R.id.btn_save).performClick();
        confirm();
        // Here no student box is ticked and the banner is awaited, because, as the test name says,
        // the refusal comes only after the father's photo has been fetched.
        waitUntilBanner(student);
        assertEquals("ERROR Please use Valid Card", banner(student));
        assertEquals(View.VISIBLE, student.findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    public void fathersPhotoOutOfReachStillStoresTheRecord() throws Exception {
        ViewStudentData student = meeraByFather(1);
        // With the server stopped the photo fetch fails, yet the row is still stored with an empty
        // student image, and the banner reports the network error.
        stopServer();
        student.findViewById(R.id.btn_save).performClick();
        confirm();
        waitUntilBanner(student);
        assertEquals("ERROR Please Check Network Connection", banner(student));
        assertEquals(1, storedRecords().size());
        assertEquals("", storedRecords().get(0).getStudentImage());
    }

    @Test
    public void motherWithoutStoredPhotoIsRecorded() throws Exception {
        // recordStep runs the whole save at step 1, so passing shows that a parent with no stored
        // photo does not block the record.
        recordStep(home(), "04 b2 00 02", 1);
    }

    @Test
    public void recordsStepWithoutPhoneStatePermission() throws Exception {
        // This uses the same card and step as meeraByFather(1); the save must still go through
        // when the phone-state permission is refused.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        recordStep(home(), "04 b2 00 01", 1);
    }

    @Test
    public void saveSucceedsAfterTheScreenSentEarlierRecordsOnOpening() throws Exception {
        MainActivity home = home();
        // The first save is made offline so that one row stays on the device for the second visit.
        setMobileData(false);
        ViewStudentData offline = scan(home, "04 b2 00 01", 1);
        offline.findViewById(R.id.btn_save).performClick();
        confirm();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        next(offline, MainActivity.class);

        setMobileData(true);
        // Opening the screen with mobile data back on sends the stored row. Waiting until the
        // store is empty makes sure that upload has finished before the step 2 save starts.
        ViewStudentData online = scan(home, "04 b2 00 01", 2);
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storedRecords().isEmpty();
            }
        });
        online.findViewById(R.id.btn_save).performClick();
        confirm();
        waitUntilBanner(online);
        assertEquals("SUCCESS Meera Shah has been entered in the school successfully", banner(online));
    }

    @Test
    public void offlineSaveIsStoredAndUploadedLater() throws Exception {
        placeAt(26.85, 80.95);
        ViewStudentData student = meeraByFather(2);
        // The opening intent is kept so that the same screen can be launched again after it
        // returns home.
        Intent opened = student.getIntent();
        setMobileData(false);
        student.findViewById(R.id.checkstudent1).performClick();
        student.findViewById(R.id.btn_save).performClick();
        assertEquals("Do you want to allow the student to enter in the school ?", confirm());
        // Offline, the success banner appears at once, without any wait, even though nothing has
        // been sent.
        assertEquals("SUCCESS Meera Shah has been entered in the school successfully", banner(student));
        List<StudentDetails> stored = storedRecords();
        assertEquals(1, stored.size());
        // The stored row keeps the student id, the step as text and the faked position as text;
        // for example, 26.85 is stored as "26.85".
        assertEquals(203, stored.get(0).getId());
        assertEquals("2", stored.get(0).getstepid());
        assertEquals("6", stored.get(0).getStatusval());
        assertEquals("26.85", stored.get(0).getlatitude());
        assertEquals("80.95", stored.get(0).getlongitude());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        next(student, MainActivity.class);

        // With a row still waiting, the relaunched screen shows the upload button; clicking it
        // once data is back on must empty the store.
        ViewStudentData again = launch(ViewStudentData.class, opened);
        assertEquals(View.VISIBLE, again.findViewById(R.id.uploaddata).getVisibility());
        setMobileData(true);
        again.findViewById(R.id.uploaddata).performClick();
        waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storedRecords().isEmpty();
            }
        });
    }

    @Test
    public void cameraPictureIsShownAndBecomesTheRecordsImage() throws Exception {
        ViewStudentData student = meeraByFather(1);
        student.findViewById(R.id.imgview_takePicture).performClick();
        // The camera is started for a result. receiveResult returns a 40 by 30 bitmap in the
        // "data" extra, the way a thumbnail capture result carries it.
        Intent camera = shadowOf(student).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(student).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent().putExtra("data", photo));
        TextView open = student.findViewById(R.id.openimagee);
        assertEquals("OPEN IMAGE", open.getText().toString());

        open.performClick();
        // getLatestDialog gives the zoom dialog that the click on OPEN IMAGE just opened.
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertNotNull(((TouchImageView) zoom.findViewById(R.id.fstimagee)).getDrawable());
        zoom.findViewById(R.id.closee).performClick();
        assertTrue(!zoom.isShowing());

        // Saving offline keeps the row on the device, so its image can be read back and compared.
        setMobileData(false);
        student.findViewById(R.id.btn_save).performClick();
        confirm();
        // The expected value is the same bitmap compressed to PNG at quality 100 and
        // Base64-encoded with flags 0 (DEFAULT, which breaks lines), so the stored string must
        // match that encoding exactly.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        assertEquals(Base64.encodeToString(png.toByteArray(), 0), storedRecords().get(0).getStudentImage());
    }

    @Test
    public void parentPhotoSelectsAndZoomsAndDialRowCalls() throws Exception {
        ViewStudentData student = meeraByFather(1);
        // Tapping the mother's photo ticks her box, leaves the father's box unticked and opens the
        // zoom dialog on her photo.
        student.findViewById(R.id.imgview_mother).performClick();
        assertTrue(((CheckBox) student.findViewById(R.id.checkboxmother)).isChecked());
        assertTrue(!((CheckBox) student.findViewById(R.id.checkboxfather)).isChecked());
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertNotNull(zoom.findViewById(R.id.fstimagee));
        zoom.findViewById(R.id.closee).performClick();

        assertEquals("9876500011", ((TextView) student.findViewById(R.id.fathernumber)).getText().toString());
        student.findViewById(R.id.dialtonefather).performClick();
        assertEquals("Do you want to Call the Student's Father ?", confirm());
        // After the confirmation, the screen starts ACTION_CALL with a tel: URI for the number
        // shown; Robolectric only records the started intent.
        Intent call = shadowOf(student).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500011", call.getDataString());
        // Meera has no guardians: their rows keep their place but show nothing to call.
        assertEquals(View.INVISIBLE, student.findViewById(R.id.dialtoneguardian).getVisibility());
    }

    /**
     * Makes one finger pointer for each (x, y) pair in xy, with ids 0, 1 and so on in order. For
     * example, (150, 200, 250, 200) gives two pointers, at x 150 and at x 250, both on y 200.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // After the coordinates come meta state 0, button state 0, precision 1 by 1, device 0,
        // edge flags 0, source 0 and flags 0; the down time is 0 and the event time is the current
        // uptime.
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void zoomDialogZoomsWithTwoFingersAndPansInsideThePicture() throws Exception {
        ViewStudentData student = meeraByFather(1);
        student.findViewById(R.id.imgview_takePicture).performClick();
        Intent camera = shadowOf(student).getNextStartedActivityForResult().intent;
        shadowOf(student).receiveResult(camera, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        student.findViewById(R.id.openimagee).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TouchImageView zoom = dialog.findViewById(R.id.fstimagee);
        // The view is measured and laid out by hand at 400 by 400, so it has a size to fit the
        // picture into before any touch arrives.
        zoom.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        zoom.layout(0, 0, 400, 400);
        assertEquals(1f, zoom.getCurrentZoom(), 0.001);

        // Two fingers spread from 100 to 300 pixels apart around the centre.
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150, 200));
        // The second finger goes down; the pointer index 1 is carried in the action's index bits.
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 200, 250, 200));
        for (int step = 1; step <= 10; step++) {
            // Each move widens the gap by 10 px: step 1 puts the fingers at 145 and 255, and step
            // 10 puts them at 100 and 300, three times the starting span. The test only requires
            // the zoom to end above 1.1.
            zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150 - 5 * step, 200, 250 + 5 * step, 200));
        }
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 300, 200));
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 200));
        assertTrue(zoom.isZoomed());
        float zoomed = zoom.getCurrentZoom();
        assertTrue(String.valueOf(zoomed), zoomed > 1.1f);
        RectF shown = zoom.getZoomedRect();
        // getZoomedRect is in fractions of the picture, so at zoom z the visible width is 1/z.
        // Spreading evenly about x 200, the centre, keeps the horizontal scroll position at 0.5.
        assertEquals(1 / zoomed, shown.width(), 0.01);
        assertEquals(0.5f, zoom.getScrollPosition().x, 0.05);
        assertTrue(((TextView) dialog.findViewById(R.id.current_zoom)).getText().toString().contains("isZoomed(): true"));

        // A long drag to the right stops at the picture's left edge.
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // A drag of 290 px moves the view toward the picture's left side. The rectangle's left
        // stops at 0, and its right stops at the visible width 1/z.
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 390, 200));
        zoom.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 390, 200));
        assertEquals(0f, zoom.getZoomedRect().left, 0.001);
        assertEquals(1 / zoomed, zoom.getZoomedRect().right, 0.01);
    }
}

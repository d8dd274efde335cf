/*
 * Checks three reporting paths. A crash while a report screen binds its rows must be written to
 * ERRORS_LOG as one line of tab-separated key=value fields, with the device fields stored as hex
 * blocks. Repeated DeviceInfo reports must not add Volley dispatcher threads. LogFile must append
 * each message to a text file named for the day under external storage.
 */
package app.jalrovex.conductor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import app.jalrovex.conductor.ACTIVITIES.TobeDropReportActivity;
import app.jalrovex.conductor.CONSTANTS.DbHelper;
import app.jalrovex.conductor.CONSTANTS.DeviceInfo;
import app.jalrovex.conductor.CONSTANTS.LogFile;
import app.jalrovex.conductor.HELPERS.StudentDetails;

import com.android.volley.NetworkDispatcher;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

public class ErrorReportAndLogTest extends ConductorTest {

    @Test
    public void caughtExceptionIsReportedWithEncryptedDeviceDetails() throws Exception {
        // The old log is deleted first, so waitUntil waits for a report written during this run
        // and not one left by an earlier test.
        ERRORS_LOG.delete();
        // A stored student without a photo makes the report's grid fail while binding the row.
        DbHelper db = DbHelper.getInstance(app);
        db.open();
        StudentDetails student = new StudentDetails();
        student.setId(301);
        student.setName("Noor Khan");
        student.setRoll_no("S-2001");
        student.setClass_name("5A");
        student.setVal_inout(1);
        db.insertdata(student);
        // Opening the screen binds the stored row, and the test then waits for the error file to
        // exist before it reads it.
        launch(TobeDropReportActivity.class, new Intent(app, TobeDropReportActivity.class));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ERRORS_LOG.exists();
            }
        });

        Map<String, String> report = new HashMap<>();
        // The whole file is trimmed and split on tabs. Each field is split at its first '=' only,
        // so any later '=' stays inside the value.
        for (String field : new String(Files.readAllBytes(ERRORS_LOG.toPath()), StandardCharsets.UTF_8).trim().split("\t")) {
            String[] kv = field.split("=", 2);
            report.put(kv[0], kv[1]);
        }
        // The voicemail field holds the screen name and the component name, joined by ', '.
        assertEquals("TobeDropReportActivity, recycleradapter", report.get("voicemail"));
        assertTrue(report.get("description"), report.get("description").contains("NullPointerException"));
        assertEquals(Build.VERSION.RELEASE + ", 1.0", report.get("softwareversion"));
        assertEquals(Build.MANUFACTURER, report.get("errorcode"));
        // Each of these five values must be one or more whole 32-character uppercase hex blocks,
        // so a 64-character value passes and an empty value fails.
        for (String encrypted : new String[]{"mobile", "IMEINumber", "networkCountryISO", "SIMCountryISO", "brandname"}) {
            assertTrue(encrypted + "=" + report.get(encrypted), report.get(encrypted).matches("([0-9A-F]{32})+"));
        }
        // Requiring brandname and mobile to differ shows that the two fields are not filled from
        // the same value.
        assertTrue(!report.get("brandname").equals(report.get("mobile")));
        // Only the leading dd/MM/yyyy date and the ' , ' after it are checked; the time that
        // follows is not.
        assertTrue(report.get("errordate").startsWith(new SimpleDateFormat("dd/MM/yyyy").format(new Date()) + " , "));
    }

    /**
     * Counts the live Volley NetworkDispatcher threads across the whole JVM. Starting a
     * RequestQueue runs its own dispatcher threads, so making a new queue for each report would
     * raise this count.
     */
    private static int networkThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a DeviceInfo for the exception text with this class's name as the tag, reads the
     * telephony details, and then sends, in that order.
     */
    private void report(String exception) {
        DeviceInfo deviceInfo = new DeviceInfo(app, exception, "ErrorReportAndLogTest");
        deviceInfo.getTelephony();
        deviceInfo.sendData();
    }

    @Test
    public void reportsGoThroughOneRequestQueue() {
        // The first report may create the shared queue, so the baseline count is taken only after
        // it; the two later reports must leave the count unchanged.
        report("first");
        int threads = networkThreads();
        report("second");
        report("third");
        assertEquals(threads, networkThreads());
    }

    @Test
    public void logFileAppendsTheDaysEntries() throws Exception {
        // The file name carries today's date as dd-MM-yyyy. Deleting the file first leaves only
        // this test's two entries in it.
        File log = new File(Environment.getExternalStorageDirectory(),
                "JalrovexLOGFile/VMSLogFile" + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + ".txt");
        log.delete();
        new LogFile().logfilemethod("first entry");
        new LogFile().logfilemethod("second entry");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Splitting on the dashed CRLF line must give exactly two pieces. A separator before the
        // first entry would add an empty first piece, while split drops a trailing empty piece.
        String[] entries = text.split("---------------------------------\r\n");
        assertEquals(2, entries.length);
        // Each entry starts with 'Date : ' and the date in dd:MM:yyyy form, and ends with its
        // message, a CRLF and a blank line.
        assertTrue(entries[0].startsWith("Date : " + new SimpleDateFormat("dd:MM:yyyy").format(new Date())));
        assertTrue(entries[0].endsWith("\r\nfirst entry\r\n\r\n"));
        assertTrue(entries[1].endsWith("\r\nsecond entry\r\n\r\n"));
    }
}

package app.jalrovex.conductor.CONSTANTS;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Appends one entry per call to a daily file, JalrovexLOGFile/VMSLogFile<dd-MM-yyyy>.txt, on
 * external storage. Each entry is a timestamp line, the message, a blank line and a dashed
 * separator, all ending in CRLF.
 */
public class LogFile {
    public void logfilemethod(String exceptionMessage) {

        try {

            String fileName="";

            String simpleDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

            String Date="";
            SimpleDateFormat dfDate_day;
            // This timestamp separates day, month and year with colons and uses a 12-hour clock.
            dfDate_day = new SimpleDateFormat("dd:MM:yyyy hh:mm:ss a");
            Date = dfDate_day.format(new Date());                         // Date and Time.
            String storageDir = null;
            storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JalrovexLOGFile/" ;
            System.out.println("storageDir001==" + storageDir);
            File dir = new File(storageDir);
            // if the directory not exists create it
            if (!dir.exists()) {
                // mkdir creates only the last folder. If that fails, the FileWriter below throws
                // and the error is only printed.
                boolean success = dir.mkdir();
                if (success) {
                    System.out.println("Directory is created!");
                } else {
                    System.out.println("Failed to create directory!");
                }
            } else {
                System.out.println("Already Directory is created!");
            }
            System.out.println("Log file is created!");

            fileName = "VMSLogFile" + simpleDate + ".txt";
            // The append flag keeps earlier entries written to the same day's file.
            FileWriter writer = new FileWriter(
                    storageDir + fileName, true);
            try {
                writer.write("Date : " + Date);
                writer.write("\r\n");
                writer.write(exceptionMessage + "\r\n");
                writer.write("\r\n");
                writer.write("---------------------------------" + "\r\n");
            } finally {
                writer.close();
            }
        }
        catch (Exception e) {

            e.printStackTrace();

        }
    }
}

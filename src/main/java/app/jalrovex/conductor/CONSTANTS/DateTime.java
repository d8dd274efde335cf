/*
 * Formats the current moment as strings in the device's default time zone: getDate gives
 * day/month/year, getTime adds a 12-hour clock with seconds and AM/PM, and getoriginaTime gives
 * only 24-hour hours and minutes.
 */
package app.jalrovex.conductor.CONSTANTS;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTime {

    public String getDate() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    public String getTime() {
        SimpleDateFormat df;
        String Date = "";
        try {
            df = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a");
            Date = df.format(Calendar.getInstance().getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Date;
    }

    public String getoriginaTime() {
        SimpleDateFormat df;
        String Date = "";
        try {
            // 24-hour form, so 2:05 PM reads 14:05.
            df = new SimpleDateFormat("HH:mm");
            Date = df.format(Calendar.getInstance().getTime());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Date;
    }

}

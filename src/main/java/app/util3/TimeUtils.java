/*
 * Formats second-based timestamps and durations, and computes the local-time second count for the
 * start of 2000.
 */
package app.util3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class TimeUtils {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 本地时区 2000-01-01 00:00:00 的秒级时间戳
     */
    public static int getBaseTimestamp() {
        int timestamp = 0;
        try {
            // Parsing uses the device's default time zone, so the result differs between zones;
            // dividing by 1000 turns milliseconds into seconds.
            timestamp = (int) (dateFormat.parse("2000-01-01 00:00:00").getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            timestamp = 946656000;
        }
        return timestamp;
    }

    public static String formatTimestamp(long seconds, String pattern) {
        // Seconds are multiplied by 1000 to get the milliseconds that Date expects.
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
    }

    public static String padTwoDigits(long value) {
        // Pads only 0 to 9: 7 becomes "07", 12 stays "12" and -3 stays "-3".
        if ((value < 0L) || (value >= 10L)) {
            return value + "";
        }
        return "0" + value;
    }


    /**
     * Example: 3725 seconds gives hour 1, minute 2 and second 5, so "01:02:05" with ":"; hours are
     * not wrapped at 24, so 90000 gives "25:00:00".
     */
    public static String formatDuration(long secondsIn, String separator) {

        long second = secondsIn % 60L;
        long minute = secondsIn / 60L % 60L;
        long hour = secondsIn / 60L / 60L;


        return padTwoDigits(hour) + separator + padTwoDigits(minute) + separator + padTwoDigits(second);
    }


}

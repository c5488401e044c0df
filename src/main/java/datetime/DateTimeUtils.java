/*
 * Computes the start of the cloud record window from the current time in the device's default time
 * zone.
 */
package datetime;

import java.util.Calendar;

/** Time helpers for the cloud record queries, which take Unix seconds. */
public final class DateTimeUtils {
    /** Records are asked for from local midnight this many days back up to now. */
    private static final int RECORD_DAYS = 30;

    private DateTimeUtils() {
    }

    /** Start of the record window: local midnight RECORD_DAYS days before today, in seconds. */
    public static int getStartTime() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, so from 31 January, 30 days back is 1
        // January; the time fields are zeroed after that to land on midnight.
        calendar.add(Calendar.DAY_OF_MONTH, -RECORD_DAYS);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Integer division drops the milliseconds, and the int holds Unix seconds up to 2038.
        return (int) (calendar.getTimeInMillis() / 1000);
    }
}

package app.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds one shared formatter; formatDate builds a new formatter from the pattern on each call.
 */
public abstract class DateUtils {
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern)
				.format(date);
	}

	/** Formats a time given in seconds since the epoch (the unit the cloud records use). */
	public static String format(long seconds, String pattern) {
		return formatDate(new Date(seconds * 1000L), pattern);
	}
}

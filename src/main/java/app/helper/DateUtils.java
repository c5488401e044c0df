package app.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds one shared formatter; format2 builds a new formatter from the pattern on each call.
 */
public abstract class DateUtils {
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static String format2(Date date, String pattern) {
		return new SimpleDateFormat(pattern)
				.format(date);
	}
}

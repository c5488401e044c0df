/*
 * Reads the country, language and language-country tag of the context's current locale, each
 * falling back to a fixed US English value when the lookup throws, and derives the default time
 * zone's offset as two bytes.
 */
package app.helper;

import android.content.Context;

import java.util.Locale;
import java.util.TimeZone;

public abstract class LocaleUtils {
	public static String getCountry(Context context) {
		try {
			return context.getResources().getConfiguration().locale.getCountry();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "US";
	}

	public static String getLanguage(Context context) {
		try {
			String language = context.getResources().getConfiguration().locale.getLanguage();
			return language==null?"":language;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "en";
	}

	public static String getLocaleTag(Context context) {
		try {
			Locale locale = context.getResources().getConfiguration().locale;
			return locale.getLanguage() + "-" + locale.getCountry();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "en-US";
	}

	// Hours and minutes of the default time zone's offset, parsed from its short display name
	public static byte[] getTimeZoneOffset() {
		// For a name like "GMT+08:00" the replacements leave "08:00", giving {8, 0}; "GMT-05:00"
		// keeps its sign and gives {-5, 0}.
		String offset = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
		offset = offset.replace("+", "").replace("GMT.", "").replace("GMT", "").replace("PST.", "").replace("PST", "");
		String[] hoursAndMinutes = offset.split(":");
		return new byte[]{Byte.parseByte(hoursAndMinutes[0]), Byte.parseByte(hoursAndMinutes[1])};
	}

}

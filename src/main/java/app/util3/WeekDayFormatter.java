/*
 * Formats a day-of-week number as its short localized name for the calendar view, taking language
 * and country from the app's language setting split on a hyphen.
 */
package app.util3;

import com.prolificinteractive.materialcalendarview.CalendarUtils;

import com.dalvevio.MyApplication;

import java.util.Calendar;
import java.util.Locale;

public class WeekDayFormatter implements com.prolificinteractive.materialcalendarview.format.WeekDayFormatter {

    private final Calendar calendar;

    public WeekDayFormatter() {
        this(CalendarUtils.getInstance());
    }

    public WeekDayFormatter(Calendar calendar) {
        this.calendar = calendar;
        // Reading a field makes the Calendar compute its fields now.
        calendar.get(Calendar.DAY_OF_WEEK);
    }

    @Override
    public CharSequence format(int dayOfWeek) {
        CharSequence weekDayName = null;
        try {
            // dayOfWeek uses Calendar's constants, for example 1 for SUNDAY; this changes the
            // shared calendar held by this formatter.
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            // A language without a hyphen, such as "en", splits into one element, so index 1
            // throws and the catch falls back.
            weekDayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,
                    new Locale(
                            MyApplication.getInstance().getLanguage().split("-")[0],
                            MyApplication.getInstance().getLanguage().split("-")[1]
                    ));
        }catch (Exception e){
            e.printStackTrace();
            // Any failure, including a malformed language setting, falls back to this fixed
            // locale.
            weekDayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, new Locale("en-US"));
        }
        return weekDayName;
    }
}

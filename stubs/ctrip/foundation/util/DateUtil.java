// Stand-in for the app's date helper: date-times as "yyyyMMddHHmmss" strings and Calendars.
package ctrip.foundation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
    /** The patterns of the format codes the module uses. */
    private static String pattern(int format) {
        switch (format) {
            case 1: return "yyyyMMddHHmmss";
            case 2: return "yyyy-MM-dd HH:mm:ss";
            case 7: return "MM-dd";
            case 11: return "M月d日";
            case 13: return "HH:mm";
            case 15: return "yyyy-MM-dd";
            default: return "yyyyMMdd";
        }
    }

    public static Calendar getCurrentCalendar() {
        return Calendar.getInstance();
    }

    /** Now as "yyyyMMddHHmmss". */
    public static String getCurrentTime() {
        return getCalendarStrBySimpleDateFormat(getCurrentCalendar(), 1);
    }

    public static String getCalendarStrBySimpleDateFormat(Calendar calendar, int format) {
        if (calendar == null) {
            return "";
        }
        return new SimpleDateFormat(pattern(format), Locale.CHINA).format(calendar.getTime());
    }

    /** The Calendar of a "yyyyMMdd[HHmm[ss]]" string; null when it is no such date. */
    public static Calendar getCalendarByDateTimeStr(String dateTime) {
        if (dateTime == null || dateTime.length() < 8) {
            return null;
        }
        String digits = (dateTime + "000000").substring(0, 14);
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(digits));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Minutes from the second date-time to the first (negative when the first is earlier). */
    public static long calcTwoDateTime(String first, String second) {
        Calendar a = getCalendarByDateTimeStr(first);
        Calendar b = getCalendarByDateTimeStr(second);
        if (a == null || b == null) {
            return 0;
        }
        return (a.getTimeInMillis() - b.getTimeInMillis()) / 60000;
    }
}

// Stand-in for the host platform: day-level date helpers on java.time in the system zone.
package kd.hr.hbp.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

public class HRDateTimeUtils {

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    private HRDateTimeUtils() {
    }

    public static String formatDate(Date date) {
        return date == null ? null : new SimpleDateFormat(DAY_PATTERN).format(date);
    }

    public static Date parseDate(String text) throws ParseException {
        return new SimpleDateFormat(DAY_PATTERN).parse(text);
    }

    public static Date addDay(Date date, long days) {
        ZoneId zone = ZoneId.systemDefault();
        return Date.from(date.toInstant().atZone(zone).plusDays(days).toInstant());
    }

    public static boolean dayBefore(Date a, Date b) {
        return a != null && b != null && toDay(a).isBefore(toDay(b));
    }

    public static boolean dayEquals(Date a, Date b) {
        return a != null && b != null && toDay(a).isEqual(toDay(b));
    }

    private static LocalDate toDay(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}

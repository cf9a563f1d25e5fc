/*
 * Compares and formats times given in epoch milliseconds, always in the JVM's default time zone.
 */
package cn.vallatia.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    private static final long MILLIS_IN_DAY = 24 * 60 * 60 * 1000L;

    /**
     * Calendar days from the day of b to the day of a, in the default time zone (1: b was
     * yesterday for a).
     */
    public static int getDateDifference(long a, long b) {
        return (int) (dayOf(a) - dayOf(b));
    }

    private static long dayOf(long millis) {
        // Shifts the instant by the zone's offset at that moment, daylight time included, then
        // floors to a day number; floorDiv keeps times before 1970 right, so -1 ms in UTC is day
        // -1, not 0.
        return Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), MILLIS_IN_DAY);
    }

    public static String getFormatDate(Long millis, IDateFormatStrategy strategy) {
        return strategy.formatDate(millis);
    }

    /**
     * Formats the time with a SimpleDateFormat pattern in the default locale and time zone.
     */
    public static String getFormatDate(Long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String getFormatDate(String millis, String pattern) {
        return getFormatDate(Long.valueOf(millis), pattern);
    }
}

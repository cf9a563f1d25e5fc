/*
 * Turns a timestamp into the short label for the relation lists, choosing the form from the day
 * difference to now that TimeUtils.getDateDifference gives.
 */
package cn.vallatia.paime.support.util;

import cn.vallatia.util.time.IDateFormatStrategy;
import cn.vallatia.util.time.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DateFormatStrategy for the relation lists: the time today, "昨天" yesterday, the date before.
 */
public class DateFormatStrategyForRelation implements IDateFormatStrategy {

    public static final String DATE_FORMAT_TODAY = "HH:mm";
    public static final String DATE_FORMAT_YESTERDAY = "昨天";
    public static final String DATE_FORMAT_BEFORE_YESTERDAY = "yyyy/MM/dd";

    @Override
    public String formatDate(long millisecond) {
        // A difference of 0 or 1 picks today or yesterday; any other value falls to the full date.
        switch (TimeUtils.getDateDifference(System.currentTimeMillis(), millisecond)) {
            case 0:
                // Uses the default locale and time zone; for example 14:05 today shows "14:05".
                return new SimpleDateFormat(DATE_FORMAT_TODAY).format(new Date(millisecond));
            case 1:
                // A fixed label with no time part, so every chat from yesterday shows the same
                // text.
                return DATE_FORMAT_YESTERDAY;
            default:
                // Older times show the full date, for example "2019/03/07".
                return new SimpleDateFormat(DATE_FORMAT_BEFORE_YESTERDAY).format(new Date(millisecond));
        }
    }
}

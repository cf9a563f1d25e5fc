/*
 * Formats a chat timestamp by how many days it lies before now: a today pattern, a yesterday
 * pattern, or a full year/month/day date for anything older.
 */
package cn.vallatia.paime.support.util;

import cn.vallatia.util.time.IDateFormatStrategy;
import cn.vallatia.util.time.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DateFormatStrategy for chat list on display time.
 */
public class DateFormatStrategyForChat implements IDateFormatStrategy {


    public static final String DATE_FORMAT_TODAY = "今天 HH:mm";
    public static final String DATE_FORMAT_YESTERDAY = "昨天 HH:mm";
    public static final String DATE_FORMAT_BEFORE_YESTERDAY = "yyyy/MM/dd HH:mm";

    @Override
    public String formatDate(long millisecond) {
        String formattedDate = "";
        // Any day gap other than 0 or 1, including negative values, takes the full-date branch.
        // The leading Chinese characters in the first two patterns are not pattern letters, so
        // SimpleDateFormat copies them through as text. A new formatter is made per call, so no
        // formatter is shared between threads.
        int difInDay = TimeUtils.getDateDifference(System.currentTimeMillis(), millisecond);
        switch (difInDay) {
            case 0:
                formattedDate = new SimpleDateFormat(DATE_FORMAT_TODAY).format(new Date(millisecond));
                break;
            case 1:
                formattedDate = new SimpleDateFormat(DATE_FORMAT_YESTERDAY).format(new Date(millisecond));
                break;
            default:
                formattedDate = new SimpleDateFormat(DATE_FORMAT_BEFORE_YESTERDAY).format(new Date(millisecond));
        }
        return formattedDate;
    }
}

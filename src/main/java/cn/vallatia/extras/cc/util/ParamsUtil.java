/*
 * Formats player times as text.
 */
package cn.vallatia.extras.cc.util;

import java.util.Locale;

public class ParamsUtil {

    /**
     * Player time label "mm:ss", e.g. 83000 gives "01:23"; a negative time (no duration yet) gives "00:00".
     */
    public static String millsecondsToStr(int milliseconds) {
        // Whole seconds are truncated, and minutes are not capped: 1,999 gives "00:01", and
        // 3,600,000 gives "60:00".
        int seconds = Math.max(0, milliseconds) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

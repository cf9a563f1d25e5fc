/*
 * Refuses a repeat click on the same view id within 500 ms, using one last id and time shared by
 * all callers under the class lock.
 */
package cn.vallatia.util;

/**
 * Guards buttons against fast repeated clicks.
 */
public class ButtonUtil {

    private static final long MIN_CLICK_INTERVAL = 500;

    private static int lastViewId;
    private static long lastClickTime;

    /**
     * False when the same view id was let through less than MIN_CLICK_INTERVAL ms ago.
     */
    public static synchronized boolean canClickable(int viewId) {
        long now = System.currentTimeMillis();
        // A negative gap from the clock going back lets the click through; a refused click leaves
        // the stored time as it was, so the window counts from the last accepted click.
        if (viewId == lastViewId && now - lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastViewId = viewId;
        lastClickTime = now;
        return true;
    }
}

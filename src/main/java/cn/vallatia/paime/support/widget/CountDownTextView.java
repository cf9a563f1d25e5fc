/*
 * Counts down from a time set beforehand and shows the time left in the view as HH:mm:ss. start
 * creates a CountDownTimer that rewrites the text each second and shows zero at the end. It then
 * calls the listener, if one is set. Only one timer runs at a time, and it is stopped by cancel or
 * when the view leaves the window.
 */
package cn.vallatia.paime.support.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as HH:mm:ss, once a second, and tells the listener when it runs out.
 */
public class CountDownTextView extends TextView {

    /**
     * Millis to count from; the default is 0, and it must be set before start to take effect.
     */
    private long countDownTime;
    private CountDownTimer timer;
    private OnCountDownListener listener;

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownTime(long remainingMillis) {
        countDownTime = remainingMillis;
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Starts counting down from the time set, stopping any countdown already running.
     */
    public void start() {
        // Stops any running timer first, so two timers never write the text at once.
        cancel();
        // Shows the start time at once instead of waiting for the first tick.
        setText(format(countDownTime));
        // Ticks every 1000 ms.
        timer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(format(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Clearing the field lets a later cancel do nothing once the countdown is over.
                timer = null;
                setText(format(0));
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so a detached view no longer updates its text or calls the listener.
        cancel();
        super.onDetachedFromWindow();
    }

    private static String format(long millis) {
        // Negative values show as zero. For example 3,725,000 ms is 3725 s, which gives
        // "01:02:05". Hours are not wrapped, so 100 hours gives "100:00:00".
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public interface OnCountDownListener {
        void onFinish();
    }
}

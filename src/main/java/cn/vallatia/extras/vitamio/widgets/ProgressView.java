/*
 * Draws a horizontal bar on which each part of a MediaObject takes a width proportional to its
 * duration over MediaRecorderBase.RECORD_TIME_MAX, laid end to end from the left, with a white
 * tick at the RECORD_TIME_MIN position. setData swaps the object and asks for a redraw. While any
 * part reports recording, onDraw schedules its own next frame every 30 ms.
 */
package cn.vallatia.extras.vitamio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.model.MediaObject;

/**
 * The recording's time bar: each recorded part as a segment (red when marked for removal) on a scale of
 * RECORD_TIME_MAX, with a mark at RECORD_TIME_MIN. Redraws itself while a part is being recorded.
 */
public class ProgressView extends View {

    private final Paint mPaint = new Paint();
    private MediaObject mMediaObject;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(MediaObject mediaObject) {
        mMediaObject = mediaObject;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float left = 0;
        boolean recording = false;
        if (mMediaObject != null) {
            for (MediaObject.MediaPart part : mMediaObject.getMediaParts()) {
                // Clamped to the view width, so time past RECORD_TIME_MAX piles up at the right
                // edge. For example, a part a quarter of RECORD_TIME_MAX long on a 600-pixel view
                // spans 150 pixels.
                float right = Math.min(width, left + width * part.getDuration() / MediaRecorderBase.RECORD_TIME_MAX);
                mPaint.setColor(part.remove ? Color.RED : Color.GREEN);
                // The 2-pixel gap separates neighbouring parts. Math.max stops a part narrower
                // than 2 pixels from getting a right edge left of its left edge.
                canvas.drawRect(left, 0, Math.max(left, right - 2), getHeight(), mPaint);
                left = right;
                recording |= part.recording;
            }
        }
        float min = width * MediaRecorderBase.RECORD_TIME_MIN / MediaRecorderBase.RECORD_TIME_MAX;
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(min, 0, min + 2, getHeight(), mPaint);
        if (recording) {
            // Redraws about 33 times a second, but only while some part records. Once none does,
            // the bar changes only on the next setData or invalidate.
            postInvalidateDelayed(30);
        }
    }
}

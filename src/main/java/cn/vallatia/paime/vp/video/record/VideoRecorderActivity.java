/*
 * Records a video as a series of parts with the native recorder, shows the running time and
 * progress, and encodes the parts before handing over to VideoPreviewActivity. mMediaObject holds
 * the parts and their total duration. The record button, the delete button, the ticker and
 * updateViews all read or change it, and updateViews sets every control from it and from whether
 * recording is on. The recorder is prepared in onResume and released in onPause, and encoding
 * starts only from the next button, with its result arriving in onEncodeComplete or onEncodeError.
 */
package cn.vallatia.paime.vp.video.record;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.vallatia.extras.vitamio.base.SkeletonVitamioActivity;
import cn.vallatia.extras.vitamio.service.VitamioRecordService;
import cn.vallatia.extras.vitamio.widgets.ProgressView;
import cn.vallatia.paime.R;
import cn.vallatia.paime.support.util.ActivityUtil;
import cn.vallatia.paime.vp.video.preview.VideoPreviewActivity;

import com.yixia.camera.MediaRecorderBase;
import com.yixia.camera.MediaRecorderNative;
import com.yixia.camera.VCamera;
import com.yixia.camera.model.MediaObject;

import java.util.Collections;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Records the quest video in parts: each tap on the record button starts or stops a part. The
 * last part can be deleted (first tap marks it, second deletes it). Once at least the minimum
 * time is recorded, next joins the parts and opens the preview.
 */
@SuppressWarnings("deprecation")
@ContentView(R.layout.activity_video_recorder)
public class VideoRecorderActivity extends SkeletonVitamioActivity implements View.OnClickListener,
        View.OnTouchListener, MediaRecorderBase.OnEncodeListener {

    @InjectView(R.id.record_timer)
    TextView mRecordTimer;
    @InjectView(R.id.record_delete)
    CheckedTextView mRecordDelete;
    @InjectView(R.id.record_camera_switch)
    CheckBox mCameraSwitch;
    @InjectView(R.id.record_led)
    CheckBox mRecordLed;
    @InjectView(R.id.record_focus)
    ImageView mFocusImage;
    @InjectView(R.id.record_progress)
    ProgressView mProgressView;
    @InjectView(R.id.record_controller)
    ImageView mRecordController;
    @InjectView(R.id.record_preview)
    SurfaceView mSurfaceView;
    @InjectView(R.id.record_next)
    TextView mNextStep;

    /**
     * The three extras are not used here; they are passed on unchanged to the preview.
     */
    @InjectExtra("INTENT_KEY_STARTER")
    String starter;
    @InjectExtra("INTENT_KEY_RECORD_QUEST_ID")
    String recordQuestId;
    @InjectExtra("INTENT_KEY_MEMBER_ID")
    String memberId;

    private MediaRecorderNative mMediaRecorder;
    private MediaObject mMediaObject;
    /**
     * The handler is created on the main thread, so the ticker runs there and may touch the views.
     */
    private Handler mHandler = new Handler();

    /**
     * Updates the time while a part is recorded and stops it at the maximum time.
     */
    private Runnable mRecordTicker = new Runnable() {
        @Override
        public void run() {
            // The check runs every 100 ms, so a part can run past the maximum by up to one tick.
            if (mMediaObject.getDuration() >= MediaRecorderBase.RECORD_TIME_MAX) {
                stopRecord();
            } else {
                updateViews();
                mHandler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Unpacks the effect data the preview needs while this screen records.
        startService(new Intent(this, VitamioRecordService.class));

        VCamera.initialize(this);
        // The current time in milliseconds names this session's folder under the video cache path,
        // so each session gets its own folder.
        String key = String.valueOf(System.currentTimeMillis());
        mMediaRecorder = new MediaRecorderNative();
        mMediaRecorder.setOnEncodeListener(this);
        mMediaObject = mMediaRecorder.setOutputDirectory(key, VCamera.getVideoCachePath() + key);
        // The preview surface is handed over before onResume calls prepare.
        mMediaRecorder.setSurfaceHolder(mSurfaceView.getHolder());
        mProgressView.setData(mMediaObject);

        mRecordController.setOnClickListener(this);
        mRecordDelete.setOnClickListener(this);
        mCameraSwitch.setOnClickListener(this);
        mRecordLed.setOnClickListener(this);
        mNextStep.setOnClickListener(this);
        mSurfaceView.setOnTouchListener(this);
        // Sets the controls once before anything is recorded.
        updateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMediaRecorder.prepare();
    }

    @Override
    protected void onPause() {
        // A running part is stopped before the recorder is released, and prepare in onResume sets
        // the recorder up again.
        stopRecord();
        mMediaRecorder.release();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_controller:
                // One button both starts and stops a part, depending on the recorder's current
                // state.
                if (mMediaRecorder.isRecording()) {
                    stopRecord();
                } else {
                    startRecord();
                }
                break;
            case R.id.record_delete:
                deleteLastPart();
                break;
            case R.id.record_camera_switch:
                // Switching turns the flash off; the front camera has none.
                mMediaRecorder.switchCamera();
                mCameraSwitch.setChecked(mMediaRecorder.isFrontCamera());
                mRecordLed.setChecked(false);
                mRecordLed.setEnabled(!mMediaRecorder.isFrontCamera());
                break;
            case R.id.record_led:
                mRecordLed.setChecked(mMediaRecorder.toggleFlashMode());
                break;
            case R.id.record_next:
                // The dialog stays up until onEncodeComplete or onEncodeError hides it.
                showWaitingDialog(getString(R.string.record_preview_encoding));
                mMediaRecorder.startEncoding();
                break;
            default:
                break;
        }
    }

    /**
     * A touch on the picture focuses there, showing the focus mark until the camera has focused.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The size check keeps the division below from dividing by zero before layout.
        if (event.getAction() == MotionEvent.ACTION_DOWN && v.getWidth() > 0 && v.getHeight() > 0) {
            // Camera areas run from -1000 to 1000 across the picture.
            int x = (int) (event.getX() * 2000 / v.getWidth()) - 1000;
            int y = (int) (event.getY() * 2000 / v.getHeight()) - 1000;
            // For example, a tap at the centre of a 1080-wide view gives x = 540 * 2000 / 1080 -
            // 1000 = 0, and the area spans 200 units around it. A tap at the left edge gives
            // -1000, and the area is cut to -1000..-900.
            Rect area = new Rect(Math.max(x - 100, -1000), Math.max(y - 100, -1000),
                    Math.min(x + 100, 1000), Math.min(y + 100, 1000));
            // The focus mark is centred on the touch point in view pixels, not in camera units.
            mFocusImage.setX(event.getX() - mFocusImage.getWidth() / 2);
            mFocusImage.setY(event.getY() - mFocusImage.getHeight() / 2);
            mFocusImage.setVisibility(View.VISIBLE);
            mMediaRecorder.manualFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    mFocusImage.setVisibility(View.GONE);
                }
            }, Collections.singletonList(new Camera.Area(area, 1000)));
        }
        // Returning true keeps the touch events for the surface.
        return true;
    }

    private void startRecord() {
        // No new part starts once the total has reached the maximum.
        if (mMediaObject.getDuration() >= MediaRecorderBase.RECORD_TIME_MAX) {
            return;
        }
        // Starting a new part cancels a pending delete.
        MediaObject.MediaPart last = mMediaObject.getCurrentPart();
        if (last != null) {
            last.remove = false;
        }
        // Only a non-null part from the recorder switches the button to recording and starts the
        // ticker.
        if (mMediaRecorder.startRecord() != null) {
            mRecordController.setSelected(true);
            mHandler.post(mRecordTicker);
        }
    }

    private void stopRecord() {
        // The ticker is removed first so it cannot fire after the part ends.
        mHandler.removeCallbacks(mRecordTicker);
        mMediaRecorder.stopRecord();
        mRecordController.setSelected(false);
        updateViews();
    }

    private void deleteLastPart() {
        MediaObject.MediaPart last = mMediaObject.getCurrentPart();
        if (last == null || last.recording) {
            return;
        }
        // The part is removed only when a previous tap has marked it, and startRecord clears that
        // mark.
        if (last.remove) {
            mMediaObject.removePart(last, true);
        } else {
            last.remove = true;
        }
        updateViews();
    }

    private void updateViews() {
        int duration = mMediaObject.getDuration();
        MediaObject.MediaPart last = mMediaObject.getCurrentPart();
        boolean recording = mMediaRecorder.isRecording();
        // Milliseconds are shown as seconds; for example, 3500 becomes 3.5 in the timer format.
        mRecordTimer.setText(getString(R.string.record_timer_format, duration / 1000f));
        mRecordDelete.setVisibility(last == null || recording ? View.GONE : View.VISIBLE);
        mRecordDelete.setChecked(last != null && last.remove);
        // Next needs recording to be stopped and at least RECORD_TIME_MIN recorded, and the camera
        // switch is likewise off while recording.
        mNextStep.setEnabled(!recording && duration >= MediaRecorderBase.RECORD_TIME_MIN);
        mCameraSwitch.setEnabled(!recording);
        // The progress bar reads the same mMediaObject, so redrawing it is enough.
        mProgressView.invalidate();
    }

    @Override
    public void onEncodeStart() {
    }

    @Override
    public void onEncodeProgress(int progress) {
    }

    /**
     * The parts are joined into the temp video: the preview takes over from here.
     */
    @Override
    public void onEncodeComplete() {
        hideWaitingDialog();
        Bundle bundle = new Bundle();
        // The preview gets the media object with all its parts, plus the three extras this screen
        // received.
        bundle.putSerializable("extra_media_object", mMediaObject);
        bundle.putString("INTENT_KEY_RECORD_QUEST_ID", recordQuestId);
        bundle.putString("INTENT_KEY_MEMBER_ID", memberId);
        bundle.putString("INTENT_KEY_STARTER", starter);
        ActivityUtil.moveToActivity(this, VideoPreviewActivity.class, bundle);
    }

    @Override
    public void onEncodeError() {
        hideWaitingDialog();
        Toast.makeText(this, R.string.record_encode_failed, Toast.LENGTH_SHORT).show();
    }
}

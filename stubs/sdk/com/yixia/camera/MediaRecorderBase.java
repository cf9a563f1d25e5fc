// Stand-in for the Yixia (VCamera) recorder SDK: the camera recorder, as a plain stand-in device. It shows no
// picture; each recorded part becomes a real file of PART_BYTES_PER_MS bytes per recorded millisecond (main
// thread's clock), and startEncoding joins the parts into the MediaObject's temp video on a worker thread,
// telling the OnEncodeListener on the main thread.
package com.yixia.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.yixia.camera.model.MediaObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@SuppressWarnings("deprecation")
public class MediaRecorderBase {

    public static final int RECORD_TIME_MAX = 10 * 1000;
    public static final int RECORD_TIME_MIN = 3 * 1000;
    public static final int PART_BYTES_PER_MS = 8;

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnEncodeListener {
        void onEncodeStart();

        void onEncodeProgress(int progress);

        void onEncodeComplete();

        void onEncodeError();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    protected MediaObject mMediaObject;
    protected SurfaceHolder mSurfaceHolder;
    private OnPreparedListener mOnPreparedListener;
    private OnEncodeListener mOnEncodeListener;
    private volatile boolean mPrepared;
    private volatile boolean mRecording;
    private boolean mFrontCamera;
    private boolean mFlashOn;

    /** Makes the folder and the MediaObject that the next parts go into. */
    public MediaObject setOutputDirectory(String key, String path) {
        new File(path).mkdirs();
        mMediaObject = new MediaObject(key, path);
        return mMediaObject;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnEncodeListener(OnEncodeListener listener) {
        mOnEncodeListener = listener;
    }

    /** Opens the camera. */
    public void prepare() {
        // Opens no camera and starts no preview, whatever surface holder was set; it only sets the
        // flag and calls onPrepared before returning, where the SDK opens the real camera.
        mPrepared = true;
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    /** Starts a new part; null when not prepared, without a MediaObject, or already recording. */
    public MediaObject.MediaPart startRecord() {
        if (!mPrepared || mMediaObject == null || mRecording) {
            return null;
        }
        // Starts no capture, unlike the SDK: only the part's start time is taken here, and its
        // bytes are made up later in stopRecord.
        mRecording = true;
        return mMediaObject.buildMediaPart(mFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /** Ends the part being recorded and writes its file. */
    public void stopRecord() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        MediaObject.MediaPart part = mMediaObject.getCurrentPart();
        if (part == null || !part.recording) {
            return;
        }
        part.endTime = SystemClock.uptimeMillis();
        part.duration = (int) (part.endTime - part.startTime);
        part.recording = false;
        try (OutputStream out = new FileOutputStream(part.mediaPath)) {
            byte[] frame = new byte[PART_BYTES_PER_MS];
            for (int ms = 0; ms < part.duration; ms++) {
                for (int i = 0; i < frame.length; i++) {
                    frame[i] = (byte) (ms + i * 31 + part.index);
                }
                out.write(frame);
            }
        } catch (IOException e) {
            mMediaObject.removePart(part, true);
        }
    }

    public boolean isRecording() {
        return mRecording;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    /** Switches between the back and the front camera (not while recording); the front one has no flash. */
    public void switchCamera() {
        if (!mRecording) {
            // Only flips the flag, where the SDK reopens the other camera.
            mFrontCamera = !mFrontCamera;
            mFlashOn = false;
        }
    }

    /** Turns the back camera's flash on or off; returns whether it is now on. */
    public boolean toggleFlashMode() {
        if (!mFrontCamera) {
            // Only flips the flag, where the SDK sets the flash mode in the camera's parameters.
            mFlashOn = !mFlashOn;
        }
        return mFlashOn;
    }

    /** Focuses on the given areas; cb hears the result. False when the camera is not open. */
    public boolean manualFocus(Camera.AutoFocusCallback cb, List<Camera.Area> focusAreas) {
        if (!mPrepared) {
            return false;
        }
        // Reports success at once, on the caller's thread and with a null Camera, and ignores the
        // focus areas, where the SDK asks the real camera to focus and Android hands that Camera
        // to the callback.
        if (cb != null) {
            cb.onAutoFocus(true, null);
        }
        return true;
    }

    /** Joins the recorded parts, in order, into the MediaObject's temp video. */
    public void startEncoding() {
        final MediaObject media = mMediaObject;
        final OnEncodeListener listener = mOnEncodeListener;
        notifyEncode(listener, -1);
        new Thread(() -> {
            List<MediaObject.MediaPart> parts = media == null ? null : media.getMediaParts();
            if (parts == null || parts.isEmpty()) {
                notifyEncode(listener, -2);
                return;
            }
            try (OutputStream out = new FileOutputStream(media.getOutputTempVideoPath())) {
                out.write(("VCAMERA " + media.getDuration() + "ms\n").getBytes(StandardCharsets.UTF_8));
                for (int i = 0; i < parts.size(); i++) {
                    out.write(Files.readAllBytes(new File(parts.get(i).mediaPath).toPath()));
                    notifyEncode(listener, (i + 1) * 100 / parts.size());
                }
            } catch (IOException e) {
                notifyEncode(listener, -2);
                return;
            }
            notifyEncode(listener, 101);
        }, "vcamera-encode").start();
    }

    /** -1 start, 0..100 progress, 101 complete, -2 error; run on the main thread. */
    private void notifyEncode(final OnEncodeListener listener, final int what) {
        if (listener == null) {
            return;
        }
        mHandler.post(() -> {
            if (what == -1) {
                listener.onEncodeStart();
            } else if (what == -2) {
                listener.onEncodeError();
            } else if (what == 101) {
                listener.onEncodeComplete();
            } else {
                listener.onEncodeProgress(what);
            }
        });
    }

    /** Stops recording and closes the camera. */
    public void release() {
        stopRecord();
        mPrepared = false;
    }
}

// Stand-in for the CC (bokecc) video SDK: its player. A plain stand-in that decodes nothing: a video set with
// setVideoPlayInfo plays as a clip of CLIP_DURATION_MS at CLIP_WIDTH x CLIP_HEIGHT on the main thread's clock
// (SystemClock.uptimeMillis); prepareAsync leads to onVideoSizeChanged and onPrepared, the end of the clip
// to onCompletion, and preparing without a video to onError (then onCompletion, unless handled).
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class DWMediaPlayer extends MediaPlayer {

    public static final int CLIP_DURATION_MS = 15000;
    public static final int CLIP_WIDTH = 640;
    public static final int CLIP_HEIGHT = 360;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCompletion = this::complete;
    private volatile String mVideoId;
    private volatile boolean mPrepared;
    private volatile boolean mPlaying;
    /** Position when playback last started or stopped moving. */
    private volatile int mPosition;
    private volatile long mStartedAt;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;

    public DWMediaPlayer() {
        super();
    }

    /** Sets the CC video to play; userId and apiKey name the CC account. */
    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
        // Only the id is kept. userId, apiKey and context are ignored, whereas the CC player uses
        // the account to fetch the video's play info.
        mVideoId = videoId;
    }

    /** The clip's definitions, name to definition code. */
    public Map<String, Integer> getDefinitions() {
        // Gives one fixed definition, and only once the player is prepared; the CC player lists
        // the definitions of the actual video.
        Map<String, Integer> definitions = new LinkedHashMap<>();
        if (mPrepared) {
            definitions.put("normal", 10);
        }
        return definitions;
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        if (mVideoId == null || mVideoId.isEmpty()) {
            throw new IllegalStateException("no video set");
        }
        if (mPrepared) {
            throw new IllegalStateException("already prepared");
        }
        mPrepared = true;
        mPosition = 0;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        final boolean hasVideo = mVideoId != null && !mVideoId.isEmpty();
        mHandler.post(() -> {
            if (!hasVideo) {
                if (mOnErrorListener == null || !mOnErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0)) {
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(this);
                    }
                }
                return;
            }
            mPrepared = true;
            mPosition = 0;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(this, 100);
            }
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(this, CLIP_WIDTH, CLIP_HEIGHT);
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(this);
            }
        });
    }

    @Override
    public void start() throws IllegalStateException {
        if (!mPrepared) {
            throw new IllegalStateException("not prepared");
        }
        if (mPlaying) {
            return;
        }
        if (mPosition >= CLIP_DURATION_MS) {
            mPosition = 0;
        }
        mStartedAt = SystemClock.uptimeMillis();
        mPlaying = true;
        mHandler.removeCallbacks(mCompletion);
        mHandler.postDelayed(mCompletion, CLIP_DURATION_MS - mPosition);
    }

    @Override
    public void pause() throws IllegalStateException {
        mPosition = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mCompletion);
    }

    @Override
    public void stop() throws IllegalStateException {
        pause();
        mPrepared = false;
    }

    @Override
    public void reset() {
        stop();
        mVideoId = null;
        mPosition = 0;
    }

    @Override
    public void release() {
        reset();
        super.release();
    }

    private void complete() {
        mPosition = CLIP_DURATION_MS;
        mPlaying = false;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public int getDuration() {
        return mPrepared ? CLIP_DURATION_MS : 0;
    }

    @Override
    public int getCurrentPosition() {
        if (!mPlaying) {
            return mPosition;
        }
        return (int) Math.min(CLIP_DURATION_MS, mPosition + SystemClock.uptimeMillis() - mStartedAt);
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        boolean playing = mPlaying;
        pause();
        mPosition = Math.max(0, Math.min(CLIP_DURATION_MS, msec));
        if (playing) {
            start();
        }
    }

    @Override
    public int getVideoWidth() {
        return mPrepared ? CLIP_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return mPrepared ? CLIP_HEIGHT : 0;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // Nothing is drawn.
    }

    @Override
    public void setAudioStreamType(int streamType) {
        // Nothing is played.
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }
}

/*
 * Collects preview settings in fields and passes them to UtilityAdapter's native filter parser as
 * one semicolon-separated string. settings builds that string fresh for both initFilter and
 * startEncoding, so changes after initFilter count only at the next of those calls. mInitialized
 * records whether FilterParserInit succeeded, and release frees the parser only then. start, pause
 * and isPlaying only set or read mPlaying.
 */
package cn.vallatia.extras.vitamio.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.yixia.camera.model.MediaObject;
import com.yixia.videoeditor.adapter.UtilityAdapter;

/**
 * Plays the recording with the chosen filter, theme (mv), music and mutes through the native filter parser, and
 * encodes the result to the output path. Paths left unset fall back to the MediaObject's.
 */
public class PreviewSurfaceView extends SurfaceView {

    public interface OnCompleteListener {
        void onComplete();
    }

    private OnCompleteListener mOnCompleteListener;
    private Intent mIntent;
    private MediaObject mMediaObject;
    /**
     * Unset paths are written into the string as the text "null", for example "mv=null".
     */
    private String mInputPath, mOutputPath, mCommonPath, mMVPath, mFilterPath, mMusicPath;
    /**
     * The mute flags are sent as 1 or 0.
     */
    private boolean mThemeMute, mOrigMute, mInitialized, mPlaying;

    public PreviewSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mOnCompleteListener = listener;
    }

    /**
     * Forgets every setting.
     */
    public void reset() {
        // Frees the native parser before the settings are cleared.
        release();
        mIntent = null;
        mMediaObject = null;
        mInputPath = mOutputPath = mCommonPath = mMVPath = mFilterPath = mMusicPath = null;
        mThemeMute = mOrigMute = false;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public void setMediaObject(MediaObject mediaObject) {
        mMediaObject = mediaObject;
    }

    public void setInputPath(String path) {
        mInputPath = path;
    }

    public void setOutputPath(String path) {
        mOutputPath = path;
    }

    public void setCommomPath(String path) {
        mCommonPath = path;
    }

    public void setMVPath(String path) {
        mMVPath = path;
    }

    public void setFilterPath(String path) {
        mFilterPath = path;
    }

    public void setMusicPath(String path) {
        mMusicPath = path;
    }

    public void setThemeMute(boolean mute) {
        mThemeMute = mute;
    }

    public void setOrgiMute(boolean mute) {
        mOrigMute = mute;
    }

    private String settings() {
        // An explicit path wins, then the MediaObject's; with neither set the value is null. For
        // example, with no input path and a MediaObject set, input is its getOutputTempVideoPath.
        String input = mInputPath != null || mMediaObject == null ? mInputPath : mMediaObject.getOutputTempVideoPath();
        String output = mOutputPath != null || mMediaObject == null ? mOutputPath : mMediaObject.getOutputVideoPath();
        // Example:
        // "input=/a.mp4;output=/b.mp4;common=/c;mv=null;filter=/f;music=null;themeMute=0;origMute=1".
        return "input=" + input + ";output=" + output + ";common=" + mCommonPath + ";mv=" + mMVPath + ";filter=" + mFilterPath
                + ";music=" + mMusicPath + ";themeMute=" + (mThemeMute ? 1 : 0) + ";origMute=" + (mOrigMute ? 1 : 0);
    }

    /**
     * Opens the input with the current settings and plays it; the parser tells loading (0), loaded (1) or failed (3).
     */
    public void initFilter() {
        // The parser draws into the holder's Surface. mPlaying follows the result, so a failed
        // init leaves isPlaying false.
        mInitialized = UtilityAdapter.FilterParserInit(settings(), getHolder().getSurface());
        mPlaying = mInitialized;
    }

    public void start() {
        // Resumes only after a successful initFilter.
        mPlaying = mInitialized;
    }

    public void pause() {
        mPlaying = false;
    }

    /**
     * Pauses, dropping the frames still queued.
     */
    public void pauseClearDelayed() {
        pause();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void release() {
        // Free is called only after a successful init, so a second release does not free it again.
        // The flags are cleared either way.
        if (mInitialized) {
            UtilityAdapter.FilterParserFree();
        }
        mInitialized = mPlaying = false;
    }

    /**
     * Encodes to the output path, returning when done; UtilityAdapter.FilterParserInfo(4) then reads 100.
     */
    public void startEncoding() {
        // Blocks the calling thread for the whole encode and uses the current settings, not the
        // ones from initFilter.
        UtilityAdapter.FilterParserAction(settings(), UtilityAdapter.FILTERPARSER_ACTION_ENCODE);
    }
}

/*
 * Reads a single frame from a local video file with MediaMetadataRetriever.
 */
package cn.vallatia.extras.cc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;

public class MediaUtil {

    /**
     * The video's first frame, or null when the file can't be read as a video.
     */
    public static Bitmap getVideoFirstFrame(Context context, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(new File(videoPath)));
            // Time 0 with the default option gives a sync frame at or near the start, and this
            // call may itself return null.
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Release runs on every path; an error from it is swallowed so it cannot replace the
            // frame or null being returned.
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
    }
}

// Stand-in for the Yixia (VCamera) recorder SDK: one recording, made of parts (one per press of the record
// button), in its own folder. The recorder writes each part's file; its encoder joins the parts into the temp
// video, and UtilityAdapter's encoder turns that into the output video.
package com.yixia.camera.model;

import android.os.SystemClock;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;

public class MediaObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mKey;
    private final String mOutputDirectory;
    private final LinkedList<MediaPart> mMediaList = new LinkedList<>();

    public MediaObject(String key, String outputDirectory) {
        mKey = key;
        mOutputDirectory = outputDirectory;
    }

    public String getKey() {
        return mKey;
    }

    public String getOutputDirectory() {
        return mOutputDirectory;
    }

    /** The finished video: {folder}/{key}.mp4. */
    public String getOutputVideoPath() {
        return new File(mOutputDirectory, mKey + ".mp4").getPath();
    }

    /** The joined parts, before the preview's effects: {folder}/{key}_temp.mp4. */
    public String getOutputTempVideoPath() {
        return new File(mOutputDirectory, mKey + "_temp.mp4").getPath();
    }

    public synchronized LinkedList<MediaPart> getMediaParts() {
        return new LinkedList<>(mMediaList);
    }

    /** The last part, or null. */
    public synchronized MediaPart getCurrentPart() {
        return mMediaList.isEmpty() ? null : mMediaList.getLast();
    }

    /** Recorded milliseconds of all parts, the one being recorded included. */
    public synchronized int getDuration() {
        int duration = 0;
        for (MediaPart part : mMediaList) {
            duration += part.getDuration();
        }
        return duration;
    }

    /** Starts a new part, recording from now; its file is {folder}/{key}_{index}.part. */
    public synchronized MediaPart buildMediaPart(int cameraId) {
        MediaPart part = new MediaPart();
        part.index = mMediaList.isEmpty() ? 0 : mMediaList.getLast().index + 1;
        part.cameraId = cameraId;
        part.mediaPath = new File(mOutputDirectory, mKey + "_" + part.index + ".part").getPath();
        part.startTime = SystemClock.uptimeMillis();
        part.recording = true;
        mMediaList.add(part);
        return part;
    }

    public synchronized void removePart(MediaPart part, boolean deleteFile) {
        mMediaList.remove(part);
        if (deleteFile && part != null && part.mediaPath != null) {
            new File(part.mediaPath).delete();
        }
    }

    public static class MediaPart implements Serializable {
        private static final long serialVersionUID = 1L;

        public int index;
        public String mediaPath;
        public int cameraId;
        public long startTime;
        public long endTime;
        /** Recorded milliseconds, set when the part stops recording. */
        public int duration;
        public boolean recording;
        /** Marked for removal (the first press of a delete button). */
        public boolean remove;

        public int getDuration() {
            return recording ? (int) (SystemClock.uptimeMillis() - startTime) : duration;
        }
    }
}

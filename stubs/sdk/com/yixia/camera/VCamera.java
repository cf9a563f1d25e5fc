// Stand-in for the Yixia (VCamera) recorder SDK: set-up and the folder recordings go in.
package com.yixia.camera;

import android.content.Context;

import java.io.File;

public final class VCamera {
    private static volatile String sVideoCachePath;

    private VCamera() {
    }

    /** Defaults the recordings' folder to {app cache}/vcamera/ unless one was set. */
    public static void initialize(Context context) {
        if (sVideoCachePath == null) {
            sVideoCachePath = new File(context.getCacheDir(), "vcamera").getPath() + File.separator;
        }
    }

    public static void setVideoCachePath(String path) {
        sVideoCachePath = path;
    }

    public static String getVideoCachePath() {
        return sVideoCachePath;
    }
}

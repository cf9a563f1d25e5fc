// Stand-in for the Yixia (VCamera) recorder SDK: file helpers.
package com.yixia.camera.util;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** Whether the file or folder exists. */
    public static boolean checkFile(File file) {
        return file != null && file.exists();
    }

    public static boolean checkFile(String path) {
        return path != null && checkFile(new File(path));
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir != null && dir.delete();
    }
}

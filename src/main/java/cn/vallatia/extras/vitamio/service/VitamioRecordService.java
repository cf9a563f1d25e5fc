/*
 * Copies three asset trees into the app's effect folder on a background thread and publishes
 * sRunning so other code can wait for the copy. unpack walks an asset path recursively. A path
 * that lists children is treated as a folder and created; anything else is copied as a file unless
 * the target already exists. Because existing files are kept, changed assets do not replace files
 * from an earlier unpack.
 */
package cn.vallatia.extras.vitamio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.vallatia.extras.vitamio.helper.VideoEffectHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import roboguice.util.Ln;

/**
 * Started with the recorder: unpacks the effect data (assets Common, Empty and FilterAssets) into
 * VideoEffectHelper.getVideoEffectDataDir, keeping files already there, then stops. The preview waits while it runs.
 */
public class VitamioRecordService extends Service {

    private static final String[] EFFECT_ASSETS = {"Common", "Empty", "FilterAssets"};
    /**
     * volatile so the value the copy thread writes is seen by the thread that polls isRunning.
     */
    private static volatile boolean sRunning;

    public static boolean isRunning() {
        return sRunning;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Set on the main thread before the thread starts, so isRunning is already true when
        // onStartCommand returns.
        sRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dataDir = VideoEffectHelper.getVideoEffectDataDir(VitamioRecordService.this);
                for (String asset : EFFECT_ASSETS) {
                    unpack(asset, new File(dataDir, asset));
                }
                // Cleared only after all three trees are done, whether each succeeded or was
                // logged.
                sRunning = false;
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void unpack(String asset, File target) {
        try {
            // list returns an empty array for a file and for a missing path, so both take the file
            // branch. A missing path then fails in open and is logged. An empty asset folder is
            // handled the same way.
            String[] children = getAssets().list(asset);
            if (children != null && children.length > 0) {
                // mkdirs also creates the data dir and its parents on the first run.
                target.mkdirs();
                for (String child : children) {
                    unpack(asset + "/" + child, new File(target, child));
                }
            } else if (!target.exists()) {
                InputStream in = getAssets().open(asset);
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Both streams are closed even when the copy fails partway.
                    in.close();
                    out.close();
                }
            }
        } catch (IOException e) {
            // Each recursive call has its own try, so one bad asset is logged and its siblings
            // still unpack.
            Ln.w("no effect data %s: %s", asset, e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * A started service that runs IUploadVideoManager.init once per start command, on the main thread
 * where onStartCommand runs, and then stops.
 */
package cn.vallatia.extras.cc.service;

import android.content.Intent;
import android.os.IBinder;

import cn.vallatia.extras.cc.IUploadVideoManager;

import com.google.inject.Inject;

import roboguice.service.RoboService;

/**
 * Started (e.g. when the app comes back) to bring the current user's uploads in order: those cut off become
 * paused, so their chat rows offer to go on. Nothing in the app starts it yet.
 */
public class UploadVideoService extends RoboService {

    @Inject
    IUploadVideoManager uploadVideoManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        uploadVideoManager.init();
        // stopSelf(startId) stops only if no newer start has arrived. START_NOT_STICKY keeps the
        // system from recreating the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

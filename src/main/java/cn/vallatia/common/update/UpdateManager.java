/*
 * Starts an apk download through the system DownloadManager and registers a receiver for that one
 * download's completion broadcast. When the broadcast for the enqueued id arrives, the receiver
 * unregisters itself and checks the download's status. It then shows either a failure toast, or a
 * completion toast followed by the package installer on the downloaded file.
 */
package cn.vallatia.common.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import cn.vallatia.common.R;
import cn.vallatia.common.volley.RequestManager;

/**
 * Downloads a new apk through Android's DownloadManager into the public download folder and
 * opens the installer when it is done.
 */
public final class UpdateManager {

    /**
     * Only the static downloadApk is used, so no instance is ever made.
     */
    private UpdateManager() {
    }

    public static void downloadApk(Context context, String url, String fileName, String title, String description) {
        // The application context keeps the receiver and the toasts working after the calling
        // activity is gone.
        final Context appContext = context.getApplicationContext();
        final DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The url passes through resolveUrl, so the paime.server property redirects apk downloads
        // the same way it redirects Volley requests.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(RequestManager.resolveUrl(url)));
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        final long downloadId = manager.enqueue(request);

        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // ACTION_DOWNLOAD_COMPLETE arrives for every download the system finishes, and
                // only the one enqueued above goes on.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                // Unregistered on the first matching broadcast, so each call handles its download
                // once.
                appContext.unregisterReceiver(this);
                Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                // The completion broadcast also comes for failed downloads, so success needs a row
                // whose status is STATUS_SUCCESSFUL.
                boolean success = cursor != null && cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                if (cursor != null) {
                    cursor.close();
                }
                if (!success) {
                    Toast.makeText(appContext, R.string.disconnect_download_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(appContext, R.string.dowload_complete_click_to_setup, Toast.LENGTH_SHORT).show();
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(manager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive");
                // NEW_TASK is needed to start an activity from the application context, and the
                // read grant lets the installer open the content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                appContext.startActivity(install);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= 33) {
            // The broadcast comes from the system, outside this app, so on API 33 and up the
            // receiver is registered as exported.
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }
}

package com.quatevel.updatelibrary.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.quatevel.updatelibrary.common.CommonCons;

import java.io.File;

/**
 * Downloads a new APK with the system DownloadManager into CommonCons.SAVE_APP_LOCATION /
 * SAVE_APP_NAME (the download id is kept under DOWNLOAD_APK_ID_PREFS) and opens the installer
 * when that download completes.
 */
public class UpdateAppManager {

    public static void downloadApk(Context context, String downloadUrl, String title, String description) {
        // Application context, since the receiver outlives this call.
        final Context appContext = context.getApplicationContext();
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(CommonCons.SAVE_APP_LOCATION),
                CommonCons.SAVE_APP_NAME);
        // A leftover file from an earlier update is removed so installApk does not open it.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(title);
        request.setDescription(description);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(CommonCons.SAVE_APP_LOCATION, CommonCons.SAVE_APP_NAME);
        request.setMimeType("application/vnd.android.package-archive");
        DownloadManager downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        final long downloadId = downloadManager.enqueue(request);
        // Stored as a Long. The receiver reads it back with a Long default.
        SPUtils.put(appContext, CommonCons.DOWNLOAD_APK_ID_PREFS, downloadId);

        final File target = apkFile;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Every finished download is broadcast; only the one whose id was stored last goes
                // on.
                if (id != (Long) SPUtils.get(appContext, CommonCons.DOWNLOAD_APK_ID_PREFS, -1L)) {
                    return;
                }
                // Unregistered on the first match, so the installer opens once.
                appContext.unregisterReceiver(this);
                installApk(appContext, target);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 the exported flag is passed. The broadcast comes from the system download
        // provider, not from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
    }

    private static void installApk(Context context, File apkFile) {
        if (!apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed to start an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match the provider declared for this package.
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}

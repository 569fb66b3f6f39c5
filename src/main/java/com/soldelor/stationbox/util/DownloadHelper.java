/*
 * Wraps the system DownloadManager behind one shared instance: callers set the URL, file name,
 * title and description, then startDownload enqueues a request saved under the public Downloads
 * folder and remembers its id. The completion receiver, once registered, ignores broadcasts for
 * other ids, reads the download's status row and reports success or failure to the listener with a
 * short toast. Receivers are registered on the stored context, so they must be registered before
 * the download ends and unregistered through the same instance.
 */
package com.soldelor.stationbox.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

public class DownloadHelper {

    private DownloadManager downloadManager;
    private Context context;
    /**
     * Id of the last enqueued download; only this one id is tracked, so a second startDownload
     * makes the completion receiver ignore the first.
     */
    private long downloadReference = 0;
    private String downloadUrl = "";
    private String title = "Notification Title";
    private String description = "Notification Description";
    private String destFileName = "";
    /**
     * Shared instance created by getInstance; later calls keep the context passed first.
     */
    private static DownloadHelper downloadHelper;

    OnDownloadFinishedListener onDownloadFinishedListener;

    public static interface OnDownloadFinishedListener {
        void onDownloadFinished(boolean isSucceed);
    }

    private DownloadHelper(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void setOnDownloadFinishedListener(OnDownloadFinishedListener onDownloadFinishedListener) {
        this.onDownloadFinishedListener = onDownloadFinishedListener;
    }

    private void onDownloadFinished(boolean isSucceed) {
        if (onDownloadFinishedListener != null) {
            onDownloadFinishedListener.onDownloadFinished(isSucceed);
        }
    }

    public void setDownloadUrl(String url) {
        this.downloadUrl = url;
    }

    public void setDestFileName(String name) {
        this.destFileName = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void startDownload() {
        // With no URL set nothing is enqueued and the tracked id stays as it was.
        if (! downloadUrl.equals("")) {
            Uri uri = Uri.parse(downloadUrl);

            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(title);
            request.setDescription(description);

            // Without a name the current time in milliseconds becomes the file name; the field
            // keeps that value, so later downloads reuse it unless a new name is set.
            if (destFileName.equals("")) {
                destFileName = System.currentTimeMillis() + "";
            }

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, destFileName);
            request.allowScanningByMediaScanner();

            request.setVisibleInDownloadsUi(true);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

            // enqueue returns the id that the completion broadcast carries back in
            // EXTRA_DOWNLOAD_ID.
            downloadReference = downloadManager.enqueue(request);
        }
    }

    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The -1 fallback differs from the initial tracked id of 0, so a broadcast without an
            // id is ignored before anything is enqueued.
            long receivedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (downloadReference != receivedId) {
                return;
            }

            boolean isSucceed = false;
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(receivedId);
            Cursor cursor = downloadManager.query(query);

            // A download the user cancelled or removed has no row left to read.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            // Status, local file name and reason come from the single row the id filter selects.
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);

            int columnLocalId = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
            String savedFile = cursor.getString(columnLocalId);

            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = cursor.getInt(columnReason);

            Log.d("DEBUG", "status :" + status);
            Log.d("DEBUG", "savedFilePath: " + savedFile);
            Log.d("DEBUG", "reason: " + reason);

            // Paused, pending and running leave isSucceed false, so the listener is told false for
            // them too, with no toast.
            switch(status) {
                case DownloadManager.STATUS_FAILED:
                    isSucceed = false;
                    Toast.makeText(context, "下载失败!", Toast.LENGTH_SHORT).show();
                    break;
                case DownloadManager.STATUS_PAUSED:

                    break;
                case DownloadManager.STATUS_PENDING:

                    break;
                case DownloadManager.STATUS_RUNNING:

                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    isSucceed = true;
                    Toast.makeText(context, "完成下载!", Toast.LENGTH_SHORT).show();
                    break;
            }

            // Reached for every matching broadcast that still has a row, whatever the status.
            onDownloadFinished(isSucceed);
        }
    };

    BroadcastReceiver notificationClickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String extraId = DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS;
            long[] references = intent.getLongArrayExtra(extraId);

            for (long reference : references) {
                if (reference == downloadReference) {

                }
            }
        }
    };

    /**
     * synchronized so two threads cannot each create an instance on the first call.
     */
    public static synchronized DownloadHelper getInstance(Context context) {
        if (downloadHelper == null) {
            downloadHelper = new DownloadHelper(context);
        }

        return downloadHelper;
    }

    public void unregisterNotificationClick() {
        unregisterNotificationClick(notificationClickReceiver);
    }

    /**
     * Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, so each unregister must follow its matching register.
     */
    public void unregisterNotificationClick(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public void unregisterDownloadComplete() {
        unregisterDownloadComplete(downloadCompleteReceiver);
    }

    public void unregisterDownloadComplete(BroadcastReceiver receiver) {
        this.context.unregisterReceiver(receiver);
    }

    public void registerNotificationClick() {
        registerNotificationClick(notificationClickReceiver);
    }

    public void registerNotificationClick(BroadcastReceiver receiver) {
        // Sent when the user taps a download notification; the tapped ids arrive as a long array.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        this.context.registerReceiver(receiver, filter);
    }

    public void registerDownloadComplete(BroadcastReceiver receiver) {
        // The system sends this for every finished download, not just this helper's, hence the id
        // check in the receiver.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        this.context.registerReceiver(receiver, filter);
    }

    public void registerDownloadComplete() {
        registerDownloadComplete(downloadCompleteReceiver);
    }
}

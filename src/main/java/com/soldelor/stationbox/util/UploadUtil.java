// Uploads a file and form fields as a multipart/form-data POST; reports the reply to a listener.
package com.soldelor.stationbox.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * One shared uploader whose single listener gets every result, so setting a new listener redirects
 * the results of uploads already running.
 */
public class UploadUtil {
    public static final int UPLOAD_SUCCESS_CODE = 1;
    public static final int UPLOAD_FAILED_CODE = 2;

    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    private static UploadUtil uploadUtil;
    private OnUploadProcessListener onUploadProcessListener;

    /**
     * Hands each message to the listener on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The listener is read when the message arrives, not when the upload starts, and the
            // result is dropped if none is set; a null obj reaches the listener as null.
            if (onUploadProcessListener != null) {
                onUploadProcessListener.onUploadDone(msg.what, msg.obj == null ? null : msg.obj.toString());
            }
        }
    };

    private UploadUtil() {
    }

    public static synchronized UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * Uploads on a thread of its own; the listener gets UPLOAD_SUCCESS_CODE with the reply body,
     * or UPLOAD_FAILED_CODE with the error.
     */
    public void uploadFile(final File file, final String fileKey, final String requestURL, final Map<String, String> params) {
        // Each call starts a fresh thread, so uploads run side by side with no limit or queue.
        new Thread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    msg.obj = uploadSubmit(requestURL, params, file, fileKey);
                    msg.what = UPLOAD_SUCCESS_CODE;
                } catch (Exception e) {
                    msg.obj = e.toString();
                    msg.what = UPLOAD_FAILED_CODE;
                }
                sendMessage(msg);
            }
        }.start();
    }

    /**
     * Blocking multipart POST of the params and the file (under fileKey); returns the reply body.
     * A status other than 200 throws.
     */
    public String uploadSubmit(String requestURL, Map<String, String> params, File file, String fileKey) throws Exception {
        // A random UUID as boundary, so it is very unlikely to appear inside the field values or
        // the file bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        try {
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Field names go out through writeBytes, one low byte per char, so they must
                    // be ASCII, while values are encoded as UTF-8; a null value throws and the
                    // upload is reported as failed.
                    dos.writeBytes(PREFIX + boundary + LINE_END);
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    dos.writeBytes(LINE_END);
                    dos.write(entry.getValue().getBytes("utf-8"));
                    dos.writeBytes(LINE_END);
                }
            }
            dos.writeBytes(PREFIX + boundary + LINE_END);
            // The file name is UTF-8 encoded here, unlike the header lines written through
            // writeBytes.
            dos.write(("Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
                    + file.getName() + "\"" + LINE_END).getBytes("utf-8"));
            dos.writeBytes("Content-Type: application/octet-stream" + LINE_END);
            dos.writeBytes(LINE_END);
            InputStream is = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                // Copies the file in 8 KB chunks, so a large file is never held in memory whole.
                while ((len = is.read(buffer)) != -1) {
                    dos.write(buffer, 0, len);
                }
            } finally {
                is.close();
            }
            // Ends the file part; the closing boundary with its trailing "--" tells the server no
            // more parts follow.
            dos.writeBytes(LINE_END);
            dos.writeBytes(PREFIX + boundary + PREFIX + LINE_END);
            dos.flush();
            // The body must be fully written and closed before getResponseCode, which completes
            // the request and reads the status.
            dos.close();

            int code = conn.getResponseCode();
            // Only 200 counts as success; any other status, 201 or 204 included, throws and is
            // reported as a failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("upload failed: HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    body.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // The reply body is decoded as UTF-8 whatever charset the server declares.
            return body.toString("utf-8");
        } finally {
            // Runs on every path, so the connection is released whether the upload succeeded or
            // threw.
            conn.disconnect();
        }
    }

    public void sendMessage(Message msg) {
        // Public, so other code can route its own message through the same main-thread handler to
        // the listener.
        handler.sendMessage(msg);
    }

    /**
     * Told of each finished upload: UPLOAD_SUCCESS_CODE with the reply body, UPLOAD_FAILED_CODE
     * with the error, or the what and obj of a message passed to sendMessage.
     */
    public interface OnUploadProcessListener {
        /**
         * Called on the main thread, through the handler.
         */
        void onUploadDone(int responseCode, String message);
    }
}

/*
 * Wraps one shared asynchronous HTTP client. Every request method prefixes the given path with
 * URL_PREFIX, logs the full address, and hands the request and response handler to that client.
 * init must run first with a Context. It stores that Context for the JSON post and gives the
 * client a cookie store persisted through it. The post methods read that store back from the
 * client's HTTP context and set it again before sending. Besides requests, the class builds
 * shareable URIs for files and names temporary picture paths.
 */
package com.soldelor.stationbox.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.soldelor.stationbox.activities.ActionConfirm;
import com.soldelor.stationbox.activities.MaintenanceBeenfixedActivity;
import com.soldelor.stationbox.activities.MaintenanceRecordActivity;
import com.soldelor.stationbox.activities.MaintenancenotrepairedActivity;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class HttpUtils
{
    /**
     * Set only by init; the JSON post passes it to the client, so it stays null until init has
     * run.
     */
    static Context mContext;

    /**
     * One client shared by every caller, so the timeout and cookie store set on it apply to all
     * requests.
     */
    private static AsyncHttpClientImp client = new AsyncHttpClientImp();
    /**
     * Read once when the class loads; setting the stationbox.server property later has no effect
     * unless this field is reassigned.
     */
    public static String URL_PREFIX = System.getProperty("stationbox.server", "http://server.example/");

    static {
        // The library takes milliseconds, so 30000000 is 30000 seconds, or 500 minutes.
        client.setTimeout(30000000);
    }

    public static String getFullURL(String url) {
        // Plain concatenation with no slash handling: the default prefix ends in a slash, so paths
        // passed in are joined directly after it.
        return URL_PREFIX + url;

    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    public static void init(Context context) {
        mContext = context;

        // Cookies the server sets are saved through the Context and reloaded by this store, so
        // they persist between runs of the app.
        PersistentCookieStore cs = new PersistentCookieStore(mContext);
        client.setCookieStore(cs);
    }

    public static void get(String url, JsonHttpResponseHandler handler) {
        Log.d("DEBUG","URI地址:"+getFullURL(url));
        client.get(getFullURL(url), handler);
    }

    public static void get(String url, RequestParams params, JsonHttpResponseHandler handler) {
        Log.d("DEBUG","URI地址:"+getFullURL(url));
        // Params are logged only when given; null params are still passed on to the client.
        if (params != null) {
            Log.d("DEBUG","params: " + params.toString());
        }
        client.get(getFullURL(url), params, handler);
    }
    public static void post(MaintenanceRecordActivity maintenanceRecordActivity, String url, RequestParams params, JsonHttpResponseHandler handler) {
        Log.d("DEBUG","URI地址:"+getFullURL(url));
        client.post(maintenanceRecordActivity, getFullURL(url), params, handler);
    }


    public static void post(String url, RequestParams params, JsonHttpResponseHandler handler) {
        Log.d("DEBUG","URI地址:" + getFullURL(url));
        if (params != null) {
            Log.d("DEBUG","params: " + params.toString());
        }
        // Takes the store kept in the client's HTTP context and sets it on the client again; if
        // the context holds no store, getCookies below throws a NullPointerException before the
        // request is sent.
        CookieStore cookieStore = (CookieStore) getClient().getHttpContext().getAttribute("http.cookie-store");
        client.setCookieStore(cookieStore);
        System.out.println("HtttpUtils--cookieStore---------------------" + cookieStore.getCookies().size());
        client.post(getFullURL(url), params, handler);
    }

    public static void post(String url, JSONObject content, ResponseHandlerInterface handler) {
        ByteArrayEntity entity = null;
        try {
            // UTF-8 bytes of the JSON text; if encoding throws, the trace is printed and a null
            // entity is passed on to the client.
            entity = new ByteArrayEntity(content.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("DEBUG","URI地址:"+getFullURL(url));
        CookieStore cookieStore = (CookieStore) getClient().getHttpContext().getAttribute("http.cookie-store");
        client.setCookieStore(cookieStore);
        System.out.println("HtttpUtils--cookieStore---------------------" + cookieStore.getCookies().size());
        // Sends with the Context stored by init and an application/json content type.
        client.post(mContext, getFullURL(url), entity, "application/json", handler);

    }

    public static void postRecord(MaintenanceRecordActivity maintenanceRecordActivity, String url, RequestParams params, ResponseHandlerInterface handler)
    {
        // Same cookie-store refresh as post, without logging; the activity is handed to the client
        // as its Context.
        CookieStore cookieStore = (CookieStore) getClient().getHttpContext().getAttribute("http.cookie-store");
        client.setCookieStore(cookieStore);
        client.post(maintenanceRecordActivity, getFullURL(url), params, handler);
    }

    public static void postRecord(MaintenanceBeenfixedActivity maintenanceBeenfixedActivity, String url, RequestParams params, ResponseHandlerInterface handler)
    {
        CookieStore cookieStore = (CookieStore) getClient().getHttpContext().getAttribute("http.cookie-store");
        client.setCookieStore(cookieStore);
        client.post(maintenanceBeenfixedActivity, getFullURL(url), params, handler);
    }
    public static void postRecord(MaintenancenotrepairedActivity maintenancenotrepairedActivity, String url, RequestParams params, ResponseHandlerInterface handler)
    {
        CookieStore cookieStore = (CookieStore) getClient().getHttpContext().getAttribute("http.cookie-store");
        client.setCookieStore(cookieStore);
        client.post(maintenancenotrepairedActivity, getFullURL(url), params, handler);
    }

    public static void post(ActionConfirm actionConfirm, String url, JSONObject params, JsonHttpResponseHandler handler) {
        // Delegates to the JSON post, so the body goes out as application/json with the Context
        // stored by init.
        post(url, params, handler);
    }

    public static Uri getFileUri(Context context,File file){
        Uri imageUri;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(context, getFileProviderName(context), file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;
    }
    /**
     * 获取FileProvider名称
     */
    public static String getFileProviderName(Context context){
        // FileProvider.getUriForFile needs a provider declared with exactly this authority, the
        // package name followed by ".fileprovider".
        return context.getPackageName()+".fileprovider";
    }

    public static String getTempFilePath() {
        // The file is named by seconds, not milliseconds: a clock of 12345678 ms gives
        // temp_12345.jpg, so calls within the same second return the same path.
        return Environment.getExternalStorageDirectory().getPath() + "/picture/temp_" + System.currentTimeMillis() / 1000 + ".jpg";
    }

}

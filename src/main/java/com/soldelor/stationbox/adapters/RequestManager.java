// Sends a GET or form POST with okhttp3 and reports the reply body or the error to a ReqCallBack.
package com.soldelor.stationbox.adapters;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestManager {
    /**
     * The only type tested. Every other value of type is sent as a POST.
     */
    private static final int TYPE_GET = 0;

    private static RequestManager requestManager;
    /**
     * One client is shared by every request, so connections and threads are reused across calls.
     */
    private OkHttpClient client = new OkHttpClient();

    private RequestManager() {
    }

    /**
     * synchronized so that two threads making the first call cannot create two instances. The
     * context argument is not used.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (requestManager == null) {
            requestManager = new RequestManager();
        }
        return requestManager;
    }

    /**
     * type 0 sends the params as a GET query, any other type as a form POST. The callback runs on
     * an okhttp thread.
     */
    public void requestAsync(String url, int type, HashMap<String, String> paramsMap, final ReqCallBack<String> callBack) {
        Request request;
        if (type == TYPE_GET) {
            // HttpUrl.get throws IllegalArgumentException for a url it cannot parse. That throw
            // happens on the caller's thread, before anything is queued.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (paramsMap != null) {
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    // A HashMap has no set order, so the order of the query parameters may vary
                    // from call to call.
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            request = new Request.Builder().url(urlBuilder.build()).build();
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (paramsMap != null) {
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
            request = new Request.Builder().url(url).post(formBuilder.build()).build();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers failures with no HTTP reply, such as no network or a timeout. The message
                // is the exception's toString.
                callBack.onReqFailed(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // The body is read fully into a String here, on the okhttp thread, before
                        // the callback gets it.
                        callBack.onReqSuccess(response.body().string());
                    } else {
                        // A reply outside 2xx, such as 404, becomes the message "HTTP 404" and its
                        // body is not read.
                        callBack.onReqFailed("HTTP " + response.code());
                    }
                } finally {
                    // Releases the connection even when the callback throws.
                    response.close();
                }
            }
        });
    }
}

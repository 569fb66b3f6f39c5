/*
 * Builds one Retrofit client for HttpApi when the class loads and passes each call straight
 * through to it. The base URL comes from a system property with a fallback. The OkHttp client
 * keeps cookies in memory per host, so later requests to that host send them back.
 */
package com.soldelor.stationbox.util;

import com.soldelor.stationbox.activities.ResultBean;
import com.soldelor.stationbox.activities.LightResultBean;
import com.soldelor.stationbox.activities.VideoResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpHelper {
    /**
     * 请求类型
     */
    public static final String REQUEST_METHOD_POST = "1";
    /**
     * 连接时间
     */
    public static final String CONNECT_TIME_OUT = "0";
    //初始化HttpHelper
    public static HttpHelper initHttpHelper() {
        // Returns the instance created when the class loaded; nothing is built on this call.
        return helper;
    }

    /**
     * Retrofit needs a base URL ending in a slash, so an overriding property value must end with
     * one too.
     */
    public static String initIp() {
        //返回服务器地址
        return System.getProperty("stationbox.server", "http://server.example/");
    }
    private static HttpHelper helper = new HttpHelper();
    private HttpApi api;
    private Retrofit retrofit;
    /**
     * Connect, write and read timeouts are each 600 seconds, so a stalled request can wait that
     * long per phase.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(600, TimeUnit.SECONDS)
            .writeTimeout(600, TimeUnit.SECONDS)
            .readTimeout(600, TimeUnit.SECONDS)
            .cookieJar(new CookieJar() {
                private final Map<String, List<Cookie>> cookiesMap = new HashMap<>();
                @Override
                public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
                    String host = httpUrl.host();
                    // Each response replaces the host's whole cookie list instead of merging, so
                    // cookies not sent again are dropped; they are kept only in memory.
                    List<Cookie> existingCookies = cookiesMap.get(host);
                    if (existingCookies != null) {
                        cookiesMap.remove(host);
                    }
                    cookiesMap.put(host, list);
                }

               @Override
                public List<Cookie> loadForRequest(HttpUrl httpUrl) {
                    List<Cookie> currentCookies = cookiesMap.get(httpUrl.host());
                    if (currentCookies == null) {
                        // A host with no saved cookies gets an empty list, not null, as OkHttp
                        // expects.
                        currentCookies = new ArrayList<>();
                    }
                    return currentCookies;
                }

            })
            .build();
    /**
     * The client field is initialized before this body runs, so it is ready when passed to the
     * builder.
     */
    public HttpHelper() {
        retrofit = new Retrofit.Builder()
                .baseUrl(initIp())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(HttpApi.class);
    }

    //抓拍
    public Call<ResultBean> takePhotoHttp(String strQuery) {
        return api.takePhotoHttp(strQuery);
    }
    //抓拍上传
    public Call<ResultBean> UpdatePhotos(MultipartBody.Part taskUrl, String remark) {
        return api.UpdatePhotos(taskUrl,remark);
    }
    //能见度
    public Call<LightResultBean> takeLightHttp(String cmd,String strQuery) {
        return api.takeLightHttp(strQuery);
    }
    //视频
    public Call<VideoResultBean> takeVideoHttp(String strQuery) {
        return api.takeVideoHttp(strQuery);
    }
}

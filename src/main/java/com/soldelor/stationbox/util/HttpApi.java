/*
 * Retrofit service describing the station endpoints that HttpHelper calls.
 */
package com.soldelor.stationbox.util;

import com.soldelor.stationbox.activities.ResultBean;
import com.soldelor.stationbox.activities.LightResultBean;
import com.soldelor.stationbox.activities.VideoResultBean;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Snapshot, visibility and video calls all POST the same path with a strQuery parameter and differ
 * only in the reply type parsed; the upload sends the file as one multipart part and the remark as
 * a URL query parameter.
 */
public interface HttpApi {

    //抓拍
    @POST("mobile/action/v2")
    Call<ResultBean> takePhotoHttp(@Query("strQuery") String strQuery);
    //抓拍照片上传接口
    @Multipart
    @POST("mobile/station")
    Call<ResultBean> UpdatePhotos(@Part MultipartBody.Part taskUrl,@Query("remark") String remark);
    //能见度
    @POST("mobile/action/v2")
    Call<LightResultBean> takeLightHttp(@Query("strQuery") String strQuery);
    //视频
    @POST("mobile/action/v2")
    Call<VideoResultBean> takeVideoHttp(@Query("strQuery") String strQuery);
}

/*
 * Shows the stations from the "map" extra, with two maintenance buttons plus cancel and confirm.
 * onCreate wires both maintenance buttons to open other activities with the stationId parsed from
 * the "hashMap" extra, then fills the station text or closes when the map is empty. On confirm,
 * only the exact method "_method_=photo" posts a JSON photo action, for that single stationId, and
 * it leaves the screen open. Any other method just closes. The map is used for display only.
 */
package com.soldelor.stationbox.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.util.HttpUtils;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityActionConfirm extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "ActivityActionConfirm";

    @Bind(R.id.tv_stations)
    TextView stationsTV;
    @Bind(R.id.tv_cancel)
    TextView cancelTV;
    @Bind(R.id.tv_ensure)
    TextView ensureTV;

    private String actionUrlSuffix = "mobile/action/?stations=";
    private String takePhotoHttp = "mobile/action/v2";
    private String takeLightHttp = "mobile/action/v2";
    private String takeVideoHttp = "mobile/action/v2";
    private View startLight;
    private View finishLight;
    OkHttpClient mOkHttpClient;
    int stationId;
    HashMap hashMap;
    List data_list;
    String method = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_aciton_list);
        ButterKnife.bind(this);
        // The listener reads stationId when clicked, not now, so it passes the value that is
        // parsed from "hashMap" further down in onCreate.
        Button xiufuButton=(Button)findViewById(R.id.tv_xiufu);
        xiufuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_xiufu opens MaintenancenotrepairedActivity and tv_weixiufu opens
                // MaintenanceBeenfixedActivity, each with stationId under "DetailPhotoId".
                Intent i = new Intent(ActivityActionConfirm.this,MaintenancenotrepairedActivity.class);
                i.putExtra("DetailPhotoId", stationId);
                startActivity(i);
            }
        });
        Button weixiufuButton=(Button)findViewById(R.id.tv_weixiufu);
        weixiufuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivityActionConfirm.this,MaintenanceBeenfixedActivity.class);
                i.putExtra("DetailPhotoId", stationId);
                startActivity(i);
            }
        });
        Intent intent=getIntent();
        if (intent==null){
            finish();
        }else{
            hashMap = (HashMap)intent.getSerializableExtra("hashMap");
            // Requires a "hashMap" extra whose "stationId" parses as an int. Unlike ActionConfirm
            // there is no fallback to 0, so a missing extra throws here.
            stationId = Integer.parseInt(String.valueOf(hashMap.get("stationId")));
            Log.i("wu-ActionConfirm","hashMap: "+stationId);
            // Kept local: the map only feeds the station text, and confirm acts on stationId
            // alone.
            HashMap<Integer, String> map = (HashMap<Integer, String>) intent.getSerializableExtra("map");
            method = intent.getStringExtra("method");
            System.out.println("------------------"+method);
            if(map==null||map.size()==0){
                Toast.makeText(this, "无可更新站亭", Toast.LENGTH_SHORT).show();
                finish();
            }else{
                // Same layout as ActionConfirm: three names per line, each followed by ", " or,
                // every third, by a newline.
                StringBuilder sb = new StringBuilder();
                int i=0;
                for(String value:map.values()){
                    sb.append(value);
                    i++;
                    if(i%3==0){
                        sb.append("\n");
                    } else {
                        sb.append(", ");
                    }

                }
                stationsTV.setText(sb.toString());
                StringBuilder stationIdsSb = new StringBuilder();
                for(int stationId:map.keySet()){
                    stationIdsSb.append(stationId+":");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-set on each resume, and the new listener replaces the previous one, so repeats are
        // harmless.
        cancelTV.setOnClickListener(this);
        ensureTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_ensure:
                // Exact match. Any other method, including the ones ActionConfirm sends by GET,
                // closes the screen without a request.
                if (method.equals("_method_=photo")) {// 拍照请求
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("station_id",stationId);
                        jsonObject.put("action","photo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.println("jsonObject-----------"+jsonObject.toString());
                    String strQuery = JSON.toJSONString(hashMap);
                    RequestParams  params = new RequestParams ();
                    params.put("strQuery",strQuery);
                    // Uses the HttpUtils overload without a context. Unlike ActionConfirm,
                    // finish() is not called after the post, so the screen stays open after
                    // confirm.
                    HttpUtils.post(takePhotoHttp,jsonObject,new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Toast.makeText(getApplicationContext(),"请求成功",Toast.LENGTH_SHORT).show();
                            System.out.println("statusCode---------------------"+statusCode);
                            System.out.println("response---------------------"+response.toString());
                            System.out.println("headers---------------------"+headers.toString());
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // Failures are only logged, and the user sees no message.
                            Log.d("DEBUG", "发送失败:"+throwable.toString());
                        }
                    });

                }else{
                    finish();
                }
                // There is no default case, so a click on any other view that has this listener
                // does nothing.
                break;
        }
    }
}

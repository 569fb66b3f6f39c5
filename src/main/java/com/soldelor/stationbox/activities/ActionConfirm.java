/*
 * Lists the stations handed over by another screen and, on confirm, sends the chosen action to the
 * server. onCreate reads the "hashMap", "map" and "method" extras, fills the station text, and
 * builds actionUrlSuffix once from the map's keys, the method and its time parameters. onResume
 * attaches this activity as click listener, and onClick reads the state prepared in onCreate: it
 * posts a JSON body per station or issues one GET of the prepared suffix, then finishes. The
 * screen closes at once on a missing intent or an empty map.
 */
package com.soldelor.stationbox.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

/**
 * Confirmation screen for the selected stations. Confirming posts one JSON action per station of
 * "map" to mobile/action/v2, or sends a timed action for all of them as one GET of
 * actionUrlSuffix, then closes at once. Cancel, or any other view, only closes.
 */
public class ActionConfirm extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "ActionConfirm";
    @Bind(R.id.tv_stations)
    TextView stationsTV;
    @Bind(R.id.tv_cancel)
    TextView cancelTV;
    @Bind(R.id.tv_ensure)
    TextView ensureTV;

    /**
     * Starts as the bare query prefix. onCreate appends the ids, the method and its parameters
     * exactly once, so onClick depends on onCreate having run first.
     */
    private String actionUrlSuffix = "mobile/action/?stations=";
    /**
     * takePhotoHttp, takeLightHttp and takeVideoHttp hold the same path, and onClick posts every
     * JSON action to takePhotoHttp.
     */
    private String takePhotoHttp = "mobile/action/v2";
    private String takeLightHttp = "mobile/action/v2";
    private String takeVideoHttp = "mobile/action/v2";
    private View startLight;
    private View finishLight;
    OkHttpClient mOkHttpClient;
    /**
     * Set from the "hashMap" extra in onCreate, then overwritten with each key of map as onClick
     * walks it, so after a confirm it holds the last key visited.
     */
    int stationId;
    HashMap hashMap;
    /**
     * Station id to display name: the values fill stationsTV, and the keys go into the URL and the
     * JSON bodies.
     */
    HashMap<Integer, String> map;
    List data_list;
    /**
     * Replaced in onCreate by the "method" extra, which has to be present whenever map is
     * non-empty, since contains is called on it there.
     */
    String method = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_confirm);
        ButterKnife.bind(this);
        Intent intent=getIntent();
        if (intent==null){
            finish();
        }else{
            // The "hashMap" extra (sent by the detail screens) needs a "stationId" whose string form
            // parses as an int. The list and EasyShuttle send no "hashMap".
            hashMap = (HashMap)intent.getSerializableExtra("hashMap");
            // A missing "hashMap" gives 0. A stationId of "12" or 12 gives 12, because
            // String.valueOf turns either into the same text, while a non-numeric value throws
            // NumberFormatException.
            stationId = hashMap == null ? 0 : Integer.parseInt(String.valueOf(hashMap.get("stationId")));
            Log.i("wu-ActionConfirm","hashMap: "+stationId);
            // Unchecked cast: keys are taken as station ids and values as display names, and a
            // missing extra yields null, which the next check handles.
            map = (HashMap<Integer, String>) intent.getSerializableExtra("map");
            method = intent.getStringExtra("method");
            System.out.println("------------------"+method);
            // With nothing to act on, the user gets a toast and the screen closes without the URL
            // being built.
            if(map==null||map.size()==0){
                Toast.makeText(this, "无可更新站亭", Toast.LENGTH_SHORT).show();
                finish();
            }else{
                String stationids ="";
                String lightontime = "18:30";
                String lightofftime = "24:00";
                int delaytime = 0;
                // Substring test, so any method text containing lighttime or phototime takes both
                // times from the extras, and an absent extra gives null.
                if (method.contains("lighttime") || method.contains("phototime")) {
                    lightontime = intent.getStringExtra("lighton");
                    lightofftime = intent.getStringExtra("lightoff");
                }
                // The "minutes" extra falls back to 0 when absent.
                if (method.contains("delaytime")) {
                    delaytime = intent.getIntExtra("minutes", 0);
                }
                // Three names per line: each value is followed by ", " except every third, which
                // gets a newline. Names A, B, C, D give "A, B, C\nD, ", keeping the separator
                // after the last name, and the order follows the HashMap's iteration order.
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
                // Station ids joined by ':', followed by the method and its parameters
                StringBuilder stationIdsSb = new StringBuilder();
                for(int stationId:map.keySet()){
                    stationIdsSb.append(stationId+":");
                }
                stationids = stationIdsSb.toString();
                // Keys 3 and 7 give "3:7:", and dropping the last character leaves "3:7". The map
                // is non-empty here, so there is always a trailing ':' to remove.
                stationids = stationids.substring(0,stationids.length()-1);
                // Example: ids "3:7", method "_method_=delaytime" and 15 minutes give
                // "mobile/action/?stations=3:7&_method_=delaytime&minutes=15". The method text is
                // inserted verbatim, so the extra supplies its own key=value form.
                actionUrlSuffix += stationids;
                actionUrlSuffix += "&";
                actionUrlSuffix += method;
                if (method.contains("lighttime") || method.contains("phototime")) {
                    // lightoff is appended before lighton, so lighton 18:30 and lightoff 24:00 add
                    // "&lightoff=24:00&lighton=18:30".
                    actionUrlSuffix += ("&lightoff=" +lightofftime+"&lighton="+ lightontime);
                }
                if (method.contains("delaytime")) {
                    actionUrlSuffix += ("&minutes=" +delaytime);
                }
 
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Setting the same listener again replaces the previous one, so
        // repeats are harmless.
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
                // This needs an exact match, unlike the substring checks in onCreate. These four
                // are posted once per station of "map"; other methods such as lighttime or
                // delaytime are sent once for all stations by the GET of actionUrlSuffix.
                for (Object id : map.keySet()) {
                // String.valueOf followed by parseInt accepts the key whatever its boxed type, as
                // long as its text is an int.
                stationId = Integer.parseInt(String.valueOf(id));
                if (method.equals("_method_=photo")) {// 拍照请求
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // stationId is the station of this pass over "map".
                        jsonObject.put("station_id",stationId);
                        jsonObject.put("action","photo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.println("jsonObject-----------"+jsonObject.toString());
                    String strQuery = JSON.toJSONString(hashMap);
                    RequestParams  params = new RequestParams ();
                    params.put("strQuery",strQuery);
                    // One POST per station of map. finish() runs right after the loop, whatever
                    // the replies turn out to be.
                    HttpUtils.post(this,takePhotoHttp,jsonObject,new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // The toast uses the application context, since finish() is called
                            // right after the requests are issued and the activity may be gone
                            // when this runs.
                            Toast.makeText(getApplicationContext(),"请求成功",Toast.LENGTH_SHORT).show();
                            System.out.println("statusCode---------------------"+statusCode);
                            System.out.println("response---------------------"+response.toString());
                            System.out.println("headers---------------------"+headers.toString());
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // Failures are only logged: the user sees no message and nothing is
                            // retried.
                            Log.d("DEBUG", "发送失败:"+throwable.toString());
                        }
                    });
                }else if (method.equals("_method_=lighton")) {// 单灯开灯
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // lighton sends status true and lightoff sends status false, both with
                        // action "light" and the current station_id.
                        jsonObject.put("status",true);
                        jsonObject.put("station_id",stationId);
                        jsonObject.put("action","light");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.println("jsonObject-----------"+jsonObject.toString());
                    String strQuery = JSON.toJSONString(hashMap);
                    RequestParams  params = new RequestParams ();
                    params.put("strQuery",strQuery);
                    HttpUtils.post(this,takePhotoHttp,jsonObject,new JsonHttpResponseHandler(){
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
                            Log.d("DEBUG", "发送失败:"+throwable.toString());
                        }
                    });
                }else if (method.equals("_method_=lightoff")) {// 单灯灭灯
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status",false);
                        jsonObject.put("station_id",stationId);
                        jsonObject.put("action","light");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.println("jsonObject-----------"+jsonObject.toString());
                    String strQuery = JSON.toJSONString(hashMap);
                    RequestParams  params = new RequestParams ();
                    params.put("strQuery",strQuery);
                    HttpUtils.post(this,takePhotoHttp,jsonObject,new JsonHttpResponseHandler(){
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
                            Log.d("DEBUG", "发送失败:"+throwable.toString());
                        }
                    });
                }else if (method.equals("_method_=video")) {// 录像
                    // Same body shape as the photo case, with action "video".
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("station_id",stationId);
                        jsonObject.put("action","video");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.println("jsonObject-----------"+jsonObject.toString());
                    String strQuery = JSON.toJSONString(hashMap);
                    RequestParams  params = new RequestParams ();
                    params.put("strQuery",strQuery);
                    HttpUtils.post(this,takePhotoHttp,jsonObject,new JsonHttpResponseHandler(){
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
                            Log.d("DEBUG", "发送失败:"+throwable.toString());
                        }
                    });
                } else {
                    // This break leaves the for loop, not the switch, so the GET goes out once on
                    // the first key and finish() below still runs.
                    HttpUtils.get(actionUrlSuffix, new JsonHttpResponseHandler());
                    break;
                }
                }
               // Reached after all posts are issued or after the single GET, and the activity
               // closes without waiting for any reply.
               finish();
                break;
            // Only tv_cancel and tv_ensure get this listener in onResume, so other ids are not
            // expected here.
            default:
                finish();
                break;
        }
    }
}

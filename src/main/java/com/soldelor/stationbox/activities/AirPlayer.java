/*
 * Shows the live entries of one station as a list. onCreate binds the views, reads the station id
 * from the launching intent and calls requestData, which posts a start request and fills the list
 * from the reply. A pull on the refresh layout calls onRefresh, which repeats the same request.
 * Every request replaces the loading dialog field, and each response callback hides that dialog
 * and stops the refresh spinner before handling the reply.
 */
package com.soldelor.stationbox.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.adapters.AirPlayerAdapter;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.widgets.LoadDialog;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirPlayer extends AppCompatActivity implements View.OnClickListener, DrawerLayout.DrawerListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String VIDEO_URL_SUFFIX = "mobile/v2/station/";

    private int detailStationId;

    /**
     * Relative path of the last request; for example, station id 7 gives
     * mobile/v2/station/7/live/.
     */
    private String liveHttp;

    private LoadDialog loadDialog = null;

    private GetZhiBoBean getDatasBean;

    private AirPlayerAdapter airPlayerAdapter;

    private List<GetZhiBoBean.DatasBean> getZhiBoBeanList;

    private String action;

    @Bind(R.id.lv_battery)
    ListView playerLV;

    @Bind(R.id.rl_refresh)
    SwipeRefreshLayout refreshLayout;

    @Bind(R.id.dl_layout)
    RelativeLayout drawerLayout;

    private JSONObject string;

    public String acceptData;

    /**
     * Bound to the looper of the thread that constructs the activity; a message with what 1 shows
     * acceptData and then resets it to an empty string, and any other what shows a prompt instead.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                System.out.println("tester_______直播___________handleMessage（）：" + acceptData);
                Toast.makeText(AirPlayer.this, "返回内容是：" + acceptData, Toast.LENGTH_SHORT).show();
                acceptData = "";
            } else {
                Toast.makeText(AirPlayer.this, "请重新输入地址：", Toast.LENGTH_SHORT).show();
            }
        }
    };
    HashMap hashMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_airplayer);
        // Must run before the refresh listener is set, because refreshLayout only gets its view
        // from this bind call.
        ButterKnife.bind(this);
        refreshLayout.setOnRefreshListener(this);
        // Falls back to 0 when the intent carries no such extra, and that 0 then goes into the
        // request path.
        detailStationId = getIntent().getIntExtra("DetailPhotoId", 0);
        JSONObject jsonParam = new JSONObject();
        String urlHttp = new String();
        try {
            // A JSONException raised while the body is built is only printed with its stack trace,
            // and the activity keeps running.
            requestData(jsonParam, urlHttp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Each call creates a new cancelable loading dialog and replaces the one held in the field.
     * The request body and path are built here from detailStationId.
     */
    private void requestData(JSONObject jsonParam, String uri) throws JSONException {
        loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);
        FragmentManager manager = getSupportFragmentManager();
        // The tag is a fixed string joined with the path prefix, so every call shows its dialog
        // under the same tag.
        loadDialog.show(manager, "load_user_info" + VIDEO_URL_SUFFIX);

        liveHttp = "mobile/v2/station/" + detailStationId + "/live/";
        JSONArray jsonArray = new JSONArray();
        // The resulting body holds camera_index [0,1,2], action "start" and resolution 0.
        jsonArray.put(0);
        jsonArray.put(1);
        jsonArray.put(2);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("camera_index", jsonArray);
        jsonObject.put("action", "start");
        jsonObject.put("resolution", 0);
        System.out.println("________直播_________jsonObject" + jsonObject.toString());
        Log.d("DEBUG", "___直播_________网址:" + liveHttp);
        Log.d("DEBUG", "___直播_________站亭id:" + detailStationId);
        // The response arrives asynchronously in the callbacks below, which are the only place the
        // dialog and the refresh state are reset.
        HttpUtils.post(liveHttp, jsonObject, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                Log.d("DEBUG", "__直播_****************__________" + response);

                if (loadDialog != null) {
                    if (loadDialog.isShowing()) {
                        loadDialog.hide();
                    }

                }
                // Stops the swipe spinner whether this request came from onCreate or from a pull
                // to refresh.
                refreshLayout.setRefreshing(false);

                // optInt yields 0 when status is absent, so such a reply takes the else branch
                // like any other status except 20000.
                int status = response.optInt("status");

                String msg = response.optString("message");
                String datasJson = response.optString("datas");
                String responseJson = String.valueOf(response);

                if (status == 20000) {
                    Log.d("DEBUG", "UpdatePhotos-成功返回:" + response.toString());

                    //直接Toast提示
                    Toast.makeText(AirPlayer.this, msg, Toast.LENGTH_SHORT).show();
                    Log.d("DEBUG", "输出data---tester:" + datasJson);

                    Gson gson = new Gson();

                    // Parses the whole reply, not only datas, into GetZhiBoBean; the list rows
                    // then come from its datas.
                    getDatasBean = gson.fromJson(responseJson, GetZhiBoBean.class);
                    if (getDatasBean != null) {
                        getZhiBoBeanList = getDatasBean.getDatas();
                        // A new adapter is set on each successful reply, so a refresh replaces the
                        // previous list contents.
                        playerLV.setAdapter(new AirPlayerAdapter(AirPlayer.this, getZhiBoBeanList));
                    }
                } else {
                    Log.d("DEBUG", "直播=50003:" + response.toString());
                    Toast.makeText(AirPlayer.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Network error, server error or a reply that is not JSON.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                refreshLayout.setRefreshing(false);
                Toast.makeText(AirPlayer.this, "请求出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Routes JSON error replies to the string overload with a null body, so both kinds
                // of failure share the same cleanup and message.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The field adapter is created only once; it may be built around a null list, because the
        // request started in onCreate may not have answered yet.
        if (airPlayerAdapter == null) {
            airPlayerAdapter = new AirPlayerAdapter(getApplicationContext(), getZhiBoBeanList);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onRefresh() {
        // Reruns the same request, so the dialog, spinner and list behave as they do on first
        // load.
        JSONObject jsonParam = new JSONObject();
        String urlHttp = new String();
        try {
            requestData(jsonParam, urlHttp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows one station's detail page: header fields come from the launching intent's extras, and the
 * history list is filled from the server. onCreate fills the header and calls requestData. A
 * status-1 reply from requestData reaches onLoadSuccess, which clears the list adapter, sets the
 * shared date to today and fetches the first seven-day page of history through
 * loadStationErrorHistory and renderStationErrorHistory. onScroll records the list position, and
 * onScrollStateChanged uses it to fetch older pages. The loadingMore flag and the footer view
 * ensure only one page request runs at a time. The action buttons wired in onResume open other
 * screens, passing the station id.
 */
package com.soldelor.stationbox.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.adapters.StationHistDetailAdapter;
import com.soldelor.stationbox.domain.Station;
import com.soldelor.stationbox.domain.StationHistDetail;
import com.soldelor.stationbox.domain.tool.DomainParser;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.util.Util;
import com.soldelor.stationbox.widgets.LoadDialog;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基站运维页面，显示电的运行情况以及运维的日误。
 */

public class StationDetailNew extends AppCompatActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private String STATION_ERROR_DETAIL_SUFFIX = "mobile/station/%d/detail/";
    /**
     * Comes from the "ErrorId" extra and is used both in request paths and as a parameter. onClick
     * parses it with Integer.parseInt, so those actions need it to be numeric.
     */
    private String stationId;
    private String stationSiteNameStr = "";
    private String NewRecordDetailStr = "";
    private boolean StationOnline;
    private int MainSwitchStatus;
    private String systemNumber = "";
    private StationHistDetailAdapter stationHistDetailAdapter;
    /**
     * Day used when paging the history. onLoadSuccess sets it to today in yyyy-MM-dd form, and
     * each further page moves it back through Util.getBefore before sending it.
     */
    private String date = "";
    private String HeartBeatTime = "";
    /**
     * These three fields are copied from each onScroll call so that onScrollStateChanged, which
     * receives no positions, can test whether the list end is visible.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Inflated once in onCreate. It is added to the list while a history page is loading and
     * removed when the reply or failure arrives.
     */
    private View footerView;
    private String newRecord1 = "";
    private String DeviceNumber = "";
    private String Region = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_detail);
        ButterKnife.bind(this);
        Intent intent = this.getIntent();
        if (intent == null) {
            finish();
        }
        assert intent != null;
        TextView stationNameTV = (TextView) findViewById(R.id.tv_station_name1);
        TextView stationStatusTV = (TextView) findViewById(R.id.tv_station_status);
        TextView isOnlineTV = (TextView) findViewById(R.id.tv_Online);
        TextView mainSwitchStateTV = (TextView) findViewById(R.id.tv_main_switch_state);
        TextView switchStateTV = (TextView) findViewById(R.id.tv_station_power);
        TextView NewRecordDetailTV = (TextView) findViewById(R.id.tv_newRecordDetail);
        TextView addressTV = (TextView) findViewById(R.id.tv_address);
        TextView photoTV = (TextView) findViewById(R.id.tv_action_photo);        // 抓拍照片
        TextView videoTV = (TextView) findViewById(R.id.tv_action_video);        // 录像
        TextView recordTV = (TextView) findViewById(R.id.tv_action_record);      // 运维记录
        TextView HeartBeatTimeTV = (TextView) findViewById(R.id.tv_heartbeatTime);
        ListView stationRecordsLV = (ListView) findViewById(R.id.lv_station_records);
        TextView StationNumberTV=(TextView) findViewById(R.id.tv_station_number1);
        TextView DeviceNumberTV= (TextView) findViewById(R.id.tv_deviceNumber);
        TextView RegionTV=(TextView) findViewById(R.id.tv_region);

        TextView RecordDetailTV=(TextView) findViewById(R.id.tv_newRecordDetail);
        // This is a local variable, so the field with the same name keeps its empty value. Later
        // statements in onCreate likewise read their extras into locals.
        String NewRecordDetailStr = intent.getStringExtra("NewRecordDetail");
        NewRecordDetailTV.setText("运维记录：" + NewRecordDetailStr);
        systemNumber = intent.getStringExtra("systemNumber");
        StationNumberTV.setText("站亭编号："+systemNumber);
        Log.v("DEBUG_接收systemNumber ",systemNumber);

        String stationSiteNameStr = intent.getStringExtra("StationSiteName");
        stationNameTV.setText("" + stationSiteNameStr);
        Log.v("DEBUG 1 ", stationSiteNameStr);

        String HeartBeatTime = intent.getStringExtra("HeartBeatTime");

        HeartBeatTimeTV.setText("心跳时间："+ HeartBeatTime);
        stationId = intent.getStringExtra("ErrorId");
        // The setText call after the "DeviceNumber" extra replaces this text, so the label finally
        // shows DeviceNumber rather than the id.
        DeviceNumberTV.setText("设备编号:" + stationId);
        Log.v("wu_接受stationid", stationId);
        newRecord1 = intent.getStringExtra("newRecord1");
        RecordDetailTV.setText("最新运维状态:" + newRecord1);

        Region = intent.getStringExtra("Region");
        RegionTV.setText("区域："+Region);

        // 设备编号
        DeviceNumber = intent.getStringExtra("DeviceNumber");
        DeviceNumberTV.setText("设备编号：" + DeviceNumber);
        // 网络状态
        StationOnline = intent.getBooleanExtra("StationOnline", true);
        if(StationOnline==true){
            isOnlineTV.setText("网络:正常");
        } else {
            isOnlineTV.setText("网络:异常");
        }
        // 总电源
        MainSwitchStatus = intent.getIntExtra("MainSwitchStatus", 0);
        // Only the value 1 counts as closed. A missing extra (default 0) or any other number shows
        // the main power as open.
        if (MainSwitchStatus == 1) {
            switchStateTV.setText("总电源:闭合");
        }else {
            switchStateTV.setText("总电源:断开");
        }


        // Inflated without a parent so it can be attached to and detached from the ListView as a
        // footer later.
        footerView = this.getLayoutInflater().inflate(R.layout.item_station_error_footer,null,false);

        // 加载基站信息
        RequestParams params = new RequestParams();
        // This filter parameter carries the station id. The refresh menu item builds the same
        // parameter before calling requestData.
        params.put("_sp_id__exact", stationId);
        requestData(params);


    }

    private LoadDialog loadDialog = null;

    /**
     * Shows a cancelable load dialog and fetches the station detail path built from stationId. The
     * dialog's tag includes that path. The dialog is hidden on success and on both failure
     * variants, but only the success path goes on to onLoadSuccess.
     */
    private void requestData(RequestParams params) {

        loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);
        FragmentManager manager = this.getSupportFragmentManager();
        String STATION_DETAIL_SUFFIX = "mobile/station/" + stationId + "/detail/";
        loadDialog.show(manager, "load_user_info" + STATION_DETAIL_SUFFIX);
        Log.v("DEBUG______3", stationId);

        HttpUtils.get(STATION_DETAIL_SUFFIX, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.hide();
                        }
                        StationDetailNew.this.onLoadSuccess(response);
                    }

                    // A request with no answer at all (no network) comes here.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // Forwards to the String variant so both failure kinds share the same
                        // dialog cleanup.
                        onFailure(statusCode, headers, "", throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.hide();
                        }
                    }
                });
    }

    /**
     * True from the moment a scroll-triggered page is requested until its reply or failure. While
     * it is set, onScrollStateChanged starts no further request.
     */
    private boolean loadingMore = false;

    /**
     * Fetches one page of history for the station, covering the number of days given and sent as
     * "days". On success or failure, the footer is removed and loadingMore is cleared if a scroll
     * load was pending. Items are appended only when the reply's status is 1.
     */
    private void loadStationErrorHistory(String date, int days) {


        String url = "mobile/station/" + stationId + "/detail/";
        Log.v("DEBUG3______",stationId);
        RequestParams params = new RequestParams();
        // "date" is sent only when a date is given; "days" is always sent.
        if (date != null) {
            params.put("date", date);
        }
        params.put("days", days);
        HttpUtils.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The footer was added by onScrollStateChanged. Removing it and clearing the flag
                // here lets the next scroll to the bottom start another page.
                if (loadingMore) {
                    ListView stationRecordsLV = (ListView) findViewById(R.id.lv_station_records);
                    stationRecordsLV.removeFooterView(footerView);
                    loadingMore = false;
                }
                if (response.optInt("status") == 1) {
                    StationDetailNew.this.renderStationErrorHistory(response);
                }
            }

            // A request with no answer at all (no network) comes here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, "", throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                // Failure cleanup mirrors success, so a failed page does not leave loadingMore
                // stuck at true and block paging for good.
                if (loadingMore) {
                    ListView stationRecordsLV = (ListView) findViewById(R.id.lv_station_records);
                    stationRecordsLV.removeFooterView(footerView);
                    loadingMore = false;
                }

            }
        });
    }

    /**
     * Handles the station detail reply. It depends on the adapter created in onResume already
     * existing when the reply arrives.
     */
    private void onLoadSuccess(JSONObject response) {
        Log.d("DEBUG", response.toString());
        // Only a response with status 1 is parsed and starts the history again from today; other
        // responses are logged and ignored.
        if (response.optInt("status") == 1) {
            DomainParser.parseError(response);
            stationHistDetailAdapter.clear();
            // Sets the starting day for scroll paging. The first history call below sends no date,
            // only days=7, and the first scroll then sends the day returned by Util.getBefore for
            // this value.
            date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            loadStationErrorHistory(null, 7);
        }
    }

    /**
     * Appends each entry of the reply's "items" array to the adapter in order. A missing or empty
     * array adds nothing.
     */
    private void renderStationErrorHistory(JSONObject response) {
        Logger.d(response.toString());
        JSONArray array = response.optJSONArray("items");
        if (array == null || array.length() == 0) {
            return;
        }
        try {
            // A JSONException ends the loop. Entries added before the failing one stay in the
            // adapter, and the exception is swallowed.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                StationHistDetail stationHistDetail = DomainParser.parseStationHistDetail(object);
                stationHistDetailAdapter.addStationHistDetail(stationHistDetail);
            }
        } catch (JSONException e) {
        }
    }


    /**
     * Reads the station's area, region, road, level, custom type, online text, power and switch
     * data into local values. It builds a two-line address of "area region" followed by the road.
     * For the two special switch states, it builds a label whose first two state characters are
     * red.
     */
    private void renderStationDetail(Station station) {
        String area = station.getArea();
        String region = station.getRegion();
        String road = station.getRoad();

        String address = area + " " + region + "\n" + road;
        String level = station.getLevel();//站亭级别
        String custom = station.getCustom();//客户类别

        String online = station.getOnLineString();

        String main_switch_status = station.getMain_switch_status();
        //电源状态
        String electricState = station.getElectricState();
        //开关状态
        String[] switchStatus = station.getSwitchState();

        String[] turnOnTime = station.getTurnOnTime();
        String[] turnOffTime = station.getTurnOffTime();

        String[] photoNighttime = station.getPhotoNighttime();
        String[] photoMorningtime = station.getPhotoMorningtime();


        String switchState = "";
        SpannableStringBuilder switchStyle = null;

        // 开灯时间内关、关灯时间内开特殊处理
        if (switchStatus.equals("开灯时间内关")) {
            // An empty array has no first entry, so the label falls back to "数据异常" instead of
            // indexing it.
            if (switchStatus.length == 0) {
                switchState = "数据异常";
            } else {
                switchState = switchStatus[0];
            }
            switchStyle = new SpannableStringBuilder("开关状态:" + switchState);
            // The prefix "开关状态:" is 5 characters, so the span 5 to 7 colours the first two
            // characters of the state red.
            switchStyle.setSpan(new ForegroundColorSpan(Color.RED), 5, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (switchStatus.equals("关灯时间内开")) {
            // Same handling as the branch above, for the second special state.
            if (switchStatus.length == 0) {
                switchState = "数据异常";
            } else {
                switchState = switchStatus[0];
            }
            switchStyle = new SpannableStringBuilder("开关状态:" + switchState);
            switchStyle.setSpan(new ForegroundColorSpan(Color.RED), 5, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        Log.e("wu","renderStationDetail: "+online);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_refresh, menu);
        // Returning the superclass result lets the inflated refresh menu be displayed.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 刷新当前页面数据
     *
     * @param item 菜单项
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_refresh) {
            RequestParams refreshParams = new RequestParams();
            refreshParams.put("_sp_id__exact", stationId);
            // Refresh repeats the initial load. Its success clears the list and restarts history
            // paging from today.
            requestData(refreshParams);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created only on the first resume and reused afterwards, so history
        // already loaded survives returning to this screen.
        if (stationHistDetailAdapter == null) {
            stationHistDetailAdapter = new StationHistDetailAdapter(StationDetailNew.this);
        }
        ListView stationRecordsLV = (ListView) findViewById(R.id.lv_station_records);
        // The adapter, the scroll listener and the click listeners are set again on every resume,
        // replacing any earlier ones on the same views.
        stationRecordsLV.setAdapter(stationHistDetailAdapter);
        stationRecordsLV.setOnScrollListener(this);
        TextView photoTV = (TextView) findViewById(R.id.tv_action_photo);        // 抓拍照片
        TextView videoTV = (TextView) findViewById(R.id.tv_action_video);        // 录像
        TextView recordTV = (TextView) findViewById(R.id.tv_action_record);      // 运维记录
        TextView patrolTV = (TextView) findViewById(R.id.tv_action_patrol);      // 派发维护任务
        TextView DeviceNumberTV = (TextView) findViewById(R.id.tv_deviceNumber);
        TextView HeartBeatTimeTV = (TextView) findViewById(R.id.tv_heartbeatTime);
        TextView airTV = (TextView) findViewById(R.id.tv_action_on_air);

        photoTV.setOnClickListener(this);
        videoTV.setOnClickListener(this);
        airTV.setOnClickListener(this);
        recordTV.setOnClickListener(this);
        patrolTV.setOnClickListener(this);
        // The heartbeat and device-number views get this listener too, but onClick has no case for
        // their ids, so tapping them does nothing.
        HeartBeatTimeTV.setOnClickListener(this);
        DeviceNumberTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case starts a screen for this station. The photo and video cases send a map keyed
        // by the parsed id, an action string and a second map. The live case also sends the id as
        // "DetailPhotoId". The record and patrol cases send the id both as text and as a number.
        int id = view.getId();
        switch (id) {
            case R.id.tv_action_photo: {
                HashMap<Integer, String> map = new HashMap<>();
                // ActionConfirm receives the station id as the key of "map", the action in
                // "method" and the id again in "hashMap" under "stationId".
                map.put(Integer.parseInt(stationId), systemNumber);
                Intent intent = new Intent(this, ActionConfirm.class);
                intent.putExtra("map", map);
                intent.putExtra("method", "_method_=photo");
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("stationId",stationId);
                intent.putExtra("hashMap",hashMap);
                Log.i("StationDetail", "onClick: "+stationId);
                startActivity(intent);
                break;
            }
            case R.id.tv_action_video: {
                HashMap<Integer,String> map = new HashMap<>();
                map.put(Integer.parseInt(stationId),systemNumber);
                Intent intent = new Intent(this, ActionConfirm.class);
                intent.putExtra("map", map);
                intent.putExtra("method", "_method_=video");
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("stationId",stationId);
                intent.putExtra("hashMap",hashMap);
                startActivity(intent);
                break;
            }
            case R.id.tv_action_on_air: {
                HashMap<String,String> map = new HashMap<>();
                // Unlike the photo and video cases, this map keeps the id as a String key, and its
                // second map uses the key "ErrorId".
                map.put(stationId,systemNumber);
                Intent intent = new Intent(this, AirPlayer.class);
                intent.putExtra("DetailPhotoId", Integer.parseInt(stationId));
                intent.putExtra("map", map);
                intent.putExtra("method", "_method_=realtime");
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("ErrorId",stationId);
                intent.putExtra("hashMap",hashMap);
                startActivity(intent);
                break;
            }
            case R.id.tv_action_record: {
                Intent recordIntent = new Intent(this, MaintenanceRecordActivity.class);
                recordIntent.putExtra("ErrorId", stationId);
                recordIntent.putExtra("DetailPhotoId", Integer.parseInt(stationId));
                startActivity(recordIntent);
                break;
            }
            case R.id.tv_action_patrol: {
                Intent patrolIntent = new Intent(this, MaintenanceBeenfixedActivity.class);
                patrolIntent.putExtra("ErrorId", stationId);
                patrolIntent.putExtra("DetailPhotoId", Integer.parseInt(stationId));
                startActivity(patrolIntent);
                break;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Fires only when scrolling stops with the last row visible and no page is loading. For
        // example, firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15 give 10 + 5 ==
        // 15, so a load starts. The visibleItemCount > 0 check skips a list with nothing shown.
        if (visibleItemCount > 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                totalItemCount == firstVisibleItem + visibleItemCount && !loadingMore) {
            ListView stationRecordsLV = (ListView) findViewById(R.id.lv_station_records);
            // The footer is shown and the flag is set before the request is sent, so a second idle
            // event during the request fails the !loadingMore test.
            stationRecordsLV.addFooterView(footerView);
            loadingMore = true;
            date = Util.getBefore(date);
            loadStationErrorHistory(date, 7);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stores the positions only. All loading decisions happen in onScrollStateChanged when
        // scrolling stops.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }
}

/*
 * Shows one station's details and fault history, and starts the per-station action screens.
 * onCreate reads systemNumber and stationId from the intent and calls requestData, whose success
 * handler passes the reply to onLoadSuccess. That method renders the first item with
 * renderStationDetail, then calls loadStationErrorHistory, which appends rows to the adapter that
 * onResume sets up. Scrolling to the list bottom pages further back through the date field, while
 * loadingMore and the footer view keep requests from overlapping. onClick starts other activities,
 * passing stationId or detailStationId.
 */
package com.soldelor.stationbox.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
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
 * The activity is its own click and scroll listener; onResume registers it on six text views and
 * on the records list.
 */
public class StationDetail extends AppCompatActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Read from the "stationId" extra, 0 when that extra is absent. It is the _sp_id__exact filter
     * of the detail request, fills the history URL and goes into the photo and video intents.
     */
    private int stationId;
    /**
     * Shown as the toolbar title text and paired with stationId in the map given to ActionConfirm.
     */
    private String systemNumber;

    /**
     * The %d placeholder is filled with stationId in loadStationErrorHistory, e.g. 42 gives
     * "mobile/station/42/detail/".
     */
    private String STATION_ERROR_DETAIL_SUFFIX = "mobile/station/%d/detail/";  // 故障历史

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_actionbar_title)
    TextView actionbarTitleTV;
    @Bind(R.id.iv_station_image)
    ImageView stationIV;
    @Bind(R.id.tv_station_name)
    TextView stationNameTV;
    @Bind(R.id.tv_station_status)
    TextView statusTV;
    @Bind(R.id.tv_is_online)
    TextView isOnlineTV;
    @Bind(R.id.tv_main_switch_state)
    TextView mainSwitchStateTV;
    @Bind(R.id.tv_address)
    TextView addressTV;
    @Bind(R.id.tv_heartbeatTime)
    TextView HeartBeatTimeTV;
    @Bind(R.id.tv_newRecord)
    TextView NewRecordTV;
    @Bind(R.id.tv_newRadio)
    TextView NewRadioTV;
    @Bind(R.id.tv_deviceNumber)
    TextView DeviceNumberTV;
    @Bind(R.id.tv_action_photo)
    TextView photoTV;
    @Bind(R.id.tv_action_video)
    TextView videoTV;
    @Bind(R.id.tv_action_record)
    TextView recordTV;
    @Bind(R.id.tv_action_on_air)
    TextView airTV;
    @Bind(R.id.tv_action_patrol)
    TextView patrolTV;

    @Bind(R.id.lv_station_records)
    ListView stationRecordsLV;
    /**
     * Created once in onResume and kept across resumes. renderStationErrorHistory only appends to
     * it, and refresh clears it.
     */
    private StationHistDetailAdapter stationHistDetailAdapter;

    /**
     * The day the history paging is keyed to, as yyyy-MM-dd text. An empty value means not yet
     * set, and onLoadSuccess then fills in today.
     */
    private String date = "";
    private String HeartBeatTime = "";

    /**
     * Inflated once in onCreate, then added to the list bottom while a further history page loads
     * and removed when the reply comes.
     */
    private View footerView;
    /**
     * The latest onScroll arguments, kept because onScrollStateChanged does not receive them but
     * needs them to tell whether the list end is on screen.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Replaced by a new dialog on each requestData call, so the response handlers hide the most
     * recent one.
     */
    private LoadDialog loadDialog = null;
    private boolean loadingMore = false;

    /**
     * The order matters: setContentView must come before ButterKnife.bind so the views exist, and
     * setSupportActionBar must come before getSupportActionBar, which returns the bar it
     * installed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent == null) {

            this.finish();
        }
        assert intent != null;
        systemNumber = intent.getStringExtra("systemNumber");
        stationId = intent.getIntExtra("stationId", 0);

        // The toolbar's own title is emptied, so only actionbarTitleTV shows the system number.
        toolbar.setTitle("");
        actionbarTitleTV.setText(systemNumber);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Inflated with no parent and no attaching, so it stays out of the list until
        // addFooterView.
        footerView = getLayoutInflater().inflate(R.layout.item_station_error_footer, null, false);

        // 开始加载数据
        RequestParams params = new RequestParams();

        // The detail request selects the station through this filter parameter, its value being
        // the station id.
        params.put("_sp_id__exact", stationId);

        requestData(params);


        setStatusBar();

    }

    /**
     * 设置透明状态栏
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {          // android 6.0 以上适配
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * Shows a cancelable loading dialog, whose tag is "load_user_info" joined to the request path,
     * then sends a GET to "mobile/station/" with params. Both handlers hide the dialog, but only
     * success goes on to onLoadSuccess; a failure shows nothing else.
     */
    private void requestData(RequestParams params) {
        // 显示加载对话框

        loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);

        FragmentManager manager = getSupportFragmentManager();
        String STATION_DETAIL_SUFFIX = "mobile/station/";  // 查询某一分站的详细信息 ，包括状态、照片url等
        loadDialog.show(manager, "load_user_info" + STATION_DETAIL_SUFFIX);

          /* 通过站点id请求对应站点的详细信息 */
        HttpUtils.get(STATION_DETAIL_SUFFIX, params, new JsonHttpResponseHandler() {


            /**
             * 加载详细信息
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                onLoadSuccess(response);

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure without a text body (no network, a timeout, a JSON error reply).
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Acts only on a reply whose status is 1 and renders just the first entry of items. A
     * JSONException while reading or parsing that entry skips the detail rendering, but the
     * history request below still runs.
     */
    private void onLoadSuccess(JSONObject response) {

        if (response.optInt("status") == 1) {
            JSONArray array = response.optJSONArray("items");
            try {
                JSONObject object = array.getJSONObject(0);
                Station station = DomainParser.parseStation(object);
                renderStationDetail(station);
            } catch (JSONException e) {
            }

            // 获取故障历史信息
            int days = 7;

            // 当前日期
            if (date.equals("")) {
                // Runs only while date is empty, that is on the first load and after a refresh, so
                // a repeated detail load does not move the paging position.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
                Date d = new Date();
                date = df.format(d);  //初始化 date 为当前日期
            }
           /* 初始化获取故障历史 */
            loadStationErrorHistory(null, days);



        }
    }

    /**
     * The date parameter shadows the field. A null value leaves out the "date" query parameter and
     * sends only "days", as the first history request does; e.g. stationId 42 requests
     * "mobile/station/42/detail/" with days=7.
     */
    private void loadStationErrorHistory(String date, int days) {
        // 查询日期
        String url = String.format(STATION_ERROR_DETAIL_SUFFIX, stationId);

        RequestParams params = new RequestParams();
        if (date != null) {
            params.put("date", date);
        }
        params.put("days", days);
        HttpUtils.get(url, params, new JsonHttpResponseHandler() {

            /**
             * 加载故障历史
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The footer is removed before the status check, so a reply with any status, or a
                // failure, ends the loading-more state and lets the next scroll to the bottom ask
                // again.
                if (loadingMore) {
                    // 判断是否正在加载更多
                    stationRecordsLV.removeFooterView(footerView);
                    loadingMore = false;
                }
                if (response.optInt("status") == 1) {
                    renderStationErrorHistory(response);
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (loadingMore) {
                    // 判断是否正在加载更多
                    stationRecordsLV.removeFooterView(footerView);
                    loadingMore = false;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }


    /**
     * Appends the items in reply order and never replaces rows. A missing or empty items array
     * adds nothing, and a JSONException stops the loop at the failing item while keeping the rows
     * already added.
     */
    private void renderStationErrorHistory(JSONObject response) {
        Logger.d(response.toString());
        JSONArray array = response.optJSONArray("items");
        if (array != null && array.length() != 0) {
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    StationHistDetail stationHistDetail = DomainParser.parseStationHistDetail(object);
                    stationHistDetailAdapter.addStationHistDetail(stationHistDetail);
                }
            } catch (JSONException e) {
            }
        }
    }
    /**
     * Id taken from the parsed station. It stays 0 until the first detail reply is rendered.
     */
    private int detailStationId;

    /**
     * The heading joins the system number and the name in parentheses, e.g. "S01" and "Park" give
     * "S01(Park)".
     */
    private void renderStationDetail(final Station station) {
        String stationName = station.getSystemNumber() + "(" + station.getStationName() + ")";

        detailStationId = station.getId();

        stationNameTV.setText(stationName);

        String DeviceName = station.getDeviceName(); // 获取设备号
        DeviceNumberTV.setText(DeviceName);

        // Only the first photo URL is used. The fixed default image is loaded when the array is
        // null or empty, when its first entry is null, or when that entry equals the no-photo
        // text.
        final String[] imageUrl = station.getPhoto_url();  // 获取详细信息内的图片url 路径
        if (imageUrl != null && imageUrl.length != 0) {
            if (imageUrl[0] == null || imageUrl[0].equals("此站亭没有照片")) {
                Picasso.with(this).load("http://images.example/static/images/zhanting.png").into(stationIV);

            } else {
                Picasso.with(this).load(imageUrl[0]).into(stationIV);

            }
        } else {                                                  //image为空的时候，显示默认图片
            Picasso.with(this).load("http://images.example/static/images/zhanting.png").into(stationIV);
        }
        // A tap opens ImageScale with the first photo URL as the intent data.
        stationIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A station without cameras, or without a first photo URL, has no photo to open.
                if (imageUrl == null || imageUrl.length == 0 || imageUrl[0] == null) return;
                Intent intent = new Intent(StationDetail.this, ImageScale.class);
                Uri uri = Uri.parse(imageUrl[0]);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        // Area and region share the first line and the road goes on a second.
        String location = station.getArea() + " " + station.getRegion() + "\n" + station.getRoad();
        station.getLevel();
        station.getCustom();

        String online = station.getOnLineString();
        String stationStatus = station.getMain_switch_status();
        String electricState = station.getElectricState();
        String[] switchStatus = station.getSwitchState();
        station.getTurnOnTime();
        station.getTurnOffTime();
        station.getPhotoNighttime();
        station.getPhotoMorningtime();

        String Time = station.getLast_heartbeat_time();


        addressTV.setText(location);


        // The address view's default text color is reused so that a status line not marked red
        // shows in the same color as the address.
        ColorStateList list = addressTV.getTextColors();

        /*设置心跳时间*/
        HeartBeatTimeTV.setText("心跳时间:" + Time);
        int defaultColor = list.getDefaultColor();


        // The label before the status is five characters long, so the span from 5 to 7 colors
        // exactly the two-character status red and leaves the label in the normal color.
        if (stationStatus.equals("异常")) {

            String text = "电路状态:" + stationStatus;
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, 5, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            statusTV.setText(builder);
        } else {
            statusTV.setText("电路状态:" + stationStatus);
            statusTV.setTextColor(defaultColor);

        }

        // Here the label is again five characters and the matched battery text is five more, so
        // the span from 5 to 10 reddens the whole value.
        if (electricState.equals("电池:0%")) {

            SpannableStringBuilder builder = new SpannableStringBuilder("电源状态:" + electricState);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, 5, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mainSwitchStateTV.setText(builder);


        } else {
            mainSwitchStateTV.setText("电源状态:" + electricState);
            mainSwitchStateTV.setTextColor(defaultColor);

        }






       /* 开关灯状态判断*/
        if (switchStatus.equals("开灯时间内关") || switchStatus.equals("关灯时间内开")) {

            SpannableStringBuilder builder;

            if (switchStatus.length == 0) {
                builder = new SpannableStringBuilder("开关状态:数据异常");

            } else {
                builder = new SpannableStringBuilder("开关状态:" + switchStatus[0]);

            }

            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, 5, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        }

        // Logs the online text at error level under the tag "dev" every time details are rendered.
        Log.e("dev", "renderStationDetail: " + online);
        // This label is three characters, so the span from 3 to 5 covers the two-character status.
        if (online.equals("异常")) {

            SpannableStringBuilder builder = new SpannableStringBuilder("网络:" + online);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, 3, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            isOnlineTV.setText(builder);

        } else {
            isOnlineTV.setText("网络:" + online);
            isOnlineTV.setTextColor(defaultColor);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the refresh item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A refresh repeats the onCreate request. Its success handler then requests history again,
        // from today, into the emptied list.
        if (id == R.id.action_refresh) {
            date = "";
            stationHistDetailAdapter.clear();
            // 开始加载数据
            RequestParams params = new RequestParams();

            params.put("_sp_id__exact", stationId);

            requestData(params);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter is built only when absent, so rows survive a pause and resume. The adapter, the
     * scroll listener and the click listeners are attached again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (stationHistDetailAdapter == null) {
            stationHistDetailAdapter = new StationHistDetailAdapter(this);
        }
        stationRecordsLV.setAdapter(stationHistDetailAdapter);
        stationRecordsLV.setOnScrollListener(this);

        photoTV.setOnClickListener(this);
        videoTV.setOnClickListener(this);
        airTV.setOnClickListener(this);
        patrolTV.setOnClickListener(this);
        recordTV.setOnClickListener(this);
        DeviceNumberTV.setOnClickListener(this);


    }

    /**
     * Photo and video both open ActionConfirm with the same two maps and differ only in the
     * "method" extra.
     */
    @Override
    public void onClick(View v) {
        //判断是哪个id
        int id = v.getId();

        switch (id) {
            case R.id.tv_action_photo:

               /* 监听action_photo动作*/

                final HashMap<Integer, String> map = new HashMap<>();

                // Maps the station id to its system number, e.g. 42 to its number. HashMap is
                // Serializable, so putExtra stores it as a serializable extra.
                map.put(stationId, systemNumber);

                Intent intent = new Intent(this, ActionConfirm.class);
                intent.putExtra("map", map);
                intent.putExtra("method", "_method_=photo");

                // A second map carries the id under the key "stationId".
                HashMap<String, Integer> hashMap = new HashMap<>();

                hashMap.put("stationId", stationId);

                intent.putExtra("hashMap", hashMap);

                Log.i("StationDetail", "onClick: " + stationId);

                startActivity(intent);
                break;
            case R.id.tv_action_video:
               /* 监听action_video动作*/

                final HashMap<Integer, String> videoMap = new HashMap<>();
                videoMap.put(stationId, systemNumber);

                Intent videoIntent = new Intent(this, ActionConfirm.class);
                videoIntent.putExtra("map", videoMap);
                videoIntent.putExtra("method", "_method_=video");

                HashMap<String, Integer> videoHashMap = new HashMap<>();
                videoHashMap.put("stationId", stationId);

                videoIntent.putExtra("hashMap", videoHashMap);


                startActivity(videoIntent);

                break;

            // These three screens get detailStationId rather than stationId, so they see 0 if tapped
            // before the detail has loaded.
            case R.id.tv_action_on_air:

                Intent airIntent = new Intent(this, AirPlayer.class);
                airIntent.putExtra("DetailPhotoId",detailStationId);
                startActivity(airIntent);
                break;

            case R.id.tv_action_record:

                Intent recordIntent = new Intent(this, MaintenanceRecordActivity.class);
                recordIntent.putExtra("DetailPhotoId",detailStationId);
                startActivity(recordIntent);

                break;

            case R.id.tv_action_patrol:

                Intent patrolIntent = new Intent(this, MaintenanceBeenfixedActivity.class);
                patrolIntent.putExtra("DetailPhotoId",detailStationId);
                startActivity(patrolIntent);

                break;
        }
    }

    /**
     * The check for the list end: with 10 items, first visible 4 and 6 visible, 4 + 6 = 10, so an
     * idle stop there loads more. The visibleItemCount > 0 test rules out a list with nothing laid
     * out yet, where 0 == 0 + 0 would match.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 判断是否滚动到底部
        if (visibleItemCount > 0 && scrollState == SCROLL_STATE_IDLE && totalItemCount == firstVisibleItem + visibleItemCount) {
            // loadingMore blocks a second footer and a duplicate request until a response arrives.
            // Both response handlers of loadStationErrorHistory clear it.
            if (!loadingMore) {
                // 加上加载更多的视图
                stationRecordsLV.addFooterView(footerView);
                // Set before the request so that further idle events at the bottom are ignored
                // until a handler clears the flag.
                loadingMore = true;
                // 将时间调整为前一天
                date = Util.getBefore(date);
                // 加载数据
                loadStationErrorHistory(date, 7);
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only caches the counts; loading is decided in onScrollStateChanged when scrolling stops.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

}

/*
 * Shows a list of video reports fetched over HTTP, lets the user re-sort it locally, and opens a
 * side drawer of server-supplied filter conditions for a new query. onCreate binds views and asks
 * for the last week of reports, and onResume creates the VideoAdapter and attaches the listeners.
 * requestData feeds each successful response through onLoadSuccess into that adapter. Tapping the
 * filter bar fetches condition lists and hands them to the handler, which fills a ConditionAdapter
 * and opens the drawer; the ensure button sends the chosen conditions back as request parameters.
 */
package com.soldelor.stationbox.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.adapters.ConditionAdapter;
import com.soldelor.stationbox.adapters.VideoAdapter;
import com.soldelor.stationbox.domain.Condition;
import com.soldelor.stationbox.domain.Video;
import com.soldelor.stationbox.domain.tool.ConditionEnum;
import com.soldelor.stationbox.domain.tool.DomainParser;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.util.SortUtil;
import com.soldelor.stationbox.widgets.LoadDialog;
import com.soldelor.stationbox.widgets.SortView;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoReport extends AppCompatActivity
        implements View.OnClickListener, DrawerLayout.DrawerListener, SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.dl_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.fl_filter_container)
    LinearLayout filterLayout;
    @Bind(R.id.tv_actionbar_title)
    TextView titleTV;
    @Bind(R.id.ll_sort)
    LinearLayout sortLL;
    @Bind(R.id.sv_serial)
    SortView serialSV;
    @Bind(R.id.sv_area)
    SortView timeSV;
    @Bind(R.id.ll_filter)
    LinearLayout filterLL;
    @Bind(R.id.tv_filter)
    TextView filterTV;
    @Bind(R.id.tv_reset)
    TextView resetTV;
    @Bind(R.id.tv_ensure)
    TextView ensureTV;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.lv_video_reports)
    ListView reportLV;
    @Bind(R.id.rl_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindString(R.string.title_video_report)
    String reportTitleStr;
    @Bind(R.id.lv_conditions)
    ListView filterConditionsLV;

    private ArrayAdapter<String> sortAdapter;
    private ConditionAdapter conditionAdapter;
    private VideoAdapter videoAdapter;
    private PopupWindow sortPW;
    private AppContext appContext;

    private static final String VIDEO_URL_SUFFIX = "mobile/video/";
    /**
     * Not final because the static block below appends each entry of filterConditions after a
     * colon, giving mobile/filter/?_fs_=:region:electric_type:level:type:station_clean.
     */
    private static String FILTER_URL_SUFFIX = "mobile/filter/?_fs_=";
    private static final String URL_NEARBY = "mobile/nearby/";
    /**
     * The order here matches the order in which the handler adds conditions to the
     * ConditionAdapter.
     */
    private static String[] filterConditions = new String[]{
            "region",
            "electric_type",
            "level",
            "type",
            "station_clean"
    };
    static {
        for(String condition : filterConditions)
            FILTER_URL_SUFFIX += ":" + condition;
    }

    /**
     * Popup labels: positions 0 and 1 map to the fields returned by getSortField, so the two must
     * stay in the same order.
     */
    private String[] sortConditions = new String[]{
            "站亭整洁",
            "触发类型"
    };
    /**
     * Replaced by a new dialog on every request; the response callbacks hide whichever one is
     * current.
     */
    private LoadDialog loadDialog = null;

    /**
     * The drawer is locked closed so it cannot be swiped open; it opens only when the handler has
     * filter conditions to show. The first load uses the default one-week window.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_report);
        ButterKnife.bind(this);

        // init toolbar
        toolbar.setTitle("");
        // The toolbar's own title is blanked and the bound title string is shown in a separate
        // TextView instead.
        titleTV.setText(reportTitleStr);
        setSupportActionBar(toolbar);
        // display back arrow
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // In onClick the two headers sort by id and by time respectively.
        serialSV.setSortText("编号");
        timeSV.setSortText("时间");
        // disable swipe
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // set listener
        drawerLayout.setDrawerListener(this);

        // The application object is cast to AppContext so nearby queries can read the last known
        // latitude and longitude.
        appContext = (AppContext)getApplicationContext();

        RequestParams params = getDefaultParams();
        requestData(VIDEO_URL_SUFFIX, params);
    }

    /**
     * Builds a fresh PopupWindow each time it is shown, while the list adapter over sortConditions
     * is created once and reused. Choosing a row dismisses the popup, sorts the loaded videos by
     * the mapped field with order 1, and clears both header sort indicators.
     */
    private void initSortView() {
        ListView sortLV = (ListView)getLayoutInflater().inflate(R.layout.listview, null);
        if(sortAdapter == null)
            sortAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_list_item_1, sortConditions);
        sortLV.setAdapter(sortAdapter);
        sortLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortPW.dismiss();
                String type = getSortField(position);
                sort(Video.class, type, 1);
                resetSortView(R.id.ll_sort);
            }
        });
        sortPW = new PopupWindow(this);
        sortPW.setContentView(sortLV);
        sortPW.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPW.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background drawable set, touches outside the popup can dismiss it. It drops down
        // below the sort bar.
        sortPW.setOutsideTouchable(true);
        sortPW.showAsDropDown(sortLL);
    }

    /**
     * Maps a popup row to a Video field name: 0 gives isClean, 1 gives triggeredType, and any
     * other position falls back to isClean.
     */
    private String getSortField(int position) {
        String type;
        switch (position) {
            case 0:
                type = "isClean";
                break;
            case 1:
                type = "triggeredType";
                break;
            default:
                type = "isClean";
                break;
        }
        return type;
    }

    /**
     * Shows a cancelable loading dialog, then issues the GET with params. Both callbacks hide the
     * dialog and stop the swipe-refresh spinner, so a pull-to-refresh never keeps spinning after a
     * reply or failure. Only a success goes on to onLoadSuccess; a failure shows a short toast.
     */
    private void requestData(String url, RequestParams params) {
        // display loadDialog
        loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        loadDialog.show(fragmentManager, "load_user_info"+VIDEO_URL_SUFFIX);

        HttpUtils.get(VIDEO_URL_SUFFIX, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("DEBUG", "VideoReport:" + response.toString());
                // The null and showing checks skip hiding when the dialog was cancelled or is not
                // on screen.
                if(loadDialog != null && loadDialog.isShowing())
                    loadDialog.hide();
                if(refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                onLoadSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(loadDialog != null && loadDialog.isShowing())
                    loadDialog.hide();
                if(refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                Toast.makeText(VideoReport.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reads status from the JSON body. 0 means the session has expired and sends the user to Login
     * with CLEAR_TOP, and 1 replaces the list with the parsed items. A missing status reads as 0
     * and so also leads to Login, while any other value leaves the list unchanged.
     */
    private void onLoadSuccess(JSONObject response) {
        int status = response.optInt("status");
        if(status == 0) {
            Toast.makeText(VideoReport.this, getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
            // jump to Login
            Intent intent = new Intent();
            intent.setClass(VideoReport.this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else if(status == 1) {
            // The old videos are cleared before parsing, so the list shows only this response. A
            // JSON error stops the loop but keeps the items parsed before it. This expects
            // videoAdapter to exist, which holds once the first onResume has run.
            videoAdapter.clear();
            JSONArray videosArray = response.optJSONArray("items");
            try {
                for(int i = 0; i < videosArray.length(); i++) {
                    JSONObject videoObj = videosArray.getJSONObject(i);
                    Video video = DomainParser.parseVideo(videoObj);
                    videoAdapter.addVideo(video);
                }
            } catch (JSONException e) {}

            reportLV.setAdapter(videoAdapter);
            // Passing 0 clears both header indicators, since freshly loaded data no longer
            // reflects a local sort.
            resetSortView(0);
        }
    }

    /**
     * Clears the sort indicators that no longer apply. 0 or the popup's ll_sort id clear both
     * headers. A header's own id clears only the other header, so the tapped one keeps its new
     * state. Other ids do nothing.
     */
    private void resetSortView(int id) {
        if(id == 0) {
            serialSV.setNotSort();
            timeSV.setNotSort();
        }
        else {
            switch (id) {
                case R.id.ll_sort:
                    serialSV.setNotSort();
                    timeSV.setNotSort();
                    break;
                case R.id.sv_serial:
                    timeSV.setNotSort();
                    break;
                case R.id.sv_area:
                    serialSV.setNotSort();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The adapter is created only on the first resume, while the listeners are re-attached on
     * every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(videoAdapter == null)
            videoAdapter = new VideoAdapter(this);

        refreshLayout.setOnRefreshListener(this);
        sortLL.setOnClickListener(this);
        serialSV.setOnClickListener(this);
        timeSV.setOnClickListener(this);
        filterLL.setOnClickListener(this);
        resetTV.setOnClickListener(this);
        ensureTV.setOnClickListener(this);
    }


    /**
     * Back first closes the sort popup, then the filter drawer, and leaves the activity only when
     * neither is open.
     */
    @Override
    public void onBackPressed() {
        if(sortPW != null && sortPW.isShowing())
            sortPW.dismiss();
        else if(drawerLayout.isDrawerOpen(filterLayout))
            drawerLayout.closeDrawer(filterLayout);
        else
            super.onBackPressed();
    }

    /**
     * Sorts the adapter's current videos by field in the given order after a 200 ms delay, posted
     * to a Handler of the calling thread, then replaces the adapter contents with the result. clz
     * and field go straight to SortUtil; order is 1 from the popup or the header's current state.
     */
    private void sort(final Class<?> clz, final String field, final int order) {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                SortUtil<Video> sortUtil = new SortUtil<>();
                List<Video> tempList = sortUtil.sort(videoAdapter.getVideos(), clz, field, order);
                // Collections.copy needs a destination at least as long as the source, so the list
                // is pre-sized with nulls first. For 3 sorted videos, a list of 3 nulls is made
                // and each slot is overwritten in order.
                List<Video> resultList = new ArrayList<>(Arrays.asList(new Video[tempList.size()]));
                Collections.copy(resultList, tempList);
                videoAdapter.clear();
                videoAdapter.addAll(resultList);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.tv_ensure:
                drawerLayout.closeDrawer(filterLayout);
                RequestParams params = new RequestParams();
                // Filter type 0 sends every entry of the condition map as a request parameter, and
                // type 1 asks for nearby data from the stored coordinates. Any other type only
                // closes the drawer.
                int filterType = conditionAdapter.getFilterItemType();
                // request video data
                if (filterType == 0) {
                    Map<String, Object> conditionMap = conditionAdapter.getConditionMap();
                    for (String key : conditionMap.keySet())
                        params.put(key, conditionMap.get(key));
                    requestData(VIDEO_URL_SUFFIX, params);
                } else if (filterType == 1) {
                    // request nearby data
                    double lat = appContext.getLat();
                    double lng = appContext.getLng();
                    // A coordinate of exactly 0.0 is taken to mean no location yet, so the request
                    // is skipped and a toast is shown instead.
                    if (lat != 0.0 && lng != 0.0) {
                        params.put("lat", lat);
                        params.put("lng", lng);
                        requestData(URL_NEARBY, params);
                    } else
                        Toast.makeText(this, "还没获取到位置信息", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_reset:
                conditionAdapter.reset();
                break;

            case R.id.ll_sort:
                // The sort bar toggles the popup: a tap while it is showing closes it; otherwise a
                // new popup is built and shown.
                if (sortPW != null && sortPW.isShowing())
                    sortPW.dismiss();
                else
                    initSortView();
                break;

            // Header taps sort by id or by time using the state the SortView reports for this tap,
            // then reset only the other header.
            case R.id.sv_serial:
                sort(Video.class, "id", serialSV.getCurrentState());
                resetSortView(R.id.sv_serial);
                break;

            case R.id.sv_area:
                sort(Video.class, "time", timeSV.getCurrentState());
                resetSortView(R.id.sv_area);
                break;

            case R.id.ll_filter:
                requestFilterConditions();
                break;

            default:
                break;
        }
    }

    /**
     * Fetches the filter option lists and passes the raw JSON text to handler as message 1, so the
     * adapter and drawer work runs in handleMessage. A failed request does nothing and leaves the
     * drawer closed.
     */
    private void requestFilterConditions() {
        HttpUtils.get(FILTER_URL_SUFFIX, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("result", response.toString());
                message.what = 1;
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Turns one condition array into a Condition. Each element becomes a single-entry map from its
     * name to its value, so [{"name":"a","value":3}] gives [{a=3}]. A null array gives an empty
     * list, a missing value reads as 0, and a JSON error keeps the entries already read.
     */
    public Condition JSONResponseToCondition(ConditionEnum conditionEnum, JSONArray conditionArray) {
        Condition condition = new Condition();
        condition.setConditionEnum(conditionEnum);

        List<Map<String, Integer>> conditions = new ArrayList<>();
        try {
            for(int i = 0; conditionArray != null && i < conditionArray.length(); i++) {
                Map<String, Integer> item = new HashMap<>();

                String name = conditionArray.getJSONObject(i).optString("name");
                int value = conditionArray.getJSONObject(i).optInt("value");
                item.put(name, value);

                conditions.add(item);
            }
        }
        catch (JSONException e) {
            Log.d("DEBUG", e.getLocalizedMessage());
        }

        condition.setConditions(conditions);
        return condition;
    }

    /**
     * Created as a field while the activity is constructed, so handleMessage runs on that thread's
     * looper. For message 1 it parses the JSON text, rebuilds the condition list and opens the
     * drawer; the drawer opens even when parsing fails.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String response = msg.getData().getString("result");
                    try {
                        JSONObject data = new JSONObject(response);

                        JSONArray station_clean = data.optJSONArray("station_clean");
                        JSONArray level = data.optJSONArray("level");
                        JSONArray region = data.optJSONArray("region");
                        JSONArray type = data.optJSONArray("type");
                        JSONArray electric_type = data.optJSONArray("electric_type");

                        // The adapter is configured only the first time; later fetches reuse it
                        // and just replace its conditions.
                        if(conditionAdapter == null) {
                            conditionAdapter = new ConditionAdapter(VideoReport.this);
                            conditionAdapter.setFirstItemRG(true);
                            conditionAdapter.setTimeFilter(true);
                            conditionAdapter.setSearchEnabled(true);
                            conditionAdapter.setSearchPosition(1);
                            conditionAdapter.setFirstItemRG(0);
                            conditionAdapter.setStartTimeId(ConditionEnum.VIDEO_START_TIME.getId());
                            conditionAdapter.setEndTimeId(ConditionEnum.VIDEO_END_TIME.getId());
                        }

                        // Clearing first stops repeated filter taps from stacking duplicate
                        // conditions. The five conditions are added in the same order as
                        // filterConditions.
                        conditionAdapter.clear();
                        conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.REGION, region));
                        conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.ELECTRIC_TYPE, electric_type));
                        conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.LEVEL, level));
                        conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.TYPE, type));
                        conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.STATION_CLEAN, station_clean));

                        filterConditionsLV.setAdapter(conditionAdapter);

                    }
                    catch (JSONException e) {
                        Log.d("DEBUG", e.getLocalizedMessage());
                    }

                    drawerLayout.openDrawer(filterLayout);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    /**
     * Closing the drawer, including after ensure, clears the chosen conditions and sets the filter
     * type back to 0.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        conditionAdapter.clearCondition();
        conditionAdapter.setFilterItemType(0);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    // set default params for request
    private RequestParams getDefaultParams() {
        // Builds the default query window: the end is now, and the start is 23:59:59 on the day
        // seven days earlier. On the 10th at 14:00 the start is the 3rd at 23:59:59. The calendar
        // is lenient, so a day below 1 rolls back into the previous month.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        RequestParams params = new RequestParams();
        // current time
        String endTime = formatter.format(calendar.getTime());
        // a week before
        int currentDay = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DATE, currentDay - 7);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String startTime = formatter.format(calendar.getTime());
        params.put(ConditionEnum.VIDEO_START_TIME.getParamName(), startTime);
        params.put(ConditionEnum.VIDEO_END_TIME.getParamName(), endTime);

        return params;
    }

    /**
     * Pull-to-refresh reloads the default one-week window, so any filter chosen earlier is not
     * applied. requestData's callbacks turn the spinner off.
     */
    @Override
    public void onRefresh() {
        RequestParams params = getDefaultParams();
        requestData(VIDEO_URL_SUFFIX, params);
    }
}

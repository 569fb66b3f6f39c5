/*
 * Shows a paged list of stations fetched over HTTP, with pull-to-refresh, load-more, client-side
 * sorting, a side drawer of server-supplied filter conditions and a popup menu that sends the
 * selected stations to an action screen. requestData shows a loading dialog and hands each JSON
 * reply to onLoadSuccess. onLoadSuccess fills the shared stationAdapter, replacing or appending
 * according to pageIndex. Filter conditions reach the main-thread handler through
 * requestFilterConditions, and the handler opens the drawer. The drawer's 确定 button rebuilds a
 * request from conditionAdapter. onResume must have created stationAdapter before any reply is
 * handled.
 */
package com.soldelor.stationbox.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.adapters.ConditionAdapter;
import com.soldelor.stationbox.adapters.StationAdapter;
import com.soldelor.stationbox.domain.Condition;
import com.soldelor.stationbox.domain.Station;
import com.soldelor.stationbox.domain.tool.ConditionEnum;
import com.soldelor.stationbox.domain.tool.DomainParser;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.util.SortUtil;
import com.soldelor.stationbox.widgets.LoadDialog;
import com.soldelor.stationbox.widgets.SortView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站点列表
 */
public class ListStation extends AppCompatActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, DrawerLayout.DrawerListener,  SwipeRefreshLayout.OnRefreshListener {

    @Bind({R.id.dl_layout}) DrawerLayout drawerLayout;
    @Bind({R.id.fl_filter_container}) FrameLayout filterLayout;
    @Bind({R.id.lv_station_list}) ListView stationListView;
    @BindString(R.string.station_list) String listStationStr;
    @Bind({R.id.toolbar}) Toolbar toolbar;
    @Bind({R.id.tv_actionbar_title}) TextView actionbarTitleTV;
    @Bind({R.id.sv_area}) SortView areaSV;
    @Bind({R.id.sv_serial}) SortView serialSV;
    @Bind({R.id.ll_filter}) LinearLayout filterLL;     // 筛选的按钮
    @Bind({R.id.ll_sort}) LinearLayout sortLL;     // 排序的按钮
    @Bind({R.id.tv_filter}) TextView filterTV;  // 筛选标题
    @Bind({R.id.lv_conditions}) ListView filterConditionsLV;
    @Bind({R.id.tv_reset}) TextView resetTV;
    @Bind({R.id.tv_ensure}) TextView ensureTV;
    @Bind({R.id.refreshLayout}) SmartRefreshLayout refreshLayout;

    /**
     * These are relative paths handed to HttpUtils.get. The station path serves the first page,
     * every refresh and load-more, and type-0 filter requests.
     */
    private static final String STATION_URL_SUFFIX = "mobile/station";
    private static final String URL_NEARBY = "mobile/nearby/";
    private static String FILTER_URL_SUFFIX = "mobile/filter/?_fs_=";
    /**
     * Field names appended to the filter query by the static block below, in this order.
     */
    private static String[] filterConditions = new String[]{"client_info", "is_publish", "region",
            "electric_type", "level", "type", "site_number"};

    static {
        // Runs once at class load. It turns the suffix into
        // mobile/filter/?_fs_=:client_info:is_publish:region:electric_type:level:type:site_number,
        // with each name preceded by a colon.
        for (String condition : filterConditions) FILTER_URL_SUFFIX += ":" + condition;
    }
    /**
     * Page number for the load-more requests, starting at 0. It is reset by pull-to-refresh,
     * the filter's 确定, onCreate and onResume.
     */
    private int pageIndex = 0;
    /**
     * Created the first time filter conditions arrive, so it stays null until the filter button
     * has succeeded once.
     */
    private ConditionAdapter conditionAdapter;

    /**
     * sortPW is rebuilt each time the sort menu opens. popWind holds the action submenu from the
     * options menu; every submenu item and onResume dismiss it.
     */
    private PopupWindow sortPW;
    private PopupWindow popWind;
    private ArrayAdapter<String> sortAdapter;
    /**
     * Labels are index-aligned with getSortField; for example, position 2 (广告主) sorts by custom.
     */
    private String[] sortConditions = {"站名", "路名", "广告主", "电路状态", "开关状态", "站点编号"};
    private StationAdapter stationAdapter;
    private LoadDialog loadDialog = null;
    private  AppContext appContext;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_station);
        // Binding must follow setContentView so that the required views can be found.
        ButterKnife.bind(this);
        toolbar.setTitle("");
        actionbarTitleTV.setText(listStationStr);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pageIndex=0;

        serialSV.setSortText("编号");
        areaSV.setSortText("区域");
        // Locking the drawer closed stops a swipe from opening the filter drawer; only the
        // handler's openDrawer call shows it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(this);
        appContext= (AppContext) getApplicationContext();
        // The first page is requested with no params. onLoadSuccess writes to stationAdapter,
        // which onResume creates, so handling this reply relies on onResume having run first.
        requestData(STATION_URL_SUFFIX,null);

        initView();
        setStatusBar();
    }

    protected void setStatusBar() {
        // FLAG_TRANSLUCENT_STATUS lets content draw under the status bar, and it is applied only
        // on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    private void initView() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                    // A refresh always restarts at page 0 and empties the list before asking for
                    // 20 items.
                    pageIndex=0;
                    stationAdapter.clear();
                    RequestParams par=new RequestParams();
                    par.put("page",pageIndex);
                    par.put("pre_page","20");
                Log.e("wu--刷新", "onRefresh: "+pageIndex );
                    requestData(STATION_URL_SUFFIX,par);
                    // The spinner closes after 2000 ms whatever the reply, so a slow or failed
                    // request still ends the refresh animation.
                    refreshlayout.finishRefresh(2000);

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener(){

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Each load-more advances the page by one. Because pageIndex is then above 0,
                // onLoadSuccess appends the reply instead of replacing the list.
                pageIndex +=1;
                RequestParams parm=new RequestParams();
                parm.put("page",pageIndex);
                parm.put("pre_page","20");
                Log.e("wu--加载", "onRefresh: "+pageIndex );
                requestData(STATION_URL_SUFFIX,parm);
                refreshlayout.finishLoadMore(2000);

            }
        });
    }
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void initSortView() {
        // A fresh ListView and PopupWindow are built on every opening; only sortAdapter is kept
        // between openings.
        ListView listView = (ListView) getLayoutInflater().inflate(R.layout.listview, null);
        if (sortAdapter == null) {
            sortAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sortConditions);
        }
        listView.setAdapter(sortAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortPW.dismiss();
                String sortCondition = getSortField(position);
                // A pick from this menu always sorts with order 1, unlike the SortView headers,
                // which pass their current state.
                sort(Station.class, sortCondition, 1);
                // Clears both header indicators, since the list order no longer matches either of
                // them.
                resetSortView(R.id.ll_sort);
            }
        });
        sortPW = new PopupWindow(this);
        sortPW.setContentView(listView);
        sortPW.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPW.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        sortPW.setOutsideTouchable(true);
        // The popup is anchored below the sort button and spans the full width.
        sortPW.showAsDropDown(sortLL);
    }

    /**
     * 此函数根据选择的排序条件返回对应的字段名称
     * @param position 排序条件的位置
     * @return 返回对应字段名
     */
    private String getSortField(int position) {
        String s;
        switch (position) {
            case 0:
                s = "stationName";
                break;
            case 1:
                s = "road";
                break;
            case 2:
                s = "custom";
                break;
            case 3:
                s = "mainSwitchStatus";
                break;
            case 4:
                s = "stationStatus";
                break;
            case 5:
                s = "systemNumber";
                break;
            default:
                // Any position outside 0–5 falls back to sorting by station name.
                s = "stationName";
        }
        return s;
    }


    private void requestData(final String url, RequestParams params) {

        // A new dialog replaces the field on every call. The url is appended to the fragment tag,
        // giving for example load_user_infomobile/station.
        loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);
        FragmentManager manager = getSupportFragmentManager();
        loadDialog.show(manager,"load_user_info"+url);
        HttpUtils.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            if (loadDialog!=null && loadDialog.isShowing()){
                loadDialog.hide();
            }
                Log.v("DEBUG", "ListStation:" + response.toString());
                // All status handling and list updates happen in onLoadSuccess; this callback only
                // manages the dialog.
                onLoadSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure only closes the dialog. The list is left as it was, and nothing is
                // shown to the user.
                if (loadDialog!=null && loadDialog.isShowing()){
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
     * Both id 0 (after a fresh load) and ll_sort (after a menu sort) clear both header indicators.
     * A header id clears only the other header, so the header just tapped keeps its new state.
     */
    private void resetSortView(int id) {
        if (id == 0) {
            serialSV.setNotSort();
            areaSV.setNotSort();
        } else {
            switch (id) {
                case R.id.ll_sort:
                    serialSV.setNotSort();
                    areaSV.setNotSort();
                    break;
                case R.id.sv_serial:
                    areaSV.setNotSort();
                    break;
                case R.id.sv_area:
                    serialSV.setNotSort();
                    break;
            }
        }
    }

    private void onLoadSuccess(JSONObject response) {
        // optInt yields 0 when status is missing or not a number, so such a reply is treated like
        // an expired session.
        int status = response.optInt("status");
        if (status == 0) {
            // Status 0 means the session has expired. Login is started with
            // FLAG_ACTIVITY_CLEAR_TOP, so if a Login instance already exists in the task, the
            // screens above it are removed.
            Toast.makeText(this, getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(ListStation.this, Login.class);
            //以下设置后才能清除主Activity
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ListStation.this.startActivity(intent);
        }
        if (status == 1) {
            // A status-1 reply replaces the whole list, except a reply to a load-more request
            // (pageIndex above 0), which is appended.
            if (pageIndex == 0) stationAdapter.clear();
            JSONArray array = response.optJSONArray("items");
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // Each item is parsed by DomainParser. A JSONException ends the loop, and the
                    // stations added before it are kept.
                    Station station = DomainParser.parseStation(object);
                    stationAdapter.addStation(station);
                }
            } catch (JSONException jE) {
                jE.printStackTrace();
                Log.e("DEBUG", "error" + jE.toString());
            }
            // The empty notice checks the adapter's total count, so after a load-more it appears
            // only when the whole list is still empty.
            if (stationAdapter.getCount() == 0) {
                Toast.makeText(this, "无相关站亭", Toast.LENGTH_SHORT).show();
            }
            // New data arrives in server order, so both header sort indicators are cleared.
            resetSortView(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created only on the first resume. Later resumes reuse it with its
        // stations and call clearStationMap on it each time.
        if (stationAdapter == null) {
            stationAdapter = new StationAdapter(this);
        }
        stationAdapter.clearStationMap();
        stationListView.setAdapter(stationAdapter);
        // Listeners are set here rather than in onCreate, so they are attached again on every
        // resume.
        stationListView.setOnItemClickListener(this);
        pageIndex=0;
        sortLL.setOnClickListener(this);
        filterLL.setOnClickListener(this);
        serialSV.setOnClickListener(this);
        areaSV.setOnClickListener(this);
        resetTV.setOnClickListener(this);
        ensureTV.setOnClickListener(this);
        // A submenu left open when an action screen was started is closed on return.
        if (popWind != null && popWind.isShowing()) {
            popWind.dismiss();
        }
    }

    private void sort(final Class<?> clz, final String field, final int order) {
        // Handler() binds to the calling thread's looper. Every caller here is a click handler, so
        // the sort runs on the main thread 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SortUtil<Station> sortUtil = new SortUtil<>();
                // field is a Station field name, and order is passed through unchanged: 1 from the
                // sort menu, or a SortView's current state.
                List<Station> list = sortUtil.sort(stationAdapter.getStations(), clz, field, order);
                // Collections.copy needs a destination that is already at least list.size() long,
                // so sortedList is first filled with that many nulls. The copy is complete before
                // stationAdapter.clear() runs.
                List<Station> sortedList = new ArrayList<>(Arrays.asList(new Station[list.size()]));
                Collections.copy(sortedList, list);
                // The adapter is emptied and then refilled one station at a time in sorted order.
                stationAdapter.clear();
                for (int i = 0; i < sortedList.size(); i++) {
                    stationAdapter.addStation(sortedList.get(i));
                }
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_ensure:
                // closeDrawer animates, and onDrawerClosed, which resets the filter type to 0,
                // runs only when the animation ends. The type read below is therefore still the
                // one chosen in the drawer.
                drawerLayout.closeDrawer(filterLayout);
                pageIndex = 0;
                RequestParams params = new RequestParams();
                int filterType = conditionAdapter.getFilterItemType();
                // Type 0 sends every entry of the condition map as a query parameter to the
                // station list. Type 1 sends the current position to the nearby path. Any other
                // type only closes the drawer.
                if (filterType == 0) {
                    Map<String, Object> map = conditionAdapter.getConditionMap();
                    Set<String> keys = map.keySet();
                    for (String key : keys) {
                        params.put(key, map.get(key));
                    }
                    requestData(STATION_URL_SUFFIX, params);
                }
                else if (filterType == 1) {
                    double lat = appContext.getLat();
                    double lng = appContext.getLng();

                    // A latitude or longitude of exactly 0 is taken to mean that no position has
                    // been received yet, so no request is made.
                    if (lat == 0f || lng == 0f) {
                        Toast.makeText(this, "还没获取到位置信息", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        params.put("lat",lat);
                        params.put("lng",lng);
                        requestData(URL_NEARBY, params);
                    }
                }
                break;
            case R.id.tv_reset:
                conditionAdapter.reset();
                break;
            case R.id.ll_sort:
                // The sort button toggles: a second tap closes the open menu instead of building
                // another one.
                if (sortPW != null && sortPW.isShowing()) {
                    sortPW.dismiss();
                } else {
                    initSortView();
                }
                break;
            case R.id.sv_serial:
                Class<Station> c = Station.class;
                // The tapped header's current state becomes the sort order for systemNumber, and
                // only the area header's indicator is then cleared.
                int currentOrder = serialSV.getCurrentState();
                sort(c, "systemNumber", currentOrder);
                resetSortView(R.id.sv_serial);
                break;
            case R.id.sv_area:
                // c and currentOrder reuse the previous case's declarations; the area header sorts
                // by the region field.
                c = Station.class;
                currentOrder = areaSV.getCurrentState();
                sort(c, "region", currentOrder);
                resetSortView(R.id.sv_area);
                break;
            case R.id.ll_filter:
                // 请求筛选条件
                requestFilterConditions();
                break;
            // The seven submenu items share one pattern: close the popup, refuse an empty
            // selection, then pass the selection map and a _method_ value to the next screen.
            case R.id.tv_light_on:
                popWind.dismiss();
                HashMap<Integer, String> map = stationAdapter.getSelectMap();
                if (map.size() == 0) {
                    Toast.makeText(ListStation.this, "无站亭选择", Toast.LENGTH_SHORT).show();
                }
                else {
                    // lighton, lightoff, photo and video go to ActionConfirm. The three time
                    // settings below go to EasyShuttle instead.
                    Intent intent = new Intent(ListStation.this, ActionConfirm.class);
                    intent.putExtra("map", map);
                    intent.putExtra("method", "_method_=lighton");
                    ListStation.this.startActivity(intent);
                }
                break;
            case R.id.tv_light_off:
                popWind.dismiss();
                map = stationAdapter.getSelectMap();
                if (map.size() == 0) {
                    Toast.makeText(ListStation.this, "无站亭选择", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(ListStation.this, ActionConfirm.class);
                    intent.putExtra("map", map);
                    intent.putExtra("method", "_method_=lightoff");
                    ListStation.this.startActivity(intent);
                }
                break;
            case R.id.tv_take_photo:
                popWind.dismiss();
                map = stationAdapter.getSelectMap();
                if (map.size() == 0) {
                    Toast.makeText(ListStation.this, "无站亭选择", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(ListStation.this, ActionConfirm.class);
                    intent.putExtra("map", map);
                    intent.putExtra("method", "_method_=photo");
                    ListStation.this.startActivity(intent);
                }
                break;
            case R.id.tv_take_video:
                popWind.dismiss();
                map = stationAdapter.getSelectMap();
                if (map.size() == 0) {
                    Toast.makeText(ListStation.this, "无站亭选择", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(ListStation.this, ActionConfirm.class);
                    intent.putExtra("map", map);
                    intent.putExtra("method", "_method_=video");
                    ListStation.this.startActivity(intent);
                }
                break;
            case R.id.tv_action_time:
                popWind.dismiss();
                map = stationAdapter.getSelectMap();
                if (map.size() == 0) {
                    Toast.makeText(ListStation.this, "无站亭选择", Toast.LENGTH_SHORT).show();
                }
                else {
                    // EasyShuttle also receives a title naming the setting, here the light on/off
                    // time.
                    Intent intent = new Intent(ListStation.this, EasyShuttle.class);
                    intent.putExtra("title", "设置开关灯时间");
                    intent.putExtra("map", map);
                    intent.putExtra("method", "_method_=lighttime");
                    ListStation.this.startActivity(intent);
                }
                break;
            case R.id.tv_action_photo_time:
                popWind.dismiss();
                map = stationAdapter.getSelectMap();
                if (map.size() == 0) {
                    Toast.makeText(ListStation.this, "无站亭选择", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(ListStation.this, EasyShuttle.class);
                    intent.putExtra("title", "设置拍照时间");
                    intent.putExtra("map", map);
                    intent.putExtra("method", "_method_=phototime");
                    ListStation.this.startActivity(intent);
                }
                break;
            case R.id.tv_delay_time:
                popWind.dismiss();
                map = stationAdapter.getSelectMap();
                if (map.size() == 0) {
                    Toast.makeText(ListStation.this, "无站亭选择", Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(ListStation.this, EasyShuttle.class);
                    intent.putExtra("title", "设置延时时间");
                    intent.putExtra("map", map);
                    intent.putExtra("method", "_method_=delaytime");
                    ListStation.this.startActivity(intent);
                }
                break;
            default:
        }
    }

    // 请求用户可以使用的筛选条件
    private void requestFilterConditions() {
        // The success body is passed on as a string in a Message with what 1 and is handled by the
        // handler below. Failures are ignored, so the drawer simply does not open.
        HttpUtils.get(FILTER_URL_SUFFIX, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("result", response.toString());
                msg.what = 1;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String
                    responseString, Throwable throwable) {
            }
        });
    }

    /**
     * This field is created while the activity is built on the main thread, so handleMessage runs
     * there and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 1:
                    String result = msg.getData().getString("result");
                    try {
                        // Only the region array is read from the reply; a missing array yields an
                        // empty REGION condition.
                        JSONArray regionArray = (new JSONObject(result)).optJSONArray("region");
                        // The adapter's options are set only when it is first created; later
                        // replies just clear and refill it.
                        if (conditionAdapter == null) {
                            conditionAdapter = new ConditionAdapter(ListStation.this);
                            conditionAdapter.setFirstItemRG(true);
                            conditionAdapter.setFirstItemRG(0);
                            conditionAdapter.setSearchEnabled(true);
                            conditionAdapter.setSearchPosition(1);
                            conditionAdapter.setTimeFilter(false);
                        }
                        conditionAdapter.clear();
                        conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.REGION, regionArray));
                        filterConditionsLV.setAdapter(conditionAdapter);
                        filterConditionsLV.clearFocus();
                    } catch (JSONException jE) {
                        Log.e("DEBUG", "error" + jE.toString());
                    }
                    // The drawer opens even if parsing failed, and it shows whatever the adapter
                    // holds.
                    drawerLayout.openDrawer(filterLayout);
                    break;
                default:
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Turns an array of {name, value} objects into one single-entry map per element, so
     * [{"name":"North","value":3}] becomes [{North=3}]. A missing value gives 0, and a null array
     * gives an empty list. A parse error keeps the entries read before it.
     */
    public static Condition JSONResponseToCondition(ConditionEnum conditionEnum, JSONArray conditionArray) {
        Condition condition = new Condition();
        condition.setConditionEnum(conditionEnum);
        List<Map<String, Integer>> list = new ArrayList<>();
        try {
            for (int i = 0; conditionArray != null && i < conditionArray.length(); i++) {
                Map<String, Integer> map = new HashMap<>();
                JSONObject jsonObject = conditionArray.getJSONObject(i);
                String name = jsonObject.optString("name");
                int value = jsonObject.optInt("value");
                map.put(name, value);
                list.add(map);
            }
        } catch (JSONException jE) {
            Log.e("DEBUG", "error" + jE.toString());
        }
        condition.setConditions(list);
        return condition;
    }

    @Override
    public void onBackPressed() {
        // Back closes the sort menu first, then the filter drawer, and only then leaves the
        // screen.
        if (sortPW != null && sortPW.isShowing()) {
            sortPW.dismiss();
        } else if (drawerLayout.isDrawerOpen(filterLayout)) {
            drawerLayout.closeDrawer(filterLayout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // StationDetail receives the tapped station's systemNumber and id; a null item is ignored.
        Station station = (Station) stationAdapter.getItem(position);
        if (station != null) {
            String systemNumber = station.getSystemNumber();
            int stationId = station.getId();
            Intent intent = new Intent(this, StationDetail.class);
            intent.putExtra("systemNumber", systemNumber);
            intent.putExtra("stationId", stationId);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_station_list,menu);
        return true;
    }
    public void popupSubMenu() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // This vertical offset is status bar height plus action bar height minus 25 px, for
        // example 72 + 168 - 25 = 215. It is passed as the y argument, and xOffset as the x
        // argument.
        int yOffset = frame.top + getSupportActionBar().getHeight() - 25;
        // The popup sits 2 dp from the right edge; at density 3.0, Dp2Px gives 6 px.
        int xOffset = Dp2Px(ListStation.this, 2);
        View parentView;
        parentView = getLayoutInflater().inflate(R.layout.activity_main,null);
        View popView = getLayoutInflater().inflate(R.layout.submenu_list_station,null);
        // Each action item gets this activity as its listener, so its clicks arrive in onClick's
        // tv_* cases.
        for (int vid : new int[]{R.id.tv_light_on, R.id.tv_light_off, R.id.tv_take_photo, R.id.tv_take_video, R.id.tv_action_time, R.id.tv_action_photo_time, R.id.tv_delay_time}) popView.findViewById(vid).setOnClickListener(this);
        popView.requestFocus();
        popWind = new PopupWindow(popView);
        // The width is a fixed 300 px and is not scaled by density.
        popWind.setWidth(300);
        popWind.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWind.setOutsideTouchable(true);
        popWind.setAnimationStyle(android.R.style.Animation_Dialog);
        // With RIGHT|TOP gravity, xOffset is measured in from the right edge and yOffset down from
        // the top.
        popWind.showAtLocation(parentView, Gravity.RIGHT | Gravity.TOP, xOffset, yOffset);
    }
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 2 dp at density 1.75 is 3.5 +
        // 0.5 = 4.0, giving 4.
        return (int) (dp * scale + 0.5f);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_station_list:
                popupSubMenu();
                break;
            default:
        }

        // The super call still runs after the submenu opens, and its result is returned.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Every close discards the chosen conditions and sets the filter type back to 0, so the
        // next opening starts fresh. conditionAdapter exists by now, because only the handler
        // opens the drawer and it creates the adapter first.
        conditionAdapter.clearCondition();
        conditionAdapter.setFilterItemType(0);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onRefresh() {
        // Reloads the list without page parameters, the same request that onCreate makes.
        requestData(STATION_URL_SUFFIX,null);
    }
}

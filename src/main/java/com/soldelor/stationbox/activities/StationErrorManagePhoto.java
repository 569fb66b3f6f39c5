/*
 * Shows a paged list of error stations in a pull-to-refresh list, with a sort popup, two sort
 * toggles and a filter drawer. onCreate binds the views and builds the list adapter. onStart then
 * reloads page 1, and pulling up requests later pages; each request goes through requestData,
 * which appends the page to datasBeanList. Sorting reorders datasBeanList in place after a 200 ms
 * delay. The filter button fetches condition lists, fills the drawer through handler and opens it;
 * confirming replaces the list with a filtered or nearby query, and onLoadSuccess also watches the
 * reply status for an expired login.
 */
package com.soldelor.stationbox.activities;

import android.content.Context;
import android.content.Intent;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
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
import com.soldelor.stationbox.adapters.StationNewAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onRefresh here is empty; pull-to-refresh and load-more come from the SmartRefreshLayout
 * listeners set in initView.
 */
public class StationErrorManagePhoto extends AppCompatActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, DrawerLayout.DrawerListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Paged list of error stations; page_index and page_size are sent as query parameters. The
     * failure handler in requestData leaves the list as it was.
     */
    private static final String STATION_URL_SUFFIX = "/mobile/v2/error-stations/?error_type=4";
    /**
     * Used only when the filter drawer is confirmed with the nearby type, with lat and lng sent as
     * parameters.
     */
    private static final String URL_NEARBY = "mobile/nearby/";

    /**
     * Not final because the static block appends to it once, at class load. With the six names
     * below it reads
     * mobile/v2/filter/_fs_=:station_site_name:id:station_number:station_power:online:region.
     */
    private static String FILTER_URL_SUFFIX = "mobile/v2/filter/_fs_=";

    /**
     * This order only shapes the filter URL; the sort popup uses sortConditions and getSortField
     * instead.
     */
    private static String[] filterConditions = {"station_site_name", "id",
            "station_number", "station_power", "online", "region"};

    static {
        for (String condition : filterConditions)
            FILTER_URL_SUFFIX += ":" + condition;
    }


    private Context mContext;
    private AppContext appContext;


    private ListView listViewStation;

    @Bind(R.id.dl_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.sv_serial)
    SortView serialSV;
    @Bind(R.id.sv_area)
    SortView areaSV;
    @Bind(R.id.fl_filter_c)
    FrameLayout filterLayout;
    /**
     * Same id as listViewStation, so both fields point at one ListView, which shows
     * StationNewAdapter.
     */
    @Bind(R.id.lv_station_l)
    ListView stationListView;

    @Bind(R.id.lv_station_photo)
    Toolbar toolbar;
    @Bind(R.id.tv_actionbar_title)
    TextView actionbarTitleTV;
    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @Bind(R.id.ll_filter)
    LinearLayout filterLL;

    @Bind(R.id.ll_sort)
    LinearLayout sortLL;

    @Bind(R.id.tv_filter)
    TextView filterTV;

    @Bind(R.id.lv_conditions)
    ListView filterConditionsLV;

    @Bind(R.id.tv_reset)
    TextView resetTV;

    @Bind(R.id.tv_ensure)
    TextView ensureTV;

    private PopupWindow popWind;

    /**
     * These are the labels of the sort popup rows. Their order must match the positions in
     * getSortField, so row 3 sorts by main_switch_status.
     */
    private String[] sortConditions = {"站点名称", "设备id",
            "站亭编号", "总闸开关", "网络", "区域"};


    private PopupWindow sortPW;
    private ConditionAdapter conditionAdapter;
    private ArrayAdapter<String> sortAdapter;
    private StationAdapter stationAdapter;
    private StationNewAdapter stationNewAdapter;

    /**
     * Accumulates every page received; only refresh and a filter or nearby confirm clear it.
     */
    private List<StationBean.DatasBean> datasBeanList = new ArrayList<StationBean.DatasBean>();

    /**
     * 1-based page number. getMoreData increments it before requesting (a failed request lowers it
     * again), and getRefreshData resets it to 1.
     */
    private int fanyeIndex = 1;
    TextView photoTimeTV;
    TextView takePhotoTV;
    /**
     * requestData declares its own local dialog with the same name and does not use this field.
     */
    private LoadDialog loadDialog = null;

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_error_photo);

        mContext = this;
        // Must follow setContentView, because the binder looks up every field in the inflated
        // layout.
        ButterKnife.bind(this);
        RequestParams parm = new RequestParams();

        parm.put("page_index", fanyeIndex);
        parm.put("page_size", "10");

        serialSV.setSortText("编号");
        areaSV.setSortText("区域");

        // Locked closed, so the user cannot swipe the filter drawer open. It opens only through
        // openDrawer once filter conditions arrive, and closeDrawer still works.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        drawerLayout.addDrawerListener(this);
        appContext = (AppContext) getApplicationContext();


        // This button only closes the activity.
        Button button = (Button) findViewById(com.soldelor.stationbox.R.id.buttonphoto);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        listViewStation = (ListView) findViewById(R.id.lv_station_l);

        // initView must run here, before onStart, because getRefreshData calls
        // notifyDataSetChanged on the stationNewAdapter that initView creates.
        initView();

    }

    private void initView() {
        datasBeanList.clear();
        // The adapter wraps datasBeanList itself, so clearing or appending to the list and then
        // calling notifyDataSetChanged updates the rows.
        stationNewAdapter = new StationNewAdapter(this, datasBeanList);
        listViewStation.setAdapter(stationNewAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getRefreshData();//刷新操作在里面
                // finishRefresh(2000) ends the pull animation after two seconds whether or not the
                // request has answered; the loading dialog in requestData follows the real
                // request.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getMoreData();
                // Like refresh, load-more stops its animation after two seconds, independent of
                // the page request started just above.
                refreshlayout.finishLoadMore(2000);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void initSortView() {

        // Each call inflates a new ListView and a new popup, while sortAdapter is created only
        // once and then reused.
        ListView listView = (ListView) getLayoutInflater().inflate(
                R.layout.listview, null);
        if (sortAdapter == null) {
            sortAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, sortConditions);
        }
        listView.setAdapter(sortAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A popup row always sorts with order 1, then clears both toggles, as
                // resetSortView does for ll_sort.
                sortPW.dismiss();
                String sortCondition = getSortField(position);
                sort(Station.class, sortCondition, 1);
                resetSortView(R.id.ll_sort);

            }
        });

        sortPW = new PopupWindow(this);
        sortPW.setContentView(listView);
        sortPW.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPW.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.WHITE));
        // With the background set above, a tap outside the popup dismisses it. Tapping ll_sort
        // again or pressing back also dismisses it.
        sortPW.setOutsideTouchable(true);
        sortPW.showAsDropDown(sortLL);

    }

    /**
     * Maps a row of the sort popup to a field name; positions 5 and above all map to "region".
     */
    private String getSortField(int position) {
        String s = null;
        switch (position) {
            case 0:
                s = "station_site_name";
                break;
            case 1:
                s = "id";
                break;
            case 2:
                s = "station_number";
                break;
            case 3:
                s = "main_switch_status";
                break;
            case 4:
                s = "online";
                break;
            default:
                s = "region";
                break;
        }

        return s;
    }

    /**
     * Shows a cancellable loading dialog, then GETs the url. On success with message "ok", the
     * page is appended to datasBeanList and the list adapter is rebuilt. Each request keeps its own
     * dialog, so its answer hides that one even when a later request has started meanwhile.
     */
    private void requestData(String url, final RequestParams params) {


        final LoadDialog loadDialog = new LoadDialog();

        loadDialog.setLoadText("正在努力加载中...");

        loadDialog.setCancelable(true);

        FragmentManager fm = getSupportFragmentManager();
        // The tag includes the url, so requests to different endpoints show under different tags.
        loadDialog.show(fm, "load_user_info" + url);

        HttpUtils.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                if (loadDialog != null && loadDialog.isShowing())
                    loadDialog.hide();

                Log.v("DEBUG", "StationErrorManagephoto1" + response.toString());
                try {
                    // If the reply has no message string, getString throws, the catch logs the
                    // error and nothing is appended. onLoadSuccess still runs below.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String messageStr = jsonObject.getString("message");
                    Gson gson = new Gson();
                    StationBean stationBean = gson.fromJson(response.toString(), StationBean.class);

                    if (messageStr.equals("ok")) {
                        datasBeanList.addAll(stationBean.getDatas());
                        // A fresh adapter over the same datasBeanList is attached after each page,
                        // and the field is replaced so that later notifyDataSetChanged calls reach
                        // the attached adapter.
                        stationNewAdapter = new StationNewAdapter(StationErrorManagePhoto.this, datasBeanList);
                        listViewStation.setAdapter(stationNewAdapter);
                        stationNewAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(StationErrorManagePhoto.this, "请重试", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs for every successful reply, including one whose message is not ok, so the
                // status checks always happen.
                onLoadSuccess(response);
            }

            // On failure nothing is appended and no message is shown; the dialog is hidden, and a
            // failed load-more gives its page back, so the next load-more asks for it again.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (loadDialog != null && loadDialog.isShowing())
                    loadDialog.hide();
                // Only a request carrying page_index, on a page above 1, gives its page back.
                // Filter and nearby requests send no page_index, and a failed page 1 leaves
                // fanyeIndex at 1.
                if (params != null && params.has("page_index") && fanyeIndex > 1)
                    fanyeIndex--;
            }

            // A network error, or an error reply with a JSON body, comes here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Casting null to String makes this call pick the String overload above rather
                // than call itself.
                onFailure(statusCode, headers, (String) null, throwable);
            }

        });
    }

    /**
     * Both id 0 and ll_sort clear both toggles. A toggle's own id clears only the other toggle, so
     * the one just tapped keeps its state; any other id changes nothing.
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

        // optInt gives 0 when status is missing or not a number, which matches neither case below.
        int state = response.optInt("status");

        // The value -99 in "status" shows the expired message and opens Login with CLEAR_TOP.
        if (state == -99) {
            Toast.makeText(this, getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // For status 20000, each item of datas is parsed into a Station and added to
        // stationAdapter, which onResume creates. datasBeanList and the visible list are not
        // touched here.
        if (state == 20000) {


            JSONArray stationArray = response.optJSONArray("datas");

            try {
                // A JSONException stops the loop; items added before it stay in stationAdapter.
                for (int i = 0; i < stationArray.length(); i++) {
                    JSONObject station = stationArray.getJSONObject(i);

                    Station newStation = DomainParser.parseStation(station);
                    stationAdapter.addStation(newStation);
                }

            } catch (JSONException jE) {
                jE.printStackTrace();
                Log.e("DEBUG", "station is wu" + jE.toString());
            }

            // Clears both sort toggles, since newly loaded stations are in server order.
            resetSortView(0);
        }
    }

    /**
     * Clears the adapter's stations and reattaches all listeners on every resume. The list keeps
     * showing datasBeanList through stationNewAdapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (stationAdapter == null) {
            stationAdapter = new StationAdapter(this);
        }
        // The adapter object survives across resumes, but its stations are emptied each time.
        stationAdapter.clearStationMap();
        stationListView.setAdapter(stationNewAdapter);
        stationListView.setOnItemClickListener(this);

        sortLL.setOnClickListener(this);
        filterLL.setOnClickListener(this);

        serialSV.setOnClickListener(this);
        areaSV.setOnClickListener(this);
        resetTV.setOnClickListener(this);
        ensureTV.setOnClickListener(this);

        // Closes a popup left open from before the pause.
        if (popWind != null && popWind.isShowing())
            popWind.dismiss();

    }

    /**
     *
     * @param clz 排序的对象
     * @param field 排序的字段
     * @param order 排序的方式
     */
    private void sort(final Class<?> clz, final String field, final int order) {

        // 操作UI放在handle里处理
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs 200 ms later on the thread that created the Handler, which is the main
                // thread for every caller here. SortUtil reorders datasBeanList in place by the
                // named field of StationBean.DatasBean, so the adapter only needs notifying.
                SortUtil<StationBean.DatasBean> sortUtil = new SortUtil<>();
                sortUtil.sort(datasBeanList, StationBean.DatasBean.class, field, order);
                stationNewAdapter.notifyDataSetChanged();

            }
        }, 200);

    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_filter:
                requestFilterConditions();
                break;
            case R.id.ll_sort:
                if (sortPW != null && sortPW.isShowing())
                    sortPW.dismiss();
                else
                    initSortView();
                break;
            case R.id.sv_serial:

                // The toggle's current state is passed as the sort order; resetSortView then
                // clears only the area toggle.
                sort(Station.class, "station_number", serialSV.getCurrentState());
                resetSortView(R.id.sv_serial);

                break;
            case R.id.sv_area:
                // Mirrors the serial case: sorts by region using areaSV's state, then clears the
                // serial toggle.
                sort(Station.class, "region", areaSV.getCurrentState());
                resetSortView(R.id.sv_area);
                break;
            case R.id.tv_reset:
                conditionAdapter.reset();
                break;
            case R.id.tv_ensure:
                drawerLayout.closeDrawer(filterLayout);

                RequestParams params = new RequestParams();
                // Type 0 sends the chosen conditions as query parameters to the station list; type
                // 1 asks for stations near the stored position. Any other type only closes the
                // drawer.
                int filterType = conditionAdapter.getFilterItemType();

                if (filterType == 0) {
                    Map<String, Object> map = conditionAdapter.getConditionMap();

                    Log.v("woshi", conditionAdapter.getConditionMap().toString());
                    for (String key : map.keySet()) {
                        params.put(key, map.get(key));
                    }

                    //将之前的数据清空
                    datasBeanList.clear();
                    stationNewAdapter.notifyDataSetChanged();

                    // No page_index or page_size is sent here and fanyeIndex keeps its value, so a
                    // later load-more requests page fanyeIndex + 1 without these filter
                    // parameters.
                    requestData(STATION_URL_SUFFIX, params);

                } else if (filterType == 1) {
                    double lat = appContext.getLat();
                    double lng = appContext.getLng();

                    // A coordinate of exactly 0 on either axis counts as no position yet. For
                    // example, lat 0.0 with lng 12.5 shows the toast and sends nothing.
                    if (lat != 0 && lng != 0) {
                        params.put("lat", lat);
                        params.put("lng", lng);
                        datasBeanList.clear();
                        stationNewAdapter.notifyDataSetChanged();
                        requestData(URL_NEARBY, params);


                    } else {
                        Toast.makeText(this, "还没获取到位置信息", Toast.LENGTH_SHORT).show();
                    }

                }



                break;

        }

    }

    private void requestFilterConditions() {

        // The reply goes to handler as message 1, with the JSON carried as a string. A failure
        // does nothing, so the drawer stays closed.
        HttpUtils.get(FILTER_URL_SUFFIX, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                Message msg = new Message();
                Bundle b = new Bundle();// 存放数据

                b.putString("result", response.toString());
                msg.what = 1;
                msg.setData(b);

                handler.sendMessage(msg);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {

            }

        });


    }

    /**
     * Created together with the activity on the main thread, so handleMessage runs there and may
     * touch views.
     */
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = msg.getData().getString("result");
                    try {
                        JSONObject responseObj = new JSONObject(result);
                        Log.v("json______wu", responseObj.toString());
                        JSONArray idArray = responseObj.optJSONArray("id");
                        JSONArray stationPowerArray = responseObj
                                .optJSONArray("station_power");
                        JSONArray siteNameArray = responseObj
                                .optJSONArray("station_site_name");
                        JSONArray regionArray = responseObj.optJSONArray("region");
                        JSONArray stationNumberArray = responseObj
                                .optJSONArray("station_number");
                        JSONArray onlineArray = responseObj
                                .optJSONArray("online");

                        // The adapter and its settings are made only once; later replies reuse it
                        // after clear().
                        if (conditionAdapter == null) {
                            conditionAdapter = new ConditionAdapter(StationErrorManagePhoto.this);
                            conditionAdapter.setFirstItemRG(true);
                            conditionAdapter
                                    .setFirstItemRG(0);

                            conditionAdapter.typeArray(true);
                            conditionAdapter
                                    .setSearchPosition(1);
                            conditionAdapter.setTimeFilter(false);
                        }
                        conditionAdapter.clear();
                        // The drawer gets a single condition, built from the region array.
                        conditionAdapter.addCondition(JSONResponseToCondition(
                                ConditionEnum.REGION, regionArray));
                        filterConditionsLV.setAdapter(conditionAdapter);
                        filterConditionsLV.clearFocus();

                    } catch (JSONException jE) {
                        Log.e("DEBUG", "error" + jE.toString());
                    }

                    // Opens the drawer even when the reply could not be parsed; the condition list
                    // then keeps whatever it showed before.
                    drawerLayout.openDrawer(filterLayout);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Turns an array such as [{"name":"North","value":3}] into a Condition whose list holds one
     * single-entry map {North=3}. A null array gives an empty list, a missing value gives 0, and a
     * JSONException keeps the entries read before it.
     */
    public Condition JSONResponseToCondition(ConditionEnum conditionEnum,
                                             JSONArray conditionArray) {
        Condition condition = new Condition();
        condition.setConditionEnum(conditionEnum);

        List<Map<String, Integer>> list = new ArrayList<>();

        try {
            for (int i = 0; conditionArray != null && i < conditionArray.length(); i++) {
                Map<String, Integer> map = new HashMap<>();
                JSONObject jO = conditionArray.getJSONObject(i);
                String name = jO.optString("name");
                int value = jO.optInt("value");
                map.put(name, value);

                list.add(map);
            }
        } catch (JSONException jE) {
            Log.e("DEBUG", "error" + jE.toString());
        }

        condition.setConditions(list);

        return condition;
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onBackPressed() {
        // Back closes the sort popup first, then the filter drawer, and only then leaves the
        // activity.
        if (sortPW != null && sortPW.isShowing()) {
            sortPW.dismiss();
        } else if (drawerLayout.isDrawerOpen(filterLayout)) {
            drawerLayout.closeDrawer(filterLayout);
        } else
            super.onBackPressed();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 5 dp at density
        // 1.5 is 7.5, plus 0.5 gives 8.0, cast to 8; 3 dp at 2.75 is 8.25, giving 8.75, cast to 8.
        return (int) (dp * scale + 0.5f);
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_station_list:
                popupSubMenu();
                break;

        }

        // The item is still passed to the superclass after the switch.
        return super.onOptionsItemSelected(item);
    }

    private void popupSubMenu() {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Closing the drawer by confirm, back or code clears the chosen conditions and sets the
        // filter type back to 0, so each drawer session starts empty.
        conditionAdapter.clearCondition();
        conditionAdapter.setFilterItemType(0);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onRefresh() {


    }


    /**
     * Reloads page 1 on every start, in place of the rows datasBeanList held.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getRefreshData();

    }

    public void getRefreshData() {
        // Resets to page 1 and empties the list before sending the request, so the rows vanish
        // until page 1 answers; if the request fails, the list stays empty.
        fanyeIndex = 1;
        //此处需要清空
        datasBeanList.clear();
        stationNewAdapter.notifyDataSetChanged();

        RequestParams parm = new RequestParams();
        parm.put("page_index", fanyeIndex);
        parm.put("page_size", "10");
        requestData(STATION_URL_SUFFIX, parm);
    }

    public void getMoreData() {
        fanyeIndex = fanyeIndex + 1;
        RequestParams parm = new RequestParams();
        // After a refresh fanyeIndex is 1, so the first load-more requests page 2 with a page_size
        // of 10.
        parm.put("page_index", fanyeIndex);
        parm.put("page_size", "10");

        requestData(STATION_URL_SUFFIX, parm);

    }


}

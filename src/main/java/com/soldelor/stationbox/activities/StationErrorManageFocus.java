/*
 * Shows a paged list of stations from the error-stations endpoint with error_type=2, ten per page,
 * with pull-to-refresh, load-more, sorting and a filter drawer. onStart calls getRefreshData,
 * which resets the page and empties datasBeanList. requestData then shows a dialog, parses the
 * JSON reply with Gson into StationBean and appends its datas to that list, which
 * stationNewAdapter displays. Tapping the filter bar fetches the filter options. A Handler message
 * then builds conditionAdapter and opens the drawer, and the confirm button reloads the list with
 * the chosen conditions or the current location. Sorting reorders datasBeanList in place after a
 * 200 ms delay.
 */
package com.soldelor.stationbox.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class StationErrorManageFocus extends AppCompatActivity implements
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        DrawerLayout.DrawerListener,
        SwipeRefreshLayout.OnRefreshListener
{
    /**
     * This query string is repeated as a literal in onRefresh, getRefreshData
     * and getMoreData, so a change here must be copied there too.
     */
    private static final String STATION_URL_SUFFIX = "/mobile/v2/error-stations/?error_type=2";
    //位置查询接口
    private static final String URL_NEARBY = "mobile/nearby/";
    //筛选条件接口
    private static String FILTER_URL_SUFFIX = "mobile/filter/?_fs_=";
    //筛选请求多个条件
    private static String[] filterConditions = new String[]{"station_site_name", "id", "station_number", "station_power",
            "online", "region",
    };
    static {
        // Runs once when the class loads. Each of the six names is appended after a colon, giving
        // "mobile/filter/?_fs_=:station_site_name:id:station_number:station_power:online:region".
        for (String condition : filterConditions) {
            FILTER_URL_SUFFIX += ":" + condition;
        }
    }


    /**
     * These fields are filled by ButterKnife.bind in onCreate through the generated binder. The
     * binder assigns them directly, so they must stay non-private.
     */
    @Bind(R.id.dl_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.fl_filter_c)
    FrameLayout filterLayout;
    @Bind(R.id.lv_station_l)
    ListView stationListView;
    @Bind(R.id.lv_station_focus)
    Toolbar toolbar;
    @Bind(R.id.tv_actionbar_title)
    TextView actionbarTitleTV;

    @Bind(R.id.sv_serial)
    SortView serialSV;
    @Bind(R.id.sv_area)
    SortView areaSV;

    @Bind(R.id.ll_sort)
    LinearLayout sortLL;
    @Bind(R.id.ll_filter)
    LinearLayout filterLL;

    @Bind(R.id.tv_filter)
    TextView filterTV;

    @Bind(R.id.lv_conditions)
    ListView filterConditionsLV;
    @Bind(R.id.tv_reset)
    TextView resetTV;
    @Bind(R.id.tv_ensure)
    TextView ensureTV;

    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * This field and stationListView are both looked up from lv_station_l, so they are the same
     * ListView, which shows stationNewAdapter.
     */
    private ListView listViewStation;

    TextView photoTimeTV;
    TextView takePhotoTV;

    /**
     * Set in onCreate. It supplies the latitude and longitude that the nearby filter sends.
     */
    private AppContext appContext;
    //排序项
    private String[] sortConditions = new String[]{"站点名称", "设备id", "站亭编号", "总闸开关", "网络", "区域"};
    //筛选项适配器
    private ConditionAdapter conditionAdapter;

    /**
     * Created in onResume and emptied on each resume. onLoadSuccess adds parsed Station objects to
     * it, while the list views are given stationNewAdapter.
     */
    private StationAdapter stationAdapter;
    /**
     * After each successful load it is replaced by a new instance over the same datasBeanList.
     */
    private StationNewAdapter stationNewAdapter;
    //排序菜单
    private PopupWindow sortPW;

    private PopupWindow popWind;
    /**
     * Made on first use and kept, while the ListView and popup around it are rebuilt each time.
     */
    private ArrayAdapter<String> sortAdapter;
    private Context mContext;

    /**
     * Page number sent as page_index. It starts at 1, getRefreshData resets it to 1, and
     * getMoreData advances it before each request.
     */
    private int fanyeIndex = 1;
    /**
     * Backing list for stationNewAdapter. Every successful requestData appends to it; only
     * onCreate, initView, getRefreshData and a filter or nearby confirm clear it.
     */
    private List<StationBean.DatasBean> datasBeanList = new ArrayList<StationBean.DatasBean>();

    /**
     * Not used: each requestData call keeps its own dialog, which its callbacks hide.
     */
    private LoadDialog loadDialog = null;
    @SuppressLint("WrongViewCast")
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_error_focus);
        mContext = this;
        // Must come after setContentView, because the binder searches the content just set. It
        // must also come before any use of the bound fields below.
        ButterKnife.bind(this);
        RequestParams parm = new RequestParams();
        parm.put("page_index", fanyeIndex);
        parm.put("page_size","10");
        serialSV.setSortText("编号");
        areaSV.setSortText("区域");

        // Swiping cannot open the drawer. Only the code in the filter Handler opens it, and only
        // after that code has created conditionAdapter.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Lets onDrawerClosed clear the chosen conditions whenever the drawer shuts.
        drawerLayout.addDrawerListener(this);
        appContext=(AppContext) getApplicationContext();
        // This separate button ends the activity, so it returns to the previous screen.
        final Button button = (Button) findViewById(R.id.buttonfocus);
        button.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          finish();
                                      }
                                  }
        );
        listViewStation =(ListView) findViewById(R.id.lv_station_l);
        initView();
        datasBeanList.clear();
        stationNewAdapter = new StationNewAdapter(StationErrorManageFocus.this,datasBeanList);
        listViewStation.setAdapter(stationNewAdapter);
    }

    /**
     * Sets stationNewAdapter on the list before any refresh can run. getRefreshData notifies that
     * adapter, so it must exist first.
     */
    private void initView(){
        datasBeanList.clear();
        stationNewAdapter = new StationNewAdapter(StationErrorManageFocus.this,datasBeanList);
        listViewStation.setAdapter(stationNewAdapter);
        // A pull-down reloads from page 1. finishRefresh(2000) ends the animation after 2000 ms,
        // whether or not the request has finished.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getRefreshData();
                refreshlayout.finishRefresh(2000);
            }
        });
        // A pull-up asks for the next page. finishLoadMore(2000) likewise stops on a timer and
        // does not wait for the reply.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getMoreData();
                refreshlayout.finishLoadMore(2000);
            }
        });
    }


    /**
     * 初始化 排序菜单
     */
    @SuppressWarnings("deprecation")
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void initSortView(){
        //listview用来显示排序选项
        ListView listView = (ListView) this.getLayoutInflater().inflate(R.layout.listview, null);

        // The labels come from sortConditions. A tapped position is turned into a field key by
        // getSortField, so both must keep the same order.
        if (sortAdapter == null){
            sortAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sortConditions);
        }
        listView.setAdapter(sortAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The window is dismissed before sorting. The sort itself runs 200 ms later.
                sortPW.dismiss();
                String sortCondition = getSortField(position);
                // A menu choice always sorts with order 1. The header sort views pass their own
                // current state instead.
                sort(Station.class, sortCondition, 1);
                // Passing ll_sort clears both header arrows, since the menu sort replaces whatever
                // order they showed.
                resetSortView(R.id.ll_sort);
            }
        });

        sortPW = new PopupWindow(this);

        sortPW.setContentView(listView);
        sortPW.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPW.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together with the background drawable, this lets a tap outside the window close it. The
        // window is placed just below sortLL.
        sortPW.setOutsideTouchable(true);
        sortPW.showAsDropDown(sortLL);
    }

    /**
     * 获取排序时 map所对应的参数字段 key
     * @param position
     * @return
     */
    private String getSortField(int position) {
        String s;
        // Positions 0 to 4 map to fixed keys. Every other position, including 5 of the six-item
        // menu, falls to "region".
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
            // The menu label at position 3 sorts by main_switch_status. The filter request uses
            // station_power for its fourth condition instead.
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

    private void requestData(String url, final RequestParams params) {
        // The tag includes the URL so each endpoint gets its own tag. params may be null, as in
        // onRefresh.
        final LoadDialog loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);
        FragmentManager manager = this.getSupportFragmentManager();
        loadDialog.show(manager, "load_user_info" + url);
        // The LoadDialog local is shared by the callbacks below. Each request therefore hides its
        // own dialog.
        HttpUtils.get(url, params,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                Log.v("DEBUG", "StationErrorManagephoto1" + response.toString());
                try {
                    // getString throws if "message" is absent. The catch then skips the list
                    // update, but onLoadSuccess below still runs.
                    JSONObject json = new JSONObject(response.toString());
                    String messageStr= json.getString("message");

                    Gson gson = new Gson();
                    // The same text is parsed a second time, into StationBean, for the list rows.
                    StationBean stationBean = gson.fromJson(response.toString(), StationBean.class);
                    if (messageStr.equals("ok")){
                        // Appending is how pages build up. After a refresh, page 1 gives 10 rows
                        // and the next load-more adds 10 more, for 20. Any caller that wants a
                        // fresh list must clear datasBeanList first.
                        datasBeanList.addAll(stationBean.getDatas());
                        stationNewAdapter = new StationNewAdapter(StationErrorManageFocus.this,datasBeanList);
                        listViewStation.setAdapter(stationNewAdapter);
                        stationNewAdapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(StationErrorManageFocus.this, "请重试", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs whether or not the message was "ok". The status field inside it is checked
                // separately.
                onLoadSuccess(response);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure hides the dialog and keeps the list. A failed load-more gives its page
                // back, so the next load-more asks for it again.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                // Only paged requests are counted. A failed load-more of page 3 sets fanyeIndex
                // back to 2. Page 1 is never lowered, and requests sent with null params leave it
                // alone.
                if (params != null && params.has("page_index") && fanyeIndex > 1) {
                    fanyeIndex--;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A network error, or an error reply with a JSON body, comes here.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * 重置头部样式
     */
    private void resetSortView(int id){
        if (id == 0) {
            serialSV.setNotSort();
            areaSV.setNotSort();
        } else
            switch (id){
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

    private void onLoadSuccess(JSONObject response){
        // optInt returns 0 when "status" is missing or not a number. A value of -99 is treated as
        // an expired session.
        int status = response.optInt("status");
        if (status == -99) {
            Toast.makeText(this, this.getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
            // FLAG_ACTIVITY_CLEAR_TOP removes the activities above Login if it is already in the
            // back stack. This activity is not finished here.
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Each entry of "datas" is parsed by DomainParser and added to stationAdapter. A
        // JSONException stops the loop, keeping the stations added before it.
        if (status == 20000) {
            JSONArray array = response.optJSONArray("datas");
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Station station = DomainParser.parseStation(object);
                    stationAdapter.addStation(station);
                }
            } catch (JSONException jE) {
                jE.printStackTrace();
                Log.e("DEBUG", "station is wu" + jE.toString());
            }
            // Fresh data has no sort applied, so both header sort views are reset.
            resetSortView(0);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Created once, then emptied on every resume. The ListView keeps showing datasBeanList
        // through stationNewAdapter.
        if (stationAdapter == null) {
            stationAdapter = new StationAdapter(this);
        }
        stationAdapter.clearStationMap();
        // stationListView is the same ListView as listViewStation, so this reattaches the current
        // stationNewAdapter.
        stationListView.setAdapter(stationNewAdapter);
        stationListView.setOnItemClickListener(this);
        // Click listeners are set on every resume rather than once in onCreate. Setting them again
        // replaces the earlier ones.
        sortLL.setOnClickListener(this);
        filterLL.setOnClickListener(this);
        serialSV.setOnClickListener(this);
        areaSV.setOnClickListener(this);
        resetTV.setOnClickListener(this);
        ensureTV.setOnClickListener(this);

        if (popWind != null && popWind.isShowing()) {
            popWind.dismiss();
        }
    }

    /**
     * 对station进行排序
     * @param clz
     * @param field station对应的字段
     * @param order 排序顺序
     */
    private void sort(final Class<?> clz,final String field, final int order){
        // A Handler made here posts to this thread's looper, so the sort runs on the UI thread 200
        // ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SortUtil<StationBean.DatasBean> sortUtil = new SortUtil<StationBean.DatasBean>();
                // SortUtil reorders datasBeanList in place by the named field and order. Rows
                // appended by a later load are not sorted.
                sortUtil.sort(datasBeanList, StationBean.DatasBean.class, field,order);
                stationNewAdapter.notifyDataSetChanged();
            }
        }, 200);
    }


    @SuppressWarnings("deprecation")
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_ensure:
                // closeDrawer animates, so onDrawerClosed, which clears the conditions, runs only
                // later. The type and map read below are still the user's choices.
                drawerLayout.closeDrawer(filterLayout);
                RequestParams params = new RequestParams();
                // Type 0 filters by the chosen conditions and type 1 by location. Any other type
                // only closes the drawer.
                int filterType = conditionAdapter.getFilterItemType();
                if (filterType == 0){
                    Map<String, Object> map = conditionAdapter.getConditionMap();
                    for (String key : map.keySet()) {
                        params.put(key, map.get(key));
                    }
                    datasBeanList.clear();
                    stationNewAdapter.notifyDataSetChanged();
                    // Sent without page_index, so fanyeIndex is neither used nor reset by a
                    // filtered load.
                    requestData(STATION_URL_SUFFIX, params);
                }else if (filterType == 1){
                    double lat = appContext.getLat();
                    double lng = appContext.getLng();
                    // A zero in either coordinate counts as no location yet. In that case the list
                    // is left as it is and a toast is shown.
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
            case R.id.tv_reset:
                conditionAdapter.reset();
                break;
            case R.id.ll_sort:
                // The sort bar toggles the popup: a second tap closes it instead of opening
                // another.
                if (sortPW != null && sortPW.isShowing()) {
                    sortPW.dismiss();
                } else {
                    initSortView();
                }
                break;

            case R.id.sv_serial:
                // The order passed is the SortView's current state, so repeated taps can change
                // the direction.
                sort(Station.class, "station_number", serialSV.getCurrentState());
                resetSortView(R.id.sv_serial);
                break;
            case R.id.sv_area:
                sort(Station.class, "region", areaSV.getCurrentState());
                resetSortView(R.id.sv_area);
                break;
            case R.id.ll_filter:
                // The drawer opens only after this request succeeds and the Handler has handled
                // the reply.
                requestFilterConditions();
                break;
            default:
                break;
        }
    }

    /**
     * The reply text is passed to the Handler as a string in a Bundle with what set to 1. A failed
     * request does nothing, so the drawer stays closed.
     */
    private void requestFilterConditions() {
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
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    //用于获取解析筛选条件请求的结果
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = msg.getData().getString("result");
                    JSONObject response = null;
                    try {
                        response = new JSONObject(result);
                        JSONArray siteNameArray = response.optJSONArray("station_site_name");
                        JSONArray idArray = response.optJSONArray("id");
                        JSONArray stationNumberArray = response.optJSONArray("station_number");
                        JSONArray stationPowerArray = response.optJSONArray("station_power");
                        JSONArray onlineArray = response.optJSONArray("online");
                        JSONArray regionArray = response.optJSONArray("region");
                        // Built and configured only on the first successful reply, then reused.
                        // The confirm, reset and drawer-close code all need it, so they work only
                        // after this has run once.
                        if (conditionAdapter == null) {
                            conditionAdapter = new ConditionAdapter(StationErrorManageFocus.this);
                            conditionAdapter.setFirstItemRG(true);
                            conditionAdapter.setFirstItemRG(0);
                            conditionAdapter.setSearchEnabled(true);
                            conditionAdapter.setSearchPosition(1);
                            conditionAdapter.setTimeFilter(false);

                        }
                        // Old conditions are cleared before the six are added again, in the same
                        // order as filterConditions.
                        conditionAdapter.clear();
                        conditionAdapter.addCondition(JSONResponseToCondition
                                (ConditionEnum.STATION_SITE_NAME, siteNameArray));
                        conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.ID, idArray));
                        conditionAdapter.addCondition(JSONResponseToCondition
                                (ConditionEnum.STATION_NUMBER, stationNumberArray));
                        conditionAdapter.addCondition(JSONResponseToCondition
                                (ConditionEnum.STATION_POWER, stationPowerArray));
                        conditionAdapter.addCondition(JSONResponseToCondition
                                (ConditionEnum.ONLINE, onlineArray));
                        conditionAdapter.addCondition(JSONResponseToCondition
                                (ConditionEnum.REGION, regionArray));

                        filterConditionsLV.setAdapter(conditionAdapter);
                        //隐藏软键盘
                        filterConditionsLV.clearFocus();
                    } catch (JSONException jE) {
                        Log.e("DEBUG", "error" + jE.toString());
                    }

                    // The drawer opens even if parsing failed. In that case it shows whatever the
                    // adapter held before.
                    drawerLayout.openDrawer(filterLayout);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * jsonObject 转化为 map
     *
     * @param array 包含的属性为name和value
     * @return
     */
    public Condition JSONResponseToCondition(ConditionEnum conditionEnum, JSONArray array) {
        Condition condition = new Condition();
        condition.setConditionEnum(conditionEnum);
        List<Map<String, Integer>> conditionList = new ArrayList<Map<String, Integer>>();
        try {
            for (int i = 0; array != null && i < array.length(); i++) {
                Map<String, Integer> map = new HashMap<String, Integer>();
                JSONObject object = array.getJSONObject(i);
                String name = object.optString("name");
                int value = object.optInt("value");
                map.put(name, value);
                conditionList.add(map);
            }
        } catch (JSONException jE) {
            Log.e("DEBUG", "error" + jE.toString());
        }
        condition.setConditions(conditionList);
        return condition;
    }


    @SuppressWarnings("deprecation")
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onBackPressed() {
        // Back first closes the sort popup, then the drawer, and only then leaves the screen.
        if (sortPW != null && sortPW.isShowing()) {
            sortPW.dismiss();
        } else if (drawerLayout.isDrawerOpen(filterLayout)) {
            drawerLayout.closeDrawer(filterLayout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public int Dp2Px(Context context, float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest. At density 1.5, 3 dp gives 4.5 + 0.5 = 5
        // px, and 10 dp gives 15.5, which becomes 15 px.
        return (int) (dp * scale + 0.5f);
    }


    @SuppressWarnings("deprecation")
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id)
        {
            case R.id.menu_station_list:
                popupSubMenu();
                break;
            default:
                break;

        }
        // The superclass result is returned whichever item was chosen.
        return super.onOptionsItemSelected(item);
    }

    private void popupSubMenu()
    {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        //抽屉关闭时清空筛选项
        conditionAdapter.clearCondition();
        // The type goes back to 0, so the next confirm uses the condition filter unless the user
        // picks location again.
        conditionAdapter.setFilterItemType(0);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onRefresh() {
        // Sends no params, so it appends to the current list without clearing it and without
        // touching fanyeIndex.
        requestData("/mobile/v2/error-stations/?error_type=2",null);
    }

    @Override
    protected void onRestart() {
        // When the screen returns from the background, onRestart runs and then onStart, which
        // reloads the list.
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every start, including a return from the background, empties the list and reloads page
        // 1. This relies on onCreate having set stationNewAdapter.
        getRefreshData();
    }

    public void getRefreshData(){
        fanyeIndex = 1;
        datasBeanList.clear();
        // Notifying here shows the empty list while the new page loads. Clearing first means the
        // reply replaces the old rows instead of adding to them.
        stationNewAdapter.notifyDataSetChanged();
        RequestParams parm = new RequestParams();
        parm.put("page_index", fanyeIndex);
        parm.put("page_size","10");
        requestData("/mobile/v2/error-stations/?error_type=2", parm);
    }
    public void getMoreData(){
        // Advanced before the request. A failed load lowers it again, so the next load-more asks
        // for the same page.
        fanyeIndex ++;
        // Right after a refresh fanyeIndex is 1, so the first load-more requests page 2.
        RequestParams parm = new RequestParams();
        parm.put("page_index", fanyeIndex);
        parm.put("page_size","10");
        requestData("/mobile/v2/error-stations/?error_type=2", parm);
    }
}

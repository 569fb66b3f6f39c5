/*
 * Shows a paged list of error stations and lets the user sort, filter or search nearby. onStart
 * calls getRefreshData, which clears datasBeanList and asks for page 1, and the pull and load-more
 * gestures call getRefreshData or getMoreData. Every station request goes through requestData,
 * whose success handler appends the page to datasBeanList and rebinds stationNewAdapter. The
 * filter button fetches condition lists, which reach handler as a Message, fill conditionAdapter
 * and open the drawer; the drawer's ensure button then issues a filtered or nearby request.
 * Sorting reorders datasBeanList in place, and resetSortView clears the SortView indicators the
 * user did not press.
 */
package com.soldelor.stationbox.activities;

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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click, item-click and drawer listener for its own views; the item-click callback and
 * three of the four drawer callbacks do nothing.
 */
public class StationErrorManageTeardown extends AppCompatActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, DrawerLayout.DrawerListener,SwipeRefreshLayout.OnRefreshListener{
    @Bind(R.id.dl_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.fl_filter_c)
    FrameLayout filterLayout;
    @Bind(R.id.lv_station_l)
    ListView stationListView;
    @Bind(R.id.lv_station_teardown)
    Toolbar toolbar;
    @Bind(R.id.tv_actionbar_title)
    TextView actionbarTitleTV;
    @Bind(R.id.sv_area)
    SortView areaSV;
    @Bind(R.id.sv_serial)
    SortView serialSV;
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
    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private ArrayAdapter<String> sortAdapter;
    /**
     * Labels shown in the sort popup. A tapped row's position is mapped by getSortField, so this
     * order must match that switch.
     */
    private String[] sortConditions = new String[]{"站点名称", "设备id", "站亭编号", "总闸开关",
            "网络", "区域"};
    /**
     * Field names that the static block appends to FILTER_URL_SUFFIX; handler adds the parsed
     * conditions in this same order.
     */
    private static String[] filterConditions = new String[]{"station_site_name", "id",
            "station_number", "station_power", "online", "region"};
    private static final String STATION_URL_SUFFIX = "mobile/v2/error-stations/?error_type=5";
    private static final String URL_NEARBY = "mobile/nearby/";
    private static String FILTER_URL_SUFFIX = "mobile/filter/?_fs_=";
    private PopupWindow popWind, sortPW;
    private AppContext appContext;
    private StationAdapter stationAdapter;
    private StationNewAdapter stationNewAdapter;
    private Context mContext;
    private ListView listViewStation;
    /**
     * Page last requested: 1 after getRefreshData, raised by getMoreData and lowered again by a
     * failed load-more.
     */
    private int fanyeIndex = 1;


    static {
        // Runs once at class load and gives
        // mobile/filter/?_fs_=:station_site_name:id:station_number:station_power:online:region.
        for (String condition : filterConditions) {
            FILTER_URL_SUFFIX += (":" + condition);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_error_teardown);
        this.mContext = this;//上下文

        ButterKnife.bind(this);
        RequestParams parm = new RequestParams();
        parm.put("page_index",fanyeIndex);
        parm.put("page_size","10");

        serialSV.setSortText("编号");
        areaSV.setSortText("区域");

        // The user cannot swipe the filter drawer open; only handler opens it, from code, after
        // the conditions load.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(this);
        // appContext supplies the latitude and longitude for the nearby search in onClick.
        appContext = (AppContext) getApplicationContext();

        Button button = (Button) findViewById(R.id.buttonteardown);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Same view id as stationListView, so both fields are the one list, which shows
        // stationNewAdapter.
        listViewStation = (ListView) findViewById(R.id.lv_station_l);

        // initView calls setAdapter on listViewStation, so the lookup above must come first.
        initView();
        datasBeanList.clear();//添加数据前，先将已有数据清空
        stationNewAdapter = new StationNewAdapter(StationErrorManageTeardown.this,datasBeanList);
        listViewStation.setAdapter(stationNewAdapter);//为listview绑定数据适配器
    }
    /**
     * 下拉刷新正在load更多
     */
    private void initView(){
        datasBeanList.clear();
        stationNewAdapter = new StationNewAdapter(StationErrorManageTeardown.this,datasBeanList);
        listViewStation.setAdapter(stationNewAdapter);
        // Each gesture closes its indicator after 2000 ms, however long the request takes.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getRefreshData();
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getMoreData();
                refreshlayout.finishLoadMore(2000);
            }
        });
    }
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void initSortView() {
        // The popup and its list are built anew on each opening; only sortAdapter is kept between
        // openings.
        ListView listView = (ListView) getLayoutInflater().inflate(R.layout.listview,
                null);
        if (sortAdapter == null) {
            sortAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sortConditions);
        }
        listView.setAdapter(sortAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the popup, sorts with order 1 by the mapped field, then clears both
                // header indicators, since this sort did not come from either of them.
                sortPW.dismiss();
                final String sortCondition = getSortField(position);
                sort(Station.class, sortCondition, 1);
                resetSortView(R.id.ll_sort);
            }
        });
        sortPW = new PopupWindow(this);
        sortPW.setContentView(listView);
        sortPW.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPW.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // 设置点击窗口外边窗口消失
        sortPW.setOutsideTouchable(true);
        // Anchors the popup directly below the sort button.
        sortPW.showAsDropDown(sortLL);
    }



    /**
     * Position 0 gives station_site_name, 1 gives id, 2 gives station_number, 3 gives
     * main_switch_status, 4 gives online, and any other position gives region.
     */
    private String getSortField(int position) {
        String s;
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
                return "online";
            default:
                s = "region";
                break;
        }
        return s;
    }

    /**
     * Shows a new cancelable load dialog per call, tagged "load_user_info" plus the suffix, e.g.
     * "load_user_infomobile/nearby/". The dialog is hidden on success and on failure. Each request
     * keeps its own dialog, so its answer hides that one even when a later request has started.
     */
    private void requestData(String urlSuffix, final RequestParams params) {
        final LoadDialog loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        loadDialog.show(fragmentManager, "load_user_info"+urlSuffix);
        HttpUtils.get(urlSuffix, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                Log.v("DEBUG", "StationErrorManagephoto1"+response.toString());
                try {
                    //判断返回的结果状态码是否为成功('message' = 'ok')
                    JSONObject jsonObject = new JSONObject(response.toString());//把返回的结果转换成一个json对象
                    String messageStr = jsonObject.getString("message");//获取message对应的值

                    Gson gson = new Gson();

                    // Gson maps the whole reply onto StationBean; its datas list holds the page's
                    // rows.
                    StationBean stationBean = gson.fromJson(response.toString(),StationBean.class);
                    // Pages are appended, never replaced; only getRefreshData clears datasBeanList
                    // before requesting.
                    if (messageStr.equals("ok")){
                        //获取datas里的值,是一个数组
                        datasBeanList.addAll(stationBean.getDatas());//新内容加载到原来的后面

                        //创建自定义的适配器
                        stationNewAdapter = new StationNewAdapter(StationErrorManageTeardown.this,datasBeanList);
                        // A new adapter over the same growing list is set on every successful
                        // page.
                        listViewStation.setAdapter(stationNewAdapter);//为listview绑定数据适配器

                        //更新Adapter,刷新列表
                        stationNewAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(StationErrorManageTeardown.this,"请重试",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs for every reply that parsed or failed above, whether or not message was
                // "ok".
                onLoadSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                // A failed load-more gives its page back, so the next load-more asks for it again.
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
     * Id 0 or R.id.ll_sort clears both indicators; a SortView's own id clears only the other one,
     * so the pressed indicator keeps its direction.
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
                default:
                    break;
            }
        }
    }

    /**
     * Reads "status" as an int: -99 sends the user to Login, 20000 parses the stations into
     * stationAdapter and clears both sort indicators.
     */
    private void onLoadSuccess(JSONObject res) {
        // optInt gives 0 when "status" is absent, which matches neither branch, so nothing
        // happens.
        int status = res.optInt("status");
        if (status == -99) {
            // 登陆过期，重新登陆
            Toast.makeText(this, getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            // CLEAR_TOP brings back an existing Login in this task and closes the activities above
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if (status == 20000) {
            // stationAdapter is created in onResume; here it receives a parsed Station for each
            // element of datas.
            JSONArray stationArray = res.optJSONArray("datas");
            try {
                for (int i = 0; i < stationArray.length(); i++) {
                    JSONObject stationObj = stationArray.getJSONObject(i);
                    Station station = DomainParser.parseStation(stationObj);
                    stationAdapter.addStation(station);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("DEBUG", "station is wu" + e.toString());
            }
            // Fresh rows are not in any sorted order, so neither indicator should show a
            // direction.
            resetSortView(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created once and emptied on every resume, so its stations are only those added by
        // onLoadSuccess after this point.
        if (stationAdapter == null) {
            stationAdapter = new StationAdapter(this);
        }
        stationAdapter.clearStationMap();
        // stationListView is the same list as listViewStation, so this keeps stationNewAdapter on
        // it.
        stationListView.setAdapter(stationNewAdapter);
        stationListView.setOnItemClickListener(this);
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

    private void sort(final Class<?> clz, final String field, final int order) {
        // The Handler is created on the calling thread, so the sort runs there 200 ms later and
        // reorders datasBeanList in place before the list is redrawn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SortUtil<StationBean.DatasBean> sortUtil = new SortUtil<>();
                sortUtil.sort(datasBeanList, StationBean.DatasBean.class, field, order);
                stationNewAdapter.notifyDataSetChanged();
            }
        }, 200);
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ensure:
                // closeDrawer animates, and onDrawerClosed, which clears the conditions and sets
                // the type back to 0, runs only once the drawer settles, so the reads below still
                // see the user's choice.
                drawerLayout.closeDrawer(filterLayout);
                RequestParams params = new RequestParams();
                int filterItemType = conditionAdapter.getFilterItemType();
                // Type 0 sends the chosen conditions as query parameters to the error-station
                // list; type 1 sends the current position to the nearby search.
                if (filterItemType == 0) {
                    Map<String, Object> conditionMap = conditionAdapter.getConditionMap();
                    Set<String> keySet = conditionMap.keySet();
                    for (String key : keySet) {
                        params.put(key, conditionMap.get(key));
                    }
                    // The list is emptied before the request, so once the reply arrives it holds
                    // only the filtered rows.
                    datasBeanList.clear();
                    stationNewAdapter.notifyDataSetChanged();
                    requestData(STATION_URL_SUFFIX, params);
                } else if (filterItemType == 1) {
                    double lat = appContext.getLat();
                    double lng = appContext.getLng();
                    // A coordinate of exactly 0.0 counts as no fix yet; for example, lat 0.0 with
                    // any lng shows the toast and sends nothing.
                    if (lat != 0.0 && lng != 0.0) {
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
                if (sortPW != null && sortPW.isShowing()) {
                    sortPW.dismiss();
                } else {
                    initSortView();
                }
                break;
            case R.id.sv_serial:
                // The SortView's current state is passed as the sort order; then only the area
                // indicator is cleared.
                sort(Station.class, "station_number", serialSV.getCurrentState());
                resetSortView(R.id.sv_serial);
                break;
            case R.id.sv_area:
                sort(Station.class, "region", areaSV.getCurrentState());
                resetSortView(R.id.sv_area);
                break;
            case R.id.ll_filter:
                // The drawer opens only when the filter lists arrive, through handler.
                requestFilterConditions();
                break;
        }
    }

    private ConditionAdapter conditionAdapter;
    private LoadDialog loadDialog = null;
    private List<StationBean.DatasBean> datasBeanList = new ArrayList<>();
    private void requestFilterConditions() {
        HttpUtils.get(FILTER_URL_SUFFIX,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // The reply goes to handler as message 1 with the JSON text under
                        // "result"; handler parses it and opens the drawer.
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("result", response.toString());
                        msg.what = 1;
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    }
                }
        );
    }
    /**
     * 解析筛选条件的Json
     *
     * @param conditionEnum 筛选类型的枚举值
     * @param conditionArray    筛选条件的json数组
     * @return Condition对象
     */

    public Condition JSONResponseToCondition(ConditionEnum conditionEnum,
                                             JSONArray conditionArray) {

        Condition condition = new Condition();
        condition.setConditionEnum(conditionEnum);

        List<Map<String, Integer>> conditions = new ArrayList<>();
        try {
            // Each element {name, value} becomes a one-entry map; for example,
            // [{"name":"A","value":3}] gives [{A=3}], and a null array gives an empty list.
            for (int j = 0; conditionArray != null && j < conditionArray.length(); j++) {
                Map<String, Integer> map = new HashMap<>();
                JSONObject jsonObject = conditionArray.getJSONObject(j);
                String name = jsonObject.optString("name");
                // A missing value becomes 0.
                int value = jsonObject.optInt("value");
                map.put(name, value);
                conditions.add(map);
            }
        } catch (JSONException e) {
            Log.e("DEBUG", "error" + e.toString());
        }
        condition.setConditions(conditions);
        return condition;
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that builds the
     * activity.
     */
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {
                String result = msg.getData().getString("result");
                try {
                    JSONObject conditionJson = new JSONObject(result);

                    JSONArray idArray = conditionJson.optJSONArray("id");
                    JSONArray stationPowerArray = conditionJson.optJSONArray("station_power");
                    JSONArray siteNameArray = conditionJson.optJSONArray("station_site_name");
                    JSONArray stationNumberArray = conditionJson.optJSONArray("station_number");
                    JSONArray onlineArray = conditionJson.optJSONArray("online");
                    JSONArray regionArray = conditionJson.optJSONArray("region");

                    // The adapter's display options are set only the first time; later openings
                    // reuse the same adapter and its settings.
                    if (conditionAdapter == null) {
                        conditionAdapter = new ConditionAdapter(StationErrorManageTeardown.this);
                        conditionAdapter.setFirstItemRG(true);
                        conditionAdapter.setFirstItemRG(0);
                        conditionAdapter.setSearchEnabled(true);
                        conditionAdapter.setSearchPosition(1);
                        conditionAdapter.setTimeFilter(false);
                    }
                    // The old conditions are cleared before the six lists are added again in
                    // filterConditions order; a list missing from the reply adds an empty
                    // condition.
                    conditionAdapter.clear();
                    conditionAdapter.addCondition(
                            JSONResponseToCondition(ConditionEnum.STATION_SITE_NAME, siteNameArray));
                    conditionAdapter.addCondition(
                            JSONResponseToCondition(ConditionEnum.ID, idArray));
                    conditionAdapter.addCondition(
                            JSONResponseToCondition(ConditionEnum.STATION_NUMBER, stationNumberArray));
                    conditionAdapter.addCondition(
                            JSONResponseToCondition(ConditionEnum.STATION_POWER, stationPowerArray));
                    conditionAdapter.addCondition(
                            JSONResponseToCondition(ConditionEnum.ONLINE, onlineArray));
                    conditionAdapter.addCondition(
                            JSONResponseToCondition(ConditionEnum.REGION, regionArray));
                    filterConditionsLV.setAdapter(conditionAdapter);
                    filterConditionsLV.clearFocus();
                } catch (JSONException e) {
                    Log.e("DEBUG", "error" + e.toString());
                }
                // Opens the drawer even when parsing failed, so it can show the previous
                // conditions.
                drawerLayout.openDrawer(filterLayout);
            }
            super.handleMessage(msg);
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onBackPressed() {
        // Back closes the sort popup first, then the filter drawer, and only then leaves the
        // activity.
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
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 3 dp at density 2.5 gives 7.5 + 0.5 = 8.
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
        // Resets the choice and type 0 after every close, so each opening starts from an empty
        // condition filter.
        conditionAdapter.clearCondition();
        conditionAdapter.setFilterItemType(0);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onRefresh() {
        // With null params the request has no page fields, and a failure leaves fanyeIndex
        // unchanged.
        requestData(STATION_URL_SUFFIX, null);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page 1 replaces the rows datasBeanList held.
        getRefreshData();
    }

    /**
     * 下滑刷新
     */
    public void getRefreshData(){
        // stationNewAdapter, built in onCreate, must exist here, which holds because onCreate runs
        // before onStart.
        fanyeIndex = 1;
        datasBeanList.clear();
        stationNewAdapter.notifyDataSetChanged();
        RequestParams parm = new RequestParams();
        parm.put("page_index",fanyeIndex);
        parm.put("page_size","10");
        requestData("mobile/v2/error-stations/?error_type=5", parm);
    }

    /**
     * 下滑加载更多
     */
    public void getMoreData(){
        // Increments before requesting, e.g. after two load-mores page_index is 3. A failed request
        // lowers it again.
        fanyeIndex++;
        // Asks for the next ten rows; the reply is appended after the rows already shown.
        RequestParams parm = new RequestParams();
        parm.put("page_index",fanyeIndex);
        parm.put("page_size","10");
        requestData("mobile/v2/error-stations/?error_type=5", parm);
    }
}

/*
 * Shows a paged list of stations loaded from the error-stations endpoint with error_type=3, with
 * pull-to-refresh, load-more, local sorting and a filter drawer. onStart and the refresh listener
 * reset to page 1 and clear datasBeanList, while load-more raises fanyeIndex and appends the next
 * page. requestData parses each reply with Gson into StationBean and appends its datas to
 * datasBeanList, which the ListView shows through StationNewAdapter. Sorting reorders that same
 * list in place. The drawer is filled from a separate filter request whose answer reaches the UI
 * through handler, and its ensure button reissues the station request with the chosen conditions.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationErrorManageInternet extends AppCompatActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, DrawerLayout.DrawerListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Page number for paged loading. It starts at 1, getRefreshData resets it to 1, getMoreData
     * raises it, and a failed paged request lowers it again while it is above 1.
     */
    private int fanyeIndex = 1;
    /**
     * Relative path used when the drawer's item type is 1; the request sends the stored lat and
     * lng.
     */
    private static final String URL_NEARBY = "mobile/nearby/";
    @Bind(R.id.dl_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.fl_filter_c)
    FrameLayout filterLayout;
    /**
     * Found by the same id as stationListView, so both fields refer to one ListView, which shows
     * stationNewAdapter.
     */
    private ListView listViewStation;
    @Bind(R.id.lv_station_l)
    ListView stationListView;

    @Bind(R.id.lv_station_intent)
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
    TextView photoTimeTV;
    TextView takePhotoTV;
    /**
     * Created once in onResume and cleared there each time. onLoadSuccess adds Station objects
     * parsed from replies whose status is 20000.
     */
    private StationAdapter stationAdapter;
    /**
     * Labels for the sort popup. A label's index is the position passed to getSortField, so
     * reordering them changes which field each entry sorts by.
     */
    private String[] sortConditions = {"站点名称", "设备id", "站亭编号",
            "总闸开关", "网络", "区域"};
    private ArrayAdapter<String> sortAdapter;
    private ConditionAdapter conditionAdapter;
    private Context mContext;
    /**
     * Used by the ensure button's type-0 filter. getRefreshData and getMoreData pass the same path
     * as a literal.
     */
    private static final String STATION_URL_SUFFIX = "/mobile/v2/error-stations/?error_type=3";

    private static String FILTER_URL_SUFFIX = "mobile/filter/?_fs_=";
    private AppContext appContext;
    private static String[] filterConditions = {"station_site_name", "id", "station_number",
                                                "station_power", "online", "region"};
    /**
     * The one list shared by the adapters, the paging code and sort. It is cleared and refilled in
     * place and never reassigned, so every StationNewAdapter built on it sees the same rows.
     */
    private List<StationBean.DatasBean> datasBeanList = new ArrayList<>();
    private LoadDialog loadDialog = null;

    // Append every filter field to the filter request URL
    static {
        for (String condition : filterConditions) {
            // Runs once, when the class loads. The suffix then reads
            // mobile/filter/?_fs_=:station_site_name:id:station_number:station_power:online:region,
            // with each name taking a leading colon.
            FILTER_URL_SUFFIX += ":" + condition;
        }
    }

    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private PopupWindow popWind;
    /**
     * Built anew by initSortView each time the sort menu opens. onClick and onBackPressed dismiss
     * it while it is showing.
     */
    private PopupWindow sortPW;
    private StationNewAdapter stationNewAdapter;

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_error_internet);
        mContext = this;
        // Must follow setContentView, because binding looks every id up in the layout just
        // inflated.
        ButterKnife.bind(this);

        RequestParams parm = new RequestParams();
        parm.put("page_index", fanyeIndex);//页码
        parm.put("page_size", "10");
        serialSV.setSortText("编号");
        areaSV.setSortText("区域");
        // Locked closed, so the user cannot swipe the drawer open. It opens only through
        // openDrawer in handler, which still works in this lock mode.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Registered so that onDrawerClosed can reset the filter adapter each time the drawer
        // closes.
        drawerLayout.addDrawerListener(this);
        appContext = (AppContext) getApplicationContext();

        Button button = (Button)findViewById(R.id.buttoninternet);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StationErrorManageInternet.this.finish();
            }
        });

        listViewStation = (ListView) findViewById(R.id.lv_station_l);

        // initView uses listViewStation, so that field must be assigned first. It also creates
        // stationNewAdapter, which getRefreshData in onStart notifies.
        initView();
    }

    private void initView() {

        // Empties the shared list before the first adapter is attached, so the list starts with no
        // rows.
        datasBeanList.clear();
        stationNewAdapter = new StationNewAdapter(StationErrorManageInternet.this, datasBeanList);
        listViewStation.setAdapter(stationNewAdapter);

        //上拉加载更多和下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                //在该方法上面刷新数据信息，把新的数据添加到适配器里，再调用适配器的notifyDataSetChanged方法
                getRefreshData();
                // The argument is a delay in milliseconds. The refresh animation ends after 2000
                // ms whether or not the request has answered.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                //在该方法上面刷新数据信息，把新的数据添加到适配器里，再调用适配器的notifyDataSetChanged方法
                getMoreData();
                // Like the refresh, the load-more indicator ends after 2000 ms, independent of the
                // request's outcome.
                refreshlayout.finishLoadMore(2000);
            }
        });

    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void initSortView() {
        ListView listView = (ListView) getLayoutInflater().inflate(
                R.layout.listview, null);
        // The array adapter is made once and reused by the new ListView of every later popup.
        if (sortAdapter == null) {
            sortAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, sortConditions);
        }
        listView.setAdapter(sortAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortPW.dismiss();
                String sortCondition = getSortField(position);
                // The menu always passes order 1, whereas the SortView buttons pass their own
                // current state.
                sort(Station.class, sortCondition, 1);
                // Both SortView indicators are cleared, since a menu sort replaces any column
                // sort.
                resetSortView(R.id.ll_sort);
            }
        });
        sortPW = new PopupWindow(this);
        sortPW.setContentView(listView);
        sortPW.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPW.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        sortPW.setOutsideTouchable(true);
        // Outside touches dismiss the popup, which is anchored below sortLL and spans the full
        // width.
        sortPW.showAsDropDown(sortLL);
    }

    /**
     * Positions 0 to 4 map to fixed fields. Any other position, including 5 of the six menu
     * entries, falls through to "region".
     */
    private String getSortField(int position) {
        String s = "";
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
     * Shows a loading dialog and issues a GET through HttpUtils. On a reply whose message is "ok",
     * it appends the reply's datas to datasBeanList and reattaches the adapter. Whether the page
     * replaces or extends the list depends on whether the caller cleared it first.
     */
    private void requestData(String url, final RequestParams params) {
        // Each request keeps its own dialog, so its answer hides that one even when a later
        // request has started meanwhile.
        final LoadDialog loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);
        FragmentManager manager = getSupportFragmentManager();
        loadDialog.show(manager, "load_user_info" + url);
        HttpUtils.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                Log.v("DEBUG", "StationErrorManagephoto1" + response.toString());
                try {

                    // The reply is parsed a second time only to read message. getString throws
                    // JSONException when the key is absent, which skips both the append and the
                    // toast.
                    String messageStr = new JSONObject(response.toString()).getString("message");
                    Gson gson = new Gson();
                    // Gson maps the whole reply onto StationBean; getDatas holds the rows of this
                    // page.
                    StationBean stationBean = gson.fromJson(response.toString(), StationBean.class);
                    if(messageStr.equals("ok"))
                    {
                        // For page 1 the list is empty here, because getRefreshData or the ensure
                        // button cleared it before the request.
                        datasBeanList.addAll(stationBean.getDatas());//将数据网络数据放到列表中
                        // A new adapter on the same list is set on the ListView, which redraws
                        // from the combined rows.
                        stationNewAdapter = new StationNewAdapter(StationErrorManageInternet.this,datasBeanList);//重新给适配器通过改变后的列表
                        listViewStation.setAdapter(stationNewAdapter);//刷新列表
                        stationNewAdapter.notifyDataSetChanged();

                    }else {
                        Toast.makeText(StationErrorManageInternet.this, "请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try block, so it runs after the append, after the retry toast
                // and after a JSONException alike.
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
     * Clears the indicator of each SortView that did not start the sort. Id 0 or ll_sort clears
     * both, sv_serial clears areaSV, and sv_area clears serialSV. Any other id changes nothing.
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
        int status = response.optInt("status");
        // A value of -99 sends the user back to Login with CLEAR_TOP. The two checks are
        // independent, and optInt gives 0 when "status" is not a number.
        if (status == -99) {
            Toast.makeText(this, getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if (status == 20000) {
            // Only replies whose status is 20000 reach this point.
            JSONArray array = response.optJSONArray("datas");

            try {
                // Each element is parsed into a Station and added in order. A JSONException ends
                // the loop, and the stations added before it stay.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Station station = DomainParser.parseStation(object);
                    stationAdapter.addStation(station);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("DEBUG", "station is wu" + e.toString());
            }
            // Newly loaded data is unsorted, so both indicators are cleared.
            resetSortView(0);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created once, but its station map is cleared on every resume. Listeners
        // are also registered again here each time. The list keeps showing stationNewAdapter.
        if (stationAdapter == null) {
            stationAdapter = new StationAdapter(this);
        }
        stationAdapter.clearStationMap();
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

    /**
     * Posts to a Handler created on the calling thread, and runs 200 ms later. It then sorts
     * datasBeanList in place through SortUtil by field and order, and redraws the list. The
     * element type given to SortUtil is always StationBean.DatasBean.
     */
    private void sort(final Class<?> clz, final String field, final int order) {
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
            case R.id.ll_sort:
                // The sort row toggles the popup, opening a fresh one when none is showing.
                if (sortPW != null && sortPW.isShowing()) {
                    sortPW.dismiss();
                } else {
                    initSortView();
                }
                break;
            case R.id.sv_serial:
                // The button's current state is passed as the sort order. Afterwards the other
                // column's indicator is cleared.
                sort(Station.class, "station_number", serialSV.getCurrentState());
                resetSortView(R.id.sv_serial);
                break;
            case R.id.sv_area:
                sort(Station.class, "region", areaSV.getCurrentState());
                resetSortView(R.id.sv_area);
                break;
            case R.id.ll_filter:
                requestFilterConditions();
                break;
            case R.id.tv_reset:
                conditionAdapter.reset();
                break;
            case R.id.tv_ensure:
                // closeDrawer animates, and onDrawerClosed, which clears the adapter's conditions,
                // runs only once the drawer settles. So the reads below still see the user's
                // choices.
                drawerLayout.closeDrawer(filterLayout);
                RequestParams params = new RequestParams();
                int filterType = conditionAdapter.getFilterItemType();
                // Type 0 copies each entry of the condition map into a request param. It then
                // empties the list and requests the error-stations path with those params.
                if (filterType == 0) {
                    Map<String, Object> map = conditionAdapter.getConditionMap();
                    for (String key : map.keySet()) {
                        params.put(key, map.get(key));
                    }
                    datasBeanList.clear();
                    stationNewAdapter.notifyDataSetChanged();
                    requestData(STATION_URL_SUFFIX, params);

                } else if (filterType == 1) {
                    double lat = appContext.getLat();
                    double lng = appContext.getLng();
                    // A zero in either coordinate is taken to mean no location has been obtained
                    // yet.
                    if (lat != 0f && lng != 0f) {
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




    /**
     * Fetches the filter options and hands the raw JSON text to handler as message 1. The failure
     * handler does nothing, so the drawer then stays closed.
     */
    private void requestFilterConditions() {
        HttpUtils.get(FILTER_URL_SUFFIX, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putString("result", response.toString());
                msg.what = 1;
                msg.setData(b);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs there and may
     * touch views. The network callback reaches the drawer only through this handler.
     */
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {
                String result = msg.getData().getString("result");
                try {
                    JSONObject response = new JSONObject(result);
                    JSONArray idArray = response.optJSONArray("id");
                    JSONArray stationPowerArray = response.optJSONArray("station_power");
                    JSONArray siteNameArray = response.optJSONArray("station_site_name");
                    JSONArray regionArray = response.optJSONArray("region");
                    JSONArray stationNumberArray = response.optJSONArray("station_number");
                    JSONArray onlineArray = response.optJSONArray("online");
                    // The adapter is created and configured only on the first filter load. Later
                    // loads reuse it.
                    if (conditionAdapter == null) {
                        conditionAdapter = new ConditionAdapter(StationErrorManageInternet.this);
                        conditionAdapter.setFirstItemRG(true);
                        conditionAdapter.setFirstItemRG(0);
                        conditionAdapter.setSearchEnabled(true);
                        conditionAdapter.setSearchPosition(1);
                        conditionAdapter.setTimeFilter(false);
                    }
                    // Cleared before the six conditions are added again, so repeated loads do not
                    // stack duplicates.
                    conditionAdapter.clear();
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.STATION_SITE_NAME, siteNameArray));
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.ID, idArray));
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.STATION_NUMBER, stationNumberArray));
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.STATION_POWER, stationPowerArray));
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.ONLINE, onlineArray));
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.REGION, regionArray));
                    filterConditionsLV.setAdapter(conditionAdapter);
                    filterConditionsLV.clearFocus();
                } catch (JSONException e) {
                    Log.e("DEBUG", "error" + e.toString());
                }
                // The drawer opens even when parsing threw, and then shows whatever the adapter
                // already held.
                drawerLayout.openDrawer(filterLayout);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Turns an array such as [{"name":"A","value":2},{"name":"B","value":5}] into the list
     * [{A=2},{B=5}], one single-entry map per element. A null array gives an empty list. optString
     * yields "" and optInt yields 0 for missing keys. A non-object element ends the loop and keeps
     * the maps built so far.
     */
    public Condition JSONResponseToCondition(ConditionEnum conditionEnum, JSONArray conditionArray) {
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
        } catch (JSONException e) {
            Log.e("DEBUG", "error" + e.toString());
        }
        condition.setConditions(list);
        return condition;
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onBackPressed() {
        // Back first closes the sort popup, then the filter drawer. Only when neither is open does
        // it leave the activity.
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
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_station_list:
                popupSubMenu();
                break;
        }
        // The superclass result is returned for every item, including menu_station_list.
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
        // Runs after every close, so the next opening starts with no chosen conditions and with
        // item type 0.
        conditionAdapter.clearCondition();
        conditionAdapter.setFilterItemType(0);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }


    @Override
    public void onRefresh() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads page 1 each time the activity becomes visible, in place of the rows it held.
        getRefreshData();
    }

    /**                         刷新和更多的响应事件
     * 刷新
     */
    public void getRefreshData(){
        fanyeIndex = 1;//重置页码
        datasBeanList.clear();//将列表数据清空
        // Notifying right after the clear empties the screen before the new page arrives.
        stationNewAdapter.notifyDataSetChanged();
        RequestParams parm = new RequestParams();
        parm.put("page_index", fanyeIndex);//页码
        parm.put("page_size", "10");
        requestData("/mobile/v2/error-stations/?error_type=3", parm);
    }

    /**
     * 更多
     */
    public void getMoreData(){
        // The page number goes up before the request (a failed request lowers it again), so the
        // new page is appended. After one refresh and two loads the index is 3.
        fanyeIndex++;//页码自加，在进入网络请求
        // page_size is sent as the string "10", in both refresh and load-more requests.
        RequestParams parm = new RequestParams();
        parm.put("page_index", fanyeIndex);//页码
        parm.put("page_size", "10");
        requestData("/mobile/v2/error-stations/?error_type=3", parm);
    }
}

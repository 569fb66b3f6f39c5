/*
 * Shows a paged list of error stations, with a filter drawer and two ways to sort the rows.
 * requestData sends a GET through HttpUtils, parses the reply with Gson and appends the rows to
 * datasBeanList, which StationNewAdapter draws. Pull-to-refresh and onStart reload page 1 through
 * getRefreshData, and load-more asks for the next page through getMoreData. A filter-button click
 * fetches choices that handler turns into a ConditionAdapter before it opens the drawer, and
 * tv_ensure turns the chosen values into request params. Sorting reorders datasBeanList in place
 * through SortUtil.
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
 * Lists error stations from STATION_URL_SUFFIX in pages of 10. It also has a filter drawer, a sort
 * popup and two sort headers. Loaded rows build up in datasBeanList, and the sort code works on
 * them.
 */
public class StationErrorManageTotalgate extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, DrawerLayout.DrawerListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * A relative path given to HttpUtils.get. It already holds the error_type query, and the
     * paging values are added through RequestParams.
     */
    private static final String STATION_URL_SUFFIX = "mobile/v2/error-stations/?error_type=1";

    /**
     * This field is not final because the static block extends it when the class loads. Its final
     * value is
     * "mobile/filter/?_fs_=:station_site_name:id:station_number:station_power:online:region".
     */
    private static String FILTER_URL_SUFFIX = "mobile/filter/?_fs_=";
    private static final String URL_NEARBY = "mobile/nearby/";

    private Context mContext;

    /**
     * The page index starts at 1. getRefreshData resets it to 1 and getMoreData raises it by one
     * before each request.
     */
    private int fanyeIndex = 1;

    /**
     * handleMessage reads these same six keys as arrays from the filter reply.
     */
    private static String[] filterConditions =
            new String[]{"station_site_name", "id", "station_number", "station_power", "online",
                    "region"};

    // Appends every filter field as ":field" to the filter query
    static {
        for (String condition : filterConditions) {
            FILTER_URL_SUFFIX = FILTER_URL_SUFFIX + ":" + condition;
        }
    }

    @Bind(R.id.tv_actionbar_title)
    TextView actionbarTitleTV;
    @Bind(R.id.dl_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.fl_filter_c)
    FrameLayout filterLayout;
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

    /**
     * Provides the lat and lng values that the nearby filter in onClick sends.
     */
    private AppContext appContext;
    TextView photoTimeTV;
    TextView takePhotoTV;

    @Bind(R.id.lv_station_l)
    ListView stationListView;

    @Bind(R.id.lv_station_totalgate)
    Toolbar toolbar;

    /**
     * Created once in onResume and emptied on every resume. onLoadSuccess fills it with stations
     * parsed by DomainParser when the reply status is 20000.
     */
    private StationAdapter stationAdapter;

    /**
     * Created the first time a filter reply reaches handler. onClick's tv_ensure and tv_reset
     * cases and onDrawerClosed read it after that.
     */
    private ConditionAdapter conditionAdapter;

    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Found by the id lv_station_l, as stationListView is, so both fields refer to the same
     * ListView.
     */
    private ListView listViewStation;
    /**
     * Replaced by a new adapter over the same datasBeanList after every successful load in
     * requestData.
     */
    private StationNewAdapter stationNewAdapter;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_error_totalgate);
        mContext=this;
        // Runs the generated binder over the layout that was just set. It has to come after
        // setContentView, or the required views cannot be found.
        ButterKnife.bind(this);
        RequestParams parm=new RequestParams();
        parm.put("page_index",fanyeIndex);
        parm.put("page_size","10");

        serialSV.setSortText("编号");
        areaSV.setSortText("区域");

        // With the drawer locked closed, a swipe cannot open it. The filter drawer opens only
        // through openDrawer in handler.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Lets onDrawerClosed reset the filter selections every time the drawer shuts.
        drawerLayout.addDrawerListener(this);
        appContext = (AppContext) getApplicationContext();
        Button button=(Button)findViewById(R.id.buttontotalgate);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StationErrorManageTotalgate.this.finish();
            }
        });
        listViewStation= (ListView) findViewById(R.id.lv_station_l);
        // initView calls setAdapter on listViewStation, so the lookup above has to come first.
        // onStart's getRefreshData needs stationNewAdapter to exist already.
        initView();
        datasBeanList.clear();
        stationNewAdapter=new StationNewAdapter(this,datasBeanList);
        listViewStation.setAdapter(stationNewAdapter);
    }

    private void initView() {
        datasBeanList.clear();
        stationNewAdapter=new StationNewAdapter(StationErrorManageTotalgate.this,datasBeanList);
        listViewStation.setAdapter(stationNewAdapter);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // finishRefresh(2000) ends the refresh animation after 2000 ms, whether or not the
                // request has answered by then.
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

    /**
     * These labels are listed by position, and getSortField turns the same positions into field
     * names.
     */
    private final String[] sortConditions = new String[]{"站点名称", "设备id", "站亭编号", "总闸开关", "网络", "区域"};
    private PopupWindow sortPW;
    private ArrayAdapter<String> sortAdapter;

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void initSortView() {
        // A new ListView is inflated each time the popup opens. The ArrayAdapter is made once and
        // then reused.
        ListView sortLV = (ListView) getLayoutInflater().inflate(R.layout.listview, null);
        if (null == sortAdapter) {
            sortAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                    sortConditions);
        }
        sortLV.setAdapter(sortAdapter);
        sortLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortPW.dismiss();
                String sortCondition = getSortField(position);
                // Every popup choice passes order 1. The list is then ordered by neither header,
                // so both SortView headers are cleared.
                sort(Station.class, sortCondition, 1);
                resetSortView(R.id.ll_sort);
            }
        });
        sortPW = new PopupWindow(this);
        sortPW.setContentView(sortLV);
        sortPW.setWidth(ListView.LayoutParams.MATCH_PARENT);
        sortPW.setHeight(ListView.LayoutParams.WRAP_CONTENT);
        // A background drawable and outside-touchable let a touch outside the popup close it.
        // showAsDropDown places the popup below sortLL.
        sortPW.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        sortPW.setOutsideTouchable(true);
        sortPW.showAsDropDown(sortLL);
    }

    /**
     * Positions 0 to 4 have their own fields. Any other position, including 5, falls through
     * to "region".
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
                s = "online";
                break;
            default:
                s = "region";
        }
        return s;
    }

    private LoadDialog loadDialog = null;

    /**
     * Shows a cancellable loading dialog, then appends the "ok" page to datasBeanList without
     * clearing it. Callers that want a fresh list must clear it first, as getRefreshData does.
     * Each request keeps its own dialog, so its answer hides that one even when a later request
     * has started meanwhile.
     */
    private void requestData(String url, final RequestParams params) {
        final LoadDialog loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);
        FragmentManager manager = getSupportFragmentManager();
        // The URL is part of the fragment tag, so dialogs for different URLs get different tags.
        loadDialog.show(manager, "load_user_info" + url);
        HttpUtils.get(url,params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }

                Log.v("DEBUG","StationErrorManagephoto1"+response.toString());

                try {
                    // The reply is read twice: as a JSONObject for "message", and through Gson for
                    // the rows. If "message" is missing, getString throws, the list stays as it
                    // was, and onLoadSuccess still runs.
                    JSONObject jsonObject=new JSONObject(response.toString());
                    String messageStr=jsonObject.getString("message");

                    Gson gson=new Gson();
                    StationBean stationBean= gson.fromJson(response.toString(),StationBean.class);

                    if (messageStr.equals("ok")){
                        // The new page is appended to the rows already loaded. Then
                        // listViewStation gets a new adapter over that same list and is redrawn.
                        datasBeanList.addAll(stationBean.getDatas());
                        stationNewAdapter=new StationNewAdapter(StationErrorManageTotalgate.this,datasBeanList);
                        listViewStation.setAdapter(stationNewAdapter);
                        stationNewAdapter.notifyDataSetChanged();
                    }else {

                        Toast.makeText(StationErrorManageTotalgate.this,"请重试",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs for every successful HTTP reply, including replies whose message was not
                // "ok" or whose parsing failed.
                onLoadSuccess(response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the dialog is hidden and the list keeps its rows. A failed load-more
                // gives its page back, so the next load-more asks for that page again.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                // A page-1 request leaves the index alone, because fanyeIndex > 1 is false. A call
                // with null params, as onRefresh makes, skips the check. Example: getMoreData
                // raises the index from 1 to 2; if that request fails, the index goes back to 1.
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
     * An id of 0, or of ll_sort, clears both headers. A header id clears only the other header, so
     * the clicked header keeps its state. Any other id changes nothing.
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

    /**
     * Reads "status" as an int. optInt gives 0 when the field is missing or not numeric, and
     * then neither branch runs.
     */
    private void onLoadSuccess(JSONObject response) {
        int status = response.optInt("status");
        if (status == -99) {
            // An expired session shows the expiry message and starts Login with
            // FLAG_ACTIVITY_CLEAR_TOP.
            Toast.makeText(this, getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if (status == 20000) {
            JSONArray jsonArray = response.optJSONArray("datas");
            JSONObject obj;
            try {
                // If one element throws a JSONException, the loop stops there, and the stations
                // already added stay in stationAdapter.
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.getJSONObject(i);
                    Station station = DomainParser.parseStation(obj);
                    stationAdapter.addStation(station);
                }
            } catch (JSONException jE) {
                jE.printStackTrace();
                Log.e("DEBUG", "station is wu" + jE.toString());
            }
            // New rows come in unsorted, so both sort headers are cleared.
            resetSortView(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is created once. Every resume empties it and rebinds all click listeners.
        // stationListView is the list of datasBeanList too, so it keeps showing those rows.
        if (null == stationAdapter) {
            stationAdapter = new StationAdapter(this);
        }
        stationAdapter.clearStationMap();
        stationListView.setAdapter(stationNewAdapter);
        // The listeners are set again on every resume. All the click targets share this activity's
        // onClick.
        stationListView.setOnItemClickListener(this);
        sortLL.setOnClickListener(this);
        filterLL.setOnClickListener(this);

        serialSV.setOnClickListener(this);
        areaSV.setOnClickListener(this);
        resetTV.setOnClickListener(this);
        ensureTV.setOnClickListener(this);
        if (null != popWind && popWind.isShowing()) {
            popWind.dismiss();
        }
    }

    private void sort(final Class<?> clz, final String field, final int order) {
        // The Handler uses the calling thread. The sort runs 200 ms later and reorders
        // datasBeanList in place, and then the adapter redraws. Pages loaded after the sort are
        // appended unsorted. clz is not used by the sort.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SortUtil<StationBean.DatasBean> sortUtil = new SortUtil<>();
                sortUtil.sort(datasBeanList, StationBean.DatasBean.class, field,
                        order);
                stationNewAdapter.notifyDataSetChanged();
            }
        }, 200);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_ensure:
                drawerLayout.closeDrawer(filterLayout);
                RequestParams params = new RequestParams();
                // Type 0 sends every selected condition as a query param. Type 1 sends the current
                // location to the nearby path. For any other type, the drawer only closes. Both
                // request paths clear the list first and send no page_index or page_size.
                int filterType = conditionAdapter.getFilterItemType();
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
                    // A coordinate exactly 0 is taken as no location yet. A fix with either lat or
                    // lng at 0 shows the toast and sends nothing.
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
                if (null != sortPW && sortPW.isShowing()) {
                    sortPW.dismiss();
                } else {
                    initSortView();
                }
                break;
            case R.id.sv_serial:
                // The header's current state is passed as the order, and then the area header is
                // cleared.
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
        }
    }

    private void requestFilterConditions() {
        // The reply goes to handler as a string in a Message with what 1, and handler opens the
        // drawer. A failure does nothing, so the drawer stays closed.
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

    /**
     * Created during activity construction, so it handles messages on the main thread, where the
     * adapter and the drawer can be changed.
     */
    private Handler handler = new Handler() {
        @Override
        @RequiresApi(Build.VERSION_CODES.GINGERBREAD)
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
                    // The adapter's setup runs once. Later replies only clear it and add the
                    // conditions again.
                    if (null == conditionAdapter) {
                        conditionAdapter = new ConditionAdapter(StationErrorManageTotalgate.this);
                        conditionAdapter.setFirstItemRG(true);
                        conditionAdapter.setFirstItemRG(0);
                        conditionAdapter.setSearchEnabled(true);
                        conditionAdapter.setSearchPosition(1);
                        conditionAdapter.setTimeFilter(false);
                    }
                    conditionAdapter.clear();
                    // The six conditions are added in the same order as filterConditions: site
                    // name, id, number, power, online, region.
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.STATION_SITE_NAME, siteNameArray));
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.ID, idArray));
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.STATION_NUMBER, stationNumberArray));
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.STATION_POWER, stationPowerArray));
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.ONLINE, onlineArray));
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.REGION, regionArray));
                    filterConditionsLV.setAdapter(conditionAdapter);
                    filterConditionsLV.clearFocus();
                } catch (JSONException jE) {
                    Log.e("DEBUG", "error" + jE.toString());
                }
                // This line is outside the try, so the drawer opens even when the reply fails to
                // parse. The conditions are then partly filled or left as before.
                drawerLayout.openDrawer(filterLayout);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each array element becomes a one-entry map from "name" to "value", with a missing value read
     * as 0. For example, [{"name":"A","value":3}] gives [{A=3}]. A null array gives an empty list.
     * A JSONException at element i keeps the maps built before it.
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
        } catch (JSONException jE) {
            Log.e("DEBUG", "error" + jE.toString());
        }
        condition.setConditions(list);
        return condition;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void onBackPressed() {

        // Back closes the sort popup first, then the filter drawer, and only then leaves the
        // activity.
        if (null != sortPW && sortPW.isShowing()) {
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
        // The 0.5 rounds to the nearest pixel. For example, 10 dp at density 1.5 gives 15.5, which
        // the cast cuts to 15.
        return (int) (dp * scale + 0.5f);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_station_list: // ActionBar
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
        // The selections reset and the type goes back to 0, so the next filter starts clean.
        // closeDrawer animates, so this callback comes after tv_ensure has read the conditions.
        conditionAdapter.clearCondition();
        conditionAdapter.setFilterItemType(0);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onRefresh() {
        // This call sends no paging params and does not clear datasBeanList, unlike
        // getRefreshData. The reply's rows are therefore appended.
        requestData(STATION_URL_SUFFIX, null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStart also runs after this callback and reloads the list.

    }

    /**
     * Reloads page 1 on every start, in place of what is already loaded.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getRefreshData();
    }

    private PopupWindow popWind;
    /**
     * The field is set when the activity is constructed, so it exists before onCreate. Every
     * StationNewAdapter holds this same list, so clear and addAll show up after
     * notifyDataSetChanged.
     */
    private List<StationBean.DatasBean> datasBeanList =new ArrayList<>();

    public void getRefreshData() {
        // Example: after pages 1 to 3 have loaded, fanyeIndex is 3. A refresh sets it to 1, and
        // the next load-more then asks for page 2.
        fanyeIndex =1;
        datasBeanList.clear();
        stationNewAdapter.notifyDataSetChanged();
        RequestParams parm=new RequestParams();
        parm.put("page_index", fanyeIndex);
        parm.put("page_size", "10");
        requestData(STATION_URL_SUFFIX, parm);
    }
    public void getMoreData() {
        // The index is raised before the request; a failed request lowers it again.
        fanyeIndex++;
        RequestParams parm=new RequestParams();
        parm.put("page_index", fanyeIndex);
        parm.put("page_size", "10");
        requestData(STATION_URL_SUFFIX, parm);
    }

}

/*
 * Shows a paged list of stations fetched over HTTP, ten per request, with pull-down to reload from
 * page 1 and pull-up to fetch the next page. Each start calls getRefreshData, which resets
 * fanyeIndex and datasBeanList and then calls requestData. A reply whose message is "ok" is parsed
 * with Gson and appended to datasBeanList behind stationNewAdapter. onLoadSuccess then acts on the
 * numeric status: -99 sends the user to Login and 20000 copies the rows into stationAdapter.
 * Filter options reach the drawer through requestFilterConditions and a Handler that fills
 * conditionAdapter and opens the locked drawer.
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

public class StationErrorManagePhotoError extends AppCompatActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, DrawerLayout.DrawerListener , SwipeRefreshLayout.OnRefreshListener{
    @Bind(R.id.dl_layout)
    DrawerLayout drawerLayout;

    @Bind(R.id.fl_filter_c)
    FrameLayout filterLayout;

    @Bind(R.id.lv_station_l)
    ListView stationListView;

    @Bind(R.id.lv_station_photoerror)
    Toolbar toolbar;

    @Bind(R.id.tv_actionbar_title)
    TextView actionbarTitleTV;

    @Bind(R.id.lv_conditions)
    ListView filterConditionsLV;

    @Bind(R.id.tv_reset)
    TextView resetTV;

    @Bind(R.id.tv_ensure)
    TextView ensureTV;
    @Bind(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    //下载diglog设置
    private LoadDialog loadDialog = null;

    private ConditionAdapter conditionAdapter;
    /**
     * Created in onResume when null. onLoadSuccess and sort read it and add to it, so it must
     * exist before a reply with status 20000 is handled.
     */
    private StationAdapter stationAdapter;
    private PopupWindow sortPW;
    private PopupWindow popWind;
    private Context mContext;
    private AppContext appContext;
    //获取到的站点数据集合
    private  List<StationBean.DatasBean> datasBeanList = new ArrayList<>();
    //站点listview的适配器
    private StationNewAdapter stationNewAdapter;
    private ListView listViewStation;
    private static final String URL_NEARBY = "mobile/nearby/";
    private static String FILTER_URL_SUFFIX = "mobile/v2/filter/_fs_=";
    private static final String STATION_URL_SUFFIX = "/mobile/v2/photo-error-stations/";// 站点URL
    private static String[] filterConditions = new String[]{"station_site_name","id", "station_number",
            "station_power","online", "region"};
    static{
        // Runs once when the class loads and appends ":" plus each name in array order. The suffix
        // becomes
        // "mobile/v2/filter/_fs_=:station_site_name:id:station_number:station_power:online:region".
        for(String condition:filterConditions){
            FILTER_URL_SUFFIX += ":" + condition;
        }
    }

    private String[] sortConditions = new String[]{"站点名称", "设备id", "站亭编号","总闸开关",
            "网络", "区域",};
    private ArrayAdapter<String> sortAdapter;
    //第一个默认是1
    private int fanyeIndex = 1;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_error_photoerror);
        mContext = this;
        ButterKnife.bind(this);
        RequestParams parm = new RequestParams();
        parm.put("page_index",fanyeIndex);
        parm.put("page_size","10");// 设定查询站点的数量
        //禁止滑动
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The drawer is locked closed, so gestures cannot open it and only openDrawer in the
        // handler does. Registering this activity makes onDrawerClosed reset conditionAdapter each
        // time the drawer closes.
        drawerLayout.addDrawerListener(this);

        // The application object must be an AppContext, or this cast throws ClassCastException.
        appContext = (AppContext)getApplicationContext();
        // This button calls finish directly and does not go through onBackPressed, so an open
        // popup or drawer is not closed first.
        Button btn = (Button) this.findViewById(R.id.buttonphotoerror);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StationErrorManagePhotoError.this.finish();
            }
        });

        // This uses the same id as stationListView, so both fields point to one ListView, which
        // shows stationNewAdapter.
        listViewStation = (ListView) this.findViewById(R.id.lv_station_l);
        // initView creates stationNewAdapter, which getRefreshData uses at once from onStart.
        // onCreate always runs before onStart, so the adapter exists by then.
        initView();
    }

    /**
     * Binds the emptied list to a fresh StationNewAdapter and wires the pull-down gesture to
     * getRefreshData and the pull-up gesture to getMoreData.
     */
    private void initView() {
        datasBeanList.clear();

        stationNewAdapter = new StationNewAdapter(this, datasBeanList);
        listViewStation.setAdapter(stationNewAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getRefreshData();
                // finishRefresh(2000) stops the spinner after a fixed two seconds, whether or not
                // the HTTP reply has come. The list changes only when the reply arrives.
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
     * Builds the sort popup. Tapping one of the six labels dismisses the popup and sorts the
     * stations by the mapped field with order 1.
     */
    @SuppressLint("InflateParams")
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private void initSortView() {
        ListView listView = (ListView) getLayoutInflater().inflate(R.layout.listview, null);
        // The label adapter is created once and reused, while a new ListView and PopupWindow are
        // made on each call.
        if (sortAdapter == null) {
            sortAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sortConditions);
        }
        listView.setAdapter(sortAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortPW.dismiss();
                String sortCondition = getSortField(position);
                sort(Station.class, sortCondition, 1);
            }});

        sortPW = new PopupWindow(this);
        sortPW.setContentView(listViewStation);
        sortPW.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPW.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        sortPW.setOutsideTouchable(true);
    }

    /**
     * Positions 0 to 3 each map to their own field name. Every other position, including 4 and 5
     * of the six labels, falls to "region".
     */
    private String getSortField(int position) {
        String result;
        switch(position){
            case 0:
                result = "station_site_name";
                break;
            case 1:
                result = "id";
                break;
            case 2:
                result = "main_switch_status";
                break;
            case 3:
                result = "online";
                break;
            default:
                result = "region";
        }
        return result;
    }

    /**
     * Shows a loading dialog tagged with the url and sends a GET with params. On success it reads
     * the body twice: once with org.json for "message" and once with Gson into StationBean.
     */
    private void requestData(String url, final RequestParams params){
        final LoadDialog loadDialog = new LoadDialog();
        FragmentManager manager = getSupportFragmentManager();
        loadDialog.show(manager, "load_user_info" + url);
        HttpUtils.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Each request keeps its own dialog, so its answer hides that one even when a
                // later request has started meanwhile.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                Log.v("DEBUG", "StationErrorManagephotoError1" + response.toString());
                try {
                    // getString throws JSONException when "message" is missing, which skips the
                    // list update. onLoadSuccess below still runs with the same reply.
                    JSONObject statusJson = new JSONObject(response.toString());
                    String messageStr = statusJson.getString("message");
                    //通GSON解析
                    Gson gson = new Gson();
                    StationBean stationBean = gson.fromJson(response.toString(), StationBean.class);
                    // Only message "ok" appends. Each page's rows go to the end of datasBeanList
                    // in the order replies arrive, so a refresh plus two load-mores can hold up to
                    // 30 rows.
                    if (messageStr.equals("ok")) {
                        datasBeanList.addAll(stationBean.getDatas());
                        stationNewAdapter = new StationNewAdapter(StationErrorManagePhotoError.this, datasBeanList);
                        listViewStation.setAdapter(stationNewAdapter);
                        stationNewAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(StationErrorManagePhotoError.this, "请重试", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs for every successful HTTP reply, whatever "message" held, so a status such
                // as -99 is acted on even when the list was not updated.
                onLoadSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (params != null && params.has("page_index") && fanyeIndex > 1) {
                    // After a refresh fanyeIndex is 1, and a load-more raises it to 2. If that
                    // request fails it drops back to 1, so the next load-more asks for page 2
                    // again. A failed refresh leaves it at 1, because the check needs a value
                    // above 1.
                    fanyeIndex--;
                }
            }

            // Casting null to String selects the String overload above, so both kinds of failure
            // share its dialog and page handling.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A network error, or an error reply with a JSON body, comes here.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }


    /**
     * optInt gives 0 when "status" is absent or not a number.
     */
    private void onLoadSuccess(JSONObject response) {
        // For example, {"status":-99} shows the expiry toast and starts Login with
        // FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above an existing Login in the
        // task. {"status":20000,"datas":[...]} parses each element with DomainParser.
        int status = response.optInt("status");
        if(status == -99) {
            //登录过期
            Toast.makeText(StationErrorManagePhotoError.this,getString(R.string.msg_expired),Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if(status == 20000) {
            JSONArray stationJSONArray = response.optJSONArray("datas");
            try {
                for(int i=0; i<stationJSONArray.length(); i++){
                    JSONObject stationObject = stationJSONArray.getJSONObject(i);
                    Station station = DomainParser.parseStation(stationObject);
                    // These rows go into stationAdapter, which is what sort reads. The visible
                    // list is driven by datasBeanList through stationNewAdapter.
                    stationAdapter.addStation(station);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("DEBUG", "station is wu"+e.toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // stationAdapter is kept across resumes, but its station map is cleared each time, so rows
        // added by onLoadSuccess are dropped when the activity returns to the front.
        if(stationAdapter == null){
            stationAdapter = new StationAdapter(StationErrorManagePhotoError.this);
        }
        stationAdapter.clearStationMap();
        stationListView.setAdapter(stationNewAdapter);
        stationListView.setOnItemClickListener(this);
        resetTV.setOnClickListener(this);
        ensureTV.setOnClickListener(this);
        // A popup still open when the activity was paused is closed here.
        if(popWind!=null && popWind.isShowing()){
            popWind.dismiss();
        }
    }

    /**
     * Runs 200 ms later on the handler of the calling thread. SortUtil sorts stationAdapter's
     * stations by field and order, the result is copied into a new list, and each copy is added
     * back to stationAdapter.
     */
    private void sort(final Class<?> clz, final String field, final int order){
        new Handler().postDelayed(new Runnable() {
            public void run() {

                SortUtil<Station> sortUtil = new SortUtil<>();
                List<Station> list = sortUtil.sort(stationAdapter.getStations(), clz, field, order);
                // Collections.copy needs a destination at least as long as the source. The list is
                // therefore first filled with list.size() null slots to give it that length.
                List<Station> stationsTemp = new ArrayList<>(Arrays.asList(new Station[list.size()]));
                Collections.copy(stationsTemp, list);
                for(int i=0; i<stationsTemp.size(); i++){
                    stationAdapter.addStation(stationsTemp.get(i));
                }

            }
        }, 200);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void onClick(View v) {
    }

    /**
     * Fetches the filter options from FILTER_URL_SUFFIX and passes the raw JSON text to the
     * handler as message 1. Only onSuccess sends a message, so after a failed request the drawer
     * stays closed.
     */
    private void requestFilterConditions(){
        HttpUtils.get(FILTER_URL_SUFFIX, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The reply travels as text in a Bundle under "result" and is parsed again in
                // handleMessage on the handler's thread.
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
        });
    }

    /**
     * For example, [{"name":"A","value":3},{"name":"B","value":5}] becomes a Condition holding two
     * one-entry maps, {A=3} and {B=5}, in array order. A missing name becomes "" and a missing
     * value becomes 0. A JSONException stops the loop, but the maps built so far are still stored.
     */
    public Condition JSONResponseToCondition(ConditionEnum conditionEnum, JSONArray conditionArray){
        Condition condition = new Condition();
        condition.setConditionEnum(conditionEnum);
        List<Map<String ,Integer>> list = new ArrayList<>();
        try {
            for (int i = 0; i < conditionArray.length(); i++) {
                Map<String, Integer> map = new HashMap<>();
                JSONObject jsonObject = conditionArray.getJSONObject(i);
                String name = jsonObject.optString("name");
                int value = jsonObject.optInt("value");
                map.put(name,value);
                list.add(map);
            }
        } catch (JSONException e) {
            Log.e("DEBUG", "error" + e.toString());
        }
        condition.setConditions(list);
        return condition;
    }

    /**
     * Created while the activity is constructed, so it uses that thread's looper and handleMessage
     * can update the views.
     */
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String result = msg.getData().getString("result");
                    JSONObject json = null;
                    JSONArray idArray = null;
                    JSONArray stationPowerArray = null;
                    JSONArray siteNameArray = null;
                    JSONArray regionArray = null;
                    JSONArray stationNumberArray = null;
                    JSONArray onlineArray = null;
                    try {
                        json = new JSONObject(result);
                        Log.v("json______wu",json.toString());
                        idArray = json.optJSONArray("id");
                        stationPowerArray = json.optJSONArray("station_power");
                        siteNameArray = json.optJSONArray("station_site_name");
                        regionArray = json.optJSONArray("region");
                        stationNumberArray = json.optJSONArray("station_number");
                        onlineArray = json.optJSONArray("online");

                        // The adapter's settings are applied only once. Later messages reuse it
                        // and only replace its conditions.
                        if (conditionAdapter == null) {
                            conditionAdapter = new ConditionAdapter(StationErrorManagePhotoError.this);
                            conditionAdapter.setFirstItemRG(true);
                            conditionAdapter.setFirstItemRG(0);
                            conditionAdapter.typeArray(true);
                            conditionAdapter.setSearchPosition(1);
                            conditionAdapter.setTimeFilter(false);
                        }
                        // The old conditions are removed first. The six new ones are then added in
                        // the same order as filterConditions.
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
                    // The drawer opens even when parsing failed. In that case the list keeps
                    // whatever adapter it had before.
                    drawerLayout.openDrawer(filterLayout);
                }
            }
            super.handleMessage(msg);
        }
    };


    @Override
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void onBackPressed() {
        // Each press closes at most one layer: the sort popup first, then the filter drawer, and
        // only then the activity.
        if (sortPW != null && sortPW.isShowing()){
            sortPW.dismiss();
        }else if (drawerLayout.isDrawerOpen(filterLayout)) {
            // 关闭筛选抽屉
            drawerLayout.closeDrawer(filterLayout);
        } else {
            // 退出activity
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public int Dp2Px(Context context, float dp) {
        // For example, 16 dp at density 1.5 gives 16 × 1.5 + 0.5 = 24.5, which the cast truncates
        // to 24. The added 0.5 rounds positive values to the nearest integer.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // Only menu_station_list is handled here. Every item is still passed to the
            // superclass, and its result is returned.
            case R.id.menu_station_list:
                popupSubMenu();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void popupSubMenu(){
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    /**
     * In this code conditionAdapter is created only in handleMessage, and the drawer opens only
     * there, so the adapter exists whenever the drawer closes after being opened.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        // 重置过滤器Adapter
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
     * Runs on every start, including when the user comes back from another activity, so each
     * return reloads the list.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Page 1 again, in place of the rows already loaded.
        getRefreshData();
    }

    // 下拉刷新：从第一页重新加载
    public  void getRefreshData(){
         fanyeIndex = 1;
        datasBeanList.clear();
        // Notifying right after clear shows an empty list while the request runs. This relies on
        // stationNewAdapter, which initView has already created.
        stationNewAdapter.notifyDataSetChanged();
        RequestParams parm = new RequestParams();
        parm.put("page_index",fanyeIndex);
        parm.put("page_size","10");// 设定查询站点的数量
        requestData(STATION_URL_SUFFIX,parm);

    }
    // 上拉加载：请求下一页
    public  void getMoreData(){
        // The index is incremented before the request (a failed request lowers it again). After a
        // refresh, the first load-more asks for page 2, which is items 11 to 20 at a page size of 10.
        fanyeIndex++;

        // The incremented fanyeIndex is read into the params here, so a later change to the field
        // does not affect this request.
        RequestParams parm = new RequestParams();
        parm.put("page_index",fanyeIndex);
        parm.put("page_size","10");// 设定查询站点的数量
        requestData(STATION_URL_SUFFIX,parm);

    }
}

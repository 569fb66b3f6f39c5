/*
 * Shows a list of photo reports, loaded by HTTP GET, with sorting and a filter drawer. onCreate
 * binds the views and loads a default time window, and onResume creates the shared PhotoAdapter
 * and wires the click listeners. Sort clicks reorder the adapter's photos after a short delay. The
 * filter button fetches the available conditions, hands them through a Handler to fill a
 * ConditionAdapter, and opens the drawer. Confirming the drawer sends a regular or nearby query
 * through requestData, and a successful response replaces the adapter's contents. Pull-to-refresh
 * and drawer close reset to the default query and cleared filter selections.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.adapters.ConditionAdapter;
import com.soldelor.stationbox.adapters.PhotoAdapter;
import com.soldelor.stationbox.domain.Condition;
import com.soldelor.stationbox.domain.Photo;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoReport extends AppCompatActivity implements View.OnClickListener
        , DrawerLayout.DrawerListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String PHOTO_URL_SUFFIX = "mobile/photo/";
    private static final String URL_NEARBY = "mobile/nearby/";
    /**
     * The static block below turns this into
     * "mobile/filter/?_fs_=:region:electric_type:level:type:station_clean" when the class loads.
     */
    private static String FILTER_URL_SUFFIX = "mobile/filter/?_fs_=";
    /**
     * These names must match the JSON keys the handler reads from the filter response.
     */
    private static String[] filterConditions = {"region"
            , "electric_type"
            , "level"
            , "type"
            , "station_clean"};

    static {
        // Each pass appends ":" plus one condition name, so the order of this array is the order
        // of the query string.
        for (String condition : filterConditions){
            FILTER_URL_SUFFIX += (":" + condition);
        }
    }

    private AppContext appContext;

    /**
     * ButterKnife fills these fields in onCreate by assigning them directly, which is why they are
     * not private; they are null before bind runs.
     */
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.tv_actionbar_title) TextView titleTV;
    @Bind(R.id.ll_sort) LinearLayout sortLL;
    @Bind(R.id.sv_serial) SortView serialSV;
    @Bind(R.id.sv_area) SortView timeSV;
    @Bind(R.id.ll_filter) LinearLayout filterLL;
    @Bind(R.id.tv_filter) TextView filterTV;
    @Bind(R.id.fl_filter_container) FrameLayout filterLayout;
    @Bind(R.id.lv_conditions) ListView filterConditionsLV;
    @Bind(R.id.lv_photo_reports) ListView reportLV;
    @Bind(R.id.tv_reset) TextView resetTV;
    @Bind(R.id.tv_ensure) TextView ensureTV;
    @Bind(R.id.rl_refresh) SwipeRefreshLayout refreshLayout;
    @Bind(R.id.dl_layout) DrawerLayout drawerLayout;
    @BindString(R.string.title_photo_report) String reportTitleStr;

    private PopupWindow sortPW;
    /**
     * The index of each entry is what getSortField turns into a Photo property: 0 gives isClean
     * and 1 gives triggeredType, so reordering this array changes the sort.
     */
    private String[] sortConditions = new String[]{"站亭整洁", "触发类型"};
    private ArrayAdapter<String> sortAdapter;
    private PhotoAdapter photoAdapter;
    private ConditionAdapter conditionAdapter;
    /**
     * Replaced with a new dialog on every requestData call, so the response handlers only hide the
     * most recent one.
     */
    private LoadDialog loadDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_report);
        // Must follow setContentView, because the binder finds the fields' views in the layout
        // that has just been set.
        ButterKnife.bind(this);
        // Clearing the toolbar's own title before it becomes the action bar leaves titleTV as the
        // only visible title.
        toolbar.setTitle("");
        titleTV.setText(reportTitleStr);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        serialSV.setSortText("编号");
        timeSV.setSortText("时间");
        // Locked closed, the drawer cannot be swiped open; it opens only through openDrawer in the
        // handler once filter conditions have loaded.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(this);
        appContext = (AppContext) getApplicationContext();
        // The response is handled on the main thread after onCreate returns, which lets onResume
        // create photoAdapter before onLoadSuccess uses it.
        requestData(PHOTO_URL_SUFFIX, getDefaultParams());
    }

    /**
     * 获取默认的参数, 请求从昨天23:59:59到现在的数据
     * @return
     */
    private RequestParams getDefaultParams(){
        // Builds a window from yesterday 23:59:59 to now. For example, a call at 10:15:00 on day D
        // gives start D-1 23:59:59 and end D 10:15:00, both in the local time zone.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        RequestParams params = new RequestParams();
        String currentDate = simpleDateFormat.format(calendar.getTime());
        // On the first day of a month this sets DATE to 0, which the lenient Calendar rolls back
        // to the last day of the previous month.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)-1);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String startTime = simpleDateFormat.format(calendar.getTime());
        params.put(ConditionEnum.PHOTO_START_TIME.getParamName(), startTime);
        params.put(ConditionEnum.PHOTO_END_TIME.getParamName(), currentDate);
        return params;
    }

    /**
     * Each call builds a new ListView and PopupWindow, but the ArrayAdapter is created once and
     * reused.
     */
    private void initSortView(){
        LayoutInflater layoutInflater = getLayoutInflater();
        ListView listView = (ListView) layoutInflater.inflate(R.layout.listview,null);
        if(sortAdapter == null) {
            sortAdapter = new ArrayAdapter<String>(PhotoReport.this
                    , android.R.layout.simple_list_item_1
                    , sortConditions);
        }
        listView.setAdapter(sortAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an item closes the popup, sorts with flag 1 on the chosen field, and
                // then clears both column sort indicators through resetSortView's ll_sort case.
                sortPW.dismiss();
                String sortCondition = getSortField(position);
                sort(Photo.class, sortCondition, 1);
                resetSortView(R.id.ll_sort);
            }
        });
        sortPW = new PopupWindow(PhotoReport.this);
        sortPW.setContentView(listView);
        sortPW.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPW.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        sortPW.setOutsideTouchable(true);
        // Anchoring at sortLL drops the list directly below the sort bar.
        sortPW.showAsDropDown(sortLL);
    }

    /**
     * Any position other than 0 or 1 also falls back to isClean.
     */
    private String getSortField(int position){
        String property = null;
        switch (position){
            case 0:
                property = "isClean";
                break;
            case 1:
                property = "triggeredType";
                break;
            default:
                property = "isClean";
                break;
        }
        return property;
    }

    /**
     * Shows a cancelable loading dialog tagged "load_user_info" plus URL, then sends a GET. Every
     * callback hides the dialog and stops the pull-to-refresh spinner, so a refresh started by
     * onRefresh always ends.
     */
    private void requestData(String URL, RequestParams params){
        loadDialog = new LoadDialog();
        loadDialog.setLoadText("数据量太大，请稍后...");
        loadDialog.setCancelable(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = "load_user_info" + URL;
        loadDialog.show(fragmentManager, tag);
        HttpUtils.get(URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("DEBUG", "PhotoReport:" + response.toString());
                if(loadDialog != null && loadDialog.isShowing()){
                    loadDialog.hide();
                }
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                onLoadSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if(loadDialog != null && loadDialog.isShowing()){
                    loadDialog.hide();
                }
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
                // Only the string-body failure shows a toast; the JSON-body failure below just
                // hides the progress indicators.
                Toast.makeText(PhotoReport.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(loadDialog != null && loadDialog.isShowing()){
                    loadDialog.hide();
                }
                if(refreshLayout.isRefreshing()){
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * status 0 sends the user to Login with FLAG_ACTIVITY_CLEAR_TOP and status 1 replaces the
     * list; any other status leaves the list unchanged.
     */
    private void onLoadSuccess(JSONObject response){
        int status = response.optInt("status");
        if(status == 0){
            //Session expired
            Toast.makeText(this, getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }else if(status == 1){
            // Clearing first means the list shows only this response's items, never a merge with
            // earlier results.
            photoAdapter.clear();
            JSONArray photoJSONArray = response.optJSONArray("items");
            try {
                for(int i=0;i<photoJSONArray.length();i++){
                    JSONObject object = photoJSONArray.getJSONObject(i);
                    Photo photo = DomainParser.parsePhoto(object);
                    photoAdapter.addPhoto(photo);
                }
            }catch (JSONException e){
            }
            // New data arrives unsorted, so both column sort indicators are cleared.
            resetSortView(0);
        }
    }

    /**
     * 0 and ll_sort both clear both indicators. Clicking one column clears only the other one, so
     * that column keeps the state it just set. Any other id changes nothing.
     */
    private void resetSortView(int viewId){
        if(viewId == 0){
            serialSV.setNotSort();
            timeSV.setNotSort();
        }else {
            switch (viewId) {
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
            }
        }
    }

    /**
     * The sort runs on a Handler 200 ms later, on the thread that calls sort. The result is copied
     * into a new list, the adapter is cleared, and the copy is added back.
     */
    private void sort(final Class<?> clz, final String property, final int flag){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SortUtil<Photo> sortUtil = new SortUtil<>();
                List<Photo> list = sortUtil.sort(photoAdapter.getPhotos(),
                        clz,
                        property,
                        flag);
                // Collections.copy needs a destination at least as long as the source, so the list
                // is pre-filled with list.size() nulls before the copy overwrites them.
                List<Photo> dataList = new ArrayList<Photo>(Arrays.asList(new Photo[list.size()]));
                Collections.copy(dataList, list);
                photoAdapter.clear();
                photoAdapter.addAll(dataList);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.ll_sort:
                // A click on the sort bar toggles the popup: it builds and shows a fresh popup
                // unless one is already showing.
                if(sortPW == null || !sortPW.isShowing()) {
                    initSortView();
                }else {
                    sortPW.dismiss();
                }
                break;
            case R.id.ll_filter:
                requestFilterConditions();
                break;
            case R.id.sv_serial:
                // The column's current SortView state is passed to SortUtil as the flag.
                sort(Photo.class,"id",serialSV.getCurrentState());
                resetSortView(R.id.sv_serial);
                break;
            case R.id.sv_area:
                sort(Photo.class,"time",timeSV.getCurrentState());
                resetSortView(R.id.sv_area);
                break;
            case R.id.tv_reset:
                conditionAdapter.reset();
                break;
            case R.id.tv_ensure:
                // onDrawerClosed clears the adapter's conditions once the drawer finishes closing,
                // so the map and filter type are read here immediately.
                drawerLayout.closeDrawer(filterLayout);
                RequestParams params = new RequestParams();
                int filterItemType = conditionAdapter.getFilterItemType();
                // Filter type 0 sends every key/value of the condition map as a query parameter to
                // the photo URL. Type 1 sends the device position to the nearby URL. Any other
                // type closes the drawer without sending a request.
                if(filterItemType == 0) {
                    //regularFilter
                    Map<String, Object> map = conditionAdapter.getConditionMap();
                    Iterator<String> it = map.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        params.put(key, map.get(key));
                    }
                    requestData(PHOTO_URL_SUFFIX, params);
                }else if(filterItemType == 1){
                    //nearbyFilter
                    double lat = appContext.getLat();
                    double lng = appContext.getLng();
                    // A latitude or longitude of exactly 0 is treated as no position yet, so the
                    // request is skipped and a toast is shown.
                    if(lat != 0 && lng != 0){
                        params.put("lat", lat);
                        params.put("lng", lng);
                        requestData(URL_NEARBY, params);
                    }else {
                        Toast.makeText(this, "还没获取到位置信息", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void requestFilterConditions(){
        // The response is passed on as a string inside a Message with what 1, and the handler
        // parses it again and updates the views.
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
                // This hides the dialog left by the last requestData, since this request shows
                // none of its own.
                if(loadDialog != null && loadDialog.isShowing()){
                    loadDialog.hide();
                }
                Toast.makeText(PhotoReport.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Created with the looper of the thread that constructs the activity, so handleMessage runs
     * there; messages with any what other than 1 are ignored apart from the super call.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if(what == 1){
                String result = msg.getData().getString("result");
                try {
                    JSONObject response = new JSONObject(result);
                    JSONArray isCleanJsonArray = response.optJSONArray("station_clean");
                    JSONArray levelJsonArray = response.optJSONArray("level");
                    JSONArray regionJSONArray = response.optJSONArray("region");
                    JSONArray typeJsonArray = response.optJSONArray("type");
                    JSONArray electricJsonArray = response.optJSONArray("electric_type");
                    // The adapter and its settings are created once; later filter loads only clear
                    // and refill its conditions.
                    if (conditionAdapter == null) {
                        conditionAdapter = new ConditionAdapter(PhotoReport.this);
                        conditionAdapter.setFirstItemRG(true);
                        conditionAdapter.setTimeFilter(true);
                        conditionAdapter.setSearchEnabled(true);
                        conditionAdapter.setSearchPosition(1);
                        conditionAdapter.setFirstItemRG(0);
                        conditionAdapter.setStartTimeId(ConditionEnum.PHOTO_START_TIME.getId());
                        conditionAdapter.setEndTimeId(ConditionEnum.PHOTO_END_TIME.getId());
                    }
                    // Conditions are re-added in the fixed order region, electric type, level,
                    // type and station clean, which sets their order in the drawer list.
                    conditionAdapter.clear();
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.REGION, regionJSONArray));
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.ELECTRIC_TYPE, electricJsonArray));
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.LEVEL, levelJsonArray));
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.TYPE, typeJsonArray));
                    conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.STATION_CLEAN, isCleanJsonArray));
                    filterConditionsLV.setAdapter(conditionAdapter);
                }catch (JSONException e){
                    Log.d("DEBUG", e.getLocalizedMessage());
                }
                // The drawer is opened even when parsing failed, showing whatever the adapter held
                // before.
                drawerLayout.openDrawer(filterLayout);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Turns each array element into a single-entry map from its name to its integer value, e.g.
     * [{"name":"A","value":3}] becomes [{A=3}]. A missing value becomes 0, a null array gives an
     * empty list, and a JSONException keeps the entries read so far.
     */
    public Condition JSONResponseToCondition(ConditionEnum conditionEnum, JSONArray jsonArray){
        Condition condition = new Condition();
        condition.setConditionEnum(conditionEnum);
        List<Map<String, Integer>> list = new ArrayList<>();
        try {
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                Map<String, Integer> map = new HashMap<>();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String name = jsonObject.optString("name");
                int value = jsonObject.optInt("value");
                map.put(name, value);
                list.add(map);
            }
        }catch (JSONException e){
            Log.d("DEBUG", e.getLocalizedMessage());
        }
        condition.setConditions(list);
        return condition;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the sort popup, then the filter drawer, and only leaves the activity
        // when neither is open.
        if(sortPW != null && sortPW.isShowing()){
            sortPW.dismiss();
        }else if(drawerLayout.isDrawerOpen(filterLayout)){
            drawerLayout.closeDrawer(filterLayout);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter survives pause and resume, so the loaded photos are kept. It is reattached
        // and the click listeners are re-registered on every resume.
        if(photoAdapter == null) {
            photoAdapter = new PhotoAdapter(this);
        }
        refreshLayout.setOnRefreshListener(this);
        reportLV.setAdapter(photoAdapter);
        sortLL.setOnClickListener(this);
        serialSV.setOnClickListener(this);
        timeSV.setOnClickListener(this);
        filterLL.setOnClickListener(this);
        resetTV.setOnClickListener(this);
        ensureTV.setOnClickListener(this);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Closing the drawer in any way drops the selected conditions and returns the filter type
        // to 0, so a reopened drawer starts as a regular filter.
        conditionAdapter.clearCondition();
        conditionAdapter.setFilterItemType(0);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onRefresh() {
        // A refresh always reloads the default time window, ignoring any filter applied through
        // the drawer.
        requestData(PHOTO_URL_SUFFIX, getDefaultParams());
    }
}

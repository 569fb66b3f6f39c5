/*
 * Shows a list of battery records fetched from the server and lets the user sort and filter them.
 * onCreate binds the views and requests the last 30 days. onResume creates the list adapter and
 * wires every click and refresh listener, so it must run before the first response is handled.
 * Tapping the filter bar fetches filter options, which pass through a Handler into a
 * ConditionAdapter shown in a locked side drawer; confirming sends the chosen conditions as a new
 * request. Sorting is done locally on the adapter's items, either from a popup of sort fields or
 * from two SortViews.
 */
package com.soldelor.stationbox.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.adapters.BatteryAdapter;
import com.soldelor.stationbox.adapters.ConditionAdapter;
import com.soldelor.stationbox.domain.Battery;
import com.soldelor.stationbox.domain.Condition;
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

public class BatteryReport extends AppCompatActivity implements View.OnClickListener, DrawerLayout.DrawerListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Relative path given to HttpUtils.get for battery data; it is also appended to the loading
     * dialog's fragment tag.
     */
    public static final String BATTERY_URL_SUFFIX = "mobile/battery/";
    /**
     * Names appended to FILTER_URL_SUFFIX by the static block, so the filter request asks for
     * these three groups, and the handler reads the same three keys back.
     */
    private static String[] filterConditions = {"region", "level", "type"};
    private static String FILTER_URL_SUFFIX = "mobile/filter/?_fs_=";
    /**
     * Labels for the sort popup; each position must match the field getSortField returns for it.
     */
    private String sortConditions[] = {"站名", "路名"};
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.ll_sort) LinearLayout sortLL;
    @Bind(R.id.sv_area) SortView areaSV;
    @Bind(R.id.sv_serial) SortView serialSV;
    @Bind(R.id.ll_filter) LinearLayout filterLL;
    @Bind(R.id.tv_reset) TextView resetTV;
    @Bind(R.id.tv_ensure) TextView ensureTV;
    @Bind(R.id.lv_conditions) ListView filterConditionsLV;
    @Bind(R.id.tv_actionbar_title) TextView actionbarTitleTV;
    @Bind(R.id.lv_battery) ListView batteryLV;
    @Bind(R.id.rl_refresh) SwipeRefreshLayout refreshLayout;
    @Bind(R.id.dl_layout) DrawerLayout drawerLayout;
    @Bind(R.id.fl_filter_container) FrameLayout filterLayout;
    @BindString(R.string.title_battery)
    String batteryTitle;
    private LoadDialog loadDialog = null;
    private BatteryAdapter batteryAdapter;
    private ArrayAdapter<String> sortAdapter;
    private ConditionAdapter conditionAdapter;
    /**
     * Rebuilt every time the popup is opened; a null or dismissed popup means the next tap on the
     * sort bar opens a new one.
     */
    private PopupWindow sortPW;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery);
        // Binding has to come before any use of the bound fields below, or they are still null.
        ButterKnife.bind(this);
        toolbar.setTitle("");
        actionbarTitleTV.setText(batteryTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        serialSV.setSortText("编号");
        areaSV.setSortText("区域");

        // Locked closed, so the user cannot swipe the drawer open; only the handler's openDrawer
        // call shows it, after the filter options arrive.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(this);

        requestData(getDefaultParams());
    }

    /**
     * Builds the default time window: the end is the current moment and the start is 23:59:59 on
     * the day 30 days earlier.
     */
    private RequestParams getDefaultParams() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        RequestParams params = new RequestParams();
        // The end time is formatted before the calendar is changed below, otherwise it would hold
        // the start time.
        String currentDate = simpleDateFormat.format(calendar.getTime());
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar is lenient by default, so a day below 1 rolls back into the previous month: on
        // the 5th, day becomes -25 and lands in the month before.
        calendar.set(Calendar.DAY_OF_MONTH, day-30);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        String startTime = simpleDateFormat.format(calendar.getTime());

        params.put(ConditionEnum.BATTERY_START_TIME.getParamName(), startTime);
        params.put(ConditionEnum.BATTERY_END_TIME.getParamName(), currentDate);
        return params;
    }

    /**
     * Builds a fresh list and popup each time it opens; the adapter over sortConditions is created
     * once and reused.
     */
    private void initSortView() {
        ListView listView = (ListView) getLayoutInflater().inflate(R.layout.listview, null);
        if (sortAdapter == null) {
            sortAdapter = new ArrayAdapter<>(BatteryReport.this, android.R.layout.simple_list_item_1, sortConditions);
        }
        listView.setAdapter(sortAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A chosen row dismisses the popup, maps its position to a field name, sorts on
                // that field with order 1, and clears both SortViews, because the list is no
                // longer in their order.
                BatteryReport.this.sortPW.dismiss();
                String sortCondition = BatteryReport.this.getSortField(position);
                BatteryReport.this.sort(Battery.class, "station", sortCondition, 1);
                BatteryReport.this.resetSortView(R.id.ll_sort);
            }
        });

        sortPW = new PopupWindow(BatteryReport.this);
        sortPW.setContentView(listView);
        sortPW.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPW.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Outside touches close the popup; the background drawable is set with it.
        sortPW.setOutsideTouchable(true);
        sortPW.showAsDropDown(sortLL);
    }

    /**
     * Receives the filter options sent by requestFilterConditions as a JSON string under "result"
     * with what set to 1; other messages are only passed to the base class.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if(what == 1) {
                String result = msg.getData().getString("result");
                try {
                    JSONObject response = new JSONObject(result);
                    JSONArray levelArray = response.optJSONArray("level");
                    JSONArray regionArray = response.optJSONArray("region");
                    JSONArray typeArray = response.optJSONArray("type");

                    // The adapter is configured once and then reused; later messages only replace
                    // its conditions.
                    if (BatteryReport.this.conditionAdapter == null) {
                        BatteryReport.this.conditionAdapter = new ConditionAdapter(BatteryReport.this);
                        BatteryReport.this.conditionAdapter.setFirstItemRG(false);
                        BatteryReport.this.conditionAdapter.setTimeFilter(true);
                        BatteryReport.this.conditionAdapter.setSearchEnabled(true);
                        BatteryReport.this.conditionAdapter.setSearchPosition(0);
                        BatteryReport.this.conditionAdapter.setStartTimeId(ConditionEnum.BATTERY_START_TIME.getId());
                        BatteryReport.this.conditionAdapter.setEndTimeId(ConditionEnum.BATTERY_END_TIME.getId());
                    }

                    // Conditions are cleared first so repeated opens do not pile up groups, then
                    // added in the order region, level, type, which is the order the drawer lists
                    // them.
                    BatteryReport.this.conditionAdapter.clear();

                    BatteryReport.this.conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.REGION, regionArray));
                    BatteryReport.this.conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.LEVEL,levelArray));
                    BatteryReport.this.conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.TYPE, typeArray));
                    BatteryReport.this.filterConditionsLV.setAdapter(BatteryReport.this.conditionAdapter);
                    BatteryReport.this.filterConditionsLV.clearFocus();
                } catch (JSONException e) {
                    Log.d("DEBUG", e.getLocalizedMessage());
                }

                // This sits outside the try block, so the drawer still opens when the response
                // fails to parse.
                BatteryReport.this.drawerLayout.openDrawer(BatteryReport.this.filterLayout);
            }
            super.handleMessage(msg);
        }
    };

    static {
        for (String condition : filterConditions) {
            FILTER_URL_SUFFIX += ":" + condition;
        }
    }

    /**
     * Clears the sort indicator on the SortViews other than the one just used: 0 or the sort bar
     * id clears both, a SortView id clears only the other one, and any other id changes nothing.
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

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    /**
     * Closing the drawer by any means drops the current selections and sets the filter item type
     * back to 0.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        conditionAdapter.clearCondition();
        conditionAdapter.setFilterItemType(0);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * A swipe always reloads the default 30-day window, not the filter last confirmed.
     */
    @Override
    public void onRefresh() {
        requestData(getDefaultParams());
    }

    /**
     * Position 0 gives "stationName", 1 gives "road", and any other position falls back to
     * "stationName".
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
            default:
                s = "stationName";
        }
        return s;
    }

    /**
     * Shows a new loading dialog, then fetches batteries with the given parameters. Both the
     * success callback and the two failure callbacks hide the dialog and stop the swipe spinner,
     * so neither stays on screen whatever the outcome.
     */
    private void requestData(RequestParams params) {
        loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);
        FragmentManager manager = getSupportFragmentManager();
        loadDialog.show(manager, "load_user_info" + BATTERY_URL_SUFFIX);

        HttpUtils.get(BATTERY_URL_SUFFIX, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("DEBUG", "BatteryReport:" + response.toString());
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                onLoadSuccess(response);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                Toast.makeText(BatteryReport.this, "请求出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                Toast.makeText(BatteryReport.this, "请求出错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Acts on the response's "status": 0 means the session has expired and sends the user to
     * Login, 1 replaces the list, and any other value leaves the screen unchanged.
     */
    private void onLoadSuccess(JSONObject response) {
        int status = response.optInt("status");
        if (status == 0) {
            Toast.makeText(this, getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (status == 1) {
            // Uses the adapter that onResume created.
            batteryAdapter.clear();
            JSONArray array = response.optJSONArray("items");
            try {
                // A JSONException ends the loop, so items parsed before the bad one stay in the
                // list.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Battery battery = DomainParser.parseBattery(object);
                    batteryAdapter.addBattery(battery);
                }
            } catch (JSONException jE) {
                jE.printStackTrace();
            }
            if (batteryAdapter.getCount() == 0) {
                Toast.makeText(BatteryReport.this, "无相关信息", Toast.LENGTH_SHORT).show();
            }

            // New data arrives in server order, so both sort indicators are cleared.
            resetSortView(0);
        }

    }

    /**
     * The adapter is made only once and survives pauses; listeners are set again on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (batteryAdapter == null) {
            batteryAdapter = new BatteryAdapter(this);
        }

        refreshLayout.setOnRefreshListener(this);
        sortLL.setOnClickListener(this);
        filterLL.setOnClickListener(this);
        serialSV.setOnClickListener(this);
        areaSV.setOnClickListener(this);
        resetTV.setOnClickListener(this);
        ensureTV.setOnClickListener(this);

        batteryLV.setAdapter(batteryAdapter);
    }

    /**
     * Sorts the adapter's batteries on a field of the given nested part ("station" in every call
     * here) after a 200 ms delay on the main thread, then refills the adapter.
     */
    private void sort(Class<?> clz, String subClz, String field, int order) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SortUtil<Battery> sortUtil = new SortUtil<Battery>();
                List<Battery> list = sortUtil.sort(batteryAdapter.getBattery(), clz, subClz, field, order);
                // Collections.copy needs a destination at least as long as the source, so the list
                // is pre-filled with list.size() nulls.
                List<Battery> sortedList = new ArrayList<Battery>(Arrays.asList(new Battery[list.size()]));
                Collections.copy(sortedList, list);
                // The sorted items already sit in their own list when the adapter is cleared, so
                // clearing cannot change what addAll puts back.
                batteryAdapter.clear();
                batteryAdapter.addAll(sortedList);
            }
        }, 200L);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Confirming closes the drawer and sends only the adapter's condition map as
            // parameters, so the default date range applies only if the map holds it.
            case R.id.tv_ensure: {
                drawerLayout.closeDrawer(filterLayout);
                RequestParams params = new RequestParams();
                Map<String, Object> map = conditionAdapter.getConditionMap();
                for (String key: map.keySet()) {
                    params.put(key, map.get(key));
                }
                requestData(params);
                break;
            }
            case R.id.tv_reset:
                conditionAdapter.reset();
                break;
            // The sort bar toggles the popup: it closes a showing one, otherwise it builds and
            // shows a new one.
            case R.id.ll_sort:
                if (sortPW != null && sortPW.isShowing()) {
                    sortPW.dismiss();
                } else {
                    initSortView();
                }
                break;
            case R.id.sv_serial: {
                Class<Battery> c = Battery.class;
                // The SortView's current state is passed on as the sort order, and the other
                // SortView is cleared so only one shows an order.
                int currentOrder = serialSV.getCurrentState();
                sort(c, "station", "systemNumber", currentOrder);
                resetSortView(R.id.sv_serial);
                break;
            }
            case R.id.sv_area: {
                Class<Battery> c = Battery.class;
                int currentOrder = areaSV.getCurrentState();
                sort(c, "station", "area", currentOrder);
                resetSortView(R.id.sv_area);
                break;
            }
            case R.id.ll_filter:
                requestFilterConditions();
                break;
        }
    }

    /**
     * Fetches the filter options and forwards the JSON as a string in a Message with what set to 1
     * to the handler. A failure does nothing, so the drawer does not open.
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

    /**
     * Turns one group of filter options into a Condition. Each array element becomes its own
     * one-entry map of name to value: [{"name":"A","value":3}] gives [{A=3}]. A null array gives
     * an empty list, a missing value becomes 0, and a parse error keeps the entries read so far.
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
            Log.d("DEBUG", e.getLocalizedMessage());
        }
        condition.setConditions(list);
        return condition;
    }

    @Override
    public void onBackPressed() {
        if (sortPW != null && sortPW.isShowing()) {
            sortPW.dismiss();
        } else if (drawerLayout.isDrawerOpen(filterLayout)) {
            drawerLayout.closeDrawer(filterLayout);
        } else {
            super.onBackPressed();
        }
    }
}

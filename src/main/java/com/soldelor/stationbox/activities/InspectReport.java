/*
 * Activity that loads report items from the "mobile/report/" endpoint into a list and lets the
 * user sort, filter and pull to refresh them. Every load goes through requestData, which shows a
 * loading dialog and passes successful responses to onLoadSuccess. That method either sends the
 * user to Login or refills reportAdapter. Filter options are fetched separately; their response
 * travels as a Message to the handler, which builds conditionAdapter and opens the filter drawer,
 * and the confirm button turns the chosen conditions into a new request. Sorting reorders
 * reportAdapter's current items in place after a short delay, with no new request.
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
import com.soldelor.stationbox.adapters.ConditionAdapter;
import com.soldelor.stationbox.adapters.ReportAdapter;
import com.soldelor.stationbox.domain.Condition;
import com.soldelor.stationbox.domain.Report;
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告列表页面,支持排序、筛选和下拉刷新
 */
public class InspectReport extends AppCompatActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, DrawerLayout.DrawerListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Relative path given to HttpUtils.get; it is also appended to the loading dialog's fragment
     * tag.
     */
    private static final String REPORT_URL_SUFFIX = "mobile/report/";

    @Bind(R.id.dl_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.fl_filter_container)
    FrameLayout filterLayout;
    // ActionBar 标题
    @Bind(R.id.tv_actionbar_title)
    TextView titleTV;
    // 排序LL
    @Bind(R.id.ll_sort)
    LinearLayout sortLL;
    /**
     * Header that sorts the loaded reports by the "id" field in onClick.
     */
    @Bind(R.id.sv_serial)
    SortView serialSV;
    /**
     * Despite its name, it is bound to sv_area and sorts by "startDate".
     */
    @Bind(R.id.sv_area)
    SortView timeSV;
    @Bind(R.id.ll_filter)
    LinearLayout filterLL;
    @Bind(R.id.tv_filter)
    TextView filterTV;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    // 筛选条件ListView
    @Bind(R.id.lv_conditions)
    ListView filterConditionsLV;
    // 报告ListView
    @Bind(R.id.lv_reports)
    ListView reportLV;
    // 重置按钮
    @Bind(R.id.tv_reset)
    TextView resetTV;
    // 确定按钮
    @Bind(R.id.tv_ensure)
    TextView ensureTV;
    //下拉刷新Layout
    @Bind(R.id.rl_refresh)
    SwipeRefreshLayout refreshLayout;
    /**
     * Set during ButterKnife.bind and shown as the toolbar title in onCreate.
     */
    @BindString(R.string.title_inspect_report)
    String reportTitleStr;

    // 排序条件
    private String[] sortConditions = {"客户名称", "投放结束日期"};

    // PopupWindow
    private PopupWindow sortPW;

    // ListView 适配器
    private ArrayAdapter<String> sortAdapter;
    /**
     * Stays null until the first filter response reaches the handler; reset, confirm and
     * onDrawerClosed all use it.
     */
    private ConditionAdapter conditionAdapter;
    /**
     * Created once in onResume and reused, so its items survive later resumes.
     */
    private ReportAdapter reportAdapter;

    /**
     * Replaced by a fresh dialog on every requestData call; the callbacks hide whichever one is
     * current.
     */
    private LoadDialog loadDialog = null;

    // Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what == 1 is the only case, posted by requestFilterConditions with the response JSON
            // as text under "result"; it is parsed again here on the main thread.
            switch (msg.what) {
                case 1:
                    String result = msg.getData().getString("result");
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONArray clientInfo = json.optJSONArray("client_info");
                        // The adapter is configured only on its first creation; later filter
                        // responses keep these settings and only replace the conditions.
                        if (conditionAdapter == null) {
                            conditionAdapter = new ConditionAdapter(InspectReport.this);
                            conditionAdapter.setFirstItemRG(false);
                            conditionAdapter.setTimeFilter(true);
                            conditionAdapter.setSearchEnabled(false);//不要搜索
                            conditionAdapter.setStartTimeId(ConditionEnum.START_TIME.getId());
                            conditionAdapter.setEndTimeId(ConditionEnum.END_TIME.getId());
                            conditionAdapter.setDefaultPre(30);
                            conditionAdapter.setHappenTime("投放时间");//时间标签显示为投放时间
                        }
                        // Clearing first keeps repeated filter taps from stacking duplicate
                        // client_info conditions.
                        conditionAdapter.clear();
                        conditionAdapter.addCondition(JSONResponseToCondition(ConditionEnum.CLIENT_INFO, clientInfo));
                        filterConditionsLV.setAdapter(conditionAdapter);
                    } catch (JSONException e) {
                        Log.d("DEBUG", e.getLocalizedMessage());
                    }

                    // Runs even when parsing failed. The drawer is locked closed in onCreate, so
                    // this call is the only way it opens.
                    drawerLayout.openDrawer(filterLayout);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a new ListView and PopupWindow on every call, while the string adapter is created
     * once; the popup drops down under sortLL.
     */
    private void initSortView() {
        ListView lv = (ListView) getLayoutInflater().inflate(R.layout.listview, null);
        if (sortAdapter == null) {
            sortAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sortConditions);
        }
        lv.setAdapter(sortAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before sorting, so the list change is visible at once.
                sortPW.dismiss();
                String sortCondition = getSortField(position);
                // Popup sorts always use order 1, unlike the headers, which pass their SortView
                // state.
                sort(Report.class, sortCondition, 1);
                // The ll_sort id clears both header indicators, because the list order no longer
                // matches either of them.
                resetSortView(R.id.ll_sort);
            }
        });
        sortPW = new PopupWindow(this);
        sortPW.setContentView(lv);
        sortPW.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPW.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        sortPW.setOutsideTouchable(true);
        sortPW.showAsDropDown(sortLL);
    }

    /**
     * Maps popup rows to Report field names: row 0 (customer name) gives "group" and row 1 (end
     * date) gives "endDate"; any other position falls back to "group".
     */
    private String getSortField(int position) {
        String condition;
        switch (position) {
            case 0:
                condition = "group";
                break;
            case 1:
                condition = "endDate";
                break;
            default:
                condition = "group";
                break;
        }
        return condition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // Binding has to come before the toolbar and view calls below, because the fields are null
        // until then.
        ButterKnife.bind(this);
        toolbar.setTitle("");

        titleTV.setText(reportTitleStr);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        serialSV.setSortText("编号");
        timeSV.setSortText("时间");

        // Locking the drawer closed stops swipe gestures from opening it; only the filter button's
        // response path opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(this);

        // The first load uses the default time window; reportAdapter is only created later, in
        // onResume.
        requestData(getDefaultParams());
    }

    /**
     * Builds a create-time window from yesterday at 23:59:59 to the current moment. For example,
     * at 10:15:00 today the start is yesterday 23:59:59 and the end is today 10:15:00. On the
     * first of a month the day becomes 0, and the default lenient Calendar rolls that back to the
     * last day of the previous month.
     */
    private RequestParams getDefaultParams() {
        Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        RequestParams params = new RequestParams();
        // The current time is formatted before the calendar is changed, so it becomes the window's
        // end.
        String curDateStr = SDF.format(calendar.getTime());
        // 起始时间为前一天的 23:59:59
        int day = calendar.get(Calendar.DATE) - 1;
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        String startDateStr = SDF.format(calendar.getTime());
        params.put(ConditionEnum.CREATE_TIME.getParamName(), startDateStr);
        params.put(ConditionEnum.CREATE_TIME_END.getParamName(), curDateStr);
        return params;
    }

    /**
     * Every call shows a cancellable loading dialog. Both callbacks hide it and stop the refresh
     * spinner, so pull-to-refresh and the filter confirm leave no indicator running.
     */
    private void requestData(RequestParams params) {
        loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        loadDialog.show(fragmentManager, "load_user_info" + REPORT_URL_SUFFIX);
        HttpUtils.get(REPORT_URL_SUFFIX, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("DEBUG", "params:" + params.toString());
                Log.d("DEBUG", "InspectReport:" + response.toString());
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Only the response status decides what happens next; the HTTP status code is not
                // checked.
                onLoadSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // 隐藏对话框
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                Toast.makeText(InspectReport.this, "请求出错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost open layer first: the sort popup, then the filter drawer, and
        // only then the activity.
        if (sortPW != null && sortPW.isShowing()) {
            sortPW.dismiss();
        } else if (drawerLayout.isDrawerOpen(filterLayout)) {
            drawerLayout.closeDrawer(filterLayout);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Status 0 shows the server message and an expiry notice and opens Login with CLEAR_TOP.
     * Status 1 replaces the list contents. Any other status leaves the screen unchanged.
     */
    private void onLoadSuccess(JSONObject response) {
        int status = response.optInt("status");
        if (status == 0) {
            Toast.makeText(this, response.optString("message"), Toast.LENGTH_SHORT).show();
            Toast.makeText(this, getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (status == 1) {
            reportAdapter.clear();
            JSONArray reports = response.optJSONArray("items");
            try {
                // A JSONException stops the loop at that item; reports added before it stay in the
                // adapter.
                for (int i = 0; i < reports.length(); i++) {
                    JSONObject object = reports.getJSONObject(i);
                    Report report = DomainParser.parseReport(object);
                    reportAdapter.addReport(report);
                }
            } catch (JSONException e) {
            }
            // Both sort headers are cleared because freshly loaded data is in server order.
            resetSortView(0);
        }
    }

    /**
     * An id of 0 or ll_sort clears both headers. A header's own id clears only the other header,
     * so the clicked header keeps the state it just toggled to.
     */
    private void resetSortView(int id) {
        if (id == 0) {
            serialSV.setNotSort();
            timeSV.setNotSort();
        } else {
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
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached again on every resume, while the adapter instance is kept.
        if (reportAdapter == null) {
            reportAdapter = new ReportAdapter(this);
        }
        reportLV.setAdapter(reportAdapter);

        refreshLayout.setOnRefreshListener(this);
        sortLL.setOnClickListener(this);
        reportLV.setOnItemClickListener(this);
        serialSV.setOnClickListener(this);
        timeSV.setOnClickListener(this);
        filterLL.setOnClickListener(this);
        resetTV.setOnClickListener(this);
        ensureTV.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position indexes straight into reportAdapter; the report's id goes to the
        // detail screen as the "reportId" extra.
        Report report = (Report) reportAdapter.getItem(position);
        Intent intent = new Intent(this, InspectReportDetail.class);
        int reportId = report.getId();
        intent.putExtra("reportId", reportId);
        startActivity(intent);
    }

    /**
     * 排序
     *
     * @param clz       排序属性的主类
     * @param field     排序属性
     * @param sortOrder 排序方式
     */
    private void sort(final Class<?> clz, final String field, final int sortOrder) {
        // The Handler is created on the main thread here, so the sort runs there 200 ms later and
        // the adapter is not touched off the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SortUtil<Report> sortUtil = new SortUtil<>();
                List<Report> sortedReports = sortUtil.sort(reportAdapter.getReports(), clz, field, sortOrder);
                // dest is pre-filled with nulls up to the sorted size, because Collections.copy
                // needs a destination at least that long. Being a fresh list, it cannot be emptied
                // by the reportAdapter.clear call that follows.
                List<Report> dest = new ArrayList<>(Arrays.asList(new Report[sortedReports.size()]));
                Collections.copy(dest, sortedReports);
                reportAdapter.clear();
                reportAdapter.addAll(dest);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sort:
                if (sortPW != null && sortPW.isShowing()) {
                    sortPW.dismiss();
                } else {
                    initSortView();//初始化排序view
                }
                break;
            case R.id.ll_filter:
                requestFilterConditions();
                break;
            case R.id.sv_serial:
                // The header's current state is passed directly as the sort order to SortUtil.
                int order = serialSV.getCurrentState();
                sort(Report.class, "id", order);
                resetSortView(R.id.sv_serial);
                break;
            case R.id.sv_area:
                order = timeSV.getCurrentState();
                sort(Report.class, "startDate", order);
                resetSortView(R.id.sv_area);
                break;
            case R.id.tv_reset://重置
                conditionAdapter.reset();
                break;
            case R.id.tv_ensure://确定
                drawerLayout.closeDrawer(filterLayout);

                // The new request carries only the drawer's conditions, without the default
                // create-time window from getDefaultParams.
                RequestParams params = new RequestParams();
                Map<String, Object> conditions = conditionAdapter.getConditionMap();
                Set<String> keySet = conditions.keySet();
                for (String key : keySet) {
                    params.put(key, conditions.get(key));
                }
                requestData(params);
                break;
        }
    }

    /**
     * Non-final; the static block below appends ":client_info", giving
     * "mobile/filter/?_fs_=:client_info". Both fields are declared above the block, so they are
     * already initialized when it runs.
     */
    private static String FILTER_URL_SUFFIX = "mobile/filter/?_fs_=";
    private static String[] filterConditions = new String[]{"client_info"};

    static {
        for (String condition : filterConditions) {
            FILTER_URL_SUFFIX += ":" + condition;
        }
    }

    private void requestFilterConditions() {
        // Success is forwarded to the handler as a what=1 message instead of touching views here.
        // Failure does nothing, so the drawer simply stays closed.
        HttpUtils.get(FILTER_URL_SUFFIX, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("result", response.toString());
                msg.what = 1;
                msg.setData(data);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

            }
        });
    }

    /**
     * Turns an array of {name, value} objects into a list of single-entry maps; for example,
     * [{"name":"A","value":3}] gives [{A=3}]. A null array yields an empty list, and a missing
     * value becomes 0 through optInt.
     */
    public Condition JSONResponseToCondition(ConditionEnum conditionEnum, JSONArray conditionArray) {
        Condition condition = new Condition();
        condition.setConditionEnum(conditionEnum);
        List<Map<String, Integer>> conditions = new ArrayList<>();
        try {
            for (int i = 0; conditionArray != null && i < conditionArray.length(); i++) {
                Map<String, Integer> cdt = new HashMap<>();
                JSONObject object = conditionArray.getJSONObject(i);
                String name = object.optString("name");
                int value = object.optInt("value");
                cdt.put(name, value);
                conditions.add(cdt);
            }
        } catch (JSONException e) {
            Log.d("DEBUG", e.getLocalizedMessage());
        }
        condition.setConditions(conditions);
        return condition;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Each close of the drawer discards the current selections and resets the filter item type
        // to 0.
        conditionAdapter.clearCondition();
        conditionAdapter.setFilterItemType(0);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onRefresh() {
        // Refresh always reloads the default window, so any filter applied through the drawer is
        // dropped.
        requestData(getDefaultParams());
    }

}

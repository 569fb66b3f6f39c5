/*
 * Lists the user's faults from the server and lets the user sort or filter them. onStart loads the
 * list with no parameters; the filter drawer, filled by a second request, turns the chosen
 * conditions into request parameters for a reload. Sorting is done locally on the adapter's list:
 * the popup sorts by fault type or completion time, the two header SortViews sort by a station
 * field, and each sort resets the other header's indicator. Tapping a row opens StationErrorDetail
 * for that fault.
 */
package com.soldelor.stationbox.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.soldelor.stationbox.adapters.ErrorAdapter;
import com.soldelor.stationbox.domain.Error;
import com.soldelor.stationbox.domain.tool.ConditionEnum;
import com.soldelor.stationbox.domain.tool.DomainParser;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.util.SortUtil;
import com.soldelor.stationbox.widgets.SortView;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class MyErrorDetail extends AppCompatActivity implements AdapterView.OnItemClickListener,View.OnClickListener,DrawerLayout.DrawerListener {
    private static final String ERROR_URL_SUFFIX = "mobile/error/?dispatch=1";
    /**
     * The static block appends each filter name, giving
     * mobile/filter/?_fs_=:error_type:region:electric_type:level:type.
     */
    private static String FILTER_URL_SUFFIX = "mobile/filter/?_fs_=";
    @Bind(R.id.dl_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.fl_filter_container)
    FrameLayout filterLayout;
    @Bind(R.id.lv_error_station)
    ListView errorStationLV;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_actionbar_title)
    TextView actionbarTitleTV;
    @BindString(R.string.my_error_manage)
    String errorManageStr;
    @Bind(R.id.ll_sort)
    LinearLayout sortLL;
    @Bind(R.id.ll_filter)
    LinearLayout filterLL;
    @Bind(R.id.sv_area)
    SortView areaSV;
    @Bind(R.id.sv_serial)
    SortView serialSV;
    @Bind(R.id.tv_filter)
    TextView filterTV;
    @Bind(R.id.lv_conditions)
    ListView filterConditionsLV;
    @Bind(R.id.tv_reset)
    TextView resetTV;
    @Bind(R.id.tv_ensure)
    TextView ensureTV;
    /**
     * Popup position 0 sorts by errorType, 1 by completeTime with order 1, and 2 by completeTime
     * with order -1.
     */
    private String[] sortConditions = {"故障种别", "处理完时间从前到后", "处理完时间从后到前"};
    /**
     * Order must match the conditionEnums array in requestFilterConditions, index by index, since
     * each name is also the response key for its enum.
     */
    private static String[] filterConditions = {"error_type", "region", "electric_type", "level", "type"};
    private AppContext appContext;
    private ErrorAdapter errorAdapter;
    private ConditionAdapter conditionAdapter;
    private PopupWindow sortPW;

    static {
        for (String condition : filterConditions) {
            FILTER_URL_SUFFIX += ":" + condition;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_error);
        ButterKnife.bind(this);
        toolbar.setTitle("");
        actionbarTitleTV.setText(errorManageStr);
        setSupportActionBar(toolbar);
        errorAdapter = new ErrorAdapter(this);
        errorStationLV.setAdapter(errorAdapter);
        errorStationLV.setOnItemClickListener(this);
        serialSV.setSortText("编号");
        areaSV.setSortText("区域");
        // Opened only by openDrawer once the conditions have loaded, so conditionAdapter exists
        // when it closes.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(this);
        // One listener serves all six views; onClick tells them apart by id.
        for (View view : new View[]{sortLL, filterLL, serialSV, areaSV, resetTV, ensureTV}) view.setOnClickListener(this);
    }

    /**
     * Loads the list each time the screen shows, so a fault handled in its detail shows its new
     * status on return. Status 0 means the session expired.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Null params asks for the unfiltered list.
        requestData(null);
    }

    /** Loads the faults, narrowed by the filter's chosen conditions when params holds them. */
    private void requestData(RequestParams params) {
        HttpUtils.get(ERROR_URL_SUFFIX, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // optInt returns 0 when status is absent, so a reply without status is also
                // treated as expired and sends the user to Login.
                if (response.optInt("status") == 0) {
                    Toast.makeText(MyErrorDetail.this, getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(MyErrorDetail.this, Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    return;
                }
                JSONArray items = response.optJSONArray("items");
                // Clearing first makes a reload replace rather than append; a missing items array
                // leaves the list empty.
                errorAdapter.clear();
                for (int i = 0; items != null && i < items.length(); i++) {
                    errorAdapter.addError(DomainParser.parseError(items.optJSONObject(i)));
                }
                // The new rows arrive in server order, so both header indicators are reset.
                serialSV.setNotSort();
                areaSV.setNotSort();
            }
        });
    }

    /** Opens the fault with the extras StationErrorDetail reads. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's rows directly, as the list has no header views.
        Error error = (Error) errorAdapter.getItem(position);
        Intent intent = new Intent(this, StationErrorDetail.class);
        intent.putExtra("ErrorId", error.getId());
        intent.putExtra("systemNumber", error.getStation().getSystemNumber());
        intent.putExtra("errorStationName", error.getStation().getStationName());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sort:
                // A second tap closes the open popup; otherwise a new popup is built on every
                // open.
                if (sortPW != null && sortPW.isShowing()) {
                    sortPW.dismiss();
                } else {
                    initSortView();
                }
                break;
            case R.id.sv_serial:
                // The SortView's current state is passed as the sort order, and the other header
                // is reset so only one shows an order.
                sort("systemNumber", serialSV.getCurrentState());
                areaSV.setNotSort();
                break;
            case R.id.sv_area:
                sort("region", areaSV.getCurrentState());
                serialSV.setNotSort();
                break;
            case R.id.ll_filter:
                requestFilterConditions();
                break;
            case R.id.tv_reset:
                conditionAdapter.reset();
                break;
            case R.id.tv_ensure:
                // closeDrawer animates, so onDrawerClosed clears the conditions after they are read.
                drawerLayout.closeDrawer(filterLayout);
                // Each chosen condition becomes one request parameter, key to value, and the
                // reload replaces the list.
                RequestParams params = new RequestParams();
                for (Map.Entry<String, Object> condition : conditionAdapter.getConditionMap().entrySet()) {
                    params.put(condition.getKey(), condition.getValue());
                }
                requestData(params);
                break;
            default:
        }
    }

    /** The popup sorts the rows shown by fault type, or by completion time in either direction. */
    private void initSortView() {
        // A fresh ListView and adapter are inflated for each popup.
        ListView listView = (ListView) getLayoutInflater().inflate(R.layout.listview, null);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sortConditions));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sortPW.dismiss();
                // Example: position 2 picks completeTime with order -1; position 0 picks errorType
                // with order 1.
                new SortUtil<Error>().sort(errorAdapter.getErrors(), Error.class,
                        position == 0 ? "errorType" : "completeTime", position == 2 ? -1 : 1);
                errorAdapter.notifyDataSetChanged();
                serialSV.setNotSort();
                areaSV.setNotSort();
            }
        });
        sortPW = new PopupWindow(this);
        sortPW.setContentView(listView);
        sortPW.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPW.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPW.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background drawable set, a touch outside the popup dismisses it.
        sortPW.setOutsideTouchable(true);
        sortPW.showAsDropDown(sortLL);
    }

    /** Sorts the rows shown by a field of their station, in the header view's order. */
    private void sort(String stationField, int order) {
        // Sorts by the nested path station then stationField, for example station.region.
        new SortUtil<Error>().sort(errorAdapter.getErrors(), Error.class, "station", stationField, order);
        errorAdapter.notifyDataSetChanged();
    }

    private void requestFilterConditions() {
        // The adapter is made on the first reply and cleared on each later one, so reopening the
        // drawer does not duplicate conditions.
        HttpUtils.get(FILTER_URL_SUFFIX, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (conditionAdapter == null) {
                    conditionAdapter = new ConditionAdapter(MyErrorDetail.this);
                }
                conditionAdapter.clear();
                ConditionEnum[] conditionEnums = {ConditionEnum.ERROR_TYPE, ConditionEnum.REGION,
                        ConditionEnum.ELECTRIC_TYPE, ConditionEnum.LEVEL, ConditionEnum.TYPE};
                for (int i = 0; i < filterConditions.length; i++) {
                    // A missing array in the reply is passed on as null to
                    // JSONResponseToCondition.
                    conditionAdapter.addCondition(ListStation.JSONResponseToCondition(conditionEnums[i],
                            response.optJSONArray(filterConditions[i])));
                }
                filterConditionsLV.setAdapter(conditionAdapter);
                // The drawer opens only after the adapter is filled and attached.
                drawerLayout.openDrawer(filterLayout);
            }
        });
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // conditionAdapter exists here because the drawer opens only after requestFilterConditions
        // creates it.
        conditionAdapter.clearCondition();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}

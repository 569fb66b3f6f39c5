package com.soldelor.stationbox.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.loopj.android.http.JsonHttpResponseHandler;

import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.adapters.ConditionAdapter;
import com.soldelor.stationbox.adapters.ErrorAdapter;
import com.soldelor.stationbox.domain.Error;
import com.soldelor.stationbox.domain.tool.DomainParser;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.widgets.SortView;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyErrorDetail extends AppCompatActivity implements AdapterView.OnItemClickListener,View.OnClickListener,DrawerLayout.DrawerListener {
    private static final String ERROR_URL_SUFFIX = "mobile/error/?dispatch=1";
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
    private String[] sortConditions = {"故障种别", "处理完时间从前到后", "处理完时间从后到前"};
    private static String[] filterConditions = {"error_type", "region", "electric_type", "level", "type"};
    private AppContext appContext;
    private ErrorAdapter errorAdapter;
    private ConditionAdapter conditionAdapter;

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
    }

    /**
     * Loads the list each time the screen shows, so a fault handled in its detail shows its new
     * status on return. Status 0 means the session expired.
     */
    @Override
    protected void onStart() {
        super.onStart();
        HttpUtils.get(ERROR_URL_SUFFIX, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("status") == 0) {
                    Toast.makeText(MyErrorDetail.this, getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(MyErrorDetail.this, Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    return;
                }
                JSONArray items = response.optJSONArray("items");
                errorAdapter.clear();
                for (int i = 0; items != null && i < items.length(); i++) {
                    errorAdapter.addError(DomainParser.parseError(items.optJSONObject(i)));
                }
            }
        });
    }

    /** Opens the fault with the extras StationErrorDetail reads. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Error error = (Error) errorAdapter.getItem(position);
        Intent intent = new Intent(this, StationErrorDetail.class);
        intent.putExtra("ErrorId", error.getId());
        intent.putExtra("systemNumber", error.getStation().getSystemNumber());
        intent.putExtra("errorStationName", error.getStation().getStationName());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }
}

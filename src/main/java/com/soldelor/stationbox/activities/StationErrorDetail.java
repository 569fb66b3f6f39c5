/*
 * Shows one station fault: the station's image, name, device, address, circuit, power and network
 * state, the handling records, and a button that moves the fault to its next status. onCreate
 * reads the fault id from the Intent, sets up the toolbar and calls requestData, which shows a
 * loading dialog and fetches the fault detail. On success onLoadSuccess parses it and fills the
 * screen through renderStationDetail and renderHandleStatus. Those store id, currentErrorStatus,
 * stationId and systemNumber, which onClick later reads to open the dispatch dialog or another
 * station screen. The refresh menu item and a finished dispatch both run requestData again.
 */
package com.soldelor.stationbox.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.domain.Error;
import com.soldelor.stationbox.domain.HandleStatus;
import com.soldelor.stationbox.domain.Station;
import com.soldelor.stationbox.domain.User;
import com.soldelor.stationbox.domain.tool.DomainParser;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.widgets.DispatchDialog;
import com.soldelor.stationbox.widgets.LoadDialog;

import cz.msebera.android.httpclient.Header;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the click listener for the action button and the action texts; onClick branches on the
 * view id.
 */
public class StationErrorDetail extends AppCompatActivity implements View.OnClickListener {
    /**
     * The station's latest image name is appended to this prefix, and the same full URL feeds both
     * Picasso and the full-screen viewer.
     */
    private static final String LAST_IMAGE_PREFIX = System.getProperty("stationbox.media", "http://192.168.1.214/") + "media/images/";

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are package-visible so the
     * binder can assign them.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.tv_actionbar_title)
    TextView actionbarTitleTV;

    @Bind(R.id.iv_station_image)
    ImageView stationIV;

    @Bind(R.id.tv_is_online)
    TextView isOnlineTV;

    @Bind(R.id.tv_station_name)
    TextView stationNameTV;

    @Bind(R.id.tv_station_status)
    TextView statusTV;

    @Bind(R.id.tv_main_switch_state)
    TextView mainSwitchStateTV;

    @Bind(R.id.tv_address)
    TextView addressTV;

    @Bind(R.id.tv_action_photo)
    TextView photoTV;
    @Bind(R.id.tv_heartbeatTime)
    TextView HeartBeatTimeTV;
    @Bind(R.id.tv_deviceNumber)
    TextView DeviceNumberTV;
    @Bind(R.id.tv_newRecord)
    TextView NewRecordTV;
    @Bind(R.id.tv_newRadio)
    TextView NewRadioTV;
    @Bind(R.id.tv_action_on_air)
    TextView airTV;
    @Bind(R.id.tv_action_video)
    TextView videoTV;
    @Bind(R.id.tv_action_record)
    TextView recordTV;

    /**
     * Hidden or shown by renderHandleStatus; its click goes to the tv_handle_error case in
     * onClick.
     */
    @Bind(R.id.tv_handle_error)
    Button actionBtn;

    @Bind(R.id.ll_handle_container)
    LinearLayout messageLayout;

    @Bind(R.id.ll_error_layout)
    LinearLayout errorLayoutLL;

    @Bind(R.id.tv_no_error)
    TextView noErrorTV;

    @Bind(R.id.tv_action_patrol)
    TextView patrolTV;

    /**
     * Joined with errorId to form the request path: errorId 42 gives "mobile/error/42/detail/". It
     * is also part of the loading dialog's tag.
     */
    private String ERROR_DETAIL_URL_SUFFIX = "mobile/error/";

    /**
     * Fault id from the server, passed to DispatchDialog; -1 until the first successful load.
     */
    private int id = -1;
    /**
     * -1 marks "not loaded", which keeps the action button hidden.
     */
    private int currentErrorStatus = -1;
    /**
     * Taken from the "ErrorId" extra, 0 when the extra is missing.
     */
    private int errorId = 0;
    /**
     * stationId and systemNumber are filled only by onLoadSuccess; before that the action clicks
     * send 0 and null.
     */
    private int stationId;
    private String systemNumber;

    private AppContext appContext;
    private User user = null;
    private LoadDialog loadDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_detail);
        // Binding has to follow setContentView, because the views are looked up in the layout it
        // just set.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // With no Intent nothing is set up or loaded, and the screen stays empty.
        if (intent != null) {
            String errorStationName = intent.getStringExtra("errorStationName");
            errorId = intent.getIntExtra("ErrorId", 0);
            // This local shadows the field and only supplies the title; the field is set later
            // from the server response.
            String systemNumber = intent.getStringExtra("systemNumber");

            toolbar.setTitle("");
            actionbarTitleTV.setText(systemNumber);
            // setSupportActionBar must come first, or getSupportActionBar would not return this
            // toolbar's bar.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //到这里才显示向左指的箭头
            appContext = (AppContext) getApplicationContext();
            user = appContext.getCurrentUser();

            // null params: the request carries no query parameters.
            requestData(null);
            setStatusBar();
        }
    }

    /*
    * 设定setStatusBar
    * */
    protected void setStatusBar() {
        // The translucent status bar is requested only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Listeners for these texts are attached on every resume; actionBtn and stationIV get
        // theirs only after data has loaded.
        photoTV.setOnClickListener(this);
        videoTV.setOnClickListener(this);
        airTV.setOnClickListener(this);
        recordTV.setOnClickListener(this);
        patrolTV.setOnClickListener(this);
        HeartBeatTimeTV.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_refresh, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // A refresh builds a new dialog and a new request, and the item still falls through to
            // the superclass.
            requestData(null);
        }
        return super.onOptionsItemSelected(item);
    }

    private void requestData(RequestParams params) {
        // A new dialog is created on every call and the field is replaced, so the callbacks hide
        // the most recent one.
        loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);
        FragmentManager manager = getSupportFragmentManager();
        loadDialog.show(manager, "load_user_info" + ERROR_DETAIL_URL_SUFFIX);


        // The response handler runs its callbacks on the UI thread, so they may touch views
        // directly.
        HttpUtils.get(ERROR_DETAIL_URL_SUFFIX + errorId + "/detail/", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The dialog is hidden before rendering, so a failure inside rendering still
                // leaves it closed.
                if (loadDialog != null && loadDialog.isShowing())
                    loadDialog.hide();
                onLoadSuccess(response);
            }

            // A request with no answer at all (no network) comes here.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // JSON failures are passed to the string overload with an empty body, so both
                // failure paths hide the dialog the same way and show nothing else.
                onFailure(statusCode, headers, "", throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (loadDialog != null && loadDialog.isShowing())
                    loadDialog.hide();
            }
        });
    }

    private void onLoadSuccess(JSONObject response) {
        Log.d("DEBUG", response.toString());
        // Only status 1 counts as success; any other value, or a missing key (optInt gives 0),
        // leaves the screen as it was.
        int status = response.optInt("status");
        if (status == 1) {
            // A null result from parseError renders nothing. The station inside the fault is used
            // without a null check.
            Error error = DomainParser.parseError(response);
            if (error != null) {
                Station station = error.getStation();
                stationId = station.getId();
                systemNumber = station.getSystemNumber();
                renderStationDetail(station);
                renderHandleStatus(error);
            }

        }
    }

    private void renderStationDetail(Station station) {
        // System number followed by the name in brackets, e.g. "S01(North)".
        stationNameTV.setText(station.getSystemNumber() + "(" + station.getStationName() + ")");

        String deviceName=station.getDeviceName();
        DeviceNumberTV.setText(deviceName);

        final String imageUrl = station.getLatestImage();
        Picasso.with(this)
                .load(LAST_IMAGE_PREFIX + imageUrl)
                .into(stationIV);
        // The listener captures this load's image name, so after a refresh it opens the new image.
        stationIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StationErrorDetail.this, ImageScale.class);
                intent.setData(Uri.parse(LAST_IMAGE_PREFIX + imageUrl));
                startActivity(intent);
            }
        });


        // Area and region on one line, road on the next.
        String address = station.getArea() + " " + station.getRegion() + "\n" + station.getRoad();
        station.getLevel();
        station.getCustom();
        String online = station.getOnLineString();
        String stationStatus = station.getMainSwitchStatusString();
        String electricState = station.getElectricState();
        station.getSwitchState();
        station.getTurnOnTime();
        station.getTurnOffTime();
        station.getPhotoNighttime();
        station.getPhotoMorningtime();
        HeartBeatTimeTV.setText("心跳时间:"+station.getLast_heartbeat_time());

        addressTV.setText(address);
        // The default colour of addressTV is taken as the normal colour that the other lines are
        // reset to.
        ColorStateList previousColor = addressTV.getTextColors();
        int defaultColor = previousColor.getDefaultColor();
        //获取默认颜色
        if (stationStatus.equals("异常")) {
            // "电路状态:" is five characters, so the status word starts at index 5.
            String status = "电路状态:" + stationStatus;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(status);
            ForegroundColorSpan head = new ForegroundColorSpan(Color.RED);
            // For "电路状态:异常" the red span covers indices 5 to 7, the two characters of "异常".
            spannableStringBuilder.setSpan(head, 5, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            statusTV.setText(spannableStringBuilder);
        } else {
            statusTV.setText("电路状态:" + stationStatus);
            // Whole-text colour is set back explicitly, so a view reused across refreshes shows
            // the normal colour.
            statusTV.setTextColor(defaultColor);
        }
        // Only the exact text "电池:0%" is marked; any other charge, such as "电池:5%", is shown in
        // the normal colour.
        if (electricState.equals("电池:0%")) {
            String power = "电源状态:" + electricState;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(power);
            ForegroundColorSpan head = new ForegroundColorSpan(Color.RED);
            // "电池:0%" is five characters after the five-character prefix, so indices 5 to 10 cover
            // all of it.
            spannableStringBuilder.setSpan(head, 5, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mainSwitchStateTV.setText(spannableStringBuilder);
        } else {
            mainSwitchStateTV.setText("电源状态:" + electricState);
            mainSwitchStateTV.setTextColor(defaultColor);
        }
        if (online.equals("异常")) {
            String net = "网络:" + online;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(net);
            ForegroundColorSpan head = new ForegroundColorSpan(Color.RED);
            // "网络:" is three characters, so indices 3 to 5 cover "异常".
            spannableStringBuilder.setSpan(head, 3, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            isOnlineTV.setText(spannableStringBuilder);
        } else {
            isOnlineTV.setText("网络:" + online);
            isOnlineTV.setTextColor(defaultColor);
        }
    }

    private void renderHandleStatus(Error error) {
        // Kept in fields so onClick can pass them to DispatchDialog.
        id = error.getId();
        currentErrorStatus = error.getErrorStatus();
        List<HandleStatus> errorHandlerStatuses = error.getHandleStatuses();
        // Null and empty lists both show the no-record text instead of the record box.
        if (errorHandlerStatuses == null || errorHandlerStatuses.size() == 0) {
            errorLayoutLL.setVisibility(View.GONE);
            noErrorTV.setVisibility(View.VISIBLE);
        } else {
            errorLayoutLL.setVisibility(View.VISIBLE);
            noErrorTV.setVisibility(View.GONE);
            // Sorted in place by handling status, lowest first, before rows are built.
            errorHandlerStatuses = errorStatusAsc(errorHandlerStatuses);
            // 刷新时先清除旧的处理记录
            messageLayout.removeAllViews();
            for (int i = 0; i < errorHandlerStatuses.size(); i++) {
                // One row per record is inflated without a parent and then added to messageLayout.
                View view = getLayoutInflater().inflate(R.layout.item_handle_message, null, false);
                TextView userTV = (TextView) view.findViewById(R.id.tv_handle_user);
                TextView messageTV = (TextView) view.findViewById(R.id.tv_handle_message);
                TextView timeTV = (TextView) view.findViewById(R.id.tv_handle_time);
                HandleStatus handleStatus = errorHandlerStatuses.get(i);
                String user = handleStatus.getUser();
                String comment = handleStatus.getComment();
                String time = handleStatus.getTime();
                userTV.setText(user);
                // A null or empty comment is shown as the placeholder "暂无评论".
                if (comment == null || comment.equals("")) {
                    messageTV.setText("暂无评论");
                } else {
                    messageTV.setText(comment);
                }

                timeTV.setText(time);
                messageLayout.addView(view);
            }
        }

        // The button appears only for a known status below 3, with or without records, and is
        // labeled with the next status. Status 3 and above hide it.
        if (currentErrorStatus != -1 && currentErrorStatus < 3) {
            // The label is the name of the status the fault moves to next.
            String actionText = error.getNextErrorStatusString(currentErrorStatus);
            actionBtn.setText(actionText);
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.setOnClickListener(this);
        } else {
            actionBtn.setVisibility(View.GONE);
        }
    }

    /*
    * 对处理方法进行排序.根据处理状态..
    * */
    private List<HandleStatus> errorStatusAsc(List<HandleStatus> errorHandlerStatuses) {
        // Collections.sort is stable, so records with equal status keep the order the server sent.
        Collections.sort(errorHandlerStatuses, new Comparator<HandleStatus>() {

            @Override
            public int compare(HandleStatus lhs, HandleStatus rhs) {
                int lValue = lhs.getStatus();
                int rValue = rhs.getStatus();
                // Status 1 against 2 gives -1, so the record with status 1 comes first.
                return lValue - rValue;
            }

        });
        return errorHandlerStatuses;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tv_handle_error:
                // The dialog gets the fault id and current status; when it reports completion the
                // screen reloads so the new status and records appear.
                DispatchDialog dispatchDialog = DispatchDialog.newInstance(id, currentErrorStatus);
                dispatchDialog.setOnDispatchListener(new DispatchDialog.OnDispatchListener() {
                    @Override
                    public void onDispatchFinished() {
                        requestData(null);
                    }
                });
                FragmentManager manager = getSupportFragmentManager();
                dispatchDialog.show(manager, "dispatch");
                break;
            case R.id.tv_action_photo:
                // A one-entry map from station id to system number, e.g. {7: "S01"}, is sent with
                // the chosen method.
                Map<Integer, String> stationMap = new HashMap<Integer, String>();
                stationMap.put(stationId, systemNumber);
                Intent photo = new Intent(this, ActionConfirm.class);
                photo.putExtra("map", (HashMap)stationMap);
                // The method string selects the photo action on the confirm screen; the video and
                // live cases send their own values.
                photo.putExtra("method", "_method_=photo");
                photo.putExtra("stationId", stationId);
                Log.i("wu-StationErrorDetail", "onClick: "+stationId);
                // The station id is also sent inside a second map under the key "stationId".
                HashMap<String, Integer> hashMap_pho=new HashMap<String, Integer>();
                hashMap_pho.put("stationId", stationId);
                photo.putExtra("hashMap", hashMap_pho);
                startActivity(photo);
                break;
            case R.id.tv_action_video:
                Map<Integer, String> videoStationMap = new HashMap<Integer, String>();
                videoStationMap.put(stationId, systemNumber);
                Intent video = new Intent(this, ActionConfirm.class);
                video.putExtra("map", (HashMap)videoStationMap);
                video.putExtra("method", "_method_=video");
                HashMap<String, Integer> hashMap=new HashMap<String, Integer>();
                hashMap.put("stationId", stationId);
                video.putExtra("hashMap", hashMap);

                startActivity(video);

                break;
            case R.id.tv_action_on_air:
                Map<Integer, String> airStationMap = new HashMap<Integer, String>();
                airStationMap.put(stationId, systemNumber);
                // The live case opens AirPlayer instead of ActionConfirm and adds the station id
                // as "DetailPhotoId".
                Intent air = new Intent(this, AirPlayer.class);
                air.putExtra("DetailPhotoId", stationId);
                air.putExtra("map", (HashMap)airStationMap);
                air.putExtra("method", "_method_=realtime");
                HashMap<String, Integer> hash=new HashMap<String, Integer>();
                hash.put("stationId", stationId);
                air.putExtra("hashMap", hash);

                startActivity(air);

                break;
            case R.id.tv_action_record:
                // The record and patrol screens get only the station id, under "DetailPhotoId".
                startActivity(new Intent(this, MaintenanceRecordActivity.class).putExtra("DetailPhotoId", stationId));
                break;
            case R.id.tv_action_patrol:
                startActivity(new Intent(this, MaintenanceBeenfixedActivity.class).putExtra("DetailPhotoId", stationId));
                break;

        }
    }
}

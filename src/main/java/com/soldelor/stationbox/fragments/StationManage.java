/*
 * Fragment for the station home screen. It shows a rotating banner of three images, entries that
 * open station lists, nearby stations, error categories and system messages, and count badges on
 * four of those entries. onCreateView binds the views and creates the badges and the banner.
 * onViewCreated wires the click handlers and takes the preference helper from the application.
 * Each onResume then requests counts from the info endpoint; the response handler fills or hides
 * the badges and stores the message count. onNewMessageReceived redraws the message badge with a
 * pushed count.
 */
package com.soldelor.stationbox.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.VersionedPackage;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jauker.widget.BadgeView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.activities.ListStation;
import com.soldelor.stationbox.activities.Main;
import com.soldelor.stationbox.activities.NearStation;
import com.soldelor.stationbox.activities.StationErrorManage;
import com.soldelor.stationbox.activities.StationErrorManageFocus;
import com.soldelor.stationbox.activities.StationErrorManageInternet;
import com.soldelor.stationbox.activities.StationErrorManagePhoto;
import com.soldelor.stationbox.activities.StationErrorManagePhotoError;
import com.soldelor.stationbox.activities.StationErrorManageTeardown;
import com.soldelor.stationbox.activities.StationErrorManageTotalgate;
import com.soldelor.stationbox.activities.SystemMessage;
import com.soldelor.stationbox.adapters.UpdateManager;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.util.PreferenceHelper;
import com.soldelor.stationbox.widgets.LoadDialog;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONObject;

public class StationManage extends Fragment implements View.OnClickListener , AppContext.OnNewMessageListener {
    @Bind(R.id.roll_view_pager)
    RollPagerView mRollViewPager;
    private PackageManager packageManager;
    private VersionedPackage packageName;

    /**
     * Relative path passed to HttpUtils.get in requestData. The JSON reply is read for status,
     * station_count, error_count and message_count.
     */
    public static final String INFO_URL_SUFFIX = "mobile/info/";
    private static final String INFO_URL_ZAIXIAN = "mobile/v2/statistics/";
    public static final String TITLE_OPERATION = "title";
    @Bind(R.id.button2)
    TextView button2TV;
    @Bind(R.id.button3)
    TextView button3TV;
    @Bind(R.id.button4)
    TextView button4TV;
    @Bind(R.id.button5)
    TextView button5TV;
    @Bind(R.id.button6)
    TextView button6TV;
    @Bind(R.id.button7)
    TextView button7TV;
    @Bind(R.id.tv_station_list)
    TextView stationListTV;
    @Bind(R.id.tv_near_station)
    TextView stationNearTV;
    @Bind(R.id.tv_error_list)
    TextView errorListTV;
    @Bind(R.id.tv_system_new)
    TextView systemNewTV;
    @Nullable
    @Bind(R.id.tv_light_on)
    TextView lightOnTV;
    @Nullable
    @Bind(R.id.tv_light_off)
    TextView lightOffTV;
    @Nullable
    @Bind(R.id.tv_take_photo)
    TextView takePhotoTV;
    @Nullable
    @Bind(R.id.tv_take_video)
    TextView takeVideoTV;

    private Intent window;
    private Button internet;
    private Button photo;
    private Button teardown;
    private Button focus;
    private Button photoError;
    private Button totalgate;


    /**
     * The four badges are created in onCreateView. They are attached to a text view only through
     * setTargetView, which is called in requestData or onNewMessageReceived.
     */
    BadgeView messageBV;

    BadgeView stationBV;
    BadgeView errorBV;
    BadgeView nearBV;

    /**
     * Assigned in onViewCreated. The success handler in requestData writes to it, which relies on
     * onViewCreated having run before the first onResume triggers the request.
     */
    private PreferenceHelper preferenceHelper = null;

    private LoadDialog loadDialog = null;
    private UpdateManager mUpdateManager;

    public StationManage() throws IOException {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.station_manage, null, false);
        ButterKnife.bind(this, view);
        // The badges are built here, before onResume issues any request, so the response handlers
        // find them already created.
        messageBV = new BadgeView(getContext());
        stationBV = new BadgeView(getContext());
        errorBV = new BadgeView(getContext());
        nearBV = new BadgeView(getContext());
        // The banner advances after a play delay of 6000 and slides with a 500 animation duration,
        // both in milliseconds. TestNormalAdapter supplies its pages.
        mRollViewPager.setPlayDelay(6000);
        mRollViewPager.setAnimationDurtion(500);
        mRollViewPager.setAdapter(new TestNormalAdapter());
        //设置圆点指示器颜色
        mRollViewPager.setHintView(new ColorPointHintView(getContext(), Color.YELLOW, Color.WHITE));
        return view;

    }
    /**
     * Fetches the PackageInfo for getPackageName() through getPackageManager() with no flags, logs
     * its version code and name, and returns the name. The VersionedPackage overload of
     * getPackageInfo is what requires API level O.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private String getVersionName() throws Exception
    {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        Log.e("TAG","版本号"+packInfo.versionCode);
        Log.e("TAG","版本名"+packInfo.versionName);
        return packInfo.versionName;
    }

    /**
     * Performs the same lookup and logging as getVersionName but returns versionCode.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private int getVersionCode() throws Exception
    {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        Log.e("TAG","版本号"+packInfo.versionCode);
        Log.e("TAG","版本名"+packInfo.versionName);
        return packInfo.versionCode;
    }

    public PackageManager getPackageManager() {
        return packageManager;
    }

    public VersionedPackage getPackageName() {
        return packageName;
    }

    public Intent getWindow() {
        return window;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are fetched again on every resume, so returning from any activity opened in
        // onClick refreshes the badges.
        requestData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        stationListTV.setOnClickListener(this);
        stationNearTV.setOnClickListener(this);
        errorListTV.setOnClickListener(this);
        systemNewTV.setOnClickListener(this);
        button2TV.setOnClickListener(this);
        button3TV.setOnClickListener(this);
        button4TV.setOnClickListener(this);
        button5TV.setOnClickListener(this);
        button6TV.setOnClickListener(this);
        button7TV.setOnClickListener(this);
        // The cast requires the application class to be AppContext.
        AppContext appContext = (AppContext) getActivity().getApplicationContext();
        preferenceHelper = appContext.getPreferenceHelper();
    }

    /**
     * Sends a GET for INFO_URL_SUFFIX through HttpUtils. The badges change only later, inside the
     * handler callbacks.
     */
    private void requestData() {
        HttpUtils.get(INFO_URL_SUFFIX, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // Any status other than 1 leaves every badge as it was. This includes a missing
                // status field, which optInt reads as 0.
                if (response.optInt("status") == 1) {
                    // 获取信息
                    int stationCount = response.optInt("station_count");
                    // optInt yields 0 for an absent or non-numeric field, and the checks below
                    // treat 0 as nothing to show.
                    int errorCount = response.optInt("error_count");
                    int messageCount = response.optInt("message_count");


                    // 设置小红点
                    if (stationCount > 0) {
                        // Example: a station_count of 12 shows "12" at the bottom-right corner of
                        // the station list entry, with margins of 5 on the right and bottom.
                        stationBV.setText(String.valueOf(stationCount));
                        stationBV.setBadgeMargin(0, 0, 5, 5);
                        stationBV.setBackgroundResource(R.drawable.bg_badge);
                        stationBV.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
                        stationBV.setTargetView(stationListTV);
                    } else {
                        // A zero or negative count hides this badge.
                        stationBV.setVisibility(View.GONE);
                    }

                    // The nearby-stations badge shows the same station_count as the station list
                    // badge.
                    if (stationCount > 0) {
                        nearBV.setText(String.valueOf(stationCount));
                        nearBV.setBadgeMargin(0, 0, 5, 5);
                        nearBV.setBackgroundResource(R.drawable.bg_badge);
                        nearBV.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
                        nearBV.setTargetView(stationNearTV);
                    } else {
                        nearBV.setVisibility(View.GONE);
                    }

                    if (errorCount > 0) {
                        errorBV.setText(String.valueOf(errorCount));
                        errorBV.setBadgeMargin(0, 0, 5, 5);
                        errorBV.setBackgroundResource(R.drawable.bg_badge);
                        errorBV.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
                        errorBV.setTargetView(errorListTV);
                    } else {
                        errorBV.setVisibility(View.GONE);
                    }


                    // Unlike the other three badges, the message badge is set whatever its count.
                    // setHideOnNull(false) keeps it shown even when messageCount is 0.
                    messageBV.setHideOnNull(false);
                    messageBV.setText(String.valueOf(messageCount));
                    messageBV.setBackgroundResource(R.drawable.bg_badge);
                    messageBV.setBadgeMargin(0, 0, 5, 5);
                    messageBV.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    messageBV.setTargetView(systemNewTV);

                    // Stored before the activity is told to refresh. The cast requires the host
                    // activity to be Main; once the fragment has left it there is none to tell.
                    preferenceHelper.putInt("com.soldelor.stationbox.services.key_messages", messageCount);
                    if (getActivity() != null)
                        ((Main) getActivity()).updateBadgeView();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request hides all four badges, the message badge included.
                nearBV.setVisibility(View.GONE);
                stationBV.setVisibility(View.GONE);
                errorBV.setVisibility(View.GONE);
                messageBV.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each listed id opens exactly one activity. Ids not listed reach default, and nothing is
        // opened.
        switch (v.getId()) {
            case R.id.button2:
                startActivity(new Intent(getContext(),StationErrorManageInternet.class));
                break;
            case R.id.button3://拍图不良
                startActivity(new Intent(getContext(),StationErrorManagePhoto.class));
                break;
            case R.id.button4://全闸故障
                startActivity(new Intent(getContext(),StationErrorManageTotalgate.class));
                break;
            case R.id.button5://对焦故障
                startActivity(new Intent(getContext(),StationErrorManageFocus.class));
                break;
            case R.id.button6://拆包故障
                startActivity(new Intent(getContext(),StationErrorManageTeardown.class));
                break;
            case R.id.button7://拍照故障
                startActivity(new Intent(getContext(),StationErrorManagePhotoError.class));
                break;
            case R.id.tv_station_list://站点列表
                startActivity(new Intent(getContext(), ListStation.class));
                break;
            case R.id.tv_near_station:
                startActivity(new Intent(getContext(), NearStation.class));
                break;
            case R.id.tv_error_list://错误列表
                startActivity(new Intent(getContext(), StationErrorManage.class));
                break;
            case R.id.tv_system_new:
                startActivity(new Intent(getContext(), SystemMessage.class));
                break;
            default:
                break;
        }
        // Runs after every click, whichever case matched: it starts a thread that takes
        // TITLE_OPERATION as its name.
        new Thread(TITLE_OPERATION).start();
    }




    @Override
    public View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void doInBackground(String... strings) {

    }

    @Override
    public void onResame() {
        // nothing to do
    }

    @Override
    public void onNewMessageReceived(int number) {
        // Repeats the message badge setup from requestData, but with the pushed number. Because
        // hiding on a null value is turned off, a pushed 0 is still displayed. messageBV must
        // already exist, which is the case once onCreateView has run.
        messageBV.setHideOnNull(false);
        messageBV.setText(String.valueOf(number));
        messageBV.setBackgroundResource(R.drawable.bg_badge);
        messageBV.setBadgeMargin(0, 0, 5, 5);
        messageBV.setBadgeGravity(Gravity.BOTTOM | Gravity.RIGHT);
        messageBV.setTargetView(systemNewTV);

    }
    @Override
    public void onNewMessageCleared() {

    }
    /**
     * Banner adapter that builds one ImageView per entry of imgs. getCount returns imgs.length, so
     * the pager requests positions 0, 1 and 2.
     */
    private class TestNormalAdapter extends StaticPagerAdapter {
        private int[] imgs = {
                R.drawable.ilinkin,
                R.drawable.bsm,
                R.drawable.admin
        };

        @Override
        public View getView(ViewGroup container, final int position) {
            ImageView view = new ImageView(container.getContext());
            view.setImageResource(imgs[position]);
            // Each position gets a click listener that opens its own web address through an
            // ACTION_VIEW intent. That intent is handled by whichever installed app accepts the
            // URI.
            switch (position){
                case 0:
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse("http://www.company.example/");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });
                    break;
                case 1:
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse("http://portal.company.example/");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse("http://portal.company.example/admin/");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });
                    break;
                case 3:
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse("https://www.vip.com/");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });
                    break;
            }
            // CENTER_CROP fills the full-size page and trims any image edges that do not fit its
            // aspect ratio.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getCount() {
            return imgs.length;
        }
    }
}

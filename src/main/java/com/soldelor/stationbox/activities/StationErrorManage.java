/*
 * Shows a station error menu: six buttons each open a separate activity for one error category,
 * and on creation the screen fetches online and offline counts and writes them into two text
 * views. onCreate binds the views and click listeners, then calls requestData, which shows a
 * cancelable loading dialog and issues an asynchronous GET through HttpUtils. On success the JSON
 * body is parsed with Gson into ErrorBean and its counts are displayed; on failure a short toast
 * appears. Both outcomes hide the dialog held in the loadDialog field, which requestData and its
 * callbacks share.
 */
package com.soldelor.stationbox.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.util.PreferenceHelper;
import com.soldelor.stationbox.widgets.LoadDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StationErrorManage extends AppCompatActivity {
    private Button internet,photo,totalgate,focus,teardown,photoError;
    private LinearLayout haveLayout,noDakaLayout;
    private String result ="";
    private PreferenceHelper preferenceHelper = null;
    private List<StationBean.DatasBean> datasBeanList = new ArrayList<>();
    private LoadDialog loadDialog = null;
    /**
     * Relative path handed unchanged to HttpUtils.get and also appended to the loading dialog's
     * fragment tag.
     */
    private static final String INFO_URL_ZAIXIAN = "mobile/v2/statistics/";
    private TextView offlineTv,onlineTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_error);
        internet = (Button)findViewById(R.id.button2);
        photo = (Button)findViewById(R.id.button3);
        offlineTv = (TextView)findViewById(R.id.tvOffLine);
        onlineTv = (TextView)findViewById(R.id.tvOnline);
        totalgate = (Button)findViewById(R.id.button4);
        focus = (Button)findViewById(R.id.button5);
        teardown = (Button)findViewById(R.id.button6);
        photoError = (Button)findViewById(R.id.button7);
        // Each of the six buttons only starts its own activity with an explicit Intent and passes
        // no extras.
        internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StationErrorManage.this, StationErrorManageInternet.class);
                startActivity(intent);
            }
        });
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StationErrorManage.this, StationErrorManagePhoto.class);
                startActivity(intent);
            }
        });
        totalgate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StationErrorManage.this, StationErrorManageTotalgate.class);
                startActivity(intent);
            }
        });
        focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StationErrorManage.this, StationErrorManageFocus.class);
                startActivity(intent);
            }
        });
        teardown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StationErrorManage.this, StationErrorManageTeardown.class);
                startActivity(intent);
            }
        });
        photoError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StationErrorManage.this, StationErrorManagePhotoError.class);
                startActivity(intent);
            }
        });
        // Sent only after every view is bound, because the response callbacks write into offlineTv
        // and onlineTv; this call passes no RequestParams.
        requestData(INFO_URL_ZAIXIAN,null );
        setStatusBar();
    }
    /**
     * Adds the translucent status bar flag only on API 23 and above; on older versions the window
     * is left unchanged.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
    }

    /**
     * Creates a fresh LoadDialog for each call, storing it in the shared field, shows it, then
     * starts the request; the callbacks run later and rely on that field to hide it.
     */
    private void requestData(String url, RequestParams params) {
        loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);
        FragmentManager fm = getSupportFragmentManager();
        // The tag embeds the url, so for this screen it becomes "load_user_info" followed by
        // "mobile/v2/statistics/".
        loadDialog.show(fm, "load_user_info" + url);//打印转菊花


        HttpUtils.get(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)  {
                // The dialog is cancelable, so the user may have dismissed it already; the null
                // and isShowing checks avoid hiding it twice.
                if (loadDialog != null && loadDialog.isShowing())
                    loadDialog.hide();
                Log.v("DEBUG", "StationErrorManagephoto:" + response.toString());
                Gson gson=new Gson();
                // Expects a datas object exposing offline and online values; concatenating with ""
                // turns each into text, so an offline value of 3 shows as "3".
                ErrorBean  statisticsBean = gson.fromJson(response.toString(),ErrorBean.class);
                Log.v("errorPhotoBean","StationErrorManagephoto:"+statisticsBean);
             offlineTv.setText(""+statisticsBean.getDatas().getOffline());
                onlineTv.setText(""+statisticsBean.getDatas().getOnline());

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Forwards the JSON failure to the string overload with an empty response string,
                // so both failure paths hide the dialog and toast the same way.
                onFailure(statusCode, headers, "", throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (loadDialog != null && loadDialog.isShowing())
                    loadDialog.hide();
                Toast.makeText(StationErrorManage.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

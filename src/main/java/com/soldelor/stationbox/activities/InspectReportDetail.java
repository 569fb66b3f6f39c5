/*
 * Shows one inspection report. onCreate reads the report id from the launching intent, sets up the
 * toolbar and the list nested in the scroll view, and starts one GET for the report's details. The
 * JSON reply fills the header text views through renderReport. It also feeds one ReportDetail per
 * entry into the adapter, each flagged by whether a matching PDF is already in the public
 * Downloads folder. onResume creates the adapter once and registers its download-complete
 * listener, which onPause unregisters. onResume also checks the write-storage permission and ends
 * the process if the user refuses it.
 */
package com.soldelor.stationbox.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.adapters.ReportDetailAdapter;
import com.soldelor.stationbox.domain.Report;
import com.soldelor.stationbox.domain.ReportDetail;
import com.soldelor.stationbox.domain.Station;
import com.soldelor.stationbox.domain.tool.DomainParser;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.widgets.AlertDialogUtil;
import com.soldelor.stationbox.widgets.ExtendedListView;
import com.soldelor.stationbox.widgets.LoadDialog;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectReportDetail extends AppCompatActivity {
    @Bind(R.id.sv_report_container)
    ScrollView reportContainerSV;
    @Bind(R.id.tv_customer_name)
    TextView customerTV;
    @Bind(R.id.tv_customer_duration)
    TextView customerDurationTV;
    @Bind(R.id.tv_customer_station)
    TextView customerStationTV;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_actionbar_title)
    TextView actionbarTitleTV;

    @Bind(R.id.rlv_inspect_reports)
    ExtendedListView extendedListView;

    @BindString(R.string.title_report_detail)
    String reportDetailTitle;
    @BindString(R.string.msg_report_detail)
    String dialogMsg;

    public static final String WRITE_EXTERNAL = "android.permission.WRITE_EXTERNAL_STORAGE";
    private ReportDetailAdapter reportDetailAdapter;
    /**
     * This is a path prefix: the request appends the report id and "/detail/", so id 42 gives
     * "mobile/report/42/detail/".
     */
    private String REPORT_DETAIL = "mobile/report/";
    /**
     * Stays 0 when the intent has no "reportId" extra, and report 0 is then requested.
     */
    private int reportId = 0;
    /**
     * Set in onCreate and scanned by isExist to flag details whose PDF is already saved.
     */
    private File downloadDir;

    private LoadDialog loadDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inspect_report_detail);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            reportId = intent.getIntExtra("reportId", 0);

            //init actionbar
            toolbar.setTitle("");
            actionbarTitleTV.setText("投放详情");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            //ListView inside the ScrollView
            extendedListView.setScrollView(reportContainerSV);
            extendedListView.setFocusable(false);

            downloadDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            requestData(null);
        }
    }

    /**
     * Shows a cancelable LoadDialog and sends the GET. Every callback hides the dialog first, then
     * either hands the JSON object to onLoadSuccess or shows an error toast.
     */
    private void requestData(RequestParams params) {
        //dialog
        loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);
        FragmentManager fm = getSupportFragmentManager();
        // The tag joins the two strings, giving "load_user_infomobile/report/".
        loadDialog.show(fm, "load_user_info" + REPORT_DETAIL);

        HttpUtils.get(REPORT_DETAIL + reportId + "/detail/",
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.hide();
                        }
                        onLoadSuccess(response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.hide();
                        }
                        Toast.makeText(InspectReportDetail.this, "请求出错", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.hide();
                        }
                        Toast.makeText(InspectReportDetail.this, "请求出错", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void onLoadSuccess(JSONObject response) {
        // optInt gives 0 when "status" is absent or not a number, so such a reply adds nothing and
        // shows no message; the dialog is already hidden.
        if (response.optInt("status") == 1) {
            Report report = DomainParser.parseReport(response);
            renderReport(report);

            JSONArray array = response.optJSONArray("details");
            // A malformed entry is only logged. The loop stops there, and entries added before it
            // stay in the adapter.
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ReportDetail reportDetail = DomainParser.parseReportDetail(obj);
                    // The file name is the detail's date range: start S and end E give "S~E.pdf",
                    // and isExist needs exactly that name.
                    String pdfName = reportDetail.getReportStartDate()
                            + "~" + reportDetail.getReportEndDate() + ".pdf";
                    reportDetail.setIsDownloaded(isExist(pdfName));
                    reportDetailAdapter.addReportDetail(reportDetail);
                }
            } catch (JSONException e) {
                Log.d("DEBUG", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Does an exact, case-sensitive name match against the top level of the Downloads folder only.
     * Returns false when the folder is not a directory or listFiles gives null or no files.
     */
    private boolean isExist(String fileName) {
        if (downloadDir.isDirectory()) {
            File[] files = downloadDir.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    if (file.getName().equals(fileName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void renderReport(Report report) {
        String customerName = report.getGroup();
        String customerDuration = "投放周期："
                + report.getStartDate() + "~"
                + report.getEndDate();

        StringBuilder stationBuilder = new StringBuilder();
        stationBuilder.append("投放站亭：\n");
        List<Station> stations = report.getStations();
        // A null station list leaves only the header line.
        if (stations != null) {
            for (int i = 0; i < stations.size(); i++) {
                Station station = stations.get(i);
                String systemNumber = station.getSystemNumber();
                stationBuilder.append(systemNumber);

                // Breaks the line after every third station. Example with stations A, B, C, D: at
                // i=2, (2+1)%3==0 adds a newline, so the text is the header, then "A, B, C", then
                // "D, " with a trailing separator.
                if ((i + 1) % 3 == 0) {
                    stationBuilder.append("\n");
                } else
                    stationBuilder.append(", ");
            }
        }

        customerTV.setText(customerName);
        customerDurationTV.setText(customerDuration);
        customerStationTV.setText(stationBuilder.toString());
    }

    /**
     * Runs on every onResume. If the permission is not granted, it either explains first through
     * showRequestReasonDialog or asks at once, both with request code 1.
     */
    private void requestPermission() {
        int permissionCheck = ContextCompat
                .checkSelfPermission(this,
                        WRITE_EXTERNAL);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    WRITE_EXTERNAL)) {
                showRequestReasonDialog();
            } else
                ActivityCompat.requestPermissions(this,
                        new String[]{WRITE_EXTERNAL}, 1);
        }
    }

    /**
     * The positive button repeats the request. The negative button finishes the activity and ends
     * the whole process with System.exit.
     */
    private void showRequestReasonDialog() {
        AlertDialogUtil alertDialog = AlertDialogUtil.getInstance(this);
        alertDialog.showDialog(reportDetailTitle, dialogMsg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(InspectReportDetail.this,
                                new String[]{WRITE_EXTERNAL}, 1);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InspectReportDetail.this.finish();
                        System.exit(0);
                    }
                });
    }

    private boolean checkPermission(String permission) {
        boolean hasPermission = false;
        int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED)
            hasPermission = true;
        return hasPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 1 is the one used by requestPermission and showRequestReasonDialog. The grant is
        // rechecked directly rather than read from grantResults, and a denial ends the process.
        if (requestCode == 1) {
            if (!checkPermission(WRITE_EXTERNAL)) {
                //退出应用
                this.finish();
                System.exit(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The adapter is created only on the first resume, so details added by onLoadSuccess
        // survive later pause and resume cycles. The id and the list binding are reapplied on
        // every resume.
        if (reportDetailAdapter == null)
            reportDetailAdapter = new ReportDetailAdapter(this);

        reportDetailAdapter.setReportId(reportId);
        extendedListView.setAdapter(reportDetailAdapter);

        // Paired with unRegisterDownloadComplete in onPause, so the adapter listens for finished
        // downloads only while the screen is in the foreground.
        reportDetailAdapter.setRegisterDownloadComplete();

        requestPermission();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (reportDetailAdapter != null) {
            reportDetailAdapter.unRegisterDownloadComplete();
        }
    }
}

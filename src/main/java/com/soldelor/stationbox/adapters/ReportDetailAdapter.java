/*
 * Lists the periods of one report and lets the user download each period's PDF, download it again,
 * or open it. Each row shows one of two panels depending on ReportDetail.isDownloaded. The click
 * handlers build a request from reportId and the period's start date and hand it to the shared
 * DownloadHelper. The adapter registers itself as that helper's finish listener; after a
 * successful download it rechecks the public Downloads directory for every period's file name and
 * redraws. setRegisterDownloadComplete and unRegisterDownloadComplete pass straight through to the
 * helper.
 */
package com.soldelor.stationbox.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soldelor.stationbox.R;
import com.soldelor.stationbox.domain.ReportDetail;
import com.soldelor.stationbox.util.DownloadHelper;
import com.soldelor.stationbox.util.FileHelper;
import com.soldelor.stationbox.util.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReportDetailAdapter extends BaseAdapter
        implements DownloadHelper.OnDownloadFinishedListener {
    private Context context;
    private LayoutInflater inflater;
    private List<ReportDetail> list = new ArrayList<>();
    private DownloadHelper downloadHelper;
    private FileHelper fileHelper;
    /**
     * This is the directory that isExist scans. The click handlers look up the same Downloads
     * directory again rather than reading this field.
     */
    private File downloadDir;
    /**
     * Starts at 0 and is read when a button is clicked, not when the row is drawn, so a later
     * setReportId also changes the URL used by rows already on screen.
     */
    private int reportId = 0;

    public ReportDetailAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        downloadHelper = DownloadHelper.getInstance(context);
        // Registering here makes the helper call onDownloadFinished on this adapter when a
        // download ends.
        downloadHelper.setOnDownloadFinishedListener(this);
        downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        fileHelper = FileHelper.getInstance(context);
    }

    public void addReportDetail(ReportDetail reportDetail) {
        if (reportDetail != null) {
            list.add(reportDetail);
            this.notifyDataSetChanged();
        }
    }

    public void setRegisterDownloadComplete() {
        if (downloadHelper != null) {
            downloadHelper.registerDownloadComplete();
        }
    }

    public void unRegisterDownloadComplete() {
        if (downloadHelper != null) {
            downloadHelper.unregisterDownloadComplete();
        }
    }

    public void setReportId(int id) {
        this.reportId = id;
    }

    public int getReportId() {
        return reportId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_report_detail, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ReportDetail reportDetail = list.get(position);
        final String reportStartDate = reportDetail.getReportStartDate();
        final String reportEndDate = reportDetail.getReportEndDate();
        // This flag picks the visible panel and which buttons get listeners. Both branches set the
        // visibility of both panels, because a recycled row may come from the other state.
        boolean isDownload = reportDetail.isDownloaded();

        if (isDownload) {
            holder.notDownloadLL.setVisibility(View.GONE);
            holder.downloadLL.setVisibility(View.VISIBLE);

            holder.reDownloadTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dashes are stripped for the t parameter, so a start date written Y-M-D
                    // becomes YMD. The base URL comes from the stationbox.media system property,
                    // with a fixed fallback.
                    String startDate = reportStartDate.replace("-", "");
                    String url = System.getProperty("stationbox.media", "http://192.168.1.214/") + "home/report/photo?id=" + reportId + "&t=" + startDate;
                    String downloadTitle = "下载报告";
                    String downloadDesc = reportStartDate + "~" + reportEndDate;
                    // The name is start~end.pdf. The view handler and onDownloadFinished rebuild
                    // the same name, so all three must stay in step.
                    String downloadFileName = downloadDesc + ".pdf";

                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    // Removing the old copy first leaves a single file under the name that the
                    // view button and isExist look for.
                    fileHelper.removeExternalFile(dir, downloadFileName);

                    downloadHelper.setDownloadUrl(url);
                    downloadHelper.setTitle(downloadTitle);
                    downloadHelper.setDescription(downloadDesc);
                    downloadHelper.setDestFileName(downloadFileName);
                    downloadHelper.startDownload();
                }
            });

            holder.viewTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                    File downloadsFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                    String filePath = downloadsFile.getAbsolutePath();
                    String fileName = reportStartDate + "~" + reportEndDate + ".pdf";
                    // The file is turned into a Uri with HttpUtils.getFileUri.
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving PDF viewer read that Uri.
                    Uri uri = HttpUtils.getFileUri(context, new File(filePath, fileName));
                    intent.setDataAndType(uri, "application/pdf");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                }
            });

        } else {
            holder.notDownloadLL.setVisibility(View.VISIBLE);
            holder.downloadLL.setVisibility(View.GONE);

            // Unlike re-download, a first download does not remove any existing file before
            // starting.
            holder.downloadTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String startDate = reportStartDate.replace("-", "");
                    String url = System.getProperty("stationbox.media", "http://192.168.1.214/") + "home/report/photo?id=" + reportId + "&t=" + startDate;
                    String downloadTitle = "下载报告";
                    String downloadDesc = reportStartDate + "~" + reportEndDate;
                    String downloadFileName = downloadDesc + ".pdf";

                    downloadHelper.setDownloadUrl(url);
                    downloadHelper.setTitle(downloadTitle);
                    downloadHelper.setDescription(downloadDesc);
                    downloadHelper.setDestFileName(downloadFileName);
                    downloadHelper.startDownload();
                }
            });
        }

        holder.durationTV.setText("报告周期：" + reportStartDate + " ~ " + reportEndDate);

        return convertView;
    }

    @Override
    public void onDownloadFinished(boolean isSucceed) {
        // A failed download changes nothing. On success every row is rechecked, not only the one
        // just downloaded, so a row whose file has since vanished also flips back to not
        // downloaded.
        if (isSucceed) {
            for (int i = 0 ; i < list.size() ; i++) {
                ReportDetail reportDetail = list.get(i);
                String reportStartDate = reportDetail.getReportStartDate();
                String reportEndDate = reportDetail.getReportEndDate();
                String fileName = reportStartDate + "~" + reportEndDate + ".pdf";

                reportDetail.setIsDownloaded(isExist(fileName));
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Does a linear scan for an exact name match. It returns false when the path is not a
     * directory, when listFiles returns null, or when the directory is empty.
     */
    private boolean isExist(String fileName) {
        boolean exists = false;
        if (downloadDir.isDirectory()) {
            File[] files = downloadDir.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    if (file.getName().equals(fileName)) {
                        exists = true;
                        break;
                    }
                }
            }
        }
        return exists;
    }

    class ViewHolder {
        @Bind(R.id.tv_duration)
        TextView durationTV;

        @Bind(R.id.ll_download)
        LinearLayout downloadLL;
        @Bind(R.id.ll_not_download)
        LinearLayout notDownloadLL;
        @Bind(R.id.tv_download)
        TextView downloadTV;

        @Bind(R.id.tv_re_download)
        TextView reDownloadTV;
        @Bind(R.id.tv_view)
        TextView viewTV;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

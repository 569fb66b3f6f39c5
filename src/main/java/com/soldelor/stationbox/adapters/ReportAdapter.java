/*
 * Backs a list of reports. Each Report is kept in memory and rendered as a row with a title
 * carrying the report id and a second line with the group and its start and end dates. addReport,
 * addAll and clear change the list and call notifyDataSetChanged. getView reuses recycled rows
 * through a ViewHolder stored in the view's tag.
 */
package com.soldelor.stationbox.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soldelor.stationbox.R;
import com.soldelor.stationbox.domain.Report;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Report> reports = new ArrayList<>();

    public ReportAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Null reports are skipped so that getView never reads fields from a null entry added here.
     */
    public void addReport(Report report) {
        if (report != null) {
            this.reports.add(report);
            this.notifyDataSetChanged();
        }
    }

    public List<Report> getReports() {
        return reports;
    }

    /**
     * The list passed in must not be null, since ArrayList.addAll throws on null. Its items are
     * appended in order without a per-item null check.
     */
    public void addAll(List<Report> list) {
        this.reports.addAll(list);
        this.notifyDataSetChanged();
    }

    public void clear() {
        this.reports.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled view, a row is inflated and its holder kept in the tag. A recycled view
        // already carries its holder there.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_report, null, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Report report = reports.get(position);
        int id = report.getId();
        String group = report.getGroup();
        String startDate = report.getStartDate();
        String  endDate = report.getEndDate();

        holder.reportTitleTV.setText("投放编号：" + id);
        // For example, group G with start S and end E is shown as "G(S ~ E)".
        holder.reportContentTV.setText(group + "(" + startDate + " ~ " + endDate + ")");
        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.tv_report_title)
        TextView reportTitleTV;
        @Bind(R.id.tv_report_content)
        TextView reportContentTV;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}

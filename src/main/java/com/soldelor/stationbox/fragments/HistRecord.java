/*
 * Fragment listing four history entries (inspection reports, photos, videos and battery), each of
 * which opens its own report activity. onCreateView inflates the layout and lets ButterKnife fill
 * the four TextView fields. onViewCreated, which the framework calls afterwards, registers the
 * fragment as their click listener. onClick then dispatches on the clicked view's id.
 */
package com.soldelor.stationbox.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.soldelor.stationbox.R;
import com.soldelor.stationbox.activities.BatteryReport;
import com.soldelor.stationbox.activities.InspectReport;
import com.soldelor.stationbox.activities.PhotoReport;
import com.soldelor.stationbox.activities.VideoReport;

public class HistRecord extends Fragment implements View.OnClickListener {
    @Bind(R.id.tv_report_list)
    TextView reportListTV;
    @Bind(R.id.tv_photos)
    TextView photoTV;
    @Bind(R.id.tv_videos)
    TextView videoTV;
    @Bind(R.id.tv_battery)
    TextView batteryTV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so any layout parameters that would come from the container are
        // not applied to the root view.
        View view = inflater.inflate(R.layout.hist_record, null, false);
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // These fields were set by ButterKnife.bind in onCreateView, which runs before this
        // method, so they are non-null here.
        reportListTV.setOnClickListener(this);
        photoTV.setOnClickListener(this);
        videoTV.setOnClickListener(this);
        batteryTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the four ids registered in onViewCreated has a case that starts one activity.
        // Any other id matches no case, and nothing is started.
        switch (v.getId()){
            case R.id.tv_report_list:
                Intent intent = new Intent(getContext(), InspectReport.class);
                startActivity(intent);
                break;
            case R.id.tv_photos:
                Intent photoIntent = new Intent(getContext(), PhotoReport.class);
                startActivity(photoIntent);
                break;
            case R.id.tv_videos:
                Intent videoIntent = new Intent(getContext(), VideoReport.class);
                startActivity(videoIntent);
                break;
            case R.id.tv_battery:
                Intent batteryIntent = new Intent(getContext(), BatteryReport.class);
                startActivity(batteryIntent);
                break;
        }
    }
}

/*
 * Connects the views of one station history row to the fields of
 * StationHistDetailAdapter.ViewHolder. ButterKnife.bind in the holder's constructor runs bind,
 * which looks up each id in the row and casts the view to its field's type. unbind clears the same
 * six fields. Every lookup is required, so a row layout that lacks any of these ids fails at bind
 * time rather than leaving a null field.
 */
package com.soldelor.stationbox.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class StationHistDetailAdapter$ViewHolder$$ViewBinder<T extends StationHistDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error ButterKnife raises when the id is missing from
    // the row.
    view = finder.findRequiredView(source, R.id.ll_station_image, "field 'stationImagesLL'");
    target.stationImagesLL = finder.castView(view, R.id.ll_station_image, "field 'stationImagesLL'");
    view = finder.findRequiredView(source, R.id.ll_station_video, "field 'stationVideoLL'");
    target.stationVideoLL = finder.castView(view, R.id.ll_station_video, "field 'stationVideoLL'");
    view = finder.findRequiredView(source, R.id.tv_record_time, "field 'recordTime'");
    target.recordTime = finder.castView(view, R.id.tv_record_time, "field 'recordTime'");
    view = finder.findRequiredView(source, R.id.tv_station_error_type, "field 'errorTypeTV'");
    target.errorTypeTV = finder.castView(view, R.id.tv_station_error_type, "field 'errorTypeTV'");
    view = finder.findRequiredView(source, R.id.iv_station_video, "field 'videoIV'");
    target.videoIV = finder.castView(view, R.id.iv_station_video, "field 'videoIV'");
    view = finder.findRequiredView(source, R.id.tv_video_desc, "field 'videoDescTV'");
    target.videoDescTV = finder.castView(view, R.id.tv_video_desc, "field 'videoDescTV'");
  }

  @Override public void unbind(T target) {
    target.stationImagesLL = null;
    target.stationVideoLL = null;
    target.recordTime = null;
    target.errorTypeTV = null;
    target.videoIV = null;
    target.videoDescTV = null;
  }
}

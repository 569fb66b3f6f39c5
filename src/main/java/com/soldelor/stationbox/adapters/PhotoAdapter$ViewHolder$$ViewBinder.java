/*
 * Fills the four view fields of a PhotoAdapter row holder from a row view and clears them again.
 * bind looks up each id in the source with findRequiredView and casts the view to the field's
 * type. unbind nulls the same four fields so the holder stops referring to the row's views.
 */
package com.soldelor.stationbox.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class PhotoAdapter$ViewHolder$$ViewBinder<T extends PhotoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error that findRequiredView raises when the id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.iv_photo_record, "field 'photoRecordIV'");
    target.photoRecordIV = finder.castView(view, R.id.iv_photo_record, "field 'photoRecordIV'");
    view = finder.findRequiredView(source, R.id.tv_station_no, "field 'stationNoTV'");
    target.stationNoTV = finder.castView(view, R.id.tv_station_no, "field 'stationNoTV'");
    view = finder.findRequiredView(source, R.id.tv_station_time, "field 'stationTimeTV'");
    target.stationTimeTV = finder.castView(view, R.id.tv_station_time, "field 'stationTimeTV'");
    view = finder.findRequiredView(source, R.id.tv_station_clean, "field 'cleanTV'");
    target.cleanTV = finder.castView(view, R.id.tv_station_clean, "field 'cleanTV'");
  }

  @Override public void unbind(T target) {
    target.photoRecordIV = null;
    target.stationNoTV = null;
    target.stationTimeTV = null;
    target.cleanTV = null;
  }
}

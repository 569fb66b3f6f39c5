/*
 * Binds and releases the four TextViews of an ErrorAdapter row holder. bind looks up each view by
 * id inside source and casts it into the matching holder field. The quoted field description goes
 * into the finder's error text. unbind nulls the same four fields so the holder drops its view
 * references.
 */
package com.soldelor.stationbox.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class ErrorAdapter$ViewHolder$$ViewBinder<T extends ErrorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so the row layout must contain all four ids
    // for binding to succeed.
    view = finder.findRequiredView(source, R.id.tv_station_title, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.tv_station_title, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.tv_station_location, "field 'locationTV'");
    target.locationTV = finder.castView(view, R.id.tv_station_location, "field 'locationTV'");
    view = finder.findRequiredView(source, R.id.tv_station_error, "field 'errorTV'");
    target.errorTV = finder.castView(view, R.id.tv_station_error, "field 'errorTV'");
    view = finder.findRequiredView(source, R.id.error_status, "field 'statusTV'");
    target.statusTV = finder.castView(view, R.id.error_status, "field 'statusTV'");
  }

  @Override public void unbind(T target) {
    target.titleTV = null;
    target.locationTV = null;
    target.errorTV = null;
    target.statusTV = null;
  }
}

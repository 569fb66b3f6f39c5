/*
 * Binds the image and two text views of an InternetAdapter row holder by id, and clears them
 * again. bind resolves each required view inside source and casts it to the type of the holder
 * field; unbind sets all three fields to null.
 */
package com.soldelor.stationbox.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class InternetAdapter$ViewHolder$$ViewBinder<T extends InternetAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_station_image1, "field 'photoIV'");
    target.photoIV = finder.castView(view, R.id.iv_station_image1, "field 'photoIV'");
    view = finder.findRequiredView(source, R.id.tv_station_name1, "field 'station1TV'");
    target.station1TV = finder.castView(view, R.id.tv_station_name1, "field 'station1TV'");
    view = finder.findRequiredView(source, R.id.tv_is_online1, "field 'lineTV'");
    target.lineTV = finder.castView(view, R.id.tv_is_online1, "field 'lineTV'");
  }

  @Override public void unbind(T target) {
    target.photoIV = null;
    target.station1TV = null;
    target.lineTV = null;
  }
}

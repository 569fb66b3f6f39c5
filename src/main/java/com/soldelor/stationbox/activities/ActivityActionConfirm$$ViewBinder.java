/*
 * Butter Knife binder for ActivityActionConfirm. bind looks up the three required TextViews by id
 * in source and casts each one into the matching field of target, and the quoted field name is
 * used if a view is missing. unbind sets the same three fields back to null.
 */
package com.soldelor.stationbox.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class ActivityActionConfirm$$ViewBinder<T extends ActivityActionConfirm> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_stations, "field 'stationsTV'");
    target.stationsTV = finder.castView(view, R.id.tv_stations, "field 'stationsTV'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'cancelTV'");
    target.cancelTV = finder.castView(view, R.id.tv_cancel, "field 'cancelTV'");
    view = finder.findRequiredView(source, R.id.tv_ensure, "field 'ensureTV'");
    target.ensureTV = finder.castView(view, R.id.tv_ensure, "field 'ensureTV'");
  }

  @Override public void unbind(T target) {
    target.stationsTV = null;
    target.cancelTV = null;
    target.ensureTV = null;
  }
}

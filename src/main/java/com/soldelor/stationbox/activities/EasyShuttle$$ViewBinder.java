/*
 * Fills the activity's view fields and its title string. bind looks up each required view by id in
 * the source, casts it to the field's type and assigns it, then reads the title text from the
 * source's resources. unbind nulls the three view fields so the activity no longer holds them;
 * titleStr is left as it is.
 */
package com.soldelor.stationbox.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class EasyShuttle$$ViewBinder<T extends EasyShuttle> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    target.actionbarTitleTV = finder.castView(view, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    view = finder.findRequiredView(source, R.id.tv_stations, "field 'nameListTV'");
    target.nameListTV = finder.castView(view, R.id.tv_stations, "field 'nameListTV'");
    target.titleStr = finder.getContext(source).getResources().getString(R.string.one_touch_operation);
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.actionbarTitleTV = null;
    target.nameListTV = null;
  }
}

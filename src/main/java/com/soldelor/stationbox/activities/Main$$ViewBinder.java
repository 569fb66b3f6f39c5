/*
 * Binds Main's toolbar and title TextView by resource id, casting each found view to its field's
 * type, and reads the station-manage title string through the source's context. Unbind nulls only
 * the two views.
 */
package com.soldelor.stationbox.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class Main$$ViewBinder<T extends Main> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source; the quoted field name goes into
    // that error message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.tv_actionbar_title, "field 'titleTV'");
    target.titleManage = finder.getContext(source).getResources().getString(R.string.title_station_mange);
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.titleTV = null;
  }
}

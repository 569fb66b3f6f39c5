/*
 * Links CommonDetail's containerFL field to the fl_container view in its layout on bind, and
 * clears that field again on unbind.
 */
package com.soldelor.stationbox.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class CommonDetail$$ViewBinder<T extends CommonDetail> implements ButterKnife.ViewBinder<T> {
  /**
   * The lookup is required, so a layout without fl_container makes binding fail.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_container, "field 'containerFL'");
    target.containerFL = (FrameLayout) finder.castView(view, R.id.fl_container, "field 'containerFL'");
  }

  @Override
  public void unbind(final T target) {
    target.containerFL = null;
  }
}

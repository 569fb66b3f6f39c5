/*
 * Connects nine views from the activity's layout to its fields and disconnects them again. In
 * bind, the finder looks up each view in source by id and casts it to the field's type, and the
 * result is stored on target. The quoted field name is used in the error when a view is missing.
 * unbind sets those same nine fields back to null.
 */
package com.soldelor.stationbox.activities;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.soldelor.stationbox.R;

public class StationErrorManagePhotoError$$ViewBinder<T extends StationErrorManagePhotoError> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dl_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.dl_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.fl_filter_c, "field 'filterLayout'");
    target.filterLayout = finder.castView(view, R.id.fl_filter_c, "field 'filterLayout'");
    view = finder.findRequiredView(source, R.id.lv_station_l, "field 'stationListView'");
    target.stationListView = finder.castView(view, R.id.lv_station_l, "field 'stationListView'");
    // The toolbar field is filled from the lv_station_photoerror id, so the view at that id must
    // be a Toolbar for the cast to succeed.
    view = finder.findRequiredView(source, R.id.lv_station_photoerror, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.lv_station_photoerror, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    target.actionbarTitleTV = finder.castView(view, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    view = finder.findRequiredView(source, R.id.lv_conditions, "field 'filterConditionsLV'");
    target.filterConditionsLV = finder.castView(view, R.id.lv_conditions, "field 'filterConditionsLV'");
    view = finder.findRequiredView(source, R.id.tv_reset, "field 'resetTV'");
    target.resetTV = finder.castView(view, R.id.tv_reset, "field 'resetTV'");
    view = finder.findRequiredView(source, R.id.tv_ensure, "field 'ensureTV'");
    target.ensureTV = finder.castView(view, R.id.tv_ensure, "field 'ensureTV'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
  }

  /**
   * This nulls exactly the fields that bind set, so the target stops holding references to the
   * views.
   */
  @Override public void unbind(T target) {
    target.drawerLayout = null;
    target.filterLayout = null;
    target.stationListView = null;
    target.toolbar = null;
    target.actionbarTitleTV = null;
    target.filterConditionsLV = null;
    target.resetTV = null;
    target.ensureTV = null;
    target.refreshLayout = null;
  }
}

/*
 * Connects each view field of a StationErrorManageTeardown to the view with the matching id inside
 * source, and detaches it again. bind looks up every id through the ButterKnife finder and then
 * casts the view to the field's type. A missing view or a wrong type makes that call fail, and the
 * quoted text names the field in the failure message. unbind sets the same fourteen fields back to
 * null.
 */
package com.soldelor.stationbox.activities;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.widgets.SortView;

public class StationErrorManageTeardown$$ViewBinder<T extends StationErrorManageTeardown> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // One scratch variable holds each looked-up view just long enough to cast it into its field.
    View view;
    view = finder.findRequiredView(source, R.id.dl_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.dl_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.fl_filter_c, "field 'filterLayout'");
    target.filterLayout = finder.castView(view, R.id.fl_filter_c, "field 'filterLayout'");
    view = finder.findRequiredView(source, R.id.lv_station_l, "field 'stationListView'");
    target.stationListView = finder.castView(view, R.id.lv_station_l, "field 'stationListView'");
    // The toolbar field takes the view with id lv_station_teardown, so that view must be a Toolbar
    // or the cast fails.
    view = finder.findRequiredView(source, R.id.lv_station_teardown, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.lv_station_teardown, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    target.actionbarTitleTV = finder.castView(view, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    view = finder.findRequiredView(source, R.id.sv_area, "field 'areaSV'");
    target.areaSV = finder.castView(view, R.id.sv_area, "field 'areaSV'");
    view = finder.findRequiredView(source, R.id.sv_serial, "field 'serialSV'");
    target.serialSV = finder.castView(view, R.id.sv_serial, "field 'serialSV'");
    view = finder.findRequiredView(source, R.id.ll_filter, "field 'filterLL'");
    target.filterLL = finder.castView(view, R.id.ll_filter, "field 'filterLL'");
    view = finder.findRequiredView(source, R.id.ll_sort, "field 'sortLL'");
    target.sortLL = finder.castView(view, R.id.ll_sort, "field 'sortLL'");
    view = finder.findRequiredView(source, R.id.tv_filter, "field 'filterTV'");
    target.filterTV = finder.castView(view, R.id.tv_filter, "field 'filterTV'");
    // The filter drawer's condition list; the activity fills it with conditionAdapter once the
    // filter lists arrive.
    view = finder.findRequiredView(source, R.id.lv_conditions, "field 'filterConditionsLV'");
    target.filterConditionsLV = finder.castView(view, R.id.lv_conditions, "field 'filterConditionsLV'");
    view = finder.findRequiredView(source, R.id.tv_reset, "field 'resetTV'");
    target.resetTV = finder.castView(view, R.id.tv_reset, "field 'resetTV'");
    view = finder.findRequiredView(source, R.id.tv_ensure, "field 'ensureTV'");
    target.ensureTV = finder.castView(view, R.id.tv_ensure, "field 'ensureTV'");
    // refreshLayout must be a SmartRefreshLayout, since the activity installs its pull-to-refresh
    // and load-more listeners on it.
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field lets the views be released while the activity object lives on; any
    // later use of these fields meets null.
    target.drawerLayout = null;
    target.filterLayout = null;
    target.stationListView = null;
    target.toolbar = null;
    target.actionbarTitleTV = null;
    target.areaSV = null;
    target.serialSV = null;
    target.filterLL = null;
    target.sortLL = null;
    target.filterTV = null;
    target.filterConditionsLV = null;
    target.resetTV = null;
    target.ensureTV = null;
    target.refreshLayout = null;
  }
}

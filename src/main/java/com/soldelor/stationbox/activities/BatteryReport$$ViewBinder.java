/*
 * Connects BatteryReport's view fields to the inflated layout and detaches them again. bind looks
 * up each view by its resource id, casts it to the field's declared type and assigns it, then
 * reads the title from resources. unbind nulls the view fields so the activity no longer holds
 * them. bind has to run after the layout is set, because every lookup here is required.
 */
package com.soldelor.stationbox.activities;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;
import com.soldelor.stationbox.widgets.SortView;

/**
 * The type parameter lets one binder serve BatteryReport or any subclass of it, since it only
 * touches fields declared on BatteryReport.
 */
public class BatteryReport$$ViewBinder<T extends BatteryReport> implements ButterKnife.ViewBinder<T> {
  /**
   * Each of the thirteen views goes through the same two steps: findRequiredView locates it in
   * source and castView converts it to the field's type. The quoted field text names the field in
   * the error ButterKnife raises when a view is absent or has the wrong type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dl_layout, "field 'drawerLayout'");
    target.drawerLayout = (DrawerLayout) finder.castView(view, R.id.dl_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.fl_filter_container, "field 'filterLayout'");
    target.filterLayout = (FrameLayout) finder.castView(view, R.id.fl_filter_container, "field 'filterLayout'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.ll_sort, "field 'sortLL'");
    target.sortLL = (LinearLayout) finder.castView(view, R.id.ll_sort, "field 'sortLL'");
    view = finder.findRequiredView(source, R.id.sv_area, "field 'areaSV'");
    target.areaSV = (SortView) finder.castView(view, R.id.sv_area, "field 'areaSV'");
    view = finder.findRequiredView(source, R.id.sv_serial, "field 'serialSV'");
    target.serialSV = (SortView) finder.castView(view, R.id.sv_serial, "field 'serialSV'");
    view = finder.findRequiredView(source, R.id.ll_filter, "field 'filterLL'");
    target.filterLL = (LinearLayout) finder.castView(view, R.id.ll_filter, "field 'filterLL'");
    view = finder.findRequiredView(source, R.id.tv_reset, "field 'resetTV'");
    target.resetTV = (TextView) finder.castView(view, R.id.tv_reset, "field 'resetTV'");
    view = finder.findRequiredView(source, R.id.tv_ensure, "field 'ensureTV'");
    target.ensureTV = (TextView) finder.castView(view, R.id.tv_ensure, "field 'ensureTV'");
    view = finder.findRequiredView(source, R.id.lv_conditions, "field 'filterConditionsLV'");
    target.filterConditionsLV = (ListView) finder.castView(view, R.id.lv_conditions, "field 'filterConditionsLV'");
    view = finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    target.actionbarTitleTV = (TextView) finder.castView(view, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    view = finder.findRequiredView(source, R.id.lv_battery, "field 'batteryLV'");
    target.batteryLV = (ListView) finder.castView(view, R.id.lv_battery, "field 'batteryLV'");
    view = finder.findRequiredView(source, R.id.rl_refresh, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.rl_refresh, "field 'refreshLayout'");
    // The title is a resource string, not a view, so it is read through the context of source and
    // needs no lookup or cast.
    target.batteryTitle = finder.getContext(source).getResources().getString(R.string.title_battery);
  }

  /**
   * Only the view references are cleared; batteryTitle keeps its string after unbinding.
   */
  @Override
  public void unbind(final T target) {
    target.drawerLayout = null;
    target.filterLayout = null;
    target.toolbar = null;
    target.sortLL = null;
    target.areaSV = null;
    target.serialSV = null;
    target.filterLL = null;
    target.resetTV = null;
    target.ensureTV = null;
    target.filterConditionsLV = null;
    target.actionbarTitleTV = null;
    target.batteryLV = null;
    target.refreshLayout = null;
  }
}

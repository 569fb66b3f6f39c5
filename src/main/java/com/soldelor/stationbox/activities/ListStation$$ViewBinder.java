/*
 * Connects ListStation's annotated fields to the views of its inflated layout, and releases them
 * again. bind looks up each of the fourteen view ids in source, casts each result to the field's
 * declared type and stores it in target, then loads the station_list string from resources. unbind
 * clears the same fourteen view fields. bind must run after the layout is set, because every
 * lookup here is a required one.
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

public class ListStation$$ViewBinder<T extends ListStation> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object passed to ButterKnife.bind; ListStation.onCreate passes the activity
   * itself, and finder resolves both ids and the Context from it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so a renamed or removed id stops binding here instead of leaving a null field
    // behind.
    view = finder.findRequiredView(source, R.id.dl_layout, "field 'drawerLayout'");
    // castView receives the same id and description, so a mismatch between the layout's view type
    // and the field's type is reported by field name.
    target.drawerLayout = finder.castView(view, R.id.dl_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.fl_filter_container, "field 'filterLayout'");
    target.filterLayout = finder.castView(view, R.id.fl_filter_container, "field 'filterLayout'");
    view = finder.findRequiredView(source, R.id.lv_station_list, "field 'stationListView'");
    target.stationListView = finder.castView(view, R.id.lv_station_list, "field 'stationListView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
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
    view = finder.findRequiredView(source, R.id.lv_conditions, "field 'filterConditionsLV'");
    target.filterConditionsLV = finder.castView(view, R.id.lv_conditions, "field 'filterConditionsLV'");
    view = finder.findRequiredView(source, R.id.tv_reset, "field 'resetTV'");
    target.resetTV = finder.castView(view, R.id.tv_reset, "field 'resetTV'");
    view = finder.findRequiredView(source, R.id.tv_ensure, "field 'ensureTV'");
    target.ensureTV = finder.castView(view, R.id.tv_ensure, "field 'ensureTV'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
    // The string comes from the source's Context resources rather than from a view, so it needs no
    // id in the layout.
    target.listStationStr = finder.getContext(source).getResources().getString(R.string.station_list);
  }

  /**
   * Only the view fields are cleared; listStationStr keeps its value because it holds a string,
   * not a reference into the view tree.
   */
  @Override public void unbind(T target) {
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

/*
 * Fills the view fields of an InspectReport from a view source and loads its title string. bind
 * looks up each required id, casts it to the field's type and stores it on the target. unbind
 * later nulls those same view fields. bind must run before the activity touches any field, because
 * the fields stay null until then.
 */
package com.soldelor.stationbox.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class InspectReport$$ViewBinder<T extends InspectReport> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from the source, and the quoted field name is
   * used in that error, so a layout missing any of these ids fails during binding rather than
   * later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dl_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.dl_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.fl_filter_container, "field 'filterLayout'");
    target.filterLayout = finder.castView(view, R.id.fl_filter_container, "field 'filterLayout'");
    view = finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.tv_actionbar_title, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.ll_sort, "field 'sortLL'");
    target.sortLL = finder.castView(view, R.id.ll_sort, "field 'sortLL'");
    view = finder.findRequiredView(source, R.id.sv_serial, "field 'serialSV'");
    target.serialSV = finder.castView(view, R.id.sv_serial, "field 'serialSV'");
    // timeSV is filled from the sv_area id, the same id that InspectReport's onClick handles as
    // the time sort.
    view = finder.findRequiredView(source, R.id.sv_area, "field 'timeSV'");
    target.timeSV = finder.castView(view, R.id.sv_area, "field 'timeSV'");
    view = finder.findRequiredView(source, R.id.ll_filter, "field 'filterLL'");
    target.filterLL = finder.castView(view, R.id.ll_filter, "field 'filterLL'");
    view = finder.findRequiredView(source, R.id.tv_filter, "field 'filterTV'");
    target.filterTV = finder.castView(view, R.id.tv_filter, "field 'filterTV'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.lv_conditions, "field 'filterConditionsLV'");
    target.filterConditionsLV = finder.castView(view, R.id.lv_conditions, "field 'filterConditionsLV'");
    view = finder.findRequiredView(source, R.id.lv_reports, "field 'reportLV'");
    target.reportLV = finder.castView(view, R.id.lv_reports, "field 'reportLV'");
    view = finder.findRequiredView(source, R.id.tv_reset, "field 'resetTV'");
    target.resetTV = finder.castView(view, R.id.tv_reset, "field 'resetTV'");
    view = finder.findRequiredView(source, R.id.tv_ensure, "field 'ensureTV'");
    target.ensureTV = finder.castView(view, R.id.tv_ensure, "field 'ensureTV'");
    view = finder.findRequiredView(source, R.id.rl_refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.rl_refresh, "field 'refreshLayout'");
    // The title string is read through the finder's context, so it comes from the source's
    // resources and is not a view lookup.
    target.reportTitleStr = finder.getContext(source).getResources().getString(R.string.title_inspect_report);
  }

  /**
   * Only the view fields are nulled; reportTitleStr keeps its string after unbinding.
   */
  @Override public void unbind(T target) {
    target.drawerLayout = null;
    target.filterLayout = null;
    target.titleTV = null;
    target.sortLL = null;
    target.serialSV = null;
    target.timeSV = null;
    target.filterLL = null;
    target.filterTV = null;
    target.toolbar = null;
    target.filterConditionsLV = null;
    target.reportLV = null;
    target.resetTV = null;
    target.ensureTV = null;
    target.refreshLayout = null;
  }
}

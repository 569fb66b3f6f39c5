/*
 * Connects an InspectReportDetail screen to its layout: bind looks up each view by id in the
 * source, casts it to the field's type and stores it on the target, then reads two strings from
 * the context's resources. unbind later clears only the view fields. bind must run after the
 * layout is set, because every lookup is required.
 */
package com.soldelor.stationbox.activities;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class InspectReportDetail$$ViewBinder<T extends InspectReportDetail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only labels the error raised when the id is not in the source, so a
    // missing view fails here rather than as a null later.
    view = finder.findRequiredView(source, R.id.sv_report_container, "field 'reportContainerSV'");
    target.reportContainerSV = finder.castView(view, R.id.sv_report_container, "field 'reportContainerSV'");
    view = finder.findRequiredView(source, R.id.tv_customer_name, "field 'customerTV'");
    target.customerTV = finder.castView(view, R.id.tv_customer_name, "field 'customerTV'");
    view = finder.findRequiredView(source, R.id.tv_customer_duration, "field 'customerDurationTV'");
    target.customerDurationTV = finder.castView(view, R.id.tv_customer_duration, "field 'customerDurationTV'");
    view = finder.findRequiredView(source, R.id.tv_customer_station, "field 'customerStationTV'");
    target.customerStationTV = finder.castView(view, R.id.tv_customer_station, "field 'customerStationTV'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    target.actionbarTitleTV = finder.castView(view, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    view = finder.findRequiredView(source, R.id.rlv_inspect_reports, "field 'extendedListView'");
    target.extendedListView = finder.castView(view, R.id.rlv_inspect_reports, "field 'extendedListView'");

    // The two strings come from resources rather than the view tree.
    Resources res = finder.getContext(source).getResources();
    target.reportDetailTitle = res.getString(R.string.title_report_detail);
    target.dialogMsg = res.getString(R.string.msg_report_detail);
  }

  /**
   * Drops every view reference so the target no longer holds the view tree; the two strings stay
   * set.
   */
  @Override public void unbind(T target) {
    target.reportContainerSV = null;
    target.customerTV = null;
    target.customerDurationTV = null;
    target.customerStationTV = null;
    target.toolbar = null;
    target.actionbarTitleTV = null;
    target.extendedListView = null;
  }
}

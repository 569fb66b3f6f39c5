/*
 * Binds the two text fields of a ReportAdapter row holder to the views tv_report_title and
 * tv_report_content, failing if either id is missing from the source. unbind sets both fields back
 * to null.
 */
package com.soldelor.stationbox.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class ReportAdapter$ViewHolder$$ViewBinder<T extends ReportAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_report_title, "field 'reportTitleTV'");
    target.reportTitleTV = finder.castView(view, R.id.tv_report_title, "field 'reportTitleTV'");
    view = finder.findRequiredView(source, R.id.tv_report_content, "field 'reportContentTV'");
    target.reportContentTV = finder.castView(view, R.id.tv_report_content, "field 'reportContentTV'");
  }

  @Override public void unbind(T target) {
    target.reportTitleTV = null;
    target.reportContentTV = null;
  }
}

/*
 * Wires the six views of a ReportDetailAdapter row holder: the period text, the panels for
 * downloaded and not-downloaded reports, and the download, re-download and view buttons. bind
 * fetches each id from the source with findRequiredView and casts it to the field's declared type.
 * A missing id or a view of the wrong type therefore fails here at bind time rather than later in
 * getView. unbind clears all six fields.
 */
package com.soldelor.stationbox.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class ReportDetailAdapter$ViewHolder$$ViewBinder<T extends ReportDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'durationTV'");
    target.durationTV = finder.castView(view, R.id.tv_duration, "field 'durationTV'");
    view = finder.findRequiredView(source, R.id.ll_download, "field 'downloadLL'");
    target.downloadLL = finder.castView(view, R.id.ll_download, "field 'downloadLL'");
    // notDownloadLL holds the not-downloaded panel (ll_not_download); downloadLL holds the downloaded
    // panel (ll_download).
    view = finder.findRequiredView(source, R.id.ll_not_download, "field 'notDownloadLL'");
    target.notDownloadLL = finder.castView(view, R.id.ll_not_download, "field 'notDownloadLL'");
    view = finder.findRequiredView(source, R.id.tv_download, "field 'downloadTV'");
    target.downloadTV = finder.castView(view, R.id.tv_download, "field 'downloadTV'");
    view = finder.findRequiredView(source, R.id.tv_re_download, "field 'reDownloadTV'");
    target.reDownloadTV = finder.castView(view, R.id.tv_re_download, "field 'reDownloadTV'");
    view = finder.findRequiredView(source, R.id.tv_view, "field 'viewTV'");
    target.viewTV = finder.castView(view, R.id.tv_view, "field 'viewTV'");
  }

  /**
   * Nulling the fields lets the holder drop its references to the row's views.
   */
  @Override public void unbind(T target) {
    target.durationTV = null;
    target.downloadLL = null;
    target.notDownloadLL = null;
    target.downloadTV = null;
    target.reDownloadTV = null;
    target.viewTV = null;
  }
}

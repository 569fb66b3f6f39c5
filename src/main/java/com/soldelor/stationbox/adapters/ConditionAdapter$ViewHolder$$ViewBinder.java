/*
 * Binds the title TextView and the FlowLayout that holds the choice chips of a ConditionAdapter
 * row holder, failing with the field name when a required view is missing; unbind sets both fields
 * back to null.
 */
package com.soldelor.stationbox.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.wefika.flowlayout.FlowLayout;
import com.soldelor.stationbox.R;

public class ConditionAdapter$ViewHolder$$ViewBinder<T extends com.soldelor.stationbox.adapters.ConditionAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_filter_title, "field 'filterTitleTV'");
    target.filterTitleTV = (TextView) finder.castView(view, R.id.tv_filter_title, "field 'filterTitleTV'");
    view = finder.findRequiredView(source, R.id.fl_filter_content, "field 'filterContentFL'");
    target.filterContentFL = (FlowLayout) finder.castView(view, R.id.fl_filter_content, "field 'filterContentFL'");
  }

  /**
   * Clears exactly the two fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.filterTitleTV = null;
    target.filterContentFL = null;
  }
}

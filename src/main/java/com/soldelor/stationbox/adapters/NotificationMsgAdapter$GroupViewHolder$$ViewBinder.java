/*
 * Binds the two TextViews of a NotificationMsgAdapter group header holder: operationTV from
 * tv_operation and resultTV from tv_operation_result. Each view is required in source and cast to
 * the type of its field. unbind nulls both fields so a recycled header releases its views.
 */
package com.soldelor.stationbox.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class NotificationMsgAdapter$GroupViewHolder$$ViewBinder<T extends NotificationMsgAdapter.GroupViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_operation, "field 'operationTV'");
    target.operationTV = finder.castView(view, R.id.tv_operation, "field 'operationTV'");
    view = finder.findRequiredView(source, R.id.tv_operation_result, "field 'resultTV'");
    target.resultTV = finder.castView(view, R.id.tv_operation_result, "field 'resultTV'");
  }

  @Override public void unbind(T target) {
    target.operationTV = null;
    target.resultTV = null;
  }
}

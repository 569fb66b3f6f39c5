/*
 * Wires the SystemMessage activity's annotated fields to its layout. bind looks up each view by
 * id, casts it to the field's type and stores it on the target, then reads the system_new string
 * through the source's context; unbind clears the view fields again. ButterKnife.bind(this) in the
 * activity reaches bind, so the fields can be used only after that call.
 */
package com.soldelor.stationbox.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class SystemMessage$$ViewBinder<T extends com.soldelor.stationbox.activities.SystemMessage> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when a view id is missing from the layout. systemMessageStr is a string
   * resource rather than a view.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup passes a field description, which goes into the error raised when the id is
    // absent from the inflated layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    target.actionbarTitleTV = finder.castView(view, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    view = finder.findRequiredView(source, R.id.lv_notifications, "field 'notificationLV'");
    target.notificationLV = finder.castView(view, R.id.lv_notifications, "field 'notificationLV'");
    view = finder.findRequiredView(source, R.id.tv_no_notification, "field 'noMsgTV'");
    target.noMsgTV = finder.castView(view, R.id.tv_no_notification, "field 'noMsgTV'");
    view = finder.findRequiredView(source, R.id.rl_refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.rl_refresh, "field 'refreshLayout'");
    // The string comes from the source's resources, so it follows the activity's current
    // configuration, such as its locale.
    target.systemMessageStr = finder.getContext(source).getResources().getString(R.string.system_new);
  }

  /**
   * systemMessageStr is left as it is, since it holds no view reference.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.actionbarTitleTV = null;
    target.notificationLV = null;
    target.noMsgTV = null;
    target.refreshLayout = null;
  }
}

/*
 * Fills the view fields of a StationErrorDetail screen from its layout and clears them again. bind
 * looks up each required id in source through finder, casts the view to the field's declared type
 * and stores it on target; unbind sets the same fields back to null. The text passed with each
 * lookup names the field, so a failed lookup or cast can be reported against that field. Both
 * methods cover the same twenty-one fields in the same order, so a field added to the activity has
 * to be added to both.
 */
package com.soldelor.stationbox.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

/**
 * The type bound T lets bind and unbind assign the activity's fields directly, so those fields
 * must not be private.
 */
public class StationErrorDetail$$ViewBinder<T extends com.soldelor.stationbox.activities.StationErrorDetail> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View variable is reused: each lookup overwrites it before the cast, so it never carries
    // a view from one field to the next.
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so a layout without
    // any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    target.actionbarTitleTV = finder.castView(view, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    view = finder.findRequiredView(source, R.id.iv_station_image, "field 'stationIV'");
    target.stationIV = finder.castView(view, R.id.iv_station_image, "field 'stationIV'");
    view = finder.findRequiredView(source, R.id.tv_is_online, "field 'isOnlineTV'");
    target.isOnlineTV = finder.castView(view, R.id.tv_is_online, "field 'isOnlineTV'");
    view = finder.findRequiredView(source, R.id.tv_station_name, "field 'stationNameTV'");
    target.stationNameTV = finder.castView(view, R.id.tv_station_name, "field 'stationNameTV'");
    view = finder.findRequiredView(source, R.id.tv_station_status, "field 'statusTV'");
    target.statusTV = finder.castView(view, R.id.tv_station_status, "field 'statusTV'");
    view = finder.findRequiredView(source, R.id.tv_main_switch_state, "field 'mainSwitchStateTV'");
    target.mainSwitchStateTV = finder.castView(view, R.id.tv_main_switch_state, "field 'mainSwitchStateTV'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'addressTV'");
    target.addressTV = finder.castView(view, R.id.tv_address, "field 'addressTV'");
    view = finder.findRequiredView(source, R.id.tv_action_photo, "field 'photoTV'");
    target.photoTV = finder.castView(view, R.id.tv_action_photo, "field 'photoTV'");
    view = finder.findRequiredView(source, R.id.tv_heartbeatTime, "field 'HeartBeatTimeTV'");
    target.HeartBeatTimeTV = finder.castView(view, R.id.tv_heartbeatTime, "field 'HeartBeatTimeTV'");
    view = finder.findRequiredView(source, R.id.tv_deviceNumber, "field 'DeviceNumberTV'");
    target.DeviceNumberTV = finder.castView(view, R.id.tv_deviceNumber, "field 'DeviceNumberTV'");
    view = finder.findRequiredView(source, R.id.tv_newRecord, "field 'NewRecordTV'");
    target.NewRecordTV = finder.castView(view, R.id.tv_newRecord, "field 'NewRecordTV'");
    view = finder.findRequiredView(source, R.id.tv_newRadio, "field 'NewRadioTV'");
    target.NewRadioTV = finder.castView(view, R.id.tv_newRadio, "field 'NewRadioTV'");
    view = finder.findRequiredView(source, R.id.tv_action_on_air, "field 'airTV'");
    target.airTV = finder.castView(view, R.id.tv_action_on_air, "field 'airTV'");
    view = finder.findRequiredView(source, R.id.tv_action_video, "field 'videoTV'");
    target.videoTV = finder.castView(view, R.id.tv_action_video, "field 'videoTV'");
    view = finder.findRequiredView(source, R.id.tv_action_record, "field 'recordTV'");
    target.recordTV = finder.castView(view, R.id.tv_action_record, "field 'recordTV'");
    // The id tv_handle_error is cast to Button here, not TextView, because actionBtn is declared
    // as a Button; the layout must use a Button or subclass at that id.
    view = finder.findRequiredView(source, R.id.tv_handle_error, "field 'actionBtn'");
    target.actionBtn = finder.castView(view, R.id.tv_handle_error, "field 'actionBtn'");
    // The two layouts differ in role: ll_handle_container is the box that handling-record rows are
    // added to, and ll_error_layout is the wrapper shown or hidden around it.
    view = finder.findRequiredView(source, R.id.ll_handle_container, "field 'messageLayout'");
    target.messageLayout = finder.castView(view, R.id.ll_handle_container, "field 'messageLayout'");
    view = finder.findRequiredView(source, R.id.ll_error_layout, "field 'errorLayoutLL'");
    target.errorLayoutLL = finder.castView(view, R.id.ll_error_layout, "field 'errorLayoutLL'");
    view = finder.findRequiredView(source, R.id.tv_no_error, "field 'noErrorTV'");
    target.noErrorTV = finder.castView(view, R.id.tv_no_error, "field 'noErrorTV'");
    view = finder.findRequiredView(source, R.id.tv_action_patrol, "field 'patrolTV'");
    target.patrolTV = finder.castView(view, R.id.tv_action_patrol, "field 'patrolTV'");
  }

  /**
   * unbind mirrors bind field for field, so no bound view stays referenced by the activity after
   * unbinding.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.actionbarTitleTV = null;
    target.stationIV = null;
    target.isOnlineTV = null;
    target.stationNameTV = null;
    target.statusTV = null;
    target.mainSwitchStateTV = null;
    target.addressTV = null;
    target.photoTV = null;
    target.HeartBeatTimeTV = null;
    target.DeviceNumberTV = null;
    target.NewRecordTV = null;
    target.NewRadioTV = null;
    target.airTV = null;
    target.videoTV = null;
    target.recordTV = null;
    target.actionBtn = null;
    target.messageLayout = null;
    target.errorLayoutLL = null;
    target.noErrorTV = null;
    target.patrolTV = null;
  }
}

/*
 * Looks up each of the station detail screen's views by resource id in a source object, stores
 * each one in the matching field of a StationDetail, and clears those fields again on unbind.
 * ButterKnife.bind(this) in StationDetail.onCreate leads to bind. So every field below is set
 * before onCreate goes on to use toolbar and actionbarTitleTV, and unbind resets the same eighteen
 * fields to null.
 */
package com.soldelor.stationbox.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

/**
 * The type bound T lets one binder fill a StationDetail or any subclass of it, because it writes
 * only fields that StationDetail declares.
 */
public class StationDetail$$ViewBinder<T extends StationDetail> implements ButterKnife.ViewBinder<T> {
  /**
   * A view missing from source is an error rather than a null field, and the string passed with
   * each lookup names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: findRequiredView fetches the view for the id, then castView
    // converts it to the field's declared type, here Toolbar.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    target.actionbarTitleTV = finder.castView(view, R.id.tv_actionbar_title, "field 'actionbarTitleTV'");
    view = finder.findRequiredView(source, R.id.iv_station_image, "field 'stationIV'");
    target.stationIV = finder.castView(view, R.id.iv_station_image, "field 'stationIV'");
    view = finder.findRequiredView(source, R.id.tv_station_name, "field 'stationNameTV'");
    target.stationNameTV = finder.castView(view, R.id.tv_station_name, "field 'stationNameTV'");
    view = finder.findRequiredView(source, R.id.tv_station_status, "field 'statusTV'");
    target.statusTV = finder.castView(view, R.id.tv_station_status, "field 'statusTV'");
    view = finder.findRequiredView(source, R.id.tv_is_online, "field 'isOnlineTV'");
    target.isOnlineTV = finder.castView(view, R.id.tv_is_online, "field 'isOnlineTV'");
    view = finder.findRequiredView(source, R.id.tv_main_switch_state, "field 'mainSwitchStateTV'");
    target.mainSwitchStateTV = finder.castView(view, R.id.tv_main_switch_state, "field 'mainSwitchStateTV'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'addressTV'");
    target.addressTV = finder.castView(view, R.id.tv_address, "field 'addressTV'");
    view = finder.findRequiredView(source, R.id.tv_heartbeatTime, "field 'HeartBeatTimeTV'");
    target.HeartBeatTimeTV = finder.castView(view, R.id.tv_heartbeatTime, "field 'HeartBeatTimeTV'");
    view = finder.findRequiredView(source, R.id.tv_newRecord, "field 'NewRecordTV'");
    target.NewRecordTV = finder.castView(view, R.id.tv_newRecord, "field 'NewRecordTV'");
    view = finder.findRequiredView(source, R.id.tv_newRadio, "field 'NewRadioTV'");
    target.NewRadioTV = finder.castView(view, R.id.tv_newRadio, "field 'NewRadioTV'");
    view = finder.findRequiredView(source, R.id.tv_deviceNumber, "field 'DeviceNumberTV'");
    target.DeviceNumberTV = finder.castView(view, R.id.tv_deviceNumber, "field 'DeviceNumberTV'");
    view = finder.findRequiredView(source, R.id.tv_action_photo, "field 'photoTV'");
    target.photoTV = finder.castView(view, R.id.tv_action_photo, "field 'photoTV'");
    view = finder.findRequiredView(source, R.id.tv_action_video, "field 'videoTV'");
    target.videoTV = finder.castView(view, R.id.tv_action_video, "field 'videoTV'");
    view = finder.findRequiredView(source, R.id.tv_action_record, "field 'recordTV'");
    target.recordTV = finder.castView(view, R.id.tv_action_record, "field 'recordTV'");
    view = finder.findRequiredView(source, R.id.tv_action_on_air, "field 'airTV'");
    target.airTV = finder.castView(view, R.id.tv_action_on_air, "field 'airTV'");
    view = finder.findRequiredView(source, R.id.tv_action_patrol, "field 'patrolTV'");
    target.patrolTV = finder.castView(view, R.id.tv_action_patrol, "field 'patrolTV'");
    // The only list field is filled by the same pair of calls. StationDetail later attaches its
    // adapter, its scroll listener and its footer to this ListView.
    view = finder.findRequiredView(source, R.id.lv_station_records, "field 'stationRecordsLV'");
    target.stationRecordsLV = finder.castView(view, R.id.lv_station_records, "field 'stationRecordsLV'");
  }

  /**
   * Nulls every field that bind set, in the same order, so the target stops holding these views
   * once unbind has run.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.actionbarTitleTV = null;
    target.stationIV = null;
    target.stationNameTV = null;
    target.statusTV = null;
    target.isOnlineTV = null;
    target.mainSwitchStateTV = null;
    target.addressTV = null;
    target.HeartBeatTimeTV = null;
    target.NewRecordTV = null;
    target.NewRadioTV = null;
    target.DeviceNumberTV = null;
    target.photoTV = null;
    target.videoTV = null;
    target.recordTV = null;
    target.airTV = null;
    target.patrolTV = null;
    target.stationRecordsLV = null;
  }
}

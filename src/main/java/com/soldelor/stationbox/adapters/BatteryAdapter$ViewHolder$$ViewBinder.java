/*
 * Fills the seven TextView fields of a BatteryAdapter row holder from the row's views and clears
 * them again. bind looks up each id under source through the finder, which fails with the field's
 * name if a required view is absent, and puts the cast view into the matching field. unbind sets
 * the same seven fields back to null so the holder no longer refers to the row views.
 */
package com.soldelor.stationbox.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class BatteryAdapter$ViewHolder$$ViewBinder<T extends com.soldelor.stationbox.adapters.BatteryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_station_name, "field 'stationNameTV'");
    target.stationNameTV = finder.castView(view, R.id.tv_station_name, "field 'stationNameTV'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'addressTV'");
    target.addressTV = finder.castView(view, R.id.tv_address, "field 'addressTV'");
    view = finder.findRequiredView(source, R.id.tv_change_time, "field 'changeTimeTV'");
    target.changeTimeTV = finder.castView(view, R.id.tv_change_time, "field 'changeTimeTV'");
    view = finder.findRequiredView(source, R.id.tv_newRecord, "field 'NewRecordTV'");
    target.NewRecordTV = finder.castView(view, R.id.tv_newRecord, "field 'NewRecordTV'");
    view = finder.findRequiredView(source, R.id.tv_newRadio, "field 'NewRadioTV'");
    target.NewRadioTV = finder.castView(view, R.id.tv_newRadio, "field 'NewRadioTV'");
    view = finder.findRequiredView(source, R.id.tv_latest_charge, "field 'latestChargeTV'");
    target.latestChargeTV = finder.castView(view, R.id.tv_latest_charge, "field 'latestChargeTV'");
    view = finder.findRequiredView(source, R.id.tv_charge_percent, "field 'percentTV'");
    target.percentTV = finder.castView(view, R.id.tv_charge_percent, "field 'percentTV'");
  }

  /**
   * Must clear the same fields that bind sets; a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.stationNameTV = null;
    target.addressTV = null;
    target.changeTimeTV = null;
    target.NewRecordTV = null;
    target.NewRadioTV = null;
    target.latestChargeTV = null;
    target.percentTV = null;
  }
}

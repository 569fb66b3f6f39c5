/*
 * ButterKnife view binder for HistRecord. bind looks up each of the four report TextViews by
 * resource id and stores it in the matching package-private field of the target. unbind clears
 * those fields so the fragment keeps no references to a destroyed view.
 */
package com.soldelor.stationbox.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class HistRecord$$ViewBinder<T extends HistRecord> implements ButterKnife.ViewBinder<T>{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is absent from the
        // layout. castView then casts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.tv_report_list, "field 'reportListTV'");
        target.reportListTV = finder.castView(view, R.id.tv_report_list, "field 'reportListTV'");
        view = finder.findRequiredView(source, R.id.tv_photos, "field 'photoTV'");
        target.photoTV = finder.castView(view, R.id.tv_photos, "field 'photoTV'");
        view = finder.findRequiredView(source, R.id.tv_videos, "field 'videoTV'");
        target.videoTV = finder.castView(view, R.id.tv_videos, "field 'videoTV'");
        view = finder.findRequiredView(source, R.id.tv_battery, "field 'batteryTV'");
        target.batteryTV = finder.castView(view, R.id.tv_battery, "field 'batteryTV'");
    }

    @Override
    public void unbind(T target) {
        target.reportListTV = null;
        target.photoTV = null;
        target.videoTV = null;
        target.batteryTV = null;
    }
}

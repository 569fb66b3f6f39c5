/*
 * Copies the views of a PhotoReport activity's inflated layout into the activity's fields, and
 * later clears those view fields. bind looks up each id through the supplied ButterKnife Finder,
 * casts it to the field's type, and stores it on the target. It also reads one string resource
 * into the target. unbind sets the view fields back to null so the target stops holding the views.
 */
package com.soldelor.stationbox.activities;

import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;
import com.soldelor.stationbox.widgets.SortView;

/**
 * The type parameter lets this binder fill any PhotoReport subclass, because it writes the
 * target's fields directly rather than through setters.
 */
public class PhotoReport$$ViewBinder<T extends PhotoReport> implements ButterKnife.ViewBinder<T>{
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup; each pair of lines first finds the view
        // by id and then casts it to the field's declared type.
        View view;
        // findRequiredView fails on a missing id instead of returning null, and the quoted field
        // name is what appears in that error; so every id listed here must exist in whatever
        // layout source holds.
        view = (View) finder.findRequiredView(source, R.id.dl_layout, "field 'drawerLayout'");
        target.drawerLayout = (DrawerLayout) finder.castView(view, R.id.dl_layout, "field 'drawerLayout'");
        view = (View) finder.findRequiredView(source, R.id.fl_filter_container, "field 'filterLayout'");
        target.filterLayout = (FrameLayout) finder.castView(view, R.id.fl_filter_container, "field 'filterLayout'");
        view = (View) finder.findRequiredView(source, R.id.tv_actionbar_title, "field 'titleTV'");
        target.titleTV = (TextView) finder.castView(view, R.id.tv_actionbar_title, "field 'titleTV'");
        view = (View) finder.findRequiredView(source, R.id.ll_sort, "field 'sortLL'");
        target.sortLL = (LinearLayout) finder.castView(view, R.id.ll_sort, "field 'sortLL'");
        view = (View) finder.findRequiredView(source, R.id.sv_serial, "field 'serialSV'");
        target.serialSV = (SortView) finder.castView(view, R.id.sv_serial, "field 'serialSV'");
        // The SortView behind sv_area is stored in timeSV, so code that handles clicks on sv_area
        // is acting on timeSV.
        view = (View) finder.findRequiredView(source, R.id.sv_area, "field 'timeSV'");
        target.timeSV = (SortView) finder.castView(view, R.id.sv_area, "field 'timeSV'");
        view = (View) finder.findRequiredView(source, R.id.ll_filter, "field 'filterLL'");
        target.filterLL = (LinearLayout) finder.castView(view, R.id.ll_filter, "field 'filterLL'");
        view = (View) finder.findRequiredView(source, R.id.tv_filter, "field 'filterTV'");
        target.filterTV = (TextView) finder.castView(view, R.id.tv_filter, "field 'filterTV'");
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.lv_conditions, "field 'filterConditionsLV'");
        target.filterConditionsLV = (ListView) finder.castView(view, R.id.lv_conditions, "field 'filterConditionsLV'");
        view = (View) finder.findRequiredView(source, R.id.lv_photo_reports, "field 'reportLV'");
        target.reportLV = (ListView) finder.castView(view, R.id.lv_photo_reports, "field 'reportLV'");
        view = (View) finder.findRequiredView(source, R.id.tv_reset, "field 'resetTV'");
        target.resetTV = (TextView) finder.castView(view, R.id.tv_reset, "field 'resetTV'");
        view = (View) finder.findRequiredView(source, R.id.tv_ensure, "field 'ensureTV'");
        target.ensureTV = (TextView) finder.castView(view, R.id.tv_ensure, "field 'ensureTV'");
        view = (View) finder.findRequiredView(source, R.id.rl_refresh, "field 'refreshLayout'");
        target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.rl_refresh, "field 'refreshLayout'");
        // The string is read through the Finder's context for source, not from a view, and is
        // stored even though it is not a view.
        target.reportTitleStr = finder.getContext(source).getResources().getString(R.string.title_photo_report);
    }

    @Override
    public void unbind(T target) {
        // Only the view fields are cleared; reportTitleStr keeps its value after unbind.
        target.drawerLayout = null;
        target.filterLayout = null;
        target.titleTV = null;
        target.sortLL = null;
        target.serialSV = null;
        target.timeSV = null;
        target.filterLL = null;
        target.filterTV = null;
        target.toolbar = null;
        target.filterConditionsLV = null;
        target.reportLV = null;
        target.resetTV = null;
        target.ensureTV = null;
        target.refreshLayout = null;
    }
}

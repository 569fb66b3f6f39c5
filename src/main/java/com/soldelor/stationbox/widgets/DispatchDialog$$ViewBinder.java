/*
 * Binds DispatchDialog's five package-visible view fields: bind looks up each required id in
 * source through the ButterKnife Finder, casts the view to the field's type and assigns it, with
 * the quoted field name used by the Finder when reporting a missing or mistyped view. unbind sets
 * the same five fields back to null, so the dialog must not touch them after unbinding until bind
 * runs again.
 */
package com.soldelor.stationbox.widgets;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class DispatchDialog$$ViewBinder<T extends DispatchDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The Finder throws when a required view is absent, so binding stops at that field and
        // later fields stay unset.
        view = finder.findRequiredView(source, R.id.et_comment, "field 'commentET'");
        target.commentET = (EditText) finder.castView(view, R.id.et_comment, "field 'commentET'");

        view = finder.findRequiredView(source, R.id.tv_cancel, "field 'cancelTV'");
        target.cancelTV = (TextView) finder.castView(view, R.id.tv_cancel, "field 'cancelTV'");

        view = finder.findRequiredView(source, R.id.tv_ensure, "field 'ensureTV'");
        target.ensureTV = (TextView) finder.castView(view, R.id.tv_ensure, "field 'ensureTV'");

        view = finder.findRequiredView(source, R.id.tv_title_operator, "field 'titleOperatorTV'");
        target.titleOperatorTV = (TextView) finder.castView(view, R.id.tv_title_operator, "field 'titleOperatorTV'");

        view = finder.findRequiredView(source, R.id.ll_dispatch_container, "field 'dispatchLL'");
        target.dispatchLL = (LinearLayout) finder.castView(view, R.id.ll_dispatch_container, "field 'dispatchLL'");
    }

    @Override
    public void unbind(T target) {
        target.commentET = null;
        target.cancelTV = null;
        target.ensureTV = null;
        target.titleOperatorTV = null;
        target.dispatchLL = null;
    }
}

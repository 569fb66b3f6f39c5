package com.soldelor.stationbox.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class User$$ViewBinder<T extends com.soldelor.stationbox.fragments.User> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent, and castView throws when the type
        // differs. The description string names the field in either error.
        view = (View) finder.findRequiredView(source, R.id.fl_system_news, "field 'systemNewsFL'");
        target.systemNewsFL = (FrameLayout) finder.castView(view, R.id.fl_system_news, "field 'systemNewsFL'");
        view = (View) finder.findRequiredView(source, R.id.fl_my_error_manage, "field 'myErrorManageFL'");
        target.myErrorManageFL = (FrameLayout) finder.castView(view, R.id.fl_my_error_manage, "field 'myErrorManageFL'");
        view = (View) finder.findRequiredView(source, R.id.fl_change_pwd, "field 'changePwdFL'");
        target.changePwdFL = (FrameLayout) finder.castView(view, R.id.fl_change_pwd, "field 'changePwdFL'");
        view = (View) finder.findRequiredView(source, R.id.fl_my_idcard, "field 'idcardFL'");
        target.idcardFL = (FrameLayout) finder.castView(view, R.id.fl_my_idcard, "field 'idcardFL'");
        view = (View) finder.findRequiredView(source, R.id.fl_my_about, "field 'aboutFL'");
        target.aboutFL = (FrameLayout) finder.castView(view, R.id.fl_my_about, "field 'aboutFL'");
        view = (View) finder.findRequiredView(source, R.id.fl_log_off, "field 'logOffFL'");
        target.logOffFL = (FrameLayout) finder.castView(view, R.id.fl_log_off, "field 'logOffFL'");
        view = (View) finder.findRequiredView(source, R.id.information, "field 'informationTV'");
        target.informationTV = (TextView) finder.castView(view,R.id.information, "field 'informationTV'");
        view = (View) finder.findRequiredView(source, R.id.tv_username, "field 'usernameTV'");
        target.usernameTV = (TextView) finder.castView(view, R.id.tv_username, "field 'usernameTV'");
        view = (View) finder.findRequiredView(source, R.id.iv_avatar, "field 'avatarIV'");
        target.avatarIV = (ImageView) finder.castView(view, R.id.iv_avatar, "field 'avatarIV'");
    }

    @Override
    public void unbind(T target) {
        // Every field bound above is nulled here; a field added to bind must be cleared here too.
        target.systemNewsFL = null;
        target.myErrorManageFL = null;
        target.changePwdFL = null;
        target.idcardFL = null;
        target.aboutFL = null;
        target.logOffFL = null;
        target.informationTV=null;
        target.usernameTV = null;
        target.avatarIV = null;
    }
}

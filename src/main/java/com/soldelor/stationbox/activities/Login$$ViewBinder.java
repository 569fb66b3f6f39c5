/*
 * Connects a Login screen to its layout: bind looks up the login button, both text fields and the
 * auto-login checkbox by id, casting each to its field's type. unbind clears all four so the
 * target drops the view tree.
 */
package com.soldelor.stationbox.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.soldelor.stationbox.R;

public class Login$$ViewBinder<T extends Login> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout lacking one of these ids fails here with the quoted
    // field name.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'loginBtn'");
    target.loginBtn = finder.castView(view, R.id.btn_login, "field 'loginBtn'");
    view = finder.findRequiredView(source, R.id.et_username, "field 'usernameET'");
    target.usernameET = finder.castView(view, R.id.et_username, "field 'usernameET'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'passwordET'");
    target.passwordET = finder.castView(view, R.id.et_password, "field 'passwordET'");
    view = finder.findRequiredView(source, R.id.cb_auto_login, "field 'autoLoginCB'");
    target.autoLoginCB = finder.castView(view, R.id.cb_auto_login, "field 'autoLoginCB'");
  }

  @Override public void unbind(T target) {
    target.loginBtn = null;
    target.usernameET = null;
    target.passwordET = null;
    target.autoLoginCB = null;
  }
}

/*
 * Dialog that lets the user change their password. onCreateDialog inflates the form, wires the
 * confirm text view to onClick and fetches the shared PreferenceHelper, which has to happen before
 * any click. onClick trims the three fields, checks them with validate, and posts the old, new and
 * repeated password to the reset endpoint through HttpUtils. A server status of 1 stores the new
 * password in preferences under "password". Every server answer or request failure shows a toast
 * and closes the dialog, while invalid input keeps it open.
 */
package com.soldelor.stationbox.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.util.PreferenceHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ChangePwdDialog extends DialogFragment implements View.OnClickListener {
    private static final String URL_CHANGE_SUFFIX = "mobile/resetpwd/";

    private TextView setTV;
    private EditText oldPwdET;
    private EditText changePwdET;
    private EditText changePwdET2;

    private AppContext appContext = null;
    private PreferenceHelper preferenceHelper = null;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_change_password, null);
        builder.setView(view);
        setTV = (TextView) view.findViewById(R.id.tv_setting_ok);
        oldPwdET = (EditText) view.findViewById(R.id.et_old_pwd);
        changePwdET = (EditText) view.findViewById(R.id.et_change_pwd);
        changePwdET2 = (EditText) view.findViewById(R.id.et_change_pwd2);

        setTV.setOnClickListener(this);
        // The application object is cast to AppContext, so the app must use that class as its
        // Application; its PreferenceHelper is kept for saving the password after a successful
        // change.
        appContext = (AppContext) getContext().getApplicationContext();
        preferenceHelper = appContext.getPreferenceHelper();
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_ok: {
                // Fields are trimmed, so input of only spaces counts as empty and fails validate.
                final String pwd0 = oldPwdET.getText().toString().trim();
                final String pwd1 = changePwdET.getText().toString().trim();
                final String pwd2 = changePwdET2.getText().toString().trim();
                if (validate(pwd0, pwd1, pwd2)) {
                    RequestParams params = new RequestParams();
                    params.put("old_pwd", pwd0);
                    params.put("new_pwd", pwd1);
                    params.put("renew_pwd", pwd2);

                    // The post is asynchronous; pwd1 is final so the handler can still store it
                    // when the answer arrives.
                    HttpUtils.post(URL_CHANGE_SUFFIX, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            int status = response.optInt("status");
                            String msg = response.optString("message");
                            // Only status 1 updates the stored password; the server message is
                            // shown whatever the status.
                            if(status == 1)
                                preferenceHelper.putString("password", pwd1);
                            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                            dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Toast.makeText(getActivity(), "更新失败！", Toast.LENGTH_SHORT).show();
                            dismiss();
                        }
                    });
                } else {
                    // The dialog is not dismissed here, so the user can correct the fields and
                    // confirm again.
                    Toast.makeText(getContext(), "密码不合法，请重新输入", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * True only when all three are non-empty and the two new entries match exactly, e.g.
     * ("a","b","b") passes while ("a","b","c") and ("","b","b") fail; old and new may be equal.
     */
    private boolean validate(String pwd0, String pwd1, String pwd2) {
        boolean isOld = !pwd0.equals("");
        boolean isNew = !pwd1.equals("");
        boolean isRe = !pwd2.equals("");
        boolean isEqual = pwd1.equals(pwd2);

        if(isOld && isNew && isRe && isEqual) return true;
        return false;
    }
}

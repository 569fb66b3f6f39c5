/*
 * Bottom-anchored full-size dialog for moving an error record to its next status. newInstance
 * stores the record id and current status as arguments, onCreate reads them back, and onCreateView
 * binds the views and picks the content: status 0 fetches the operator list and adds one checkbox
 * row per operator, status 1 adds a single on-site checkbox. Checkbox listeners fill staffIds or
 * isLocale, which the confirm button sends through dispatch as a GET with status + 1 as the new
 * status. A successful answer notifies the OnDispatchListener and dismisses; any other answer
 * leaves the dialog open.
 */
package com.soldelor.stationbox.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.domain.Operator;
import com.soldelor.stationbox.domain.tool.DomainParser;
import com.soldelor.stationbox.util.HttpUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Relative paths handed to HttpUtils; the %d in the dispatch path is filled with the record
     * id.
     */
    private String OPERATOR_URL_SUFFIX = "mobile/operator/";
    private String DISPATCH_URL_SUFFIX = "error/%d/dispatch/";

    /**
     * Assigned by DispatchDialog$$ViewBinder when ButterKnife.bind runs in onCreateView, so they
     * cannot be private and are null before then.
     */
    @Bind(R.id.et_comment) EditText commentET;
    @Bind(R.id.tv_cancel) TextView cancelTV;
    @Bind(R.id.tv_ensure) TextView ensureTV;
    @Bind(R.id.tv_title_operator) TextView titleOperatorTV;
    @Bind(R.id.ll_dispatch_container) LinearLayout dispatchLL;

    private int id;
    private int status;
    private List<Operator> operators;
    /**
     * Staff ids of the currently checked operator rows, in check order; it stays empty on the
     * status 1 path.
     */
    private List<String> staffIds;
    private OnDispatchListener onDispatchListener;
    /**
     * -1 means the on-site checkbox was never toggled and the parameter is left out of the
     * request; 1 and 0 mirror checked and unchecked.
     */
    private int isLocale = -1;

    public static DispatchDialog newInstance(int id, int status) {

        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("status", status);
        DispatchDialog fragment = new DispatchDialog();
        // The style is set before the dialog is created, giving a titleless dialog with the
        // quick_dialog theme.
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.quick_dialog);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creating the lists here means they are never null when checkbox listeners, the operator
     * request or dispatch read them.
     */
    public DispatchDialog() {
        operators = new ArrayList<>();
        staffIds = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments id and status stay 0, which selects the operator-list path.
        if (args != null) {
            id = args.getInt("id");
            status = args.getInt("status");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // FILL_PARENT equals MATCH_PARENT; setting the layout in onStart, once the window
            // exists, overrides the theme's size, and bottom gravity pins the content to the lower
            // edge.
            int width = ViewGroup.LayoutParams.FILL_PARENT;
            int height = ViewGroup.LayoutParams.FILL_PARENT;
            dialog.getWindow().setGravity(Gravity.BOTTOM); //底部显示
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dispatch, container, false);
        ButterKnife.bind(this, view);

        cancelTV.setOnClickListener(this);
        ensureTV.setOnClickListener(this);

        // A status other than 0 or 1 gets neither section, leaving only the comment field and the
        // buttons.
        if (status == 0)
            requestOperatorList();

        if (status == 1) {
            renderErrorStatus1();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel: {
                dismiss();
                break;
            }
            case R.id.tv_ensure: {
                String comment = commentET.getText().toString().trim();
                // The new status is always current + 1, e.g. 0 to 1; staffIds and isLocale are
                // read at this moment, so whatever the checkboxes hold when confirm is tapped is
                // what gets sent.
                dispatch(id, status, status + 1, comment, staffIds, isLocale);
                break;
            }
        }
    }

    private void renderErrorStatus1() {

        titleOperatorTV.setText("是否需要现场维护");
        titleOperatorTV.setVisibility(View.VISIBLE);

        // Inflated with a null parent and attach false, so the LayoutParams given to addView
        // decide its size.
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_is_locale, null, false);
        CheckBox isLocaleCB = (CheckBox) view.findViewById(R.id.cb_is_locale);
        isLocaleCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    isLocale = 1;
                else
                    isLocale = 0;
            }
        });
        // Index 0 puts the on-site row at the top of the container.
        dispatchLL.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void renderErrorStatus0() {
        // An empty list, whether the server sent no operators or parsing failed on the first
        // entry, shows a centred placeholder instead of rows.
        if (operators.size() == 0) {
            titleOperatorTV.setText("暂无维修人员信息");
            titleOperatorTV.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            titleOperatorTV.setVisibility(View.VISIBLE);
        } else {
            titleOperatorTV.setText("维修人员列表：");
            titleOperatorTV.setVisibility(View.VISIBLE);
            for (int i = 0; i < operators.size(); i++) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.item_operators, null, false);
                final CheckBox operatorCB = (CheckBox) view.findViewById(R.id.cb_operator);
                final TextView operatorTV = (TextView) view.findViewById(R.id.tv_operator);

                Operator operator = operators.get(i);

                // name and staffId are final locals so each row's listener keeps its own
                // operator's id.
                final String name = operator.getName();
                final String staffId = operator.getStaffId();
                operatorTV.setText(name);
                operatorCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // remove drops the first equal string, so unchecking undoes exactly one
                        // earlier add.
                        if (isChecked)
                            staffIds.add(staffId);
                        else
                            staffIds.remove(staffId);
                    }
                });
                // Row i goes to index i + 1, so the rows follow the container's first child in
                // list order; the container must already hold a child, since addView rejects an
                // index beyond its child count.
                dispatchLL.addView(view, i + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private void requestOperatorList() {
        HttpUtils.get(OPERATOR_URL_SUFFIX, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A dialog closed before the answer has no activity to inflate the rows with.
                if (getActivity() == null) return;
                int status = response.optInt("status");
                if (status == 1) {
                    JSONArray array = response.optJSONArray("operators");
                    if (array != null && array.length() != 0) {
                        // A malformed entry ends the loop but keeps the operators parsed before
                        // it, and those are still rendered.
                        try {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject operatorObject = array.getJSONObject(i);
                                Operator operator = DomainParser.parseOperator(operatorObject);
                                operators.add(operator);
                            }
                        } catch (JSONException jE) {
                            jE.printStackTrace();
                        }
                    }

                    // Only a status 1 answer renders anything; other statuses and a failed request
                    // leave the section empty.
                    renderErrorStatus0();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    private void dispatch(int id, int target, int dispatch, String comment, List<String> operators, int is_locale) {
        StringBuilder sb = new StringBuilder();
        // Query built by plain concatenation: id 7, target 0, comment "ok" and staff ids a and b
        // give error/7/dispatch/?target=0&dispatch=1&comment=ok&operators=a&operators=b, with
        // is_locale appended only when it is not -1.
        sb.append("?target=" + target);
        sb.append("&dispatch=" + dispatch);
        sb.append("&comment=" + comment);
        if (operators != null && operators.size() != 0) {
            for (int i = 0; i < operators.size(); i++) {
                String staffId = operators.get(i);
                sb.append("&operators=" + staffId);
            }
        }
        if (is_locale != -1) {
            sb.append("&is_locale=" + is_locale);
        }

        String s = String.format(DISPATCH_URL_SUFFIX, id);

        s += sb.toString();
        HttpUtils.get(s, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A dialog closed before the answer has no activity to toast on or to reload.
                if (getActivity() == null) return;
                // A refusal, e.g. no operator chosen, keeps the dialog open with the backend's message.
                boolean succeeded = response.optInt("status") == 1;
                Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                onDispatchFinished(succeeded);
                if (succeeded) {
                    dismiss();
                }
            }
        });
    }

    public void setOnDispatchListener(OnDispatchListener onDispatchListener) {
        this.onDispatchListener = onDispatchListener;
    }

    /**
     * The listener is optional and is called only after a successful dispatch.
     */
    private void onDispatchFinished(boolean isSucceed) {
        if (isSucceed && onDispatchListener != null) {
            onDispatchListener.onDispatchFinished();
        }
    }

    public interface OnDispatchListener {
        void onDispatchFinished();
    }
}

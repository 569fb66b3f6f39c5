/*
 * Shows a set of stations and, when the confirm menu item is picked, passes them with an operation
 * name to ActionConfirm. The stations come either from the launching intent's "map" extra, with
 * the operation in "method", or, when a "condition" extra is present, from a server request whose
 * results fill the same map. The operation text decides whether a start/end time dialog, a
 * delay-minutes dialog or no dialog comes before ActionConfirm starts. Each path sends the map and
 * the operation and then finishes this activity. The dialog listeners write the time and delay
 * fields, and the dialog's confirm button reads them.
 */
package com.soldelor.stationbox.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.domain.Station;
import com.soldelor.stationbox.domain.tool.DomainParser;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.widgets.LoadDialog;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷操作界面
 */
public class EasyShuttle extends AppCompatActivity{

    /**
     * Filled by ButterKnife.bind in onCreate through the generated binder, so these fields are
     * null until that call.
     */
    @Bind(R.id.tv_actionbar_title)
    TextView actionbarTitleTV;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_stations)
    TextView nameListTV;
    @BindString(R.string.one_touch_operation)
    String titleStr;

    /**
     * Relative path given to HttpUtils.get, and also part of the loading dialog's fragment tag.
     */
    private static final String STATION_URL_SUFFIX = "mobile/station";

    /**
     * Maps each station id to its display name (the system number). It is filled from the intent
     * or from the server reply, and every confirm path sends it to ActionConfirm as "map".
     */
    private HashMap<Integer, String> selectMap = new HashMap<>();
    /**
     * Sent as "method". The substrings lighttime, phototime and delaytime decide which dialog the
     * confirm item opens.
     */
    private String condition;
    /**
     * Minutes sent as "minutes". It is set to 2 each time the delay dialog opens and stays 2 if
     * the field is left empty.
     */
    private int delayTime;
    /**
     * Start and end are sent as "lighton" and "lightoff" in "H:M" form.
     */
    private String startTime;
    private String endTime;
    private LoadDialog loadDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_shuttle);
        ButterKnife.bind(this);

        // The toolbar's own title is blank so that only the custom title TextView shows text.
        toolbar.setTitle("");
        actionbarTitleTV.setText(titleStr);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // A "condition" extra means the station list is fetched from the server; without it the
        // caller supplies the stations and the operation.
        condition = intent.getStringExtra("condition");
        if (condition == null) {
            selectMap = (HashMap) intent.getSerializableExtra("map");
            StringBuilder sb = new StringBuilder();
            // i counts the names so that a line break follows every third one, e.g. A, B, C, D
            // gives "A, B, C\nD, ". The order follows HashMap iteration, not the order in which
            // entries were added.
            int i = 0;
            for (int stationId : selectMap.keySet()) {
                sb.append(selectMap.get(stationId));
                if ((i + 1) % 3 == 0) {
                    sb.append("\n");
                } else {
                    sb.append(", ");
                }
                i++;
            }
            nameListTV.setText(sb.toString());

            // In this branch the operation name comes from the "method" extra.
            condition = intent.getStringExtra("method");
            String title = intent.getStringExtra("title");
            // Both branches replace the titleStr set above with the "title" extra.
            actionbarTitleTV.setText(title);
        } else {
            String title = intent.getStringExtra("title");
            actionbarTitleTV.setText(title);

            requestData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_easy_shuttle, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            case R.id.action_ensure:
                // The map is empty when the caller passed no stations, or when the request failed
                // or returned no items.
                if (selectMap == null || selectMap.size() == 0) {
                    Toast.makeText(this, "无站亭可操作", Toast.LENGTH_SHORT).show();
                    return true;
                }

                // lighttime and phototime are checked before delaytime, so a condition that
                // contains both kinds opens the time picker.
                if (condition.contains("lighttime") || condition.contains("phototime")) {
                    showTimePickerDialog();

                } else if (condition.contains("delaytime")) {
                    showDelayTimeDialog();

                } else {
                    Intent intent = new Intent(this, ActionConfirm.class);
                    intent.putExtra("map", selectMap);
                    intent.putExtra("method", condition);

                    // Finishing removes this screen, so going back from ActionConfirm skips it.
                    startActivity(intent);
                    finish();
                }
                break;
        }

        // The confirm case breaks here as well, so the superclass result is returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reuses the shared time-setting layout, hiding the time pickers and showing only the minutes
     * field.
     */
    private void showDelayTimeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_time_setting, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        LinearLayout timeSettingLL = (LinearLayout) view.findViewById(R.id.ll_time_setting);
        LinearLayout delayTimeLL = (LinearLayout) view.findViewById(R.id.ll_delay_time);
        timeSettingLL.setVisibility(View.GONE);
        TextView titleDelayTime = (TextView) view.findViewById(R.id.tv_title_delay_time);
        titleDelayTime.setVisibility(View.VISIBLE);
        delayTimeLL.setVisibility(View.VISIBLE);

        final EditText delayET = (EditText) view.findViewById(R.id.et_delay_time);
        TextView resetTV = (TextView) view.findViewById(R.id.tv_reset);
        TextView ensureTV = (TextView) view.findViewById(R.id.tv_ensure);

        // Default sent when the field is left empty.
        delayTime = 2;

        resetTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset closes the dialog without starting ActionConfirm. Reopening the dialog
                // sets the value back to 2.
                delayTime = 0;
                dialog.dismiss();
            }
        });

        ensureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String timeStr = delayET.getText().toString().trim();
                // Empty input keeps the current value (2 unless changed).
                if (!timeStr.equals("")) {
                    // Text that is not a whole number, e.g. "1.5", is refused and the dialog stays.
                    try {
                        delayTime = Integer.parseInt(timeStr);
                    } catch (NumberFormatException e) {
                        Toast.makeText(EasyShuttle.this, "请输入整数分钟", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                Intent intent = new Intent(EasyShuttle.this, ActionConfirm.class);
                intent.putExtra("map", selectMap);
                intent.putExtra("method", condition);
                intent.putExtra("minutes", delayTime);

                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Reuses the shared layout, showing the two pickers and hiding the minutes section.
     */
    private void showTimePickerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_time_setting, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        LinearLayout timeSettingLL = (LinearLayout) view.findViewById(R.id.ll_time_setting);
        LinearLayout delayTimeLL = (LinearLayout) view.findViewById(R.id.ll_delay_time);
        timeSettingLL.setVisibility(View.VISIBLE);
        delayTimeLL.setVisibility(View.GONE);
        TextView titleDelayTime = (TextView) view.findViewById(R.id.tv_title_delay_time);
        titleDelayTime.setVisibility(View.GONE);

        TimePicker startTP = (TimePicker) view.findViewById(R.id.tp_start_time);
        TimePicker endTP = (TimePicker) view.findViewById(R.id.tp_end_time);
        TextView resetTV = (TextView) view.findViewById(R.id.tv_reset);
        TextView ensureTV = (TextView) view.findViewById(R.id.tv_ensure);

        // These defaults are sent if neither picker is changed. Both checks run, so a condition
        // containing both names ends up with the phototime values.
        if (condition.contains("lighttime")) {
            startTime = "17:30";
            endTime = "23:30";
        }
        if (condition.contains("phototime")) {
            startTime = "7:30";
            endTime = "19:30";
        }

        startTP.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hours, int mins) {
                // Minutes are not zero-padded, e.g. 7 h 5 min gives "7:5", unlike the defaults
                // such as "7:30".
                startTime = hours + ":" + mins;
            }
        });

        endTP.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hours, int mins) {
                endTime = hours + ":" + mins;
            }
        });

        resetTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset closes the dialog without starting ActionConfirm. Reopening the dialog
                // restores the defaults.
                startTime = "";
                endTime = "";
                dialog.dismiss();
            }
        });

        ensureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever start and end values the listeners or defaults left in the
                // fields.
                Intent intent = new Intent(EasyShuttle.this, ActionConfirm.class);
                intent.putExtra("map", selectMap);
                intent.putExtra("method", condition);
                intent.putExtra("lighton", startTime);
                intent.putExtra("lightoff", endTime);

                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows a cancelable loading dialog and GETs the station list. On success the dialog is hidden
     * and the reply goes to onLoadSuccess; on failure the dialog is hidden and an error toast is
     * shown.
     */
    private void requestData() {
        loadDialog = new LoadDialog();
        loadDialog.setLoadText("正在努力加载中...");
        loadDialog.setCancelable(true);
        FragmentManager manager = getSupportFragmentManager();
        // The tag works out to "load_user_infomobile/station".
        loadDialog.show(manager, "load_user_info" + STATION_URL_SUFFIX);

        HttpUtils.get(STATION_URL_SUFFIX, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The dialog is hidden only if it is still showing.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                onLoadSuccess(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.hide();
                }
                Toast.makeText(EasyShuttle.this, "请求出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failure without a text body (no network, a timeout, a JSON error reply).
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    private void onLoadSuccess(JSONObject response) {
        // optInt gives 0 when "status" is missing, so a reply without it is handled like an
        // expired session. Any status other than 0 or 1 does nothing.
        int status = response.optInt("status");
        if (status == 0) {
            Toast.makeText(EasyShuttle.this, getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(EasyShuttle.this, Login.class);
            // CLEAR_TOP sends the user back to Login.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (status == 1) {
            // Each item is parsed into a Station, and its id and system number go into selectMap,
            // the same map the confirm action sends. A repeated id overwrites its map entry but
            // appears twice in the text.
            JSONArray array = response.optJSONArray("items");
            StringBuilder sb = new StringBuilder();
            try {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Station station = DomainParser.parseStation(object);
                    int id = station.getId();
                    String systemNumber = station.getSystemNumber();
                    selectMap.put(id, systemNumber);
                    sb.append(systemNumber);
                    if ((i + 1) % 3 == 0) {
                        sb.append("\n");
                    } else {
                        sb.append(", ");
                    }
                }
            } catch (JSONException e) {
                Log.d("DEBUG", e.getLocalizedMessage());
            }

            // The line-break rule matches onCreate's, with three names per line.
            nameListTV.setText(sb.toString());
        }
    }
}

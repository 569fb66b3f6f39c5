/*
 * Shows the server's list of system messages and lets the user mark one or all of them as read.
 * onCreate binds the views and calls requestData, which fills the list and mirrors its ids into
 * preferences as a colon-terminated string plus a count; a swipe-to-refresh runs the same fetch
 * again. The single context-menu entry calls mark(id), which removes one id from that string,
 * recounts and drops the row. The toolbar action asks for confirmation, then calls mark(), which
 * sends all stored ids and clears the stored state. Every network result arrives in a
 * JsonHttpResponseHandler callback, and each callback also stops the refresh spinner.
 */
package com.soldelor.stationbox.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.adapters.MessageAdapter;
import com.soldelor.stationbox.domain.CommonNotification;
import com.soldelor.stationbox.domain.tool.DomainParser;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.util.NotificationUtil;
import com.soldelor.stationbox.util.PreferenceHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessage extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The same relative path serves the list fetch (no params) and both mark-read requests (with
     * msgid).
     */
    private static final String MARK_READ_URL_SUFFIX = "mobile/message/";
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_actionbar_title)
    TextView actionbarTitleTV;
    @BindString(R.string.system_new)
    String systemMessageStr;
    @Bind(R.id.lv_notifications)
    ListView notificationLV;
    @Bind(R.id.tv_no_notification)
    TextView noMsgTV;
    @Bind(R.id.rl_refresh)
    SwipeRefreshLayout refreshLayout;
    private AppContext appContext;
    private PreferenceHelper preferenceHelper;
    /**
     * Created once in onResume and kept across later resumes; the fetch callbacks and both mark
     * callbacks read and change it.
     */
    private MessageAdapter messageAdapter;
    private NotificationUtil notificationUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_system_msg);
        // Must run after setContentView so the ids resolve, and before the toolbar and title lines
        // below, which use the bound fields.
        ButterKnife.bind(this);
        // The toolbar's own title is emptied; the heading text goes into actionbarTitleTV instead.
        toolbar.setTitle("");
        actionbarTitleTV.setText(systemMessageStr);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The cast needs AppContext to be the application class; any other class makes it throw
        // ClassCastException.
        appContext = (AppContext) getApplicationContext();
        preferenceHelper = appContext.getPreferenceHelper();
        notificationUtil = NotificationUtil.newInstance(getBaseContext());

        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check keeps the same adapter, and its rows, when the activity resumes again.
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(this);
        }
        //启动下拉刷新功能
        refreshLayout.setOnRefreshListener(this);
        notificationLV.setAdapter(messageAdapter);
        // This listener builds the menu shown when a list row is long-pressed.
        notificationLV.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo
            ) {
                // Item id 0 is the value that case 0 in onContextItemSelected matches.
                menu.add(0, 0, 0, "标记已读");
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast holds because the menu comes from the ListView, which supplies
        // AdapterContextMenuInfo carrying the pressed row's position.
        AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int itemPosition = contextMenuInfo.position;
        switch (item.getItemId()) {
            case 0:
                CommonNotification commonNotification = (CommonNotification) messageAdapter.getItem(itemPosition);
                // The id sent is the notification's getType() value, the same value requestData
                // writes into the stored id string.
                String id = String.valueOf(commonNotification.getType());
                mark(id);
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Asks the server to mark one message read, then on success rewrites the stored ids without
     * it. Example: stored "3:7:" and id "7" split into ["3","7"]; keeping only "3" gives "3:" and
     * a count of 1.
     */
    private void mark(final String id) {
        RequestParams params = new RequestParams();
        params.put("msgid", id);
        HttpUtils.get(MARK_READ_URL_SUFFIX, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                String message_ids = preferenceHelper.getString("com.soldelor.stationbox.services.key_message_ids", "");
                String[] arrays = message_ids.split(":");
                StringBuilder sb = new StringBuilder();
                int num = 0;
                for (String temp : arrays) {
                    // Empty pieces are skipped. An empty stored string splits into a single "",
                    // which would otherwise be written back as ":" and counted.
                    if (!temp.equals(id) && !temp.equals("")) {
                        sb.append(temp + ":");
                        num++;
                    }
                }
                preferenceHelper.putString("com.soldelor.stationbox.services.key_message_ids", sb.toString());
                preferenceHelper.putInt("com.soldelor.stationbox.services.key_messages", num);
                // Notification 1 is cancelled even when other ids remain in the stored string.
                notificationUtil.cancel(1);
                // parseInt cannot fail here, because id came from String.valueOf of an int.
                messageAdapter.remove(Integer.parseInt(id));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Marks every stored id read in one request, and sends nothing when the stored string is
     * empty. The trailing colon is cut first, so "3:7:" goes out as "3:7".
     */
    private void mark() {
        String message_ids = preferenceHelper.getString("com.soldelor.stationbox.services.key_message_ids", "");
        if (!message_ids.equals("")) {
            String requestFormatIds = message_ids.substring(0, message_ids.length() - 1);
            RequestParams params = new RequestParams();
            params.put("msgid", requestFormatIds);
            HttpUtils.get(MARK_READ_URL_SUFFIX, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // On success the count, the id string and status-bar notification 1 are all
                    // cleared. appContext.onNewMessageCleared() is also called, and the list is
                    // emptied in favour of the no-message view.
                    preferenceHelper.putInt("com.soldelor.stationbox.services.key_messages", 0);
                    preferenceHelper.clearKeyString("com.soldelor.stationbox.services.key_message_ids");
                    appContext.onNewMessageCleared();
                    notificationUtil.cancel(1);
                    messageAdapter.clear();
                    noMsgTV.setVisibility(View.VISIBLE);
                    notificationLV.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.GONE);
                    Toast.makeText(SystemMessage.this, "全部标记已读", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // On failure the count is still set to 0 and onNewMessageCleared is called,
                    // but the id string and the list stay as they were.
                    preferenceHelper.putInt("com.soldelor.stationbox.services.key_messages", 0);
                    appContext.onNewMessageCleared();
                }
            });

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_system_message, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_mark_read:
                // The all-read request is sent only from the positive button; the negative button
                // just dismisses the dialog.
                new AlertDialog.Builder(SystemMessage.this).setTitle("提醒").setMessage("确定全部标记为已读？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mark();
                    }
                }).setNegativeButton("取消", null).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the whole message list, and the response's status field picks the branch. A status
     * of 0 shows the expiry toast and opens Login, and optInt also reads a missing status as 0. A
     * status of 1 fills the list, and any other value only stops the spinner.
     */
    private void requestData() {
        HttpUtils.get(MARK_READ_URL_SUFFIX, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("DEBUG", "SystemMessage:" + response.toString());
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                int status = response.optInt("status");
                if (status == 0) {
                    Toast.makeText(SystemMessage.this, SystemMessage.this.getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(SystemMessage.this, Login.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SystemMessage.this.startActivity(intent);
                } else if (status == 1) {
                    JSONArray jsonArray = response.optJSONArray("messages");
                    // A null or empty array hides the list and the refresh layout and shows the
                    // no-message text; the adapter keeps whatever rows it already held.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        noMsgTV.setVisibility(View.VISIBLE);
                        notificationLV.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        // Clearing first makes each fetch replace the rows rather than append to
                        // them.
                        messageAdapter.clear();
                        try {
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject jsonNotify = jsonArray.getJSONObject(i);
                                CommonNotification notification = DomainParser.parseCommonNotification(jsonNotify);
                                messageAdapter.addMessage(notification);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int count = messageAdapter.getCount();
                        //保存消息数
                        preferenceHelper.clearKeyString("com.soldelor.stationbox.services.key_message_ids");
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < count; i++) {
                            int id = ((CommonNotification) messageAdapter.getItem(i)).getType();
                            sb.append(id + ":");
                        }
                        preferenceHelper.putString("com.soldelor.stationbox.services.key_message_ids", sb.toString());
                        preferenceHelper.putInt("com.soldelor.stationbox.services.key_messages", count);
                        appContext.onNewMessageReceived(count);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // On any failed request the no-message text replaces both the list and the refresh
                // layout.
                noMsgTV.setVisibility(View.VISIBLE);
                notificationLV.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRefresh() {
        requestData();
    }
}

/*
 * Runs one message poll per start intent: onHandleIntent sends an asynchronous GET to the message
 * path, and the JSON handler turns each item into a CommonNotification. On a successful reply it
 * stores the item count and a colon-terminated string of item types in preferences and passes the
 * count to AppContext. It posts a system notification only when that string changed and the app is
 * not in the foreground. On a failed request it stores zero instead, and onCreate must have filled
 * the shared fields before any reply arrives.
 */
package com.soldelor.stationbox.services;

import android.app.IntentService;
import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.domain.CommonNotification;
import com.soldelor.stationbox.domain.tool.DomainParser;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.util.NotificationUtil;
import com.soldelor.stationbox.util.PreferenceHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * To pull message data from server.
 */
public class PullMessageService extends IntentService {

    private AppContext appContext;
    private PreferenceHelper preferenceHelper;
    private NotificationUtil notificationUtil;

    /**
     * Filled by the handler and emptied only in onCreate, so items from several intents handled by
     * one service instance add up here.
     */
    private List<CommonNotification> commonNotifications = new ArrayList<>();

    public final static String KEY_MESSAGE = "com.soldelor.stationbox.services.key_messages";
    /**
     * Preference key holding the last type string, used to tell whether a poll brought anything
     * new.
     */
    public final static String KEY_MESSAGE_IDS = "com.soldelor.stationbox.services.key_message_ids";
    public final static String MESSAGE_URL_SUFFIX = "mobile/message/";

    public PullMessageService() {
        super("PullMessageService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = (AppContext) getApplicationContext();
        preferenceHelper = appContext.getPreferenceHelper();
        notificationUtil = NotificationUtil.newInstance(getBaseContext());

        commonNotifications.clear();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        requestData();
    }

    private void requestData() {
        HttpUtils.get(MESSAGE_URL_SUFFIX, messageHandler);
    }

    JsonHttpResponseHandler messageHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // optInt gives 0 for a missing status, so such a reply is treated like any other
            // non-success status and changes nothing.
            int status = response.optInt("status");

            if (status == 1) { // successful
                JSONArray itemArray = response.optJSONArray("item");

                if (itemArray == null || itemArray.length() == 0) { // no data

                } else { // load data
                    // A malformed item ends the loop; items parsed before it stay in the list and
                    // are still counted.
                    try {
                        for (int i = 0; i < itemArray.length(); i++) {
                            JSONObject itemTemp = itemArray.getJSONObject(i);
                            CommonNotification commonNotification = DomainParser.parseCommonNotification(itemTemp);
                            commonNotifications.add(commonNotification);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    int count = commonNotifications.size();
                    // Read before the key is cleared so the new string can be compared with it;
                    // the empty default makes the first non-empty result count as new.
                    String oldMessageIds = preferenceHelper.getString(KEY_MESSAGE_IDS, "");

                    preferenceHelper.clearKeyString(KEY_MESSAGE_IDS);
                    StringBuilder idBuilder = new StringBuilder();
                    // Each item's type is followed by a colon, so types 3 and 5 give "3:5:"; the
                    // same types in another order give a different string.
                    for (int i = 0; i < commonNotifications.size(); i++) {
                        int id = commonNotifications.get(i).getType();
                        idBuilder.append(id + ":");
                    }
                    preferenceHelper.putString(KEY_MESSAGE_IDS, idBuilder.toString());

                    preferenceHelper.putInt(KEY_MESSAGE, count);
                    appContext.onNewMessageReceived(count);

                    // An unchanged string means no notification, even though the count was stored
                    // again above.
                    if (! oldMessageIds.equals(idBuilder.toString())) {
                        String packageName = appContext.getPackageName();
                        boolean isTop = appContext.isTopActivity(packageName);

                        if (! isTop) {
                            String contentTitle = "口袋站亭";
                            // The notification shows only the first item's number and error type,
                            // while the count covers every item.
                            int number = commonNotifications.get(0).getSysteim_number();
                            String contentInfo = commonNotifications.get(0).getError_type();

                            notificationUtil.setContentTitle(contentTitle);
                            notificationUtil.setContentText(Integer.toString(number));

                            notificationUtil.setTicker("收到" + count + "条消息");
                            notificationUtil.setBigTextStyle(contentTitle, "收到" + count + "条消息", "消息标题：" + number + "\n消息内容：" + contentInfo);

                            notificationUtil.setNumber(count);
                            notificationUtil.setContentInfo(contentInfo);
                            // A fixed id of 1 makes each new notification replace the previous
                            // one.
                            notificationUtil.notifyNotification(1);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failed request resets the stored count to zero, as if all messages were read.
            preferenceHelper.putInt(KEY_MESSAGE, 0);
            appContext.onNewMessageCleared();
        }
    };
}

package com.soldelor.stationbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jauker.widget.BadgeView;
import com.soldelor.stationbox.activities.Login;
import com.soldelor.stationbox.activities.Main;
import com.soldelor.stationbox.activities.SystemMessage;
import com.soldelor.stationbox.services.PullMessageService;
import com.soldelor.stationbox.util.NotificationUtil;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8 message polling and J9 system messages. */
public class MessageTest extends BackendTest {
    /**
     * Preference keys PullMessageService writes: the unread count, and the unread ids each
     * followed by a colon, e.g. "1:2:3:4:".
     */
    private static final String KEY_COUNT = PullMessageService.KEY_MESSAGE;
    private static final String KEY_IDS = PullMessageService.KEY_MESSAGE_IDS;

    /** NotificationUtil keeps its first instance, bound to the application of an earlier test. */
    @Before
    public void forgetOldNotificationUtil() throws Exception {
        // Clears the static singleton so the next getInstance builds one on the current test's
        // application.
        java.lang.reflect.Field f = NotificationUtil.class.getDeclaredField("mNotificationUtil");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static AppContext app() {
        return (AppContext) RuntimeEnvironment.getApplication();
    }

    /** The badge laid over Main's 我的 tab, or null when none shows. */
    private static String tabBadge(Main main) {
        // Index 2 is the third tab; the badge is sought only among that tab view's direct
        // children.
        View tab = ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2);
        if (tab instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) tab).getChildCount(); i++) {
                View v = ((ViewGroup) tab).getChildAt(i);
                if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) return ((TextView) v).getText().toString();
            }
        return null;
    }

    private static void addMessage(int id, String username) {
        // Locks the server object, as unread also does, so the test's own reads and edits of its
        // state do not interleave.
        synchronized (server) {
            JsonObject m = new JsonObject();
            m.addProperty("id", id);
            m.addProperty("username", username);
            // An unread message for station 4 addressed to the given user, so polling for that
            // user counts it.
            m.addProperty("station_id", 4);
            m.addProperty("error_type", 2);
            m.addProperty("error_time", "2024-05-01 08:00:00");
            m.addProperty("read", false);
            server.state().getAsJsonArray("messages").add(m);
        }
    }

    @Test
    public void theAlarmAfterLogInPollsMessagesUpdatesTheBadgeAndNotifies() {
        AppContext app = logIn("admin", "admin123");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The four seeded unread messages for admin show as badge "4" once Main has loaded them.
        waitUntil(() -> "4".equals(tabBadge(main)));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no polling alarm after log-in", alarm);
        // Polling repeats once a minute.
        assertEquals(60000L, alarm.getIntervalMs());
        // The manifest targets 34: a PendingIntent without a mutability flag is refused there.
        assertTrue(shadowOf(alarm.operation).isImmutable());

        addMessage(9, "admin");
        // The app is not in front when the alarm fires.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // Cached importance marks the app as in the background, the case where the poll posts a
        // notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        fire(alarm.operation);

        // Message 9 joins the four seeded ones: the count becomes 5 and id 9 is appended to the
        // list.
        waitUntil(() -> "5".equals(tabBadge(main)));
        assertEquals(5, app.getPreferenceHelper().getInt(KEY_COUNT, 0));
        assertEquals("1:2:3:4:9:", app.getPreferenceHelper().getString(KEY_IDS, ""));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The poll posts its notification under id 1.
        Notification shown = shadowOf(nm).getNotification(1);
        assertNotNull(shown);
        // Its channel must exist, since on API 26 and later a notification on an unregistered
        // channel is not shown.
        assertNotNull(nm.getNotificationChannel(shown.getChannelId()));
        assertTrue(shadowOf(shown.contentIntent).isImmutable());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SystemMessage.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void pollingPostsNothingWhileTheAppIsInFrontAndStopsAfterLogOut() {
        AppContext app = logIn("admin", "admin123");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        PendingIntent alarm = alarms.getNextScheduledAlarm().operation;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        fire(alarm);
        // No message was added, so the count stays at the seeded 4, and with the app in front no
        // notification is posted.
        waitUntil(() -> app.getPreferenceHelper().getInt(KEY_COUNT, 0) == 4);
        assertEquals(0, shadowOf(nm).size());

        // After log-out the alarm's broadcast must start no service at all.
        app.setIsUserLogin(false);
        fire(alarm);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Delivers the alarm's broadcast and runs the service it starts, if any. */
    private static void fire(PendingIntent alarm) {
        try {
            alarm.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // Idling the main looper delivers the broadcast to its receiver, which may start the
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // No service started means the receiver declined to poll, as after log-out.
        if (service == null) return;
        assertEquals(PullMessageService.class.getName(), service.getComponent().getClassName());
        // Runs the service through onCreate and onStartCommand with start id 1, since Robolectric
        // does not run a started service by itself.
        Robolectric.buildService(PullMessageService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void anExpiredSessionTurnsTheMessagesScreenToLogin() {
        // No log-in precedes this, so loading messages meets an expired session: the screen toasts
        // msg_expired and starts Login.
        SystemMessage screen = Robolectric.buildActivity(SystemMessage.class).setup().get();
        waitUntil(() -> ShadowToast.showedToast(screen.getString(R.string.msg_expired)));
        assertEquals(Login.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void systemMessagesListMarksOneAndThenAllRead() {
        logIn("admin", "admin123");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        waitUntil(() -> "4".equals(tabBadge(main)));
        // The system messages entry on Main starts SystemMessage; that intent is then replayed
        // into a real activity.
        main.findViewById(R.id.tv_system_new).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SystemMessage screen = Robolectric.buildActivity(SystemMessage.class, open).setup().get();
        ListView list = screen.findViewById(R.id.lv_notifications);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("1:2:3:4:", app().getPreferenceHelper().getString(KEY_IDS, ""));
        // Runs pending main-looper work before rows are read through getChildAt, which sees only
        // rows that already exist as child views.
        shadowOf(Looper.getMainLooper()).idle();
        // Message 1: station 3 (10003), 全闸故障.
        String row = ((TextView) list.getChildAt(0).findViewById(R.id.tv_message)).getText().toString();
        assertTrue(row, row.startsWith("10003\n全闸故障\n"));

        // A long press on the second row, then its context menu's 标记已读.
        list.getChildAt(1).performLongClick();
        // Item 0 of the context menu marks the long-pressed message, id 2, as read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        // Id 2 leaves the list, the count drops to 3 and the server's read flag for it is set.
        assertEquals("1:3:4:", app().getPreferenceHelper().getString(KEY_IDS, ""));
        assertEquals(3, app().getPreferenceHelper().getInt(KEY_COUNT, 0));
        assertEquals(3, unread("admin"));

        // The menu's mark-all action asks for confirmation, and the positive button confirms it.
        shadowOf(screen).clickMenuItem(R.id.action_mark_read);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.showedToast("全部标记已读"));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_notification).getVisibility());
        assertEquals(0, app().getPreferenceHelper().getInt(KEY_COUNT, -1));
        assertEquals(0, unread("admin"));
        // With no unread messages left, the badge on Main is hidden.
        assertEquals(null, tabBadge(main));
    }

    /**
     * Counts the user's messages still flagged unread in the server state.
     */
    private static int unread(String username) {
        synchronized (server) {
            int n = 0;
            for (com.google.gson.JsonElement e : server.state().getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("username").getAsString().equals(username) && !m.get("read").getAsBoolean()) n++;
            }
            return n;
        }
    }
}

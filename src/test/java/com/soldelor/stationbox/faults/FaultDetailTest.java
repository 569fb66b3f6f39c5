/*
 * Drives the app's fault screens through Robolectric against a backend whose JSON state the tests
 * edit and inspect directly, always while holding the server's lock. Each test logs in as a given
 * account, builds an activity, and hands each started Intent to the next screen it builds.
 * waitUntil polls for results that arrive asynchronously. The private helpers at the end read list
 * adapters, send touch gestures and collect the backend's recorded actions so the tests can
 * compare them with plain lists.
 */
package com.soldelor.stationbox.faults;

import static com.soldelor.stationbox.faults.FaultListsTest.expectRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldelor.stationbox.BackendTest;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.activities.ActionConfirm;
import com.soldelor.stationbox.activities.AirPlayer;
import com.soldelor.stationbox.activities.Login;
import com.soldelor.stationbox.activities.Main;
import com.soldelor.stationbox.activities.MaintenanceBeenfixedActivity;
import com.soldelor.stationbox.activities.MaintenanceRecordActivity;
import com.soldelor.stationbox.activities.MyErrorDetail;
import com.soldelor.stationbox.activities.StationErrorDetail;
import com.soldelor.stationbox.activities.StationDetailNew;
import com.soldelor.stationbox.activities.StationErrorManage;
import com.soldelor.stationbox.activities.StationErrorManageFocus;
import com.soldelor.stationbox.activities.StationErrorManageInternet;
import com.soldelor.stationbox.activities.StationErrorManagePhotoError;
import com.soldelor.stationbox.activities.StationErrorManageTeardown;
import com.soldelor.stationbox.activities.StationErrorManageTotalgate;
import com.soldelor.stationbox.activities.StationErrorManagePhoto;
import com.soldelor.stationbox.domain.Error;
import com.soldelor.stationbox.domain.StationHistDetail;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.widgets.DispatchDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J23 fault overview, J25 new-style station detail, J26 my faults, fault detail and dispatch. */
public class FaultDetailTest extends BackendTest {

    @Test
    public void overviewCountsAndCategoryButtons() {
        logIn("admin", "admin123");
        // The expected counts come from the server's own stations after station 0 is forced
        // offline, so they follow whatever the seeded data holds, and offline is at least 1, so an
        // empty offline count cannot pass.
        int online = 0, offline = 0;
        // Every read and write of the server state in this file holds the server's lock, the same
        // lock each test and helper here takes.
        synchronized (server) {
            server.state().getAsJsonArray("stations").get(0).getAsJsonObject().addProperty("is_online", false);
            for (JsonElement st : server.state().getAsJsonArray("stations")) {
                if (st.getAsJsonObject().get("is_online").getAsBoolean()) online++; else offline++;
            }
        }
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The fault-list entry is polled for before clicking, since Main fills its views after
        // setup returns.
        waitUntil(() -> main.findViewById(R.id.tv_error_list) != null);
        main.findViewById(R.id.tv_error_list).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // later check sees only what was started after it.
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity overview = Robolectric.buildActivity(StationErrorManage.class, next).setup().get();
        TextView onlineTV = overview.findViewById(R.id.tvOnline), offlineTV = overview.findViewById(R.id.tvOffLine);
        // The counts are filled in by a request, so the test waits for non-empty text before
        // comparing.
        waitUntil(() -> onlineTV.getText().length() > 0);
        assertEquals(String.valueOf(online), onlineTV.getText().toString());
        assertEquals(String.valueOf(offline), offlineTV.getText().toString());
        // buttons and screens are parallel arrays: button i must open screen i, so reordering one
        // without the other breaks the loop's check.
        int[] buttons = {R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7};
        Class<?>[] screens = {StationErrorManageInternet.class, StationErrorManagePhoto.class, StationErrorManageTotalgate.class,
                StationErrorManageFocus.class, StationErrorManageTeardown.class, StationErrorManagePhotoError.class};
        for (int i = 0; i < buttons.length; i++) {
            overview.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
        }

        // The real prefix is saved so the finally block can restore it and later tests reach the
        // backend again.
        String backend = HttpUtils.URL_PREFIX;
        HttpUtils.URL_PREFIX = "http://127.0.0.1:1/"; // unreachable: each loading dialog closes
        try {
            Robolectric.buildActivity(StationErrorManage.class).setup();
            // getLatestDialog tracks only the most recent dialog, so each screen is built and
            // checked in turn before the next one opens its own.
            waitUntil(() -> ShadowToast.showedToast("请求失败") && !ShadowDialog.getLatestDialog().isShowing());
            Robolectric.buildActivity(StationErrorDetail.class, new Intent().putExtra("ErrorId", 9)).setup();
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            Robolectric.buildActivity(StationDetailNew.class, new Intent().putExtra("ErrorId", "5")
                    .putExtra("systemNumber", "205").putExtra("StationSiteName", "市政府")).setup();
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            HttpUtils.URL_PREFIX = backend;
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen: the header leaves the history list room
    public void stationDetailNewFromFaultRow() {
        logIn("admin", "admin123");
        // Ten days back lies outside the first week loaded (days after today minus 7), so this
        // photo's day must show only after the next week loads.
        String old = LocalDate.now().minusDays(10).toString();
        synchronized (server) {
            // A clean photo for station 5 gives that older day a history entry to show.
            JsonObject photo = new JsonObject();
            photo.addProperty("id", 500);
            photo.addProperty("station_id", 5);
            photo.addProperty("time", old + " 09:00:00");
            photo.addProperty("triggered_type", 0);
            photo.addProperty("is_clean", true);
            photo.addProperty("url", "/media/photos/p500.jpg");
            server.state().getAsJsonArray("photos").add(photo);
        }
        Activity list = Robolectric.buildActivity(StationErrorManageFocus.class).setup().get();
        // expectRows waits until the list shows the stations 205 and 211.
        expectRows(list, Arrays.asList("205", "211"));
        ListView rows = list.findViewById(R.id.lv_station_l);
        waitUntil(() -> rows.getChildCount() > 0);
        // Clicking the photo area of the first row, station 205, records the intent that opens the
        // station detail.
        rows.getChildAt(0).findViewById(R.id.layoutErrorPhoto).performClick();
        StationDetailNew detail = Robolectric.buildActivity(StationDetailNew.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The header shows each field with its label, read from the station's data.
        assertEquals("市政府", text(detail, R.id.tv_station_name1));
        assertEquals("站亭编号：205", text(detail, R.id.tv_station_number1));
        assertEquals("设备编号：DEV-10005", text(detail, R.id.tv_deviceNumber));
        assertEquals("区域：东湖区", text(detail, R.id.tv_region));
        assertEquals("网络:正常", text(detail, R.id.tv_Online));
        assertEquals("总电源:闭合", text(detail, R.id.tv_station_power));

        ListView history = detail.findViewById(R.id.lv_station_records);
        waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
        List<String> days = days(history);
        assertFalse(days.contains(old));
        // yyyy-MM-dd strings compare as text in calendar order, so each shown day must be strictly
        // after the day seven days ago.
        for (String day : days) assertTrue(day, day.compareTo(LocalDate.now().minusDays(7).toString()) > 0);
        // firstWeek is the size of the first page; the next page's days must begin at that index.
        int firstWeek = days.size();
        waitUntil(() -> history.getChildCount() > 0);
        assertTrue(history.getHeight() * 3 > history.getRootView().getHeight()); // it shares the screen with the header
        // The drag is repeated inside the wait because one drag may not reach the list's end, or
        // the next week may still be loading.
        waitUntil(() -> {
            scrollUp(history); // to the end of the list, where the next week loads
            return days(history).size() > firstWeek;
        });
        // The first day of the second page is the ten-day-old one, so the new week is appended
        // after the first.
        assertEquals(old, days(history).get(firstWeek));
        shadowOf(detail).clickMenuItem(R.id.action_refresh); // the first week again, once
        // days is the list captured after the first load, so after refresh the list must hold
        // exactly that first week again, with no second week and no duplicates.
        waitUntil(() -> days(history).equals(days));

        // Photo and video each go through ActionConfirm, whose station line must begin with 205,
        // and pressing its ensure button sends the action.
        for (int button : new int[]{R.id.tv_action_photo, R.id.tv_action_video}) {
            detail.findViewById(button).performClick();
            Intent confirm = shadowOf(detail).getNextStartedActivity();
            assertEquals(ActionConfirm.class.getName(), confirm.getComponent().getClassName());
            Activity action = Robolectric.buildActivity(ActionConfirm.class, confirm).setup().get();
            assertTrue(text(action, R.id.tv_stations).startsWith("205"));
            action.findViewById(R.id.tv_ensure).performClick();
        }
        // The server keeps actions in the order they came, so photo must come before video, both
        // for station id 5.
        waitUntil(() -> actions().equals(Arrays.asList("5:photo", "5:video")));

        // Starting AirPlayer must make the server mark the fifth entry of its station list as
        // live.
        detail.findViewById(R.id.tv_action_on_air).performClick();
        Intent live = shadowOf(detail).getNextStartedActivity();
        assertEquals(AirPlayer.class.getName(), live.getComponent().getClassName());
        Robolectric.buildActivity(AirPlayer.class, live).setup();
        waitUntil(() -> {
            synchronized (server) {
                return server.state().getAsJsonArray("stations").get(4).getAsJsonObject().has("live");
            }
        });
    }

    @Test
    public void myFaultsDetailAndDispatch() {
        logIn("admin", "admin123");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        waitUntil(() -> main.findViewById(R.id.fl_my_error_manage) != null);
        main.findViewById(R.id.fl_my_error_manage).performClick();
        // The controller is kept so the list activity can be paused and resumed later to trigger a
        // reload.
        ActivityController<MyErrorDetail> mine = Robolectric.buildActivity(MyErrorDetail.class, shadowOf(main).getNextStartedActivity()).setup();
        ListView faults = mine.get().findViewById(R.id.lv_error_station);
        waitUntil(() -> faults.getAdapter().getCount() == 14 && faults.getChildCount() > 0); // a dispatcher has every fault, newest first
        View first = faults.getChildAt(0);
        assertEquals("10008(湖滨公园北)", ((TextView) first.findViewById(R.id.tv_station_title)).getText().toString());
        assertEquals("未派发", ((TextView) first.findViewById(R.id.error_status)).getText().toString());
        // The fault text begins with the fault type followed by a space.
        assertTrue(((TextView) first.findViewById(R.id.tv_station_error)).getText().toString().startsWith("拍图不良 "));
        faults.performItemClick(first, 0, 0);
        Intent open = shadowOf(mine.get()).getNextStartedActivity();
        // The first row is the fault with id 9.
        assertEquals(9, open.getIntExtra("ErrorId", 0));

        StationErrorDetail detail = Robolectric.buildActivity(StationErrorDetail.class, open).setup().get();
        Button action = detail.findViewById(R.id.tv_handle_error);
        // The action button turns visible only once the detail has loaded.
        waitUntil(() -> action.getVisibility() == View.VISIBLE);
        assertEquals("10008(湖滨公园北)", text(detail, R.id.tv_station_name));
        assertEquals("故障派发", action.getText().toString());
        detail.findViewById(R.id.tv_action_on_air).performClick();
        // Live view, maintenance record and patrol each receive the same DetailPhotoId, 8.
        assertEquals(8, shadowOf(detail).getNextStartedActivity().getIntExtra("DetailPhotoId", 0));
        detail.findViewById(R.id.tv_action_record).performClick();
        Intent record = shadowOf(detail).getNextStartedActivity();
        assertEquals(MaintenanceRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(8, record.getIntExtra("DetailPhotoId", 0));
        detail.findViewById(R.id.tv_action_patrol).performClick();
        Intent patrol = shadowOf(detail).getNextStartedActivity();
        assertEquals(MaintenanceBeenfixedActivity.class.getName(), patrol.getComponent().getClassName());
        assertEquals(8, patrol.getIntExtra("DetailPhotoId", 0));

        action.performClick(); // closed before the operators answer: their late answer is dropped
        // Pending transactions are run so the dialog fragment exists with its view before its
        // cancel button is clicked.
        detail.getSupportFragmentManager().executePendingTransactions();
        detail.getSupportFragmentManager().findFragmentByTag("dispatch").getView().findViewById(R.id.tv_cancel).performClick();
        detail.getSupportFragmentManager().executePendingTransactions();
        // The half-second wall-clock pause lets that late reply come in before the dialog is
        // opened a second time below.
        long settle = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settle);

        action.performClick();
        waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("dispatch") != null);
        DispatchDialog dialog = (DispatchDialog) detail.getSupportFragmentManager().findFragmentByTag("dispatch");
        View sheet = dialog.getView();
        // The operator checkbox appears only once the operator list has loaded into the fresh
        // dialog.
        waitUntil(() -> sheet.findViewById(R.id.cb_operator) != null);
        sheet.findViewById(R.id.tv_ensure).performClick(); // nobody chosen: refused, the dialog stays
        waitUntil(() -> "请选择维修人员".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isAdded());
        ((CheckBox) sheet.findViewById(R.id.cb_operator)).setChecked(true); // 张三, S001
        ((EditText) sheet.findViewById(R.id.et_comment)).setText("请处理");
        sheet.findViewById(R.id.tv_ensure).performClick();
        // The button changes from 故障派发 to 确认派发 once the dispatch is accepted, and the comment
        // entered shows in the handle container.
        waitUntil(() -> action.getText().toString().equals("确认派发"));
        assertEquals("请处理", ((TextView) detail.findViewById(R.id.ll_handle_container).findViewById(R.id.tv_handle_message)).getText().toString());
        synchronized (server) {
            // The server's ninth fault entry must now have status 1, the chosen operator code
            // stored as a JSON array, and a first handling entry whose user is 王明.
            JsonObject fault = server.state().getAsJsonArray("errors").get(8).getAsJsonObject();
            assertEquals(1, fault.get("error_status").getAsInt());
            assertEquals("[\"S001\"]", fault.get("operators").toString());
            assertEquals("王明", fault.getAsJsonArray("handle_status").get(0).getAsJsonObject().get("user").getAsString());
        }

        mine.pause().stop();
        mine.restart().resume(); // back in the list: the fault shows its new status
        // Item 0 is polled for the new status, since the reload after resume is asynchronous.
        waitUntil(() -> ((Error) faults.getAdapter().getItem(0)).getErrorStatus() == 1);

        mine.get().findViewById(R.id.ll_sort).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 2, 2); // 处理完时间从后到前: the one completed fault first
        // With this sort, station 10020's fault comes first.
        assertEquals("10020", numbers(faults).get(0));
        // Tapping the serial sort must give system numbers in text order, checked against a sorted
        // copy; the numbers have equal length, so text order is numeric order.
        FaultListsTest.tap(mine.get().findViewById(R.id.sv_serial));
        List<String> ascending = new ArrayList<>(numbers(faults));
        Collections.sort(ascending);
        assertEquals(ascending, numbers(faults));

        // Choosing a region and a fault type, then pressing ensure, must narrow the list to one
        // fault.
        mine.get().findViewById(R.id.ll_filter).performClick();
        FaultListsTest.findView(mine.get().findViewById(R.id.lv_conditions), "西山区").performClick();
        FaultListsTest.findView(mine.get().findViewById(R.id.lv_conditions), "网络故障").performClick();
        mine.get().findViewById(R.id.tv_ensure).performClick();
        waitUntil(() -> numbers(faults).equals(Collections.singletonList("10012"))); // fault 6
    }

    /** The system numbers of the faults' stations, in the order the list shows them. */
    private static List<String> numbers(ListView faults) {
        // Items are read from the adapter rather than from child views, so rows scrolled off
        // screen are counted too.
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < faults.getAdapter().getCount(); i++) {
            numbers.add(((Error) faults.getAdapter().getItem(i)).getStation().getSystemNumber());
        }
        return numbers;
    }

    @Test
    public void operatorConfirmsDispatchOnSite() {
        // This account is an operator, so the list holds only faults dispatched to it.
        logIn("zhangsan", "123456");
        Activity mine = Robolectric.buildActivity(MyErrorDetail.class).setup().get();
        ListView faults = mine.findViewById(R.id.lv_error_station);
        waitUntil(() -> faults.getAdapter().getCount() == 3); // those dispatched to S001: faults 2, 14, 6
        // A null view is enough for performItemClick here; position 0 opens fault 2.
        faults.performItemClick(null, 0, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("ErrorId", 0));
        StationErrorDetail detail = Robolectric.buildActivity(StationErrorDetail.class, open).setup().get();
        Button action = detail.findViewById(R.id.tv_handle_error);
        // For a dispatched fault the operator sees 确认派发 once the detail loads.
        waitUntil(() -> action.getText().toString().equals("确认派发"));
        action.performClick();
        waitUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("dispatch") != null);
        View sheet = detail.getSupportFragmentManager().findFragmentByTag("dispatch").getView();
        ((CheckBox) sheet.findViewById(R.id.cb_is_locale)).setChecked(true);
        sheet.findViewById(R.id.tv_ensure).performClick();
        // After confirming, the button turns to 确认完成 and the server's second fault entry has
        // status 2, is_locale true and a second handling entry by 张三, after the dispatch entry.
        waitUntil(() -> action.getText().toString().equals("确认完成"));
        synchronized (server) {
            JsonObject fault = server.state().getAsJsonArray("errors").get(1).getAsJsonObject();
            assertEquals(2, fault.get("error_status").getAsInt());
            assertTrue(fault.get("is_locale").getAsBoolean());
            assertEquals("张三", fault.getAsJsonArray("handle_status").get(1).getAsJsonObject().get("user").getAsString());
        }
    }

    @Test
    public void myFaultsWithAnExpiredSessionOpensLogin() {
        logIn("lisi", "123456");
        synchronized (server) {
            // Gson's add replaces the existing sessions member, so every session, lisi's included,
            // is dropped before the screen makes its first request.
            server.state().add("sessions", new JsonObject());
        }
        Activity mine = Robolectric.buildActivity(MyErrorDetail.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitUntil(() -> shadowOf(mine).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        // The expired-session message must be the latest toast shown.
        assertEquals(mine.getString(R.string.msg_expired), ShadowToast.getTextOfLatestToast());
    }

    static String text(Activity a, int id) {
        // Casts the view to TextView, so the id must name one.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A slow drag of the finger up the list's rows, let go without a fling. */
    private static void scrollUp(ListView list) {
        // h is the lower of the list height and the last row's bottom, so the drag starts on a row
        // even when rows do not fill the list: with height 600 and bottom 400, down is at 398.
        int h = Math.min(list.getHeight(), list.getChildAt(list.getChildCount() - 1).getBottom());
        long t = 0;
        // All events share down time 0 and a timestamp t that the moves advance.
        list.dispatchTouchEvent(MotionEvent.obtain(0, t, MotionEvent.ACTION_DOWN, 50, h - 2, 0));
        // Moves go up 10 pixels per 20 ms: from 400, y runs 388 to 8 in 39 moves over 780 ms,
        // ending once y would reach -2.
        for (int y = h - 12; y > 1; y -= 10) list.dispatchTouchEvent(MotionEvent.obtain(0, t += 20, MotionEvent.ACTION_MOVE, 50, y, 0));
        // The finger lifts a full second after the last move, so the measured velocity is near
        // zero and the list does not fling.
        list.dispatchTouchEvent(MotionEvent.obtain(0, t + 1000, MotionEvent.ACTION_UP, 50, 2, 0));
    }

    private static List<String> days(ListView history) {
        List<String> days = new ArrayList<>();
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            // Only StationHistDetail items give a day; other item kinds in the adapter are
            // skipped.
            Object item = history.getAdapter().getItem(i);
            if (item instanceof StationHistDetail) days.add(((StationHistDetail) item).getDate());
        }
        return days;
    }

    /** The actions the stand-in carried out, as "stationId:action". */
    static List<String> actions() {
        // Actions are read in the order the server stored them, which actions() callers compare
        // against directly.
        List<String> done = new ArrayList<>();
        synchronized (server) {
            for (JsonElement a : server.state().getAsJsonArray("actions")) {
                // Each entry becomes station id and action joined by a colon, as in 5:photo.
                done.add(a.getAsJsonObject().get("station_id").getAsInt() + ":" + a.getAsJsonObject().get("action").getAsString());
            }
        }
        return done;
    }
}

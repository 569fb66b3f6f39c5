/*
 * Drives the station screens under Robolectric and checks both their views and the inherited
 * `server`'s backend state. openList logs in and waits for the first rows. openDetail and follow
 * build each screen from the intent its caller started, and pull calls SwipeRefreshLayout's
 * private listener to act out a released pull. The local idle moves the main looper in 50 ms steps
 * and rounds up, so idle(130) runs three steps; station, count and action read the backend state
 * under the lock on server. Several tests change that state directly, then check that the screens
 * pick up the change.
 */
package com.soldelor.stationbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soldelor.stationbox.activities.ActionConfirm;
import com.soldelor.stationbox.activities.AirPlayer;
import com.soldelor.stationbox.activities.EasyShuttle;
import com.soldelor.stationbox.activities.ImageScale;
import com.soldelor.stationbox.activities.ListStation;
import com.soldelor.stationbox.activities.Login;
import com.soldelor.stationbox.activities.NearStation;
import com.soldelor.stationbox.activities.StationBean;
import com.soldelor.stationbox.activities.StationDetail;
import com.soldelor.stationbox.activities.VideoPlay;
import com.soldelor.stationbox.adapters.ConditionAdapter;
import com.soldelor.stationbox.adapters.StationAdapter;
import com.soldelor.stationbox.adapters.StationNewAdapter;
import com.soldelor.stationbox.domain.Station;
import com.soldelor.stationbox.domain.StationHistDetail;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.util.SortUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J11-J18: station list, sort, filter, nearby, detail, actions, timed actions, live view. */
public class StationsTest extends BackendTest {

    @Test
    public void listLoadsMoreOnDragAtItsEndAndStartsOverOnPull() throws Exception {
        ListStation list = openList();
        ListView lv = list.findViewById(R.id.lv_station_list);
        // The first page holds 20 rows.
        assertEquals(20, lv.getCount());
        lv.setSelection(lv.getCount() - 1);
        idle(300);
        View refresh = list.findViewById(R.id.refreshLayout);
        // The finger goes down at y 300 and moves up to y 100: a 200 px drag past the list's last
        // row, which asks for more rows.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 100, 0));
        // The next rows are added after the first page: 25 rows, with 10025 last and 10001 still
        // first.
        waitUntil(() -> lv.getCount() == 25);
        assertEquals("10025", rows(lv).get(24));
        assertEquals("10001", rows(lv).get(0));

        // The backend's first station gets a new number before the pull, so a new first row proves
        // the data was asked for again.
        station(1).addProperty("system_number", "X1");
        pull(refresh);
        // Back to 20 rows with X1 first: the pull replaced the loaded rows with a fresh first
        // page.
        waitUntil(() -> lv.getCount() == 20 && rows(lv).get(0).equals("X1"));
    }

    @Test
    public void listWithAnExpiredSessionOpensLogin() {
        // There is no logIn here, so the list's request meets an expired session.
        ListStation list = Robolectric.buildActivity(ListStation.class).setup().get();
        // peekNextStartedActivity leaves the intent in the queue, so the next line can still take
        // it.
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Its filter answer then has no condition lists: the drawer still opens.
        list.findViewById(R.id.ll_filter).performClick();
        DrawerLayout drawer = list.findViewById(R.id.dl_layout);
        waitUntil(() -> {
            idle(16); // a frame of its slide
            // computeScroll moves the drawer's slide along after each idle step, and the wait ends
            // once the filter container is open.
            drawer.computeScroll();
            return drawer.isDrawerOpen(list.findViewById(R.id.fl_filter_container));
        });
    }

    @Test
    public void sortPopupAndHeaderReorderTheRows() {
        ListStation list = openList();
        ListView lv = list.findViewById(R.id.lv_station_list);
        list.findViewById(R.id.ll_sort).performClick();
        // The sort popup's content is a ListView of fields. The idle gives it time to lay out its
        // rows, so getChildAt returns them.
        ListView fields = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idle(200);
        fields.performItemClick(fields.getChildAt(1), 1, 1); // 路名
        idle(500);
        List<String> roads = new ArrayList<>();
        // Reads each row's road in list order. sort(null) on a copy uses natural String order, and
        // the list must equal its sorted copy.
        for (int i = 0; i < lv.getCount(); i++) roads.add(((Station) lv.getItemAtPosition(i)).getRoad());
        List<String> sorted = new ArrayList<>(roads);
        sorted.sort(null);
        assertEquals(sorted, roads);

        View serial = list.findViewById(R.id.sv_serial);
        // The first tap on the serial header sorts up, with 10001 first.
        tap(serial);
        idle(500);
        assertEquals("10001", rows(lv).get(0));
        // A second tap sorts down: 10020 first and 10001 last, at index 19 of the 20 rows.
        tap(serial);
        idle(500);
        assertEquals("10020", rows(lv).get(0));
        assertEquals("10001", rows(lv).get(19));

        list.findViewById(R.id.ll_sort).performClick();
        fields = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idle(200);
        fields.performItemClick(fields.getChildAt(5), 5, 5); // 站点编号
        idle(500);
        // All the numbers here have five digits, so natural String order matches numeric order.
        List<String> numbers = rows(lv);
        numbers.sort(null);
        assertEquals(numbers, rows(lv));

        // A touch that is cancelled is no click: after a tap sorts up, the next tap sorts down.
        tap(serial);
        idle(500);
        serial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        serial.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        tap(serial);
        idle(500);
        assertEquals("10020", rows(lv).get(0));
    }

    @Test
    public void sortOrdersNumbersByValueAndEmptyValuesLast() {
        Station nine = new Station(), ten = new Station(), none = new Station();
        nine.setSystemNumber("9");
        ten.setSystemNumber("10");
        none.setSystemNumber(null);
        List<Station> l = new ArrayList<>(Arrays.asList(none, ten, nine));
        // With 1 as the last argument, "9" comes before "10" although String order would put "10"
        // first, and the null number comes last.
        assertEquals(Arrays.asList(nine, ten, none), new SortUtil<Station>().sort(l, Station.class, "systemNumber", 1));
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnTickAndPhoto() {
        ListStation list = openList();
        ListView lv = list.findViewById(R.id.lv_station_list);
        // Row 0 is ticked. The selection then moves down one row at a time, so its row view can be
        // reused for a later row.
        tick(list, 0);
        for (int p = 1; p <= 6; p++) { // row by row, so the row views are used again further down
            lv.setSelection(p);
            idle(100);
            // Row 0 is off screen from selection 1 on, so no visible checkbox may be ticked; a
            // reused view must not carry row 0's tick.
            for (int i = 0; i < lv.getChildCount(); i++)
                assertFalse(((CheckBox) lv.getChildAt(i).findViewById(R.id.cb_is_selected)).isChecked());
        }
        for (int p = 5; p >= 0; p--) {
            lv.setSelection(p);
            idle(100);
        }
        // Back at the top, row 0 shows its tick again, and the adapter's selection map still holds
        // one entry.
        assertTrue(((CheckBox) lv.getChildAt(0).findViewById(R.id.cb_is_selected)).isChecked());
        assertEquals(1, ((StationAdapter) lv.getAdapter()).getSelectMap().size());

        // A fault-list row of a station without photos drops the photo of the row's last station.
        Gson gson = new Gson();
        // Two rows are built from JSON: the first has one photo, the second an empty photo list.
        StationNewAdapter faults = new StationNewAdapter(list, new ArrayList<>(Arrays.asList(
                gson.fromJson("{'station_power':'正常','photos':[{'url':'http://127.0.0.1:1/p.jpg'}]}", StationBean.DatasBean.class),
                gson.fromJson("{'station_power':'正常','photos':[]}", StationBean.DatasBean.class))));
        // Row 0's view is made fresh; lv serves only as the parent.
        View row = faults.getView(0, null, lv);
        ImageView photo = row.findViewById(R.id.iv_station_image1);
        photo.setImageDrawable(new ColorDrawable(Color.RED)); // as when the first station's photo has come
        // Reusing row 0's view for row 1 must leave the photo empty, not the red drawable set for
        // row 0.
        assertNull(((ImageView) faults.getView(1, row, lv).findViewById(R.id.iv_station_image1)).getDrawable());
    }

    @Test
    public void filterDrawerSendsRegionAndNumberAndNearbyAsksByLocation() {
        ListStation list = openList();
        ListView lv = list.findViewById(R.id.lv_station_list);
        ListView drawer = openDrawer(list);
        // The drawer's rows are 0 for the radio buttons, 1 for the system-number field and 2 for
        // the regions.
        ViewGroup regions = drawer.getChildAt(2).findViewById(R.id.fl_filter_content);
        assertEquals("西山区", ((TextView) regions.getChildAt(1)).getText().toString());
        regions.getChildAt(1).performClick();
        ((TextView) drawer.getChildAt(1).findViewById(R.id.et_system_number)).setText("1001");
        // Confirming sends the chosen region and the typed number, and the list must then hold
        // exactly these eight stations in this order.
        list.findViewById(R.id.tv_ensure).performClick();
        waitUntil(() -> lv.getCount() == 8);
        assertEquals(Arrays.asList("10010", "10011", "10012", "10013", "10014", "10015", "10016", "10017"), rows(lv));

        // GPS off: the location settings open and the drawer is back on the condition filter.
        LocationManager lm = (LocationManager) list.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        drawer = openDrawer(list);
        // With GPS off, choosing nearby opens the location settings instead, and the radio goes
        // back to the condition filter.
        drawer.getChildAt(0).findViewById(R.id.rb_nearby_station).performClick();
        idle(100);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
        assertTrue(((RadioButton) drawer.getChildAt(0).findViewById(R.id.rb_condition_filter)).isChecked());
        // The adapter's filter type is 0 on the condition filter.
        assertEquals(0, ((ConditionAdapter) drawer.getAdapter()).getFilterItemType());

        locateAt(30.2600, 120.1640); // station 10008
        drawer = openDrawer(list);
        drawer.getChildAt(0).findViewById(R.id.rb_nearby_station).performClick();
        // A latitude of 0 counts as no fix yet, so the wait ends once a location has reached the
        // app.
        waitUntil(() -> ((AppContext) RuntimeEnvironment.getApplication()).getLat() != 0);
        idle(300);
        // The radios from this opening are kept for the clicks below, without reopening the
        // drawer.
        View radios = drawer.getChildAt(0);

        // Back to the filter with GPS off: leaving nearby opens no location settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        radios.findViewById(R.id.rb_condition_filter).performClick();
        // null means no settings screen was started.
        assertNull(shadowOf(list).getNextStartedActivity());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        radios.findViewById(R.id.rb_nearby_station).performClick();
        list.findViewById(R.id.tv_ensure).performClick();
        // The nearby answer starts with 10008, where the device is, includes 10001 and leaves out
        // 10018.
        waitUntil(() -> lv.getCount() > 0 && rows(lv).get(0).equals("10008"));
        assertTrue(rows(lv).contains("10001"));
        assertFalse(rows(lv).contains("10018"));
    }

    @Test
    public void nearStationListsTheStationsAroundTheDevice() {
        logIn("admin", "admin123");
        locateAt(30.2710, 120.1305); // station 10010
        NearStation near = Robolectric.buildActivity(NearStation.class).setup().get();
        ListView lv = near.findViewById(R.id.lv_station_list);
        idle(1500); // its first try finds no fix yet; it tries again a second later
        waitUntil(() -> lv.getCount() > 0);
        assertEquals("10010", rows(lv).get(0));
        assertFalse(rows(lv).contains("10001"));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // The row for 10010 starts its screen with stationId 10.
        assertEquals(10, shadowOf(near).getNextStartedActivity().getIntExtra("stationId", 0));
    }

    @Test
    public void detailShowsHeaderAndHistoryPagesOlderDaysRefreshesAndOpensMedia() {
        // Row 0 is the station with id 1 and number 10001.
        StationDetail detail = openDetail(openList(), 0);
        assertEquals("10001(人民广场东)", text(detail, R.id.tv_station_name));
        assertEquals("DEV-10001", text(detail, R.id.tv_deviceNumber));
        // The heartbeat text is checked against the backend's own value for station 1.
        assertEquals("心跳时间:" + stationString(1, "last_heartbeat_time"), text(detail, R.id.tv_heartbeatTime));
        assertEquals("网络:正常", text(detail, R.id.tv_is_online));
        ListView history = detail.findViewById(R.id.lv_station_records);
        // The number of days on the first history page, used below as the boundary for older days.
        int week = history.getCount();
        // The first history row is today's, in the yyyy-MM-dd form that LocalDate prints.
        assertEquals(LocalDate.now().toString(), day(history, 0));

        View row = history.getChildAt(0);
        ((ViewGroup) row.findViewById(R.id.ll_station_image)).getChildAt(0).performClick();
        assertEquals(ImageScale.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.iv_station_video).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getData().toString().endsWith("/media/videos/v1.mp4"));

        history.setSelection(week - 1);
        idle(300);
        // Calls the history's scroll listener with state 0 (SCROLL_STATE_IDLE), as when scrolling
        // stops at the last row, which asks for older days.
        shadowOf(history).getOnScrollListener().onScrollStateChanged(history, 0);
        // The footer goes away once the older days have been added after the first page.
        waitUntil(() -> history.getFooterViewsCount() == 0 && history.getCount() > week);
        // yyyy-MM-dd strings sort in date order, so the first added day must be at least seven
        // days back.
        assertTrue(day(history, week).compareTo(LocalDate.now().minusDays(7).toString()) <= 0);

        // Station 1 loses its cameras on the backend before the refresh.
        station(1).add("cameras", new JsonArray());
        shadowOf(detail).clickMenuItem(R.id.action_refresh);
        // The refresh starts the history over at the first page's size.
        waitUntil(() -> history.getAdapter().getCount() == week);
        detail.findViewById(R.id.iv_station_image).performClick();
        // With no cameras, tapping the header image starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void detailPhotoIsConfirmedAndPostedForItsStation() {
        // Row 1 is the station with id 2 and number 10002.
        StationDetail detail = openDetail(openList(), 1);
        detail.findViewById(R.id.tv_action_photo).performClick();
        Activity confirm = follow(detail, ActionConfirm.class);
        // The confirm lists each station's number, each followed by a comma and a space.
        assertEquals("10002, ", text(confirm, R.id.tv_stations));
        // The photo count before confirming; the backend must then hold exactly two more.
        int photos = count("photos");
        confirm.findViewById(R.id.tv_ensure).performClick();
        waitUntil(() -> count("photos") == photos + 2);
        assertEquals("photo", action(0).get("action").getAsString());
        // The first recorded action is a photo for station 2.
        assertEquals(2, action(0).get("station_id").getAsInt());
        waitUntil(() -> "请求成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tickedStationsGetTheSubmenuActionEach() {
        ListStation list = openList();
        // With nothing ticked, the light-on item is refused with a toast.
        submenu(list, R.id.tv_light_on);
        assertEquals("无站亭选择", ShadowToast.getTextOfLatestToast());
        tick(list, 0, 1);
        submenu(list, R.id.tv_light_on);
        Activity confirm = follow(list, ActionConfirm.class);
        assertEquals("10001, 10002, ", text(confirm, R.id.tv_stations));
        confirm.findViewById(R.id.tv_ensure).performClick();
        // One action per ticked station.
        waitUntil(() -> count("actions") == 2);
        for (int id : new int[]{1, 2}) {
            assertTrue(station(id).get("light_on").getAsBoolean());
            // Each ticked station ends up lit, with its first switch set to 开.
            assertEquals("开", station(id).getAsJsonArray("switches").get(0).getAsJsonObject().get("switch_status").getAsString());
        }
    }

    @Test
    public void timedActionsGoThroughEasyShuttleAndAreStoredOnTheStations() {
        ListStation list = openList();
        tick(list, 0, 1);
        submenu(list, R.id.tv_action_time);
        Activity shuttle = follow(list, EasyShuttle.class);
        assertEquals("设置开关灯时间", text(shuttle, R.id.tv_actionbar_title));
        // The ensure item opens a dialog of time pickers.
        shadowOf(shuttle).clickMenuItem(R.id.action_ensure);
        Dialog times = ShadowDialog.getLatestDialog();
        TimePicker start = times.findViewById(R.id.tp_start_time);
        // Only the start time is set, to 18:05.
        start.setHour(18);
        start.setMinute(5);
        times.findViewById(R.id.tv_ensure).performClick();
        follow(shuttle, ActionConfirm.class).findViewById(R.id.tv_ensure).performClick();
        waitUntil(() -> count("actions") == 2);
        for (int id : new int[]{1, 2}) {
            JsonObject sw = station(id).getAsJsonArray("switches").get(0).getAsJsonObject();
            // Hour and minute are joined without padding, so 18:05 is stored as "18:5"; the
            // untouched end time gives "23:30".
            assertEquals("18:5", sw.get("time_on").getAsString());
            assertEquals("23:30", sw.get("time_off").getAsString());
        }

        // The two ticks from above still hold, as the wait at the end checks both stations.
        submenu(list, R.id.tv_delay_time);
        shuttle = follow(list, EasyShuttle.class);
        shadowOf(shuttle).clickMenuItem(R.id.action_ensure);
        Dialog delay = ShadowDialog.getLatestDialog();
        ((TextView) delay.findViewById(R.id.et_delay_time)).setText("1.5");
        delay.findViewById(R.id.tv_ensure).performClick();
        // A fractional delay is refused with a toast, and no confirm screen is started.
        assertEquals("请输入整数分钟", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shuttle).getNextStartedActivity());
        ((TextView) delay.findViewById(R.id.et_delay_time)).setText("15");
        delay.findViewById(R.id.tv_ensure).performClick();
        follow(shuttle, ActionConfirm.class).findViewById(R.id.tv_ensure).performClick();
        // A whole number of minutes goes through the confirm and is stored on both stations.
        waitUntil(() -> station(1).get("delay_minutes").getAsInt() == 15 && station(2).get("delay_minutes").getAsInt() == 15);
    }

    @Test
    public void liveViewListsTheStreamsPlaysOneAndAsksAgainOnPull() throws Exception {
        StationDetail detail = openDetail(openList(), 0);
        detail.findViewById(R.id.tv_action_on_air).performClick();
        Activity live = follow(detail, AirPlayer.class);
        ListView streams = live.findViewById(R.id.lv_battery);
        // The streams load after the screen opens, so the wait checks for the adapter and its two
        // rows.
        waitUntil(() -> streams.getAdapter() != null && streams.getCount() == 2);
        idle(200);
        streams.getChildAt(0).findViewById(R.id.iv_video_record1).performClick();
        // The player start is read from the application's queue.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getData().toString().endsWith("/media/live/1_0.m3u8"));

        // Station 1's live entry is removed, and waiting for it to come back shows that the pull
        // asked the backend again.
        station(1).remove("live");
        SwipeRefreshLayout refresh = live.findViewById(R.id.rl_refresh);
        // The spinner is turned on by hand, so the wait can see the answer turn it off.
        refresh.setRefreshing(true);
        pull(refresh);
        waitUntil(() -> station(1).has("live") && !refresh.isRefreshing());

        // Station 3 is offline: the screen shows the offline toast and never sets an adapter.
        Activity offline = Robolectric.buildActivity(AirPlayer.class,
                new Intent().putExtra("DetailPhotoId", 3)).setup().get();
        waitUntil(() -> "站亭离线，无法直播".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ListView) offline.findViewById(R.id.lv_battery)).getAdapter());
    }

    @Test
    public void anUnreachableBackendClosesTheLoadDialogs() throws Exception {
        ListStation list = openList();
        StationDetail detail = openDetail(list, 0);
        // The URL prefix is a static field shared with the other tests, so it is restored in
        // finally even when a check fails.
        String backend = HttpUtils.URL_PREFIX;
        // Requests now go to port 1 on this machine, where they are expected to fail.
        HttpUtils.URL_PREFIX = "http://127.0.0.1:1/";
        try {
            // The dialog from before the pull is kept, so the wait can tell the load dialog the
            // pull makes apart from older ones.
            Dialog before = ShadowDialog.getLatestDialog();
            pull(list.findViewById(R.id.refreshLayout));
            // The pull's load dialog must exist and be closed again after the failure.
            waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());

            Dialog listDialog = ShadowDialog.getLatestDialog();
            shadowOf(detail).clickMenuItem(R.id.action_refresh);
            waitUntil(() -> ShadowDialog.getLatestDialog() != listDialog && !ShadowDialog.getLatestDialog().isShowing());

            // The live view shows the error toast, and its load dialog is closed too.
            Robolectric.buildActivity(AirPlayer.class, new Intent().putExtra("DetailPhotoId", 1)).setup();
            waitUntil(() -> "请求出错".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            HttpUtils.URL_PREFIX = backend;
        }
    }

    // --- helpers ---

    private ListStation openList() {
        logIn("admin", "admin123");
        ListStation list = Robolectric.buildActivity(ListStation.class).setup().get();
        ListView lv = list.findViewById(R.id.lv_station_list);
        // The wait ends once the first rows are in. The idle then lets the list lay out its child
        // views for the getChildAt calls in the tests.
        waitUntil(() -> lv.getCount() > 0);
        idle(200);
        return list;
    }

    private StationDetail openDetail(ListStation list, int row) {
        ListView lv = list.findViewById(R.id.lv_station_list);
        // Clicks the visible row, so row indexes are child positions; they match list positions
        // only while the list is at its top.
        lv.performItemClick(lv.getChildAt(row), row, row);
        // The detail is built from the intent the list started, which carries the chosen station.
        StationDetail detail = (StationDetail) follow(list, StationDetail.class);
        ListView history = detail.findViewById(R.id.lv_station_records);
        waitUntil(() -> history.getCount() > 0);
        idle(200);
        return detail;
    }

    private static ListView openDrawer(ListStation list) {
        list.findViewById(R.id.ll_filter).performClick();
        ListView drawer = list.findViewById(R.id.lv_conditions);
        // The drawer's three rows exist as children once the condition answer has come and they
        // are laid out.
        waitUntil(() -> drawer.getAdapter() != null && drawer.getChildCount() == 3);
        idle(300);
        return drawer;
    }

    private static void tick(ListStation list, int... rows) {
        ListView lv = list.findViewById(R.id.lv_station_list);
        // Rows are visible child positions, as in openDetail.
        for (int row : rows) lv.getChildAt(row).findViewById(R.id.cb_is_selected).performClick();
    }

    private static void submenu(ListStation list, int item) {
        // The menu item opens a popup, and the application's latest popup is the one just shown.
        shadowOf(list).clickMenuItem(R.id.menu_station_list);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
    }

    private static Activity follow(Activity from, Class<? extends Activity> type) {
        // Takes the activity's next started intent, checks its target and builds that screen with
        // it, so its extras reach the screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The end of a pull: what SwipeRefreshLayout calls once the spinner is let go. */
    private static void pull(View refresh) throws Exception {
        // Reads the listener from the private field mListener by reflection. The lookup throws
        // NoSuchFieldException if the field is absent, and the callers pass that on through throws
        // Exception.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** A finger's tap: one down and one up inside the view. */
    private static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void idle(long ms) {
        // Steps of 50 ms, rounding up: idle(130) runs three steps (150 ms), and idle(0) runs none.
        // The small steps let tasks that fall due in between run near their time.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static List<String> rows(ListView lv) {
        List<String> l = new ArrayList<>();
        // Each row's system number in list order, read through getItemAtPosition as a Station.
        for (int i = 0; i < lv.getCount(); i++) l.add(((Station) lv.getItemAtPosition(i)).getSystemNumber());
        return l;
    }

    private static String day(ListView history, int i) {
        // getItem of the history's adapter, cast to StationHistDetail, gives the day string.
        return ((StationHistDetail) history.getAdapter().getItem(i)).getDate();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JsonObject station(int id) {
        synchronized (server) {
            // A linear search by numeric id, under the server lock; a missing id fails the test
            // with an AssertionError.
            for (com.google.gson.JsonElement e : server.state().getAsJsonArray("stations"))
                if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no station " + id);
    }

    private static String stationString(int id, String key) {
        return station(id).get(key).getAsString();
    }

    private static int count(String list) {
        synchronized (server) {
            // Size of the named array in the backend state, read under the lock.
            return server.state().getAsJsonArray(list).size();
        }
    }

    private static JsonObject action(int i) {
        synchronized (server) {
            // The i-th entry of the backend's actions array, read under the lock.
            return server.state().getAsJsonArray("actions").get(i).getAsJsonObject();
        }
    }
}

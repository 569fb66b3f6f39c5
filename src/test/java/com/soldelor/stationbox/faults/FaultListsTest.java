/*
 * Drives each of the six fault-list screens against the backend state reached through server,
 * which the tests edit under its lock before a screen asks for it. runList seeds 25 open faults of
 * one type, one per station. It then checks paging with a failed load-more, sorting, a refresh
 * after one fault is closed, filtering, the nearby filter, opening a detail and coming back, and a
 * refresh that overlaps a load-more. Screens are worked through touch events or clicks, while
 * rows(), expectRows() and findView() poll the main looper until the adapter or view tree reaches
 * the awaited state.
 */
package com.soldelor.stationbox.faults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.BackendTest;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.activities.Login;
import com.soldelor.stationbox.activities.StationBean;
import com.soldelor.stationbox.activities.StationDetailNew;
import com.soldelor.stationbox.activities.StationErrorManageFocus;
import com.soldelor.stationbox.activities.StationErrorManageInternet;
import com.soldelor.stationbox.activities.StationErrorManagePhoto;
import com.soldelor.stationbox.activities.StationErrorManagePhotoError;
import com.soldelor.stationbox.activities.StationErrorManageTeardown;
import com.soldelor.stationbox.activities.StationErrorManageTotalgate;
import com.soldelor.stationbox.util.HttpUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J24: the six fault category lists (load, load more, sort, refresh, filter, nearby, coming back). */
public class FaultListsTest extends BackendTest {

    @Test
    public void totalgate() throws Exception {
        // The type number is stored on every seeded fault; the chip is the filter condition text
        // this screen is expected to offer and apply.
        runList(StationErrorManageTotalgate.class, 1, "设备id≤10");
    }

    @Test
    public void focus() throws Exception {
        runList(StationErrorManageFocus.class, 2, "设备id≤10");
    }

    @Test
    public void internet() throws Exception {
        runList(StationErrorManageInternet.class, 3, "设备id≤10");
    }

    @Test
    public void photo() throws Exception {
        // Here the chip is the region row, so the filtered page expected below is stations 210 to
        // 217 rather than 202 to 210.
        runList(StationErrorManagePhoto.class, 4, "西山区");
    }

    @Test
    public void teardown() throws Exception {
        runList(StationErrorManageTeardown.class, 5, "设备id≤10");
    }

    @Test
    public void photoErrorHasNoFilterOrSort() throws Exception {
        // A null chip skips the sort, filter and nearby steps of runList.
        runList(StationErrorManagePhotoError.class, 6, null);
    }

    @Test
    public void expiredSessionOpensLogin() {
        logIn("admin", "admin123");
        // Replacing the sessions member with an empty object drops every session, including the
        // one just opened, so each screen's first request should come back as expired.
        synchronized (server) {
            server.state().add("sessions", new JsonObject());
        }
        for (Class<? extends Activity> screen : Arrays.asList(StationErrorManageTotalgate.class, StationErrorManageFocus.class,
                StationErrorManageInternet.class, StationErrorManagePhoto.class, StationErrorManageTeardown.class,
                StationErrorManagePhotoError.class)) {
            // setup() takes the screen through create, start and resume; the expired answer must
            // then start Login and show the toast with no further input.
            Activity list = Robolectric.buildActivity(screen).setup().get();
            waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
            assertEquals(Login.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
            assertEquals(list.getString(R.string.msg_expired), ShadowToast.getTextOfLatestToast());
            if (screen == StationErrorManagePhotoError.class) continue; // it has no filter bar
            // Its filter answer then has no condition lists: the drawer still opens.
            list.findViewById(R.id.ll_filter).performClick();
            DrawerLayout drawer = list.findViewById(R.id.dl_layout);
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // a frame of its slide
                // Calling computeScroll() after each idled frame steps the drawer's settle
                // animation forward until the filter panel counts as open.
                drawer.computeScroll();
                return drawer.isDrawerOpen(list.findViewById(R.id.fl_filter_c));
            });
        }
    }

    /** Gives every station an open fault of this type, then works the screen; chip null: no filter or sort. */
    private void runList(Class<? extends Activity> screen, int type, String chip) throws Exception {
        logIn("admin", "admin123");
        List<String> all = new ArrayList<>(), offline = new ArrayList<>(), online = new ArrayList<>();
        synchronized (server) {
            JsonArray errors = server.state().getAsJsonArray("errors");
            // Fault ids 1001 to 1025 go to stations 1 to 25, and the screen is expected to show
            // station id n as number 200+n, so all holds 201 to 225 in id order.
            for (int id = 1; id <= 25; id++) {
                JsonObject e = new JsonObject();
                e.addProperty("id", 1000 + id);
                e.addProperty("station_id", id);
                e.addProperty("type", type);
                e.addProperty("error_status", 0);
                e.addProperty("error_time", "2024-01-01 08:00:00");
                e.addProperty("complete_time", "");
                e.add("operators", new JsonArray());
                e.add("handle_status", new JsonArray());
                errors.add(e);
                all.add(String.valueOf(200 + id));
                // Stations are read by position, so the state's stations array must list ids 1 to
                // 25 in order; inserting at the front leaves online and offline each in descending
                // number order.
                boolean on = server.state().getAsJsonArray("stations").get(id - 1).getAsJsonObject().get("is_online").getAsBoolean();
                (on ? online : offline).add(0, String.valueOf(200 + id));
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        Activity a = controller.get();
        // Pages hold ten rows, so the first shows 201 to 210.
        expectRows(a, all.subList(0, 10));
        ListView list = a.findViewById(R.id.lv_station_l);
        // Also checks a drawn row, not just the adapter, after waiting for the ListView to lay one
        // out.
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals("站亭编号201", ((TextView) list.getChildAt(0).findViewById(R.id.tv_station_number1)).getText().toString());

        View refresh = a.findViewById(R.id.refreshLayout);
        String backend = HttpUtils.URL_PREFIX;
        HttpUtils.URL_PREFIX = backend + "gone/"; // this load-more fails; the next asks for its page again
        try {
            // Invoked by reflection because the screen is only known as an Activity subclass; the
            // wait ends once the loading dialog is dismissed after the failure.
            screen.getMethod("getMoreData").invoke(a);
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restored in finally so a failed assertion cannot leave later requests on the bad
            // prefix.
            HttpUtils.URL_PREFIX = backend;
        }
        dragUp(refresh);
        // Rows 211 to 220 arrive, so the failed page 2 was asked for again rather than skipped.
        expectRows(a, all.subList(0, 20));
        // Lets three seconds of posted main-looper work run before the next drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        dragUp(refresh);
        // The third page has only five rows, 221 to 225.
        expectRows(a, all);
        controller.pause().resume(); // the list keeps its rows, and sorts them below
        expectRows(a, all);

        if (chip != null) {
            // Two taps on the serial header; after the second the list is expected in descending
            // number order.
            tap(a.findViewById(R.id.sv_serial));
            tap(a.findViewById(R.id.sv_serial));
            List<String> descending = new ArrayList<>(all);
            Collections.reverse(descending);
            expectRows(a, descending);
            a.findViewById(R.id.ll_sort).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((ListView) popup.getContentView()).performItemClick(null, 4, 4); // 网络: offline first
            // Offline rows come first, and each group keeps the descending number order left by
            // the serial sort, which is the order the seeding loop built.
            List<String> byNetwork = new ArrayList<>(offline);
            byNetwork.addAll(online);
            expectRows(a, byNetwork);
        }

        synchronized (server) {
            // size() - 25 is the first fault seeded above (fault 1001, station 201), since the 25
            // were appended last; status 3 is expected to drop it from the open list.
            server.state().getAsJsonArray("errors").get(server.state().getAsJsonArray("errors").size() - 25)
                    .getAsJsonObject().addProperty("error_status", 3);
        }
        // The listener is read from SwipeRefreshLayout's private mListener field so onRefresh()
        // runs directly, without a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        list.scrollListBy(list.getHeight()); // scrolled while the answer is pending: the list knows its rows are gone
        // Expected 202 to 211: page 1 again in ascending order, with station 201 gone.
        expectRows(a, all.subList(1, 11));

        if (chip != null) {
            a.findViewById(R.id.ll_filter).performClick();
            ListView conditions = a.findViewById(R.id.lv_conditions);
            // The chip row must be found before scrolling; the scroll down then checks that the
            // region row sits at the end.
            findView(conditions, chip);
            conditions.scrollListBy(5000); // down to the last filter row, the region's
            findView(conditions, "西山区");
            conditions.scrollListBy(-5000);
            // Scrolled back up first because the ListView only has views for the rows it has laid
            // out, so findView cannot reach an off-screen chip.
            findView(conditions, chip).performClick();
            a.findViewById(R.id.tv_ensure).performClick();
            list.scrollListBy(list.getHeight());
            // For the id chip this is 202 to 210 (ids up to 10 minus the closed 201, nine rows);
            // for the region chip it is 210 to 217, as the backend data places them.
            expectRows(a, chip.equals("西山区") ? all.subList(9, 17) : all.subList(1, 10));

            locateAt(30.2850, 120.1180); // station 212
            a.findViewById(R.id.ll_filter).performClick();
            findView(a.findViewById(R.id.lv_conditions), "附近站点").performClick();
            AppContext app = (AppContext) a.getApplication();
            // Waits for a non-zero latitude before confirming, so the nearby filter is not applied
            // before a position is known.
            waitUntil(() -> app.getLat() != 0);
            a.findViewById(R.id.tv_ensure).performClick();
            list.scrollListBy(list.getHeight());
            waitUntil(() -> !rows(a).isEmpty() && rows(a).get(0).equals("212"));
            // Nearest station first, and fewer than the 24 open faults shows that the nearby
            // filter left some stations out.
            assertTrue(rows(a).size() < 24);
        }

        // The first row's photo area is expected to open the detail screen with that row's error
        // id.
        list.getChildAt(0).findViewById(R.id.layoutErrorPhoto).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(StationDetailNew.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getStringExtra("ErrorId"));
        controller.pause().stop();
        // Stopping and restarting stands for leaving for the detail and coming back, unlike the
        // pause and resume above, which kept the rows.
        controller.restart().resume(); // back from the detail: page 1 again, once
        // Page 1 again, 202 to 211, with the sort and filters from above no longer applied.
        expectRows(a, all.subList(1, 11));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        dragUp(refresh); // a load-more while the refresh is pending: each hides its own loading dialog
        // Twenty rows: the refreshed page 1 plus the page the load-more asked for.
        waitUntil(() -> rows(a).size() == 20);
        // Every dialog shown during the test must be hidden by now, so neither request left its
        // loading dialog up.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * Reads the adapter rather than the views, so off-screen rows count too; items that are not
     * station beans are skipped, and a missing adapter gives an empty list.
     */
    static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.lv_station_l);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof StationBean.DatasBean) rows.add(((StationBean.DatasBean) item).getStation_number());
        }
        return rows;
    }

    static void expectRows(Activity a, List<String> expected) {
        // Polls for up to 15 seconds, each round running 50 ms of main-looper work and sleeping 20
        // ms so work off the main thread can progress; the final assertEquals reports the last
        // rows seen if they never match.
        long end = System.currentTimeMillis() + 15000;
        while (!rows(a).equals(expected) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertEquals(expected, rows(a));
    }

    /** A finger drawn up over the list, at its end (scrolled there first, as a fling may stop short). */
    private static void dragUp(View view) {
        ListView list = view.findViewById(R.id.lv_station_l);
        // Up to 50 page-height scrolls reach the list's end; canScrollList(1) turns false once the
        // bottom row is showing.
        for (int i = 0; i < 50 && list.canScrollList(1); i++) list.scrollListBy(list.getHeight());
        // Down at y 350, then 17 moves in 20 px steps up to y 10, then up: a 340 px drag at x 50
        // in the view's coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 350, 0));
        for (int y = 330; y >= 10; y -= 20) view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 10, 0));
    }

    static void tap(View view) {
        // Down and up at the same point 10 ms apart; idling afterwards runs the click that the
        // view posts on ACTION_UP.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a text view showing this text is in the tree, and returns it. */
    static View findView(View root, String text) {
        // The search starts afresh each round because rows may be rebuilt between rounds; the
        // first match in depth-first order is returned.
        List<View> found = new ArrayList<>();
        waitUntil(() -> {
            found.clear();
            collect(root, text, found);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static void collect(View v, String text, List<View> out) {
        // Only an exact, whole-text match counts, and a ViewGroup is checked before its children,
        // which are visited in child order.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, out);
    }
}

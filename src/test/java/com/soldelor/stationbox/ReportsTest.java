/*
 * Tests the history tab's host screen and the four report lists through Robolectric, reading rows
 * by asking each list's adapter for views and comparing them with the backend's state. Most list
 * tests follow one path. They log in, build the screen and wait until the first load matches
 * `since` (the backend records in the screen's default window). They then open the filter drawer
 * with `openFilter`, tap chips or fill fields, confirm with `ensure` and wait for the new count.
 * Sorting goes through `pickSort`'s popup or `tap` on a header view, after which `settle` advances
 * the main looper so delayed sorts run. The placement test also performs DownloadManager's part
 * itself, then checks the PDF and the content Uri handed to a viewer.
 */
package com.soldelor.stationbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.soldelor.stationbox.activities.BatteryReport;
import com.soldelor.stationbox.activities.CommonDetail;
import com.soldelor.stationbox.activities.ImageScale;
import com.soldelor.stationbox.activities.InspectReport;
import com.soldelor.stationbox.activities.InspectReportDetail;
import com.soldelor.stationbox.activities.Login;
import com.soldelor.stationbox.activities.PhotoReport;
import com.soldelor.stationbox.activities.VideoPlay;
import com.soldelor.stationbox.activities.VideoReport;
import com.soldelor.stationbox.fragments.HistRecord;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.widgets.ConditionView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tab 历史记录: placement, photo, video and battery reports (J27-J30), and CommonDetail (J31). */
public class ReportsTest extends BackendTest {

    @Test
    public void commonDetailHostsTheHistoryFragmentWhoseEntriesOpenEachReport() {
        // `CommonDetail` is told which fragment to host through the `fragment_name` extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonDetail.class)
                .putExtra("fragment_name", HistRecord.class.getName());
        ActivityController<CommonDetail> screen = Robolectric.buildActivity(CommonDetail.class, intent).setup();
        CommonDetail host = screen.get();
        int[] entries = {R.id.tv_report_list, R.id.tv_photos, R.id.tv_videos, R.id.tv_battery};
        Class<?>[] screens = {InspectReport.class, PhotoReport.class, VideoReport.class, BatteryReport.class};
        for (int i = 0; i < entries.length; i++) {
            // Entries are looked up inside `fl_container`, so they must come from the hosted
            // fragment.
            View entry = host.findViewById(R.id.fl_container).findViewById(entries[i]);
            assertTrue(entry.isShown());
            entry.performClick();
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("电池报表", ((TextView) host.findViewById(R.id.tv_battery)).getText().toString());
        // A rotation recreates the host: it shows the restored fragment, not a second copy over it.
        screen.recreate();
        // After recreation, the fragment manager must hold exactly one fragment.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void placementReportOpensItsDetailWhosePeriodPdfDownloadsAndOpensInAViewer() throws Exception {
        // Public folders under external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        logIn("admin", "admin123");
        InspectReport list = Robolectric.buildActivity(InspectReport.class).setup().get();
        ListView reports = list.findViewById(R.id.lv_reports);
        // `since` counts reports created after yesterday's date; the list must show exactly those,
        // with report 1 first and report 2 absent.
        waitUntil(() -> reports.getCount() == since("reports", "create_time", 1));
        View first = item(reports, 0);
        assertEquals("投放编号：1", text(first, R.id.tv_report_title));
        assertFalse(column(reports, R.id.tv_report_title).contains("投放编号：2"));
        reports.performItemClick(first, 0, 0);

        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("reportId", 0));
        InspectReportDetail detail = Robolectric.buildActivity(InspectReportDetail.class, open).setup().get();
        ListView periods = detail.findViewById(R.id.rlv_inspect_reports);
        waitUntil(() -> periods.getCount() == 2);
        // Follows reports → the record with id 1 → details → [0] → `report_begin_date` in the
        // backend state.
        String begin = state("reports", 1, "details", 0, "report_begin_date");
        String end = state("reports", 1, "details", 0, "report_end_date");
        assertEquals("晨光传媒", text(detail.getWindow().getDecorView(), R.id.tv_customer_name));
        assertEquals("投放周期：" + state("reports", 1, "start_date") + "~" + state("reports", 1, "end_date"),
                text(detail.getWindow().getDecorView(), R.id.tv_customer_duration));
        // The station line breaks after three numbers and ends with a trailing ", ".
        assertEquals("投放站亭：\n10001, 10002, 10004\n10005, ", text(detail.getWindow().getDecorView(), R.id.tv_customer_station));
        assertEquals("报告周期：" + begin + " ~ " + end, text(item(periods, 0), R.id.tv_duration));

        item(periods, 0).findViewById(R.id.tv_download).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE));
        // The newest request is taken to have id count − 1.
        long id = downloads.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(id));
        // The query parameter t is the period's begin date with its dashes removed.
        assertEquals(server.baseUrl() + "home/report/photo?id=1&t=" + begin.replace("-", ""), request.getUri().toString());
        File pdf = new File(request.getDestination().getPath());
        assertEquals(begin + "~" + end + ".pdf", pdf.getName());

        // The DownloadManager's part: fetch, save, report completion.
        byte[] body;
        // The shadow manager does not download anything, so the test fetches the bytes itself.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            body = in.readAllBytes();
        }
        // ISO-8859-1 maps each byte to one char, so string offsets equal byte offsets, which the
        // xref checks below depend on.
        String doc = new String(body, StandardCharsets.ISO_8859_1);
        assertTrue(doc.startsWith("%PDF-1.4\n") && doc.endsWith("%%EOF\n"));
        assertTrue(doc.contains("(Period: " + begin + " ~ " + end + ") Tj") && doc.contains("(Stations: 4) Tj"));
        // Captures the byte offset written after "startxref".
        int xref = Integer.parseInt(doc.replaceAll("(?s).*startxref\n(\\d+)\n.*", "$1"));
        // The table header "xref\n0 6\n" is 9 chars, and each of its six entries is 20 bytes.
        // Entry `obj` therefore starts at xref+9+20·obj with a 10-digit offset; for object 1 that
        // is chars xref+29 to xref+39.
        assertTrue(doc.startsWith("xref\n0 6\n", xref));
        for (int obj = 1; obj <= 5; obj++) {
            int at = Integer.parseInt(doc.substring(xref + 9 + 20 * obj, xref + 19 + 20 * obj));
            assertTrue(doc.startsWith(obj + " 0 obj\n", at));
        }
        // Saves the file where the request asked, marks the request successful and sends the
        // completion broadcast, as the system would.
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), body);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Only the completed row (row 0) switches to its downloaded view, with a toast; row 1
        // keeps its not-downloaded view.
        waitUntil(() -> item(periods, 0).findViewById(R.id.ll_download).getVisibility() == View.VISIBLE);
        assertEquals("完成下载!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, item(periods, 1).findViewById(R.id.ll_not_download).getVisibility());
        // A download the user removed before it finished leaves its row as it was.
        item(periods, 1).findViewById(R.id.tv_download).performClick();
        // Row 1's download is removed, then its completion is still broadcast, and the looper is
        // idled so the receiver has run before the row is checked.
        long removed = downloads.getRequestCount() - 1;
        ((DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE)).remove(removed);
        detail.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, removed));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, item(periods, 1).findViewById(R.id.ll_not_download).getVisibility());

        // Each test has its own storage folder, but FileProvider keeps the first one it saw per process.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // As on a device (targetSdk 34): a file:// uri handed to another app is refused.
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        try {
            item(periods, 0).findViewById(R.id.tv_view).performClick();
        } finally {
            StrictMode.setVmPolicy(policy);
        }
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content", view.getData().getScheme());
        // The content Uri must resolve through the provider to the saved PDF's display name and
        // byte size.
        try (Cursor file = detail.getContentResolver().query(view.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(pdf.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(body.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aPlacementReportDetailThatCannotLoadClosesItsDialogAndSaysSo() {
        logIn("admin", "admin123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), InspectReportDetail.class).putExtra("reportId", 1);
        String backend = HttpUtils.URL_PREFIX;
        // A connection to loopback port 1 makes the detail's load fail; the toast and the hidden
        // dialog are checked before the prefix is restored.
        HttpUtils.URL_PREFIX = "http://127.0.0.1:1/";
        try {
            Robolectric.buildActivity(InspectReportDetail.class, open).setup();
            waitUntil(() -> "请求出错".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            HttpUtils.URL_PREFIX = backend;
        }
    }

    @Test
    public void placementReportsFilterByClientAndPlacementTimeAndSort() {
        logIn("admin", "admin123");
        InspectReport screen = Robolectric.buildActivity(InspectReport.class).setup().get();
        ListView reports = screen.findViewById(R.id.lv_reports);
        waitUntil(() -> reports.getCount() > 0);
        ListView conditions = openFilter(screen);
        chip(conditions, "晨光传媒");
        // Client chip plus a start date 20 days back leaves report 1 alone.
        startDate(conditions, -20);
        ensure(screen);
        waitUntil(() -> reports.getCount() == 1);
        assertEquals("投放编号：1", text(item(reports, 0), R.id.tv_report_title));

        // Without dates the client has two reports (1 and 4); sort them by end date, then by id.
        openFilter(screen);
        // The same condition list view is reused; the drawer is reopened but no date is set, so
        // both of the client's reports return.
        chip(conditions, "晨光传媒");
        ensure(screen);
        waitUntil(() -> reports.getCount() == 2);
        assertEquals(Arrays.asList("投放编号：1", "投放编号：4"), column(reports, R.id.tv_report_title));
        // Popup position 1 orders by end date (4 before 1); tapping the serial header returns to
        // id order.
        pickSort(screen, 1);
        assertEquals(Arrays.asList("投放编号：4", "投放编号：1"), column(reports, R.id.tv_report_title));
        tap(screen.findViewById(R.id.sv_serial));
        assertEquals(Arrays.asList("投放编号：1", "投放编号：4"), column(reports, R.id.tv_report_title));
    }

    @Test
    public void photoReportsListFilterSortAndOpenAPhoto() {
        logIn("admin", "admin123");
        PhotoReport screen = Robolectric.buildActivity(PhotoReport.class).setup().get();
        ListView photos = screen.findViewById(R.id.lv_photo_reports);
        // `getCount() > 0` keeps the wait from passing while both sides are still zero.
        waitUntil(() -> photos.getCount() > 0 && photos.getCount() == since("photos", "time", 1));
        assertEquals("10020 (会展中心东)", text(item(photos, 0), R.id.tv_station_no));
        item(photos, 0).findViewById(R.id.iv_photo_record).performClick();
        Intent image = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageScale.class.getName(), image.getComponent().getClassName());
        // The tapped photo opens `ImageScale` with the backend base URL plus the media path.
        assertEquals(server.baseUrl() + "media/photos/p20.jpg", image.getData().toString());

        // Numbers 1000x over the last 7 days: the 14 photos of stations 1-9.
        ListView conditions = openFilter(screen);
        searchNumber(conditions, "1000");
        startDate(conditions, -7);
        ensure(screen);
        waitUntil(() -> photos.getCount() == 14);
        pickSort(screen, 0);
        // Sort option 0 puts untidy stations first.
        assertEquals(Arrays.asList("站亭不整洁", "站亭不整洁", "站亭不整洁", "站亭整洁"), column(photos, R.id.tv_station_clean).subList(0, 4));
        pickSort(screen, 1);
        assertTrue(column(photos, R.id.tv_station_time).get(0).startsWith("定时触发\n"));
        tap(screen.findViewById(R.id.sv_area));
        List<String> times = column(photos, R.id.tv_station_time);
        // Order 1 means ascending; comparing from "时间：" onward ignores the trigger prefix such as
        // "定时触发".
        assertSorted(times, 1, t -> t.substring(t.indexOf("时间：")));

        // Region 东湖区 and an untidy station: only station 8.
        openFilter(screen);
        chip(conditions, "东湖区");
        chip(conditions, "不整洁");
        ensure(screen);
        waitUntil(() -> photos.getCount() == 1);
        assertEquals("10008 (湖滨公园北)", text(item(photos, 0), R.id.tv_station_no));
    }

    @Test
    public void videoReportsListFilterSortAndPlayAVideo() {
        logIn("admin", "admin123");
        VideoReport screen = Robolectric.buildActivity(VideoReport.class).setup().get();
        ListView videos = screen.findViewById(R.id.lv_video_reports);
        waitUntil(() -> videos.getAdapter() != null && videos.getCount() == since("videos", "time", 7));
        assertEquals("10001(人民广场东)", text(item(videos, 0), R.id.tv_station_no));
        item(videos, 0).findViewById(R.id.iv_video_record).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoPlay.class.getName(), play.getComponent().getClassName());
        assertEquals(server.baseUrl() + "media/videos/v1.mp4", play.getData().toString());

        pickSort(screen, 0);
        assertEquals("站亭不整洁", text(item(videos, 0), R.id.tv_station_clean));
        tap(screen.findViewById(R.id.sv_area));
        // Two taps on the same header reverse the order, so the times must now be descending.
        tap(screen.findViewById(R.id.sv_area));
        assertSorted(column(videos, R.id.tv_station_time), -1, t -> t.substring(t.indexOf("时间：")));

        ListView conditions = openFilter(screen);
        chip(conditions, "西山区");
        chip(conditions, "24V电池");
        searchNumber(conditions, "1001");
        ensure(screen);
        waitUntil(() -> videos.getCount() == 1);
        assertEquals("10014(科技园一期)", text(item(videos, 0), R.id.tv_station_no));
    }

    @Test
    public void photoAndVideoReportsNearTheDevice() {
        logIn("admin", "admin123");
        locateAt(30.2741, 120.1690); // station 10001

        PhotoReport photoScreen = Robolectric.buildActivity(PhotoReport.class).setup().get();
        ListView photos = photoScreen.findViewById(R.id.lv_photo_reports);
        waitUntil(() -> photos.getCount() > 0);
        nearby(openFilter(photoScreen));
        // The filter is confirmed only after the application holds a non-zero latitude, so the
        // nearby search has a position to send.
        waitUntil(() -> ((AppContext) RuntimeEnvironment.getApplication()).getLat() != 0);
        ensure(photoScreen);
        waitUntil(() -> photos.getCount() > 0 && text(item(photos, 0), R.id.tv_station_no).equals("10001 (人民广场东)"));
        List<String> near = column(photos, R.id.tv_station_no);
        assertTrue(near.contains("10004 (火车站南)") && !near.contains("10010 (西山路口东)") && !near.contains("10018 (南港码头)"));

        VideoReport videoScreen = Robolectric.buildActivity(VideoReport.class).setup().get();
        ListView videos = videoScreen.findViewById(R.id.lv_video_reports);
        waitUntil(() -> videos.getAdapter() != null && videos.getCount() > 0);
        nearby(openFilter(videoScreen));
        ensure(videoScreen);
        // The nearby search answers the videos of the stations near the device.
        waitUntil(() -> videos.getCount() == 4);
        // Station 10001 appears twice because two of its videos fall in the answer; row 2 is the
        // video at 10004, v3.mp4.
        assertEquals(Arrays.asList("10001(人民广场东)", "10002(人民广场西)", "10004(火车站南)", "10001(人民广场东)"),
                column(videos, R.id.tv_station_no));
        item(videos, 2).findViewById(R.id.iv_video_record).performClick();
        assertEquals(server.baseUrl() + "media/videos/v3.mp4", shadowOf(videoScreen).getNextStartedActivity().getData().toString());
    }

    @Test
    public void batteryReportListFilterAndSort() {
        logIn("admin", "admin123");
        BatteryReport screen = Robolectric.buildActivity(BatteryReport.class).setup().get();
        ListView batteries = screen.findViewById(R.id.lv_battery);
        // Batteries use a 30-day default window keyed on `change_time`.
        waitUntil(() -> batteries.getCount() > 0 && batteries.getCount() == since("batteries", "change_time", 30));
        assertEquals(Arrays.asList("10006 (市政府西)", "10014 (科技园一期)", "10018 (南港码头)", "10021 (会展中心西)", "10012 (大学城北门)"),
                column(batteries, R.id.tv_station_name));
        assertEquals("电源电量: 78--电源电压: 25.0", text(item(batteries, 0), R.id.tv_charge_percent));

        tap(screen.findViewById(R.id.sv_serial));
        tap(screen.findViewById(R.id.sv_serial));
        // Two taps on the serial header give descending station names.
        assertSorted(column(batteries, R.id.tv_station_name), -1, s -> s);
        pickSort(screen, 1);
        // Addresses are compared from their first line break onward.
        assertSorted(column(batteries, R.id.tv_address), 1, s -> s.substring(s.indexOf('\n')));

        // 西山区 since 30 days ago: the 25-day-old change at 10012 stays, the 37-day-old one at 10014 goes.
        ListView conditions = openFilter(screen);
        chip(conditions, "西山区");
        startDate(conditions, -30);
        ensure(screen);
        waitUntil(() -> batteries.getCount() == 2);
        assertEquals(Arrays.asList("10014 (科技园一期)", "10012 (大学城北门)"), column(batteries, R.id.tv_station_name));
    }

    @Test
    public void everyReportListSendsAnExpiredSessionToLogin() {
        // This test never logs in, so each list's first request must send the user to `Login` with
        // `FLAG_ACTIVITY_CLEAR_TOP` and the expired-session toast.
        for (Class<? extends Activity> type : Arrays.asList(InspectReport.class, PhotoReport.class, VideoReport.class, BatteryReport.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(Login.class.getName(), next.getComponent().getClassName());
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.msg_expired)));
            // Toasts are cleared so the next screen cannot pass on the previous screen's toast.
            ShadowToast.reset();
            // Its filter answer then has no condition lists: the drawer still opens.
            openFilter(screen);
        }
    }

    // ---- helpers: reading the screen and acting on it as a user would ----

    /** The row the list shows at this position (its adapter's view, with its listeners). */
    private static View item(ListView list, int position) {
        // Asks the adapter for a new view with no convertView, so the row has its listeners even
        // when the list is not laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Collects one TextView's text from every row, in list order.
     */
    private static List<String> column(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            texts.add(text(item(list, i), id));
        }
        return texts;
    }

    /**
     * `order` is 1 for ascending and −1 for descending. Equal neighbours pass, and a failure
     * reports the whole list.
     */
    private static void assertSorted(List<String> values, int order, java.util.function.Function<String, String> key) {
        for (int i = 1; i < values.size(); i++) {
            assertTrue(values.toString(), key.apply(values.get(i - 1)).compareTo(key.apply(values.get(i))) * order <= 0);
        }
    }

    /** A finger's tap: down and up on the view, then its click. */
    private static void tap(View view) {
        // Down at (1,1), then up 50 ms later, so the view treats it as a touch tap; `settle` then
        // lets any sort it triggers run.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    /** Lets the screens' delayed sorts (200 ms) run. */
    private static void settle() {
        // 300 ms is enough for the screens' 200 ms delayed sorts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void pickSort(Activity screen, int position) {
        screen.findViewById(R.id.ll_sort).performClick();
        // The sort menu is the latest popup, whose content is a `ListView`; the chosen position is
        // clicked with its adapter view.
        ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.performItemClick(item(popup, position), position, position);
        settle();
    }

    /** Taps 筛选 and returns the drawer's condition list once it is open. */
    private static ListView openFilter(Activity screen) {
        screen.findViewById(R.id.ll_filter).performClick();
        DrawerLayout drawer = screen.findViewById(R.id.dl_layout);
        // `frame` always returns true, so the wait depends only on the drawer, while each poll
        // advances the drawer's slide by one frame.
        waitUntil(() -> frame(drawer) && drawer.isDrawerOpen(GravityCompat.END));
        return screen.findViewById(R.id.lv_conditions);
    }

    /** Taps 确定 in the drawer, which closes. */
    private static void ensure(Activity screen) {
        screen.findViewById(R.id.tv_ensure).performClick();
        DrawerLayout drawer = screen.findViewById(R.id.dl_layout);
        waitUntil(() -> frame(drawer) && !drawer.isDrawerVisible(GravityCompat.END));
    }

    /** One display frame for the drawer's slide (the host draws none, and the slide steps while drawing). */
    private static boolean frame(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // The drawer's slide steps in `computeScroll`, which is called here because the host draws
        // no frames on its own.
        drawer.computeScroll();
        return true;
    }

    /**
     * Scans every condition row for a `ConditionView` with exactly this text and clicks the first
     * one found. Rows without a chip container are skipped, and a missing chip fails the test.
     */
    private static void chip(ListView conditions, String name) {
        for (int i = 0; i < conditions.getAdapter().getCount(); i++) {
            View row = item(conditions, i);
            ViewGroup chips = row.findViewById(R.id.fl_filter_content);
            for (int c = 0; chips != null && c < chips.getChildCount(); c++) {
                if (chips.getChildAt(c) instanceof ConditionView && name.equals(((TextView) chips.getChildAt(c)).getText().toString())) {
                    chips.getChildAt(c).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no chip " + name);
    }

    /**
     * Returns the first condition row whose view contains the given id.
     */
    private static View rowWith(ListView conditions, int id) {
        for (int i = 0; i < conditions.getAdapter().getCount(); i++) {
            View row = item(conditions, i);
            if (row.findViewById(id) != null) {
                return row;
            }
        }
        throw new AssertionError("no row with " + id);
    }

    private static void searchNumber(ListView conditions, String number) {
        ((EditText) rowWith(conditions, R.id.et_system_number).findViewById(R.id.et_system_number)).setText(number);
    }

    /**
     * A negative `days` moves back in time. `Calendar.MONTH` is zero-based, as
     * `DatePicker.updateDate` expects.
     */
    private static void startDate(ListView conditions, int days) {
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, days);
        ((DatePicker) rowWith(conditions, R.id.dp_start_time).findViewById(R.id.dp_start_time))
                .updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DATE));
    }

    private static void nearby(ListView conditions) {
        // Selects the nearby-station option and lets the looper run what the click posted.
        rowWith(conditions, R.id.rb_nearby_station).findViewById(R.id.rb_nearby_station).performClick();
        settle();
    }

    /** How many of the stand-in's records of this kind fall on the last days (the list screens' default windows). */
    private static long since(String kind, String timeKey, int days) {
        // Dates are compared as the first 10 chars of the record time against the date `days` ago,
        // and only strictly later ones count. With `days` 1, only today's records are counted.
        String after = LocalDate.now().minusDays(days).toString();
        synchronized (server) {
            long n = 0;
            for (JsonElement e : server.state().getAsJsonArray(kind)) {
                n += e.getAsJsonObject().get(timeKey).getAsString().substring(0, 10).compareTo(after) > 0 ? 1 : 0;
            }
            return n;
        }
    }

    /** A value of the stand-in's record with this id, following the path (keys and indexes). */
    private static String state(String kind, int id, Object... path) {
        // The last record with a matching id wins. Integer steps index arrays and String steps
        // read keys, and an unknown id leaves `e` null so the first step throws.
        synchronized (server) {
            JsonElement e = null;
            for (JsonElement r : server.state().getAsJsonArray(kind)) {
                if (r.getAsJsonObject().get("id").getAsInt() == id) {
                    e = r;
                }
            }
            for (Object step : path) {
                e = step instanceof Integer ? e.getAsJsonArray().get((Integer) step) : e.getAsJsonObject().get((String) step);
            }
            return e.getAsString();
        }
    }
}

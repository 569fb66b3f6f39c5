/*
 * Drives the maintenance and patrol record screens through Robolectric as a user would, then
 * checks what the backend stored. Each test starts a screen, either with `start` or from the
 * Intent a station screen started, and fills its spinners with `choose`. It attaches photos with
 * `pick`, taps the commit button, waits for the form to finish and then reads the newest entry of
 * a server list through `latest`. `pick` walks a two-step photo flow: the form starts a picker for
 * result, the picker starts the camera or gallery, and the test writes a PNG where the answer
 * points and feeds each result back in turn. Before every test, external storage is marked mounted
 * and the session is logged in as admin.
 */
package com.soldelor.stationbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldelor.stationbox.activities.ActivityActionConfirm;
import com.soldelor.stationbox.activities.MaintenanceBeenfixedActivity;
import com.soldelor.stationbox.activities.MaintenanceRecordActivity;
import com.soldelor.stationbox.activities.MaintenancenotrepairedActivity;
import com.soldelor.stationbox.activities.StationDetail;
import com.soldelor.stationbox.activities.StationDetailNew;
import com.soldelor.stationbox.util.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J19-J22: maintenance and patrol records with their photos, as the station screens start them. */
public class RecordsTest extends BackendTest {
    /**
     * The four arrays are parallel and indexed by photo slot 0..4: `SELECT` is the form's button
     * that opens that slot's picker, `IMAGE` is the form's preview, and `TAKE` and `PICK` are the
     * picker's camera and gallery buttons.
     */
    private static final int[] SELECT = {R.id.selectImage, R.id.selectImage2, R.id.selectImage3, R.id.selectImage4, R.id.selectImage5};
    private static final int[] IMAGE = {R.id.imageView, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5};
    private static final int[] TAKE = {R.id.btn_take_photo, R.id.btn_take_photo2, R.id.btn_take_photo3, R.id.btn_take_photo4, R.id.btn_take_photo5};
    private static final int[] PICK = {R.id.btn_pick_photo, R.id.btn_pick_photo2, R.id.btn_pick_photo3, R.id.btn_pick_photo4, R.id.btn_pick_photo5};

    @Before
    public void logInAndMountStorage() {
        // Storage is reported as mounted before any screen is built, so every screen in the class
        // starts with storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logIn("admin", "admin123");
    }

    @Test
    public void maintenanceRecordFromFaultStationDetailIsPostedWithPhotoAndLocation() throws IOException {
        // This device position comes back below as the record's latitude and longitude.
        locateAt(30.25, 120.5);
        Intent row = new Intent(RuntimeEnvironment.getApplication(), StationDetailNew.class)
                .putExtra("systemNumber", "10003").putExtra("ErrorId", "3").putExtra("StationSiteName", "火车站");
        StationDetailNew detail = Robolectric.buildActivity(StationDetailNew.class, row).setup().get();
        // The patrol action turns the string extra `ErrorId` "3" into the int extra
        // `DetailPhotoId` 3. Reading the started Intent here consumes it, so the next
        // `getNextStartedActivity` returns the one the record action starts.
        detail.findViewById(R.id.tv_action_patrol).performClick();
        assertEquals(3, shadowOf(detail).getNextStartedActivity().getIntExtra("DetailPhotoId", 0));
        detail.findViewById(R.id.tv_action_record).performClick();
        MaintenanceRecordActivity form = start(shadowOf(detail).getNextStartedActivity(), MaintenanceRecordActivity.class);

        // The record stores codes, not labels: these four choices arrive as 1, 21, 17 and 1 in the
        // assertion below.
        choose(form, R.id.array1, "外部原因");
        choose(form, R.id.array2, "站亭断电");
        choose(form, R.id.array3, "电路恢复");
        choose(form, R.id.array4, "上线");
        ((EditText) form.findViewById(R.id.et_comment)).setText("电路已恢复");
        // Slot 2 answered by the camera; on this form slot n is sent under field photo(n+2), so it
        // arrives as "photo4".
        File photo = pick(form, 2, true);
        form.findViewById(R.id.CommitBtn).performClick();
        // The post is asynchronous, and the form only finishes after a successful answer, so
        // finishing is the signal that the record exists.
        waitUntil(form::isFinishing);

        assertEquals("运维记录提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject rec = latest("maintenance_records");
        assertEquals(3, rec.get("station_id").getAsInt());
        // The five values are joined with "|" so a single assertion shows all of them when it
        // fails.
        assertEquals("1|21|17|1|电路已恢复", rec.get("error_type").getAsString() + "|" + rec.get("error_reason").getAsString()
                + "|" + rec.get("error_solve").getAsString() + "|" + rec.get("fix_status").getAsString() + "|" + rec.get("remark").getAsString());
        assertEquals(30.25, rec.get("latitude").getAsDouble(), 1e-9);
        assertEquals(120.5, rec.get("longitude").getAsDouble(), 1e-9);
        JsonArray photos = rec.getAsJsonArray("photos");
        assertEquals(1, photos.size());
        assertEquals("photo4", photos.get(0).getAsJsonObject().get("field").getAsString());
        // The sent size must equal the file's length, meaning the whole PNG was uploaded.
        assertEquals(photo.length(), photos.get(0).getAsJsonObject().get("size").getAsLong());
    }

    @Test
    public void maintenanceFormWithAnEmptyChoiceIsRefusedAndStaysUsable() {
        // Started with only `DetailPhotoId`, without a station screen in front of it.
        MaintenanceRecordActivity form = start(new Intent().putExtra("DetailPhotoId", 5), MaintenanceRecordActivity.class);
        choose(form, R.id.array1, "内部原因");
        choose(form, R.id.array2, "卡RTC");
        choose(form, R.id.array3, "重启");
        // The fourth spinner is still unchosen, so the commit must stop at the toast: no progress
        // dialog showing and no finish.
        form.findViewById(R.id.CommitBtn).performClick();
        assertEquals("请选择是否上线", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
        assertFalse(form.isFinishing());

        // With "未上线" the same form then posts, and that choice is stored as "0".
        choose(form, R.id.array4, "未上线");
        form.findViewById(R.id.CommitBtn).performClick();
        waitUntil(form::isFinishing);
        assertEquals("0", latest("maintenance_records").get("fix_status").getAsString());
    }

    @Test
    public void anUnreachableOrFailingBackendLeavesBothFormsUsable() throws IOException {
        // A gateway in front of the backend: an HTML error page under /html/, a JSON array under /array/.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The request body is read in full before answering, so the client finishes its upload.
        // Paths under /html/ get a 502 with an HTML page; all others get 200 with a JSON array
        // "[]" instead of an object.
        gateway.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            boolean html = ex.getRequestURI().getPath().startsWith("/html/");
            byte[] body = (html ? "<html><body>502 Bad Gateway</body></html>" : "[]").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(html ? 502 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        gateway.start();
        // Port 0 let the system choose a free port; it is read back here to build the gateway's
        // base URL.
        String at = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
        MaintenanceRecordActivity form = start(new Intent().putExtra("DetailPhotoId", 5), MaintenanceRecordActivity.class);
        choose(form, R.id.array1, "内部原因");
        choose(form, R.id.array2, "卡RTC");
        choose(form, R.id.array3, "重启");
        choose(form, R.id.array4, "上线");
        MaintenanceBeenfixedActivity patrol = start(new Intent().putExtra("DetailPhotoId", 5), MaintenanceBeenfixedActivity.class);
        // `URL_PREFIX` is static and shared by all tests, so it is saved here and restored in
        // `finally`.
        String backend = HttpUtils.URL_PREFIX;
        try {
            // Three failure kinds in turn: a connection to loopback port 1, an HTML 502, and a 200
            // whose body is an array.
            for (String prefix : new String[]{"http://127.0.0.1:1/", at + "html/", at + "array/"}) {
                HttpUtils.URL_PREFIX = prefix;
                for (Activity screen : new Activity[]{form, patrol}) {
                    screen.findViewById(R.id.CommitBtn).performClick();
                    // Each click must show the progress dialog, then hide it once the request
                    // fails, leaving the screen open for another attempt.
                    assertTrue(ShadowDialog.getLatestDialog().isShowing());
                    waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
                    assertFalse(screen.isFinishing());
                }
            }
        } finally {
            HttpUtils.URL_PREFIX = backend;
            gateway.stop(0);
        }
    }

    @Test
    public void maintenanceRecordSendsTheNetworkFixWhenGpsHasNoneAndEndsItsUpdatesWhenClosed() {
        // Both location permissions are granted so the screen is able to register for location
        // updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled, but only the network provider gets a position, so the record
        // must carry 30.5 and 120.25.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(120.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MaintenanceRecordActivity.class).putExtra("DetailPhotoId", 4);
        // The controller is kept so the test can later drive pause, stop and destroy itself.
        ActivityController<MaintenanceRecordActivity> screen = Robolectric.buildActivity(MaintenanceRecordActivity.class, open).setup();
        MaintenanceRecordActivity form = screen.get();
        choose(form, R.id.array1, "外部原因");
        choose(form, R.id.array2, "站亭断电");
        choose(form, R.id.array3, "电路恢复");
        choose(form, R.id.array4, "上线");
        form.findViewById(R.id.CommitBtn).performClick();
        waitUntil(form::isFinishing);
        JsonObject rec = latest("maintenance_records");
        assertEquals(30.5, rec.get("latitude").getAsDouble(), 1e-9);
        assertEquals(120.25, rec.get("longitude").getAsDouble(), 1e-9);

        // After the commit the form is only finishing, not destroyed, so its listener is still
        // registered; destroying the screen must remove it.
        assertTrue(listensForLocation(lm, form));
        screen.pause().stop().destroy();
        assertFalse(listensForLocation(lm, form));
    }

    /**
     * Matches by class-name prefix, so the screen's inner or anonymous listener classes (named
     * like Outer$1) count as the screen's own.
     */
    private static boolean listensForLocation(LocationManager lm, Activity screen) {
        for (LocationListener l : shadowOf(lm).getLocationUpdateListeners()) {
            if (l.getClass().getName().startsWith(screen.getClass().getName())) return true;
        }
        return false;
    }

    @Test
    public void theMaintenancePostOverloadSendsItsParameters() {
        // Calls the `HttpUtils.post` overload that takes `RequestParams` directly, outside any
        // form submission.
        MaintenanceRecordActivity form = start(new Intent().putExtra("DetailPhotoId", 7), MaintenanceRecordActivity.class);
        RequestParams params = new RequestParams();
        params.put("remark", "补拍照片");
        // A one-element array works as a mutable flag that the handler can set and the `waitUntil`
        // lambda can read.
        boolean[] answered = {false};
        HttpUtils.post(form, "mobile/v2/error-stations/7/maintenance/", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                answered[0] = true;
            }
        });
        waitUntil(() -> answered[0]);
        assertEquals("补拍照片", latest("maintenance_records").get("remark").getAsString());
    }

    @Test
    public void patrolRecordFromStationDetailIsPostedWithChoicesAndGalleryPhoto() throws IOException {
        // The station is identified by `stationId` 5 and system number "10005".
        Intent item = new Intent(RuntimeEnvironment.getApplication(), StationDetail.class)
                .putExtra("systemNumber", "10005").putExtra("stationId", 5);
        StationDetail detail = Robolectric.buildActivity(StationDetail.class, item).setup().get();
        TextView name = detail.findViewById(R.id.tv_station_name);
        // Patrol is tapped only after the station's name has loaded from the backend.
        waitUntil(() -> name.getText().toString().contains("市政府东"));
        detail.findViewById(R.id.tv_action_patrol).performClick();
        MaintenanceBeenfixedActivity form = start(shadowOf(detail).getNextStartedActivity(), MaintenanceBeenfixedActivity.class);

        ((RadioButton) form.findViewById(R.id.radio1)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.radio4)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_comment)).setText("门锁损坏");
        // Gallery answer for slot 0; on the patrol form this slot is sent as "photo1" under the
        // picked file's own name.
        File photo = pick(form, 0, false);
        form.findViewById(R.id.CommitBtn).performClick();
        waitUntil(form::isFinishing);

        assertEquals("巡检记录提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject rec = latest("patrol_records");
        assertEquals(5, rec.get("station_id").getAsInt());
        // With radio1 and radio4 checked, status and punch are both stored as "0".
        assertEquals("0|0|门锁损坏", rec.get("status").getAsString() + "|" + rec.get("punch").getAsString() + "|" + rec.get("remark").getAsString());
        JsonObject sent = rec.getAsJsonArray("photos").get(0).getAsJsonObject();
        assertEquals("photo1", sent.get("field").getAsString());
        assertEquals(photo.getName(), sent.get("name").getAsString());
        // Backend state is read while holding the server's lock. The new record must also appear
        // as `latest_patrol_record` on the stations entry at index 4.
        synchronized (server) {
            assertEquals(rec, server.state().getAsJsonArray("stations").get(4).getAsJsonObject().get("latest_patrol_record"));
        }
    }

    @Test
    public void actionConfirmTakesPhotoAndOpensBothRecordScreensForItsStation() {
        // The map keys station id 6 to system number "10006", which the screen lists as "10006, "
        // with a trailing separator.
        HashMap<Integer, String> map = new HashMap<>();
        map.put(6, "10006");
        HashMap<String, Object> ids = new HashMap<>();
        ids.put("stationId", 6);
        // The `method` extra "_method_=photo" is what reaches the backend as action "photo" for
        // station 6.
        Intent in = new Intent().putExtra("map", map).putExtra("hashMap", ids).putExtra("method", "_method_=photo");
        ActivityActionConfirm confirm = Robolectric.buildActivity(ActivityActionConfirm.class, in).setup().get();
        assertEquals("10006, ", ((TextView) confirm.findViewById(R.id.tv_stations)).getText().toString());
        confirm.findViewById(R.id.tv_ensure).performClick();
        // The confirm request is asynchronous, so the test waits for its success toast.
        waitUntil(() -> "请求成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("photo", latest("actions").get("action").getAsString());
        assertEquals(6, latest("actions").get("station_id").getAsInt());

        // `tv_weixiufu` opens the patrol screen and `tv_xiufu` the not-repaired form, both
        // carrying station id 6 as `DetailPhotoId`.
        confirm.findViewById(R.id.tv_weixiufu).performClick();
        Intent patrol = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MaintenanceBeenfixedActivity.class.getName(), patrol.getComponent().getClassName());
        assertEquals(6, patrol.getIntExtra("DetailPhotoId", 0));
        confirm.findViewById(R.id.tv_xiufu).performClick();
        MaintenancenotrepairedActivity form = start(shadowOf(confirm).getNextStartedActivity(), MaintenancenotrepairedActivity.class);
        ((EditText) form.findViewById(R.id.et_comment)).setText("待更换主板");
        form.findViewById(R.id.CommitBtn).performClick();
        waitUntil(form::isFinishing);
        JsonObject rec = latest("maintenance_records");
        assertEquals(6, rec.get("station_id").getAsInt());
        assertEquals("待更换主板", rec.get("remark").getAsString());
    }

    @Test
    public void eachOfTheFivePickersFillsItsSlotAndTheRecordCarriesThem() throws IOException {
        MaintenanceRecordActivity form = start(new Intent().putExtra("DetailPhotoId", 8), MaintenanceRecordActivity.class);
        for (int slot = 0; slot < 5; slot++) {
            // `slot % 2 == 0` answers slots 0, 2 and 4 with the camera and slots 1 and 3 from the
            // gallery.
            pick(form, slot, slot % 2 == 0);
            assertNotNull(((ImageView) form.findViewById(IMAGE[slot])).getDrawable());
        }
        choose(form, R.id.array1, "移机");
        choose(form, R.id.array2, "其他，需要拷贝log文件");
        choose(form, R.id.array3, "其他");
        choose(form, R.id.array4, "上线");
        form.findViewById(R.id.CommitBtn).performClick();
        waitUntil(form::isFinishing);
        JsonArray photos = latest("maintenance_records").getAsJsonArray("photos");
        assertEquals(5, photos.size());
        // A `TreeSet` sorts the field names, so the assertion does not depend on upload order.
        java.util.Set<String> fields = new java.util.TreeSet<>();
        for (int i = 0; i < 5; i++) fields.add(photos.get(i).getAsJsonObject().get("field").getAsString());
        assertEquals("[photo2, photo3, photo4, photo5, photo6]", fields.toString());
    }

    @Test
    public void eachPickerReturnsTheCameraPhotoAfterBeingRecreatedAndOnAnEmptyCameraIntent() throws IOException {
        MaintenanceRecordActivity form = start(new Intent().putExtra("DetailPhotoId", 8), MaintenanceRecordActivity.class);
        for (int slot = 0; slot < 5; slot++) {
            form.findViewById(SELECT[slot]).performClick();
            Intent toPicker = shadowOf(form).getNextStartedActivityForResult().intent;
            // The picker is kept as a controller so it can be recreated while the camera is in
            // front.
            ActivityController<? extends Activity> picker = Robolectric.buildActivity(classOf(toPicker), toPicker).setup();
            picker.get().findViewById(TAKE[slot]).performClick();
            Intent camera = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
            File image = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            Files.write(image.toPath(), PNG);
            // The system recreates the picker while the camera is in front; the camera answers with an empty Intent.
            picker.recreate();
            // The camera answers with an empty Intent, so after recreation the picker must still
            // know the `EXTRA_OUTPUT` path it asked for and return it under photo_path(slot+1).
            shadowOf(picker.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
            assertTrue(picker.get().isFinishing());
            assertEquals(image.getPath(), shadowOf(picker.get()).getResultIntent().getStringExtra("photo_path" + (slot + 1)));
        }
    }

    @Test
    public void photosOfAnAbandonedFormAreNotSentWithTheNextRecord() throws IOException {
        // This form gets a photo and is then finished without a commit; a new patrol form for the
        // same station must post with an empty photos array.
        MaintenanceRecordActivity abandoned = start(new Intent().putExtra("DetailPhotoId", 9), MaintenanceRecordActivity.class);
        pick(abandoned, 0, true);
        abandoned.finish();
        MaintenanceBeenfixedActivity form = start(new Intent().putExtra("DetailPhotoId", 9), MaintenanceBeenfixedActivity.class);
        form.findViewById(R.id.CommitBtn).performClick();
        waitUntil(form::isFinishing);
        assertEquals(0, latest("patrol_records").getAsJsonArray("photos").size());
    }

    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        // Setting the class makes both bare `new Intent()` objects and Intents taken from another
        // screen target the requested type.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void choose(Activity form, int spinnerId, String label) {
        Spinner spinner = form.findViewById(spinnerId);
        // Every item is checked and the matching one selected; when no item matches, nothing is
        // selected and the assertion below fails.
        for (int i = 0; i < spinner.getCount(); i++) if (label.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        assertEquals(label, spinner.getSelectedItem());
    }

    /** Opens the picker of the slot (0..4), answers as the camera or the gallery would, and hands the picker's result back. */
    private static File pick(Activity form, int slot, boolean camera) throws IOException {
        // The form starts the picker for result; that Intent is kept because the picker's answer
        // is later delivered against it.
        form.findViewById(SELECT[slot]).performClick();
        Intent toPicker = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(classOf(toPicker), toPicker).setup().get();
        picker.findViewById(camera ? TAKE[slot] : PICK[slot]).performClick();
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        File image;
        Intent answer = null;
        // The camera is expected to write to the `EXTRA_OUTPUT` location and return no data, so
        // `answer` stays null. The gallery answer instead carries a file Uri to a cache file named
        // gallery<slot>.png.
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            image = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        } else {
            assertEquals(Intent.ACTION_PICK, asked.getAction());
            image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + slot + ".png");
            answer = new Intent().setData(Uri.fromFile(image));
        }
        // The PNG is written before the result is delivered, so the file exists when the picker
        // handles it.
        Files.write(image.toPath(), PNG);
        shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, answer);
        assertTrue(picker.isFinishing());
        assertEquals(image.getPath(), shadowOf(picker).getResultIntent().getStringExtra("photo_path" + (slot + 1)));
        // The picker's result code and Intent are relayed to the form as the result of the request
        // made at the start.
        shadowOf(form).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return image;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the last element of the named server list, read under the server's lock. An empty
     * list throws from `get(-1)` rather than returning null.
     */
    private static JsonObject latest(String list) {
        synchronized (server) {
            JsonArray a = server.state().getAsJsonArray(list);
            return a.get(a.size() - 1).getAsJsonObject();
        }
    }

    /** A 1x1 PNG. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
}

/*
 * Drives the app's start screen, Login and Main under Robolectric against the inherited `server`,
 * and checks both what the screens show and what the backend state holds afterwards. Each test
 * moves the paused main looper forward with idle for timed work, and polls with waitUntil for
 * answers that arrive asynchronously. Started screens are read from the application's queue
 * through nextStarted, which skips permission requests, so the assertions see only screen changes.
 * Each helper that reads the backend state takes the lock on `server`, and logIn from the base
 * class gives a logged-in AppContext to the tests that need one.
 */
package com.soldelor.stationbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jauker.widget.BadgeView;
import com.soldelor.stationbox.activities.ImageScale;
import com.soldelor.stationbox.activities.Login;
import com.soldelor.stationbox.activities.Main;
import com.soldelor.stationbox.activities.MyAbout;
import com.soldelor.stationbox.activities.MyIdCard;
import com.soldelor.stationbox.activities.SystemMessage;
import com.soldelor.stationbox.domain.User;
import com.soldelor.stationbox.fragments.HistRecord;
import com.soldelor.stationbox.fragments.information;
import com.soldelor.stationbox.util.FileHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1-J7 and J10: start, log in, auto-login, log out, password, Main's tabs, home, tab 我的. */
public class SessionTest extends BackendTest {

    private static AppContext app() {
        return (AppContext) RuntimeEnvironment.getApplication();
    }

    /** The next screen started (by any activity or the application), or null. */
    private static Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each pass moves along the
        // queue. Permission-request intents are dropped, and the first screen intent comes back,
        // or null once the queue is empty.
        Intent next;
        do next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    private static void assertStarted(Class<?> screen) {
        Intent next = nextStarted();
        // Consumes one intent. A null fails with the expected screen's simple name; otherwise the
        // component's full class name must match.
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    private static void idle(int millis) {
        // idleFor moves the main looper's clock forward by the given time and runs each task that
        // falls due; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the token the app asked for at its start (all three answers). */
    private static void tokenReady() {
        waitUntil(() -> app().getCurrentUser() != null);
        // The user is already set here, so what remains is a fixed 300 ms of real time for the
        // start's later answers to land. settle is fixed before the lambda reads it.
        long settle = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > settle);
    }

    private static int sessions(String username) {
        // Counts the backend sessions whose username matches. The loop holds the lock on server,
        // so it cannot run in between other code that synchronizes on it.
        synchronized (server) {
            int n = 0;
            for (Map.Entry<String, JsonElement> e : server.state().getAsJsonObject("sessions").entrySet())
                if (e.getValue().getAsJsonObject().get("username").getAsString().equals(username)) n++;
            return n;
        }
    }

    /**
     * Only fills both fields and clicks. It does not wait, so each caller waits for the toast or
     * screen that proves the request finished.
     */
    private static void typeAndLogIn(Login login, String username, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static Main openMain() {
        // logIn from the base class leaves the app logged in as admin. Main is then built and
        // taken through setup to its resumed state.
        logIn("admin", "admin123");
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /** Taps the tab's indicator (a badge may have wrapped it in a holder). */
    private static void clickTab(Main main, int index) {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).findViewById(R.id.tv_indicator).performClick();
        // Runs what the tab change left queued on the main looper, so the chosen tab's screen is
        // in place before the caller looks.
        idle(0);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_actionbar_title)).getText().toString();
    }

    @Test
    public void loggedInStartChecksTheSessionAndOpensMainOrLoginWhenExpired() {
        // The first half checks a start with a live session; the second half checks the same start
        // after the backend has dropped every session.
        AppContext app = logIn("admin", "admin123");
        // At a later start the user holds only the new token until the session check names it.
        app.getCurrentUser().setUsername(null);
        Robolectric.buildActivity(AppStart.class).setup();
        idle(2000);
        waitUntil(() -> "admin".equals(app.getCurrentUser().getUsername()));
        // allStarted collects into a set, so this passes when Main was started and no other screen
        // was, however many times Main's intent appears.
        assertEquals(Collections.singleton(Main.class.getName()), allStarted());

        synchronized (server) {
            JsonObject sessions = server.state().getAsJsonObject("sessions");
            // The keys are copied first, because removing entries while iterating the object's own
            // key set risks a ConcurrentModificationException.
            for (String sid : new ArrayList<>(sessions.keySet())) sessions.remove(sid);
        }
        Robolectric.buildActivity(AppStart.class).setup();
        idle(2000);
        waitUntil(() -> ShadowToast.showedToast(app.getString(R.string.msg_expired)));
        // With no session left, the check shows the expired message and opens Login. The set holds
        // Main and Login whichever was started first.
        assertEquals(new HashSet<>(Arrays.asList(Main.class.getName(), Login.class.getName())), allStarted());
    }

    /** The screens started since the last look (the session check's Login may come before or after Main's). */
    private static Set<String> allStarted() {
        Set<String> started = new HashSet<>();
        // Drains the queue through nextStarted, so permission requests are skipped and the queue
        // is empty afterwards.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) started.add(next.getComponent().getClassName());
        return started;
    }

    @Test
    public void logInRefusesEmptyFieldsShowsTheBackendsMessageAndOpensMain() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // tokenReady runs first, so the login requests below go out after the start's token has
        // arrived.
        tokenReady();
        typeAndLogIn(login, "zhangsan", "");
        // Checked without waiting: the empty-field refusal is shown within the click, before any
        // request.
        assertTrue(ShadowToast.showedToast("用户名、密码不能为空"));

        typeAndLogIn(login, "zhangsan", "wrong");
        // The failure toast comes with the backend's answer, so the test waits for it. The
        // backend's own message, checked next, must have been shown as well.
        waitUntil(() -> ShadowToast.showedToast("登录失败,请重新登录"));
        assertTrue(ShadowToast.showedToast("用户名或密码错误"));
        assertEquals("", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        // A refused login clears both fields and opens no screen.
        assertNull(nextStarted());

        typeAndLogIn(login, "zhangsan", "123456");
        waitUntil(login::isFinishing);
        assertStarted(Main.class);
        assertTrue(app().isUserLogin());
        // Exactly one session for zhangsan, so the refused tries left none behind.
        assertEquals(1, sessions("zhangsan"));
        // The user file is written after the login answer, so the test waits until it exists;
        // readFromInternal gives back the stored User.
        waitUntil(() -> FileHelper.getInstance(app()).readFromInternal(AppContext.FILE_USER) != null);
        assertEquals("zhangsan", ((User) FileHelper.getInstance(app())
                .readFromInternal(AppContext.FILE_USER)).getUsername());
    }

    @Test
    public void autoLoginFillsTheFieldsAndLogsInAtTheNextStart() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        tokenReady();
        // Auto-login is ticked before the login by hand, and the next Login must then fill its
        // fields and log in by itself.
        login.findViewById(R.id.cb_auto_login).performClick();
        typeAndLogIn(login, "lisi", "123456");
        waitUntil(login::isFinishing);
        assertStarted(Main.class);

        Login next = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("lisi", ((EditText) next.findViewById(R.id.et_username)).getText().toString());
        assertEquals("123456", ((EditText) next.findViewById(R.id.et_password)).getText().toString());
        // Moves the main looper 3 s ahead, so the auto-login's delayed step can run.
        idle(3000);
        waitUntil(next::isFinishing);
        assertStarted(Main.class);
        // Two sessions for lisi: the first login's session is still there when the auto-login
        // opens a second.
        assertEquals(2, sessions("lisi"));
    }

    @Test
    public void autoLoginWaitsWhileLoginIsPausedAndGivesWayToALoginByHand() {
        // The stored flag, name and password set up auto-login without any earlier login screen.
        app().getPreferenceHelper().putBoolean(Login.KEY_AUTO_LOGIN, true);
        app().getPreferenceHelper().putString(Login.KEY_USER_NAME, "lisi");
        app().getPreferenceHelper().putString(Login.KEY_PASSWORD, "123456");
        tokenReady();
        ActivityController<Login> first = Robolectric.buildActivity(Login.class).setup();
        // Pausing right after setup leaves the auto-login pending. No lisi session may appear
        // while the screen is paused, even after 3 s of looper time.
        first.pause();
        idle(3000);
        tokenReady(); // time for a login to reach the backend
        assertEquals(0, sessions("lisi"));
        // After resume, the pending auto-login goes ahead and opens Main.
        first.resume();
        idle(3000);
        waitUntil(first.get()::isFinishing);
        assertStarted(Main.class);

        Login second = Robolectric.buildActivity(Login.class).setup().get();
        typeAndLogIn(second, "lisi", "123456");
        waitUntil(second::isFinishing);
        idle(3000);
        tokenReady();
        // Two sessions means the first screen's auto-login plus the login by hand on the second
        // screen. A third would mean the second screen also logged in by itself.
        assertEquals(2, sessions("lisi"));
    }

    @Test
    public void logOutFromTabMyEndsTheSessionAndTurnsAutoLoginOff() {
        Main main = openMain();
        // Auto-login is switched on first, so the check below shows that logging out turned it
        // off.
        app().getPreferenceHelper().putBoolean(Login.KEY_AUTO_LOGIN, true);
        clickTab(main, 2);
        main.findViewById(R.id.fl_log_off).performClick();
        // The confirm is the latest dialog Robolectric recorded, and its positive button carries
        // out the log-out.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertStarted(Login.class);
        assertTrue(main.isFinishing());
        assertFalse(app().isUserLogin());
        // The default passed is true, so this passes only when false was actually stored.
        assertFalse(app().getPreferenceHelper().getBoolean(Login.KEY_AUTO_LOGIN, true));
        // The backend's session goes away only after its answer, so the count is polled until it
        // reaches zero.
        waitUntil(() -> sessions("admin") == 0);
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() {
        Main main = openMain();
        clickTab(main, 2);
        // A wrong old password must be refused with a toast before the right one is tried.
        changePassword(main, "nope", "s3cret");
        waitUntil(() -> ShadowToast.showedToast("原密码错误"));
        changePassword(main, "admin123", "s3cret");
        waitUntil(() -> ShadowToast.showedToast("密码修改成功"));
        // A successful change also updates the stored password that Login fills in.
        assertEquals("s3cret", app().getPreferenceHelper().getString(Login.KEY_PASSWORD, null));

        // The flag is cleared first, so the wait below can only pass by a login with the new
        // password.
        app().setIsUserLogin(false);
        app().login("admin", "s3cret");
        waitUntil(app()::isUserLogin);
    }

    /** Tab 我的 -> 修改密码: the old password, the new one twice, OK. */
    private static void changePassword(Main main, String old, String changed) {
        main.findViewById(R.id.fl_change_pwd).performClick();
        // Lets the dialog show before it is fetched as the latest one.
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) dialog.findViewById(R.id.et_change_pwd)).setText(changed);
        ((EditText) dialog.findViewById(R.id.et_change_pwd2)).setText(changed);
        dialog.findViewById(R.id.tv_setting_ok).performClick();
    }

    @Test
    public void mainTabsOpenTheirFragmentsAndTheTabIsRemembered() {
        logIn("admin", "admin123");
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        // Main opens on tab 0 with this title. Each tab click changes the title, the icon and the
        // content fragment.
        assertEquals("站亭管理", title(main));
        clickTab(main, 1);
        assertEquals("历史记录", title(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_real_content)
                instanceof HistRecord);
        // The chosen tab shows its pressed icon, while the others show their plain one.
        assertIcon(main, 1, R.drawable.ic_records_pressed);
        assertIcon(main, 0, R.drawable.ic_home);
        clickTab(main, 2);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_real_content)
                instanceof com.soldelor.stationbox.fragments.User);
        // The first Main is paused and stopped before a second is built. The second must open on
        // tab 2, the last one chosen.
        controller.pause().stop();

        Main again = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("我的", title(again));
        assertIcon(again, 2, R.drawable.ic_my_pressed);
        // The log-off row is in the second Main's views, so tab 2's fragment was really shown and
        // not only its title.
        assertNotNull(again.findViewById(R.id.fl_log_off));
    }

    private static void assertIcon(Main main, int tab, int drawable) {
        TextView indicator = (TextView) ((TabWidget) main.findViewById(android.R.id.tabs))
                .getChildTabViewAt(tab).findViewById(R.id.tv_indicator);
        // getCompoundDrawables is ordered left, top, right, bottom, so index 1 is the top
        // drawable. getCreatedFromResId tells which resource it came from.
        assertEquals(drawable, shadowOf(indicator.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void homeShowsTheCountsAndItsBannerTurnsAndOpensLinks() {
        // Only errors with error_status below 3 are counted, to match the errors badge.
        int stations, errors = 0;
        synchronized (server) {
            stations = server.state().getAsJsonArray("stations").size();
            for (JsonElement e : server.state().getAsJsonArray("errors"))
                if (e.getAsJsonObject().get("error_status").getAsInt() < 3) errors++;
            // The first message is marked read before Main opens, so the messages badge is checked
            // against the state after that change.
            server.state().getAsJsonArray("messages").get(0).getAsJsonObject().addProperty("read", true);
        }
        Main main = openMain();
        // Badges appear when the counts arrive, so the test waits for the first one before reading
        // the others.
        waitUntil(() -> badgeOn(main, R.id.tv_system_new) != null);
        assertEquals("3", badgeOn(main, R.id.tv_system_new));
        assertEquals(String.valueOf(stations), badgeOn(main, R.id.tv_station_list));
        assertEquals(String.valueOf(stations), badgeOn(main, R.id.tv_near_station));
        assertEquals(String.valueOf(errors), badgeOn(main, R.id.tv_error_list));

        // The ViewPager is the first child of the roll view.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.roll_view_pager)).getChildAt(0);
        assertEquals(0, banner.getCurrentItem());
        idle(7000); // the 6 s play delay and the 0.5 s slide
        assertEquals(1, banner.getCurrentItem());
        // The page is found by its image, not by its index, because the pager keeps several pages
        // as children.
        bannerPage(banner, R.drawable.bsm).performClick();
        Intent link = nextStarted();
        // The banner page opens its link as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://portal.company.example/", link.getDataString());
    }

    @Test
    public void homeClosedBeforeItsCountsAnswerStillStoresTheMessageCount() {
        logIn("admin", "admin123");
        // -1 marks "not yet stored", so the wait only passes once a count has been written.
        app().getPreferenceHelper().putInt("com.soldelor.stationbox.services.key_messages", -1);
        // Main goes through its whole life before any answer can arrive, and the count must still
        // be stored after Main is destroyed.
        Robolectric.buildActivity(Main.class).setup().pause().stop().destroy();
        waitUntil(() -> app().getPreferenceHelper().getInt("com.soldelor.stationbox.services.key_messages", -1) >= 0);
    }

    /** The banner's page that shows the image. */
    private static View bannerPage(ViewPager banner, int image) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            View page = banner.getChildAt(i);
            // Each page is an ImageView, and its drawable's resource id picks the page; null comes
            // back when no page shows the image.
            if (shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId() == image) return page;
        }
        return null;
    }

    @Test
    public void tabMyShowsTheUserAndOpensItsPages() {
        Main main = openMain();
        clickTab(main, 2);
        assertEquals("admin", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());
        // rows[i] opens pages[i]. The avatar is last, so the page left after the loop is
        // ImageScale.
        int[] rows = {R.id.fl_system_news, R.id.fl_my_idcard, R.id.fl_my_about, R.id.information, R.id.iv_avatar};
        Class<?>[] pages = {SystemMessage.class, MyIdCard.class, MyAbout.class, information.class, ImageScale.class};
        Activity page = null;
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent next = nextStarted();
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            // Each page is built with the intent that started it, so it gets that intent's extras.
            page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), next).setup().get();
        }
        ImageView image = page.findViewById(R.id.iv_image);
        // ImageScale must have decoded an image into its view.
        assertNotNull(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap());
    }

    /** The text of the badge laid over the view, or null. */
    private static String badgeOn(Activity screen, int viewId) {
        View target = screen.findViewById(viewId);
        // The badge is laid over the view as a sibling in its parent, so only a ViewGroup parent
        // can hold one.
        if (!(target.getParent() instanceof ViewGroup)) return null;
        ViewGroup holder = (ViewGroup) target.getParent();
        // Returns the text of the first visible BadgeView among the siblings; a hidden badge
        // counts as none.
        for (int i = 0; i < holder.getChildCount(); i++)
            if (holder.getChildAt(i) instanceof BadgeView && holder.getChildAt(i).getVisibility() == View.VISIBLE)
                return ((TextView) holder.getChildAt(i)).getText().toString();
        return null;
    }
}

package com.soldelor.stationbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Starts the app in its host (not a test; run it by name, see README): the launcher through the
 * manifest's application class, against the backend at -Dstationbox.server (else the in-process
 * stand-in), printing each screen it reaches. With -Dhost.user and -Dhost.password it logs in.
 */
@RunWith(AppTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        System.out.println("backend: " + System.getProperty("stationbox.server"));
        Activity screen = Robolectric.buildActivity(AppStart.class).setup().get();
        screen = follow(screen);
        String user = System.getProperty("host.user");
        if (user != null && screen.findViewById(R.id.et_username) != null) {
            ((EditText) screen.findViewById(R.id.et_username)).setText(user);
            ((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("host.password", ""));
            screen.findViewById(R.id.btn_login).performClick();
            follow(screen);
        }
    }

    /** Lets the screen run for a while, prints it, and follows the screen it starts, if any. */
    private static Activity follow(Activity screen) throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        System.out.println("== screen " + screen.getClass().getSimpleName()
                + (screen.isFinishing() ? " (finished)" : ""));
        print(screen.getWindow().getDecorView());
        Intent next = shadowOf(screen).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(screen).getNextStartedActivity();
        }
        if (next == null) {
            return screen;
        }
        Class<?> type = Class.forName(next.getComponent().getClassName());
        return follow((Activity) Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup().get());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(hint) " + text.getHint();
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}

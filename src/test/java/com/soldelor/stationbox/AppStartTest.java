package com.soldelor.stationbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.soldelor.stationbox.activities.Login;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends BackendTest {

    @Test
    public void freshStartGoesFromSplashToLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        AppStart splash = Robolectric.buildActivity(AppStart.class).setup().get();
        // Five seconds of main-looper time lets the splash's delayed hand-over fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void locatingStartedAgainAfterItsAutomaticStopStillGetsFixes() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        locateAt(28.1, 115.1);
        app.startLocating();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(28.1, app.getLat(), 1e-9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // the automatic stop
        app.startLocating();
        // This fix is given only after the restart, so reading 28.2 shows the restarted locating
        // is live.
        locateAt(28.2, 115.2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(28.2, app.getLat(), 1e-9);
    }
}

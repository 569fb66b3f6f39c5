package com.soldelor.stationbox;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the backend stand-in (see AppTestRunner), re-seeded before every test. */
@RunWith(AppTestRunner.class)
public abstract class BackendTest {
    protected static BackendServer server;

    @Before
    public void startBackend() throws java.io.IOException {
        server = BackendServer.shared();
    }

    /** Runs the main looper (where the HTTP client answers) until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Gives the device a GPS fix there (location permission granted, GPS on), as the location stand-in reads it. */
    protected static void locateAt(double lat, double lng) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /** Logs in through the app's own AppContext: the token its start asked for, then its login request. */
    protected static AppContext logIn(String username, String password) {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        waitUntil(() -> app.getCurrentUser() != null);
        long settle = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > settle);
        app.login(username, password);
        waitUntil(app::isUserLogin);
        return app;
    }
}

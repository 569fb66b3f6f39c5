package com.soldelor.stationbox;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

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

    /** Logs in through the app's own AppContext: the token its start asked for, then its login request. */
    protected static AppContext logIn(String username, String password) {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        waitUntil(() -> app.getUser_2() != null);
        long settle = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > settle);
        app.login(username, password);
        waitUntil(app::isUserLogin);
        return app;
    }
}

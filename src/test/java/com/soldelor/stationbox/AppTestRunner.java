package com.soldelor.stationbox;

import backend.BackendServer;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric with the backend stand-in: one in-process server for the JVM, named by the app's
 * settings before any sandbox starts the app (HttpUtils reads them once), and re-seeded before
 * each test's app starts. The server's classes (and Gson, which its state is made of) stay
 * outside the sandboxes, so tests see the same server.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        if (System.getProperty("stationbox.server") == null) {
            try {
                String base = BackendServer.shared().baseUrl();
                System.setProperty("stationbox.server", base);
                System.setProperty("stationbox.media", base);
            } catch (IOException e) {
                throw new InitializationError(e);
            }
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        BackendServer.shared().reset();
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .doNotAcquirePackage("com.google.gson")
                .build();
    }
}

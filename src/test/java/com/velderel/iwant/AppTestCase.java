package com.velderel.iwant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stub.server.BackendServer;

/**
 * Base of the app's Robolectric tests. Before each test it starts the backend stand-in
 * (stubs/server) on the JVM's HTTP proxy port, once per JVM, and empties its store. The app's
 * SharedPreferences need no clearing: Robolectric gives each test a fresh application.
 * Robolectric settings come from the manifest and robolectric.properties.
 */
@RunWith(AppTestCase.Runner.class)
public abstract class AppTestCase {

    /**
     * The Robolectric runner, leaving package stub.server to the JVM's class loader: each
     * Robolectric sandbox would otherwise load its own BackendServer and try to bind the port again.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("stub.server.")
                    .build();
        }
    }

    protected static BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.startFromProxySetting();
        server.store().reset();
    }

    /**
     * Runs the main looper (letting its clock follow real time) until cond holds, so background
     * HTTP and the callbacks it posts to the main thread can finish; fails after about 10 s.
     */
    protected static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted while waiting");
            }
        }
    }
}

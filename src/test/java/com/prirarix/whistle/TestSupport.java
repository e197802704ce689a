package com.prirarix.whistle;

import android.os.Looper;

import com.prirarix.stub.server.WhistleStubServer;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server for a test and waits for the app's background work. */
public final class TestSupport {

    /** A fresh server on a free port with its data file's contents; the app is pointed at it. */
    public static WhistleStubServer startServer() throws Exception {
        WhistleStubServer server = WhistleStubServer.start(0);
        System.setProperty("whistle.server.url", server.baseUrl());
        return server;
    }

    /** A fresh server around each test: {@code @Rule public TestSupport.Server server = new TestSupport.Server();} */
    public static final class Server extends ExternalResource {
        public WhistleStubServer stub;

        @Override
        protected void before() throws Exception {
            stub = startServer();
        }

        @Override
        protected void after() {
            stub.stop();
        }
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }
}

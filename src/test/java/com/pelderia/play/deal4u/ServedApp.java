package com.pelderia.play.deal4u;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stub.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests that talk to the stand-in API server: starts it on the test's data,
 * runs the services that the app starts, and lets the main thread run until something holds.
 */
public abstract class ServedApp {

    protected ApiServer server;

    protected ApiServer serve(String json) throws Exception {
        server = new ApiServer(json, new File("stubs/server/images"));
        server.becomeProxy();
        return server;
    }

    protected static String sampleData() throws Exception {
        return new String(Files.readAllBytes(new File("stubs/server/sample-data.json").toPath()), StandardCharsets.UTF_8);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates and starts each service that the app asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + condition);
            }
            Thread.sleep(20);
        }
    }
}

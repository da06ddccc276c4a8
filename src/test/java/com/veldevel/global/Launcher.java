/*
 * Runs the AppHost tests in-process with JUnitCore against an AccountServer on a fixed port,
 * prints each failure's trace, stops the server and exits with 0 on success or 1 otherwise.
 */
package com.veldevel.global;

import com.veldevel.global.server.AccountServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the account server stand-in on 127.0.0.1:18080 (configure.json's api_url), then the app
 * under Robolectric through AppHost, and ends when the first screen is written.
 */
public final class Launcher {
    public static void main(String[] args) {
        // A value given on the command line wins; otherwise Robolectric is told not to use its
        // preinstrumented jars.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        AccountServer server = AccountServer.start(18080);
        System.out.println("[launcher] account server on 127.0.0.1:" + server.getPort());
        Result r = new JUnitCore().run(AppHost.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        server.stop();
        System.out.println("[launcher] ok=" + r.wasSuccessful() + " in " + r.getRunTime() + " ms");
        // Robolectric leaves a non-daemon main thread behind: exit explicitly.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}

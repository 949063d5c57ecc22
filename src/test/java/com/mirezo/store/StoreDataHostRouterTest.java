/*
 * Robolectric tests of StoreDataHostRouter against the local TestServer and a host that never
 * answers, plus a check of StoreSettings. They expect the router to probe only off the main thread
 * with the network up, to return and remember the first host that answers, and otherwise to fall
 * back to the main host with nothing remembered.
 */
package com.mirezo.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemProperties;

import com.sydelix.wallpaperlauncher.TestHost;
import com.sydelix.wallpaperlauncher.TestServer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StoreDataHostRouterTest {
    /**
     * Used as a host the tests expect never to answer. Each test pairs it with the live TestServer
     * host.
     */
    private static final String DEAD = "localhost:1";
    /**
     * A single worker thread, so router calls can be made away from the main thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private String server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.host();
        TestHost.network(true);
    }

    @After
    public void tearDown() {
        worker.shutdownNow();
    }

    /**
     * Runs the call on the worker and blocks until it finishes; a failure comes back wrapped in an
     * ExecutionException.
     */
    private <T> T onWorker(Callable<T> call) throws Exception {
        return worker.submit(call).get();
    }

    @Test
    public void aWorkerProbesTheMainThenTheAlternativeHostAndKeepsTheOneThatAnswers() throws Exception {
        // The main host is dead, so the probe moves on to the alternative and remembers it.
        StoreDataHostRouter router = new StoreDataHostRouter(DEAD, server);
        assertEquals(server, onWorker(() -> router.requestRoutedHost(TestHost.app())));
        assertEquals(server, router.getRoutedHost());

        // A main host that answers is returned directly.
        StoreDataHostRouter mainFirst = new StoreDataHostRouter(server, DEAD);
        assertEquals(server, onWorker(() -> mainFirst.requestRoutedHost(TestHost.app())));

        // When neither host answers, the main host is returned but nothing is recorded.
        StoreDataHostRouter neither = new StoreDataHostRouter(DEAD, "localhost:2");
        assertEquals(DEAD, onWorker(() -> neither.requestRoutedHost(TestHost.app())));
        assertNull(neither.getRoutedHost());
    }

    @Test
    public void theMainThreadOrNoNetworkGetsTheMainHostWithoutAProbe() throws Exception {
        StoreDataHostRouter router = new StoreDataHostRouter(DEAD, server);
        // Called on the test's main thread, so there is no probe and the dead main host comes back
        // as is.
        assertEquals(DEAD, router.requestRoutedHost(TestHost.app()));
        assertNull(router.getRoutedHost());

        // With the network off, even the worker gets the main host without a probe.
        TestHost.network(false);
        assertEquals(DEAD, onWorker(() -> router.requestRoutedHost(TestHost.app())));
        assertNull(router.getRoutedHost());
    }

    /** A sandbox of its own, whose StoreSettings loads, and reads its properties, after they are set. */
    @Test
    @Config(instrumentedPackages = "com.mirezo.store")
    public void storeSettingsReadTheirPropertiesAndPreviewChangesOnlyInMemory() {
        SystemProperties.set("ro.stb.app.store.url", "data.example:80");
        SystemProperties.set("ro.stb.img.store.url", "img.example:80");
        SystemProperties.set("skyworth.appstore.log", "1");
        SystemProperties.set("persist.sys.launcher.preview", "on");

        assertEquals("data.example:80", StoreSettings.getPropertyDataHost());
        assertEquals("img.example:80", StoreSettings.getPropertyImageHost());
        assertEquals("", StoreSettings.getPropertyApkHost());
        assertEquals(true, StoreSettings.isUsePropertyHost());
        assertEquals(true, StoreSettings.isLogModeEnable());
        assertEquals("on", StoreSettings.getPreview());
        // setPreview changes only the value held in memory, and the system property keeps its
        // earlier value.
        StoreSettings.setPreview("off");
        assertEquals("off", StoreSettings.getPreview());
        assertEquals("on", SystemProperties.get("persist.sys.launcher.preview"));
    }
}

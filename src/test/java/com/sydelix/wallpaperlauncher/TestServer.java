/*
 * Runs the stub HTTP server as a separate java process for the whole test JVM and hands out its
 * address. host() picks a free localhost port, launches stubs/server/StubServer.java on it, polls
 * until the port accepts connections, then caches host:port. useForApp writes that address into
 * the two system properties the app reads, so it must run before the app builds anything from
 * them.
 */
package com.sydelix.wallpaperlauncher;

import android.os.SystemProperties;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Starts stubs/server once for the test run on a free port of localhost, and points the app's
 * launcher and store properties at it.
 */
public final class TestServer {
    /**
     * Stays null until a connection to the started server succeeds; after that host() returns it
     * without starting another process.
     */
    private static String host;

    private TestServer() {
    }

    /** The host:port of the running stub server, started on first use. */
    public static synchronized String host() throws IOException, InterruptedException {
        if (host == null) {
            int port;
            // Port 0 lets the OS choose a free port; the socket is closed again so the child
            // process can bind the same port.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process process = new ProcessBuilder(java, "stubs/server/StubServer.java", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            // Nothing else stops the child process, so it is destroyed when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Tries up to 300 times with 100 ms between tries, about 30 seconds, before it gives
            // up.
            for (int i = 0; i < 300; i++) {
                try (Socket ignored = new Socket("localhost", port)) {
                    host = "localhost:" + port;
                    break;
                } catch (IOException notYet) {
                    Thread.sleep(100);
                }
            }
            if (host == null) {
                throw new IOException("stub server did not start");
            }
        }
        return host;
    }

    /** Starts the server and sets ro.stb.launcher.url and ro.stb.app.store.url to it. */
    public static String useForApp() throws IOException, InterruptedException {
        String server = host();
        // The launcher URL gets a scheme and a trailing slash; the store property gets the bare
        // host:port.
        SystemProperties.set("ro.stb.launcher.url", "http://" + server + "/");
        SystemProperties.set("ro.stb.app.store.url", server);
        return server;
    }
}

/*
 * Runs DownloadHelper against real sockets: a local HttpServer serving random bytes, and a port
 * with nothing listening. The shared callback records each call in a thread-safe list and releases
 * the latch on Failed or Success, so each test waits up to ten seconds for the download thread and
 * then checks the order of calls, the helper's status and the written file.
 */
package com.peldelin.u461137p724882;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DownloadHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Captured while the test instance is built on the test thread, so Started can tell whether it
     * runs there; the expected lists require that it does not.
     */
    private final Thread caller = Thread.currentThread();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * A count of one: only the final callback releases it, and since status is set before that
     * callback, await returns with the status already final.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private final DownloadHelperCallback callback = new DownloadHelperCallback() {
        public void DownloadHelperCallbackStarted(DownloadHelper helper) {
            calls.add(Thread.currentThread() == caller ? "started on the caller's thread" : "started");
        }

        public void DownloadHelperCallbackFailed(DownloadHelper helper, String message) {
            calls.add("failed: " + message);
            done.countDown();
        }

        public void DownloadHelperCallbackSuccess(DownloadHelper helper) {
            calls.add("success");
            done.countDown();
        }
    };

    @Test
    public void servedFileArrivesWhole() throws Exception {
        // 100000 bytes span many 8192-byte reads, and seed 7 makes the content the same on every
        // run.
        byte[] content = new byte[100000];
        new Random(7).nextBytes(content);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/file.bin", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.start();
        // new/folder does not exist yet, so this also checks that missing parent folders are made.
        File file = new File(folder.getRoot(), "new/folder/file.bin");
        DownloadHelper helper = new DownloadHelper(
                "http://localhost:" + server.getAddress().getPort() + "/file.bin", file.getPath(), callback);
        try {
            helper.start();
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
        assertEquals(List.of("started", "success"), calls);
        assertEquals(DownloadStatus.SUCCESS, helper.status);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void unreachableUrlFails() throws Exception {
        int port;
        // Binding port 0 and closing the socket gives a port with nothing listening, so the
        // connection attempt fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        DownloadHelper helper = new DownloadHelper(
                "http://localhost:" + port + "/file.bin", new File(folder.getRoot(), "file.bin").getPath(), callback);
        helper.start();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(2, calls.size());
        assertEquals("started", calls.get(0));
        // Requires some text after "failed: " without pinning how the platform words the
        // connection error.
        assertTrue(calls.get(1), calls.get(1).matches("failed: \\S.*"));
        assertEquals(DownloadStatus.FAILED, helper.status);
    }
}

/*
 * Tests FileDownloadHelper.DownloadTask and FileLoader.LoadTask against a local com.sun HttpServer
 * on a free port. Its /files/ handler counts the requests and answers by path: 404 for
 * missing.bin, three bytes followed by a thrown IOException for cut.gif, and the five-byte body
 * "world" otherwise. Each task subclass records its callbacks in events. runTask waits for the
 * background work with get, then idles the main looper, so anything the task queued there runs
 * before the assertions.
 */
package com.selsatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads against a local HTTP server: resuming appends, a failure reaches the error callback,
 * a cached file is not fetched again, and a broken load leaves no file to pass as cached.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * Incremented on the server's handler thread and read only after the task has completed;
     * cachedFileIsLoadedWithoutARequest expects it to stay at 0.
     */
    private int requests = 0;
    private final List<String> events = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the system pick a free port; the base URL is then built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/files/", exchange -> {
            requests++;
            byte[] body = "world".getBytes(StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().endsWith("missing.bin")) {
                exchange.sendResponseHeaders(404, -1);
            } else if (exchange.getRequestURI().getPath().endsWith("cut.gif")) {
                // the connection drops after the first bytes
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body, 0, 3);
                exchange.getResponseBody().flush();
                // Throwing here breaks off the exchange after the three flushed bytes, before
                // close is reached, so the client reads a truncated body.
                throw new java.io.IOException("connection lost");
            } else {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort() + "/files/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void runTask(FileDownloadHelper.DownloadTask task) throws Exception {
        task.execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every download targets big.bin in the temporary folder, which the resume test fills
     * beforehand with its first six bytes.
     */
    private FileDownloadHelper.DownloadTask task(String url, long length) {
        return new FileDownloadHelper.DownloadTask(context, url, tmp.getRoot().getPath(), "big.bin", length) {
            @Override
            protected void onDownloadSuccess(String filePath) {
                events.add("ok " + filePath);
            }

            @Override
            protected void onDownloadException(Exception e) {
                events.add("error");
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                events.add(values[0] + "%");
            }
        };
    }

    @Test
    public void resumedDownloadIsAppendedToThePartialFile() throws Exception {
        File partial = new File(tmp.getRoot(), "big.bin");
        Files.write(partial.toPath(), "hello ".getBytes(StandardCharsets.UTF_8));

        // The partial file holds 6 bytes ("hello" and a space), which matches skip_length=6. The
        // handler sends "world" whatever the query, so appending gives 6 + 5 = 11 bytes, the
        // length passed in.
        runTask(task(base + "big.bin?skip_length=6", 11));

        assertEquals("hello world", new String(Files.readAllBytes(partial.toPath()), StandardCharsets.UTF_8));
        // Progress reaches 100% just before the success callback, and the callback gets the
        // partial file's absolute path.
        assertEquals("100%", events.get(events.size() - 2));
        assertEquals("ok " + partial.getAbsolutePath(), events.get(events.size() - 1));
    }

    @Test
    public void httpErrorReachesTheErrorCallback() throws Exception {
        // The 404 has no body (length -1), and the task reports it through onDownloadException
        // rather than the success callback.
        runTask(task(base + "missing.bin", 0));
        assertEquals("error", events.get(events.size() - 1));
    }

    @Test
    public void cachedFileIsLoadedWithoutARequest() throws Exception {
        File cached = new File(tmp.getRoot(), "pic.gif");
        Files.write(cached.toPath(), "gif".getBytes(StandardCharsets.UTF_8));
        FileLoader.LoadTask load = new FileLoader.LoadTask(context, base + "pic.gif", tmp.getRoot().getPath()) {
            @Override
            protected void onLoadDone(String filePath) {
                events.add(filePath);
            }

            @Override
            protected void onLoadFailed(Exception e) {
                events.add("error");
            }
        };
        load.execute();
        load.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(cached.getAbsolutePath(), events.get(0));
        assertEquals(0, requests);
        // The three cached bytes stay as they were and are not replaced by the server's five-byte
        // body.
        assertTrue(cached.length() == 3);
    }

    @Test
    public void brokenLoadIsNotTakenForACachedFile() throws Exception {
        for (int i = 0; i < 2; i++) {
            FileLoader.LoadTask load = new FileLoader.LoadTask(context, base + "cut.gif", tmp.getRoot().getPath()) {
                @Override
                protected void onLoadDone(String filePath) {
                    events.add(filePath);
                }

                @Override
                protected void onLoadFailed(Exception e) {
                    events.add("error");
                }
            };
            load.execute();
            load.get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the second load asks again instead of handing over the 3 bytes the first one left
        assertEquals(List.of("error", "error"), events);
        assertEquals(2, requests);
    }
}

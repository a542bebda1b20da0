/*
 * Tests UploadTasks against a local HttpServer. Its handler records, for each request, the number
 * in the multipart field named chunk and answers with replyCode. setUp writes a temp file of two
 * full chunks plus 100 bytes, so a whole upload takes three chunks. task builds an upload of that
 * file from a given chunk, with a callback that appends each progress, success and error to
 * events. run executes the task on the test thread, then idles the main looper so callbacks posted
 * there arrive before the assertions.
 */
package com.garmevex.wowchat.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

/**
 * Chunked big-file upload against a local HTTP server: the chunks sent, resuming, and the error path.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTasksTest {

    private HttpServer server;
    private final List<String> chunksReceived = new ArrayList<>();
    /**
     * volatile because a test writes it on its own thread while the server handler reads it on the
     * server's thread.
     */
    private volatile int replyCode = 200;
    private final List<String> events = new ArrayList<>();
    private File file;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/BigFileUploader", exchange -> {
            InputStream in = exchange.getRequestBody();
            // ISO-8859-1 maps each byte to one char, so the binary file part cannot make decoding
            // fail or misalign the text the pattern scans.
            String body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            // Matches the chunk part's name line, any further header lines and the blank line,
            // then captures the digits of its value.
            Matcher m = Pattern.compile("name=\"chunk\"\r\n(?:[^\r\n]+\r\n)*\r\n(\\d+)").matcher(body);
            // The handler runs on the server's thread, so adding to the shared list is done under
            // its lock.
            synchronized (chunksReceived) {
                // A request with no chunk field is recorded as ?, keeping one entry per request.
                chunksReceived.add(m.find() ? m.group(1) : "?");
            }
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(replyCode, -1);
            exchange.close();
        });
        server.start();
        file = File.createTempFile("upload", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Zero bytes of size 2 * CHUNK_SIZE + 100 split into three chunks: two full ones and a
            // last one of 100 bytes.
            out.write(new byte[UploadTasks.CHUNK_SIZE * 2 + 100]);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
        file.delete();
    }

    private UploadTasks task(int startChunk) {
        UploadTasks task = new UploadTasks.UploadParamsBuilder()
                .setFileName("a.bin").setFileMd5("md5").setFileId("md5")
                .setFilePath(file.getAbsolutePath())
                .setServerUrl("http://localhost:" + server.getAddress().getPort() + "/BigFileUploader")
                .setStartChunk(startChunk)
                .setCallback(new UploadCallback() {
                    @Override
                    public void onPause(String n, String id, String p, int c, int t) {
                    }

                    @Override
                    public void onUploading(String n, String id, String p, int progress, int c, int t) {
                        events.add("uploading " + progress);
                    }

                    @Override
                    public void onUploadSuccess(String n, String id, String p, int c, int t) {
                        events.add("success " + t);
                    }

                    @Override
                    public void onError(String n, String id, String p, int code, int c, int t) {
                        events.add("error " + code + " at " + c);
                    }
                }).build();
        task.setClient(new OkHttpClient());
        return task;
    }

    /** Runs a task here; its callbacks arrive on the main thread. */
    private static void run(UploadTasks task) {
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendsEveryChunkThenReportsSuccess() {
        UploadTasks task = task(1);
        run(task);
        assertEquals(List.of("1", "2", "3"), chunksReceived);
        // The expected figures are integer percentages of chunks done out of three: 100*1/3 = 33,
        // 100*2/3 = 66, 100*3/3 = 100.
        assertEquals(List.of("uploading 33", "uploading 66", "uploading 100", "success 3"), events);
        assertEquals("md5", task.getChatType());
    }

    @Test
    public void resumesFromTheStartChunk() {
        // Starting at chunk 3 of 3 sends only the last chunk, yet the success callback still
        // reports a total of 3.
        run(task(3));
        assertEquals(List.of("3"), chunksReceived);
        assertEquals("success 3", events.get(events.size() - 1));
    }

    @Test
    public void serverErrorStopsTheUpload() {
        replyCode = 500;
        UploadTasks task = task(1);
        run(task);
        // The 500 reply to the first chunk stops the upload. No further chunk is sent, and onError
        // receives the status code and chunk 1.
        assertEquals(List.of("1"), chunksReceived);
        assertEquals(List.of("error 500 at 1"), events);
        assertEquals(UploadTasks.STATE_ERROR, task.getState());
    }
}

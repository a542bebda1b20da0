/*
 * Uploads one file in 1 MiB chunks as a Runnable meant for a thread pool. run counts the chunks,
 * seeks to each chunk from the resume point and sends it as a multipart POST with OkHttp, stopping
 * at the first non-2xx answer or exception. The builder carries the file, server and resume
 * settings, and setParams can later overwrite state, index, size and the task key. state, index
 * and size are written by the worker thread and read through the getters. Each callback is posted
 * to the main looper with values copied at the time of posting.
 */
package com.garmevex.wowchat.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 一个大文件的分块上传任务（由DownloadScheduler放入线程池执行）。
 * <p>
 * 文件按{@link #CHUNK_SIZE}分块，从startChunk块起逐块以multipart POST到serverUrl，
 * 表单字段：fileName、fileMd5、chunk（块号，从1开始）、chunks（总块数）、file（该块数据）。
 * 服务端返回HTTP 200即该块成功。回调在主线程上进行（回调方更新消息的界面并发出消息）。
 */
public class UploadTasks implements Runnable {

    /**
     * 1024 * 1024 = 1048576 bytes, which is also the stride for offsets: chunk n starts at byte (n
     * - 1) * 1048576.
     */
    public static final int CHUNK_SIZE = 1024 * 1024;

    /** 任务状态：0 排队中，1 上传中，2 已完成，3 出错 */
    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_ERROR = 3;

    /**
     * The builder does not set this, so setClient must be called before run; with no client the
     * first call fails inside the try and is reported through onError with code -1.
     */
    private OkHttpClient client;
    private String chatType;
    private String fileId;
    private String fileName;
    private String fileMd5;
    private String filePath;
    private String serverUrl;
    /**
     * Defaults to 1; run treats 0 or a negative value as 1.
     */
    private int startChunk = 1;
    private UploadCallback callback;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever pool thread executes
     * run.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts from the builder's value; run moves it to STATE_RUNNING, then to STATE_FINISHED or
     * STATE_ERROR.
     */
    private int state;
    /** 当前块号 */
    private int index;
    /** 总块数 */
    private int size;

    /**
     * Copies the fixed upload settings, then hands the changeable fields to setParams so
     * construction and later updates apply the same defaults.
     */
    private UploadTasks(UploadParamsBuilder builder) {
        this.fileId = builder.fileId;
        this.fileName = builder.fileName;
        this.fileMd5 = builder.fileMd5;
        this.filePath = builder.filePath;
        this.serverUrl = builder.serverUrl;
        this.startChunk = builder.startChunk;
        this.callback = builder.callback;
        setParams(builder);
    }

    /**
     * 以builder中的状态、块号、总块数和任务键更新本任务。
     */
    public void setParams(UploadParamsBuilder builder) {
        // run recomputes index and size when it starts, so values set here only show through the
        // getters until then.
        this.state = builder.state;
        this.index = builder.index;
        this.size = builder.size;
        // 没有单独设置时以文件id作为任务的键
        this.chatType = builder.chatType != null ? builder.chatType : builder.fileId;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }

    public String getChatType() {
        return chatType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIndex() {
        return index;
    }

    public int getSize() {
        return size;
    }

    @Override
    public void run() {
        // An empty file gives size 0, so no request is sent and success is reported at once; a
        // startChunk past size does the same.
        state = STATE_RUNNING;
        File file = new File(filePath);
        // Ceiling division: a 2621440-byte file gives (2621440 + 1048575) / 1048576 = 3 chunks. A
        // missing file also has length 0, but opening it below throws, so the run ends in onError
        // with -1.
        size = (int) ((file.length() + CHUNK_SIZE - 1) / CHUNK_SIZE);
        index = Math.max(startChunk, 1);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            for (; index <= size; index++) {
                // Only the last chunk can be short: for the 3-chunk example, chunk 3 is
                // min(1048576, 2621440 - 2097152) = 524288 bytes. The long cast keeps the offset
                // from overflowing int for files of 2 GiB and more.
                int len = (int) Math.min(CHUNK_SIZE, file.length() - (long) (index - 1) * CHUNK_SIZE);
                byte[] data = new byte[len];
                raf.seek((long) (index - 1) * CHUNK_SIZE);
                // readFully throws if the file got shorter than its measured length, and the catch
                // then reports code -1.
                raf.readFully(data);

                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("fileName", fileName)
                        .addFormDataPart("fileMd5", fileMd5)
                        .addFormDataPart("chunk", String.valueOf(index))
                        .addFormDataPart("chunks", String.valueOf(size))
                        .addFormDataPart("file", fileName,
                                RequestBody.create(MediaType.parse("application/octet-stream"), data))
                        .build();
                // execute blocks this pool thread until the server answers; try-with-resources
                // closes the response after the status check.
                try (Response response = client.newCall(new Request.Builder().url(serverUrl).post(body).build()).execute()) {
                    if (!response.isSuccessful()) {
                        state = STATE_ERROR;
                        // The values are copied because the lambda runs later on the main thread,
                        // when the field index may already have moved on.
                        int code = response.code(), chunk = index;
                        if (callback != null)
                            mainHandler.post(() -> callback.onError(fileName, fileId, filePath, code, chunk, size));
                        return;
                    }
                }
                // Progress uses integer division chunk * 100 / size, e.g. with 3 chunks: 33, 66,
                // 100.
                int chunk = index;
                if (callback != null)
                    mainHandler.post(() -> callback.onUploading(fileName, fileId, filePath, chunk * 100 / size, chunk + 1, size));
            }
            state = STATE_FINISHED;
            int chunks = index;
            if (callback != null)
                mainHandler.post(() -> callback.onUploadSuccess(fileName, fileId, filePath, chunks, size));
        } catch (Exception e) {
            // Any exception from opening, seeking, reading or the network ends the task here, with
            // code -1 and the number of the chunk being handled.
            state = STATE_ERROR;
            int chunk = index;
            if (callback != null)
                mainHandler.post(() -> callback.onError(fileName, fileId, filePath, -1, chunk, size));
        }
    }

    /**
     * 上传任务的参数。
     */
    public static class UploadParamsBuilder {
        private String chatType;
        private String fileId;
        private String fileName;
        private String fileMd5;
        private String filePath;
        private String serverUrl;
        private int startChunk = 1;
        private UploadCallback callback;
        private int state;
        private int index;
        private int size;

        public UploadParamsBuilder setChatType(String chatType) {
            this.chatType = chatType;
            return this;
        }

        public UploadParamsBuilder setFileId(String fileId) {
            this.fileId = fileId;
            return this;
        }

        public UploadParamsBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public UploadParamsBuilder setFileMd5(String fileMd5) {
            this.fileMd5 = fileMd5;
            return this;
        }

        public UploadParamsBuilder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public UploadParamsBuilder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        /**
         * @param startChunk 从第几块开始上传（断点续传），从1开始
         */
        public UploadParamsBuilder setStartChunk(int startChunk) {
            this.startChunk = startChunk;
            return this;
        }

        public UploadParamsBuilder setCallback(UploadCallback callback) {
            this.callback = callback;
            return this;
        }

        public UploadParamsBuilder setState(int state) {
            this.state = state;
            return this;
        }

        public UploadParamsBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        public UploadParamsBuilder setSize(int size) {
            this.size = size;
            return this;
        }

        public UploadTasks build() {
            return new UploadTasks(this);
        }
    }
}

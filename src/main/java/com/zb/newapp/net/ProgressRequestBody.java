/*
 * Wraps a multipart body so that every chunk written to the network is first reported to a
 * listener as (file length, bytes so far) and then passed on unchanged.
 */
package com.zb.newapp.net;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 自定义进度请求体。
 */

public class ProgressRequestBody extends RequestBody {

    private MultipartBody body;
    private ProgressListener listener;
    private File file;
    /**
     * This count is never reset, so a second writeTo on the same instance keeps counting from the
     * earlier total.
     */
    private long bytesWritten;

    public ProgressRequestBody(MultipartBody body, ProgressListener listener, File file) {
        super();
        this.body = body;
        this.listener = listener;
        this.file = file;
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
            return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink forwardingSink = Okio.buffer(
            new ForwardingSink(sink) {
                // The total is the file's length, but bytesWritten counts the whole multipart body
                // including part headers, so progress can end above totalBytes.
                final long totalBytes = file.length();
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    bytesWritten += byteCount;
                    if (listener != null) {
                        listener.onProgress(totalBytes, bytesWritten);
                    }
                    super.write(source, byteCount);
                }
            }
        );
        body.writeTo(forwardingSink);
        // The flush pushes bytes still held in the Okio buffer through to the real sink.
        forwardingSink.flush();
    }
}

/*
 * Subclasses supply the two callbacks. doInBackground creates the folder, streams the response
 * into the file and returns its path or null. onPostExecute then chooses the callback on the UI
 * thread, reading the cause from the error field.
 */
package com.zb.newapp.net;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader {

    /**
     * Downloads url into dir/fileName on a background thread. Progress is the percentage done
     * (0-100, only when the server gives the length); the end calls onDownloadSuccess with the
     * file's path or onDownloadFailed with the cause.
     */
    public abstract static class DownloadTask extends AsyncTask<Void, Integer, String> {

        private final Context context;
        private final String url;
        private final String dir;
        private final String fileName;
        /**
         * Every null return from doInBackground sets this first, so onDownloadFailed always
         * receives a cause.
         */
        private Exception error;

        public DownloadTask(Context context, String url, String dir, String fileName) {
            this.context = context;
            this.url = url;
            this.dir = dir;
            this.fileName = fileName;
        }

        protected abstract void onDownloadSuccess(String path);

        protected abstract void onDownloadFailed(Exception e);

        @Override
        protected String doInBackground(Void... voids) {
            File directory = new File(dir);
            // mkdirs is tried only when the folder is missing.
            if (!directory.exists() && !directory.mkdirs()) {
                error = new IOException("Cannot create " + dir);
                return null;
            }
            File target = new File(directory, fileName);
            Request request;
            try {
                request = new Request.Builder().url(url).build();
            } catch (IllegalArgumentException | NullPointerException e) {
                error = e;
                return null;
            }
            // The try-with-resources closes the response on both success and failure; a new client
            // is made for each download.
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                // A non-2xx code or a missing body is thrown into the catch below, so it gets the
                // same cleanup as an I/O error.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("Download failed: HTTP " + response.code());
                }
                // This is -1 when the length is unknown, and then no progress is published.
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            // The long arithmetic avoids overflow: 4096 of 10000 bytes gives 40.
                            int percent = (int) (done * 100 / total);
                            // Progress is published only when the whole percent changes, so there
                            // are at most 101 updates.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                publishProgress(percent);
                            }
                        }
                    }
                }
                return target.getAbsolutePath();
            } catch (Exception e) {
                error = e;
                // Removes any partial file, so a failure leaves no truncated download behind.
                target.delete();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            if (path != null) {
                onDownloadSuccess(path);
            } else {
                onDownloadFailed(error);
            }
        }
    }
}

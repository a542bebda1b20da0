/*
 * Callback for progress reported as bytes written and total bytes.
 */
package com.zb.newapp.net;

public abstract class ProgressListener {
    public abstract void onProgress(long writeByte, long totalByte);
}

/*
 * Extends RequestCallback with progress reports; PutObjectRequest forwards upload byte counts to
 * it.
 */
package com.zb.newapp.plugin.oss.request;

/**
 * 功能描述： 带进度的回调
 */
public interface ProgressRequestCallback<Request, Result> extends RequestCallback<Request, Result> {
    /**
     * currentSize is the number of bytes transferred so far, out of totalSize.
     */
    public void onProgress(Request request, long currentSize, long totalSize);
}

/*
 * Receives progress for a chunked upload. UploadTasks posts each call to the main thread:
 * onUploading after each accepted chunk, then either onUploadSuccess or onError to end the run,
 * each with a chunk number and the total chunk count.
 */
package com.garmevex.wowchat.download;

/**
 * 大文件分块上传的进度回调。块号从1开始；fileId为任务id（即文件MD5）。
 */
public interface UploadCallback {

    void onPause(String fileName, String fileId, String filePath, int uploadedChunkNumber, int totalChunkCount);

    /**
     * @param nProcess 上传进度（0-100）
     */
    void onUploading(String fileName, String fileId, String filePath, int nProcess, int uploadedChunkNumber, int totalChunkCount);

    void onUploadSuccess(String fileName, String fileId, String filePath, int uploadedChunkNumber, int totalChunkCount);

    /**
     * @param errorCode HTTP状态码，读文件或网络异常时为-1
     * @param nChunkErrors 出错的块号
     */
    void onError(String fileName, String fileId, String filePath, int errorCode, int nChunkErrors, int totalChunkCount);
}

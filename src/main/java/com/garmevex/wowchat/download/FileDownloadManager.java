/*
 * Manages one resumable file download at a time, identified by the file's MD5, and reports its
 * life cycle to a single DownloadListener. startDownload cancels any current task and records the
 * file's MD5, directory, name and length. It then either runs a FileDownloadHelper.DownloadTask
 * from the given offset or completes the task at once when the offset equals the length. The
 * task's callbacks set fileStatus to downloading, complete or paused. cancelTask and pauseTask
 * stop the task; cancelTask also clears the file fields when a task exists, while pauseTask keeps
 * them for a later resume.
 */
package com.garmevex.wowchat.download;

import android.content.Context;

import com.selsatec.android.FileDownloadHelper;
import com.garmevex.wowchat.logic.chat_friend.sendfile.FileTransferPaths;
import com.garmevex.wowchat.util.AppLogger;

public class FileDownloadManager
{
    private final static String TAG = "a";

    /**
     * cancelTask sets FILE_NOT_COMPLETE and pauseTask sets FILE_DOWNLOAD_PAUSE; the task callbacks
     * set FILE_DOWNLOADING and FILE_COMPLETE.
     */
    public static enum DownloadStatus {
        FILE_COMPLETE,
        FILE_DOWNLOADING,
        FILE_DOWNLOAD_PAUSE,
        FILE_NOT_COMPLETE;
    }

    /**
     * Every callback receives the MD5 the manager holds at the moment it fires.
     */
    public static abstract class DownloadListener {
        protected abstract void onStarted(String fmd5);
        protected abstract void onFailure(String fmd5, Exception e);
        protected abstract void onSuccess(String fmd5, String filePath);
        protected abstract void onProgress(String fmd5, Integer... t);
        protected abstract void onPaused(String fmd5);
        protected abstract void onCancelled(String fmd5);
    }

    private Context context = null;
    private DownloadListener listener = null;
    /**
     * Null before the first start, and after a cancel or pause whose cancel call did not throw.
     */
    private FileDownloadHelper.DownloadTask task = null;
    private DownloadStatus fileStatus = null;

    private String fileMd5;
    private String fileDir;
    private String fileName;
    public String getFileName() {
        return fileName;
    }
    /**
     * Set by startDownload and reset to 0 only by a cancel that stopped a task.
     */
    private long fileLength;


    /**
     * 判断传入的md5是否与本管理器当前下载的文件相同（忽略大小写）。
     *
     * @return true表示传进来的md5与本Manager内正在下载的文件相同，false表示不同
     */
    public boolean isSameFile(String _fmd5) {
        // Compares case-insensitively, so AB12 and ab12 match; a null on either side gives false,
        // even when both are null.
        return fileMd5 != null && _fmd5 != null
                && fileMd5.toLowerCase().equals(_fmd5.toLowerCase());
    }

    /**
     * Null until startDownload, cancelTask or pauseTask is first called.
     */
    public DownloadStatus getStatus() {
        return fileStatus;
    }

    public boolean isDownloading() {
        return fileStatus == DownloadStatus.FILE_DOWNLOADING;
    }
    public boolean isPaused() {
        return fileStatus == DownloadStatus.FILE_DOWNLOAD_PAUSE;
    }

    public FileDownloadManager(Context pContext) {
        // Status starts as null, and no callback is delivered until listener() has been called.
        this.context = pContext;
    }

    public void listener(DownloadListener l) {
        this.listener = l;
    }
    /**
     * 开始下载任务（从_currentLength处续传）。
     *
     * @param _fileMd5 要下载的文件的MD5值
     */
    public void startDownload(String _fileMd5
            , long _currentLength
            , String _fileSavePath
            , String _fileName
            , long _fileLength) {
        // ** 开始下载 重新开始时，取消旧的任务
        cancelTask(true);

        // Set after cancelTask, because cancelTask clears these fields. The listener gets
        // onCancelled for the old task before any onStarted for this one.
        this.fileMd5 = _fileMd5;
        this.fileDir = _fileSavePath;
        this.fileName = _fileName;
        this.fileLength = _fileLength;

        // _currentLength is passed into the URL, which is how the download resumes from the bytes
        // already saved.
        final String url = FileTransferPaths.buildDownloadUrl(context, _fileMd5, _currentLength);

        AppLogger.verbose(TAG, "[大文件下载管理器]马上开始从"+url+"下载文件数据了。。。。。。。。");
        logState();

        // The task takes the fields just assigned rather than the parameters, so those assignments
        // must come before this line.
        task = new FileDownloadHelper.DownloadTask(context, url
                , fileDir, fileName, fileLength) {
            // 记录上次的进行百分比，用于做刷新步进的控制
            private int lastProgress = -1;

            @Override
            protected void onDownloadSuccess(String result) {
                AppLogger.info(TAG, "[大文件下载管理器] onPostExecute_onSucess("+result+") -------------");
                logState();

                // Set before the listener runs, so the listener already sees FILE_COMPLETE from
                // getStatus.
                fileStatus = DownloadStatus.FILE_COMPLETE;
                // 通知监听者
                if(listener != null)
                    listener.onSuccess(fileMd5, result);
            }

            @Override
            protected void onDownloadException(Exception result) {
                AppLogger.debugWithThrowable(TAG, "[大文件下载管理器] onPostExecute_onException -------------", result);
                logState();

                // Goes through pauseTask, so the file fields stay set for a resume and the
                // listener gets onPaused before onFailure.
                pauseTask();
                // 通知监听者
                if(listener != null)
                    listener.onFailure(fileMd5, result);
            }

            // 一定会被UI线程回调
            @Override
            protected void onProgressUpdate(Integer... values) {
                // Reports only changes: updates of 5, 5 and 7 give onProgress for 5 and 7. Only
                // values[0] is compared, though the listener receives the whole array.
                if(values[0] != lastProgress) {

                    AppLogger.verbose(TAG, "[大文件下载管理器] onProgressUpdate("+values[0]+") -------------");
                    // 上报进度（进度未变化时忽略）
                    if(listener != null)
                        listener.onProgress(fileMd5, values);

                    lastProgress = values[0];
                }
            }

            // 一定会被UI线程回调
            @Override
            protected void onPreExecute() {
                AppLogger.verbose(TAG, "[大文件下载管理器] onPreExecute -------------");
                logState();

                // 每次重新开始重置之前保存的值
                lastProgress = -1;

                // Status becomes downloading only when the task actually starts, not when
                // startDownload is called.
                fileStatus = DownloadStatus.FILE_DOWNLOADING;

                // 通知监听者
                if(listener != null)
                    listener.onStarted(fileMd5);
            }
        };

        // 已有长度等于文件总长度时，说明文件已下载完成，无需真的从网络下载
        if(_currentLength == fileLength) {
            // Compares against the field just set from _fileLength; for example, 2048 of 2048
            // bytes takes this branch, and execute is not called here.
            AppLogger.info(TAG, "[大文件下载管理器] 文件" + _fileName + "已经下载完成了，本次任务不需要真的从网络下载！(_currentLength="+_currentLength+", _fileLength="+_fileLength+")");
            task.completeWithoutDownload();
        } else {
            task.execute();
        }
    }

    /**
     * 取消当前下载任务并清空文件信息，callback_为true时通知监听者。
     */
    public void cancelTask(boolean callback_) {
        AppLogger.verbose(TAG, "[大文件下载管理器] cancelTask()已被调用。。");
        logState();

        // Captured before the fields are cleared, so onCancelled gets the MD5 that was active, or
        // null if none was set.
        String cancelledMd5 = fileMd5;
        if (task != null) {
            try {
                // If cancel throws, the task and file fields keep their values, but the status is
                // still set to not complete below.
                task.cancel(true);
                task = null;
                fileName = null;
                fileDir = null;
                fileMd5 = null;
                fileLength = 0;
                AppLogger.info(TAG, "[大文件下载管理器] cancelTask()成功【OK】");
            } catch (Exception e) {
                AppLogger.infoWithThrowable(TAG, "[大文件下载管理器] cancelTask()时发生了异常【NO】", e);
            }
        }

        // 设置文件状态为未下载完成
        fileStatus = DownloadStatus.FILE_NOT_COMPLETE;
        // 通知监听者
        if(callback_)
        if(listener != null) {
            // Called whenever callback_ is true and a listener is set, even when there was no task
            // to cancel.
            listener.onCancelled(cancelledMd5);
        }
    }

    /**
     * 暂停当前下载任务（保留文件信息）。
     */
    public void pauseTask() {
        AppLogger.verbose(TAG, "[大文件下载管理器] pauseTask()已被调用。。");
        logState();

        // Unlike cancelTask, this leaves the file fields set so startDownload can resume the same
        // file. Status becomes paused even when there is no task.
        if (task != null) {
            try {
                // If cancel throws, the task reference is kept, but the status still becomes
                // paused below.
                task.cancel(true);
                task = null;
                AppLogger.info(TAG, "[大文件下载管理器] pauseTask()成功【OK】");
            } catch (Exception e) {
                AppLogger.infoWithThrowable(TAG, "[大文件下载管理器] pauseTask()时发生了异常【NO】", e);
            }
        }

        // 设置文件状态为待传（即已暂停任务）
        fileStatus = DownloadStatus.FILE_DOWNLOAD_PAUSE;
        // 通知监听者
        if(listener != null)
            listener.onPaused(fileMd5);
    }

    // 打印当前的下载状态
    public void logState() {
        // Logs at error level and is called from startDownload, cancelTask, pauseTask and the
        // start, success and exception callbacks.
        AppLogger.error(TAG, "[大文件下载管理器] [fileStatus="+fileStatus+", isDownloading?"+isDownloading()+"]fileName="+fileName
                +", fileDir="+fileDir+", fileMd5="+fileMd5+", fileLen="+fileLength);
    }
}

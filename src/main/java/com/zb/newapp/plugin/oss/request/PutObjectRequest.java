/*
 * Uploads the local file at filePath to the given bucket and key with the OSS client's
 * asynchronous put. Progress, success and failure go straight to the ProgressRequestCallback. The
 * ETag and request id of a success, or the error details of a failure, are then written to OSSLog.
 */
package com.zb.newapp.plugin.oss.request;


/**
 * 功能描述：上传文件流
 */
public class PutObjectRequest extends BaseRequest {

    private String bucketName;
    private String objectKey;
    private String filePath;

    public PutObjectRequest(com.alibaba.sdk.android.oss.OSS client, String bucketName, String objectKey, String filePath) {
        this.client = client;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.filePath = filePath;
    }

    public void putObject(final ProgressRequestCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest, com.alibaba.sdk.android.oss.model.PutObjectResult> callback) {

        // 构造上传请求
        com.alibaba.sdk.android.oss.model.PutObjectRequest put = new com.alibaba.sdk.android.oss.model.PutObjectRequest(bucketName, objectKey, filePath);
        // 设置进度回调
        put.setProgressCallback(new com.alibaba.sdk.android.oss.callback.OSSProgressCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest>() {
            @Override
            public void onProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request, long currentSize, long totalSize) {
                // Each SDK progress event is passed through unchanged.
                callback.onProgress(request, currentSize, totalSize);
            }
        });
        // 异步上传
        client.asyncPutObject(put, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest, com.alibaba.sdk.android.oss.model.PutObjectResult>() {
            @Override
            public void onSuccess(com.alibaba.sdk.android.oss.model.PutObjectRequest request, com.alibaba.sdk.android.oss.model.PutObjectResult result) {
                // The callback runs before the debug logging, so it sees the result first.
                callback.onSuccess(request, result);
                // 请求成功
                com.alibaba.sdk.android.oss.common.OSSLog.logDebug("PutObject", "UploadSuccess");
                com.alibaba.sdk.android.oss.common.OSSLog.logDebug("ETag", result.getETag());
                com.alibaba.sdk.android.oss.common.OSSLog.logDebug("RequestId", result.getRequestId());
            }

            @Override
            public void onFailure(com.alibaba.sdk.android.oss.model.PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientExcepion, com.alibaba.sdk.android.oss.ServiceException serviceException) {
                // The caller is told first; a local failure arrives as clientExcepion and a
                // server-side one as serviceException, either possibly null.
                callback.onFailure(request, clientExcepion, serviceException);
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    com.alibaba.sdk.android.oss.common.OSSLog.logError("ErrorCode", serviceException.getErrorCode());
                    com.alibaba.sdk.android.oss.common.OSSLog.logError("RequestId", serviceException.getRequestId());
                    com.alibaba.sdk.android.oss.common.OSSLog.logError("HostId", serviceException.getHostId());
                    com.alibaba.sdk.android.oss.common.OSSLog.logError("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

}

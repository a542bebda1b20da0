/*
 * Downloads one object from OSS asynchronously. The constructor stores the client, bucket and key.
 * getObject builds the SDK request, logs download progress, and forwards completion to a
 * RequestCallback before logging any failure details.
 */
package com.zb.newapp.plugin.oss.request;


/**
 * 功能描述：读取文件流
 */
public class GetObjectRequest extends BaseRequest {

    private String bucketName;
    private String objectKey;

    public GetObjectRequest(com.alibaba.sdk.android.oss.OSS client, String bucketName, String objectKey) {
        this.client = client;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public void getObject(final RequestCallback<com.alibaba.sdk.android.oss.model.GetObjectRequest, com.alibaba.sdk.android.oss.model.GetObjectResult> callback) {

        com.alibaba.sdk.android.oss.model.GetObjectRequest request = new com.alibaba.sdk.android.oss.model.GetObjectRequest(bucketName, objectKey);
        // Progress is only written to OSSLog; it does not reach the caller, since RequestCallback
        // has no progress method.
        request.setProgressListener(new com.alibaba.sdk.android.oss.callback.OSSProgressCallback<com.alibaba.sdk.android.oss.model.GetObjectRequest>() {
            @Override
            public void onProgress(com.alibaba.sdk.android.oss.model.GetObjectRequest request, long currentSize, long totalSize) {
                com.alibaba.sdk.android.oss.common.OSSLog.logError("getobj_progress: " + currentSize + "  total_size: " + totalSize, false);
            }
        });

        client.asyncGetObject(request, new com.alibaba.sdk.android.oss.callback.OSSCompletedCallback<com.alibaba.sdk.android.oss.model.GetObjectRequest, com.alibaba.sdk.android.oss.model.GetObjectResult>() {

            @Override
            public void onSuccess(com.alibaba.sdk.android.oss.model.GetObjectRequest request, com.alibaba.sdk.android.oss.model.GetObjectResult result) {
                callback.onSuccess(request, result);
            }

            @Override
            public void onFailure(com.alibaba.sdk.android.oss.model.GetObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceException) {
                // The caller is notified before logging. Either exception may be null, so each one
                // is checked separately.
                callback.onFailure(request, clientException, serviceException);
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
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

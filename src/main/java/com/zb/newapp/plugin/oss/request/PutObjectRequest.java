package com.zb.newapp.plugin.oss.request;

import e.a.a.a.a.f_2;
import e.a.a.a.a.k.g_2;
import e.a.a.a.a.k.h_2;

/**
 * 功能描述：上传文件流
 */
public class PutObjectRequest extends BaseRequest {

    private String bucketName;
    private String objectKey;
    private String filePath;

    public PutObjectRequest(e.a.a.a.a.c_2 client, String bucketName, String objectKey, String filePath) {
        this.client = client;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.filePath = filePath;
    }

    public void putObject(final ProgressRequestCallback<g_2, h_2> callback) {

        // 构造上传请求
        g_2 put = new g_2(bucketName, objectKey, filePath);
        // 设置进度回调
        put.a(new e.a.a.a.a.g.b<g_2>() {
            @Override
            public void a(g_2 request, long currentSize, long totalSize) {
                callback.onProgress(request, currentSize, totalSize);
            }
        });
        // 异步上传
        client.a(put, new e.a.a.a.a.g.a<g_2, h_2>() {
            @Override
            public void a(g_2 request, h_2 result) {
                callback.onSuccess(request, result);
                // 请求成功
                e.a.a.a.a.h.d_2.a("PutObject", "UploadSuccess");
                e.a.a.a.a.h.d_2.a("ETag", result.e());
                e.a.a.a.a.h.d_2.a("RequestId", result.b());
            }

            @Override
            public void a(g_2 request, e.a.a.a.a.b clientExcepion, f_2 serviceException) {
                callback.onFailure(request, clientExcepion, serviceException);
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    e.a.a.a.a.h.d_2.b("ErrorCode", serviceException.a());
                    e.a.a.a.a.h.d_2.b("RequestId", serviceException.d());
                    e.a.a.a.a.h.d_2.b("HostId", serviceException.b());
                    e.a.a.a.a.h.d_2.b("RawMessage", serviceException.c());
                }
            }
        });
    }

}

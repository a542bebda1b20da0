package com.zb.newapp.plugin.oss.request;

import e.a.a.a.a.f_2;

/**
 * 功能描述：读取文件流
 */
public class GetObjectRequest extends BaseRequest {

    private String bucketName;
    private String objectKey;

    public GetObjectRequest(e.a.a.a.a.c_2 client, String bucketName, String objectKey) {
        this.client = client;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public void getObject(final RequestCallback<e.a.a.a.a.k.b, e.a.a.a.a.k.c_2> callback) {

        e.a.a.a.a.k.b request = new e.a.a.a.a.k.b(bucketName, objectKey);
        request.a(new e.a.a.a.a.g.b<e.a.a.a.a.k.b>() {
            @Override
            public void a(e.a.a.a.a.k.b request, long currentSize, long totalSize) {
                e.a.a.a.a.h.d_2.b("getobj_progress: " + currentSize + "  total_size: " + totalSize, false);
            }
        });

        client.a(request, new e.a.a.a.a.g.a<e.a.a.a.a.k.b, e.a.a.a.a.k.c_2>() {

            @Override
            public void a(e.a.a.a.a.k.b request, e.a.a.a.a.k.c_2 result) {
                callback.onSuccess(request, result);
            }

            @Override
            public void a(e.a.a.a.a.k.b request, e.a.a.a.a.b clientException, f_2 serviceException) {
                callback.onFailure(request, clientException, serviceException);
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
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

/*
 * Wraps the OSS SDK client to upload local image files and download stored objects as bitmaps. The
 * constructor stores the STS credentials, bucket, endpoint and upload path prefix, then calls
 * initClient, so the shared client exists before any request is made. uploadFile reports progress,
 * the stored key or an error message through UploadCallback. loadImage decodes the downloaded
 * bytes with decodeBitmap, puts the bitmap on an optional ImageView and passes it to
 * ObjectResultListener. Both listeners are plain fields read inside the SDK callbacks, so
 * whichever listener is set when a response arrives receives it.
 */
package com.zb.newapp.cloud.oss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zb.newapp.plugin.oss.request.GetObjectRequest;
import com.zb.newapp.plugin.oss.request.ProgressRequestCallback;
import com.zb.newapp.plugin.oss.request.PutObjectRequest;
import com.zb.newapp.plugin.oss.request.RequestCallback;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.StringJoinUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OssClient {
    private String accessKey = "";

    private String secretKey = "";

    private String securityToken = "";

    private String bucketName = "";

    private String endpoint = "";

    private String pathPrefix = "";    //图片上传云端存放路径

    private Context context;

    /**
     * SDK client built by initClient from the fields above and shared by every upload and download
     * request.
     */
    public com.alibaba.sdk.android.oss.OSS client;

    private ObjectResultListener listener;

    private UploadCallback uploadCallback;

    /**
     * Receives each downloaded image with the key it was requested under, so one listener can tell
     * several loadImage calls apart.
     */
    public interface ObjectResultListener {
        void getObjectResult(String objectKey, Bitmap bitmap);
    }

    /**
     * Upload outcome listener: onProgress carries no sizes, putObjectResult receives the stored
     * object key rather than the local path, and onFailure receives a message that may be null.
     */
    public interface UploadCallback {
        void onProgress();

        void putObjectResult(String path);

        void onFailure(String error);
    }

    public OssClient(Context context, String key, String secret, String securityToken, String bucketName, String endpoint, String pathPrefix) {
        this.context = context;
        this.accessKey = key;
        this.secretKey = secret;
        this.securityToken = securityToken;
        this.bucketName = bucketName;
        this.endpoint = endpoint;
        this.pathPrefix = pathPrefix;
        this.initClient();
    }

    public void setListener(ObjectResultListener listener) {
        this.listener = listener;
    }

    //上传图片
    public void uploadFile(String filePath) {
        // Stays empty when filePath is null or empty, and the request is then built with this
        // empty key.
        String objectKey = "";
        if (filePath != null && filePath.length() > 0) {
            int dotIndex = filePath.lastIndexOf(".");
            // The extension is taken from the last dot, including the dot, e.g. "/sdcard/img.png"
            // gives ".png"; a path with no dot adds no extension.
            String fileFormat = dotIndex >= 0 ? filePath.substring(dotIndex) : "";
            // The key is pathPrefix, a slash, "ZB", the result of StringJoinUtils.randomString(5),
            // then the extension, e.g. "avatar/ZB" + random part + ".png".
            objectKey = pathPrefix + "/" + "ZB" + StringJoinUtils.randomString(5) + fileFormat;
        }

        PutObjectRequest putObjectRequest = new PutObjectRequest(client, bucketName, objectKey, filePath);
        putObjectRequest.putObject(new ProgressRequestCallback<com.alibaba.sdk.android.oss.model.PutObjectRequest, com.alibaba.sdk.android.oss.model.PutObjectResult>() {
            @Override
            public void onProgress(com.alibaba.sdk.android.oss.model.PutObjectRequest request, long currentSize, long totalSize) {
                // Byte counts are dropped here, so the listener only learns that progress
                // happened.
                if (uploadCallback != null) {
                    uploadCallback.onProgress();
                }
            }

            @Override
            public void onSuccess(com.alibaba.sdk.android.oss.model.PutObjectRequest request, com.alibaba.sdk.android.oss.model.PutObjectResult result) {
                // Read back from the request because the outer objectKey is not visible in this
                // callback; it is the key the file was stored under.
                String objectKey = request.getObjectKey();
                if (uploadCallback != null) {
                    uploadCallback.putObjectResult(objectKey);
                }
                LogUtil.log("Bucket: " + bucketName + "\nObject: " + request.getObjectKey() + "\nETag: " + result.getETag()
                        + "\nRequestId: " + result.getRequestId() + "\nCallback: " + result.getServerCallbackReturnBody());
            }

            @Override
            public void onFailure(com.alibaba.sdk.android.oss.model.PutObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceException) {
                if (uploadCallback != null) {
                    // A server-side message is preferred; the client exception message is used
                    // only when there is no service exception, and null is passed when neither
                    // exists.
                    uploadCallback.onFailure(serviceException != null ? serviceException.getRawMessage()
                            : (clientException != null ? clientException.getMessage() : null));
                }
            }
        });
    }

    public void setUploadCallback(UploadCallback callback) {
        this.uploadCallback = callback;
    }

    //初始化OssClient
    public void initClient() {
        com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider credentialProvider = new com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider(accessKey, secretKey, securityToken);
        com.alibaba.sdk.android.oss.ClientConfiguration conf = new com.alibaba.sdk.android.oss.ClientConfiguration();
        // Connection and socket timeouts are both 15 seconds, given in milliseconds.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        // At most 5 requests run at once, and a failed request is retried at most 2 times.
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        client = new com.alibaba.sdk.android.oss.OSSClient(this.context, this.endpoint, credentialProvider, conf);
    }

    public void loadImage(String objectKey) {
        // Without an ImageView the decoded bitmap reaches only the ObjectResultListener.
        loadImage(objectKey, null);
    }

    //下载OSS图片
    public void loadImage(String objectKey, final ImageView imageView) {
        GetObjectRequest getObjectRequest = new GetObjectRequest(client, bucketName, objectKey);
        getObjectRequest.getObject(new RequestCallback<com.alibaba.sdk.android.oss.model.GetObjectRequest, com.alibaba.sdk.android.oss.model.GetObjectResult>() {
            @Override
            public void onSuccess(com.alibaba.sdk.android.oss.model.GetObjectRequest request, com.alibaba.sdk.android.oss.model.GetObjectResult result) {
                InputStream inputStream = result.getObjectContent();
                try {
                    String key = request.getObjectKey();
                    // decodeBitmap closes the stream itself; if it throws, the exception is
                    // printed and neither the view nor the listener is called.
                    Bitmap bitmap = decodeBitmap(inputStream);
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    if (listener != null) {
                        listener.getObjectResult(key, bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(com.alibaba.sdk.android.oss.model.GetObjectRequest request, com.alibaba.sdk.android.oss.ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceException) {
            }
        });
    }

    public Bitmap decodeBitmap(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The whole object is copied into memory in 1024-byte chunks, because
        // BitmapFactory.decodeByteArray needs the complete byte array.
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            // Closed in finally so the download stream is released even when a read fails midway.
            inputStream.close();
        }
        outputStream.close();

        byte[] bytes = outputStream.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; //只读出宽高，而不占用内存
        // This bounds-only pass fills options.outWidth and outHeight without allocating pixels and
        // returns no bitmap.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = 1;
        options.inJustDecodeBounds = false;
        // With inSampleSize 1 the image is decoded at full resolution; BitmapFactory returns null
        // when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}

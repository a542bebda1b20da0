/*
 * Completion callback shared by both OSS wrappers, receiving the SDK request along with either its
 * result or its exceptions.
 */
package com.zb.newapp.plugin.oss.request;


/**
 * 功能描述：请求回调
 */
public interface RequestCallback<Request, Result> {
    public void onSuccess(Request request, Result result);

    /**
     * Either exception may be null; the wrappers check each one separately.
     */
    public void onFailure(Request request, com.alibaba.sdk.android.oss.ClientException clientException, com.alibaba.sdk.android.oss.ServiceException serviceError);
}

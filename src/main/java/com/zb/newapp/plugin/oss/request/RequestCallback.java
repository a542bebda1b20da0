package com.zb.newapp.plugin.oss.request;

import e.a.a.a.a.f_2;

/**
 * 功能描述：请求回调
 */
public interface RequestCallback<Request, Result> {
    public void onSuccess(Request request, Result result);

    public void onFailure(Request request, e.a.a.a.a.b clientException, f_2 serviceError);
}

package com.zb.newapp.entity;

import io.realm.g2;
import io.realm.internal.n;
import io.realm.m1;

/**
 * 缓存接口请求与响应信息
 */
public class ZBResponseCache extends m1 implements g2 {
    /**
     * One row holds a request's url, method and params with the response text in result, all as
     * plain strings. Nothing here enforces one row per request.
     */
    private String url;
    private String method;
    private String params;
    private String result;

    /**
     * a() runs only when this instance is also an n.
     */
    public ZBResponseCache() {
        // Realm proxy initialisation
        if (this instanceof n) {
            ((n) this).a();
        }
    }

    /**
     * Accessors route through realmGet$ and realmSet$, so an overriding subclass controls the
     * values. New code should use these accessors rather than the fields.
     */
    public String getUrl() {
        return realmGet$url();
    }

    public String getMethod() {
        return realmGet$method();
    }

    public String getParams() {
        return realmGet$params();
    }

    public String getResult() {
        return realmGet$result();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public void setMethod(String method) {
        realmSet$method(method);
    }

    public void setParams(String params) {
        realmSet$params(params);
    }

    public void setResult(String result) {
        realmSet$result(result);
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public String realmGet$method() {
        return method;
    }

    @Override
    public String realmGet$params() {
        return params;
    }

    @Override
    public String realmGet$result() {
        return result;
    }

    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$method(String method) {
        this.method = method;
    }

    @Override
    public void realmSet$params(String params) {
        this.params = params;
    }

    @Override
    public void realmSet$result(String result) {
        this.result = result;
    }
}

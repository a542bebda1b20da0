/*
 * Caches one network exchange in a Realm database: the request url, method and params, together
 * with the result, all as strings. Each public accessor forwards to a realmGet$/realmSet$ method.
 * For a managed object, the Realm proxy subclass can redirect those reads and writes to stored
 * data, while an unmanaged instance reads and writes the plain fields.
 */
package com.zb.newapp.entity;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

/**
 * 缓存接口请求与响应信息
 */
public class ZBResponseCache extends RealmObject {
    private String url;
    private String method;
    /**
     * No field is marked as a key here, so nothing in this class stops two entries from having the
     * same url, method and params.
     */
    private String params;
    private String result;

    /**
     * realm$injectObjectContext() runs only when this instance is also a RealmObjectProxy.
     */
    public ZBResponseCache() {
        // Realm proxy initialisation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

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

    public String realmGet$url() {
        return url;
    }

    public String realmGet$method() {
        return method;
    }

    public String realmGet$params() {
        return params;
    }

    public String realmGet$result() {
        return result;
    }

    public void realmSet$url(String url) {
        this.url = url;
    }

    public void realmSet$method(String method) {
        this.method = method;
    }

    public void realmSet$params(String params) {
        this.params = params;
    }

    public void realmSet$result(String result) {
        this.result = result;
    }
}

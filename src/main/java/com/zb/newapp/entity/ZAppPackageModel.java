/*
 * Stores one app package record in a Realm database: an app id, a version, and the app detail kept
 * as a single string rather than as a ZAppAppDetail object. The public getters and setters go
 * through the realmGet$/realmSet$ methods. A Realm proxy subclass can override those methods to
 * read and write stored data, while a plain instance just uses its own fields.
 */
package com.zb.newapp.entity;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;

/**
 * zApp 包体以及JS文件存表
 */
public class ZAppPackageModel extends RealmObject {
    private String appId;
    private String version;
    /**
     * Because the detail is a String, any conversion to or from ZAppAppDetail happens outside this
     * class.
     */
    private String zAppAppDetail;  // zApp 包体详情

    /**
     * realm$injectObjectContext() runs only when this instance is also a RealmObjectProxy; plain instances skip it.
     */
    public ZAppPackageModel() {
        // Realm proxy initialisation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getAppId() {
        return realmGet$appId();
    }

    public String getVersion() {
        return realmGet$version();
    }

    public String getzAppAppDetail() {
        return realmGet$zAppAppDetail();
    }

    public void setAppId(String appId) {
        realmSet$appId(appId);
    }

    public void setVersion(String version) {
        realmSet$version(version);
    }

    public void setzAppAppDetail(String zAppAppDetail) {
        realmSet$zAppAppDetail(zAppAppDetail);
    }

    public String realmGet$appId() {
        return appId;
    }

    public String realmGet$version() {
        return version;
    }

    public String realmGet$zAppAppDetail() {
        return zAppAppDetail;
    }

    public void realmSet$appId(String appId) {
        this.appId = appId;
    }

    public void realmSet$version(String version) {
        this.version = version;
    }

    public void realmSet$zAppAppDetail(String zAppAppDetail) {
        this.zAppAppDetail = zAppAppDetail;
    }
}

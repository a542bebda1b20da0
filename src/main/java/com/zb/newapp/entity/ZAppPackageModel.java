package com.zb.newapp.entity;

import io.realm.e2;
import io.realm.internal.n;
import io.realm.m1;

/**
 * zApp 包体以及JS文件存表
 */
public class ZAppPackageModel extends m1 implements e2 {
    private String appId;
    private String version;
    /**
     * Kept as one string, not as a ZAppAppDetail object.
     */
    private String zAppAppDetail;  // zApp 包体详情

    /**
     * a() runs only when this instance is also an n; plain instances skip it.
     */
    public ZAppPackageModel() {
        // Realm proxy initialisation
        if (this instanceof n) {
            ((n) this).a();
        }
    }

    /**
     * The public accessors go through realmGet$ and realmSet$ rather than the fields. A subclass
     * that overrides those methods decides where the values come from, and reading the fields
     * directly would bypass it.
     */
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

    @Override
    public String realmGet$appId() {
        return appId;
    }

    @Override
    public String realmGet$version() {
        return version;
    }

    @Override
    public String realmGet$zAppAppDetail() {
        return zAppAppDetail;
    }

    public void realmSet$appId(String appId) {
        this.appId = appId;
    }

    @Override
    public void realmSet$version(String version) {
        this.version = version;
    }

    @Override
    public void realmSet$zAppAppDetail(String zAppAppDetail) {
        this.zAppAppDetail = zAppAppDetail;
    }
}

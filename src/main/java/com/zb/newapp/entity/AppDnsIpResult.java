/*
 * Carries one DNS lookup answer for a domain: its DnsInfo entries plus status, version,
 * cache-time, zone and test-network values, held with no validation or defaults.
 */
package com.zb.newapp.entity;

import java.util.ArrayList;

/**
 * @description IP实体类
 */

public class AppDnsIpResult {
    private int Status;
    private int VersionId;
    private int CacheTime;
    private int MainZoneId;
    private boolean IsTestNet;
    /**
     * Null until setDNS runs; setDNS keeps the caller's list and getDNS hands back that same
     * instance, so edits on either side are shared.
     */
    private ArrayList<DnsInfo> DNS;
    private String Domain;

    public int getCacheTime() {
        return CacheTime;
    }

    public ArrayList<DnsInfo> getDNS() {
        return DNS;
    }

    public String getDomain() {
        return Domain;
    }

    public int getMainZoneId() {
        return MainZoneId;
    }

    public int getStatus() {
        return Status;
    }

    public int getVersionId() {
        return VersionId;
    }

    /**
     * The getter and setter for IsTestNet use the isTestNet/setTestNet forms, not the field's
     * capitalised name.
     */
    public boolean isTestNet() {
        return IsTestNet;
    }

    public void setCacheTime(int cacheTime) {
        CacheTime = cacheTime;
    }

    public void setDNS(ArrayList<DnsInfo> DNS) {
        this.DNS = DNS;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    public void setMainZoneId(int mainZoneId) {
        MainZoneId = mainZoneId;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setTestNet(boolean testNet) {
        IsTestNet = testNet;
    }

    public void setVersionId(int versionId) {
        VersionId = versionId;
    }

    /**
     * Prints DNS last, through ArrayList.toString, which calls toString on each DnsInfo; a null
     * list prints as null.
     */
    @Override
    public String toString() {
        return "AppDnsIpResult{" +
                "Status=" + Status +
                ", VersionId=" + VersionId +
                ", CacheTime=" + CacheTime +
                ", MainZoneId=" + MainZoneId +
                ", IsTestNet=" + IsTestNet +
                ", Domain='" + Domain + '\'' +
                ", DNS=" + DNS +
                '}';
    }
}

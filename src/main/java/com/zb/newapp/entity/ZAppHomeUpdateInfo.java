/*
 * Carries one update notice: a file name, a download URL for a zip, an int update type and the
 * latest version as text. Each field has a plain getter and setter with no checks.
 */
package com.zb.newapp.entity;

import java.io.Serializable;

public class ZAppHomeUpdateInfo implements Serializable {

    private String fileName;
    private String h5ZipOSSDownloadUrl;
    /**
     * An unset updateType reads 0, so a 0 here cannot be told apart from a missing value.
     */
    private int updateType;             // 更新类型
    private String zappLatestVersion;

    public String getFileName() {
        return fileName;
    }

    public String getH5ZipOSSDownloadUrl() {
        return h5ZipOSSDownloadUrl;
    }

    public int getUpdateType() {
        return updateType;
    }

    public String getZappLatestVersion() {
        return zappLatestVersion;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setH5ZipOSSDownloadUrl(String h5ZipOSSDownloadUrl) {
        this.h5ZipOSSDownloadUrl = h5ZipOSSDownloadUrl;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setZappLatestVersion(String zappLatestVersion) {
        this.zappLatestVersion = zappLatestVersion;
    }
}

/*
 * Holds the update details for a hot-fix download: an integer update type, a download URL, a file
 * name and the latest version string. It is Serializable, so a whole instance can be passed
 * wherever Java serialization is used.
 */
package com.zb.newapp.entity;

import java.io.Serializable;

public class FlutterHotFixInfo implements Serializable {

    /**
     * An int, so it reads as 0 until set; the meaning of each value is decided by the code that
     * reads it.
     */
    private int updateType;// 更新类型
    private String fileDownloadUrl;//文件下载地址
    private String fileName;//文件名称
    private String latestVersion;



    public FlutterHotFixInfo() {
    }

    public int getUpdateType() {
        return updateType;
    }


    public String getFileDownloadUrl() {
        return fileDownloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }
}

/*
 * Pairs a uniqueId with a server string. It can be built empty and filled through the setters, or
 * filled at once by the two-argument constructor.
 */
package com.zb.newapp.entity;

public class FileParamResult {
    private String uniqueId;
    private String server;
    public FileParamResult() {

    }

    public String getServer() {
        return server;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        return "FileParamResult{" +
                "uniqueId='" + uniqueId + '\'' +
                ", server='" + server + '\'' +
                '}';
    }

    /**
     * Assigns both fields directly with no checks, so null arguments are stored as given.
     */
    public FileParamResult(String uniqueId, String server) {
        this.uniqueId = uniqueId;
        this.server = server;
    }
}

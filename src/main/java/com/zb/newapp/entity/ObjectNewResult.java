/*
 * Holds two server address lists: an AppWorldIp object and an array of socket address strings.
 */
package com.zb.newapp.entity;

public class ObjectNewResult {
    /**
     * Starts as an empty AppWorldIp, so the getter is non-null unless a caller passes null to the
     * setter.
     */
    private AppWorldIp worldIpList = new AppWorldIp();
    private String[] socketIpList;

    public String[] getSocketIpList() {
        return socketIpList;
    }

    public AppWorldIp getWorldIpList() {
        return worldIpList;
    }

    public void setSocketIpList(String[] socketIpList) {
        this.socketIpList = socketIpList;
    }

    public void setWorldIpList(AppWorldIp worldIpList) {
        this.worldIpList = worldIpList;
    }

    @Override
    public String toString() {
        // Arrays use Object.toString here, so socketIpList prints as a type and hash code, not its
        // entries.
        return "ObjectNewResult{" +
                "worldIpList=" + worldIpList +
                "socketIpList=" + socketIpList +
                '}';
    }
}

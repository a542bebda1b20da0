/*
 * Holds an app-version response as six strings, including the force and remind values, so callers
 * compare text; nothing here parses, checks or defaults them, and unset ones are null.
 */
package com.zb.newapp.entity;

public class AppVersionResult {
    private String url;
    private String version;
    private String build;
    private String description;
    private String remind;
    private String force;

    public String getBuild() {
        return build;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returned as the raw string; nothing here maps it to a boolean.
     */
    public String getForce() {
        return force;
    }

    public String getRemind() {
        return remind;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints every field on one line, each prefixed with the class name, and ends with a " | "
        // separator; unset fields print as null.
        return "AppVersionResult.url=" + url
                + " AppVersionResult.version=" + version
                + " AppVersionResult.build=" + build
                + " AppVersionResult.description=" + description
                + " AppVersionResult.remind=" + remind
                + " AppVersionResult.force=" + force
                + " | ";
    }
}

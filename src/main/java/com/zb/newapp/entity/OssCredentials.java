/*
 * Bundles seven string values (expire, bucketName, endpoint, accessKeyId, accessKeySecret,
 * securityToken, dir) with one getter and one setter each. Every field starts as the empty string,
 * so a fresh instance returns "" rather than null from any getter until a setter stores null.
 * Nothing here parses expire or checks that the values belong together; the class only stores what
 * it is given and lists it in toString.
 */
package com.zb.newapp.entity;

public class OssCredentials {
    /**
     * Kept as a string; no code here converts it to a time, so callers must parse and compare it
     * themselves.
     */
    private String expire = "";
    private String bucketName = "";
    private String endpoint = "";
    private String accessKeyId = "";
    private String accessKeySecret = "";
    private String securityToken = "";
    private String dir = "";

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getDir() {
        return dir;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getExpire() {
        return expire;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    @Override
    public String toString() {
        return "OssCredentials{" +
                "expire='" + expire + '\'' +
                ", bucketName='" + bucketName + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", accessKeyId='" + accessKeyId + '\'' +
                ", accessKeySecret='" + accessKeySecret + '\'' +
                ", securityToken='" + securityToken + '\'' +
                ", dir='" + dir + '\'' +
                '}';
    }
}

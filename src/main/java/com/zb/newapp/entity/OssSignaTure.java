/*
 * Bundles six string values (expire, host, dir, policy, accessid, signature) with one getter and
 * setter each and an empty-string default, so getters return "" until a setter stores something
 * else. The class only stores and prints what it is given; it does not compute or verify policy or
 * signature, and nothing ties expire to a clock.
 */
package com.zb.newapp.entity;

public class OssSignaTure {
    private String expire = "";
    private String host = "";
    private String dir = "";
    private String policy = "";
    private String accessid = "";
    private String signature = "";

    public String getAccessid() {
        return accessid;
    }

    public String getDir() {
        return dir;
    }

    public String getExpire() {
        return expire;
    }

    public String getHost() {
        return host;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public void setAccessid(String accessid) {
        this.accessid = accessid;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        // Lists all six fields in declaration order, each wrapped in single quotes, so an unset
        // field shows as ''.
        return "OssSignaTure{" +
                "expire='" + expire + '\'' +
                ", host='" + host + '\'' +
                ", dir='" + dir + '\'' +
                ", policy='" + policy + '\'' +
                ", accessid='" + accessid + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }
}

/*
 * Base class for the OSS request wrappers, holding the client their constructors set.
 */
package com.zb.newapp.plugin.oss.request;

public class BaseRequest {
    protected com.alibaba.sdk.android.oss.OSS client;

}

package com.zb.newapp.plugin.oss.request;

public class BaseRequest {
    protected e.a.a.a.a.c_2 client;

}

/*
 * Builds the WebSocket URL once, when the class loads: it takes the environment prefix and
 * replaces "http" with "ws", so https becomes wss.
 */
package com.zb.newapp.ws;

import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.NetworkConfig;

public class WsConfig {
    public static String host="203.0.113.71:8004";
    public static final String wsUrl = MyApplication.getEnv().getUrlPrefix().replace("http", "ws")+NetworkConfig.getDefaultSocketName()+"/websocket";

}

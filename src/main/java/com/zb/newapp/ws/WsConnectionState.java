/*
 * One shared, unsynchronized flag recording whether the WebSocket is currently connected.
 */
package com.zb.newapp.ws;

public class WsConnectionState {
    public static boolean connected;
}

/*
 * Describes one request sent over the socket: a channel, an event, symbols, a last-time string and
 * two flags. Both isZip and binary start true on each new instance, and stay true unless a caller
 * sets them false.
 */
package com.zb.newapp.ws.entity;

public class WsSubscriptionRequest {

    private String channel;
    /**
     * Only setZip(false) clears this flag; the getter for it is isZip().
     */
    private boolean isZip = true;
    private String event;
    private String symbols;
    private boolean binary = true;
    private String lastTime;

    public String getChannel() {
        return channel;
    }

    public String getEvent() {
        return event;
    }

    public String getLastTime() {
        return lastTime;
    }

    public String getSymbols() {
        return symbols;
    }

    public boolean isBinary() {
        return binary;
    }

    public boolean isZip() {
        return isZip;
    }

    public void setBinary(boolean binary) {
        this.binary = binary;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public void setSymbols(String symbols) {
        this.symbols = symbols;
    }

    public void setZip(boolean zip) {
        isZip = zip;
    }
}

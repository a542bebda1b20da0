/*
 * Provides one static logging facade with tag-plus-message methods at verbose, debug, info, warn
 * and error levels, several of which also take a Throwable. Because every caller logs through this
 * class, editing these bodies changes logging for the whole app.
 */
package com.garmevex.wowchat.util;

/**
 * Logging is disabled: every method is a no-op.
 */
public class AppLogger {

    public static void verbose(String tag, String message) {
    }

    public static void verboseWithThrowable(String tag, String message, Throwable t) {
    }

    public static void verboseThrowable(String tag, Throwable t) {
    }

    public static void debug(String tag, String message) {
    }

    public static void debugWithThrowable(String tag,String message,Throwable e){
    }

    public static void info(String tag, String message) {
    }

    public static void infoWithThrowable(String tag, String message, Throwable t) {
    }

    public static void warn(String tag, String message) {
    }

    public static void error(String tag, String message) {
    }
}

/*
 * The methods fall into four levels. The d, debug, log, print and logDebug forms go to debug; i,
 * info and logInfo go to info; warn and logWarning go to warn; e, error and logError go to error.
 */
package com.zb.newapp.util;

import com.garmevex.wowchat.util.AppLogger;

/**
 * The app's log calls, under the names its callers use; each hands on to AppLogger.
 */
public class LogUtil {

    /**
     * The tag for the one-argument overloads; it is the same tag ExceptionHandler uses.
     */
    private static final String DEFAULT_TAG = "zb_debug";

    /**
     * Debug level under DEFAULT_TAG.
     */
    public static void d(String msg) {
        AppLogger.debug(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        AppLogger.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        AppLogger.debug(tag, msg);
    }

    public static void log(String msg) {
        AppLogger.debug(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        AppLogger.debug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        AppLogger.debug(tag, msg);
    }

    public static void print(String msg) {
        AppLogger.debug(DEFAULT_TAG, msg);
    }

    public static void printLog(String msg) {
        AppLogger.debug(DEFAULT_TAG, msg);
    }

    /**
     * Same as d(tag, msg).
     */
    public static void printWithTag(String tag, String msg) {
        AppLogger.debug(tag, msg);
    }

    /**
     * Info level under the given tag.
     */
    public static void i(String tag, String msg) {
        AppLogger.info(tag, msg);
    }

    public static void info(String tag, String msg) {
        AppLogger.info(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        AppLogger.info(tag, msg);
    }

    /**
     * Warning level under the given tag.
     */
    public static void warn(String tag, String msg) {
        AppLogger.warn(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        AppLogger.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLogger.error(tag, msg);
    }

    public static void error(String tag, String msg) {
        AppLogger.error(tag, msg);
    }

    /**
     * Error level under DEFAULT_TAG.
     */
    public static void logError(String msg) {
        AppLogger.error(DEFAULT_TAG, msg);
    }

    public static void logError(String tag, String msg) {
        AppLogger.error(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        AppLogger.error(tag, msg);
    }
}

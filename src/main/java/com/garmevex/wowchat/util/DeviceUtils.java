/*
 * Delegates to MediaPickUtils, so both answer the same SDK-level question.
 */
package com.garmevex.wowchat.util;

/**
 * 设备相关判断。
 */
public class DeviceUtils {

    /**
     * 同{@link MediaPickUtils#canUsePickAction()}。
     */
    public static boolean usePickIntent() {
        return MediaPickUtils.canUsePickAction();
    }
}

/*
 * Switches status-bar text and icons between dark and light on MIUI, Flyme and stock Android 6.0+
 * windows. setDarkMode tries the vendor hooks in a fixed order, MIUI, then Meizu, then the system
 * flag, and stores the first that works in statusBarMode. Later setDarkMode and resetDarkMode
 * calls reuse that stored choice for every activity. Vendor hooks go through reflection. The
 * system path keeps the window's existing fullscreen and navigation flags while it toggles the
 * light-status-bar flag.
 */
package com.zb.newapp.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏字体颜色工具，配合 RomUtils 使用
 */
public class StatusBarUtils {
    /**
     * 0 means not yet detected; 1 is MIUI, 2 Meizu, 3 system. The field is static, so all
     * activities share it for the life of the process.
     */
    private static int statusBarMode = 0;
    /**
     * 根据statusBar类型（动态指定）设置状态栏黑色字体
     *
     * @param type 1:MIUI 2:Flyme 3:android6.0+
     * @return 是否设置成功
     */
    private static boolean setDarkModeByType(Activity activity, int type) {
        if (type == 1) {
            return setMiuiDarkMode(activity.getWindow(), true);
        } else if (type == 2) {
            return setMeizuDarkMode(activity.getWindow(), true);
        } else if (type == 3) {
            return setSystemDarkMode(activity.getWindow(), true);
        } else {
            return false;
        }
    }

    /**
     * 设置状态栏黑色字体图标，
     * 适配  android 4.4以上
     * MIUI
     * Flyme
     * android 6.0+
     *
     * @return 是否设置成功
     */
    public static boolean setDarkMode(Activity activity) {
        if (activity == null) return false;
        // Once a mode is detected, the probing below never runs again.
        if (statusBarMode != 0) return setDarkModeByType(activity, statusBarMode);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The Meizu probe applies the system flags before it tries reflection, so on non-Meizu
            // devices the system path has already run by the time the final branch is reached.
            if (isDarkModeSupported() && setMiuiDarkMode(activity.getWindow(), true)) {
                statusBarMode = 1;
                return true;
            } else if (setMeizuDarkMode(activity.getWindow(), true)) {
                statusBarMode = 2;
                return true;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    setSystemDarkMode(activity.getWindow(), true);
                    // Mode 3 is recorded without checking the result, as setSystemDarkMode returns
                    // true in every case.
                    statusBarMode = 3;
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Adds flags to baseFlags only when all of them are set on the decor view; e.g. with
     * FULLSCREEN (0x4) set and base LIGHT_STATUS_BAR (0x2000) the result is 0x2004.
     */
    public static int withFlagIfSet(Window window, int baseFlags, int flags) {
        return (window.getDecorView().getSystemUiVisibility() & flags) == flags
                ? (baseFlags | flags) : baseFlags;
    }
    /**
     * 在 baseFlags 上保留当前已设置的全屏、隐藏导航栏等标志
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static int computeUiFlags(Window window, int baseFlags) {
        // Only these six flags carry over; any other flag that is set now is dropped, because
        // setSystemUiVisibility replaces the whole value.
        int flags = baseFlags;
        flags = withFlagIfSet(window, flags, View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        flags = withFlagIfSet(window, flags, View.SYSTEM_UI_FLAG_FULLSCREEN);
        flags = withFlagIfSet(window, flags, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        flags = withFlagIfSet(window, flags, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        flags = withFlagIfSet(window, flags, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        flags = withFlagIfSet(window, flags, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        return flags;
    }
    /**
     * 按已记录的状态栏类型恢复浅色字体
     *
     * @param activity
     * @return 是否成功
     */
    public static boolean resetDarkMode(Activity activity) {
        if (activity == null) return false;
        // Nothing was changed before detection, so there is nothing to undo and the call reports
        // success.
        if (statusBarMode == 0) {
            return true;
        } else if (statusBarMode == 1) {
            return setMiuiDarkMode(activity.getWindow(), false);
        } else if (statusBarMode == 2) {
            return setMeizuDarkMode(activity.getWindow(), false);
        } else if (statusBarMode == 3) {
            return setSystemDarkMode(activity.getWindow(), false);
        } else {
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean setSystemDarkMode(Window window, boolean darkmode) {
        // Light mode passes LAYOUT_STABLE as the base, so LIGHT_STATUS_BAR is cleared by leaving
        // it out rather than by masking it.
        window.getDecorView().setSystemUiVisibility(
                computeUiFlags(window,
                        darkmode ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        );
        // On MIUI 9 the vendor flag is set or cleared as well, alongside the system flag.
        boolean bMiui = RomUtils.isMiuiV9();
        if (bMiui) setMiuiDarkMode(window, darkmode);
        return true;
    }

    public static boolean setMiuiDarkMode(Window window, boolean darkmode) {
        boolean result = false;
        if (window != null) {
            Class<?> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // When the class, field or method is absent, the lookup throws and the method
                // returns false. setExtraFlags takes a value and a mask: passing the flag as both
                // sets it, and passing 0 with the flag as mask clears it.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * 设置魅族状态栏图标颜色
     *
     * @param window
     * @param isFontColorDark 设置图标颜色
     */
    public static boolean setMeizuDarkMode(Window window, boolean isFontColorDark) {
        boolean result = false;
        if (window != null) {
            // System flags are applied first and stay applied even if the Meizu fields are
            // missing.
            setSystemDarkMode(window, isFontColorDark);
             try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is a static constant, read with a null receiver. meizuFlags belongs to
                // each window, so it is read from and written back to the current attributes, and
                // setAttributes makes the window apply the change.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isFontColorDark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }
    private static boolean isDarkModeSupported() {
        // MIUI 5 to 8 on any API level, or MIUI 9 below API 23, use the MIUI hook directly. MIUI 9
        // on API 23+ skips it here and is handled through the system path, which also sets the
        // MIUI flag.
        return (RomUtils.isMiuiV9() && Build.VERSION.SDK_INT < 23)
                || RomUtils.isMiuiV5() || RomUtils.isMiuiV6() || RomUtils.isMiuiV7() || RomUtils.isMiuiV8();
    }

}

/*
 * Detects the device ROM and vendor from system properties and Build fields. A static initializer
 * reads two properties once, at class load, and caches them lowercased. Below Android O it first
 * loads build.prop from the system directory, and for any key missing there it calls the hidden
 * SystemProperties.get through reflection. The public checks then only compare these cached
 * values, the lowercased Build.BRAND, or Build.BOARD.
 */
package com.zb.newapp.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 获取Rom信息的帮助类
 */
@SuppressLint("PrivateApi")
public class RomUtils {

    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    private static final String KEY_VERSION_FLYME = "ro.build.display.id";
    /**
     * Null when neither source has the key, and every check here treats null as a non-match.
     */
    private static String miuiVersion;
    private static String displayId;
    //Meizu models
    private static final String[] knownBoards = {"m9", "M9", "mx", "MX"};
    private static final String brand = Build.BRAND.toLowerCase();

    static {
        Properties properties = new Properties();
        // From Android O onward, properties stays empty and every lookup goes through reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
                properties.load(fis);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // If the class or method cannot be found, both cached values stay null, so isMiui and
        // isFlyme return false.
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            miuiVersion = readSystemProperty(properties, method, KEY_VERSION_MIUI);
            displayId = readSystemProperty(properties, method, KEY_VERSION_FLYME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readSystemProperty(Properties properties, Method method, String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            try {
                value = (String) method.invoke(null, key);
            } catch (Exception e) {
                // ignore
            }
        }
        // Lowercasing lets the checks use lowercase literals. For example, "V9" becomes "v9", so
        // isMiuiV9 returns true.
        return value == null ? null : value.toLowerCase();
    }

    /**
     * 是否是 Flyme 系统
     */
    public static boolean isFlyme() {
        return !TextUtils.isEmpty(displayId) && displayId.contains("flyme");
    }

    /**
     * 是否是 华为 系统
     */
    public static boolean isHuawei() {
        return brand.contains("huawei") || brand.contains("honor");
    }

    /**
     * 是否是 MIUI 系统
     */
    public static boolean isMiui() {
        // Any non-empty version value counts, whatever number it carries.
        return !TextUtils.isEmpty(miuiVersion);
    }

    public static boolean isMiuiV5() {
        return "v5".equals(miuiVersion);
    }

    public static boolean isMiuiV6() {
        return "v6".equals(miuiVersion);
    }

    public static boolean isMiuiV7() {
        return "v7".equals(miuiVersion);
    }

    public static boolean isMiuiV8() {
        return "v8".equals(miuiVersion);
    }

    public static boolean isMiuiV9() {
        return "v9".equals(miuiVersion);
    }

    /**
     * 是否是 Meizu 系统
     */
    public static boolean isMeizu() {
        // True on a listed board even when the display id lacks the flyme text.
        return matchesBoard(knownBoards) || isFlyme();
    }

    private static boolean matchesBoard(String[] boards) {
        String board = Build.BOARD;
        if (board == null) {
            return false;
        }
        for (String b : boards) {
            if (board.equals(b)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Keeps a static map from module names to class names. register fills the map, and
 * getClassByModuleName looks a name up and loads that class by name.
 */
package com.zb.newapp.util.flutter;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 此类是用于flutter注册类名使用
 */
public class FlutterRegister {

    /**
     * Returns null when the name is unknown or the class cannot be loaded; the Class object found
     * is cast unchecked to T.
     */
    public static <T> T getClassByModuleName(String moduleName) {
        // Before the first register call properties is null, and no class name is found.
        String className = properties == null ? null : properties.get(moduleName);
        Class<?> value = null;
        if (!TextUtils.isEmpty(className)) {
            try {
                value = Class.forName(className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return (T) value;
    }

    private static HashMap<String, String> properties;

    public static HashMap<String, String> getProperties() {
        return properties;
    }

    /**
     * Registering the same module name again replaces the earlier class name.
     */
    public static void register(String moduleName, Class object) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        properties.put(moduleName, object.getName());
    }
}

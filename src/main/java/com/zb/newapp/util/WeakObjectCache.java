/*
 * Process-wide, string-keyed cache that holds its values through weak references, so a cached
 * object can still be garbage-collected once nothing else refers to it.
 */
package com.zb.newapp.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * description ：弱化对象缓存
 */
public class WeakObjectCache {

    private Map<String, WeakReference<Object>> cache = new HashMap<>();

    private static WeakObjectCache instance;

    /**
     * 双重锁单例模式
     */
    public static WeakObjectCache getInstance() {
        if (instance == null) {
            synchronized (WeakObjectCache.class) {
                if (instance == null) {
                    instance = new WeakObjectCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, Object object){
        cache.put(key, new WeakReference<>(object));
    }

    public Object get(String key){
        WeakReference<Object> ref = cache.get(key);
        // Returns null both for an unknown key and for an object already collected. The cleared
        // entry stays in the map until put replaces it.
        return ref == null ? null : ref.get();
    }

}

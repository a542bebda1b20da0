/*
 * Supplies the lists of server domains, IP addresses and socket hosts, plus the chosen domain and
 * IP names, from the app's settings store. A stored list is a JSON array of Base64 strings, each
 * RSA-encrypted and decrypted with the environment's private key into UTF-8 text. If a list is
 * absent, is the text "null", or fails to decode, built-in defaults are used, so the list methods
 * always return a non-null list.
 */
package com.zb.newapp.dao;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.util.Base64Utils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.RsaUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.ws.WsConfig;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;

public class NetworkConfig {

    public static List<String> loadListWithDomainFallback(String sp_key) {
        String string = SettingsManager.getInstance().getString(sp_key, "");
        List<String> list = new ArrayList<>();
        // A stored value of length 0 or 1 (the empty default included) or the text "null" counts
        // as absent. A value such as "[]" passes this test, parses to an empty array and returns
        // an empty list without defaults.
        if (string.length() <= 1 || string.equals("null")) {
            addDefaultDomains(list);
            return list;
        }
        try {
            PrivateKey privateKey = RsaUtils.parsePrivateKey(MyApplication.getEnv().getRsaPrivateKey());
            JSONArray jsonArray = JSON.parseArray(string);
            for (int i = 0; i < jsonArray.size(); i++) {
                byte[] bs = RsaUtils.decryptWithPrivateKey(Base64Utils.decode(jsonArray.getString(i)), privateKey);
                String s = new String(bs, "utf-8");
                list.add(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            addDefaultDomains(list);
            return list;
        }
        return list;
    }

    /**
     * Decodes exactly like the domain loader; its fallback is the single websocket host from
     * WsConfig.
     */
    public static List<String> loadListWithSocketFallback(String sp_key) {
        String string = SettingsManager.getInstance().getString(sp_key, "");
        List<String> list = new ArrayList<>();
        if (string.length() <= 1 || string.equals("null")) {
            addDefaultSocket(list);
            return list;
        }
        try {
            PrivateKey privateKey = RsaUtils.parsePrivateKey(MyApplication.getEnv().getRsaPrivateKey());
            JSONArray jsonArray = JSON.parseArray(string);
            for (int i = 0; i < jsonArray.size(); i++) {
                byte[] bs = RsaUtils.decryptWithPrivateKey(Base64Utils.decode(jsonArray.getString(i)), privateKey);
                String s = new String(bs, "utf-8");
                list.add(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            addDefaultSocket(list);
            return list;
        }
        return list;
    }

    public static boolean isSocketEnabled() {
        // Any stored value other than "0" turns sockets on, an empty string included; an unset key
        // reads as "0" and so means off.
        String string = SettingsManager.getInstance().getString("KEY_USER_SCOKET_IS_OPEN", "0");
        return !string.equals("0");
    }

    public static List<String> getDomains() {
        return loadListWithDomainFallback("APP_DOMAINS");
    }

    public static List<String> getIpAddresses() {
        String string = SettingsManager.getInstance().getString("APP_IP", "");
        List<String> list = new ArrayList<>();
        // Same decoding with four address:port defaults; the failure branch appends them and
        // reaches the common return instead of returning early.
        if (string.length() <= 1 || string.equals("null")) {
            list.add("203.0.113.10:8888");
            list.add("203.0.113.11:8888");
            list.add("203.0.113.12:888");
            list.add("203.0.113.13:8889");
            return list;
        }
        try {
            PrivateKey privateKey = RsaUtils.parsePrivateKey(MyApplication.getEnv().getRsaPrivateKey());
            JSONArray jsonArray = JSON.parseArray(string);
            for (int i = 0; i < jsonArray.size(); i++) {
                byte[] bs = RsaUtils.decryptWithPrivateKey(Base64Utils.decode(jsonArray.getString(i)), privateKey);
                String s = new String(bs, "utf-8");
                list.add(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list.add("203.0.113.10:8888");
            list.add("203.0.113.11:8888");
            list.add("203.0.113.12:888");
            list.add("203.0.113.13:8889");
        }
        return list;
    }

    public static List<String> getSockets() {
        return loadListWithSocketFallback("APP_SOCKETS");
    }


    public static String getDefaultSocketName() {
        return SettingsManager.getInstance().getString("APP_SOCKET_DEFAULT_NAME",WsConfig.host);
    }

    /**
     * The name is saved before the change hook runs, so the hook and any later getDomainName see
     * the new value.
     */
    public static void setDomainName(String domainName) {
        SettingsManager.getInstance().putString("APP_DOMAIN_NAME", domainName);
        onDomainChanged(domainName);
    }

    public static String getDomainName() {
        return SettingsManager.getInstance().getString("APP_DOMAIN_NAME", "primary-domain.example");
    }

    // Hook for domain changes; currently does nothing.
    private static void onDomainChanged(String domainName) {
    }

    public static void addDefaultSocket(List<String> list) {
        list.add(WsConfig.host);
        LogUtil.i("WorldIpDao", "addDefaultDomain:" + list.toString());
    }


    public static void addDefaultDomains(List<String> list) {
        list.add("fallback-one.example");
        list.add("fallback-two.example");
        list.add("fallback-three.example");
        list.add("fallback-four.example");
        LogUtil.i("WorldIpDao", "addDefaultDomain:" + list.toString());
    }

    public static String getIpName() {
        List<String> ips = getIpAddresses();
        String aDefault = SettingsManager.getInstance().getString("APP_IP_NAME", "");
        // Chosen once: when unset, the first decoded address is saved and returned from then on.
        // An empty list saves an empty name, so the next call tries again.
        if (TextUtils.isEmpty(aDefault)) {
            if (ips != null && ips.size() > 0) {
                aDefault = ips.get(0);
            }
            SettingsManager.getInstance().putString("APP_IP_NAME", aDefault);
        }
        LogUtil.d("gj", "ip_name = " +aDefault);
        return aDefault;
    }



}

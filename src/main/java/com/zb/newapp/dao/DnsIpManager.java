/*
 * Stores a DNS result, either parsed from the built-in default JSON or passed in, and spreads it
 * to settings, the chat SDK and local listeners. saveDnsResult writes the serialized result and
 * its VersionId, CacheTime, MainZoneId and Domain to SettingsManager. It then walks the DNS
 * name/value list, pushes the csshttps, cssudp and cssvoice values to WowChatSDKManager, and
 * stores every entry under its own name. Previously stored values are read before each overwrite
 * so that address changes can be detected. It ends by broadcasting ACTION_REFRESH_DOMAIN through
 * sendDomainRefresh, with a flag telling receivers whether the public futures socket address
 * changed.
 */
package com.zb.newapp.dao;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.entity.AppDnsIpResult;
import com.zb.newapp.entity.DnsInfo;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.bean.CurrencyHotChatBean;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;

import java.util.ArrayList;
import java.util.HashMap;

public class DnsIpManager {

    /**
     * Parses a fixed JSON with Gson and hands it to saveDnsResult; on a JsonSyntaxException
     * nothing is saved and the error is only logged. Its CacheTime of 0 leaves the stored cache
     * time as it is, while VersionId and MainZoneId are overwritten with 0.
     */
    public static void loadDefaultDns() {
        try {
            String defDnsStr = "{\n" +
                    "  \"Status\": 200,\n" +
                    "  \"VersionId\": 0,\n" +
                    "  \"CacheTime\": 0,\n" +
                    "  \"MainZoneId\": 0,\n" +
                    "  \"IsTestNet\": false,\n" +
                    "  \"Domain\": \"domain.example\",\n" +
                    "  \"DNS\": [\n" +
                    "    {\n" +
                    "      \"Name\": \"vip\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"trans\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"ticker\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"als\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"news\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"newgrid\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"upush\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"strategy\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"www\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"web\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"s\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"zfile\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"img1\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"futures\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"gw\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"dist\",\n" +
                    "      \"Value\": \"203.0.113.10:60001\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"Name\": \"socket_spot\",\n" +
                    "      \"Value\": \"203.0.113.20:8004\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "       \"Name\": \"socket_futures_public\",\n" +
                    "       \"Value\": \"203.0.113.10:8009\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "       \"Name\": \"socket_futures_private\",\n" +
                    "       \"Value\": \"203.0.113.10:8010\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "       \"Name\": \"csshttps\",\n" +
                    "       \"Value\": \"203.0.113.30:443\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "       \"Name\": \"cssudp\",\n" +
                    "       \"Value\": \"203.0.113.40:9905\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "       \"Name\": \"cssvoice\",\n" +
                    "       \"Value\": \"203.0.113.40:10000\"\n" +
                    "    }\n" +
                    "\n" +
                    "  ]\n" +
                    "}";
            AppDnsIpResult dnsResult = new Gson().fromJson(defDnsStr, AppDnsIpResult.class);
            saveDnsResult(dnsResult);
        } catch (JsonSyntaxException e) {
            AppUtils.logDebugError(e);
        }
    }

    /**
     * 保存域名解析结果
     *
     * @param dnsResult AppDnsIpResult
     */
    public static void saveDnsResult(AppDnsIpResult dnsResult) {
        // A null result is ignored entirely: no settings are written and no refresh broadcast is
        // sent.
        if (dnsResult != null) {
            try {
                Gson gson = new Gson();
                String jsonDNSResult = gson.toJson(dnsResult);
                // A serialization failure is logged but does not stop the remaining fields from
                // being stored.
                SettingsManager.getInstance().putString("KEY_DNS_IP", jsonDNSResult);
            } catch (Exception e) {
                AppUtils.logDebugError(e);
            }
            SettingsManager.getInstance().putInt("VersionId", dnsResult.getVersionId());

            // A CacheTime of 0 in the result means keep the current value. Example: stored (or
            // default) 180 and result 300 stores 300 and calls MessageHub.sendNotFound; a result
            // of 180 or 0 changes nothing.
            int cacheTime = SettingsManager.getInstance().getInt("CacheTime", 180);
            if (dnsResult.getCacheTime() != 0 && cacheTime != dnsResult.getCacheTime()) {
                SettingsManager.getInstance().putInt("CacheTime", dnsResult.getCacheTime());
                MessageHub.sendNotFound();
            }

            SettingsManager.getInstance().putInt("MainZoneId", dnsResult.getMainZoneId());
            // Called after MainZoneId is stored and before the domain and the DNS entries are
            // written.
            HttpMethods.resetInstances();

            SettingsManager.getInstance().putString("APP_DOMAIN_NAME", dnsResult.getDomain());
            // The domain goes to the chat SDK as a one-entry map under the key Domain, the same
            // shape used for the csshttps, cssudp and cssvoice values below.
            HashMap domainMap = new HashMap();
            domainMap.put("Domain", dnsResult.getDomain());
            WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).setDnsValue(domainMap);

            // Stays false unless a non-empty socket_futures_public entry matches the address
            // stored before this call, so a result with no such entry still requests a futures
            // socket refresh.
            boolean isSameFuturesSocket = false;
            // getDNS() is null-checked on every pass, so a result without a DNS list skips the
            // loop and only the domain-level settings and the broadcast happen.
            for (int i = 0; null != dnsResult.getDNS() && i < dnsResult.getDNS().size(); i++) {
                DnsInfo dnsInfo = dnsResult.getDNS().get(i);

                // csshttps is pushed to the SDK every time it appears, without comparing against
                // the stored value, and each push also starts an asynchronous hot chat list
                // request.
                if ("csshttps".equals(dnsInfo.getName()) && !TextUtils.isEmpty(dnsInfo.getValue())) {
                    HashMap map = new HashMap();
                    map.put("csshttps", dnsInfo.getValue());
                    WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).setDnsValue(map);

                    WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).requestCurrencyHotChatList(MyApplication.getInstance().getApplicationContext(), new OnRequestResultListener() {
                        @Override
                        public void onResult(boolean isSuccess, Object data) {
                            // On success the list replaces MyApplication.hotChatList and is cached
                            // as JSON under currencyHotChatList; if serialization fails, an empty
                            // string is cached instead.
                            if (isSuccess) {
                                MyApplication.getInstance().hotChatList = (ArrayList<CurrencyHotChatBean>) data;
                                String hotChatList = null;
                                try {
                                    hotChatList = JSON.toJSONString(MyApplication.getInstance().hotChatList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                SettingsManager.getInstance().putString("currencyHotChatList", hotChatList == null ? "" : hotChatList);
                            } else {
                                // fall back to the last cached list
                                String currencyHotChatList = SettingsManager.getInstance().getString("currencyHotChatList", "");
                                // An empty or missing cache leaves hotChatList untouched.
                                if (!TextUtils.isEmpty(currencyHotChatList)) {
                                    MyApplication.getInstance().hotChatList = (ArrayList<CurrencyHotChatBean>) new Gson().fromJson(currencyHotChatList, new TypeToken<ArrayList<CurrencyHotChatBean>>() {
                                    }.getType());
                                }
                            }
                        }
                    });
                } else if ("cssudp".equals(dnsInfo.getName()) && !TextUtils.isEmpty(dnsInfo.getValue())) {
                    // This read happens before the loop stores the entry under its own name
                    // further down, so it compares against the value saved by the previous call,
                    // and the SDK is updated only when the address differs; the cssvoice branch
                    // below works the same way.
                    String domain = SettingsManager.getInstance().getString("cssudp", "");
                    if (!domain.equals(dnsInfo.getValue())) {
                        HashMap map = new HashMap();
                        map.put("cssudp", dnsInfo.getValue());
                        WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).setDnsValue(map);
                    }
                } else if ("cssvoice".equals(dnsInfo.getName()) && !TextUtils.isEmpty(dnsInfo.getValue())) {
                    String domain = SettingsManager.getInstance().getString("cssvoice", "");
                    if (!domain.equals(dnsInfo.getValue())) {
                        HashMap map = new HashMap();
                        map.put("cssvoice", dnsInfo.getValue());
                        WowChatSDKManager.getInstance(MyApplication.getInstance().getApplicationContext()).setDnsValue(map);
                    }
                }

                // The old public futures address must be captured here because the next line
                // overwrites the same key; for any other entry name an empty string is used and
                // ignored.
                String previousFuturesSocket = "socket_futures_public".equals(dnsInfo.getName()) ? SettingsManager.getInstance().getString("socket_futures_public", "") : "";
                // Every entry is stored under its Name, including csshttps, cssudp, cssvoice and
                // the socket entries, and these are the values later calls compare against.
                SettingsManager.getInstance().putString(dnsInfo.getName(), dnsInfo.getValue());

                if ("socket_spot".equals(dnsInfo.getName()) && !TextUtils.isEmpty(dnsInfo.getValue())) {
                    boolean isSameName = false;
                    // APP_SOCKET_DEFAULT_NAME holds the spot socket address from the previous call
                    // and is overwritten just below.
                    String socketDomain = SettingsManager.getInstance().getString("APP_SOCKET_DEFAULT_NAME", "");
                    if (socketDomain.equals(dnsInfo.getValue())) {
                        isSameName = true;
                    }
                    SettingsManager.getInstance().putString("APP_SOCKET_DEFAULT_NAME", dnsInfo.getValue());
                    if ("0".equals(SettingsManager.getInstance().getString("KEY_USER_SCOKET_IS_OPEN", "0")) || !isSameName) {
                        MessageHub.sendHeaderUpdate("WS");
                    }
                }
                if ("socket_futures_public".equals(dnsInfo.getName()) && !TextUtils.isEmpty(dnsInfo.getValue())) {
                    String domain = previousFuturesSocket;
                    isSameFuturesSocket = domain.equals(dnsInfo.getValue());
                }
            }
            // The broadcast goes out once, after the whole list has been processed, and asks for a
            // futures socket refresh unless the public futures address was found unchanged.
            sendDomainRefresh(dnsResult.getDomain(), !isSameFuturesSocket);
        }
    }

    /**
     * Builds the ACTION_REFRESH_DOMAIN local broadcast, attaching each extra only when it carries
     * something. An empty domain omits PARAMS_NEW_DOMAIN, and a false flag omits
     * PARAMS_REFRESH_SOCKET_FUTURES entirely rather than sending false.
     */
    private static void sendDomainRefresh(String domain, boolean isNeedRefreshSocketFuture) {
        Intent intent = new Intent("ACTION_REFRESH_DOMAIN");
        if (!TextUtils.isEmpty(domain)) {
            intent.putExtra("PARAMS_NEW_DOMAIN", domain);
        }
        if (isNeedRefreshSocketFuture) {
            intent.putExtra("PARAMS_REFRESH_SOCKET_FUTURES", isNeedRefreshSocketFuture);
        }
        // LocalBroadcastManager delivers only within this app's process.
        LocalBroadcastManager.getInstance(MyApplication.getInstance().getApplicationContext()).sendBroadcast(intent);
    }
}

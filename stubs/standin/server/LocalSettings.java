// Part of the stand-in servers (StandinServer): points the app's settings at them, so a run or a
// test reaches this machine, without changing an address that the code names. It writes the
// settings the app already reads its servers from:
// - SettingsManager ("chbtc" preferences): each subdomain key that HttpMethods puts in place of the
//   host of an Environment2 URL (trans, ticker, vip, ...; DnsIpManager stores them the same way),
//   and APP_SOCKET_DEFAULT_NAME, the market websocket host (NetworkConfig.getDefaultSocketName),
//   and the hosts of the server clock, exchange rates, hot-fix and ZApp updates, IP lookup and the
//   server-address lookup (APP_TIME_HOST, ..., APP_SERVER_URL_1 and 2, DNS_LINE_1 to 3, DNS_LOOKUP_URL).
// - the chat SDK's PrefsStore ("__sharedpreferences__"): csshttps (AppConfig.cssHost of
//   rest_post and the up- and downloads), cssudp (the IM server, AppConfig.vchatHost) and the
//   voice host (cssvoice, PrefsStore's RTC address).
// The scheme stays the code's: the servers speak plain HTTP, which the dev environment
// (MyApplication.env = Environment2.dev) and the chat SDK's non-release mode (setIsPrdEnv(false))
// use, so it selects those too (static settings the code already has).
package standin.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.util.PrefsStore;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.config.AppConfig2;
import com.zb.newapp.net.HttpMethods;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LocalSettings {

    public static void pointAppAt(Context context, StandinServer server) {
        SharedPreferences.Editor app = context.getSharedPreferences("chbtc", Context.MODE_PRIVATE).edit();
        SharedPreferences.Editor chat = context.getSharedPreferences("__sharedpreferences__", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> line : server.lines().entrySet()) {
            if ("csshttps".equals(line.getKey()) || "cssudp".equals(line.getKey())) {
                chat.putString(line.getKey(), line.getValue());
            } else {
                app.putString(line.getKey(), line.getValue());
            }
        }
        app.putString("APP_SOCKET_DEFAULT_NAME", server.getSocketAddress());
        for (String host : new String[] {"APP_TIME_HOST", "APP_RATES_HOST", "APP_BASE_HOST", "APP_UPDATE_HOST", "APP_IP_LOOKUP_HOST"}) {
            app.putString(host, "http://" + server.getHttpAddress());
        }
        // the lookup's addresses are Retrofit base URLs, which end in a slash
        for (String lookup : new String[] {"APP_SERVER_URL_1", "APP_SERVER_URL_2", "DNS_LINE_1", "DNS_LINE_2", "DNS_LINE_3", "DNS_LOOKUP_URL"}) {
            app.putString(lookup, "http://" + server.getHttpAddress() + "/");
        }
        app.commit();
        chat.commit();
        // the voice host, which the chat SDK keeps as its RTC address (setDnsValue's cssvoice)
        PrefsStore.setRtcIpAndPort(context, server.lines().get("cssvoice"));
        // a device always has an ANDROID_ID, which Android also serves from Settings.System (where
        // AppUtils reads it for the server-address lookup); Robolectric's has none
        if (Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        }
        MyApplication.env = AppConfig2.Environment2.dev;
        HttpMethods.resetInstances();
        // the chat SDK reads its settings through the context it was last handed (one per
        // process; a test run makes a new one for each test)
        com.garmevex.wowchat.AppConfig.setAppContext(context);
        WowChatSDKManager.getInstance(context).setIsPrdEnv(false);
        // and as the server-address lookup hands them to the chat SDK (DnsIpManager), into the
        // settings of the context the SDK was made with
        HashMap<String, String> chatHosts = new HashMap<>();
        chatHosts.put("csshttps", server.lines().get("csshttps"));
        chatHosts.put("cssudp", server.lines().get("cssudp"));
        chatHosts.put("cssvoice", server.lines().get("cssvoice"));
        WowChatSDKManager.getInstance(context).setDnsValue(chatHosts);
    }
}

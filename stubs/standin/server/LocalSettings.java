// Part of the stand-in servers (StandinServer): points the app's settings at them, so a run or a
// test reaches this machine, without changing an address that the code names. It writes the
// settings the app already reads its servers from:
// - SettingsManager ("chbtc" preferences): each subdomain key that HttpMethods puts in place of the
//   host of an Environment2 URL (trans, ticker, vip, ...; DnsIpManager stores them the same way),
//   and APP_SOCKET_DEFAULT_NAME, the market websocket host (NetworkConfig.getDefaultSocketName).
// - the chat SDK's PrefsStore ("__sharedpreferences__"): csshttps (AppConfig.cssHost of
//   rest_post and the up- and downloads) and cssudp (the IM server, AppConfig.vchatHost).
// The scheme stays the code's: the servers speak plain HTTP, which the dev environment
// (MyApplication.env = Environment2.dev) and the chat SDK's non-release mode (setIsPrdEnv(false))
// use; LocalSettings.java.wip also sets those once MyApplication and the chat SDK compile.
package standin.server;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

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
        app.commit();
        chat.commit();
    }
}

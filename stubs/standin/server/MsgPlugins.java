// Part of the chat server's stand-in (ChatServer): the message plugins, cards a user sends into a
// chat from its "+" panel, from data.json's "msgPlugins" (id, name, icon, template, link, title,
// description, card colour). It answers the plugin list (1019/7: PluginListBean) and sending one
// (1019/8, to a friend or a group): the card (MsgPluginMBean: template, link, and the template's
// data as JSON text) goes to the receiver as a mini-program message (ty 9) the way the IM server
// relays one, and the reply (SendMsgPluginBean) tells the sender where it went, its text and
// fingerprint.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class MsgPlugins {
    static final int LIST = ChatServer.PROCESSOR_MESSAGE * 100 + 7;
    static final int SEND = ChatServer.PROCESSOR_MESSAGE * 100 + 8;

    private final ChatServer chat;
    private final Exchange exchange;
    /** pluginId → plugin */
    private final Map<String, JsonObject> plugins = new LinkedHashMap<>();

    MsgPlugins(ChatServer chat, Exchange exchange, JsonObject data) {
        this.chat = chat;
        this.exchange = exchange;
        for (JsonElement e : data.getAsJsonArray("msgPlugins")) {
            plugins.put(ChatServer.string(e.getAsJsonObject(), "pluginId"), e.getAsJsonObject());
        }
    }

    JsonObject rest(int action, JsonObject in, String me) {
        if (action == LIST) {
            JsonArray list = new JsonArray();
            for (JsonObject p : plugins.values()) {
                JsonObject bean = new JsonObject();
                for (String key : new String[] {"pluginId", "pluginName", "iconUrl"}) {
                    bean.addProperty(key, ChatServer.string(p, key));
                }
                list.add(bean);
            }
            JsonObject result = new JsonObject();
            result.add("orderPluginList", list);
            return ChatServer.reply(ChatServer.SUCCESS, "", result);
        }
        JsonObject plugin = plugins.get(ChatServer.string(in, "pluginId"));
        String groupId = ChatServer.string(in, "g_id");
        String friend = ChatServer.string(in, "friendUid");
        ChatServer.Group g = groupId == null || groupId.isEmpty() ? null : chat.group(groupId);
        if (plugin == null || (g == null ? friend == null || !exchange.users.containsKey(friend) : !g.members.containsKey(me))) {
            return ChatServer.reply(ChatServer.FAILED, plugin == null ? "no such plugin" : "no such chat", null);
        }
        JsonObject card = new JsonObject();
        for (String key : new String[] {"title", "desc", "iconUrl", "bgColor"}) {
            card.addProperty(key, ChatServer.string(plugin, key));
        }
        JsonObject m = new JsonObject();
        m.addProperty("templateId", ChatServer.string(plugin, "templateId"));
        m.addProperty("url", ChatServer.string(plugin, "url"));
        m.addProperty("data", card.toString());
        JsonObject body = g == null ? new JsonObject() : ChatServer.groupBody(me, g.members.get(me), g.id, m.toString(), 9);
        if (g == null) {
            body.addProperty("f", me);
            body.addProperty("nickName", exchange.users.get(me).nickname);
            body.addProperty("t", friend);
            body.addProperty("m", m.toString());
            body.addProperty("ty", 9);
            body.addProperty("cy", 0);
        }
        String fp = UUID.randomUUID().toString();
        JsonObject packet = new JsonObject();
        packet.addProperty("typeu", g == null ? ChatServer.TYPEU_FRIEND : ChatServer.TYPEU_GROUP);
        packet.addProperty("to", g == null ? friend : "0");
        packet.addProperty("dataContent", body.toString());
        packet.addProperty("fp", fp);
        packet.addProperty("QoS", false);
        try {
            chat.relay(packet, me);
        } catch (IOException e) {
            return ChatServer.reply(ChatServer.FAILED, "the card could not be sent", null);
        }
        JsonObject sent = new JsonObject();
        sent.addProperty(g == null ? "toUserUid" : "toGroupId", g == null ? friend : g.id);
        sent.addProperty("m", m.toString());
        sent.addProperty("fingerPrint", fp);
        return ChatServer.reply(ChatServer.SUCCESS, "", sent);
    }
}

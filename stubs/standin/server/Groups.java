// Part of the chat server's stand-in (ChatServer): the group actions (processor 1017) that the
// group and hot-chat info screens and the SDK call, on the groups ChatServer keeps: leaving (10; an
// owner who leaves hands the group to the next member, the last one ends it), disbanding (11, the
// owner only, else "2"), renaming (12, the owner), one's nickname in the group (13), banning a member
// from speaking or lifting it (15, mode "0" for banTime ms, -1 for ever, or "1"), one's own group
// setting (16, bit 0 mutes its messages), deleting a group message (21), one's holding of a hot
// chat's coin (22), an order's chat (23: the order's two sides, found again by the order's id), and
// pinning a message (1019/5). Changing a group takes its owner or, in a hot chat, a manager. The
// other members online are told as ChatMessageReceiver reads it: typeu 46 disbanded, 47 left,
// 48/49 banned or not, 50 renamed (group system notices), 58 message deleted (or at their next
// login), 61/62 pinned or not. Each answers "1" when done.
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;

class Groups {
    static final int QUIT = ChatServer.PROCESSOR_GROUP * 100 + 10;
    static final int DISBAND = ChatServer.PROCESSOR_GROUP * 100 + 11;
    static final int RENAME = ChatServer.PROCESSOR_GROUP * 100 + 12;
    static final int NICKNAME = ChatServer.PROCESSOR_GROUP * 100 + 13;
    static final int BAN = ChatServer.PROCESSOR_GROUP * 100 + 15;
    static final int SETTING = ChatServer.PROCESSOR_GROUP * 100 + 16;
    static final int DELETE_MESSAGE = ChatServer.PROCESSOR_GROUP * 100 + 21;
    static final int HOLDING = ChatServer.PROCESSOR_GROUP * 100 + 22;
    static final int ORDER_CHAT = ChatServer.PROCESSOR_GROUP * 100 + 23;
    static final int PIN = ChatServer.PROCESSOR_MESSAGE * 100 + 5;

    private final ChatServer chat;
    private final Exchange exchange;

    Groups(ChatServer chat, Exchange exchange) {
        this.chat = chat;
        this.exchange = exchange;
    }

    private static JsonObject failed(String message) {
        return ChatServer.reply(ChatServer.FAILED, message, null);
    }

    /** The reply to a group action of the logged-in user me, or null for one not handled here. */
    JsonObject rest(int action, JsonObject in, String me) {
        if (action == ORDER_CHAT) {
            return orderChat(in.getAsJsonObject("orderInfo"), in.get("byOrderId").getAsBoolean(), me);
        }
        if (action != QUIT && action != DISBAND && action != RENAME && action != NICKNAME && action != BAN
                && action != SETTING && action != DELETE_MESSAGE && action != HOLDING && action != PIN) {
            return null;
        }
        ChatServer.Group g = chat.group(ChatServer.string(in, "g_id"));
        if (g == null || !g.members.containsKey(me)) {
            return failed("you are not in this group");
        }
        HotChats.HotChat h = chat.hotChats.hotChats.get(g.id);
        String name = g.members.get(me);
        switch (action) {
            case QUIT:
                g.members.remove(me);
                g.settings.remove(me);
                g.bans.remove(me);
                if (h != null) {
                    h.types.remove(me);
                }
                if (g.members.isEmpty()) {
                    chat.groups.remove(g);
                    chat.hotChats.hotChats.remove(g.id);
                } else {
                    if (me.equals(g.owner)) {
                        g.owner = g.members.keySet().iterator().next();
                        if (h != null) {
                            h.types.put(g.owner, HotChats.OWNER | HotChats.MANAGER);
                        }
                    }
                    chat.notice(g, 47, name + " left the group", me);
                }
                break;
            case DISBAND:
                if (!me.equals(g.owner)) {
                    return ChatServer.reply(ChatServer.SUCCESS, "", new JsonPrimitive("2"));
                }
                chat.groups.remove(g);
                chat.hotChats.hotChats.remove(g.id);
                chat.notice(g, 46, name + " disbanded the group", me);
                break;
            case RENAME:
                if (!me.equals(g.owner)) {
                    return failed("only the group's owner may rename it");
                }
                g.name = ChatServer.string(in, "g_name");
                chat.notice(g, 50, name + " renamed the group " + g.name, me);
                break;
            case NICKNAME:
                g.members.put(me, ChatServer.string(in, "nickname_ingroup"));
                break;
            case SETTING:
                g.settings.put(me, ChatServer.string(in, "groupSetting"));
                break;
            case BAN: {
                String user = ChatServer.string(in, "memberUid");
                if (!chat.hotChats.manages(g, me) || !g.members.containsKey(user) || user.equals(g.owner)) {
                    return failed("only the group's owner or a manager may ban a member");
                }
                boolean ban = "0".equals(ChatServer.string(in, "mode"));
                long time = in.get("banTime").getAsLong();
                if (ban) {
                    g.bans.put(user, time < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + time);
                } else {
                    g.bans.remove(user);
                }
                chat.notice(g, ban ? 48 : 49, g.members.get(user) + (ban ? " may not speak in the group" : " may speak in the group again"), me);
                break;
            }
            case DELETE_MESSAGE: {
                String fp = ChatServer.string(in, "fingerPrint");
                String[] message = fp == null ? null : chat.messages.get(fp);
                if (!chat.hotChats.manages(g, me) || message == null || !g.id.equals(message[2])) {
                    return failed("only the group's owner or a manager may delete a message of the group");
                }
                chat.messages.remove(fp);
                JsonObject entity = new JsonObject();
                entity.addProperty("msgId", fp);
                entity.addProperty("fromUid", me);
                entity.addProperty("groupId", g.id);
                for (String to : new ArrayList<>(g.members.keySet())) {
                    if (!to.equals(me)) {
                        chat.takeBack(me, to, g, fp, 58, 93, entity);
                    }
                }
                break;
            }
            case HOLDING:
                if (h == null) {
                    return failed("not a hot chat");
                }
                h.holdings.put(me, ChatServer.string(in, "currencyAmount"));
                break;
            case PIN: {
                if (!chat.hotChats.manages(g, me)) {
                    return failed("only the group's owner or a manager may pin a message");
                }
                boolean pin = "1".equals(ChatServer.string(in, "pin"));
                JsonObject entity = new JsonObject();
                entity.addProperty("msgContent", ChatServer.string(in, "content"));
                entity.addProperty("msgType", ChatServer.string(in, "msgType"));
                entity.addProperty("msgId", ChatServer.string(in, "fingerPrint"));
                g.pin = pin ? entity.toString() : null;
                String body = ChatServer.groupBody(me, name, g.id, pin ? g.pin : "", 0).toString();
                for (String to : g.members.keySet()) {
                    if (!to.equals(me)) {
                        chat.push(me, to, pin ? 61 : 62, body);
                    }
                }
                break;
            }
            default:
                return null;
        }
        return ChatServer.reply(ChatServer.SUCCESS, "", new JsonPrimitive("1"));
    }

    /**
     * An order's chat (group type "2") between me and the order's other side (counterpartyToken:
     * the user the SDK login names): the one already opened for the order, else a new one, unless
     * asked by the order's id alone.
     */
    private JsonObject orderChat(JsonObject order, boolean byOrderId, String me) {
        String orderId = ChatServer.string(order, "orderId");
        for (ChatServer.Group g : chat.groups) {
            if (orderId != null && orderId.equals(g.orderId) && g.members.containsKey(me)) {
                return ChatServer.reply(ChatServer.SUCCESS, "", chat.group(g, me));
            }
        }
        Exchange.User other = exchange.users.get(String.valueOf(ChatServer.string(order, "counterpartyToken")));
        if (byOrderId || other == null || other.userId.equals(me)) {
            return failed(byOrderId ? "no chat has been opened for this order" : "the order's other side is not a chat user");
        }
        ChatServer.Group g = chat.newGroup(me, "2");
        g.members.put(other.userId, other.nickname);
        g.name = other.nickname;
        g.orderId = orderId;
        g.orderInfo = order.toString();
        chat.groups.add(g);
        return ChatServer.reply(ChatServer.SUCCESS, "", chat.group(g, me));
    }
}

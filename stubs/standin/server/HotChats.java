// Part of the chat server's stand-in (ChatServer): the coin hot chats (group type "5"), groups
// that a coin's holders join, as data.json's "hotChats" lists them (coin, name, owner, the least
// holding that lets a user in, notice). It answers the group actions (processor 1017) that the
// SDK's hot-chat screens call: the coins' hot chat list (24, asked before login), a group's info
// for one user (2), its managers and big shots (5), leaving or removing members (7; a member removed is told, typeu 51), joining or
// inviting (8; a hot chat refuses, with code 400008, a holding below its least), the notice (14),
// the speaking switch (17), the least holding (18), a hot chat's coin (19), one member or a search
// of the members (20), handing the chat to another owner (9) and giving or taking a role (12, as
// UpdateGroupNameTask carries it). Member types are bit flags, as EnumMemberType reads them:
// 0 owner, 2 big shot, 3 manager, 4 member who joined; an owner is a manager too (9), as the
// member lists let only managers pick members (GroupMemberAdapter). In other groups the owner is
// 1 and each other member 16; "0" is who is not in the group. The notice (14) is any group's.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class HotChats {
    static final int INFO = ChatServer.PROCESSOR_GROUP * 100 + 2;
    static final int MANAGERS = ChatServer.PROCESSOR_GROUP * 100 + 5;
    static final int REMOVE = ChatServer.PROCESSOR_GROUP * 100 + 7;
    static final int INVITE = ChatServer.PROCESSOR_GROUP * 100 + 8;
    static final int TRANSFER = ChatServer.PROCESSOR_GROUP * 100 + 9;
    static final int ROLE = ChatServer.PROCESSOR_GROUP * 100 + 12;
    static final int NOTICE = ChatServer.PROCESSOR_GROUP * 100 + 14;
    static final int STATUS = ChatServer.PROCESSOR_GROUP * 100 + 17;
    static final int HOLD = ChatServer.PROCESSOR_GROUP * 100 + 18;
    static final int CURRENCY = ChatServer.PROCESSOR_GROUP * 100 + 19;
    static final int MEMBER = ChatServer.PROCESSOR_GROUP * 100 + 20;
    static final int LIST = ChatServer.PROCESSOR_GROUP * 100 + 24;
    /** the actions on one group (g_id) answered here */
    private static final Set<Integer> ACTIONS = new HashSet<>(Arrays.asList(INFO, MANAGERS, REMOVE, INVITE, TRANSFER, NOTICE, STATUS, HOLD, CURRENCY, MEMBER));

    static final int OWNER = 1;
    static final int MANAGER = 1 << 3;
    static final int JOINED = 1 << 4;

    static class HotChat {
        String currency;
        String minCount;
        String status = "1";
        /** user id → the holding of the coin the member last reported (22) */
        final Map<String, String> holdings = new LinkedHashMap<>();
        /** user id → member type */
        final Map<String, Integer> types = new LinkedHashMap<>();
    }

    private final ChatServer chat;
    private final Exchange exchange;
    /** group id → hot chat */
    final Map<String, HotChat> hotChats = new LinkedHashMap<>();

    HotChats(ChatServer chat, Exchange exchange, JsonObject data) {
        this.chat = chat;
        this.exchange = exchange;
        for (JsonElement e : data.getAsJsonArray("hotChats")) {
            JsonObject o = e.getAsJsonObject();
            ChatServer.Group g = chat.newGroup(ChatServer.string(o, "owner"), "5");
            g.name = ChatServer.string(o, "name");
            chat.groups.add(g);
            HotChat h = new HotChat();
            h.currency = ChatServer.string(o, "currency");
            h.minCount = ChatServer.string(o, "minCount");
            h.types.put(g.owner, OWNER | MANAGER);
            hotChats.put(g.id, h);
            g.notice = ChatServer.string(o, "notice");
            g.noticeUid = g.owner;
        }
    }

    /** The member type of a group's member (0 for who is not in it). */
    String memberType(ChatServer.Group g, String user) {
        HotChat h = hotChats.get(g.id);
        if (h != null) {
            return String.valueOf(h.types.getOrDefault(user, 0));
        }
        return String.valueOf(!g.members.containsKey(user) ? 0 : user.equals(g.owner) ? OWNER : JOINED);
    }

    /** CurrencyHotChatBean */
    private static JsonObject bean(String groupId, HotChat h) {
        JsonObject o = new JsonObject();
        o.addProperty("currencyId", h.currency);
        o.addProperty("groupId", groupId);
        o.addProperty("minCount", h.minCount);
        return o;
    }

    JsonObject list() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, HotChat> e : hotChats.entrySet()) {
            list.add(bean(e.getKey(), e.getValue()));
        }
        return ChatServer.reply(ChatServer.SUCCESS, "", list);
    }

    /** Whether a user may change a group: its owner, or a manager of a hot chat. */
    boolean manages(ChatServer.Group g, String user) {
        HotChat h = hotChats.get(g.id);
        return user.equals(g.owner) || (h != null && (h.types.getOrDefault(user, 0) & MANAGER) != 0);
    }

    /** The reply to a group action of the logged-in user me, or null for one not handled here. */
    JsonObject rest(int action, JsonObject in, String me) {
        if (action == ROLE && hotChats.containsKey(ChatServer.string(in, "uid"))) {
            // MemberInfoActivity and RemoveMemberListener send the hot chat as uid, the role's bit
            // as nickname, the member as g_id, and "1" to give the role or "0" to take it as g_name
            ChatServer.Group g = chat.group(ChatServer.string(in, "uid"));
            String user = ChatServer.string(in, "g_id");
            if (!manages(g, me) || !g.members.containsKey(user) || user.equals(g.owner)) {
                return ChatServer.reply(ChatServer.FAILED, "only the chat's owner or a manager may change a member's role", null);
            }
            int type = hotChats.get(g.id).types.getOrDefault(user, 0);
            int bit = 1 << Integer.parseInt(ChatServer.string(in, "nickname"));
            hotChats.get(g.id).types.put(user, "1".equals(ChatServer.string(in, "g_name")) ? type | bit : type & ~bit);
            return ChatServer.reply(ChatServer.SUCCESS, "", new JsonPrimitive("1"));
        }
        if (!ACTIONS.contains(action)) {
            return null;
        }
        ChatServer.Group g = chat.group(ChatServer.string(in, "g_id"));
        if (g == null) {
            return ChatServer.reply(ChatServer.FAILED, "no such group", null);
        }
        HotChat h = hotChats.get(g.id);
        JsonPrimitive done = new JsonPrimitive("1");
        switch (action) {
            case INFO: {
                String user = ChatServer.string(in, "uid") == null ? me : ChatServer.string(in, "uid");
                JsonObject o = chat.group(g, user);
                if (h != null) {
                    o.addProperty("g_status", h.status);
                }
                return ChatServer.reply(ChatServer.SUCCESS, "", o);
            }
            case MANAGERS: {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> m : g.members.entrySet()) {
                    int type = h == null ? 0 : h.types.getOrDefault(m.getKey(), 0);
                    if ((type & (OWNER | MANAGER | 1 << 2)) != 0) {
                        list.add(chat.member(g, m.getKey()));
                    }
                }
                return ChatServer.reply(ChatServer.SUCCESS, "", list);
            }
            case REMOVE:
            case INVITE: {
                if (action == INVITE && h != null && amount(ChatServer.string(in, "currencyAmount")).compareTo(amount(h.minCount)) < 0) {
                    return ChatServer.reply("400008", "Hold at least " + h.minCount + " " + h.currency.toUpperCase() + " to join this chat", null);
                }
                // rows of [group id, user id, nickname]
                for (JsonElement row : in.getAsJsonArray("members")) {
                    String user = row.getAsJsonArray().get(1).getAsString();
                    if (action == INVITE && exchange.users.containsKey(user)) {
                        g.members.put(user, exchange.users.get(user).nickname);
                        if (h != null) {
                            h.types.putIfAbsent(user, JOINED);
                        }
                    } else if (action == REMOVE && (user.equals(me) || manages(g, me)) && !user.equals(g.owner)) {
                        g.members.remove(user);
                        if (h != null) {
                            h.types.remove(user);
                        }
                        if (!user.equals(me)) {
                            // the member removed is told (typeu 51: out of the group)
                            chat.push("0", user, 51, ChatServer.groupBody("0", "", g.id, "You were removed from " + g.name, 90).toString());
                        }
                    }
                }
                return ChatServer.reply(ChatServer.SUCCESS, "", done);
            }
            case NOTICE:
            case STATUS:
            case HOLD:
                if (!manages(g, me) || (h == null && action != NOTICE)) {
                    return ChatServer.reply(ChatServer.FAILED, "only the chat's owner or a manager may change it", null);
                }
                if (action == NOTICE) {
                    g.notice = ChatServer.string(in, "g_notice");
                    g.noticeUid = me;
                    g.noticeTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
                } else if (action == STATUS) {
                    h.status = ChatServer.string(in, "g_status");
                } else {
                    h.minCount = amount(ChatServer.string(in, "minCount")).toPlainString();
                }
                return ChatServer.reply(ChatServer.SUCCESS, "", done);
            case MEMBER: {
                // one member by id ("0" when not in the group), or those whose id or nickname holds the text
                String uid = ChatServer.string(in, "memberUid");
                String text = String.valueOf(ChatServer.string(in, "extra")).toLowerCase();
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> m : g.members.entrySet()) {
                    if (uid != null && !uid.isEmpty() ? uid.equals(m.getKey()) : m.getKey().equals(text) || m.getValue().toLowerCase().contains(text)) {
                        list.add(chat.member(g, m.getKey()));
                    }
                }
                return ChatServer.reply(ChatServer.SUCCESS, "", uid != null && !uid.isEmpty() && list.size() == 0 ? new JsonPrimitive("0") : list);
            }
            case TRANSFER: {
                // HotChatTransferActivity's answers: "2" when me isn't the owner, "3" when the new one isn't a member
                String to = ChatServer.string(in, "newOwnerUid");
                if (!me.equals(g.owner) || !g.members.containsKey(to)) {
                    return ChatServer.reply(ChatServer.SUCCESS, "", new JsonPrimitive(me.equals(g.owner) ? "3" : "2"));
                }
                g.owner = to;
                if (h != null) {
                    h.types.put(me, JOINED);
                    h.types.put(to, OWNER | MANAGER);
                }
                return ChatServer.reply(ChatServer.SUCCESS, "", done);
            }
            case CURRENCY:
                return h == null ? ChatServer.reply(ChatServer.FAILED, "not a hot chat", null) : ChatServer.reply(ChatServer.SUCCESS, "", bean(g.id, h));
            default:
                return null;
        }
    }

    /** A holding as the app sends it; one it doesn't know ("-1", empty) counts as none. */
    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text).max(BigDecimal.ZERO);
        } catch (NumberFormatException | NullPointerException e) {
            return BigDecimal.ZERO;
        }
    }
}

// Part of the chat server's stand-in (ChatServer): the red packets that the front-end server creates
// (its send page is Flutter's), as data.json's "redPackets" lists them (id, owner, the user or group
// it was sent to, coin, amount, count, remark, seconds before start). It answers the two message
// actions (processor 1019) that the chat screens call: one packet for the asking user (2: redPacketId)
// and grabbing it (3: redPacketId, g_id). Both give a RedPacketDetailEntity. A packet is shared out
// evenly, the last grab taking what is left, each share going to the grabber's balance; once all are
// taken its status is "0" (over), after 24 hours "2" (expired), before that "1".
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

class RedPackets {
    static final int QUERY = ChatServer.PROCESSOR_MESSAGE * 100 + 2;
    static final int OPEN = ChatServer.PROCESSOR_MESSAGE * 100 + 3;
    private static final long LIFETIME = 24 * 3600 * 1000L;

    static class RedPacket {
        String id;
        String owner;
        String toUser;
        String toGroup;
        String currency;
        BigDecimal amount;
        int count;
        String desc;
        long createTime;
        /** user id → the share grabbed, in grab order */
        final Map<String, BigDecimal> grabs = new LinkedHashMap<>();
        final Map<String, Long> grabTimes = new LinkedHashMap<>();
    }

    private final ChatServer chat;
    private final Exchange exchange;
    private final Map<String, RedPacket> packets = new LinkedHashMap<>();

    RedPackets(ChatServer chat, Exchange exchange, JsonObject data) {
        this.chat = chat;
        this.exchange = exchange;
        for (JsonElement e : data.getAsJsonArray("redPackets")) {
            JsonObject o = e.getAsJsonObject();
            RedPacket p = new RedPacket();
            p.id = ChatServer.string(o, "id");
            p.owner = ChatServer.string(o, "owner");
            p.toUser = ChatServer.string(o, "toUser");
            p.toGroup = ChatServer.string(o, "toGroup");
            p.currency = ChatServer.string(o, "currency");
            p.amount = new BigDecimal(ChatServer.string(o, "amount"));
            p.count = o.get("count").getAsInt();
            p.desc = ChatServer.string(o, "desc");
            p.createTime = System.currentTimeMillis() - o.get("age").getAsLong() * 1000;
            packets.put(p.id, p);
        }
    }

    /** The reply to a QUERY or OPEN by user me. */
    JsonObject rest(int action, JsonObject in, String me) {
        RedPacket p = packets.get(ChatServer.string(in, "redPacketId"));
        if (p == null) {
            return ChatServer.reply(ChatServer.FAILED, "no such red packet", null);
        }
        if (action == OPEN) {
            ChatServer.Group group = p.toGroup == null ? null : chat.group(p.toGroup);
            if (!me.equals(p.toUser) && (group == null || !group.members.containsKey(me))) {
                return ChatServer.reply(ChatServer.FAILED, "this red packet is not for you", null);
            }
            if (p.grabs.containsKey(me)) {
                return ChatServer.reply(ChatServer.FAILED, "you have grabbed this red packet", null);
            }
            if (!"1".equals(status(p))) {
                return ChatServer.reply(ChatServer.FAILED, "0".equals(status(p)) ? "all of this red packet is taken" : "this red packet has expired", null);
            }
            BigDecimal left = p.amount.subtract(grabbed(p));
            BigDecimal share = left.divide(BigDecimal.valueOf(p.count - p.grabs.size()), p.amount.scale(), RoundingMode.DOWN);
            p.grabs.put(me, share);
            p.grabTimes.put(me, System.currentTimeMillis());
            synchronized (exchange) {
                BigDecimal[] balance = exchange.users.get(me).balance(p.currency);
                balance[0] = balance[0].add(share);
            }
        }
        return ChatServer.reply(ChatServer.SUCCESS, "", detail(p, me));
    }

    private static BigDecimal grabbed(RedPacket p) {
        BigDecimal sum = BigDecimal.ZERO;
        for (BigDecimal share : p.grabs.values()) {
            sum = sum.add(share);
        }
        return sum;
    }

    /** RedPacketMeta.STATUS as its JSON names it. */
    private static String status(RedPacket p) {
        if (p.grabs.size() >= p.count) {
            return "0";
        }
        return System.currentTimeMillis() - p.createTime > LIFETIME ? "2" : "1";
    }

    /** RedPacketDetailEntity for user me. */
    private JsonObject detail(RedPacket p, String me) {
        JsonObject info = new JsonObject();
        info.addProperty("redEnvelopeId", p.id);
        info.addProperty("ownerUid", p.owner);
        info.addProperty("ownerName", exchange.users.get(p.owner).nickname);
        info.addProperty("totalAmount", p.amount.toPlainString());
        info.addProperty("currency", p.currency);
        info.addProperty("status", status(p));
        info.addProperty("count", String.valueOf(p.count));
        info.addProperty("grabCount", String.valueOf(p.grabs.size()));
        info.addProperty("grabTotalAmount", grabbed(p).toPlainString());
        info.addProperty("redPacketDesc", p.desc);
        info.addProperty("toUserUid", p.toUser);
        info.addProperty("toGroupId", p.toGroup);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, BigDecimal> grab : p.grabs.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("grabAmount", grab.getValue().toPlainString());
            o.addProperty("grabTime", String.valueOf(p.grabTimes.get(grab.getKey())));
            o.addProperty("grabUserName", exchange.users.get(grab.getKey()).nickname);
            o.addProperty("grabUserUid", grab.getKey());
            list.add(o);
        }
        JsonObject detail = new JsonObject();
        detail.add("redEnvelopeInfo", info);
        detail.add("grabRedEnvelopeList", list);
        if (p.grabs.containsKey(me)) {
            detail.addProperty("selfGrabAmount", p.grabs.get(me).toPlainString());
        }
        detail.addProperty("userGrabRedFlag", p.grabs.containsKey(me) ? "1" : "0");
        return detail;
    }
}

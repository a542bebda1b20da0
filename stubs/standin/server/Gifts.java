// Part of the chat server's stand-in (ChatServer): the gifts that users give each other in a chat (a
// gift message, ty 3, whose text is the gift's ident), from data.json's "gifts" (ident, name, image,
// price). It answers the gift list (1019/10: Gift), a user's gift package (1019/11: GiftItem, one
// per gift received, with how many) and a user's gift history (1016/10: rows as
// GiftsHistoryActivity reads them, the gifts given or received, of one gift when the second value
// names it: history no, gift ident, time (ms), what happened, gift image, giver, receiver, the other
// side's nickname, gift name, price).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Gifts {
    static final int HISTORY = ChatServer.PROCESSOR_ROSTER * 100 + 10;
    static final int LIST = ChatServer.PROCESSOR_MESSAGE * 100 + 10;
    static final int PACKAGE = ChatServer.PROCESSOR_MESSAGE * 100 + 11;

    private final Exchange exchange;
    /** ident → Gift */
    private final Map<String, JsonObject> gifts = new LinkedHashMap<>();
    /** the gifts given, in order: {giver, receiver, ident, time} */
    private final List<String[]> given = new ArrayList<>();

    Gifts(Exchange exchange, JsonObject data) {
        this.exchange = exchange;
        for (JsonElement e : data.getAsJsonArray("gifts")) {
            gifts.put(ChatServer.string(e.getAsJsonObject(), "ident"), e.getAsJsonObject());
        }
    }

    /** A gift message went from one user to another. */
    void given(String from, String to, String ident) {
        if (gifts.containsKey(ident) && exchange.users.containsKey(to)) {
            given.add(new String[] {from, to, ident, String.valueOf(System.currentTimeMillis())});
        }
    }

    JsonObject rest(int action, JsonObject in, String me) {
        JsonArray list = new JsonArray();
        if (action == LIST) {
            gifts.values().forEach(list::add);
        } else if (action == PACKAGE) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String[] g : given) {
                if (g[1].equals(me)) {
                    counts.merge(g[2], 1, Integer::sum);
                }
            }
            for (Map.Entry<String, Integer> count : counts.entrySet()) {
                JsonObject gift = gifts.get(count.getKey());
                JsonObject item = new JsonObject();
                item.addProperty("name", ChatServer.string(gift, "name"));
                item.addProperty("iconName", ChatServer.string(gift, "image"));
                item.addProperty("price", ChatServer.string(gift, "price"));
                item.addProperty("quantity", count.getValue());
                list.add(item);
            }
        } else {
            String ident = ChatServer.string(in, "peerUid");
            for (int i = 0; i < given.size(); i++) {
                String[] g = given.get(i);
                if ((g[0].equals(me) || g[1].equals(me)) && (ident == null || ident.isEmpty() || ident.equals(g[2]))) {
                    JsonObject gift = gifts.get(g[2]);
                    String giver = exchange.users.get(g[0]).nickname;
                    String receiver = exchange.users.get(g[1]).nickname;
                    JsonArray row = new JsonArray();
                    for (String column : new String[] {String.valueOf(i + 1), g[2], g[3],
                            giver + " gave " + receiver + " a " + ChatServer.string(gift, "name"), ChatServer.string(gift, "image"),
                            g[0], g[1], g[0].equals(me) ? receiver : giver, ChatServer.string(gift, "name"), ChatServer.string(gift, "price")}) {
                        row.add(column);
                    }
                    list.add(row);
                }
            }
        }
        return ChatServer.reply(ChatServer.SUCCESS, "", list);
    }
}

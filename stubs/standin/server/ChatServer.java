// Stand-in for the chat SDK's servers (com.garmevex.wowchat), which can't be had here: the HTTP
// server behind data.cache.ServerApi (JsonRestService POSTs a selsatec DataFromClient to
// AppConfig.baseUrl + "rest_post" and reads a DataFromServer) and the MobileIMSDK IM server over UDP
// (wire format: stubs/net/openmob/mobileimsdk/server/protocal/Protocal.java). The chat users are the
// exchange's users: the SDK login hands in the exchange user's id. It keeps
// friends, groups (among them data.json's customer-service group, which the SDK login answers as
// groupInfo to its members), who is online at which address and the messages kept for users who are offline (a user
// goes offline when their IM client logs out or their SDK logs out over HTTP); a message is
// acknowledged to its sender (type 4) and relayed to its receiver, or to each member of a group (sent as
// typeu 44, handed on as 45, which the receiver reads as a group message; a member banned from speaking
// gets typeu 6 instead). It answers the scan login of its web page (a code it shows logs one in, once), deleting a
// friend (the friend is told, typeu 55), the referrer (set once), profile changes, recalling a message
// (its receivers are told, typeu 54/53, or at their next login), the chunked big-file uploads and their
// resume info, and the notification switch of POST /wowchat/css/msgNotifySetting.
// The SDK's own login screen logs in with a code sent to the user's phone (the exchange's outbox);
// the coin hot chats and the group actions their screens call are HotChats', the other group actions
// Groups', the red packets RedPackets', the gifts Gifts' and the message plugins MsgPlugins'.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

class ChatServer {
    static final String SUCCESS = "000000";
    static final String FAILED = "999999";

    // DataFromClient.processorId / actionId, as data.cache.ServerApi numbers them
    static final int PROCESSOR_LOGIN = 1008;
    static final int PROCESSOR_ROSTER = 1016;
    static final int PROCESSOR_GROUP = 1017;
    static final int PROCESSOR_MESSAGE = 1019;

    // Protocal types
    static final int LOGIN = 0;
    static final int DATA = 2;
    static final int LOGOUT = 3;
    static final int RECEIVED = 4;
    static final int LOGIN_RESULT = 50;
    /** typeu of a group message (GroupChatSender) and of the online / offline notices (ChatMessageReceiver). */
    static final int TYPEU_GROUP = 44;
    static final int TYPEU_ONLINE = 1;
    static final int TYPEU_OFFLINE = 2;
    /** typeu as ChatMessageReceiver reads them: a 1:1 message, a refusal shown to the sender, a group message, a friend gone */
    static final int TYPEU_FRIEND = 3;
    static final int TYPEU_REFUSED = 6;
    static final int TYPEU_GROUP_MESSAGE = 45;
    static final int TYPEU_UNFRIENDED = 55;

    static class Group {
        String id;
        String name;
        String owner;
        String type;
        long createTime;
        /** user id → nickname in the group */
        final Map<String, String> members = new LinkedHashMap<>();
        /** the notice ("" when there is none), and who set it when (yyyy-MM-dd HH:mm, as GroupInfoActivity writes it) */
        String notice = "";
        String noticeUid;
        String noticeTime;
        /** the pinned message (PinEntity's JSON, the group's topAbout), or null */
        String pin;
        /** user id → that member's groupSetting (bit 0: messages muted) */
        final Map<String, String> settings = new LinkedHashMap<>();
        /** user id → when that member's ban from speaking ends (ms; Long.MAX_VALUE: never) */
        final Map<String, Long> bans = new LinkedHashMap<>();
        /** an order's chat: the order's id and the order (OrderInfoBean's JSON) */
        String orderId;
        String orderInfo;
    }

    private final Exchange exchange;
    /** chat token → user id */
    final Map<String, String> tokens = new LinkedHashMap<>();
    final Set<String> friends = new LinkedHashSet<>();
    final List<Group> groups = new ArrayList<>();
    /** user id → address of the logged-in IM client */
    final Map<String, SocketAddress> online = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> offline = new LinkedHashMap<>();
    /** user id → the profile fields the SDK set (changeUserInfo, updateUserInfo) */
    private final Map<String, JsonObject> profiles = new LinkedHashMap<>();
    /** the push devices registered (registerPushDevice: its uid and deviceToken fields) */
    final Map<String, String> pushDevices = new LinkedHashMap<>();
    private final Set<String> seen = new LinkedHashSet<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    /** the chunks of big files still coming in: file MD5 → chunk number → bytes */
    private final Map<String, Map<Integer, byte[]>> chunks = new LinkedHashMap<>();
    /** the messages relayed: fingerprint → {sender, receiver ("" in a group), group id ("" between two users)} */
    final Map<String, String[]> messages = new LinkedHashMap<>();
    /** the login codes the chat's web page shows, not scanned yet */
    private final Set<String> webLogins = new LinkedHashSet<>();
    /** the web page's login codes scanned: code → the user it logged in */
    private final Map<String, String> scanLogins = new LinkedHashMap<>();
    /** user id → the user who brought them (updateReferrerUserUid) */
    final Map<String, String> referrers = new LinkedHashMap<>();
    /** the long links given short ones (message 9), in order */
    private final List<String> shortUrls = new ArrayList<>();
    private DatagramSocket socket;
    private Thread thread;
    private long nextGroupId = 1;
    /** the customer-service group's id (data.json's serviceGroup: its agent owns it) */
    private final String serviceGroupId;
    private long nextMessageId = 1;
    final HotChats hotChats;
    private final RedPackets redPackets;
    private final Groups groupActions;
    private final Gifts gifts;
    private final MsgPlugins plugins;

    /** A new group of the given type, created now, with its owner as its first member. */
    Group newGroup(String owner, String type) {
        Group g = new Group();
        g.id = String.valueOf(nextGroupId++);
        g.owner = owner;
        g.type = type;
        g.createTime = System.currentTimeMillis();
        g.members.put(owner, exchange.users.get(owner).nickname);
        return g;
    }

    ChatServer(Exchange exchange, JsonObject data) {
        this.exchange = exchange;
        for (JsonElement pair : data.getAsJsonArray("friends")) {
            addFriends(pair.getAsJsonArray().get(0).getAsString(), pair.getAsJsonArray().get(1).getAsString());
        }
        for (JsonElement code : data.getAsJsonArray("chatWebLogins")) {
            webLogins.add(code.getAsString());
        }
        hotChats = new HotChats(this, exchange, data);
        redPackets = new RedPackets(this, exchange, data);
        groupActions = new Groups(this, exchange);
        // the customer-service group: its agent (the owner) and the users it serves
        JsonObject team = data.getAsJsonObject("serviceGroup");
        Group service = newGroup(string(team, "owner"), string(team, "type"));
        service.name = string(team, "name");
        for (JsonElement m : team.getAsJsonArray("members")) {
            service.members.put(m.getAsString(), exchange.users.get(m.getAsString()).nickname);
        }
        groups.add(service);
        serviceGroupId = service.id;
        gifts = new Gifts(exchange, data);
        plugins = new MsgPlugins(this, exchange, data);
    }

    private void addFriends(String a, String b) {
        friends.add(a + "/" + b);
        friends.add(b + "/" + a);
    }

    // ------------------------------------------------------------------ HTTP (rest_post)

    /** The DataFromServer for one DataFromClient. */
    synchronized JsonObject rest(JsonObject request) {
        int processor = request.get("processorId").getAsInt();
        int action = request.get("actionId").getAsInt();
        JsonObject in = request.has("newData") && !request.get("newData").isJsonNull()
                ? JsonParser.parseString(request.get("newData").getAsString()).getAsJsonObject() : new JsonObject();
        if (processor == PROCESSOR_LOGIN && action == 1) {
            // the SDK login hands in the exchange user's id (MainActivity.initWowChat)
            Exchange.User user = exchange.users.get(String.valueOf(string(in, "token")));
            if (user == null) {
                return reply(FAILED, "not logged in", null);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, user.userId);
            // the SDK also logs in to IM with the token it handed in (WowChatSDKManager.setDnsValue)
            tokens.put(string(in, "token"), user.userId);
            JsonObject authed = roster(user);
            authed.addProperty("token", token);
            JsonObject value = new JsonObject();
            value.add("authed_info", authed);
            // the user's customer-service group, while they are in it
            Group service = group(serviceGroupId);
            value.add("groupInfo", service != null && service.members.containsKey(user.userId) ? group(service, user.userId) : new JsonObject());
            return reply(SUCCESS, "", value);
        }
        if (processor * 100 + action == HotChats.LIST) {
            return hotChats.list();
        }
        if (processor == PROCESSOR_LOGIN && (action == 3 || action == 4)) {
            return phoneLogin(action, in);
        }
        String me = request.has("token") && !request.get("token").isJsonNull() ? tokens.get(request.get("token").getAsString()) : null;
        if (me == null) {
            return reply(FAILED, "not logged in", null);
        }
        switch (processor * 100 + action) {
            case PROCESSOR_LOGIN * 100 + 2:
                tokens.values().removeIf(me::equals);
                // the user goes offline: what is sent to them from now on is kept for their next login
                if (online.remove(me) != null) {
                    presence(me, TYPEU_OFFLINE);
                }
                return reply(SUCCESS, "", null);
            case PROCESSOR_LOGIN * 100 + 5: {
                // the chat's web page shows a login code; the signed-in user who scans it logs the page in, once
                String key = string(in, "key");
                if (key == null || !webLogins.remove(key)) {
                    return reply(FAILED, scanLogins.containsKey(key) ? "this login code has been used" : "no such login code", null);
                }
                scanLogins.put(key, me);
                return reply(SUCCESS, "", new JsonPrimitive(me));
            }
            case PROCESSOR_ROSTER * 100 + 2: {
                String friend = string(in, "friend_uid");
                if (!friends.remove(me + "/" + friend)) {
                    return reply(FAILED, "not your friend", new JsonPrimitive("not your friend"));
                }
                friends.remove(friend + "/" + me);
                push(me, friend, TYPEU_UNFRIENDED, me);
                return reply(SUCCESS, "", new JsonPrimitive("1"));
            }
            case PROCESSOR_ROSTER * 100 + 6: {
                // who brought the user: another user, set once ("0" when it names someone else)
                String referrer = string(in, "referrerUid");
                boolean set = referrer != null && exchange.users.containsKey(referrer) && !referrer.equals(me)
                        && referrer.equals(referrers.getOrDefault(me, referrer));
                if (set) {
                    referrers.put(me, referrer);
                }
                return reply(SUCCESS, "", new JsonPrimitive(set ? "1" : "0"));
            }
            case PROCESSOR_ROSTER * 100 + 1: {
                for (Exchange.User u : exchange.users.values()) {
                    if (u.userId.equals(string(in, "uid")) || u.email.equalsIgnoreCase(string(in, "mail"))) {
                        return reply(SUCCESS, "", roster(u));
                    }
                }
                return reply(SUCCESS, "", new com.google.gson.JsonPrimitive("0"));
            }
            case PROCESSOR_ROSTER * 100 + 7: {
                // the chat user of an exchange user (doVoiceCall): the same id here, or "0"
                Exchange.User u = exchange.users.get(string(in, "sourceUid"));
                return reply(SUCCESS, "", u == null ? new com.google.gson.JsonPrimitive("0") : roster(u));
            }
            case PROCESSOR_ROSTER * 100 + 3: {
                Exchange.User u = exchange.users.get(string(in, "uid"));
                if (u == null) {
                    return reply(FAILED, "no such user", null);
                }
                addFriends(me, u.userId);
                return reply(SUCCESS, "", roster(u));
            }
            case PROCESSOR_ROSTER * 100 + 8:
                pushDevices.put(string(in, "uid"), string(in, "deviceToken"));
                return reply(SUCCESS, "", null);
            case PROCESSOR_ROSTER * 100 + 4:
            case PROCESSOR_ROSTER * 100 + 5: {
                JsonObject profile = profiles.computeIfAbsent(me, k -> new JsonObject());
                for (String key : new String[] {"nickname", "avatar", "realName", "vipLevel"}) {
                    if (string(in, key) != null) {
                        profile.addProperty("avatar".equals(key) ? "userAvatarFileName" : key, string(in, key));
                    }
                }
                return reply(SUCCESS, "", new JsonPrimitive("1"));
            }
            case PROCESSOR_ROSTER * 100 + 9: {
                JsonArray list = new JsonArray();
                for (Exchange.User u : exchange.users.values()) {
                    if (friends.contains(me + "/" + u.userId)) {
                        list.add(roster(u));
                    }
                }
                return reply(SUCCESS, "", list);
            }
            case PROCESSOR_GROUP * 100 + 1: {
                JsonArray list = new JsonArray();
                for (Group g : groups) {
                    if (g.members.containsKey(me)) {
                        list.add(group(g, me));
                    }
                }
                return reply(SUCCESS, "", list);
            }
            case PROCESSOR_GROUP * 100 + 3:
            case PROCESSOR_GROUP * 100 + 4: {
                Group g = group(string(in, "g_id"));
                if (g == null) {
                    return reply(FAILED, "no such group", null);
                }
                JsonArray list = new JsonArray();
                for (String m : g.members.keySet()) {
                    list.add(member(g, m));
                }
                return reply(SUCCESS, "", list);
            }
            case PROCESSOR_GROUP * 100 + 6: {
                Group g = newGroup(me, string(in, "createType"));
                for (JsonElement m : in.getAsJsonArray("members")) {
                    Exchange.User u = exchange.users.get(string(m.getAsJsonObject(), "user_uid"));
                    if (u != null) {
                        g.members.put(u.userId, u.nickname);
                    }
                }
                g.name = String.join(", ", g.members.values());
                groups.add(g);
                return reply(SUCCESS, "", group(g, me));
            }
            case RedPackets.QUERY:
            case RedPackets.OPEN:
                return redPackets.rest(processor * 100 + action, in, me);
            case Gifts.HISTORY:
            case Gifts.LIST:
            case Gifts.PACKAGE:
                return gifts.rest(processor * 100 + action, in, me);
            case MsgPlugins.LIST:
            case MsgPlugins.SEND:
                return plugins.rest(processor * 100 + action, in, me);
            case PROCESSOR_MESSAGE * 100 + 4:
                return recall(string(in, "fingerPrint"), me);
            case PROCESSOR_MESSAGE * 100 + 6: {
                // a big file's upload so far: "1" all of it is here, "2" chunkCount chunks are, "0" none
                String md5 = string(in, "fileMd5");
                Map<Integer, byte[]> parts = chunks.get(md5);
                JsonObject info = new JsonObject();
                info.addProperty("retCode", files.containsKey("big/" + md5) ? "1" : parts != null ? "2" : "0");
                info.addProperty("chunkCount", String.valueOf(parts == null ? 0 : parts.size()));
                return reply(SUCCESS, "", info);
            }
            case PROCESSOR_MESSAGE * 100 + 9: {
                // a short link on the long link's host, numbered in the order first asked for
                String url = string(in, "url");
                if (!shortUrls.contains(url)) {
                    shortUrls.add(url);
                }
                JsonObject shortUrl = new JsonObject();
                shortUrl.addProperty("shortUrl", url.substring(0, url.indexOf('/', url.indexOf("//") + 2)) + "/s/" + (shortUrls.indexOf(url) + 1));
                return reply(SUCCESS, "", shortUrl);
            }
            case PROCESSOR_MESSAGE * 100 + 1: {
                JsonArray list = new JsonArray();
                List<JsonObject> kept = offline.remove(me);
                for (int i = 0; kept != null && i < kept.size(); i++) {
                    list.add(kept.get(i));
                }
                return reply(SUCCESS, "", list);
            }
            default:
                JsonObject hot = hotChats.rest(processor * 100 + action, in, me);
                JsonObject other = hot != null ? hot : groupActions.rest(processor * 100 + action, in, me);
                return other != null ? other : reply(FAILED, "unknown action " + processor + "/" + action, null);
        }
    }

    /**
     * The SDK's own login screen (logic.launch.LoginActivity): a code sent to a user's phone (action 3:
     * mobile = dialing code + number), then the number, its dialing code and that code (action 4),
     * which log the user in as action 1 does and name this IM server.
     */
    private JsonObject phoneLogin(int action, JsonObject in) {
        String phone = action == 3 ? string(in, "mobile") : string(in, "areaCode") + string(in, "mobile");
        for (Exchange.User u : exchange.users.values()) {
            if (!phone.equals(u.countryCode.replace("+", "") + u.account)) {
                continue;
            }
            synchronized (exchange) {
                if (action == 3) {
                    exchange.accounts.newCode(u.account);
                    return reply(SUCCESS, "", null);
                }
                if (!exchange.accounts.checkCode(u.account, string(in, "vcode"))) {
                    return reply("200005", "wrong verification code", null);
                }
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u.userId);
            JsonObject authed = roster(u);
            authed.addProperty("token", token);
            JsonArray im = new JsonArray();
            im.add(socket.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort());
            authed.add("imIpAndPort", im);
            JsonObject version = new JsonObject();
            // no release of the SDK's own client is kept here, so none is forced
            version.addProperty("androidUpgradeFlag", "0");
            JsonObject value = new JsonObject();
            value.add("authed_info", authed);
            value.add("versionCheck_info", version);
            return reply(SUCCESS, "", value);
        }
        return reply(FAILED, "no user has this phone number", null);
    }

    static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** DataFromServer; returnValue is JSON text, as ServerApi's parse methods read it. */
    static JsonObject reply(String code, String message, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (value != null) {
            reply.addProperty("returnValue", value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return reply;
    }

    /** RosterElementEntity */
    private JsonObject roster(Exchange.User u) {
        JsonObject r = new JsonObject();
        r.addProperty("user_uid", u.userId);
        r.addProperty("nickname", u.nickname);
        r.addProperty("mobile", u.account);
        r.addProperty("user_mail", u.email);
        r.addProperty("liveStatus", online.containsKey(u.userId) ? 1 : 0);
        for (Map.Entry<String, JsonElement> field : profiles.getOrDefault(u.userId, new JsonObject()).entrySet()) {
            r.add(field.getKey(), field.getValue());
        }
        return r;
    }

    Group group(String id) {
        for (Group g : groups) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    /** GroupEntity, as user me sees it */
    JsonObject group(Group g, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("g_id", g.id);
        o.addProperty("g_status", "1");
        o.addProperty("g_name", g.name);
        o.addProperty("g_owner_user_uid", g.owner);
        o.addProperty("g_owner_name", g.members.get(g.owner));
        o.addProperty("g_member_count", String.valueOf(g.members.size()));
        o.addProperty("create_time", String.valueOf(g.createTime));
        o.addProperty("nickname_ingroup", g.members.get(me));
        o.addProperty("group_type", g.type);
        o.addProperty("imIsInGroup", g.members.containsKey(me) ? "1" : "0");
        o.addProperty("memberTypeInGroup", hotChats.memberType(g, me));
        o.addProperty("g_notice", g.notice);
        o.addProperty("g_notice_updateuid", g.noticeUid);
        o.addProperty("g_notice_updatenick", g.noticeUid == null ? null : exchange.users.get(g.noticeUid).nickname);
        o.addProperty("g_notice_updatetime", g.noticeTime);
        o.addProperty("groupSetting", g.settings.getOrDefault(me, "0"));
        o.addProperty("topAbout", g.pin);
        o.addProperty("openGroupId", g.orderId);
        o.addProperty("orderInfo", g.orderInfo);
        return o;
    }

    /** GroupMemberEntity */
    JsonObject member(Group g, String user) {
        JsonObject member = new JsonObject();
        member.addProperty("g_id", g.id);
        member.addProperty("user_uid", user);
        member.addProperty("nickname", exchange.users.get(user).nickname);
        member.addProperty("nickname_ingroup", g.members.get(user));
        member.addProperty("memberType", hotChats.memberType(g, user));
        member.addProperty("memberBannedFlag", banned(g, user));
        return member;
    }

    static boolean banned(Group g, String user) {
        return g.bans.getOrDefault(user, 0L) > System.currentTimeMillis();
    }

    /** A group's system notice (MsgBody4Group.constructGroupSystenMsgBody) as typeu to each member online but one. */
    void notice(Group g, int typeu, String text, String except) {
        JsonObject body = groupBody("0", "", g.id, text, 90);
        for (String to : g.members.keySet()) {
            if (!to.equals(except)) {
                push("0", to, typeu, body.toString());
            }
        }
    }

    /** A group message body (MsgBody4Group): sender, their nickname, the group, text (m) and type (ty). */
    static JsonObject groupBody(String from, String nickName, String groupId, String m, int ty) {
        JsonObject body = new JsonObject();
        body.addProperty("f", from);
        body.addProperty("nickName", nickName);
        body.addProperty("t", groupId);
        body.addProperty("m", m);
        body.addProperty("ty", ty);
        body.addProperty("cy", 2);
        return body;
    }

    /**
     * Takes a message back (recalled, or deleted from a group) from one user: the copy kept for
     * them goes if they have not fetched it yet; else they are told now as typeu, or at their next
     * login by an OfflineMsgDTO of type offlineType, both carrying a RecallMessageEntity.
     */
    void takeBack(String actor, String to, Group g, String fp, int typeu, int offlineType, JsonObject entity) {
        List<JsonObject> kept = offline.get(to);
        if (kept != null && kept.removeIf(k -> fp.equals(string(k, "fingerP")))) {
            return;
        }
        String data = g == null ? entity.toString() : groupBody(actor, "", g.id, entity.toString(), offlineType).toString();
        if (!push(actor, to, typeu, data)) {
            keep(actor, to, offlineType, entity.toString(), null, g, UUID.randomUUID().toString());
        }
    }

    /** 1019/4: the sender recalls a message; its receiver (typeu 54) or the group's members (53) are told. */
    private JsonObject recall(String fp, String me) {
        String[] m = fp == null ? null : messages.get(fp);
        if (m == null || !m[0].equals(me)) {
            return reply(FAILED, "only a message you sent can be recalled", null);
        }
        messages.remove(fp);
        JsonObject entity = new JsonObject();
        entity.addProperty("msgId", fp);
        entity.addProperty("fromUid", me);
        Group g = group(m[2]);
        if (g == null) {
            // the chat the receiver keeps it in: the one with its sender
            entity.addProperty("toUid", me);
            takeBack(me, m[1], null, fp, 54, 91, entity);
        } else {
            entity.addProperty("groupId", g.id);
            for (String to : g.members.keySet()) {
                if (!to.equals(me)) {
                    takeBack(me, to, g, fp, 53, 91, entity);
                }
            }
        }
        return reply(SUCCESS, "", new JsonPrimitive("1"));
    }

    /**
     * POST /wowchat/css/msgNotifySetting (NotifySettingApi): a user's chat-message notification
     * switch (zbUserUid, chatMsgNotifyFlag "1" on or "0" off), which their roster entry then carries.
     */
    synchronized JsonObject notifySetting(JsonObject in) {
        String user = string(in, "zbUserUid");
        String flag = string(in, "chatMsgNotifyFlag");
        if (user == null || !exchange.users.containsKey(user) || !("0".equals(flag) || "1".equals(flag))) {
            return reply(FAILED, "no such user or setting", null);
        }
        profiles.computeIfAbsent(user, k -> new JsonObject()).addProperty("chatMsgNotifyFlag", flag);
        return reply(SUCCESS, "", null);
    }

    // ------------------------------------------------------------------ up- and downloads

    /**
     * A multipart upload (user_uid, file_name, file) to one of AppConfig's *Uploader addresses:
     * the avatar under its user, any other file under its name; to BigFileUploader one chunk
     * (fileMd5, chunk from 1, chunks), the file kept whole under its MD5 once all are in.
     * False when it has no file.
     */
    synchronized boolean upload(String uploader, String contentType, byte[] body) {
        Map<String, String> fields = new LinkedHashMap<>();
        byte[] file = multipart(contentType, body, fields);
        if (file == null) {
            return false;
        }
        if ("BigFileUploader".equals(uploader)) {
            Map<Integer, byte[]> parts = chunks.computeIfAbsent(fields.get("fileMd5"), k -> new TreeMap<>());
            parts.put(Integer.parseInt(fields.get("chunk")), file);
            if (parts.size() == Integer.parseInt(fields.get("chunks"))) {
                ByteArrayOutputStream whole = new ByteArrayOutputStream();
                for (byte[] part : parts.values()) {
                    whole.write(part, 0, part.length);
                }
                files.put("big/" + fields.get("fileMd5"), whole.toByteArray());
                chunks.remove(fields.get("fileMd5"));
            }
            return true;
        }
        files.put("UserAvatarUploader".equals(uploader) ? "avatar/" + fields.get("user_uid") : "file/" + fields.get("file_name"), file);
        return true;
    }

    /** The form fields of a multipart body into fields; returns its "file" part, or null. */
    static byte[] multipart(String contentType, byte[] body, Map<String, String> fields) {
        byte[] file = null;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 keeps each byte as one char, so the file's bytes come back unchanged
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(split + 4, part.length() - 2);
            if ("file".equals(key)) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(key, value);
            }
        }
        return file;
    }

    /**
     * BinaryDownloader?file_name=, UserAvatarDownloader?uid= and BigFileDownloader?file_md5=&skip_length=:
     * the file uploaded under that name (a big file from that byte on), or null.
     */
    synchronized byte[] download(String downloader, Map<String, String> params) {
        if ("BigFileDownloader".equals(downloader)) {
            byte[] file = files.get("big/" + params.get("file_md5"));
            int skip = Integer.parseInt(params.getOrDefault("skip_length", "0"));
            return file == null ? null : java.util.Arrays.copyOfRange(file, Math.min(skip, file.length), file.length);
        }
        return "UserAvatarDownloader".equals(downloader) ? files.get("avatar/" + params.get("uid"))
                : files.get("file/" + params.get("file_name"));
    }

    // ------------------------------------------------------------------ IM (UDP)

    /** Opens the UDP port on loopback (0 = a free port) and serves it on a thread of its own. */
    int start(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        thread = new Thread(this::serve, "standin-im");
        thread.setDaemon(true);
        thread.start();
        return socket.getLocalPort();
    }

    void stop() throws InterruptedException {
        socket.close();
        thread.join(5000);
    }

    private void serve() {
        byte[] buffer = new byte[65507];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                JsonObject p = JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
                packet(p, packet.getSocketAddress());
            } catch (IOException | RuntimeException e) {
                // a closed socket ends the loop; a packet that can't be read is dropped
            }
        }
    }

    synchronized void packet(JsonObject p, SocketAddress from) throws IOException {
        String user = string(p, "from");
        switch (p.get("type").getAsInt()) {
            case LOGIN: {
                JsonObject login = JsonParser.parseString(string(p, "dataContent")).getAsJsonObject();
                boolean ok = user != null && user.equals(tokens.get(string(login, "loginToken")));
                if (ok) {
                    online.put(user, from);
                    presence(user, TYPEU_ONLINE);
                }
                send(from, LOGIN_RESULT, "{\"code\":" + (ok ? 0 : 1) + "}", "0", user, false, null, -1);
                break;
            }
            case LOGOUT:
                if (from.equals(online.get(user))) {
                    online.remove(user);
                    presence(user, TYPEU_OFFLINE);
                }
                break;
            case DATA:
                if (!from.equals(online.get(user))) {
                    send(from, 52, "{\"errorCode\":4,\"errorMsg\":\"not logged in\"}", "0", user, false, null, -1);
                    break;
                }
                if (p.get("QoS").getAsBoolean()) {
                    send(from, RECEIVED, string(p, "fp"), "0", user, false, null, -1);
                    if (!seen.add(user + "/" + string(p, "fp"))) {
                        break;
                    }
                }
                relay(p, user);
                break;
            default:
                // RECEIVED: a client's receipt for a packet it was sent; nothing is resent here
                break;
        }
    }

    /**
     * Hands a message on to its receiver, or to every other member of the group named in its body
     * (as typeu 45), keeping it for those who are offline; a gift (ty 3) is counted as given.
     */
    void relay(JsonObject p, String sender) throws IOException {
        List<String> receivers = new ArrayList<>();
        int typeu = p.get("typeu").getAsInt();
        JsonObject body = typeu == TYPEU_GROUP || typeu == TYPEU_FRIEND ? JsonParser.parseString(string(p, "dataContent")).getAsJsonObject() : null;
        Group g = typeu == TYPEU_GROUP ? group(string(body, "t")) : null;
        if (g != null && g.members.containsKey(sender)) {
            if (banned(g, sender)) {
                push("0", sender, TYPEU_REFUSED, "You are banned from speaking in " + g.name);
                return;
            }
            receivers.addAll(g.members.keySet());
            receivers.remove(sender);
            typeu = TYPEU_GROUP_MESSAGE;
        } else if (typeu != TYPEU_GROUP && !"0".equals(string(p, "to"))) {
            receivers.add(string(p, "to"));
        }
        String fp = string(p, "fp");
        boolean toGroup = typeu == TYPEU_GROUP_MESSAGE;
        if (fp != null && !fp.isEmpty() && (toGroup || !receivers.isEmpty())) {
            messages.put(fp, new String[] {sender, toGroup ? "" : receivers.get(0), toGroup ? g.id : ""});
        }
        if (typeu == TYPEU_FRIEND && !receivers.isEmpty() && body.has("ty") && body.get("ty").getAsInt() == 3) {
            // a gift's message text is the gift's ident
            String ident = string(body, "m");
            gifts.given(sender, receivers.get(0), string(body, "version") != null ? new String(java.util.Base64.getDecoder().decode(ident), StandardCharsets.UTF_8) : ident);
        }
        for (String to : receivers) {
            SocketAddress address = online.get(to);
            if (address != null) {
                send(address, DATA, string(p, "dataContent"), sender, to, p.get("QoS").getAsBoolean(), fp, typeu);
            } else if (exchange.users.containsKey(to) && body != null) {
                // the body's text (m, encoded when the body has a version) and type (ty)
                keep(sender, to, body.has("ty") ? body.get("ty").getAsInt() : 0, string(body, "m"), string(body, "version"), g, fp);
            }
        }
    }

    /** Keeps a message for a user who is offline, as OfflineMessageTask reads it (OfflineMsgDTO, unread). */
    void keep(String sender, String to, int type, String content, String version, Group g, String fp) {
        JsonObject kept = new JsonObject();
        kept.addProperty("user_uid", sender);
        kept.addProperty("nickName", exchange.users.get(sender).nickname);
        kept.addProperty("friend_user_uid", to);
        kept.addProperty("msg_type", type);
        kept.addProperty("msg_content", content);
        kept.addProperty("version", version);
        kept.addProperty("history_time2", String.valueOf(System.currentTimeMillis()));
        kept.addProperty("chat_type", g != null ? "2" : "0");
        if (g != null) {
            kept.addProperty("group_id", g.id);
            kept.addProperty("group_name", g.name);
        }
        kept.addProperty("readStatus", "0");
        kept.addProperty("fingerP", fp);
        kept.addProperty("hisrotyMsgId", String.valueOf(nextMessageId++));
        offline.computeIfAbsent(to, k -> new ArrayList<>()).add(kept);
    }

    /** Tells the user's friends who are online that the user came or went (dataContent = the user's id). */
    private void presence(String user, int typeu) {
        for (String to : new ArrayList<>(online.keySet())) {
            if (friends.contains(user + "/" + to)) {
                push("0", to, typeu, user);
            }
        }
    }

    /** Sends a packet from the server to a user who is online; false when they are not (or it can't be sent). */
    boolean push(String from, String to, int typeu, String dataContent) {
        SocketAddress address = online.get(to);
        try {
            if (address != null) {
                send(address, DATA, dataContent, from, to, false, null, typeu);
                return true;
            }
        } catch (IOException e) {
            // the client is gone: as if offline
        }
        return false;
    }

    private void send(SocketAddress to, int type, String dataContent, String from, String toUser, boolean qos, String fp, int typeu)
            throws IOException {
        JsonObject p = new JsonObject();
        p.addProperty("type", type);
        p.addProperty("dataContent", dataContent);
        p.addProperty("from", from);
        p.addProperty("to", toUser);
        p.addProperty("fp", fp == null ? "" : fp);
        p.addProperty("QoS", qos);
        p.addProperty("typeu", typeu);
        byte[] bytes = (new Gson().toJson(p) + "\n").getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(bytes, bytes.length, to));
    }
}

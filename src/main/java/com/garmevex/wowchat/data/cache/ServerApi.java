/*
 * Builds every request to the chat server's HTTP interface and parses its replies. Each public
 * request method names a processor and an ACT_* constant. It passes its arguments either to call,
 * as alternating key/value pairs that are packed into an ordered map and serialized with Gson, or
 * as a whole DTO straight to send. send wraps processorId, JOB_DEFAULT, actionId and the newData
 * text into one DataFromClient and returns whatever the shared request service replies. The parse*
 * methods turn returnValue text into DTOs; the Gson-based ones return null instead of throwing
 * when the text does not fit the expected shape.
 */
package com.garmevex.wowchat.data.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;
import com.selsatec.framework.dto.LoginInfo2;
import com.selsatec.framework.dto.LogoutInfo;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.http.logic.dto.OfflineMsgDTO;
import com.garmevex.wowchat.sdkinfo.bean.CurrencyHotChatBean;
import com.garmevex.wowchat.sdkinfo.bean.OrderInfoBean;
import com.garmevex.wowchat.util.PrefsStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 聊天服务端的HTTP接口。
 * <p>
 * 每个请求是一个{@link DataFromClient}：由JsonRestService以JSON POST到
 * {@link AppConfig#baseUrl} + "rest_post"（地址随AppConfig.refreshConfig的设置而变）。
 * processorId指明业务模块（{@link #PROCESSOR_LOGIN}等），jobDispatchId固定为{@link #JOB_DEFAULT}，
 * actionId指明动作（各方法的ACT_*常量），newData为本次请求参数组成的JSON对象文本（键名见各方法）。
 * 服务端回复一个{@link DataFromServer}（code "000000"为成功），returnValue一般为JSON文本，
 * 由本类的parse*方法解析。
 */
public class ServerApi {

    /** 登录、注销、验证码 */
    public static final int PROCESSOR_LOGIN = 1008;
    /** 用户与好友 */
    public static final int PROCESSOR_ROSTER = 1016;
    /** 群组与热聊 */
    public static final int PROCESSOR_GROUP = 1017;
    /** 消息、红包、文件、插件 */
    public static final int PROCESSOR_MESSAGE = 1019;

    /**
     * Sent as jobDispatchId on every request by send; no method passes any other value.
     */
    public static final int JOB_DEFAULT = 1;

    // PROCESSOR_LOGIN
    public static final int ACT_LOGIN_SDK = 1;
    public static final int ACT_LOGOUT = 2;
    public static final int ACT_SEND_VERIFY_CODE = 3;
    public static final int ACT_LOGIN_MOBILE = 4;
    public static final int ACT_SCAN_LOGIN = 5;

    // PROCESSOR_ROSTER
    public static final int ACT_QUERY_FRIEND_INFO = 1;
    /**
     * Roster action ids restart at 1, as do the group and message ids below. So an actionId only
     * means something together with its processorId: 4 is mobile login under PROCESSOR_LOGIN but a
     * user info change here.
     */
    public static final int ACT_DELETE_FRIEND = 2;
    public static final int ACT_ADD_FRIEND_FOR_SDK = 3;
    public static final int ACT_CHANGE_USER_INFO = 4;
    public static final int ACT_UPDATE_USER_INFO = 5;
    public static final int ACT_UPDATE_REFERRER = 6;
    public static final int ACT_QUERY_BY_SOURCE_UID = 7;
    public static final int ACT_REGISTER_PUSH_DEVICE = 8;
    public static final int ACT_QUERY_ROSTER_LIST = 9;
    public static final int ACT_QUERY_GIFTS_HISTORY = 10;

    // PROCESSOR_GROUP
    public static final int ACT_QUERY_USER_GROUPS = 1;
    public static final int ACT_QUERY_GROUP_INFO = 2;
    public static final int ACT_QUERY_GROUP_MEMBERS = 3;
    public static final int ACT_QUERY_MEMBERS_FOR_TRANSFER = 4;
    public static final int ACT_QUERY_MANAGERS = 5;
    public static final int ACT_CREATE_GROUP = 6;
    public static final int ACT_REMOVE_MEMBERS = 7;
    public static final int ACT_INVITE_MEMBERS = 8;
    public static final int ACT_TRANSFER_OWNER = 9;
    public static final int ACT_QUIT_GROUP = 10;
    public static final int ACT_DISBAND_GROUP = 11;
    public static final int ACT_UPDATE_GROUP_NAME = 12;
    public static final int ACT_UPDATE_NICKNAME_IN_GROUP = 13;
    public static final int ACT_UPDATE_GROUP_NOTICE = 14;
    public static final int ACT_BAN_MEMBER = 15;
    public static final int ACT_UPDATE_GROUP_SETTING = 16;
    public static final int ACT_UPDATE_GROUP_STATUS = 17;
    public static final int ACT_UPDATE_HOLD_MIN_COUNT = 18;
    public static final int ACT_QUERY_HOT_CHAT_CURRENCY = 19;
    public static final int ACT_QUERY_MEMBER_INFO = 20;
    public static final int ACT_DELETE_GROUP_MESSAGE = 21;
    public static final int ACT_UPDATE_CURRENCY_AMOUNT = 22;
    public static final int ACT_CREATE_ORDER_GROUP = 23;
    public static final int ACT_QUERY_CURRENCY_HOT_CHATS = 24;

    // PROCESSOR_MESSAGE
    public static final int ACT_QUERY_OFFLINE_MESSAGES = 1;
    public static final int ACT_QUERY_RED_PACKET = 2;
    public static final int ACT_OPEN_RED_PACKET = 3;
    public static final int ACT_RECALL_MESSAGE = 4;
    public static final int ACT_PIN_MESSAGE = 5;
    public static final int ACT_QUERY_BIG_FILE_INFO = 6;
    public static final int ACT_QUERY_PLUGIN_LIST = 7;
    public static final int ACT_SEND_PLUGIN = 8;
    public static final int ACT_GET_SHORT_URL = 9;
    public static final int ACT_QUERY_GIFTS = 10;
    public static final int ACT_QUERY_GIFT_PACKAGE = 11;

    /**
     * 发出一个请求。keyValues为newData的键值对（键、值交替）。
     */
    private static DataFromServer call(int processorId, int actionId, Object... keyValues) {
        // LinkedHashMap keeps insertion order, so the JSON keys appear in the order the arguments
        // list them. A repeated key keeps its first position but takes the later value.
        Map<String, Object> data = new LinkedHashMap<>();
        // Reads pairs at (i, i+1). Because the loop stops at i + 1 < length, an unpaired trailing
        // key is dropped; for example, five arguments give two entries. Each key is cast to
        // String, so a non-String key throws ClassCastException.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Gson's default settings leave out map entries whose value is null, so call(p, a, "g_id",
        // "g1", "uid", null) sends {"g_id":"g1"} with no uid key. Other values keep their JSON
        // type: booleans, numbers, lists and beans become JSON booleans, numbers, arrays and
        // objects.
        return send(processorId, actionId, new Gson().toJson(data));
    }

    private static DataFromServer send(int processorId, int actionId, String newData) {
        // Only these four fields are set here; nothing else in the request is filled by this
        // class.
        DataFromClient dfc = DataFromClient.newInstance()
                .setProcessorId(processorId)
                .setJobDispatchId(JOB_DEFAULT)
                .setActionId(actionId)
                .setNewData(newData);
        // The debug flag is read from AppConfig on every call, so a change to debug mode applies
        // to the next request. The method returns whatever the service registered as
        // "default_service" returns from sendRequest.
        return ServiceManager.getInstance().getService("default_service")
                .sendRequest(dfc, AppConfig.getInstance().isDebugMode(), 0);
    }

    //------------------------------------------------------------------ 登录

    /**
     * SDK登录：宿主App的用户凭证（PrefsStore.getUserToken）及设备、用户信息。
     * 成功时returnValue为{"authed_info":{用户信息}, "groupInfo":{客服群信息}}。
     */
    public static DataFromServer loginServer(Context context, String deviceToken, String osType
            , String nickname, String mobile, String userAvatarName) {
        // The user token is read from PrefsStore at call time rather than passed in, so it has to
        // be stored before this login. A null token is simply left out of newData.
        return call(PROCESSOR_LOGIN, ACT_LOGIN_SDK, "token", PrefsStore.getUserToken(context)
                , "deviceToken", deviceToken, "osType", osType, "nickname", nickname
                , "mobile", mobile, "userAvatarFileName", userAvatarName);
    }

    public static DataFromServer logoutServer(LogoutInfo logoutInfo) {
        // The LogoutInfo bean is serialized whole by Gson, so its own field names become the
        // newData keys instead of keys chosen in this class.
        return send(PROCESSOR_LOGIN, ACT_LOGOUT, new Gson().toJson(logoutInfo));
    }

    public static DataFromServer sendVerifyCode(String mobile) {
        return call(PROCESSOR_LOGIN, ACT_SEND_VERIFY_CODE, "mobile", mobile);
    }

    /**
     * 手机号+验证码登录，成功时returnValue为用户信息的JSON。
     */
    public static DataFromServer login(LoginInfo2 loginInfo) {
        // As with logout, LoginInfo2's field names form newData directly.
        return send(PROCESSOR_LOGIN, ACT_LOGIN_MOBILE, new Gson().toJson(loginInfo));
    }

    public static DataFromServer submitScanLogin(String scanKey) {
        return call(PROCESSOR_LOGIN, ACT_SCAN_LOGIN, "key", scanKey);
    }

    //------------------------------------------------------------------ 用户与好友

    /**
     * 查询用户信息（按邮箱或uid），returnValue为用户信息的JSON，"0"为查无此人。
     */
    public static DataFromServer queryFriendInfo(boolean byMail, String mail, String uid) {
        // byMail goes out as a JSON boolean, and both lookup keys are listed; whichever one is
        // null is omitted. A returnValue of "0" makes parseRosterElement return null, because Gson
        // cannot read a number as an object.
        return call(PROCESSOR_ROSTER, ACT_QUERY_FRIEND_INFO, "byMail", byMail, "mail", mail, "uid", uid);
    }

    public static DataFromServer submitDeleteFriend(String localUid, String friendUid) {
        return call(PROCESSOR_ROSTER, ACT_DELETE_FRIEND, "user_uid", localUid, "friend_uid", friendUid);
    }

    public static DataFromServer addFriendForSdk(String uid, String appId, String appKey, String userToken) {
        return call(PROCESSOR_ROSTER, ACT_ADD_FRIEND_FOR_SDK, "uid", uid, "appId", appId
                , "appKey", appKey, "userToken", userToken);
    }

    public static DataFromServer changeUserInfo(String nickname, String avatar) {
        return call(PROCESSOR_ROSTER, ACT_CHANGE_USER_INFO, "nickname", nickname, "avatar", avatar);
    }

    public static DataFromServer updateUserInfo(String realName, String vipLevel, String totalInRmb) {
        return call(PROCESSOR_ROSTER, ACT_UPDATE_USER_INFO, "realName", realName
                , "vipLevel", vipLevel, "totalInRmb", totalInRmb);
    }

    public static DataFromServer updateReferrerUserUid(String referrerUid) {
        return call(PROCESSOR_ROSTER, ACT_UPDATE_REFERRER, "referrerUid", referrerUid);
    }

    public static DataFromServer getWowInfoBySourceUid(String sourceUid) {
        return call(PROCESSOR_ROSTER, ACT_QUERY_BY_SOURCE_UID, "sourceUid", sourceUid);
    }

    public static DataFromServer registerPushDevice(String uid, String deviceToken) {
        return call(PROCESSOR_ROSTER, ACT_REGISTER_PUSH_DEVICE, "uid", uid, "deviceToken", deviceToken);
    }

    /**
     * 好友列表，returnValue为用户信息的JSON数组。
     */
    public static DataFromServer queryRosterList(String uid) {
        return call(PROCESSOR_ROSTER, ACT_QUERY_ROSTER_LIST, "uid", uid);
    }

    public static DataFromServer queryGiftsHistory(String uid, String peerUid) {
        return call(PROCESSOR_ROSTER, ACT_QUERY_GIFTS_HISTORY, "uid", uid, "peerUid", peerUid);
    }

    //------------------------------------------------------------------ 群组

    /**
     * 我的群组，returnValue为群信息的JSON数组。
     */
    public static DataFromServer queryUserGroups(String uid) {
        return call(PROCESSOR_GROUP, ACT_QUERY_USER_GROUPS, "uid", uid);
    }

    public static DataFromServer queryGroupInfo(String gid, String uid) {
        return call(PROCESSOR_GROUP, ACT_QUERY_GROUP_INFO, "g_id", gid, "uid", uid);
    }

    /**
     * 群成员列表，returnValue为群成员的JSON数组。
     */
    public static DataFromServer queryGroupMembers(String gid) {
        return call(PROCESSOR_GROUP, ACT_QUERY_GROUP_MEMBERS, "g_id", gid);
    }

    public static DataFromServer queryGroupMembersForTransfer(String gid) {
        return call(PROCESSOR_GROUP, ACT_QUERY_MEMBERS_FOR_TRANSFER, "g_id", gid);
    }

    public static DataFromServer queryGroupManagersAndBigshots(String gid) {
        return call(PROCESSOR_GROUP, ACT_QUERY_MANAGERS, "g_id", gid);
    }

    /**
     * 建群，成员含自己；returnValue为新群信息的JSON。
     */
    public static DataFromServer createGroup(String uid, String nickname, ArrayList<GroupMemberEntity> members, String createType) {
        // Each member is reduced to a map holding just user_uid and nickname, so no other
        // GroupMemberEntity field reaches the server. A member with a null nickname is sent with
        // only user_uid.
        ArrayList<Map<String, String>> list = new ArrayList<>();
        for (GroupMemberEntity m : members) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("user_uid", m.getUser_uid());
            item.put("nickname", m.getNickname());
            list.add(item);
        }
        // The member list becomes a JSON array of objects inside newData, for example
        // "members":[{"user_uid":"u1","nickname":"A"}].
        return call(PROCESSOR_GROUP, ACT_CREATE_GROUP, "uid", uid, "nickname", nickname
                , "members", list, "createType", createType);
    }

    /**
     * 删除群成员。members的每一项为[群id, 成员uid, 成员昵称]。
     */
    public static DataFromServer removeGroupMembers(String uid, String nickname, String gid, String gname, ArrayList members) {
        // members is a raw list whose items Gson serializes by their runtime type, so each [group
        // id, uid, nickname] item becomes a nested JSON array.
        return call(PROCESSOR_GROUP, ACT_REMOVE_MEMBERS, "uid", uid, "nickname", nickname
                , "g_id", gid, "g_name", gname, "members", members);
    }

    /**
     * 加入群成员。members的每一项为[群id, 成员uid, 成员昵称]；currencyAmount为加入热聊时的持币数量。
     */
    public static DataFromServer addGroupMembers(String uid, String nickname, String gid, ArrayList members, String currencyAmount) {
        // currencyAmount is a String, so it is sent as a JSON string rather than a number; passing
        // null leaves the key out.
        return call(PROCESSOR_GROUP, ACT_INVITE_MEMBERS, "uid", uid, "nickname", nickname
                , "g_id", gid, "members", members, "currencyAmount", currencyAmount);
    }

    public static DataFromServer submitTransferOwner(String uid, String nickname, String newOwnerUid
            , String newOwnerName, String gid, String gname) {
        return call(PROCESSOR_GROUP, ACT_TRANSFER_OWNER, "uid", uid, "nickname", nickname
                , "newOwnerUid", newOwnerUid, "newOwnerName", newOwnerName, "g_id", gid, "g_name", gname);
    }

    /**
     * 退群。members的每一项为[群id, 自己的uid, 自己的昵称]。
     */
    public static DataFromServer leaveGroup(String uid, String nickname, String gid, String gname, ArrayList members) {
        // Uses the same members layout as removeGroupMembers, with a single item describing the
        // caller.
        return call(PROCESSOR_GROUP, ACT_QUIT_GROUP, "uid", uid, "nickname", nickname
                , "g_id", gid, "g_name", gname, "members", members);
    }

    public static DataFromServer submitDisbandGroup(String uid, String nickname, String gid, String gname) {
        return call(PROCESSOR_GROUP, ACT_DISBAND_GROUP, "uid", uid, "nickname", nickname, "g_id", gid, "g_name", gname);
    }

    public static DataFromServer updateGroupName(String uid, String nickname, String gid, String gname) {
        return call(PROCESSOR_GROUP, ACT_UPDATE_GROUP_NAME, "uid", uid, "nickname", nickname, "g_id", gid, "g_name", gname);
    }

    public static DataFromServer modifyGroupName(String gname, String gid, String uid, String nickname) {
        // Only reorders the arguments for updateGroupName; both send the identical request.
        return updateGroupName(uid, nickname, gid, gname);
    }

    public static DataFromServer modifyGroupNickName(String nicknameInGroup, String gid, String uid) {
        return call(PROCESSOR_GROUP, ACT_UPDATE_NICKNAME_IN_GROUP, "nickname_ingroup", nicknameInGroup, "g_id", gid, "uid", uid);
    }

    public static DataFromServer updateGroupNotice(String notice, String uid, String gid) {
        return call(PROCESSOR_GROUP, ACT_UPDATE_GROUP_NOTICE, "g_notice", notice, "uid", uid, "g_id", gid);
    }

    /**
     * 禁言（mode "0"，banTime为毫秒，-1为永久）或解除禁言（mode "1"）群成员。
     */
    public static DataFromServer updateGroupSetting(String gid, String memberUid, String mode, long banTime) {
        // banTime is a long and goes out as a JSON number, for example -1 for a permanent mute.
        // mode is a String, so "0" and "1" are sent as strings.
        return call(PROCESSOR_GROUP, ACT_BAN_MEMBER, "g_id", gid, "memberUid", memberUid, "mode", mode, "banTime", banTime);
    }

    /**
     * 保存群设置（见GroupEntity.setGroupMsgMute）。
     */
    public static DataFromServer updateGroupMsgMute(String gid, String groupSetting) {
        return call(PROCESSOR_GROUP, ACT_UPDATE_GROUP_SETTING, "g_id", gid, "groupSetting", groupSetting);
    }

    public static DataFromServer submitGroupStatus(String gid, String status) {
        return call(PROCESSOR_GROUP, ACT_UPDATE_GROUP_STATUS, "g_id", gid, "g_status", status);
    }

    public static DataFromServer submitHoldMinCount(String gid, String minCount) {
        return call(PROCESSOR_GROUP, ACT_UPDATE_HOLD_MIN_COUNT, "g_id", gid, "minCount", minCount);
    }

    public static DataFromServer queryHotChatCurrency(String gid) {
        return call(PROCESSOR_GROUP, ACT_QUERY_HOT_CHAT_CURRENCY, "g_id", gid);
    }

    /**
     * 查询某群成员的信息，returnValue为只含该成员的JSON数组，"0"为不在群内。
     */
    public static DataFromServer submitGroup(String gid, String memberUid, String extra) {
        // A reply of "0" makes parseGroupMembers return null, because Gson cannot read a number as
        // a list. A member who is in the group yields a one-element list.
        return call(PROCESSOR_GROUP, ACT_QUERY_MEMBER_INFO, "g_id", gid, "memberUid", memberUid, "extra", extra);
    }

    /**
     * 从服务端删除一条群消息（按消息指纹）。
     */
    public static DataFromServer queryGroup(String gid, String fingerPrint) {
        // Sends ACT_DELETE_GROUP_MESSAGE, identifying the message by group id plus fingerprint.
        return call(PROCESSOR_GROUP, ACT_DELETE_GROUP_MESSAGE, "g_id", gid, "fingerPrint", fingerPrint);
    }

    public static DataFromServer updateCurrencyInfo(String gid, String currencyAmount) {
        return call(PROCESSOR_GROUP, ACT_UPDATE_CURRENCY_AMOUNT, "g_id", gid, "currencyAmount", currencyAmount);
    }

    /**
     * 按订单建（或取已有的）订单群聊，returnValue为群信息的JSON。
     */
    public static DataFromServer createGroupChatForSdk(OrderInfoBean orderInfo, boolean byOrderId) {
        // orderInfo is serialized field by field as a nested JSON object, and byOrderId travels as
        // a JSON boolean.
        return call(PROCESSOR_GROUP, ACT_CREATE_ORDER_GROUP, "orderInfo", orderInfo, "byOrderId", byOrderId);
    }

    public static DataFromServer getCurrencyHotChatList() {
        // No key/value pairs are given, so the map is empty and newData is the empty object "{}".
        return call(PROCESSOR_GROUP, ACT_QUERY_CURRENCY_HOT_CHATS);
    }

    //------------------------------------------------------------------ 消息

    /**
     * 离线消息，returnValue为离线消息的JSON数组。
     */
    public static DataFromServer queryOfflineMessages(String uid, String lastMsgId, String beginIndex) {
        // lastMsgId and beginIndex are Strings, so the paging position is sent as JSON strings.
        return call(PROCESSOR_MESSAGE, ACT_QUERY_OFFLINE_MESSAGES, "uid", uid, "lastMsgId", lastMsgId, "beginIndex", beginIndex);
    }

    /**
     * 红包详情，returnValue为RedPacketDetailEntity的JSON。
     */
    public static DataFromServer submitSingleRequest(String redPacketId) {
        return call(PROCESSOR_MESSAGE, ACT_QUERY_RED_PACKET, "redPacketId", redPacketId);
    }

    /**
     * 拆红包，returnValue为RedPacketDetailEntity的JSON。
     */
    public static DataFromServer submitPairRequest(String redPacketId, String gid) {
        return call(PROCESSOR_MESSAGE, ACT_OPEN_RED_PACKET, "redPacketId", redPacketId, "g_id", gid);
    }

    /**
     * 撤回消息：单聊时给出好友uid，群聊时给出群id。
     */
    public static DataFromServer submitQuadRequest(String fingerPrint, String friendUid, String gid, String msgDate) {
        // Only one of friendUid and gid is meant to be set. The null one is omitted from newData,
        // so the server sees either friendUid or g_id next to the fingerprint and date.
        return call(PROCESSOR_MESSAGE, ACT_RECALL_MESSAGE, "fingerPrint", fingerPrint, "friendUid", friendUid
                , "g_id", gid, "msgDate", msgDate);
    }

    public static DataFromServer msgPin(String gid, String fingerPrint, String content, String pin, String msgType) {
        return call(PROCESSOR_MESSAGE, ACT_PIN_MESSAGE, "g_id", gid, "fingerPrint", fingerPrint
                , "content", content, "pin", pin, "msgType", msgType);
    }

    /**
     * 大文件的断点续传信息，returnValue为{"retCode":..., "chunkCount":...}。
     */
    public static DataFromServer queryBigFileInfo(String fileMd5, String uid) {
        return call(PROCESSOR_MESSAGE, ACT_QUERY_BIG_FILE_INFO, "fileMd5", fileMd5, "uid", uid);
    }

    public static DataFromServer queryMsgPluginList() {
        return call(PROCESSOR_MESSAGE, ACT_QUERY_PLUGIN_LIST);
    }

    public static DataFromServer sendMsgPlugin(String friendUid, String gid, String pluginId) {
        // A null friendUid or gid is left out of newData, the same way as in the recall request.
        return call(PROCESSOR_MESSAGE, ACT_SEND_PLUGIN, "friendUid", friendUid, "g_id", gid, "pluginId", pluginId);
    }

    /**
     * 礼物列表，returnValue为礼物的JSON数组。
     */
    public static DataFromServer queryGifts() {
        return call(PROCESSOR_MESSAGE, ACT_QUERY_GIFTS);
    }

    /**
     * 用户的礼物包，returnValue为礼物包条目的JSON数组。
     */
    public static DataFromServer queryGiftPackage(String uid) {
        return call(PROCESSOR_MESSAGE, ACT_QUERY_GIFT_PACKAGE, "uid", uid);
    }

    public static DataFromServer getShortUrl(String url) {
        return call(PROCESSOR_MESSAGE, ACT_GET_SHORT_URL, "url", url);
    }

    //------------------------------------------------------------------ 解析

    private static <T> T fromJson(String json, Type type) {
        // Gson returns null for null input. A JsonSyntaxException, raised for text that is not
        // valid JSON or does not fit the target type, is also turned into null, so callers test
        // for null instead of catching.
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * A "0" reply, which queryFriendInfo documents for an unknown user, cannot map onto an object
     * and so comes back as null.
     */
    public static RosterElementEntity parseRosterElement(String json) {
        return fromJson(json, RosterElementEntity.class);
    }

    public static ArrayList<RosterElementEntity> parseRosterList(String json) {
        // The TypeToken keeps the element type at run time. With a plain ArrayList class, Gson
        // would fill the list with generic maps instead of RosterElementEntity objects; the three
        // list parsers below rely on the same technique.
        return fromJson(json, new TypeToken<ArrayList<RosterElementEntity>>() {}.getType());
    }

    public static GroupEntity parseGroupEntity(String json) {
        return fromJson(json, GroupEntity.class);
    }

    public static ArrayList<GroupEntity> parseGroupList(String json) {
        return fromJson(json, new TypeToken<ArrayList<GroupEntity>>() {}.getType());
    }

    public static ArrayList<GroupMemberEntity> parseGroupMembers(String json) {
        return fromJson(json, new TypeToken<ArrayList<GroupMemberEntity>>() {}.getType());
    }

    public static ArrayList<OfflineMsgDTO> parseOfflineMessages(String json) {
        return fromJson(json, new TypeToken<ArrayList<OfflineMsgDTO>>() {}.getType());
    }

    public static ArrayList<CurrencyHotChatBean> parseCurrencyHotChatList(String json) {
        return fromJson(json, new TypeToken<ArrayList<CurrencyHotChatBean>>() {}.getType());
    }

    public static JSONObject parseJsonObject(String json) {
        // Unlike the Gson helpers above, this uses fastjson and has no catch, so malformed text
        // throws fastjson's exception to the caller instead of returning null.
        return JSON.parseObject(json);
    }
}

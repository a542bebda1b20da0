package com.garmevex.wowchat.logic.chat_friend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.download.UploadTasks;
import com.garmevex.wowchat.logic.chat_friend.gift.GiftManager;
import com.garmevex.wowchat.logic.chat_friend.gift.GiftsHistoryActivity;
import com.garmevex.wowchat.logic.chat_friend.sendfile.FileTransferPaths;
import com.garmevex.wowchat.logic.emoticons_keyboard.QqEmoticonsKeyBoard;
import com.garmevex.wowchat.logic.pluginlist.RequestMsgPluginListTask;
import com.selsatec.android.ArrayListObservable;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.bean.ChatBean;
import com.garmevex.wowchat.sdkinfo.bean.WowChatCustomerInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zb.newapp.module.market.AppUnderTest;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.server.LocalSettings;
import standin.server.StandinServer;

/**
 * A 1:1 chat opened as the app opens it (WowChatSDKManager.enterChatByType): a text sent from the
 * screen reaches the other user through the IM server and is acknowledged; the other user's reply
 * shows on the screen and in the conversation list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandinServer server;
    private DatagramSocket bob;

    @Before
    public void start() throws Exception {
        server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        LocalSettings.pointAppAt(context, server);
    }

    @After
    public void stop() throws Exception {
        // the chat database outlives a test: the conversation goes, as the app deletes one
        WowChatSDKManager.getInstance(context).deleteChat("1002", "0");
        WowChatSDKManager.getInstance(context).logoutWowChat();
        idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
        if (bob != null) {
            bob.close();
        }
        server.stop();
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The SDK login of user 1001, as MainActivity.initWowChat makes it; the host activity. */
    public static Activity loginAlice(Context context) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WowChatCustomerInfo info = new WowChatCustomerInfo();
        info.token = "1001";
        info.nickname = "alice";
        info.androidOsType = "100";
        info.deviceToken = "1001";
        WowChatSDKManager.getInstance(context).registerCustomerWithUserInfo(host, info, success -> { });
        idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.CONNECTED);
        return host;
    }

    /** Another chat client in the IM wire format: user 1002 logged in with its chat token. */
    public static DatagramSocket loginBob(StandinServer server) throws Exception {
        String token = bobToken(server);
        DatagramSocket socket = new DatagramSocket();
        socket.setSoTimeout(5000);
        send(server, socket, 0, "{\"loginUserId\":\"1002\",\"loginToken\":\"" + token + "\"}", "0", -1);
        receive(socket);
        return socket;
    }

    /** A chat token of user 1002, from the SDK login (1008/1) as his client makes it. */
    private static String bobToken(StandinServer server) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("token", "1002");
        String reply = post(server, 1008, 1, login.toString(), null);
        return JsonParser.parseString(JsonParser.parseString(reply).getAsJsonObject().get("returnValue").getAsString())
                .getAsJsonObject().getAsJsonObject("authed_info").get("token").getAsString();
    }

    /** A call of user 1002's client to the chat server (rest_post: a DataFromClient); the DataFromServer's returnValue. */
    public static String bobCalls(StandinServer server, int processor, int action, String newData) throws Exception {
        JsonElement value = JsonParser.parseString(post(server, processor, action, newData, bobToken(server))).getAsJsonObject().get("returnValue");
        return value == null ? null : value.getAsString();
    }

    private static String post(StandinServer server, int processor, int action, String newData, String token) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("processorId", processor);
        body.addProperty("actionId", action);
        body.addProperty("newData", newData);
        body.addProperty("token", token);
        return new OkHttpClient().newCall(new Request.Builder().url("http://" + server.getHttpAddress() + "/wowchat/rest_post")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute().body().string();
    }

    /** A packet from user 1002. */
    public static void send(StandinServer server, DatagramSocket socket, int type, String data, String to, int typeu) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("type", type);
        p.addProperty("dataContent", data);
        p.addProperty("from", "1002");
        p.addProperty("to", to);
        p.addProperty("fp", "bob-" + System.nanoTime());
        p.addProperty("QoS", false);
        p.addProperty("typeu", typeu);
        byte[] bytes = (p + "\n").getBytes(StandardCharsets.UTF_8);
        String[] im = server.getImAddress().split(":");
        socket.send(new DatagramPacket(bytes, bytes.length, new InetSocketAddress(im[0], Integer.parseInt(im[1]))));
    }

    public static JsonObject receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[65507], 65507);
        socket.receive(packet);
        return JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The next chat message relayed to the socket (online notices skipped). */
    public static JsonObject receiveMessage(DatagramSocket socket) throws Exception {
        JsonObject p = receive(socket);
        while (p.get("type").getAsInt() != 2 || p.get("typeu").getAsInt() == 1 || p.get("typeu").getAsInt() == 2) {
            p = receive(socket);
        }
        return p;
    }

    /** A text of user 1002 to a group, as GroupChatSender builds it (MsgBody4Group, its text encoded). */
    public static String groupText(String groupId, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("f", "1002");
        body.addProperty("nickName", "bob");
        body.addProperty("t", groupId);
        body.addProperty("m", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
        body.addProperty("ty", 0);
        body.addProperty("cy", 2);
        body.addProperty("version", "1.0");
        return body.toString();
    }

    public static String decode(JsonObject body) {
        return new String(Base64.getDecoder().decode(body.get("m").getAsString()), StandardCharsets.UTF_8);
    }

    @Test
    public void textSentReachesTheOtherUserAndTheirReplyShows() throws Exception {
        Activity host = loginAlice(context);
        bob = loginBob(server);
        WowChatSDKManager.getInstance(context).enterChatByType(host, new ChatBean("0", "bob", "1002", 0, "", 0L, ""));
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        QqEmoticonsKeyBoard keyboard = chat.findViewById(R.id.ek_bar);
        keyboard.getEtChat().setText("hello bob");
        keyboard.getBtnSend().performClick();
        JsonObject relayed = receiveMessage(bob);
        assertEquals("1001", relayed.get("from").getAsString());
        JsonObject body = JsonParser.parseString(relayed.get("dataContent").getAsString()).getAsJsonObject();
        assertEquals("hello bob", decode(body));
        ArrayListObservable<ChatMsgEntity> messages = AppConfig.getInstance().getImSession().getFriendManager().getOrLoadMessages(chat, "1002");
        idleUntil(() -> messages.size() > 0 && "hello bob".equals(messages.get(messages.size() - 1).getText()));
        ChatMsgEntity sent = messages.get(messages.size() - 1);
        assertEquals("hello bob", sent.getText());
        // the server's receipt marks the message received
        idleUntil(() -> sent.getSendStatus() == ChatMsgEntity.SendStatus.beReceived);
        assertEquals(ChatMsgEntity.SendStatus.beReceived, sent.getSendStatus());

        body.addProperty("f", "1002");
        body.addProperty("t", "1001");
        body.addProperty("m", Base64.getEncoder().encodeToString("hi alice".getBytes(StandardCharsets.UTF_8)));
        send(server, bob, 2, body.toString(), "1001", relayed.get("typeu").getAsInt());
        idleUntil(() -> messages.get(messages.size() - 1) != sent);
        assertEquals("hi alice", messages.get(messages.size() - 1).getText());
        assertEquals("hi alice", AppConfig.getInstance().getImSession().getAlarmsProvider().getAlarm("1002").getMsgContent());
    }

    /** I17: a text sent to Bob is recalled from its menu: it shows as recalled, and Bob's client is told (typeu 54). */
    @Test
    public void aTextSentIsRecalledFromItsMenu() throws Exception {
        Activity host = loginAlice(context);
        bob = loginBob(server);
        WowChatSDKManager.getInstance(context).enterChatByType(host, new ChatBean("0", "bob", "1002", 0, "", 0L, ""));
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        QqEmoticonsKeyBoard keyboard = chat.findViewById(R.id.ek_bar);
        keyboard.getEtChat().setText("oops");
        keyboard.getBtnSend().performClick();
        String fp = receiveMessage(bob).get("fp").getAsString();
        ArrayListObservable<ChatMsgEntity> messages = AppConfig.getInstance().getImSession().getFriendManager().getOrLoadMessages(chat, "1002");
        idleUntil(() -> messages.size() > 0 && messages.get(messages.size() - 1).getSendStatus() == ChatMsgEntity.SendStatus.beReceived);

        ListView list = chat.findViewById(R.id.wc_listview_chatting_msg);
        shadowOf(list).populateItems();
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.wc_tv_chatcontent_main_layout).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wc_popup_recall_view).performClick();
        JsonObject recall = receiveMessage(bob);
        assertEquals(54, recall.get("typeu").getAsInt());
        assertEquals(fp, JsonParser.parseString(recall.get("dataContent").getAsString()).getAsJsonObject().get("msgId").getAsString());
        idleUntil(() -> messages.get(messages.size() - 1).getMsgType() == 20);
        assertEquals(20, messages.get(messages.size() - 1).getMsgType());
    }

    /**
     * I17: the chat's plugins and gifts: with the plugin list fetched, a plugin card sent from the
     * "+" panel shows and reaches Bob as a mini-program message; a gift from Bob shows with its
     * price, and in Alice's gift history.
     */
    @Test
    public void aPluginCardIsSentAndAGiftFromBobShows() throws Exception {
        Activity host = loginAlice(context);
        bob = loginBob(server);
        new RequestMsgPluginListTask(host).execute();
        idleUntil(() -> AppConfig.getInstance().getPluginList() != null);
        WowChatSDKManager.getInstance(context).enterChatByType(host, new ChatBean("0", "bob", "1002", 0, "", 0L, ""));
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView plugins = chat.findViewById(R.id.wc_view_func_help_vertical_rv);
        RecyclerView.ViewHolder plugin = plugins.getAdapter().createViewHolder(plugins, 0);
        plugins.getAdapter().bindViewHolder(plugin, 0);
        plugin.itemView.performClick();
        JsonObject card = JsonParser.parseString(receiveMessage(bob).get("dataContent").getAsString()).getAsJsonObject();
        assertEquals(9, card.get("ty").getAsInt());
        assertTrue(card.get("m").getAsString().contains("Rebates"));
        ArrayListObservable<ChatMsgEntity> messages = AppConfig.getInstance().getImSession().getFriendManager().getOrLoadMessages(chat, "1002");
        idleUntil(() -> messages.size() > 0 && messages.get(messages.size() - 1).getMsgType() == 26);
        assertEquals(card.get("m").getAsString(), messages.get(messages.size() - 1).getText());

        send(server, bob, 2, "{\"ty\":3,\"f\":\"1002\",\"t\":\"1001\",\"m\":\"rose\",\"nickName\":\"bob\"}", "1001", 3);
        idleUntil(() -> "rose".equals(messages.get(messages.size() - 1).getText()));
        ListView list = chat.findViewById(R.id.wc_listview_chatting_msg);
        idleUntil(() -> {
            shadowOf(list).populateItems();
            return AppUnderTest.texts(list.getChildAt(list.getChildCount() - 1)).contains("10");
        });
        assertTrue(AppUnderTest.texts(list.getChildAt(list.getChildCount() - 1)).contains("10"));
        // the gift package, fetched when a gift comes in
        idleUntil(() -> GiftManager.getInstance().getPackageData(false, chat).isLoaded());
        assertTrue(GiftManager.getInstance().getPackageData(false, chat).isLoaded());

        Intent toHistory = new Intent(context, GiftsHistoryActivity.class).putExtra("__local_uid__", "1001").putExtra("__gift_ident__", "rose");
        GiftsHistoryActivity history = Robolectric.buildActivity(GiftsHistoryActivity.class, toHistory).setup().get();
        ListView given = history.findViewById(R.id.wc_lv_chatting_gift_history);
        idleUntil(() -> given.getAdapter().getCount() > 0);
        shadowOf(given).populateItems();
        assertEquals("bob gave alice a Rose", ((TextView) given.getChildAt(0).findViewById(R.id.wc_chatting_gift_history_list_item_desc)).getText().toString());
    }

    /** I17: Alice deletes Bob from his profile (his avatar in their chat): the profile closes, and his client is told (typeu 55). */
    @Test
    public void aFriendIsDeletedFromHisProfile() throws Exception {
        Activity host = loginAlice(context);
        bob = loginBob(server);
        WowChatSDKManager.getInstance(context).enterChatByType(host, new ChatBean("0", "bob", "1002", 0, "", 0L, ""));
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        String text = Base64.getEncoder().encodeToString("hi".getBytes(StandardCharsets.UTF_8));
        send(server, bob, 2, "{\"f\":\"1002\",\"t\":\"1001\",\"m\":\"" + text + "\",\"cy\":0,\"ty\":0,\"version\":\"1.0\"}", "1001", 3);
        ArrayListObservable<ChatMsgEntity> messages = AppConfig.getInstance().getImSession().getFriendManager().getOrLoadMessages(chat, "1002");
        idleUntil(() -> messages.size() > 0 && "hi".equals(messages.get(messages.size() - 1).getText()));

        ListView list = chat.findViewById(R.id.wc_listview_chatting_msg);
        shadowOf(list).populateItems();
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.wc_iv_userhead).performClick();
        idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
        FriendInfoActivity profile = Robolectric.buildActivity(FriendInfoActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        profile.findViewById(R.id.wc_tv_friend_info_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idleUntil(profile::isFinishing);
        assertTrue(profile.isFinishing());
        assertEquals(55, receiveMessage(bob).get("typeu").getAsInt());
    }

    /**
     * I17: a file chosen in the chat goes up in chunks after the server's resume info (queryBigFileInfo),
     * its message reaches Bob, and the file can be downloaded whole by its MD5.
     */
    @Test
    public void aFileSentGoesUpInChunksAndReachesBob() throws Exception {
        Activity host = loginAlice(context);
        bob = loginBob(server);
        WowChatSDKManager.getInstance(context).enterChatByType(host, new ChatBean("0", "bob", "1002", 0, "", 0L, ""));
        idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        File file = new File(context.getCacheDir(), "report.pdf");
        byte[] bytes = new byte[UploadTasks.CHUNK_SIZE + 300];
        new Random(7).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        // the file picker's answer (FileSendHelper.openFilePicker)
        chat.onActivityResult(999, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(file.getPath()))));
        ArrayListObservable<ChatMsgEntity> messages = AppConfig.getInstance().getImSession().getFriendManager().getOrLoadMessages(chat, "1002");
        idleUntil(() -> messages.size() > 0 && messages.get(messages.size() - 1).getSendStatus() == ChatMsgEntity.SendStatus.beReceived);

        JsonObject sent = JsonParser.parseString(receiveMessage(bob).get("dataContent").getAsString()).getAsJsonObject();
        assertEquals(5, sent.get("ty").getAsInt());
        String md5 = JsonParser.parseString(decode(sent)).getAsJsonObject().get("fileMd5").getAsString();
        byte[] down = new OkHttpClient().newCall(new Request.Builder().url(FileTransferPaths.buildDownloadUrl(chat, md5, 0)).build()).execute().body().bytes();
        assertArrayEquals(bytes, down);
    }
}

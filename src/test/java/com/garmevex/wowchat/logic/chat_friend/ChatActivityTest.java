package com.garmevex.wowchat.logic.chat_friend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.download.UploadTasks;
import com.garmevex.wowchat.logic.chat_friend.gift.GiftManager;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_friend.gift.GiftsHistoryActivity;
import com.garmevex.wowchat.logic.chat_friend.sendfile.FileTransferPaths;
import com.garmevex.wowchat.logic.chat_friend.sendgif.ImageViewGifActivity;
import com.garmevex.wowchat.logic.chat_friend.sendimg.ImageFileNamer;
import com.garmevex.wowchat.logic.chat_friend.voice.VoiceUtils;
import com.garmevex.wowchat.logic.emoticons_keyboard.QqEmoticonsKeyBoard;
import com.garmevex.wowchat.logic.pluginlist.MenuPlusBean;
import com.garmevex.wowchat.logic.repost.RepostMsgActivity;
import com.selsatec.android.ArrayListObservable;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.util.ActivityIntents;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.base.fragment.ZFlutterFragment;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.module.market.AppUnderTest;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.server.StandinServer;

/**
 * A 1:1 chat opened from the app's start as its chat list opens it (Dart's
 * ZBEChatUtils/enterChatWithType on the community tab): the friend's nickname is the title; a text
 * and an emoji picked from the emoticon panel reach the other user through the IM server and are
 * acknowledged; the other user's reply shows; a message is forwarded to a recent chat. Then what
 * the chat offers on the way: recalling a message, the "+" panel's plugin card, gifts, deleting the
 * friend and sending a big file.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppUnderTest app;
    private StandinServer server;
    private DatagramSocket bob;

    @Before
    public void start() throws Exception {
        app = new AppUnderTest();
        server = app.server;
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
        UserInfoDao.getInstance().logoutAll();
        server.stop();
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * The app started from its launcher with user 1001 (alice) signed in: MainActivity's startup
     * logs her in to chat (initWowChat) and sets the chat screens' theme colours.
     */
    public static MainActivity loginAlice(AppUnderTest app) throws Exception {
        return loginAs(app, "1001", "alice");
    }

    /** The app started from its launcher with a user signed in (the one signed in before signed out). */
    public static MainActivity loginAs(AppUnderTest app, String userId, String nickname) throws Exception {
        UserInfoDao.getInstance().logoutAll();
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        user.setNickName(nickname);
        user.setIs_online("1");
        user.setIdentityAuthStatus("0");
        user.setToken(app.server.signIn(userId));
        UserInfoDao.getInstance().updateLoginUser(user);
        return startApp(app);
    }

    /** The app started from its launcher with the user signed in, once its chat login is through. */
    public static MainActivity startApp(AppUnderTest app) throws Exception {
        MainActivity main = (MainActivity) app.launch();
        idleUntil(() -> ClientCoreSDK.getInstance().getConnectStatus() == ClientCoreSDK.CONNECT_STATUS.CONNECTED);
        return main;
    }

    /** The community tab's Flutter page, built on the tab's first click: the chat list's page. */
    public static ZFlutterFragment communityPage(MainActivity main) {
        main.findViewById(com.zb.newapp.R.id.rl_footer_bar_community).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ZFlutterFragment && ((ZFlutterFragment) fragment).getInitialRoute().startsWith("Community/Home?")) {
                return (ZFlutterFragment) fragment;
            }
        }
        return null;
    }

    /** Dart's invokeMethod on the app's channel of a page: the list its replies arrive in. */
    public static List<Object> dart(ZFlutterFragment page, String method, Object... keyValues) {
        return dart(page.getFlutterEngine(), "com.zb.newapp/methodChannel", method, keyValues);
    }

    /** Dart's invokeMethod on a channel of an engine: the list its replies arrive in. */
    public static List<Object> dart(FlutterEngine engine, String channel, String method, Object... keyValues) {
        HashMap<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        List<Object> replies = new ArrayList<>();
        new MethodChannel(engine.getDartExecutor(), channel).invokeMethod(method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                replies.add(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                replies.add("error " + errorCode);
            }

            @Override
            public void notImplemented() {
                replies.add("notImplemented");
            }
        });
        return replies;
    }

    /** Dart listening on an event channel of a page: what it receives. */
    public static List<Object> listen(ZFlutterFragment page, String channel) {
        List<Object> events = new ArrayList<>();
        page.getFlutterEngine().getDartExecutor().setEventListener(channel, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                events.add("error " + errorCode);
            }

            @Override
            public void endOfStream() {
            }
        });
        page.getFlutterEngine().getDartExecutor().send(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("listen", null)));
        return events;
    }

    /** The next activity of a type that an activity started (others it started before are passed over), set up. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        android.content.Intent[] found = new android.content.Intent[1];
        idleUntil(() -> {
            for (android.content.Intent next = shadowOf(from).getNextStartedActivity(); next != null && found[0] == null;
                    next = shadowOf(from).getNextStartedActivity()) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertNotNull(type.getSimpleName() + " not started", found[0]);
        return type.cast(AppUnderTest.start(found[0]));
    }

    /** The friend's chat as the chat list opens it, once the friends are loaded. */
    public static ChatActivity openChat(MainActivity main, String friendId, String name) throws Exception {
        idleUntil(() -> !WowChatSDKManager.getInstance(main).getRosterList().isEmpty());
        dart(communityPage(main), "ZBEChatUtils/enterChatWithType", "chatId", friendId, "chatType", "0", "chatName", name, "avatar", "");
        return opened(main, ChatActivity.class);
    }

    /** The emoticon panel's first emoji, typed into the input as a tap on it types it. */
    public static void typeEmoji(QqEmoticonsKeyBoard keyboard) {
        keyboard.findViewById(R.id.wc_view_keyboard_wowchat_btn_emoticon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView emoji = AppUnderTest.find(keyboard.getEmoticonsFuncView(), GridView.class);
        emoji.getAdapter().getView(0, null, emoji).performClick();
    }

    /** The "+" panel's grid, once the panel is open. */
    public static GridView plusMenu(View view) {
        if (view instanceof GridView && ((GridView) view).getAdapter().getCount() > 0
                && ((GridView) view).getAdapter().getItem(0) instanceof MenuPlusBean) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = plusMenu(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown text of the chat list's last message. */
    public static String lastShown(Activity chat, int listId) {
        ListView list = chat.findViewById(listId);
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.wc_tv_chatcontent)).getText().toString();
    }

    /** Another chat client in the IM wire format: user 1002 logged in with its chat token. */
    public static DatagramSocket loginBob(StandinServer server) throws Exception {
        return loginIm(server, "1002");
    }

    /** Another chat client in the IM wire format: a user logged in with their chat token. */
    public static DatagramSocket loginIm(StandinServer server, String userId) throws Exception {
        String token = chatToken(server, userId);
        DatagramSocket socket = new DatagramSocket();
        socket.setSoTimeout(5000);
        send(server, socket, userId, 0, "{\"loginUserId\":\"" + userId + "\",\"loginToken\":\"" + token + "\"}", "0", -1);
        receive(socket);
        return socket;
    }

    /** A chat token of user 1002, from the SDK login (1008/1) as his client makes it. */
    private static String bobToken(StandinServer server) throws Exception {
        return chatToken(server, "1002");
    }

    /** A chat token of a user, from the SDK login (1008/1) as their client makes it. */
    private static String chatToken(StandinServer server, String userId) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("token", userId);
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
        send(server, socket, "1002", type, data, to, typeu);
    }

    /** A packet from a user. */
    public static void send(StandinServer server, DatagramSocket socket, String from, int type, String data, String to, int typeu) throws Exception {
        JsonObject p = new JsonObject();
        p.addProperty("type", type);
        p.addProperty("dataContent", data);
        p.addProperty("from", from);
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
    public void textsAndEmojiGoBothWaysAndAMessageIsForwarded() throws Exception {
        MainActivity main = loginAlice(app);
        bob = loginBob(server);
        ChatActivity chat = openChat(main, "1002", "bob");
        // the friend's nickname, as the roster stores it, not his e-mail
        assertEquals("bob", chat.getCustomeTitleBar().getTitleView().getText().toString());
        // back, title and right button lie in one row in the title bar's coloured box
        View titleBar = chat.findViewById(R.id.ll_widget_title_bar_parent);
        assertTrue(titleBar.getHeight() > 0 && titleBar == chat.getCustomeTitleBar().getTitleView().getParent());

        QqEmoticonsKeyBoard keyboard = chat.findViewById(R.id.ek_bar);
        // the field and the voice, "+" and emoticon buttons lie in the input bar; no Send over an empty field
        assertTrue(keyboard.findViewById(R.id.wc_rl_keyboard_main).getHeight() > 0 && !keyboard.getBtnSend().isShown());
        // the voice button opens hold-to-talk: its prompt says so above the round button
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        keyboard.findViewById(R.id.wc_view_keyboard_wowchat_btn_send_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keyboard.getmTvSendVoicePrompt().getWidth() > 0 && ((ImageView) chat.findViewById(R.id.wc_layout_send_voice_board_btn_send_voice)).getDrawable() != null);
        keyboard.getEtChat().setText("hello bob");
        keyboard.getBtnSend().performClick();
        JsonObject relayed = receiveMessage(bob);
        assertEquals("1001", relayed.get("from").getAsString());
        JsonObject body = JsonParser.parseString(relayed.get("dataContent").getAsString()).getAsJsonObject();
        assertEquals("hello bob", decode(body));
        typeEmoji(keyboard);
        // the emoticon panel's pages and, below them, its toolbar fit in the panel
        View toolBar = keyboard.getEmoticonsToolBarView();
        assertTrue(keyboard.getEmoticonsFuncView().getHeight() > 0 && toolBar.getHeight() > 0 && toolBar.getBottom() <= ((View) toolBar.getParent()).getHeight());
        // an emoji has its size in its cell (a drawable of no size leaves the cell's icon 1 px high)
        assertTrue("an emoji shows in its cell", AppUnderTest.find(keyboard.getEmoticonsFuncView(), GridView.class).getChildAt(0).findViewById(R.id.wc_item_emoticon_icon).getHeight() > 1);
        keyboard.getBtnSend().performClick();
        assertEquals("\uD83D\uDE00", decode(JsonParser.parseString(receiveMessage(bob).get("dataContent").getAsString()).getAsJsonObject()));
        // the message list ends above the input bar, so the newest message is not behind it
        int[] listAt = new int[2], barAt = new int[2];
        chat.findViewById(R.id.wc_listview_chatting_msg).getLocationInWindow(listAt);
        keyboard.findViewById(R.id.wc_rl_keyboard_main).getLocationInWindow(barAt);
        assertTrue(listAt[1] + chat.findViewById(R.id.wc_listview_chatting_msg).getHeight() <= barAt[1]);
        ArrayListObservable<ChatMsgEntity> messages = AppConfig.getInstance().getImSession().getFriendManager().getOrLoadMessages(chat, "1002");
        idleUntil(() -> messages.size() == 2);
        ChatMsgEntity sent = messages.get(messages.size() - 2);
        assertEquals("hello bob", sent.getText());
        // the server's receipt marks the message received
        idleUntil(() -> sent.getSendStatus() == ChatMsgEntity.SendStatus.beReceived);
        assertEquals(ChatMsgEntity.SendStatus.beReceived, sent.getSendStatus());

        body.addProperty("f", "1002");
        body.addProperty("t", "1001");
        body.addProperty("m", Base64.getEncoder().encodeToString("hi alice \uD83D\uDE00".getBytes(StandardCharsets.UTF_8)));
        send(server, bob, 2, body.toString(), "1001", relayed.get("typeu").getAsInt());
        idleUntil(() -> "hi alice \uD83D\uDE00".equals(messages.get(messages.size() - 1).getText()));
        assertEquals("hi alice \uD83D\uDE00", lastShown(chat, R.id.wc_listview_chatting_msg));
        assertEquals("hi alice \uD83D\uDE00", AppConfig.getInstance().getImSession().getAlarmsProvider().getAlarm("1002").getMsgContent());

        ListView list = chat.findViewById(R.id.wc_listview_chatting_msg);
        // the text rows, sent and received, show no spinner and no gift effect
        int texts = 0;
        boolean othersShown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int type = ((ChatMsgEntity) list.getItemAtPosition(list.getPositionForView(row))).getMsgType();
            if (type == 0 || type == 2) {
                texts++;
                othersShown |= row.findViewById(R.id.wc_chatcontent_progressbar_process).isShown()
                        || row.findViewById(R.id.wc_iv_tv_chatcontent_gift_rotate_efect).isShown();
            }
        }
        assertTrue("a text row shows no spinner and no gift effect", texts >= 3 && !othersShown);
        // a long press on the first text offers to forward it; the recent chat picked gets it
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(R.id.wc_tv_chatcontent);
            if (text instanceof TextView && "hello bob".contentEquals(((TextView) text).getText())) {
                text.performLongClick();
            }
        }
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.wc_popup_repost_view).performClick();
        RepostMsgActivity repost = opened(chat, RepostMsgActivity.class);
        RecyclerView recent = repost.findViewById(R.id.wc_listview_recent_chat);
        recent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recent.layout(0, 0, 1080, 1920);
        recent.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        JsonObject forwarded = JsonParser.parseString(receiveMessage(bob).get("dataContent").getAsString()).getAsJsonObject();
        assertEquals("1002", forwarded.get("t").getAsString());
        assertEquals("hello bob", decode(forwarded));
    }

    /** A text sent to Bob is recalled from its menu: it shows as recalled, and Bob's client is told (typeu 54). */
    @Test
    public void aTextSentIsRecalledFromItsMenu() throws Exception {
        MainActivity main = loginAlice(app);
        bob = loginBob(server);
        ChatActivity chat = openChat(main, "1002", "bob");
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
        // the no-network box shows, saying so, only once the IM link is lost
        View noNetwork = chat.findViewById(R.id.wc_rl_main_chat_not_network);
        assertTrue(!noNetwork.isShown());
        ClientCoreSDK.getInstance().setConnectStatus(ClientCoreSDK.CONNECT_STATUS.DISCONNECT);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(noNetwork.getHeight() > 0 && AppUnderTest.text(noNetwork, context.getString(R.string.alarms_list_view_net_faild_hint)) != null);
    }

    /**
     * The chat's plugins and gifts: the plugin list the IM login fetched fills the "+" panel's
     * plugin cell; a plugin card picked there shows and reaches Bob as a mini-program message; a
     * gift from Bob shows with its price, fetches the gift package, and is in Alice's gift history. A
     * card from Bob whose colour is in the short form (#fff) shows.
     */
    @Test
    public void aPluginCardIsSentFromThePanelAndAGiftFromBobShows() throws Exception {
        // as in a fresh process: no plugin list fetched yet
        AppConfig.getInstance().setPluginList(null);
        MainActivity main = loginAlice(app);
        bob = loginBob(server);
        idleUntil(() -> AppConfig.getInstance().getPluginList() != null);
        ChatActivity chat = openChat(main, "1002", "bob");
        chat.findViewById(R.id.wc_view_keyboard_wowchat_btn_plug).performClick();
        idleUntil(() -> plusMenu(chat.getWindow().getDecorView()) != null);
        GridView grid = plusMenu(chat.getWindow().getDecorView());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MenuPlusBean) grid.getAdapter().getItem(i)).getType() == 2) {
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        // the help bar shows its hint; its close brings the input field back
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.findViewById(R.id.wc_view_keyboard_help_hint).getWidth() > 0);
        RecyclerView plugins = chat.findViewById(R.id.wc_view_func_help_vertical_rv);
        plugins.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        plugins.layout(0, 0, 1080, 1920);
        plugins.findViewHolderForAdapterPosition(0).itemView.performClick();
        JsonObject card = JsonParser.parseString(receiveMessage(bob).get("dataContent").getAsString()).getAsJsonObject();
        assertEquals(9, card.get("ty").getAsInt());
        assertTrue(card.get("m").getAsString().contains("Rebates"));
        ArrayListObservable<ChatMsgEntity> messages = AppConfig.getInstance().getImSession().getFriendManager().getOrLoadMessages(chat, "1002");
        idleUntil(() -> messages.size() > 0 && messages.get(messages.size() - 1).getMsgType() == 26);
        assertEquals(card.get("m").getAsString(), messages.get(messages.size() - 1).getText());
        chat.findViewById(R.id.wc_view_keyboard_help_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.findViewById(R.id.wc_view_keyboard_wowchat_et_wow_chat).getHeight() > 0);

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

        // nothing in the app opens the gift history: opened with the extras it reads
        Intent toHistory = new Intent(context, GiftsHistoryActivity.class).putExtra("__local_uid__", "1001").putExtra("__gift_ident__", "rose");
        GiftsHistoryActivity history = Robolectric.buildActivity(GiftsHistoryActivity.class, toHistory).setup().get();
        ListView given = history.findViewById(R.id.wc_lv_chatting_gift_history);
        idleUntil(() -> given.getAdapter().getCount() > 0);
        shadowOf(given).populateItems();
        assertEquals("bob gave alice a Rose", ((TextView) given.getChildAt(0).findViewById(R.id.wc_chatting_gift_history_list_item_desc)).getText().toString());

        // Bob's card back, its colour in the short form (#fff): its row shows
        String shortColour = card.get("m").getAsString().replace("#1E88E5", "#fff");
        card.addProperty("f", "1002");
        card.addProperty("t", "1001");
        card.addProperty("m", shortColour);
        send(server, bob, 2, card.toString(), "1001", 3);
        idleUntil(() -> shortColour.equals(messages.get(messages.size() - 1).getText()));
        shadowOf(list).populateItems();
        assertTrue(AppUnderTest.texts(list.getChildAt(list.getChildCount() - 1)).contains("Rebates"));
    }

    /** Alice deletes Bob from his profile (his avatar in their chat): the profile closes, and his client is told (typeu 55). */
    @Test
    public void aFriendIsDeletedFromHisProfile() throws Exception {
        MainActivity main = loginAlice(app);
        bob = loginBob(server);
        ChatActivity chat = openChat(main, "1002", "bob");
        String text = Base64.getEncoder().encodeToString("hi".getBytes(StandardCharsets.UTF_8));
        send(server, bob, 2, "{\"f\":\"1002\",\"t\":\"1001\",\"m\":\"" + text + "\",\"cy\":0,\"ty\":0,\"version\":\"1.0\"}", "1001", 3);
        ArrayListObservable<ChatMsgEntity> messages = AppConfig.getInstance().getImSession().getFriendManager().getOrLoadMessages(chat, "1002");
        idleUntil(() -> messages.size() > 0 && "hi".equals(messages.get(messages.size() - 1).getText()));

        ListView list = chat.findViewById(R.id.wc_listview_chatting_msg);
        shadowOf(list).populateItems();
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.wc_iv_userhead).performClick();
        FriendInfoActivity profile = opened(chat, FriendInfoActivity.class);
        profile.findViewById(R.id.wc_tv_friend_info_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        idleUntil(profile::isFinishing);
        assertTrue(profile.isFinishing());
        assertEquals(55, receiveMessage(bob).get("typeu").getAsInt());
    }

    /**
     * A file chosen in the chat goes up in chunks after the server's resume info (queryBigFileInfo),
     * its message reaches Bob, and the file can be downloaded whole by its MD5.
     */
    @Test
    public void aFileSentGoesUpInChunksAndReachesBob() throws Exception {
        MainActivity main = loginAlice(app);
        bob = loginBob(server);
        ChatActivity chat = openChat(main, "1002", "bob");
        File file = new File(context.getCacheDir(), "report.pdf");
        byte[] bytes = new byte[UploadTasks.CHUNK_SIZE + 300];
        new Random(7).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        // the file picker's answer (FileSendHelper.openFilePicker; the "+" panel lists no file cell)
        chat.onActivityResult(999, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(file.getPath()))));
        ArrayListObservable<ChatMsgEntity> messages = AppConfig.getInstance().getImSession().getFriendManager().getOrLoadMessages(chat, "1002");
        idleUntil(() -> messages.size() > 0 && messages.get(messages.size() - 1).getSendStatus() == ChatMsgEntity.SendStatus.beReceived);

        JsonObject sent = JsonParser.parseString(receiveMessage(bob).get("dataContent").getAsString()).getAsJsonObject();
        assertEquals(5, sent.get("ty").getAsInt());
        String md5 = JsonParser.parseString(decode(sent)).getAsJsonObject().get("fileMd5").getAsString();
        byte[] down = new OkHttpClient().newCall(new Request.Builder().url(FileTransferPaths.buildDownloadUrl(chat, md5, 0)).build()).execute().body().bytes();
        assertArrayEquals(bytes, down);
    }

    /** A one-pixel GIF. */
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");

    /** A voice and a GIF sent in the chat go up first, then reach Bob as a voice (ty 2) and a GIF (ty 10) message. */
    @Test
    public void aVoiceAndAGifSentReachBobAsVoiceAndGif() throws Exception {
        MainActivity main = loginAlice(app);
        bob = loginBob(server);
        ChatActivity chat = openChat(main, "1002", "bob");
        String userType = AppConfig.getInstance().getImSession().getLocalUserInfo().getUserType();
        ListView list = chat.findViewById(R.id.wc_listview_chatting_msg);
        ArrayListObservable<ChatMsgEntity> messages = AppConfig.getInstance().getImSession().getFriendManager().getOrLoadMessages(chat, "1002");

        String voice = VoiceUtils.buildFileName(System.currentTimeMillis(), 3);
        Files.write(new File(VoiceUtils.getVoiceCacheDir(chat) + voice).toPath(), new byte[]{1, 2, 3});
        MsgViewBinder.sendVoiceMsg(chat, "1002", "1001", voice, Protocal.genFingerPrint(), userType);
        // the row's bind uploads the file; the message goes out once it is up
        idleUntil(() -> {
            shadowOf(list).populateItems();
            ChatMsgEntity last = messages.get(messages.size() - 1);
            return last.getMsgType() == 6 && last.getSendStatusSecondary() == ChatMsgEntity.SendStatusSecondary.processOk;
        });
        assertEquals(2, JsonParser.parseString(receiveMessage(bob).get("dataContent").getAsString()).getAsJsonObject().get("ty").getAsInt());

        Files.write(new File(ImageFileNamer.getImageSaveDir(chat) + "smile.gif").toPath(), GIF);
        MsgViewBinder.sendGifMsg(chat, "1002", "1001", "smile.gif", GIF.length, 1, 1, Protocal.genFingerPrint(), userType);
        idleUntil(() -> {
            shadowOf(list).populateItems();
            ChatMsgEntity last = messages.get(messages.size() - 1);
            return last.getMsgType() == 29 && last.getSendStatusSecondary() == ChatMsgEntity.SendStatusSecondary.processOk;
        });
        assertEquals(10, JsonParser.parseString(receiveMessage(bob).get("dataContent").getAsString()).getAsJsonObject().get("ty").getAsInt());
    }

    /**
     * A GIF viewed from its Uri is saved to the album: with no camera folder the save says it
     * failed; with one, the GIF's copy is there and the save says so.
     */
    @Test
    public void aGifViewedFromItsUriIsSavedToTheAlbum() throws Exception {
        File gif = new File(context.getCacheDir(), "smile.gif");
        Files.write(gif.toPath(), GIF);
        Intent toViewer = ActivityIntents.createImageViewGifIntent(context, 1, Uri.fromFile(gif).toString(), -1, -1);
        ImageViewGifActivity viewer = Robolectric.buildActivity(ImageViewGifActivity.class, toViewer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        for (File f : camera.exists() ? camera.listFiles() : new File[0]) {
            f.delete();
        }
        camera.delete();

        ShadowToast.reset();
        viewer.findViewById(R.id.wc_btn_common_image_view_save_to_galery).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.wc_common_sava_error), ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.zb.newapp.R.id.toast_hint)).getText().toString());

        camera.mkdirs();
        ShadowToast.reset();
        viewer.findViewById(R.id.wc_btn_common_image_view_save_to_galery).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.wc_chat_image_save_to_album_successful), ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.zb.newapp.R.id.toast_hint)).getText().toString());
        assertArrayEquals(GIF, Files.readAllBytes(camera.listFiles()[0].toPath()));
    }
}

package com.garmevex.wowchat.logic.chat_friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.emoticons_keyboard.QqEmoticonsKeyBoard;
import com.garmevex.wowchat.logic.repost.RepostMsgActivity;
import com.selsatec.android.ArrayListObservable;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.base.fragment.ZFlutterFragment;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.module.market.AppUnderTest;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import net.openmob.mobileimsdk.android.ClientCoreSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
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
 * acknowledged; the other user's reply shows; a message is forwarded to a recent chat.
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
        HashMap<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        List<Object> replies = new ArrayList<>();
        new MethodChannel(page.getFlutterEngine().getDartExecutor(), "com.zb.newapp/methodChannel").invokeMethod(method, args, new MethodChannel.Result() {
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

    /** The shown text of the chat list's last message. */
    public static String lastShown(Activity chat, int listId) {
        ListView list = chat.findViewById(listId);
        shadowOf(list).populateItems();
        return ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.wc_tv_chatcontent)).getText().toString();
    }

    /** Another chat client in the IM wire format: user 1002 logged in with its chat token. */
    public static DatagramSocket loginBob(StandinServer server) throws Exception {
        String body = "{\"processorId\":1008,\"actionId\":1,\"newData\":\"{\\\"token\\\":\\\"1002\\\"}\"}";
        String reply = new OkHttpClient().newCall(new Request.Builder().url("http://" + server.getHttpAddress() + "/wowchat/rest_post")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().body().string();
        String token = JsonParser.parseString(JsonParser.parseString(reply).getAsJsonObject().get("returnValue").getAsString())
                .getAsJsonObject().getAsJsonObject("authed_info").get("token").getAsString();
        DatagramSocket socket = new DatagramSocket();
        socket.setSoTimeout(5000);
        send(server, socket, 0, "{\"loginUserId\":\"1002\",\"loginToken\":\"" + token + "\"}", "0", -1);
        receive(socket);
        return socket;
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

    private static JsonObject receive(DatagramSocket socket) throws Exception {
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

        QqEmoticonsKeyBoard keyboard = chat.findViewById(R.id.ek_bar);
        keyboard.getEtChat().setText("hello bob");
        keyboard.getBtnSend().performClick();
        JsonObject relayed = receiveMessage(bob);
        assertEquals("1001", relayed.get("from").getAsString());
        JsonObject body = JsonParser.parseString(relayed.get("dataContent").getAsString()).getAsJsonObject();
        assertEquals("hello bob", decode(body));
        typeEmoji(keyboard);
        keyboard.getBtnSend().performClick();
        assertEquals("\uD83D\uDE00", decode(JsonParser.parseString(receiveMessage(bob).get("dataContent").getAsString()).getAsJsonObject()));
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

        // a long press on the first text offers to forward it; the recent chat picked gets it
        ListView list = chat.findViewById(R.id.wc_listview_chatting_msg);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.wc_tv_chatcontent);
            if (text != null && "hello bob".contentEquals(text.getText())) {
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
}

package standin.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selsatec.android.g_2;
import com.selsatec.framework.dto.DataFromClient;
import com.selsatec.framework.dto.DataFromServer;

import net.openmob.mobileimsdk.android.ClientCoreSDK;
import net.openmob.mobileimsdk.android.conf.ConfigEntity;
import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;
import net.openmob.mobileimsdk.android.event.ChatBaseEvent;
import net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import net.openmob.mobileimsdk.server.protocal.Protocal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The chat jobs against the stand-in chat servers: the HTTP calls go through the app's HTTP data
 * service (selsatec g_2, with JsonRestService's JSON body), uploads as ImageFileNamer sends them,
 * the IM packets through the MobileIMSDK client stand-in for one user and a plain UDP socket in the
 * wire format for the other.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatServerTest {
    private StandinServer server;
    private g_2 restService;

    @Before
    public void start() throws Exception {
        server = new StandinServer(ApiCalls.DATA);
        server.start(0, 0, 0);
        restService = new g_2("default_service", "http://" + server.getHttpAddress() + "/wowchat/", "rest_post") {
            @Override
            protected OutputStream a(DataFromClient input, OutputStream os) throws IOException {
                os.write(new Gson().toJson(input).getBytes(StandardCharsets.UTF_8));
                os.close();
                return os;
            }

            @Override
            protected InputStream a(InputStream is, DataFromServer[] results) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int b = is.read(); b != -1; b = is.read()) {
                    body.write(b);
                }
                results[0] = new Gson().fromJson(body.toString("UTF-8"), DataFromServer.class);
                return is;
            }
        };
    }

    @After
    public void stop() throws Exception {
        ClientCoreSDK.getInstance().release();
        server.stop();
    }

    private DataFromServer call(String token, int processor, int action, JsonObject data) {
        DataFromClient request = DataFromClient.n().setProcessorId(processor).setJobDispatchId(1).setActionId(action)
                .setNewData(data.toString());
        request.setToken(token);
        return restService.a(request, false, 0);
    }

    /** The chat SDK login with the exchange user's id; the chat token. */
    private String chatLogin(String userId) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("token", userId);
        DataFromServer reply = call(null, 1008, 1, data);
        assertEquals(DataFromServer.CODE_SUCCESS, reply.getCode());
        return JsonParser.parseString((String) reply.getReturnValue()).getAsJsonObject()
                .getAsJsonObject("authed_info").get("token").getAsString();
    }

    @Test
    public void chatLoginNeedsAnExchangeUserAndLoadsRosterAndGroups() throws Exception {
        JsonObject stranger = new JsonObject();
        stranger.addProperty("token", "no-such-user");
        assertEquals(DataFromServer.CODE_FAILED, call(null, 1008, 1, stranger).getCode());

        String alice = chatLogin("1001");
        JsonObject uid = new JsonObject();
        uid.addProperty("uid", "1001");
        JsonArray roster = JsonParser.parseString((String) call(alice, 1016, 9, uid).getReturnValue()).getAsJsonArray();
        assertEquals("1002", roster.get(0).getAsJsonObject().get("user_uid").getAsString());

        JsonObject create = new JsonObject();
        JsonArray members = new JsonArray();
        JsonObject bob = new JsonObject();
        bob.addProperty("user_uid", "1002");
        members.add(bob);
        create.add("members", members);
        String gid = JsonParser.parseString((String) call(alice, 1017, 6, create).getReturnValue()).getAsJsonObject().get("g_id").getAsString();
        JsonArray groups = JsonParser.parseString((String) call(alice, 1017, 1, uid).getReturnValue()).getAsJsonArray();
        assertEquals(gid, groups.get(0).getAsJsonObject().get("g_id").getAsString());
        assertEquals("2", groups.get(0).getAsJsonObject().get("g_member_count").getAsString());
    }

    @Test
    public void anUploadedImageIsDownloadedByItsName() throws Exception {
        byte[] image = new byte[256];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        String base = "http://" + server.getHttpAddress() + "/wowchat/";
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_uid", "1001")
                .addFormDataPart("file_name", "a.jpg")
                .addFormDataPart("file", "a.jpg", RequestBody.create(MediaType.parse("application/octet-stream"), image))
                .build();
        OkHttpClient client = new OkHttpClient();
        assertTrue(client.newCall(new Request.Builder().url(base + "MsgImageUploader").post(body).build()).execute().isSuccessful());
        Response download = client.newCall(new Request.Builder()
                .url(base + "BinaryDownloader?action=image_d&user_uid=1002&file_name=a.jpg&need_dump=0").build()).execute();
        assertArrayEquals(image, download.body().bytes());
        assertEquals(404, client.newCall(new Request.Builder()
                .url(base + "BinaryDownloader?action=image_d&user_uid=1002&file_name=b.jpg&need_dump=0").build()).execute().code());
    }

    private static void sendPacket(DatagramSocket socket, int type, String data, String from, StandinServer server) throws IOException {
        JsonObject p = new JsonObject();
        p.addProperty("type", type);
        p.addProperty("dataContent", data);
        p.addProperty("from", from);
        p.addProperty("to", "0");
        p.addProperty("fp", "");
        p.addProperty("QoS", false);
        p.addProperty("typeu", -1);
        byte[] bytes = (p + "\n").getBytes(StandardCharsets.UTF_8);
        String[] im = server.getImAddress().split(":");
        socket.send(new DatagramPacket(bytes, bytes.length, new InetSocketAddress(im[0], Integer.parseInt(im[1]))));
    }

    private static JsonObject receive(DatagramSocket socket) throws IOException {
        DatagramPacket packet = new DatagramPacket(new byte[65507], 65507);
        socket.receive(packet);
        return JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aMessageIsAcknowledgedToItsSenderAndRelayedToTheOtherUser() throws Exception {
        String aliceToken = chatLogin("1001");
        String bobToken = chatLogin("1002");
        DatagramSocket bob = new DatagramSocket();
        bob.setSoTimeout(5000);
        sendPacket(bob, Protocal.FROM_CLIENT_TYPE_OF_LOGIN, "{\"loginUserId\":\"1002\",\"loginToken\":\"" + aliceToken + "\"}", "1002", server);
        assertEquals("{\"code\":1}", receive(bob).get("dataContent").getAsString());
        sendPacket(bob, Protocal.FROM_CLIENT_TYPE_OF_LOGIN, "{\"loginUserId\":\"1002\",\"loginToken\":\"" + bobToken + "\"}", "1002", server);
        assertEquals("{\"code\":0}", receive(bob).get("dataContent").getAsString());

        Context context = RuntimeEnvironment.getApplication();
        String[] im = server.getImAddress().split(":");
        ConfigEntity.serverIP = im[0];
        ConfigEntity.serverUDPPort = Integer.parseInt(im[1]);
        ClientCoreSDK.getInstance().init(context);
        List<Integer> loginCodes = new ArrayList<>();
        List<String> received = new ArrayList<>();
        ClientCoreSDK.getInstance().setChatBaseEvent(new ChatBaseEvent() {
            @Override
            public void onLoginMessage(int code) {
                loginCodes.add(code);
            }

            @Override
            public void onLinkCloseMessage(int code) {
            }
        });
        ClientCoreSDK.getInstance().setMessageQoSEvent(new MessageQoSEvent() {
            @Override
            public void messagesLost(ArrayList<Protocal> lost) {
            }

            @Override
            public void messagesBeReceived(String fingerPrint) {
                received.add(fingerPrint);
            }
        });
        new LocalUDPDataSender.SendLoginDataAsync(context, "1001", aliceToken) {
        }.execute();
        idleUntil(() -> !loginCodes.isEmpty());
        assertEquals(Integer.valueOf(0), loginCodes.get(0));

        String body = "{\"f\":\"1001\",\"t\":\"1002\",\"m\":\"hello bob\",\"cy\":0,\"ty\":0}";
        assertEquals(0, LocalUDPDataSender.getInstance(context).sendCommonData(body, "1002", true, "fp-1", 3));
        JsonObject relayed = receive(bob);
        while (relayed.get("typeu").getAsInt() != 3) {
            relayed = receive(bob);
        }
        assertEquals("1001", relayed.get("from").getAsString());
        assertEquals(body, relayed.get("dataContent").getAsString());
        assertTrue(relayed.get("QoS").getAsBoolean());
        idleUntil(() -> !received.isEmpty());
        assertEquals("fp-1", received.get(0));
        bob.close();
    }
}

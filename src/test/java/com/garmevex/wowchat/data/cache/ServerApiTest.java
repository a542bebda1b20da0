/*
 * Tests ServerApi's group query against an in-process HTTP server on a free localhost port, so
 * each call goes over real HTTP. setUp registers a handler for the rest_post path, saves the
 * server's address in the app's settings and refreshes AppConfig. The handler stores each parsed
 * request body in lastRequest, which the first test inspects. It replies with a group list only
 * for the user-groups action with uid u1; every other request gets code 999999 and a message.
 * tearDown stops the server, so each test starts with a new port.
 */
package com.garmevex.wowchat.data.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.util.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * ServerApi's requests reach the chat server that AppConfig's settings point at, and its replies parse.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    private HttpServer server;
    private JsonObject lastRequest;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which setUp reads back through getAddress; a
        // backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/wowchat/rest_post", exchange -> {
            lastRequest = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // newData arrives as a JSON string inside the outer object, so it is parsed a second
            // time to reach uid.
            JsonObject newData = JsonParser.parseString(lastRequest.get("newData").getAsString()).getAsJsonObject();
            String reply;
            // In the success reply, returnValue holds the group list as an escaped JSON string,
            // which the first test passes to parseGroupList.
            if (lastRequest.get("actionId").getAsInt() == ServerApi.ACT_QUERY_USER_GROUPS && "u1".equals(newData.get("uid").getAsString()))
                reply = "{\"code\":\"000000\",\"returnValue\":\"[{\\\"g_id\\\":\\\"g9\\\",\\\"g_name\\\":\\\"coin fans\\\",\\\"g_member_count\\\":\\\"3\\\"}]\"}";
            else
                reply = "{\"code\":\"999999\",\"message\":\"no such user\"}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count, not the character count, so the body goes out with a
            // fixed Content-Length.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();

        Context context = RuntimeEnvironment.getApplication();
        // The address is saved before refreshConfig runs, so the refreshed config points requests
        // at this server.
        PrefsStore.setCssHttps(context, "localhost:" + server.getAddress().getPort());
        AppConfig.isRelease = false;
        AppConfig.setAppContext(context);
        AppConfig.getInstance().refreshConfig();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void queryUserGroupsPostsTheRequestAndParsesTheGroups() {
        DataFromServer dfs = ServerApi.queryUserGroups("u1");

        assertEquals(ServerApi.PROCESSOR_GROUP, lastRequest.get("processorId").getAsInt());
        assertTrue(dfs.isSuccess());
        ArrayList<GroupEntity> groups = ServerApi.parseGroupList((String) dfs.getReturnValue());
        assertEquals(1, groups.size());
        assertEquals("g9", groups.get(0).getG_id());
        assertEquals("3", groups.get(0).getG_member_count());
    }

    @Test
    public void serverFailureComesBackWithItsMessage() {
        DataFromServer dfs = ServerApi.queryUserGroups("nobody");

        assertFalse(dfs.isSuccess());
        assertEquals("no such user", dfs.getMessage());
    }
}

/*
 * Registers the test instance itself on the default EventBus, so each android.os.Message posted
 * through MessageHub lands in the received list. Each test calls a MessageHub sender, takes the
 * one message with last(), and checks it against MessageHub's is-predicates and its obj and arg1
 * fields. Registering before and unregistering after each test matters because
 * EventBus.getDefault() is shared by the whole process, and a leftover subscriber would collect
 * messages from other tests.
 */
package com.zb.newapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.zb.newapp.entity.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Each sender posts its message on the EventBus, and only the receivers of that event accept it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHubTest {

    /**
     * Filled in posting order and emptied by last(), so each check sees only the messages posted
     * since the previous one.
     */
    private final List<Message> received = new ArrayList<>();

    /**
     * With EventBus's default POSTING thread mode, the message is delivered on the sender's
     * thread, so it is already in the list when the send call returns.
     */
    @Subscribe
    public void onMessage(Message msg) {
        received.add(msg);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fails unless exactly one message arrived, so a sender that posts twice or not at all is
     * caught; clearing the list gives the next send an empty start.
     */
    private Message last() {
        assertEquals(1, received.size());
        Message msg = received.get(0);
        received.clear();
        return msg;
    }

    @Test
    public void eachNoArgumentEventReachesOnlyItsOwnReceivers() {
        // The senders and the receivers below are paired by index, so both lists must keep the
        // same order.
        List<Runnable> senders = Arrays.asList(MessageHub::sendStart, MessageHub::sendRetry, MessageHub::sendInit,
                MessageHub::sendTick, MessageHub::sendDetailOpen, MessageHub::sendFooterUpdate, MessageHub::sendLoginReset,
                MessageHub::sendLoginFlag, MessageHub::sendAnnouncement, MessageHub::sendNewsUpdate, MessageHub::sendResume,
                MessageHub::sendPushClosed, MessageHub::sendPushOpen, MessageHub::sendExit, MessageHub::sendMarketRefresh,
                MessageHub::sendRelogin, MessageHub::sendListChanged, MessageHub::sendLogout, MessageHub::sendPageChanged);
        List<Predicate<Message>> receivers = Arrays.asList(MessageHub::isStart, MessageHub::isRetry, MessageHub::isInit,
                MessageHub::isTick, MessageHub::isDetailOpen, MessageHub::isFooterUpdate, MessageHub::isLoginReset,
                MessageHub::isLoginFlag, MessageHub::isAnnouncement, MessageHub::isNewsUpdate, MessageHub::isResume,
                MessageHub::isPushClosed, MessageHub::isPushOpen, MessageHub::isExit, MessageHub::isMarketRefresh,
                MessageHub::isRelogin, MessageHub::isListChanged, MessageHub::isLogout, MessageHub::isPageChanged);
        // Checks the full matrix: the message from sender i must pass receiver i and fail the
        // other 18. For example, sendRetry at index 1 must satisfy only isRetry; the assertion
        // text names both indices when a pair disagrees.
        for (int i = 0; i < senders.size(); i++) {
            senders.get(i).run();
            Message msg = last();
            for (int j = 0; j < receivers.size(); j++) {
                assertEquals("sender " + i + " / receiver " + j, i == j, receivers.get(j).test(msg));
            }
        }
    }

    @Test
    public void websocketChannelsStayApart() {
        // The sender decides the type, not the text: a sendKlineUpdate message passes
        // isKlineUpdate and fails isDepthUpdate whatever channel its text names, and the text
        // arrives unchanged in obj.
        MessageHub.sendKlineUpdate("{\"channel\":\"btcusdt_dish_length_20\"}");
        Message depth = last();
        assertTrue(MessageHub.isKlineUpdate(depth));
        assertFalse(MessageHub.isDepthUpdate(depth));
        assertEquals("{\"channel\":\"btcusdt_dish_length_20\"}", depth.obj);

        MessageHub.sendDepthUpdate("kline");
        Message kline = last();
        assertTrue(MessageHub.isDepthUpdate(kline));
        assertFalse(MessageHub.isKlineUpdate(kline));

        MessageHub.sendOrderUpdate("trades");
        Message trades = last();
        assertTrue(MessageHub.isOrderUpdate(trades));
        assertFalse(MessageHub.isCoinChange(trades));
    }

    @Test
    public void tradeJumpsCarryThePairAndSide() {
        // Pair, market type and side are joined into obj as pair#type&side, here
        // "btcusdt#MARKET_TYPE_SPOT&1".
        MessageHub.notifyJumpToTrade("btcusdt", "MARKET_TYPE_SPOT", "1");
        Message jump = last();
        assertTrue(MessageHub.isSearchTriggered(jump));
        assertFalse(MessageHub.isMultiTradeUpdate(jump));
        assertEquals("btcusdt#MARKET_TYPE_SPOT&1", jump.obj);

        // Here the market type comes first and the pair second, joined by '#'.
        MessageHub.sendSymbolChanged("MARKET_TYPE_LEVER", "ethusdt");
        Message changed = last();
        assertTrue(MessageHub.isSymbolChanged(changed));
        assertEquals("MARKET_TYPE_LEVER#ethusdt", changed.obj);

        MessageHub.sendPairUpdate("ethusdt", "MARKET_TYPE_SPOT");
        assertTrue(MessageHub.isPairUpdate(last()));
    }

    @Test
    public void valuesTravelInTheMessage() {
        UserInfo user = new UserInfo();
        Message userMessage = new Message();
        userMessage.obj = user;
        // assertSame shows that the posted Message's obj arrives as the very same UserInfo object.
        MessageHub.postNavigate(userMessage);
        Message navigate = last();
        assertTrue(MessageHub.isNavigate(navigate));
        assertSame(user, navigate.obj);

        // The int travels in arg1 and the flag as a boxed Boolean in obj; isNetworkChanged is the
        // predicate that recognises this sender's message.
        MessageHub.sendVideoFlag(3, true);
        Message drawer = last();
        assertTrue(MessageHub.isNetworkChanged(drawer));
        assertEquals(3, drawer.arg1);
        assertEquals(Boolean.TRUE, drawer.obj);

        // The count arrives boxed in obj, so it equals Integer 2.
        MessageHub.sendCountdownTick(2);
        Message tab = last();
        assertTrue(MessageHub.isCountdownTick(tab));
        assertEquals(2, tab.obj);
    }
}

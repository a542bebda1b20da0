package com.garmevex.wowchat.logic.chat_friend.bubble;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.ImSession;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.selsatec.android.ArrayListObservable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A friend's message that comes in lands in that chat's history and at the top of the
 * conversation list as unread, unless that chat is the one open.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingMessageTest {

    @Test
    public void incomingMessageIsStoredAndCountedUnlessItsChatIsOpen() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.setAppContext(context);
        ImSession session = AppConfig.getInstance().getImSession();
        session.setRosterElement(new RosterElementEntity("9000", "Me"));
        RosterElementEntity alice = new RosterElementEntity("1001", "Alice");
        RosterElementEntity bob = new RosterElementEntity("1002", "Bob");
        ArrayListObservable<ChatMsgEntity> aliceChat = session.getFriendManager().getOrLoadMessages(context, "1001");

        MsgViewBinder.sendAndDispatch(context, alice, "1001", "hello", System.currentTimeMillis(),
                true, false, 0, null, "fp-1", null);
        // Bob's chat is open: his message is stored but not counted as unread.
        session.setLoginAccount("1002");
        MsgViewBinder.sendAndDispatch(context, bob, "1002", "yo", System.currentTimeMillis(),
                true, false, 0, null, "fp-2", null);

        assertEquals("hello", aliceChat.get(aliceChat.size() - 1).getText());
        AlarmsProvider alarms = session.getAlarmsProvider();
        assertEquals("1002", alarms.getAlarmList().get(0).getChaterId());
        assertEquals("hello", alarms.getAlarm("1001").getMsgContent());
        assertEquals(1, alarms.getUnreadCount("1001"));
        assertEquals(0, alarms.getUnreadCount("1002"));
    }
}

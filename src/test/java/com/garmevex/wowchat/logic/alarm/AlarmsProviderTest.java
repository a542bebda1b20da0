package com.garmevex.wowchat.logic.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recent-conversation list: new messages move their conversation to the top and count as
 * unread, and the list is kept in the alarms_history table across sessions.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newMessagesMoveTheirConversationToTopAndAreKept() {
        AlarmsProvider alarms = new AlarmsProvider(context);
        // the database helper outlives a test: conversations of earlier tests (other ids) may be listed
        int before = alarms.getAlarmList().size();
        RosterElementEntity alice = new RosterElementEntity("3101", "Alice");

        alarms.addRecentMsg(context, alice, "hi", 1);
        alarms.addGroupRecentMsg(context, "g31", "Team", "Bob: yo", 1000L, 1, true, true);
        alarms.addRecentMsg(context, alice, "again", 1);

        assertEquals(before + 2, alarms.getAlarmList().size());
        assertEquals("3101", alarms.getAlarmList().get(0).getChaterId());
        assertEquals("again", alarms.getAlarmList().get(0).getMsgContent());
        assertEquals(2, alarms.getUnreadCount("3101"));
        assertEquals(1, alarms.getAlarm("g31").getAtMeCount());

        // A new session reads the same conversations back from the database.
        AlarmsProvider reloaded = new AlarmsProvider(context);
        assertEquals(before + 2, reloaded.getAlarmList().size());
        assertEquals("Alice", reloaded.getAlarm("3101").getExtraObj_for_reviceMessage().getNickname());
        assertEquals("g31", reloaded.getAlarm("g31").getExtraObj_for_groupChatMessage());
        assertEquals(2, reloaded.getUnreadCount("3101"));
    }

    @Test
    public void openingAChatClearsItsUnreadAndRemovingDropsIt() {
        AlarmsProvider alarms = new AlarmsProvider(context);
        alarms.addRecentMsg(context, new RosterElementEntity("3102", "Carol"), "hello", 3);
        alarms.addGroupRecentMsg(context, "g32", "Club", "x", 1000L, 2, false, true);

        alarms.clearUnread("3102");
        alarms.removeAlarm("g32");

        AlarmsProvider reloaded = new AlarmsProvider(context);
        assertEquals(0, reloaded.getUnreadCount("3102"));
        assertNull(reloaded.getAlarm("g32"));
        assertEquals(-1, reloaded.indexOf("g32"));
    }
}

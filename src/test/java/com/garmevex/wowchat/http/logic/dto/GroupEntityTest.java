/*
 * Tests two GroupEntity behaviours: the mute flag held as a bit in the numeric groupSetting
 * string, and update copying server fields onto a cached entity while keeping its selection.
 */
package com.garmevex.wowchat.http.logic.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupEntityTest {

    @Test
    public void muteFlagIsBitZeroOfTheGroupSetting() {
        GroupEntity group = new GroupEntity();
        // 6 is binary 110, so bit zero is clear and the group is not muted. Setting the flag gives
        // 7 (111), and clearing it gives back 6 with the other bits unchanged.
        group.setGroupSetting("6");
        assertFalse(group.isGroupMsgMute());
        assertEquals("7", group.setGroupMsgMute(true));
        assertTrue(group.isGroupMsgMute());
        assertEquals("6", group.setGroupMsgMute(false));
        assertFalse(group.isGroupMsgMute());
    }

    @Test
    public void updateCopiesTheServerFieldsButKeepsSelection() {
        GroupEntity cached = new GroupEntity();
        cached.setSelected(true);
        GroupEntity fresh = new GroupEntity();
        fresh.setG_id("g1");
        fresh.setG_member_count("12");
        cached.update(fresh);
        assertEquals("g1", cached.getG_id());
        assertEquals("12", cached.getG_member_count());
        assertTrue(cached.isSelected());
    }
}

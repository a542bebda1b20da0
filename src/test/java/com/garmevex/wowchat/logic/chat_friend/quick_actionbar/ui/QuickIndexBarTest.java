package com.garmevex.wowchat.logic.chat_friend.quick_actionbar.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_group.bean.GroupMemberElementForQuickActionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Group members are sorted by the pinyin of their names, and the index bar's letter finds the
 * first member whose pinyin starts with it, as GroupMemberActivity does.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickIndexBarTest {

    private static GroupMemberElementForQuickActionEntity member(String nickname) {
        GroupMemberEntity m = new GroupMemberEntity();
        m.setNickname(nickname);
        return new GroupMemberElementForQuickActionEntity(m);
    }

    @Test
    public void touchedLetterFindsMembersSortedByPinyin() {
        List<GroupMemberElementForQuickActionEntity> members = new ArrayList<>();
        for (String name : new String[]{"张三", "amy", "李四", "王五"})
            members.add(member(name));
        Collections.sort(members);
        assertEquals("amy", members.get(0).getGroupMemberEntity().getNickname());
        assertEquals("李四", members.get(1).getGroupMemberEntity().getNickname());
        assertEquals("王五", members.get(2).getGroupMemberEntity().getNickname());
        assertEquals("张三", members.get(3).getGroupMemberEntity().getNickname());

        QuickIndexBar bar = new QuickIndexBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 20, 270);
        final List<String> events = new ArrayList<>();
        bar.setListener(new QuickIndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                events.add(letter);
            }

            @Override
            public void onLetterReleased() {
                events.add("released");
            }
        });
        long t = SystemClock.uptimeMillis();
        // 27 letters over 270 px: y = 115 is the slot of "L".
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 115, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 115, 0));
        assertEquals("L", events.get(0));
        assertEquals("released", events.get(1));

        int found = -1;
        for (int i = 0; i < members.size(); i++) {
            if (("" + members.get(i).getPinyin().charAt(0)).equals(events.get(0))) {
                found = i;
                break;
            }
        }
        assertEquals(1, found);
    }
}

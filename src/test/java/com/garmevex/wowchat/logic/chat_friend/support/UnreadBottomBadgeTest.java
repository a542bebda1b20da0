package com.garmevex.wowchat.logic.chat_friend.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garmevex.wowchat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Messages that arrive while the chat is scrolled up add up in the bottom bubble; tapping it
 * jumps down and clears the count.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadBottomBadgeTest {

    @Test
    public void bubbleCountsNewMessagesAndTapJumpsDown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView bubble = new TextView(activity);
        bubble.setId(R.id.wc_btn_chatting_list_view_unread_ballon);
        activity.setContentView(bubble);
        final int[] jumps = {0};
        UnreadBottomBadge badge = new UnreadBottomBadge(activity, R.id.wc_btn_chatting_list_view_unread_ballon) {
            @Override
            protected void onBadgeClick() {
                jumps[0]++;
            }
        };
        assertEquals(View.GONE, bubble.getVisibility());

        badge.addUnread(1);
        badge.addUnread(1);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("2", bubble.getText().toString());

        bubble.performClick();
        assertEquals(1, jumps[0]);
        assertEquals(View.GONE, bubble.getVisibility());
        badge.addUnread(1);
        assertEquals("1", bubble.getText().toString());
    }
}

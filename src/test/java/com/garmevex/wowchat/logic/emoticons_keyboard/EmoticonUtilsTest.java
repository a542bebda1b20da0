/*
 * Checks, under Robolectric, that the page adapter from EmoticonUtils.createAdapter wires its grid
 * cells to the given click listener. Here the listener inserts the clicked EmojiBean's text at the
 * cursor, or calls EmoticonEditUtils.deleteEmoticon when the delete flag is set. Page 0 is built
 * by hand through instantiateItem, and cell views are taken straight from the grid's adapter, so
 * no layout pass is needed. The insert must come before the delete, because the delete is expected
 * to undo exactly that emoji.
 */
package com.garmevex.wowchat.logic.emoticons_keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.garmevex.wowchat.logic.emoticons_keyboard.common.EmoticonEditUtils;
import com.sj.emoji.EmojiBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonPageView;

/**
 * The emoticon panel: an emoji cell hands its emoji to the chat, and the panel's delete key
 * removes the whole emoji (a surrogate pair) before the cursor.
 */
@RunWith(RobolectricTestRunner.class)
public class EmoticonUtilsTest {

    @Test
    public void emojiIsTypedAndDeletedWhole() {
        Context context = RuntimeEnvironment.getApplication();
        final EditText input = new EditText(context);
        input.setText("ok");
        // The cursor sits at the end of "ok" (index 2), so the emoji is appended there and the
        // delete acts on the last two chars.
        input.setSelection(2);
        PageSetAdapter adapter = EmoticonUtils.createAdapter(context, new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
                // What ChatActivity does with the panel's clicks.
                if (isDelBtn) {
                    EmoticonEditUtils.deleteEmoticon(input);
                } else {
                    input.getText().insert(input.getSelectionStart(), ((EmojiBean) o).emoji);
                }
            }
        });

        EmoticonPageView page = (EmoticonPageView) adapter.instantiateItem(new FrameLayout(context), 0);
        GridView grid = page.getEmoticonsGridView();
        int cells = grid.getAdapter().getCount();
        // Clicking cell 0 inserts its emoji; the expected text is "ok" followed by two UTF-16
        // units, so the emoji lands after the cursor as one surrogate pair.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals("ok\uD83D\uDE00", input.getText().toString());

        // The delete key is taken to be the page's last cell, index cells - 1. If deleteEmoticon
        // removed one char instead of the pair, a lone high surrogate would remain and the next
        // assert would fail.
        View delete = grid.getAdapter().getView(cells - 1, null, grid);
        delete.performClick();
        assertEquals("ok", input.getText().toString());
        // Rules out a page holding only one cell, where cell 0 and cell cells - 1 would be the
        // same view.
        assertTrue(cells > 1);
    }
}

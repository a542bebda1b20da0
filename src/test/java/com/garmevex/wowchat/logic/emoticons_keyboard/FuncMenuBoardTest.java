/*
 * Checks that FuncMenuBoard turns a list of MenuPlusBean items into a page adapter whose grid
 * holds one cell per item, in list order. Clicking a cell must pass both the bean itself and its
 * number, as actionType, to the listener. The listener only records its two arguments into an
 * array, which is read after the click.
 */
package com.garmevex.wowchat.logic.emoticons_keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.garmevex.wowchat.logic.pluginlist.MenuPlusBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.widget.EmoticonPageView;

/**
 * The chat's "+" panel: tapping a function cell reports that cell's function code.
 */
@RunWith(RobolectricTestRunner.class)
public class FuncMenuBoardTest {

    @Test
    public void tappingACellReportsItsFunction() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<MenuPlusBean> items = new ArrayList<>();
        items.add(new MenuPlusBean(12));
        items.add(new MenuPlusBean(4));
        items.add(new MenuPlusBean(3));
        // Slot 0 gets the clicked object and slot 1 the boxed actionType; an array is used because
        // the anonymous listener can only capture effectively final locals.
        final Object[] clicked = new Object[2];
        FuncMenuBoard board = new FuncMenuBoard(context, items);
        PageSetAdapter adapter = board.createPageAdapter(context, new EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
                clicked[0] = o;
                clicked[1] = actionType;
            }
        });

        EmoticonPageView page = (EmoticonPageView) adapter.instantiateItem(new FrameLayout(context), 0);
        GridView grid = page.getEmoticonsGridView();
        // Three items give exactly three cells: the board adds no extra cell to the page.
        assertEquals(3, grid.getAdapter().getCount());
        View camera = grid.getAdapter().getView(1, null, grid);
        camera.performClick();

        // assertSame, not assertEquals: the listener must get the very bean at index 1, and the
        // actionType must be that bean's number, 4.
        assertSame(items.get(1), clicked[0]);
        assertEquals(4, clicked[1]);
    }
}

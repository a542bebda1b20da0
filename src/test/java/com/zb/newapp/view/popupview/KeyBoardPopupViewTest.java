package com.zb.newapp.view.popupview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.zb.newapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyBoardPopupViewTest {

    private static void press(GridView keys, int position) {
        keys.performItemClick(null, position, position);
    }

    /**
     * The order form's keypad types digits and the point at the caret, replaces a selection, and
     * its delete key removes the character before the caret.
     */
    @Test
    public void keypadEditsTheBoundField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText price = new EditText(activity);
        KeyBoardPopupView keyBoard = new KeyBoardPopupView(activity);
        keyBoard.bindEditText(price);
        GridView keys = keyBoard.findViewById(R.id.gridview_key_btn);

        // keys: 1..9 at 0..8, "0" at 9, "." at 10, delete at 11
        press(keys, 0);
        press(keys, 10);
        press(keys, 4);
        press(keys, 9);
        assertEquals("1.50", price.getText().toString());

        press(keys, 11);
        assertEquals("1.5", price.getText().toString());

        price.setSelection(0, 1);
        press(keys, 8);
        assertEquals("9.5", price.getText().toString());
    }
}

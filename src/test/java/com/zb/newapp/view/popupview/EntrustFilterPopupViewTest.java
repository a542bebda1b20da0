/*
 * Checks in Robolectric that the order-status radio group of EntrustFilterPopupView acts as a
 * single-choice group and drives the popup's isFilterChanged result.
 */
package com.zb.newapp.view.popupview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.zb.newapp.R;
import com.zb.newapp.view.MyRadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntrustFilterPopupViewTest {

    /**
     * The order-status filter keeps one status at a time and tells its listener each choice; a
     * status other than "all" counts as a changed filter (the title icon lights up) and the
     * filter's reset clears it.
     */
    @Test
    public void orderStatusFilterKeepsOneChoiceAndResets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EntrustFilterPopupView popup = new EntrustFilterPopupView(activity);
        MyRadioGroup statusGroup = popup.findViewById(R.id.radio_group_order_status);
        RadioButton pending = popup.findViewById(R.id.rb_status_dcj);
        RadioButton canceled = popup.findViewById(R.id.rb_status_ycx);
        final List<Integer> reported = new ArrayList<>();
        // Records each checked id in the order the group reports it.
        statusGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                reported.add(checkedId);
            }
        });

        assertFalse(popup.isFilterChanged());
        pending.setChecked(true);
        // Checking a second button in the group unchecks the first, as an Android RadioGroup does.
        canceled.setChecked(true);
        assertTrue(popup.isFilterChanged());

        assertFalse(pending.isChecked());
        assertTrue(canceled.isChecked());
        assertEquals(R.id.rb_status_ycx, statusGroup.getCheckedRadioButtonId());
        // Two reports for two setChecked calls, pending's id first; unchecking pending adds no
        // report of its own.
        assertEquals(2, reported.size());
        assertEquals(R.id.rb_status_dcj, (int) reported.get(0));

        // After clearCheck the group holds NO_ID and isFilterChanged is false again, so the
        // popup's flag follows the group's current choice.
        statusGroup.clearCheck();
        assertFalse(canceled.isChecked());
        assertEquals(View.NO_ID, statusGroup.getCheckedRadioButtonId());
        assertFalse(popup.isFilterChanged());
    }
}

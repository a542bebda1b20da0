package com.zb.newapp.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings the app keeps for the user: input history and the language choice. */
@RunWith(RobolectricTestRunner.class)
public class SavedSettingsTest {

    /** Saving "b" after "ab" moves nothing but a whole "b" entry, so "ab" stays in the history. */
    @Test
    public void historyKeepsEntryEndingInTheNewOne() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setTag("history_test");
        editText.setText("ab");
        AppUtils.saveEditTextHistory(editText);
        editText.setText("b");
        AppUtils.saveEditTextHistory(editText);
        assertEquals("b,ab,", SettingsManager.getInstance().getString("history_test", ""));
    }

    /** Follow-system stays chosen once a screen applied it, so a later system language is used. */
    @Test
    public void followSystemLanguageFollowsLaterSystemChanges() {
        Locale before = Locale.getDefault();
        try {
            ChangeLanguageHelper.saveLanguage(0);
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            ChangeLanguageHelper.attachContext(RuntimeEnvironment.getApplication());
            assertEquals(1, ChangeLanguageHelper.getSavedLanguage());
            Locale.setDefault(new Locale("ru"));
            assertEquals(4, ChangeLanguageHelper.getSavedLanguage());
            assertEquals("ru", ChangeLanguageHelper.getLanguageCode());
        } finally {
            Locale.setDefault(before);
        }
    }
}

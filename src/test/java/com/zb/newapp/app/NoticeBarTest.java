package com.zb.newapp.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.zb.newapp.R;
import com.zb.newapp.base.activity.MyFlutterActivity;
import com.zb.newapp.module.market.AppUnderTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The notice bar shows the server's latest notice (type 2001); a tap opens its detail page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class NoticeBarTest {
    private AppUnderTest app;

    @After
    public void stopServer() throws Exception {
        app.server.stop();
    }

    @Test
    public void showsTheLatestNoticeAndOpensIt() throws Exception {
        app = new AppUnderTest();
        // launch returns once the startup loads are back, so the notice text has already been set.
        Activity main = app.launch();
        assertEquals("BTC/USDT trading competition opens", ((TextView) main.findViewById(R.id.tv_notice_info)).getText().toString());
        // The click is on the surrounding notice row, not on the text view itself.
        main.findViewById(R.id.rl_dialog_radio_notice).performClick();
        assertEquals(MyFlutterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

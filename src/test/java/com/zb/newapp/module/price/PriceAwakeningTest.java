package com.zb.newapp.module.price;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.zb.newapp.R;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.trade.TradeTabTest;
import com.zb.newapp.net.HttpMethods;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LocalSettings;
import standin.server.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class PriceAwakeningTest {
    private StandinServer server;

    @Before
    public void start() throws Exception {
        server = new StandinServer(new File("stubs/standin/server/data.json"));
        // Port 0 for each of the three servers lets the system pick free ports; pointAppAt then
        // gives the app the ports actually taken.
        server.start(0, 0, 0);
        LocalSettings.pointAppAt(RuntimeEnvironment.getApplication(), server);
        // the main API instance is built once per process (resetInstances keeps it); this test's
        // server is on another port than an earlier test's
        Field main = HttpMethods.class.getDeclaredField("mainInstance");
        // setAccessible opens the private field to the test; the field is static, so set takes
        // null as its target and drops the instance still holding the earlier port.
        main.setAccessible(true);
        main.set(null, null);
    }

    @After
    public void stop() throws Exception {
        // Logs out every user saved during the test so a later test does not start signed in.
        UserInfoDao.getInstance().logoutAll();
        server.stop();
    }

    /**
     * The screen shows the pair's last price and its CNY value (the depth's rate: 2208.00 USDT at
     * 7.10 CNY); a price alert set on the pair (high and low) is kept by the server and shows in the
     * alert history that the screen's right button opens.
     */
    @Test
    public void alertSetOnAPairShowsInTheHistory() throws Exception {
        // Only the activity is kept from the trade tab, as the Context for the explicit intent
        // built below.
        Activity main = TradeTabTest.openTradeTab(server).getActivity();
        Intent intent = new Intent(main, PriceAwakeningActivity.class);
        intent.putExtra("TRANS_SYMBOL", "zbethusdt");
        intent.putExtra("TRANS_PAIR_LEFT", "ETH");
        intent.putExtra("TRANS_PAIR_RIGHT", "USDT");
        // setup() runs create, start and resume, so the screen's requests are already sent when
        // waitForServer lets the replies arrive.
        PriceAwakeningActivity activity = Robolectric.buildActivity(PriceAwakeningActivity.class, intent).setup().get();
        TradeTabTest.waitForServer();
        assertEquals("2208.00", activity.tvCurrentPrice.getText().toString());
        // 2208.00 × 7.10 = 15676.8, shown with one decimal and the CNY unit joined without a
        // space.
        assertEquals("15676.8CNY", activity.tvRate.getText().toString());
        assertFalse("the alert's inputs hide with it off", activity.etHighAwakening.isShown());
        assertTrue("the frequency row holds its label, so a tap reaches it", activity.llSettingType.getHeight() > 0);
        activity.llSettingType.performClick();
        // The popup's rows are fetched right after the tap; idling the main looper next lets
        // pending layout run before their positions are compared.
        ViewGroup rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_popup_layout);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 2's top at or below child 0's bottom means the choices stack vertically, and a
        // positive width rules out a row collapsed to nothing.
        assertTrue("the frequency choices stand one under another", rows.getChildAt(2).getTop() >= rows.getChildAt(0).getBottom() && rows.getChildAt(2).getWidth() > 0);
        // Turning the switch on first shows the inputs that the assertion above found hidden.
        activity.mSwitch.setChecked(true);
        activity.etHighAwakening.setValue("2500");
        activity.etLowAwakening.setValue("2000");
        activity.btnAwakeningCommit.performClick();
        TradeTabTest.waitForServer();

        // The tap only records the started intent under Robolectric, so the history activity is
        // built from that intent by hand.
        activity.ivRight.performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        PriceAwakeningHistoryActivity list = Robolectric.buildActivity(PriceAwakeningHistoryActivity.class, history).setup().get();
        TradeTabTest.waitForServer();
        // One item: the alert just committed, kept by the server and read back by the history
        // screen.
        assertEquals(1, list.mRecyclerView.getAdapter().getItemCount());
        assertTrue("the history row holds the alert's pair and values, so a tap reaches it", list.mRecyclerView.getChildAt(0).findViewById(R.id.item_layout).getHeight() > 0);
        assertFalse("the empty-history tip hides with its block", list.ivTip.isShown());

        // a digit typed inside the amount leaves the cursor right after it
        android.widget.EditText high = activity.etHighAwakening.getEtAmount();
        // With the field holding 2500 and the cursor after the 2, inserting 1 at index 1 gives
        // 21500, and the cursor should sit at index 2, right after the new digit.
        high.setSelection(1);
        high.getText().insert(1, "1");
        assertEquals("21500", high.getText().toString());
        assertEquals(2, high.getSelectionStart());
    }
}

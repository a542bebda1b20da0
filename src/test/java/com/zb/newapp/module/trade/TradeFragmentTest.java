package com.zb.newapp.module.trade;

import static org.junit.Assert.assertEquals;

import com.zb.newapp.R;
import com.zb.newapp.dao.UserInfoDao;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LocalSettings;
import standin.server.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class TradeFragmentTest {
    private StandinServer server;

    @Before
    public void start() throws Exception {
        server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        LocalSettings.pointAppAt(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void stop() throws Exception {
        UserInfoDao.getInstance().logoutAll();
        server.stop();
    }

    /**
     * An order on the trade tab's form needs a price and an amount above zero, and a trigger order
     * also a trigger price; the first missing one is named.
     */
    @Test
    public void orderFormAsksForTheFirstMissingValue() throws Exception {
        TradeFragment fragment = TradeTabTest.openTradeTab(server);
        // the tab fills in the pair's last price; the user clears it
        fragment.inputViewPrice.setValue("");
        assertEquals(R.string.trade_tip_input_price, fragment.checkOrderInput());
        fragment.inputViewPrice.setValue("100");
        assertEquals(R.string.trade_tip_input_amount, fragment.checkOrderInput());
        fragment.inputViewAmount.setValue("0");
        assertEquals(R.string.trade_tip_input_amount, fragment.checkOrderInput());
        fragment.inputViewAmount.setValue("0.5");
        assertEquals(0, fragment.checkOrderInput());

        fragment.llEntrustOrderType.performClick();
        assertEquals(R.string.trade_tip_input_trigger_price, fragment.checkOrderInput());
        fragment.inputViewTriggerPrice.setValue("99");
        assertEquals(0, fragment.checkOrderInput());
    }
}

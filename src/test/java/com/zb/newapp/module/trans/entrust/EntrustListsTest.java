package com.zb.newapp.module.trans.entrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.R;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.trade.TradeFragment;
import com.zb.newapp.module.trade.TradeTabTest;
import com.zb.newapp.module.trans.depth.view.MyAmountInputView;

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
public class EntrustListsTest {
    private StandinServer server;

    @Before
    public void start() throws Exception {
        server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        LocalSettings.pointAppAt(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void stop() throws Exception {
        // the session would outlive this test's server (the app's store stays for the next test)
        UserInfoDao.getInstance().logoutAll();
        server.stop();
    }

    /**
     * The trade tab's "All" opens the order lists of the pair open in the tab (an order on
     * another pair stays out): the current list shows the open orders from the server, a row's
     * cancel (after its confirm popup) cancels one, "cancel all" the rest, the history list then
     * shows them, and back closes the lists.
     */
    @Test
    public void currentOrdersCancelOneThenAllAndShowInHistory() throws Exception {
        TradeFragment trade = TradeTabTest.openTradeTab(server);
        TradeTabTest.placeAs(server, "1001", "eth", "usdt", "2000", "1", "1");
        for (String price : new String[] {"40000", "39000", "38000"}) {
            ((MyAmountInputView) trade.getView().findViewById(R.id.input_view_price)).setValue(price);
            ((MyAmountInputView) trade.getView().findViewById(R.id.input_view_amount)).setValue("0.1");
            trade.getView().findViewById(R.id.btn_buy_sell).performClick();
            TradeTabTest.waitForServer();
        }
        EntrustMainFragment main = openAll(trade);
        EntrustCurrentHistorySingleFragment current = (EntrustCurrentHistorySingleFragment) main.getChildFragmentManager().getFragments().get(0);
        EntrustCurrentHistorySingleFragment history = (EntrustCurrentHistorySingleFragment) main.getChildFragmentManager().getFragments().get(1);
        RecyclerView list = current.entrustRecyclerView;
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse("the empty-list tip hides with its block", current.tvTip.isShown());

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // a tapped order opens its detail rows (the expanded row's own layout)
        list.getChildAt(0).findViewById(R.id.item_layout).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(list.getChildAt(0).findViewById(R.id.ll_entrust_item_time).isShown());
        list.getChildAt(0).findViewById(R.id.btn_entrust_item_cancel).performClick();
        popupButton(R.id.tv_confirm_right_button).performClick();
        TradeTabTest.waitForServer();
        assertEquals(2, list.getAdapter().getItemCount());

        current.tvEntrustCancelAllBtn.performClick();
        popupButton(R.id.btn_right).performClick();
        TradeTabTest.waitForServer();
        assertEquals(0, list.getAdapter().getItemCount());

        main.mSwitch.setChecked(true);
        TradeTabTest.waitForServer();
        assertEquals("the cancelled orders", 3, history.entrustRecyclerView.getAdapter().getItemCount());

        trade.getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isAdded());
    }

    /** Taps the trade tab's "All" and returns the order lists it opens. */
    private static EntrustMainFragment openAll(TradeFragment trade) throws InterruptedException {
        trade.getView().findViewById(R.id.tv_entrust_all).performClick();
        TradeTabTest.waitForServer();
        for (Fragment f : trade.getParentFragmentManager().getFragments()) {
            if (f instanceof EntrustMainFragment) {
                return (EntrustMainFragment) f;
            }
        }
        return null;
    }

    /**
     * The filter's plan-order choice turns the current list to the plan orders placed in the
     * trade tab; a row's cancel cancels one (cancelPlanEntrust), "cancel all" the rest.
     */
    @Test
    public void planOrdersShowAfterTheFilterAndCancel() throws Exception {
        TradeFragment trade = TradeTabTest.openTradeTab(server);
        trade.getView().findViewById(R.id.ll_entrust_order_type).performClick();
        for (String price : new String[] {"40000", "39000"}) {
            ((MyAmountInputView) trade.getView().findViewById(R.id.input_view_trigger_price)).setValue(price);
            ((MyAmountInputView) trade.getView().findViewById(R.id.input_view_price)).setValue(price);
            ((MyAmountInputView) trade.getView().findViewById(R.id.input_view_amount)).setValue("0.1");
            trade.getView().findViewById(R.id.btn_buy_sell).performClick();
            TradeTabTest.waitForServer();
        }
        EntrustMainFragment main = openAll(trade);
        EntrustCurrentHistorySingleFragment current = (EntrustCurrentHistorySingleFragment) main.getChildFragmentManager().getFragments().get(0);
        main.llRight.performClick();
        TradeTabTest.waitForServer();
        popupButton(R.id.rb_entrust_order_type_jhwt).performClick();
        popupButton(R.id.tv_confirm).performClick();
        // the list reloads on the next tick of its 3 s refresh timer
        for (int i = 0; i < 4; i++) {
            TradeTabTest.waitForServer();
        }
        RecyclerView list = current.entrustRecyclerView;
        assertEquals(2, list.getAdapter().getItemCount());

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.btn_entrust_item_cancel).performClick();
        popupButton(R.id.tv_confirm_right_button).performClick();
        TradeTabTest.waitForServer();
        assertEquals(1, list.getAdapter().getItemCount());

        current.tvEntrustCancelAllBtn.performClick();
        popupButton(R.id.btn_right).performClick();
        TradeTabTest.waitForServer();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static View popupButton(int id) {
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }
}

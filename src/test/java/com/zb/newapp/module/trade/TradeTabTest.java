package com.zb.newapp.module.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.LoginResult;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.module.share.ShareTradeActivity;
import com.zb.newapp.module.trade.view.LeverCoinAmountView;
import com.zb.newapp.module.trans.kline.detail.second_new.KLineDetailNewActivity;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.HttpResultConsumer;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.module.market.AppUnderTest;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.TradeNavigator;
import com.zb.newapp.ws.WebSocketService;

import java.io.File;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
public class TradeTabTest {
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

    public static void waitForServer() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * Logs in as the server's first user as the login screens do (captcha passed, then the code
     * sent to the phone) and keeps the session as BaseLoginActivity does.
     */
    public static void login(Activity activity, StandinServer server) throws InterruptedException {
        Map<String, String> map = new HashMap<>();
        map.put("account", "13800000001");
        map.put("password", "Alice#2024");
        map.put("puzzleCode", "passed");
        final LoginResult[] step = new LoginResult[1];
        HttpResultConsumer<LoginResult> consumer = new HttpResultConsumer<LoginResult>() {
            @Override
            public void onResult(HttpResult<LoginResult> result) {
                step[0] = result.getDatas();
                if ("1000".equals(result.getResMsg().getCode())) {
                    UserInfo userInfo = result.getDatas().getUserInfo();
                    userInfo.setIs_online("1");
                    userInfo.setToken(result.getDatas().getToken());
                    UserInfoDao.getInstance().updateLoginUser(userInfo);
                }
            }
        };
        HttpMethods.getInstance().getLoginSecure(new ProgressSubscriber2<LoginResult>(consumer, activity), map);
        waitForServer();
        Map<String, String> send = new HashMap<>();
        send.put("token", step[0].getToken());
        send.put("userId", step[0].getUserInfo().getUserId());
        HttpMethods.getInstance().postQuery(new ResMsgProgressSubscriber((com.zb.newapp.network.ResMsgCallback) null, activity, false, false), send);
        waitForServer();
        map.put("dynamicCode", server.sentCode("13800000001"));
        HttpMethods.getInstance().getLoginSecure(new ProgressSubscriber2<LoginResult>(consumer, activity), map);
        waitForServer();
    }

    /**
     * Starts the app from its launcher, logs in and jumps to BTC/USDT as the app's pair links do
     * (TradeNavigator → MessageHub → MainActivity.openTradeBySymbol); returns the trade tab's order page.
     */
    public static TradeFragment openTradeTab(StandinServer server) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Robolectric hands bindService a null binder: the market websocket's service binder is
        // handed to whoever binds it, as on a device (AppStartTest)
        Intent socket = new Intent(app, WebSocketService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(socket, socket.getComponent(),
                Robolectric.setupService(WebSocketService.class).onBind(socket));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        for (int hops = 0; intent != null && intent.getComponent() != null && hops < 4; hops++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        waitForServer();
        waitForServer();
        login(activity, server);
        TradeNavigator.goToTradeByTransPair(activity, "btc", "usdt");
        waitForServer();
        TradeFragment fragment = null;
        for (Fragment f : ((MainActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof TradeFragment) {
                fragment = (TradeFragment) f;
            }
        }
        return fragment;
    }

    /**
     * A jump to a pair (TradeNavigator → MainActivity.openTradeBySymbol) opens the trade tab on it;
     * a buy order placed there goes to the server (doEntrust), shows in the open orders and in the
     * depth at the pair's precision (2 price, 4 amount decimals), and its cancel button takes it
     * off the server's book.
     */
    @Test
    public void orderPlacedShowsInOpenOrdersAndCancels() throws Exception {
        TradeFragment fragment = openTradeTab(server);
        assertEquals("BTC", fragment.tvSelectPair.getText().toString());
        // the tab's mode switch reads Spot, Margin, OTC, and the open pair shows no countdown
        View tab = null;
        for (Fragment f : fragment.getParentFragmentManager().getFragments()) {
            tab = f instanceof TradeNewMainFragment ? f.getView() : tab;
        }
        assertTrue(AppUnderTest.texts(tab.findViewById(R.id.radio_group_title)).equals(List.of("Spot", "Margin", "OTC"))
                && !fragment.countDownLayout.isShown());
        assertFalse("spot: no margin info row", fragment.tvTradeLeverMessageLeftVol.isShown());
        assertEquals("the last price from the server's depth", "42100.00", fragment.tvDepthCurrentPrice.getText().toString());
        assertEquals("the ticker's last and CNY price", "42100.00 298910.00 CNY", fragment.tvCurrentPrice.getText() + " " + fragment.tvAssistPrice.getText());
        ViewGroup depthRow = fragment.mDepthInfoViewBuy.getRecyclerView().getChildAt(0).findViewById(R.id.ll_item_view);
        assertTrue("a depth row (its tap fills the price) holds its amount and price", depthRow.getHeight() > 0 && depthRow.findViewById(R.id.tv_price) != null);
        assertTrue("its depth bar lies behind it", ((View) depthRow.getParent()).findViewById(R.id.trade_percent).getHeight() >= depthRow.getHeight());

        fragment.inputViewPrice.setValue("40000.509");
        fragment.inputViewAmount.setValue("0.50009");
        assertEquals("cut to the pair's decimals", "40000.50 0.5000", fragment.inputViewPrice.getEtAmount().getText() + " " + fragment.inputViewAmount.getEtAmount().getText());
        assertEquals("price × amount", "20000.2500", fragment.transSum.getText().toString());
        fragment.btnBuySell.performClick();
        waitForServer();
        RecyclerView list = fragment.entrustRecyclerView;
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(bookOf(fragment), bookOf(fragment).startsWith("0.5000 40000.50 "));

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("0.5000 40000.50", ((TextView) list.getChildAt(0).findViewById(R.id.tv_entrust_item_entrust_vol)).getText() + " "
                + ((TextView) list.getChildAt(0).findViewById(R.id.tv_entrust_item_price)).getText());
        list.getChildAt(0).findViewById(R.id.btn_entrust_item_cancel).performClick();
        waitForServer();
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(bookOf(fragment).contains("40000.50"));
        // the header's drawer icon opens the user-centre drawer
        tab.findViewById(R.id.img_drawer_left).performClick();
        AppUnderTest.run(2);
        ((MainActivity) fragment.getActivity()).getDrawerMenuView().computeScroll();
        assertTrue("the drawer opens", ((MainActivity) fragment.getActivity()).getDrawerMenuView().isMenuOpen());
    }

    /**
     * The form's available balance is the quote coin's when buying and the base coin's when
     * selling, and both follow a buy that fills against another user's sell.
     */
    @Test
    public void availableBalanceFollowsAFilledOrderOnBothSides() throws Exception {
        TradeFragment fragment = openTradeTab(server);
        assertEquals("USDT", "50000", fragment.tvAvailableAssetsVol.getText().toString());
        fragment.rbBtnSell.performClick();
        assertEquals("BTC", "2", fragment.tvAvailableAssetsVol.getText().toString());

        placeAs(server, "1002", "btc", "usdt", "40000", "0.5", "0");
        fragment.rbBtnBuy.performClick();
        fragment.inputViewPrice.setValue("40000");
        fragment.inputViewAmount.setValue("0.5");
        fragment.btnBuySell.performClick();
        waitForServer();
        assertEquals("USDT", "30000", fragment.tvAvailableAssetsVol.getText().toString());
        fragment.rbBtnSell.performClick();
        assertEquals("BTC", "2.5", fragment.tvAvailableAssetsVol.getText().toString());
    }

    /**
     * Once the trade tab was opened and left, a k-line detail's Buy on another pair brings the tab
     * back on that pair, and the tab polls that pair's book (network setting HTTP).
     */
    @Test
    public void buyFromAnotherPairsKLineAfterLeavingTheTabShowsThatPair() throws Exception {
        TradeFragment fragment = openTradeTab(server);
        MainActivity main = (MainActivity) fragment.getActivity();
        MessageHub.sendHeaderUpdate("HTTP");
        main.findViewById(R.id.rl_footer_bar_market).performClick();
        waitForServer();
        NavigationHelper.startKLineDetailActivity(main, "eth", "usdt", TradeFragment.TradeType.SPOT);
        Activity kline = AppUnderTest.start(shadowOf(main).getNextStartedActivity());
        waitForServer();
        kline.findViewById(R.id.btn_buy).performClick();
        waitForServer();

        assertEquals("the trade tab", 1, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.fragment_viewPager)).getCurrentItem());
        assertEquals("ETH", fragment.tvSelectPair.getText().toString());
        assertEquals("2208.00", fragment.tvDepthCurrentPrice.getText().toString());
        placeAs(server, "1002", "eth", "usdt", "2100", "1", "1");
        // fetched on the next 3 s poll
        for (int i = 0; i < 6; i++) {
            waitForServer();
        }
        assertTrue(texts(fragment.mDepthInfoViewBuy), texts(fragment.mDepthInfoViewBuy).startsWith("1.000 2100.00 "));
    }

    /**
     * Margin trading on the lever tab, isolated: the pair's margin account (holding 1000 USDT
     * borrowed, 2.5 interest owed) opens with a transfer in from the spot balance, a margin order
     * takes and gives back the account's funds (lever doEntrust and cancelEntrust), and closing
     * margin repays the loan with its interest, then transfers the rest out to the spot balance.
     */
    @Test
    public void isolatedMarginTransferInTradeRepayAndTransferOut() throws Exception {
        marginRoundTrip(TradeFragment.MarginMode.ISOLATED, "1000", "1002.5", "149.62% --");
    }

    /** The same on the cross account (2000 USDT borrowed, 5 interest owed), over the cross calls. */
    @Test
    public void crossMarginTransferInTradeRepayAndTransferOut() throws Exception {
        marginRoundTrip(TradeFragment.MarginMode.CROSS, "2000", "2005", "124.68% --");
    }

    private void marginRoundTrip(TradeFragment.MarginMode mode, String held, String owed, String riskAndUnwind) throws Exception {
        TradeFragment fragment = openTradeTab(server);
        View tab = null;
        for (Fragment f : fragment.getParentFragmentManager().getFragments()) {
            tab = f instanceof TradeNewMainFragment ? f.getView() : tab;
        }
        tab.findViewById(R.id.rb_center_left).performClick();
        waitForServer();
        assertTrue(fragment.isLeverMode());
        assertEquals("btc_usdt's multiple (data.json)", "5X", fragment.tvLeverMultiple.getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_left).getVisibility());
        View open = fragment.mOpenLeverScrollView;
        assertEquals(View.VISIBLE, open.getVisibility());
        open.findViewById(mode == TradeFragment.MarginMode.CROSS ? R.id.full_position_radiobtn : R.id.single_position_radiobtn).performClick();
        ((LeverCoinAmountView) open.findViewById(R.id.trans_view_left)).setContentAmount(BigDecimal.ZERO);
        ((LeverCoinAmountView) open.findViewById(R.id.trans_view_right)).setContentAmount(new BigDecimal("500"));
        open.findViewById(R.id.tv_transfer_asset_open_lever).performClick();
        waitForServer();
        assertEquals(mode, fragment.marginMode);
        assertEquals(View.VISIBLE, fragment.mTradeScrollView.getVisibility());
        BigDecimal available = new BigDecimal(held).add(new BigDecimal("500"));
        assertEquals(available.toPlainString(), fragment.tvAvailableAssetsVol.getText().toString());
        assertEquals("risk rate, liquidation price", riskAndUnwind, fragment.tvTradeLeverMessageLeftVol.getText() + " " + fragment.tvTradeLeverMessageRightVol.getText());
        fragment.llTradeSwitchExpandMessage.performClick();
        assertEquals("asset details: USDT available", available.toPlainString(),
                ((LeverCoinAmountView) fragment.mAssetsDetailScrollView.findViewById(R.id.available_view_right)).getContentAmount());
        tab.findViewById(R.id.iv_left).performClick();
        assertEquals(View.GONE, fragment.mAssetsDetailScrollView.getVisibility());

        fragment.inputViewPrice.setValue("40000");
        fragment.inputViewAmount.setValue("0.01");
        fragment.btnBuySell.performClick();
        waitForServer();
        assertEquals(available.subtract(new BigDecimal("400")).toPlainString(), fragment.tvAvailableAssetsVol.getText().toString());
        RecyclerView list = fragment.entrustRecyclerView;
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.btn_entrust_item_cancel).performClick();
        waitForServer();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(available.toPlainString(), fragment.tvAvailableAssetsVol.getText().toString());

        tab.findViewById(R.id.iv_left).performClick();
        waitForServer();
        View close = fragment.mCloseLeverScrollView;
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(owed, ((LeverCoinAmountView) close.findViewById(R.id.repay_view_right)).getContentAmount());
        close.findViewById(R.id.tv_transfer_asset_repay_lever).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        waitForServer();
        BigDecimal rest = available.subtract(new BigDecimal(owed));
        LeverCoinAmountView out = close.findViewById(R.id.trans_view_right);
        assertEquals(View.VISIBLE, close.findViewById(R.id.tv_transfer_asset_out_lever).getVisibility());
        assertEquals(rest.toPlainString(), out.getSelectAmount());
        close.findViewById(R.id.tv_transfer_asset_out_lever).performClick();
        waitForServer();
        assertEquals("margin closed: the transfer-in page again", View.VISIBLE, open.getVisibility());
        tab.findViewById(R.id.rb_left).performClick();
        waitForServer();
        assertEquals("spot USDT", new BigDecimal("49500").add(rest).toPlainString(), fragment.tvAvailableAssetsVol.getText().toString());
    }

    /**
     * An amount above a margin panel's balance is cut to the balance at the coin's decimals: a
     * balance of 0.129 at 2 decimals gives 0.12 (0.13 would be above it again).
     */
    @Test
    public void marginAmountAboveTheBalanceIsCutToIt() throws Exception {
        TradeFragment fragment = openTradeTab(server);
        for (Fragment f : fragment.getParentFragmentManager().getFragments()) {
            if (f instanceof TradeNewMainFragment) {
                f.getView().findViewById(R.id.rb_center_left).performClick();
            }
        }
        waitForServer();
        LeverCoinAmountView amount = fragment.mOpenLeverScrollView.findViewById(R.id.trans_view_left);
        amount.setMaxFraction(2);
        amount.setTotalAmount("0.129");
        amount.setContentAmount(BigDecimal.ONE);
        assertEquals("0.12", amount.getSelectAmount());
    }

    /** Places an order as another user of the server (doEntrust, signed as the app signs its calls). */
    public static void placeAs(StandinServer server, String userId, String currency, String exchange, String price, String amount,
                        String tradeType) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("token", server.signIn(userId));
        params.put("userId", userId);
        params.put("currency", currency);
        params.put("exchange", exchange);
        params.put("price", price);
        params.put("amount", amount);
        params.put("tradeType", tradeType);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : HttpMethods.addCommonParams(params).entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + server.getHttpAddress() + "/api/m/doEntrust?" + query).openConnection();
        connection.setRequestMethod("POST");
        assertTrue(new String(connection.getInputStream().readAllBytes(), "UTF-8").contains("\"1000\""));
    }

    /**
     * The order-type switch turns the form into a plan (trigger) order; the plan placed goes to
     * the server (newPlanEntrust), shows in the plan list, stays off the book, and its cancel
     * removes it.
     */
    @Test
    public void planOrderPlacedShowsInPlanListAndCancels() throws Exception {
        TradeFragment fragment = openTradeTab(server);
        assertTrue("the order-type row holds its label, so a tap reaches it", fragment.llEntrustOrderType.getHeight() > 0);
        fragment.llEntrustOrderType.performClick();
        assertEquals(View.VISIBLE, fragment.inputViewTriggerPrice.getVisibility());
        fragment.inputViewTriggerPrice.setValue("41000");
        fragment.inputViewPrice.setValue("40500");
        fragment.inputViewAmount.setValue("0.5");
        fragment.btnBuySell.performClick();
        waitForServer();
        RecyclerView list = fragment.entrustRecyclerView;
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(bookOf(fragment).contains("40500.00"));

        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.btn_entrust_item_cancel).performClick();
        waitForServer();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * The legacy trade screen opened on a pair and side by its extras shows that pair's order form
     * on the sell side, with the server's last price.
     */
    @Test
    public void legacyTradeScreenOpensOnThePairAndSide() throws Exception {
        Activity main = openTradeTab(server).getActivity();
        Intent intent = new Intent(main, TradeMainActivity.class);
        intent.putExtra("TRADE_ANIM_TYPE", TradeMainActivity.AnimType.RIGHT_IN_OUT);
        intent.putExtra("TRADE_IS_DEFAULT", false);
        intent.putExtra("TRADE_TRANS_PAIR_LEFT", "ETH");
        intent.putExtra("TRADE_TRANS_PAIR_RIGHT", "USDT");
        intent.putExtra("TRADE_ENTRUST_TYPE", TradeMainActivity.EntrustType.SPOT);
        intent.putExtra("TRADE_PAGE_TYPE", TradeFragment.OrderSide.SELL);
        TradeMainActivity activity = Robolectric.buildActivity(TradeMainActivity.class, intent).setup().get();
        waitForServer();
        TradeFragment fragment = (TradeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_trade);
        assertEquals("ETH", fragment.tvSelectPair.getText().toString());
        assertTrue(fragment.rbBtnSell.isChecked());
        assertTrue("the back and menu icons sit in the header", activity.ivLeft.getHeight() > 0 && activity.ivRight.getHeight() > 0);
        assertTrue(fragment.btnBuySell.getText().toString().contains("ETH"));
        assertEquals("the last price of the server's ETH/USDT trades", "2208.00", fragment.tvDepthCurrentPrice.getText().toString());
    }

    /** The legacy trade screen opened with no extras opens on the saved pair. */
    @Test
    public void legacyTradeScreenOpensWithoutExtras() throws Exception {
        Activity main = openTradeTab(server).getActivity();
        TradeMainActivity activity = Robolectric.buildActivity(TradeMainActivity.class, new Intent(main, TradeMainActivity.class)).setup().get();
        waitForServer();
        TradeFragment fragment = (TradeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_trade);
        assertEquals("BTC", fragment.tvSelectPair.getText().toString());
    }

    /**
     * The pair's ticker pushed to the order page goes to the tab's right menu, whose share opens
     * the poster with the server's numbers; the k-line icon opens the pair's k-line detail.
     */
    @Test
    public void rightMenuShareOpensThePairPosterAndKLineIconItsChart() throws Exception {
        TradeFragment fragment = openTradeTab(server);
        Activity main = fragment.getActivity();
        main.findViewById(R.id.iv_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareTradeActivity.class.getName(), share.getComponent().getClassName());
        ShareTradeBean bean = (ShareTradeBean) share.getSerializableExtra("EXTRA_PARAMS_BEAN");
        assertEquals("BTC/USDT 42100.00 42210.00", bean.getTransPair() + " " + bean.getUnitPrice() + " " + bean.getHigh());

        fragment.ivKLineSelect.performClick();
        Intent kline = shadowOf(main).getNextStartedActivity();
        assertEquals(KLineDetailNewActivity.class.getName(), kline.getComponent().getClassName());
        assertEquals("BTC USDT", kline.getStringExtra("KLINE_TRANS_PAIR_LEFT") + " " + kline.getStringExtra("KLINE_TRANS_PAIR_RIGHT"));
    }

    /** The bid prices the depth shows after the next poll of the server. */
    private static String bookOf(TradeFragment fragment) throws InterruptedException {
        fragment.startTimer(true);
        waitForServer();
        return texts(fragment.mDepthInfoViewBuy);
    }

    /** The texts a depth list shows: price, amount, price, amount, ... */
    private static String texts(View depth) {
        StringBuilder texts = new StringBuilder();
        depth.measure(0, 0);
        depth.layout(0, 0, 1080, 1920);
        collect(depth, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

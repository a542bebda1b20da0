package com.zb.newapp.util;

import android.os.Message;

import com.zb.newapp.entity.CountryInfo;
import com.zb.newapp.entity.MarketDepth;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.entity.VideoAuth;
import com.zb.newapp.module.trade.TradeFragment;
import com.zb.newapp.ws.entity.TickerBean;
import com.zb.newapp.wxapi.WxAuthResult;

/**
 * 按 Message.what 的值发送和判断应用内消息
 */
public class MessageHub {

    /**
     * Every isCode/isX check returns false for a null message and compares only what, never obj.
     * The type of obj differs per code, so a receiver must check obj before casting it.
     */
    public static boolean isCode1618(Message msg) {
        return (msg != null && msg.what == 1618);
    }

    public static boolean isCode1609(Message msg) {
        return (msg != null && msg.what == 1609);
    }

    /**
     * Every send builds a new Message, sets what and, when given, obj or arg1, then hands it to
     * AppUtils.unregisterEventBus. A send with no parameter leaves obj null.
     */
    public static void sendCode1624() {
        Message msg = new Message();
        msg.what = 1624;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode2013() {
        Message msg = new Message();
        msg.what = 2013;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode2009() {
        Message msg = new Message();
        msg.what = 2009;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1615() {
        Message msg = new Message();
        msg.what = 1615;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * Matches sendCode1616, whose obj is a String.
     */
    public static boolean isCode1616(Message msg) {
        return (msg != null && msg.what == 1616);
    }

    public static boolean isCode1633(Message msg) {
        return (msg != null && msg.what == 1633);
    }

    public static boolean isCode1634(Message msg) {
        return (msg != null && msg.what == 1634);
    }

    public static boolean isCode1636(Message msg) {
        return (msg != null && msg.what == 1636);
    }

    public static boolean isCode1637(Message msg) {
        return (msg != null && msg.what == 1637);
    }

    public static boolean isCode1624(Message msg) {
        return (msg != null && msg.what == 1624);
    }

    public static boolean isCode1612(Message msg) {
        return (msg != null && msg.what == 1612);
    }

    /**
     * Matches 2012, sent by sendMarketDepthUpdate with a MarketDepth in obj.
     */
    public static boolean isMarketDepthUpdate(Message msg) {
        return (msg != null && msg.what == 2012);
    }

    public static boolean isCode2013(Message msg) {
        return (msg != null && msg.what == 2013);
    }

    public static boolean isCode2006(Message msg) {
        return (msg != null && msg.what == 2006);
    }

    public static boolean isCode2005(Message msg) {
        return (msg != null && msg.what == 2005);
    }

    public static boolean isCode2008(Message msg) {
        return (msg != null && msg.what == 2008);
    }

    public static boolean isCode2007(Message msg) {
        return (msg != null && msg.what == 2007);
    }

    public static boolean isCode2009(Message msg) {
        return (msg != null && msg.what == 2009);
    }

    public static boolean isCode2000(Message msg) {
        return (msg != null && msg.what == 2000);
    }

    public static boolean isCode2001(Message msg) {
        return (msg != null && msg.what == 2001);
    }

    public static boolean isCode2002(Message msg) {
        return (msg != null && msg.what == 2002);
    }

    public static boolean isCode2003(Message msg) {
        return (msg != null && msg.what == 2003);
    }

    /**
     * Matches 1114, sent by sendPlatformSetUpdate with a PlatformSet in obj.
     */
    public static boolean isPlatformSetUpdate(Message msg) {
        return (msg != null && msg.what == 1114);
    }

    public static boolean isCode1615(Message msg) {
        return (msg != null && msg.what == 1615);
    }

    public static void sendCode999() {
        Message msg = new Message();
        msg.what = 999;
        AppUtils.unregisterEventBus(msg);
    }

    public static boolean isCode1000(Message msg) {
        return (msg != null && msg.what == 1000);
    }

    public static void sendCode1001() {
        Message msg = new Message();
        msg.what = 1001;
        AppUtils.unregisterEventBus(msg);
    }

    public static boolean isCode2017(Message msg) {
        return (msg != null && msg.what == 2017);
    }

    /**
     * Matches 1012, sent by sendCountrySelected with a CountryInfo in obj.
     */
    public static boolean isCountrySelected(Message msg) {
        return (msg != null && msg.what == 1012);
    }

    public static boolean isCode1105(Message msg) {
        return (msg != null && msg.what == 1105);
    }

    /**
     * Uses what 404, which isNotFound matches.
     */
    public static void sendNotFound() {
        Message msg = new Message();
        msg.what = 404;
        AppUtils.unregisterEventBus(msg);
    }

    public static boolean isCode1619(Message msg) {
        return (msg != null && msg.what == 1619);
    }

    public static void sendCode1006() {
        Message msg = new Message();
        msg.what = 1006;
        AppUtils.unregisterEventBus(msg);
    }

    public static boolean isCode1118(Message msg) {
        return (msg != null && msg.what == 1118);
    }

    public static boolean isNotFound(Message msg) {
        return (msg != null && msg.what == 404);
    }

    public static boolean isCode2(Message msg) {
        return (msg != null && msg.what == 2);
    }

    public static boolean isCode1006(Message msg) {
        return (msg != null && msg.what == 1006);
    }

    public static boolean isCode1119(Message msg) {
        return (msg != null && msg.what == 1119);
    }

    public static boolean isCode1(Message msg) {
        return (msg != null && msg.what == 1);
    }

    public static boolean isCode1005(Message msg) {
        return (msg != null && msg.what == 1005);
    }

    public static void sendCode2() {
        Message msg = new Message();
        msg.what = 2;
        AppUtils.unregisterEventBus(msg);
    }

    public static boolean isCode1009(Message msg) {
        return (msg != null && msg.what == 1009);
    }

    public static void sendCode1119() {
        Message msg = new Message();
        msg.what = 1119;
        AppUtils.unregisterEventBus(msg);
    }

    // 与 isAccountUpdate 判断同一个值
    public static boolean isAccountUpdateAgain(Message msg) {
        return (msg != null && msg.what == 1011);
    }

    /**
     * Builds a new Message, while the overload taking a Message reuses the caller's object.
     */
    public static void sendCode1005() {
        Message msg = new Message();
        msg.what = 1005;
        AppUtils.unregisterEventBus(msg);
    }

    public static boolean isCode1606(Message msg) {
        return (msg != null && msg.what == 1606);
    }

    public static boolean isCode1204(Message msg) {
        return (msg != null && msg.what == 1204);
    }

    public static boolean isCode1617(Message msg) {
        return (msg != null && msg.what == 1617);
    }

    public static void sendCode1009() {
        Message msg = new Message();
        msg.what = 1009;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * obj from sendCode1201 is a boxed Integer.
     */
    public static boolean isCode1201(Message msg) {
        return (msg != null && msg.what == 1201);
    }

    /**
     * Uses the same what 1011 as sendAccountUpdateAgain. isAccountUpdate and isAccountUpdateAgain
     * both match either send, so a listener cannot tell them apart.
     */
    public static void sendAccountUpdate() {
        Message msg = new Message();
        msg.what = 1011;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * Matches 1097, sent with a VideoAuth.VideoQuestion in obj.
     */
    public static boolean isVideoQuestion(Message msg) {
        return (msg != null && msg.what == 1097);
    }

    public static void sendCode1608() {
        Message msg = new Message();
        msg.what = 1608;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * Matches 1010, sent by sendShareOpen with a WxAuthResult in obj.
     */
    public static boolean isShareOpen(Message msg) {
        return (msg != null && msg.what == 1010);
    }

    public static boolean isCode1627(Message msg) {
        return (msg != null && msg.what == 1627);
    }

    public static boolean isCode1202(Message msg) {
        return (msg != null && msg.what == 1202);
    }

    public static boolean isCode1205(Message msg) {
        return (msg != null && msg.what == 1205);
    }

    // 复用传入的消息; 为 null 时也照样发送
    public static void sendCode1005(Message msg) {
        if (msg != null) {
            msg.what = 1005;
        }
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1205() {
        Message msg = new Message();
        msg.what = 1205;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1611() {
        Message msg = new Message();
        msg.what = 1611;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1610() {
        Message msg = new Message();
        msg.what = 1610;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1613() {
        Message msg = new Message();
        msg.what = 1613;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * Matches 1625 with TickerData in obj. isTickerUpdate uses the next code, 1626, with a
     * TickerBean, so the casts must not be swapped.
     */
    public static boolean isTickerData(Message msg) {
        return (msg != null && msg.what == 1625);
    }

    public static void sendCode2011() {
        Message msg = new Message();
        msg.what = 2011;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * Shares 1628 with the overload taking a MarginMode. Here obj stays null, so isTradeDetail
     * receivers must null-check obj.
     */
    public static void sendTradeDetail() {
        Message msg = new Message();
        msg.what = 1628;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1609() {
        Message msg = new Message();
        msg.what = 1609;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode2015() {
        Message msg = new Message();
        msg.what = 2015;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1622() {
        Message msg = new Message();
        msg.what = 1622;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1633() {
        Message msg = new Message();
        msg.what = 1633;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1606() {
        Message msg = new Message();
        msg.what = 1606;
        AppUtils.unregisterEventBus(msg);
    }

    // 与 sendAccountUpdate 发送同一个值
    public static void sendAccountUpdateAgain() {
        Message msg = new Message();
        msg.what = 1011;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1() {
        Message msg = new Message();
        msg.what = 1;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1118() {
        Message msg = new Message();
        msg.what = 1118;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1000() {
        Message msg = new Message();
        msg.what = 1000;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * obj carries the given String, which may be null.
     */
    public static void sendCode2003(String data) {
        Message msg = new Message();
        msg.what = 2003;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1629() {
        Message msg = new Message();
        msg.what = 1629;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1627() {
        Message msg = new Message();
        msg.what = 1627;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1632() {
        Message msg = new Message();
        msg.what = 1632;
        AppUtils.unregisterEventBus(msg);
    }

    public static boolean isCode2015(Message msg) {
        return (msg != null && msg.what == 2015);
    }

    public static boolean isCode2014(Message msg) {
        return (msg != null && msg.what == 2014);
    }

    public static boolean isCode1622(Message msg) {
        return (msg != null && msg.what == 1622);
    }

    public static boolean isShareTradeUpdate(Message msg) {
        return (msg != null && msg.what == 1623);
    }

    public static boolean isCode999(Message msg) {
        return (msg != null && msg.what == 999);
    }

    public static boolean isCode1001(Message msg) {
        return (msg != null && msg.what == 1001);
    }

    public static boolean isAccountUpdate(Message msg) {
        return (msg != null && msg.what == 1011);
    }

    public static boolean isNetworkChanged(Message msg) {
        return (msg != null && msg.what == 1008);
    }

    public static boolean isCode1607(Message msg) {
        return (msg != null && msg.what == 1607);
    }

    public static void sendCode2001(String data) {
        Message msg = new Message();
        msg.what = 2001;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode2002(String data) {
        Message msg = new Message();
        msg.what = 2002;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    public static boolean isCode1608(Message msg) {
        return (msg != null && msg.what == 1608);
    }

    public static boolean isCode1630(Message msg) {
        return (msg != null && msg.what == 1630);
    }

    public static boolean isCode1629(Message msg) {
        return (msg != null && msg.what == 1629);
    }

    public static boolean isCode1635(Message msg) {
        return (msg != null && msg.what == 1635);
    }

    public static boolean isCode1611(Message msg) {
        return (msg != null && msg.what == 1611);
    }

    public static boolean isCode1610(Message msg) {
        return (msg != null && msg.what == 1610);
    }

    public static boolean isCode1613(Message msg) {
        return (msg != null && msg.what == 1613);
    }

    /**
     * Matches 1626 with a TickerBean in obj, not TickerData.
     */
    public static boolean isTickerUpdate(Message msg) {
        return (msg != null && msg.what == 1626);
    }

    public static boolean isCode1632(Message msg) {
        return (msg != null && msg.what == 1632);
    }

    public static boolean isCode2011(Message msg) {
        return (msg != null && msg.what == 2011);
    }

    /**
     * Matches both sendTradeDetail overloads, so obj is either null or a TradeFragment.MarginMode.
     */
    public static boolean isTradeDetail(Message msg) {
        return (msg != null && msg.what == 1628);
    }

    public static void sendCountrySelected(CountryInfo country) {
        Message msg = new Message();
        msg.what = 1012;
        msg.obj = country;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1619(String data) {
        Message msg = new Message();
        msg.what = 1619;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode2014(String data) {
        Message msg = new Message();
        msg.what = 2014;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1616(String data) {
        Message msg = new Message();
        msg.what = 1616;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode2006(String data) {
        Message msg = new Message();
        msg.what = 2006;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode2005(String data) {
        Message msg = new Message();
        msg.what = 2005;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode2008(String data) {
        Message msg = new Message();
        msg.what = 2008;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode2007(String data) {
        Message msg = new Message();
        msg.what = 2007;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode2000(String data) {
        Message msg = new Message();
        msg.what = 2000;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode2017() {
        Message msg = new Message();
        msg.what = 2017;
        AppUtils.unregisterEventBus(msg);
    }

    public static boolean isCode2010(Message msg) {
        return (msg != null && msg.what == 2010);
    }

    public static boolean isCode2018(Message msg) {
        return (msg != null && msg.what == 2018);
    }

    public static void sendCode1105(String data) {
        Message msg = new Message();
        msg.what = 1105;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * obj is first + "#" + second, so ("a", "b") gives "a#b". A null part appears as "null", and a
     * "#" inside first makes a split on "#" return more than two pieces.
     */
    public static void sendCode1618(String first, String second) {
        Message msg = new Message();
        msg.what = 1618;
        msg.obj = first + "#" + second;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * flag is autoboxed, so obj is a Boolean. The same holds for sendCode1636, 1634, 1617 and
     * 1203.
     */
    public static void sendCode1630(boolean flag) {
        Message msg = new Message();
        msg.what = 1630;
        msg.obj = flag;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * value is autoboxed, so obj is an Integer, not a Long. The same holds for sendCode1204, 1637
     * and 1202.
     */
    public static void sendCode1201(int value) {
        Message msg = new Message();
        msg.what = 1201;
        msg.obj = value;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1636(boolean flag) {
        Message msg = new Message();
        msg.what = 1636;
        msg.obj = flag;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendPlatformSetUpdate(PlatformSet data) {
        Message msg = new Message();
        msg.what = 1114;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1204(int value) {
        Message msg = new Message();
        msg.what = 1204;
        msg.obj = value;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1637(int value) {
        Message msg = new Message();
        msg.what = 1637;
        msg.obj = value;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1634(boolean flag) {
        Message msg = new Message();
        msg.what = 1634;
        msg.obj = flag;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * obj holds the connection flag as a Boolean and arg1 holds the type. isNetworkChanged matches
     * code 1008.
     */
    public static void sendNetworkChanged(int type, boolean isConnected) {
        Message msg = new Message();
        msg.what = 1008;
        msg.obj = isConnected;
        msg.arg1 = type;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1617(boolean flag) {
        Message msg = new Message();
        msg.what = 1617;
        msg.obj = flag;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * obj is first + "#" + second + "&" + third, so ("a", "b", "c") gives "a#b&c". Receivers need
     * both separators, and either character inside a part shifts the split.
     */
    public static void sendCode2018(String first, String second, String third) {
        Message msg = new Message();
        msg.what = 2018;
        msg.obj = first + "#" + second + "&" + third;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendVideoQuestion(VideoAuth.VideoQuestion question) {
        Message msg = new Message();
        msg.what = 1097;
        msg.obj = question;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendCode1202(int value) {
        Message msg = new Message();
        msg.what = 1202;
        msg.obj = value;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * This class has no matching isCode1203 check.
     */
    public static void sendCode1203(boolean flag) {
        Message msg = new Message();
        msg.what = 1203;
        msg.obj = flag;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * Uses the same "#" format as sendCode1618, so ("x", "y") gives "x#y".
     */
    public static void sendCode1607(String first, String second) {
        Message msg = new Message();
        msg.what = 1607;
        msg.obj = first + "#" + second;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendShareOpen(WxAuthResult auth) {
        Message msg = new Message();
        msg.what = 1010;
        msg.obj = auth;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * Uses the same "first#second&third" format as sendCode2018, under code 2010.
     */
    public static void sendCode2010(String first, String second, String third) {
        Message msg = new Message();
        msg.what = 2010;
        msg.obj = first + "#" + second + "&" + third;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendMarketDepthUpdate(MarketDepth data) {
        Message msg = new Message();
        msg.what = 2012;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendShareTradeUpdate(ShareTradeBean data) {
        Message msg = new Message();
        msg.what = 1623;
        msg.obj = data;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendTickerData(TickerData tickerData) {
        Message msg = new Message();
        msg.what = 1625;
        msg.obj = tickerData;
        AppUtils.unregisterEventBus(msg);
    }

    public static void sendTickerUpdate(TickerBean ticker) {
        Message msg = new Message();
        msg.what = 1626;
        msg.obj = ticker;
        AppUtils.unregisterEventBus(msg);
    }

    /**
     * Uses the same what as the no-argument sendTradeDetail; only obj differs.
     */
    public static void sendTradeDetail(TradeFragment.MarginMode arg) {
        Message msg = new Message();
        msg.what = 1628;
        msg.obj = arg;
        AppUtils.unregisterEventBus(msg);
    }
}

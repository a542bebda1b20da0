/*
 * Routes app events as android.os.Message objects keyed by their what code. Most senders build a
 * new message, stamp one code, optionally put a payload in obj (and once in arg1), and pass it to
 * AppUtils.postEvent; postNavigate(Message) reuses the caller's message instead. Each is-predicate
 * returns true only for a non-null message whose what equals its code. A sender and the predicate
 * that recognizes it share nothing but the number, so changing a code on one side breaks the
 * other, and a receiver must cast obj to the type its sender stored. Several codes are posted by
 * more than one sender.
 */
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

    public static boolean isSymbolChanged(Message msg) {
        // Paired with sendSymbolChanged, whose obj is one String joined with "#", so a receiver
        // splits it to recover both parts; for ("a", "b") obj is "a#b".
        return (msg != null && msg.what == 1618);
    }

    public static boolean isFooterUpdate(Message msg) {
        // Sent by sendFooterUpdate with no payload, so obj is null when this returns true.
        return (msg != null && msg.what == 1609);
    }

    /**
     * Every send builds a new Message, sets what and, when given, obj or arg1, then posts it through
     * AppUtils.postEvent. A send with no parameter leaves obj null.
     */
    public static void sendDataReady() {
        Message msg = new Message();
        // Checked by isDataReady; the message has no payload.
        msg.what = 1624;
        AppUtils.postEvent(msg);
    }

    public static void sendTradeDetailShow() {
        Message msg = new Message();
        msg.what = 2013;
        AppUtils.postEvent(msg);
    }

    public static void sendListChanged() {
        Message msg = new Message();
        msg.what = 2009;
        AppUtils.postEvent(msg);
    }

    public static void sendNewsUpdate() {
        Message msg = new Message();
        // Checked by isNewsUpdate; the message has no payload.
        msg.what = 1615;
        AppUtils.postEvent(msg);
    }

    /**
     * Matches sendSymbolSelected, whose obj is a String.
     */
    public static boolean isSymbolSelected(Message msg) {
        return (msg != null && msg.what == 1616);
    }

    public static boolean isMarketRefresh(Message msg) {
        // Sent by sendMarketRefresh without a payload.
        return (msg != null && msg.what == 1633);
    }

    public static boolean isPushFlag(Message msg) {
        // sendPushFlag stores its boolean as a boxed Boolean in obj, so a receiver casts to
        // Boolean.
        return (msg != null && msg.what == 1634);
    }

    public static boolean isCode1636(Message msg) {
        // Posted by sendCode1636 with a boxed Boolean in obj.
        return (msg != null && msg.what == 1636);
    }

    public static boolean isVideoAuth(Message msg) {
        // sendVideoAuth stores an autoboxed Integer in obj for this code.
        return (msg != null && msg.what == 1637);
    }

    public static boolean isDataReady(Message msg) {
        return (msg != null && msg.what == 1624);
    }

    public static boolean isCode1612(Message msg) {
        // No sender in this class sets what to 1612; this check only recognizes the number.
        return (msg != null && msg.what == 1612);
    }

    public static boolean isMarketDepthUpdate(Message msg) {
        // sendMarketDepthUpdate puts a MarketDepth object in obj here, while isDepthUpdate (2003)
        // receives a String, so the two depth checks need different casts.
        return (msg != null && msg.what == 2012);
    }

    public static boolean isTradeDetailShow(Message msg) {
        return (msg != null && msg.what == 2013);
    }

    public static boolean isHeaderUpdate(Message msg) {
        // Codes 2005 to 2008 all carry a String in obj: 2005 from sendOrderUpdate, 2006 from
        // sendHeaderUpdate, 2007 from sendTextNotice and 2008 from sendNoticeCurrency.
        return (msg != null && msg.what == 2006);
    }

    public static boolean isOrderUpdate(Message msg) {
        return (msg != null && msg.what == 2005);
    }

    public static boolean isNoticeCurrencyMessage(Message msg) {
        return (msg != null && msg.what == 2008);
    }

    public static boolean isTextNotice(Message msg) {
        return (msg != null && msg.what == 2007);
    }

    public static boolean isListChanged(Message msg) {
        // Sent by sendListChanged with no payload.
        return (msg != null && msg.what == 2009);
    }

    public static boolean isCoinChange(Message msg) {
        // Codes 2000 to 2003 carry the String passed to sendCoinChange, sendKlineUpdate,
        // sendSearchResult and sendDepthUpdate in that order; those senders store the argument
        // without a null check, so obj can be null on a match.
        return (msg != null && msg.what == 2000);
    }

    public static boolean isKlineUpdate(Message msg) {
        return (msg != null && msg.what == 2001);
    }

    public static boolean isSearchResult(Message msg) {
        return (msg != null && msg.what == 2002);
    }

    public static boolean isDepthUpdate(Message msg) {
        return (msg != null && msg.what == 2003);
    }

    public static boolean isPlatformSetUpdate(Message msg) {
        // sendPlatformSetUpdate attaches a PlatformSet as obj.
        return (msg != null && msg.what == 1114);
    }

    public static boolean isNewsUpdate(Message msg) {
        return (msg != null && msg.what == 1615);
    }

    public static void sendWalletUpdate() {
        Message msg = new Message();
        // Checked by isWalletUpdate; the message has no payload.
        msg.what = 999;
        AppUtils.postEvent(msg);
    }

    public static boolean isStart(Message msg) {
        // Sent by sendStart with no payload.
        return (msg != null && msg.what == 1000);
    }

    public static void sendRetry() {
        Message msg = new Message();
        msg.what = 1001;
        AppUtils.postEvent(msg);
    }

    public static boolean isBalanceChanged(Message msg) {
        // Sent by sendBalanceChanged with no payload.
        return (msg != null && msg.what == 2017);
    }

    public static boolean isCountrySelected(Message msg) {
        // sendCountrySelected stores a CountryInfo in obj.
        return (msg != null && msg.what == 1012);
    }

    public static boolean isQuoteUpdate(Message msg) {
        // Paired with sendQuoteUpdate, which stores a String in obj.
        return (msg != null && msg.what == 1105);
    }

    public static void sendNotFound() {
        Message msg = new Message();
        // Tested by isNotFound; the message has no payload.
        msg.what = 404;
        AppUtils.postEvent(msg);
    }

    public static boolean isTradeSymbol(Message msg) {
        // sendTradeSymbol stores its String argument in obj.
        return (msg != null && msg.what == 1619);
    }

    public static void sendPushOpen() {
        Message msg = new Message();
        msg.what = 1006;
        AppUtils.postEvent(msg);
    }

    public static boolean isResume(Message msg) {
        // Sent by sendResume with no payload.
        return (msg != null && msg.what == 1118);
    }

    public static boolean isNotFound(Message msg) {
        return (msg != null && msg.what == 404);
    }

    public static boolean isLocaleChanged(Message msg) {
        // Code 2 comes from sendLocaleChanged with no payload; it sits beside code 1, which
        // isSettingsChanged tests, so a new small code must avoid both.
        return (msg != null && msg.what == 2);
    }

    public static boolean isPushOpen(Message msg) {
        return (msg != null && msg.what == 1006);
    }

    public static boolean isInit(Message msg) {
        // Sent by sendInit with no payload.
        return (msg != null && msg.what == 1119);
    }

    public static boolean isSettingsChanged(Message msg) {
        // Code 1 is what notifyUserInteraction posts, so this returns true after that call; the
        // message has no payload.
        return (msg != null && msg.what == 1);
    }

    public static boolean isNavigate(Message msg) {
        // Both postNavigate overloads produce 1005; the one that reuses a caller's Message may
        // arrive with obj and arg fields already filled, while the no-argument one leaves obj
        // null.
        return (msg != null && msg.what == 1005);
    }

    public static void sendLocaleChanged() {
        Message msg = new Message();
        msg.what = 2;
        AppUtils.postEvent(msg);
    }

    public static boolean isPushClosed(Message msg) {
        return (msg != null && msg.what == 1009);
    }

    public static void sendInit() {
        Message msg = new Message();
        msg.what = 1119;
        AppUtils.postEvent(msg);
    }

    // 与 isAccountUpdate 判断同一个值
    public static boolean isAccountUpdateAgain(Message msg) {
        // Because sendAccountUpdate and sendAccountUpdateAgain post the same value, a receiver
        // using either check cannot tell which sender fired.
        return (msg != null && msg.what == 1011);
    }

    public static void postNavigate() {
        Message msg = new Message();
        msg.what = 1005;
        AppUtils.postEvent(msg);
    }

    public static boolean isTick(Message msg) {
        // Sent by sendTick with no payload.
        return (msg != null && msg.what == 1606);
    }

    public static boolean isLanguageChanged(Message msg) {
        // sendLanguageChanged stores its int as an autoboxed Integer in obj.
        return (msg != null && msg.what == 1204);
    }

    public static boolean isAsyncFlag(Message msg) {
        // Matches 1617, which setSearchEmpty posts with a boxed Boolean in obj.
        return (msg != null && msg.what == 1617);
    }

    public static void sendPushClosed() {
        Message msg = new Message();
        // isPushClosed tests this value; sendPushOpen uses 1006 for its own event.
        msg.what = 1009;
        AppUtils.postEvent(msg);
    }

    /**
     * obj from sendCountdownTick is a boxed Integer.
     */
    public static boolean isCountdownTick(Message msg) {
        return (msg != null && msg.what == 1201);
    }

    public static void sendAccountUpdate() {
        Message msg = new Message();
        msg.what = 1011;
        AppUtils.postEvent(msg);
    }

    public static boolean isVideoQuestion(Message msg) {
        // sendVideoQuestion stores a VideoAuth.VideoQuestion in obj.
        return (msg != null && msg.what == 1097);
    }

    public static void sendDetailOpen() {
        Message msg = new Message();
        msg.what = 1608;
        AppUtils.postEvent(msg);
    }

    /**
     * Matches 1010, sent by sendAuthResult with a WxAuthResult in obj.
     */
    public static boolean isShareOpen(Message msg) {
        return (msg != null && msg.what == 1010);
    }

    public static boolean isPageChanged(Message msg) {
        // Sent by sendPageChanged with no payload.
        return (msg != null && msg.what == 1627);
    }

    public static boolean isVideoStatus(Message msg) {
        // sendVideoStatus stores its int as an Integer in obj.
        return (msg != null && msg.what == 1202);
    }

    public static boolean isExit(Message msg) {
        return (msg != null && msg.what == 1205);
    }

    // 复用传入的消息; 为 null 时也照样发送
    public static void postNavigate(Message msg) {
        if (msg != null) {
            // Only what is overwritten, so an obj, arg1 or arg2 the caller set reaches the
            // receivers unchanged.
            msg.what = 1005;
        }
        AppUtils.postEvent(msg);
    }

    public static void sendExit() {
        Message msg = new Message();
        msg.what = 1205;
        AppUtils.postEvent(msg);
    }

    public static void sendLoginFlag() {
        Message msg = new Message();
        msg.what = 1611;
        // Checked by isLoginFlag; sendLoginReset posts 1610 as a separate event.
        AppUtils.postEvent(msg);
    }

    public static void sendLoginReset() {
        Message msg = new Message();
        msg.what = 1610;
        // isLoginReset tests 1610; the message has no payload.
        AppUtils.postEvent(msg);
    }

    public static void sendAnnouncement() {
        Message msg = new Message();
        msg.what = 1613;
        AppUtils.postEvent(msg);
    }

    /**
     * Matches 1625 with TickerData in obj. isTickerBeanMessage uses the next code, 1626, with a
     * TickerBean, so the casts must not be swapped.
     */
    public static boolean isTickerDataMessage(Message msg) {
        return (msg != null && msg.what == 1625);
    }

    public static void sendUserChange() {
        Message msg = new Message();
        // Checked by isUserChange; the message has no payload.
        msg.what = 2011;
        AppUtils.postEvent(msg);
    }

    public static void sendTradeDetail() {
        Message msg = new Message();
        // This overload leaves obj null, while sendTradeDetail(TradeFragment.MarginMode) posts the
        // same 1628 with the mode in obj.
        msg.what = 1628;
        AppUtils.postEvent(msg);
    }

    public static void sendFooterUpdate() {
        Message msg = new Message();
        msg.what = 1609;
        AppUtils.postEvent(msg);
    }

    public static void sendTradeReady() {
        Message msg = new Message();
        msg.what = 2015;
        AppUtils.postEvent(msg);
    }

    public static void sendChartReady() {
        Message msg = new Message();
        msg.what = 1622;
        AppUtils.postEvent(msg);
    }

    public static void sendMarketRefresh() {
        Message msg = new Message();
        msg.what = 1633;
        AppUtils.postEvent(msg);
    }

    public static void sendTick() {
        Message msg = new Message();
        msg.what = 1606;
        AppUtils.postEvent(msg);
    }

    // 与 sendAccountUpdate 发送同一个值
    public static void sendAccountUpdateAgain() {
        Message msg = new Message();
        msg.what = 1011;
        AppUtils.postEvent(msg);
    }

    public static void notifyUserInteraction() {
        Message msg = new Message();
        msg.what = 1;
        AppUtils.postEvent(msg);
    }

    public static void sendResume() {
        Message msg = new Message();
        msg.what = 1118;
        AppUtils.postEvent(msg);
    }

    public static void sendStart() {
        Message msg = new Message();
        msg.what = 1000;
        AppUtils.postEvent(msg);
    }

    public static void sendDepthUpdate(String data) {
        Message msg = new Message();
        msg.what = 2003;
        // The String goes into obj unchanged, including null.
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static void sendRelogin() {
        Message msg = new Message();
        // Checked by isRelogin; sendLogout uses 1632 for a separate event.
        msg.what = 1629;
        AppUtils.postEvent(msg);
    }

    public static void sendPageChanged() {
        Message msg = new Message();
        msg.what = 1627;
        AppUtils.postEvent(msg);
    }

    public static void sendLogout() {
        Message msg = new Message();
        msg.what = 1632;
        AppUtils.postEvent(msg);
    }

    public static boolean isTradeReady(Message msg) {
        // Sent by sendTradeReady with no payload.
        return (msg != null && msg.what == 2015);
    }

    public static boolean isSwitchTransPair(Message msg) {
        // sendSwitchTransPair stores its String in obj.
        return (msg != null && msg.what == 2014);
    }

    public static boolean isChartReady(Message msg) {
        // Sent by sendChartReady with no payload.
        return (msg != null && msg.what == 1622);
    }

    public static boolean isShareTradeUpdate(Message msg) {
        // sendShareTradeUpdate stores a ShareTradeBean in obj.
        return (msg != null && msg.what == 1623);
    }

    public static boolean isWalletUpdate(Message msg) {
        return (msg != null && msg.what == 999);
    }

    public static boolean isRetry(Message msg) {
        return (msg != null && msg.what == 1001);
    }

    public static boolean isAccountUpdate(Message msg) {
        return (msg != null && msg.what == 1011);
    }

    public static boolean isNetworkChanged(Message msg) {
        // Matches 1008, which sendVideoFlag(int, boolean) posts with the boolean boxed in obj and
        // the int in arg1.
        return (msg != null && msg.what == 1008);
    }

    public static boolean isPairUpdate(Message msg) {
        // sendPairUpdate stores first + "#" + second as one String in obj.
        return (msg != null && msg.what == 1607);
    }

    public static void sendKlineUpdate(String data) {
        Message msg = new Message();
        msg.what = 2001;
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static void sendSearchResult(String data) {
        Message msg = new Message();
        msg.what = 2002;
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static boolean isDetailOpen(Message msg) {
        return (msg != null && msg.what == 1608);
    }

    public static boolean isVideoFlag(Message msg) {
        // Matches 1630 from sendVideoFlag(boolean), whose obj is a boxed Boolean.
        return (msg != null && msg.what == 1630);
    }

    public static boolean isRelogin(Message msg) {
        return (msg != null && msg.what == 1629);
    }

    public static boolean isCode1635(Message msg) {
        // No sender in this class sets 1635; the check only recognizes the number.
        return (msg != null && msg.what == 1635);
    }

    public static boolean isLoginFlag(Message msg) {
        return (msg != null && msg.what == 1611);
    }

    public static boolean isLoginReset(Message msg) {
        return (msg != null && msg.what == 1610);
    }

    public static boolean isAnnouncement(Message msg) {
        return (msg != null && msg.what == 1613);
    }

    public static boolean isTickerBeanMessage(Message msg) {
        // sendTickerBean stores a TickerBean in obj.
        return (msg != null && msg.what == 1626);
    }

    public static boolean isLogout(Message msg) {
        return (msg != null && msg.what == 1632);
    }

    public static boolean isUserChange(Message msg) {
        return (msg != null && msg.what == 2011);
    }

    public static boolean isTradeDetail(Message msg) {
        // Both sendTradeDetail overloads post 1628: the no-argument one leaves obj null and the
        // other stores a TradeFragment.MarginMode, so a receiver must handle a null obj before
        // casting.
        return (msg != null && msg.what == 1628);
    }

    public static void sendCountrySelected(CountryInfo country) {
        Message msg = new Message();
        msg.what = 1012;
        // A null country is stored as is, so receivers of 1012 can see a null obj.
        msg.obj = country;
        AppUtils.postEvent(msg);
    }

    public static void sendTradeSymbol(String data) {
        Message msg = new Message();
        msg.what = 1619;
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static void sendSwitchTransPair(String data) {
        Message msg = new Message();
        msg.what = 2014;
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static void sendSymbolSelected(String data) {
        Message msg = new Message();
        msg.what = 1616;
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static void sendHeaderUpdate(String data) {
        Message msg = new Message();
        msg.what = 2006;
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static void sendOrderUpdate(String data) {
        Message msg = new Message();
        msg.what = 2005;
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static void sendNoticeCurrency(String data) {
        Message msg = new Message();
        msg.what = 2008;
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static void sendTextNotice(String data) {
        Message msg = new Message();
        msg.what = 2007;
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static void sendCoinChange(String data) {
        Message msg = new Message();
        msg.what = 2000;
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static void sendBalanceChanged() {
        Message msg = new Message();
        msg.what = 2017;
        AppUtils.postEvent(msg);
    }

    public static boolean isMultiTradeUpdate(Message msg) {
        // Matches 2010 from notifyReturnToTrade, whose obj is the String first#second&third.
        return (msg != null && msg.what == 2010);
    }

    public static boolean isSearchTriggered(Message msg) {
        // Matches 2018, posted by notifyJumpToTrade with a first#second&third String in obj.
        return (msg != null && msg.what == 2018);
    }

    public static void sendQuoteUpdate(String data) {
        Message msg = new Message();
        msg.what = 1105;
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static void sendSymbolChanged(String first, String second) {
        Message msg = new Message();
        msg.what = 1618;
        // String concatenation turns a null argument into the text "null", so (null, "b") posts
        // "null#b"; a "#" inside first would move where a receiver splits.
        msg.obj = first + "#" + second;
        AppUtils.postEvent(msg);
    }

    public static void sendVideoFlag(boolean flag) {
        Message msg = new Message();
        msg.what = 1630;
        // flag is autoboxed, so obj is a Boolean.
        msg.obj = flag;
        AppUtils.postEvent(msg);
    }

    /**
     * value is autoboxed, so obj is an Integer, not a Long. The same holds for sendLanguageChanged, 1637
     * and 1202.
     */
    public static void sendCountdownTick(int value) {
        Message msg = new Message();
        msg.what = 1201;
        msg.obj = value;
        AppUtils.postEvent(msg);
    }

    public static void sendCode1636(boolean flag) {
        Message msg = new Message();
        msg.what = 1636;
        msg.obj = flag;
        AppUtils.postEvent(msg);
    }

    public static void sendPlatformSetUpdate(PlatformSet data) {
        Message msg = new Message();
        msg.what = 1114;
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static void sendLanguageChanged(int value) {
        Message msg = new Message();
        msg.what = 1204;
        msg.obj = value;
        AppUtils.postEvent(msg);
    }

    public static void sendVideoAuth(int value) {
        Message msg = new Message();
        msg.what = 1637;
        msg.obj = value;
        AppUtils.postEvent(msg);
    }

    public static void sendPushFlag(boolean flag) {
        Message msg = new Message();
        msg.what = 1634;
        msg.obj = flag;
        AppUtils.postEvent(msg);
    }

    public static void sendVideoFlag(int type, boolean isConnected) {
        Message msg = new Message();
        // Unlike sendVideoFlag(boolean), this overload posts 1008, the code isNetworkChanged
        // tests.
        msg.what = 1008;
        msg.obj = isConnected;
        // arg1 holds the int directly, so it needs no cast, unlike the Boolean in obj.
        msg.arg1 = type;
        AppUtils.postEvent(msg);
    }

    public static void setSearchEmpty(boolean flag) {
        Message msg = new Message();
        // 1617 is the code isAsyncFlag tests; obj is a boxed Boolean.
        msg.what = 1617;
        msg.obj = flag;
        AppUtils.postEvent(msg);
    }

    public static void notifyJumpToTrade(String first, String second, String third) {
        Message msg = new Message();
        msg.what = 2018;
        // Joins three parts as first#second&third, so ("a", "b", "c") posts "a#b&c"; a receiver
        // splits on "#" and then "&", so those characters inside an argument shift the parts.
        msg.obj = first + "#" + second + "&" + third;
        AppUtils.postEvent(msg);
    }

    public static void sendVideoQuestion(VideoAuth.VideoQuestion question) {
        Message msg = new Message();
        msg.what = 1097;
        msg.obj = question;
        AppUtils.postEvent(msg);
    }

    public static void sendVideoStatus(int value) {
        Message msg = new Message();
        msg.what = 1202;
        msg.obj = value;
        AppUtils.postEvent(msg);
    }

    public static void sendCode1203(boolean flag) {
        // No is-predicate in this class tests 1203; obj is a boxed Boolean.
        Message msg = new Message();
        msg.what = 1203;
        msg.obj = flag;
        AppUtils.postEvent(msg);
    }

    /**
     * Uses the same "#" format as sendSymbolChanged, so ("x", "y") gives "x#y".
     */
    public static void sendPairUpdate(String first, String second) {
        Message msg = new Message();
        msg.what = 1607;
        msg.obj = first + "#" + second;
        AppUtils.postEvent(msg);
    }

    public static void sendAuthResult(WxAuthResult auth) {
        Message msg = new Message();
        msg.what = 1010;
        msg.obj = auth;
        AppUtils.postEvent(msg);
    }

    /**
     * Uses the same "first#second&third" format as notifyJumpToTrade, under code 2010.
     */
    public static void notifyReturnToTrade(String first, String second, String third) {
        Message msg = new Message();
        msg.what = 2010;
        msg.obj = first + "#" + second + "&" + third;
        AppUtils.postEvent(msg);
    }

    public static void sendMarketDepthUpdate(MarketDepth data) {
        Message msg = new Message();
        msg.what = 2012;
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static void sendShareTradeUpdate(ShareTradeBean data) {
        Message msg = new Message();
        msg.what = 1623;
        msg.obj = data;
        AppUtils.postEvent(msg);
    }

    public static void sendTickerData(TickerData tickerData) {
        Message msg = new Message();
        msg.what = 1625;
        msg.obj = tickerData;
        AppUtils.postEvent(msg);
    }

    public static void sendTickerBean(TickerBean ticker) {
        Message msg = new Message();
        msg.what = 1626;
        msg.obj = ticker;
        AppUtils.postEvent(msg);
    }

    public static void sendTradeDetail(TradeFragment.MarginMode arg) {
        Message msg = new Message();
        msg.what = 1628;
        // Shares 1628 with the no-argument sendTradeDetail; a null arg posts the same message as
        // that overload.
        msg.obj = arg;
        AppUtils.postEvent(msg);
    }
}

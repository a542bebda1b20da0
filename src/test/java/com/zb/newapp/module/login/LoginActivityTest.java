package com.zb.newapp.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.garmevex.wowchat.logic.chat_friend.ChatActivityTest;
import com.zb.newapp.R;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.module.market.AppUnderTest;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandinServer;

/** The account screens, each started as the app starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The server of the app launched in startApp; used to read sent codes and stopped in
     * stopServer.
     */
    private StandinServer server;
    /**
     * The launched main screen; the drawer taps and the chat logout in teardown use it.
     */
    private Activity main;

    @Before
    public void startApp() throws Exception {
        AppUnderTest app = new AppUnderTest();
        server = app.server;
        // Users are logged out before the launch, so each test starts with nobody signed in.
        UserInfoDao.getInstance().logoutAll();
        main = app.launch();
    }

    @After
    public void stopServer() throws Exception {
        // the chat login the sign-in started ends before its server does
        com.garmevex.wowchat.sdkinfo.WowChatSDKManager.getInstance(main).logoutWowChat();
        // AppUnderTest.run(1) lets the chat logout finish before users are logged out and the
        // server is stopped.
        AppUnderTest.run(1);
        UserInfoDao.getInstance().logoutAll();
        server.stop();
    }

    /** The main screen's user drawer: the tap on an entry and the screen it opens. */
    static <T extends Activity> T drawer(Activity main, int entry, Class<T> type) throws Exception {
        // The entry is clicked on the main screen itself, so the drawer's view ids must be found
        // under main.
        main.findViewById(entry).performClick();
        return ChatActivityTest.opened(main, type);
    }

    /** Lets the replies come back from the server's thread to the main looper. */
    static void settle() throws Exception {
        // Ten rounds of a 100 ms real sleep and 100 ms of looper time: about 1000 ms of wall time
        // for the server thread to reply, and 1000 ms of virtual time for posted callbacks to run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The id must belong to an EditText; the text is set directly, without key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity the given one started, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is removed from the queue. If nothing was started it is null and the message
        // reads, for example, "LoginConfirmActivity started".
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // A new instance is built from the intent and taken through setup, so it is created and
        // resumed like a started screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The password (RSA-encrypted, signed) passes the server, the captcha lets the login go
     * on, the confirm screen has the code sent to the phone, and the second factor signs in.
     */
    @Test
    public void passwordLoginWithSecondFactor() throws Exception {
        LoginActivity login = drawer(main, R.id.tv_zb_drawer_login, LoginActivity.class);
        type(login, R.id.ed_name_login, "13800000001");
        type(login, R.id.ed_pwd_login, "Alice#2024");
        View pwd = login.findViewById(R.id.ed_pwd_login);
        // The password field must be wider than half its parent row.
        assertTrue("the password field fills its bordered row", pwd.getWidth() * 2 > ((View) pwd.getParent()).getWidth());
        assertTrue("the typed password shows masked", ((EditText) pwd).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        login.findViewById(R.id.btn_login).performClick();
        // The login reply arrives from the server thread, so the test waits before reading the
        // started confirm screen.
        settle();

        LoginConfirmActivity confirm = next(login, LoginConfirmActivity.class);
        // A second wait lets the confirm screen's own requests complete once it is shown.
        settle();
        // The field with id ed_ggyz_login stays hidden, so only the phone code is entered.
        assertEquals(false, confirm.findViewById(R.id.ed_ggyz_login).isShown());
        // sentCode returns the code the server recorded for this phone number.
        type(confirm, R.id.et_phone_verify_code, server.sentCode("13800000001"));
        confirm.findViewById(R.id.btn_authentication).performClick();
        settle();

        // User 1001 is the online user once the second factor is accepted.
        assertEquals("1001", UserInfoDao.getInstance().getOnlineUserId());
    }
    /**
     * The country picker lists the server's countries; with the picked code a phone number
     * gets a code, the confirm screen registers it, and the new user is signed in with that code.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerWithPickedCountry() throws Exception {
        // Location permissions are granted before the register screen opens. The test runs on a
        // 360x760 dp screen with native graphics, so the sizes checked below are real layout
        // results.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        RegisterActivity register = drawer(main, R.id.tv_zb_drawer_register, RegisterActivity.class);
        ((android.widget.RadioButton) register.findViewById(R.id.radio_button_sjzc)).setChecked(true);
        // Checking the phone tab posts work, so the looper is idled before the row sizes and
        // visibility are read.
        shadowOf(Looper.getMainLooper()).idle();
        // A height above zero shows the country-code row was laid out and can take the click
        // below.
        assertTrue("the country-code row can be tapped", register.findViewById(R.id.ll_code_name).getHeight() > 0);
        assertEquals(false, register.findViewById(R.id.ed_register_email).isShown());
        assertTrue("the invite-code arrow can be tapped", register.findViewById(R.id.iv_register_invite_show).getWidth() > 0);
        register.findViewById(R.id.ll_code_name).performClick();
        CountryActivity picker = next(register, CountryActivity.class);
        settle();
        android.widget.ListView list = picker.findViewById(R.id.listview);
        // Counts shown rows whose bottom edge lies within the list, skipping the current-location
        // row. Child i is mapped to adapter position firstVisible + i.
        int countryRows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            com.zb.newapp.entity.CountryInfo row = (com.zb.newapp.entity.CountryInfo) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (row.getLetterType() != com.zb.newapp.module.login.country.CountryType.TYPE_CURRENT_LOCATIOIN_COUNTRY && list.getChildAt(i).getBottom() <= list.getHeight()) {
                countryRows++;
            }
        }
        // The message includes the count, so a failure shows how many rows fitted.
        assertTrue("the list shows at least five countries at once: " + countryRows, countryRows >= 5);
        // Every entry with code +44 is clicked; there is no break, so each +44 match gets a click.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("+44".equals(((com.zb.newapp.entity.CountryInfo) list.getAdapter().getItem(i)).getCode())) {
                shadowOf(list).performItemClick(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After the pick the register screen shows +44 in its country-code field.
        assertEquals("+44", ((android.widget.TextView) register.findViewById(R.id.tv_country_code)).getText().toString());

        type(register, R.id.ed_register_phone, "7700900123");
        type(register, R.id.ed_register_pwd, "Carol#2024");
        register.findViewById(R.id.btn_next).performClick();
        settle();
        RegisterConfirmActivity confirm = next(register, RegisterConfirmActivity.class);
        // The confirm screen shows a non-empty hint about the sent code.
        assertTrue(((android.widget.TextView) confirm.findViewById(R.id.tv_get_verifycode_hint)).length() > 0);
        type(confirm, R.id.et_register_confirm_verify_code, server.sentCode("7700900123"));
        confirm.findViewById(R.id.btn_register_confirm_done).performClick();
        settle();

        assertEquals("7700900123", UserInfoDao.getInstance().getOnlineUser().getMobileNumber());
        // The new online user keeps both the phone number and the picked country code.
        assertEquals("+44", UserInfoDao.getInstance().getOnlineUser().getCountryCode());
    }
    /**
     * An email registration left at its confirm screen, then the phone tab: the phone number
     * registers with the country code the screen shows.
     */
    @Test
    public void registerByPhoneAfterEmailTry() throws Exception {
        RegisterActivity register = drawer(main, R.id.tv_zb_drawer_register, RegisterActivity.class);
        type(register, R.id.ed_register_email, "dave@example.com");
        type(register, R.id.ed_register_pwd, "Dave#2024");
        register.findViewById(R.id.btn_next).performClick();
        settle();
        // The email confirm screen is popped but not used; the register screen stays open
        // underneath.
        next(register, RegisterConfirmActivity.class);
        ((android.widget.RadioButton) register.findViewById(R.id.radio_button_sjzc)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // With no country picked, the screen shows +86.
        assertEquals("+86", ((android.widget.TextView) register.findViewById(R.id.tv_country_code)).getText().toString());
        type(register, R.id.ed_register_phone, "7700900124");
        register.findViewById(R.id.btn_next).performClick();
        settle();
        RegisterConfirmActivity confirm = next(register, RegisterConfirmActivity.class);
        type(confirm, R.id.et_register_confirm_verify_code, server.sentCode("7700900124"));
        confirm.findViewById(R.id.btn_register_confirm_done).performClick();
        settle();

        // Registration stores the country code the screen showed (+86).
        assertEquals("+86", UserInfoDao.getInstance().getOnlineUser().getCountryCode());
    }
    /** A code sent to a registered phone resets its password; a login then takes the new one. */
    @Test
    public void forgotPasswordResetsIt() throws Exception {
        LoginActivity login = drawer(main, R.id.tv_zb_drawer_login, LoginActivity.class);
        login.findViewById(R.id.tv_forget).performClick();
        ForgotPwdActivity forgot = next(login, ForgotPwdActivity.class);
        type(forgot, R.id.ed_reset_pwd_phone, "13800000002");
        // With a phone number entered, the email field is hidden.
        assertEquals(false, forgot.findViewById(R.id.et_reset_email).isShown());
        // Before the click, the code button shows the user_hqyzm string.
        assertEquals(forgot.getString(R.string.user_hqyzm), ((android.widget.TextView) forgot.findViewById(R.id.tv_reset_sms_verify_code)).getText().toString());
        forgot.findViewById(R.id.tv_reset_sms_verify_code).performClick();
        settle();
        type(forgot, R.id.et_reset_pwd_login, "Bob#2025new");
        type(forgot, R.id.et_reset_phone_verify_code, server.sentCode("13800000002"));
        forgot.findViewById(R.id.btn_reset_pwd_sure).performClick();
        settle();
        // A successful reset finishes the reset screen, leaving the login screen underneath.
        assertEquals(true, forgot.isFinishing());

        // The same login screen is reused, with the new password typed over its fields.
        type(login, R.id.ed_name_login, "13800000002");
        type(login, R.id.ed_pwd_login, "Bob#2025new");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        // Reaching LoginConfirmActivity shows the new password was accepted.
        next(login, LoginConfirmActivity.class);
    }
    /**
     * WeChat's answer (WXEntryActivity.onResp) reaches the open login screen; the unbound
     * account goes to BindPhoneActivity, which binds it to a phone with a code, signing that user
     * in; the next WeChat login signs in at once.
     */
    @Test
    public void weChatLoginBindsPhone() throws Exception {
        LoginActivity login = drawer(main, R.id.tv_zb_drawer_login, LoginActivity.class);
        // A package with WeChat's name and a one-byte signature is installed in the shadow package
        // manager, so the login click finds WeChat installed.
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("00")};
        shadowOf(login.getPackageManager()).installPackage(weChat);
        login.findViewById(R.id.iv_third_type_wx_login).performClick();
        // An ERR_OK auth response with a fixed code is built. The same object is delivered again
        // later for the second login.
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-1";
        // A separate WXEntryActivity is built and handed the response, the way WeChat's answer
        // would arrive.
        Robolectric.buildActivity(com.zb.newapp.wxapi.WXEntryActivity.class).setup().get().onResp(resp);
        settle();

        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        View code = bind.findViewById(R.id.et_bind_phone_verify_code);
        // The empty code field must be wider than half its row.
        assertTrue("the empty code field is as wide as its row", code.getWidth() * 2 > ((View) code.getParent()).getWidth());
        type(bind, R.id.ed_bind_phone_num, "13800000002");
        bind.findViewById(R.id.tv_bind_sms_verify_code).performClick();
        settle();
        type(bind, R.id.et_bind_phone_verify_code, server.sentCode("13800000002"));
        bind.findViewById(R.id.btn_bind_phone).performClick();
        settle();
        // Binding the phone signs in user 1002.
        assertEquals("1002", UserInfoDao.getInstance().getOnlineUserId());

        // The user is logged out and the login screen reopened. The same WeChat response now
        // belongs to a bound account.
        UserInfoDao.getInstance().logoutAll();
        drawer(main, R.id.tv_zb_drawer_login, LoginActivity.class);
        Robolectric.buildActivity(com.zb.newapp.wxapi.WXEntryActivity.class).setup().get().onResp(resp);
        settle();
        // The second WeChat login signs in user 1002 without a bind screen.
        assertEquals("1002", UserInfoDao.getInstance().getOnlineUserId());
    }

    /**
     * The login screen's Telegram entry opens the Telegram login page; the page's answer
     * (JS2App.postNotification) signs in through the server, the unbound Telegram account goes to
     * BindPhoneActivity, and binding it to a phone with a code signs that user in.
     */
    @Test
    public void telegramLoginBindsPhone() throws Exception {
        LoginActivity login = drawer(main, R.id.tv_zb_drawer_login, LoginActivity.class);
        login.findViewById(R.id.iv_third_type_telegram).performClick();
        TelegramWebActivity page = next(login, TelegramWebActivity.class);
        // The retry icon stays hidden when the page loads.
        assertEquals("no retry offer on a page that loads", false, page.findViewById(R.id.iv_error_retry).isShown());
        // The WebView is found in the page's decor view, and the JS2App interface is taken from
        // it.
        Object js2App = shadowOf(AppUnderTest.find(page.getWindow().getDecorView(), android.webkit.WebView.class))
                .getJavascriptInterface("JS2App");
        // The Telegram user is a JSON string passed as the notification's object, inside params,
        // under the name telegramLoginSucceeded.
        String user = new org.json.JSONObject().put("id", "7700123").put("first_name", "Tom").put("hash", "h1").toString();
        ((com.zb.newapp.util.WebJsBridge) js2App).postNotification(new org.json.JSONObject().put("params",
                new org.json.JSONObject().put("name", "telegramLoginSucceeded").put("object", user)).toString());
        settle();

        // The bind screen is started from the Telegram page, not from the login screen.
        BindPhoneActivity bind = next(page, BindPhoneActivity.class);
        type(bind, R.id.ed_bind_phone_num, "13800000002");
        bind.findViewById(R.id.tv_bind_sms_verify_code).performClick();
        settle();
        type(bind, R.id.et_bind_phone_verify_code, server.sentCode("13800000002"));
        bind.findViewById(R.id.btn_bind_phone).performClick();
        settle();
        assertEquals("1002", UserInfoDao.getInstance().getOnlineUserId());
    }

    /** The Telegram page answers after the user left it and came back; the sign-in goes on. */
    @Test
    public void telegramLoginAfterLeavingThePage() throws Exception {
        LoginActivity login = drawer(main, R.id.tv_zb_drawer_login, LoginActivity.class);
        login.findViewById(R.id.iv_third_type_telegram).performClick();
        // The page goes through pause, stop, restart, start and resume before it receives the
        // answer.
        TelegramWebActivity page = Robolectric.buildActivity(TelegramWebActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().pause().stop().restart().start().resume().get();
        Object js2App = shadowOf(AppUnderTest.find(page.getWindow().getDecorView(), android.webkit.WebView.class))
                .getJavascriptInterface("JS2App");
        String user = new org.json.JSONObject().put("id", "7700124").put("first_name", "Ann").put("hash", "h2").toString();
        ((com.zb.newapp.util.WebJsBridge) js2App).postNotification(new org.json.JSONObject().put("params",
                new org.json.JSONObject().put("name", "telegramLoginSucceeded").put("object", user)).toString());
        settle();

        // The sign-in still reaches BindPhoneActivity after the page was stopped and resumed.
        next(page, BindPhoneActivity.class);

        // the page's signed request (JS2App.doRequest) gets back a query whose values are URL-encoded
        ((com.zb.newapp.util.WebJsBridge) js2App).doRequest(new org.json.JSONObject().put("callback", "done").put("params",
                new org.json.JSONObject().put("url", "https://www.exchange.example/api").put("limit", "1")
                        .put("paramJSON", new org.json.JSONObject().put("note", "a b&c=d"))).toString());
        // The bridge's callback is posted to the main looper, so it is run before reading what the
        // WebView loaded.
        shadowOf(Looper.getMainLooper()).idle();
        // The last loaded URL is the script the bridge ran for the callback.
        String js = shadowOf(AppUnderTest.find(page.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl();
        // "a b&c=d" is form-encoded as a+b%26c%3Dd: space becomes +, & becomes %26 and = becomes
        // %3D, with the next parameter after the "&".
        assertTrue(js, js.contains("note=a+b%26c%3Dd&"));

        // a callback that is no plain function name is not run as script
        ((com.zb.newapp.util.WebJsBridge) js2App).getUserInfo(new org.json.JSONObject().put("callback", "done()").toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView's last loaded URL is unchanged, so the callback "done()" was not loaded as
        // script.
        assertEquals(js, shadowOf(AppUnderTest.find(page.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
    }
}

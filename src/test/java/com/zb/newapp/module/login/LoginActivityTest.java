package com.zb.newapp.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zb.newapp.R;
import com.zb.newapp.config.AppConfig;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.util.NavigationHelper;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LocalSettings;
import standin.server.StandinServer;

/** The account screens, each started as the app starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandinServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandinServer(new File("stubs/standin/server/data.json"));
        server.start(0, 0, 0);
        LocalSettings.pointAppAt(RuntimeEnvironment.getApplication(), server);
        AppConfig.startState = 1;
        // the market websocket, bound when an earlier start switched the socket line on
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.zb.newapp.ws.WebSocketService.class),
                Robolectric.setupService(com.zb.newapp.ws.WebSocketService.class).onBind(null));
    }

    @After
    public void stopServer() throws Exception {
        UserInfoDao.getInstance().logoutAll();
        server.stop();
    }

    /** Lets the replies come back from the server's thread to the main looper. */
    static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The activity the given one started, built and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A1: the password (RSA-encrypted, signed) passes the server, the captcha lets the login go
     * on, the confirm screen has the code sent to the phone, and the second factor signs in.
     */
    @Test
    public void passwordLoginWithSecondFactor() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationHelper.startLoginActivity(host);
        LoginActivity login = next(host, LoginActivity.class);
        type(login, R.id.ed_name_login, "13800000001");
        type(login, R.id.ed_pwd_login, "Alice#2024");
        login.findViewById(R.id.btn_login).performClick();
        settle();

        LoginConfirmActivity confirm = next(login, LoginConfirmActivity.class);
        settle();
        type(confirm, R.id.et_phone_verify_code, server.sentCode("13800000001"));
        confirm.findViewById(R.id.btn_authentication).performClick();
        settle();

        assertEquals("1001", UserInfoDao.getInstance().getOnlineUserId());
    }
    /**
     * A3: the country picker lists the server's countries; with the picked code a phone number
     * gets a code, the confirm screen registers it, and the new user is signed in with that code.
     */
    @Test
    public void registerWithPickedCountry() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        ((android.widget.RadioButton) register.findViewById(R.id.radio_button_sjzc)).setChecked(true);
        register.findViewById(R.id.ll_code_name).performClick();
        CountryActivity picker = next(register, CountryActivity.class);
        settle();
        android.widget.ListView list = picker.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("+44".equals(((com.zb.newapp.entity.CountryInfo) list.getAdapter().getItem(i)).getCode())) {
                shadowOf(list).performItemClick(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+44", ((android.widget.TextView) register.findViewById(R.id.tv_country_code)).getText().toString());

        type(register, R.id.ed_register_phone, "7700900123");
        type(register, R.id.ed_register_pwd, "Carol#2024");
        register.findViewById(R.id.btn_next).performClick();
        settle();
        RegisterConfirmActivity confirm = next(register, RegisterConfirmActivity.class);
        type(confirm, R.id.et_register_confirm_verify_code, server.sentCode("7700900123"));
        confirm.findViewById(R.id.btn_register_confirm_done).performClick();
        settle();

        assertEquals("7700900123", UserInfoDao.getInstance().getOnlineUser().getMobileNumber());
        assertEquals("+44", UserInfoDao.getInstance().getOnlineUser().getCountryCode());
    }
    /** A4: a code sent to a registered phone resets its password; a login then takes the new one. */
    @Test
    public void forgotPasswordResetsIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        ForgotPwdActivity forgot = next(login, ForgotPwdActivity.class);
        type(forgot, R.id.ed_reset_pwd_phone, "13800000002");
        forgot.findViewById(R.id.tv_reset_sms_verify_code).performClick();
        settle();
        type(forgot, R.id.et_reset_pwd_login, "Bob#2025new");
        type(forgot, R.id.et_reset_phone_verify_code, server.sentCode("13800000002"));
        forgot.findViewById(R.id.btn_reset_pwd_sure).performClick();
        settle();
        assertEquals(true, forgot.isFinishing());

        type(login, R.id.ed_name_login, "13800000002");
        type(login, R.id.ed_pwd_login, "Bob#2025new");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        next(login, LoginConfirmActivity.class);
    }
    /**
     * A2: WeChat's answer (WXEntryActivity.onResp) reaches the open login screen; the unbound
     * account goes to BindPhoneActivity, which binds it to a phone with a code, signing that user
     * in; the next WeChat login signs in at once.
     */
    @Test
    public void weChatLoginBindsPhone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-1";
        Robolectric.buildActivity(com.zb.newapp.wxapi.WXEntryActivity.class).setup().get().onResp(resp);
        settle();

        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        type(bind, R.id.ed_bind_phone_num, "13800000002");
        bind.findViewById(R.id.tv_bind_sms_verify_code).performClick();
        settle();
        type(bind, R.id.et_bind_phone_verify_code, server.sentCode("13800000002"));
        bind.findViewById(R.id.btn_bind_phone).performClick();
        settle();
        assertEquals("1002", UserInfoDao.getInstance().getOnlineUserId());

        UserInfoDao.getInstance().logoutAll();
        Robolectric.buildActivity(LoginActivity.class).setup();
        Robolectric.buildActivity(com.zb.newapp.wxapi.WXEntryActivity.class).setup().get().onResp(resp);
        settle();
        assertEquals("1002", UserInfoDao.getInstance().getOnlineUserId());
    }
}

/*
 * Sends the IM login through the SDK's LocalUDPDataSender and acts in fireAfterSendLogin on
 * whether it went out. Code 0 shows the progress dialog, arms LoginTimeoutGuard with
 * LoginSuccessObserver and registers ImLoginResultObserver, which cancels the pending timeout when
 * a reply arrives. Any other code reverts the IM server to the stored address, clears the
 * activity's imAddress and shows the code.
 */
package com.garmevex.wowchat.logic.launch;

import android.content.Context;

import com.selsatec.android.widget.MessageDialog;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.PrefsStore;

import net.openmob.mobileimsdk.android.core.LocalUDPDataSender;

/**
 * 向IM服务器发送登陆数据的异步任务。
 */
class SendLoginTask
		extends LocalUDPDataSender.SendLoginDataAsync
{
	final LoginActivity activity;
	final Context context;
	final String loginUserId;
	final String loginToken;
	SendLoginTask(LoginActivity activity, Context pContext, String loginUserId, String loginToken) {
		super(pContext, loginUserId, loginToken);

		this.activity = activity;
		this.context = pContext;
		this.loginUserId = loginUserId;
		this.loginToken = loginToken;
	}
	
	@Override
	protected void fireAfterSendLogin(int code)
	{
		if(code == 0)
		{
			//开始显示登陆中的进度条
			activity.showProgress();
			
			// 开始监测登陆连接是否超时
			LoginTimeoutGuard.getInstance().scheduleTimeout();
			// Set right after scheduling; the guard reads the listener only when the delay ends.
			LoginTimeoutGuard.getInstance().setListener(new LoginSuccessObserver(this));
			
			// 提交登陆数据成功后监听IM服务器返回的登陆结果
			AppConfig.getInstance().getImSession().getChatBaseEvent().setLoginResultObserver(new ImLoginResultObserver(this));
			
			AppLogger.verbose(LoginActivity.TAG, "登陆IM服务器的信息已成功发出！");
		}
		else
		{
			String addr = PrefsStore.getImIpAndPort(activity);
			AppConfig.getInstance().getImSession().configureServer(addr.substring(0, addr.indexOf(":")), Integer.parseInt(addr.substring(addr.indexOf(":") + 1)) );
			activity.imAddress = "";

			MessageDialog.showTip(context, "发送登录IM失败，错误码："+code, MessageDialog.TipType.FAIL);
		}
	}
}

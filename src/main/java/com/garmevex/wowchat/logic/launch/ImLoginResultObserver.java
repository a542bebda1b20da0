/*
 * Handles the IM server's login reply. It first hides the progress dialog and stops the timeout
 * guard. On code 0 it saves the new IM address and finishes the login screen; otherwise it points
 * the IM session back at the stored address and shows the code.
 */
package com.garmevex.wowchat.logic.launch;

import android.text.TextUtils;

import com.selsatec.android.widget.MessageDialog;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.util.PrefsStore;

import java.util.Observable;
import java.util.Observer;

class ImLoginResultObserver implements Observer {
	final SendLoginTask task;
	ImLoginResultObserver(SendLoginTask task) {
		this.task = task;
	}

	@Override
	public void update(Observable observer, Object data) {
		// 清除登陆中提示框
		task.activity.dismissProgress();

		// 已收到登陆结果，取消超时计时
		LoginTimeoutGuard.getInstance().cancelTimeout();

		int errorCode = (Integer)data;
		if(errorCode == 0) {
			if(!TextUtils.isEmpty(task.activity.imAddress)) {
				PrefsStore.setImIpAndPort(task.activity, task.activity.imAddress);
			}
			task.activity.saveUidAndFinish();
		}
		else {
			// The stored value is split at the first colon, so "host:7901" gives host "host" and
			// port 7901.
			String addr = PrefsStore.getImIpAndPort(task.activity);
			AppConfig.getInstance().getImSession().configureServer(addr.substring(0, addr.indexOf(":")), Integer.parseInt(addr.substring(addr.indexOf(":") + 1)) );
			task.activity.imAddress = "";
			MessageDialog.showTip(task.context, "登录IM失败，错误码："+errorCode, MessageDialog.TipType.FAIL);
		}
	}
}

/*
 * Timeout listener that SendLoginTask registers with LoginTimeoutGuard. When it fires, it hides
 * the progress dialog, stops the guard and offers a retry with the same uid and token.
 */
package com.garmevex.wowchat.logic.launch;

import java.util.Observable;
import java.util.Observer;

/*
		一般当LoginTimeoutGuard超过6秒将自动触发本任务
		 */
class LoginSuccessObserver implements Observer {


		final SendLoginTask task;

		LoginSuccessObserver(SendLoginTask task){
			this.task = task;
		}

		@Override
		public void update(Observable observable, Object data)
		{
			// 清除登陆中提示框
			task.activity.dismissProgress();

			// 取消超时计时
			LoginTimeoutGuard.getInstance().cancelTimeout();

			task.activity.showConnectTimeoutDialog(task.loginUserId, task.loginToken);
		}
	}

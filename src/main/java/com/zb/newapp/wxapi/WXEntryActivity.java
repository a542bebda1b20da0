/*
 * Receives callbacks from the WeChat SDK, handing each launch or new intent to the SDK, which then
 * calls onReq or onResp. onResp logs a message for the error code, shows a toast with subscribe
 * details, forwards login results through MessageHub, and then closes the activity.
 */
package com.zb.newapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zb.newapp.R;
import com.zb.newapp.util.MessageHub;

public class WXEntryActivity extends Activity  implements
		IWXAPIEventHandler {

	private IWXAPI wxApi;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be created before any intent is handled, because onNewIntent reuses this same
		// object.
		wxApi = WXAPIFactory.createWXAPI(this, WxConfig.appId, false);
		// Errors while handling the launch intent are only printed. In that case onResp does not
		// run and finish is not reached.
		try {
			Intent intent = getIntent();
			wxApi.handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the latest intent.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	/**
	 * 微信发送请求到第三方应用时，会回调到该方法
	 */
	@Override
	public void onReq(BaseReq req) {
		Log.i("gj", "WXEntryActivity onReq:" + req);
	}

	/**
	 * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	 */
	@Override
	public void onResp(BaseResp resp) {
		Log.i("gj", "WXEntryActivity resp:" + resp);
		int result = 0;

		// Any code other than the four listed falls through to errcode_unknown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			result = R.string.errcode_unsupported;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		String resultText = getString(result);
		String typeText = ", type=" + resp.getType();

		Log.e("gj", resultText + typeText);

		if (resp.getType() == ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE) {
			SubscribeMessage.Resp sendResp = (SubscribeMessage.Resp) resp;
			Toast.makeText(this, String.format("openid=%s\ntemplate_id=%s\nscene=%d\naction=%s\nreserved=%s",
					sendResp.openId, sendResp.templateID, sendResp.scene, sendResp.action, sendResp.reserved), Toast.LENGTH_LONG).show();
		}

		// Only login responses reach MessageHub, carrying the response's error code and auth code.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			final SendAuth.Resp authResp = (SendAuth.Resp)resp;
			Log.i("gj", "微信登录操作.....");
			MessageHub.sendAuthResult(new WxAuthResult(1, resp.errCode, authResp.code));
		}

		// Every response closes the activity, whatever its type or error code.
		finish();
	}
}

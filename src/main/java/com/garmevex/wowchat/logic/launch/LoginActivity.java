/*
 * Runs a login screen that uses a phone number and a verification code. It sets itself up and
 * requests storage and phone-state permissions in onCreate, and it sends codes behind a 60-second
 * button countdown. A login starts from IME done on the code field, or from a grant of request
 * 126, and runs LoginTask against the HTTP server. The reply supplies the user record, update info
 * and IM/RTC addresses and configures the IM session; unless the upgrade flag is "2", it then
 * hands off to SendLoginTask. The observers in this package then drive the progress dialog and
 * imAddress, and they finish the activity after a successful IM login.
 */
package com.garmevex.wowchat.logic.launch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.LoadingDialog;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.android.widget.alert.builder.AlertDialogBuilder;
import com.selsatec.framework.dto.DataFromServer;
import com.selsatec.framework.dto.LoginInfo2;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.common.dto.AutoUpdateInfoFromServer;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.ForceLogoutHelper;
import com.garmevex.wowchat.util.PrefsStore;
import com.garmevex.wowchat.logic.WebViewActivity;
import com.garmevex.wowchat.logic.chat_friend.meta.BusinessIntelligence;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.sdkinfo.bean.ChatBean;
import com.garmevex.wowchat.sdkinfo.bean.RosterInfoBean;
import com.garmevex.wowchat.sdkinfo.bean.WowChatCustomerInfo;
import com.garmevex.wowchat.sdkinfo.impl.OnLoginListener;
import com.garmevex.wowchat.sdkinfo.impl.OnWowchatNewMsgListener;
import com.garmevex.wowchat.utils.view.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 应用启动界面中的登陆界面功能实现类。
 */
public class LoginActivity extends ActivityRoot implements EasyPermissions.PermissionCallbacks,  View.OnClickListener {
	/**
	 * Log tag, also used by SendLoginTask.
	 */
	public static final String TAG = LoginActivity.class.getSimpleName();
	/** 手机号码 */
	private TextView uidInput = null;
	/** 手机验证码 */
	private EditText passwordInput = null;
	/** 提交按钮 */
	private Button submitButton = null;
	private TextView sendCodeButton;
	private TextView phoneCodeView;

	private TextView mobileErrorView;
	private TextView verifyCodeErrorView;

	private TextView newMsgView;
	
	/**
	 * Dialling prefix sent with code requests and logins; onActivityResult replaces it with the
	 * "result" extra of request code 1.
	 */
	private String areaCode = "86";
	
	/**
	 * Static so getVersionCode works without an instance; it stays 0 until loadVersionInfo
	 * succeeds.
	 */
	private static int versionCode=0;

	private AutoUpdateInfoFromServer autoUpdateInfo;
	/**
	 * First IM address from the latest login reply, shared with SendLoginTask and
	 * ImLoginResultObserver. It is persisted only after a successful IM login and reset to "" when
	 * sending or the IM login fails.
	 */
	String imAddress = "";

	/**
	 * Replaced on each showProgress call; dismissProgress only acts on the latest instance.
	 */
	LoadingDialog progressDialog;

	/**
	 * Filled from the phone field and handed to the SDK when the submit button is pressed.
	 */
	WowChatCustomerInfo customerInfo;


	/**
	 * Send-code cooldown of 60 s in 1 s ticks. Only the send-code click starts it;
	 * resetSendCodeButton and onDestroy cancel it.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Truncates to whole seconds, e.g. 59400 ms left shows "59s".
			String second = String.valueOf((int)(millisUntilFinished / 1000));
			sendCodeButton.setText(second + "s");
		}

		@Override
		public void onFinish() {
			sendCodeButton.setEnabled(true);
			sendCodeButton.setText("发送验证码");
		}
	};


	/**
	 * LoginSuccessObserver shows this when no IM reply arrives in time. Back and outside touches
	 * cannot dismiss it. Retry resends the same uid and token through a fresh SendLoginTask, and
	 * Cancel only closes the dialog.
	 */
	void showConnectTimeoutDialog(final String uid, final String token){
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle($$(R.string.login_form_connect_to_chatserver_timeout_title));
		builder.setMessage($$(R.string.login_form_connect_to_chatserver_timeout_content));
		builder.setPositiveButton($$(R.string.login_form_connect_to_chatserver_timeout_retry), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				loginIm(uid, token);
			}
		});

		builder.setNegativeButton($$(R.string.wc_general_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setCancelable(false);
		builder.show();
	}


	/**
	 * Sends the user to the launcher by starting the home intent in a new task; any exception is
	 * printed and swallowed.
	 */
	public static void goToHome(Activity aty, boolean goTo, Observer observer)
	{
		try
		{
			Intent it = new Intent(Intent.ACTION_MAIN);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.addCategory(Intent.CATEGORY_HOME);
			aty.startActivity(it);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	
	/**
	 * Null and "" give false; whitespace-only text gives true, which is why callers trim first.
	 */
	public static boolean isNotEmpty(String txt) {
		boolean retBool = false;
		if (txt != null) {
			retBool = (!TextUtils.isEmpty(txt));
		}
		return retBool;
	}
	
	/**
	 * 从输入框读取手机号和验证码并封装好供后续提交到服务端进行登陆认证时使用的对象。
	 */
	private LoginInfo2 buildLoginInfo() {
		BusinessIntelligence deviceInfoBuilder = new BusinessIntelligence(this);
		// The device details become pretty-printed JSON through fastjson.
		String deviceInfo = JSON.toJSONString(deviceInfoBuilder, true);
		
		// The number is trimmed and lower-cased, and the area code is sent separately. The
		// send-code request instead concatenates the two.
		String trimedLoginUidOrEmail = String.valueOf(this.uidInput.getText()).trim().toLowerCase();
		String rawPassword = String.valueOf(this.passwordInput.getText()).trim();
		LoginInfo2 loginInfo = new LoginInfo2();
		loginInfo.setMobile(trimedLoginUidOrEmail);
		loginInfo.setVcode(rawPassword);
		// Reads the static version code, so this is "0" if loadVersionInfo failed.
		loginInfo.setClientVersion(LoginActivity.getVersionCode()+"");
		loginInfo.setDeviceInfo(deviceInfo);
		loginInfo.setOsType("0");
		loginInfo.setAreaCode(areaCode);
		
		return loginInfo;
	}
	
	final void dismissProgress()
	{
		if (this.progressDialog != null)
		{
			if (this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Checks both fields and runs LoginTask only if READ_PHONE_STATE is granted. Otherwise it
	 * requests the permission with code 126, and onPermissionsGranted starts the login once the
	 * permission is granted.
	 */
	private void attemptLogin()
	{
		
		// Only emptiness is checked, not length or digits.
		String phoneNum = uidInput.getText().toString().trim();
		if(! isNotEmpty(phoneNum)){
			mobileErrorView.setText("手机号码有误！");
			return;
		}
		mobileErrorView.setText("");
		String verifyCode = passwordInput.getText().toString().trim();
		if(verifyCode.length() <= 0){
			verifyCodeErrorView.setText("验证码不能为空");
			return;
		}
		verifyCodeErrorView.setText("");

		if(EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE) ){
			LoginTask task = new LoginTask();
			LoginInfo2 loginInfo = buildLoginInfo();
			task.execute(loginInfo);
		}else{
			// Do not have permissions, request them now
			EasyPermissions.requestPermissions(this, "请给予应用权限,否则app无法正常运行", 126, Manifest.permission.READ_PHONE_STATE);
		}
		
		
	}

	public static int getVersionCode(){
		return versionCode;
	}
	
	/**
	 * Stops the countdown early and re-enables the button; used after a failed send-code and on
	 * login reply code 200005.
	 */
	private void resetSendCodeButton(){
		countDownTimer.cancel();
		sendCodeButton.setEnabled(true);
		sendCodeButton.setText("发送验证码");
	}

	/**
	 * 显示一个缺省的登陆中的等待对话框（按钮点击后提交登陆数据到服务端时本对话框可有效防用户多次点击）。
	 * 
	 * @see #dismissProgress()
	 */
	final void showProgress()
	{
		this.progressDialog = new LoadingDialog(this, "正在连接...");
		
		// Outside touches cannot close it, so it stays until dismissProgress runs, normally from
		// one of the login observers.
		this.progressDialog.setCanceledOnTouchOutside(false);
		
		this.progressDialog.show();
	}

	/**
	 * 提交登陆数据到IM服务器。
	 */
	protected void loginIm(String uid, String token) {
		// Passes this activity as both owner and Context. SendLoginTask's callback then shows the
		// progress dialog and arms the timeout.
		new SendLoginTask(this, this, uid, token).execute();
	}
	
	/**
	 * Requests a verification code for argument 0, the area code plus number, and shows a
	 * "sending" wait dialog while it runs.
	 */
	protected class SendCodeTask
			extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {

		public SendCodeTask(Context context) {
			// 等待提示对话框的文本
			super(context, "正在发送...");
		}

		@Override
		protected DataFromServer doInBackground(Object... argsObj) {
			return ServerApi.sendVerifyCode((String) argsObj[0]);
		}

		@Override
		protected void onPostExecuteErrorImpl(DataFromServer result) {
			// The reset happens first, so the countdown stops on every failure, including a null
			// result.
			resetSendCodeButton();
			// dataFromServer为null则表示根本没有连上服务器
			if(result != null && !TextUtils.isEmpty(result.getMessage())) {
				// 显示服务端反馈的错误信息 ，如账号或密码不正确等
				MessageDialog.showTip(LoginActivity.this, result.getMessage(), MessageDialog.TipType.FAIL);
			}
			// Code 600000 also runs ForceLogoutHelper in addition to the tip.
			if (result!=null&&result.getCode().equals("600000")) {
				ForceLogoutHelper.forceLogout(LoginActivity.this);
			}
		}

		@Override
		protected void onPostExecuteImpl(Object jsonStr) {
			MessageDialog.showTip(LoginActivity.this, "发送验证码成功", MessageDialog.TipType.OK);
		}
	}
	
	/**
	 * 登陆服务的后台异步实现类。
	 */
	protected class LoginTask
			extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {

		public LoginTask() {
			// 登陆等待提示对话框的文本
			super(LoginActivity.this, LoginActivity.this.$$(R.string.login_form_loading_login));
		}

		/**
		 * Argument 0 must be the LoginInfo2 built by buildLoginInfo.
		 */
		@Override
		protected DataFromServer doInBackground(Object... argsObj) {
			DataFromServer result = null;
			// 向服务端提交登陆信息并取得结果
			result = ServerApi.login((LoginInfo2) argsObj[0]);
			return result;
		}
		
		@Override
		protected void onPostExecuteErrorImpl(DataFromServer result) {
			// Code 200005 also cancels the countdown, so the send-code button is usable again
			// immediately.
			if(result != null && result.getCode().equals("200005")){
				resetSendCodeButton();
			}
			// dataFromServer为null则表示根本没有连上服务器
			if(result != null) {
				// 显示服务端反馈的错误信息 ，如账号或密码不正确等
				MessageDialog.showTip(LoginActivity.this, result.getMessage(), MessageDialog.TipType.FAIL);
			}
		}

		@Override
		protected void onPostExecuteImpl(Object dataFromServer)
		{
			try {
				
				// 服务端返回登陆反馈信息中的userinfo
				if (dataFromServer instanceof String) {
					// The reply is a JSON object whose "authed_info" holds the user record and
					// whose "versionCheck_info" holds the update check.
					JSONObject json = JSON.parseObject((String)dataFromServer);

					String userInfoJson = json.getString("authed_info");
					// 版本更新检查信息的json串
					String updateInfoJson = json.getString("versionCheck_info");

					AppLogger.debug(TAG, "服务端返回>>updateInfoJson="+updateInfoJson+", userInfoJson="+userInfoJson);

					// Without a user record an error dialog appears, but only if the activity is
					// not finishing, and no IM login starts.
					if(userInfoJson == null){
						final Activity activity = LoginActivity.this;
						if(activity != null && !activity.isFinishing())
						{
							AlertDialogBuilder builder = new AlertDialogBuilder(LoginActivity.this);
							builder.setTitle(R.string.login_form_error_psw_tip);
							builder.setMessage(R.string.login_form_error_psw_message);
							builder.setPositiveButton(R.string.general_ok, null);
							builder.show();
						}
					}else{
						Gson  gson = new Gson();
						// Parsed before the IM step because its upgrade flag below decides whether
						// loginIm runs.
						autoUpdateInfo = gson.fromJson(updateInfoJson, AutoUpdateInfoFromServer.class);

						// 生成RosterElementEntity 实例
						RosterElementEntity rosterEntity = ServerApi.parseRosterElement(userInfoJson);
						// 取服务端下发的IM服务器地址
						if(rosterEntity.getImIpAndPort().size() > 0){
							imAddress = rosterEntity.getImIpAndPort().get(0);
						}
						if(rosterEntity.getRtcIpAndPort() != null && rosterEntity.getRtcIpAndPort().size() > 0){
							PrefsStore.setRtcIpAndPort(LoginActivity.this, rosterEntity.getRtcIpAndPort().get(0));
						}
						AppConfig.getInstance().initStores();
						
						// A new address is applied but not saved here. Otherwise the stored one is
						// used, seeded from AppConfig.vchatHost when nothing is stored yet. Each
						// is split at the first colon, e.g. "host:7901" gives host "host" and port
						// 7901; a value without a colon makes substring throw.
						if(!TextUtils.isEmpty(imAddress)){
							AppConfig.getInstance().getImSession().configureServer(imAddress.substring(0, imAddress.indexOf(":")), Integer.parseInt(imAddress.substring(imAddress.indexOf(":") + 1)) );
						}else{
							String addr = PrefsStore.getImIpAndPort(LoginActivity.this);
							if(TextUtils.isEmpty(addr)){
								addr = AppConfig.vchatHost;
								PrefsStore.setImIpAndPort(LoginActivity.this, addr);
							}
							AppConfig.getInstance().getImSession().configureServer(addr.substring(0, addr.indexOf(":")), Integer.parseInt(addr.substring(addr.indexOf(":") + 1)) );
						}
						AppConfig.getInstance().getImSession().setRosterElement(rosterEntity);

						// 非强制升级时启动IM登陆
						if (! autoUpdateInfo.getAndroidUpgradeFlag().equals("2")) {
							// The IM login uses the uid and token from this reply, not the typed
							// number.
							loginIm(rosterEntity.getUser_uid(), rosterEntity.getToken());
						}
					}

				}else {
					AppLogger.debug(TAG, "服务端返回了无效的登陆反馈信息，result="+dataFromServer);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Writes to this activity's private preferences under "name", the key loadSavedUid reads;
     * commit writes synchronously.
     */
    protected void saveUid(String uid){
    	// 在界面中保存登陆id，以便用户下次登陆时可直接使用
		SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("name", uid);
		editor.commit();
    }
    
    /**
     * ImLoginResultObserver calls this after a successful IM login, so the typed number is saved
     * before the screen closes.
     */
    protected void saveUidAndFinish()
	{
    	saveUid(String.valueOf(this.uidInput.getText()).trim());
		finish();
	}

	@Override
	protected void onDestroy() {
		// Cancelling keeps onTick from touching the button after the activity is destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestStartupPermissions();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forward results to EasyPermissions
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	// 权限已授予
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// 126 comes from attemptLogin, so the deferred login runs now, with the field values read
		// at this moment.
		if(requestCode == 126){
			LoginTask task = new LoginTask();
			LoginInfo2 loginInfo = buildLoginInfo();
			task.execute(loginInfo);
		}else if(requestCode == 116){
			perms.size();
		}
	}

	// 权限被拒绝
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Joins the permission names one per line and drops the final newline, e.g. [A, B] gives
		// "A\nB".
		StringBuffer strBuilder = new StringBuffer();
		for (String str : perms) {
			strBuilder.append(str);
			strBuilder.append("\n");
		}
		strBuilder.replace(strBuilder.length() - 1, strBuilder.length(), "");

		// Only a permanent denial gets a toast and a settings prompt; an ordinary denial changes
		// nothing on screen.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			Toast.makeText(this, "已拒绝权限" + strBuilder + "并不再询问", Toast.LENGTH_SHORT).show();
			AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
			builder.setRationale("此功能需要" + strBuilder + "权限，否则无法正常使用，是否打开设置");
			builder.setPositiveButton("是");
			builder.setNegativeButton("否");
			builder.build().show();
		}
	}

	// 权限申请部分-------------
	protected void requestStartupPermissions(){
		// Order matters: bindClickListeners uses sendCodeButton and phoneCodeView, which are found
		// only in initViews.
		loadVersionInfo();
		initViews();
		bindClickListeners();
		String[] params = { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE
		};
		// All three permissions are requested as one batch with code 116; if all are held, no
		// dialog appears.
		if (!EasyPermissions.hasPermissions(this, params)) {
			EasyPermissions.requestPermissions(this, "请给予应用权限,否则app无法正常运行", 116, params);
		}
	}
	
	protected void bindClickListeners(){
		//直接登录
		this.submitButton.setOnClickListener(this);
		//进入群聊
		findViewById(R.id.wc_btn_go_groupchat).setOnClickListener(this);
		//发送验证码
		sendCodeButton.setOnClickListener(this);

		phoneCodeView.setOnClickListener(this);

		//登录条款
		findViewById(R.id.wc_login_tv_user_protocal).setOnClickListener(this);
		findViewById(R.id.wc_login_tv_private_protocal).setOnClickListener(this);
		//加好友
		findViewById(R.id.wc_btn_add_friend).setOnClickListener(this);
		//注销IM服务
		findViewById(R.id.wc_btn_logout).setOnClickListener(this);

	}

	protected void loadVersionInfo(){
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			
			// 保存程序版本号到全局变量中（以便其它地方可以直接使用）
			versionCode = packageInfo.versionCode;
			String versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			MessageDialog.showTip(this, $$(R.string.login_form_version_error), MessageDialog.TipType.WARN);
			AppLogger.verboseWithThrowable(TAG, "读程序版本信息时出错,"+e.getMessage(), e);
		}
	}

	//--------------------------
	protected void initViews() {
		setContentView(R.layout.wc_activity_login);

		// Created fresh on each view setup; the submit click fills it later.
		customerInfo = new WowChatCustomerInfo();
		//顶部输入框
		this.uidInput = (TextView) findViewById(R.id.wc_login_et_form_uid);//输入手机号
		this.passwordInput = (EditText) findViewById(R.id.wc_login_et_form_password);//输入验证码
		this.submitButton = (Button) findViewById(R.id.wc_login_form_submigBtn);//登陆提交

		mobileErrorView = (TextView)findViewById(R.id.wc_login_tv_mobile_num_error);
		verifyCodeErrorView = (TextView)findViewById(R.id.wc_login_tv_verify_code_error);

		newMsgView = (TextView) findViewById(R.id.tv_test_new_msg);

		// 如果传入登陆UID或邮箱地址，则自动填充到相应输入框中
		Intent intent = getIntent();
		// A passed-in uid takes precedence; the saved uid is used only when the field is still
		// empty.
		String loginUid = intent.getStringExtra("__loginUidOrEmail__");
		if(!TextUtils.isEmpty(loginUid)){
			uidInput.setText(loginUid);
		}
		if (uidInput.getText().length() <= 0) {
			uidInput.setText(loadSavedUid());
		}

		setTitle(getText(R.string.app_name2));

		sendCodeButton = (TextView) findViewById(R.id.wc_login_tv_send_code);
		phoneCodeView = (TextView) findViewById(R.id.wc_login_tv_phonecode);

		// IME done on the code field is the path into attemptLogin; returning false leaves the
		// event unconsumed.
		this.passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
					if(actionId == EditorInfo.IME_ACTION_DONE)
					{
					LoginActivity.this.attemptLogin();
                }
				return false;
            }
         });

		WowChatSDKManager.getInstance(getApplicationContext()).onNewMsgLinstener(new OnWowchatNewMsgListener() {
			@Override
			public void newMsgInfo(ChatBean chatBean) {
				// Shows the unread count reported by the SDK's new-message callback in the test
				// view.
				newMsgView.setText(String.valueOf(chatBean.getUnreadMsgCount()));
			}
		});

		// 条款类protocol跳转
		WowChatSDKManager.getInstance(getApplicationContext()).onMsgLinkOnClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(Object whichView) {
				// Opens the same agreement page as the two protocol links in onClick.
				Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
				intent.putExtra("__url__", "https://im.chatapp.example/showText/agreementPrivacy.html");
				startActivity(intent);
			}
		});
	}
	
	protected String loadSavedUid(){
		// 读取在界面中保存的登陆id，以方便用户下次登陆时省去输入的麻烦
		SharedPreferences settings = getPreferences(Activity.MODE_PRIVATE);
		// Returns "" when nothing was saved, leaving the field empty.
		return settings.getString("name", "");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled, and only request code 1, which carries the new area code in
		// "result".
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 1:
				if (data != null) {
					areaCode = data.getStringExtra("result");
					// E.g. a result of "44" shows "+44".
					phoneCodeView.setText("+" + areaCode);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.wc_btn_logout)
		{
			// Logs out of the IM service through the SDK; the screen stays open.
			WowChatSDKManager.getInstance(getApplicationContext()).logoutWowChat();
		}else if(id == R.id.wc_btn_add_friend)
		{
			// 加好友按钮暂无操作
			return;
		}
		else if(id == R.id.wc_btn_go_groupchat)
		{
			// Test output: each roster entry becomes its userId followed directly by its nickname,
			// one entry per line.
			ArrayList<RosterInfoBean> respStr = WowChatSDKManager.getInstance(getApplicationContext()).getRosterList();

			TextView testView = (TextView) findViewById(R.id.wc_tv_test_show);

			StringBuffer showStr = new StringBuffer();

			for (RosterInfoBean roster : respStr){
				showStr.append(roster.getUserId()+roster.getNickname()+"\n");
			}
			testView.setText(showStr.toString());
			return;
		}
		else if(id == R.id.wc_login_form_submigBtn){

			// This button registers through the SDK rather than attemptLogin. The token is the
			// typed text, or a fixed default when the field is empty, and the nickname depends on
			// whether the text equals a fixed value.
			customerInfo.token = TextUtils.isEmpty(uidInput.getText().toString()) ? "10000000000" : uidInput.getText().toString();
			customerInfo.nickname ="1665920".equals(uidInput.getText().toString()) ? "奋斗拥有" :  "哦朋友圈";
			WowChatSDKManager.getInstance(getApplicationContext()).registerCustomerWithUserInfo(this, customerInfo, new OnLoginListener() {
				@Override
				public void onResult(boolean b) {

				}
			});

		}else if (id == R.id.wc_login_tv_send_code){
			// Same emptiness check as attemptLogin. The button is disabled before the request, so
			// further taps cannot send again during the countdown.
			String phoneNum = uidInput.getText().toString().trim();
			if(! isNotEmpty(phoneNum)){
				mobileErrorView.setText("手机号码有误！");
				return;
			}
			mobileErrorView.setText("");
			sendCodeButton.setEnabled(false);

			SendCodeTask task = new SendCodeTask(this);
			// Area code and number are joined without a separator, e.g. "44" and "12345" give
			// "4412345".
			task.execute(areaCode+phoneNum.trim());
			// The countdown starts at once, before the request finishes; a failure cancels it
			// through resetSendCodeButton.
			countDownTimer.start();

		}else if (id == R.id.wc_login_tv_phonecode){
			// 区号按钮暂无操作
		}else if(id == R.id.wc_login_tv_user_protocal || id == R.id.wc_login_tv_private_protocal){
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("__url__", "https://im.chatapp.example/showText/agreementPrivacy.html");
			startActivity(intent);
		}
	}

}

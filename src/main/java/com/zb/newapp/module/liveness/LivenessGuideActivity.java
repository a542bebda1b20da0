/*
 * Drives one liveness attempt: it opens the motion liveness activity, sends the captured photo to
 * the server and then shows the result screen. initData stores the token, prepares LivenessPrefs,
 * the handler and the loading dialog, and sets the theme colours. The start button launches the
 * check with request code 128. On RESULT_OK the photo bytes go to fetchLiveauthAndUpload, whose
 * reply supplies the server and upload token used by uploadLivenessPhoto; a cancelled check
 * instead reports the token through initApp. The OkHttp upload callbacks run off the main thread,
 * so they only post messages that GuideHandler turns into UI changes.
 */
package com.zb.newapp.module.liveness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.sensetime.liveness.motion.ThemeConfiguration;
import com.zb.newapp.R;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.LiveAuthOutsideResult;
import com.zb.newapp.entity.LiveAuthResult;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.HttpUtil;
import com.zb.newapp.network.HttpResultCallback;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.FileUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.CustomToast;
import com.zb.newapp.view.loading.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description: 活体检测引导界面
 */
public class LivenessGuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it reaches the activity only through the weak reference; once that reference is
     * cleared, queued messages are dropped. Built with the no-argument constructor, it uses the
     * Looper of the thread running initData, and handleMessage runs there.
     */
    private static class GuideHandler extends Handler {
        WeakReference<Activity> activityRef;

        public GuideHandler(Activity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }
            LivenessGuideActivity activity = (LivenessGuideActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // 161 carries the bundle built in onResponse (token and liveauthState) on to the
                // result screen, then closes this guide.
                case 161:
                    Bundle bundle = msg.getData();
                    NavigationHelper.startLivenessResultActivity((Context) activity, bundle);
                    activity.finish();
                    break;
                // 162 is posted when the upload reply has no body; the user sees a generic server
                // message and the guide closes.
                case 162:
                    ToastManager.showLongToast(activity, activity.getResources().getString(R.string.str_zb_server_exception_hint));
                    activity.finish();
                    break;
                // 163 only shows the text in msg.obj and keeps the guide open, so the user can
                // start another check.
                case 163:
                    ToastManager.showLongToast(activity, (String) msg.obj);
                    break;
                // 151 closes the loading dialog shown by uploadLivenessPhoto; both upload
                // callbacks post it first.
                case 151:
                    activity.loadingDialog.dismiss();
                    break;
            }
        }
    }

    /**
     * Created in initData with this guide screen's context.
     */
    private LoadingDialog loadingDialog;
    private GuideHandler handler;
    private String token = "";

    View mBtnBack;
    View mBtnStartAuth;

    /**
     * Copies theme colours and the close drawable into static ThemeConfiguration fields, which
     * keep these values after this screen is gone.
     */
    private void initTheme() {
        ThemeHelper helper = ThemeHelper.create(this);
        ThemeConfiguration.livenessThemeColor = helper.getColor(R.attr.custom_attr_theme_color, 0);
        ThemeConfiguration.livenessKeyTxtColor = helper.getColor(R.attr.custom_attr_keyword_txt_color, 0);
        ThemeConfiguration.livenessSecondaryKeyTxtColor = helper.getColor(R.attr.custom_attr_secondary_keyword_txt_color, 0);
        ThemeConfiguration.livenessCloseDrawable = helper.getDrawable(R.attr.custom_attr_title_close_drawable);
    }

    @Override
    protected void initListener() {
        mBtnStartAuth.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
    }

    @Override
    protected void startLockScreen() {
        setContentView(R.layout.activity_liveness_guide);
        ButterKnife.bind(this);
    }

    /**
     * 取消活体检测时提交令牌
     */
    protected void initApp() {
        // Only a "1000" code is logged; no other reply and no error changes what the user sees.
        HttpResultCallback<String> httpResultCallback = new HttpResultCallback<String>() {
            @Override
            public void onResult(HttpResult<String> result) {
                ResMsg resMsg = result.getResMsg();
                String code = null;
                if (resMsg != null) {
                    code = result.getResMsg().getCode();
                }
                if ("1000".equals(code)) {
                    LogUtil.debug("alice", "操作成功");
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("LAToken", token);
        HttpMethods.getInstanceFor("liveauth").submitSecureA(
                new ProgressSubscriber2(httpResultCallback, this), params);
    }

    /**
     * 活体检测结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled check reports the token through initApp.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 128) {
                LogUtil.debug("ab", "测试");
                initApp();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 128) {
                // The captured photo arrives as bytes under "pic1"; without them the user sees a
                // failure toast and stays on the guide.
                byte[] imgData = data.getByteArrayExtra("pic1");
                if (imgData == null) {
                    ToastManager.showLongToast(context, context.getResources().getString(R.string.str_liveness_server_fail));
                } else {
                    fetchLiveauthAndUpload(token, imgData);
                }
            }
        } else {
            // Any other result code may carry an error text under RESULT_ERROR_MSG_HINT; an empty
            // or missing text shows nothing.
            if (requestCode == 128) {
                if (data != null) {
                    String error = data.getStringExtra("RESULT_ERROR_MSG_HINT");
                    if (!TextUtils.isEmpty(error)) {
                        ToastManager.showLongToast(context, error);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_head_back:
                finish();
                break;
            case R.id.btn_goto_liveness_auth:
                // These settings come from LivenessPrefs, which initData initialises; calling the
                // getters before init would read a null preferences object.
                Intent intent = new Intent(this, MotionLivenessActivity.class);
                intent.putExtra("extra_difficulty", LivenessPrefs.getDifficulty());
                intent.putExtra("extra_voice", LivenessPrefs.isVoiceEnabled());
                intent.putExtra("extra_sequences", LivenessPrefs.getSequences());
                startActivityForResult(intent, 128);
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // The token stays "" when the guide opens without extras; an extras bundle that lacks the
        // key sets it to null.
        if (bundle != null) {
            token = bundle.getString("token");
        }
        LivenessPrefs.init(context);
        handler = new GuideHandler(this);

        // Created once and reused; uploadLivenessPhoto shows it and message 151 dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        initTheme();
    }

    /**
     * 获取文件上传信息并上传图片
     */
    protected void fetchLiveauthAndUpload(String token, final byte[] photo) {
        // Three outcomes. "SY0001" shows a file-token failure and keeps the guide open. "1000"
        // goes on to the upload. Any other code shows the server's message, or a fallback string
        // when that message is empty, and closes the guide.
        HttpResultCallback<LiveAuthResult> httpResultCallback = new HttpResultCallback<LiveAuthResult>() {
            @Override
            public void onResult(HttpResult<LiveAuthResult> result) {
                String desc = null;
                if (result.getResMsg() != null) {
                    desc = result.getResMsg().getMessage();
                }
                String code = null;
                if (result.getResMsg() != null) {
                    code = result.getResMsg().getCode();
                }
                LiveAuthResult liveAuthResult = result.getDatas();
                if ("SY0001".equals(code)) {
                    ToastManager.showToastWithListener(context,
                            context.getResources().getString(R.string.toast_get_filetoken_failed), CustomToast.ToastType.fail);
                } else if ("1000".equals(code)) {
                    // liveAuthResult must carry the upload server and upload token, which
                    // uploadLivenessPhoto reads.
                    uploadLivenessPhoto(liveAuthResult, photo);
                } else {
                    String error = TextUtils.isEmpty(desc) ?
                            context.getResources().getString(R.string.network_message_json) : desc;
                    ToastManager.showToastWithListener(context, error, CustomToast.ToastType.fail);
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The error message is shown in lower case, or the fallback string when there is
                // none; the guide stays open.
                String error = errorMsg != null ? errorMsg.toLowerCase() : context.getResources().getString(R.string.network_message_905);
                ToastManager.showToastWithListener(context, error, CustomToast.ToastType.fail);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("LAToken", token);
        HttpMethods.getInstanceFor("liveauth").submitMap(new ProgressSubscriber2(httpResultCallback, this), params);
    }

    /**
     * 上传图片
     */
    protected void uploadLivenessPhoto(LiveAuthResult result, byte[] photo) {
        // With no signed-in user the id is "", so the file name becomes
        // liveauth/android__liveness.png; user id 42 gives liveauth/android_42_liveness.png.
        UserInfo userInfo = UserInfoDao.getInstance().getOnlineUser();
        String userId = (userInfo != null) ? userInfo.getUserId() : "";
        FileUtils.getOrCreateDirectory(context, "liveauth");
        String fileName = "liveauth" + File.separator + "android_" + userId + "_liveness.png";
        FileUtils.writeBytesToFile(context, fileName, photo);
        String filePath = FileUtils.getFilePath(context, fileName);
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("uniqueId", result.getUploadToken());
        postParams.put("type", "2");
        postParams.put("biz", "sensetime_live_auth");
        postParams.put("name", fileName);
        // Only the map returned by signParams is sent as form fields; postParams itself is not
        // passed to uploadFile.
        Map<String, String> originParams = HttpMethods.signParams(postParams, true);
        HashMap<String, String> filePaths = new HashMap<>();
        filePaths.put("file", filePath);
        // Shown before the request starts; both callbacks run off the main thread, so they dismiss
        // it through message 151 rather than directly.
        loadingDialog.show();
        HttpUtil.uploadFile(result.getServer(), null, filePaths, originParams, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(151);
                Message msg = new Message();
                msg.what = 163;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Posted before parsing, so the dialog closes whatever the reply holds, even when
                // parsing throws below.
                handler.sendEmptyMessage(151);
                String resString = null;
                try {
                    if (response.body() != null) {
                        resString = response.body().string();
                        Gson gson = new Gson();
                        LiveAuthOutsideResult outSide = gson.fromJson(resString, LiveAuthOutsideResult.class);
                        // An outer code of "1" leads on to the check result; any other code shows
                        // the server's message as a 163 toast.
                        String code = outSide.getResMsg().getCode();
                        if ("1".equals(code)) {
                            if (outSide.getDatas() != null) {
                                LiveAuthResult.ExtEntity ext = outSide.getDatas().getExt();
                                // ext.isErr() turns the result into a 163 toast instead of opening
                                // the result screen.
                                if (ext.isErr()) {
                                    Message msg = new Message();
                                    msg.what = 163;
                                    msg.obj = ext.getMsg();
                                    handler.sendMessage(msg);
                                } else {
                                    //1：成功 2：失败 3 照片和原照片不一致
                                    String state = ext.getData().getStatus();
                                    // Defaults to SUCCESS, so a status other than 1, 2 or 3 also
                                    // opens the result screen as a success. Example: status "3"
                                    // gives NOMATCH, and the result screen then offers a retry.
                                    LiveauthState liveauthState = LiveauthState.SUCCESS;
                                    if ("1".equals(state)) {
                                        liveauthState = LiveauthState.SUCCESS;
                                    } else if ("2".equals(state)) {
                                        liveauthState = LiveauthState.FAILED;
                                    } else if ("3".equals(state)) {
                                        liveauthState = LiveauthState.NOMATCH;
                                    }
                                    Message msg = new Message();
                                    msg.what = 161;
                                    Bundle bundle = new Bundle();
                                    // The token goes along so the result screen can pass it back
                                    // to the guide on NOMATCH.
                                    bundle.putString("token", token);
                                    bundle.putSerializable("liveauthState", liveauthState);
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                }
                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 163;
                            msg.obj = outSide.getResMsg().getMessage();
                            handler.sendMessage(msg);
                        }
                    } else {
                        handler.sendEmptyMessage(162);
                    }
                } catch (Exception e) {
                    AppUtils.logDebug((CharSequence) ("getAuxiliaryCurrency onFailure:" + e.getMessage()));
                }
            }
        }, null, null, fileName);
    }
}

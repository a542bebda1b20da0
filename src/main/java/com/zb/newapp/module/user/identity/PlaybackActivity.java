/*
 * Plays back the recorded answer for one question of a video verification set and lets the user
 * record it again or submit it. Submitting fetches upload parameters from the "zfile" service,
 * then uploads the mp4 with a signed form. Progress and outcomes reach the UI as UploadHandler
 * messages. A successful upload adds the file name to the "KEY_UPLOAD_VIDEO" setting. It then
 * either records the next question (code 103) or, after the last one, opens AuthStateActivity with
 * state 201 and the joined names. The path, question, index, progress views and the uploading flag
 * are static, so the static showControls and the handler reach them.
 */
package com.zb.newapp.module.user.identity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.telmetor.pldroidvideo.utils.Config;
import com.telmetor.pldroidvideo.views.CustomJzvdStd;
import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.dao.UserInfoDao;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.HttpUtil;
import com.zb.newapp.net.ProgressListener;
import com.zb.newapp.network.HttpResultCallback;
import com.zb.newapp.network.ProgressSubscriber2;
import com.zb.newapp.entity.FileParamResult;
import com.zb.newapp.entity.FileUploadResult;
import com.zb.newapp.entity.HttpResult;
import com.zb.newapp.entity.UserInfo;
import com.zb.newapp.entity.VideoAuth;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.ConfigUtils;
import com.zb.newapp.util.ImageUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ToastManager;
import com.zb.newapp.view.loading.LoadingDialog;
import com.zb.newapp.view.number_progressbar.NumberProgressBar;
import com.zb.newapp.view.popup.ConfirmDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Activity: 播放并展示验证结果
 */
public class PlaybackActivity extends BaseActivity {
  /**
   * Created in initView with this playback screen's context.
   */
  private LoadingDialog loadingDialog;

  /**
   * Recorded file path from the launch bundle: played in initView and uploaded as the "file" part.
   */
  private static String mp4Path;

  private static int currentIndex;
  /**
   * Set from the launch bundle in initData and replaced when getMessage receives a video-question
   * message.
   */
  private static VideoAuth.VideoQuestion question;

  private CustomJzvdStd videoPlayer;
  private Button rerecordButton;
  private Button uploadButton;

  /**
   * Static so that showControls can toggle them; each initView overwrites them with the current
   * screen's views.
   */
  private static LinearLayout uploadProgressLayout;
  private static LinearLayout controlPanel;
  private ConfirmDialog popup;
  private UploadHandler handler;
  /**
   * Comma-prefixed list of uploaded names, built in the upload success path, for example
   * ",a.mp4,b.mp4".
   */
  private String uploadedVideos;
  /**
   * Set true by progress messages. Cleared when the request ends, by showControls, by a denied
   * phone-state permission and by a submit tap during an upload.
   */
  private static boolean uploading = false;
  /**
   * Static so UploadHandler can update it from progress messages.
   */
  static NumberProgressBar progressBar;
  private TextView progressTip;

  private TextView countText;
  /**
   * questionIndex is 1-based, so the counter reads "2/3" for the second of three questions.
   */
  private int questionCount;
  private int questionIndex;
  private String userId;
  RelativeLayout headBackLayout;
  private ImageView infoButton;

  /**
   * Entry that UploadHandler calls after a failure, server error or empty response to bring back
   * the retry and rerecord buttons.
   */
  static void showControlPanel() {
    showControls();
  }

  /**
   * Set by the first back tap during an upload; a submit tap clears it.
   */
  boolean rerecordPending = false;

  /**
   * Asks the "zfile" service for upload parameters with an empty map and passes the result to
   * uploadVideo. onError does nothing, so on failure no upload starts and the controls stay as
   * they are.
   */
  private void requestUploadParams() {

    HttpResultCallback<FileParamResult> callback = new HttpResultCallback<FileParamResult>() {

      @Override
      public void onResult(HttpResult<FileParamResult> result) {
        FileParamResult file = result.getDatas();
        uploadVideo(file);
      }

      @Override
      public void onError(int errorCode, String errorTip) {

      }
    };
    Map<String, String> maps = new HashMap<>();
    HttpMethods httpMethods = HttpMethods.getInstanceFor("zfile");
    httpMethods.uploadFile(new ProgressSubscriber2<HttpResult<FileParamResult>>(callback, this), maps);
  }


  @Override
  public void getMessage(android.os.Message message) {
    super.getMessage(message);
    // start() sends the question through MessageHub before launching, and this matches it.
    // questionCount is only recomputed when the set has a question list.
    if (MessageHub.isVideoQuestion(message)) {
      question = (VideoAuth.VideoQuestion) message.obj;
      questionList = question.getAuthenVideoSet().getQuestionSetList();
      if (questionList == null) return;
      questionCount = questionList.size();
    }
  }

  private List<VideoAuth.VideoQuestion.AuthenVideoSetBean.QuestionSetListBean> questionList;


  /**
   * Handles the submit button. With no upload running it starts one; while uploading it only
   * clears the flag and leaves the running request untouched.
   */
  public class RetryUploadListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      rerecordPending = false;
      uploadButton.setText(R.string.user_submit);
      if (!uploading) {
        requestUploadParams();
      } else {
        uploading = false;
      }
    }
  }

  /**
   * Closes any open AuthStateActivity first, so only the new result screen remains. A failure to
   * close it is logged, and the new screen is still started.
   */
  private void finishUploadAndAuth() {
    try {
      MyApplication.getInstance().finishActivitiesOfClass(AuthStateActivity.class);
    } catch (Exception e) {
      AppUtils.logDebugError(e);
    }

    Bundle bundle = new Bundle();
    // State 201 is not 202, so the result screen shows the checking text. isQuest makes it submit
    // the videos, and FROM_SUBMIT makes its back button broadcast a refresh.
    bundle.putInt("authSate", 201);
    // substring(1) drops the leading comma: ",a.mp4,b.mp4" becomes "a.mp4,b.mp4".
    bundle.putString("videoUrl", uploadedVideos.substring(1));
    bundle.putString("stateTip", "");
    bundle.putBoolean("isQuest", true);
    bundle.putSerializable("fromType", AuthStateActivity.AuthFromType.FROM_SUBMIT);
    AuthStateActivity.start(PlaybackActivity.this, bundle);
    finish();
  }

  private static void showControls() {
    if (uploading) uploading = false;
    controlPanel.setVisibility(View.VISIBLE);
    uploadProgressLayout.setVisibility(View.GONE);
  }

  @Override
  protected void initListener() {

    // questionIndex starts at 1, so it is shifted down by one to index the list.
    infoButton.setOnClickListener(view -> showPopup(questionList.get(questionIndex - 1).getQuestionDec()));

    rerecordButton.setOnClickListener((view) -> {
      // Records the same question again with code 102 and closes playback.
      startRecord(question, questionIndex, 102, false);
      finish();
    });


    headBackLayout.setOnClickListener((view) -> {
      // During an upload the first tap only shows the controls and sets rerecordPending.
      // showControls also clears uploading, so the next tap records again with code 101 whichever
      // branch it takes.
      if (uploading) {
        if (!rerecordPending) {
          showControls();
          rerecordPending = true;
        } else {
          startRecord(question, questionIndex, 101, false);
          finish();
        }
      } else {
        startRecord(question, questionIndex, 101, false);
        finish();
      }
    });

    uploadButton.setOnClickListener(new RetryUploadListener());
  }

  @Override
  protected void initView() {
    videoPlayer = (CustomJzvdStd) findViewById(R.id.jz_video);
    rerecordButton = (Button) findViewById(R.id.btn_video_rerecord);
    uploadButton = (Button) findViewById(R.id.btn_upload);
    uploadProgressLayout = (LinearLayout) findViewById(R.id.ll_upload_progress);
    controlPanel = (LinearLayout) findViewById(R.id.ll_control_panel);
    progressTip = (TextView) findViewById(R.id.tv_progress_tip);
    progressBar = (NumberProgressBar) findViewById(R.id.number_progressBar);
    headBackLayout = (RelativeLayout) findViewById(R.id.ll_head_back);
    countText = (TextView) findViewById(R.id.tv_video_count);
    infoButton = (ImageView) findViewById(R.id.iv_video_info);


    // Counted from the launch bundle's question; a later getMessage may recount from the broadcast
    // set.
    questionCount = question.getAuthenVideoSet().getQuestionSetList().size();

    questionIndex = currentIndex;
    countText.setText(questionIndex + "/" + questionCount);

    // Turns off Jzvd's saved-position resume, so each playback starts from the beginning.
    Jzvd.SAVE_PROGRESS = false;
    videoPlayer.setUp(mp4Path, getString(R.string.video) + questionIndex, 1);
    Bitmap currentBitmap = null;
    // Below Honeycomb the bitmap stays null, which clears the thumbnail.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      currentBitmap = ImageUtils.decodeMutableBitmap(Config.CAPTURED_FRAME_FILE_PATH);
    }

    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(context);
    }
    // Created before any upload can start; every network callback in uploadVideo posts through it.
    handler = new UploadHandler(PlaybackActivity.this);

    videoPlayer.thumbImageView.setImageBitmap(currentBitmap);
  }


  @Override
  protected void startLockScreen() {
    setContentView(R.layout.activity_play_back);
  }

  @Override
  public void onBackPressed() {
    // Lets the player take the press first, for example to leave full screen; it returns true when
    // it consumed it.
    if (Jzvd.backPress()) {
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Holds the screen weakly, so queued upload messages do not keep a closed screen alive and are
   * dropped once it is gone.
   */
  private static class UploadHandler extends Handler {

    WeakReference<Activity> activityRef;

    public UploadHandler(Activity showActivity) {
      activityRef = new WeakReference<Activity>(showActivity);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
      if (activityRef != null) {
        PlaybackActivity activity = (PlaybackActivity) activityRef.get();
        if (activity != null) {
          if (msg.what == 186) {//上传进度
            Bundle data = msg.getData();
            long totalLength = data.getLong("totalLength");
            long mCurrentLength = data.getLong("mCurrentLength");
            LogUtil.debug("gj", "totalLength = " + totalLength + " ; mCurrentLength = " + mCurrentLength);
            uploading = true;
            // The maximum is reset to the total on every progress message, then the bar jumps to
            // the bytes sent so far.
            progressBar.setMax(totalLength);
            progressBar.incrementProgressBy(1L);
            progressBar.setProgress(mCurrentLength);
          } else if (msg.what == 188) {//上传失败
            ToastManager.showLongToast(activity, activity.getResources().getString(R.string.video_scsb));
            PlaybackActivity.showControlPanel();
          } else if (msg.what == 187) {//请求结束
            // Sent before the outcome message in both callbacks, so the loading dialog is gone
            // before any toast appears.
            activity.loadingDialog.dismiss();
            uploading = false;
          } else if (msg.what == 189) {//服务端返回错误
            FileUploadResult bean = (FileUploadResult) msg.obj;
            // Shows the server's message, or an empty toast when the message is empty.
            ToastManager.showLongToast(activity, TextUtils.isEmpty(bean.getResMsg().getMessage()) ? "" : bean.getResMsg().getMessage());
            PlaybackActivity.showControlPanel();
          } else if (msg.what == 190) {//响应为空
            ToastManager.showLongToast(activity, activity.getResources().getString(R.string.str_zb_server_exception_hint));
            PlaybackActivity.showControlPanel();
          }
        }
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops all playback when the screen goes to the background.
    Jzvd.releaseAllVideos();
    Jzvd.setVideoImageDisplayType(1);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consumes the back key's down event without passing it on.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Acts only on request code 201 when the first permission is READ_PHONE_STATE. A grant starts
    // the upload parameter request; a denial clears the uploading flag.
    if (requestCode == 201) {
      if (permissions.length > 0 && permissions[0].equals(Manifest.permission.READ_PHONE_STATE)) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          requestUploadParams();
        } else {
          uploading = false;
        }
      }
    }
  }

  private void uploadVideo(FileParamResult fileParamResult) {
    // Names the upload "video/android_<userId>_<date>.mp4". If initData found no online user,
    // userId is null and the name contains "null".
    String uploadFileName = "video/android_" + userId + "_" + ConfigUtils.formatDate(new Date(), ConfigUtils.DATE_FORMAT) + ".mp4";
    HashMap<String, String> params = new HashMap<>();
    params.put("uniqueId", fileParamResult.getUniqueId());
    params.put("type", "40");
    params.put("name", uploadFileName);
    // Only uniqueId, type and name are signed; the file travels separately in fileMap.
    Map<String, String> signMap = HttpMethods.signParams(params, true);
    HashMap<String, String> fileMap = new HashMap<>();
    fileMap.put("file", mp4Path);
    // The control panel is hidden before the request starts and comes back only through
    // showControls.
    controlPanel.setVisibility(View.GONE);
    uploadProgressLayout.setVisibility(View.VISIBLE);
    progressBar.setProgress(0);
    progressTip.setText(getString(R.string.video_sc));
    loadingDialog.show();
    HttpUtil.uploadFile(fileParamResult.getServer(), null, fileMap, signMap,

            new Callback() {
              @Override
              public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(187);
                // A transport failure dismisses the loading dialog first, then shows the failure
                // toast and the controls.
                handler.sendEmptyMessage(188);
              }

              @Override
              public void onResponse(Call call, Response response) throws IOException {
                handler.sendEmptyMessage(187);
                try {
                  if (response.body() != null) {
                    String mResult = response.body().string();
                    Gson gson = new Gson();
                    FileUploadResult bean = gson.fromJson(mResult, FileUploadResult.class);

                    // Only code "1" with non-null data counts as uploaded; success without data,
                    // or after this screen was left, does nothing further.
                    if ("1".equals(bean.getResMsg().getCode())) {
                      if (bean.getData() != null && !isFinishing()) {
                        // The first question starts a new round, so the stored list is reset
                        // before appending.
                        if (questionIndex == 1) {
                          SettingsManager.getInstance().putString("KEY_UPLOAD_VIDEO", "");
                        }
                        String uploads = SettingsManager.getInstance().getString("KEY_UPLOAD_VIDEO", "");
                        // Worked example: after question 1 the stored list is ",n1", and after
                        // question 2 it is ",n1,n2".
                        uploadedVideos = uploads + "," + uploadFileName;
                        SettingsManager.getInstance().putString("KEY_UPLOAD_VIDEO", uploadedVideos);

                        // The last question goes to the result screen; any other advances the
                        // 1-based index and records the next question with code 103.
                        if (questionIndex == questionCount) {
                          finishUploadAndAuth();
                        } else {
                          questionIndex++;
                          startRecord(question, questionIndex, 103, false);
                          finish();
                        }
                      }
                    } else {
                      android.os.Message msg = new android.os.Message();
                      msg.what = 189;
                      msg.obj = bean;
                      handler.sendMessage(msg);
                    }
                  } else {
                    handler.sendEmptyMessage(190);
                  }
                } catch (Exception e) {
                  // Parse and handling errors are only logged; 187 has already been sent, so the
                  // loading dialog is still dismissed.
                  AppUtils.logDebug("getAuxiliaryCurrency onFailure:" + e.getMessage());
                }
              }
            }, new ProgressListener() {
              @Override
              public void onProgress(long totalLength, long mCurrentLength) {
                // Each progress callback becomes a 186 message carrying both byte counts in its
                // data bundle.
                android.os.Message msg = new android.os.Message();
                Bundle bundle = new Bundle();
                bundle.putLong("totalLength", totalLength);
                bundle.putLong("mCurrentLength", mCurrentLength);
                msg.setData(bundle);
                msg.what = 186;
                handler.sendMessage(msg);
              }
            }, null, uploadFileName
    );
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    Bundle bundle = getIntent().getExtras();
    // CURRENT_INDEX is 1-based and becomes questionIndex in initView.
    currentIndex = bundle.getInt("CURRENT_INDEX");
    question = (VideoAuth.VideoQuestion) bundle.getSerializable("VIDEO_QUESTION");
    mp4Path = bundle.getString("MP4_PATH");
    UserInfo userInfo = UserInfoDao.getInstance().getOnlineUser();
    if (userInfo != null) {
      userId = userInfo.getUserId();
    }
  }

  /**
   * The question is sent through MessageHub before the activity starts, and getMessage picks it up
   * by isVideoQuestion.
   */
  public static void start(Activity activity, Bundle bundle) {
    MessageHub.sendVideoQuestion((VideoAuth.VideoQuestion) bundle.getSerializable("VIDEO_QUESTION"));
    Intent intent = new Intent(activity, PlaybackActivity.class);
    intent.putExtras(bundle);
    activity.startActivity(intent);
  }

  /**
   * Starts recording without finishing this screen; each caller finishes it itself afterwards.
   */
  private void startRecord(VideoAuth.VideoQuestion question, int currentIndex, int requestCode, boolean isStartCount) {

    Bundle bundle = new Bundle();
    bundle.putSerializable("VIDEO_QUESTION", question);
    bundle.putInt("CURRENT_INDEX", currentIndex);
    bundle.putInt("CODE", requestCode);
    bundle.putBoolean("FLAG", isStartCount);

    VideoRecordActivity.launch(PlaybackActivity.this, bundle);
  }


  private void showPopup(String str) {
    // The dialog cannot be cancelled by an outside touch or by back, so the relabelled yes button
    // is the way to close it.
    popup = ConfirmDialog.showMessage(this, str);
    popup.getYesButton().setText(getString(R.string.wyzx));
    popup.getDialog().setCanceledOnTouchOutside(false);
    popup.getDialog().setCancelable(false);
  }
}

/*
 * Plays a remote introduction video in a VideoView, showing a loading dialog until the media is
 * prepared, and swaps to a closing image when playback ends or the user taps the right title-bar
 * button. onCreate runs setup in a fixed order: initViews binds videoView and bgImage, which
 * loadEndImage and playIntroVideo both use, so it has to come first. The closing image is
 * requested before playback starts, so it loads while the video plays.
 */
package com.garmevex.wowchat.utils.videoplayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.LoadingDialog;
import com.garmevex.wowchat.R;

public class VideoPlayerActivity extends ActivityRoot {

    private VideoView    videoView;
    private LoadingDialog loadingDialog;
    private ImageView bgImage;

    /***
     * 加载结束图片
    */
    private void loadEndImage() {
        // Glide loads the image into bgImage asynchronously; the completion listener and the skip
        // button are what make bgImage visible.
        Glide.with(this)
                .load("http://media.example/over.png")
                .into(bgImage);
    }

    /***
     * 初始化标题栏与视图
    */
    private void initViews() {
        customeTitleBarResId = R.id.wc_video_palyer_titleBar;
        setContentView(R.layout.wc_activity_video_player);
        getCustomeTitleBar().setLeftButton("返回", getDrawable(R.drawable.wc_common_title_btn_back));
        getCustomeTitleBar().setRightButton("跳过", null);

        videoView = findViewById(R.id.wc_cvv_palyer_content);
        bgImage = findViewById(R.id.wc_iv_video_player_bg);
        // VideoView is a SurfaceView, and this puts its surface above the activity window so the
        // video is not covered by other views.
        videoView.setZOrderOnTop(true);

    }

    /***
     * 视频介绍播放
    */
    private void playIntroVideo(){
        loadingDialog = new LoadingDialog(VideoPlayerActivity.this,"视频加载中");
        loadingDialog.show();
        videoView.setVideoURI(Uri.parse("https://media.example/introduce.mp4"));
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(final MediaPlayer mp) {
                videoView.setVisibility(View.GONE);
                bgImage.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The loading dialog shown before playback is closed here once the media is
                // prepared, or in the error listener if loading fails.
                loadingDialog.dismiss();
                // Stretches the video to fill the view's bounds.
                mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                loadingDialog.dismiss();
                // Returning false leaves the error to VideoView's own handling once the dialog is
                // closed.
                return false;
            }
        });

        getCustomeTitleBar().setRightButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the video, shows the closing image and blanks the skip button's label, so
                // a skipped video ends in the same view state as a finished one.
                videoView.stopPlayback();
                videoView.setVisibility(View.GONE);
                bgImage.setVisibility(View.VISIBLE);
                getCustomeTitleBar().setRightButton("", null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadEndImage();
        playIntroVideo();
    }
}

/*
 * Shows a GIF full screen and lets the user copy it into the camera folder, close the screen by
 * tapping the image, or run a function hook that subclasses override. initDataFromIntent fills the
 * source fields, and refreshToView reads them to turn the source into a local file path. loadGif
 * then decodes that file, records its path and size, and dismisses the progress dialog. The save
 * button copies the file named by gifFilePath on a worker thread and posts its result tip back to
 * the main looper.
 */
package com.garmevex.wowchat.logic.chat_friend.sendgif;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.FileLoader;
import com.selsatec.android.UriHelper;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 显示Gif图片的Activity。
 *
 */
public class ImageViewGifActivity extends DataLoadableActivity implements View.OnClickListener{
    private final static String logTag = ImageViewGifActivity.class.getSimpleName();
    /**
     * Static, so every instance shares it. The subclass's size check writes it, and its send step
     * reads it as the GIF's byte count.
     */
    protected static long fileSize = 0;

    /**
     * Selects how refreshToView reads imageDataSrc: 0 is a plain file path, 1 is a uri resolved to
     * a file, and 2 is fetched through FileLoader. Any other value makes refreshToView return
     * without loading anything.
     */
    protected int imageDataType = 0;
    protected String imageDataSrc = null;
    /** The local file the shown GIF was loaded from; save to album copies this file. */
    protected String gifFilePath = null;

    protected GifImageView gifImageView = null;
    protected Button saveButton = null;
    protected Button functionButton = null;
    protected ViewGroup functionBar = null;

    /**
     * Every source kind ends here with a local path, whether synchronously from refreshToView or
     * from onLoadDone after a remote fetch.
     */
    private void loadGif(String filePath){
        // The path is recorded before decoding, so it is kept even when decoding fails.
        gifFilePath = filePath;
        File gif=new File(filePath);
        try {
            GifDrawable gifDrawable = new GifDrawable(gif);
            // These values are kept as the GIF's dimensions, which the subclass later sends with
            // the message.
            imageWidth = gifDrawable.getMinimumWidth();
            imageHeight = gifDrawable.getMinimumHeight();
            gifImageView.setImageDrawable(gifDrawable);
            gifDrawable.setLoopCount(65535);
        }catch(IOException e){
            MessageDialog.showTip(this,"load failed");
        }
        // This runs after both success and an IOException, so the dialog shown in the remote
        // load's onPreExecute is closed either way.
        mProgressDialog.dismiss();
    }

    /**
     * Called on the worker thread started from onClick, so the success and error tips are posted
     * to the main looper.
     */
    public void copyFile(String sourceStr, String targetStr) {
        try {
            int byteSum = 0;
            int byteRead = 0;
            File source = new File(sourceStr);
            if (source.exists()) { // 文件存在时
                // Try-with-resources closes both streams even if a read or write throws. The
                // exception then reaches the outer catch, which posts the warning tip.
                try (InputStream inStream = new FileInputStream(sourceStr); // 读入原文件
                     FileOutputStream fs = new FileOutputStream(targetStr)) {
                    // The file is copied in chunks of 1444 bytes, and byteSum keeps the running
                    // total. For example, a 3000-byte file is copied as reads of 1444, 1444 and
                    // 112 bytes.
                    byte[] buffer = new byte[1444];
                    while ((byteRead = inStream.read(buffer)) != -1) {
                        byteSum += byteRead; // 字节数 文件大小
                        System.out.println(byteSum);
                        fs.write(buffer, 0, byteRead);
                    }
                }
            }
            // MessageDialog touches the UI, and this method runs off the main thread, so the tip
            // is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MessageDialog.showTipOfType(ImageViewGifActivity.this, $$(R.string.wc_chat_image_save_to_album_successful), MessageDialog.TipType.OK);
                }
            });
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MessageDialog.showTipOfType(ImageViewGifActivity.this, $$(R.string.wc_common_sava_error),MessageDialog.TipType.WARN);
                }
            });
        }
    }
    @Override
    protected DataFromServer queryData(String... params) {
        // There is no server query, so refreshToView always receives null and ignores its
        // argument.
        return null;
    }

    protected int imageWidth = 0;
    protected int imageHeight = 0;

    @Override
    protected void refreshToView(Object dataFromServer) {
        // A missing source only produces a tip, and nothing is loaded.
        if(this.imageDataSrc == null) {
            MessageDialog.showTip(this, $$(R.string.chat_sendpic_image_view_file_path_not_valid));
            return;
        }
        try {
            String loadPath = null;
            switch (this.imageDataType) {
                //直接的文件路径
                case 0:
                    loadPath = this.imageDataSrc;
                    break;
                //文件的uri
                case 1:
                    Uri imgUri = Uri.parse(this.imageDataSrc);
                    // The helper may return null for a uri it cannot map to a file, and that case
                    // is handled just below.
                    File file = UriHelper.getFileFromUri(this, imgUri);
                    if(file == null)
                    {
                        AppLogger.debug(logTag, "图片加载失败：imageDataSrc=" + this.imageDataSrc + ", 解析出的uri=" + imgUri + ", 最终解析的filePath=" + file);
                        MessageDialog.showTip(this, $$(R.string.chat_sendpic_image_view_image_not_valid));
                        return;
                    }
                    loadPath = file.getAbsolutePath();
                    break;
                //gif图片的uri
                case 2:
                    // The remote fetch is asynchronous: onLoadDone receives the local path, and
                    // the return below skips the synchronous loadGif call at the end of the
                    // method.
                    new FileLoader.LoadTask(this, this.imageDataSrc, extraData1){
                        @Override
                        protected void onLoadFailed(Exception e){
                            MessageDialog.showTip(ImageViewGifActivity.this,$$(R.string.chat_sendpic_image_view_image_not_valid));
                        }
                        @Override
                        protected void onLoadDone(String fixResultStr){
                            try {
                                loadGif(fixResultStr);
                            }catch(Exception e2){
                                AppLogger.debugWithThrowable(logTag, "从网络加载图片时失败：imageDataSrc="+imageDataSrc+", exData1="+extraData1+"：", e2);
                                MessageDialog.showTip(ImageViewGifActivity.this,$$(R.string.chat_sendpic_image_view_image_not_valid));
                            }
                        }
                        @Override
                        protected void onProgressUpdate(Integer... perc){
                        }
                        @Override
                        protected void onPreExecute(){
                            // This dialog is dismissed by loadGif once the fetched file has been
                            // decoded.
                            mProgressDialog.show();
                        }
                    }.execute();
                    return;
                default:
                    return;
            }
            loadGif(loadPath);
        }catch(OutOfMemoryError oom){
            AppLogger.debugWithThrowable(logTag, oom.getMessage(), oom);
            gifImageView.setImageDrawable(null);
            MessageDialog.showTip(this, $$(R.string.chat_sendpic_image_view_imagebig_for_memery));
        }
        catch(Exception e){
            AppLogger.debugWithThrowable(logTag, e.getMessage(), e);
            gifImageView.setImageDrawable(null);
            MessageDialog.showTip(this, $$(R.string.chat_sendpic_image_view_imagedata_not_valid));
        }

    }

    protected String extraData1;
    protected String sendType;
    @Override
    protected void initDataFromIntent() {
        // The extras form a positional list. Index 0 is the data type, 1 the source, 4 the value
        // passed to the loader and used by the subclass as the peer uid, and 5 the send type. A
        // value of an unexpected type fails at its cast.
        ArrayList<Object> imageExtras = ActivityIntents.parseImageExtras(this.getIntent());
        this.imageDataType = (int)imageExtras.get(0);
        this.imageDataSrc = (String)imageExtras.get(1);
        int thumbDataType = (int)imageExtras.get(2);
        int thumbDataSrc = (int)imageExtras.get(3);
        this.extraData1 = (String)imageExtras.get(4);
        sendType =(String)imageExtras.get(5);
        String email=(String)imageExtras.get(6);
        String gNickname = (String)imageExtras.get(7);
        String gAvatar = (String)imageExtras.get(8);
        String gGender = (String)imageExtras.get(9);
    }
    @Override
    protected void initListeners() {
        super.initListeners();
        // The buttons and view are assigned in initViews, so that method must run before this one.
        this.functionButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.gifImageView.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        this.setContentView(R.layout.wc_common_imageview_gif_layout);

        ViewGroup activityScreenLayout = (ViewGroup)findViewById(R.id.ll_imageview_activity);

        ViewGroup layoutScreenLayout = (ViewGroup) findViewById(R.id.wc_common_image_view_layout_viewImageFL);
        this.gifImageView = (GifImageView)findViewById(R.id.wc_common_imageview_gif);
        this.saveButton = (Button)findViewById(R.id.wc_btn_common_image_view_save_to_galery);
        this.functionButton = (Button) findViewById(R.id.wc_common_image_view_layout_btnFunction);
        this.functionBar = (ViewGroup) findViewById(R.id.wc_ll_common_image_view_layout_function_bar);
    }

    protected void onFunctionClick(){}

    public ViewGroup getFunctionBar() {
        return functionBar;
    }

    public Button getFunctionButton() {
        return functionButton;
    }

    @Override
    public void onClick(View v){
        int vId = v.getId();
        if (vId == R.id.wc_btn_common_image_view_save_to_galery){
             // The copy does file I/O, so it runs on a new thread and not on the UI thread.
             new Thread(new Runnable() {
                 @Override
                 public void run() {
                     // The target is DCIM/Camera under external storage, named with the current
                     // milliseconds, for example .../DCIM/Camera/1700000000000.gif.
                     String savePath=String.valueOf(Environment.getExternalStorageDirectory())+File.separator+Environment.DIRECTORY_DCIM+File.separator
                             +"Camera" +File.separator;
                     savePath+= (System.currentTimeMillis())+".gif";
                     copyFile(gifFilePath,savePath);
                     System.out.println("保存地址；"+savePath);
                     // The media scanner broadcast lets the gallery pick up the new file. It is
                     // sent whether or not the copy succeeded.
                     Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                     Uri uri = Uri.fromFile(new File(savePath));
                     intent.setData(uri);
                     sendBroadcast(intent);
                 }
             }).start();
        }
        else if (vId == R.id.wc_common_image_view_layout_btnFunction){
            onFunctionClick();
        }
        else if (vId == R.id.wc_common_imageview_gif){
            // Tapping the image closes the viewer.
            finish();
        }
    }
}

/*
 * Screen that shows an image picked for an avatar and offers saving it to the gallery, built on
 * DataLoadableActivity's hooks. readIntentParams fills mode, source and target size from a
 * positional extras list. loadImageFromSource resolves the source by mode: a local path, a content
 * Uri turned into a file, or an asynchronous download through ImageCacheHelper. Every path ends in
 * loadImage, which decodes a downsampled bitmap, shows it and dismisses the progress dialog. The
 * bitmap field is the one image shared by display, recycling and the save button, and activity and
 * permission results go to the AvatarHelper created in initViews.
 */
package com.garmevex.wowchat.utils.avatar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.FileHelper;
import com.selsatec.android.ImageCacheHelper;
import com.selsatec.android.ImageLoader;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;

public class ChangeAvatarActivity extends DataLoadableActivity implements View.OnClickListener {
    private static final String TAG = ChangeAvatarActivity.class.getSimpleName();
    //编辑模式（0=加载本地图片路径，1=从系统相册加载新图片，2=从服务器拉取图片）
    protected int mode = 0;
    //编辑模式为0时，该值为图片的绝对路径；为1时为图片的uri；为2时为要从服务器加载的图片
    protected String imageDataSrc = null;

    protected ViewGroup imageViewLayout = null;
    protected ImageView imageView = null;
    //保存到系统相册的按钮
    protected android.widget.Button saveButton = null;
    protected Button functionButton = null;

    //目标宽度（px）
    private int targetWidth = 648;
    //目标高度（px）
    private int targetHeight = 864;
    /**
     * Owned here: recycled before each replacement and read by the save button; null until a
     * decode succeeds.
     */
    protected Bitmap bitmap = null;

    /**
     * Passed to ImageCacheHelper.LoadTask in mode 2 and included in the failure log.
     */
    protected String extraData;

    /**
     * Created in initViews; onActivityResult and onRequestPermissionsResult dereference it, so
     * they rely on initViews having run.
     */
    private AvatarHelper avatarHelper = null;

    @Override
    protected void readIntentParams() {
        // The list is positional: index 0 mode, 1 source, 2 and 3 target width and height, 4 extra
        // data. A null at 0, 2 or 3 fails on unboxing, and a wrong type throws ClassCastException.
        ArrayList<Object> results = ActivityIntents.parseImageExtras(getIntent());
        this.mode = (Integer) results.get(0);
        this.imageDataSrc = (String) results.get(1);
        int targetWidth = (Integer) results.get(2);
        int targetHeight = (Integer) results.get(3);
        this.extraData = (String) results.get(4);
        String tempSaveToFolder = (String) results.get(5);
        String tempSaveToFileName = (String) results.get(6);
        String aspectRatioX = (String) results.get(7);
        String aspectRatioY = (String) results.get(8);
        String showControls = (String) results.get(9);

        // Both sizes must be positive to replace the defaults; e.g. 0 by 500 keeps 648 by 864.
        if (targetWidth > 0 && targetHeight > 0) {
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.wc_activity_change_avatar);

        this.imageViewLayout = (ViewGroup) this.findViewById(R.id.wc_common_image_view_layout_viewImageFL);
        this.imageView = (ImageView) this.findViewById(R.id.wc_iv_userinfo_avatarView);
        this.saveButton = this.findViewById(R.id.wc_btn_common_image_view_save_to_galery);
        this.functionButton = this.findViewById(R.id.wc_common_image_view_layout_btnFunction);
        ViewGroup functionBar = (ViewGroup) this.findViewById(R.id.wc_ll_common_image_view_layout_function_bar);

        this.findViewById(R.id.wc_navbar_left_btn).setOnClickListener(this);


        // AvatarHelper is given the activity and the layout's root view.
        avatarHelper = new AvatarHelper(this, this.findViewById(R.id.wc_ll_activity_change_avatar));
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        // onAvatarChanged is empty in this class, so the button does nothing unless a subclass
        // overrides it.
        this.functionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeAvatarActivity.this.onAvatarChanged();
            }
        });

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no bitmap the && short-circuits, the gallery write is skipped, and the
                // failure tip is shown.
                boolean saved = bitmap != null && DensityUtils.saveBitmapToGallery(ChangeAvatarActivity.this, bitmap);
                MessageDialog.showTip(ChangeAvatarActivity.this
                        , (saved ? "图片已成功保存到系统相册！" : "图片保存失败！")
                        , (saved ? MessageDialog.TipType.OK : MessageDialog.TipType.WARN));
            }
        });
    }

    protected void onAvatarChanged() {
    }

    @Override
    public void onClick(View view) {
        // Only the navbar back button routes here; the other buttons have their own listeners.
        if (view.getId() == R.id.wc_navbar_left_btn) {
            finish();
        }
    }


    @Override
    protected DataFromServer loadData(String... params) {
        return null;
    }

    @Override
    protected void loadImageFromSource(final Object someImage) {
        // A null source alerts and stops before any mode is tried.
        if (this.imageDataSrc == null) {
            MessageDialog.showAlert(this, $$(R.string.chat_sendpic_image_view_file_path_not_valid));
            return;
        }

        try {
            String imageDataSrcFinal = this.imageDataSrc;
            switch (this.mode) {
                case 0://直接使用本地图片路径
                    break;
                case 1:
                    // Mode 1 treats the source as a Uri and needs a real file behind it; if
                    // FileHelper cannot resolve one, it logs and alerts without loading.
                    Uri imageUri = Uri.parse(this.imageDataSrc);
                    File tempFile = FileHelper.getFileFromUri(this, imageUri);
                    if (tempFile == null) {
                        AppLogger.debug(TAG, "图片加载失败：imageDataSrc=" + this.imageDataSrc
                                + ", 解析出的uri=" + imageUri
                                + ", 最终解析的filePath=" + tempFile);
                        MessageDialog.showAlert(this, $$(R.string.chat_sendpic_image_view_image_not_valid));
                        return;
                    } else {
                        imageDataSrcFinal = tempFile.getAbsolutePath();
                    }
                    break;
                case 2://从服务器加载图片
                    (new ImageCacheHelper.LoadTask(this, this.imageDataSrc, this.extraData) {
                        @Override
                        protected void onLoadFailed(Exception e) {
                            ChangeAvatarActivity.this.mProgressDialog.dismiss();
                            MessageDialog.showAlert(ChangeAvatarActivity.this, ChangeAvatarActivity.this.$$(R.string.chat_sendpic_image_view_image_not_valid));
                        }

                        @Override
                        protected void onLoadSuccess(String imageCacheFilePath) {
                            try {
                                ChangeAvatarActivity.this.loadImage(imageCacheFilePath);
                            } catch (Exception e) {
                                ChangeAvatarActivity.this.mProgressDialog.dismiss();
                                AppLogger.debugWithThrowable(TAG, "从网络加载图片时失败：imageDataSrc=" + ChangeAvatarActivity.this.imageDataSrc + ", exData1=" + ChangeAvatarActivity.this.extraData + "：", e);
                                MessageDialog.showAlert(ChangeAvatarActivity.this, ChangeAvatarActivity.this.$$(R.string.chat_sendpic_image_view_image_not_valid));
                            }
                        }

                        @Override
                        protected void onProgressUpdate(Integer... values) {

                        }

                        @Override
                        protected void onPreExecute() {
                            ChangeAvatarActivity.this.mProgressDialog.show();
                        }
                    }).execute();
                    return;
                // Any other mode returns silently with nothing displayed.
                default:
                    return;
            }


            //设置到view
            this.loadImage(imageDataSrcFinal);
        } catch (OutOfMemoryError oom) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; a large
            // image can exhaust the heap while decoding.
            AppLogger.debugWithThrowable(TAG, oom.getMessage(), oom);
            this.imageView.setImageDrawable(null);
        } catch (Exception e) {
            AppLogger.debugWithThrowable(TAG, e.getMessage(), e);
            this.imageView.setImageDrawable(null);
        }
    }

    /**
     * Frees the old bitmap first so two large images aren't held at once, then decodes with a
     * sample size ImageLoader derives from the target width and height.
     */
    private void loadImage(String imageFilePath) {
        //回收已存在的图片以减少内存占用
        this.recycleBitmap();

        //从本地路径上读取文件构建出bitmap
        this.bitmap = ImageLoader.decodeFile(imageFilePath, ImageLoader.computeSampleSize(imageFilePath, this.targetWidth, this.targetHeight));

        //为本ImageView设置图片
        if (this.bitmap != null) {
            this.imageView.setImageBitmap(this.bitmap);
            this.imageViewLayout.setVisibility(View.VISIBLE);
        } else
            MessageDialog.showTip(this, $$(R.string.chat_sendpic_image_view_image_not_valid));

        // Runs on success and failure alike, so the dialog opened for a download closes either
        // way.
        this.mProgressDialog.dismiss();
    }

    /**
     * Recycling releases the pixel memory at once instead of waiting for garbage collection; the
     * field is cleared only when a recycle happened.
     */
    private void recycleBitmap() {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results stop here, so AvatarHelper only sees RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }

        avatarHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The base class handles the result first, then AvatarHelper gets the same arrays.
        avatarHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

/*
 * Reuses the GIF viewer as a send screen: the save button is hidden and the function button
 * becomes "send". On send, prepareImage resolves the source to a file. renameByMd5 rejects files
 * over 5242880 bytes, reads the rest, and renames them after their MD5 in the same folder. The new
 * name reaches savedFileName through an Observer. onFunctionClick then sends a friend or group GIF
 * message carrying that name, the static fileSize and the dimensions recorded by loadGif, and the
 * activity finishes in every case.
 */
package com.garmevex.wowchat.logic.chat_friend.sendgif;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.selsatec.android.UriHelper;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.epc.common.file.FileHelper;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.EmptyHolder;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_friend.sendimg.ImageFileNamer;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;
import com.garmevex.wowchat.util.AppLogger;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.server.protocal.Protocal;

/**
 * 预览并发送Gif图片。
 *
 */
public class PreviewAndSendGifActivity extends ImageViewGifActivity{
    private final static String previewLogTag = PreviewAndSendGifActivity.class.getSimpleName();

    private String savedFileName = null;

    /**
     * Returns null when hashing fails, and renameByMd5 treats that as a reason to abort.
     */
    private static String computeMd5(byte[] data){
        String str = null;
        try{
            str = FileHelper.getFileMD5(data);
        }catch(Exception e){
            AppLogger.infoWithThrowable(previewLogTag, "【SendPic】"+"计算MD5码时出错了，"+e.getMessage(), e);
        }
        return str;
    }
    /**
     * Returns true only when the source resolved to a file and that file was renamed. Type 2
     * sources are not handled here and give false.
     */
    public static boolean prepareImage(Context ctx, int imageDataType, String originalSrc, int quality, Observer observer) {
        try {
            // 不管是文件路径还是uri，先解析成文件路径，再用文件内容的MD5码重命名该文件
            File savedPath = null;
            if(imageDataType == 0)
            {
                savedPath = new File(originalSrc);
            }
            else if(imageDataType == 1)
            {
                Uri uri = Uri.parse(originalSrc);
                savedPath = UriHelper.getFileFromUri(ctx, uri);
            }
            else
            {
                AppLogger.error(previewLogTag, "无效的imageDataType="+imageDataType);
            }
            if(savedPath == null)
            {
                AppLogger.debug(previewLogTag, "【SendPic】路径居然是null ？！savedPath="+savedPath);
                return false;
            }
            else
            {
                if(renameByMd5(ctx, savedPath,observer))
                {
                    AppLogger.verbose(previewLogTag, "【SendPic】要发送的图片重命名完成.");
                    return true;
                }
                else {
                    AppLogger.debug(previewLogTag, "【SendPic】要发送的图片重命名失败！");
                    return false;
                }
            }
        }catch (Exception e){
            // Any unexpected exception also yields false, so the caller sends nothing.
            AppLogger.debugWithThrowable(previewLogTag, "【SendPic】降低图片质量的过程中出错了！", e);
        }
        return false;
    }

    private static boolean renameByMd5(Context ctx, File filePath,Observer observer){
        long dataLength = 0;
        byte[] data = null;
        try{
            // This is written before the size check, so even a rejected file leaves its length in
            // the shared field.
            fileSize=filePath.length();
            if(filePath != null)
            {
                dataLength = filePath.length();
                EmptyHolder stateHolder = AppConfig.getInstance().stateHolder;
                // 5242880 is 5 × 1024 × 1024. For example, a 6,000,000-byte GIF gets a toast and
                // false, while 5,000,000 bytes passes.
                if(dataLength > 5242880L)
                {
                    MessageDialog.showToastOfType(ctx, ctx.getString(R.string.chat_sendpic_gif_image_is_so_big), MessageDialog.TipType.WARN);
                    AppLogger.debug(previewLogTag, "【SendPic】要发送的图片大小大于"+5242880L+"字节，上传（到服务端）没有继续！");
                    return false;
                }
            }
            // The whole file is read into memory to hash it, which is why an OutOfMemoryError is
            // caught below.
            data = FileHelper.readFileWithBytes(filePath);
            if (data == null) {
                return false;
            }
            String md5 = computeMd5(data);
            if(md5 == null)
                return false;
            else
            {
                // The new name is built from the content hash and the .gif extension, so identical
                // GIFs get identical names.
                String newFileMD5 = ImageFileNamer.buildFileName(md5, ".gif");
                File newSavedPath=null;
                try
                {
                    // The new name is placed in the same parent directory, so the rename only
                    // changes the file name.
                    newSavedPath = new File(filePath.getParent() + "/" + newFileMD5);
                    if(!filePath.renameTo(newSavedPath))
                    {
                        AppLogger.debug(previewLogTag, "【SendPic】将临时文件"+filePath+"重命名失败了，上传将不能继续！");
                        return false;
                    }
                    if(observer!=null){
                        // The observer receives only the file name, not the full path. It is
                        // called synchronously, before this method returns true.
                        observer.update(null,newSavedPath.getName());
                    }
                    return true;
                }
                catch(Exception e2)
                {
                    AppLogger.debugWithThrowable(previewLogTag, "【SendPic】将临时文件"+filePath+"重命名失败了，上传将不能继续！", e2);
                }
                try{
                    newSavedPath.delete();
                }catch(Exception e)
                {}
            }
        }
        catch(Exception e)
        {
            AppLogger.debugWithThrowable(previewLogTag, "【SendPic】尝试将图片临时文件数据读取出来时出错了，"+e.getMessage()+"，上传将不能继续！", e);
        }
        catch (OutOfMemoryError e2)
        {
            // A file too large to hold in memory aborts with a toast instead of crashing.
            MessageDialog.showToastOfType(ctx, ctx.getString(R.string.chat_sendpic_preview_and_send_oom), MessageDialog.TipType.WARN);
            AppLogger.debugWithThrowable(previewLogTag, "【SendPic】将图片文件数据读取到内存时内存溢出了，上传没有继续！", e2);
        }
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.setTitle($$(R.string.chat_sendpic_preview_and_send_title));
        this.getFunctionBar().setVisibility(View.VISIBLE);
        this.getFunctionButton().setVisibility(View.VISIBLE);
        this.getFunctionButton().setText(getString(R.string.chat_sendpic_image_view_sendpic));
        // Saving to the album is not offered on the send screen.
        this.saveButton.setVisibility(View.GONE);
    }

    //发送动作
    @Override
    protected void onFunctionClick(){
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object o) {
                // Because renameByMd5 calls this before prepareImage returns true, savedFileName
                // is set by the time it is used below.
                savedFileName=(String) o;
            }
        };
        if(PreviewAndSendGifActivity.prepareImage(this, imageDataType, imageDataSrc, 100, observer))
        {
            //---------收取参数并创建消息对象
            String fromUserUid = extraData1;
            String sendMsgType = sendType;
            // The size comes from the static field written during renameByMd5 in the call above.
            long fileSize_MAX = fileSize;
            int imgWidth_MAX = imageWidth;
            int imgHeight_MAX = imageHeight;
            //---------生成指纹
            String autoGeneFp = Protocal.genFingerPrint();
            RosterElementEntity me = AppConfig.getInstance().getImSession().getLocalUserInfo();
            String myUid = me.getUser_uid();
            // Send type "0" goes to a single peer and "2" to a group. Any other value sends
            // nothing.
            if ("0".equals(sendMsgType))
            {
                MsgViewBinder.sendGifMsg(this, fromUserUid, myUid, savedFileName, fileSize_MAX, imgWidth_MAX, imgHeight_MAX, autoGeneFp, me.getUserType());
            }
            else if ("2".equals(sendMsgType))
            {
                    GroupMessageUtil.sendGifMessage(this, fromUserUid, myUid,  savedFileName, fileSize_MAX, imgWidth_MAX, imgHeight_MAX, autoGeneFp, me.getUserType());
            }
        }
        // The screen closes whether or not preparation or sending happened.
        this.finish();
    }

}

/*
 * Previews a chosen image and, on send, recompresses it, renames the result after the MD5 of its
 * bytes, and sends an image message to a friend or a group. sendImage drives the flow by calling
 * compressAndSave, which resolves the target file from a path or a URI, compresses the bitmap into
 * it and then calls renameByMd5. renameByMd5 passes the new file name back through an Observer,
 * which stores it in sendFileName. The callback runs synchronously inside compressAndSave, so
 * sendFileName is set before sendImage builds the message. The activity finishes after every send
 * attempt, whether it succeeded or failed.
 */
package com.garmevex.wowchat.logic.chat_friend.sendimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.selsatec.android.ImageLoader;
import com.selsatec.android.UriResolver;
import com.selsatec.android.widget.ImageViewActivity;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.android.widget.MessageDialog.TipType;
import com.selsatec.epc.common.file.FileHelper;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import net.openmob.mobileimsdk.server.protocal.Protocal;

public class PreviewAndSendActivity extends ImageViewActivity
{
    private static final String TAG = PreviewAndSendActivity.class.getSimpleName();
    
    /**
     * 要发送的图片重命名后的文件名，此文件名由原始图片数据计算出来的MD5值生成 */
    private String sendFileName = null;
    
    @Override
    protected void initViews()
    {
        // The base setup runs first, and the title bar, right text view and hint view are then
        // adjusted for send mode.
        super.initViews(); 
        setTitle(resString(R.string.chat_sendpic_preview_and_send_title));
        getLeftView().setVisibility(View.VISIBLE);
        getRightTextView().setVisibility(View.VISIBLE);
        getRightTextView().setText(getString(R.string.chat_sendpic_image_view_sendpic));
        hintView.setVisibility(View.GONE);
        setSendEnabled(false);
    }
    
    /**
     * 计算要发送的图片文件数据的MD5 <br>
     * 此MD5值将作为图片重命名后的文件名的一部分，
     * 文件重命名的具体逻辑可见<b><i>renameByMd5()<i></b>方法所示<br>
     * @param srcFileData 要发送的图片文件数据
     * @return 返回传入文件数据的MD5串，如果出错则返回null */
    private static String computeMd5(byte[] srcFileData)
    { 
        try
        {
            // Any exception here is logged and turned into null, which renameByMd5 treats as a
            // failure, so no rename happens.
            return FileHelper.getFileMD5(srcFileData);
        }
        catch(Exception e) 
        {
            AppLogger.infoWithThrowable(TAG, "【SendPic】计算MD5码时出错了，"+e.getMessage(), e);
        }
        
        return null;
    }
    
    /**
     * 对图片进行质量压缩保存
     * @param bitmap
     * @param quality 压缩质量
     * @param md5ObserverForCallback 一个Observer，调用者可以用此参数来在此函数调用完成后来获取一些有用的数据，如压缩后的新文件名等 */
    public static boolean compressAndSave(Context context, int fromType, String from, Bitmap bitmap, int quality, Observer md5ObserverForCallback)
    {
        // A null bitmap returns false before any file is resolved or written.
        if(bitmap == null)
            return false;
        
        boolean rets = false;
        File savedPath = null;
        // 压缩后要保存的本地文件
        try
        {
        	// 类型0：参数即为本地文件的完整路径
        	if(fromType == 0)
            {
        		savedPath = new File(from);
            }
            // 类型1：参数为uri，需要从中解析出对应的文件
            else if(fromType == 1)
            {
                savedPath = UriResolver.resolveFile(context, Uri.parse(from));
            }
            else
                AppLogger.error(TAG, "无效的imageDataType="+fromType);
              
            // savedPath stays null when fromType is neither 0 (plain path) nor 1 (URI string), or
            // when UriResolver yields no file; in both cases nothing is written and false is
            // returned.
            if(savedPath != null)
            {
                // The compressed bitmap is written to the resolved file. Only a successful write
                // leads to the rename, and only a successful rename sets the result to true.
                if(ImageLoader.compressBitmap(bitmap, quality, savedPath))
                {
                    AppLogger.verbose(TAG, "【SendPic】质量压缩完成，压缩质量为："+quality+", 临时文件保存路径是："+savedPath+"");
                    if(renameByMd5(context, savedPath, md5ObserverForCallback))
                    {
                        AppLogger.verbose(TAG, "【SendPic】要发送的图片重命名完成.");
                        rets = true;
                    }
                    else
                    {
                        AppLogger.debug(TAG, "【SendPic】要发送的图片重命名失败！");
                    }
                }
                else
                    AppLogger.error(TAG, "【SendPic】质量压缩失败！！！压缩质量为："+quality+", 将要保存路径是："+savedPath+"");
            }
            else
            { 
                AppLogger.debug(TAG, "【SendPic】质量压缩时，压缩完成后将要保存的路径居然是null ？！savedPath="+savedPath); 
            }
        }
        catch(Exception e)
        {
            // Any exception from resolving, compressing or renaming is logged here, and false is
            // returned.
            AppLogger.debugWithThrowable(TAG, "【SendPic】降低图片质量的过程中出错了！", e);
        }
        return rets;
    }
    
    /**
     * 根据传入文件的MD5串重命名此文件
     * @param bitmapFile 要计算MD5重命名的文件
     * @param md5ObserverForCallback 一个Observer，调用者可以用此参数来在此函数调用完成后
     *  来获取一些有用的数据，比如重命名后的文件名
     * @return 返回真表示重命名操作成功，否则发生的错误记录日记并返回假值 */
    public static boolean renameByMd5(Context context, File bitmapFile,  final Observer md5ObserverForCallback)
    {
        // 重命名后的文件
        File newFile = null;
    	
        try
        {
            // The whole file is read into memory to hash it, which is why an OutOfMemoryError is
            // caught below. That handler shows a dialog, so context must be able to display one.
            byte[] srcFileData = FileHelper.readFileWithBytes(bitmapFile);
            if(srcFileData != null)
            {
                // A null file read or a null MD5 skips the rename and falls through to return
                // false without logging here.
                String imageMd5 =  computeMd5(srcFileData);
                if(imageMd5 != null)
                {
                    // 把原文件重命名为以图片md5码表示的图片名
                    String newFileName = ImageFileNamer.buildFileName(imageMd5, ".jpg");
                    // The new file stays in the original directory under a name built from the MD5
                    // and ".jpg", so identical compressed bytes always map to the same name. If
                    // renameTo fails, false is returned and the observer is not notified.
                    try
                    {
                        // 图片重命名后的文件及路径
                        newFile = new File(bitmapFile.getParent()+"/"+newFileName); 
                        // 对临时文件进行重命名
                        if(!bitmapFile.renameTo(newFile))
                        {
                            AppLogger.debug(TAG, "【SendPic】将临时文件"+bitmapFile+"重命名失败了，上传将不能继续！");
                            return false;
                        }
                        
                        // 通知已经重命名完成了
                        if(md5ObserverForCallback != null)
                            md5ObserverForCallback.update(null, newFile.getName());
                        
                        // By this point the observer has received newFile.getName(), a bare name
                        // without its directory, with null as the Observable argument.
                        return true;
                    }
                    catch(Exception e)
                    {
                        AppLogger.debugWithThrowable(TAG, "【SendPic】将临时文件"+bitmapFile+"重命名失败了，上传将不能继续！", e);
                        
                        try
                        { 
                        	// After a rename exception, the target file is removed if it was
                        	// created, a failed delete is ignored, and the method returns false.
                        	newFile.delete();
                        }
                        catch(Exception e1)
                        {
                            // 删除失败时忽略
                        } 
                    }
                }
            }
        }
        catch(Exception e)
        {
            AppLogger.debugWithThrowable(TAG, "【SendPic】尝试将图片临时文件数据读取出来时出错了，"+e.getMessage()+"，上传将不能继续！", e);
        }
        catch (OutOfMemoryError e)
        { 
        	// An out-of-memory error during the read warns the user in a dialog instead of
        	// crashing, and the method then returns false.
        	MessageDialog.show(context, context.getString(R.string.chat_sendpic_preview_and_send_oom), TipType.WARN);
            AppLogger.debugWithThrowable(TAG, "【SendPic】将图片文件数据读取到内存时内存溢出了，上传没有继续！", e);
        }
        
        return false;   
    }
    
    /**
     * The image is compressed at a fixed quality of 90, and sendFileName is filled in only if the
     * rename succeeds.
     */
    @Override
    protected void sendImage()
    {
        // 创建一个观察者，以便于在重命名运行完成后用于回调
        Observer md5RenameObserver = new Observer()
        {
            @Override
            public void update(Observable o, Object arg)
            {
                // 取到重命名后的文件名
                sendFileName = (String)arg;
            }
        };
        // 对图片数据的工作（如压缩图片、对原始图片文件进行重命名等）并保存
        boolean rets = compressAndSave(this, imageDataType, imagePath, bitmap, 90, md5RenameObserver);
        
        if(rets)
        {
            String friendId=this.targetId;
            String type=this.chatType;
            // A fresh fingerprint is generated for each send, so each image message gets its own.
            String fingerPrint= Protocal.genFingerPrint();
            RosterElementEntity rosterElementEntity = AppConfig.getInstance().getImSession().getLocalUserInfo();
            // A chatType other than "0" or "2" matches neither branch, so no message is sent even
            // though the image has already been compressed and renamed.
            String user_uid = rosterElementEntity.getUser_uid();
            // "0"：单聊，"2"：群聊
            if("0".equals(type))
            {
                MsgViewBinder.sendImageMsg(this, friendId,user_uid,sendFileName, fingerPrint,rosterElementEntity.getUserType());
                
            }else if("2".equals(type))
            {
                GroupMessageUtil.sendImageMessage(this, friendId,user_uid,sendFileName, fingerPrint,rosterElementEntity.getUserType());
                
            }
        }
        else
        {
             // A failed compression or rename shows a warning and sends no message.
             MessageDialog.show(this, resString(R.string.chat_sendpic_preview_and_send_compressfailed), TipType.WARN);
        }
        
        // This runs on both paths, so each send attempt closes the preview.
        finish();
    }
}

/*
 * Builds, stores, summarises and displays one-to-one chat messages. Payloads enter through
 * sendParsedMsg, sendAndDispatch or sendMsgWithOptions. These turn a content type code into a
 * ChatMsgEntity with buildMsgEntity and hand it to the friend manager's history. They then derive
 * a one-line preview with describeMsg for the recent list and notifications, and finally call an
 * optional observer. The send helpers at the end build outgoing entities stamped with the current
 * time and pass each through saveChatMsg. For display, getItemType and inflateItemView work from
 * the entity's stored message type, while bindMsgView fills a reused ViewHolder and loads images,
 * GIFs and gift icons asynchronously into it.
 */
package com.garmevex.wowchat.logic.chat_friend.bubble;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.selsatec.android.widget.ImageCacheConfig;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.epc.common.util.CommonUtils;
import com.google.gson.Gson;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.im.dto.MsgBodyRoot;
import com.garmevex.wowchat.logic.chat_friend.gift.GiftManager;
import com.garmevex.wowchat.logic.chat_friend.gift.model.Gift;
import com.garmevex.wowchat.logic.chat_friend.gift.model.GiftCache;
import com.garmevex.wowchat.logic.chat_friend.voice.VoiceUtils;
import com.garmevex.wowchat.logic.chat_friend.meta.AtMsgMeta;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_friend.meta.FileMeta;
import com.garmevex.wowchat.logic.chat_friend.meta.GifMeta;
import com.garmevex.wowchat.logic.chat_friend.meta.RedPacketMeta;
import com.garmevex.wowchat.logic.chat_friend.sendfile.FileSendHelper;
import com.garmevex.wowchat.logic.chat_friend.sendimg.ImageFileNamer;
import com.garmevex.wowchat.logic.chat_friend.support.ChatHistoryCache;
import com.garmevex.wowchat.logic.emoticons_keyboard.EmoticonUtils;
import com.garmevex.wowchat.logic.pluginlist.MsgDataBean;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.logic.pluginlist.MsgTransBean;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.util.PrefsStore;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import pl.droidsonroids.gif.GifImageView;

/**
 * Every method is static and the only field is TAG, so the class is used without an instance and
 * keeps no state of its own between calls.
 */
public class MsgViewBinder{

    private final static String TAG = "a";

    /**
     * Caches the child views of one list row so bindMsgView can fill them without looking them up
     * again. Which fields are non-null depends on the layout inflated for the row; bindMsgView
     * null-checks giftNameText and giftPriceText for this reason, and it casts contentView to the
     * type each layout provides.
     */
    public static class ViewHolder{
        public TextView nameText;

        public TextView timeText;
        public TextView subText = null;

        public View contentView;
        public ViewGroup contentLayout;
        public TextView hintText;
        public ImageView sendStatusIcon = null;
        public ImageView failIcon = null;
        public View.OnClickListener contentClickListener = null;
        public View.OnClickListener avatarClickListener = null;
        public View.OnLongClickListener contentLongClickListener = null;
        public View.OnLongClickListener avatarLongClickListener = null;
        public ImageView avatarView = null;
        public TextView nickText = null;
        public TextView dateText = null;
        public View divider = null;
        public ViewGroup progressLayout = null;
        public ImageView downloadIcon = null;
        public ProgressBar progressBar = null;
        public ImageView retryIcon = null;
        public ImageView readStatusIcon = null;

        public ImageView loadingIcon;

        public ImageView fileIcon;
        public TextView fileSizeText;

        public TextView giftNameText;
        public TextView giftPriceText;
        public TextView countText;

        //红包
        public RelativeLayout redPacketLayout;
        public ImageView redPacketIcon;
        public TextView redPacketStatusText;
        public TextView redPacketActionText;

        //插件消息
        public ImageView pluginIcon;
        public TextView riseRateText;
        public TextView legalUnitPriceText;

        public ImageView giftEffectIcon;
        public TextView extraText;
        /**
         * The entity last bound to a gift row. The asynchronous gift-load callback compares it
         * with the entity it was started for and drops its result once the holder shows another
         * message.
         */
        public ChatMsgEntity giftEntity;
    }

    // 由聊天条目类型得到对应的消息内容类型
    public static int getItemType(int msgType) {

        // 0 and 2 are the text types that buildMsgEntity's default branches create for own and
        // incoming text.
        if(msgType == 0 || msgType == 2) {
                return 0;
        }
        else if(msgType == 27 || msgType == 26 ||
                msgType == 32 || msgType == 31){
            // 26 and 27 come from the first plugin template and 31 and 32 from the second, own and
            // incoming respectively; all four collapse to plugin code 9.
            return 9;
        }
        else if(msgType == 4 || msgType == 5){
            return 1;
        }
        else if(msgType == 6 || msgType == 7){
            return 2;
        }
        else if(msgType == 12 || msgType == 13){
            return 5;
        }
        else if(msgType == 8 || msgType == 9){
            return 3;
        }
        else if(msgType == 10 || msgType == 11){
            return 4;
        }
        else if(msgType == 14){
            // 90 is the system-notice code that buildMsgEntity turns into a system text entity.
            return 90;
        }
        else if(msgType == 17 ||
                msgType == 18 ||
                msgType == 19){
            // buildMsgEntity creates 17 for own real-time voice and 19 for incoming; 18 also maps
            // to the same code 6.
            return 6;
        }
        else if(msgType == 22 || msgType == 23){
            return 7;
        }
        else if(msgType == 28){
            // 28 and code 92 map onto each other in both directions, whoever sent the message.
            return 92;
        }
        else if(msgType == 29 || msgType == 30){
            // 29 and 30 are the own and incoming GIF types; their content code 10 is previewed
            // with the image label by describeMsg.
            return 10;
        }

        return -1;
    }

    /**
     * Chooses the row layout from the entity's stored message type and inflates it without a
     * parent view. Types with no case return null, and so does any exception thrown while
     * inflating, after it has been logged. Callers must therefore handle a null view.
     */
    public static View inflateItemView(final LayoutInflater inflater ,int itemType  , MsgPluginMBean msgPluginMBean){

        try {
            int resId;

            switch (itemType) {
                // Own text shares its layout with own mentions (22), and incoming text shares its
                // layout with incoming mentions (23).
                case 0: // 文字消息
                case 22:
                    resId = R.layout.wc_chatting_list_item_right;
                    break;
                case 2: // 文字消息
                case 23:
                    resId = R.layout.wc_chatting_list_item_left;
                    break;
                case 5: //图片消息
                    resId = R.layout.wc_chatting_list_item_left_image;
                    break;
                case 31:
                    resId = R.layout.wc_chat_item_mini_trade_right;
                    break;
                case 32:
                    resId = R.layout.wc_chat_item_mini_trade_left;
                    break;
                case 6: //语音消息
                    resId = R.layout.wc_chatting_list_item_right_voice;
                    break;
                case 7: // 语音消息
                    resId = R.layout.wc_chatting_list_item_left_voice;
                    break;
                case 12:
                    resId = R.layout.wc_chatting_list_item_right_file;
                    break;
                case 13:
                    resId = R.layout.wc_chatting_list_item_left_file;
                    break;
                case 17:
                    resId = R.layout.wc_chatting_list_item_right_voice_realtime;
                    break;
                case 18:
                    resId = R.layout.wc_chatting_list_item_left_voice_realtime_grey;
                    break;
                case 19:
                    resId = R.layout.wc_chatting_list_item_left_voice_realtime_red;
                    break;
                case 27:
                    resId = R.layout.wc_chat_item_miniprogram_left;
                    break;
                case 26:
                    resId = R.layout.wc_chat_item_miniprogram_right;
                    break;
                case 8:
                    resId = R.layout.wc_chatting_list_item_right_gift4send;
                    break;
                case 9:
                    resId = R.layout.wc_chatting_list_item_left_gift4send;
                    break;
                case 10:
                    resId = R.layout.wc_chatting_list_item_right_gift4get;
                    break;
                case 11:
                    resId = R.layout.wc_chatting_list_item_left_gift4get;
                    break;
                case 30:
                    resId = R.layout.wc_chatting_list_item_left_gif;
                    break;
                case 29:
                    resId = R.layout.wc_chatting_list_item_right_gif;
                    break;
                case 24:
                    resId = R.layout.wc_chatting_list_item_right_red_packet;
                    break;
                case 25:
                    resId = R.layout.wc_chatting_list_item_left_red_packet;
                    break;
                case 4: //图片发送
                    resId = R.layout.wc_chatting_list_item_right_image;
                    break;
                // System-style rows share one layout, including type 28 that buildMsgEntity
                // produces for code 92.
                case 14:
                case 20:
                case 21:
                case 28:
                    resId = R.layout.wc_chatting_list_item_systeminfo;
                    break;
                case 15:
                    resId = R.layout.wc_chatting_list_item_right_now_not_friend;
                    break;
                case 16:
                    resId = R.layout.wc_chatting_list_item_systeminfo_now_not_friend;
                    break;
                // Types without a case, such as 1 or 3, return null directly instead of going
                // through the logger.
                default:
                    return null;
            }

            return inflater.inflate(resId,null);
        } catch (Exception e) {
            AppLogger.verboseThrowable(TAG, e);
        }
        return null;

    }

    /**
     * Hands the entity to the friend manager's sendMessage, addressed by the entity's own chatter
     * id. It returns the same instance so callers can keep working with what was stored.
     */
    public static ChatMsgEntity saveChatMsg(final Context context , final ChatMsgEntity entity ) {

        AppConfig.getInstance().getImSession().getFriendManager().sendMessage(context , entity.getChaterId() , entity);

        return entity;
    }

    /**
     * Builds an outgoing file entity stamped with the current time, with the localized self label
     * as the name. It stores the entity through saveChatMsg before returning it.
     */
    public static ChatMsgEntity createMyFileMsg(final Context context, String chatUserId, String fromUserId, String fromNickName ,String fileName, long length,  String extra,  String keyFp  , String msgFlag ) {

        ChatMsgEntity entity = ChatMsgEntity.createChatMsgEntity_TO_FILE(
                chatUserId
                , fromUserId
                , context.getResources().getString(R.string.wc_str_chat_myself)
                , DensityUtils.getTimeStamp()
                , fromNickName
                , fileName
                , length
                , extra
                , keyFp
                , msgFlag);

        saveChatMsg(context , entity);

        return entity;
    }

    /**
     * Turns a content type code, meaning the values getItemType returns, into a ChatMsgEntity. It
     * picks the own or incoming variant by comparing fromUserId with the logged-in user's uid, and
     * own messages are marked with send status 1. Example: code 1 from the local user gives an
     * image entity of type 4 with setUidForBBSCome set, while the same code from a friend gives
     * type 5. Unlisted codes, including 0, become text of type 0 or 2.
     */
    public static ChatMsgEntity buildMsgEntity(String text , String chatUserId, String fromUserId, String fromNickName , final  Context context  , long miliTimeStamp , int type , String msgFp  , String quoteMsgFlag)
    {
        ChatMsgEntity msgEntity ;

        // Red packets are handled before the sender check, so one factory serves both directions
        // and the entity is not marked with a send status here.
        if(type == 8)
        {
            msgEntity = ChatMsgEntity.createChatMsgEntity_RED_PACKET(chatUserId, fromUserId, fromNickName, text, miliTimeStamp, msgFp,quoteMsgFlag);
            return  msgEntity;
        }

        // fromUserId must not be null, since equals is called on it.
        boolean isFromSelf = fromUserId.equals(AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid());

        if(isFromSelf) {
            switch (type)
            {
                case 90:  //系统通知
                    msgEntity = ChatMsgEntity.createSystemMsgEntity_TEXT(chatUserId, fromUserId, text, miliTimeStamp, msgFp, quoteMsgFlag).setSendStatus(1);
                    break;
                case 9:
                    // The payload must be plugin JSON. The template id selects entity type 26 for
                    // the first template and 31 for the second, and any other id falls back to 26.
                    MsgPluginMBean msgPluginMBean = new Gson().fromJson(text, MsgPluginMBean.class);
                    int msgTypeBean = "open_template_id_001".equals(msgPluginMBean.getTemplateId()) ? 26 : "open_template_id_002".equals(msgPluginMBean.getTemplateId()) ?
                            31 :  26;
                    msgEntity = ChatMsgEntity.createMsgEntity(chatUserId, fromUserId, fromNickName, msgTypeBean, text, miliTimeStamp, msgFp, quoteMsgFlag).setSendStatus(1);
                    break;
                case 10:
                    msgEntity = ChatMsgEntity.createMsgEntity(chatUserId, fromUserId, fromNickName, 29, text, miliTimeStamp, msgFp, quoteMsgFlag).setSendStatus(1);
                    break;
                case 92:
                    msgEntity = ChatMsgEntity.createMsgEntity(chatUserId, fromUserId, fromNickName, 28, text, miliTimeStamp, msgFp, quoteMsgFlag).setSendStatus(1);
                    break;
                case 2:
                    // Own voice, gift, real-time voice, at-message and text entities get the
                    // localized self label as the name rather than fromNickName.
                    msgEntity = ChatMsgEntity.createChatMsgEntity_TO_VOICE(chatUserId , fromUserId , context.getResources().getString(R.string.wc_str_chat_myself) , miliTimeStamp , text ,msgFp,quoteMsgFlag).setSendStatus(1);
                    break;
                case 1:
                    msgEntity = ChatMsgEntity.createMsgEntityAbout_IMAGE(chatUserId , fromUserId , fromNickName , text , 4 ,  miliTimeStamp,msgFp,quoteMsgFlag).setSendStatus(1).setUidForBBSCome(fromUserId);
                    break;
                case 3:
                    msgEntity = ChatMsgEntity.createChatMsgEntity_TO_GIFT$FOR$SEND(chatUserId , fromUserId , context.getResources().getString(R.string.wc_str_chat_myself) , miliTimeStamp , text ,msgFp,quoteMsgFlag).setSendStatus(1);
                    break;
                case 4:
                    msgEntity = ChatMsgEntity.createChatMsgEntity_TO_GIFT$FOR$GET(chatUserId , fromUserId , context.getResources().getString(R.string.wc_str_chat_myself) , miliTimeStamp , text ,msgFp,quoteMsgFlag).setSendStatus(1);
                    break;
                case 5:
                    // A payload that FileMeta cannot parse still yields a file entity, with an
                    // empty name and md5 and a length of 0; 12 marks it as the own file type.
                    FileMeta meta = FileMeta.fromJSON(text);
                    msgEntity = ChatMsgEntity.createMsgEntity_COME_FILE(chatUserId , fromUserId , fromNickName , meta != null?meta.getFileName():"" , meta != null?meta.getFileMd5():"" , meta != null?meta.getFileLength():0 , 12,miliTimeStamp,msgFp,quoteMsgFlag).setSendStatus(1);
                    break;
                case 6:
                    msgEntity = ChatMsgEntity.createMsgEntityAbout_VOICE$REALTIME(chatUserId , fromUserId , context.getResources().getString(R.string.wc_str_chat_myself) , text , 17,msgFp,quoteMsgFlag).setSendStatus(1).setUidForBBSCome(fromUserId);
                    break;
                case 7:
                    msgEntity = ChatMsgEntity.createMsgEntityAbout_AT_MSG(chatUserId,fromUserId,context.getResources().getString(R.string.wc_str_chat_myself),text, miliTimeStamp, 22,msgFp,quoteMsgFlag).setSendStatus(1);
                    break;
                default:
                    msgEntity = ChatMsgEntity.createChatMsgEntityAbout_Text(chatUserId, fromUserId, context.getResources().getString(R.string.wc_str_chat_myself), text, miliTimeStamp, 0,msgFp,quoteMsgFlag).setSendStatus(1);
                    break;
            }
        }
        else // 如果是来信
        {
            switch (type)
            {
                // An incoming GIF is stored as type 30, the counterpart of the own type 29.
                case 10:
                    msgEntity = ChatMsgEntity.createMsgEntity(
                            chatUserId,
                            fromUserId,
                            fromNickName,
                            30,
                            text,
                            miliTimeStamp,
                            msgFp,
                            quoteMsgFlag);
                    break;
                case 9:
                    // The incoming counterpart of the plugin branch above gives 27 for the first
                    // template and 32 for the second, again defaulting to the first.
                    MsgPluginMBean msgPluginMBean = new Gson().fromJson(text, MsgPluginMBean.class);
                    int msgTypeBean = "open_template_id_001".equals(msgPluginMBean.getTemplateId()) ? 27 : "open_template_id_002".equals(msgPluginMBean.getTemplateId()) ?
                            32 : 27;
                    msgEntity =  ChatMsgEntity.createMsgEntity(chatUserId, fromUserId, fromNickName, msgTypeBean, text, miliTimeStamp, msgFp, quoteMsgFlag);
                    break;
                case 90:  //如果是来信的系统通知
                    msgEntity = ChatMsgEntity.createSystemMsgEntity_TEXT(chatUserId, fromUserId, text, miliTimeStamp, msgFp, quoteMsgFlag);
                    break;
                case 92:
                    msgEntity = ChatMsgEntity.createMsgEntity(chatUserId, fromUserId, fromNickName, 28, text, miliTimeStamp, msgFp, quoteMsgFlag);
                    break;
                case 4:
                    msgEntity = ChatMsgEntity.createMsgEntity_COME_GIFT$FOR$GET(chatUserId , fromUserId , fromNickName , text , miliTimeStamp,msgFp,quoteMsgFlag);
                    break;
                case 3:
                    msgEntity = ChatMsgEntity.createMsgEntity_COME_GIFT$FOR$SEND(chatUserId , fromUserId , fromNickName , text , miliTimeStamp,msgFp,quoteMsgFlag);
                    break;
                case 1:
                    msgEntity = ChatMsgEntity.createMsgEntityAbout_IMAGE(chatUserId , fromUserId , fromNickName , text , 5 ,  miliTimeStamp,msgFp,quoteMsgFlag);
                    break;
                case 2:
                    msgEntity = ChatMsgEntity.createMsgEntity_COME_VOICE(chatUserId , fromUserId , fromNickName , text , miliTimeStamp, msgFp,quoteMsgFlag);
                    break;
                case 5:
                    FileMeta meta = FileMeta.fromJSON(text);
                    // The same empty-name fallback as the own branch, but stored as the incoming
                    // file type 13.
                    msgEntity = ChatMsgEntity.createMsgEntity_COME_FILE(chatUserId , fromUserId , fromNickName , meta != null?meta.getFileName():"" , meta != null?meta.getFileMd5():"" , meta != null?meta.getFileLength():0 , 13,miliTimeStamp,msgFp,quoteMsgFlag);
                    break;
                case 6:
                    msgEntity = ChatMsgEntity.createMsgEntityAbout_VOICE$REALTIME(chatUserId , fromUserId , fromNickName , text , 19,msgFp,quoteMsgFlag);
                    break;
                case 7:
                    msgEntity = ChatMsgEntity.createMsgEntityAbout_AT_MSG(
                            chatUserId,
                            fromUserId,
                            fromNickName,
                            text,
                            miliTimeStamp,
                            23,
                            msgFp,
                            quoteMsgFlag);
                    break;
                default:
                {
                    // Any other code, such as 0, becomes incoming text of type 2 carrying the
                    // sender's nickname.
                    msgEntity = ChatMsgEntity.createChatMsgEntityAbout_Text(chatUserId, fromUserId, fromNickName, text, miliTimeStamp, 2, msgFp, quoteMsgFlag);
                    break;
                }

            }
        }

        return msgEntity;
    }

    /**
     * Produces the one-line preview used for notifications and the recent list from a raw payload
     * and its content type code. Kinds with a fixed label are wrapped in brackets. Text and other
     * unlisted codes, such as 0, 90 or 92, return the payload unchanged, and a null payload
     * returns an empty string. Example: code 5 with a file named report.pdf gives the bracketed
     * file label, a space, then report.pdf.
     */
    public static String describeMsg(Context context , String fpContent , int msgType){

        if(fpContent == null) return "";

        String msg = fpContent;



        switch (msgType) {
            // The red-packet label is followed by a space and the packet description when the JSON
            // parses; otherwise only the bracketed label is returned.
            case 8:
                RedPacketMeta meta = RedPacketMeta.fromJSON(fpContent);
                msg = "[" + context.getResources().getString(R.string.wc_general_red_packet_desc) + "]";
                String redpacptDesc = (meta != null)?" " + meta.getRedPacketDesc():"";
                msg = msg + redpacptDesc;
                break;
            case 2:
                msg = "[" + context.getResources().getString(R.string.wc_general_voice_desc) + "]";
                break;
            case 5:
                FileMeta fileMeta = FileMeta.fromJSON(fpContent);
                String fileMsg = "[" + context.getResources().getString(R.string.wc_general_file_desc) + "]";
                String msgDesc = fileMeta != null?" " + fileMeta.getFileName():"";
                msg = fileMsg  + msgDesc;
                break;
            case 1:
            // Code 10 is the GIF content type, yet it shares the image label.
            case 10:
                msg = "[" + context.getResources().getString(R.string.wc_general_image_desc) + "]";
                break;
            case 9:
                // Starts empty, so a payload that Gson turns into null, or a template id matching
                // neither branch, previews as an empty string.
                msg = "";
                MsgPluginMBean msgPluginMBean = new Gson().fromJson(fpContent, MsgPluginMBean.class);
                if(msgPluginMBean != null){
                    String content = "";
                    // The first template is a link card whose title comes from the nested data
                    // JSON. The bracketed prefix is the hot-chat label when the card URL starts
                    // with the native hot-chat prefix, and the generic link label otherwise.
                    if("open_template_id_001".equals(msgPluginMBean.getTemplateId())){
                        MsgDataBean dataBean = new Gson().fromJson(msgPluginMBean.getData(), MsgDataBean.class);
                        if(dataBean != null){
                            content = dataBean.getTitle();
                        }
                        String title;
                        String url = msgPluginMBean.getUrl();
                        if(url.startsWith("native://hotchat")){
                            title = "[" + context.getResources().getString(R.string.wc_str_hot_chat) + "]";
                        }else{
                            title = "[" + context.getResources().getString(R.string.wc_general_link_desc) + "]";
                        }
                        msg = title + content;
                    }else if("open_template_id_002".equals(msgPluginMBean.getTemplateId())){
                        MsgTransBean transBean = new Gson().fromJson(msgPluginMBean.getData(), MsgTransBean.class);
                        if(transBean != null){
                            // A positive rise rate gets a leading plus sign: 1.5 becomes +1.5%,
                            // while -2 and 0 stay -2% and 0%.
                            String riseRate = Float.parseFloat(transBean.getRiseRate())> 0.0f ? "+" + transBean.getRiseRate() + "%" : transBean.getRiseRate() + "%";
                            // Shows the currency pair in brackets, then the localized price hint
                            // formatted with the unit price and the signed rate.
                            msg = "[" + transBean.getCurrenryType() + "/" + transBean.getExchangeType() +"]" + " " +
                                    MessageFormat.format(context.getResources().getString(R.string.wc_str_trade_now_price_hint),transBean.getUnitPrice()
                                            ,riseRate);
                        }else{
                            // When the data JSON yields null, only the bracketed trade label is
                            // shown, because content is still empty at this point.
                            String mMsg = "[" + context.getResources().getString(R.string.wc_str_trade_hint) + "]"  + content;
                            msg = mMsg;
                        }
                    }
                }
                break;
            case 7:
                AtMsgMeta atMsgMeta = AtMsgMeta.fromJSON(fpContent);
                // At-messages preview as the message text taken from the at-message JSON.
                msg = atMsgMeta.getMsg();
                break;
            case 3:
                msg = "[" + context.getResources().getString(R.string.wc_general_gift_send_desc) + "]";
                break;
            case 4:
                msg = "[" + context.getResources().getString(R.string.wc_general_gift_get_desc) + "]";
                break;
            case 6:
                msg = "[" + context.getResources().getString(R.string.wc_general_voice_realtime_desc) + "]";
                break;
        }
        return msg;
    }

    /**
     * Shows a chat image thumbnail through the image cache. When loadBitmap returns null, the
     * default picture is shown at once. The callback later sets the loaded bitmap and calls
     * notifyDataSetChanged so the adapter binds its rows again, or it shows the failure picture.
     */
    public static void loadImageThumb( final Context context , final BaseAdapter adapter, ImageView imageView, String thFilePath , String fileName, ImageCacheConfig mImageCacheConfig , int msgType){
        Bitmap bm = mImageCacheConfig.loadBitmap(imageView, thFilePath, fileName, new ImageCacheConfig.ImageLoadCallback()
        {
            @Override
            public void onLoaded(ImageView imageView, Bitmap image)
            {
                imageView.setImageBitmap(image);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadFailed(ImageView imageView)
            {
                imageView.setImageResource(R.drawable.chatting_send_pic_faild);
            }
        } , 1);
        if(bm == null){
            imageView.setImageResource(R.drawable.chatting_send_pic_defalt);
        } else {
            // For image types 4 and 5, the view is set to a third of getScreenSize's first entry
            // as its width, keeping the aspect ratio. On a 1080-wide screen, a 200 by 100 bitmap
            // becomes 360 by 180. Multiplying before dividing keeps the integer result accurate.
            if (msgType == 5 ||
                msgType == 4
            ) {
                ViewGroup.LayoutParams params =  imageView.getLayoutParams();
                int maxWidth = (DensityUtils.getScreenSize(context)[0]/3);
                params.height = bm.getHeight()*maxWidth/bm.getWidth();
                params.width = maxWidth;
                imageView.setLayoutParams(params);
            }
            imageView.setImageBitmap(bm);
        }
    }

    /**
     * Fills a reused row's ViewHolder for one entity, branching on the entity's stored message
     * type. GIF types 29 and 30 are handled first; everything else goes through the switch, where
     * unlisted types show the entity text with emoticons. contentView is cast to TextView,
     * ImageView or GifImageView without checks, so the holder must come from the layout
     * inflateItemView gives for that type.
     */
    public static void bindMsgView(final Context context , final BaseAdapter adapter,  ViewHolder vh , final ChatMsgEntity entity , ImageCacheConfig mImageCacheConfig)
    {
        int msgType = entity.getMsgType();
        String text;

        // A GIF payload that does not parse, or that has no file name, returns before any view is
        // touched.
        if(msgType == 29 || msgType == 30){
            GifMeta gifMeta = GifMeta.fromJSON(entity.getText());
            if(gifMeta == null || TextUtils.isEmpty(gifMeta.getFileName()))
                return;

            // The content view is resized only when both dimensions are known. The ratio is
            // maxWidth divided by the larger dimension, and both sides are multiplied by it. For a
            // 120 by 60 GIF with maxWidth 360, the ratio is 3, giving 360 by 180.
            if(gifMeta.getImageWidth() > 0 && gifMeta.getImageHeight() > 0){
                int maxWidth = (DensityUtils.getScreenSize(context)[0]/3);
                ViewGroup.LayoutParams params =  vh.contentView.getLayoutParams();
                float ratio = maxWidth / (gifMeta.getImageHeight() > gifMeta.getImageWidth() ? gifMeta.getImageHeight() : gifMeta.getImageWidth());
                params.height = (int)(gifMeta.getImageHeight() * ratio);
                params.width = (int)(ratio * gifMeta.getImageWidth());
                vh.contentView.setLayoutParams(params);
            }

            // The local copy is looked up by file name in the image save directory; when it
            // exists, the download panel is hidden and the file is shown from disk.
            File entityFile = new File(ImageFileNamer.getImageSaveDir(context) + gifMeta.getFileName());
            if(entityFile.exists()){
                vh.progressLayout.setVisibility(View.GONE);
                vh.contentView.setVisibility(View.VISIBLE);
                // Glide loads into the GifImageView, skipping the memory cache and keeping the
                // decoded resource in the disk cache. If an exception is thrown, a message dialog
                // appears and the placeholder shape is set instead.
                try
                {
                    ((RequestBuilder)((RequestBuilder)((RequestBuilder)Glide.with(context).load(entityFile).placeholder(R.drawable.wc_shape_gif_download_bg)).skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into((GifImageView) vh.contentView);
                }catch (Exception e){
                    MessageDialog.show(context, "load failed");
                    ((ImageView) vh.contentView).setImageDrawable(context.getDrawable(R.drawable.wc_shape_gif_download_bg));
                }
            }
            else{
                // Files over 1 MiB (1,048,576 bytes) are not fetched automatically. The download
                // icon and the size text are shown, and the content view is hidden.
                if(gifMeta.getFileLength() > 1024*1024){//大于1M时显示文件大小
                    vh.progressLayout.setVisibility(View.VISIBLE);
                    vh.downloadIcon.setVisibility(View.VISIBLE);
                    vh.progressBar.setVisibility(View.GONE);
                    vh.contentView.setVisibility(View.GONE);
                    vh.fileSizeText.setText(CommonUtils.getConvenientFileSize(gifMeta.getFileLength() , 2));
                } else {//否则自动下载显示图片
                    vh.contentView.setVisibility(View.VISIBLE);
                    vh.progressLayout.setVisibility(View.GONE);
                    // Smaller files are fetched at once from their download URL, with the content
                    // view visible and the placeholder shown until the GIF arrives.
                    String urlPath = ImageFileNamer.getImageDownloadUrl(context, gifMeta.getFileName(),false);
                    // Each request carries a Host header made of the css. prefix followed by the
                    // DNS host domain stored in preferences.
                    Headers httpHeaders = new Headers() {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Host", "css." + PrefsStore.getDnsHostDomain(AppConfig.getAppContext()));
                            return headers;
                        }
                    };

                    GlideUrl glideUrl = new GlideUrl(urlPath,httpHeaders);
                    ((RequestBuilder)((RequestBuilder)((RequestBuilder)Glide.with(context).load(glideUrl).placeholder(R.drawable.wc_shape_gif_download_bg)).skipMemoryCache(true)).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into((GifImageView) vh.contentView);
                }

            }
        }
        else{
            switch (msgType) {
                case 25:
                case 24:
                    // Red packets show their description and style the bubble by status. A payload
                    // without meta or without a status leaves the row's views as they were.
                    RedPacketMeta meta = RedPacketMeta.fromJSON(entity.getText());
                    if(meta != null && meta.getStatus() != null){
                        ((TextView)vh.contentView).setText(meta.getRedPacketDesc());

                        switch (meta.getStatus()){
                            case NORMAL:
                                vh.redPacketIcon.setImageResource(R.drawable.wc_icon_red_packet_normal);
                                vh.redPacketLayout.setBackground(context.getDrawable(R.drawable.wc_shape_red_packet_normal));

                                // Only type 25 shows the claim text while the packet is unopened;
                                // type 24 hides the status line.
                                if (entity.getMsgType() == 25) {
                                    vh.redPacketStatusText.setVisibility(View.VISIBLE);
                                    vh.redPacketStatusText.setText(context.getResources().getString(R.string.wc_chat_get_red_packet));
                                    vh.redPacketStatusText.setTextColor(context.getResources().getColor(R.color.white));
                                } else {
                                    vh.redPacketStatusText.setVisibility(View.GONE);
                                }
                                ((TextView)vh.contentView).setTextColor(context.getResources().getColor(R.color.wc_white));
                                vh.redPacketActionText.setTextColor(context.getResources().getColor(R.color.wc_color_E91C41));
                                vh.redPacketActionText.setBackground(context.getDrawable(R.drawable.wc_shape_white_bottom_bg));
                                break;
                            // Received, expired and over share the disabled background and the 60
                            // percent text colours, and differ only in icon and status text.
                            case RECEIVED:
                                vh.redPacketIcon.setImageResource(R.drawable.wc_icon_red_packet_opened);
                                vh.redPacketLayout.setBackground(context.getDrawable(R.drawable.wc_shape_red_packet_disable));

                                vh.redPacketStatusText.setVisibility(View.VISIBLE);
                                vh.redPacketStatusText.setText(context.getResources().getString(R.string.wc_chat_red_packet_status_received));
                                vh.redPacketStatusText.setTextColor(context.getResources().getColor(R.color.wc_white_60));
                                ((TextView)vh.contentView).setTextColor(context.getResources().getColor(R.color.wc_white_60));
                                vh.redPacketActionText.setTextColor(context.getResources().getColor(R.color.wc_color_E91C41_60));
                                vh.redPacketActionText.setBackground(context.getDrawable(R.drawable.wc_shape_white_bottom_bg_60));
                                break;
                            case EXPIRED:
                                vh.redPacketIcon.setImageResource(R.drawable.wc_icon_red_packet_expired);
                                vh.redPacketLayout.setBackground(context.getDrawable(R.drawable.wc_shape_red_packet_disable));

                                vh.redPacketStatusText.setVisibility(View.VISIBLE);
                                vh.redPacketStatusText.setText(context.getResources().getString(R.string.wc_chat_red_packet_status_expired));
                                vh.redPacketStatusText.setTextColor(context.getResources().getColor(R.color.wc_white_60));
                                ((TextView)vh.contentView).setTextColor(context.getResources().getColor(R.color.wc_white_60));
                                vh.redPacketActionText.setTextColor(context.getResources().getColor(R.color.wc_color_E91C41_60));
                                vh.redPacketActionText.setBackground(context.getDrawable(R.drawable.wc_shape_white_bottom_bg_60));
                                break;
                            case OVER:
                                vh.redPacketIcon.setImageResource(R.drawable.wc_icon_red_packet_opened);
                                vh.redPacketStatusText.setVisibility(View.VISIBLE);
                                vh.redPacketLayout.setBackground(context.getDrawable(R.drawable.wc_shape_red_packet_disable));

                                vh.redPacketStatusText.setText(context.getResources().getString(R.string.wc_chat_red_packet_status_over));
                                vh.redPacketStatusText.setTextColor(context.getResources().getColor(R.color.wc_white_60));
                                ((TextView)vh.contentView).setTextColor(context.getResources().getColor(R.color.wc_white_60));
                                vh.redPacketActionText.setTextColor(context.getResources().getColor(R.color.wc_color_E91C41_60));
                                vh.redPacketActionText.setBackground(context.getDrawable(R.drawable.wc_shape_white_bottom_bg_60));
                                break;
                        }
                    }
                    break;
                case 6:
                case 7:
                {
                    text = entity.getText();

                    if (text != null)
                    {
                        // Shows the duration followed by two apostrophes, so a duration of 5
                        // displays as 5''.
                        int voiceTime = VoiceUtils.getVoiceDuration(text);
                        ((TextView) vh.contentView).setText(String.valueOf(voiceTime) + "''");
                    }
                }
                    break;
                case 12:
                case 13:
                {
                    text = entity.getText();
                    // File rows show the name, the size and an icon chosen from the file name; an
                    // unparseable payload leaves them unchanged.
                    FileMeta fmmeta = FileMeta.fromJSON(text);

                    if (fmmeta != null)
                    {
                        fmmeta.getFileMd5();
                        ((TextView) vh.contentView).setText(fmmeta.getFileName());
                        vh.fileSizeText.setText(CommonUtils.getConvenientFileSize(fmmeta.getFileLength() , 2));
                        vh.fileIcon.setImageDrawable(context.getResources().getDrawable(
                                FileSendHelper.getFileIcon(fmmeta.getFileName())));
                    }
                }
                break;
                case 8:
                case 9:
                case 10:
                case 11:
                {
                    final String gitfIdent = entity.getText();
                    // Recording the entity lets the asynchronous gift callback below check whether
                    // this holder still shows the same message.
                    vh.giftEntity = entity;
                    String priceText;
                    GiftManager gm = GiftManager.getInstance();
                    // Gift details come from the send-side gift cache; when it is already loaded,
                    // they are applied immediately.
                    GiftCache giftCache = gm.getSendData(false);
                    if(giftCache.isLoaded())
                    {
                        Gift gift = giftCache.getGift(gitfIdent);
                        if(gift != null){
                            GiftCache.loadGiftIcon(context , (ImageView) vh.contentView , giftCache.getGift(gitfIdent).getImage());
                        }
                        else{
                            // An unknown gift id ends binding here, leaving the icon, name and
                            // price as they were.
                            return;
                        }
                        // The name is filled only for types 10 and 11 and the price only for 8 and
                        // 9; either view may be absent from the layout, hence the null checks.
                        if(vh.giftNameText != null){
                            if(entity.getMsgType() == 11 ||
                                    entity.getMsgType() == 10)
                            {
                                vh.giftNameText.setText(giftCache.getGift(gitfIdent).getName());
                            }
                        }
                        if(vh.giftPriceText != null){
                            if(entity.getMsgType() == 9 ||
                                    entity.getMsgType() == 8)
                            {
                                priceText = String.valueOf(giftCache.getGift(gitfIdent).getPrice());
                                vh.giftPriceText.setText(priceText);
                            }
                        }
                    }
                    else{
                        // Otherwise the cache is loaded in the background without a progress
                        // dialog, and the observer fills the icon and name once loading finishes.
                        // The price is not set on this path.
                        new GiftManager.GiftLoadTask(context).setShowProgress(false).execute(giftCache, new Observer() {
                            @Override
                            public void update(Observable o, Object arg) {
                                // If the holder has since been bound to another entity, the result
                                // is dropped so it cannot overwrite a different row.
                                if(vh.giftEntity != entity) return;
                                GiftCache giftCache = (GiftCache)arg;
                                Gift gift = giftCache.getGift(gitfIdent);
                                if(gift != null){
                                    GiftCache.loadGiftIcon(context, (ImageView) vh.contentView , gift.getImage());
                                    if(vh.giftNameText != null){
                                        if(entity.getMsgType() == 11 ||
                                                entity.getMsgType() == 10)
                                        {
                                            vh.giftNameText.setText(gift.getName());
                                        }
                                    }
                                }
                                else{
                                    AppLogger.error(TAG ,  "gm.getGift(giftIdent) is null!!!!");
                                }
                            }
                        });
                    }
                }
                break;
                case 4:
                {
                    text = entity.getText();
                    if (text != null)
                    {
                        // Both image types load the th_ thumbnail URL. Own images (4) use the text
                        // itself as the cache file name, while incoming images (5) use the th_
                        // name, so for abc.jpg the names are abc.jpg and th_abc.jpg.
                        loadImageThumb(context, adapter, (ImageView)vh.contentView , ImageFileNamer.getImageDownloadUrl(context ,  "th_" + text, false) , text,mImageCacheConfig, 4);
                    }
                }
                break;
                case 5:
                {
                    text = entity.getText();
                    if (text != null)
                    {
                        loadImageThumb(context, adapter, (ImageView)vh.contentView , ImageFileNamer.getImageDownloadUrl(context ,  "th_" + text, false) , "th_" + text,mImageCacheConfig, 5);
                    }
                }
                break;

                case 22:
                case 23:
                {
                    text = entity.getText();
                    // Mention rows display only the message text from the at-message JSON, with
                    // emoticons rendered.
                    AtMsgMeta atMsgMeta = AtMsgMeta.fromJSON(text);
                    if (!TextUtils.isEmpty(atMsgMeta.getMsg()))
                    {
                        EmoticonUtils.setEmoticonText((TextView) vh.contentView, atMsgMeta.getMsg());
                    }
                }
                break;
                default:
                {
                    // Text and every other unlisted type show the raw entity text with emoticons;
                    // empty or null text leaves the view as it was.
                    if (!TextUtils.isEmpty(entity.getText()))
                    {
                        EmoticonUtils.setEmoticonText((TextView) vh.contentView, entity.getText());
                    }
                }
            }
        }
    }



    /**
     * Splits a sender's envelope into its content (getM) and content type code (getTy), and passes
     * both to sendAndDispatch with the other arguments unchanged.
     */
    public static void sendParsedMsg(Context context ,  RosterElementEntity rosterItem,String fromChatName, String fpContent , long miliTimeStamp , boolean isLocalSave , boolean isWakeup , final java.util.Observer observer, String keyFp, String quoteMsgFlag){
        MsgBodyRoot localBody = MsgBodyRoot.parseFromSender(fpContent);

        sendAndDispatch(context , rosterItem , fromChatName, localBody.getM(),miliTimeStamp,isLocalSave,isWakeup,localBody.getTy(),observer , keyFp,quoteMsgFlag);
    }

    /** 处理并发送消息 */
    public static void  sendAndDispatch(Context context, RosterElementEntity rosterItem,String fromChatName,String fpContent,long miliTimeStamp,boolean isLocalSave,boolean isWakeup,int type    , final java.util.Observer observer, String keyFp, String quoteMsgFlag)
    {
        //先缓存
        if (rosterItem != null)
        {
            // With a roster entry, the message is built and added to the friend manager's history
            // first. The entry's uid names the conversation, and fromChatName is passed as the
            // sender uid that decides own versus incoming.
            ChatMsgEntity msgEntity = buildMsgEntity(fpContent , rosterItem.getUser_uid(),fromChatName ,rosterItem.getNickname(), context, miliTimeStamp, type, keyFp,quoteMsgFlag);
            AppConfig.getInstance().getImSession().getFriendManager().addChatMsg(context , rosterItem.getUser_uid() , msgEntity);
        }

        // The preview is computed from the raw payload and code even when there is no roster
        // entry.
        String msg = describeMsg(context , fpContent , type);

        int isNeedAddRecent = 0;
        // The recent-list flag is set only when the conversation is not the logged-in account and
        // the sender is not the local user. A notification is raised only when isWakeup is also
        // true. fromChatName must be non-null once this check is reached.
        if(rosterItem != null && (AppConfig.getInstance().getImSession().getLoginAccount() == null
        ||
        !AppConfig.getInstance().getImSession().getLoginAccount().equals(rosterItem.getUser_uid())) )
        {
            if(!fromChatName.equals(AppConfig.getInstance().getImSession().getLocalUserInfo().getUser_uid())){
                isNeedAddRecent = 1;
                if(isWakeup)
                {
                    NotificationHelper.notifyTextMessage(context,
                            rosterItem.getUser_uid(),
                            rosterItem.getNickname(),
                            msg);
                }
            }
        }


        // The recent list is updated for any roster entry, with the flag computed above passed as
        // the last argument.
        if(rosterItem != null)
            AppConfig.getInstance().getImSession()
                    .getAlarmsProvider()
                    .addRecentMsg(context, rosterItem, msg, isNeedAddRecent);

        // The observer receives null for both arguments, so it only learns that something changed.
        if(observer != null )
        {
            observer.update((Observable)null, null);
        }
    }

    /**
     * A variant of sendAndDispatch that can store without further work in the background, can stop
     * once the history reports the message, and limits notifications to messages flagged as
     * non-group.
     */
    public static void sendMsgWithOptions(final Context context, RosterElementEntity rosterItem, String fromChatName, String isFromGroupMsg, String fpContent, long miliTimeStamp, boolean isLocalSave, boolean isWakeup, int type, java.util.Observer observer, boolean isNoticeUI, String keyFp, boolean isBackgroundRunning, String quoteMsgFlag) {
        //先缓存
        if (rosterItem != null)
        {
            ChatMsgEntity msgEntity = buildMsgEntity(fpContent , rosterItem.getUser_uid(),fromChatName ,rosterItem.getNickname(), context, miliTimeStamp, type, keyFp,quoteMsgFlag);

            ChatHistoryCache cache = AppConfig.getInstance().getImSession().getFriendManager();
            String uid = rosterItem.getUser_uid();

            // In the foreground, addChatMsgWithNotice decides: if it returns true, the method
            // stops before the recent list, notification and observer. In the background, the
            // message is only saved without notice and the method returns.
            if(!isBackgroundRunning)
            {
                if(cache.addChatMsgWithNotice(context, uid , msgEntity , isNoticeUI))return;
            }
            else
            {
                cache.saveMessage(context, uid, msgEntity, false);
                return;
            }
        }

        String notificationText = describeMsg(context , fpContent  ,type);

        int isNeedAddRecent = 0;

        // Unlike sendAndDispatch, the sender is not compared with the local user. Instead,
        // isFromGroupMsg must be exactly "0"; null or any other value keeps the flag at 0 and
        // suppresses the notification.
        if(
                rosterItem != null &&
                (AppConfig.getInstance().getImSession().getLoginAccount() == null
                        ||
                        !AppConfig.getInstance().getImSession().getLoginAccount().equals(rosterItem.getUser_uid()))
                        &&
                        (
                                "0".equals(isFromGroupMsg)
                        )
                ){
            isNeedAddRecent = 1;
            if(isWakeup)
            {
                NotificationHelper.notifyTextMessage(context,
                                    rosterItem.getUser_uid(),
                                    rosterItem.getNickname(),
                                    notificationText);
            }
        }

        // The recent entry uses the message's own timestamp rather than the current time and
        // forwards isNoticeUI.
        if(rosterItem != null)
            AppConfig.getInstance().getImSession()
                    .getAlarmsProvider()
                    .addRecentMsgWithTime(context, rosterItem, notificationText, miliTimeStamp, isNeedAddRecent , isNoticeUI);

        // The observer is called only when UI notice was requested, even when there is no roster
        // entry.
        if(observer != null && isNoticeUI)
        {
            observer.update(null, null);
        }
    }

    /**
     * Builds an outgoing GIF entity with its size and file length, the current time and the self
     * label, then stores it through saveChatMsg.
     */
    public static void sendGifMsg(Context context, String fromUser, String chatUserId, String fromNickName, long fileLength, float imageWidth, float imageHeight, String text, String msgFlag) {
        ChatMsgEntity entity = ChatMsgEntity.createChatMsgEntity_TO_GIF(fromUser, chatUserId, context.getResources().getString(R.string.wc_str_chat_myself), DensityUtils.getTimeStamp(), fromNickName, fileLength, imageWidth, imageHeight, text, msgFlag);
        saveChatMsg(context, entity);
    }

    /**
     * Stores a text entity of the caller's msgType with the current time; the friend's nickname,
     * not the self label, fills the name slot here.
     */
    public static void sendTextMsg(Context context, String fromUser, String friendUserIdentify, String friendNickname, String msgText, int msgType, String msgFp, String quoteMsgFlag) {
        ChatMsgEntity entity = ChatMsgEntity.createChatMsgEntityAbout_Text(fromUser, friendUserIdentify, friendNickname, msgText,DensityUtils.getTimeStamp(), msgType , msgFp, quoteMsgFlag);
        saveChatMsg(context ,  entity);
    }

    /**
     * Builds an outgoing gift-received entity with the self label and current time, keeping the
     * given fingerprint, and stores it.
     */
    public static void sendGiftGetMsg(Context context, String fromUser, String chatUserId, String text, String fp, String msgFlag) {
        ChatMsgEntity entity = ChatMsgEntity.createChatMsgEntity_TO_GIFT$FOR$GET(fromUser , chatUserId , context.getResources().getString(R.string.wc_str_chat_myself), DensityUtils.getTimeStamp(), text, fp, msgFlag);
        saveChatMsg(context, entity);
    }

    /**
     * The caller supplies the entity type and a server timestamp string instead of the local clock
     * the other helpers use; the stored entity is returned.
     */
    public static ChatMsgEntity saveRealtimeVoiceMsg(Context context, String fromUser, String chatUserId, String fromNickName, String text, int msgType,String msgFlag, String serverTimeStamp) {
        ChatMsgEntity entity = ChatMsgEntity.createMsgEntityAbout_VOICE$REALTIME(fromUser, chatUserId, fromNickName, text, msgType, msgFlag, serverTimeStamp);
        saveChatMsg(context, entity);
        return entity;
    }

    /**
     * Builds a file-transfer entity carrying both nicknames, the length and the md5, stores it
     * with the current time, and returns it.
     */
    public static ChatMsgEntity saveTransferFileMsg(Context context, String fromUser, String chatUserID, String fromNickName,String chatUserNickname, long length, String fileMd5,String keyFp, String msgFlag) {
        ChatMsgEntity entity = ChatMsgEntity.createMsgEntity_TO_TRANSFOR_FILE(fromUser, chatUserID, context.getResources().getString(R.string.wc_str_chat_myself), DensityUtils.getTimeStamp(), fromNickName , chatUserNickname, length,fileMd5 , keyFp , msgFlag);
        saveChatMsg(context, entity);
        return entity;
    }

    /**
     * Builds an outgoing gift-sent entity with the self label and current time and stores it
     * through saveChatMsg.
     */
    public static void sendGiftSendMsg(Context context, String fromUser, String chatId, String text, String msgFp, String quoteMsgFlag) {
        ChatMsgEntity entity = ChatMsgEntity.createChatMsgEntity_TO_GIFT$FOR$SEND(fromUser , chatId , context.getResources().getString(R.string.wc_str_chat_myself), DensityUtils.getTimeStamp(), text,msgFp,quoteMsgFlag);
        saveChatMsg(context, entity);
    }

    /**
     * Builds an outgoing image entity for the given file name with the self label and current time
     * and stores it.
     */
    public static void sendImageMsg(Context context, String fromUser, String chatUserID, String nickName,String fileName, String quoteMsgFlag) {
        ChatMsgEntity entity = ChatMsgEntity.createChatMsgEntity_TO_IMAGE(fromUser, chatUserID, context.getResources().getString(R.string.wc_str_chat_myself), DensityUtils.getTimeStamp(), nickName, fileName, quoteMsgFlag);
        saveChatMsg(context, entity);

    }

    /**
     * The order id goes into the same argument slot where buildMsgEntity passes the message
     * fingerprint; the stored entity is returned.
     */
    public static ChatMsgEntity saveRedPacketMsg(Context context ,  String fromUser, String chatUserID, String title, String orderID,String quotedMsgFp) {
        ChatMsgEntity entity = ChatMsgEntity.createChatMsgEntity_RED_PACKET(fromUser,chatUserID,
                context.getResources().getString(R.string.wc_str_chat_myself),
                title, DensityUtils.getTimeStamp(), orderID, quotedMsgFp);
        saveChatMsg(context, entity);
        return entity;
    }

    /**
     * The factory call takes no fingerprint, so keyFp is attached afterwards with
     * setFingerPrintOfProtocal, before the entity is saved and returned.
     */
    public static ChatMsgEntity saveNoFriendSystemMsg(Context context, String fromUser, String fromNickName,String content,  String keyFp, String extra) {
        ChatMsgEntity systemMsg = ChatMsgEntity.createSystemMsgEntity_TEXT_NO_FRIEND(fromUser,fromNickName,content, DensityUtils.getTimeStamp(),extra).setFingerPrintOfProtocal(keyFp);
        saveChatMsg(context,systemMsg);
        return systemMsg;
    }

    /**
     * Builds an outgoing text entity for a contact who is not a friend, with the self label,
     * fingerprint and extra data, and stores it.
     */
    public static void sendNoFriendTextMsg(Context context,String fromUser, String fromUserNickName, String content,String keyFp, String extra) {
        ChatMsgEntity entity = ChatMsgEntity.createChatMsgEntity_TO_TEXT_NO_FRIEND(fromUser,fromUserNickName,context.getResources().getString(R.string.wc_str_chat_myself) ,content,keyFp,extra);
        saveChatMsg(context, entity);
    }

    /**
     * Builds an outgoing voice entity for the recorded file name with the self label and current
     * time and stores it through saveChatMsg.
     */
    public static void sendVoiceMsg(Context context, String fromUser, String chatUserID, String fromNickName, String fileName, String quoteMsgFlag) {
        ChatMsgEntity entity = ChatMsgEntity.createChatMsgEntity_TO_VOICE(fromUser,chatUserID,context.getResources().getString(R.string.wc_str_chat_myself), DensityUtils.getTimeStamp(),fromNickName,fileName, quoteMsgFlag);
        saveChatMsg(context, entity);
    }

}

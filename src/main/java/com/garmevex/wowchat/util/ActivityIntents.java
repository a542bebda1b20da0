/*
 * Builds explicit Intents for the app's chat, group, group management, image preview, repost,
 * voice call, file viewer and home screens, and attaches each screen's arguments as extras under
 * fixed string keys. The parse methods do the reading: each pulls a set of those keys back out and
 * returns them in an untyped ArrayList whose positions follow the order of the add calls, so key
 * names, value types and element indexes must stay in step between builder, parser and receiver.
 * Every image preview variant goes through createImagePreviewIntent, which writes all ten image
 * extras on each call. parseImageExtras reads them back with defaults equal to the values the
 * simple variants pass.
 */
package com.garmevex.wowchat.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selsatec.android.widget.ImageViewActivity;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_friend.ChatActivity;
import com.garmevex.wowchat.logic.chat_friend.FriendInfoActivity;
import com.garmevex.wowchat.logic.chat_friend.sendfile.BigFileViewerActivity;
import com.garmevex.wowchat.logic.chat_friend.sendgif.ImageViewGifActivity;
import com.garmevex.wowchat.logic.chat_friend.sendgif.PreviewAndSendGifActivity;
import com.garmevex.wowchat.logic.chat_friend.sendimg.PreviewAndSendActivity;
import com.garmevex.wowchat.logic.chat_friend.vv.VoiceRealTimeActivity;
import com.garmevex.wowchat.logic.chat_group.GroupChatActivity;
import com.garmevex.wowchat.logic.chat_group.GroupInfoActivity;
import com.garmevex.wowchat.logic.chat_group.GroupMemberActivity;
import com.garmevex.wowchat.logic.chat_group.GroupModifyGroupNameActivity;
import com.garmevex.wowchat.logic.chat_group.GroupModifyNickNameActivity;
import com.garmevex.wowchat.logic.chat_group.GroupSelectActivity;
import com.garmevex.wowchat.logic.chat_group.HotChatConsumerActivity;
import com.garmevex.wowchat.logic.chat_group.HotChatHoldSetActivity;
import com.garmevex.wowchat.logic.chat_group.HotChatInfoActivity;
import com.garmevex.wowchat.logic.chat_group.HotChatManageActivity;
import com.garmevex.wowchat.logic.chat_group.HotChatPermissionActivity;
import com.garmevex.wowchat.logic.chat_group.HotChatSearchIDActivity;
import com.garmevex.wowchat.logic.chat_group.HotChatTransferActivity;
import com.garmevex.wowchat.logic.chat_group.MemberInfoActivity;
import com.garmevex.wowchat.logic.chat_group.bean.EnumFromWhereType;
import com.garmevex.wowchat.logic.pluginlist.MsgPluginMBean;
import com.garmevex.wowchat.logic.repost.RepostLinkActivity;
import com.garmevex.wowchat.logic.repost.RepostMsgActivity;
import com.garmevex.wowchat.logic.repost.RepostScreenImageActivity;
import com.garmevex.wowchat.sdkinfo.bean.OrderInfoBean;

import java.util.ArrayList;

public class ActivityIntents {
    /**
     * Passes data type 0, no requested size (-1 for width and height) and all six extra strings as
     * null; the URL travels under __imageData__.
     */
    public static Intent createImageViewIntent(Context context, String imageUrl) {
        return createImagePreviewIntent(context, 0, imageUrl, ImageViewActivity.class, -1, -1,null,null,null,null,null,null);
    }

    /**
     * Same as createImageViewIntent except that the data type is 2 and the caller's imageType is
     * carried as __exData1__.
     */
    public static Intent createImageViewByTypeIntent(Context context, String imageUrl, String imageType) {
        return createImagePreviewIntent(context, 2, imageUrl, ImageViewActivity.class, -1, -1,imageType,null,null,null,null,null);
    }

    /**
     * Targets ImageViewGifActivity and passes the caller's data type, requested width and
     * requested height through instead of fixed values.
     */
    public static Intent createImageViewGifIntent(Context context, int imgDataType, String imgData, int reqWidth, int reqHeight) {
        return createImagePreviewIntent(context, imgDataType, imgData, ImageViewGifActivity.class, reqWidth, reqHeight,null,null,null,null,null,null);
    }

    /**
     * Writes every key even when the value is null or -1, so a receiver can read all ten without
     * knowing which builder made the intent. The meaning of exData1 to exData6 depends only on
     * position and target; for example, the preview-and-send builders put the name in exData1 and
     * the current image in exData2.
     */
    public static Intent createImagePreviewIntent(Context context, int imgDataType, String imgData, Class<?> toActivity, int reqWidth, int reqHeight,String exData1,String exData2,String exData3,String exData4,String exData5,String exData6) {
        Intent it = new Intent(context, toActivity);
        it.putExtra("__imageDataType__", imgDataType);
        it.putExtra("__imageData__", imgData);
        it.putExtra("__requestWidth__", reqWidth);
        it.putExtra("__requestHeight__", reqHeight);
        it.putExtra("__exData1__",exData1);
        it.putExtra("__exData2__",exData2);
        it.putExtra("__exData3__",exData3);
        it.putExtra("__exData4__",exData4);
        it.putExtra("__exData5__",exData5);
        it.putExtra("__exData6__",exData6);
        return it;
    }

    /**
     * Shares its layout with createPreviewGifIntent (name as exData1, currentImg as exData2, no
     * size); the two differ only in the target activity.
     */
    public static Intent createPreviewAndSendIntent(Context context,int imageType,String data,String name,String currentImg) {
        return ActivityIntents.createImagePreviewIntent(context, imageType,data, PreviewAndSendActivity.class, -1, -1,name,currentImg,null,null,null,null);
    }

    public static Intent createPreviewGifIntent(Context context,int imageType,String data,String name,String currentImg) {
        return ActivityIntents.createImagePreviewIntent(context, imageType,data, PreviewAndSendGifActivity.class, -1, -1,name,currentImg,null,null,null,null);
    }

    public static Intent createChatIntent(Context context, RosterElementEntity friendInfo) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("__friendInfo__", friendInfo);
        // With CLEAR_TOP, if a ChatActivity is already in the task, the activities above it are
        // cleared so the chat ends up on top instead of being stacked again. setFlags replaces any
        // flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * memberCount and groupType are stored as String extras, not numbers, so they must be read
     * with getStringExtra.
     */
    public static Intent createGroupChatIntent(Context context, String groupId, String groupName, String memberCount,String groupType) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("__gid__", groupId);
        intent.putExtra("__gname__", groupName);
        intent.putExtra("__gMemberCount__", memberCount);
        intent.putExtra("__groupType__", groupType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createGroupChatOrderIntent(Context context, String groupId, String groupName, OrderInfoBean orderInfoBean) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("__gid__", groupId);
        intent.putExtra("__gname__", groupName);
        intent.putExtra("__orderInfoBean__", orderInfoBean);
        // The group type is fixed to "2" here and no member count is written, so __gMemberCount__
        // reads as null on the receiving side.
        intent.putExtra("__groupType__", "2");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * 同{@link #createGroupChatIntentWithType(Context, String, String, String)}。
     */

    public static Intent createGroupChatIntentWithType(Context context, String groupId, String groupName, String type) {
        // Passes null for the member count, so the resulting intent carries __gMemberCount__ with
        // a null value.
        return createGroupChatIntent(context, groupId, groupName, null,type);
    }

    /**
     * Result positions are: 0 data type (default 0), 1 data, 2 width and 3 height (default -1),
     * and 4 to 9 for exData1 to exData6 (null when absent). The ints come back boxed as Integer,
     * so callers cast by index.
     */
    public static ArrayList parseImageExtras(Intent it) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(it.getIntExtra("__imageDataType__", 0));
        arrayList.add(it.getStringExtra("__imageData__"));
        arrayList.add(it.getIntExtra("__requestWidth__", -1));
        arrayList.add(it.getIntExtra("__requestHeight__", -1));
        arrayList.add(it.getStringExtra("__exData1__"));
        arrayList.add(it.getStringExtra("__exData2__"));
        arrayList.add(it.getStringExtra("__exData3__"));
        arrayList.add(it.getStringExtra("__exData4__"));
        arrayList.add(it.getStringExtra("__exData5__"));
        arrayList.add(it.getStringExtra("__exData6__"));
        return arrayList;
    }

    /**
     * General builder for any screen that needs only the group under __groupInfo__, the same key
     * the other group builders use.
     */
    public static Intent createGroupIntentForClass(Context context, Class<?> toClass, GroupEntity groupEntity) {
        Intent intent = new Intent(context, toClass);
        intent.putExtra("__groupInfo__", groupEntity);
        return intent;
    }

    /**
     * fromWhere goes under the lowercase key __fromwhere__, which createHotChatSearchIdIntent also
     * uses; createRealTimeVoiceIntent writes to the differently spelled key __fromWhere__.
     */
    public static Intent createMemberInfoIntent(Context context, GroupMemberEntity memberEntity, EnumFromWhereType fromWhere, GroupEntity groupEntity) {
        Intent intent = new Intent(context, MemberInfoActivity.class);
        intent.putExtra("__memberInfo__", memberEntity);
        intent.putExtra("__fromwhere__", fromWhere);
        intent.putExtra("__groupInfo__", groupEntity);
        return intent;
    }

    public static Intent createGroupInfoIntent(Context context, GroupEntity groupEntity, String chatType) {
        Intent intent = new Intent(context, GroupInfoActivity.class);
        intent.putExtra("__groupInfo__", groupEntity);
        intent.putExtra("__chatType__", chatType);
        return intent;
    }

    public static Intent createHotChatConsumerIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, HotChatConsumerActivity.class);
        // The bundle is nested as one extra named "bundle" rather than merged into the intent's
        // own extras, so the receiver must fetch it by that key first.
        intent.putExtra("bundle", bundle);
        return intent;
    }

    public static Intent createGroupSelectIntent(Context context, int type) {
        Intent intent = new Intent(context, GroupSelectActivity.class);
        // "use_type" does not follow the double-underscore style of the other keys and must be
        // read with exactly this name.
        intent.putExtra("use_type", type);
        return intent;
    }

    /**
     * Pairs with parseGroupNameExtras, which returns the name at index 0 and the gid at index 1.
     */
    public static Intent createModifyGroupNameIntent(Context context, String groupName, String groupId) {
        Intent intent = new Intent(context, GroupModifyGroupNameActivity.class);
        intent.putExtra("__groupName__", groupName);
        intent.putExtra("__gid__", groupId);
        return intent;
    }

    /**
     * Pairs with parseNickNameExtras, which returns the nickname at index 0 and the gid at index
     * 1.
     */
    public static Intent createModifyNickNameIntent(Context context, String nickName, String groupId) {
        Intent intent = new Intent(context, GroupModifyNickNameActivity.class);
        intent.putExtra("__nickName__", nickName);
        intent.putExtra("__gid__", groupId);
        return intent;
    }

    public static Intent createHotChatManageIntent(Context context, GroupEntity groupEntity) {
        Intent intent = new Intent(context, HotChatManageActivity.class);
        intent.putExtra("__groupInfo__", groupEntity);
        return intent;
    }

    /**
     * currencyId and minCount both travel as strings, even though minCount holds a count.
     */
    public static Intent createHotChatHoldSetIntent(Context context, GroupEntity groupEntity, String currencyId, String minCount) {
        Intent intent = new Intent(context, HotChatHoldSetActivity.class);
        intent.putExtra("__groupInfo__", groupEntity);
        intent.putExtra("__currencyId__", currencyId);
        intent.putExtra("__minCount__", minCount);
        return intent;
    }

    public static Intent createFriendInfoIntent(Context context, RosterElementEntity friendInfo) {
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra("__friendInfo__", friendInfo);
        // This builder always sets __isFriendRequest__ to false; CLEAR_TOP works as in
        // createChatIntent.
        intent.putExtra("__isFriendRequest__", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Uses getSerializableExtra, which also returns these String extras because String is
     * Serializable; each element is null when its key is missing.
     */
    public static ArrayList parseNickNameExtras(Intent intent) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(intent.getSerializableExtra("__nickName__"));
        arrayList.add(intent.getSerializableExtra("__gid__"));
        return arrayList;
    }

    public static ArrayList parseGroupNameExtras(Intent intent) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(intent.getSerializableExtra("__groupName__"));
        arrayList.add(intent.getSerializableExtra("__gid__"));
        return arrayList;
    }

    public static Intent createGroupMemberIntent(Context context, int usedFor, String gid, boolean isGroupOwner) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        intent.putExtra("__usedFor__", usedFor);
        intent.putExtra("__gid__", gid);
        intent.putExtra("__isGroupOwner__", isGroupOwner);
        return intent;
    }

    /**
     * Index 0 is usedFor (-1 when absent), 1 is the gid and 2 is the owner flag (false when
     * absent), matching createGroupMemberIntent.
     */
    public static ArrayList parseMemberExtras(Intent intent) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(intent.getIntExtra("__usedFor__", -1));
        arrayList.add(intent.getStringExtra("__gid__"));
        arrayList.add(intent.getBooleanExtra("__isGroupOwner__", false));
        return arrayList;
    }

    /**
     * Index 1 is the chat type, which only createGroupInfoIntent writes; an intent from another
     * builder that sets only __groupInfo__ gives null there.
     */
    public static ArrayList parseGroupInfoExtras(Intent intent) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(intent.getSerializableExtra("__groupInfo__"));
        arrayList.add(intent.getStringExtra("__chatType__"));
        return arrayList;
    }

    public static Intent createHotChatInfoIntent(Context context, GroupEntity groupEntity, String memberType) {
        Intent intent = new Intent(context, HotChatInfoActivity.class);
        intent.putExtra("__mMemberType__", memberType);
        intent.putExtra("__groupInfo__", groupEntity);
        return intent;
    }

    public static Intent createHotChatTransferIntent(Context context, int usedFor, GroupEntity groupEntity) {
        Intent intent = new Intent(context, HotChatTransferActivity.class);
        intent.putExtra("__groupInfo__", groupEntity);
        // Uses the same int key __usedFor__ as createGroupMemberIntent, so parseMemberExtras reads
        // it at index 0.
        intent.putExtra("__usedFor__", usedFor);
        return intent;
    }

    /**
     * Returns __local_uid__ at index 0 and __gift_ident__ at index 1, each null if the sender did
     * not set it.
     */
    public static ArrayList parseUidExtras(Intent it) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(it.getStringExtra("__local_uid__"));
        arrayList.add(it.getStringExtra("__gift_ident__"));
        return arrayList;
    }

    public static Intent createHotChatPermissionIntent(Context context, GroupEntity groupEntity) {
        Intent intent = new Intent(context, HotChatPermissionActivity.class);
        intent.putExtra("__groupInfo__", groupEntity);
        return intent;
    }

    public static Intent createHotChatSearchIdIntent(Context context, GroupEntity groupEntity, EnumFromWhereType fromWhere) {
        Intent intent = new Intent(context, HotChatSearchIDActivity.class);
        intent.putExtra("__groupInfo__", groupEntity);
        intent.putExtra("__fromwhere__", fromWhere);
        return intent;
    }
    /**
     * 转发消息页
     */
    public static Intent createRepostMsgIntent(Context context, int msgType, String msg_text) {
        // These keys have no surrounding underscores, unlike most keys here; msg_type is an int
        // and msg_text a string.
        Intent intent = new Intent(context, RepostMsgActivity.class);
        intent.putExtra("msg_text", msg_text);
        intent.putExtra("msg_type", msgType);
        return intent;
    }

    /**
     * 转发链接
     */
    public static Intent createRepostLinkIntent(Context context, MsgPluginMBean linkData) {
        Intent intent = new Intent(context, RepostLinkActivity.class);
        intent.putExtra("link_data", linkData);
        return intent;
    }

    /**
     * 转发图片
     */
    public static Intent createRepostImageIntent(Context context, String filePath) {
        Intent intent = new Intent(context, RepostScreenImageActivity.class);
        // Only the path string is passed; the image content itself is not put in the intent.
        intent.putExtra("file_path", filePath);
        return intent;
    }

    public static Intent createRealTimeVoiceIntent(Context context, String friendUid, int fromwhere, boolean startupRealTimeVoiceBeCallingForInit, long startupRealTimeVoiceBeCallingTimeForInit) {
        // The boolean and long start-up values are stored under separate keys. The long must be
        // read with getLongExtra, because a read of any other type returns the default.
        Intent intent = new Intent(context, VoiceRealTimeActivity.class);
        intent.putExtra("__friendUid__", friendUid);
        intent.putExtra("__fromWhere__", fromwhere);
        intent.putExtra("__startupRealTimeVoiceBeCallingForInit__", startupRealTimeVoiceBeCallingForInit);
        intent.putExtra("__startupRealTimeVoiceBeCallingTimeForInit__", startupRealTimeVoiceBeCallingTimeForInit);
        return intent;
    }

    /**
     * fileLength is a long and canDownload a boolean; parseBigFileExtras reads them back with the
     * matching typed getters.
     */
    public static Intent createBigFileViewerIntent(Context context, String fileName, String fileDir, String fileMD5, long fileLength, boolean canDownload) {
        Intent intent = new Intent(context, BigFileViewerActivity.class);
        intent.putExtra("__fileName__", fileName);
        intent.putExtra("__fileDir__", fileDir);
        intent.putExtra("__fileMd5__", fileMD5);
        intent.putExtra("__fileLength__", fileLength);
        intent.putExtra("__canDownload__", canDownload);
        return intent;
    }

    /**
     * Index 0 is the name, 1 the directory and 2 the MD5, each null when absent; 3 is the length
     * (0 when absent) and 4 the download flag (false when absent).
     */
    public static ArrayList parseBigFileExtras(Intent it) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(it.getSerializableExtra("__fileName__"));
        arrayList.add(it.getSerializableExtra("__fileDir__"));
        arrayList.add(it.getSerializableExtra("__fileMd5__"));
        arrayList.add(it.getLongExtra("__fileLength__", 0L));
        arrayList.add(it.getBooleanExtra("__canDownload__", false));
        return arrayList;
    }

    public static Intent createHomeIntent() {
        // ACTION_MAIN together with CATEGORY_HOME resolves to the device's home screen. NEW_TASK
        // allows the intent to be started from a context that is not an activity.
        Intent it = new Intent(Intent.ACTION_MAIN);
        it.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        );
        it.addCategory(Intent.CATEGORY_HOME);
        return it;
    }
}

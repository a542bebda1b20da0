/*
 * Keeps the signed-in user's group chat history in a per-group local database and mirrors changes
 * into the in-memory lists held in the inherited conversations map. Every database method opens a
 * new ChatMsgDao2 for the group id, does one query or update, logs and swallows any exception, and
 * closes the DAO in finally. Most of them return early when no local user is set. Loaded rows are
 * deduplicated by protocol fingerprint through each list's map before being placed at index 0. A
 * type change updates the in-memory entry, then the stored row, then the recent-conversation
 * summary, while saveGroupMessage writes only that summary.
 */
package com.garmevex.wowchat.logic.chat_group.storage;

import android.content.Context;
import android.text.TextUtils;

import com.selsatec.android.ArrayListObservable;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.database.ChatMsgDao2;
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.logic.chat_friend.meta.AtMsgMeta;
import com.garmevex.wowchat.logic.chat_friend.bubble.MsgViewBinder;
import com.garmevex.wowchat.logic.chat_friend.meta.ChatMsgEntity;
import com.garmevex.wowchat.logic.chat_friend.support.ChatHistoryCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class GroupMessageStore extends ChatHistoryCache {

    /**
     * Logcat调试的时候请使用此tag，方便过滤查看日志.
     */
    private static String tag = "a";

    /** 更新本地库中指定消息的类型 */
    private void updateMsgType(Context c, String dataOfAnother, String fingerPrintOfProtocal, int msgType) {
        // With no logged-in user there is no uid to scope the update, so the call does nothing.
        RosterElementEntity localUserInfo = AppConfig.getInstance().getImSession().getLocalUserInfo();
        if(localUserInfo == null) {
            return;
        }

        ChatMsgDao2 chatDao2 = null;
        try {
            chatDao2 = new ChatMsgDao2(c, dataOfAnother);

            chatDao2.open();
            // The row is matched by the local uid and the fingerprint; the group id here only
            // selects which DAO is opened.
            chatDao2.updateMsgType(localUserInfo.getUser_uid(), fingerPrintOfProtocal, msgType);

        } catch (Exception e) {
            AppLogger.verboseThrowable(tag, e);
        } finally {
            if(chatDao2 != null)
            {
                // Close failures are ignored so cleanup cannot replace the result of the work
                // above; each DAO method below repeats this open, work, close pattern.
                try{
                    chatDao2.close();
                }catch(Exception ex){}
            }
        }
    }
    /**
     * 一条群消息已存入本群的消息记录：更新会话列表中本群的最新消息摘要（"发送者: 摘要"）、
     * 未读数（isNew为1时加一）和@我标记（atMark为1时）。
     *
     * @param groupName 群名（会话标题）
     * @param refreshUI 是否通知会话列表刷新
     */
    public void saveGroupMessage(int msgType, String groupId, String groupName, String sendName, String content,
                                 long timestamp, int isNew, boolean refreshUI, int atMark) {
        Context c = AppConfig.getAppContext();
        // Example: describeMsg returns "[Image]" and sendName is "X", so the summary becomes "X:
        // [Image]"; an empty or null sendName leaves the summary bare.
        String summary = MsgViewBinder.describeMsg(c, content, msgType);
        if (!TextUtils.isEmpty(sendName)) {
            summary = sendName + ": " + summary;
        }
        // A timestamp of zero or below is replaced by the current time; only atMark equal to 1
        // counts as an @ mark, and any other value is passed as false.
        AppConfig.getInstance().getImSession().getAlarmsProvider().addGroupRecentMsg(c, groupId, groupName, summary,
                timestamp <= 0 ? System.currentTimeMillis() : timestamp, isNew, atMark == 1, refreshUI);
    }

    /**
     * Fetches rows older than fromCreateTime as a map and keeps one list from it, using that
     * list's key as the returned count rather than the list size. An empty map leaves the count at
     * 0, and the lookup of key 0 then finds no list.
     */
    @Override
    public int loadLocalHistory(Context c,ArrayListObservable<ChatMsgEntity> al,String dataOfAnother, long fromCreateTime) {
        int loadCount = 0;
        if(al == null) {
            return loadCount;
        }

        RosterElementEntity localUserInfo = AppConfig.getInstance().getImSession().getLocalUserInfo();
        if(localUserInfo == null) {
            return loadCount;
        }
        ChatMsgDao2 chatDao2 = null;
        try {
            chatDao2 = new ChatMsgDao2(c, dataOfAnother);
            chatDao2.open();

            HashMap<Integer, ArrayList<ChatMsgEntity>> hmap = chatDao2.queryHistoryBefore(dataOfAnother,fromCreateTime);
            Set<Integer> keys = hmap.keySet();
            Iterator<Integer> keysIter = keys.iterator();
            // 结果的最后一个键作为返回的数量
            while(keysIter.hasNext())
            {
                // HashMap iteration order is unspecified, so the chosen key is fixed only when the
                // map holds one entry; for example {20: list} gives loadCount 20 and loads that
                // list.
                loadCount = keysIter.next();
            }
            ArrayList<ChatMsgEntity> msgs = hmap.get(loadCount);

            if(msgs != null && msgs.size() > 0) {
                // 加载数据
                for (ChatMsgEntity entity : msgs) {
                    if(entity != null) {
                        // put returns the entity previously stored under the same fingerprint, so
                        // a non-null result means the message is already shown; the map entry is
                        // replaced but the list is not appended to again.
                        ChatMsgEntity old = al.getMapList().put(entity.getFingerPrintOfProtocal(), entity);
                        // 之前不存在，不是已经的已存的消息才用于构造界面
                        if (old == null) {
                            // Each new row goes to index 0, so the rows end up in the reverse of
                            // the order the query returned them.
                            al.add(0, entity, false);
                        }
                    }
                }
                // Logs the list size, which may differ from the key returned as loadCount.
                AppLogger.info(tag, "群gid:"+dataOfAnother+"本地历史记录读取完成，读取的行数为："+msgs.size());
            }
            else {
                AppLogger.info(tag, "群gid:"+dataOfAnother+"本地历史记录读取完成，但没有数据记录.");
            }
        } catch (Exception e) {
            AppLogger.verboseThrowable(tag, e);
        } finally {
            if(chatDao2 != null)
            {
                try{
                    chatDao2.close();
                }catch(Exception ex){}
            }
        }
        return loadCount;
    }



    /**
     * Unlike loadMoreHistory, which bounds the query by the date of the first shown message, this
     * passes -1L as the time bound and toReadCount as the limit, then deduplicates by fingerprint
     * in the same way.
     */
    @Override
    protected void loadHistoryFromDb(Context c,ArrayListObservable<ChatMsgEntity> al, String dataOfAnother, int toReadCount) {
        if(al == null) {
            return;
        }

        RosterElementEntity localUserInfo = AppConfig.getInstance().getImSession().getLocalUserInfo();
        if(localUserInfo == null) {
            return;
        }

        ChatMsgDao2 chatDao2 = null;
        try {
            chatDao2 = new ChatMsgDao2(c,dataOfAnother);
            chatDao2.open();

            ArrayList<ChatMsgEntity> msgs = chatDao2.queryMessages(localUserInfo.getUser_uid(), dataOfAnother, -1L, toReadCount);
            if(msgs != null && msgs.size() > 0) {
                // 加载数据
                for(ChatMsgEntity o : msgs) {
                    if(o != null) {
                        ChatMsgEntity old = al.getMapList().put(o.getFingerPrintOfProtocal(), o);
                        // true表示这个E对象中不存在于ArrayList的Map中，是不重复的新数据
                        if (old == null) {
                            al.add(0, o, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.verboseThrowable(tag, e);
        } finally {
            if(chatDao2 != null)
            {
                try{
                    chatDao2.close();
                }catch(Exception ex){}
            }
        }
    }

    /**
     * Removes only the stored rows for this group and local uid; the in-memory list in
     * conversations is left as it is.
     */
    @Override
    protected void deleteAllMessages(Context c, String dataOfAnother)
    {
        RosterElementEntity localUserInfo = AppConfig.getInstance().getImSession().getLocalUserInfo();
        if(localUserInfo == null) {
            return;
        }
        // A null group id returns before any DAO is created, since the id is needed to open it.
        if(dataOfAnother==null){
            return;
        }

        ChatMsgDao2 chatDao2 = null;
        try {
            chatDao2 = new ChatMsgDao2(c, dataOfAnother);
            chatDao2.open();
            chatDao2.deleteAllMessages(localUserInfo.getUser_uid(),dataOfAnother);

        } catch (Exception e) {
            AppLogger.verboseThrowable(tag, e);
        } finally {
            if(chatDao2 != null)
            {
                try{
                    chatDao2.close();
                }catch(Exception ex){}
            }
        }
    }

    /** 同deleteMessage */

    public void updateMessageText(Context c,String dataOfAnother,String fingerPrintOfProtocal,String newText)
    {
        // Only the stored text changes; any in-memory copy of the message keeps its old text.
        RosterElementEntity localUserInfo = AppConfig.getInstance().getImSession().getLocalUserInfo();
        if(localUserInfo == null) {
            return;
        }

        ChatMsgDao2 chatDao2 = null;
        try {
            chatDao2 = new ChatMsgDao2(c,dataOfAnother);

            chatDao2.open();
            chatDao2.updateText(localUserInfo.getUser_uid(), fingerPrintOfProtocal, newText);
        } catch (Exception e) {
            AppLogger.verboseThrowable(tag, e);
        } finally {
            if(chatDao2 != null)
            {
                try{
                    chatDao2.close();
                }catch(Exception ex){}
            }
        }
    }
    /**
     * Removes the message from the in-memory list first, even when no user is logged in, and then
     * deletes the stored row only when one is.
     */
    public void deleteMessage(Context c,String dataOfAnother,String fingerPrintOfProtocal,boolean isRefreshUIRightNow)
    {
        //先从界面中移除此ChatMsgEntity,首先判断是否存在
        ArrayListObservable<ChatMsgEntity> chatMsgList = conversations.get(dataOfAnother);
        int chatIndex = -1;
        if (chatMsgList != null && chatMsgList.size() > 0)
        {
            for (ChatMsgEntity entity : chatMsgList.getDataList())
            {
                // fingerPrintOfProtocal must be non-null whenever the group has a non-empty loaded
                // list, because equals is called on it.
                if (fingerPrintOfProtocal.equals(entity.getFingerPrintOfProtocal()))
                {
                    // The loop stops at the first match, so only one entry with this fingerprint
                    // is removed from the list.
                    chatIndex = chatMsgList.indexOf(entity);
                    break;
                }
            }
            if(chatIndex != -1){
                chatMsgList.remove(chatIndex,isRefreshUIRightNow);
            }

        }

        if(AppConfig.getInstance().getImSession().getLocalUserInfo() == null) {
            return;
        }

        ChatMsgDao2 chatDao2 = null;
        try {
            chatDao2 = new ChatMsgDao2(c, dataOfAnother);
            chatDao2.open();
            // The row is deleted by fingerprint alone, with no uid; the affected-row count is only
            // logged.
            long affectedRows = chatDao2.deleteByFingerprint(fingerPrintOfProtocal);
            AppLogger.debug("gj", "GroupsMessagesProvider--- groupdeletemsg-----affectedRows---->"+affectedRows);
        } catch (Exception e) {
            AppLogger.verboseThrowable(tag, e);
        } finally {
            if(chatDao2 != null)
            {
                try{
                    chatDao2.close();
                }catch(Exception ex){}
            }
        }
    }

    /**
     * Runs in a fixed order: change the in-memory entry, check the stored row for an @ mention,
     * write the new type to the database, then rebuild the conversation summary from the newest
     * stored row.
     */
    @Override
    public void updateMessageType(Context c,String dataOfAnother,String fingerPrintOfProtocal,int msgType,boolean isRefreshUIRightNow)
    {
        // An empty or null fingerprint returns before any list, database or summary work.
        if(TextUtils.isEmpty(fingerPrintOfProtocal)) return;
        ArrayListObservable<ChatMsgEntity> chatMsgList = conversations.get(dataOfAnother);
        if (chatMsgList != null && chatMsgList.size() > 0)
        {
            for (ChatMsgEntity entity : chatMsgList.getDataList()) {
                if (fingerPrintOfProtocal.equals(entity.getFingerPrintOfProtocal())) {
                    int chatIndex = chatMsgList.indexOf(entity);
                    entity.setMsgType(msgType);
                    // The entity is changed in place and set back at its own index, which passes
                    // isRefreshUIRightNow through to the list.
                    chatMsgList.set(chatIndex, entity, isRefreshUIRightNow);
                    break;
                }
            }
        }

        //判断是否@过我
        boolean isAtMe = false;
        // Read before updateMsgType, so the type checked below is the stored type from before this
        // change.
        ChatMsgEntity chatMsgEntity = getMessageByFingerprint(c, dataOfAnother, fingerPrintOfProtocal);
        RosterElementEntity bean = AppConfig.getInstance().getImSession().getLocalUserInfo();
        if(chatMsgEntity != null){
            int msgTypeTemp = chatMsgEntity.getMsgType();
            // Only rows stored as type 22 or 23 have their text parsed as AtMsgMeta JSON, and
            // isAtMe compares it with the local uid.
            if(msgTypeTemp == 22 || msgTypeTemp == 23){
                String text = chatMsgEntity.getText();
                AtMsgMeta atMsgMeta = AtMsgMeta.fromJSON(text);
                if(atMsgMeta != null && bean != null && atMsgMeta.isAtMe(bean.getUser_uid())){
                    isAtMe = true;
                }
            }
        }
        // The database update must come after the @-me check and before getLastGroupMessage. That way
        // the summary reflects the new type.
        updateMsgType(c,dataOfAnother,fingerPrintOfProtocal,msgType);

        // Stays empty unless the newest row's type is 20 or 21; 21 fills the resource string with
        // that row's name.
        String lastMsg = "";
        ChatMsgEntity lastChatMsgEntity = getLastGroupMessage(c, dataOfAnother);
        if(lastChatMsgEntity != null){
            int msgTypeTemp = lastChatMsgEntity.getMsgType();
            if(msgTypeTemp == 20){
                lastMsg = c.getResources().getString(R.string.wc_chat_message_retract_mine);
            }
            else if(msgTypeTemp == 21){
                String name = lastChatMsgEntity.getName();
                lastMsg = String.format(c.getResources().getString(R.string.wc_chat_recall_come_msg),name);
            }
        }
        // lastMsg can be empty here when the newest row is of any other type.
        AppConfig.getInstance().getImSession().getAlarmsProvider().updateLatestMessage(c, dataOfAnother, 9, lastMsg, isRefreshUIRightNow, isAtMe);

    }

    /**
     * Returns null both when no row matches and when the query fails; unlike most methods here it
     * does not check for a logged-in user.
     */
    protected ChatMsgEntity getMessageByFingerprint(Context c,String dataOfAnother,String fingerPrintOfProtocal)
    {
        ChatMsgEntity msgEntity = null;

        ChatMsgDao2 chatDao2 = null;
        try {
            chatDao2 = new ChatMsgDao2(c, dataOfAnother);
            chatDao2.open();

            msgEntity = chatDao2.findByFingerprint(fingerPrintOfProtocal);
        } catch (Exception e) {
            AppLogger.verboseThrowable(tag, e);
        } finally {
            if(chatDao2 != null)
            {
                try{
                    chatDao2.close();
                }catch(Exception ex){}
            }
        }

        return msgEntity;
    }

    /**
     * Returns true only when a row with the same fingerprint was already stored; insertMessage
     * runs either way.
     */
    @Override
    protected boolean insertMessageToDb(Context c,String dataOfAnother, ChatMsgEntity cme)
    {
        // 世界聊天室的消息不保存到本地
        if(GroupEntity.isWorldChat(dataOfAnother))
        {
            // World chat groups are never written locally, and false is returned.
            return false;
        }
        boolean isExistOld = false;
        RosterElementEntity localUserInfo = AppConfig.getInstance().getImSession().getLocalUserInfo();
        if(localUserInfo == null) {
            return false;
        }

        ChatMsgDao2 chatDao2 = null;
        try {
            chatDao2 = new ChatMsgDao2(c, dataOfAnother);
            chatDao2.open();
            //先判断当前的消息指纹特征码是否在消息表中已经存在了
            ChatMsgEntity oldEntity = chatDao2.findByFingerprint(cme.getFingerPrintOfProtocal());
            // false therefore also results from a failed lookup or from the early returns, so it
            // does not prove a new row was inserted.
            isExistOld = (oldEntity != null);

            chatDao2.insertMessage(localUserInfo.getUser_uid(), dataOfAnother, cme);
        } catch (Exception e) {
            AppLogger.verboseThrowable(tag, e);
        } finally {
            if(chatDao2 != null)
            {
                try{
                    chatDao2.close();
                }catch(Exception ex){}
            }
        }

        return isExistOld;
    }

    @Override
    public int loadMoreHistory(Context c,String dataOfAnother) {
        int loadCount = 0;

        // Works only on a group whose list is already loaded; without one it returns 0 without
        // querying.
        ArrayListObservable<ChatMsgEntity> al = conversations.get(dataOfAnother);
        if(al != null) {
            RosterElementEntity localUserInfo = AppConfig.getInstance().getImSession().getLocalUserInfo();
            if(localUserInfo == null) {
                return loadCount;
            }
            ChatMsgDao2 chatDao2 = null;
            try {
                chatDao2 = new ChatMsgDao2(c, dataOfAnother);
                chatDao2.open();
                // The date of the message at index 0 bounds the query, and at most 50 rows are
                // read per call.
                ArrayList<ChatMsgEntity> msgs = chatDao2.queryMessages(localUserInfo.getUser_uid(), dataOfAnother, al.get(0).getDate(), 50);

                // Counts every row returned, including duplicates that are skipped below, so the
                // result can exceed the number of entries added.
                loadCount = msgs.size();
                if(msgs != null && msgs.size() > 0) {
                    // 加载数据
                    for(ChatMsgEntity o : msgs) {
                        if(o != null) {
                            ChatMsgEntity old = al.getMapList().put(o.getFingerPrintOfProtocal(), o);
                            // 之前不存在，不是已经的已存的消息才用于构造界面
                            if (old == null) {
                                // Uses the four-argument add with UpdateType.unknow, unlike the
                                // initial loads above.
                                al.add(0, o, true, ArrayListObservable.UpdateType.unknow);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppLogger.verboseThrowable(tag, e);
            } finally {
                if(chatDao2 != null)
                {
                    try{
                        chatDao2.close();
                    }catch(Exception ex){}
                }
            }
        }
        return loadCount;
    }

    /**
     * Returns null when no user is logged in, when the group has no stored rows, or when the query
     * fails.
     */
    protected ChatMsgEntity getLastGroupMessage(Context c,String dataOfAnother)
    {
        ChatMsgEntity msgEntity = null;

        RosterElementEntity localUserInfo = AppConfig.getInstance().getImSession().getLocalUserInfo();
        if(localUserInfo != null) {
            ChatMsgDao2 chatDao2 = null;
            try {
                chatDao2 = new ChatMsgDao2(c, dataOfAnother);
                chatDao2.open();
                msgEntity = chatDao2.findLastMessage(localUserInfo.getUser_uid(), dataOfAnother);
            } catch (Exception e) {
                AppLogger.verboseThrowable(tag, e);
            } finally {
                if(chatDao2 != null)
                {
                    try{
                        chatDao2.close();
                    }catch(Exception ex){}
                }
            }
        }

        return msgEntity;
    }
}

/*
 * Shows a chat picker for reposting content: a list of recent chats plus two buttons that open a
 * friend picker and a group picker. onCreate builds the views and applies the theme. It then calls
 * the subclass's readIntentData before binding the recent-chat list, so a subclass must load its
 * payload there. Choices from either picker come back through onActivityResult, which calls
 * sendToTarget once per selected id (type 4 for friends, 9 for groups) and then closes the screen.
 * Tapping a recent chat hands its alarm entry to the subclass's confirmShare instead.
 */
package com.garmevex.wowchat.logic.repost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.ImageLoader;
import com.selsatec.android.widget.ActivityRoot;
import com.selsatec.android.widget.ImageCacheConfig;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;

import java.util.ArrayList;

/**
 * Subclasses supply the three abstract steps: reading the payload, delivering it to one target,
 * and confirming a tap on a recent chat.
 */
public abstract class RepostBaseActivity extends ActivityRoot {

    private LinearLayout rootLayout;
    private RecyclerView recentChatList;
    private RelativeLayout friendListButton;
    private RelativeLayout groupListButton;
    private TextView friendLabel;
    private TextView groupLabel;
    private TextView recentLabel;
    private View separator;

    private void initViews() {
        // The title bar id is assigned before the layout is inflated and before any
        // getCustomeTitleBar call; the back button only finishes the activity.
        this.customeTitleBarResId = R.id.wc_titlebar_repost_msg;
        setContentView(R.layout.wc_activity_repost_msg_to);
        getCustomeTitleBar().setMainTitle("\u9009\u62e9\u4e00\u4e2a\u804a\u5929");
        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rootLayout = (LinearLayout) findViewById(R.id.wc_repost_msg_bg);
        recentChatList = (RecyclerView) findViewById(R.id.wc_listview_recent_chat);
        friendListButton = (RelativeLayout) findViewById(R.id.wc_btn_select_friend_list);
        groupListButton = (RelativeLayout) findViewById(R.id.wc_btn_select_group_list);
        friendLabel = (TextView) findViewById(R.id.wc_tv_my_friend);
        groupLabel = (TextView) findViewById(R.id.wc_tv_my_group);
        recentLabel = (TextView) findViewById(R.id.wc_tv_recent_chatting);
        separator = findViewById(R.id.wc_separator);

        // A RecyclerView lays out nothing without a layout manager, so a vertical
        // LinearLayoutManager is attached here, before onCreate sets the adapter.
        recentChatList.setLayoutManager(new LinearLayoutManager(RepostBaseActivity.this));

        friendListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the friend-selection screen built by ActivityIntents; request code 1
                // routes its result to the friend branch of onActivityResult, which reads the
                // select_friends extra.
                Intent intent = ActivityIntents.createGroupMemberIntent(
                        RepostBaseActivity.this,
                        4,
                        null,
                        false
                );
                startActivityForResult(intent, 1);
            }
        });

        groupListButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 2 routes the group picker's result to the group branch of
                // onActivityResult, which reads the select_groups extra.
                Intent intent = ActivityIntents.createGroupSelectIntent(
                        RepostBaseActivity.this,
                        1
                );
                startActivityForResult(intent, 2);
            }
        });

        // Must run after every findViewById above, because applyThemeColors writes to those
        // fields.
        applyThemeColors();
    }

    /**
     * Each ThemeColorLayout value is applied only when it is set, so a color of 0 or a null
     * drawable leaves the XML styling in place. For example, livenessRootColor 0 keeps the
     * layout's own backgrounds on the root and both buttons, while a nonzero value repaints all
     * three with the same color.
     */
    private void applyThemeColors() {
        if (ThemeColorLayout.livenessRootColor != 0) {
            rootLayout.setBackgroundColor(ThemeColorLayout.livenessRootColor);
            groupListButton.setBackgroundColor(ThemeColorLayout.livenessRootColor);
            friendListButton.setBackgroundColor(ThemeColorLayout.livenessRootColor);
        }

        if (ThemeColorLayout.livenessChatTitleColor != 0) {
            getCustomeTitleBar().getLeftGeneralButton().setTextColor(ThemeColorLayout.livenessChatTitleColor);
        }

        if (ThemeColorLayout.livenessChatBackDrawable != null) {
            // The back button is made visible before its themed drawable is set, so a custom back
            // icon shows even if the layout hid the button.
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }

        if (ThemeColorLayout.livenessEtInputBoxTxtColor != 0) {
            friendLabel.setTextColor(ThemeColorLayout.livenessEtInputBoxTxtColor);
            groupLabel.setTextColor(ThemeColorLayout.livenessEtInputBoxTxtColor);
            recentLabel.setTextColor(ThemeColorLayout.livenessEtInputBoxTxtColor);
        }

        if (ThemeColorLayout.livenessInfoFrameBgColor != 0) {
            recentLabel.setBackgroundColor(ThemeColorLayout.livenessInfoFrameBgColor);
            separator.setBackgroundColor(ThemeColorLayout.livenessInfoFrameBgColor);
        }
    }

    /**
     * Called from onCreate after the views exist and before the recent-chat adapter is created;
     * implementations read their payload from the launching Intent here.
     */
    public abstract void readIntentData();

    /**
     * toType is 4 for a friend or 9 for a group, the same codes used by onActivityResult and by
     * the recent-chat rows; userId holds the friend's uid or the group id.
     */
    public abstract void sendToTarget(int toType, String userId);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, or any result other than RESULT_OK, returns without sending or
        // closing, so the user stays on this screen to choose again.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 1: friends were picked, 2: groups were picked
        switch (requestCode) {

            // Each selected friend gets its own sendToTarget call, so a list of three entries
            // produces three sends before the screen closes.
            case 1: {
                ArrayList<RepostEntity> list =
                        (ArrayList<RepostEntity>) data.getSerializableExtra("select_friends");
                for (RepostEntity userId : list) {
                    sendToTarget(4, userId.userId);
                }
                break;
            }

            // Group picks reuse RepostEntity, and its userId field carries the group id here.
            case 2:
                ArrayList<RepostEntity> list = (ArrayList<RepostEntity>) data
                        .getSerializableExtra("select_groups");
                for (RepostEntity groupId : list) {
                    sendToTarget(9, groupId.userId);
                }
                break;

            default:
                // An unknown request code returns early, so only the two picker results close the
                // screen.
                return;
        }

        // Reached only after a friend or group list has been processed.
        finish();
    }

    /**
     * The same list is handed to the adapter, so a position reported by the adapter indexes the
     * row the user tapped.
     */
    ArrayList<AlarmsProvider.AlarmMessageDto> alarmMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        // Runs after initViews, so implementations can use the views, and before any tap or picker
        // result can reach sendToTarget.
        readIntentData();

        // The rows come from the current IM session's alarm list and are read once, when the
        // screen is created.
        alarmMessages = AppConfig.getInstance().getImSession().getAlarmsProvider().getAlarmList().getDataList();
        RecentChatAdapter adapter = new RecentChatAdapter(this, alarmMessages);
        adapter.setOnItemClickListener(new OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                // The position indexes alarmMessages, the list the adapter binds, so confirmShare
                // gets the tapped chat's entry.
                AlarmsProvider.AlarmMessageDto alarmMessageDto = alarmMessages.get(position);
                confirmShare(alarmMessageDto);
            }
        });

        recentChatList.setAdapter(adapter);
    }

    /**
     * Only friend (type 4) and group (type 9) entries get a name and avatar; rows of any other
     * type stay blank but remain clickable.
     */
    private class RecentChatAdapter extends RecyclerView.Adapter<RecentChatAdapter.ChatViewHolder> {

        private Context context;
        private ArrayList<AlarmsProvider.AlarmMessageDto> messages;

        public class ChatViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            ImageView avatar;
            TextView nameView;

            public ChatViewHolder(View itemView) {
                super(itemView);
                avatar = (ImageView) itemView.findViewById(R.id.wc_recent_chat_list_item_avator);
                nameView = (TextView) itemView.findViewById(R.id.wc_recent_chat_list_item_name);
                rootView = itemView;
            }
        }

        public RecentChatAdapter(Context context, ArrayList<AlarmsProvider.AlarmMessageDto> messages) {
            this.context = context;
            this.messages = messages;
            new ImageCacheConfig(AvatarUtils.getAvatarDir(context));
        }

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.wc_recent_chat_list_item, parent, false);
            return new ChatViewHolder(view);
        }

        /**
         * Stays null until setOnItemClickListener is called; row taps are ignored while it is
         * null.
         */
        private OnItemClickListener2 listener;

        public void setOnItemClickListener(OnItemClickListener2 listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(ChatViewHolder holder, final int position) {
            AlarmsProvider.AlarmMessageDto alarmMessage = messages.get(position);
            // Holders are recycled, so the name and avatar are cleared first. Otherwise a row with
            // a null roster entity, or a type other than 4 or 9, would keep an earlier chat's name
            // or picture.
            holder.nameView.setText("");
            holder.avatar.setImageDrawable(null);
            // 4: friend chat, 9: group chat
            if (alarmMessage.getMessageType() == 4) {
                holder.avatar.setImageResource(R.drawable.wc_head_avatar);
                RosterElementEntity reducedRosterElementEntity = alarmMessage
                        .getExtraObj_for_reviceMessage();
                // Without a roster entity the row keeps the default head avatar and an empty name.
                if (reducedRosterElementEntity != null) {
                    // The remark name wins when present. For example, an empty remark shows the
                    // alarm title, and a remark set on the contact shows that remark instead.
                    holder.nameView.setText(TextUtils.isEmpty(reducedRosterElementEntity.getRemarkName()) ?
                            alarmMessage.getTitle() : reducedRosterElementEntity.getRemarkName());
                    String user_uid = reducedRosterElementEntity.getUser_uid();
                    String url = AvatarUtils.getAvatarUrl(mActivity,
                            user_uid);

                    UserAvatarEntity avatarEntity = AvatarUpdateDao.getInstance(mActivity).findAvatar(user_uid);
                    // Falls back to -1 both when no avatar record exists for the uid and when the
                    // stored record itself holds -1.
                    long updateTime = -1;
                    if (avatarEntity != null && avatarEntity.getUpdateTime() != -1) {
                        updateTime = avatarEntity.getUpdateTime();
                    }

                    ImageLoader.loadImage(
                            mActivity,
                            holder.avatar,
                            R.drawable.wc_head_avatar,
                            R.drawable.wc_head_avatar,
                            url,
                            true,
                            updateTime);
                }
            } else if (alarmMessage.getMessageType() == 9) {
                // Group rows show the alarm title directly and take the id for the avatar lookup
                // from the group-chat extra rather than from a roster entity.
                holder.nameView.setText(alarmMessage.getTitle());
                String groupId = alarmMessage.getExtraObj_for_groupChatMessage();
                String url = AvatarUtils.getAvatarUrl(
                        mActivity,
                        groupId);

                UserAvatarEntity avatarEntity = AvatarUpdateDao.getInstance(mActivity).
                        findAvatar(groupId);
                long updateTime = -1;
                if (avatarEntity != null && avatarEntity.getUpdateTime() != -1) {
                    updateTime = avatarEntity.getUpdateTime();
                }

                ImageLoader.loadImage(
                        mActivity,
                        holder.avatar,
                        R.drawable.groupchat_groups_icon_default,
                        R.drawable.groupchat_groups_icon_default,
                        url,
                        true,
                        updateTime);
            }

            // The click reports the bound position to the listener, which onCreate maps back into
            // alarmMessages.
            holder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });

            // Theme colors are reapplied on every bind, after the row content is set.
            applyColors(holder);
        }

        /**
         * As in applyThemeColors, 0 means unset, and the row keeps its layout colors in that case.
         */
        private void applyColors(ChatViewHolder holder) {
            if (ThemeColorLayout.livenessRootColor != 0) {
                holder.rootView.setBackgroundColor((ThemeColorLayout.livenessRootColor));
            }

            if (ThemeColorLayout.livenessEtInputBoxTxtColor != 0) {
                holder.nameView.setTextColor(ThemeColorLayout.livenessEtInputBoxTxtColor);
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    /**
     * Receives the adapter position of the tapped recent-chat row.
     */
    public interface OnItemClickListener2 {
        public void onItemClick(int position);
    }

    /**
     * Called when a recent chat is tapped; the implementation decides whether and how to send to
     * that chat.
     */
    public abstract void confirmShare(AlarmsProvider.AlarmMessageDto alarmMessage);
}

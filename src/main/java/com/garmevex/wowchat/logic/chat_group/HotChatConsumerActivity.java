/*
 * Shows a topic-chat group's info screen to a consumer: a header with the avatar, name, notice and
 * member count, a five-column grid of members filtered by type, and buttons to join, enter, leave,
 * share and clear history. The group comes from the intent, or, when the intent carries none, from
 * a background group-info query (action 4) that fills groupEntity and memberType before the header
 * is drawn. The member grid is loaded through queryData and showQueryResult. GroupActionTask runs
 * join (1), leave (2) and fetch (4) off the UI thread and updates groupEntity and memberType,
 * which onClick reads. initViews reads groupEntity and groupId, so readIntentData must have run
 * before it.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ImageLoader;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.android.widget.ProgressAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.ImSession;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.logic.chat_friend.support.ChatHistoryCache;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.util.BroadcastUtils;
import com.garmevex.wowchat.util.DensityUtils;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.alarm.AlarmsProvider;
import com.garmevex.wowchat.logic.chat_group.bean.EnumMemberType;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.sdkinfo.WowChatSDKManager;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;
import com.garmevex.wowchat.utils.view.RoundImageView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 主题聊天、消费者群(成员)
 *
 */
public class HotChatConsumerActivity extends DataLoadableActivity implements View.OnClickListener{

    /**
     * Rebuilt from scratch on every showQueryResult call, so it never holds members from an
     * earlier query.
     */
    private MemberGridAdapter adapter;
    // 根布局
    private View mainLayout,
    // 清空按钮
    clearHistoryButton;
    // 当前状态、邀请、更新按钮
    private TextView inviteLeaveButton,
    // 群聊名称
    groupNameView,
    // 群公告标题
    noticeTitleView,
    // 群公告内容
    noticeView,
    // 群成员数
    memberCountView,
    // 无大咖提示文字
    noBigShotView;
    // 分隔线
    private View dividerLine1,dividerLine2;
    // 群头像
    private RoundImageView avatarView;
    private ViewGroup noBigShotLayout;
    private RecyclerView bigShotList;
    // 群公告更新跳转
    private RelativeLayout noticeButton;
    /**
     * Stays "-1" only until readIntentData or a successful action-4 query replaces it; per the
     * code's own comments, "0" marks a user who has not joined, and onClick uses that value to
     * choose the join path.
     */
    private String memberType = "-1";
    /**
     * Null until the intent or an action-4 query supplies it; while it is null, onClick ignores
     * every button except back.
     */
    private GroupEntity groupEntity = null;
    /**
     * Sent to the server only when joining a group whose group type is "5"; any other type sends
     * an empty amount.
     */
    private String currencyAmount = "";
    /**
     * Used as the group key only while groupEntity is still null.
     */
    private String groupId = "";
    /**
     * Read once in initViews; the join and leave tasks take the uid and nickname from it.
     */
    private RosterElementEntity rosterEntity = null;

    /**
     * 刷新header数据，进入界面显示底部按钮
     *
     */
    private void refreshHeader(boolean isInvite){
        // With isInvite false the button text is left as the caller set it; the action-4 path sets
        // the "into" text and then calls this with false so that text is kept.
        if(isInvite){
            if("0".equals(memberType)){
                inviteLeaveButton.setText(getResources().getString(R.string.wc_str_hotchat_join_topic));
                clearHistoryButton.setVisibility(View.GONE);
            }else{
                inviteLeaveButton.setText(getResources().getString(R.string.wc_str_group_info_delete_and_exit));
                clearHistoryButton.setVisibility(View.VISIBLE);
            }
        }
        String avatarPath = AvatarUtils.getAvatarUrl(this,groupEntity.getG_id());
        UserAvatarEntity entity = AvatarUpdateDao.getInstance(mActivity).getAvatar(groupEntity.getG_id());
        // Stays -1 unless a cached avatar record holds a real update time, and that value is
        // passed on to ImageLoader.
        long updateTime = -1;
        if ((entity != null) && (entity.getUpdateTime() != -1)){
            updateTime = entity.getUpdateTime();
        }
        ImageLoader.loadImage(mActivity, avatarView,
                R.drawable.wc_group_head,
                R.drawable.wc_group_head,
                avatarPath, true, updateTime);
        groupNameView.setText(groupEntity.getG_name());
        // The notice text is replaced only when it is non-empty, so an empty notice leaves the
        // layout's default text in place.
        if(!TextUtils.isEmpty(groupEntity.getG_notice())) {
            noticeView.setText(groupEntity.getG_notice());
        }
        // MessageFormat fills the string's placeholder with the member count taken from
        // groupEntity.
        memberCountView.setText(MessageFormat.format($$(R.string.wc_str_how_many_people_join),groupEntity.getG_member_count()));
    }
    @Override
    protected DataFromServer queryData(String... params) {
        // Falls back to groupId when the query runs before the intent or the action-4 task has
        // supplied a GroupEntity.
        return ServerApi.queryGroupMembers(groupEntity == null ? groupId : groupEntity.getG_id());
    }

    @Override
    protected void showQueryResult(Object dto) {
        // A null or non-String result shows the empty-list hint and returns, leaving any earlier
        // adapter in place.
        if (dto == null || !(dto instanceof String))  {
            noBigShotLayout.setVisibility(View.VISIBLE);
            return;
        }
        // 获取群成员列表
        ArrayList<GroupMemberEntity> tmplist = ServerApi.parseGroupMembers((String)dto);
        // A null parse result is treated like an empty answer and shows the same hint.
        if (tmplist == null) {
            noBigShotLayout.setVisibility(View.VISIBLE);
            return;
        }
        ArrayList<GroupMemberEntity> list = new ArrayList<>();
        for (GroupMemberEntity entity : tmplist){
            // 筛选大咖名堂
            if (EnumMemberType.checkShiftOperation(entity.getMemberType(),2)){
                list.add(entity);
            }
        }
        // The hint shows only when no member passed the filter and is hidden otherwise.
        noBigShotLayout.setVisibility(list.size() < 1 ? View.VISIBLE : View.GONE);
        this.adapter = new MemberGridAdapter(mActivity, list,groupEntity,-1);
        bigShotList.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void readIntentData() {
        // The intent must carry a Bundle under "bundle"; a missing key inside it returns null,
        // which replaces the "-1" and "" defaults set above.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        memberType = bundle.getString("__mMemberType__");
        groupEntity = (GroupEntity) bundle.getSerializable("__groupInfo__");
        groupId = bundle.getString("__groupId__");
        currencyAmount = bundle.getString("__currencyAmount__");
    }

    @Override
    protected void initListeners() {
        // Every clickable view uses this one onClick, which tells them apart by view id.
        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(this);
        getCustomeTitleBar().getRightGeneralButton().setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        inviteLeaveButton.setOnClickListener(this);
        noticeButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // The title bar id is assigned before setContentView, ahead of the getCustomeTitleBar
        // calls that follow.
        this.customeTitleBarResId = R.id.wc_hotchat_consumer_info_title_bar;
        setContentView(R.layout.wc_activity_hotchat_consumer);
        mainLayout = findViewById(R.id.wc_chatroom_entrance_ll_main);
        inviteLeaveButton = (TextView)findViewById(R.id.wc_topicchat_consumer_info_btn_invite_leave);
        avatarView = (RoundImageView)findViewById(R.id.wc_topicchat_consumer_info_iv_group_avator);
        noBigShotLayout = (ViewGroup)findViewById(R.id.wc_hotchat_consumer_info_rl_no_bigshot);
        bigShotList = (RecyclerView)findViewById(R.id.wc_topicchat_consumer_info_rv_big_shots);
        clearHistoryButton = findViewById(R.id.wc_topicchat_consumer_info_btn_clear_history);
        groupNameView = (TextView)findViewById(R.id.wc_hotchat_consumer_info_tv_group_name);
        noticeTitleView = (TextView)findViewById(R.id.wc_hotchat_groupinfo_notice_title);
        noticeView = (TextView)findViewById(R.id.wc_hotchat_consumer_info_tv_notice);
        noticeButton = (RelativeLayout)findViewById(R.id.wc_topicchat_consumer_info_btn_group_notice);
        memberCountView = (TextView)findViewById(R.id.wc_hotchat_consumer_info_tv_group_member);
        noBigShotView = (TextView)findViewById(R.id.wc_topicchat_consumer_info_tv_no_bigshot);
        dividerLine1 = findViewById(R.id.wc_topicchat_consumer_info_v_divider_line1);
        dividerLine2 = findViewById(R.id.wc_topicchat_consumer_info_v_divider_line2);

        // 列 列数 排列方式 正序倒序
        GridLayoutManager layoutManager = new GridLayoutManager(this,5, OrientationHelper.VERTICAL,false);
        // Read here so that the action-4 check just below and the later join and leave tasks all
        // use the same local user.
        rosterEntity = AppConfig.getInstance().getImSession().getLocalUserInfo();
        bigShotList.setLayoutManager(layoutManager);
        // Without an intent GroupEntity, the group info is fetched only when the local user has a
        // uid; otherwise a failure toast appears, the header stays empty and clicks are ignored.
        if (groupEntity == null) {
            if ((rosterEntity != null) && (!TextUtils.isEmpty(rosterEntity.getUser_uid()))) {
                new GroupActionTask().execute(4, groupId);
            }else {
                DensityUtils.showToast(mActivity, false,
                        R.string.wc_str_general_request_faild, Toast.LENGTH_SHORT);
            }
        } else {
            // The GroupEntity came with the intent, so the header is drawn at once, with the join
            // or exit text chosen from the intent's memberType.
            refreshHeader(true);
        }
        // Runs last because it recolours views that the lookups above assign.
        applyThemeColors();
    }

    /**
     * 设置主题色
     */
    public void applyThemeColors(){
        // 标题文字颜色
        if(ThemeColorLayout.livenessChatTitleColor != 0){
            // Each theme value of 0 or null leaves the layout's own colour or drawable unchanged.
            getCustomeTitleBar().getLeftGeneralButton().setTextColor(ThemeColorLayout.livenessChatTitleColor);
            groupNameView.setTextColor(ThemeColorLayout.livenessChatTitleColor);
            noticeTitleView.setTextColor(ThemeColorLayout.livenessChatTitleColor);
            noBigShotView.setTextColor(ThemeColorLayout.livenessChatTitleColor);
        }
        // 返回按钮
        if(ThemeColorLayout.livenessChatBackDrawable != null){
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }
        // 根布局、顶部背景色
        if(ThemeColorLayout.livenessRootColor != 0){
            mainLayout.setBackgroundColor(ThemeColorLayout.livenessRootColor);
            getCustomeTitleBar().setBackgroundColor(ThemeColorLayout.livenessRootColor);
        }
        // 分隔线背景色
        if(ThemeColorLayout.livenessItemDividerColor != 0){
            dividerLine1.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
            dividerLine2.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
        }
        if(ThemeColorLayout.livenessSecondaryTitleColor != 0){
            noticeView.setTextColor(ThemeColorLayout.livenessSecondaryTitleColor);
            memberCountView.setTextColor(ThemeColorLayout.livenessSecondaryTitleColor);
        }
        // 分享按钮
        if(ThemeColorLayout.livenessShareDrawable != null){
            // The share button is always set: with the theme drawable when one exists, otherwise
            // with the built-in share icon.
            getCustomeTitleBar().setRightButton(getString(R.string.wc_general_share), ThemeColorLayout.livenessShareDrawable);
        }else{
            getCustomeTitleBar().setRightButton(getString(R.string.wc_general_share), getResources().getDrawable(R.drawable.wc_menu_share_c));
        }
    }

    /**
     * Takes the action type as an int in params[0], and for action 4 the group id string in
     * params[1]; the type is kept in a field because the result handlers run later and branch on
     * it.
     */
    private class GroupActionTask extends ProgressAsyncTask<Object, Integer, DataFromServer>
    {
        private int actionType = 0;

        public GroupActionTask() {
            // The progress dialog shows the submitting text while the request runs.
            super(mActivity, $$(R.string.wc_general_submitting));
        }

        private void finishActivity() {
            mActivity.finish();
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            try {
                // Saved before any request so that onPostExecuteImpl can tell which action
                // produced the result.
                actionType = (int)params[0];
                if (actionType == 2) {// 常量 2 退群
                    // The server call takes a list of rows; here a single row of group id, user
                    // uid and nickname describes the current user.
                    ArrayList<ArrayList> list = new ArrayList<>();
                    ArrayList row = new ArrayList();
                    row.add(groupEntity.getG_id());
                    row.add(rosterEntity.getUser_uid());
                    row.add(rosterEntity.getNickname());
                    list.add(row);
                    return ServerApi.removeGroupMembers(
                            rosterEntity.getUser_uid(), rosterEntity.getNickname(),
                            groupEntity.getG_id(), groupEntity.getG_name(), list);
                } else if (actionType == 1) { // 常量 1 加群
                    ArrayList<ArrayList> list = new ArrayList<>();
                    ArrayList row = new ArrayList();
                    row.add(groupEntity.getG_id());
                    row.add(rosterEntity.getUser_uid());
                    row.add(rosterEntity.getNickname());
                    list.add(row);
                    String strCurrencyAmount = "";
                    // The stored currency amount is sent only for group type "5".
                    if ("5".equals(groupEntity.getGroup_type())) {
                        strCurrencyAmount = currencyAmount;
                    }
                    return ServerApi.addGroupMembers("", "",
                            groupEntity.getG_id(), list, strCurrencyAmount);
                } else if (actionType == 4) { // 常量 4 获取群信息
                    // params[1] must be a String group id; the cast fails for anything else and
                    // falls into the catch below.
                    return ServerApi.queryGroupInfo((String)params[1], rosterEntity.getUser_uid());
                }else {
                    // Any other action type returns a result coded "999999" without contacting the
                    // server.
                    DataFromServer dto = new DataFromServer();
                    dto.setCode("999999");
                    return dto;
                }
            } catch (Exception e) {
                // Any failure, including a missing params[1], yields null; the error handler below
                // answers a null result with the network-failure toast.
                DensityUtils.logException(e);
                return null;
            }
        }

        @Override
        protected void onPostExecuteErrorImpl(DataFromServer result) {
            // result is null, force return
            if (result == null) {
                DensityUtils.showToast(mActivity, false,
                        R.string.alarms_list_view_net_faild_hint, Toast.LENGTH_SHORT);
                return;
            }

            // A result without a message gets the same generic toast, since there is no server
            // text to show.
            if (TextUtils.isEmpty(result.getMessage())) {
                DensityUtils.showToast(mActivity, false,
                        R.string.alarms_list_view_net_faild_hint, Toast.LENGTH_SHORT);
                return;
            }
            // Only code "400008" opens the confirm dialog whose yes button leads to the buy
            // screen; every other code shows the server message in a failure dialog.
            if ("400008".equals(result.getCode())) {
                CustomConfirmDialog dialog = CustomConfirmDialog.showConfirmDialog(mActivity,
                        $$(R.string.wc_general_prompt),
                        result.getMessage(),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The buy screen receives the group id and a jumpType of "1", and
                                // this info screen closes after the hand-off.
                                Map params = new HashMap();
                                params.put("groupId", groupEntity.getG_id());
                                params.put("jumpType", "1");
                                WowChatSDKManager.getInstance(AppConfig.getAppContext()).getCommonInterface().callGoToBuyActivity(params, mActivity);
                                HotChatConsumerActivity.this.finish();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                // The yes button is relabelled after the dialog is built, replacing its default
                // text.
                dialog.getBtnYes().setText(HotChatConsumerActivity.this.$$(R.string.wc_str_go_buy));
                dialog.setTvColor();
            }else {
                MessageDialog.show(mActivity,
                        result.getMessage(), MessageDialog.TipType.FAIL);
            }
        }

        @Override
        protected void onPostExecuteImpl(Object orgResult) {
            // Action 3 succeeds when the member list parses; action 4 succeeds when the result is
            // a String that parses to a GroupEntity, and it also assigns that entity to
            // groupEntity here; every other action succeeds only when the result is exactly "1",
            // so a result of "0" ends in the warning dialog.
            boolean isSuccess = (actionType == 3)
                    ? ((ServerApi.parseGroupMembers((String)orgResult) != null) ? true : false)
                    : ((actionType == 4)
                    ? ((orgResult != null && (orgResult instanceof String)) ? ((groupEntity = ServerApi.parseGroupEntity((String)orgResult)) != null ? true : false) : false)
                    : "1".equals((String)orgResult));

            // This default text is shown only on failure; every success path either replaces it or
            // returns before showing it.
            String resultInfo = HotChatConsumerActivity.this.$$(isSuccess ? R.string.user_info_update_success : R.string.wc_general_faild);

            if (isSuccess) {
                if(actionType == 4) {
                    // The fresh memberType decides the button: "0" gives the join text, and
                    // anything else gives the "into" text. Both branches return, so the screen
                    // stays open.
                    memberType = groupEntity.getMemberTypeInGroup();
                    if("0".equals(memberType)){
                        // 未加群 显示加入话题（消费者）
                        refreshHeader(true);
                        return;
                    }else{
                        inviteLeaveButton.setText(context.getResources().getString(R.string.wc_str_hotchat_into));
                        refreshHeader(false);
                        return;
                    }
                }
                if (actionType == 2) {// 常量 2 退群
                    // Leaving removes the group's alarm and its local store entry, confirms to the
                    // user, and sets result code 902 before the activity finishes.
                    ImSession session = AppConfig.getInstance().getImSession();

                    session.getAlarmsProvider().removeAlarm(groupEntity.getG_id());

                    session.getGroupStore().removeGroup(context,
                            groupEntity.getG_id(), true);

                    resultInfo = context.getResources().getString(R.string.wc_str_group_info_leaved);

                    MessageDialog.show(context, resultInfo, MessageDialog.TipType.OK);
                    HotChatConsumerActivity.this.setResult(902);
                } else if (actionType == 1) { // 常量 1 加群
                    // The current user is announced as newly added, with a role value built by
                    // setShiftOperationForMul from {4}, the same value stored on groupEntity
                    // below.
                    ArrayList<GroupMemberEntity> memberDTOList = new ArrayList<>();
                    GroupMemberEntity dto = new GroupMemberEntity();
                    dto.setUser_uid(rosterEntity.getUser_uid());
                    dto.setMemberType(String.valueOf(EnumMemberType.setShiftOperationForMul(new int[]{4})));//设置该成员的角色名成加群的消费者
                    dto.setNickname(rosterEntity.getNickname());
                    memberDTOList.add(dto);
                    GroupMessageUtil.notifyMembersAdded(context, memberDTOList, groupEntity.getG_id(), groupEntity.getG_name());

                    // The entity is marked as joined before it is stored and broadcast, so
                    // listeners read the updated membership.
                    groupEntity.setImIsInGroup("1");//成功添加该群
                    groupEntity.setMemberTypeInGroup(String.valueOf(EnumMemberType.setShiftOperationForMul(new int[]{4})));//设置该成员的角色名成加群的消费者

                    AppConfig.getInstance().getImSession().getGroupStore().addGroup(context, groupEntity);

                    BroadcastUtils.sendGroupInfoChanged(context, groupEntity.getG_id());

                    resultInfo = context.getResources().getString(R.string.wc_str_hotchat_added_topic);
                    MessageDialog.show(context, resultInfo, MessageDialog.TipType.OK);
                    // 添加成功跳转到聊天界面
                    context.startActivity(ActivityIntents.createGroupChatIntentWithType(context,
                            groupEntity.getG_id(), groupEntity.getG_name(), groupEntity.getGroup_type()));
                } else {
                    // Action 3 and any other success return here without closing the screen.
                    return;
                }
                // Reached only after a successful leave or join.
                finishActivity();
            } else {
                MessageDialog.show(context,
                        resultInfo, MessageDialog.TipType.WARN);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 左上回退
        if (id == R.id.wc_navbar_iv_title_back) {
            // The checks below still run after this call.
            finish();
        }
        // 获取接口失败不让点击
        if(groupEntity == null){
            return;
        }
        if (id == R.id.wc_navbar_right_btn) {//分享
            // The share callback receives the group id, name, member count and notice.
            Map params = new HashMap();
            params.put("groupId",groupEntity.getG_id());
            params.put("groupName",groupEntity.getG_name());
            params.put("groupMemberCount",groupEntity.getG_member_count());
            params.put("groupNotice",groupEntity.getG_notice());
            WowChatSDKManager.getInstance(AppConfig.getAppContext()).getCommonInterface().callShareHotChat(params,mActivity);
        }
        // 群公告跳转详情
        else if (id == R.id.wc_topicchat_consumer_info_btn_group_notice) {
            // The notice screen receives the whole GroupEntity through the intent.
            startActivity(ActivityIntents.createGroupIntentForClass(HotChatConsumerActivity.this,HotChatNoticeActivity.class,groupEntity));
        }
        // 清空聊天记录
        else if (id == R.id.wc_topicchat_consumer_info_btn_clear_history) {
            String title = $$(R.string.wc_asset_wxts);
            String msg = $$(R.string.wc_str_group_clean_hint_message);
            View.OnClickListener yesListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImSession session = AppConfig.getInstance().getImSession();
                    // clear new-msg alert
                    AlarmsProvider alarmsProvider = session.getAlarmsProvider();
                    // An index below 0 means the group has no alarm entry, so only the message
                    // cache is cleared.
                    int idx = alarmsProvider.indexOf(groupEntity.getG_id());
                    if (idx >= 0) {
                        AlarmsProvider.AlarmMessageDto dto =
                                alarmsProvider.getAlarmList().get(idx);
                        // The alarm keeps its place in the list, but its message text is blanked
                        // in both the list and the stored alarm.
                        dto.setMsgContent("");

                        alarmsProvider.getAlarmList().set(idx, dto, true);
                        alarmsProvider.updateAlarm(mActivity, groupEntity.getG_id(), dto, true);
                    }

                    ChatHistoryCache cache = AppConfig.getInstance().getImSession().getGroupManager();
                    // Clears the cached chat messages for this group only.
                    cache.clearMessages(mActivity, groupEntity.getG_id(), true);
                    MessageDialog.show(mActivity, $$(R.string.wc_str_group_clean_successful),MessageDialog.TipType.OK);
                }
            };
            CustomConfirmDialog confirmDialog = CustomConfirmDialog.showConfirmDialog(this, title,msg,yesListener,new View.OnClickListener(){

                @Override
                public void onClick(View v) {

                }
            });
            confirmDialog.setTvColor();
        }
        else if (id == R.id.wc_topicchat_consumer_info_btn_invite_leave) {
            // 加入话题
            if("0".equals(memberType)){
                // Joining is refused only when the user is missing or has neither a uid nor a
                // nickname; one of the two is enough.
                if ((rosterEntity == null) ||
                        ((TextUtils.isEmpty(rosterEntity.getUser_uid()))
                                && (TextUtils.isEmpty(rosterEntity.getNickname())))) {
                    DensityUtils.showToast(mActivity, false,
                            R.string.wc_str_general_request_faild, Toast.LENGTH_SHORT);
                   return;
                }
                new GroupActionTask().execute(1);
                return;
            }

            // 进入话题
            if(inviteLeaveButton.getText().toString().equals(getResources().getString(R.string.wc_str_hotchat_into))){
                startActivity(ActivityIntents.createGroupChatIntentWithType(HotChatConsumerActivity.this,
                        groupEntity.getG_id(), groupEntity.getG_name(), groupEntity.getGroup_type()));
                finish();
            } else {
                // 退出话题
                String title = $$(R.string.wc_general_prompt);
                String msg = $$(R.string.wc_str_group_exit_hint_message);
                // Leaving needs both a uid and a nickname, which is stricter than the join check;
                // pressing cancel shows the request-failed toast.
                CustomConfirmDialog.showConfirmDialog(this, title, msg,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if ((rosterEntity == null) ||
                                        ((TextUtils.isEmpty(rosterEntity.getUser_uid()))
                                                || (TextUtils.isEmpty(rosterEntity.getNickname())))) {
                                    DensityUtils.showToast(mActivity, false,
                                            R.string.wc_str_general_request_faild, Toast.LENGTH_SHORT);
                                    return;
                                }
                                new GroupActionTask().execute(2);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DensityUtils.showToast(mActivity, false,
                                        R.string.wc_str_general_request_faild, Toast.LENGTH_SHORT);
                            }
                        }).setTvColor();
            }
        }
    }
}

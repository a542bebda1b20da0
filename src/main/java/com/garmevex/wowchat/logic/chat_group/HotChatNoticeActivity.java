/*
 * Shows a hot-chat group's avatar, name, notice update time and notice text, and lets the owner or
 * a manager edit and resubmit the notice. Group info comes only from the intent; requestData
 * returns null and onDataLoaded is empty. The right title button opens a confirmation when the
 * trimmed text differs from the stored notice, and NoticeSendTask then sends it with the current
 * user's id and the group id. On a "1" response the trimmed notice goes back to the caller under
 * "__currentGroupNotice__" and the screen closes. A text watcher keeps the button enabled only
 * while the field is non-empty.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.ImageLoader;
import com.selsatec.android.widget.DataLoadingAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.chatserver_dto_bean.UserAvatarEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.database.AvatarUpdateDao;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.logic.chat_group.bean.EnumMemberType;
import com.garmevex.wowchat.logic.chat_group.storage.GroupCache;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

public class HotChatNoticeActivity extends DataLoadableActivity {
    private TextView groupNameView;
    private TextView updateTimeView;
    private EditText noticeEdit;
    private ImageView avatarView ;
    private View mainView ;
    private GroupEntity groupInfo;//当前群信息对象

    @Override
    protected void readIntentExtras() {
        Intent intent=getIntent();
        // The first element of the parsed extras is taken as the group.
        groupInfo =(GroupEntity) ActivityIntents.parseGroupInfoExtras(intent).get(0);
    }

    @Override
    protected DataFromServer requestData(String... params) {
        return null;
    }

    @Override
    protected void onDataLoaded(Object data) {

    }

    @Override
    protected void initViews() {
        customeTitleBarResId = R.id.wc_groupchat_notice_title_bar;
        setContentView(R.layout.wc_activity_hotchat_notice);
        getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_hotchat_introduce));
        //返回按钮
        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mainView = findViewById(R.id.wc_groupchat_notice_main) ;
        avatarView=(ImageView)findViewById(R.id.wc_iv_group_avator) ;
        groupNameView=(TextView)findViewById(R.id.wc_tv_group_name);
        updateTimeView=(TextView)findViewById(R.id.wc_tv_update_time);
        noticeEdit = (EditText)findViewById(R.id.wc_edit_group_notice);
        String avatarUrl = AvatarUtils.getAvatarUrl(HotChatNoticeActivity.this, groupInfo.getG_id());
        // -1 is passed on to ImageLoader when there is no stored avatar record or the record's
        // time is -1.
        long updateTime = -1;
        // The stored update time is looked up by group id and handed to loadAvatar together with
        // the group avatar URL.
        UserAvatarEntity ua = AvatarUpdateDao.getInstance(HotChatNoticeActivity.this.mActivity).getAvatar(groupInfo.getG_id()) ;
        if(ua != null && ua.getUpdateTime() !=-1){
            updateTime = ua.getUpdateTime();
        }
        ImageLoader.loadAvatar(HotChatNoticeActivity.this.mActivity, avatarView, R.drawable.wc_group_head, R.drawable.wc_group_head, avatarUrl, true, updateTime);
        groupNameView.setText(groupInfo.getG_name());
        updateTimeView.setText(groupInfo.getG_notice_updatetime());
        //光标置于公告末尾，最多到第300个字符
        noticeEdit.setText(groupInfo.getG_notice());
        int length = noticeEdit.getText().length();
        // Example: a 420-character notice puts the cursor at 300, and a 120-character one puts it
        // at 120.
        noticeEdit.setSelection(length > 300 ? 300 : length);

        // An empty starting notice disables the button until the text watcher sees input.
        if(TextUtils.isEmpty(groupInfo.getG_notice())){
            getCustomeTitleBar().getRightGeneralButton().setEnabled(false);
        }
        //群成员没有编辑权限
        if(GroupCache.isCurrentUser(groupInfo.getG_owner_user_uid())
                || EnumMemberType.checkShiftOperation(groupInfo.getMemberTypeInGroup(), 3)) {
            // 群主或管理员可编辑
            noticeEdit.setEnabled(true);
            // Only editors get the labelled right button; others see a disabled field.
            getCustomeTitleBar().setRightButton(getResources().getString(R.string.wc_general_complete), null);

        } else {
            noticeEdit.setEnabled(false);
        }

        applyTheme();
    }

    /**
     * Each value applies only when it is set; the divider color is reused as the notice field's
     * background.
     */
    public void applyTheme(){
        if(ThemeColorLayout.livenessRootColor !=0){
            mainView.setBackgroundColor(ThemeColorLayout.livenessRootColor);
        }
        if(ThemeColorLayout.livenessChatTitleColor!=0){//标题颜色
            // The chat title color is shared by the left title button and the notice text.
            getCustomeTitleBar().getLeftGeneralButton().setTextColor(ThemeColorLayout.livenessChatTitleColor);
            noticeEdit.setTextColor(ThemeColorLayout.livenessChatTitleColor);
        }
        if(ThemeColorLayout.livenessItemTitleColor!=0){//群名称文字
            groupNameView.setTextColor(ThemeColorLayout.livenessItemTitleColor);
        }

        if(ThemeColorLayout.livenessChatBackDrawable !=null){
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }
        if(ThemeColorLayout.livenessItemDividerColor != 0){//分割线颜色
            noticeEdit.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
        }
    }

    @Override
    protected void bindListeners() {
        getCustomeTitleBar().getRightGeneralButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                InputMethodManager imm = (InputMethodManager)HotChatNoticeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before any dialog opens.
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                final RosterElementEntity self = AppConfig.getInstance().getImSession().getLocalUserInfo();//当前用户实体对象
                //公告内容有改动时才确认提交
                if(!noticeEdit.getText().toString().trim().equals(groupInfo.getG_notice())){
                    CustomConfirmDialog dialog = CustomConfirmDialog.showConfirmDialog(HotChatNoticeActivity.this.mActivity, $$(R.string.wc_str_groupchat_groupinfo_notice), $$(R.string.wc_str_group_edit_notice_send_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The untrimmed text is sent, while the success path returns the
                            // trimmed text. The parameter order is notice, user id, group id, as
                            // doInBackground casts them.
                            new NoticeSendTask().execute(noticeEdit.getText().toString(), self.getUser_uid(), groupInfo.getG_id());
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {}
                    });

                    // The confirm button's label is replaced with the send text.
                    dialog.getBtnYes().setText(HotChatNoticeActivity.this.$$(R.string.wc_str_group_edit_notice_send));
                    dialog.setTvColor() ;
                }
            }
        });

        noticeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // Whitespace-only text counts as non-empty and keeps the button enabled.
                if(!TextUtils.isEmpty(editable)){
                    getCustomeTitleBar().getRightGeneralButton().setEnabled(true);
                } else {
                    getCustomeTitleBar().getRightGeneralButton().setEnabled(false);
                }
            }
        });
    }

    /**
     * Runs the notice update in the background, passing a submitting message to the base task.
     */
    protected class NoticeSendTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {
        public NoticeSendTask() {
            super(HotChatNoticeActivity.this, HotChatNoticeActivity.this.$$(R.string.wc_general_submitting));
        }
        @Override
        protected DataFromServer doInBackground(Object... params) {
            return ServerApi.updateGroupNotice((String)params[0], (String)params[1], (String)params[2]);
        }
        @Override
        protected void onPostExecuteImpl(Object pvs) {
            final String result = (String)pvs;
            // Only the exact string "1" counts as success; any other string or null falls through
            // to the warning.
            final boolean isOK = "1".equals(result);
            final String msgContent = HotChatNoticeActivity.this.$$(isOK?R.string.user_info_update_success:R.string.wc_general_faild);
            // On success msgContent is never shown, because the screen sets its result and closes
            // at once.
            if(isOK) {
                Intent mIntent = new Intent();
                // The returned notice is trimmed, matching the comparison that decided whether to
                // send.
                mIntent.putExtra("__currentGroupNotice__", noticeEdit.getText().toString().trim());
                HotChatNoticeActivity.this.setResult(RESULT_OK, mIntent);
                HotChatNoticeActivity.this.finish();

            } else {
                if(msgContent != null) {
                    MessageDialog.show(HotChatNoticeActivity.this, msgContent, MessageDialog.TipType.WARN);
                }
            }
        }

        @Override
        protected void onPostExecuteErrorImpl(DataFromServer dfs) {
            // An error with no message shows nothing.
            if(dfs != null && !TextUtils.isEmpty(dfs.getMessage())){
                MessageDialog.show(HotChatNoticeActivity.this, dfs.getMessage(), MessageDialog.TipType.FAIL);
            }
        }
    }



}

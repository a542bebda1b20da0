/*
 * Shows a group's notice with its name, avatar and notice update time, and lets the owner or a
 * member who passes the permission checks change the notice and send it. initDataFromIntent
 * supplies groupEntity, which initViews uses to fill the views and to decide whether the text
 * field and the right title button are active. initListeners connects that button to a confirm
 * dialog whose yes action starts SendNoticeTask, and a text watcher enables or disables the button
 * as the field empties or fills. The task calls ServerApi off the UI thread. On a "1" result it
 * returns the trimmed notice to the caller and closes; otherwise it shows a warning or the
 * server's message.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.selsatec.android.widget.BaseAsyncTask;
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
import com.garmevex.wowchat.util.AppLogger;
import com.garmevex.wowchat.utils.avatar.AvatarUtils;
import com.garmevex.wowchat.utils.view.CustomConfirmDialog;

/**
 * queryData returns null and showData does nothing, so the only group data this screen shows comes
 * from the intent extras.
 */
public class GroupNoticeActivity extends DataLoadableActivity {

    //填写通知内容
    private EditText noticeEdit;
    private ImageView avatarView;
    private TextView nameView;
    private TextView updateTimeView;
    /**
     * Its notice is the baseline the edit text is compared with on send, and its id is the group
     * sent to the server.
     */
    private GroupEntity groupEntity;
    private View mainView;

    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    protected void showData(Object datas) {

    }

    @Override
    protected void initDataFromIntent() {
        // Takes element 0 of the parsed intent list as a GroupEntity. initViews dereferences
        // groupEntity, so it must be set before the views are built; a null notice shows empty.
        groupEntity = (GroupEntity) ActivityIntents.parseGroupInfoExtras(getIntent()).get(0);
    }

    @Override
    protected void initListeners() {
        // The listener is attached in every case, but initViews gives the button a label only for
        // users allowed to edit.
        getCustomeTitleBar().getRightGeneralButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Closes the soft keyboard before the dialog opens, using the decor view's window
                // token rather than the token of whichever view holds focus.
                imm.hideSoftInputFromWindow(GroupNoticeActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                CustomConfirmDialog confirmDialog;
                // The local user is read at click time; its uid is sent with the notice as the
                // second task parameter.
                final RosterElementEntity user = AppConfig.getInstance().getImSession()
                        .getLocalUserInfo();

                // The input is trimmed before it is compared with the stored notice, so edits that
                // only add whitespace count as unchanged. When nothing changed, the click shows no
                // dialog and sends nothing; a group with no notice yet takes its first one.
                if (!noticeEdit.getText().toString().trim().equals(groupEntity.getG_notice())) {
                    confirmDialog = CustomConfirmDialog.showConfirmDialog(mActivity,
                            $$(R.string.wc_str_groupchat_groupinfo_notice),
                            $$(R.string.wc_str_group_edit_notice_send_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SendNoticeTask taskS = new SendNoticeTask();
                                    // The parameters go in the order notice text, user uid, group
                                    // id, which is the order doInBackground casts them in. The
                                    // text is sent untrimmed, while the comparison above and the
                                    // result extra both use the trimmed text.
                                    taskS.execute(noticeEdit.getText().toString(), user.getUser_uid(), groupEntity.getG_id());
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });

                    confirmDialog.getBtnYes().setText($$(R.string.wc_str_group_edit_notice_send));

                // This sits inside the if, so it runs only when a dialog was actually created.
                confirmDialog.setTvColor();
                }
            }
        });

        noticeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, whitespace included, counts as non-empty here and enables the
                // button; the click handler then trims before comparing.
                if (!TextUtils.isEmpty(s)) {

                    getCustomeTitleBar().getRightGeneralButton().setEnabled(true);
                } else {

                    getCustomeTitleBar().getRightGeneralButton().setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        customeTitleBarResId = R.id.wc_groupchat_notice_title_bar;
        setContentView(R.layout.wc_activity_groupchat_notice);
        getCustomeTitleBar().setMainTitle(getResources().getString(R.string.wc_str_groupchat_groupinfo_notice));
        //返回
        this.getCustomeTitleBar().getLeftBtnBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mainView = findViewById(R.id.wc_groupchat_notice_main);
        avatarView = (ImageView) findViewById(R.id.wc_iv_group_avator);
        nameView = (TextView) findViewById(R.id.wc_tv_group_name);
        updateTimeView = (TextView) findViewById(R.id.wc_tv_update_time);
        noticeEdit = (EditText) findViewById(R.id.wc_edit_group_notice);
        //设置群名群头像;
        String twoDimensionalCodePath = AvatarUtils.getAvatarUrl(this, groupEntity.getG_id());
        UserAvatarEntity executeQueryAvatarByName = AvatarUpdateDao.getInstance(mActivity).findAvatar(groupEntity.getG_id());
        // uploadTime stays -1 when no avatar record exists or the record itself holds -1;
        // otherwise the stored update time is passed to ImageLoader with the URL.
        long uploadTime = -1;
        if (executeQueryAvatarByName != null && executeQueryAvatarByName.getUpdateTime() != -1) {
            uploadTime = executeQueryAvatarByName.getUpdateTime();
        }
        ImageLoader.display(mActivity, avatarView, R.drawable.wc_group_head,
                R.drawable.wc_group_head, twoDimensionalCodePath, true, uploadTime);
        nameView.setText(groupEntity.getG_name());
        updateTimeView.setText(groupEntity.getG_notice_updatetime());
        noticeEdit.setText(groupEntity.getG_notice());
        //光标移到末尾，最多到第300个字符
        noticeEdit.setSelection(noticeEdit.getText().length() <= 300 ? noticeEdit.getText().length() : 300);

        // With no existing notice, the button starts disabled until the text watcher sees input.
        if (TextUtils.isEmpty(groupEntity.getG_notice())) {
            getCustomeTitleBar().getRightGeneralButton().setEnabled(false);
        }

        AppLogger.debug("gj", groupEntity.getMemberTypeInGroup() + " ---; " + EnumMemberType.checkShiftOperation(groupEntity.getMemberTypeInGroup(), 0) + EnumMemberType.checkShiftOperation(groupEntity.getMemberTypeInGroup(), 0));
        //当前用户是群主或具备相应权限
        if (GroupCache.isCurrentUser(groupEntity.getG_owner_user_uid()) ||
                EnumMemberType.checkShiftOperation(groupEntity.getMemberTypeInGroup(), 0) ||
                EnumMemberType.checkShiftOperation(groupEntity.getMemberTypeInGroup(), 3)
        ) {
            // Editing is allowed when the current user owns the group, or when checkShiftOperation
            // passes for the member type with 0 or with 3. Only then does the right button get its
            // complete label.
            noticeEdit.setEnabled(true);
            getCustomeTitleBar().setRightButton(getResources().getString(R.string.wc_general_complete), null);
        } else {
            // Everyone else sees the notice read-only.
            noticeEdit.setEnabled(false);
        }
        //应用主题颜色
        applyThemeColor();
    }

    /**
     * 应用主题颜色
     */
    public void applyThemeColor() {
        // Each theme value is applied only when it is set. A color of 0 or a null drawable leaves
        // the layout's own styling in place.
        int color = ThemeColorLayout.livenessRootColor;
        if (color != 0) {    //背景颜色
            mainView.setBackgroundColor(color);
        }
        color = ThemeColorLayout.livenessChatTitleColor;
        if (color != 0) {    //标题字体颜色
            getCustomeTitleBar().getLeftGeneralButton().setTextColor(color);
            // The chat title color is applied to the notice text as well as to the left title
            // button.
            noticeEdit.setTextColor(color);

        }
        color = ThemeColorLayout.livenessItemTitleColor;
        if (color != 0) {    //内容字体颜色
            nameView.setTextColor(color);

        }
        Drawable backDrawable = ThemeColorLayout.livenessChatBackDrawable;
        if (backDrawable != null) {    //返回按钮图标
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(backDrawable);
        }
        color = ThemeColorLayout.livenessItemDividerColor;
        if (color != 0) {      //分隔线颜色
            // The divider color becomes the notice field's background.
            noticeEdit.setBackgroundColor(color);

        }
    }

    /**
     * The task runs the update off the UI thread. Its post-execute hooks handle the success,
     * non-success and error cases.
     */
    protected class SendNoticeTask extends BaseAsyncTask<Object, Integer, DataFromServer> {

        public SendNoticeTask() {
            super(GroupNoticeActivity.this, $$(R.string.wc_general_submitting));
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {

            return ServerApi.updateGroupNotice(
                            (String) params[0],
                            (String) params[1],
                            (String) params[2]);
        }

        @Override
        protected void onPostExecuteImpl(Object r) {
            String msgStr = null;
            // r is cast to String, so it must be a String or null. A null r gives false without
            // throwing, because the check is "1".equals(r).
            boolean updated = "1".equals((String) r);
            msgStr = $$(updated ? R.string.user_info_update_success : R.string.wc_general_faild);
            if (r != null && "1".equals(r)) {
                Intent intent = new Intent();
                // The caller reads the new notice under "__currentGroupNotice__", trimmed to match
                // the value used in the change check.
                intent.putExtra("__currentGroupNotice__", noticeEdit.getText().toString().trim());
                GroupNoticeActivity.this.setResult(Activity.RESULT_OK, intent);
                GroupNoticeActivity.this.finish();
            } else {
                if (msgStr != null) {
                    // Any result other than "1" shows the generic failure text as a warning and
                    // keeps the screen open for another try.
                    MessageDialog.show(GroupNoticeActivity.this, msgStr, MessageDialog.TipType.WARN);
                }
            }
        }

        @Override
        protected void onPostExecuteErrorImpl(DataFromServer d) {
            // The server's message is shown only when it is non-empty; a null result or a blank
            // message gives no feedback.
            if (d != null && !TextUtils.isEmpty(d.getMessage())) {
                MessageDialog.show(GroupNoticeActivity.this,
                        d.getMessage(), MessageDialog.TipType.FAIL);
            }
        }
    }
}

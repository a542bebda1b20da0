/*
 * Shows and edits two hot-chat settings for the group passed in by intent: a mute switch, and a
 * speaking requirement shown as a minimum count plus a currency. PermissionTask runs two kinds of
 * request. Type 1 submits the switch state as the group status, and type 2 loads the currency
 * settings while the views are built. The revertingSwitch flag lets code reset the switch without
 * the change listener submitting again. A successful status change is written to the group store,
 * and the back button hands the updated group back to the caller.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.CommonItemView;
import com.selsatec.android.widget.LoadingTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.sdkinfo.bean.CurrencyHotChatBean;
import com.garmevex.wowchat.util.ActivityIntents;

/**
 * 热聊权限设置
 */
public class HotChatPermissionActivity extends DataLoadableActivity implements View.OnClickListener {
    /**
     * 根布局
     */
    private View rootView;
    /**
     * 禁言权限
     */
    private CommonItemView bannedSpeakItem;
    /**
     * 发言权限设置项
     */
    private CommonItemView addSpeakPermissionItem;
    /**
     * 币种信息
     */
    private CurrencyHotChatBean currencyBean;
    /**
     * 群组对象
     */
    private GroupEntity groupEntity = null;
    /**
     * 群组是否更新
     */
    private boolean groupUpdated = false;
    /**
     * 开关是否正在回退
     */
    private boolean revertingSwitch = false;

    /**
     * 热聊权限task
     */
    private class PermissionTask extends LoadingTask<Object, Integer, DataFromServer> {
        /**
         * Set in doInBackground from params[0] and read again in the post-execute callbacks to
         * choose which views to update: 1 submits the switch, 2 loads currency, and any other
         * value returns null.
         */
        private int requestType = 0;
        /**
         * The switch state being submitted. A failure restores the opposite state, and a success
         * stores the matching status.
         */
        boolean pendingChecked = false;

        public PermissionTask() {
            super(HotChatPermissionActivity.this, HotChatPermissionActivity.this.$$(R.string.wc_general_submitting));
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            // Expected params are the request type, the group id and, for type 1 only, the Boolean
            // switch state.
            requestType = (Integer) params[0];
            String groupId = (String) params[1];
            if (requestType == 1) {
                pendingChecked = (Boolean) params[2];
                // Checked maps to status "0" and unchecked to "1", the same mapping initViews uses
                // to set the switch from the stored status. For example, turning the switch on
                // submits "0".
                return ServerApi.submitGroupStatus(groupId, pendingChecked ? "0" : "1");
            } else if (requestType == 2) {
                return ServerApi.queryHotChatCurrency(groupId);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecuteErrorImpl(DataFromServer result) {
            // A null result ends the callback before any view is touched.
            if (result == null) {
                return;
            }
            if (requestType == 1) {
                // The listener has already moved the switch to pendingChecked, so a failure puts
                // it back to the opposite state through the guard that stops a second submit.
                revertBannedSpeakSwitch(!pendingChecked);
                // Re-enabled because the change listener disabled the row when it started the
                // request.
                bannedSpeakItem.setEnabled(true);
            }

            if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                MessageDialog.showMessage(HotChatPermissionActivity.this, result.getMessage(), MessageDialog.MessageType.FAIL);
            }
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            if (result == null) {
                return;
            }
            if (requestType == 1) {
                String success = (String) result;
                String msgText;
                // The server answers "1" on success; any other string is treated as a failure and
                // the switch is reverted.
                if ("1".equals(success)) {
                    msgText = $$(R.string.user_info_update_success);
                    groupUpdated = true;
                    // The local group copy, the group store and groupUpdated are changed together
                    // so the back button can return the changed group.
                    groupEntity.setG_status(pendingChecked ? "0" : "1");
                    AppConfig.getInstance().getImSession().getGroupStore().updateGroup(context, groupEntity);
                    bannedSpeakItem.setRightRadioBtnChecked(pendingChecked);
                    MessageDialog.showMessage(HotChatPermissionActivity.this, msgText, MessageDialog.MessageType.OK);
                } else {
                    revertBannedSpeakSwitch(!pendingChecked);
                    msgText = $$(R.string.wc_general_faild);
                    MessageDialog.showMessage(HotChatPermissionActivity.this, msgText, MessageDialog.MessageType.WARN);
                }
                bannedSpeakItem.setEnabled(true);
            } else if (requestType == 2) {
                // The type 2 result is JSON text. The parsed bean is kept so the hold-setting
                // screen can be opened with the current values.
                currencyBean = new Gson().fromJson((String) result, CurrencyHotChatBean.class);
                // Shown as count then currency id; for example, minCount "10" and currency "ABC"
                // give "10 ABC".
                addSpeakPermissionItem.setContentText(currencyBean.getMinCount() + " " + currencyBean.getCurrencyId());
            }
        }
    }

    /**
     * Data arrives through PermissionTask instead, so this hook loads nothing and refreshToView
     * has nothing to draw.
     */
    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    protected void refreshToView(Object result) {
    }

    /**
     * Changes the switch from code. revertingSwitch is true only during this call, so
     * onCheckedChanged returns early instead of submitting again.
     */
    private void revertBannedSpeakSwitch(boolean checked) {
        revertingSwitch = true;
        bannedSpeakItem.setRightRadioBtnChecked(checked);
        revertingSwitch = false;
    }

    @Override
    protected void initDataFromIntent() {
        // initViews reads g_status and g_id from this object, so it has to be set before the views
        // are built.
        groupEntity = (GroupEntity) getIntent().getSerializableExtra("__groupInfo__");
    }

    @Override
    protected void initListeners() {
        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(this);
        addSpeakPermissionItem.setOnClickListener(this);
        bannedSpeakItem.setRightRadioBtnListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (revertingSwitch) {
                    return;
                }
                // Disabled while the request runs; both type 1 post-execute paths with a non-null
                // result enable it again.
                bannedSpeakItem.setEnabled(false);
                // 提交群组编辑信息
                new PermissionTask().execute(1, groupEntity.getG_id(), isChecked);
            }
        });
    }

    @Override
    protected void initViews() {
        customeTitleBarResId = R.id.wc_topicchat_permission_title_bar;
        setContentView(R.layout.wc_activity_hotchat_permission);
        getCustomeTitleBar().setMainTitle(getString(R.string.wc_str_hotchat_permission));

        rootView = findViewById(R.id.wc_topicchat_permission_main);
        bannedSpeakItem = (CommonItemView) findViewById(R.id.wc_civ_topicchat_banned_speak);
        addSpeakPermissionItem = (CommonItemView) findViewById(R.id.wc_civ_hotchat_add_speak_permission);

        // Status "0" sets the switch on and "1" sets it off; any other value leaves the switch as
        // the layout set it.
        if (groupEntity.getG_status().equals("0")) {
            bannedSpeakItem.setRightRadioBtnChecked(true);
        } else if (groupEntity.getG_status().equals("1")) {
            bannedSpeakItem.setRightRadioBtnChecked(false);
        }

        applyTheme();

        // 查询当前币种
        new PermissionTask().execute(2, groupEntity.getG_id());
    }

    /**
     * 应用主题到界面
     */
    public void applyTheme() {
        // A zero colour or a null drawable means no theme override, so the layout defaults stay.
        if (0 != ThemeColorLayout.livenessRootColor) {
            rootView.setBackgroundColor(ThemeColorLayout.livenessRootColor);
        }
        if (null != ThemeColorLayout.livenessChatBackDrawable) {
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 18 is the hold-setting screen opened from onClick, which opens it only once
        // currencyBean exists. Its returned count and currency replace the cached values and the
        // shown text.
        if (resultCode == RESULT_OK && requestCode == 18) {
            String currentMinCount = data.getStringExtra("__currentHoldMinCount__");
            String currentCurrency = data.getStringExtra("__currentCurrency__");
            currencyBean.setCurrencyId(currentCurrency);
            currencyBean.setMinCount(currentMinCount);
            addSpeakPermissionItem.setContentText(currentMinCount + " " + currentCurrency);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wc_navbar_iv_title_back) {
            // The updated group is returned only after a successful status change; otherwise the
            // activity finishes without setting a result.
            if (groupUpdated) {
                Intent intent = new Intent();
                intent.putExtra("__updatedGroupInfo__", groupEntity);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (id == R.id.wc_civ_hotchat_add_speak_permission) {
            // Until the currency query has returned there is nothing to edit, so the click is
            // ignored.
            if (currencyBean == null) {
                return;
            }
            GroupEntity groupEntity = this.groupEntity;
            String currentCurrency = "0";
            if (currencyBean != null) {
                currentCurrency = currencyBean.getCurrencyId();
            }
            String currentMinCount = "";
            if (currencyBean != null) {
                currentMinCount = currencyBean.getMinCount();
            }
            Intent currencyIntent = ActivityIntents.createHotChatHoldSetIntent(this, groupEntity, currentCurrency, currentMinCount);
            startActivityForResult(currencyIntent, 18);
        }
    }
}

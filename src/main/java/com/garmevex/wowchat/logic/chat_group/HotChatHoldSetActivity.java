/*
 * Screen for editing a group's minimum coin holding required to speak. Intent extras supply the
 * group, currency and current minimum. initViews builds the layout, pre-fills the input and hint,
 * and applies theme colours. initListeners uses saveButton, which initViews assigns, so initViews
 * must run first. Save sends the group id and the entered amount to the server on a background
 * task, and a "1" result hands both back to the caller.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.ProgressAsyncTask;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;

import java.text.MessageFormat;

/**
 * 持币群 ，持币设置 界面
 */
public class HotChatHoldSetActivity extends DataLoadableActivity implements View.OnClickListener {

    private View mainLayout;

    private GroupEntity groupInfo = null;
    private String currencyId = null;
    private String minCount = null;

    private TextView countHint;
    private TextView currencyHint;
    private TextView holdSetHint;
    private EditText holdAmountInput;
    private TextView saveButton; //保存 按钮

    /**
     * Nothing is loaded through the base class's query path; every initial value comes from the
     * intent extras.
     */
    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    protected void refreshToView(Object object) {

    }

    @Override
    protected void initDataFromIntent() {

        // groupInfo is dereferenced when saving, so callers must pass "__groupInfo__"; a missing
        // string extra simply leaves the field null.
        groupInfo = (GroupEntity) getIntent().getSerializableExtra("__groupInfo__");
        currencyId = getIntent().getStringExtra("__currencyId__");
        minCount = getIntent().getStringExtra("__minCount__");
    }

    @Override
    protected void initListeners() {
        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        customeTitleBarResId = R.id.wc_hotchat_permission_title_bar;
        setContentView(R.layout.wc_activity_hotchat_hold_set);

        ((TextView) findViewById(R.id.wc_tv_hotchat_currency_name)).setText(currencyId);

        //输入框 默认显示 最少持币数
        holdAmountInput = (EditText) findViewById(R.id.wc_civ_hotchat_hold_amount);
        currencyHint = (TextView) findViewById(R.id.wc_hold_currency_hint);
        countHint = (TextView) findViewById(R.id.wc_hold_count_hint);
        holdSetHint = (TextView) findViewById(R.id.wc_tv_hold_set_hint);
        holdAmountInput.setText(minCount);

        //光标置后
        if (!TextUtils.isEmpty(minCount))
            holdAmountInput.setSelection(minCount.length());

        saveButton = (TextView) findViewById(R.id.wc_hotchat_save);
        getCustomeTitleBar().setMainTitle(getString(R.string.wc_str_group_info_add_speak_permission));
        mainLayout = findViewById(R.id.wc_topicchat_permission_main);

        // The amount and currency are joined with a space before formatting, e.g. "100 ABC". A
        // null minCount would appear as "null".
        holdSetHint.setText(MessageFormat.format(getResources().getString(R.string.wc_str_group_info_hold_amount_can_speak), minCount + " " + currencyId));

        applyThemeColors();
    }

    /**
     * Each theme value is applied only when set. A zero colour or a null drawable keeps the
     * layout's own styling.
     */
    public void applyThemeColors() {

        if (0 != ThemeColorLayout.livenessRootColor) {
            mainLayout.setBackgroundColor(ThemeColorLayout.livenessRootColor);
        }

        if (null != ThemeColorLayout.livenessChatBackDrawable) {
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }

        if (0 != ThemeColorLayout.livenessChatTitleColor) {
            currencyHint.setTextColor(ThemeColorLayout.livenessChatTitleColor);
            countHint.setTextColor(ThemeColorLayout.livenessChatTitleColor);
        }

        if (0 != ThemeColorLayout.livenessTextColor999999) {
            holdSetHint.setTextColor(ThemeColorLayout.livenessTextColor999999);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Compares against the title bar's back-button id, whose listener initListeners set.
        if (id == R.id.wc_navbar_iv_title_back) { //返回按钮
            finish();
        } else if (id == R.id.wc_hotchat_save) { //保存按钮

            String currentMinCount = holdAmountInput.getText().toString();

            // An empty amount is ignored without feedback; the input's content is not otherwise
            // checked here.
            if (TextUtils.isEmpty(currentMinCount)) return;
            // The argument order is fixed: doInBackground reads the group id at index 0 and the
            // amount at index 1.
            new UpdateHoldMinCountTask().execute(groupInfo.getG_id(), currentMinCount);
        }
    }

    private class UpdateHoldMinCountTask extends ProgressAsyncTask<Object, Integer, DataFromServer> {
        /**
         * Shadows the activity's minCount so the result carries the amount actually submitted, not
         * the one the screen opened with.
         */
        private String minCount;

        public UpdateHoldMinCountTask() {
            super(HotChatHoldSetActivity.this, $$(R.string.wc_general_submitting));
        }

        @Override
        protected DataFromServer doInBackground(Object... objects) {

            minCount = (String) objects[1];

            return ServerApi.submitHoldMinCount((String) objects[0],minCount);
        }

        @Override
        protected void onPostExecuteErrorImpl(DataFromServer curEntity) {
            // A null error result is dropped silently; a dialog appears only when the server gave
            // a non-empty message.
            if (null == curEntity) {
                return;
            }

            if ((null != curEntity && !TextUtils.isEmpty(curEntity.getMessage()))) {
                MessageDialog.show(
                        HotChatHoldSetActivity.this,
                        curEntity.getMessage(),
                        MessageDialog.TipType.FAIL);
            }
        }

        @Override
        protected void onPostExecuteImpl(Object rusult) {
            if (null == rusult) {
                return;
            }

            String message;

            // The result is treated as a String, and only "1" counts as success; any other value
            // shows the generic failure text.
            if ("1".equals((String)rusult)) {
                message = $$(R.string.user_info_update_success);

                //修改持币要求成功之后跳回新的界面
                Intent intent = new Intent();
                // The caller reads these two extras to show the new requirement; the currency
                // passed back is the one received on entry.
                intent.putExtra("__currentHoldMinCount__", minCount);
                intent.putExtra("__currentCurrency__", currencyId);
                HotChatHoldSetActivity.this.setResult(Activity.RESULT_OK, intent);

                HotChatHoldSetActivity.this.finish();

            } else {
                message = $$(R.string.wc_general_faild);
            }
            // The dialog type follows the same "1" test, OK on success and FAIL otherwise.
            MessageDialog.show(
                    HotChatHoldSetActivity.this,
                    message, "1".equals((String)rusult) ? MessageDialog.TipType.OK : MessageDialog.TipType.FAIL);
        }
    }

}

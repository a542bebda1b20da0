/*
 * Lets the user rename a group. The current name and group id come from the launching intent and
 * the name box is prefilled. Done sends the trimmed text, with the local user's uid and nickname,
 * to the server through ModifyGroupNameTask. On a "1" reply the task announces the change through
 * GroupMessageUtil, returns the new name under "__currentGroupNameInGroup__" with RESULT_OK, and
 * closes. Any other reply shows a warning, and an error result that carries a message shows that
 * message as a failure dialog.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.android.widget.ProgressAsyncTask;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.chatserver_dto_bean.RosterElementEntity;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.logic.chat_group.gesture.GroupMessageUtil;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;

import java.util.ArrayList;

/**
 * 修改群名称 界面
 */
public class GroupModifyGroupNameActivity extends DataLoadableActivity {
	private View mainView;
	/**
	 * Starts as the name from the intent, then holds the trimmed text last submitted, which the
	 * task's success path reports back.
	 */
	private String groupName;
	private EditText nameInput;
	private String groupId;


    @Override
    protected void initDataFromIntent() {
        ArrayList extras = ActivityIntents.parseGroupNameExtras(getIntent());
        groupName = (String) extras.get(0);
        // Index 0 is the current name and index 1 is the group id.
        groupId = (String) extras.get(1);

    }

    @Override
    protected void initViews() {
        customeTitleBarResId = R.id.wc_groupchat_modify_groupname_title_bar;
        setContentView(R.layout.wc_activity_groupchat_modify_groupname);
        mainView = findViewById(R.id.wc_groupchat_info_modify_groupname_main);
		nameInput = (EditText) findViewById(R.id.wc_groupchat_modify_groupname_input_groupname);

		// The Done button gets its click listener a few lines below.
		getCustomeTitleBar().setRightButton("完成",
                null);
        getCustomeTitleBar().setMainTitle("修改群名称");
        // This listener is replaced at the end of initViews by the shared finishActivity listener.
        getCustomeTitleBar().getLeftGeneralButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getCustomeTitleBar().getRightGeneralButton().setClickable(true);
        getCustomeTitleBar().getRightGeneralButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RosterElementEntity rosterEntity = AppConfig.getInstance()
                        .getImSession().getLocalUserInfo();
                // The text is trimmed before it is sent. Done stays disabled while the trimmed
                // input is empty.
                groupName = nameInput.getText().toString().trim();
                // With no local user info, tapping Done sends nothing and the screen stays open.
                if (rosterEntity != null) {
                    // The argument order must match the casts in doInBackground: name, group id,
                    // uid, nickname.
                    new ModifyGroupNameTask().execute(groupName, groupId,
                            rosterEntity.getUser_uid(),
                            rosterEntity.getNickname());
                }
            }
        });

		nameInput.setText(groupName);
		// For example, a 20-character name puts the cursor at 12, and a 5-character name puts it
		// at 5.
		nameInput.setSelection(groupName.length() > 12 ? 12 : groupName.length());// 光标置于末尾，最多在第 12 个字符处
		nameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Done is enabled only while the box holds at least one non-space character.
				if (!TextUtils.isEmpty(s.toString().trim())) {
					getCustomeTitleBar().getRightGeneralButton().setEnabled(true);
				} else {
                    getCustomeTitleBar().getRightGeneralButton().setEnabled(false);
				}
			}
		});

		applyThemeColors();

        // Both back controls share this listener. It only closes the screen, so leaving this way
        // sets no result.
        View.OnClickListener finishActivity = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        getCustomeTitleBar().getLeftGeneralButton().setOnClickListener(finishActivity);
        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(finishActivity);
    }

	public void applyThemeColors() {
        if (ThemeColorLayout.livenessRootColor != 0) {
            mainView.setBackgroundColor(ThemeColorLayout.livenessRootColor);
        }

        if (ThemeColorLayout.livenessChatBackDrawable != null) {
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }

        // The divider colour is used as the input box's background.
        if (ThemeColorLayout.livenessItemDividerColor != 0) {
            nameInput.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
        }

        if (ThemeColorLayout.livenessChatTitleColor != 0) {
            nameInput.setTextColor(ThemeColorLayout.livenessChatTitleColor);
        }
    }

	/**
	 * 用于更改群名称任务
	 */
	protected class ModifyGroupNameTask extends
			ProgressAsyncTask<Object, Integer, DataFromServer> {

        public ModifyGroupNameTask() {
			// The base task gets this activity and the localized "submitting" text.
			super(GroupModifyGroupNameActivity.this,
					GroupModifyGroupNameActivity.this.$$(R.string.wc_general_submitting));
		}

		@Override
		protected DataFromServer doInBackground(Object... params) {
			// params holds the four values passed to execute, in that order.
			return ServerApi.modifyGroupName(
                    (String) params[0], (String) params[1],
                    (String) params[2], (String) params[3]);
		}

		@Override
		protected void onPostExecuteErrorImpl(DataFromServer result) {
			// A null result or an empty message shows nothing.
			if (result != null && !TextUtils.isEmpty(result.getMessage())) {
				MessageDialog.show(GroupModifyGroupNameActivity.this, result.getMessage(), MessageDialog.TipType.FAIL);
			}
		}

		@Override
		protected void onPostExecuteImpl(Object result) {
			String tipMessage = null;
			// Only the exact string "1" counts as success. Any other reply goes to the warning
			// branch.
			boolean success = "1".equals((String) result);

			tipMessage = GroupModifyGroupNameActivity.this.$$(success ? R.string.user_info_update_success : R.string.wc_general_faild);
			if (success) {
				// Announces the new name before the result is set and the screen closes.
				GroupMessageUtil.notifyGroupNameChanged(
                        GroupModifyGroupNameActivity.this, groupId, groupName);

				Intent intent = new Intent();
				// The caller reads the new name from this key.
				intent.putExtra("__currentGroupNameInGroup__", groupName);
                GroupModifyGroupNameActivity.this.setResult(RESULT_OK, intent);

				GroupModifyGroupNameActivity.this.finish();

			} else {
				if (tipMessage != null) {
					MessageDialog.show(GroupModifyGroupNameActivity.this,
							tipMessage, MessageDialog.TipType.WARN);
				}
			}
		}
	}

	@Override
	protected DataFromServer loadData(String... params) {
		return null;
	}

	@Override
	protected void showData(Object result) {

	}
	
	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

}

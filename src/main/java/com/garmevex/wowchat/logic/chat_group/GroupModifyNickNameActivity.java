/*
 * Lets the user change their own nickname inside a group. The current nickname and group id come
 * from the launching intent, and Done sends the trimmed text with the local user's uid through
 * ModifyNickNameTask. On a "1" reply the new nickname goes back under "__currentNickNameInGroup__"
 * with RESULT_OK and the screen closes. Any other reply shows a warning. Error results show
 * nothing, because onPostExecuteErrorImpl is empty. Theme colours from ThemeColorLayout override
 * the layout only when they are set.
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
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;

import java.util.ArrayList;

/**
 * 更改自己在群里的昵称 界面
 */
public class GroupModifyNickNameActivity extends DataLoadableActivity {
	private View mainView;

	/**
	 * Starts as the nickname from the intent, then holds the trimmed text last sent. The success
	 * path returns this value.
	 */
	private String nickName;
	private EditText nickNameInput;
	private String groupId;


    @Override
    protected void initDataFromIntent() {
        ArrayList extras = ActivityIntents.parseNickNameExtras(getIntent());
        nickName = (String) extras.get(0);
        // Index 0 is the nickname and index 1 is the group id.
        groupId = (String) extras.get(1);
    }

    @Override
    protected void initViews() {
        customeTitleBarResId = R.id.wc_groupchat_modify_nickname_title_bar;
        setContentView(R.layout.wc_activity_groupchat_modify_nickname);
        mainView = findViewById(R.id.wc_activity_groupchat_modify_nickname_main);
        nickNameInput = (EditText) findViewById(R.id.wc_groupchat_modify_nickname_input_nickname);
        // This listener is overwritten at the end of initViews by finishActivity, which does the
        // same thing.
        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        getCustomeTitleBar().setRightButton("完成",
                null);
        getCustomeTitleBar().setMainTitle("我在本群的昵称");
        getCustomeTitleBar().getRightGeneralButton().setClickable(true);
        getCustomeTitleBar().getRightGeneralButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RosterElementEntity rosterEntity = AppConfig.getInstance()
                        .getImSession().getLocalUserInfo();
                // The text is trimmed before it is sent. Done stays disabled while the trimmed
                // input is empty.
                nickName = nickNameInput.getText().toString().trim();
                // If the session has no local user info, Done does nothing.
                if (rosterEntity != null) {
                    // The order must match doInBackground: nickname, group id, uid.
                    new ModifyNickNameTask().execute(nickName, groupId,
                            rosterEntity.getUser_uid());
                }
            }
        });

		nickNameInput.setText(nickName);
		// For example, a 15-character nickname puts the cursor at 12, and a 3-character one puts
		// it at the end.
		nickNameInput.setSelection(nickName.length() > 12 ? 12 : nickName
				.length());// 光标置于末尾，最多在第 12 个字符处

		nickNameInput.addTextChangedListener(new TextWatcher() {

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

        // Both back controls only finish the screen, so the caller gets no result from them.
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

        // One colour is used for both the left title-bar button text and the input text.
        if (ThemeColorLayout.livenessChatTitleColor != 0) {
            getCustomeTitleBar().getLeftGeneralButton().setTextColor(ThemeColorLayout.livenessChatTitleColor);
            nickNameInput.setTextColor(ThemeColorLayout.livenessChatTitleColor);
        }

        if (ThemeColorLayout.livenessChatBackDrawable != null) {
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }

        // The divider colour becomes the input's background.
        if (ThemeColorLayout.livenessItemDividerColor != 0) {
            nickNameInput.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
        }
    }

	/**
	 * 用于更改自己在群里的昵称任务
	 */
	protected class ModifyNickNameTask extends
			ProgressAsyncTask<Object, Integer, DataFromServer> {

		public ModifyNickNameTask() {
			super(GroupModifyNickNameActivity.this,
					GroupModifyNickNameActivity.this.$$(R.string.wc_general_submitting));
		}

		@Override
		protected DataFromServer doInBackground(Object... params) {
			// Reads the three values given to execute, in the same order.
			return ServerApi.modifyGroupNickName(
					(String) params[0], (String) params[1],
					(String) params[2]);
		}

		/**
		 * Empty, so an error result closes the progress step with no message to the user.
		 */
		@Override
		protected void onPostExecuteErrorImpl(DataFromServer result) {
		}

		@Override
		protected void onPostExecuteImpl(Object result) {
			String tipMessage = null;
			// Only the string "1" means success. Anything else shows the warning below.
			boolean success = "1".equals((String) result);

			tipMessage = GroupModifyNickNameActivity.this.$$(success ? R.string.user_info_update_success : R.string.wc_general_faild);
			if (success) {
                Intent intent = new Intent();
                // The caller reads the updated nickname from this key.
                intent.putExtra("__currentNickNameInGroup__", nickName);
                GroupModifyNickNameActivity.this.setResult(RESULT_OK, intent);

				GroupModifyNickNameActivity.this.finish();

			} else {
				if (tipMessage != null) {
					MessageDialog.show(GroupModifyNickNameActivity.this,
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

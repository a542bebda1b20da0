/*
 * Shows a group-management screen whose one action opens the group member screen under request
 * code 3 to transfer ownership, then hands the updated group back to its caller.
 * initDataFromIntent reads the GroupEntity from the launching intent. initViews builds the layout
 * and title bar and assigns transferOwnerItem, which initListeners then uses, so initViews must
 * run first. When the member screen returns RESULT_OK under code 3, onActivityResult keeps the
 * returned group if there is one, passes it back under "__updatedGroupInfo__" and closes. loadData
 * and showData do nothing.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.content.Intent;
import android.view.View;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.CommonItemView;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.chat_group.storage.GroupCache;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;

import java.util.ArrayList;

public class GroupManageActivity extends DataLoadableActivity implements
		View.OnClickListener {

	private View mainView;
	/**
	 * Group passed in by the caller; onActivityResult replaces it with the updated group the
	 * member screen returns.
	 */
	private GroupEntity groupEntity = null;
	private CommonItemView transferOwnerItem;

    @Override
    protected void initDataFromIntent() {
        Intent i = this.getIntent();
        ArrayList extras = ActivityIntents.parseGroupInfoExtras(i);
        // The parsed extras must hold the GroupEntity at index 0.
        groupEntity = (GroupEntity) extras.get(0);

    }

    @Override
    protected void initListeners() {
        transferOwnerItem.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        customeTitleBarResId = R.id.wc_groupchat_managegroup_title_bar;
        setContentView(R.layout.wc_activity_groupchat_manage_group);
        getCustomeTitleBar().setMainTitle(getString(R.string.wc_str_manage_group));
		mainView = findViewById(R.id.wc_groupchat_managegroup_main);
		transferOwnerItem =  (CommonItemView)findViewById(R.id.wc_btn_transfer_group_owner);

        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        applyThemeColors();

    }

	/**
	 * A theme colour of 0 or a null drawable leaves the layout's own look in place.
	 */
	public void applyThemeColors() {
        if (ThemeColorLayout.livenessRootColor != 0) {
            mainView.setBackgroundColor(ThemeColorLayout.livenessRootColor);
        }

        if (ThemeColorLayout.livenessChatBackDrawable != null) {
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }
    }


	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 3 matches the request made in onClick; other codes and cancelled results are
        // ignored.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            GroupEntity groupEntity = (GroupEntity)data.getSerializableExtra("__updatedGroupInfo__");
            // If the member screen sent no group back, the group held so far is returned
            // unchanged.
            if (groupEntity != null) {
                this.groupEntity = groupEntity;
            }

            Intent intent = new Intent();
            intent.putExtra("__updatedGroupInfo__", this.groupEntity);
            setResult(RESULT_OK, intent);

            finish();

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
		if (id == R.id.wc_btn_transfer_group_owner) {
			// The last argument tells the member screen whether the current user owns this group.
			Intent intent = ActivityIntents.createGroupMemberIntent(this, 3,
					groupEntity.getG_id(), GroupCache.isCurrentUser(groupEntity.getG_owner_user_uid()));
			startActivityForResult(intent, 3);

		}
	}


	@Override
	protected DataFromServer loadData(String... params) {
		return null;
	}

	@Override
	protected void showData(Object result) {

	}
	
}

/*
 * Shows a group's members in a five-column grid. The grid is bound to the member observable from
 * the session's group store, so any change that store reports redraws the grid. The adapter's add
 * and ban tiles open the member screen under request codes 2 and 1. When either returns RESULT_OK,
 * the title is rebuilt with the returned member count and that count is set as this screen's
 * result without closing. The observer is registered in initViews and removed in onDestroy, so the
 * store's observable stops holding this activity once it is gone.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.ArrayListObservable;
import com.selsatec.android.DataLoadableActivity;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.AppConfig;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.logic.chat_group.storage.GroupCache;
import com.garmevex.wowchat.util.ActivityIntents;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 群成员管理界面
 * 
 */
public class GroupMoreMemberActivity extends DataLoadableActivity {

	private GroupCache memberManager;
	private RecyclerView memberList;
	private MemberGridAdapter adapter;
	private GroupEntity group;
	private View mainView;
	/**
	 * Kept in a field so onDestroy can remove exactly this observer.
	 */
	private Observer memberObserver = null;
	/**
	 * Stored so onDestroy can reach the same observable the observer was added to.
	 */
	private ArrayListObservable<GroupMemberEntity> memberObservable;

    @Override
    protected void initDataFromIntent() {
        Intent i = this.getIntent();
        ArrayList extras = ActivityIntents.parseGroupInfoExtras(i);
        this.group = (GroupEntity) extras.get(0);
    }

    @Override
    protected void initListeners() {
        // The adapter is created in initViews, so this must run after it. The add tile uses
        // request code 2.
        adapter.setAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMoreMemberActivity.this.startActivityForResult(ActivityIntents.createGroupMemberIntent(GroupMoreMemberActivity.this, 2, group.getG_id(), GroupCache.isCurrentUser(group.getG_owner_user_uid())), 2);
            }
        });

        // The ban tile uses request code 1. onActivityResult handles both codes the same way.
        adapter.setBanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMoreMemberActivity.this.startActivityForResult(ActivityIntents.createGroupMemberIntent(GroupMoreMemberActivity.this, 1, group.getG_id(), GroupCache.isCurrentUser(group.getG_owner_user_uid())), 1);
            }
        });
    }

    @Override
    protected void initViews() {
        customeTitleBarResId = R.id.wc_groupchat_moremember_title_bar;
        setContentView(R.layout.wc_activity_groupchat_more_member);
        mainView = findViewById(R.id.wc_groupchat_moremember_main);
        memberManager = AppConfig.getInstance().getImSession().getGroupStore();

        // The first title uses the member count of the group passed in. onActivityResult later
        // rewrites it with the count the member screen returns.
        getCustomeTitleBar().setMainTitle(MessageFormat.format(mActivity.getResources().getString(R.string.wc_str_group_edit_member_list_navbar_main), group.getG_member_count()));
        memberList = (RecyclerView) findViewById(R.id.wc_grid_group_member);

        memberObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // Any change to the member list redraws the whole grid.
                adapter.notifyDataSetChanged();
            }
        };

        // loadData returns null here. The grid follows the member observable instead.
        setAutoLoadData(false);

        // This local variable shadows the field and is copied into it on the next line.
        ArrayListObservable<GroupMemberEntity> memberObservable = memberManager.getGroupMembers(group.getG_id());
        this.memberObservable = memberObservable;

        memberObservable.addObserver(memberObserver);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);
        memberList.setLayoutManager(gridLayoutManager);
        // The adapter is given the observable's own data list, so store changes show up after the
        // observer calls notifyDataSetChanged.
        adapter = new MemberGridAdapter(this, memberObservable.getDataList(), group, -1);
        memberList.setAdapter(adapter);
        applyThemeColors();

        View.OnClickListener finishActivity = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        getCustomeTitleBar().getLeftBtnBack().setOnClickListener(finishActivity);
    }

	public void applyThemeColors() {
        if (ThemeColorLayout.livenessRootColor != 0) {
            mainView.setBackgroundColor(ThemeColorLayout.livenessRootColor);
        }

        if (ThemeColorLayout.livenessChatTitleColor != 0) {
            getCustomeTitleBar().getLeftGeneralButton().setTextColor(ThemeColorLayout.livenessChatTitleColor);
        }

        if (ThemeColorLayout.livenessChatBackDrawable != null) {
            getCustomeTitleBar().getLeftBtnBack().setVisibility(View.VISIBLE);
            getCustomeTitleBar().getLeftBtnBack().setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
            // The member screen sends the new count back as a String.
            String currentMemberCount = data.getStringExtra("__currentGroupMemberCount__");
            getCustomeTitleBar().setMainTitle(MessageFormat.format(mActivity.getResources().getString(R.string.wc_str_group_edit_member_list_navbar_main), currentMemberCount));

            // The result is set but the screen stays open. The caller gets the
            // latest count when the user leaves.
            Intent intent = new Intent();
            intent.putExtra("__currentGroupMemberCount__", currentMemberCount);
            setResult(RESULT_OK, intent);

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
	protected void onDestroy() {
		super.onDestroy();
		// Guards the case where the activity is destroyed before initViews has registered the
		// observer.
		if (memberObservable != null && memberObserver != null) {
			memberObservable.deleteObserver(memberObserver);
		}
	}

}

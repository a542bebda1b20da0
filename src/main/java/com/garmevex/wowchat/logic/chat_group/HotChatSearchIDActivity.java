/*
 * Searches a group's members by a typed nickname and lists them for the follow-up action named by
 * the fromWhere extra: adding a manager, adding a bigshot or deleting a member. searchMembers
 * sends the keyword through SubmitGroupTask, then filters the parsed members by member type before
 * giving them to GroupMemberAdapter. A result for request code 1 either adds a member to
 * addedManagers or drops it from the shown results. Either way, both the back button and system
 * back then hand addedManagers to the caller. Emptying the input field clears the list.
 */
package com.garmevex.wowchat.logic.chat_group;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatec.android.DataLoadableActivity;
import com.selsatec.android.widget.MessageDialog;
import com.selsatec.framework.dto.DataFromServer;
import com.garmevex.wowchat.R;
import com.garmevex.wowchat.data.cache.ServerApi;
import com.garmevex.wowchat.http.logic.dto.GroupEntity;
import com.garmevex.wowchat.http.logic.dto.GroupMemberEntity;
import com.garmevex.wowchat.logic.chat_group.bean.EnumFromWhereType;
import com.garmevex.wowchat.logic.chat_group.bean.EnumMemberType;
import com.garmevex.wowchat.logic.chat_group.task.SubmitGroupTask;
import com.garmevex.wowchat.sdkinfo.ThemeColorLayout;
import com.garmevex.wowchat.sdkinfo.impl.OnRequestResultListener;

import java.util.ArrayList;

/**
 * 热聊搜索ID
 */
public class HotChatSearchIDActivity extends DataLoadableActivity implements View.OnClickListener {
    /**
     * 根布局
     */
    private View rootView;
    /**
     * 输入框
     */
    private EditText nicknameEditText;
    /**
     * 分割线
     */
    private View dividerView;
    /**
     * 会员列表
     */
    private RecyclerView memberList;
    /**
     * 会员适配器
     */
    private GroupMemberAdapter memberAdapter;
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 清除按钮
     */
    private ImageView clearButton;
    /**
     * The clear button's word, shown and hidden with it
     */
    private TextView clearLabel;
    /**
     * 搜索按钮
     */
    private ImageView searchButton;
    /**
     * 无成员提示
     */
    private View emptyView;
    /**
     * 最近一次有结果的搜索关键字
     */
    private String searchKeyword;

    /**
     * 群组对象
     */
    private GroupEntity groupEntity = null;

    /**
     * 从哪进入列表类型
     */
    private EnumFromWhereType fromWhere = null;

    /**
     * 已添加的成员
     */
    private ArrayList<GroupMemberEntity> addedManagers = new ArrayList<GroupMemberEntity>();

    /**
     * 查询到的成员列表
     */
    private ArrayList<GroupMemberEntity> searchResults = new ArrayList<GroupMemberEntity>();

    /**
     * 成员是否有变动
     */
    private boolean managersChanged = false;

    /**
     * 清空查询的会员
     */
    private void clearSearchResults() {
        // Drops the current row views and swaps in an empty list. The searchResults field keeps
        // its last value.
        memberList.removeAllViews();
        memberAdapter.replaceMembers(new ArrayList<GroupMemberEntity>());
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * 搜索用户
     */
    private void searchMembers() {
        final String nickname = nicknameEditText.getText().toString();
        // An empty keyword sends no request and shows a warning instead.
        if (!TextUtils.isEmpty(nickname)) {
            // The task runs with the group id, an empty second argument and the nickname; its
            // callback receives the response text and parses it into members.
            new SubmitGroupTask(this,
                new OnRequestResultListener() {
                    @Override
                    public void onResult(boolean isSubmit, Object data) {
                        String responseText = (String) data;
                        ArrayList<GroupMemberEntity> items = ServerApi.parseGroupMembers(responseText);
                        // A null or empty parse skips the filtering below and leaves the old rows
                        // in place.
                        if (items != null && items.size() > 0) {
                            ArrayList<GroupMemberEntity> newMemberList = new ArrayList<GroupMemberEntity>();
                            for (GroupMemberEntity entity : items) {
                                // Manager search drops each member for which checkShiftOperation
                                // returns true with 0 or with 3.
                                if (EnumFromWhereType.HOTCHAT_GROUP_ADD_MANAGER == fromWhere) {
                                    if (EnumMemberType.checkShiftOperation(entity.getMemberType(), 0)
                                        || EnumMemberType.checkShiftOperation(entity.getMemberType(), 3)) {
                                        continue;
                                    }
                                } else if (EnumFromWhereType.HOTCHAT_GROUP_ADD_BIGSHOT == fromWhere) {
                                    // Bigshot search drops each member for which
                                    // checkShiftOperation returns true with 2.
                                    if (EnumMemberType.checkShiftOperation(entity.getMemberType(), 2)) {
                                        continue;
                                    }
                                } else {
                                    // For DELETE_MEMBER, each pass replaces newMemberList with the
                                    // full parsed list, so every member is shown. For any other
                                    // value, including null, the list stays empty.
                                    if (EnumFromWhereType.DELETE_MEMBER == fromWhere) {
                                        // 能看到全部
                                        newMemberList = items;
                                    }
                                    continue;
                                }
                                newMemberList.add(entity);
                            }
                            // Kept so onActivityResult can remove a member and hand the shortened
                            // list back to the adapter.
                            searchResults = newMemberList;
                            if (searchResults.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                // The keyword is recorded only when the search yields rows.
                                searchKeyword = nickname;
                            } else {
                                // The new list is empty and replaces the shown rows, so the hint
                                // shows whatever rows are on screen now.
                                if (newMemberList.size() < 1) { // 没数据
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                            memberAdapter.replaceMembers(newMemberList);
                            memberAdapter.notifyDataSetChanged();
                        } else {
                            // When nothing is parsed, the hint appears only if no rows are on
                            // screen. For example, if an earlier search left three rows, they stay
                            // visible and no hint is shown.
                            if (memberList.getChildCount() < 1) { // 没数据
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }).execute(groupEntity.getG_id(), "", nickname);

        } else
            MessageDialog.showMessage(HotChatSearchIDActivity.this, $$(R.string.wc_str_hotchat_search_input_null_failed), MessageDialog.MessageType.WARN);
    }

    @Override
    protected DataFromServer queryData(String... params) {
        return null;
    }

    @Override
    protected void refreshToView(Object result) {
    }

    @Override
    protected void initDataFromIntent() {
        groupEntity = (GroupEntity) getIntent().getSerializableExtra("__groupInfo__");
        // fromWhere chooses the filter in searchMembers and is passed to the adapter. If the extra
        // is missing it stays null, and every search then shows no rows.
        fromWhere = (EnumFromWhereType) getIntent().getSerializableExtra("__fromwhere__");
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        nicknameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon and its label show while there is text. Emptying the field also
                // empties the result list.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    clearLabel.setVisibility(View.VISIBLE);
                } else {
                    clearSearchResults();
                    clearButton.setVisibility(View.GONE);
                    clearLabel.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        nicknameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the same search as the search button, and
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchMembers();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initViews() {
        customeTitleBarResId = R.id.wc_topicchat_managegroup_title_bar;
        setContentView(R.layout.wc_activity_hotchat_search_id);
        // 根布局
        rootView = findViewById(R.id.wc_topicchat_search_id);
        // 输入框
        nicknameEditText = (EditText) findViewById(R.id.wc_topicchat_search_id_et_nickname);
        // 分割线
        dividerView = findViewById(R.id.wc_topicchat_search_id_v_divider_line);
        // 会员列表
        memberList = (RecyclerView) findViewById(R.id.wc_topicchat_search_rv_members);
        // 返回按钮
        backButton = (ImageView) findViewById(R.id.wc_navbar_iv_title_back);
        // 清除按钮
        clearButton = (ImageView) findViewById(R.id.wc_topicchat_search_id_iv_clean);
        clearLabel = (TextView) findViewById(R.id.wc_topicchat_search_id_tv_clean);
        // 搜索按钮
        searchButton = (ImageView) findViewById(R.id.wc_topicchat_search_id_iv_search);
        // 无成员提示
        emptyView = findViewById(R.id.wc_hotchat_search_id_no_member);

        // 创建LayoutManager,用于衡量条目布局的方式
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, // context
            1, // spanCount
            RecyclerView.VERTICAL, // orientation
            false); // reverseLayout
        // 为RecyclerView设置LayoutManager
        memberList.setLayoutManager(gridLayoutManager);
        // The adapter starts with an empty list and receives groupEntity and fromWhere here, so
        // both must already be read from the intent.
        memberAdapter = new GroupMemberAdapter(this, new ArrayList<GroupMemberEntity>(), groupEntity, fromWhere);
        memberList.setAdapter(memberAdapter);

        applyTheme();
    }

    /**
     * 应用主题到界面
     */
    public void applyTheme() {
        // A zero colour or a null drawable means no theme override, so each view keeps its layout
        // default.
        if (0 != ThemeColorLayout.livenessRootColor) {
            rootView.setBackgroundColor(ThemeColorLayout.livenessRootColor);
        }
        if (null != ThemeColorLayout.livenessChatBackDrawable) {
            backButton.setImageDrawable(ThemeColorLayout.livenessChatBackDrawable);
        }
        if (0 != ThemeColorLayout.livenessItemDividerColor) {
            dividerView.setBackgroundColor(ThemeColorLayout.livenessItemDividerColor);
        }
        if (0 != ThemeColorLayout.livenessItemTitleColor) {
            nicknameEditText.setTextColor(ThemeColorLayout.livenessItemTitleColor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 returns a member and an "__isadd__" flag, which counts as true when it is
        // absent.
        if (resultCode == RESULT_OK && requestCode == 1) {
            GroupMemberEntity selectedEntity = (GroupMemberEntity) data.getSerializableExtra("__memberInfo__");
            boolean isAdd = data.getBooleanExtra("__isadd__", true);
            // Set for both outcomes, so a removal alone still makes the back paths return a
            // result, possibly with an empty addedManagers.
            managersChanged = true;
            if (isAdd) {
                addedManagers.add(selectedEntity);
            } else {
                // List.remove matches by the entity's equals, so the row disappears only if the
                // returned object compares equal to the listed one.
                searchResults.remove(selectedEntity);
                memberAdapter.replaceMembers(searchResults);
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button in onClick, so both exits return addedManagers under the same
        // key.
        if (managersChanged) {
            Intent intent = new Intent();
            intent.putExtra("__addManagerList__", addedManagers);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wc_navbar_iv_title_back) {
            if (managersChanged) {
                Intent intent = new Intent();
                intent.putExtra("__addManagerList__", addedManagers);
                setResult(RESULT_OK, intent);
            }
            this.finish();
        } else if (id == R.id.wc_topicchat_search_id_iv_clean) {
            // Setting empty text also fires onTextChanged, which clears the list and hides the
            // same controls before the calls below.
            nicknameEditText.setText("");
            clearButton.setVisibility(View.GONE);
            clearLabel.setVisibility(View.GONE);
            clearSearchResults();
        } else if (id == R.id.wc_topicchat_search_id_iv_search) {
            searchMembers();
        }
    }
}

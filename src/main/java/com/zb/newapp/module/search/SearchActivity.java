/*
 * Hosts a search screen that shows a default SearchFragment while the input box is empty, and an
 * OverallSeachFragment holding the typed text otherwise. The two are swapped with hide/show under
 * the tags "searchfragment" and "OverallSeachFragment". onCreate restarts the app on an abnormal
 * start or recreation; otherwise it inflates, binds views, adds the default fragment and opens the
 * socket. onAttachedToWindow then animates the views in, hooks the text watcher and shows or hides
 * the keyboard. The static searchKeyword keeps the typed text; onResume reads it to re-subscribe
 * the "top_all" WebSocket channel, and finish clears it.
 */
package com.zb.newapp.module.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.zb.newapp.R;
import com.zb.newapp.config.AppConfig;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.module.search.all.OverallSeachFragment;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NetworkUtils;
import com.zb.newapp.util.ChangeLanguageHelper;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ScreenUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.animation.ViewAnimations;
import com.zb.newapp.view.edittext.EditTextWithDelete;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;

/**
 * 搜索页
 *
 */
public class SearchActivity extends FragmentActivity {

    /**
     * Intent extra key read after the enter animation; true focuses the search box and shows the
     * keyboard, false hides it.
     */
    public static String showKeyboardKey = "_key_show_keyboard_";
    public static String hideCategoryKey = "_key_hide_category_";
    /**
     * These four fields are filled by SearchActivity_ViewBinding and reset to null by its unbind,
     * so finish and onAttachedToWindow check them before use.
     */
    EditTextWithDelete mEditSearch;
    View mSearchBar;
    FrameLayout mContainer;
    LinearLayout mainLayout;
    private SearchFragment searchFragment;
    /**
     * Static copy of the search box text, rewritten on every change and reset to empty in finish;
     * onResume subscribes "top_all" only when it is non-empty.
     */
    public static String searchKeyword = "";
    /**
     * Overwritten in initFragment by the "SEARCH_ENTRUST_TYPE" extra, which gives null when the
     * extra is absent.
     */
    private String entrustType = "TRANS_ENTRUST_TYPE_SPOT";
    /**
     * Set in onCreate before any layout work and cleared in onDestroy only if it still points at
     * this activity, so an older instance's destruction cannot clear a newer one.
     */
    private static SearchActivity instance = null;
    /**
     * Makes the first onResume after creation with network available skip the
     * reconnect-and-subscribe branch.
     */
    private boolean isFirstWs = true;

    /**
     * Acts only while WsConnectionState.connected is false: removes "top_all", pauses the socket,
     * then detaches.
     */
    private void closeWebSocket() {
        if (!WsConnectionState.connected) {
            unsubscribeTopAll();
            WebSocketManager.getInstance().pauseSocket();
            LogUtil.debug("SearchActivity", "WebSocketClose");
            WebSocketManager.getInstance().detach();
        }
    }

    /**
     * Attaches this activity to the WebSocketManager only while WsConnectionState.connected is
     * false.
     */
    private void openWebSocket() {
        if (!WsConnectionState.connected) {
            LogUtil.debug("SearchActivity", "WebSocketOpen");
            WebSocketManager.getInstance().attachActivity(this);
        }
    }

    /**
     * Content is laid out under the transparent status bar (SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN in
     * onCreate), so the root gets a top padding equal to the bar height; reads instance, which
     * onCreate has already set.
     */
    private void applyStatusBarInset() {
        int screenStatusBarHeight = ScreenUtil.getStatusBarHeight(instance);
        if (mainLayout != null) {
            mainLayout.setPadding(0, screenStatusBarHeight, 0, 0);
            mainLayout.setBackgroundColor(instance.getResources().getColor(R.color.custom_attr_theme_color_night));
        }
    }

    public static SearchActivity getInstance() {
        return instance;
    }

    /**
     * Must run before any transaction adds searchFragment, because that field is null until here.
     */
    private void initFragment() {
        entrustType = getIntent().getStringExtra("SEARCH_ENTRUST_TYPE");
        /** 开始加载搜索结果fragment **/
        searchFragment = SearchFragment.newInstance(entrustType);
    }

    /**
     * Click target of the back view, wired in SearchActivity_ViewBinding.
     */
    void exit() {
        LogUtil.debug("SearchActivity", "exit");
        closeWebSocket();
        finish();
    }

    @Override
    public void finish() {
        // One-shot flag: it is reset to false as soon as it is read, so this extra close runs once
        // per time the flag is set.
        if (SettingsManager.getInstance().getBoolean("WS_CLOSE_FLAG", false)) {
            SettingsManager.getInstance().putBoolean("WS_CLOSE_FLAG", false);
            LogUtil.debug("SearchActivity", "finish-WebSocketClose");
            closeWebSocket();
        }

        if (getSearchFragment() != null) {
            getSearchFragment().stopAllTabs();
        }

        searchKeyword = "";

        if (mEditSearch != null) {
            hideSoftKeyboard(mEditSearch);
        }

        // super.finish is delayed by outDuration so the bar and container slide-outs can play
        // first; with views unbound the activity finishes at once.
        if (mSearchBar != null && mContainer != null) {
            mSearchBar.postDelayed(() -> {
                super.finish();
            }, ViewAnimations.outDuration);

            ViewAnimations.slideOutRight(mSearchBar);
            ViewAnimations.slideOutDown(mContainer);
        } else {
            super.finish();
        }
    }

    public void subscribeTopAll(){
        // 订阅top_all
        String channel = "top_all";
        WebSocketManager.getInstance().addChannel(channel);
        LogUtil.debug("SearchActivity", "bindSubscription-channel:" + channel);
    }

    public SearchFragment getSearchFragment() {
        return searchFragment;
    }

    public void unsubscribeTopAll(){
        String channel = "top_all";
        WebSocketManager.getInstance().removeChannel(channel);
        LogUtil.debug("SearchActivity", "unBindOrDeleteSubscription-channel:" + channel);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mSearchBar != null && mContainer != null && mEditSearch != null) {

            // Posted so each animation starts after layout, when the views have their sizes.
            mSearchBar.post(() -> {
                mSearchBar.setVisibility(View.VISIBLE);
                ViewAnimations.slideInRight(mSearchBar);
            });

            mContainer.post(() -> {
                mContainer.setVisibility(View.VISIBLE);
                ViewAnimations.slideInUp(mContainer);
            });

            mEditSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // start is where the change begins, before the removed length and count the
                    // inserted length.
                    searchKeyword = String.valueOf(charSequence);
                    // 清空搜索内容
                    if (start == 0 && String.valueOf(charSequence).equals("")) {
                        // Reached when the whole text is cleared, e.g. deleting the last character
                        // gives start 0 and empty text: drop "top_all" and flag the search as
                        // empty.
                        unsubscribeTopAll();
                        MessageHub.setSearchEmpty(true);
                    }
                    // 输入搜索内容
                    if (start == 0 && before == 0 && !String.valueOf(charSequence).equals("")) {
                        // Only typing into an empty box subscribes: typing "b" gives start 0,
                        // before 0, count 1; an edit further in, such as start 3, does not
                        // subscribe again.
                        if (count > 0) {
                            subscribeTopAll();
                            MessageHub.setSearchEmpty(false);
                        }
                    }
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    Fragment frg = fm.findFragmentByTag("searchfragment");
                    Fragment frg1 = fm.findFragmentByTag("OverallSeachFragment");
                    // Each branch commits exactly once: empty text hides the overall fragment and
                    // shows (or first adds) the default one; other text hides the default one and
                    // shows the overall one.
                    if (TextUtils.isEmpty(charSequence)) {
                        if (frg1 != null) ft.hide(frg1);
                        if (frg == null) {
                            ft.add(R.id.container, searchFragment, "searchfragment");
                            ft.commit();
                        } else {
                            ft.show(frg);
                            ft.commit();
                        }
                    } else {
                        if (frg != null) ft.hide(frg);
                        if (frg1 == null) {
                            // The overall fragment is created on the first non-empty text; later
                            // edits reuse it through setSearchName, so only one exists under its
                            // tag.
                            ft.add(R.id.container, OverallSeachFragment.newInstance(charSequence.toString()), "OverallSeachFragment");
                            ft.commit();
                        } else {
                            if (frg1 instanceof OverallSeachFragment) {
                                OverallSeachFragment overallSeachFragment = ((OverallSeachFragment) frg1);
                                overallSeachFragment.setSearchName(charSequence.toString());
                            }
                            ft.show(frg1);
                            ft.commit();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Waits inDuration so the keyboard appears after the slide-in; the search box is
            // enabled here in both cases.
            mContainer.postDelayed(() -> {
                boolean show = getIntent().getBooleanExtra(showKeyboardKey, false);
                mEditSearch.setEnabled(true);
                if (show) {
                    mEditSearch.requestFocus();
                    showSoftKeyboard(mEditSearch);
                } else {
                    hideSoftKeyboard(mEditSearch);
                }
            }, ViewAnimations.inDuration);
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.debug("SearchActivity", "onBackPressed");
        closeWebSocket();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Translucent window background, set before super.onCreate.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#46000000")));

        // Set before layout because applyResources and applyStatusBarInset read instance.
        instance = this;

        MyApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        ChangeLanguageHelper.syncLanguage();
        ChangeLanguageHelper.applyResources(instance);

        // A startState of 0 counts as an abnormal start: all activities are finished, the app
        // restarted, APP_START_STATE cleared, and onCreate returns without building the layout.
        boolean appState = AppConfig.startState == 0;
        if (appState) {

            LogUtil.info("SearchActivity", "Kill被杀死-非正常启动流程-reInitApp-SearchActivity");
            MyApplication.getInstance().finishAllActivities();
            MyApplication.restartApp();
            SettingsManager.getInstance().putBoolean("APP_START_STATE", false);
            finish();
            return;
        } else {

            // Recreation with saved state also restarts the app instead of restoring, so no saved
            // state ever reaches the code below.
            if (null != savedInstanceState) {
                LogUtil.info("SearchActivity", "正常启动流程-reInitApp-savedInstanceState != null");
                MyApplication.getInstance().finishAllActivities();
                MyApplication.restartApp();
                SettingsManager.getInstance().putBoolean("APP_START_STATE", false);
                finish();
                return;
            }
        }
        LogUtil.info("SearchActivity", "正常启动流程-reInitApp-SearchActivity");
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        initFragment();
        // Because of the early returns above, savedInstanceState is always null here and the
        // default fragment is always added.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container, searchFragment, "searchfragment");
            ft.commit();
        }
        // Marks a normal start; the restart branches above write false instead.
        SettingsManager.getInstance().putBoolean("APP_START_STATE", true);

        applyStatusBarInset();

        openWebSocket();
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().finishActivity(this);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogUtil.debug("SearchActivity", "onPause");
        // overridePendingTransition is overridden below, so these arguments are ignored.
        overridePendingTransition(0, 0);
        // Leaving the foreground pauses the socket and drops "top_all"; onResume starts the socket
        // again.
        WebSocketManager.getInstance().pauseSocket();
        WebSocketManager.getInstance().pauseSocket();
        // 退到后台，取消top_all行情推送
        unsubscribeTopAll();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Every path ends in startWebSocket at the bottom; with network, the first resume only
        // clears isFirstWs, while later resumes also start the socket here and resubscribe when
        // searchKeyword is non-empty.
        LogUtil.debug("SearchActivity", "onResume-isFirstWs:" + isFirstWs);
        super.onResume();
        if (NetworkUtils.isNetworkAvailable()) {
            if (!isFirstWs) {
                WebSocketManager.getInstance().startWebSocket();
                if (searchKeyword != null && !searchKeyword.equals("")) {
                    // 订阅top_all
                    subscribeTopAll();
                }
            } else {
                isFirstWs = false;
            }
        } else {
            WebSocketManager.getInstance().startWebSocket();
        }

        WebSocketManager.getInstance().startWebSocket();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Ignores both arguments and always passes the same fixed values to the superclass,
        // including for the call in onPause.
        super.overridePendingTransition(0xffffffff, 0xffffffff);
    }

    /**
     * Shows the keyboard only if the view accepts focus; the input service comes from the
     * application context, and nothing happens if it is null.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) MyApplication.getInstance()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides through the edit text's window token; nothing happens if the input service is null.
     */
    public void hideSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}

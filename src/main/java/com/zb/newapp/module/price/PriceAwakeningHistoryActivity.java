/*
 * Shows the user's price alerts in a refreshable list and returns the alert pair the user taps to
 * the calling screen. Intent extras read in initData give the pair names and the price and amount
 * precision, which initView hands to the list adapter. initListener then builds the result
 * callback and triggers one automatic refresh, whose handler requests the list only when
 * AppUtils.isFlagEnabled() is true and otherwise shows a login tip. The callback ends the refresh
 * and either fills the adapter or shows the empty view. Theme mode 0 selects light resources and
 * any other value the night ones.
 */
package com.zb.newapp.module.price;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zb.newapp.R;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.entity.PriceRemindingResult;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.StatusBarUtils;
import com.zb.newapp.util.theme.ThemeHelper;
import com.zb.newapp.view.recyclerview.DividerItemDecoration;

/**
 * 功能描述：价格提醒/价格预警--查看所有预警币对集合
 */
public class PriceAwakeningHistoryActivity extends BaseActivity {

    /*-------UI视图-------*/
    ImageView ivLeft;
    /**
     * These view fields are filled through PriceAwakeningHistoryActivity_ViewBinding and set back
     * to null by its unbind; applyThemeColors checks them for null before use.
     */
    TextView tvTitle;
    ImageView ivRight;
    RelativeLayout llTop;
    LinearLayout mainLayout;
    SmartRefreshLayout refreshLayout;
    RecyclerView mRecyclerView;
    ImageView ivTip;
    TextView tvTip;
    LinearLayout llHqViewNullData;

    /**
     * Created in setupRecyclerView with a light or night drawable, matching the theme at that
     * moment.
     */
    DividerItemDecoration itemDivider;// 分割线

    PriceAwakeningHistoryAdapter priceAdapter;

    /**
     * Both stay null when the starting intent lacks the extra, and they are passed to the adapter
     * unchanged.
     */
    private String transPairLeft;// 左边币对名称
    private String transPairRight;// 右边币对名称

    /**
     * The default of 8 applies both before readIntentExtras runs and when the intent carries no
     * such extra.
     */
    private int priceDeep = 8;
    private int amountDeep = 8;

    /**
     * Built in initApp and shared by every list request; it is null until initApp runs.
     */
    TypedCallback priceRemindingObserver;

    /**
     * Set to this before super.onCreate, so any overridden hook invoked from the base class's
     * onCreate already sees it; applyThemeColors returns early while it is null.
     */
    private PriceAwakeningHistoryActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);

        // The status bar style is set only here, so it is not reapplied when onHide recolors the
        // page.
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            // 日间模式
            LogUtil.d("PriceAwakeningHistoryActivity", "日间模式");
            StatusBarUtils.setDarkMode(this);
        } else {
            // 夜间模式
            LogUtil.d("PriceAwakeningHistoryActivity", "夜间模式");
            StatusBarUtils.resetDarkMode(this);
        }


    }

    @Override
    public void getMessage(Message msg) {

    }

    @Override
    public void onHide() {
        // Reapplies the theme attributes and refresh colors, so the views follow the current theme
        // mode again.
        applyThemeColors();
    }

    /**
     * 设置布局并绑定控件
     */
    @Override
    protected void startLockScreen() {
        setContentView(R.layout.activity_price_awakening_history);
        // Fills the view fields. Every later setup step dereferences them, so this must run before
        // initView and initListener.
        ButterKnife.bind(this);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must run before setupRecyclerView in initView, which hands these values to the adapter;
        // otherwise the adapter gets the default precision of 8 and null names.
        readIntentExtras();
        doNothing();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        setupTitleBar();
        setupRecyclerView();
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListener() {
        // Order matters here. setItemClickListener needs priceAdapter, which initView creates, and
        // initApp must create the callback before setupRefreshLayout starts the first request with
        // it.
        setupBackButton();
        setItemClickListener();
        initApp();
        setupRefreshLayout();
        applyThemeColors();
    }

    /***************************函数****************************/

    /**
     * 更换皮肤
     */
    private void applyThemeColors() {
        if(this.activity == null) {
            return;
        }

        ThemeHelper helper = ThemeHelper.getInstance(this.activity);

        // All five views are required together; if any one of them is unbound, none of them is
        // recolored.
        if(this.mainLayout != null && this.refreshLayout != null && this.ivLeft != null &&
                this.ivRight != null && this.tvTitle != null) {
            helper.applyBackground(this.mainLayout, R.attr.custom_attr_theme_color);
            helper.applyBackground(this.refreshLayout, R.attr.custom_attr_theme_color);
            helper.applyAttr(this.ivLeft, R.attr.custom_attr_back_icon);
            helper.applyAttr(this.ivRight, R.attr.icon_trans_history_entrust);
            helper.applyAttr(this.tvTitle, R.attr.custom_attr_trans_title_text_color);
        }

        if (this.refreshLayout != null){
            // Mode 0 pairs the light background color with dark gray accents; any other mode pairs
            // the night color with white.
            if (SettingsManager.getInstance().getThemeMode() == 0) {
                this.refreshLayout.setPrimaryColors( getResources().getColor(R.color.custom_attr_theme_color_light), Color.DKGRAY);
            }else{
                this.refreshLayout.setPrimaryColors( getResources().getColor(R.color.custom_attr_theme_color_night), Color.WHITE);
            }
        }
    }

    /**
     * 初始化价格提醒列表的请求回调
     */
    public void initApp() {// 初始化
        priceRemindingObserver = new TypedCallback<PriceRemindingResult>() {
            @Override
            public void onNext(PriceRemindingResult priceRemindingResult) {
                // The refresh indicator is closed as successful before the data is checked, so an
                // empty result still ends the refresh normally.
                refreshLayout.finishRefresh(true);
                // A null list and an empty list are treated alike: both hide the list and show the
                // no-data tip, and the adapter keeps its previous rows.
                if (null != priceRemindingResult.getPriceRemindingList() && priceRemindingResult.getPriceRemindingList().size() > 0) {
                    PriceAwakeningHistoryAdapter adapter = priceAdapter;
                    adapter.setDataList(priceRemindingResult.getPriceRemindingList());
                    adapter.notifyDataSetChanged();
                    mRecyclerView.setVisibility(View.VISIBLE);
                    llHqViewNullData.setVisibility(View.GONE);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    llHqViewNullData.setVisibility(View.VISIBLE);
                    tvTip.setText(activity.getResources().getString(R.string.tv_awakening_history_no_data));
                }
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.e("PriceAwakeningHistoryActivity", "mGetPriceWarnList-state:" + code + "-message:" + message);
                refreshLayout.finishRefresh(false);
            }
        };

    }

    /**
     * 加载数据或者提示登录
     */
    private void loadDataOrPromptLogin() {
        // When the check fails, no request is sent and the login tip replaces the list.
        if (AppUtils.isFlagEnabled()) {
            requestPriceRemindingList();
        } else {
            llHqViewNullData.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            tvTip.setText(activity.getResources().getString(R.string.no_login_tip));
        }
    }

    /**
     * 读取传过来的参数
     */
    private void readIntentExtras() {
        // getStringExtra gives null for a missing key, and the int reads fall back to 8. For
        // example, an intent carrying only TRANS_PRICE_DEEP=4 yields priceDeep 4 and amountDeep 8.
        transPairLeft = getIntent().getStringExtra("TRANS_PAIR_LEFT");
        transPairRight = getIntent().getStringExtra("TRANS_PAIR_RIGHT");
        priceDeep = getIntent().getIntExtra("TRANS_PRICE_DEEP", 8);
        amountDeep = getIntent().getIntExtra("TRANS_AMOUNT_DEEP", 8);

        LogUtil.d("PriceAwakeningHistoryActivity", "transPairLeft:" + transPairLeft);
        LogUtil.d("PriceAwakeningHistoryActivity", "transPairRight:" + transPairRight);
        LogUtil.d("PriceAwakeningHistoryActivity", "priceDeep:" + priceDeep);
        LogUtil.d("PriceAwakeningHistoryActivity", "amountDeep:" + amountDeep);
    }

    /**
     * 请求获取全部警告信息列表
     */
    private void requestPriceRemindingList() {
        // Wraps the shared callback in a ProgressSubscriber bound to this activity; its two flags
        // are passed as given.
        HttpMethods.getMainInstance().getPriceWarnList(new ProgressSubscriber(priceRemindingObserver, this, true, false));
    }

    /**
     * 初始化RecyclerView
     */
    private void setupRecyclerView() {
        // The adapter starts with no data; rows arrive only through the callback's setDataList.
        priceAdapter = new PriceAwakeningHistoryAdapter(this, null);

        priceAdapter.onSelectionChange(priceDeep);// 价格深度
        priceAdapter.onPositionChange(amountDeep);// 数量深度
        priceAdapter.onSymbolChange(transPairLeft);// 左边币对名称
        priceAdapter.onMessageChange(transPairRight);// 右边币对名称

        setupLayoutAnimation();

        if (SettingsManager.getInstance().getThemeMode() == 0) {
            // 日间模式
            LogUtil.d("PriceAwakeningHistoryActivity", "日间模式");
            // Both branches build the same vertical divider and differ only in the drawable.
            itemDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL, false);
            itemDivider.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_entrust_divider_light));
        } else {
            // 夜间模式
            LogUtil.d("PriceAwakeningHistoryActivity", "夜间模式");
            itemDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL, false);
            itemDivider.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_entrust_divider_night));
        }

        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this);

        mRecyclerView.setLayoutManager(manager);
        // With nested scrolling off and a fixed size, the list scrolls on its own inside the
        // refresh layout, and adapter changes do not resize it.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(itemDivider);
        mRecyclerView.setAdapter(priceAdapter);
    }

    /**
     * 列表项点击：返回所选币对并关闭页面
     */
    private void setItemClickListener() {
        priceAdapter.setOnItemClickListener(new PriceAwakeningHistoryAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position, String currentSymbol) {
                // The caller receives RESULT_OK with the tapped row's symbol under the "symbol"
                // key; the position is not returned.
                setResult(Activity.RESULT_OK, new Intent().putExtra("symbol", currentSymbol));
                finish();
            }
        });
    }

    /**
     * 初始化下拉刷新
     */
    private void setupRefreshLayout() {
        // Load more is off, so the list is only ever fetched as a whole.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadDataOrPromptLogin();
            }
        });
        // the first load is this refresh; pulling is off after it (a disabled layout ignores autoRefresh)
        refreshLayout.autoRefresh();
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * 初始化TitleBar
     */
    private void setupTitleBar() {
        if (SettingsManager.getInstance().getThemeMode() == 0) {
            // 日间模式
            LogUtil.d("PriceAwakeningHistoryActivity", "日间模式");
            ivLeft.setImageResource(R.mipmap.icon_back_light);
        } else {
            // 夜间模式
            LogUtil.d("PriceAwakeningHistoryActivity", "夜间模式");
            ivLeft.setImageResource(R.mipmap.icon_back_night);
        }
        // The right icon is hidden on this page, although applyThemeColors still sets its drawable
        // attribute.
        ivRight.setVisibility(View.GONE);
        tvTitle.setText(getResources().getString(R.string.tv_my_awakening_title));
    }

    /**
     * 初始化返回按钮事件
     */
    private void setupBackButton() {
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 数据载入动画
     */
    private void setupLayoutAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.item_animation_fall_down);
        LayoutAnimationController lac = new LayoutAnimationController(anim);
        // The delay is a fraction of the item animation's duration. With a 400 ms animation, each
        // row starts 200 ms after the one before, and ORDER_NORMAL animates rows from top to
        // bottom.
        lac.setDelay(0.5f);//设置动画间隔时间
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);//设置列表顺序
        mRecyclerView.setLayoutAnimation(lac);
    }

    private void doNothing() {
        // DO NOTHING
    }

}

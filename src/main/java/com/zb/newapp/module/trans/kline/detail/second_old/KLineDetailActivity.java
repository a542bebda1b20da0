/*
 * Shows one trading pair as a candlestick chart fragment above a two-page pager, with a depth
 * fragment on page 0 and a trade-history fragment on page 1, plus a header, buy and sell buttons,
 * a favourite toggle and a pop-up menu. The initView override reads the pair from the Intent,
 * creates the three fragments, attaches the chart, then builds the menu, the navigator and the
 * pager. The initListener override wires the click, touch, page and layout listeners. Page
 * changes, pause and resume, and touches on the scroll view drive each fragment's visibility flag,
 * timer and socket subscription. A platformSet looked up by symbol feeds the header, the favourite
 * state and fragment reloads, and the K-line theme style (1 for light, anything else for night)
 * picks colours throughout.
 */
package com.zb.newapp.module.trans.kline.detail.second_old;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zb.newapp.R;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.base.activity.BaseActivity;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.ResMsgNextCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.module.market.adapter.FragmentTabAdapter;
import com.zb.newapp.module.market.viewpager.MyKLineViewPager;
import com.zb.newapp.module.market.viewpager.ViewPagerScroller;
import com.zb.newapp.module.trans.depth.DepthFullMainFragment;
import com.zb.newapp.module.trans.kline.view.KLineScrollView;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.flutter.StatisticUtils;
import com.zb.newapp.util.StatusBarUtils;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.DensityUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.NavigationHelper;
import com.zb.newapp.view.CountDownLayout;
import com.zb.newapp.view.indicator.ColorTransitionPagerTitleView;
import com.zb.newapp.view.popupview.RightMenuPopupView;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * K线详情页
 */
public class KLineDetailActivity extends BaseActivity {

	// 关闭页面按钮
	ImageView imgHeaderLeft;
	// 当前交易对名称（如：ZB/USDT）
	TextView tvHeaderPair;
	// 点击进入交易对搜索
	RelativeLayout rlTransPairSelect;
	// 展示交易区名称
	TextView tvHeaderExchangeRegion;
	/**
	 * Its image is switched between the light and night arrow by updateThemeColors. It has no
	 * click listener of its own here.
	 */
	ImageView imgHeaderSelect;
	// 右上角更多按钮
	ImageView imgHeaderRight;
	// 头部
	LinearLayout llHeader;
	LinearLayout llHeaderCenter;

	//蜡烛图 根布局
	RelativeLayout layoutMain;
	//K线 滚动布局
	KLineScrollView mainScrollView;

	//底部按钮和 两个指标布局
	LinearLayout llBottom;
	// 买
	TextView btnBuy;
	// 卖
	TextView btnSell;
	// 自选 根布局
	LinearLayout llBottomOptional;
	// 自选文字
	TextView tvBottomOptional;
	// 自选图标
	ImageView ivBottomOptional;
	/**
	 * Only its background is themed, in updateThemeColors.
	 */
	LinearLayout llIndicator;

	/**
	 * Gets the main light or night background in updateThemeColors, together with layoutMain,
	 * llBottom and llIndicator.
	 */
	FrameLayout viewKlineChild;
	/**
	 * setupViewPager puts depth at index 0 and history at index 1 and turns swiping off, so pages
	 * change only through the indicator titles.
	 */
	MyKLineViewPager mBottomViewPager;
	// 深度 历史成交切换
	MagicIndicator bottomIndicator;
	/**
	 * Receives the current symbol through checkSymbol at the end of initView and after each reload
	 * that finds a valid platformSet.
	 */
	CountDownLayout countDownLayout;

	// 深度fragment
	private KLineDepthChartDetailFragment depthFragment;
	// k线fragment
	private KLineChartDetailFragment chartFragment;
	// 历史fragment
	private KLineHistoryDataDetailFragment historyFragment;
	// 底部 深度 历史成交切换
	private CommonNavigator navigator;
	// Activity实例引用
	private KLineDetailActivity activity;

	/**
	 * Filled by initTitles. Both navigator adapters read its size and entries, so it must exist
	 * before either adapter is queried.
	 */
	private List<String> titles;

	// 右上角弹窗相关控件
	protected PlatformSet platformSet;
	/**
	 * initRightMenu builds a new popup on every header-right tap, so the popup child-view fields
	 * below always point at the newest popup.
	 */
	private RightMenuPopupView rightMenuPopup;
	private LinearLayout llPopupLayout;
	private LinearLayout llRechargeLeft;
	private LinearLayout llRechargeRight;
	private LinearLayout llTransferLeft;
	private LinearLayout llTransferRight;
	private LinearLayout llPriceRemind;
	private TextView tvPriceRemind;
	private ImageView ivPriceRemind;
	private LinearLayout llOptional;
	private TextView tvOptional;
	private ImageView ivOptional;
	private LinearLayout llShare;
	private TextView tvShare;
	private ImageView ivShare;

	// 分享弹窗数据
	private ShareTradeBean shareTradeBean;

	/**
	 * Placeholder text. readIntentExtras rebuilds symbol and pairName only when both currency
	 * sides differ from it.
	 */
	protected String defaultValue = "--";
	/**
	 * Key used for the PlatformSetDao lookup, the fragment factories, the countdown view and the
	 * trade jump. onActivityResult replaces it with the symbol picked in search.
	 */
	protected String symbol = defaultValue;
	/**
	 * Reads "--/--" until real currency sides are known.
	 */
	protected String pairName = defaultValue + "/" + defaultValue;
	protected String transPairLeft = defaultValue;
	protected String transPairRight = defaultValue;
	// 底部 深度 历史成交切换  适配器
	private FragmentTabAdapter<Fragment> pagerAdapter;
	// 当前交易区类型
	private DepthFullMainFragment.MarketType entrustType = DepthFullMainFragment.MarketType.SPOT;
	// 买卖跳转时 传的参数
	private String marketType = "MARKET_TYPE_SPOT";

	/**
	 * Stays true until the first onResume clears it. While it is true, setRefreshState's resume
	 * branch does nothing, so a connected first resume does not restart fragment refresh.
	 */
	public boolean firstLoad = true;

	/**
	 * Set to false at the end of initView. Until then getMessage ignores theme-change
	 * announcements.
	 */
	private boolean firstColorLoad = true;
	/**
	 * Makes the global layout listener record the main width and resize the menu only once.
	 */
	private boolean firstLayout = true;

	// 主布局宽度，首次布局时记录
	private int layoutMainWidth;

	/**
	 * Puts a touch listener on the scroll view. A move sets every fragment's scroll flag through
	 * setDataUpdateEnabled, and lifting or cancelling the gesture clears the flags again.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initScrollTouch() {
		if (mainScrollView != null) {
			// k线主界面滑动时 暂停数据刷新 防止刷新后 主布局滑动错乱
			mainScrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							LogUtil.d("KLineDetailActivity", "ACTION_DOWN");
							break;
						case MotionEvent.ACTION_MOVE:
							// 滑动时 不接受 数据刷新
							LogUtil.d("KLineDetailActivity", "ACTION_MOVE-手指触摸或滑动-数据不更新");
							setDataUpdateEnabled(true);
							break;
						case MotionEvent.ACTION_UP:
							LogUtil.d("KLineDetailActivity", "ACTION_UP");
							// 继续执行 ACTION_CANCEL 的处理
						case MotionEvent.ACTION_CANCEL:
							LogUtil.d("KLineDetailActivity", "ACTION_CANCEL");
							setDataUpdateEnabled(false);
							break;
					}
					// Returning false leaves the event unconsumed, so the KLineScrollView still
					// scrolls as usual.
					return false;
				}
			});
		}
	}

	/**
	 * 初始化底部 深度 和历史成交切换
	 */
	private void initNavigator() {
		// Must run first because getCount and getTitleView both read titles.
		initTitles();

		navigator = new CommonNavigator(activity);
		// Style 1 gives the light background; any other value gives night.
		if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
			navigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
		} else {
			navigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
		}
		// Builds one bold 16dp title per entry, grey when normal and red when selected. A tap
		// jumps the pager to that page without animation.
		navigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return titles.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int position) {
				ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
				simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
				simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.zb_color_999999));
				simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.zb_color_red));
				simplePagerTitleView.setText(titles.get(position));
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The jump fires the pager's onPageSelected listener, which switches data
						// refresh between the depth and history fragments.
						mBottomViewPager.setCurrentItem(position, false);
					}
				});
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setColors(context.getResources().getColor(R.color.zb_color_red));
				indicator.setMode(2);
				indicator.setLineWidth(DensityUtil.dp2px(context, 20.0F));
				indicator.setLineHeight(DensityUtil.dp2px(context, 3.0F));
				indicator.setRoundRadius(5.0F);
				return indicator;
			}
		});
		bottomIndicator.setNavigator(navigator);
		// The divider is a colourless ColorDrawable that only reports a 35dp intrinsic width, so
		// it acts purely as spacing between the two titles.
		LinearLayout titleContainer = navigator.getTitleContainer();
		titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
		titleContainer.setDividerDrawable(new ColorDrawable() {
			@Override
			public int getIntrinsicWidth() {
				return net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(activity, 35.0);
			}
		});
		// Links the pager's page changes to the indicator's selection and its line movement.
		ViewPagerHelper.bind(bottomIndicator, mBottomViewPager);
	}

	/**
	 * 已登录时发起初始请求
	 */
	private void requestAccountData() {
		LogUtil.d("KLineDetailActivity", "initRequest");
		// The market list is fetched only when AppUtils.isFlagEnabled() is true; elsewhere in this
		// class the same check sends the user to login when it is false.
		if (AppUtils.isFlagEnabled()) {
			MarketApi.fetchMarketList(activity);
		}
	}

	/**
	 * 初始化右上角弹窗
	 */
	private void initRightMenu() {
		// Called from initView and again on each header-right tap, so each call inflates a fresh
		// popup and rebinds every field below to it.
		KLineDetailActivity theActivity = activity;
		if (theActivity != null) {
			rightMenuPopup = new RightMenuPopupView(theActivity);
			llPopupLayout = (LinearLayout) rightMenuPopup.findView(R.id.ll_popup_layout);
			llRechargeLeft = (LinearLayout) rightMenuPopup.findView(R.id.ll_recharge_left);
			llRechargeRight = (LinearLayout) rightMenuPopup.findView(R.id.ll_recharge_right);
			llTransferLeft = (LinearLayout) rightMenuPopup.findView(R.id.ll_transfer_left);
			llTransferRight = (LinearLayout) rightMenuPopup.findView(R.id.ll_transfer_right);
			// 隐藏充值和转账按钮 k线界面不需要展示
			llRechargeLeft.setVisibility(View.GONE);
			llRechargeRight.setVisibility(View.GONE);
			llTransferLeft.setVisibility(View.GONE);
			llTransferRight.setVisibility(View.GONE);

			llPriceRemind = (LinearLayout) rightMenuPopup.findView(R.id.ll_price_remind);
			tvPriceRemind = (TextView) rightMenuPopup.findView(R.id.tv_price_remind);
			ivPriceRemind = (ImageView) rightMenuPopup.findView(R.id.iv_price_remind);
			llOptional = (LinearLayout) rightMenuPopup.findView(R.id.ll_optional);
			tvOptional = (TextView) rightMenuPopup.findView(R.id.tv_optional);
			ivOptional = (ImageView) rightMenuPopup.findView(R.id.iv_optional);
			llShare = (LinearLayout) rightMenuPopup.findView(R.id.ll_share);
			tvShare = (TextView) rightMenuPopup.findView(R.id.tv_share);
			ivShare = (ImageView) rightMenuPopup.findView(R.id.iv_share);

			// layoutMainWidth stays 0 until the first global layout. The layout listener calls
			// updateRightMenuWidth again once the real width is known.
			updateRightMenuWidth();
			refreshRightMenu();
			bindRightMenuClicks();
		}
	}

	/**
	 * 绑定右上角弹窗点击事件
	 */
	private void bindRightMenuClicks() {
		// Each handler first dismisses the popup and does nothing at all if no popup exists.
		if (llPriceRemind != null) {
			llPriceRemind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rightMenuPopup != null) {
						rightMenuPopup.dismissPopup();
						// When logged in, opens the Flutter price-reminder page with both currency
						// sides packed as JSON. Otherwise it opens login. The statistic is
						// recorded in both cases.
						if (AppUtils.isFlagEnabled()) {
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("transPairLeft", transPairLeft);
								jsonObject.put("transPairRight", transPairRight);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							NavigationHelper.startFlutterActivityPage(activity, "Trade/PriceReminder", jsonObject.toString());
						} else {
							NavigationHelper.startLoginAndResetJumpFlag((Context) activity);
						}
						StatisticUtils.priceRemind("trade_more");
					}
				}
			});
		}

		if (llOptional != null) {
			llOptional.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rightMenuPopup != null) {
						rightMenuPopup.dismissPopup();
						if (AppUtils.isFlagEnabled()) {
							// Toggling the favourite needs a platformSet. Without one, only a
							// toast is shown.
							if (platformSet != null) {
								toggleMarketCollection(platformSet);
							} else {
								activity.showToastMessage(activity.getResources().getString(R.string.toast_data_dao_null_tip));
							}
						} else {
							NavigationHelper.startLoginAndResetJumpFlag((Context) activity);
						}
						StatisticUtils.addFavor("trade_more");
					}
				}
			});
		}

		if (llShare != null) {
			llShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (rightMenuPopup != null) {
						rightMenuPopup.dismissPopup();
						// The share data comes from setShareTradeBean. If it was never set, a
						// toast replaces the share screen.
						if (getShareTradeBean() != null) {
							NavigationHelper.startShareTradeActivity(activity, getShareTradeBean());
						} else {
							activity.showToastMessage(activity.getResources().getString(R.string.toast_share_no_data_null_tip));
						}
						StatisticUtils.share("trade_more", null);
					}
				}
			});
		}
	}

	/**
	 * 更新标题栏内容
	 */
	private void updateHeaderTitle() {
		// Only SPOT, DYNAMIC and LEVER set a region label. Any other type leaves the previous text
		// in place.
		if (tvHeaderPair != null) {
			tvHeaderPair.setText(pairName);
		}
		if (entrustType != null && tvHeaderExchangeRegion != null) {
			switch (entrustType) {
				case SPOT:
					tvHeaderExchangeRegion.setText(activity.getResources().getString(R.string.title_tab_spot));
					break;
				case DYNAMIC:
					tvHeaderExchangeRegion.setText(activity.getResources().getString(R.string.title_tab_innovation));
					break;
				case LEVER:
					tvHeaderExchangeRegion.setText(activity.getResources().getString(R.string.title_tab_lever));
					break;
			}
		}
	}

	/**
	 * 绑定标题栏点击事件
	 */
	private void bindHeaderClicks() {
		if (imgHeaderLeft != null) {
			imgHeaderLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The hub is notified before the screen closes.
					MessageHub.notifyUserInteraction();
					finish();
				}
			});
		}

		if (rlTransPairSelect != null) {
			rlTransPairSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageHub.notifyUserInteraction();
					// Search opens only for SPOT and LEVER. For other types the tap only notifies
					// the hub.
					switch (entrustType) {
						case SPOT:
							NavigationHelper.showSearchMarket(activity, "SEARCH_KLINE_NEW_RESULT", "TRANS_ENTRUST_TYPE_SPOT");
							break;
						case LEVER:
							NavigationHelper.showSearchMarket(activity, "SEARCH_KLINE_NEW_RESULT", "TRANS_ENTRUST_TYPE_LEVER");
							break;
					}
				}
			});
		}

		if (imgHeaderRight != null) {
			imgHeaderRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageHub.notifyUserInteraction();
					// Rebuilding the popup before showing it means its theme, labels and favourite
					// state are current at the moment it appears.
					initRightMenu();
					rightMenuPopup.showPopupWindow();
				}
			});
		}
	}

	/**
	 * 绑定ViewPager页面切换监听
	 */
	private void bindPageListener() {
		if (mBottomViewPager != null) {
			mBottomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Page 0 stops the history fragment and starts the depth fragment. Timers
					// start or stop regardless of the socket; subscriptions are bound or removed
					// only when the socket is connected.
					if (position == 0) {
						// 深度
						if (historyFragment != null) {
							// 关闭历史的 数据刷新
							historyFragment.requestHistory();
							historyFragment.uiVisible = false;
							historyFragment.stopTimer();
							if (WsConnectionState.connected) {
								historyFragment.unBindOrDeleteSubscription();
							}
						}
						if (depthFragment != null) {
							depthFragment.uiVisible = true;
							depthFragment.startTimer();
							// 判断是否启动接口刷新
							if (WsConnectionState.connected) {
								depthFragment.bindSubscription();
							}
						}

					} else if (position == 1) {
						// 历史成交
						if (depthFragment != null) {
							// 关闭深度的 数据刷新
							depthFragment.cancelDepthRequest();
							depthFragment.uiVisible = false;
							if (WsConnectionState.connected) {
								depthFragment.stopTimer();
							}
						}
						// History becomes visible and its timer starts. It subscribes only when
						// the socket is connected.
						if (historyFragment != null) {
							historyFragment.uiVisible = true;
							historyFragment.startTimer();
							if (WsConnectionState.connected) {
								historyFragment.bindSubscription();
							}
						}
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					// Every scroll-state change of the pager asks the chart fragment to resume.
					refreshChart();
				}
			});
		}
	}

	/**
	 * 加载数据
	 */
	private void reloadData() {
		// Order matters. marketType is derived first, then the DAO lookup also refreshes the
		// header, then the favourite icons follow the new set. Only then does the set reach the
		// fragments.
		updateMarketType();
		updatePlatformSet();
		refreshOptionalState();
		// An invalid set stops the reload before any fragment sees it. A null set only logs.
		if (platformSet != null && !platformSet.isValid()) return;
		if (platformSet != null) {
			LogUtil.d("KLineDetailActivity", "loadData-isFirstLoad:" + firstLoad + "-symbol:" + symbol);
			if (chartFragment != null) {
				// Each fragment receives the new set with its flag set to true.
				chartFragment.loadPlatformData(platformSet, true);
			}
			if (depthFragment != null) {
				depthFragment.applyPlatform(platformSet, true);
			}
			if (historyFragment != null) {
				historyFragment.updatePlatform(platformSet, true);
			}
			countDownLayout.checkSymbol(symbol);
		} else {
			LogUtil.d("KLineDetailActivity", "mPlatformSet == NULL");
		}
	}

	/**
	 * 更新底部 深度 和历史成交 切换栏 主题色
	 */
	private void refreshNavigator() {
		// Called from updateThemeColors. During initView that first call happens before
		// initNavigator, so the navigator is still null and this is skipped.
		if (navigator != null) {
			if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
				navigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
			} else {
				navigator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
			}
			// Replacing the adapter recreates the title views, so they pick up the current theme.
			navigator.setAdapter(new CommonNavigatorAdapter() {
				@Override
				public int getCount() {
					return titles.size();
				}

				@Override
				public IPagerTitleView getTitleView(Context context, final int position) {
					ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
					simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
					simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.zb_color_999999));
					simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.zb_color_red));
					simplePagerTitleView.setText(titles.get(position));
					simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mBottomViewPager.setCurrentItem(position, false);
						}
					});
					return simplePagerTitleView;
				}

				@Override
				public IPagerIndicator getIndicator(Context context) {
					LinePagerIndicator indicator = new LinePagerIndicator(context);
					indicator.setMode(2);
					indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 20.0));
					indicator.setColors(context.getResources().getColor(R.color.zb_color_red));
					return indicator;
				}
			});
			bottomIndicator.setNavigator(navigator);
			LinearLayout titleContainer = navigator.getTitleContainer();
			titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			titleContainer.setDividerDrawable(new ColorDrawable() {
				@Override
				public int getIntrinsicWidth() {
					return net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(activity, 35.0);
				}
			});
		}
	}

	/**
	 * 刷新弹窗内容
	 */
	private void refreshRightMenu() {
		// Theme goes first, then labels, then favourite state. Every step checks its popup views
		// for null, so a call before initRightMenu changes nothing.
		updateRightMenuTheme();
		if (tvPriceRemind != null && tvShare != null) {
			tvPriceRemind.setText(activity.getResources().getString(R.string.trans_right_menu_item_price_remind));
			tvShare.setText(activity.getResources().getString(R.string.trans_right_menu_item_share));
		}
		checkPopOptional();
	}

	/**
	 * 按主布局宽度设置弹窗宽度
	 */
	private void updateRightMenuWidth() {
		applyMenuWidth(llPopupLayout);
	}

	/**
	 * 更新主题色
	 */
	private void updateThemeColors() {
		LogUtil.d("KLineDetailActivity", "updateColor");
		// Header views are themed only when all five exist, and the background group only when all
		// four exist.
		if (activity != null) {
			if (imgHeaderLeft != null && tvHeaderExchangeRegion != null
					&& tvHeaderPair != null && imgHeaderSelect != null && imgHeaderRight != null) {
				if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
					tvHeaderExchangeRegion.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
					tvHeaderPair.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
					imgHeaderLeft.setImageResource(R.mipmap.icon_back_light);
					imgHeaderSelect.setImageResource(R.mipmap.icon_header_select_down_light);
					imgHeaderRight.setImageResource(R.mipmap.icon_right_more_light);
				} else {
					tvHeaderExchangeRegion.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
					tvHeaderPair.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
					imgHeaderLeft.setImageResource(R.mipmap.icon_back_night);
					imgHeaderSelect.setImageResource(R.mipmap.icon_header_select_down_night);
					imgHeaderRight.setImageResource(R.mipmap.icon_right_more_night);
				}
			}

			if (layoutMain != null && llBottom != null && viewKlineChild != null && llIndicator != null) {
				if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
					layoutMain.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
					llBottom.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
					viewKlineChild.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
					llIndicator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_light));
				} else {
					layoutMain.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
					llBottom.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
					viewKlineChild.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
					llIndicator.setBackgroundColor(activity.getResources().getColor(R.color.custom_attr_theme_color_night));
				}
			}
			refreshNavigator();
		}
		// The favourite icons and the status bar follow the theme too.
		refreshOptionalState();
		updateStatusBar();
	}

	/**
	 * 获取symbol数据
	 */
	private void updatePlatformSet() {
		LogUtil.d("KLineDetailActivity", "updatePlatformSet-symbol" + symbol);
		// The field is overwritten even when the lookup fails. A null or invalid result returns
		// early and leaves the currency sides, pairName and the header unchanged.
		platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(symbol);
		if (platformSet != null && !platformSet.isValid()) return;
		if (platformSet == null) {
			return;
		}
		transPairLeft = platformSet.getCurrencyType();
		transPairRight = platformSet.getExchangeType();
		// For example, currency "BTC" and exchange "USDT" give "BTC/USDT", using the case the DAO
		// returns.
		pairName = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();
		updateHeaderTitle();
	}

	private void updateRightMenuTheme() {
		// All ten popup views must exist. If any is missing, nothing is restyled.
		if (activity != null && llPopupLayout != null && tvPriceRemind != null && tvOptional != null && tvShare != null && ivPriceRemind != null && ivShare != null && llPriceRemind != null && llOptional != null && llShare != null) {
			if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
				llPopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg_corner_light));
				tvPriceRemind.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
				tvOptional.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
				tvShare.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
				ivPriceRemind.setImageResource(R.mipmap.icon_trans_pop_price_remind_light);
				ivShare.setImageResource(R.mipmap.icon_trans_pop_share_light);
				llPriceRemind.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_popup_bg_light));
				llOptional.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_popup_bg_light));
				llShare.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_popup_bg_light));
			} else {
				llPopupLayout.setBackground(activity.getResources().getDrawable(R.drawable.menu_bg_corner_night));
				tvPriceRemind.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
				tvOptional.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
				tvShare.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
				ivPriceRemind.setImageResource(R.mipmap.icon_trans_pop_price_remind_night);
				ivShare.setImageResource(R.mipmap.icon_trans_pop_share_night);
				llPriceRemind.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_popup_bg_night));
				llOptional.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_popup_bg_night));
				llShare.setBackground(activity.getResources().getDrawable(R.drawable.selector_item_popup_bg_night));
			}
		}
	}

	/**
	 * The selected icon and the cancel text appear only when the user is logged in and the set
	 * exists, is valid and is collected. An invalid set returns without touching the views. Every
	 * other path shows the theme's unselected icon with the add text.
	 */
	private void updateBottomOptional() {
		if (ivBottomOptional != null && tvBottomOptional != null) {
			if (AppUtils.isFlagEnabled()) {
				if (platformSet != null) {
					if (!platformSet.isValid()) {
						LogUtil.d("KLineDetailActivity", "mPlatformSet.isValid()-checkBottomOptional");
						return;
					}
					if (platformSet.isCollected()) {
						// The selected icon is the same in both themes.
						ivBottomOptional.setImageResource(R.mipmap.icon_trans_pop_optional_select);
						tvBottomOptional.setText(activity.getResources().getString(R.string.new_kline_cancel_market_optional));
					} else {
						if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
							ivBottomOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
						} else {
							ivBottomOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
						}
						tvBottomOptional.setText(activity.getResources().getString(R.string.new_kline_add_market_optional));
					}
				} else {
					if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
						ivBottomOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
					} else {
						ivBottomOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
					}
					tvBottomOptional.setText(activity.getResources().getString(R.string.new_kline_add_market_optional));
				}
			} else {
				if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
					ivBottomOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
				} else {
					ivBottomOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
				}
				tvBottomOptional.setText(activity.getResources().getString(R.string.new_kline_add_market_optional));
			}

		}
	}

	/**
	 * 刷新自选图标和文本
	 */
	private void refreshOptionalState() {
		// Keeps the bottom-bar favourite and the popup favourite row in step.
		updateBottomOptional();
		checkPopOptional();
	}

	/**
	 * Uses the same decision table as updateBottomOptional, but applies it to the popup's
	 * favourite row and its strings.
	 */
	private void checkPopOptional() {
		LogUtil.d("KLineDetailActivity", "checkPopOptional");
		if (ivOptional != null && tvOptional != null) {
			if (AppUtils.isFlagEnabled()) {
				if (platformSet != null) {
					if (!platformSet.isValid()) {
						LogUtil.d("KLineDetailActivity", "mPlatformSet.isValid()-checkBottomOptional");
						return;
					}
					if (platformSet.isCollected()) {
						ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_select);
						tvOptional.setText(activity.getResources().getString(R.string.trans_right_menu_item_optional_del));
					} else {
						if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
							ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
						} else {
							ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
						}
						tvOptional.setText(activity.getResources().getString(R.string.trans_right_menu_item_optional_add));
					}
				} else {
					if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
						ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
					} else {
						ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
					}
					tvOptional.setText(activity.getResources().getString(R.string.trans_right_menu_item_optional_add));
				}
			} else {
				if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
					ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_light);
				} else {
					ivOptional.setImageResource(R.mipmap.icon_trans_pop_optional_un_select_night);
				}
				tvOptional.setText(activity.getResources().getString(R.string.trans_right_menu_item_optional_add));
			}

		}
	}

	/**
	 * Runs from onHide. updateThemeColors at the end repeats the favourite refresh as part of its
	 * own work.
	 */
	private void refreshTheme() {
		LogUtil.d("KLineDetailActivity", "checkThemeTag");
		updateRightMenuTheme();
		updateBottomOptional();
		updateThemeColors();
	}

	/**
	 * 根据 entrustType 更新 marketType 字符串
	 */
	private void updateMarketType() {
		// Every type other than LEVER, including DYNAMIC, maps to the spot string.
		switch (entrustType) {
			case LEVER:
				marketType = "MARKET_TYPE_LEVER";
				break;
			default:
				marketType = "MARKET_TYPE_SPOT";
				break;
		}
	}

	/**
	 * 绑定布局监听器
	 */
	private void bindLayoutListener() {
		if (layoutMain != null) {
			// The listener stays registered after the first pass, but firstLayout makes it act
			// only once.
			layoutMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (firstLayout) {
						if (layoutMain != null) {
							// This is the measured width from the first global layout.
							// applyMenuWidth halves it for the popup.
							layoutMainWidth = layoutMain.getMeasuredWidth();
							// 按主布局宽度更新弹窗宽度
							updateRightMenuWidth();
							firstLayout = false;
						}
					}
				}
			});
		}
	}

	/**
	 * 更新状态栏
	 */
	private void updateStatusBar() {
		// Style 1 resets the dark-mode status bar; any other style sets it.
		if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
			StatusBarUtils.resetDarkMode(this);
		} else {
			StatusBarUtils.setDarkMode(this);
		}
	}

	/**
	 * 读取Intent传入的参数
	 */
	private void readIntentExtras() {
		// Reads the entrust type and both currency sides from the launching Intent.
		entrustType = (DepthFullMainFragment.MarketType) getIntent().getSerializableExtra("KLINE_ENTRUST_TYPE");
		transPairLeft = getIntent().getStringExtra("KLINE_TRANS_PAIR_LEFT");
		transPairRight = getIntent().getStringExtra("KLINE_TRANS_PAIR_RIGHT");
		if (!transPairLeft.equals(defaultValue) && !transPairRight.equals(defaultValue)) {
			// The symbol is the literal prefix followed by both sides in lower case. For example,
			// "Eth" and "Usdt" give the prefix plus "ethusdt", and pairName becomes "ETH/USDT".
			symbol = "zb" + transPairLeft.toLowerCase() + transPairRight.toLowerCase();
			pairName = transPairLeft.toUpperCase() + "/" + transPairRight.toUpperCase();
		}
		// The set is looked up here, but the header fields are not copied from it. They come from
		// the Intent values above.
		platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(symbol);
		updateMarketType();
	}

	/**
	 * 设置ViewPager和指示器
	 */
	private void setupViewPager() {
		LogUtil.d("KLineDetailActivity", "initAdapter");
		// Depth goes at index 0 and history at index 1. The offscreen limit equals the page count,
		// so both pages stay alive. The page change animates over 300 ms, swiping is off, and the
		// pager starts on depth.
		pagerAdapter = new FragmentTabAdapter<Fragment>(getSupportFragmentManager());
		ViewPagerScroller viewPagerScroller = new ViewPagerScroller(activity);
		viewPagerScroller.setDuration(300);
		viewPagerScroller.attachToPager(mBottomViewPager);
		pagerAdapter.addFragment(0, depthFragment, activity.getResources().getString(R.string.kline_main_bottom_indicator_0_left));
		pagerAdapter.addFragment(1, historyFragment, activity.getResources().getString(R.string.kline_main_bottom_indicator_1_right));
		mBottomViewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		mBottomViewPager.setAdapter(pagerAdapter);
		mBottomViewPager.setScroll(false);
		mBottomViewPager.setCurrentItem(0, false);
	}

	/**
	 * 绑定底部按钮和自选
	 */
	private void bindBottomButtons() {
		// 买卖主题色
		if (SettingsManager.getInstance().getKlineThemeStyle() == 1) {
			// Style 1 makes buy red and sell green. Any other style swaps the two.
			btnBuy.setBackground(activity.getDrawable(R.drawable.btn_red));
			btnSell.setBackground(activity.getDrawable(R.drawable.btn_green));
		} else {
			btnBuy.setBackground(activity.getDrawable(R.drawable.btn_green));
			btnSell.setBackground(activity.getDrawable(R.drawable.btn_red));
		}
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The screen closes, then the hub gets the symbol, the market type string and "0"
				// for buy ("1" for sell).
				finish();
				MessageHub.notifyJumpToTrade(symbol, marketType, "0");

			}
		});
		btnSell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				MessageHub.notifyJumpToTrade(symbol, marketType, "1");
			}
		});
		llBottomOptional.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged in with a set toggles the favourite; logged in without one does nothing;
				// logged out opens login.
				if (AppUtils.isFlagEnabled()) {
					if (platformSet != null) {
						toggleMarketCollection(platformSet);
					}
				} else {
					NavigationHelper.startLoginAndResetJumpFlag((Context) activity);
				}
			}
		});
	}

	/**
	 * 创建Fragment实例
	 */
	private void createFragments() {
		// All three fragments are built from the symbol at creation time. Later symbol changes
		// reach them only through reloadData.
		LogUtil.d("KLineDetailActivity", "initFragment");
		chartFragment = KLineChartDetailFragment.newInstance(symbol);
		depthFragment = KLineDepthChartDetailFragment.newInstance(symbol);
		historyFragment = KLineHistoryDataDetailFragment.newInstance(symbol);
	}

	/**
	 * 初始化底部指示器标题
	 */
	private void initTitles() {
		titles = new ArrayList<>();
		titles.add(activity.getResources().getString(R.string.kline_main_bottom_indicator_0_left));
		titles.add(activity.getResources().getString(R.string.kline_main_bottom_indicator_1_right));
	}

	/**
	 * 显示K线图Fragment
	 */
	private void showChartFragment() {
		// Only the chart is added to the view_kline_child container. Depth and history live in the
		// pager instead.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.view_kline_child, chartFragment);
		transaction.commit();
	}

	@Override
	public void getMessage(Message msgContent) {
		super.getMessage(msgContent);
		if (MessageHub.isTick(msgContent)) {
			LogUtil.d("KLineDetailActivity", "isRefreshMarketCollection");
			refreshOptionalState();
		}
		if (MessageHub.isAnnouncement(msgContent)) {
			LogUtil.d("KLineDetailActivity", "isMessageKlineThemeUpdate-isFirstColorLoad:" + firstColorLoad);
			if (!firstColorLoad) {
				updateThemeColors();
			}
		}
	}

	@Override
	protected void initListener() {
		bindHeaderClicks();
		bindBottomButtons();
		initScrollTouch();
		bindPageListener();
		bindLayoutListener();
	}

	@Override
	protected void initView() {
		// initApp runs only while the stored flag is true, which is its default. Storing false
		// afterwards keeps the chosen style on later visits.
		if (SettingsManager.getInstance().getBoolean("KLINE_NEW_SYNC_FLAG", true)) {
			initApp();
			SettingsManager.getInstance().putBoolean("KLINE_NEW_SYNC_FLAG", false);
		}
		// k线主界面设置样式需要适配主题
		updateThemeColors();
		// readIntentExtras must precede createFragments, because the fragments are built from the
		// symbol it sets.
		readIntentExtras();
		updateHeaderTitle();
		createFragments();
		// The fragments must exist before the chart is attached and before the pager adapter is
		// filled.
		showChartFragment();
		initRightMenu();
		initNavigator();
		setupViewPager();
		requestAccountData();
		firstColorLoad = false;
		countDownLayout.checkSymbol(symbol);
	}

	protected void initApp() {
		// 1：红涨绿跌
		if (SettingsManager.getInstance().getThemeMode() == 0) {
			SettingsManager.getInstance().setKlineThemeStyle(1);
		} else {
			SettingsManager.getInstance().setKlineThemeStyle(2);
		}
	}

	/**
	 * 刷新K线图
	 */
	public void refreshChart() {
		if (chartFragment != null) {
			chartFragment.resumeChart();// 刷新
		}
	}

	public ShareTradeBean getShareTradeBean() {
		return shareTradeBean;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result carries the picked symbol and entrust type, and reloadData then
		// applies them. Any exception is only logged through AppUtils.
		if (resultCode == RESULT_OK && data != null) {
			try {
				symbol = data.getStringExtra("SYMBOL");
				entrustType = (DepthFullMainFragment.MarketType) data.getSerializableExtra("KLINE_ENTRUST_TYPE");
				reloadData();
			} catch (Exception e) {
				AppUtils.logContextError(this, e);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// activity is assigned before super.onCreate, so it is already non-null if the base
		// onCreate calls into initView or initListener.
		activity = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.d("KLineDetailActivity", "onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.d("KLineDetailActivity", "onPause");
		// A false switch with the clear flag stops every timer. When the socket is connected, it
		// also takes the deleting unsubscribe path.
		setRefreshState(false, true);
		// ws
		if (WsConnectionState.connected) {
			WebSocketManager.getInstance().pauseSocket();
			WebSocketManager.getInstance().pauseSocket();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.d("KLineDetailActivity", "onResume");
		// ws
		if (WsConnectionState.connected) {
			WebSocketManager.getInstance().startWebSocket();
			WebSocketManager.getInstance().startWebSocket();
		}
		// When connected, the first resume only clears firstLoad, and later resumes restart
		// refresh. When disconnected, firstLoad is cleared first, so refresh restarts even on the
		// first resume.
		if (WsConnectionState.connected) {
			if (!firstLoad) {
				// 从下一个界面返回时刷新
				setRefreshState(true, true);
			} else {
				// 首次进入不刷新
				firstLoad = false;
			}
		} else {
			firstLoad = false;
			setRefreshState(true, true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.d("KLineDetailActivity", "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.d("KLineDetailActivity", "onStop");
	}

	@Override
	protected void startLockScreen() {
		// Every bound view is null until this sets the layout and ButterKnife binds it, which is
		// why many methods check views for null.
		setContentView(R.layout.activity_detail_kline);
		ButterKnife.bind(this);
	}

	@Override
	public void onHide() {
		// Re-applies the whole theme through refreshTheme.
		refreshTheme();
	}

	public void setShareTradeBean(ShareTradeBean shareTradeBean) {
		this.shareTradeBean = shareTradeBean;
	}

	/**
	 * 自选操作
	 */
	private void toggleMarketCollection(PlatformSet platformSet) {
		// An invalid or missing set returns silently. A logged-out user is sent to login.
		if (platformSet != null && !platformSet.isValid()) {
			LogUtil.d("KLineDetailActivity", "mPlatformSet.isValid()-doEditUserMarket");
			return;
		}
		if (platformSet == null) {
			return;
		}
		if (!AppUtils.isFlagEnabled()) {
			// 用户未登录，跳转到登录页
			NavigationHelper.startLoginAndResetJumpFlag((Context) activity);
			return;
		}
		// 获取必需参数
		String marketName = platformSet.getMarketName();
		String isThird = platformSet.getIsThird();
		String flag;
		// A collected pair sends "2" to remove it; otherwise "1" adds it. editType captures the
		// choice for the callback.
		if (platformSet.isCollected()) {
			flag = "2"; // 取消关注
		} else {
			flag = "1";
		}
		final String editType = flag;
		ResMsgNextCallback callback = new ResMsgNextCallback() {
			@Override
			public void onNext(ResMsg resMsg) {
				LogUtil.d("KLineDetailActivity", "resMsg:" + new Gson().toJson(resMsg));
				// The toast matches the action taken. Afterwards the market list is refetched if
				// the user is still logged in; otherwise login opens.
				if (editType.equals("2")) {
					// 取消关注
					activity.showSuccessToast(activity.getResources().getString(R.string.trans_right_menu_item_optional_del_tip));
				} else {
					activity.showSuccessToast(activity.getResources().getString(R.string.trans_right_menu_item_optional_add_tip));
				}
				LogUtil.d("KLineDetailActivity", resMsg.getMessage());
				if (AppUtils.isFlagEnabled()) {
					MarketApi.fetchMarketList(activity);
				} else {
					NavigationHelper.startLoginAndResetJumpFlag((Context) activity);
				}
			}
		};

		// Sends the market name, the value from getIsThird and the edit flag to the market-status
		// endpoint.
		HttpMethods.getInstance().postMarketStatus(new ResMsgProgressSubscriber(callback, activity, true, true),
				marketName, isThird, flag);
	}

	/**
	 * @param theView 右上角弹窗布局
	 */
	private void applyMenuWidth(LinearLayout theView) {
		if (theView != null) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) theView.getLayoutParams();
			if (layoutParams != null) {
				// 主界面宽度 / 2 - 12dp
				layoutParams.width = (layoutMainWidth / 2) - DensityUtil.dp2px(KLineDetailActivity.this, 12.0F);
				theView.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Writes the same value into each fragment's scroll flag. A false value also calls
	 * updateOnTouchRelease on the history fragment.
	 */
	private void setDataUpdateEnabled(boolean enabled) {
		if (chartFragment != null) {
			chartFragment.isMainViewScroll = enabled;
		}
		if (depthFragment != null) {
			depthFragment.mainViewScroll = enabled;
		}
		if (historyFragment != null) {
			historyFragment.mainViewScrolling = enabled;
			if (!enabled) {
				historyFragment.updateOnTouchRelease();
			}
		}
	}

	/**
	 * A true switchFlag restarts refresh and a false one stops it. clearFlag only matters when
	 * stopping. Nothing happens before the pager is bound.
	 */
	public void setRefreshState(boolean switchFlag, boolean clearFlag) {
		LogUtil.d("KLineDetailActivity", "switchFlag:" + switchFlag + "-clearFlag:" + clearFlag);
		if (mBottomViewPager == null) {
			return;
		}
		if (switchFlag) {
			// The resume branch is skipped entirely while firstLoad is still true.
			if (!firstLoad) {
				if (chartFragment != null) {
					// 恢复K Fragment数据刷新
					chartFragment.depthVisible = true;
					chartFragment.startTimer();
					// 判断是否启动接口刷新
					if (WsConnectionState.connected) {
						chartFragment.bindSubscription();
					}
				}
				if (depthFragment != null) {
					// 判断是否启动接口刷新
					if (WsConnectionState.connected) {
						depthFragment.uiVisible = true;
						depthFragment.bindSubscription();
					}
					depthFragment.uiVisible = true;
					depthFragment.startTimer();
				}
				// History resumes only when the pager is showing it, at index 1.
				int currentItem = mBottomViewPager.getCurrentItem();
				if (currentItem == 1 && depthFragment != null) {
					// 历史成交
					historyFragment.uiVisible = true;
					historyFragment.startTimer();
					if (WsConnectionState.connected) {
						historyFragment.bindSubscription();
					}
				}
			}
		} else {
			// Unsubscribing needs all three fragments and a connected socket. clearFlag picks the
			// deleting variant over the plain unbind, and onPause passes true.
			if (chartFragment != null && depthFragment != null && historyFragment != null && WsConnectionState.connected) {
				if (clearFlag) {
					chartFragment.unbindAndDeleteSubscription();
					depthFragment.unbindOrDeleteSubscription();
					historyFragment.unBindOrDeleteSubscription();
				} else {
					chartFragment.unbindSubscription();
					depthFragment.unbindSubscription();
					historyFragment.unbindSubscription();
				}
			}
			// The chart's timer is always stopped, whatever page is showing.
			if (chartFragment != null) {
				// 暂停K Fragment数据刷新
				chartFragment.depthVisible = false;
				chartFragment.stopTimer();
			}
			// The depth timer always stops (without a socket the page listener keeps it running under
			// the history page). The history page is stopped only when showing; else the page
			// listener already stopped it.
			int currentItem = mBottomViewPager.getCurrentItem();
			if (currentItem == 0) {
				if (depthFragment != null) {
					// 关闭深度的 数据刷新
					depthFragment.uiVisible = false;
					depthFragment.stopTimer();
				}
			} else if (currentItem == 1) {
				if (depthFragment != null) {
					depthFragment.stopTimer();
				}
				if (historyFragment != null) {
					// 关闭历史的 数据刷新
					historyFragment.uiVisible = false;
					historyFragment.stopTimer();
				}
			}
		}
	}
}

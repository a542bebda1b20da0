package com.zb.newapp.module.trans.entrust;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.zb.newapp.R;
import com.zb.newapp.app.MainActivity;
import com.zb.newapp.app.MyApplication;
import com.zb.newapp.dao.PlatformSetDao;
import com.zb.newapp.dao.TransPairsDao;
import com.zb.newapp.entity.BTC123MarketData;
import com.zb.newapp.entity.EntrustPlanTrade;
import com.zb.newapp.entity.EntrustPlanTradeResult;
import com.zb.newapp.entity.EntrustTrade;
import com.zb.newapp.entity.EntrustTradeResult;
import com.zb.newapp.entity.MarketDataListResult;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.ResMsg;
import com.zb.newapp.entity.TickerData;
import com.zb.newapp.entity.TransPairs;
import com.zb.newapp.module.market.manager.WrapContentLinearLayoutManager;
import com.zb.newapp.module.trans.TransTypeFragment;
import com.zb.newapp.module.trans.depth.DepthFullMainFragment;
import com.zb.newapp.net.HttpMethods;
import com.zb.newapp.net.MarketApi;
import com.zb.newapp.network.LoadingHandler;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.ResMsgCallback;
import com.zb.newapp.network.ResMsgProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.AppUtils;
import com.zb.newapp.util.DecimalUtils;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.MessageHub;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.util.ThemeUtils;
import com.zb.newapp.view.MyRadioGroup;
import com.zb.newapp.view.popupview.ConfirmPopupView;
import com.zb.newapp.view.popupview.EntrustFilterPopupView;
import com.zb.newapp.view.popupview.EntrustRevokeConfirmPopupView;
import com.zb.newapp.view.recyclerview.DividerItemDecoration;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import razerdp.basepopup.BasePopupWindow;

/**
 * Takes activity, defaultKey, pendingKey, pairCode, exchangeCode, emptyText, the toast helpers and
 * the visibility hooks from TransTypeFragment. pairCode and exchangeCode are the two halves of
 * pendingKey, and every order request and cancel request below sends them.
 */
public class EntrustCurrentHistorySingleFragment extends TransTypeFragment {

    private static final String TAG = "EntrustCurrentHistorySingleFragment";

    /**
     * Bundle key shared by newInstance, which writes the type string, and parseArguments, which
     * maps "ENTRUST_TYPE_CURRENT" or "ENTRUST_TYPE_HISTORY" back to an EntrustType. Any other
     * string leaves the CURRENT default in place.
     */
    private static final String ENTRUST_TYPE = "ENTRUST_TYPE";

    /**
     * These are the list, the empty-state views (llHqViewNullData, ivTip, tvTip) and the
     * cancel-all bar. Most methods null-check them first. showEmptyTip, showNetworkError,
     * showNotLoggedIn and initRefreshLayout use them directly, so their callers must make those
     * checks.
     */
    RecyclerView entrustRecyclerView;
    RelativeLayout rlContent;
    SmartRefreshLayout refreshLayout;
    LinearLayout llEntrustCancelAll;
    LinearLayout llHqViewNullData;
    ImageView ivTip;
    TextView tvEntrustCancelAllBtn;
    TextView tvEntrustCancelAllTitle;
    TextView tvTip;

    /**
     * Kept as a field so that applyTheme can swap the divider drawable when the theme mode
     * changes, without rebuilding the RecyclerView.
     */
    private DividerItemDecoration itemDecoration;
    /**
     * One adapter holds both the limit list and the plan list. setOrderType picks the list it
     * shows, and the update methods write through setEntrustList or setPlanList depending on
     * entrustOrderType.
     */
    private ExpandEntrustAdapter entrustAdapter;
    /**
     * The three popups are built once in initPopups. Opening one stops the refresh timer and sets
     * popupShowing. Their dismiss listeners clear popupShowing and start the timer again.
     */
    private EntrustFilterPopupView filterPopup;
    private ConfirmPopupView confirmPopup;
    private EntrustRevokeConfirmPopupView revokeConfirmPopup;

    /**
     * At most one Timer is held at a time: startRefreshTimer cancels and nulls any existing
     * instance before it creates a new one, and stopTimer does the same on pause.
     */
    private Timer refreshTimer;

    /**
     * All of these are assigned in initRequestCallbacks. The request methods wrap them in new
     * subscribers on each call, so a request made before initComponents runs would pass a null
     * callback.
     */
    private TypedCallback<MarketDataListResult> marketCallback;
    private TypedCallback<EntrustTradeResult> entrustListCallback;
    /**
     * currentListCallback and planPageCallback handle paged requests. entrustListCallback and
     * planListCallback handle the single large request made by refreshOnFilter.
     */
    private TypedCallback<EntrustTradeResult> currentListCallback;
    private TypedCallback<EntrustPlanTradeResult> planListCallback;
    private TypedCallback<EntrustPlanTradeResult> planPageCallback;
    /**
     * Shared by both single-order cancels, limit and plan. It reads entrustOrderType at reply time
     * to decide which adapter list to change.
     */
    private ResMsgCallback cancelLimitCallback;
    private ResMsgCallback batchCancelCallback;

    /**
     * dismissLoading sends message 2 through this handler once and then drops it. Later calls do
     * nothing until the handler is assigned again.
     */
    private LoadingHandler loadingHandler;

    private View lineButtonVertical;
    private RadioGroup transactionTypeGroup;
    private TextView filterTypeTitle;
    private RadioButton transactionAllButton;
    private RadioButton transactionBuyButton;
    private RadioButton transactionSellButton;
    private MyRadioGroup statusGroup;
    private TextView filterStatusTitle;
    private RadioButton statusAllButton;
    private RadioButton statusPendingButton;
    private RadioButton statusFilledButton;
    private View lineBottom;
    private RadioButton statusCanceledButton;
    private LinearLayout revokePopupLayout;
    private LinearLayout filterPopupLayout;
    private LinearLayout confirmPopupLayout;
    private WrapContentLinearLayoutManager layoutManager;
    private TextView confirmTitleText;
    private TextView confirmMessageText;

    private TextView revokeTitleText;
    private TextView revokeMessageText;
    private TextView revokeLeftButton;
    private TextView revokeRightButton;
    private TextView confirmLeftButton;
    private TextView confirmRightButton;
    /**
     * Captured when a row's cancel action opens the confirm popup. The confirm button uses
     * clickedOrderId, and cancelLimitCallback later uses clickedPosition and the selected trade to
     * remove or update that same row.
     */
    private int clickedPosition;
    private String clickedOrderId;
    private EntrustTrade selectedTrade;
    private EntrustPlanTrade selectedPlanTrade;
    private TextView orderTypeTitle;
    private TextView filterCancelText;
    private TextView filterConfirmText;

    /**
     * Unfilled-order counts as strings from getNoTradeCount, one per order type. They are parsed
     * with Integer.parseInt in several places, so they must hold integer text.
     * setCurrentEntrustCount ignores null or empty values.
     */
    private String currentEntrustCount = "0";
    private String planEntrustCount = "0";
    /**
     * Transaction filter: "-1" keeps every type, "1" keeps rows whose numeric type is odd, and "0"
     * keeps rows whose numeric type is even.
     */
    private String transactionFilter = "-1";
    /**
     * Status filter: "0" keeps every status, "1" keeps status "0", "3" or "-1", "2" keeps status
     * "2", and "3" keeps status "1".
     */
    private String statusFilter = "0";
    /**
     * The filter values at the last confirm. When the popup is dismissed without confirming,
     * rollBackFilterState restores the buttons and the live filters from these.
     */
    private String savedTransactionType = "-1";
    private String savedStatusType = "0";

    /**
     * The what code of the timer message. startRefreshTimer removes any pending message with this
     * code before sending, so at most one refresh waits in the queue.
     */
    private int refreshMessageWhat = 666;

    /**
     * Paging is 1-based. refreshEntrust resets the active type's index to 1 and onLoadMore
     * increments it. The limit index is also reset to 1 whenever paging moves from dayIn3 "1" to
     * dayIn3 "0".
     */
    private int limitPageIndex = 1;
    private int planPageIndex = 1;
    /**
     * Sent as page sizes, but the callbacks test full pages against the literal 10. Changing these
     * values alone would leave the checks for a full page and for no more data on 10.
     */
    private int limitPageSize = 10;
    private int planPageSize = 10;
    /**
     * Sent as the page size of the single filter request. entrustListCallback treats a "1" reply
     * with fewer rows than this as complete and moves on to dayIn3 "0".
     */
    private int allRecordLimit = 9999;
    /**
     * Counts schedules minus cancels. startRefreshTimer refuses to schedule once the count is
     * above 100.
     */
    private int timerCount = 0;
    /**
     * Milliseconds passed to finishRefresh, so the pull header closes after this delay rather than
     * at once.
     */
    private int refreshDelay = 200;
    /**
     * Decimal places default to 8 until loadPrecision or initPrecision reads the pair's values
     * from TransPairsDao.
     */
    private int priceDecimals = 8;
    private int amountDecimals = 8;

    /**
     * Public visibility flags, saved and restored with the instance state. uiVisible follows
     * onVisible and onInvisible.
     */
    public boolean uiVisible = false;
    public boolean switchMode = true;
    public boolean lazyLoaded = false;
    /**
     * Set by loadData after it has reloaded the list on an added fragment.
     */
    private boolean dataLoaded = false;
    /**
     * While true, initPrecision runs initView and initComponents once the pair's precision is
     * known, then clears the flag so listeners are not added twice.
     */
    private boolean firstInit = true;
    /**
     * handleMarketRefresh reads these three. recyclerScrolling comes from the scroll state,
     * recyclerAtTop from onScrolled, and mainViewScrolling from raw touches on the list.
     */
    private boolean recyclerScrolling = false;
    private boolean recyclerAtTop = true;
    private boolean mainViewScrolling = false;
    /**
     * When true, the first timer tick only clears this flag, which delays the first reload by one
     * 3000 ms period.
     */
    public boolean timerFirstRun = true;
    /**
     * Set while the refresh header or footer is being dragged, and cleared on any refresh-state
     * change. Either one being true blocks timer reloads.
     */
    public boolean refreshPulling = false;
    public boolean loadPulling = false;
    /**
     * True while a reload for that order type is in flight. The touch listener returns these
     * values, so touches on the list are consumed and scrolling is blocked until the reload lands.
     */
    private boolean limitRefreshing = false;
    private boolean planRefreshing = false;
    /**
     * A one-shot request for a loading indicator. The next request passes it to its
     * ProgressSubscriber and then clears it.
     */
    private boolean showLoading = false;
    /**
     * Blocks startRefreshTimer while any popup is open, so the list does not reload under an open
     * dialog.
     */
    public boolean popupShowing = false;
    /**
     * True when a transaction or status filter other than "all" is chosen. While either is true,
     * timer reloads are skipped so the filtered list is not replaced by a raw page.
     */
    private boolean entrustFiltering = false;
    private boolean orderFiltering = false;

    /**
     * True from sending a cancel request until its callback runs. While true, the timer does not
     * reload the list under the pending cancel.
     */
    private boolean cancelRequesting = false;

    /**
     * dayIn3LimitAll marks the "1" stage of the large filter request. dayIn3Limit marks limit
     * paging that still reads dayIn3 "1". firstRequestZero marks that the first "1" page was empty
     * and a "0" page was requested in its place.
     */
    private boolean dayIn3LimitAll = false;
    private boolean dayIn3Limit = false;
    private boolean firstRequestZero = false;
    /**
     * Lets the filter popup's dismiss listener tell a confirm from a cancel or outside tap. Only
     * the unconfirmed case rolls the choices back.
     */
    private boolean filterConfirmed = false;

    /**
     * Rows accumulated across pages. The callbacks sometimes append to these lists and sometimes
     * replace them with the server's list object, so other code should not hold on to an old
     * reference.
     */
    private List<EntrustTrade> entrustTrades;
    private List<EntrustPlanTrade> planTrades;
    /**
     * Request parameter lists are reused: each one is cleared and refilled in a fixed order before
     * every request.
     */
    private List<String> entrustParams = new ArrayList<>();
    private List<String> allEntrustParams = new ArrayList<>();
    private List<String> cancelParams = new ArrayList<>();

    /**
     * entrustType comes from the arguments and does not change afterwards. entrustOrderType
     * selects the active list. filterOrderType holds the popup's pick until confirm copies it into
     * entrustOrderType.
     */
    private EntrustType entrustType = EntrustType.CURRENT;
    private DepthFullMainFragment.OrderType filterOrderType;
    private DepthFullMainFragment.OrderType entrustOrderType = DepthFullMainFragment.OrderType.LIMIT;
    private RadioButton limitOrderTypeButton;
    private RadioButton planOrderTypeButton;
    private MyRadioGroup orderTypeGroup;


    /**
     * Loaded lazily by symbol when it is null, and replaced by loadData. Precision is read only
     * when it is valid.
     */
    private PlatformSet platformSet;
    /**
     * Receives the timer's refresh messages on the main thread. It holds the fragment weakly and
     * is cleared in onDestroyView.
     */
    MessageHandler uiHandler = new MessageHandler(this);

    /**
     * CURRENT sends "3" and HISTORY sends "0" in the seventh request parameter. HISTORY also shows
     * the status filter, and after a cancel it marks the row instead of removing it.
     */
    public enum EntrustType {
        CURRENT,
        HISTORY
    }

    /**
     * Gives package code access to the filter popup; it returns null until initPopups has run.
     */
    EntrustFilterPopupView getFilterPopup() {
        if (this.filterPopup == null) {
            return null;
        }
        return this.filterPopup;
    }

    /**
     * Rebuilds the visible limit list from entrustTrades using transactionFilter and statusFilter.
     * It then updates the empty state, the cancel-all bar and the limit refreshing flag. If
     * entrustTrades is null, nothing changes.
     */
    private void updateLimitList() {
        List<EntrustTrade> result;
        int size;

        result = new ArrayList<>();
        if (this.entrustTrades != null) {
            size = entrustTrades.size();
            // Any transactionFilter other than "-1", "0" or "1" matches no case, so the result
            // stays empty and the empty tip is shown.
            switch (this.transactionFilter) {
                case "-1":
                    switch (this.statusFilter) {
                        // With no filters set, no rows are selected here. The method instead
                        // starts a full paged reload, or closes the refresh when
                        // AppUtils.isFlagEnabled() is false. The empty result then briefly shows
                        // the empty state until the page reply arrives.
                        case "0":
                            refreshLayout.setEnableRefresh(true);
                            if (!AppUtils.isFlagEnabled()) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                                setCurrentEntrustCount("0");
                            } else {
                                castMainActivityForLogin();
                                refreshEntrust(true, true, false);
                            }
                            break;
                        case "1":
                            // Status group "1" keeps three raw statuses. For example, statuses
                            // "0", "2", "3" and "-1" give three rows, because "2" is dropped.
                            for (int i = 0; i < size; i++) {
                                if (entrustTrades.get(i).getStatus().equals("0") || entrustTrades.get(i).getStatus().equals("3") || entrustTrades.get(i).getStatus().equals("-1")) {
                                    result.add(entrustTrades.get(i));
                                }
                            }
                            break;
                        case "2":
                            for (int i = 0; i < size; i++) {
                                if (entrustTrades.get(i).getStatus().equals("2")) {
                                    result.add(entrustTrades.get(i));
                                }
                            }
                            break;
                        case "3":
                        default:
                            for (int i = 0; i < size; i++) {
                                if (entrustTrades.get(i).getStatus().equals("1")) {
                                    result.add(entrustTrades.get(i));
                                }
                            }
                            break;
                    }
                    break;
                case "0":
                    switch (this.statusFilter) {
                        case "0":
                            for (int i = 0; i < size; i++) {
                                // Parity test on the parsed type. Type "4" gives 4 & 1 = 0 and is
                                // kept here, while "3" gives 1 and is dropped. A type that is not
                                // numeric makes Integer.parseInt throw.
                                if ((Integer.parseInt(entrustTrades.get(i).getType()) & 1) != 1) {
                                    result.add(entrustTrades.get(i));
                                }
                            }
                            break;
                        case "1":
                            for (int i = 0; i < size; i++) {
                                if ((Integer.parseInt(entrustTrades.get(i).getType()) & 1) != 1 && (entrustTrades.get(i).getStatus().equals("0") || entrustTrades.get(i).getStatus().equals("3") || entrustTrades.get(i).getStatus().equals("-1"))) {
                                    result.add(entrustTrades.get(i));
                                }
                            }
                            break;
                        case "2":
                            for (int i = 0; i < size; i++) {
                                if ((Integer.parseInt(entrustTrades.get(i).getType()) & 1) != 1 && entrustTrades.get(i).getStatus().equals("2")) {
                                    result.add(entrustTrades.get(i));
                                }
                            }
                            break;
                        case "3":
                        default:
                            for (int i = 0; i < size; i++) {
                                if ((Integer.parseInt(entrustTrades.get(i).getType()) & 1) != 1 && entrustTrades.get(i).getStatus().equals("1")) {
                                    result.add(entrustTrades.get(i));
                                }
                            }
                            break;
                    }
                    break;

                case "1":
                    switch (this.statusFilter) {
                        case "0":
                            for (int i = 0; i < size; i++) {
                                // The mirror of the "0" branch: type "3" gives 3 & 1 = 1 and is
                                // kept, while "4" is dropped.
                                if ((Integer.parseInt(entrustTrades.get(i).getType()) & 1) == 1) {
                                    result.add(entrustTrades.get(i));
                                }
                            }
                            break;
                        case "1":
                            for (int i = 0; i < size; i++) {
                                if ((Integer.parseInt(entrustTrades.get(i).getType()) & 1) == 1 && (entrustTrades.get(i).getStatus().equals("0") || entrustTrades.get(i).getStatus().equals("3") || entrustTrades.get(i).getStatus().equals("-1"))) {
                                    result.add(entrustTrades.get(i));
                                }
                            }
                            break;
                        case "2":
                            for (int i = 0; i < size; i++) {
                                if ((Integer.parseInt(entrustTrades.get(i).getType()) & 1) == 1 && entrustTrades.get(i).getStatus().equals("2")) {
                                    result.add(entrustTrades.get(i));
                                }
                            }
                            break;
                        case "3":
                        default:
                            for (int i = 0; i < size; i++) {
                                if ((Integer.parseInt(entrustTrades.get(i).getType()) & 1) == 1 && entrustTrades.get(i).getStatus().equals("1")) {
                                    result.add(entrustTrades.get(i));
                                }
                            }
                            break;
                    }
                    break;
            }
            // The display update needs the list, the empty-state views and the adapter. If any of
            // them is null, the selected rows are discarded and the refreshing flag stays set.
            if (entrustRecyclerView != null && llHqViewNullData != null && tvTip != null && ivTip != null && entrustAdapter != null) {
                if (result.size() > 0) {
                    if (entrustRecyclerView.getVisibility() == View.GONE) {
                        entrustRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (llHqViewNullData.getVisibility() == View.VISIBLE) {
                        llHqViewNullData.setVisibility(View.GONE);
                    }
                } else {
                    if (entrustRecyclerView.getVisibility() == View.VISIBLE) {
                        entrustRecyclerView.setVisibility(View.GONE);
                    }
                    if (llHqViewNullData.getVisibility() == View.GONE) {
                        llHqViewNullData.setVisibility(View.VISIBLE);
                    }

                    // An empty result shows the empty-data tip when AppUtils.isFlagEnabled() is
                    // true. Otherwise it shows the not-logged-in tip, which also zeroes the count.
                    if (AppUtils.isFlagEnabled()) {
                        showEmptyTip();
                    } else {
                        showNotLoggedIn();
                        dismissLoading();
                    }
                }
                entrustAdapter.setEntrustList(result);

                // The bar follows the active type's unfilled count, not the number of rows shown.
                // For example, a count of "2" keeps it visible even when the filter shows no rows.
                if (llEntrustCancelAll != null) {
                    if (Integer.parseInt(this.getCurrentEntrustCount()) > 0) {
                        if (llEntrustCancelAll.getVisibility() == View.GONE || llEntrustCancelAll.getVisibility() == View.INVISIBLE) {
                            llEntrustCancelAll.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (llEntrustCancelAll.getVisibility() == View.VISIBLE) {
                            llEntrustCancelAll.setVisibility(View.GONE);
                        }
                    }
                }

                // Clearing the flag releases the touch listener, so the list can be scrolled
                // again.
                switch (entrustOrderType) {
                    case LIMIT:
                    default:
                        limitRefreshing = false;
                        break;
                    case PLAN:
                        planRefreshing = false;
                        break;
                }
            }
        }
    }

    /**
     * Applies the same selection rules as updateLimitList to planTrades, and feeds the result to
     * setPlanList instead. The parity and status examples given there apply unchanged.
     */
    private void updatePlanList() {
        List<EntrustPlanTrade> result;
        int size;

        result = new ArrayList<>();
        if (this.planTrades != null) {
            size = planTrades.size();
            switch (this.transactionFilter) {
                case "-1":
                    switch (this.statusFilter) {
                        case "0":
                            // As in updateLimitList, the unfiltered case triggers a full reload
                            // instead of selecting rows locally.
                            refreshLayout.setEnableRefresh(true);
                            if (!AppUtils.isFlagEnabled()) {
                                setCurrentEntrustCount("0");
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            } else {
                                castMainActivityForLogin();
                                refreshEntrust(true, true, false);
                            }
                            break;
                        case "1":
                            for (int i = 0; i < size; i++) {
                                if (planTrades.get(i).getStatus().equals("0") || planTrades.get(i).getStatus().equals("3") || planTrades.get(i).getStatus().equals("-1")) {
                                    result.add(planTrades.get(i));
                                }
                            }
                            break;
                        case "2":
                            for (int i = 0; i < size; i++) {
                                if (planTrades.get(i).getStatus().equals("2")) {
                                    result.add(planTrades.get(i));
                                }
                            }
                            break;
                        case "3":
                        default:
                            for (int i = 0; i < size; i++) {
                                if (planTrades.get(i).getStatus().equals("1")) {
                                    result.add(planTrades.get(i));
                                }
                            }
                            break;
                    }
                    break;
                case "0":
                    switch (this.statusFilter) {
                        case "0":
                            for (int i = 0; i < size; i++) {
                                if ((Integer.parseInt(planTrades.get(i).getType()) & 1) != 1) {
                                    result.add(planTrades.get(i));
                                }
                            }
                            break;
                        case "1":
                            for (int i = 0; i < size; i++) {
                                if ((Integer.parseInt(planTrades.get(i).getType()) & 1) != 1 && (planTrades.get(i).getStatus().equals("0") || planTrades.get(i).getStatus().equals("3") || planTrades.get(i).getStatus().equals("-1"))) {
                                    result.add(planTrades.get(i));
                                }
                            }
                            break;
                        case "2":
                            for (int i = 0; i < size; i++) {
                                if ((Integer.parseInt(planTrades.get(i).getType()) & 1) != 1 && planTrades.get(i).getStatus().equals("2")) {
                                    result.add(planTrades.get(i));
                                }
                            }
                            break;
                        case "3":
                        default:
                            for (int i = 0; i < size; i++) {
                                if ((Integer.parseInt(planTrades.get(i).getType()) & 1) != 1 && planTrades.get(i).getStatus().equals("1")) {
                                    result.add(planTrades.get(i));
                                }
                            }
                            break;
                    }
                    break;
                case "1":
                    switch (this.statusFilter) {
                        case "0":
                            for (int i = 0; i < size; i++) {
                                if ((Integer.parseInt(planTrades.get(i).getType()) & 1) == 1) {
                                    result.add(planTrades.get(i));
                                }
                            }
                            break;
                        case "1":
                            for (int i = 0; i < size; i++) {
                                if ((Integer.parseInt(planTrades.get(i).getType()) & 1) == 1 && (planTrades.get(i).getStatus().equals("0") || planTrades.get(i).getStatus().equals("3") || planTrades.get(i).getStatus().equals("-1"))) {
                                    result.add(planTrades.get(i));
                                }
                            }
                            break;
                        case "2":
                            for (int i = 0; i < size; i++) {
                                if ((Integer.parseInt(planTrades.get(i).getType()) & 1) == 1 && planTrades.get(i).getStatus().equals("2")) {
                                    result.add(planTrades.get(i));
                                }
                            }
                            break;
                        case "3":
                        default:
                            for (int i = 0; i < size; i++) {
                                if ((Integer.parseInt(planTrades.get(i).getType()) & 1) == 1 && planTrades.get(i).getStatus().equals("1")) {
                                    result.add(planTrades.get(i));
                                }
                            }
                            break;
                    }
                    break;
            }
            if (entrustRecyclerView != null && llHqViewNullData != null && tvTip != null && ivTip != null && entrustAdapter != null) {
                if (result.size() > 0) {
                    if (entrustRecyclerView.getVisibility() == View.GONE) {
                        entrustRecyclerView.setVisibility(View.VISIBLE);
                    }
                    if (llHqViewNullData.getVisibility() == View.VISIBLE) {
                        llHqViewNullData.setVisibility(View.GONE);
                    }
                } else {
                    if (entrustRecyclerView.getVisibility() == View.VISIBLE) {
                        entrustRecyclerView.setVisibility(View.GONE);
                    }
                    if (llHqViewNullData.getVisibility() == View.GONE) {
                        llHqViewNullData.setVisibility(View.VISIBLE);
                    }

                    if (AppUtils.isFlagEnabled()) {
                        showEmptyTip();
                    } else {
                        showNotLoggedIn();
                        dismissLoading();
                    }
                }
                LogUtil.d("yy------", "TYPE:" + entrustType + "-list:" + result);
                // Replaces the adapter's plan rows with the filtered copy, and leaves planTrades
                // intact so that a later filter change can select again from the full set.
                entrustAdapter.setPlanList(result);

                if (llEntrustCancelAll != null) {
                    if (Integer.parseInt(this.getCurrentEntrustCount()) > 0) {
                        if (llEntrustCancelAll.getVisibility() == View.GONE || llEntrustCancelAll.getVisibility() == View.INVISIBLE) {
                            llEntrustCancelAll.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (llEntrustCancelAll.getVisibility() == View.VISIBLE) {
                            llEntrustCancelAll.setVisibility(View.GONE);
                        }
                    }
                }

                switch (entrustOrderType) {
                    case LIMIT:
                    default:
                        limitRefreshing = false;
                        break;
                    case PLAN:
                        planRefreshing = false;
                        break;
                }
            }
        }
    }

    /**
     * Attaches the fall-down layout animation to the list. The item animator is set to null, so
     * later inserts and removals are not animated per item.
     */
    private void playListAnimation() {
        if (entrustRecyclerView != null) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.item_animation_fall_down);
            LayoutAnimationController controller = new LayoutAnimationController(animation);
            //设置控件显示的顺序
            controller.setDelay(0.5f);
            // ORDER_NORMAL starts the children in layout order, top to bottom. With the 0.5 delay,
            // each child starts half an animation length after the one before it.
            controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
            entrustRecyclerView.setLayoutAnimation(controller);
            entrustRecyclerView.setItemAnimator(null); //禁用动画
        }
    }

    /**
     * Casts the host to MainActivity and discards the result. It has no other effect, but a host
     * of another type would throw ClassCastException here.
     */
    private void castMainActivity() {
        MainActivity activity = (MainActivity) this.activity;
    }

    /**
     * Renders the active type's unfilled count into the cancel-all title and shows or hides the
     * bar from that count.
     */
    private void updateCancelAllTitle() {
        if (tvEntrustCancelAllTitle != null && llEntrustCancelAll != null) {
            String count = this.getCurrentEntrustCount();
            // The count is wrapped in an HTML font tag and inserted into the string resource, and
            // Html.fromHtml turns it into styled text. For example, "3" appears in the title
            // colored #E91C41.
            String title = "<font color=\"#E91C41\">" + count + "</font>";
            tvEntrustCancelAllTitle.setText(Html.fromHtml(activity.getResources().getString(R.string.trans_entrust_cancel_all_title, title)));
            // The bar is shown only for text that passes isValidDecimal and parses to more than
            // zero. "0", null or text that is not a number hides it.
            if (count != null && DecimalUtils.isValidDecimal(count) && Integer.parseInt(count) > 0) {
                if (llEntrustCancelAll.getVisibility() == View.GONE || llEntrustCancelAll.getVisibility() == View.INVISIBLE) {
                    llEntrustCancelAll.setVisibility(View.VISIBLE);
                }
            } else {
                if (llEntrustCancelAll.getVisibility() == View.VISIBLE) {
                    llEntrustCancelAll.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Requests market data for the current symbol. The reply goes to marketCallback, which stores
     * the tickers through updatePrices.
     */
    private void requestMarketPrice() {
        String defSymbol = this.defaultKey;
        LogUtil.d(TAG, "updateMarketPrice更新价格:" + defSymbol);
        HttpMethods.getAltInstance().getMarketByName(new ProgressSubscriber<MarketDataListResult>(this.marketCallback, activity, false, false), defSymbol);
    }

    /**
     * Reacts to app-wide messages. MessageHub.isStart reloads the list with the loading indicator,
     * or clears the count when AppUtils.isFlagEnabled() is false. isRetry switches to the
     * not-logged-in view. isSettingsChanged hides the loading indicator, and isVideoStatus applies
     * the theme again.
     */
    @Override
    public void getMessage(Message msg) {
        if (MessageHub.isStart(msg)) {
            LogUtil.d(TAG, "登录成功");
            if (refreshLayout != null) {
                if (!AppUtils.isFlagEnabled()) {
                    setCurrentEntrustCount("0");
                    refreshLayout.finishRefresh(this.refreshDelay);
                    refreshLayout.finishLoadMore();
                    this.dismissLoading();
                } else {
                    castMainActivityForLogin();
                    this.refreshEntrust(true, true, true);
                }
            }
        }
        // Hides the list, shows the not-logged-in tip and closes any open cancel confirmation, so
        // that a cancel cannot be confirmed in this state.
        if (MessageHub.isRetry(msg)) {
            LogUtil.d(TAG, "退出登录成功");
            if (entrustRecyclerView != null && llHqViewNullData != null && tvTip != null && ivTip != null) {
                if (entrustRecyclerView.getVisibility() == View.VISIBLE) {
                    entrustRecyclerView.setVisibility(View.GONE);
                }
                if (llHqViewNullData.getVisibility() == View.GONE) {
                    llHqViewNullData.setVisibility(View.VISIBLE);
                }
                showNotLoggedIn();
            }
            if (this.confirmPopup != null) {
                this.confirmPopup.dismiss();
            }
        }
        if (MessageHub.isSettingsChanged(msg)) {
            this.dismissLoading();
        }
        if (MessageHub.isVideoStatus(msg)) {
            this.applyTheme();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_entrust_current_history_single;
    }

    /**
     * Called from initPrecision only, and only once the pair's precision is known, so that the
     * adapter starts with the right decimal places.
     */
    protected void initView() {
        LogUtil.d(TAG, "pageType:" + entrustType);
        initRecyclerView();
    }

    /**
     * The order matters. The lists must exist before any callback appends to them, and
     * parseArguments must set entrustType before initPrecision builds the adapter. initPopups runs
     * last, but the listeners that use the popups null-check them at click time.
     */
    @Override
    public void afterViewCreated() {
        initLists();
        parseArguments();
        initPopups();
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Dropping pending messages stops a queued refresh from reaching handleMarketRefresh after the
     * views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(TAG, "onDestroyView");
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Stopping here keeps the timer from posting while the page is not shown. onResume does not
     * restart it; within this class, only the popup dismiss listeners call startRefreshTimer.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(TAG, "onPause");
        this.stopTimer();

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");

    }

    /**
     * Every key written here must match the one read in onViewStateRestored. The keys differ from
     * the field names, so renaming a field must not change its key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d(TAG, "onSaveInstanceState-状态保存");
        outState.putBoolean("isUiVisible", this.uiVisible);
        outState.putBoolean("isLazyFlag", this.lazyLoaded);
        outState.putBoolean("switchModeFlag", this.switchMode);
        outState.putBoolean("isLoadFlag", this.dataLoaded);
        outState.putBoolean("isFirstInit", this.firstInit);
        outState.putBoolean("isMainViewScroll", this.mainViewScrolling);
        outState.putBoolean("mIsRefreshingLimit", this.limitRefreshing);
        outState.putBoolean("mIsRefreshingPlan", this.planRefreshing);
        outState.putBoolean("isRefreshPullFlag", this.refreshPulling);
        outState.putBoolean("isLoadPullFlag", this.loadPulling);
        outState.putBoolean("isRecyclerViewScroll", this.recyclerScrolling);
        outState.putBoolean("isRecyclerViewScrollToTop", this.recyclerAtTop);
        outState.putBoolean("timerFirst", this.timerFirstRun);
        outState.putBoolean("dayIn3LimitFlagAll", this.dayIn3LimitAll);
        outState.putBoolean("dayIn3LimitFlag", this.dayIn3Limit);
        outState.putBoolean("requestCancelFlag", this.cancelRequesting);
        outState.putBoolean("firstRequestZeroLimit", this.firstRequestZero);
        outState.putBoolean("isEntrustFilter", this.entrustFiltering);
        outState.putBoolean("isOrderFilter", this.orderFiltering);
        outState.putBoolean("isPopupShow", this.popupShowing);
        outState.putInt("priceDeep", this.priceDecimals);
        outState.putInt("amountDeep", this.amountDecimals);
        outState.putString("symbol", this.defaultKey);
        outState.putString("transPair", this.pendingKey);
        outState.putString("transPairLeft", this.pairCode);
        outState.putString("transPairRight", this.exchangeCode);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(TAG, "onStart");

    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "onStop");

    }

    /**
     * Restores the flags, the decimal places and the pair strings saved above. The adapter is not
     * rebuilt here, so it keeps whatever settings it already has.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LogUtil.d(TAG, "onViewStateRestored-状态恢复");

            this.uiVisible = savedInstanceState.getBoolean("isUiVisible");
            this.lazyLoaded = savedInstanceState.getBoolean("isLazyFlag");
            this.switchMode = savedInstanceState.getBoolean("switchModeFlag");
            this.dataLoaded = savedInstanceState.getBoolean("isLoadFlag");
            this.firstInit = savedInstanceState.getBoolean("isFirstInit");
            this.mainViewScrolling = savedInstanceState.getBoolean("isMainViewScroll");
            this.limitRefreshing = savedInstanceState.getBoolean("mIsRefreshingLimit");
            this.planRefreshing = savedInstanceState.getBoolean("mIsRefreshingPlan");
            this.refreshPulling = savedInstanceState.getBoolean("isRefreshPullFlag");
            this.loadPulling = savedInstanceState.getBoolean("isLoadPullFlag");
            this.recyclerScrolling = savedInstanceState.getBoolean("isRecyclerViewScroll");
            this.recyclerAtTop = savedInstanceState.getBoolean("isRecyclerViewScrollToTop");
            this.timerFirstRun = savedInstanceState.getBoolean("timerFirst");
            this.dayIn3LimitAll = savedInstanceState.getBoolean("dayIn3LimitFlagAll");
            this.dayIn3Limit = savedInstanceState.getBoolean("dayIn3LimitFlag");
            // These two are reset rather than restored. A saved true popupShowing would make
            // startRefreshTimer return at once, and a saved true cancelRequesting would block
            // every timer reload.
            this.cancelRequesting = false;
            this.firstRequestZero = savedInstanceState.getBoolean("firstRequestZeroLimit");
            this.entrustFiltering = savedInstanceState.getBoolean("isEntrustFilter");
            this.orderFiltering = savedInstanceState.getBoolean("isOrderFilter");
            this.popupShowing = false;
            this.priceDecimals = savedInstanceState.getInt("priceDeep");
            this.amountDecimals = savedInstanceState.getInt("amountDeep");
            this.defaultKey = savedInstanceState.getString("symbol");
            this.pendingKey = savedInstanceState.getString("transPair");
            this.pairCode = savedInstanceState.getString("transPairLeft");
            this.exchangeCode = savedInstanceState.getString("transPairRight");
        }
        super.onViewStateRestored(savedInstanceState);
    }


    /**
     * Besides setting the tip, this zeroes the active type's count, which hides the cancel-all bar
     * through updateCancelAllTitle. tvTip and ivTip must already be non-null.
     */
    private void showNotLoggedIn() {
        setCurrentEntrustCount("0");
        tvTip.setText(activity.getResources().getString(R.string.no_login_tip));
        ivTip.setImageResource(R.mipmap.icon_no_login);
    }

    /**
     * Returns the count of whichever order type is active. It is called often with
     * Integer.parseInt around it, so the stored value must stay integer text.
     */
    private String getCurrentEntrustCount() {
        switch (entrustOrderType) {
            case LIMIT:
            default:
                return currentEntrustCount;
            case PLAN:
                return planEntrustCount;
        }
    }

    /**
     * Reads the pair's decimal places and pushes them to the adapter. If an invalid PlatformSet is
     * found, it returns before anything is logged.
     */
    private void loadPrecision() {
        if (this.platformSet == null) {
            platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(this.defaultKey);
        }
        if (platformSet != null) {
            if (!platformSet.isValid()) {
                return;
            }
            TransPairs pairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
            // Both precision strings must be present and non-empty. For example, "2" and "4" set
            // priceDecimals to 2 and amountDecimals to 4. If they are missing, a fetch of all
            // pairs is requested, and the current values stay in place until a later call.
            if (pairs != null && pairs.getExchangeBixDian() != null && !pairs.getExchangeBixDian().equals("") && pairs.getNumberBixDian() != null && !pairs.getNumberBixDian().equals("")) {
                priceDecimals = Integer.parseInt(pairs.getExchangeBixDian());
                amountDecimals = Integer.parseInt(pairs.getNumberBixDian());
                if (entrustAdapter != null) {
                    entrustAdapter.setPriceScale(priceDecimals);
                    entrustAdapter.setAmountScale(amountDecimals);
                }
            } else {
                MarketApi.fetchAllPairs(activity, null);
            }
            LogUtil.d(TAG, "getPrecision-" + platformSet.getSymbol() + "-priceDeep:" + priceDecimals + "-amountDeep" + amountDecimals + "-pageType:" + entrustType);
        } else {
            LogUtil.d(TAG, "getPrecision-mPlatformSet == null");
        }
    }

    /**
     * Builds the single-order cancel dialog. Its right button sends the cancel for clickedOrderId,
     * and its dismiss listener restarts the timer.
     */
    private void initConfirmPopup() {
        confirmPopup = new ConfirmPopupView(activity);
        confirmPopupLayout = (LinearLayout) confirmPopup.findViewById(R.id.popup_layout);
        confirmTitleText = (TextView) confirmPopup.findViewById(R.id.tv_confirm_title);
        confirmMessageText = (TextView) confirmPopup.findViewById(R.id.tv_confirm_message);
        confirmLeftButton = (TextView) confirmPopup.findViewById(R.id.tv_confirm_left_button);
        confirmRightButton = (TextView) confirmPopup.findViewById(R.id.tv_confirm_right_button);
        lineBottom = confirmPopup.findViewById(R.id.line_bottom);
        lineButtonVertical = confirmPopup.findViewById(R.id.line_button_vertical);

        confirmLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmPopup != null) {
                    confirmPopup.dismiss();
                }
            }
        });
        // The order type is read when the user confirms, not when the row was tapped, so the
        // cancel goes to the endpoint of the list that is showing.
        confirmRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (entrustOrderType) {
                    case LIMIT:
                    default:
                        cancelLimitOrder(clickedOrderId);
                        break;
                    case PLAN:
                        cancelPlanOrder(clickedOrderId);
                        break;
                }
                if (confirmPopup != null) {
                    confirmPopup.dismiss();
                }
            }
        });

        // startRefreshTimer(false) lets the first tick post at once, so the list refreshes as soon
        // as the dialog closes.
        confirmPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupShowing = false;
                startRefreshTimer(false);
            }
        });

    }

    /**
     * Tracks finger contact on the list so that timer reloads wait while the user touches it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initTouchListener() {
        if (entrustRecyclerView != null) {
            entrustRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mainViewScrolling = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mainViewScrolling = true;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            mainViewScrolling = false;
                            break;
                    }

                    // Returning true consumes the event, so the RecyclerView gets no touches and
                    // cannot scroll while the active type is refreshing.
                    switch (entrustOrderType) {
                        case LIMIT:
                        default:
                            return limitRefreshing;
                        case PLAN:
                            return planRefreshing;
                    }
                }
            });

        }
    }

    /**
     * Fresh lists are needed before any callback runs, because several callbacks call addAll and
     * would otherwise skip or fail.
     */
    private void initLists() {
        entrustTrades = new ArrayList<>();
        planTrades = new ArrayList<>();
    }

    /**
     * Builds the adapter with the current precision, pair units, symbol, mode and order type, then
     * attaches the layout manager, the themed divider and the animation.
     */
    private void initRecyclerView() {
        if (entrustRecyclerView != null) {
            entrustAdapter = new ExpandEntrustAdapter(activity, null, null);
            entrustAdapter.setPriceScale(priceDecimals);
            entrustAdapter.setAmountScale(amountDecimals);
            entrustAdapter.setCoinUnit(pairCode);
            entrustAdapter.setPriceUnit(exchangeCode);
            entrustAdapter.setSymbol(defaultKey);
            // Stable ids let the adapter keep per-row state, such as the expanded order, across
            // notifyDataSetChanged.
            entrustAdapter.setHasStableIds(true);

            switch (entrustType) {
                case CURRENT:
                    entrustAdapter.onModeChanged(EntrustType.CURRENT);
                    break;
                case HISTORY:
                    entrustAdapter.onModeChanged(EntrustType.HISTORY);
                    break;
            }

            entrustAdapter.setOrderType(entrustOrderType);

            playListAnimation();
            itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL, false);
            if (SettingsManager.getInstance().getThemeMode() == 0) {
                itemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_entrust_divider_light));
            } else {
                itemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_entrust_divider_night));
            }
            layoutManager = new WrapContentLinearLayoutManager(activity);
            entrustRecyclerView.setLayoutManager(layoutManager);
            // Nested scrolling is turned off, so the list scrolls on its own rather than with an
            // enclosing scroll parent.
            entrustRecyclerView.setNestedScrollingEnabled(false);
            entrustRecyclerView.setHasFixedSize(false);
            entrustRecyclerView.addItemDecoration(itemDecoration);
            entrustRecyclerView.setAdapter(entrustAdapter);
        }
    }

    /**
     * Links row actions to the fragment. A cancel tap opens the confirm dialog, and a tap on the
     * row body expands or collapses that order.
     */
    private void initAdapterListeners() {
        if (entrustAdapter != null) {
            entrustAdapter.setActionListener(new ExpandEntrustAdapter.ActionListener() {
                @Override
                public void onCancelEntrust(View view, int position, String orderId, EntrustTrade trade) {
                    // The row data is captured before the dialog opens because the later reply, in
                    // cancelLimitCallback, needs the position and the trade.
                    if (AppUtils.isFlagEnabled()) {
                        clickedPosition = position;
                        selectedTrade = trade;
                        clickedOrderId = orderId;
                        if (confirmPopup != null) {
                            // The timer is stopped before the dialog is shown, so no reload can
                            // shift the row positions that the pending cancel depends on.
                            stopTimer();
                            confirmPopup.showPopupWindow();
                            popupShowing = true;
                        }
                    } else {
                        // When AppUtils.isFlagEnabled() is false, the tap switches the page to the
                        // not-logged-in state instead of asking for confirmation.
                        if (llHqViewNullData != null && ivTip != null && tvTip != null) {
                            if (llHqViewNullData.getVisibility() == View.GONE) {
                                llHqViewNullData.setVisibility(View.VISIBLE);
                            }
                            showNotLoggedIn();
                            dismissLoading();
                        }
                        if (entrustRecyclerView != null && entrustRecyclerView.getVisibility() == View.VISIBLE) {
                            entrustRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onCancelPlanEntrust(View view, int position, String orderId, EntrustPlanTrade trade) {
                    if (AppUtils.isFlagEnabled()) {
                        clickedPosition = position;
                        selectedPlanTrade = trade;
                        clickedOrderId = orderId;
                        if (confirmPopup != null) {
                            stopTimer();
                            confirmPopup.showPopupWindow();
                            popupShowing = true;
                        }
                    } else {
                        if (llHqViewNullData != null && ivTip != null && tvTip != null) {
                            if (llHqViewNullData.getVisibility() == View.GONE) {
                                llHqViewNullData.setVisibility(View.VISIBLE);
                            }
                            showNotLoggedIn();
                            dismissLoading();
                        }
                        if (entrustRecyclerView != null && entrustRecyclerView.getVisibility() == View.VISIBLE) {
                            entrustRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // Only taps whose view id is item_layout toggle expansion. Other clickable children
            // reaching this listener are ignored.
            entrustAdapter.setItemClickListener(new ExpandEntrustAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position, String orderId) {
                    if (view.getId() == R.id.item_layout) {
                        if (entrustAdapter != null) {
                            entrustAdapter.toggleExpandedId(orderId);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the cancel-all dialog. Its right button closes the dialog first and then sends the
     * batch cancel for the current pair and order type.
     */
    private void initRevokePopup() {
        revokeConfirmPopup = new EntrustRevokeConfirmPopupView(activity);
        revokePopupLayout = (LinearLayout) revokeConfirmPopup.findViewById(R.id.popup_layout);
        revokeTitleText = (TextView) revokeConfirmPopup.findViewById(R.id.tv_title);
        revokeMessageText = (TextView) revokeConfirmPopup.findViewById(R.id.tv_message);
        revokeLeftButton = (TextView) revokeConfirmPopup.findViewById(R.id.btn_left);
        revokeRightButton = (TextView) revokeConfirmPopup.findViewById(R.id.btn_right);

        revokeLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRevokePopup();
            }
        });
        revokeRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRevokePopup();
                switch (entrustOrderType) {
                    case LIMIT:
                    default:
                        batchCancelLimitOrders(pairCode, exchangeCode);
                        break;
                    case PLAN:
                        batchCancelPlanOrders(pairCode, exchangeCode);
                }
            }
        });

        // As with the confirm dialog, closing this one restarts the timer with an immediate first
        // tick.
        revokeConfirmPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupShowing = false;
                startRefreshTimer(false);
            }
        });

    }

    /**
     * Looks up every filter control inside the popup, then shows the status section only for
     * HISTORY, resets the choices to "all" and binds the listeners.
     */
    private void initFilterPopup() {
        filterPopup = new EntrustFilterPopupView(activity);
        filterPopupLayout = (LinearLayout) filterPopup.findViewById(R.id.popup_layout);
        filterTypeTitle = (TextView) filterPopup.findViewById(R.id.tv_entrust_filter_transaction_type_title);
        transactionTypeGroup = (RadioGroup) filterPopup.findViewById(R.id.radio_group_transaction_type);
        transactionAllButton = (RadioButton) filterPopup.findViewById(R.id.rb_transaction_qb);
        transactionBuyButton = (RadioButton) filterPopup.findViewById(R.id.rb_transaction_mr);
        transactionSellButton = (RadioButton) filterPopup.findViewById(R.id.rb_transaction_mc);

        filterStatusTitle = (TextView) filterPopup.findViewById(R.id.tv_entrust_filter_order_status_title);
        statusGroup = (MyRadioGroup) filterPopup.findViewById(R.id.radio_group_order_status);
        statusAllButton = (RadioButton) filterPopup.findViewById(R.id.rb_status_qb);
        statusPendingButton = (RadioButton) filterPopup.findViewById(R.id.rb_status_dcj);
        statusFilledButton = (RadioButton) filterPopup.findViewById(R.id.rb_status_ycj);
        statusCanceledButton = (RadioButton) filterPopup.findViewById(R.id.rb_status_ycx);

        orderTypeTitle = (TextView) filterPopup.findViewById(R.id.tv_entrust_filter_entrust_order_type_title);
        orderTypeGroup = (MyRadioGroup) filterPopup.findViewById(R.id.radio_group_entrust_order_type);
        limitOrderTypeButton = (RadioButton) filterPopup.findViewById(R.id.rb_entrust_order_type_xjwt);
        planOrderTypeButton = (RadioButton) filterPopup.findViewById(R.id.rb_entrust_order_type_jhwt);

        filterCancelText = (TextView) filterPopup.findViewById(R.id.tv_cancel);
        filterConfirmText = (TextView) filterPopup.findViewById(R.id.tv_confirm);

        castMainActivity();
        // CURRENT hides the status filter, so statusFilter stays "0" for that page unless other
        // code changes it.
        switch (entrustType) {
            case CURRENT:
                if (filterStatusTitle.getVisibility() == View.VISIBLE) {
                    filterStatusTitle.setVisibility(View.GONE);
                }
                if (statusGroup.getVisibility() == View.VISIBLE) {
                    statusGroup.setVisibility(View.GONE);
                }
                break;
            case HISTORY:
                if (filterStatusTitle.getVisibility() == View.GONE) {
                    filterStatusTitle.setVisibility(View.VISIBLE);
                }
                if (statusGroup.getVisibility() == View.GONE) {
                    statusGroup.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Resetting before binding means the setChecked calls inside resetFilterState do not reach
        // the listeners, which are not attached yet.
        resetFilterState();
        bindFilterListeners();
    }

    /**
     * Sets entrustType from the arguments and reads the saved symbol and pair. The fallback pair
     * is "--/--", which splits into "--" and "--".
     */
    private void parseArguments() {
        if (getArguments() != null) {
            String type = getArguments().getString(ENTRUST_TYPE);
            if (type != null) {
                switch (type) {
                    case "ENTRUST_TYPE_CURRENT":
                        this.entrustType = EntrustType.CURRENT;
                        break;
                    case "ENTRUST_TYPE_HISTORY":
                        this.entrustType = EntrustType.HISTORY;
                        break;
                }
            }
            this.defaultKey = SettingsManager.getInstance().getString("TRANS_SYMBOL", emptyText);
            this.pendingKey = SettingsManager.getInstance().getString("TRANS_PAIR", "--/--");
            // Splitting the pair leads into initPrecision, which is where the views and listeners
            // are built on the first pass.
            splitTransPair();
        }
    }

    /**
     * Run once from initPrecision. The callbacks must exist before any request is made, and the
     * refresh layout must be configured before the timer can trigger reloads.
     */
    private void initComponents() {
        initAdapterListeners();
        initRequestCallbacks();
        addScrollListener();
        initRefreshLayout();
        initTouchListener();
    }

    /**
     * Button changes only update the pending filter fields. The list is not rebuilt here, and the
     * confirm button decides what takes effect.
     */
    private void bindFilterListeners() {
        transactionTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The "1" code goes with the button held in transactionBuyButton (odd types), and
                // "0" goes with transactionSellButton (even types).
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_transaction_qb:
                        transactionFilter = "-1";
                        entrustFiltering = false;
                        break;
                    case R.id.rb_transaction_mr:
                        transactionFilter = "1";
                        entrustFiltering = true;
                        break;
                    case R.id.rb_transaction_mc:
                        transactionFilter = "0";
                        entrustFiltering = true;
                        break;
                }
            }
        });

        statusGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // The status codes here are the keys used by updateLimitList and updatePlanList,
                // not raw order statuses. For example, button rb_status_ycx sets "3", which
                // selects rows whose status is "1".
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_status_qb:
                        statusFilter = "0";
                        orderFiltering = false;
                        break;
                    case R.id.rb_status_dcj:
                        statusFilter = "1";
                        orderFiltering = true;
                        break;
                    case R.id.rb_status_ycj:
                        statusFilter = "2";
                        orderFiltering = true;
                        break;
                    case R.id.rb_status_ycx:
                        statusFilter = "3";
                        orderFiltering = true;
                        break;
                }
            }
        });

        orderTypeGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // The order-type pick is held in filterOrderType and applied only on confirm.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_entrust_order_type_xjwt:
                        filterOrderType = DepthFullMainFragment.OrderType.LIMIT;
                        break;
                    case R.id.rb_entrust_order_type_jhwt:
                        filterOrderType = DepthFullMainFragment.OrderType.PLAN;
                        break;
                }
            }
        });

        filterCancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterConfirmed = false;
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
            }
        });

        // Confirm saves the filter values for later rollbacks, switches the adapter to the chosen
        // order type, and clears both lists. The next request will show a loading indicator.
        filterConfirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading = true;
                filterConfirmed = true;
                savedTransactionType = transactionFilter;
                savedStatusType = statusFilter;
                if (filterOrderType != null) {
                    entrustOrderType = filterOrderType;
                }
                if (entrustAdapter != null) {
                    entrustAdapter.setOrderType(entrustOrderType);
                }
                // This clears both lists and scrolls to the top, so rows of the old order type
                // never show under the new one.
                resetListForNewPair();
                MainActivity activity = (MainActivity) EntrustCurrentHistorySingleFragment.this.activity;
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
            }
        });

        // Runs after both confirm and cancel. Only the unconfirmed path rolls back the filters and
        // the order-type button, and the flag is cleared for the next time the popup opens.
        filterPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupShowing = false;
                // startRefreshTimer(true) swallows the first tick, so the first reload comes 3000
                // ms after the popup closes.
                startRefreshTimer(true);
                if (!filterConfirmed) {
                    rollBackFilterState();
                    rollBackEntrustOrderType();
                }
                filterConfirmed = false;
                MainActivity activity = (MainActivity) EntrustCurrentHistorySingleFragment.this.activity;
            }
        });
    }

    /**
     * The filter popup is created first because initFilterPopup also resets the filter fields that
     * the other dialogs do not touch.
     */
    private void initPopups() {
        initFilterPopup();
        initConfirmPopup();
        initRevokePopup();
    }

    /**
     * Does the same as loadPrecision, and on the first successful read also builds the views and
     * listeners. If the precision is missing, the fragment stays unbuilt until a later call finds
     * it.
     */
    private void initPrecision() {
        if (this.platformSet == null) {
            platformSet = PlatformSetDao.getInstance().getVisiblePlatformSetBySymbol(this.defaultKey);
        }
        if (platformSet != null) {
            if (!platformSet.isValid()) {
                return;
            }
            TransPairs pairs = TransPairsDao.getInstance().getTransPairs(platformSet.getSymbol());
            if (pairs != null && pairs.getExchangeBixDian() != null && !pairs.getExchangeBixDian().equals("") && pairs.getNumberBixDian() != null && !pairs.getNumberBixDian().equals("")) {
                priceDecimals = Integer.parseInt(pairs.getExchangeBixDian());
                amountDecimals = Integer.parseInt(pairs.getNumberBixDian());
                if (entrustAdapter != null) {
                    entrustAdapter.setPriceScale(priceDecimals);
                    entrustAdapter.setAmountScale(amountDecimals);
                }
                // Building the list here rather than in afterViewCreated means the adapter starts
                // with the pair's real decimal places instead of the default 8.
                if (firstInit) {
                    initView();
                    initComponents();
                    firstInit = false;
                }
            } else {
                MarketApi.fetchAllPairs(activity, null);
            }
            LogUtil.d(TAG, "initPrecision-" + platformSet.getSymbol() + "-priceDeep:" + priceDecimals + "-amountDeep" + amountDecimals + "-pageType:" + entrustType);
        } else {
            LogUtil.d(TAG, "initPrecision-mPlatformSet == null");
        }
    }

    /**
     * Keeps recyclerScrolling and recyclerAtTop in step with the list, so timer reloads happen
     * only when the user is idle at the top.
     */
    private void addScrollListener() {
        if (entrustRecyclerView != null) {
            entrustRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        recyclerScrolling = false;
                        LogUtil.d(TAG, "onScrollStateChanged-静止");
                    } else {
                        recyclerScrolling = true;

                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The bottom check sets recyclerAtTop to false either way, and the top check
                    // below then overwrites it, so the flag ends up true only when the list cannot
                    // scroll further up.
                    if (!recyclerView.canScrollVertically(1)) { //滑到低
                        recyclerAtTop = false;

                    } else {
                        recyclerAtTop = false;
                    }
                    if (!recyclerView.canScrollVertically(-1)) { //滑到顶
                        recyclerAtTop = true;
                    } else {
                        recyclerAtTop = false;
                    }
                }
            });
        }
    }

    /**
     * Enables pull-to-refresh and disables pull-up loading. Footer events can still reach
     * onLoadMore if other code enables loading.
     */
    private void initRefreshLayout() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader refreshHeader, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                refreshPulling = true;
            }

            // Load-more moves to the next page of the active type. Limit paging keeps reading
            // dayIn3 "1" only while dayIn3Limit is set; plan paging always sends "1".
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                LogUtil.d(TAG, "onLoadMore-pageIndexLimit:" + limitPageIndex);
                switch (entrustOrderType) {
                    case LIMIT:
                    default:
                        limitPageIndex++;
                        if (dayIn3Limit) {
                            loadEntrustRecordPage("1");
                        } else {
                            LogUtil.d(TAG, "pageIndexLimit:" + limitPageIndex);
                            loadEntrustRecordPage("0");
                        }
                        break;
                    case PLAN:
                        planPageIndex++;
                        loadEntrustRecordPage("1");
                        break;
                }
            }

            @Override
            public void onFooterMoving(RefreshFooter refreshFooter, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
                loadPulling = true;
            }

            // A manual pull goes through the same full reload as the timer, but with needNotify
            // set, so the filters are reset as well.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                LogUtil.d(TAG, "onRefresh");
                refreshLayout.setEnableRefresh(true);
                if (!AppUtils.isFlagEnabled()) {
                    setCurrentEntrustCount("0");
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                } else {
                    castMainActivityForLogin();
                    refreshEntrust(true, true, false);
                }
            }

            // Any state change ends a drag, so both pulling flags are cleared and the next timer
            // tick may reload again.
            @Override
            public void onStateChanged(RefreshLayout refreshLayout, com.scwang.smartrefresh.layout.constant.RefreshState oldState, com.scwang.smartrefresh.layout.constant.RefreshState newState) {
                refreshPulling = false;
                loadPulling = false;
            }

            @Override
            public void onFooterReleased(RefreshFooter refreshFooter, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter refreshFooter, boolean success) {

            }

            @Override
            public void onHeaderReleased(RefreshHeader refreshHeader, int headerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader refreshHeader, boolean success) {

            }

            @Override
            public void onFooterStartAnimator(RefreshFooter refreshFooter, int footerHeight, int maxDragHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader refreshHeader, int headerHeight, int maxDragHeight) {

            }
        });
    }

    private void scrollRecyclerToTop() {
        if (entrustRecyclerView != null) {
            entrustRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * pendingKey must contain a slash with text on each side. For example, "ABC/XYZ" gives
     * pairCode "ABC" and exchangeCode "XYZ", but a value without a second part makes array[1]
     * throw.
     */
    private void splitTransPair() {
        if (this.pendingKey != null) {
            String[] array = pendingKey.split("/");
            this.pairCode = array[0];
            this.exchangeCode = array[1];
            initPrecision();
        }
    }

    /**
     * Like castMainActivity, this only casts the host and keeps nothing. It runs just before each
     * login-gated reload.
     */
    private void castMainActivityForLogin() {
        MainActivity activity = (MainActivity) this.activity;
    }

    /**
     * Sets both filters back to "all" and, once the popup exists, checks the "all" buttons.
     * clearCheck comes first so that setChecked fires a change even when "all" was already
     * selected.
     */
    private void resetFilterState() {
        LogUtil.d(TAG, "resetState");
        this.transactionFilter = "-1";
        this.statusFilter = "0";
        if (transactionTypeGroup != null && statusGroup != null && transactionAllButton != null && statusAllButton != null) {
            this.transactionTypeGroup.clearCheck();
            this.statusGroup.clearCheck();
            this.transactionAllButton.setChecked(true);
            this.statusAllButton.setChecked(true);
        }
        this.entrustFiltering = false;
        this.orderFiltering = false;
    }

    /**
     * Prepares for a new pair or order type. It scrolls to the top, marks the active type as
     * refreshing, clears both lists, shows the refresh tip and updates the adapter's units and
     * symbol.
     */
    private void resetListForNewPair() {
        scrollRecyclerToTop();
        // Only the limit path clears firstRequestZero, so the next limit load starts the dayIn3
        // "1" then "0" sequence from scratch.
        switch (entrustOrderType) {
            case LIMIT:
            default:
                this.firstRequestZero = false;
                this.limitRefreshing = true;
                break;
            case PLAN:
                this.planRefreshing = true;
                break;
        }
        if (entrustTrades != null) {
            entrustTrades.clear();
        }
        if (planTrades != null) {
            planTrades.clear();
        }
        if (entrustAdapter != null) {
            entrustAdapter.notifyDataSetChanged();
        }
        if (llHqViewNullData != null && ivTip != null && tvTip != null) {
            if (llHqViewNullData.getVisibility() == View.GONE) {
                llHqViewNullData.setVisibility(View.VISIBLE);
            }
            tvTip.setText(activity.getResources().getString(R.string.trans_entrust_refresh_tip));
            ivTip.setImageResource(R.mipmap.icon_optional_null_default);
        }
        if (entrustRecyclerView != null && entrustRecyclerView.getVisibility() == View.VISIBLE) {
            entrustRecyclerView.setVisibility(View.GONE);
        }
        if (this.entrustAdapter != null) {
            this.entrustAdapter.setCoinUnit(this.pairCode);
            this.entrustAdapter.setPriceUnit(this.exchangeCode);
            this.entrustAdapter.setSymbol(defaultKey);
        }
    }

    /**
     * Restores the buttons and the live filter fields from the values saved at the last confirm.
     * Unknown saved values fall back to "all".
     */
    private void rollBackFilterState() {
        LogUtil.d(TAG, "rollBackState");

        if (transactionAllButton != null && transactionBuyButton != null && transactionSellButton != null && statusAllButton != null && statusPendingButton != null && statusFilledButton != null && statusCanceledButton != null) {
            switch (savedTransactionType) {
                case "0":
                    transactionSellButton.setChecked(true);
                    transactionFilter = "0";
                    entrustFiltering = true;
                    break;
                case "1":
                    transactionBuyButton.setChecked(true);
                    transactionFilter = "1";
                    entrustFiltering = true;
                    break;
                case "-1":
                default:
                    transactionAllButton.setChecked(true);
                    transactionFilter = "-1";
                    entrustFiltering = false;
                    break;
            }
            switch (savedStatusType) {
                case "1":
                    statusPendingButton.setChecked(true);
                    statusFilter = "1";
                    orderFiltering = true;
                    break;
                case "2":
                    statusFilledButton.setChecked(true);
                    statusFilter = "2";
                    orderFiltering = true;
                    break;
                case "3":
                    statusCanceledButton.setChecked(true);
                    statusFilter = "3";
                    orderFiltering = true;
                    break;
                case "0":
                default:
                    statusAllButton.setChecked(true);
                    statusFilter = "0";
                    orderFiltering = false;
                    break;
            }
        }
    }

    /**
     * entrustOrderType still holds the last confirmed type, so checking its button undoes any pick
     * made in the cancelled popup.
     */
    private void rollBackEntrustOrderType() {
        LogUtil.d(TAG, "rollBackEntrustOrderType");
        if (limitOrderTypeButton == null || planOrderTypeButton == null) {
            return;
        }
        switch (entrustOrderType) {
            case LIMIT:
            default:
                limitOrderTypeButton.setChecked(true);
                entrustOrderType = DepthFullMainFragment.OrderType.LIMIT;
                break;
            case PLAN:
                planOrderTypeButton.setChecked(true);
                entrustOrderType = DepthFullMainFragment.OrderType.PLAN;
                break;
        }
    }

    /**
     * Applies the theme to the refresh layout, the divider, every popup and the cancel-all bar.
     * Mode 0 selects the light resources and any other mode the night resources.
     */
    private void applyTheme() {
        if (activity != null) {
            ThemeUtils.ThemeHelper helper = ThemeUtils.ThemeHelper.from(activity);
            if (refreshLayout != null) {
                helper.applyBackground(refreshLayout, R.attr.custom_attr_theme_color);
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    refreshLayout.setPrimaryColors(activity.getResources().getColor(R.color.custom_trans_title_text_color_light), Color.DKGRAY);
                }else{
                    refreshLayout.setPrimaryColors(activity.getResources().getColor(R.color.custom_trans_title_text_color_night),Color.WHITE);
                }
            }
            if (itemDecoration != null) {
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    itemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_entrust_divider_light));
                } else {
                    itemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.recycler_entrust_divider_night));
                }
            }
            if (filterPopupLayout != null && filterTypeTitle != null && filterStatusTitle != null && orderTypeTitle != null) {
                helper.applyBackground(filterPopupLayout, R.attr.custom_attr_theme_color);
                helper.applyTextColor(filterTypeTitle, R.attr.custom_attr_keyword_txt_color);
                helper.applyTextColor(filterStatusTitle, R.attr.custom_attr_keyword_txt_color);
                helper.applyTextColor(orderTypeTitle, R.attr.custom_attr_keyword_txt_color);
            }
            if (revokePopupLayout != null && revokeTitleText != null && revokeMessageText != null) {
                helper.applyBackground(revokePopupLayout, R.attr.custom_attr_lever_tip_popup_bg_color);
                helper.applyTextColor(revokeTitleText, R.attr.custom_attr_keyword_txt_color);
                helper.applyTextColor(revokeMessageText, R.attr.custom_attr_keyword_txt_color);
            }
            if (limitOrderTypeButton != null && planOrderTypeButton != null && transactionAllButton != null && transactionBuyButton != null && transactionSellButton != null && statusAllButton != null && statusPendingButton != null && statusFilledButton != null && statusCanceledButton != null) {
                helper.applyBackground(limitOrderTypeButton, R.attr.custom_attr_history_filter_item_bg);
                helper.applyBackground(planOrderTypeButton, R.attr.custom_attr_history_filter_item_bg);
                helper.applyBackground(transactionAllButton, R.attr.custom_attr_history_filter_item_bg);
                helper.applyBackground(transactionBuyButton, R.attr.custom_attr_history_filter_item_bg);
                helper.applyBackground(transactionSellButton, R.attr.custom_attr_history_filter_item_bg);
                helper.applyBackground(statusAllButton, R.attr.custom_attr_history_filter_item_bg);
                helper.applyBackground(statusPendingButton, R.attr.custom_attr_history_filter_item_bg);
                helper.applyBackground(statusFilledButton, R.attr.custom_attr_history_filter_item_bg);
                helper.applyBackground(statusCanceledButton, R.attr.custom_attr_history_filter_item_bg);
            }
            if (confirmPopupLayout != null && confirmTitleText != null && confirmMessageText != null && confirmRightButton != null && confirmLeftButton != null) {
                helper.applyBackground(confirmPopupLayout, R.attr.custom_attr_entrust_confirm_popup_bg_color);
                helper.applyTextColor(confirmTitleText, R.attr.custom_attr_keyword_txt_color);
                helper.applyTextColor(confirmMessageText, R.attr.custom_attr_secondary_keyword_txt_color);
                helper.applyTextColor(confirmRightButton, R.attr.custom_attr_keyword_txt_color);
                helper.applyTextColor(confirmLeftButton, R.attr.custom_attr_keyword_txt_color);
            }
            if (lineBottom != null && lineButtonVertical != null) {
                helper.applyBackground(lineBottom, R.attr.custom_attr_divider_bg_color);
                helper.applyBackground(lineButtonVertical, R.attr.custom_attr_divider_bg_color);
            }
            // This later setPrimaryColors call overrides the one at the top of the method, so
            // these colors are the ones that stay in effect.
            if (refreshLayout != null) {
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    refreshLayout.setPrimaryColors(activity.getResources().getColor(R.color.custom_attr_theme_color_light), Color.DKGRAY);
                } else {
                    refreshLayout.setPrimaryColors(activity.getResources().getColor(R.color.custom_attr_theme_color_night), Color.WHITE);
                }
            }
            if (entrustAdapter != null) {
                entrustAdapter.notifyDataSetChanged();
            }
            if (llEntrustCancelAll != null) {
                helper.applyBackground(llEntrustCancelAll, R.attr.custom_attr_divider_bg_color);
            }
            if (this.tvEntrustCancelAllTitle != null) {
                if (SettingsManager.getInstance().getThemeMode() == 0) {
                    tvEntrustCancelAllTitle.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_light));
                } else {
                    tvEntrustCancelAllTitle.setTextColor(activity.getResources().getColor(R.color.custom_attr_keyword_txt_color_night));
                }
            }
            // Redrawing the title applies its new text color together with the current count.
            updateCancelAllTitle();
        }
    }

    private void dismissRevokePopup() {
        if (revokeConfirmPopup != null) {
            revokeConfirmPopup.dismiss();
        }
    }

    /**
     * Expects tvTip and ivTip to be non-null. Every caller in this class checks them first.
     */
    private void showNetworkError() {
        this.tvTip.setText(activity.getResources().getString(R.string.toast_network_tip));
        this.ivTip.setImageResource(R.mipmap.icon_optional_null_default);
    }

    private void showEmptyTip() {
        this.tvTip.setText(activity.getResources().getString(R.string.null_entrust_data_tip));
        this.ivTip.setImageResource(R.mipmap.icon_optional_null_default);
    }

    /**
     * Drops a status filter of "2" or "3" back to "all", and also resets the saved value, so a
     * later rollback does not bring it back.
     */
    protected void resetFilterIfNeeded() {
        if (statusGroup != null && statusAllButton != null) {
            if (statusFilter.equals("2") || statusFilter.equals("3")) {
                this.statusFilter = "0";
                this.savedStatusType = "0";
                statusGroup.clearCheck();
                statusAllButton.setChecked(true);
                this.orderFiltering = false;
            }
        }
    }

    /**
     * Nulling the handler makes the method idempotent. The many error and reply paths can all call
     * it, and only the first call sends the message.
     */
    public void dismissLoading() {
        if (loadingHandler != null) {
            Message msg = loadingHandler.obtainMessage(2);
            msg.sendToTarget();
            loadingHandler = null;
        }
    }

    /**
     * Unfiltered views use the normal paged reload. Any active filter instead fetches the full set
     * starting at dayIn3 "1", so the local filtering has every row to choose from.
     */
    public void refreshOnFilter() {
        if (transactionFilter.equals("-1") && statusFilter.equals("0")) {
            refreshEntrust(true, true, false);

        } else {
            loadAllEntrustRecords("1");
        }
    }

    /**
     * 清空当前与计划委托列表
     */
    public void clearList() {
        if (entrustTrades != null) {
            entrustTrades.clear();
        }
        if (planTrades != null) {
            planTrades.clear();
        }
        if (entrustAdapter != null) {
            entrustAdapter.notifyDataSetChanged();
        }
    }

    public void scrollListToTop() {
        if (entrustRecyclerView != null) {
            entrustRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Switches the page to a new pair. It needs a non-null, valid PlatformSet, and it reloads only
     * while the fragment is added; otherwise it just stores the pair.
     */
    public void loadData(String transPair, String transType, PlatformSet platformSet) {

        if (platformSet != null && !platformSet.isValid()) {
            return;
        }
        if (platformSet == null) {
            return;
        }

        this.pendingKey = transPair + "/" + transType;
        this.pairCode = transPair;
        this.exchangeCode = transType;
        this.platformSet = platformSet;
        this.defaultKey = platformSet.getSymbol();
        if (isAdded()) {
            LogUtil.d(TAG, "loadData-:transPairLeft:" + this.pairCode + "-transPairRight:" + this.exchangeCode + "-pageType:" + entrustType);
            loadPrecision();
            resetListForNewPair();
            // needClear is false because resetListForNewPair has just cleared both lists, so
            // refreshEntrust only resets the filters before requesting page 1.
            refreshEntrust(false, true, true);
            this.dataLoaded = true;
        }
    }

    /**
     * Resets paging and requests page 1 of the active type with dayIn3 "1". Any exception thrown
     * while preparing is caught and logged, so a failure leaves the old list on screen.
     */
    public void refreshEntrust(boolean needClear, boolean needNotify, boolean showLoading) {
        try {
            // When clearing, only the active type's list is emptied. The other type's rows stay
            // until that type is loaded.
            if (needClear) {
                switch (entrustOrderType) {
                    case LIMIT:
                    default:
                        limitRefreshing = true;
                        if (entrustTrades != null) {
                            entrustTrades.clear();
                        }
                        break;
                    case PLAN:
                        planRefreshing = true;
                        if (planTrades != null) {
                            planTrades.clear();
                        }
                        break;
                }
                // The timer path passes needNotify false, so it keeps the current filters. Manual
                // and login reloads pass true and reset them.
                if (needNotify) {
                    if (entrustAdapter != null) {
                        entrustAdapter.notifyDataSetChanged();
                    }
                    this.resetFilterState();
                }
            } else {
                this.resetFilterState();
            }
            if (this.refreshLayout != null) {
                this.refreshLayout.resetNoMoreData();
            }
            // dayIn3Limit is cleared so the sequence restarts at dayIn3 "1". For example, after
            // paging had moved to dayIn3 "0", a refresh asks for "1" again.
            switch (entrustOrderType) {
                case LIMIT:
                default:
                    this.limitPageIndex = 1;
                    this.dayIn3Limit = false;
                    break;
                case PLAN:
                    this.planPageIndex = 1;
                    break;
            }
            loadEntrustRecordPage("1");
        } catch (Exception ex) {
            LogUtil.e(TAG, "refresh-error:" + ex.getMessage());
        }
    }

    /**
     * Requests a page only when AppUtils.isFlagEnabled() is true. Otherwise it shows the
     * not-logged-in state, closes the refresh header and footer, and hides the loading indicator.
     */
    private void loadEntrustRecordPage(String dayIn3) {
        if (AppUtils.isFlagEnabled()) {
            requestEntrustRecordPage(dayIn3);
        } else {
            if (llHqViewNullData != null && ivTip != null && tvTip != null) {
                if (llHqViewNullData.getVisibility() == View.GONE) {
                    llHqViewNullData.setVisibility(View.VISIBLE);
                }
                showNotLoggedIn();
            }
            if (entrustRecyclerView != null && entrustRecyclerView.getVisibility() == View.VISIBLE) {
                entrustRecyclerView.setVisibility(View.GONE);
            }
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(refreshDelay);
                refreshLayout.finishLoadMore();
            }
            dismissLoading();
        }
    }

    /**
     * The same gate as loadEntrustRecordPage, in front of the single large request used for
     * filtering.
     */
    private void loadAllEntrustRecords(String dayIn3) {
        if (AppUtils.isFlagEnabled()) {
            requestAllEntrustRecords(dayIn3);
        } else {
            if (llHqViewNullData != null && ivTip != null && tvTip != null) {
                if (llHqViewNullData.getVisibility() == View.GONE) {
                    llHqViewNullData.setVisibility(View.VISIBLE);
                }
                showNotLoggedIn();
            }
            if (entrustRecyclerView != null && entrustRecyclerView.getVisibility() == View.VISIBLE) {
                entrustRecyclerView.setVisibility(View.GONE);
            }
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(refreshDelay);
                refreshLayout.finishLoadMore();
            }
            dismissLoading();
        }
    }

    /**
     * Builds the parameters for one large request, up to allRecordLimit rows. For limit orders it
     * records whether this is the dayIn3 "1" stage, so that entrustListCallback knows to follow
     * with "0".
     */
    private void requestAllEntrustRecords(String dayIn3) {

        switch (entrustOrderType) {
            case LIMIT:
            default:
                if (dayIn3.equals("1")) {
                    this.dayIn3LimitAll = true;
                } else if (dayIn3.equals("0")) {
                    this.dayIn3LimitAll = false;
                }
                break;
            case PLAN:
                break;
        }

        // For example, LIMIT, CURRENT, pair "ABC/XYZ" and dayIn3 "1" give
        // ["0","0","-1","ABC","XYZ","1","3","1","9999"]. The second entry is "1" for plan orders.
        this.allEntrustParams.clear();
        this.allEntrustParams.add("0");
        switch (entrustOrderType) {
            case LIMIT:
            default:
                this.allEntrustParams.add("0");
                break;
            //计划委托
            case PLAN:
                this.allEntrustParams.add("1");
                break;
        }

        this.allEntrustParams.add("-1");
        this.allEntrustParams.add(this.pairCode);
        this.allEntrustParams.add(this.exchangeCode);
        this.allEntrustParams.add(dayIn3);
        switch (entrustType) {
            case CURRENT:
                this.allEntrustParams.add("3");
                break;
            case HISTORY:
                this.allEntrustParams.add("0");
                break;
        }
        this.allEntrustParams.add("1");
        this.allEntrustParams.add("" + allRecordLimit);
        LogUtil.d(TAG, "REQUEST-PARAMS-getAllEntrustRecord:" + allEntrustParams.toString());
        switch (entrustOrderType) {
            case LIMIT:
            default:
                HttpMethods.getTertiaryInstance().getLimitEntrustRecord(new ProgressSubscriber<EntrustTradeResult>(entrustListCallback,
                        activity, false, showLoading), allEntrustParams);
                break;
            case PLAN:
                HttpMethods.getTertiaryInstance().getPlanEntrustRecord(new ProgressSubscriber<EntrustPlanTradeResult>(planListCallback,
                        activity, false, showLoading), allEntrustParams);
                break;
        }
        // The loading indicator is consumed by this request only, so later timer reloads stay
        // silent.
        this.showLoading = false;
    }

    /**
     * Builds the paged parameters. For example, LIMIT, HISTORY, pair "ABC/XYZ", dayIn3 "0" and
     * page 2 give ["0","0","-1","ABC","XYZ","0","0","2","10"].
     */
    private void requestEntrustRecordPage(String dayIn3) {
        this.entrustParams.clear();
        this.entrustParams.add("0");
        switch (entrustOrderType) {
            case LIMIT:
            default:
                //非计划委托
                this.entrustParams.add("0");
                break;
            //计划委托
            case PLAN:
                this.entrustParams.add("1");
                break;
        }
        this.entrustParams.add("-1");
        this.entrustParams.add(this.pairCode);
        this.entrustParams.add(this.exchangeCode);
        this.entrustParams.add(dayIn3);
        switch (entrustType) {
            case CURRENT:
                switch (entrustOrderType) {
                    case LIMIT:
                    default:
                        this.entrustParams.add("3");
                        break;
                    case PLAN:
                        this.entrustParams.add("3");
                        break;
                }
                break;
            case HISTORY:
                this.entrustParams.add("0");
                break;
        }
        switch (entrustOrderType) {
            case LIMIT:
            default:
                this.entrustParams.add("" + limitPageIndex);
                this.entrustParams.add("" + limitPageSize);
                break;
            case PLAN:
                this.entrustParams.add("" + planPageIndex);
                this.entrustParams.add("" + planPageSize);
                break;
        }
        LogUtil.d(TAG, "REQUEST-PARAMS-getEntrustRecord:" + entrustParams.toString());
        switch (entrustOrderType) {
            case LIMIT:
            default:
                HttpMethods.getTertiaryInstance().getLimitEntrustRecord(new ProgressSubscriber<EntrustTradeResult>(currentListCallback, activity, false, showLoading), entrustParams);
                break;
            case PLAN:
                HttpMethods.getTertiaryInstance().getPlanEntrustRecord(new ProgressSubscriber<EntrustPlanTradeResult>(planPageCallback, activity, false, showLoading), entrustParams);
                break;
        }
        // Clearing here makes showLoading a one-shot flag tied to the request just sent.
        this.showLoading = false;
    }

    /**
     * Replaces any running timer with a new one that ticks every 3000 ms. The TimerTask runs on
     * the timer's thread, so it only posts a message, and the work happens on the main thread in
     * handleMarketRefresh.
     */
    public void startRefreshTimer(boolean timerFirst) {
        LogUtil.d(TAG, "startTimer-isPopupShow:" + this.popupShowing);
        if (popupShowing) {
            return;
        }
        // The counter guard limits how many timers can pile up. Each schedule adds one and each
        // cancel removes one.
        if (timerCount > 100) {
            return;
        }
        try {
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                timerCount--;
                refreshTimer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(TAG, "START-stopTimer-timer-error:" + ex.getMessage());
        }
        // With timerFirst true, the tick at delay 0 only clears the flag, and the first message
        // follows at 3000 ms. With false, a message is posted at once.
        this.timerFirstRun = timerFirst;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!timerFirstRun) {
                    Message msg = new Message();
                    msg.what = refreshMessageWhat;
                    // Removing any queued refresh first keeps at most one pending, so a slow main
                    // thread does not run a burst of reloads.
                    uiHandler.removeMessages(msg.what);
                    uiHandler.sendMessage(msg);
                } else {
                    timerFirstRun = false;
                }
            }
        };
        if (null == refreshTimer) {
            refreshTimer = new Timer();
        }
        try {
            timerCount++;
            refreshTimer.schedule(task, 0, 3000);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(TAG, "schedule-timer-error:" + ex.getMessage());
        }

    }

    /**
     * Runs on each tick. Prices are requested every time. The order list reloads only when the
     * user is at the top, nothing is filtered, the refresh layout is idle, nothing is scrolling or
     * being pulled, and no cancel is pending.
     */
    private void handleMarketRefresh(Message message) {
        if (message.what == refreshMessageWhat) {
            requestMarketPrice();
            if (recyclerAtTop) {
                if (!entrustFiltering && !orderFiltering) {
                    // RefreshState.None means no pull refresh or load-more is in progress, so a
                    // timer reload cannot collide with one the user started.
                    if (refreshLayout != null && refreshLayout.getState().equals(com.scwang.smartrefresh.layout.constant.RefreshState.None) && !recyclerScrolling && !mainViewScrolling) {
                        LogUtil.d(TAG, "MESSAGE_MARKET_REFRESH-TYPE:" + entrustType);
                        if (!refreshPulling && !loadPulling) {
                            if (!recyclerScrolling && !mainViewScrolling) {
                                if (!cancelRequesting) {
                                    refreshEntrust(true, false, false);
                                } else {
                                    LogUtil.d(TAG, "MESSAGE_MARKET_REFRESH-TYPE-正在撤销委托单请求，不刷新:" + entrustType);
                                }
                            } else {
                                LogUtil.d(TAG, "MESSAGE_MARKET_REFRESH-正在滑动，不更新:");
                            }
                        } else {
                            LogUtil.d(TAG, "MESSAGE_MARKET_REFRESH-TYPE-正在下拉或上啦:" + entrustType);
                        }
                    } else {
                        LogUtil.d(TAG, "MESSAGE_MARKET_REFRESH-TYPE-请求未完成，不更新:" + entrustType);
                    }
                } else {
                    LogUtil.d(TAG, "MESSAGE_MARKET_REFRESH-TYPE-非全部，不更新:" + entrustType);
                }
            } else {
                LogUtil.d(TAG, "MESSAGE_MARKET_REFRESH-TYPE-未在顶端，不更新:" + entrustType);
            }
        }
    }

    /**
     * Creates all request callbacks and binds the cancel-all button. Every callback runs after a
     * network reply, so each one rechecks the views before it touches them.
     */
    private void initRequestCallbacks() {
        // Copies the symbol and name from each wrapper onto its ticker and stores the batch.
        // getDatas and every ticker must be non-null, or the loop throws.
        marketCallback = new TypedCallback<MarketDataListResult>() {
            @Override
            public void onNext(MarketDataListResult result) {
                if (result != null && result.isSuc()) {
                    List<BTC123MarketData> btc123MarketDataList = result.getDatas();
                    List<TickerData> tickerDataList = new ArrayList<>();
                    int size = btc123MarketDataList.size();
                    for (int i = 0; i < size; i++) {
                        TickerData ticker = btc123MarketDataList.get(i).getTicker();
                        ticker.setSymbol(btc123MarketDataList.get(i).getSymbol());
                        ticker.setcName(btc123MarketDataList.get(i).getcName());
                        tickerDataList.add(ticker);
                    }

                    if (tickerDataList.size() > 0) {
                        updatePrices(tickerDataList);
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                LogUtil.e(TAG, "-state:" + state + "-error:" + message);
            }
        };
        // Handles the large filter request. For limit orders, the dayIn3 "1" stage keeps its rows
        // and then asks for dayIn3 "0". The "0" reply is appended and filtered locally by
        // updateLimitList.
        entrustListCallback = new TypedCallback<EntrustTradeResult>() {
            @Override
            public void onNext(EntrustTradeResult result) {
                dismissLoading();
                if (refreshLayout != null) {
                    // Pull-to-refresh is turned off while a filtered full list is shown.
                    // updateLimitList turns it back on when the filters return to "all".
                    refreshLayout.setEnableRefresh(false);
                }
                if (result != null) {
                    setCurrentEntrustCount(result.getNoTradeCount());
                    if (dayIn3LimitAll) {
                        if (result.getEntrustTrades().size() == 0) {
                            loadAllEntrustRecords("0");
                        } else if (result.getEntrustTrades().size() < allRecordLimit) {
                            entrustTrades = result.getEntrustTrades();
                            loadAllEntrustRecords("0");
                        }
                    } else {
                        if (entrustTrades != null) {
                            entrustTrades.addAll(result.getEntrustTrades());
                        }
                        updateLimitList();
                    }
                }
            }

            // On failure the adapter list is emptied and the network tip is shown, or the
            // not-logged-in tip when AppUtils.isFlagEnabled() is false. The count is zeroed, which
            // hides the cancel-all bar.
            @Override
            public void onError(int state, String message) {
                LogUtil.e(TAG, "EntrustRecord-state:" + state + "-message:" + message);
                dismissLoading();
                limitRefreshing = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore();
                }
                setCurrentEntrustCount("0");
                if (entrustRecyclerView != null && llHqViewNullData != null && tvTip != null && ivTip != null && entrustAdapter != null && refreshLayout != null) {
                    entrustAdapter.setEntrustList((List<EntrustTrade>) null);

                    if (llEntrustCancelAll != null && llEntrustCancelAll.getVisibility() == View.VISIBLE) {
                        llEntrustCancelAll.setVisibility(View.GONE);
                    }
                    if (entrustRecyclerView.getVisibility() == View.VISIBLE) {
                        entrustRecyclerView.setVisibility(View.GONE);
                    }
                    if (llHqViewNullData.getVisibility() == View.GONE) {
                        llHqViewNullData.setVisibility(View.VISIBLE);
                    }
                    if (AppUtils.isFlagEnabled()) {
                        showNetworkError();
                    } else {
                        showNotLoggedIn();
                    }
                }
            }
        };
        // Merges paged limit results. An empty list means a first page: the dayIn3 "1" rows are
        // taken and topped up from dayIn3 "0" when short. A non-empty list means a later page,
        // which is appended, and paging moves to dayIn3 "0" once "1" runs short.
        currentListCallback = new TypedCallback<EntrustTradeResult>() {
            @Override
            public void onNext(EntrustTradeResult result) {
                // Every view used below must be present. Otherwise the whole reply is dropped and
                // limitRefreshing stays set.
                if (llHqViewNullData != null && refreshLayout != null && entrustAdapter != null && entrustRecyclerView != null && ivTip != null && tvTip != null && llEntrustCancelAll != null) {
                    dismissLoading();
                    if (entrustTrades != null) {
                        setCurrentEntrustCount(result.getNoTradeCount());
                        if (entrustTrades.size() == 0 && !firstRequestZero) {
                            // If paging was still on dayIn3 "1" when the list came back empty,
                            // page 1 of dayIn3 "0" is requested before this reply is handled.
                            if (dayIn3Limit) {
                                dayIn3Limit = false;
                                limitPageIndex = 1;
                                loadEntrustRecordPage("0");
                            }
                            if (result.getEntrustTrades() != null) {
                                if (result.getEntrustTrades().size() > 0) {
                                    entrustTrades = result.getEntrustTrades();
                                    if (llHqViewNullData.getVisibility() == View.VISIBLE) {
                                        llHqViewNullData.setVisibility(View.GONE);
                                    }
                                    // For example, 4 rows at stage "1" are shown, and page 1 of
                                    // dayIn3 "0" is requested. Its reply finds 4 rows in the list,
                                    // so it takes the append path, giving 14 rows if "0" returns
                                    // 10.
                                    if (entrustTrades.size() > 0 && entrustTrades.size() < 10) {
                                        LogUtil.d(TAG, "dayin3 = 1 第n次请求数据不满10条，则补请求 dayIn3 = 0 的10条数据");
                                        if (!firstRequestZero) {
                                            dayIn3Limit = false;
                                            limitPageIndex = 1;
                                            loadEntrustRecordPage("0");
                                        } else {
                                            refreshLayout.finishRefresh(refreshDelay);
                                            entrustAdapter.setEntrustList(entrustTrades);
                                            limitRefreshing = false;
                                            firstRequestZero = false;
                                        }
                                        if (entrustRecyclerView.getVisibility() == View.GONE) {
                                            entrustRecyclerView.setVisibility(View.VISIBLE);
                                        }
                                        if (llHqViewNullData.getVisibility() == View.VISIBLE) {
                                            llHqViewNullData.setVisibility(View.GONE);
                                        }
                                    } else if (entrustTrades.size() == 10) {
                                        LogUtil.d(TAG, "dayin3 = 1 第一次请求数据满10条，则请求完成");
                                        if (!firstRequestZero) {
                                            dayIn3Limit = true;
                                        }
                                        refreshLayout.finishRefresh(refreshDelay);
                                        entrustAdapter.setEntrustList(entrustTrades);
                                        limitRefreshing = false;
                                        firstRequestZero = false;
                                        if (entrustRecyclerView.getVisibility() == View.GONE) {
                                            entrustRecyclerView.setVisibility(View.VISIBLE);
                                        }
                                        if (llHqViewNullData.getVisibility() == View.VISIBLE) {
                                            llHqViewNullData.setVisibility(View.GONE);
                                        }
                                    } else {
                                        // A first page with more than 10 rows reaches this branch:
                                        // the adapter list is emptied and the empty tip is shown.
                                        entrustAdapter.setEntrustList((List<EntrustTrade>) null);
                                        if (llEntrustCancelAll.getVisibility() == View.VISIBLE) {
                                            llEntrustCancelAll.setVisibility(View.GONE);
                                        }
                                        limitRefreshing = false;
                                        if (entrustRecyclerView.getVisibility() == View.VISIBLE) {
                                            entrustRecyclerView.setVisibility(View.GONE);
                                        }
                                        if (llHqViewNullData.getVisibility() == View.GONE) {
                                            llHqViewNullData.setVisibility(View.VISIBLE);
                                        }
                                        showEmptyTip();
                                    }
                                } else {
                                    LogUtil.d(TAG, "dayin3 = 1 第1次请求数据0条，则补请求 dayIn3 = 0 的10条数据");
                                    // An empty "1" page triggers page 1 of "0" and sets
                                    // firstRequestZero. That reply finds the list still empty, so
                                    // it takes the append path.
                                    if (!firstRequestZero) {
                                        dayIn3Limit = false;
                                        limitPageIndex = 1;
                                        loadEntrustRecordPage("0");
                                        firstRequestZero = true;
                                    } else {
                                        LogUtil.d(TAG, "dayin3 = 0 第2次请求数据0条,数据为空");
                                        entrustAdapter.setEntrustList((List<EntrustTrade>) null);
                                        if (llEntrustCancelAll.getVisibility() == View.VISIBLE) {
                                            llEntrustCancelAll.setVisibility(View.GONE);
                                        }
                                        limitRefreshing = false;
                                        if (entrustRecyclerView.getVisibility() == View.VISIBLE) {
                                            entrustRecyclerView.setVisibility(View.GONE);
                                        }
                                        if (llHqViewNullData.getVisibility() == View.GONE) {
                                            llHqViewNullData.setVisibility(View.VISIBLE);
                                        }
                                        showEmptyTip();
                                        refreshLayout.finishRefresh(refreshDelay);
                                        firstRequestZero = false;
                                    }
                                }
                            } else {
                                entrustAdapter.setEntrustList((List<EntrustTrade>) null);
                                if (llEntrustCancelAll.getVisibility() == View.VISIBLE) {
                                    llEntrustCancelAll.setVisibility(View.GONE);
                                }
                                limitRefreshing = false;
                                refreshLayout.finishRefresh(refreshDelay);
                                if (entrustRecyclerView.getVisibility() == View.VISIBLE) {
                                    entrustRecyclerView.setVisibility(View.GONE);
                                }
                                if (llHqViewNullData.getVisibility() == View.GONE) {
                                    llHqViewNullData.setVisibility(View.VISIBLE);
                                }
                                showEmptyTip();
                                firstRequestZero = false;
                            }
                        } else {
                            // The append path handles later pages and stage "0" top-ups. Rows are
                            // added to entrustTrades, and the header and footer are closed.
                            int size = 0;
                            if (result.getEntrustTrades().size() > 0) {
                                entrustTrades.addAll(result.getEntrustTrades());
                                firstRequestZero = false;
                                refreshLayout.finishRefresh(refreshDelay);
                                refreshLayout.finishLoadMore();
                            } else {
                                entrustAdapter.notifyDataSetChanged();
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }
                            // While dayIn3Limit is set, a load-more page still comes from dayIn3
                            // "1". A page of 0 to 9 rows means those rows are used up, so page 1
                            // of dayIn3 "0" is requested next. Exactly 10 rows keeps reading
                            // dayIn3 "1".
                            if (dayIn3Limit) {

                                if (result.getEntrustTrades().size() < 10) {
                                    LogUtil.d(TAG, "结果集不满10条，dayin3 = 1 的数据全部取完，则补请求dayin3 = 0 的10条数据");
                                    dayIn3Limit = false;
                                    limitPageIndex = 1;
                                    loadEntrustRecordPage("0");
                                } else if (result.getEntrustTrades().size() == 10) {
                                    LogUtil.d(TAG, "结果集满10条，则标识位保持，下次上拉加载还取 dayin3 = 1的数据");
                                    dayIn3Limit = true;
                                    refreshLayout.finishRefresh(refreshDelay);
                                    entrustAdapter.setEntrustList(entrustTrades);
                                    limitRefreshing = false;

                                }
                            } else {
                                // On dayIn3 "0", a page of fewer than 10 rows ends paging with
                                // finishLoadMoreWithNoMoreData. For example, 7 rows on page 3 stop
                                // further load-more.
                                if (result.getEntrustTrades().size() < 10) {
                                    LogUtil.d(TAG, "加载更多数据-没有更多了");
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMore();
                                    if (result.getEntrustTrades().size() < 10) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        refreshLayout.resetNoMoreData();
                                    }
                                } else {
                                    LogUtil.d(TAG, "加载更多满足10条");
                                    refreshLayout.finishLoadMore();
                                }
                                entrustAdapter.setEntrustList(entrustTrades);
                                limitRefreshing = false;
                            }

                            // The final visibility follows what the adapter holds, so an empty
                            // merge still shows the empty tip.
                            switch (entrustOrderType) {
                                case LIMIT:
                                default:
                                    size = entrustAdapter.getEntrustList().size();
                                    break;
                                case PLAN:
                                    size = entrustAdapter.getPlanList().size();
                                    break;
                            }
                            if (size > 0) {
                                if (entrustRecyclerView.getVisibility() == View.GONE) {
                                    entrustRecyclerView.setVisibility(View.VISIBLE);
                                }
                                if (llHqViewNullData.getVisibility() == View.VISIBLE) {
                                    llHqViewNullData.setVisibility(View.GONE);
                                }
                            } else {
                                if (entrustRecyclerView.getVisibility() == View.VISIBLE) {
                                    entrustRecyclerView.setVisibility(View.GONE);
                                }
                                if (llHqViewNullData.getVisibility() == View.GONE) {
                                    llHqViewNullData.setVisibility(View.VISIBLE);
                                }
                                showEmptyTip();
                            }
                        }
                    }
                }
            }

            // The same failure handling as entrustListCallback, applied to the paged limit
            // request.
            @Override
            public void onError(int state, String message) {
                dismissLoading();
                limitRefreshing = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore();
                }
                setCurrentEntrustCount("0");
                if (entrustRecyclerView != null && llHqViewNullData != null && tvTip != null && ivTip != null && entrustAdapter != null && refreshLayout != null) {
                    LogUtil.e(TAG, "EntrustRecord-state:" + state + "-message:" + message);
                    entrustAdapter.setEntrustList((List<EntrustTrade>) null);
                    if (llEntrustCancelAll.getVisibility() == View.VISIBLE) {
                        llEntrustCancelAll.setVisibility(View.GONE);
                    }
                    if (entrustRecyclerView.getVisibility() == View.VISIBLE) {
                        entrustRecyclerView.setVisibility(View.GONE);
                    }
                    if (llHqViewNullData.getVisibility() == View.GONE) {
                        llHqViewNullData.setVisibility(View.VISIBLE);
                    }
                    if (AppUtils.isFlagEnabled()) {
                        showNetworkError();
                    } else {
                        showNotLoggedIn();
                    }
                }
            }
        };

        // Handles the large plan request in a single stage. The server list replaces planTrades
        // and is filtered locally by updatePlanList.
        planListCallback = new TypedCallback<EntrustPlanTradeResult>() {
            @Override
            public void onNext(EntrustPlanTradeResult result) {
                dismissLoading();
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(refreshDelay);
                    refreshLayout.finishLoadMore();
                    // As for limit orders, pull-to-refresh is turned off while a filtered plan
                    // list is shown.
                    refreshLayout.setEnableRefresh(false);
                }
                if (result != null) {
                    setCurrentEntrustCount(result.getNoTradeCount());
                    planTrades = result.getPlanOrders();
                    updatePlanList();
                }
            }

            @Override
            public void onError(int state, String message) {
                LogUtil.e(TAG, "EntrustRecord-state:" + state + "-message:" + message);
                dismissLoading();
                planRefreshing = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore();
                }
                setCurrentEntrustCount("0");
                if (entrustRecyclerView != null && llHqViewNullData != null && tvTip != null && ivTip != null && entrustAdapter != null && refreshLayout != null) {
                    entrustAdapter.setPlanList((List<EntrustPlanTrade>) null);
                    if (llEntrustCancelAll.getVisibility() == View.VISIBLE) {
                        llEntrustCancelAll.setVisibility(View.GONE);
                    }
                    if (entrustRecyclerView.getVisibility() == View.VISIBLE) {
                        entrustRecyclerView.setVisibility(View.GONE);
                    }
                    if (llHqViewNullData.getVisibility() == View.GONE) {
                        llHqViewNullData.setVisibility(View.VISIBLE);
                    }
                    if (AppUtils.isFlagEnabled()) {
                        showNetworkError();
                    } else {
                        showNotLoggedIn();
                    }
                }
            }
        };
        // Merges paged plan results. An empty planTrades takes the reply as page 1, and otherwise
        // the reply is appended. A page of fewer than 10 rows turns off further load-more.
        planPageCallback = new TypedCallback<EntrustPlanTradeResult>() {
            @Override
            public void onNext(EntrustPlanTradeResult result) {
                if (llHqViewNullData != null && refreshLayout != null && entrustAdapter != null && entrustRecyclerView != null && ivTip != null && tvTip != null && llEntrustCancelAll != null) {
                    dismissLoading();
                    planRefreshing = false;
                    setCurrentEntrustCount(result.getNoTradeCount());
                    // For example, a first reply of 6 plan rows becomes planTrades and ends
                    // paging. A first reply of 10 rows keeps load-more available for page 2.
                    if (planTrades != null && planTrades.size() == 0) {
                        if (result.getPlanOrders() != null) {
                            if (result.getPlanOrders().size() > 0) {
                                planTrades = result.getPlanOrders();
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                                if (result.getPlanOrders().size() < 10) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.resetNoMoreData();
                                }
                                entrustAdapter.setPlanList(planTrades);
                                if (llHqViewNullData.getVisibility() == View.VISIBLE) {
                                    llHqViewNullData.setVisibility(View.GONE);
                                }
                                if (entrustRecyclerView.getVisibility() == View.GONE) {
                                    entrustRecyclerView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                entrustAdapter.setPlanList((List<EntrustPlanTrade>) null);
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                                if (entrustRecyclerView.getVisibility() == View.VISIBLE) {
                                    entrustRecyclerView.setVisibility(View.GONE);
                                }
                                if (llHqViewNullData.getVisibility() == View.GONE) {
                                    llHqViewNullData.setVisibility(View.VISIBLE);
                                }
                                if (AppUtils.isFlagEnabled()) {
                                    showEmptyTip();
                                } else {
                                    showNotLoggedIn();
                                }
                            }
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            entrustAdapter.setPlanList((List<EntrustPlanTrade>) null);
                            if (entrustRecyclerView.getVisibility() == View.VISIBLE) {
                                entrustRecyclerView.setVisibility(View.GONE);
                            }
                            if (llHqViewNullData.getVisibility() == View.GONE) {
                                llHqViewNullData.setVisibility(View.VISIBLE);
                            }
                            if (AppUtils.isFlagEnabled()) {
                                showEmptyTip();
                            } else {
                                showNotLoggedIn();
                            }
                        }
                    } else if (result.getPlanOrders().size() > 0) {
                        // Later pages with rows are appended to planTrades and pushed to the
                        // adapter. Fewer than 10 rows ends paging.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        if (result.getPlanOrders().size() < 10) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.resetNoMoreData();
                        }
                        planTrades.addAll(result.getPlanOrders());
                        entrustAdapter.setPlanList(planTrades);
                    } else {
                        // An empty later page changes no rows; it only refreshes the adapter and
                        // closes the header and footer.
                        entrustAdapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onError(int state, String message) {
                dismissLoading();
                planRefreshing = false;
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore();
                }
                setCurrentEntrustCount("0");
                if (entrustRecyclerView != null && llHqViewNullData != null && tvTip != null && ivTip != null && entrustAdapter != null && refreshLayout != null) {
                    LogUtil.e(TAG, "EntrustRecord-state:" + state + "-message:" + message);
                    entrustAdapter.setPlanList((List<EntrustPlanTrade>) null);
                    if (llEntrustCancelAll.getVisibility() == View.VISIBLE) {
                        llEntrustCancelAll.setVisibility(View.GONE);
                    }
                    if (entrustRecyclerView.getVisibility() == View.VISIBLE) {
                        entrustRecyclerView.setVisibility(View.GONE);
                    }
                    if (llHqViewNullData.getVisibility() == View.GONE) {
                        llHqViewNullData.setVisibility(View.VISIBLE);
                    }
                    if (AppUtils.isFlagEnabled()) {
                        showNetworkError();
                    } else {
                        showNotLoggedIn();
                    }
                }
            }
        };
        // Handles the reply to a single cancel of either order type. Code "1000" updates the row
        // locally instead of reloading. Any other code shows the server's message, and
        // cancelRequesting is cleared in every case.
        cancelLimitCallback = new ResMsgCallback() {
            @Override
            public void onError(int state, String message) {
                LogUtil.e(TAG, "cancelLimitEntrustOrder-state:" + state + "-message:" + message);
                showFailToast(message);
                if (entrustAdapter != null) {
                    entrustAdapter.notifyDataSetChanged();
                }
                cancelRequesting = false;
            }

            @Override
            public void onNext(ResMsg result) {
                if (("1000").equals(result.getCode())) {
                    showSuccessToast(activity.getResources().getString(R.string.trans_entrust_cancel));
                    //局部刷新当前列表
                    setCurrentEntrustCount(String.valueOf(Integer.parseInt(getCurrentEntrustCount()) - 1));
                    // The count was decreased by one just above, for example from "5" to "4",
                    // which also redraws the cancel-all title.
                    if (entrustAdapter != null) {
                        // CURRENT drops the row at the saved position. HISTORY keeps it but sets
                        // status "1", the value that status filter "3" selects.
                        switch (entrustType) {
                            case CURRENT:
                                switch (entrustOrderType) {
                                    case LIMIT:
                                    default:
                                        entrustAdapter.removeEntrustAt(clickedPosition, layoutManager);
                                        break;
                                    case PLAN:
                                        entrustAdapter.removePlanAt(clickedPosition, layoutManager);
                                        break;
                                }
                                break;
                            case HISTORY:
                                switch (entrustOrderType) {
                                    case LIMIT:
                                    default:
                                        selectedTrade.setStatus("1");
                                        entrustAdapter.updateEntrustAt(clickedPosition, selectedTrade, layoutManager);
                                        break;
                                    case PLAN:
                                        selectedPlanTrade.setStatus("1");
                                        entrustAdapter.updatePlanAt(clickedPosition, selectedPlanTrade, layoutManager);
                                        break;
                                }
                                break;
                        }
                        int size = 0;
                        switch (entrustOrderType) {
                            case LIMIT:
                            default:
                                size = entrustAdapter.getEntrustList().size();
                                break;
                            case PLAN:
                                size = entrustAdapter.getPlanList().size();
                                break;
                        }
                        // If the cancel emptied the list, the empty tip is shown and the
                        // cancel-all bar is hidden, without waiting for the next reload.
                        if (size == 0) {
                            if (llHqViewNullData != null && ivTip != null && tvTip != null) {
                                if (llHqViewNullData.getVisibility() == View.GONE) {
                                    llHqViewNullData.setVisibility(View.VISIBLE);
                                }
                                if (AppUtils.isFlagEnabled()) {
                                    showEmptyTip();
                                } else {
                                    showNotLoggedIn();
                                    dismissLoading();
                                }
                            }
                            if (entrustRecyclerView != null && llEntrustCancelAll != null) {
                                if (entrustRecyclerView.getVisibility() == View.VISIBLE) {
                                    entrustRecyclerView.setVisibility(View.GONE);
                                }
                                llEntrustCancelAll.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    showToast(result.getMessage());
                }
                cancelRequesting = false;
            }
        };
        // Handles the reply to a cancel-all of either order type. Success clears and reloads the
        // list through refreshEntrust, because many rows may have changed at once.
        batchCancelCallback = new ResMsgCallback() {
            @Override
            public void onError(int state, String message) {
                LogUtil.e(TAG, "cancelLimitEntrustOrder-state:" + state + "-message:" + message);
                showFailToast(message);
                if (entrustAdapter != null) {
                    entrustAdapter.notifyDataSetChanged();
                }
                cancelRequesting = false;
            }

            @Override
            public void onNext(ResMsg result) {
                if (("1000").equals(result.getCode())) {
                    if (refreshLayout != null) {
                        refreshLayout.setEnableRefresh(true);
                        if (!AppUtils.isFlagEnabled()) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            setCurrentEntrustCount("0");
                        } else {
                            castMainActivityForLogin();
                            refreshEntrust(true, true, false);
                        }
                    }
                    showSuccessToast(result.getMessage());
                } else {
                    showToast(result.getMessage());
                }
                cancelRequesting = false;
            }
        };


        // The confirmation shows the active type's unfilled count in the same colored markup as
        // the bar title. The timer is stopped while the dialog is open.
        if (tvEntrustCancelAllBtn != null) {
            tvEntrustCancelAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (revokeConfirmPopup != null && revokeMessageText != null) {
                        String currentCount = getCurrentEntrustCount();
                        String title = "<font color=\"#E91C41\">" + currentCount + "</font>";
                        revokeMessageText.setText(Html.fromHtml(activity.getResources().getString(R.string.entrust_pop_entrust_revoke_message, title)));
                        stopTimer();
                        revokeConfirmPopup.showPopupWindow();
                        popupShowing = true;
                    }
                }
            });
        }
    }

    /**
     * Sends a plan-order cancel as [pairCode, exchangeCode, orderId]. cancelRequesting holds off
     * timer reloads until cancelLimitCallback runs.
     */
    private void cancelPlanOrder(String orderId) {
        this.cancelParams.clear();
        this.cancelParams.add(this.pairCode);
        this.cancelParams.add(this.exchangeCode);
        this.cancelParams.add(orderId);
        LogUtil.d(TAG, "REQUEST-PARAMS-cancelPlanEntrustOrder:" + cancelLimitCallback.toString());
        HttpMethods.getTertiaryInstance().cancelPlanEntrust(new ResMsgProgressSubscriber(cancelLimitCallback, activity, false, true), cancelParams);
        cancelRequesting = true;
    }

    /**
     * Cancels every plan order for the given pair halves. The reply goes to batchCancelCallback,
     * which reloads the list.
     */
    private void batchCancelPlanOrders(String pairCodeTemp, String exchangeCodeTemp) {
        LogUtil.d(TAG, "REQUEST-PARAMS-doBatchCancelPlanEntrust:"
                + "transPairLeft:" + pairCodeTemp
                + "-transPairRight:" + exchangeCodeTemp);
        HttpMethods.getTertiaryInstance().postBatchCancelPlan(new ResMsgProgressSubscriber(batchCancelCallback, activity, false, true), pairCodeTemp, exchangeCodeTemp);
        cancelRequesting = true;
    }

    /**
     * Sends a limit-order cancel with the same three parameters as cancelPlanOrder, through
     * postList, and shares the same callback.
     */
    private void cancelLimitOrder(String orderId) {
        this.cancelParams.clear();
        this.cancelParams.add(this.pairCode);
        this.cancelParams.add(this.exchangeCode);
        this.cancelParams.add(orderId);
        LogUtil.d(TAG, "REQUEST-PARAMS-cancelLimitEntrustOrder:" + cancelLimitCallback.toString());
        HttpMethods.getTertiaryInstance().postList(new ResMsgProgressSubscriber(cancelLimitCallback, activity, false, true), cancelParams);
        cancelRequesting = true;
    }

    /**
     * Cancels every limit order for the given pair halves through postCurrencyAlt. The reply goes
     * to batchCancelCallback.
     */
    private void batchCancelLimitOrders(String pairCodeTemp, String exchangeCodeTemp) {
        LogUtil.d(TAG, "REQUEST-PARAMS-doBatchCancelLimitEntrust:"
                + "transPairLeft:" + pairCodeTemp
                + "-transPairRight:" + exchangeCodeTemp);
        HttpMethods.getTertiaryInstance().postCurrencyAlt(new ResMsgProgressSubscriber(batchCancelCallback, activity, false, true), pairCodeTemp, exchangeCodeTemp);
        cancelRequesting = true;
    }

    /**
     * Empties the adapter's list for the active type, clears its refreshing flag, hides the
     * cancel-all bar and resets the expanded row. The refresh timer itself is left running.
     */
    void stopTabTimers() {
        if (entrustAdapter != null) {
            switch (entrustOrderType) {
                case LIMIT:
                default:
                    entrustAdapter.setEntrustList((List<EntrustTrade>) null);
                    limitRefreshing = false;
                    break;
                case PLAN:
                    entrustAdapter.setPlanList((List<EntrustPlanTrade>) null);
                    planRefreshing = false;
                    break;
            }
            if (llEntrustCancelAll != null && entrustAdapter != null) {
                if (llEntrustCancelAll.getVisibility() == View.VISIBLE) {
                    llEntrustCancelAll.setVisibility(View.GONE);
                }
                entrustAdapter.toggleExpandedId("");
            }
        }
    }

    /**
     * The counterpart of startRefreshTimer. It decreases timerCount only when a timer actually
     * existed, so repeated calls do not lower the count.
     */
    public void stopTimer() {
        LogUtil.d(TAG, "stopTimer");
        try {
            if (refreshTimer != null) {
                refreshTimer.purge();
                refreshTimer.cancel();
                timerCount--;
                refreshTimer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.e(TAG, "stopTimer-timer-error:" + ex.getMessage());
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        LogUtil.d(TAG, "onHint");
        this.uiVisible = false;
    }

    /**
     * Marks the lazy load as done and applies the theme once the page is first shown.
     */
    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        LogUtil.d(TAG, "onLazyLoad");
        this.lazyLoaded = true;
        this.uiVisible = true;
        this.applyTheme();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        LogUtil.d(TAG, "onVisible");
        this.uiVisible = true;
    }

    /**
     * The type string must be "ENTRUST_TYPE_CURRENT" or "ENTRUST_TYPE_HISTORY" for parseArguments
     * to recognise it. Any other value leaves the page in CURRENT mode.
     */
    public static EntrustCurrentHistorySingleFragment newInstance(String type) {
        EntrustCurrentHistorySingleFragment fragment = new EntrustCurrentHistorySingleFragment();
        Bundle args = new Bundle();
        args.putString(ENTRUST_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the count in the active type's field and redraws the cancel-all title. Null or empty
     * input is ignored, so a reply without a count keeps the previous value.
     */
    private void setCurrentEntrustCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return;
        }
        LogUtil.d(TAG, "setCurrentEntrustCount-count:" + count);
        switch (entrustOrderType) {
            case LIMIT:
            default:
                currentEntrustCount = count;
                break;
            case PLAN:
                planEntrustCount = count;
                break;
        }
        updateCancelAllTitle();
    }


    /**
     * Applies the theme again whenever the host reports onHide, but only while the fragment is
     * attached.
     */
    @Override
    public void onHide() {
        if (isAdded()) {
            this.applyTheme();
        }
    }

    /**
     * Static and weakly bound, so a queued timer message does not keep a destroyed fragment alive.
     * Messages reach the fragment only while it exists and is not being removed.
     */
    public static class MessageHandler extends Handler {

        private WeakReference<Fragment> fragmentRef;

        MessageHandler(Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null && !fragmentRef.get().isRemoving()) {
                ((EntrustCurrentHistorySingleFragment) fragmentRef.get()).handleMarketRefresh(msg);
            }
        }
    }

    /**
     * Writes the tickers to Realm on a background thread, then rebinds the adapter's current list
     * on success so that the rows show the new prices.
     */
    public void updatePrices(List<TickerData> tickers) {
        MyApplication.getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // copyToRealmOrUpdate needs TickerData to declare a primary key. Stored tickers
                // with a matching key are overwritten rather than duplicated.
                realm.copyToRealmOrUpdate(tickers);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // When unfiltered and at the top, the timer reloads the whole list anyway, so rows
                // are rebound here only when away from the top or when a filter is active.
                if (!entrustFiltering && !orderFiltering) {
                    if (!recyclerAtTop && entrustAdapter != null) {
                        LogUtil.d(TAG, "updatePrice-非筛选状态-未在顶端-价格更新成功");
                        switch (entrustOrderType) {
                            case PLAN:
                                entrustAdapter.setPlanList(entrustAdapter.getPlanList());
                                break;
                            case LIMIT:
                            default:
                                entrustAdapter.setEntrustList(entrustAdapter.getEntrustList());
                                break;
                        }
                    }
                } else {
                    if (entrustAdapter != null) {
                        LogUtil.d(TAG, "updatePrice-筛选状态-价格更新成功");
                        switch (entrustOrderType) {
                            case PLAN:
                                entrustAdapter.setPlanList(entrustAdapter.getPlanList());
                                break;
                            case LIMIT:
                            default:
                                entrustAdapter.setEntrustList(entrustAdapter.getEntrustList());
                                break;
                        }
                    }
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                LogUtil.d(TAG, "价格更新失败");
            }
        });
    }

}

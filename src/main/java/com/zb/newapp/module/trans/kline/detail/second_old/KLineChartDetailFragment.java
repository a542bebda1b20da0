package com.zb.newapp.module.trans.kline.detail.second_old;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.zb.newapp.R;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.entity.ShareTradeBean;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.network.TypedCallback;
import com.zb.newapp.util.SettingsManager;
import com.zb.newapp.view.loading.LoadingFrameLayout;
import com.zb.newapp.view.popup.MyPopupWindow;
import com.garmevex.exchange.klinechart.KLineEntry;
import com.garmevex.exchange.klinechart.adapter.KLineDataAdapter;
import com.garmevex.exchange.klinechart.depth.DepthView;
import com.garmevex.exchange.klinechart.kdj.IndexType;
import com.garmevex.exchange.klinechart.view.KLineChartView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

@SuppressLint("SetTextI18n")
public class KLineChartDetailFragment extends TransBaseFragment
{

    ShareTradeBean           shareTrade;   //分享交易对象
    View                     viewBottomLine;
    LinearLayout             viewChildKline;
    LinearLayout             llSelectDepth;
    TextView                 viewIndicatorLineTimeMin;
    TextView                 viewIndicatorLineMin;
    TextView                 viewIndicatorLineHour;
    TextView                 viewIndicatorLineDay;
    TextView                 viewIndicatorLineDepth;
    LinearLayout             llSelectTimeMin;
    LinearLayout             llSelectMinute;
    private LinearLayout     llIndexBar;
    private LinearLayout     llTimeBar;
    LinearLayout             llSelectHour;
    LinearLayout             llSelectDay;
    LinearLayout             llDepthLayout;
    LinearLayout             llKlineChartBg;
    KLineChartView           kLineChartView;
    DepthView                depthView;
    LinearLayout             llDepthView;
    LoadingFrameLayout       depthLoading;
    ImageView                ivSelectMinute;
    TextView                 tvSelectMinute;
    ImageView                ivSelectHour;
    TextView                 tvSelectHour;
    ImageView                ivSelectDay;
    TextView                 tvSelectDay;
    TextView                 tvSelectDepth;
    TextView                 tvSelectTimeMin;
    private ExecutorService  executorService;
    private TextView         tvMin1;
    private TextView         tvIntervalOne;
    private TextView         tvIntervalTwo;
    private TextView         tvIntervalThree;
    private TextView         tvIntervalFour;
    private Switch           swIndexSwitch;
    private LinearLayout     llKlineTopBar;
    private LinearLayout     hourPopupLayout;
    private TextView         firstLine;
    private TextView         secondLine;
    private TextView         tvHour1;
    private TextView         tvHour2;
    private TextView         tvHour4;
    private TextView         tvHour6;
    private TextView         tvHour12;
    private TextView         tvHigh;
    private TextView         tvEma;
    private TextView         tvBoll;
    private ImageView        actionIcon;
    private TextView         tvChildTab0;
    private TextView         tvChildIndex1;
    private TextView         tvChildTab1;
    private TextView         tvChildIndex2;
    private TextView         tvChildTab2;
    private TextView         lastPriceText;
    private TextView         changeText;
    private ImageView        ivChildNone;
    private MyPopupWindow    minutePopup;
    private MyPopupWindow    hourPopup;
    private MyPopupWindow    dayPopup;
    private MyPopupWindow    indexPopup;
    private Timer            refreshTimer;
    private ProgressSubscriber klineDataSource;
    private ProgressSubscriber depthDataSource;
    protected PlatformSet platformSet;
    private TypedCallback        klineCallback;
    private TypedCallback                                     depthCallback;
    private ProgressSubscriber                                singleKlineRequest;
    private TypedCallback                                     singleKlineCallback;
    private boolean                                           isDataLoaded;
    private int                                               priceDeep            = 8;
    private int                                               amountDeep           = 8;
    private String                                            currentPair          = emptyText;
    private String                                            previousPriceText    = emptyText;
    private String                                            proposedPriceText    = emptyText;
    private KLineDataAdapter chartAdapter;
    private int                                               secondsPerUnit       = 60;
    /**
     * Starts at 900 seconds (15 minutes), which matches the initial klinePeriod of M15. Change the
     * two together.
     */
    private int                                               klineInterval        = secondsPerUnit
            * 15;
    private int                                               requestEnd           = 1000;
    /**
     * The initial period must agree with klineInterval above and with the first-run default in
     * restoreIndicatorSettings.
     */
    private KLinePeriod                                       klinePeriod          = KLinePeriod.M15;
    private List<View>
                                              childIndexViews       =
        new ArrayList<>();
    private List<View>
                                              indexViews            =
        new ArrayList<>();
    private int                                               lastRefreshWhat      = 0;
    /**
     * The message codes 666 to 670 are kept distinct from one another.
     */
    private int                                               refreshWhat          = 666;
    public boolean                                            depthVisible         = true; 
    public boolean                                            switchModeFlag       = false; 
    private boolean                                           switchPairFlag       = false; 
    private boolean                                           kLineInitFlag        = false; 
    private boolean                                           isTimeFlag           = false; 
    public boolean                                            isMainViewScroll     = false; 
    private boolean                                           isMainDrawLine       = false; 
    private boolean                                           klineRequestError    = true; 
    private boolean                                           dataRequestError     = true; 
    private boolean                                           singleRequestKLineError
            = false;
    private boolean                                           singleRequestFlag    = false; 
    private boolean                                           isCreateFlag         = false; 
    private boolean                                           isWsFirst            = true; 
    private boolean                                           isWsAddFirst         = true; 
    private boolean                                           isSingleRequest      = true; 
    private boolean                                           isDepthMode          = false; 
    private List<KLineEntry>                                  klineDataList        = new ArrayList<>();
    private int                                               msgPeriod            = 667;
    private int                                               msgChildIndex        = 668;
    private int                                               bindMessageWhat      = 669;
    private int                                               msgChildIndexUnused  = 670;
    /**
     * Created during construction, so it holds only a weak reference to this fragment.
     */
    FragmentHandler                                           handler              = new FragmentHandler(
            this);
    /**
     * This field picks the minute, hour or day selector group. W1 belongs to the DAY group.
     */
    private TimeUnit2                                         periodUnit           = TimeUnit2.MINUTE;
    private ChartType                                         chartType            = ChartType.KLINE;
    TextView                 tv24hVolumeTitle;
    TextView                 tv24hVolume;
    TextView                 tv24hMaxTitle;
    TextView                 tv24hMax;
    TextView                 tv24hMinTitle;
    TextView                 tv24hMin;
    TextView                 tvProposedPriceTitle;
    TextView                 tvProposedPrice;
    TextView                 tvProposedPriceUnit;
    TextView                 tvDepthChartTitleTextBuy;
    TextView                 tvDepthChartTitleBoxBuy;
    TextView                 tvDepthChartTitleTextSell;
    TextView                 tvDepthChartTitleBoxSell;
    TextView                 tvPrice;
    TextView                 tvRate;
    ImageView                ivFull;
    ImageView ivIndex;
    private View dividerView;

    /**
     * DEPTH is carried as a period value so a single stored string can restore either a time
     * period or the depth chart.
     */
    enum KLinePeriod
    {
        Min1, M1, M3, M5, M15, M30, H1, H2, H4, H6, H12, D1, D3, W1, Mon1, DEPTH
    }

    enum TimeUnit2
    {
        MINUTE, HOUR, DAY
    }

    enum ChartType
    {
        KLINE, DEPTH
    }

    /**
     * Holds the fragment only through a WeakReference, so pending messages do not keep a closed
     * fragment alive. Messages that arrive after the fragment is collected or while it is being
     * removed are dropped.
     */
    public static class FragmentHandler extends Handler
    {
        private WeakReference<Fragment> fragmentRef;

        FragmentHandler(Fragment fragment)
        {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // The referent is read again after this check, so it could in principle be collected
            // in between. Keep this check and the cast on the main thread path only.
            if (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().isRemoving())
            {
                return;
            }
            KLineChartDetailFragment fragment = (KLineChartDetailFragment) fragmentRef.get();
            fragment.handleMessageEvent(msg);
        }
    }
    // 恢复 指标
    private void restoreIndicatorSettings()
    {  // 缩放
        // This runs before the view guard below, so the chart is scaled even when the index tabs
        // are not bound yet.
        if (kLineChartView != null)
        {
            kLineChartView.setScaleX(1.5f);
        }
        // If any index tab view is not bound, none of the period, main index or child index
        // settings are restored.
        if (tvHigh == null || tvEma == null || tvBoll == null || actionIcon == null || tvChildIndex1 == null || lastPriceText == null || tvChildIndex2 == null || changeText == null || ivChildNone == null)
        {
            return;
        }
        // 时间周期

        String dataType = SettingsManager.getInstance().getString("KLINE_NEW_DATA_TYPE", null);
        // No stored period means first use. The default is 15 minutes with candles, the same as
        // the field initializers.
        if (dataType == null)
        {
            periodUnit = TimeUnit2.MINUTE;
            klinePeriod = KLinePeriod.M15;
            isMainDrawLine = false;
            if (kLineChartView != null)
            {
                kLineChartView.setMainDrawLine(false);
            }
            selectTimeLabel(activity.getResources().getString(R.string.more_fifty_min));

        }
        else
        {
            switch (dataType)
            {

                // Only Min1 turns on line drawing for the main chart. It leaves periodUnit
                // unchanged and marks the separate time-share tab instead of a time label.
                case "Min1":
                    klinePeriod = KLinePeriod.Min1;
                    isMainDrawLine = true;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(true);
                    }
                    setTimeMinSelected(true);
                    break;
                case "M1":
                    klinePeriod = KLinePeriod.M1;
                    periodUnit = TimeUnit2.MINUTE;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);
                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_one_min));
                    break;
                case "M3":
                    klinePeriod = KLinePeriod.M3;
                    periodUnit = TimeUnit2.MINUTE;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);
                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_three_min));
                    break;
                case "M5":
                    klinePeriod = KLinePeriod.M5;
                    periodUnit = TimeUnit2.MINUTE;
                    isMainDrawLine = false;
                    if (kLineChartView !=null)
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_five_min));
                    break;
                case "M30":
                    klinePeriod = KLinePeriod.M30;
                    periodUnit = TimeUnit2.MINUTE;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_thirty_min));
                    break;
                case "H1":
                    klinePeriod = KLinePeriod.H1;
                    periodUnit = TimeUnit2.HOUR;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);
                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_one_hour));
                    break;
                case "H2":
                    klinePeriod = KLinePeriod.H2;
                    periodUnit = TimeUnit2.HOUR;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);
                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_two_hour));
                    break;
                case "H4":

                    klinePeriod = KLinePeriod.H4;
                    periodUnit = TimeUnit2.HOUR;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_four_hour));
                    break;
                case "H6":
                    klinePeriod = KLinePeriod.H6;
                    periodUnit = TimeUnit2.HOUR;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_six_hour));
                    break;
                case "H12":
                    klinePeriod = KLinePeriod.H12;
                    periodUnit = TimeUnit2.HOUR;
                    isMainDrawLine = false;
                    if (kLineChartView !=null )
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_twelve_hour));
                    break;
                case "D1":
                    klinePeriod = KLinePeriod.D1;
                    periodUnit = TimeUnit2.DAY;
                    isMainDrawLine = false;
                    if (kLineChartView !=null )
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_one_day));
                    break;
                case "D3":
                    klinePeriod = KLinePeriod.D3;
                    periodUnit = TimeUnit2.DAY;
                    isMainDrawLine = false;
                    if (kLineChartView !=null )
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_three_day));
                    break;
                case "W1":
                    klinePeriod = KLinePeriod.W1;
                    periodUnit = TimeUnit2.DAY;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_one_week));
                    break;
                // DEPTH leaves klinePeriod, periodUnit and the line flag as they were and only
                // switches the view to the depth chart.
                case "DEPTH":
                    switchToDepthMode(true);
                    break;
                // Any unrecognized stored string falls through to 15 minutes. This includes
                // "Mon1", which has no case of its own.
                case "M15":default:
                    klinePeriod = KLinePeriod.M15;
                    periodUnit = TimeUnit2.MINUTE;
                    isMainDrawLine = false;
                    if (kLineChartView != null)
                    {
                        kLineChartView.setMainDrawLine(false);

                    }
                    selectTimeLabel(activity.getResources().getString(R.string.more_fifty_min));
                    break;
            }
        }
        // 主图指标
        boolean mainIndexSwitch = SettingsManager.getInstance().getBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
        String mainIndexType = SettingsManager.getInstance().getString("KLINE_NEW_MAIN_INDEX_TYPE", null);

        // Values are written with String.valueOf(IndexType...) and read back against the literals
        // "MA", "EMA" and "BOLL". Those two forms must stay in step, or every restore falls into
        // the default branch.
        if (mainIndexType == null)
        {
            // The first-run default is MA with the switch on.
            tvHigh.setSelected(true);
            tvEma.setSelected(false);
            tvBoll.setSelected(false);
            actionIcon.setSelected(false);
            applyChartData(IndexType.MA);
            SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
            SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));

        }
        else
        {
            if (mainIndexSwitch)
            {
                switch (mainIndexType)
                {
                    case "MA":
                        tvHigh.setSelected(true);
                        tvEma.setSelected(false);
                        tvBoll.setSelected(false);
                        actionIcon.setSelected(false);
                        applyChartData(IndexType.MA);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.MA));
                        break;
                    case "EMA":
                        tvHigh.setSelected(false);
                        tvEma.setSelected(true);
                        tvBoll.setSelected(false);
                        actionIcon.setSelected(false);
                        applyChartData(IndexType.EMA);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.EMA));
                        break;
                    case "BOLL":
                        tvHigh.setSelected(false);
                        tvEma.setSelected(false);
                        tvBoll.setSelected(true);
                        actionIcon.setSelected(false);
                        applyChartData(IndexType.BOLL);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", true);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.BOLL));
                        break;
                    // An unknown stored type turns the main index off and rewrites the settings as
                    // NONE with the switch false.
                    default:
                        tvHigh.setSelected(false);
                        tvEma.setSelected(false);
                        tvBoll.setSelected(false);
                        actionIcon.setSelected(true);
                        applyChartData(IndexType.NONE);
                        // Stored as false even though the switch was read as true, so the next
                        // restore takes the else branch below.
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", false);
                        SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
                        break;
                }
            }
            else
            {
                tvHigh.setSelected(false);
                tvEma.setSelected(false);
                tvBoll.setSelected(false);
                actionIcon.setSelected(true);
                applyChartData(IndexType.NONE);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_MAIN_INDEX_SWITCH", false);
                SettingsManager.getInstance().putString("KLINE_NEW_MAIN_INDEX_TYPE", String.valueOf(IndexType.NONE));
            }
        }
        // 副指标
        boolean childIndexSwitch=SettingsManager.getInstance().getBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",true);
        // -999 is the "never saved" sentinel. Real positions are 0 to 3, with -1 meaning none.
        int childIndexPosition=SettingsManager.getInstance().getInt("KLINE_NEW_CHILD_INDEX_TYPE",-999);

        // Unlike the main index, the child index defaults to none (-1) with the switch off on
        // first use.
        if (childIndexPosition==-999)
        {
            tvChildIndex1.setSelected(false);
            tvChildIndex2.setSelected(false);
            changeText.setSelected(false);
            ivChildNone.setSelected(true);
            lastPriceText.setSelected(false);
            applyChildDraw(-1);
            SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",false);
            SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE",-1);


        }
        else
        {
            if (childIndexSwitch)
            {
                // Positions map to tabs as follows: 0 to lastPriceText, 1 to tvChildIndex1, 2 to
                // tvChildIndex2, 3 to changeText. The same number is passed to applyChildDraw and
                // stored, so the order must match in all three places.
                switch (childIndexPosition)
                {
                    case 0:
                        tvChildIndex1.setSelected(false);
                        tvChildIndex2.setSelected(false);
                        changeText.setSelected(false);
                        ivChildNone.setSelected(false);
                        lastPriceText.setSelected(true);
                        applyChildDraw(0);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE",0);
                        break;
                    case 1:
                        lastPriceText.setSelected(false);
                        tvChildIndex2.setSelected(false);
                        changeText.setSelected(false);
                        ivChildNone.setSelected(false);
                        tvChildIndex1.setSelected(true);
                        applyChildDraw(1);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE",1);
                        break;
                    case 2:
                        tvChildIndex1.setSelected(false);
                        changeText.setSelected(false);
                        ivChildNone.setSelected(false);
                        lastPriceText.setSelected(false);
                        tvChildIndex2.setSelected(true);
                        applyChildDraw(2);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE",2);
                        break;
                    case 3:
                        lastPriceText.setSelected(false);
                        tvChildIndex1.setSelected(false);
                        tvChildIndex2.setSelected(false);
                        ivChildNone.setSelected(false);
                        changeText.setSelected(true);
                        applyChildDraw(3);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",true);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE",3);
                        break;
                    // Out-of-range positions are reset to -1 and the switch is turned off in the
                    // settings.
                    default:
                        tvChildIndex1.setSelected(false);
                        tvChildIndex2.setSelected(false);
                        changeText.setSelected(false);
                        ivChildNone.setSelected(true);
                        lastPriceText.setSelected(false);
                        applyChildDraw(-1);
                        SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",false);
                        SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE",-1);

                    }
            }
            else
            {
                lastPriceText.setSelected(false);
                tvChildIndex1.setSelected(false);
                tvChildIndex2.setSelected(false);
                changeText.setSelected(false);
                ivChildNone.setSelected(true);
                applyChildDraw(-1);
                SettingsManager.getInstance().putBoolean("KLINE_NEW_CHILD_INDEX_SWITCH",false);
                SettingsManager.getInstance().putInt("KLINE_NEW_CHILD_INDEX_TYPE",-1);

            }
        }


    }
    /**
     * Sets klineInterval in seconds from klinePeriod. secondsPerUnit (60) serves both as seconds
     * per minute and as minutes per hour. For example, H1 = 60 * 60 = 3600, H4 = 14400 and D1 =
     * 86400.
     */
    private void updateKlineInterval()
    {
        //周期
        switch (klinePeriod)
        {
            // Min1 and M1 share the same 60-second interval. They differ only in how the main
            // chart is drawn.
            case Min1:case M1:
                this.klineInterval = this.secondsPerUnit;
                break;
            case M3:
                this.klineInterval = this.secondsPerUnit * 3;
                break;
            case M5:
                this.klineInterval = this.secondsPerUnit * 5;
                break;
            case M15:
                this.klineInterval = this.secondsPerUnit * 15;
                break;
            case M30:
                this.klineInterval = this.secondsPerUnit * 30;
                break;
            case H1:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit;
                break;
            case H2:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 2;
                break;
            case H4:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 4;
                break;
            case H6:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 6;
                break;
            case H12:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 12;
                break;
            case D1:
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 24;
                break;
            case D3:
                // D3 works out to 60 * 60 * 24 * 3 = 259200 seconds.
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 24 * 3;
                break;
            case W1:
                // W1 works out to 604800 seconds.
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 24 * 7;
                break;
            case Mon1:
                // A month is fixed at 31 days, which gives 2678400 seconds. That is well within
                // int range.
                this.klineInterval = this.secondsPerUnit * this.secondsPerUnit * 24 * 31;
                break;
            // DEPTH has no interval, so klineInterval keeps its previous value.
            default:
                break;
        }
    }

}

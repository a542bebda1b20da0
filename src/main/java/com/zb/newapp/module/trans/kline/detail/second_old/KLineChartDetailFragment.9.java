package com.zb.newapp.module.trans.kline.detail.second_old;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.zb.newapp.R;
import com.zb.newapp.entity.ChartData;
import com.zb.newapp.entity.MarketDepth;
import com.zb.newapp.entity.PlatformSet;
import com.zb.newapp.module.trans.TransBaseFragment;
import com.zb.newapp.network.ProgressSubscriber;
import com.zb.newapp.util.ChartListCache;
import com.zb.newapp.util.LogUtil;
import com.zb.newapp.util.NumberFormatter;
import com.zb.newapp.util.NumberUtil2;
import com.zb.newapp.ws.WebSocketManager;
import com.zb.newapp.ws.WsConnectionState;
import com.zb.newapp.ws.entity.TickerBean;
import com.zb.newapp.ws.entity.WsDishBean;
import com.zb.newapp.ws.entity.WsKlineBean;
import com.garmevex.exchange.klinechart.KLineDataHolder;
import com.garmevex.exchange.klinechart.KLineEntry;
import com.garmevex.exchange.klinechart.adapter.KLineDataAdapter;
import com.garmevex.exchange.klinechart.view.KLineChartView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chart entries are built from two row layouts. HTTP rows hold epoch seconds in [0] and open,
 * close, high, low, volume in [3]..[7]. WebSocket rows hold a millisecond time in [0] and open,
 * high, low, close, volume in [1]..[5].
 */
@SuppressLint("SetTextI18n")
public class KLineChartDetailFragment extends TransBaseFragment {

    enum ChartType {
        KLINE, DEPTH
    }

    protected PlatformSet platformSet;// 当前交易对
    private KLinePeriod klinePeriod;

    private ChartType chartType;

    KLineChartView kLineChartView;

    private int amountDeep = 8;
    private KLineDataAdapter chartAdapter;

    private TextView lastPriceText, changeText;
    private ImageView actionIcon;

    private ProgressSubscriber depthDataSource;
    FragmentHandler handler;

    private boolean isDataLoaded;

    private Switch swIndexSwitch;

    private List<View> childIndexViews;

    public boolean depthVisible;

    private int bindMessageWhat;

    private boolean singleRequestFlag;

    private int msgPeriod;
    private int lastIndicatorIndex;

    @SuppressLint("SimpleDateFormat")
    private void updateKLineData(ChartData result, boolean singleRequestToBind) {
        if (result == null || result.getChartData() == null) {
            if (kLineChartView != null) {
                kLineChartView.showEmptyData();
            }
            return;
        }

        if (isSubscribed()) {
            setRefreshPending(false);
            if (chartAdapter != null) {
                setDataReset(true);
            }
        }

        List<KLineEntry> list = new ArrayList<>();
        String[][] objArr = result.getChartData();

        KLineEntry kLineEntry;

        /**
         * WebSocket已连接-数据刷新
         */

        if (WsConnectionState.connected) {
            //判断是首次全量chart数据控制
            if (singleRequestToBind) {


                /**
                 * http首次全量数据填充
                 */

                for (String[] items : objArr) {
                    kLineEntry = new KLineEntry();
                    // HTTP times are seconds: they are multiplied by 1000 for formatting but
                    // stored unscaled. For example, 1700000000 is formatted as 1700000000000 ms.
                    long l = Long.parseLong(items[0]);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
                    SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd");
                    kLineEntry.setDateTime(sdf1.format(l * 1000));
                    kLineEntry.setMonthDayTime(sdf2.format(l * 1000));
                    kLineEntry.setHourMinute(sdf3.format(l * 1000));
                    kLineEntry.setMonthDay(sdf4.format(l * 1000));
                    kLineEntry.setTime(l);
                    // Switching on a null klinePeriod throws NullPointerException. DEPTH matches
                    // no case, so its entries keep no period type.
                    switch (klinePeriod) {
                        case Min1:
                        case M1:
                        case M3:
                        case M5:
                        case M15:
                        case M30:
                        case H1:
                        case H2:
                        case H4:
                            kLineEntry.setPeriodType("single");
                            break;
                        case H6:
                        case H12:
                        case D1:
                        case D3:
                        case W1:
                        case Mon1:
                            kLineEntry.setPeriodType("week");
                            break;
                    }
                    kLineEntry.setOpen(Double.parseDouble(items[3]));//open
                    kLineEntry.setClose(Double.parseDouble(items[4]));//close
                    kLineEntry.setHigh(Double.parseDouble(items[5]));//high
                    kLineEntry.setLow(Double.parseDouble(items[6]));//low
                    // The volume passes through NumberUtil2.format and is parsed back, so that
                    // string must be a valid double.
                    kLineEntry.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(items[7]))));

                    list.add(kLineEntry);
                }
            } else {
                if (isDepthMode()) {

                    /**
                     * WebSocket已连接-首次KLine全量数据填充
                     */

                    LogUtil.log("KLineChartDetailFragment", "KLine首次全量更新:" + objArr.length);
                    setWsFirst(false);
                    for (String[] items : objArr) {
                        kLineEntry = new KLineEntry();
                        // On the WebSocket full fill, [0] is already used as milliseconds, unlike
                        // the HTTP branches.
                        long d = Long.parseLong(items[0]);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
                        SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                        SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd");
                        kLineEntry.setDateTime(sdf1.format(d));
                        kLineEntry.setMonthDayTime(sdf2.format(d));
                        kLineEntry.setHourMinute(sdf3.format(d));
                        kLineEntry.setMonthDay(sdf4.format(d));
                        kLineEntry.setTime(d);

                        switch (klinePeriod) {
                            case Min1:
                            case M1:
                            case M3:
                            case M5:
                            case M15:
                            case M30:
                            case H1:
                            case H2:
                            case H4:
                                kLineEntry.setPeriodType("single");
                                break;
                            case H6:
                            case H12:
                            case D1:
                            case D3:
                            case W1:
                            case Mon1:
                                kLineEntry.setPeriodType("week");
                                break;
                        }
                        kLineEntry.setOpen(Double.parseDouble(items[1]));//open
                        kLineEntry.setHigh(Double.parseDouble(items[2]));//high
                        kLineEntry.setLow(Double.parseDouble(items[3]));//low
                        kLineEntry.setClose(Double.parseDouble(items[4]));//close
                        kLineEntry.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(items[5]))));

                        list.add(kLineEntry);
                    }
                } else {
                    /**
                     * WebSocket已连接-KLine增量处理
                     * 1.根据返回值去处理
                     * 2.根据当前list数据去处理
                     */

                    list = getKLineDataList();
                    // This is the index of the last entry. The update runs only when the cached
                    // list has at least two entries; otherwise the list is rebound unchanged.
                    int listSize = list.size() - 1;
                    if (listSize > 0) {
                        String timeSign;
                        // A 10-digit time means the entry came from HTTP in seconds. It is scaled
                        // to milliseconds so it compares with WebSocket times, e.g. 1700000000
                        // becomes "1700000000000".
                        if (String.valueOf(list.get(list.size() - 1).getTime()).length() == 10) {
                            timeSign = String.valueOf(list.get(list.size() - 1).getTime() * 1000);
                        } else {
                            timeSign = String.valueOf(list.get(list.size() - 1).getTime());
                        }
                        // At most three rows are merged; a larger push is logged and ignored.
                        if (result.getChartData().length <= 3) {
                            for (int i = 0; i < result.getChartData().length; i++) {
                                String symbolTime = result.getChartData()[i][0];
                                //更新
                                if (timeSign.equals(String.valueOf(symbolTime))) {
                                    kLineEntry = list.get(listSize);
                                    long d = Long.parseLong(result.getChartData()[i][0]);
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
                                    SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                                    SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd");
                                    kLineEntry.setDateTime(sdf1.format(d));
                                    kLineEntry.setMonthDayTime(sdf2.format(d));
                                    kLineEntry.setHourMinute(sdf3.format(d));
                                    kLineEntry.setMonthDay(sdf4.format(d));
                                    kLineEntry.setTime(d);

                                    switch (klinePeriod) {
                                        case Min1:
                                        case M1:
                                        case M3:
                                        case M5:
                                        case M15:
                                        case M30:
                                        case H1:
                                        case H2:
                                        case H4:
                                            kLineEntry.setPeriodType("single");
                                            break;
                                        case H6:
                                        case H12:
                                        case D1:
                                        case D3:
                                        case W1:
                                        case Mon1:
                                            kLineEntry.setPeriodType("week");
                                            break;
                                    }
                                    kLineEntry.setOpen(Double.parseDouble(result.getChartData()[i][1]));//open
                                    kLineEntry.setHigh(Double.parseDouble(result.getChartData()[i][2]));//high
                                    kLineEntry.setLow(Double.parseDouble(result.getChartData()[i][3]));//low
                                    kLineEntry.setClose(Double.parseDouble(result.getChartData()[i][4]));//close
                                    kLineEntry.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(result.getChartData()[i][5]))));

                                    list.set(list.size() - 1, kLineEntry);

                                    LogUtil.log("KLineChartDetailFragment", "增量更新-相同时间戳，K线数据更新-result：" + Arrays.toString(result.getChartData()[i]));

                                } else if (Long.parseLong(symbolTime) >= Long.parseLong(timeSign)) {//新增
                                    LogUtil.log("KLineChartDetailFragment", "增量更新-不同时间戳，K线数据更新-add：-list.time:" + list.get(list.size() - 1).getTime() + "-result:" + Arrays.toString(result.getChartData()[i]));
                                    kLineEntry = new KLineEntry();
                                    long d = Long.parseLong(result.getChartData()[i][0]);
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
                                    SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                                    SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd");
                                    kLineEntry.setDateTime(sdf1.format(d));
                                    kLineEntry.setMonthDayTime(sdf2.format(d));
                                    kLineEntry.setHourMinute(sdf3.format(d));
                                    kLineEntry.setMonthDay(sdf4.format(d));
                                    kLineEntry.setTime(d);

                                    switch (klinePeriod) {
                                        case Min1:
                                        case M1:
                                        case M3:
                                        case M5:
                                        case M15:
                                        case M30:
                                        case H1:
                                        case H2:
                                        case H4:
                                            kLineEntry.setPeriodType("single");
                                            break;
                                        case H6:
                                        case H12:
                                        case D1:
                                        case D3:
                                        case W1:
                                        case Mon1:
                                            kLineEntry.setPeriodType("week");
                                            break;
                                    }

                                    kLineEntry.setOpen(Double.parseDouble(result.getChartData()[i][1]));//open
                                    kLineEntry.setHigh(Double.parseDouble(result.getChartData()[i][2]));//high
                                    kLineEntry.setLow(Double.parseDouble(result.getChartData()[i][3]));//low
                                    kLineEntry.setClose(Double.parseDouble(result.getChartData()[i][4]));//close
                                    kLineEntry.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(result.getChartData()[i][5]))));

                                    list.add(list.size() - 1, kLineEntry);
                                    list.remove(0);
                                }
                            }
                        } else {
                            LogUtil.log("KLineChartDetailFragment", "WebSocket-KLine-" + "数据异常");
                        }
                    }
                }
            }
        } else {

            /**
             * WebSocket未连接-数据刷新
             */

            for (String[] items : objArr) {
                kLineEntry = new KLineEntry();
                long l = Long.parseLong(items[0]);
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
                SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                SimpleDateFormat sdf4 = new SimpleDateFormat("MM/dd");
                kLineEntry.setDateTime(sdf1.format(l * 1000));
                kLineEntry.setMonthDayTime(sdf2.format(l * 1000));
                kLineEntry.setHourMinute(sdf3.format(l * 1000));
                kLineEntry.setMonthDay(sdf4.format(l * 1000));
                kLineEntry.setTime(l);
                switch (klinePeriod) {
                    case Min1:
                    case M1:
                    case M3:
                    case M5:
                    case M15:
                    case M30:
                    case H1:
                    case H2:
                    case H4:
                        kLineEntry.setPeriodType("single");
                        break;
                    case H6:
                    case H12:
                    case D1:
                    case D3:
                    case W1:
                    case Mon1:
                        kLineEntry.setPeriodType("week");
                        break;
                }
                kLineEntry.setOpen(Double.parseDouble(items[3]));//open
                kLineEntry.setClose(Double.parseDouble(items[4]));//close
                kLineEntry.setHigh(Double.parseDouble(items[5]));//high
                kLineEntry.setLow(Double.parseDouble(items[6]));//low
                kLineEntry.setVolume(Double.parseDouble(NumberUtil2.format(Double.parseDouble(items[7]))));

                list.add(kLineEntry);
            }
        }

        // The same list goes to the cache, the holder and the adapter, so all three see the
        // update.
        ChartListCache.save(list);

        KLineDataHolder.setData(list);

        setChartDataList(list);
        Message msg = new Message();
        msg.what = lastIndicatorIndex;
        // Clearing queued messages with this code first leaves at most one pending redraw for the
        // current indicator.
        handler.removeMessages(msg.what);
        handler.sendMessage(msg);

        // The incremental subscription is bound only after an HTTP full fill, and only while depth
        // is visible.
        if (singleRequestToBind) {
            if (depthVisible) {
                LogUtil.log("KLineChartDetailFragment", "http首次全量填充数据，再绑定增量K线数据-singleRequestToBind:" + singleRequestToBind);
                Message msg2 = new Message();
                msg2.what = bindMessageWhat;
                if (objArr != null && objArr.length > 0) {
                    // Row 0's time is in seconds and is sent as milliseconds, e.g. "1700000000"
                    // becomes "1700000000000". An empty result sends "0".
                    long recentTime = Long.parseLong(objArr[0][0]) * 1000;
                    msg2.obj = String.valueOf(recentTime);
                } else {
                    msg2.obj = "0";
                }
                handler.removeMessages(msg2.what);
                handler.sendMessage(msg2);
                setBindSent(true);
            }
        }
    }


    /**
     * This handler holds the fragment weakly, so queued messages do not keep it alive. The cast
     * assumes the fragment is a KLineChartDetailFragment.
     */
    public static class FragmentHandler extends Handler {
        private WeakReference<Fragment> fragmentRef;

        FragmentHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the fragment has been collected or is being removed.
            if (fragmentRef != null && fragmentRef.get() != null && !fragmentRef.get().isRemoving()) {
                ((KLineChartDetailFragment) fragmentRef.get()).handleMessageEvent(msg);
            }
        }

    }

    /**
     * An invalid platform is ignored, and a null platform only refreshes precision. With make set,
     * the data and the view for the current chart type are cleared, and the KLine subscription is
     * rebound if the socket is connected.
     */
    public void loadPlatformData(PlatformSet platform, boolean make) {
        if (platform != null && !platform.isValid()) {
            return;
        }
        if (platform != null) {
            // Unbinding happens before applyPlatform overwrites pairCode and exchangeCode. It is
            // skipped when the symbol key equals emptyText twice over.
            if (WsConnectionState.connected && !getSymbolKey().equals(emptyText + emptyText)) {
                unbindAndDeleteSubscription();
            }

            applyPlatform(platform);

            if (make) {

                clearData();

                // A null chartType throws NullPointerException here.
                switch (chartType) {
                    case KLINE:
                        clearKLineData();
                        break;
                    case DEPTH:
                        clearDepthView();
                        break;
                }

                // The timer is stopped and sliding is set only when singleRequestFlag is off.
                if (!singleRequestFlag) {
                    setSliding(true);
                    stopTimer();
                }

                setDataReset(true);
                resumeChart();

                if (WsConnectionState.connected) {
                    refreshKLineState();
                    bindSubscription();//K线重新绑定订阅
                }
            }
        } else {
            updatePrecision();
        }
    }

    private void applyPlatform(PlatformSet platformSet) {
        this.platformSet = platformSet;

        pairCode = platformSet.getCurrencyType();
        exchangeCode = platformSet.getExchangeType();

        defaultPair = platformSet.getSymbol();
        pendingValue = platformSet.getCurrencyType() + "/" + platformSet.getExchangeType();
        LogUtil.log("KLineChartDetailFragment", "loadData-:transPairLeft:" + pairCode + "-transPairRight:" + exchangeCode);
        updatePrecision();
    }

    private void bindKLineSubscription(String timeSign) {
        String symbolKey = getSymbolKey();
        // The channel name is the symbol key, "_kline_", and the period text. timeSign is passed
        // as the last time already held.
        String channelKLine = symbolKey + "_kline_" + getPeriodText();
        // No channel is added while the symbol key is still emptyPlaceholder.
        if (!symbolKey.equals(emptyPlaceholder)) {
            LogUtil.log("KLineChartDetailFragment", "bindKLineSubscription-channel:" + channelKLine + "~lastTime：" + timeSign);
            WebSocketManager.getInstance().addChannelWithLastTime(channelKLine, timeSign);
        }
    }

    private ChartData toChartData(WsKlineBean wsBean) {
        ChartData data = new ChartData();
        data.setChartData(wsBean.getData());
        return data;
    }

    private MarketDepth toMarketDepth(WsDishBean wsBean) {
        MarketDepth data = new MarketDepth();
        data.setCurrentPrice(wsBean.getCurrentPrice());
        data.setRate(wsBean.getRate());
        data.setAsks(wsBean.getAsks());
        data.setBids(wsBean.getBids());
        return data;
    }

    private void sendKLineUpdate(ChartData data) {
        if (WsConnectionState.connected) {
            LogUtil.log("KLineChartDetailFragment", "updateKLineWsSendMessage-WS");
        } else {
            LogUtil.log("KLineChartDetailFragment", "updateKLine-HTTP");
        }
        // Both transports go through the incremental path (false). The connection state only
        // changes the log line.
        updateKLineAsync(data, false);
    }

    private void onTickerUpdate(TickerBean data) {
        // Ticker pushes are ignored while the socket is disconnected. When data is non-null,
        // data.getData() must also be non-null.
        if (WsConnectionState.connected) {
            LogUtil.log("KLineChartDetailFragment", "UPDATE_PRICE-WS");
            if (data != null) {
                updatePrice(data.getData().getLast());
                updateProposedPrice(data.getData().getLastRmb());
                updateRate(NumberFormatter.formatPercent(data.getData().getRiseRate()));
                update24hStats(data.getData().getVol(), data.getData().getHigh(), data.getData().getLow());
                updateShareData(data);
            }
        }
    }

    enum TimeUnit2 {
        MINUTE, HOUR, DAY
    }

    /**
     * DEPTH is the only value that no period-type switch handles.
     */
    enum KLinePeriod {
        Min1, M1, M3, M5, M15, M30, H1, H2, H4, H6, H12,//时
        D1, D3,//天
        W1,//周
        Mon1,//月
        DEPTH
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kline_detail_kline_chart;
    }

}

/*
 * Computes chart indicators in place over a list of KLineEntity bars: moving averages of close and
 * volume, MACD, EMA, Bollinger bands, RSI, KDJ and Williams %R. The public calculate entry runs
 * each pass over the same list, and each pass walks the bars from index 0 upward, carrying running
 * state from one bar to the next. The list must therefore already be oldest first, which
 * kLineSortAscending arranges by time. Bars before a window fills get 0, or -10 for WR. Of the
 * passes, only calculateBOLL reads configData; calcRsi is a separate helper that calculate does
 * not call.
 */
package com.zb.newapp.util.flutter.nativeview.kline.view.klinechart;

import android.annotation.SuppressLint;

import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.entity.IndexConfigBean;
import com.zb.newapp.util.flutter.nativeview.kline.view.klinechart.utils.FormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 指标计算
 */
public class DataHelper {

    private static final String TAG = "DataHelper";

    /**
     * 计算MA
     * <p>
     * MA=MA(CLOSE,N):表示N日内收盘价之和除以N的结果
     * N=5就是（当天收盘价+前四天收盘价）/5
     * <p>
     * 即 MA = （当前收盘价 + 过去n-1个收盘价）/n
     * MA是根据收盘价来求的，所以累加各个周期的收盘价，超出周期的部分减掉即可
     *
     * @param datas
     */
    static void calculateMA(List<KLineEntity> datas, IndexConfigBean configData) {
        // Each sum takes every close, and once its window is full the close that just left the
        // window is subtracted, so each bar costs constant time. Example with closes 1..6: at i=4
        // the sum is 15, giving MA5=3; at i=5 it is 21-1=20, giving MA5=4.
        float ma5Price = 0;  //M周期均线价格的累加和
        float ma10Price = 0;
        float ma20Price = 0;
        float ma30Price = 0;
        float ma60Price = 0;

        for (int i = 0; i < datas.size(); i++) { //遍历k线，
            KLineEntity data = datas.get(i);

            float closePrice = (float) data.getClosePrice();  //i所在当前时间段的收盘价
            ma5Price += closePrice;
            ma10Price += closePrice;
            ma20Price += closePrice;
            ma30Price += closePrice;
            ma60Price += closePrice;

            // 5条均线
            if (i == 4) {   //从0开始，4就是第5个
                // First full window, so there is nothing to subtract yet.
                data.MA5Price = ma5Price / 5;
            } else if (i >= 5) {
                //减掉第i-5个收盘价，只保留最近5个
                ma5Price -= (datas.get(i - 5).getClosePrice());
                data.MA5Price = ma5Price / 5;
            } else {
                // Bars before the window fills get 0.
                data.MA5Price = 0;
            }

            if (i == 9) {
                data.MA10Price = ma10Price / 10;
            } else if (i >= 10) {
                ma10Price -= (datas.get(i - 10).getClosePrice());
                data.MA10Price = ma10Price / 10;
            } else {
                data.MA10Price = 0;
            }

            if (i == 19) {
                data.MA20Price = ma20Price / 20;
            } else if (i >= 20) {
                ma20Price -= (datas.get(i - 20).getClosePrice());
                data.MA20Price = ma20Price / 20;
            } else {
                data.MA20Price = 0;
            }

            if (i == 29) {  //从0开始。  29就是第30个
                data.MA30Price = ma30Price / 30;
            } else if (i >= 30) {
                ma30Price -= (datas.get(i - 30).getClosePrice());
                data.MA30Price = ma30Price / 30;
            } else {
                data.MA30Price = 0;
            }

            if (i == 59) {
                data.MA60Price = ma60Price / 60;
            } else if (i >= 60) {
                ma60Price -= (datas.get(i - 60).getClosePrice());
                data.MA60Price = ma60Price / 60;
            } else {
                data.MA60Price = 0;
            }
        }
    }


    //RSI=100-(100/(1+RS))
    //RS =平均上涨数值/平均下跌数值
    private static double[] calcRsi(int n, List<KLineEntity> data) {
        // All arrays match the list length, so indices below n keep their default 0 in the result.
        double[] rsi = new double[data.size()];
        double[] rs = new double[data.size()];//存储rs值
        double[] incs = new double[data.size()];//存储上涨值
        double[] decs = new double[data.size()];//存储下跌值
        double[] maxs = new double[data.size()];//存储平均上涨值
        double[] mins = new double[data.size()];//存储平均下跌值
        // A rise goes into incs and a fall into decs as a positive amount; an unchanged close
        // leaves both at 0.
        for (int i = 1; i < data.size(); i++) {
            double inc = data.get(i).getClosePrice() - data.get(i - 1).getClosePrice();
            if (inc > 0) {
                incs[i] = inc;
            } else {
                decs[i] = -inc;
            }
        }
        double maxSum = 0;
        double minSum = 0;
        // The first average is the plain mean of changes 1..n and is stored at index n, so the
        // list must hold more than n bars or these indexes go out of bounds.
        for (int p = 1; p <= n; p++) {//从i = 1开始，将n范围内的 上涨数值和下跌数值相加
            maxSum += incs[p];
            minSum += decs[p];
        }
        maxs[n] = maxSum / n;
        mins[n] = minSum / n;

        // Wilder smoothing: the new average is (previous·(n-1) + current)/n. Example with n=14, a
        // previous average gain of 1.4 and a gain of 2.8: (1.4·13+2.8)/14 = 1.5.
        for (int l = n + 1; l < data.size(); l++) {
            maxs[l] = (maxs[l - 1] * (n - 1) + incs[l]) / n;
            mins[l] = (mins[l - 1] * (n - 1) + decs[l]) / n;
        }

        // The value is rounded to 2 decimals through FormatUtil's string and parsed back. An
        // average loss of 0 with a positive gain makes rs infinite, so the value before formatting
        // is 100.
        for (int m = n; m < data.size(); m++) {
            rs[m] = maxs[m] / mins[m];
            rsi[m] = Double.parseDouble(FormatUtil.parseDoubleMaxFillingZero_X(100.0 - (100 / (1 + rs[m])), 2));
        }
        return rsi;
    }


    /**
     * Each pass reads only the raw price, high/low or volume and writes its own fields, so no pass
     * depends on another's output. configData must be non-null because calculateBOLL calls its
     * getters.
     */
    public static void calculate(List<KLineEntity> dataList, IndexConfigBean configData) {
        calculateMA(dataList, configData);
        calculateMACD(dataList, configData);
        calculateEMA(dataList, configData);
        calculateBOLL(dataList, configData);
        calculateRSI(dataList, configData);
        calculateKDJ(dataList, configData);
        calculateWR(dataList);
        calculateVolumeMA(dataList);
    }

    /**
     * EMA12=前一天EMA12*11/13+今天收盘价*2/13
     * EMA26=前一天EMA26*25/27+今天收盘价*2/27
     * DIF=EMA12-EMA26
     * DEA(MACD)=前一天DEA*8/10+今天DIF*2/10
     * MACD二倍的(DIF-DEA)
     *
     * @param
     */
    static void calculateMACD(List<KLineEntity> dataList, IndexConfigBean configData) {
        // The EMAs persist across bars. The first bar seeds both with its close, so dif starts at
        // 0.
        float ema12 = 0;
        float ema26 = 0;
        float dif = 0;
        float dea = 0;
        float macd = 0;

        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity entity = dataList.get(i);
            float closePrice = (float) entity.getClosePrice();
            if (i == 0) {
                ema12 = closePrice;
                ema26 = closePrice;
            } else {

                //  EMA12 = 前一日EMA12 * 11/13 + 今日收盘价 * 2/13
                ema12 = ema12 * 11f / 13f + closePrice * 2f / 13f;

                //  EMA26 = 前一日EMA26 * 25/27 + 今日收盘价 * 2/27
                ema26 = ema26 * 25f / 27f + closePrice * 2f / 27f;
            }
            dif = ema12 - ema26;
            //DEA = 前一日DEA*8/10+今日DIFF*2/10
            dea = dea * 8f / 10f + dif * 2f / 10f;

            //MACD = 2 * (DIFF - DEA)
            macd = 2f * (dif - dea);

            entity.dif = dif;
            entity.dea = dea;
            entity.macd = macd;
        }

    }

    /**
     * Smooths the gains and the absolute changes over 14 periods and returns avg gain / avg
     * absolute move ·100. Because the absolute move is gain plus loss, this equals the classic
     * RSI. Example: averages of 0.6 and 1.0 give 60.
     */
    static void calculateRSI(List<KLineEntity> dataList, IndexConfigBean configData) {
        float rsi;
        float rsi_ABS_EMA = 0;
        float rsi_MAX_EMA = 0;

        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity entity = dataList.get(i);
            final float closePrice = (float) entity.getClosePrice();
            if (i == 0) {
                rsi = 0;
                rsi_ABS_EMA = 0;
                rsi_MAX_EMA = 0;
            } else {
                float rsi_ABS = (float) Math.max(closePrice - dataList.get(i - 1).getClosePrice(), 0);
                float rsi_MAX = (float) Math.abs(closePrice - dataList.get(i - 1).getClosePrice());

                // 14周期平滑
                rsi_ABS_EMA = (rsi_ABS + rsi_ABS_EMA * 13f) / 14f;
                rsi_MAX_EMA = (rsi_MAX + rsi_MAX_EMA * 13f) / 14f;

                rsi = rsi_ABS_EMA / rsi_MAX_EMA * 100;
            }
            // The first 13 bars report 0, but the averages keep accumulating.
            if (i < 13) {
                rsi = 0;
            }
            // Until some close has changed, both averages are 0 and 0/0 gives NaN.
            if (Float.isNaN(rsi)) {
                rsi = 0;
            }
            entity.rsi = rsi;
        }

    }

    static void calculateKDJ(List<KLineEntity> dataList, IndexConfigBean configData) {
        float k = 0;
        float d = 0;


        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity entity = dataList.get(i);
            float closePrice = (float) entity.getClosePrice();


            // The window covers at most the 14 bars i-13..i and is clamped at the start of the
            // list.
            int startIndex = i - 13;
            if (startIndex < 0) {
                startIndex = 0;
            }

            float max14 = Float.MIN_VALUE;
            float min14 = Float.MAX_VALUE;

            for (int index = startIndex; index <= i; index++) {
                max14 = (float) Math.max(max14, dataList.get(index).getHighPrice());
                min14 = (float) Math.min(min14, dataList.get(index).getLowPrice());
            }

            // RSV is the close's position within the window's high-low range, in percent. Example
            // with high 110, low 100 and close 105: 50. A flat window gives 0/0.
            float rsv = 100f * (closePrice - min14) / (max14 - min14);
            if (Float.isNaN(rsv)) {
                rsv = 0f;
            }

            // K and D start at 50. After that, each bar takes 1/3 of the new input and keeps 2/3
            // of the previous value.
            if (i == 0) {
                k = 50;
                d = 50;

            } else {
                k = (rsv + 2 * k) / 3f;
                d = (k + 2 * d) / 3f;

            }

            // K is hidden until the 14th bar (i=13) and D until the 16th (i=15). J = 3K-2D is only
            // written once both are shown.
            if (i < 13) {

                entity.k = 0;
                entity.d = 0;
                entity.j = 0;
            } else if (i == 13 || i == 14) {
                entity.k = k;
                entity.d = 0;
                entity.j = 0;

            } else {
                entity.k = k;
                entity.d = d;
                entity.j = 3f * k - 2f * d;

            }

        }
    }

    static void calculateWR(List<KLineEntity> dataList) {
        float r;
        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity entity = dataList.get(i);

            // The window spans i-14..i, up to 15 bars, clamped at the start of the list.
            int startIndex = i - 14;
            if (startIndex < 0) {
                startIndex = 0;
            }

            float max14 = Float.MIN_VALUE;
            float min14 = Float.MAX_VALUE;

            for (int index = startIndex; index <= i; index++) {
                max14 = (float) Math.max(max14, dataList.get(index).getHighPrice());
                min14 = (float) Math.min(min14, dataList.get(index).getLowPrice());
            }

            // Bars before i=13 get -10 as their value.
            if (i < 13) {
                entity.r = -10;

            } else {
                // WR = -(high-close)/(high-low)·100, running from 0 at the window high to -100 at
                // the low. Example with high 110, low 100 and close 102: -80. A flat window gives
                // NaN, which is stored as 0.
                r = (float) ((max14 - dataList.get(i).getClosePrice()) * -100 / (max14 - min14));
                if (Float.isNaN(r)) {
                    entity.r = 0;

                } else {
                    entity.r = r;
                }

            }


        }
    }

    /**
     * 布林带
     *
     * @param dataList
     */
    static void calculateBOLL(List<KLineEntity> dataList, IndexConfigBean configData) {
        // n is the window length and bollBandWidth is the multiplier applied to the standard
        // deviation.
        final int n = configData.getBollPeriod();
        final int bollBandWidth = configData.getBollBandWidth();
        float mb = 0;
        float md = 0;
        float md2 = 0;
        float up = 0;
        float dn = 0;

        int nSubOne = n - 1;
        float sum = 0f;
        float avg = 0f;

        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity entity = dataList.get(i);

            // Sliding sum as in calculateMA. The window first fills at i == n-1; after that, the
            // close that left the window (i-n) is subtracted.
            sum += entity.getClosePrice();

            if (i >= nSubOne) {
                if (i > nSubOne) {
                    sum -= dataList.get(i - n).getClosePrice();
                }

                avg = sum / n;
                mb = avg;
            }

            if (i < nSubOne) {
                mb = 0;
                md = 0;
                up = 0;
                dn = 0;
            } else {

                md2 = 0;
                // Population standard deviation of the last n closes around the current mean. md
                // is only assigned on the last element, after all squares are summed.
                for (int j = i - n + 1; j <= i; j++) {

                    md2 += (float) Math.pow(dataList.get(j).getClosePrice() - avg, 2);

                    if (j == i) {
                        md = (float) Math.sqrt(md2 / n);
                    }

                }

                // Example with closes 9, 10, 11, n=3 and width 2: mb=10, md=√(2/3)≈0.816, so
                // up≈11.63 and dn≈8.37.
                up = mb + bollBandWidth * md;
                dn = mb - bollBandWidth * md;
            }

            entity.mb = mb;
            entity.up = up;
            entity.dn = dn;
        }

    }

    /**
     * 根据前一日的EMA值和输入值计算当前EMA值--EMA算法
     * 平滑系数=2/（周期+1）
     * EMA=平滑系数 * 当前收盘价 + （1 - 平滑系数）* 上根K线的EMA
     * first EMA=第一根K线的收盘价
     *
     * @param param    前一日EMA值
     * @param closePrice 当前的输入值，一般为收盘价
     * @param emaDays EMA周期
     * @return 当前EMA值
     */
    public static Double calculateEMA(Double param, Double closePrice, int emaDays) {
        // The weight is 2/(N+1). Example with N=5: weight 1/3, so a previous value of 10 and a
        // close of 13 give 1/3·13 + 2/3·10 = 11. Null arguments fail when unboxed.
        Double theRatio = 2.0 / (emaDays + 1); //平滑系数
        return theRatio * closePrice + (1 - theRatio) * param;
    }

    @SuppressLint("NewApi")
    public static void kLineSortAscending(List<KLineEntity> kLineList) {

        // Sorts the caller's list in place, oldest time first, as every calculate pass requires. A
        // pair that includes null compares as equal.
        Collections.sort(kLineList, new Comparator<KLineEntity>() {

            @Override
            public int compare(KLineEntity lhs, KLineEntity rhs) {
                if (null != lhs && null != rhs) {
                    return Long.compare(lhs.getTime(),rhs.getTime());
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * 计算5、10、30周期的EMA，第一根K线的EMA为其收盘价
     */
    private static void  calculateEMA(List<KLineEntity> dataList, IndexConfigBean configData) {
        // A null or empty list returns without changes.
        if(dataList != null && dataList.size() > 0) {
            List<Double> ema5List = new ArrayList<>();
            List<Double> ema10List = new ArrayList<>();
            List<Double> ema30List = new ArrayList<>();

            double preEma5Value = 0;
            double preEma10Value = 0;
            double preEma30Value = 0;
            for(int i=0; i<dataList.size(); i++){
                KLineEntity entity = dataList.get(i);
                double closePrice = entity.getClosePrice();
                // The first bar seeds all three EMAs with its own close, so even a one-bar list
                // gets non-zero values.
                if (i==0){
                    preEma5Value = entity.getClosePrice();
                    preEma10Value = entity.getClosePrice();
                    preEma30Value = entity.getClosePrice();
                    // 当K线只有一根时，这根K线的5\10\30日EMA就应该是它的收盘价而不是0
                    ema5List.add(preEma5Value);
                    ema10List.add(preEma10Value);
                    ema30List.add(preEma30Value);
                }else {
                    // Each call boxes the doubles into the Double overload and feeds back the
                    // previous bar's EMA, so the results depend on bar order.
                    preEma5Value =  calculateEMA(preEma5Value, closePrice,5);
                    preEma10Value = calculateEMA(preEma10Value, closePrice,10);
                    preEma30Value = calculateEMA(preEma30Value, closePrice,30);
                    ema5List.add(preEma5Value);
                    ema10List.add(preEma10Value);
                    ema30List.add(preEma30Value);
                }
                entity.setEMA5Value(preEma5Value);
                entity.setEMA10Value(preEma10Value);
                entity.setEMA30Value(preEma30Value);
            }
        }
    }

    /**
     * 均量线
     *
     * @param dataList
     */
    private static void calculateVolumeMA(List<KLineEntity> dataList) {
        // Same sliding-sum scheme as calculateMA, over getVol with windows of 5 and 10. Example
        // with volumes 1..6: MA5Volume is 3 at i=4 and 4 at i=5.
        float volumeMa5 = 0;
        float volumeMa10 = 0;

        for (int i = 0; i < dataList.size(); i++) {
            KLineEntity entity = dataList.get(i);

            volumeMa5 += entity.getVol();
            volumeMa10 += entity.getVol();

            if (i == 4) {
                entity.MA5Volume = (volumeMa5 / 5);
            } else if (i > 4) {
                volumeMa5 -= (dataList.get(i - 5).getVol());
                entity.MA5Volume = (volumeMa5 / 5);
            } else {
                entity.MA5Volume = (0);
            }

            if (i == 9) {
                entity.MA10Volume = (volumeMa10 / 10);
            } else if (i > 9) {
                volumeMa10 -= (dataList.get(i - 10).getVol());
                entity.MA10Volume = (volumeMa10 / 10);
            } else {
                entity.MA10Volume = (0);
            }

        }
    }

}

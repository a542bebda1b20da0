/*
 * Holds one trading pair's settings as a Realm-persisted object whose values are almost all kept
 * as strings. Every public getter and setter goes through a matching realmGet$ or realmSet$ method
 * rather than touching the field. Both constructors write fixed defaults through those setters
 * before anything else. The copy constructor fills the fields from a TransPairs2 and turns its
 * depth, length and tab values into JSON text. getMarketDepthArray, getMarketLengthArray and
 * getMarketTabsArray later parse that text back into string arrays, returning null when the text
 * is too short or cannot be parsed.
 */
package com.zb.newapp.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.zb.newapp.util.NumberUtil2;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

public class TransPairs extends RealmObject {
    private static final String TAG = "TransPairs";
    /**
     * 币种名称
     */
    private String symbol;
    /**
     * 币种对名称
     */
    private String marketName;
    /**
     * 币种类型
     */
    private String currencyType;
    /**
     * 交易对类型
     */
    private String exchangeType;
    /**
     * 数量小数位
     */
    private String numberBixDian;
    /**
     * 金额小数位
     */
    private String exchangeBixDian;
    /**
     * 涨跌幅
     */
    private String prizeRange;

    /**
     * JSON array text, written by the copy constructor and parsed element by element in
     * getMarketDepthArray; the default empty string makes that method return null.
     */
    private String marketDepth;

    /**
     * JSON array text read back by getMarketLengthArray; setMarketLength stores it with no format
     * check.
     */
    private String marketLength;

    /**
     * String flag that both constructors default to "1", like isVisible, while isHidden defaults
     * to an empty string.
     */
    private String isTrans;
    /**
     * 是否显示
     */
    private String isVisible;

    private String lever;

    private String spark;
    /**
     * 杠杆倍数
     */
    private String leverMultiple;

    private String forceRepayRate;

    private String noticeRate;
    /**
     * 最小交易额
     */
    private String minAmount;
    /**
     * 最小下单张数
     */
    private String minSize;

    private String marketTag;

    private String tagIcon;

    private String openTime;

    /**
     * marketTab holds a single string copied straight from the source, while marketTabs holds a
     * JSON array of strings that getMarketTabsArray decodes with Gson.
     */
    private String marketTab;
    private String marketTabs;

    /**
     * isCross and isOpenCross are primitive booleans, so unlike the string fields they can never
     * be null; both default to false.
     */
    private boolean isCross;

    private String crossMultiple;

    private String crossForceRepayRate;

    private boolean isOpenCross;

    private String isHidden;

    /**
     * Writes every field's default through the realmSet$ methods, so a fresh object holds no null
     * field: most strings start as "", prizeRange, lever and spark start as "0", isTrans and
     * isVisible start as "1", and both booleans start as false. The copy constructor repeats this
     * exact list, so a new field or a changed default must be added in both places.
     */
    public TransPairs() {
        // The proxy check runs before any default is written, so on a RealmObjectProxy instance
        // the object context is injected ahead of the realmSet$ calls.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$symbol("");
        realmSet$marketName("");
        realmSet$currencyType("");
        realmSet$exchangeType("");
        realmSet$numberBixDian("");
        realmSet$exchangeBixDian("");
        realmSet$prizeRange("0");
        realmSet$marketDepth("");
        realmSet$marketLength("");
        realmSet$isTrans("1");
        realmSet$isVisible("1");
        realmSet$lever("0");
        realmSet$spark("0");
        realmSet$leverMultiple("");
        realmSet$forceRepayRate("");
        realmSet$noticeRate("");
        realmSet$minAmount("");
        realmSet$minSize("");
        realmSet$marketTag("");
        realmSet$tagIcon("");
        realmSet$openTime("");
        realmSet$marketTab("");
        realmSet$marketTabs("");
        realmSet$isCross(false);
        realmSet$crossMultiple("");
        realmSet$crossForceRepayRate("");
        realmSet$isOpenCross(false);
        realmSet$isHidden("");
    }

    public String getCrossForceRepayRate() {
        return realmGet$crossForceRepayRate();
    }

    public String getCrossMultiple() {
        return realmGet$crossMultiple();
    }

    public String getCurrencyType() {
        return realmGet$currencyType();
    }

    public String getExchangeBixDian() {
        return realmGet$exchangeBixDian();
    }

    public String getExchangeType() {
        return realmGet$exchangeType();
    }

    public String getForceRepayRate() {
        return realmGet$forceRepayRate();
    }

    public String getIsHidden() {
        return realmGet$isHidden();
    }

    public String getIsTrans() {
        return realmGet$isTrans();
    }

    public String getIsVisible() {
        return realmGet$isVisible();
    }

    public String getLever() {
        return realmGet$lever();
    }

    public String getLeverMultiple() {
        return realmGet$leverMultiple();
    }


    public String getMarketDepth() {
        return realmGet$marketDepth();
    }

    /**
     * Builds the depth list by parsing marketDepth with fastjson and passing each element's string
     * form through NumberUtil2.formatNumber. A null value or text of two characters or fewer, such
     * as "" or "[]", skips parsing, so callers get null rather than an empty array for an empty
     * list. For "[0.1,0.01]" the result has two entries, the formatted forms of "0.1" and "0.01".
     */
    public String[] getMarketDepthArray() {
        // Starts as null so that a skipped parse, or a parse failure before the array is
        // allocated, yields null.
        String[] temp = null;
        try {
            if (realmGet$marketDepth() != null && realmGet$marketDepth().length() > 2) {
                JSONArray a = JSON.parseArray(realmGet$marketDepth());
                temp = new String[a.size()];
                int i = 0;
                for (Object obj : a) {
                    temp[i] = NumberUtil2.formatNumber(String.valueOf(obj));
                    i++;
                }
            }

        } catch (Exception e) {
        }
        // on a failed conversion the entries filled so far are still returned
        return temp;
    }

    public String getMarketLength() {
        return realmGet$marketLength();
    }

    /**
     * Uses the same length guard as getMarketDepthArray, but converts each element by string
     * concatenation and leaves it unformatted, so a JSON null element becomes the text "null". A
     * failure at any point returns null instead of a partly filled array, because temp is only
     * returned from inside the try.
     */
    public String[] getMarketLengthArray() {
        try {
            if (realmGet$marketLength() != null && realmGet$marketLength().length() > 2) {
                JSONArray a = JSON.parseArray(realmGet$marketLength());
                String[] temp = new String[a.size()];
                int i = 0;
                for (Object obj : a) {
                    temp[i] = "" + obj;
                    i++;
                }
                return temp;
            }

        } catch (Exception e) {
        }
        return null;
    }

    public String getMarketName() {
        return realmGet$marketName();
    }

    public String getMarketTab() {
        return realmGet$marketTab();
    }

    public String getMarketTabs() {

        return realmGet$marketTabs();
    }

    /**
     * Decodes marketTabs with Gson as a string array. The guard only needs more than one
     * character, so "[]" passes and yields an empty array here, whereas the depth and length
     * getters return null for the same text. A null value, "", a single character or any Gson
     * failure gives null.
     */
    public String[] getMarketTabsArray() {
        try {
            if (realmGet$marketTabs() != null && realmGet$marketTabs().length() > 1) {
                return new Gson().fromJson(realmGet$marketTabs(), String[].class);
            }

        } catch (Exception e) {
        }
        return null;
    }

    public String getMarketTag() {
        return realmGet$marketTag();
    }

    public String getMinAmount() {
        return realmGet$minAmount();
    }

    public String getMinSize() {
        return realmGet$minSize();
    }

    public String getNoticeRate() {
        return realmGet$noticeRate();
    }

    public String getNumberBixDian() {
        return realmGet$numberBixDian();
    }

    public String getOpenTime() {
        return realmGet$openTime();
    }

    public String getPrizeRange() {
        return realmGet$prizeRange();
    }

    public String getSpark() {
        return realmGet$spark();
    }

    public String getSymbol() {
        return realmGet$symbol();
    }

    public String getTagIcon() {
        return realmGet$tagIcon();
    }

    /**
     * The boolean fields use is-style getters, and setCross and setOpenCross write isCross and
     * isOpenCross.
     */
    public boolean isCross() {
        return realmGet$isCross();
    }

    public boolean isOpenCross() {
        return realmGet$isOpenCross();
    }

    public void setCross(boolean cross) {
        realmSet$isCross(cross);
    }

    public void setCrossForceRepayRate(String crossForceRepayRate) {
        realmSet$crossForceRepayRate(crossForceRepayRate);
    }

    public void setCrossMultiple(String crossMultiple) {
        realmSet$crossMultiple(crossMultiple);
    }

    public void setCurrencyType(String currencyType) {
        realmSet$currencyType(currencyType);
    }

    public void setExchangeBixDian(String exchangeBixDian) {
        realmSet$exchangeBixDian(exchangeBixDian);
    }

    public void setExchangeType(String exchangeType) {
        realmSet$exchangeType(exchangeType);
    }

    public void setForceRepayRate(String forceRepayRate) {
        realmSet$forceRepayRate(forceRepayRate);
    }

    public void setIsHidden(String isHidden) {
        realmSet$isHidden(isHidden);
    }

    public void setIsTrans(String isTrans) {
        realmSet$isTrans(isTrans);
    }

    public void setIsVisible(String isVisible) {
        realmSet$isVisible(isVisible);

    }

    public void setLever(String lever) {
        realmSet$lever(lever);
    }

    public void setLeverMultiple(String leverMultiple) {
        realmSet$leverMultiple(leverMultiple);
    }


    /**
     * Stores the text as given; it is not checked as JSON until getMarketDepthArray parses it.
     */
    public void setMarketDepth(String marketDepth) {
        realmSet$marketDepth(marketDepth);
    }

    public void setMarketLength(String marketLength) {
        realmSet$marketLength(marketLength);
    }

    public void setMarketName(String marketName) {
        realmSet$marketName(marketName);
    }

    public void setMarketTab(String marketTab) {
        realmSet$marketTab(marketTab);
    }

    public void setMarketTabs(String marketTabs) {
        realmSet$marketTabs(marketTabs);
    }

    public void setMarketTag(String marketTag) {
        realmSet$marketTag(marketTag);
    }

    public void setMinAmount(String minAmount) {
        realmSet$minAmount(minAmount);
    }

    public void setMinSize(String minSize) {
        realmSet$minSize(minSize);
    }

    public void setNoticeRate(String noticeRate) {
        realmSet$noticeRate(noticeRate);
    }

    public void setNumberBixDian(String numberBixDian) {
        realmSet$numberBixDian(numberBixDian);
    }

    public void setOpenCross(boolean openCross) {
        realmSet$isOpenCross(openCross);
    }

    public void setOpenTime(String openTime) {
        realmSet$openTime(openTime);
    }

    public void setPrizeRange(String prizeRange) {
        realmSet$prizeRange(prizeRange);
    }

    public void setSpark(String spark) {
        realmSet$spark(spark);
    }

    public void setSymbol(String symbol) {
        realmSet$symbol(symbol);
    }

    public void setTagIcon(String tagIcon) {
        realmSet$tagIcon(tagIcon);
    }

    /**
     * Starts from the same defaults as the no-argument constructor, so a null temp produces an
     * object equal in content to new TransPairs().
     */
    public TransPairs(TransPairs2 temp) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$symbol("");
        realmSet$marketName("");
        realmSet$currencyType("");
        realmSet$exchangeType("");
        realmSet$numberBixDian("");
        realmSet$exchangeBixDian("");
        realmSet$prizeRange("0");
        realmSet$marketDepth("");
        realmSet$marketLength("");
        realmSet$isTrans("1");
        realmSet$isVisible("1");
        realmSet$lever("0");
        realmSet$spark("0");
        realmSet$leverMultiple("");
        realmSet$forceRepayRate("");
        realmSet$noticeRate("");
        realmSet$minAmount("");
        realmSet$minSize("");
        realmSet$marketTag("");
        realmSet$tagIcon("");
        realmSet$openTime("");
        realmSet$marketTab("");
        realmSet$marketTabs("");
        realmSet$isCross(false);
        realmSet$crossMultiple("");
        realmSet$crossForceRepayRate("");
        realmSet$isOpenCross(false);
        realmSet$isHidden("");

        // Values are copied as temp returns them, so a null from temp overwrites the default set
        // above rather than keeping it.
        if (temp != null) {
            realmSet$symbol(temp.getSymbol());
            realmSet$currencyType(temp.getCurrencyType());
            realmSet$exchangeType(temp.getExchangeType());
            realmSet$numberBixDian(temp.getNumberBixDian());
            realmSet$exchangeBixDian(temp.getExchangeBixDian());
            realmSet$prizeRange(temp.getPrizeRange());

            realmSet$isTrans(temp.getIsTrans());
            realmSet$isVisible(temp.getIsVisible());
            realmSet$lever(temp.getLever());
            realmSet$marketName(temp.getMarketName());

            realmSet$spark(temp.getSpark());
            realmSet$leverMultiple(temp.getLeverMultiple());
            realmSet$forceRepayRate(temp.getForceRepayRate());
            realmSet$noticeRate(temp.getNoticeRate());
            realmSet$minAmount(temp.getMinAmount());
            realmSet$minSize(temp.getMinSize());

            realmSet$marketTag(temp.getMarketTag());
            realmSet$tagIcon(temp.getTagIcon());

            realmSet$openTime(temp.getOpenTime());
            realmSet$marketTab(temp.getMarketTab());

            realmSet$isCross(temp.isCross());
            realmSet$crossMultiple(temp.getCrossMultiple());
            realmSet$crossForceRepayRate(temp.getCrossForceRepayRate());
            realmSet$isOpenCross(temp.isOpenCross());
            realmSet$isHidden(temp.getIsHidden());


            // The three list-like values are serialized with fastjson into JSON text instead of
            // being copied directly, and the Array getters parse that text back. The writes run in
            // order, so if serializing one throws, the fields before it keep their new text and
            // the rest keep the empty-string default.
            try {
                realmSet$marketDepth(JSON.toJSONString(temp.getMarketDepth()));
                realmSet$marketLength(JSON.toJSONString(temp.getMarketLength()));
                realmSet$marketTabs(JSON.toJSONString(temp.getMarketTabs()));
            } catch (Exception e) {
            }

        }
    }

    /**
     * Field-level readers behind every public getter; each returns its field as stored, with no
     * conversion. Because the public getters call these rather than the fields, a subclass
     * overriding them changes what the getters return.
     */
    public String realmGet$crossForceRepayRate() {
        return crossForceRepayRate;
    }

    public String realmGet$crossMultiple() {
        return crossMultiple;
    }

    public String realmGet$currencyType() {
        return currencyType;
    }

    public String realmGet$exchangeBixDian() {
        return exchangeBixDian;
    }

    public String realmGet$exchangeType() {
        return exchangeType;
    }

    public String realmGet$forceRepayRate() {
        return forceRepayRate;
    }

    public boolean realmGet$isCross() {
        return isCross;
    }

    public String realmGet$isHidden() {
        return isHidden;
    }

    public boolean realmGet$isOpenCross() {
        return isOpenCross;
    }

    public String realmGet$isTrans() {
        return isTrans;
    }

    public String realmGet$isVisible() {
        return isVisible;
    }

    public String realmGet$lever() {
        return lever;
    }

    public String realmGet$leverMultiple() {
        return leverMultiple;
    }

    public String realmGet$marketDepth() {
        return marketDepth;
    }

    public String realmGet$marketLength() {
        return marketLength;
    }

    public String realmGet$marketName() {
        return marketName;
    }

    public String realmGet$marketTab() {
        return marketTab;
    }

    public String realmGet$marketTabs() {
        return marketTabs;
    }

    public String realmGet$marketTag() {
        return marketTag;
    }

    public String realmGet$minAmount() {
        return minAmount;
    }

    public String realmGet$minSize() {
        return minSize;
    }

    public String realmGet$noticeRate() {
        return noticeRate;
    }

    public String realmGet$numberBixDian() {
        return numberBixDian;
    }

    public String realmGet$openTime() {
        return openTime;
    }

    public String realmGet$prizeRange() {
        return prizeRange;
    }

    public String realmGet$spark() {
        return spark;
    }

    public String realmGet$symbol() {
        return symbol;
    }

    public String realmGet$tagIcon() {
        return tagIcon;
    }

    /**
     * Field-level writers behind every public setter and both constructors; each stores its
     * argument as given, null included, with no check or conversion.
     */
    public void realmSet$crossForceRepayRate(String crossForceRepayRate) {
        this.crossForceRepayRate = crossForceRepayRate;
    }

    public void realmSet$crossMultiple(String crossMultiple) {
        this.crossMultiple = crossMultiple;
    }

    public void realmSet$currencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void realmSet$exchangeBixDian(String exchangeBixDian) {
        this.exchangeBixDian = exchangeBixDian;
    }

    public void realmSet$exchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public void realmSet$forceRepayRate(String forceRepayRate) {
        this.forceRepayRate = forceRepayRate;
    }

    public void realmSet$isCross(boolean isCross) {
        this.isCross = isCross;
    }

    public void realmSet$isHidden(String isHidden) {
        this.isHidden = isHidden;
    }

    public void realmSet$isOpenCross(boolean isOpenCross) {
        this.isOpenCross = isOpenCross;
    }

    public void realmSet$isTrans(String isTrans) {
        this.isTrans = isTrans;
    }

    public void realmSet$isVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public void realmSet$lever(String lever) {
        this.lever = lever;
    }

    public void realmSet$leverMultiple(String leverMultiple) {
        this.leverMultiple = leverMultiple;
    }

    /**
     * Text stored here must be JSON array text longer than two characters for getMarketDepthArray
     * to return anything but null.
     */
    public void realmSet$marketDepth(String marketDepth) {
        this.marketDepth = marketDepth;
    }

    public void realmSet$marketLength(String marketLength) {
        this.marketLength = marketLength;
    }

    public void realmSet$marketName(String marketName) {
        this.marketName = marketName;
    }

    public void realmSet$marketTab(String marketTab) {
        this.marketTab = marketTab;
    }

    /**
     * getMarketTabsArray expects JSON for an array of strings; other text makes it return null.
     */
    public void realmSet$marketTabs(String marketTabs) {
        this.marketTabs = marketTabs;
    }

    public void realmSet$marketTag(String marketTag) {
        this.marketTag = marketTag;
    }

    public void realmSet$minAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public void realmSet$minSize(String minSize) {
        this.minSize = minSize;
    }

    public void realmSet$noticeRate(String noticeRate) {
        this.noticeRate = noticeRate;
    }

    public void realmSet$numberBixDian(String numberBixDian) {
        this.numberBixDian = numberBixDian;
    }

    public void realmSet$openTime(String openTime) {
        this.openTime = openTime;
    }

    public void realmSet$prizeRange(String prizeRange) {
        this.prizeRange = prizeRange;
    }

    public void realmSet$spark(String spark) {
        this.spark = spark;
    }

    public void realmSet$symbol(String symbol) {
        this.symbol = symbol;
    }

    public void realmSet$tagIcon(String tagIcon) {
        this.tagIcon = tagIcon;
    }
}

/*
 * Holds one record that Realm stores, since the class extends RealmObject, and key_userId is its
 * primary key. Each public getter and setter forwards to a matching realmGet$ or realmSet$ method.
 * Only those methods touch the fields, so every value is read and written in one place. Most
 * values are kept as String, and only repayLevel, cUnitDecimal and fUnitDecimal are int. The
 * constructor first injects any proxy context and then fills in defaults through realmSet$.
 * toString reads every value back through realmGet$.
 */
package com.zb.newapp.entity;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Because the class extends RealmObject, Realm treats it as a model. Realm needs the public
 * no-argument constructor further down, and it stores each non-static field as a column.
 */
public class LeverEntity extends RealmObject {

    /**
     * The three identity values start as empty text, not null, until a setter fills them.
     * key_userId (userId + "_" + key, as LeverDao builds it) identifies a record.
     */
    @PrimaryKey
    private String key_userId;
    /**
     * userId and key have their own columns next to key_userId, so Realm queries can filter on
     * either part alone. Nothing in this class keeps them in step with the composite key.
     */
    private String userId;
    private String key;
    private String fLoanIn;
    private String fLoanOut;
    /**
     * repayLevel is an int, so it can never be null. It reads as 0 until it is set, and its getter
     * and setter pass a primitive.
     */
    private int repayLevel;
    private String unwindPrice;
    private String repayLock;
    private String cLoanIn;
    private String cLoanOut;
    private String level;
    private String repayLeverShow;
    private String cAvailable;
    private String fAvailable;
    private String cFreeze;
    private String fFreeze;
    private String cUnitTag;
    private String cEnName;
    /**
     * cUnitDecimal, and fUnitDecimal further down, are int, unlike the text fields around them.
     * Both start at 0 in the constructor.
     */
    private int cUnitDecimal;
    private String fUnitTag;
    private String fEnName;
    private int fUnitDecimal;
    private String cCanLoanIn;
    private String fCanLoanIn;
    private String cOverdraft;
    /**
     * couldTransferOutCoin and couldTransferOutFiat are the only String fields that the
     * constructor leaves unset. On a new object their getters return null, and toString prints
     * them as 'null'.
     */
    private String couldTransferOutCoin;
    private String couldTransferOutFiat;


    /**
     * These eight converted values are text, like the other amounts. Any arithmetic on them has to
     * parse them first, and their "0" default parses to zero.
     */
    private String netConvertUSD;
    private String netConvertCNY;
    private String totalConvertCNY;
    private String totalConvertUSD;
    private String loanInConvertCNY;
    private String loanInConvertUSD;
    private String loanOutConvertCNY;
    private String loanOutConvertUSD;

    private String fOverdraft;
    /**
     * status and riskRate default to empty text rather than "0". On a fresh object, parsing
     * riskRate with Double.parseDouble or new BigDecimal throws NumberFormatException until a real
     * value is set.
     */
    private String status;
    private String riskRate;



    /**
     * Each getter and setter from here on calls its realmGet$ or realmSet$ counterpart rather than
     * the field. A subclass that overrides those counterparts, such as a RealmObjectProxy,
     * therefore changes where every read and write goes.
     */
    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getUnwindPrice() {
        return realmGet$unwindPrice();
    }

    public void setUnwindPrice(String unwindPrice) {
        realmSet$unwindPrice(unwindPrice);
    }

    public String getfLoanIn() {
        return realmGet$fLoanIn();
    }

    public void setfLoanIn(String fLoanIn) {
        realmSet$fLoanIn(fLoanIn);
    }

    /**
     * Returns an int, not a String. A caller comparing it with text values such as getLevel() has
     * to convert one side.
     */
    public int getRepayLevel() {
        return realmGet$repayLevel();
    }

    public void setRepayLevel(int repayLevel) {
        realmSet$repayLevel(repayLevel);
    }

    public String getfLoanOut() {
        return realmGet$fLoanOut();
    }

    public void setfLoanOut(String fLoanOut) {
        realmSet$fLoanOut(fLoanOut);
    }

    public String getRepayLock() {
        return realmGet$repayLock();
    }

    public void setRepayLock(String repayLock) {
        realmSet$repayLock(repayLock);
    }

    public String getcLoanOut() {
        return realmGet$cLoanOut();
    }

    public void setcLoanOut(String cLoanOut) {
        realmSet$cLoanOut(cLoanOut);
    }

    public String getcLoanIn() {
        return realmGet$cLoanIn();
    }

    public void setcLoanIn(String cLoanIn) {
        realmSet$cLoanIn(cLoanIn);
    }

    public String getLevel() {
        return realmGet$level();
    }

    public void setLevel(String level) {
        realmSet$level(level);
    }

    public String getfAvailable() {
        return realmGet$fAvailable();
    }

    public void setfAvailable(String fAvailable) {
        realmSet$fAvailable(fAvailable);
    }

    public String getcAvailable() {
        return realmGet$cAvailable();
    }

    public void setcAvailable(String cAvailable) {
        realmSet$cAvailable(cAvailable);
    }

    public String getRepayLeverShow() {
        return realmGet$repayLeverShow();
    }

    public void setRepayLeverShow(String repayLeverShow) {
        realmSet$repayLeverShow(repayLeverShow);
    }

    public String getcFreeze() {
        return realmGet$cFreeze();
    }

    public void setcFreeze(String cFreeze) {
        realmSet$cFreeze(cFreeze);
    }

    public String getfFreeze() {
        return realmGet$fFreeze();
    }

    public void setfFreeze(String fFreeze) {
        realmSet$fFreeze(fFreeze);
    }

    public String getcUnitTag() {
        return realmGet$cUnitTag();
    }

    public void setcUnitTag(String cUnitTag) {
        realmSet$cUnitTag(cUnitTag);
    }

    public String getcEnName() {
        return realmGet$cEnName();
    }

    public void setcEnName(String cEnName) {
        realmSet$cEnName(cEnName);
    }

    /**
     * Returns the primitive directly, so there is no null case to handle. A new object reports 0.
     */
    public int getcUnitDecimal() {
        return realmGet$cUnitDecimal();
    }

    public void setcUnitDecimal(int cUnitDecimal) {
        realmSet$cUnitDecimal(cUnitDecimal);
    }

    public String getfUnitTag() {
        return realmGet$fUnitTag();
    }

    public void setfUnitTag(String fUnitTag) {
        realmSet$fUnitTag(fUnitTag);
    }

    public String getfEnName() {
        return realmGet$fEnName();
    }

    public void setfEnName(String fEnName) {
        realmSet$fEnName(fEnName);
    }

    public int getfUnitDecimal() {
        return realmGet$fUnitDecimal();
    }

    public void setfUnitDecimal(int fUnitDecimal) {
        realmSet$fUnitDecimal(fUnitDecimal);
    }

    public String getcCanLoanIn() {
        return realmGet$cCanLoanIn();
    }

    public void setcCanLoanIn(String cCanLoanIn) {
        realmSet$cCanLoanIn(cCanLoanIn);
    }

    public String getfCanLoanIn() {
        return realmGet$fCanLoanIn();
    }

    public void setfCanLoanIn(String fCanLoanIn) {
        realmSet$fCanLoanIn(fCanLoanIn);
    }

    public String getcOverdraft() {
        return realmGet$cOverdraft();
    }

    public void setcOverdraft(String cOverdraft) {
        realmSet$cOverdraft(cOverdraft);
    }

    public String getfOverdraft() {
        return realmGet$fOverdraft();
    }

    public void setfOverdraft(String fOverdraft) {
        realmSet$fOverdraft(fOverdraft);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }

    public String getRiskRate() {
        return realmGet$riskRate();
    }

    public void setRiskRate(String riskRate) {
        realmSet$riskRate(riskRate);
    }


    public String getNetConvertUSD() {
        return realmGet$netConvertUSD();
    }

    public void setNetConvertUSD(String netConvertUSD) {
        realmSet$netConvertUSD(netConvertUSD);
    }

    public String getNetConvertCNY() {
        return realmGet$netConvertCNY();
    }

    public void setNetConvertCNY(String netConvertCNY) {
        realmSet$netConvertCNY(netConvertCNY);
    }

    public String getTotalConvertCNY() {
        return realmGet$totalConvertCNY();
    }

    public void setTotalConvertCNY(String totalConvertCNY) {
        realmSet$totalConvertCNY(totalConvertCNY);
    }

    public String getTotalConvertUSD() {
        return realmGet$totalConvertUSD();
    }

    public void setTotalConvertUSD(String totalConvertUSD) {
        realmSet$totalConvertUSD(totalConvertUSD);
    }

    public String getLoanInConvertCNY() {
        return realmGet$loanInConvertCNY();
    }

    public void setLoanInConvertCNY(String loanInConvertCNY) {
        realmSet$loanInConvertCNY(loanInConvertCNY);
    }

    public String getLoanInConvertUSD() {
        return realmGet$loanInConvertUSD();
    }

    public void setLoanInConvertUSD(String loanInConvertUSD) {
        realmSet$loanInConvertUSD(loanInConvertUSD);
    }

    public String getLoanOutConvertCNY() {
        return realmGet$loanOutConvertCNY();
    }

    public void setLoanOutConvertCNY(String loanOutConvertCNY) {
        realmSet$loanOutConvertCNY(loanOutConvertCNY);
    }

    public String getLoanOutConvertUSD() {
        return realmGet$loanOutConvertUSD();
    }

    public void setLoanOutConvertUSD(String loanOutConvertUSD) {
        realmSet$loanOutConvertUSD(loanOutConvertUSD);
    }

    public String getCouldTransferOutCoin() {
        return realmGet$couldTransferOutCoin();
    }

    public void setCouldTransferOutCoin(String couldTransferOutCoin) {
        realmSet$couldTransferOutCoin(couldTransferOutCoin);
    }

    public String getCouldTransferOutFiat() {
        return realmGet$couldTransferOutFiat();
    }

    public void setCouldTransferOutFiat(String couldTransferOutFiat) {
        realmSet$couldTransferOutFiat(couldTransferOutFiat);
    }

    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    /**
     * Realm does not allow the primary key of an object it already manages to be changed. Set this
     * value before the object is first saved; after that, treat it as fixed.
     */
    public String getKey_userId() {
        return realmGet$key_userId();
    }

    public void setKey_userId(String key_userId) {
        realmSet$key_userId(key_userId);
    }

    /**
     * Realm requires this public no-argument form to create instances. Every call gives the object
     * the same starting values, so a caller can read any field except the two couldTransferOut
     * values without a null check.
     */
    public LeverEntity() {
        // Realm proxy instances need their internal state set up first
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The defaults go through realmSet$ rather than direct field writes, so they land wherever
        // those methods store data. That is why the context injection above has to come first.
        // key_userId defaults to "", and Realm keeps primary keys unique, so two entities saved
        // without a key would both target the one row keyed "".
        realmSet$key_userId("");
        realmSet$userId("");
        realmSet$key("");
        // From here to cOverdraft, every String except the unit tags and names starts as "0".
        // Parsing one of them on a new object gives zero; for example, new
        // BigDecimal(getfLoanIn()) yields 0.
        realmSet$fLoanIn("0");
        realmSet$fLoanOut("0");
        realmSet$repayLevel(0);
        realmSet$unwindPrice("0");
        realmSet$repayLock("0");
        realmSet$cLoanIn("0");
        realmSet$cLoanOut("0");
        realmSet$level("0");
        realmSet$repayLeverShow("0");
        realmSet$cAvailable("0");
        realmSet$fAvailable("0");
        realmSet$cFreeze("0");
        realmSet$fFreeze("0");
        // Unit tags and names start as empty text rather than "0", so on a fresh object they show
        // as nothing instead of a numeric placeholder.
        realmSet$cUnitTag("");
        realmSet$cEnName("");
        realmSet$cUnitDecimal(0);
        realmSet$fUnitTag("");
        realmSet$fEnName("");
        realmSet$fUnitDecimal(0);
        realmSet$cCanLoanIn("0");
        realmSet$fCanLoanIn("0");
        realmSet$cOverdraft("0");

        // The eight converted values get "0" as well. This keeps them parseable in the same way as
        // the loan and balance values above.
        realmSet$netConvertUSD("0");
        realmSet$netConvertCNY("0");
        realmSet$totalConvertCNY("0");
        realmSet$totalConvertUSD("0");
        realmSet$loanInConvertCNY("0");
        realmSet$loanInConvertUSD("0");
        realmSet$loanOutConvertCNY("0");
        realmSet$loanOutConvertUSD("0");


        realmSet$fOverdraft("0");

        realmSet$status("");
        realmSet$riskRate("");
    }

    /**
     * Reads every value through realmGet$ rather than the public getters. Text values appear in
     * single quotes and int values appear bare. A new object prints as LeverEntity{key_userId='',
     * userId='', key='', fLoanIn='0', fLoanOut='0', repayLevel=0, … with
     * couldTransferOutCoin='null' and couldTransferOutFiat='null'.
     */
    @Override
    public String toString() {
        // Values appear in field declaration order. A field added to the class does not show up in
        // this output until it is added to this chain.
        return "LeverEntity{" +
                "key_userId='" + realmGet$key_userId() + '\'' +
                ", userId='" + realmGet$userId() + '\'' +
                ", key='" + realmGet$key() + '\'' +
                ", fLoanIn='" + realmGet$fLoanIn() + '\'' +
                ", fLoanOut='" + realmGet$fLoanOut() + '\'' +
                ", repayLevel=" + realmGet$repayLevel() +
                ", unwindPrice='" + realmGet$unwindPrice() + '\'' +
                ", repayLock='" + realmGet$repayLock() + '\'' +
                ", cLoanIn='" + realmGet$cLoanIn() + '\'' +
                ", cLoanOut='" + realmGet$cLoanOut() + '\'' +
                ", level='" + realmGet$level() + '\'' +
                ", repayLeverShow='" + realmGet$repayLeverShow() + '\'' +
                ", cAvailable='" + realmGet$cAvailable() + '\'' +
                ", fAvailable='" + realmGet$fAvailable() + '\'' +
                ", cFreeze='" + realmGet$cFreeze() + '\'' +
                ", fFreeze='" + realmGet$fFreeze() + '\'' +
                ", cUnitTag='" + realmGet$cUnitTag() + '\'' +
                ", cEnName='" + realmGet$cEnName() + '\'' +
                ", cUnitDecimal=" + realmGet$cUnitDecimal() +
                ", fUnitTag='" + realmGet$fUnitTag() + '\'' +
                ", fEnName='" + realmGet$fEnName() + '\'' +
                ", fUnitDecimal=" + realmGet$fUnitDecimal() +
                ", cCanLoanIn='" + realmGet$cCanLoanIn() + '\'' +
                ", fCanLoanIn='" + realmGet$fCanLoanIn() + '\'' +
                ", cOverdraft='" + realmGet$cOverdraft() + '\'' +
                ", couldTransferOutCoin='" + realmGet$couldTransferOutCoin() + '\'' +
                ", couldTransferOutFiat='" + realmGet$couldTransferOutFiat() + '\'' +
                ", netConvertUSD='" + realmGet$netConvertUSD() + '\'' +
                ", netConvertCNY='" + realmGet$netConvertCNY() + '\'' +
                ", totalConvertCNY='" + realmGet$totalConvertCNY() + '\'' +
                ", totalConvertUSD='" + realmGet$totalConvertUSD() + '\'' +
                ", loanInConvertCNY='" + realmGet$loanInConvertCNY() + '\'' +
                ", loanInConvertUSD='" + realmGet$loanInConvertUSD() + '\'' +
                ", loanOutConvertCNY='" + realmGet$loanOutConvertCNY() + '\'' +
                ", loanOutConvertUSD='" + realmGet$loanOutConvertUSD() + '\'' +
                ", fOverdraft='" + realmGet$fOverdraft() + '\'' +
                ", status='" + realmGet$status() + '\'' +
                ", riskRate='" + realmGet$riskRate() + '\'' +
                '}';
    }

    /**
     * The realmGet$ methods are the only code that reads the fields, and each returns its field
     * unchanged. They are public and non-final, so a subclass can override them. They are sorted
     * by name, uppercase before lowercase, so cUnitTag comes before couldTransferOutCoin.
     */
    public String realmGet$cAvailable() {
        return cAvailable;
    }

    public String realmGet$cCanLoanIn() {
        return cCanLoanIn;
    }

    public String realmGet$cEnName() {
        return cEnName;
    }

    public String realmGet$cFreeze() {
        return cFreeze;
    }

    public String realmGet$cLoanIn() {
        return cLoanIn;
    }

    public String realmGet$cLoanOut() {
        return cLoanOut;
    }

    public String realmGet$cOverdraft() {
        return cOverdraft;
    }

    /**
     * Returns the int field as is. As with the other two int readers, there is no null or empty
     * case.
     */
    public int realmGet$cUnitDecimal() {
        return cUnitDecimal;
    }

    public String realmGet$cUnitTag() {
        return cUnitTag;
    }

    public String realmGet$couldTransferOutCoin() {
        return couldTransferOutCoin;
    }

    public String realmGet$couldTransferOutFiat() {
        return couldTransferOutFiat;
    }

    public String realmGet$fAvailable() {
        return fAvailable;
    }

    public String realmGet$fCanLoanIn() {
        return fCanLoanIn;
    }

    public String realmGet$fEnName() {
        return fEnName;
    }

    public String realmGet$fFreeze() {
        return fFreeze;
    }

    public String realmGet$fLoanIn() {
        return fLoanIn;
    }

    public String realmGet$fLoanOut() {
        return fLoanOut;
    }

    public String realmGet$fOverdraft() {
        return fOverdraft;
    }

    public int realmGet$fUnitDecimal() {
        return fUnitDecimal;
    }

    public String realmGet$fUnitTag() {
        return fUnitTag;
    }

    public String realmGet$key() {
        return key;
    }

    /**
     * Returns the primary key exactly as it was last stored. It is never rebuilt from userId and
     * key, so it can differ from them if only one of them was changed.
     */
    public String realmGet$key_userId() {
        return key_userId;
    }

    public String realmGet$level() {
        return level;
    }

    public String realmGet$loanInConvertCNY() {
        return loanInConvertCNY;
    }

    public String realmGet$loanInConvertUSD() {
        return loanInConvertUSD;
    }

    public String realmGet$loanOutConvertCNY() {
        return loanOutConvertCNY;
    }

    public String realmGet$loanOutConvertUSD() {
        return loanOutConvertUSD;
    }

    public String realmGet$netConvertCNY() {
        return netConvertCNY;
    }

    public String realmGet$netConvertUSD() {
        return netConvertUSD;
    }

    public int realmGet$repayLevel() {
        return repayLevel;
    }

    public String realmGet$repayLeverShow() {
        return repayLeverShow;
    }

    public String realmGet$repayLock() {
        return repayLock;
    }

    public String realmGet$riskRate() {
        return riskRate;
    }

    public String realmGet$status() {
        return status;
    }

    public String realmGet$totalConvertCNY() {
        return totalConvertCNY;
    }

    public String realmGet$totalConvertUSD() {
        return totalConvertUSD;
    }

    public String realmGet$unwindPrice() {
        return unwindPrice;
    }

    public String realmGet$userId() {
        return userId;
    }

    /**
     * The realmSet$ methods are the only code that writes the fields. Each stores its argument as
     * given, with no null check, trimming or format check. Passing null here, or through the
     * matching public setter, leaves the field null, and toString then prints 'null'.
     */
    public void realmSet$cAvailable(String cAvailable) {
        this.cAvailable = cAvailable;
    }

    public void realmSet$cCanLoanIn(String cCanLoanIn) {
        this.cCanLoanIn = cCanLoanIn;
    }

    public void realmSet$cEnName(String cEnName) {
        this.cEnName = cEnName;
    }

    public void realmSet$cFreeze(String cFreeze) {
        this.cFreeze = cFreeze;
    }

    public void realmSet$cLoanIn(String cLoanIn) {
        this.cLoanIn = cLoanIn;
    }

    public void realmSet$cLoanOut(String cLoanOut) {
        this.cLoanOut = cLoanOut;
    }

    public void realmSet$cOverdraft(String cOverdraft) {
        this.cOverdraft = cOverdraft;
    }

    public void realmSet$cUnitDecimal(int cUnitDecimal) {
        this.cUnitDecimal = cUnitDecimal;
    }

    public void realmSet$cUnitTag(String cUnitTag) {
        this.cUnitTag = cUnitTag;
    }

    public void realmSet$couldTransferOutCoin(String couldTransferOutCoin) {
        this.couldTransferOutCoin = couldTransferOutCoin;
    }

    public void realmSet$couldTransferOutFiat(String couldTransferOutFiat) {
        this.couldTransferOutFiat = couldTransferOutFiat;
    }

    public void realmSet$fAvailable(String fAvailable) {
        this.fAvailable = fAvailable;
    }

    public void realmSet$fCanLoanIn(String fCanLoanIn) {
        this.fCanLoanIn = fCanLoanIn;
    }

    public void realmSet$fEnName(String fEnName) {
        this.fEnName = fEnName;
    }

    public void realmSet$fFreeze(String fFreeze) {
        this.fFreeze = fFreeze;
    }

    public void realmSet$fLoanIn(String fLoanIn) {
        this.fLoanIn = fLoanIn;
    }

    public void realmSet$fLoanOut(String fLoanOut) {
        this.fLoanOut = fLoanOut;
    }

    public void realmSet$fOverdraft(String fOverdraft) {
        this.fOverdraft = fOverdraft;
    }

    public void realmSet$fUnitDecimal(int fUnitDecimal) {
        this.fUnitDecimal = fUnitDecimal;
    }

    public void realmSet$fUnitTag(String fUnitTag) {
        this.fUnitTag = fUnitTag;
    }

    public void realmSet$key(String key) {
        this.key = key;
    }

    /**
     * Stores any string as the primary key without checking it against other records. Realm
     * enforces uniqueness only when the object is saved or managed.
     */
    public void realmSet$key_userId(String key_userId) {
        this.key_userId = key_userId;
    }

    public void realmSet$level(String level) {
        this.level = level;
    }

    public void realmSet$loanInConvertCNY(String loanInConvertCNY) {
        this.loanInConvertCNY = loanInConvertCNY;
    }

    public void realmSet$loanInConvertUSD(String loanInConvertUSD) {
        this.loanInConvertUSD = loanInConvertUSD;
    }

    public void realmSet$loanOutConvertCNY(String loanOutConvertCNY) {
        this.loanOutConvertCNY = loanOutConvertCNY;
    }

    public void realmSet$loanOutConvertUSD(String loanOutConvertUSD) {
        this.loanOutConvertUSD = loanOutConvertUSD;
    }

    public void realmSet$netConvertCNY(String netConvertCNY) {
        this.netConvertCNY = netConvertCNY;
    }

    public void realmSet$netConvertUSD(String netConvertUSD) {
        this.netConvertUSD = netConvertUSD;
    }

    /**
     * Accepts any int, including negative values, with no range check. The same holds for the two
     * unit decimal setters.
     */
    public void realmSet$repayLevel(int repayLevel) {
        this.repayLevel = repayLevel;
    }

    public void realmSet$repayLeverShow(String repayLeverShow) {
        this.repayLeverShow = repayLeverShow;
    }

    public void realmSet$repayLock(String repayLock) {
        this.repayLock = repayLock;
    }

    public void realmSet$riskRate(String riskRate) {
        this.riskRate = riskRate;
    }

    public void realmSet$status(String status) {
        this.status = status;
    }

    public void realmSet$totalConvertCNY(String totalConvertCNY) {
        this.totalConvertCNY = totalConvertCNY;
    }

    public void realmSet$totalConvertUSD(String totalConvertUSD) {
        this.totalConvertUSD = totalConvertUSD;
    }

    public void realmSet$unwindPrice(String unwindPrice) {
        this.unwindPrice = unwindPrice;
    }

    /**
     * Like every other writer, it only assigns. Any link between userId, key and key_userId has to
     * be kept by whoever calls the setters, in whatever order they call them.
     */
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }
}

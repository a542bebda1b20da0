/*
 * Represents one leverage loan transfer record as a plain mutable bean with a getter and setter
 * for each field, except the public fundsType field, which has neither. Amounts, rates and dates
 * are kept as strings and never parsed, while ids, counts and status codes are ints and flags are
 * booleans. Every field has a default of 0, false or the empty string, so a new instance never
 * returns null until a setter stores one. toString lists every field except fundsType, in
 * declaration order.
 */
package com.zb.newapp.entity;

/**
 *  转账记录
 */

public class LeverLoanRecord {
    /**
     * Because 0 is also the default, a record with id 0 cannot be told apart from one whose id was
     * never set.
     */
    private int id=0;//数据库id
    /***杠杆仓位id***/
    private int loanId=0;
    /*** 是否调入***/
    private boolean isIn=false;
    /*** 转入用户ID***/
    private int inUserId=0;
    /*** 转入用户名称***/
    private String inUserName="";
    /*** 转出用户ID***/
    private int outUserId=0;
    /*** 转出用户Name***/
    private String outUserName="";
    /***1币币，2法币***/
    private int fundType=0;
    /*** 转账量***/
    private String amount="";
    /*** 状态***/
    private int status=0;
    /**
     * Holds status display text as supplied; nothing in this class derives it from the numeric
     * status code.
     */
    private String statusShow="";
    /**
     * Holds a status colour value as supplied, kept as an opaque string that this class never
     * interprets.
     */
    private String statusColor="";
    /*** 转账时间***/
    private String createTime="";
    /*** 收益***/
    private String reward="";
    /***剩余金额***/
    private String balanceAmount="";
    /*** 年化利率***/
    private String rate="";
    /*** 已还***/
    private String hasRepay="";
    /*** 冻结标识符txId***/
    private String freezId="";
    /*** 已还利息***/
    private String hasLx="";
    /*** 直接抵扣利息***/
    private String dikouLx="";
    /*** 利息折扣抵扣利息***/
    private String zheLx="";
    /*** 欠息***/
    private String arrearsLx="";
    /*** 下次还款日***/
    private String nextRepayDate="";
    /*** 风险管理金***/
    private int riskManage=0;
    /*** 锁定***/
    private boolean inUserLock=false;
    /***免息总金额***/
    private String withoutLxAmount="";
    /*** 免息总长 天***/
    private int withoutLxDays=0;
    /*** 剩余免息天数***/
    private int balanceWithoutLxDays=0;
    /*** 0固定利率，1浮动利率***/
    private int rateForm=0;
    /*** 利率增量***/
    private String rateAddVal="";
    /*** 放款日***/
    private String repayDate="";
    /***0提交未转账1等待转账2转账中3转账成功4转账失败***/
    private int tstatus=0;
    /*** 转账开始时间***/
    private String transferStartDate="";
    /*** 出借方统计费率***/
    private String outUserFees="";
    /*** 币种名称***/
    private String coinName="";
    /*** 市场名称***/
    private String marketName="";
    /***风险准备金比例***/
    private String fwfScale="";
    /*** 用户是否同意协议***/
    private boolean investMark=false;//true 以前同意过
    /**
     * Not interpreted here; it stays 0 until setSourceType stores another value.
     */
    private int sourceType=0;
    /**
     * Public and separate from the private fundType; it has no getter or setter and is left out of
     * toString, so it is read and written only by direct field access, and setting fundType does
     * not touch it.
     */
    public int fundsType =0;



    /**
     * Getters return the stored value as is; string amounts such as amount, rate or hasRepay must
     * be parsed by the caller before any arithmetic.
     */
    public String getAmount() {
        return amount;
    }

    public String getArrearsLx() {
        return arrearsLx;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public int getBalanceWithoutLxDays() {
        return balanceWithoutLxDays;
    }

    public String getCoinName() {
        return coinName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDikouLx() {
        return dikouLx;
    }

    public String getFreezId() {
        return freezId;
    }

    /**
     * Returns the fund code, where the field comment gives 1 for coin and 2 for fiat; 0 is the
     * unset default, and other values pass through unchecked.
     */
    public int getFundType() {
        return fundType;
    }

    public String getFwfScale() {
        return fwfScale;
    }

    public String getHasLx() {
        return hasLx;
    }

    public String getHasRepay() {
        return hasRepay;
    }

    public int getId() {
        return id;
    }

    public int getInUserId() {
        return inUserId;
    }

    public String getInUserName() {
        return inUserName;
    }

    public int getLoanId() {
        return loanId;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getNextRepayDate() {
        return nextRepayDate;
    }

    public String getOutUserFees() {
        return outUserFees;
    }

    public int getOutUserId() {
        return outUserId;
    }

    public String getOutUserName() {
        return outUserName;
    }

    public String getRate() {
        return rate;
    }

    public String getRateAddVal() {
        return rateAddVal;
    }

    /**
     * Per the field comment, 0 means fixed rate and 1 floating; since 0 is also the default, an
     * unset record reads as fixed-rate.
     */
    public int getRateForm() {
        return rateForm;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public String getReward() {
        return reward;
    }

    public int getRiskManage() {
        return riskManage;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * Returns the raw status int; the matching display text and colour are separate fields and are
     * not kept in step with it.
     */
    public int getStatus() {
        return status;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public String getStatusShow() {
        return statusShow;
    }

    public String getTransferStartDate() {
        return transferStartDate;
    }

    /**
     * Returns the transfer status code, 0 to 4 per the field comment, running from 0 submitted but
     * not transferred to 4 failed; 0 is also the default, so a fresh record reads as submitted.
     */
    public int getTstatus() {
        return tstatus;
    }

    public String getWithoutLxAmount() {
        return withoutLxAmount;
    }

    public int getWithoutLxDays() {
        return withoutLxDays;
    }

    public String getZheLx() {
        return zheLx;
    }

    /**
     * Named as the JavaBean boolean getter for property in, not isIn; bean-based tools that map by
     * accessor names see in, while field-based mapping sees isIn.
     */
    public boolean isIn() {
        return isIn;
    }

    public boolean isInUserLock() {
        return inUserLock;
    }

    /**
     * Per the field comment, true means agreement was given before; false is both the default and
     * the not-agreed value.
     */
    public boolean isInvestMark() {
        return investMark;
    }

    /**
     * Setters store values unchanged with no validation; a null string is accepted and then prints
     * as null in toString.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setArrearsLx(String arrearsLx) {
        this.arrearsLx = arrearsLx;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public void setBalanceWithoutLxDays(int balanceWithoutLxDays) {
        this.balanceWithoutLxDays = balanceWithoutLxDays;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDikouLx(String dikouLx) {
        this.dikouLx = dikouLx;
    }

    public void setFreezId(String freezId) {
        this.freezId = freezId;
    }

    public void setFundType(int fundType) {
        this.fundType = fundType;
    }

    public void setFwfScale(String fwfScale) {
        this.fwfScale = fwfScale;
    }

    public void setHasLx(String hasLx) {
        this.hasLx = hasLx;
    }

    public void setHasRepay(String hasRepay) {
        this.hasRepay = hasRepay;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Assigns the isIn field; the parameter is named in to match the bean property implied by the
     * isIn() getter.
     */
    public void setIn(boolean in) {
        isIn = in;
    }

    public void setInUserId(int inUserId) {
        this.inUserId = inUserId;
    }

    public void setInUserLock(boolean inUserLock) {
        this.inUserLock = inUserLock;
    }

    public void setInUserName(String inUserName) {
        this.inUserName = inUserName;
    }

    public void setInvestMark(boolean investMark) {
        this.investMark = investMark;
    }

    public void setLoanId(int loanId) {
        this.loanId = loanId;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
    }

    public void setNextRepayDate(String nextRepayDate) {
        this.nextRepayDate = nextRepayDate;
    }

    public void setOutUserFees(String outUserFees) {
        this.outUserFees = outUserFees;
    }

    public void setOutUserId(int outUserId) {
        this.outUserId = outUserId;
    }

    public void setOutUserName(String outUserName) {
        this.outUserName = outUserName;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRateAddVal(String rateAddVal) {
        this.rateAddVal = rateAddVal;
    }

    public void setRateForm(int rateForm) {
        this.rateForm = rateForm;
    }

    public void setRepayDate(String repayDate) {
        this.repayDate = repayDate;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setRiskManage(int riskManage) {
        this.riskManage = riskManage;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public void setStatusShow(String statusShow) {
        this.statusShow = statusShow;
    }

    public void setTransferStartDate(String transferStartDate) {
        this.transferStartDate = transferStartDate;
    }

    /**
     * Accepts any int; nothing here limits it to the 0 to 4 codes.
     */
    public void setTstatus(int tstatus) {
        this.tstatus = tstatus;
    }

    public void setWithoutLxAmount(String withoutLxAmount) {
        this.withoutLxAmount = withoutLxAmount;
    }

    public void setWithoutLxDays(int withoutLxDays) {
        this.withoutLxDays = withoutLxDays;
    }

    public void setZheLx(String zheLx) {
        this.zheLx = zheLx;
    }

    /**
     * Most string fields are wrapped in single quotes, but statusShow and statusColor are printed
     * bare, so an empty value there shows as nothing after the equals sign.
     */
    @Override
    public String toString() {
        return "LeverLoanRecord{" +
                "id=" + id +
                ", loanId=" + loanId +
                ", isIn=" + isIn +
                ", inUserId=" + inUserId +
                ", inUserName='" + inUserName + '\'' +
                ", outUserId=" + outUserId +
                ", outUserName='" + outUserName + '\'' +
                ", fundType=" + fundType +
                ", amount='" + amount + '\'' +
                ", status=" + status +
                ", statusShow=" + statusShow +
                ", statusColor=" + statusColor +
                ", createTime='" + createTime + '\'' +
                ", reward='" + reward + '\'' +
                ", balanceAmount='" + balanceAmount + '\'' +
                ", rate='" + rate + '\'' +
                ", hasRepay='" + hasRepay + '\'' +
                ", freezId='" + freezId + '\'' +
                ", hasLx='" + hasLx + '\'' +
                ", dikouLx='" + dikouLx + '\'' +
                ", zheLx='" + zheLx + '\'' +
                ", arrearsLx='" + arrearsLx + '\'' +
                ", nextRepayDate='" + nextRepayDate + '\'' +
                ", riskManage=" + riskManage +
                ", inUserLock=" + inUserLock +
                ", withoutLxAmount='" + withoutLxAmount + '\'' +
                ", withoutLxDays=" + withoutLxDays +
                ", balanceWithoutLxDays=" + balanceWithoutLxDays +
                ", rateForm=" + rateForm +
                ", rateAddVal='" + rateAddVal + '\'' +
                ", repayDate='" + repayDate + '\'' +
                ", tstatus=" + tstatus +
                ", transferStartDate='" + transferStartDate + '\'' +
                ", outUserFees='" + outUserFees + '\'' +
                ", coinName='" + coinName + '\'' +
                ", marketName='" + marketName + '\'' +
                ", fwfScale='" + fwfScale + '\'' +
                ", investMark=" + investMark +
                ", sourceType=" + sourceType +
                '}';
    }
}

/*
 * Holds loan information: an open flag, rate and loan-limit values kept as strings, a list of
 * strings named auto, and one nested LeverBean with a large set of balance, loan, repayment and
 * conversion figures. Neither class checks, converts or derives any value. Whatever is set is
 * returned as is: null for unset references, and 0 or false for unset primitives.
 */
package com.zb.newapp.entity;

import java.util.List;

public class LoanInfoResult {

    /**
     * A primitive boolean, so it reads false when never set. Its accessor pair
     * isIsOpenLoan/setIsOpenLoan maps to the bean property isOpenLoan.
     */
    private boolean       isOpenLoan;
    /**
     * Rates and loan limits are strings, not numbers, so callers must parse them before any
     * arithmetic. Null means the value was never set.
     */
    private String        rateCoin;
    private String        rateFiat;
    private String        canLoanInCoin;
    private String        canLoanInFiat;
    /**
     * Null until setLever is called, so callers must check it before reading any LeverBean field.
     */
    private LeverBean     lever;
    private String        rateCoinHour;
    private String        rateFiatHour;
    /**
     * Unlike the lists in ListVersionResult, auto has no default list, so getAuto returns null
     * until setAuto is called.
     */
    private List<String> auto;

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<String> getAuto() {
        return auto;
    }

    public String getCanLoanInCoin() {
        return canLoanInCoin;
    }

    public String getCanLoanInFiat() {
        return canLoanInFiat;
    }

    public LeverBean getLever() {
        return lever;
    }

    public String getRateCoin() {
        return rateCoin;
    }

    public String getRateCoinHour() {
        return rateCoinHour;
    }

    public String getRateFiat() {
        return rateFiat;
    }

    public String getRateFiatHour() {
        return rateFiatHour;
    }

    /**
     * The doubled "Is" comes from the JavaBeans rule for boolean getters: "is" plus the
     * capitalized property name isOpenLoan.
     */
    public boolean isIsOpenLoan() {
        return isOpenLoan;
    }

    public void setAuto(List<String> auto) {
        this.auto = auto;
    }

    public void setCanLoanInCoin(String canLoanInCoin) {
        this.canLoanInCoin = canLoanInCoin;
    }

    public void setCanLoanInFiat(String canLoanInFiat) {
        this.canLoanInFiat = canLoanInFiat;
    }

    public void setIsOpenLoan(boolean isOpenLoan) {
        this.isOpenLoan = isOpenLoan;
    }

    public void setLever(LeverBean lever) {
        this.lever = lever;
    }

    public void setRateCoin(String rateCoin) {
        this.rateCoin = rateCoin;
    }

    public void setRateCoinHour(String rateCoinHour) {
        this.rateCoinHour = rateCoinHour;
    }

    public void setRateFiat(String rateFiat) {
        this.rateFiat = rateFiat;
    }

    public void setRateFiatHour(String rateFiatHour) {
        this.rateFiatHour = rateFiatHour;
    }

    /**
     * Static nested class, so it can be created on its own with new LoanInfoResult.LeverBean(),
     * with no LoanInfoResult instance.
     */
    public static class LeverBean {

        /**
         * Most figures here are strings. Only fUnitDecimal, status, cUnitDecimal and repayLevel
         * are int, and repayLock is boolean, so those five read 0 or false when unset.
         */
        private String level;
        private String showName;
        private String cUnitTag;
        /**
         * Nothing in this class uses the decimal counts to round or format the string amounts, so
         * any formatting happens in callers.
         */
        private int    fUnitDecimal;
        private int    status;
        private String statusShow;
        private String leverMultiple;
        private String cAvailable;
        private String cFreeze;
        private String cShowName;
        private int    cUnitDecimal;
        private String fAvailable;
        private String fFreeze;
        private String fShowName;
        private String key;
        private String cLoanIn;
        private String cLoanOut;
        private String fLoanIn;
        private String fLoanOut;
        private String forceRepayLine;
        private String couldTransferOutCoin;
        private String couldTransferOutFiat;
        private String cEnName;
        private String fEnName;
        private String totalConvertCNY;
        private String totalConvertUSD;
        private String netConvertCNY;
        private String loanInConvertCNY;
        private String loanOutConvertCNY;
        private String loanInConvertUSD;
        private String loanOutConvertUSD;
        private String netConvertUSD;
        private int    repayLevel;
        private String repayLeverShow;
        private boolean repayLock;
        /**
         * Kept as a string like the other figures, so it is never parsed or checked here.
         */
        private String      unwindPrice;

        /**
         * For fields that start with one lowercase letter followed by an uppercase one, such as
         * cAvailable, the getter capitalizes the first letter, giving getCAvailable. JavaBeans
         * introspection then derives the property CAvailable, not cAvailable, because a name whose
         * first two letters are uppercase is not decapitalized. Name-based tools may therefore see
         * a different name than field-based ones.
         */
        public String getCAvailable() {
            return cAvailable;
        }

        /**
         * cCanLoanIn and cOverdraft are declared at the end of the class. Java allows fields to be
         * declared after the methods that use them, so these getters compile.
         */
        public String getCCanLoanIn() {
            return cCanLoanIn;
        }

        public String getCEnName() {
            return cEnName;
        }

        public String getCFreeze() {
            return cFreeze;
        }

        public String getCLoanIn() {
            return cLoanIn;
        }

        public String getCLoanOut() {
            return cLoanOut;
        }

        public String getCOverdraft() {
            return cOverdraft;
        }

        public String getCShowName() {
            return cShowName;
        }

        public int getCUnitDecimal() {
            return cUnitDecimal;
        }

        public String getCUnitTag() {
            return cUnitTag;
        }

        /**
         * This getter starts with Could because the field is couldTransferOutCoin; the capital-C
         * pattern above applies only to the single-letter-prefix fields.
         */
        public String getCouldTransferOutCoin() {
            return couldTransferOutCoin;
        }

        public String getCouldTransferOutFiat() {
            return couldTransferOutFiat;
        }

        public String getFAvailable() {
            return fAvailable;
        }

        public String getFCanLoanIn() {
            return fCanLoanIn;
        }

        public String getFEnName() {
            return fEnName;
        }

        public String getFFreeze() {
            return fFreeze;
        }

        public String getFLoanIn() {
            return fLoanIn;
        }

        public String getFLoanOut() {
            return fLoanOut;
        }

        public String getFOverdraft() {
            return fOverdraft;
        }

        public String getFShowName() {
            return fShowName;
        }

        public int getFUnitDecimal() {
            return fUnitDecimal;
        }

        /**
         * Stored as an unparsed string; nothing here compares it with any balance or price.
         */
        public String getForceRepayLine() {
            return forceRepayLine;
        }

        public String getKey() {
            return key;
        }

        public String getLevel() {
            return level;
        }

        public String getLeverMultiple() {
            return leverMultiple;
        }

        /**
         * The CNY and USD figures are separate strings and no conversion is computed here, so each
         * must be set by whoever fills the object.
         */
        public String getLoanInConvertCNY() {
            return loanInConvertCNY;
        }

        public String getLoanInConvertUSD() {
            return loanInConvertUSD;
        }

        public String getLoanOutConvertCNY() {
            return loanOutConvertCNY;
        }

        public String getLoanOutConvertUSD() {
            return loanOutConvertUSD;
        }

        public String getNetConvertCNY() {
            return netConvertCNY;
        }

        public String getNetConvertUSD() {
            return netConvertUSD;
        }

        /**
         * repayLevel and repayLeverShow are independent fields, so setting one never updates the
         * other.
         */
        public int getRepayLevel() {
            return repayLevel;
        }

        public String getRepayLeverShow() {
            return repayLeverShow;
        }

        public String getShowName() {
            return showName;
        }

        /**
         * status is an int code and statusShow a separate string. The class never derives one from
         * the other, so both must be set to stay consistent.
         */
        public int getStatus() {
            return status;
        }

        public String getStatusShow() {
            return statusShow;
        }

        public String getTotalConvertCNY() {
            return totalConvertCNY;
        }

        public String getTotalConvertUSD() {
            return totalConvertUSD;
        }

        public String getUnwindPrice() {
            return unwindPrice;
        }

        public boolean isRepayLock() {
            return repayLock;
        }

        /**
         * Setters store the given reference without copying or validation, so null or any text is
         * accepted.
         */
        public void setCAvailable(String cAvailable) {
            this.cAvailable = cAvailable;
        }

        public void setCCanLoanIn(String cCanLoanIn) {
            this.cCanLoanIn = cCanLoanIn;
        }

        public void setCEnName(String cEnName) {
            this.cEnName = cEnName;
        }

        public void setCFreeze(String cFreeze) {
            this.cFreeze = cFreeze;
        }

        public void setCLoanIn(String cLoanIn) {
            this.cLoanIn = cLoanIn;
        }

        public void setCLoanOut(String cLoanOut) {
            this.cLoanOut = cLoanOut;
        }

        /**
         * Writes the cOverdraft field declared at the end of the class, alongside cCanLoanIn,
         * fCanLoanIn and fOverdraft.
         */
        public void setCOverdraft(String cOverdraft) {
            this.cOverdraft = cOverdraft;
        }

        public void setCShowName(String cShowName) {
            this.cShowName = cShowName;
        }

        public void setCUnitDecimal(int cUnitDecimal) {
            this.cUnitDecimal = cUnitDecimal;
        }

        public void setCUnitTag(String cUnitTag) {
            this.cUnitTag = cUnitTag;
        }

        public void setCouldTransferOutCoin(String couldTransferOutCoin) {
            this.couldTransferOutCoin = couldTransferOutCoin;
        }

        public void setCouldTransferOutFiat(String couldTransferOutFiat) {
            this.couldTransferOutFiat = couldTransferOutFiat;
        }

        public void setFAvailable(String fAvailable) {
            this.fAvailable = fAvailable;
        }

        public void setFCanLoanIn(String fCanLoanIn) {
            this.fCanLoanIn = fCanLoanIn;
        }

        public void setFEnName(String fEnName) {
            this.fEnName = fEnName;
        }

        public void setFFreeze(String fFreeze) {
            this.fFreeze = fFreeze;
        }

        public void setFLoanIn(String fLoanIn) {
            this.fLoanIn = fLoanIn;
        }

        public void setFLoanOut(String fLoanOut) {
            this.fLoanOut = fLoanOut;
        }

        public void setFOverdraft(String fOverdraft) {
            this.fOverdraft = fOverdraft;
        }

        public void setFShowName(String fShowName) {
            this.fShowName = fShowName;
        }

        public void setFUnitDecimal(int fUnitDecimal) {
            this.fUnitDecimal = fUnitDecimal;
        }

        public void setForceRepayLine(String forceRepayLine) {
            this.forceRepayLine = forceRepayLine;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setLeverMultiple(String leverMultiple) {
            this.leverMultiple = leverMultiple;
        }

        public void setLoanInConvertCNY(String loanInConvertCNY) {
            this.loanInConvertCNY = loanInConvertCNY;
        }

        public void setLoanInConvertUSD(String loanInConvertUSD) {
            this.loanInConvertUSD = loanInConvertUSD;
        }

        public void setLoanOutConvertCNY(String loanOutConvertCNY) {
            this.loanOutConvertCNY = loanOutConvertCNY;
        }

        public void setLoanOutConvertUSD(String loanOutConvertUSD) {
            this.loanOutConvertUSD = loanOutConvertUSD;
        }

        public void setNetConvertCNY(String netConvertCNY) {
            this.netConvertCNY = netConvertCNY;
        }

        public void setNetConvertUSD(String netConvertUSD) {
            this.netConvertUSD = netConvertUSD;
        }

        public void setRepayLevel(int repayLevel) {
            this.repayLevel = repayLevel;
        }

        public void setRepayLeverShow(String repayLeverShow) {
            this.repayLeverShow = repayLeverShow;
        }

        /**
         * Primitive boolean, so null cannot be stored, and an unset lock reads false.
         */
        public void setRepayLock(boolean repayLock) {
            this.repayLock = repayLock;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusShow(String statusShow) {
            this.statusShow = statusShow;
        }

        public void setTotalConvertCNY(String totalConvertCNY) {
            this.totalConvertCNY = totalConvertCNY;
        }

        public void setTotalConvertUSD(String totalConvertUSD) {
            this.totalConvertUSD = totalConvertUSD;
        }

        public void setUnwindPrice(String unwindPrice) {
            this.unwindPrice = unwindPrice;
        }

        /**
         * These four fields each have a getter and setter above. Moving them next to the other
         * fields changes nothing in how this class behaves.
         */
        private String cCanLoanIn;
        private String cOverdraft;
        private String fCanLoanIn;
        private String fOverdraft;
       }
}

/*
 * Pairs a detailed trading-user record with a token string. The record is a nested inner class
 * that reuses the name OtcUser. Inside this file that name means the nested class, not the
 * Parcelable OtcUser entity of the same package, and code elsewhere must write OtcUserInfo.OtcUser
 * to reach it. Because the class is not static, each record instance is tied to an enclosing
 * OtcUserInfo and is created as info.new OtcUser(). Neither class derives, checks or converts
 * anything: getters return fields as stored and setters overwrite them.
 */
package com.zb.newapp.entity;

public class OtcUserInfo {

    /**
     * Fields have package access and no initializers. An unset String reads as null, an int or
     * long as 0, and completionRate as 0.0. This differs from the Parcelable entity, whose strings
     * default to "". Its userId is also a long here, not a String.
     */
    public class OtcUser{
        /**
         * userId is numeric, while sourceUserId, createUid, modifyUid and webId are strings.
         * Converting between them needs explicit parsing.
         */
        long userId ;
        String nickName ;
        String headImg ;
        String realName ;
        /**
         * createTime, modifyTime, firstTradeTime, banTime and avgTradeSpendTime are longs. This
         * code fixes no unit or epoch for them and passes them through unchanged.
         */
        long createTime ;
        String createUid ;
        long modifyTime ;
        String modifyUid ;
        String sourceUserId ;

        /**
         * state and authStatus are bare int codes. No constants here give their meaning, so 0 is
         * both the unset value and possibly a real code.
         */
        int state;

        int authStatus;

        int mobileBindingStatus ;
        String fundPassword ;
        String webId ;
        /**
         * Four independent buy and sell status codes, two for otc and two for c2c. Setting one
         * never changes another.
         */
        int otcBuyStatus ;
        int otcSellStatus ;
        int c2cSellStatus ;
        int c2cBuyStatus ;
        int userType ;
        int attentionCount ;
        int attentionedCount ;


        /**
         * The same six trade, appeal and win-over counters as the Parcelable entity, with 0 when
         * unset.
         */
        int last30dTradeTimes;
        int last30dAppealTimes;
        int last30dWinOverTimes;

        int totalTradeTimes;
        int totalAppealTimes;
        int totalWinOverTimes;

        /**
         * An ordinary instance field with a getter and setter. It is neither static nor final, and
         * the class is not Serializable, so Java serialization does not treat it as a version id.
         */
        long  serialVersionUID;
        int commentCount ;
        int commentedCount ;
        int score ;
        /**
         * avgScore is a String while score is an int and completionRate a double. Any arithmetic
         * on the average must parse it first.
         */
        String avgScore ;
        double completionRate ;
        long avgTradeSpendTime ;
        int level ;
        long firstTradeTime ;
        int dayCancelTimes ;
        long banTime ;

        public int getAttentionCount() {
            return attentionCount;
        }

        public int getAttentionedCount() {
            return attentionedCount;
        }

        public int getAuthStatus() {
            return authStatus;
        }

        public String getAvgScore() {
            return avgScore;
        }

        public long getAvgTradeSpendTime() {
            return avgTradeSpendTime;
        }

        public long getBanTime() {
            return banTime;
        }

        public int getC2cBuyStatus() {
            return c2cBuyStatus;
        }

        public int getC2cSellStatus() {
            return c2cSellStatus;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getCommentedCount() {
            return commentedCount;
        }

        public double getCompletionRate() {
            return completionRate;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getCreateUid() {
            return createUid;
        }

        public int getDayCancelTimes() {
            return dayCancelTimes;
        }

        public long getFirstTradeTime() {
            return firstTradeTime;
        }

        public String getFundPassword() {
            return fundPassword;
        }

        public String getHeadImg() {
            return headImg;
        }

        public int getLast30dAppealTimes() {
            return last30dAppealTimes;
        }

        public int getLast30dTradeTimes() {
            return last30dTradeTimes;
        }

        public int getLast30dWinOverTimes() {
            return last30dWinOverTimes;
        }

        public int getLevel() {
            return level;
        }

        public int getMobileBindingStatus() {
            return mobileBindingStatus;
        }

        public long getModifyTime() {
            return modifyTime;
        }

        public String getModifyUid() {
            return modifyUid;
        }

        public String getNickName() {
            return nickName;
        }

        public int getOtcBuyStatus() {
            return otcBuyStatus;
        }

        public int getOtcSellStatus() {
            return otcSellStatus;
        }

        public String getRealName() {
            return realName;
        }

        public int getScore() {
            return score;
        }

        public long getSerialVersionUID() {
            return serialVersionUID;
        }

        public String getSourceUserId() {
            return sourceUserId;
        }

        public int getState() {
            return state;
        }

        public int getTotalAppealTimes() {
            return totalAppealTimes;
        }

        public int getTotalTradeTimes() {
            return totalTradeTimes;
        }

        public int getTotalWinOverTimes() {
            return totalWinOverTimes;
        }

        public long getUserId() {
            return userId;
        }

        public int getUserType() {
            return userType;
        }

        public String getWebId() {
            return webId;
        }

        public void setAttentionCount(int attentionCount) {
            this.attentionCount = attentionCount;
        }

        public void setAttentionedCount(int attentionedCount) {
            this.attentionedCount = attentionedCount;
        }

        public void setAuthStatus(int authStatus) {
            this.authStatus = authStatus;
        }

        public void setAvgScore(String avgScore) {
            this.avgScore = avgScore;
        }

        public void setAvgTradeSpendTime(long avgTradeSpendTime) {
            this.avgTradeSpendTime = avgTradeSpendTime;
        }

        public void setBanTime(long banTime) {
            this.banTime = banTime;
        }

        public void setC2cBuyStatus(int c2cBuyStatus) {
            this.c2cBuyStatus = c2cBuyStatus;
        }

        public void setC2cSellStatus(int c2cSellStatus) {
            this.c2cSellStatus = c2cSellStatus;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public void setCommentedCount(int commentedCount) {
            this.commentedCount = commentedCount;
        }

        public void setCompletionRate(double completionRate) {
            this.completionRate = completionRate;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setCreateUid(String createUid) {
            this.createUid = createUid;
        }

        public void setDayCancelTimes(int dayCancelTimes) {
            this.dayCancelTimes = dayCancelTimes;
        }

        public void setFirstTradeTime(long firstTradeTime) {
            this.firstTradeTime = firstTradeTime;
        }

        public void setFundPassword(String fundPassword) {
            this.fundPassword = fundPassword;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setLast30dAppealTimes(int last30dAppealTimes) {
            this.last30dAppealTimes = last30dAppealTimes;
        }

        public void setLast30dTradeTimes(int last30dTradeTimes) {
            this.last30dTradeTimes = last30dTradeTimes;
        }

        public void setLast30dWinOverTimes(int last30dWinOverTimes) {
            this.last30dWinOverTimes = last30dWinOverTimes;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setMobileBindingStatus(int mobileBindingStatus) {
            this.mobileBindingStatus = mobileBindingStatus;
        }

        public void setModifyTime(long modifyTime) {
            this.modifyTime = modifyTime;
        }

        public void setModifyUid(String modifyUid) {
            this.modifyUid = modifyUid;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setOtcBuyStatus(int otcBuyStatus) {
            this.otcBuyStatus = otcBuyStatus;
        }

        public void setOtcSellStatus(int otcSellStatus) {
            this.otcSellStatus = otcSellStatus;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setSerialVersionUID(long serialVersionUID) {
            this.serialVersionUID = serialVersionUID;
        }

        public void setSourceUserId(String sourceUserId) {
            this.sourceUserId = sourceUserId;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTotalAppealTimes(int totalAppealTimes) {
            this.totalAppealTimes = totalAppealTimes;
        }

        public void setTotalTradeTimes(int totalTradeTimes) {
            this.totalTradeTimes = totalTradeTimes;
        }

        public void setTotalWinOverTimes(int totalWinOverTimes) {
            this.totalWinOverTimes = totalWinOverTimes;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public void setWebId(String webId) {
            this.webId = webId;
        }
    }

    /**
     * Holds an instance of the nested class above. It is null until setOtcUser is called.
     */
    OtcUser otcUser;
    /**
     * Stored as given and null until set. Nothing here checks, trims or expires it.
     */
    String token;

    public OtcUser getOtcUser() {
        return otcUser;
    }

    public String getToken() {
        return token;
    }

    public void setOtcUser(OtcUser otcUser) {
        this.otcUser = otcUser;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

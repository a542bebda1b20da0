/*
 * Describes one in-app feature entry with its texts, image references, flags and sort value; most
 * strings default to empty, so callers need not check them for null. The no-argument constructor
 * keeps every default, while the two- and three-argument ones set only the name, the int image
 * value and the login requirement.
 */
package com.zb.newapp.entity;

/**
 * APP内部功能入口
 */

public class AppEntrance {

    public AppEntrance() {
    }

    private String entranceKey = "";

    public String getEntranceKey() {
        return entranceKey;
    }

    public void setEntranceKey(String entranceKey) {
        this.entranceKey = entranceKey;
    }

    private String entranceUrl = "";

    public String getEntranceUrl() {
        return entranceUrl;
    }

    public void setEntranceUrl(String entranceUrl) {
        this.entranceUrl = entranceUrl;
    }

    private String entranceName = "";

    public String getEntranceName() {
        return entranceName;
    }

    public void setEntranceName(String entranceName) {
        this.entranceName = entranceName;
    }

    private String entranceEnName = "";

    public String getEntranceEnName() {
        return entranceEnName;
    }

    public void setEntranceEnName(String entranceEnName) {
        this.entranceEnName = entranceEnName;
    }

    private String entranceImg = "";

    public String getEntranceImg() {
        return entranceImg;
    }

    public void setEntranceImg(String entranceImg) {
        this.entranceImg = entranceImg;
    }
    /**
     * Has a getter but no setter, so only the two- and three-argument constructors can change it
     * from 0; toString omits it.
     */
    private int entranceImg2 = 0;
    public int getEntranceImg2() {
        return entranceImg2;
    }
    /**
     * Forces isNeedLogin to true; the field's false initializer runs before this body even though
     * it is declared further down, so the true value stands.
     */
    public AppEntrance(String entranceName,int entranceImg2){
        this.entranceName = entranceName;
        this.entranceImg2 = entranceImg2;
        isNeedLogin=true;
    }
    public AppEntrance(String entranceName,int entranceImg2,boolean isNeedLogin){
        this.entranceName = entranceName;
        this.entranceImg2 = entranceImg2;
        this.isNeedLogin=isNeedLogin;

    }
    private boolean open = false;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    private boolean third = false;

    public boolean isThird() {
        return third;
    }

    public void setThird(boolean third) {
        this.third = third;
    }

    /**
     * The false default holds for the no-argument constructor; the two-argument one overrides it
     * to true.
     */
    private boolean isNeedLogin = false;

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        isNeedLogin = needLogin;
    }

    /**
     * Unlike the other strings it has no initializer, so it is null until set.
     */
    private String createTime;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Starts at 0; no comparison in this class uses it.
     */
    private int sort = 0;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "AppEntrance{" +
                "entranceKey='" + entranceKey + '\'' +
                ", entranceUrl='" + entranceUrl + '\'' +
                ", entranceName='" + entranceName + '\'' +
                ", entranceEnName='" + entranceEnName + '\'' +
                ", entranceImg='" + entranceImg + '\'' +
                ", open=" + open +
                ", third=" + third +
                ", isNeedLogin=" + isNeedLogin +
                ", createTime='" + createTime + '\'' +
                ", sort=" + sort +
                '}';
    }

}

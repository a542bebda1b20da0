/*
 * Carries a title, a subtitle, main and sub values, a background image name and a list of raw Map
 * items, with plain getters and setters and no logic.
 */
package com.zb.newapp.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CommonValueBean implements Serializable {

    private String title;
    private String mainValue;
    private String subValue;
    private String bgImageName;
    private String subTitle;
    /**
     * Java serialization of this bean succeeds only if the List stored here, every Map in it and
     * their keys and values are themselves Serializable; the raw Map type leaves key and value
     * types unchecked.
     */
    private List<Map> items;

    public String getBgImageName() {
        return bgImageName;
    }

    public List<Map> getItems() {
        return items;
    }

    public String getMainValue() {
        return mainValue;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubValue() {
        return subValue;
    }

    public String getTitle() {
        return title;
    }

    public void setBgImageName(String bgImageName) {
        this.bgImageName = bgImageName;
    }

    public void setItems(List<Map> items) {
        this.items = items;
    }

    public void setMainValue(String mainValue) {
        this.mainValue = mainValue;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubValue(String subValue) {
        this.subValue = subValue;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}

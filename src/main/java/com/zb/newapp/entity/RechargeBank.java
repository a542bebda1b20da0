/*
 * Realm-persisted bank entry with an id, name, tag and image string. All four fields are nullable
 * and have no defaults.
 */
package com.zb.newapp.entity;

import io.realm.RealmObject;

/**
 * 银行项
 */

public class RechargeBank extends RealmObject {
    private String id;
    private String name;
    private String tag;
    private String img;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Each entry ends with " | ", so entries printed back to back stay apart, as in "id=1
        // name=X tag=t img=i | ".
        return "id=" + id + " name=" + name + " tag=" + tag + " img=" + img + " | ";
    }
}

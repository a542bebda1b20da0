/*
 * Holds a banner's picture string and link string, both starting as empty strings, so the
 * no-argument constructor yields non-null values. The two-argument constructor sets both at once
 * and accepts null.
 */
package com.zb.newapp.entity;

import java.io.Serializable;

/**
 * HomeBanner对象
 */

public class HomeBannerItemBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable for as long as this value
     * is left unchanged.
     */
    private static final long serialVersionUID = 2595788736425236404L;
    private String pic = "";
    public String link = "";

    public HomeBannerItemBean() {

    }

    public String getLink() {
        return link;
    }

    public String getPic() {
        return pic;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public HomeBannerItemBean(String pic, String link) {
        this.pic = pic;
        this.link = link;
    }
}

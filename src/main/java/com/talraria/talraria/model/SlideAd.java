/*
 * Plain holder for one topic carousel ad: two strings, pic and url, each with its own getter and
 * setter.
 */
package com.talraria.talraria.model;

/**
 * 话题轮播广告
 */
public class SlideAd {
    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Picture ad for funny pictures: a title, one picture and a target url, which adds the picture
 * field that LinkAd lacks.
 */
package com.talraria.talraria.model;

/**
 * 趣图图片广告
 */
public class PicAd {
    private String title;
    private String pic;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

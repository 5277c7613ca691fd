/*
 * Ad placed among joke list items: a title, a picture, a source label and a link. Unlike the
 * detail ad, it is not Serializable and has no layout code.
 */
package com.talraria.talraria.model;

/**
 * 段子列表广告
 */
public class JokeListAd {
    private String title;
    private String pic;
    private String source;    //来源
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

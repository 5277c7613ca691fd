/*
 * Abstract serializable ad with a layout code, up to three pictures, title, brief, source and
 * link; ContentAd extends it without adding fields.
 */
package com.talraria.talraria.model;

import java.io.Serializable;

/**
 * 广告：布局、图片、标题、简介、来源和链接
 */
public abstract class LayoutAd implements Serializable {
    /**
     * Uses the same code values as Post.layout; with layout 2 the three pictures come from pic,
     * pic2 and pic3.
     */
    private int layout;    //布局 0默认 1右图 2三图 3大图
    private String pic;
    /**
     * pic2 and pic3 have no default and stay null until set.
     */
    private String pic2;
    private String pic3;
    private String title;
    private String brief;    //简介
    private String source;    //来源
    private String url;    //链接

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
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

/*
 * Abstract serializable block of post content: an optional section heading, a layout code, a text,
 * and one image reference with its type code. Each block therefore carries at most one image.
 */
package com.talraria.talraria.model;

import java.io.Serializable;

/**
 * 帖子内容块
 */
public abstract class ContentBlock implements Serializable {
    private String section;    //小标题
    private int layout;    //0文字在图片上方
    private String content;    //文字
    private String image;    //图片
    /**
     * Stored as a plain int, the same kind of code PhotoItem keeps in imageType.
     */
    private int imageType;    //图片类型 ImageTypeEnum

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }
}

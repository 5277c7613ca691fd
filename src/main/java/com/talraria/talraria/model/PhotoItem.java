/*
 * Serializable single picture for the photo viewer: an image reference plus its image type code,
 * the same int code ContentBlock uses.
 */
package com.talraria.talraria.model;

import java.io.Serializable;

/**
 * 图片浏览的一张图片
 */
public class PhotoItem implements Serializable {
    private String image;
    private int imageType;    //ImageTypeEnum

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

/*
 * Serializable pairing of a PhotoItem list with a position in it, created empty and filled by the
 * setters, or filled in one step by the two-argument constructor.
 */
package com.talraria.talraria.model;

import java.io.Serializable;
import java.util.List;

public class PhotoEvent implements Serializable {
    private List<PhotoItem> photoItemList;//图片数据
    private int position;                 //图片位置

    public PhotoEvent() {
    }

    /**
     * @param photoItemList 图片数据
     * @param position      转入图片的位置
     */
    public PhotoEvent(List<PhotoItem> photoItemList, int position) {
        // Keeps the caller's list reference rather than a copy, and stores position without
        // checking it against the list's size.
        this.photoItemList = photoItemList;
        this.position = position;
    }

    public List<PhotoItem> getPhotoItemList() {
        return photoItemList;
    }

    public void setPhotoItemList(List<PhotoItem> photoItemList) {
        this.photoItemList = photoItemList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

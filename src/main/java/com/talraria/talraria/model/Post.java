/*
 * Abstract serializable post model holding the data a list card needs: title, up to three
 * thumbnails, the author's avatar and name, an anonymity flag, the publish time, counters and a
 * layout code.
 */
package com.talraria.talraria.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 帖子：话题和股票帖子共有的内容
 */
public abstract class Post implements Serializable {
    private String title;    //标题
    private String thumbnail;    //缩略图
    /**
     * thumbnail2 and thumbnail3 stay null unless set.
     */
    private String thumbnail2;
    private String thumbnail3;
    private String investorImg;    //发表人头像
    /**
     * Boxed and may be null, since setImgVersion accepts null.
     */
    private Long imgVersion;    //头像版本
    private String investorName;    //发表人名字
    /**
     * Int flag that starts at 0 for a new Post.
     */
    private int anonymous;    //是否匿名
    private Date createTime;    //发表时间
    /**
     * likeCount and replyCount are ints starting at 0.
     */
    private int likeCount;    //点赞数
    private int replyCount;    //回复数
    /**
     * Same code set as LayoutAd.layout; layout 2 pairs with thumbnail, thumbnail2 and thumbnail3.
     */
    private int layout;    //布局 0默认 1右图 2三图 3大图

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnail2() {
        return thumbnail2;
    }

    public void setThumbnail2(String thumbnail2) {
        this.thumbnail2 = thumbnail2;
    }

    public String getThumbnail3() {
        return thumbnail3;
    }

    public void setThumbnail3(String thumbnail3) {
        this.thumbnail3 = thumbnail3;
    }

    public String getInvestorImg() {
        return investorImg;
    }

    public void setInvestorImg(String investorImg) {
        this.investorImg = investorImg;
    }

    public Long getImgVersion() {
        // Unboxing null would throw, so the null check comes first: a stored null gives 0L, and a
        // stored 3L gives 3L.
        return imgVersion == null ? 0L : imgVersion;
    }

    public void setImgVersion(Long imgVersion) {
        this.imgVersion = imgVersion;
    }

    public String getInvestorName() {
        return investorName;
    }

    public void setInvestorName(String investorName) {
        this.investorName = investorName;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }
}

/*
 * Holds one reply under a topic: its author, time, text and like count, plus the name and image of
 * the person replied to. The boxed Integer and Long fields stay null when unset, while the int
 * fields type and anonymous default to 0. Only imgVersion's getter puts a value in place of null.
 * Every other getter returns its field exactly as stored.
 */
package com.talraria.talraria.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 话题回复
 */
public class TopicReply implements Serializable {
    private Integer topicReplyId;    //主键
    /**
     * Reads 0 until set, which the field's own note marks as a reply to the post itself.
     */
    private int type;    //类型 0回复帖子 1回复评论
    private String content;    //内容
    private Date createTime;    //发表时间
    private Integer investorId;    //发表人ID
    private String investorName;    //发表人名字
    private String investorImg;    //发表人头像
    /**
     * Boxed, so an absent version is stored as null; getImgVersion reports that case as 0.
     */
    private Long imgVersion;
    /**
     * Boxed, so a count that was never set reads back as null rather than 0, unlike imgVersion.
     */
    private Integer likeCount;
    private Integer topicId;
    private Integer replyId;
    private Integer repliedId;
    private Integer replied;
    private String repliedName;    //被回复人的名字
    private String repliedImg;
    /**
     * An int, so a reply reads 0 here until a value is set.
     */
    private int anonymous;    //是否匿名
    private String title;
    private String thumbnail;

    public Integer getTopicReplyId() {
        return topicReplyId;
    }

    public void setTopicReplyId(Integer topicReplyId) {
        this.topicReplyId = topicReplyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getInvestorId() {
        return investorId;
    }

    public void setInvestorId(Integer investorId) {
        this.investorId = investorId;
    }

    public String getInvestorName() {
        return investorName;
    }

    public void setInvestorName(String investorName) {
        this.investorName = investorName;
    }

    public String getInvestorImg() {
        return investorImg;
    }

    public void setInvestorImg(String investorImg) {
        this.investorImg = investorImg;
    }

    public Long getImgVersion() {
        // A null field comes back as 0L, so callers always get a number. The field itself stays
        // null, and setImgVersion(null) keeps it that way.
        return imgVersion == null ? 0L : imgVersion;
    }

    public void setImgVersion(Long imgVersion) {
        this.imgVersion = imgVersion;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public Integer getReplyId() {
        return replyId;
    }

    public void setReplyId(Integer replyId) {
        this.replyId = replyId;
    }

    public Integer getRepliedId() {
        return repliedId;
    }

    public void setRepliedId(Integer repliedId) {
        this.repliedId = repliedId;
    }

    public Integer getReplied() {
        return replied;
    }

    public void setReplied(Integer replied) {
        this.replied = replied;
    }

    public String getRepliedName() {
        return repliedName;
    }

    public void setRepliedName(String repliedName) {
        this.repliedName = repliedName;
    }

    public String getRepliedImg() {
        return repliedImg;
    }

    public void setRepliedImg(String repliedImg) {
        this.repliedImg = repliedImg;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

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
}

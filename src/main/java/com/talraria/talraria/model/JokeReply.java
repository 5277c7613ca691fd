/*
 * Serializable bean for one reply attached to a joke: its id and type, text and creation time, the
 * author's id, name and image, a like count, the joke it belongs to, and fields naming the reply
 * or person it answers. All members are plain getters and setters, and only getImgVersion replaces
 * null with a default.
 */
package com.talraria.talraria.model;

import java.io.Serializable;
import java.util.Date;

public class JokeReply implements Serializable {
    /**
     * Wrapper fields like this stay null until set, so unboxing a getter's result into an int
     * throws when the value is absent; type is a primitive and reads 0 instead.
     */
    private Integer jokeReplyId;    //主键
    private int type;            //类型
    private String content;         //内容
    private Date createTime;        //发表时间
    private Integer investorId;     //发表人ID
    private String investorName;    //发表人名字
    private String investorImg;     //发表人头像
    private Long imgVersion;
    private Integer likeCount;
    private Integer jokeId;
    private String jokeContent;
    /**
     * replyId, repliedId, replied, repliedName and repliedImg are set one by one; nothing here
     * keeps them consistent with each other or with jokeId.
     */
    private Integer replyId;
    private Integer repliedId;
    private Integer replied;
    private String repliedName;     //被回复人的名字
    private String repliedImg;

    public Integer getJokeReplyId() {
        return jokeReplyId;
    }

    public void setJokeReplyId(Integer jokeReplyId) {
        this.jokeReplyId = jokeReplyId;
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

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getJokeId() {
        return jokeId;
    }

    public void setJokeId(Integer jokeId) {
        this.jokeId = jokeId;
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

    public String getJokeContent() {
        return jokeContent;
    }

    public void setJokeContent(String jokeContent) {
        this.jokeContent = jokeContent;
    }

    /**
     * Returns 0L when imgVersion was never set or was set to null; a reply built without it
     * reports version 0, so callers can compare or unbox it without a null check.
     */
    public Long getImgVersion() {
        return imgVersion == null ? 0L : imgVersion;
    }

    public void setImgVersion(Long imgVersion) {
        this.imgVersion = imgVersion;
    }
}

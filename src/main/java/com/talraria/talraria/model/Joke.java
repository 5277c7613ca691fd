/*
 * Serializable joke with its text, like and reply counters and publish time; JokeDetailPacket
 * pairs one joke with an ad.
 */
package com.talraria.talraria.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 段子
 */
public class Joke implements Serializable {
    private int jokeId;    //主键
    private String jokeContent;    //内容
    /**
     * Counts are ints and read 0 until set.
     */
    private int likeCount;    //点赞数
    private int replyCount;    //回复数
    /**
     * createTime has no default and stays null until set.
     */
    private Date createTime;    //发表时间

    public int getJokeId() {
        return jokeId;
    }

    public void setJokeId(int jokeId) {
        this.jokeId = jokeId;
    }

    public String getJokeContent() {
        return jokeContent;
    }

    public void setJokeContent(String jokeContent) {
        this.jokeContent = jokeContent;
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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}

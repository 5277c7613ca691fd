/*
 * A Post subtype that adds only one int key, topicId, which reads 0 until set.
 */
package com.talraria.talraria.model;

/**
 * 话题
 */
public class Topic extends Post {
    private int topicId;    //主键

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }
}

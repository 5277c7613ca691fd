/*
 * Bundles one topic with its list of content blocks and a single ContentAd, so a detail screen's
 * data moves as one Serializable object. All three fields are null until set, and the setter
 * stores the given list reference as it is.
 */
package com.talraria.talraria.model;

import java.io.Serializable;
import java.util.List;

/**
 * 话题详情：话题、内容和一个广告
 */
public class TopicDetailPacket implements Serializable {
    private Topic topic;
    private List<TopicContent> contentList;
    private ContentAd ad;

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public List<TopicContent> getContentList() {
        return contentList;
    }

    public void setContentList(List<TopicContent> contentList) {
        this.contentList = contentList;
    }

    public ContentAd getAd() {
        return ad;
    }

    public void setAd(ContentAd ad) {
        this.ad = ad;
    }
}

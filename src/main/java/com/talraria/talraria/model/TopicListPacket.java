/*
 * Holds one row of a topic list: a list id, a kind taken from the TYPE_ constants, a source id,
 * and a topic or ad payload. It has only plain getters and setters, and nothing checks that
 * listType agrees with which payload is set.
 */
package com.talraria.talraria.model;

public class TopicListPacket {
    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_TOPIC_AD = 1;
    public static final int TYPE_TOPIC_HOT = 2;

    private int listId;
    private int listType;
    private int sourceId;

    /**
     * Either payload can stay null; the class does not tie them to listType.
     */
    private Topic topic;
    private TopicAd ad;

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public TopicAd getAd() {
        return ad;
    }

    public void setAd(TopicAd ad) {
        this.ad = ad;
    }
}

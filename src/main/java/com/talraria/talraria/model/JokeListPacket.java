/*
 * Mutable holder for one joke-list entry: a listId, a sourceId, a listType meant to hold one of
 * the TYPE_ constants, and slots for a Joke and a JokeListAd.
 */
package com.talraria.talraria.model;

public class JokeListPacket {
    //对有效信息类型的别名定义
    public static final int TYPE_JOKE = 0;
    public static final int TYPE_JOKE_AD = 1;
    public static final int TYPE_JOKE_HOT = 2;

    /**
     * Unset ints read 0, so a fresh packet reports TYPE_JOKE; nothing ties listType to whether
     * joke or ad is filled in.
     */
    private int listId;
    private int listType;
    private int sourceId;

    private Joke joke;
    private JokeListAd ad;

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

    public Joke getJoke() {
        return joke;
    }

    public void setJoke(Joke joke) {
        this.joke = joke;
    }

    public JokeListAd getAd() {
        return ad;
    }

    public void setAd(JokeListAd ad) {
        this.ad = ad;
    }
}

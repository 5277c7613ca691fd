/*
 * Serializable pair of one joke and its detail ad; both member types are Serializable, so the
 * whole packet can be serialized.
 */
package com.talraria.talraria.model;

import java.io.Serializable;

/**
 * 段子详情：段子和一个广告
 */
public class JokeDetailPacket implements Serializable {
    private Joke joke;
    private JokeContentAd ad;

    public Joke getJoke() {
        return joke;
    }

    public void setJoke(Joke joke) {
        this.joke = joke;
    }

    public JokeContentAd getAd() {
        return ad;
    }

    public void setAd(JokeContentAd ad) {
        this.ad = ad;
    }
}

/*
 * Serializable text ad shown with a joke's details: its content, a source label and a target url.
 * It is the ad half of JokeDetailPacket.
 */
package com.talraria.talraria.model;

import java.io.Serializable;

/**
 * 段子详情广告
 */
public class JokeContentAd implements Serializable {
    private String content;
    private String source;    //来源
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

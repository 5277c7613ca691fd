/*
 * Maps each app section to a fixed string key, held in tagKey.
 */
package com.talraria.talraria.model;

public enum TagKeyEnum {
    TOPIC_BBS("topicBbs"),
    TOPIC_PIC("topicPic"),
    JOKE("joke"),
    STOCK("stock"),
    BOOK("book"),
    MY("my");

    public final String tagKey;

    TagKeyEnum(String key) {
        this.tagKey = key;
    }
}

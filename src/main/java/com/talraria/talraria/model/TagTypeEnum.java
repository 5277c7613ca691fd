/*
 * Lists five section kinds; their ordinals 0–4 match Tag type values.
 */
package com.talraria.talraria.model;

public enum TagTypeEnum {
    TOPIC_BBS,
    TOPIC_PIC,
    JOKE,
    STOCK,
    BOOK,
}

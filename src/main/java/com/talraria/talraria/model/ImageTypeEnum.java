/*
 * Enum of three image kinds: STATIC, DYNAMIC and VIDEO.
 */
package com.talraria.talraria.model;

public enum ImageTypeEnum {
    STATIC,
    DYNAMIC,
    VIDEO
}

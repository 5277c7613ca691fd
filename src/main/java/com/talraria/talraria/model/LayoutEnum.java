/*
 * Four int layout constants, DEFAULT through TOP_BIG, numbered 0 to 3.
 */
package com.talraria.talraria.model;

public class LayoutEnum {
    public static final int DEFAULT = 0;
    public static final int RIGHT = 1;
    public static final int TOP = 2;
    public static final int TOP_BIG = 3;
}

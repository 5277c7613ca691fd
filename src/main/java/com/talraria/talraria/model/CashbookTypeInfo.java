/*
 * Enumerates cashbook categories, each carrying a one-character tag, a type (0 for the first
 * thirteen constants, 1 for the last seven), a description and a drawable resource. A static block
 * indexes the constants by tag into one map per type. getCashbookTypeInfo looks a tag up in the
 * map for the given type and falls back to a default constant when the tag is unknown.
 */
package com.talraria.talraria.model;

import com.talraria.talraria.R;

import java.util.HashMap;

public enum CashbookTypeInfo {
    CASHBOOK0_TAG_HUAN("还", 0, "还款", R.drawable.selector_book0_huan)
    , CASHBOOK0_TAG_LI("礼", 0, "送礼", R.drawable.selector_book0_li)
    , CASHBOOK0_TAG_SHI("食", 0, "买食物", R.drawable.selector_book0_shi)
    , CASHBOOK0_TAG_SHU("输", 0, "输钱", R.drawable.selector_book0_shu)
    , CASHBOOK0_TAG_XING("行", 0, "交通出行", R.drawable.selector_book0_xing)
    , CASHBOOK0_TAG_XUE("学", 0, "学习费用", R.drawable.selector_book0_xue)
    , CASHBOOK0_TAG_YI2("医", 0, "医药费用", R.drawable.selector_book0_yi2)
    , CASHBOOK0_TAG_YI("衣", 0, "买服装", R.drawable.selector_book0_yi)
    , CASHBOOK0_TAG_YONG("用", 0, "买日用品", R.drawable.selector_book0_yong)
    , CASHBOOK0_TAG_YU("娱", 0, "娱乐费用", R.drawable.selector_book0_yu)
    , CASHBOOK0_TAG_ZHI("支", 0, "普通支出", R.drawable.selector_book0_zhi)
    , CASHBOOK0_TAG_ZHU("住", 0, "住宿费用", R.drawable.selector_book0_zhu)
    , CASHBOOK0_TAG_ZHUANG("妆", 0, "买化妆品", R.drawable.selector_book0_zhuang)
    , CASHBOOK1_TAG_JIANG("奖", 1, "奖金", R.drawable.selector_book1_jiang)
    , CASHBOOK1_TAG_JIE("借", 1, "借钱", R.drawable.selector_book1_jie)
    , CASHBOOK1_TAG_LI("礼", 1, "收礼", R.drawable.selector_book1_li)
    , CASHBOOK1_TAG_SHENG("生", 1, "生活费", R.drawable.selector_book1_sheng)
    , CASHBOOK1_TAG_SHOU("收", 1, "普通收入", R.drawable.selector_book1_shou)
    , CASHBOOK1_TAG_XIN("薪", 1, "薪水", R.drawable.selector_book1_xin)
    , CASHBOOK1_TAG_YIN("赢", 1, "赢钱", R.drawable.selector_book1_yin);

    public static final HashMap<String, CashbookTypeInfo> tags0 = new HashMap<>();
    public static final HashMap<String, CashbookTypeInfo> tags1 = new HashMap<>();

    static {
        // Any type other than 0 lands in tags1. Tags need to be unique only within a type: 礼
        // appears once in each type, while a repeat within one type would let the later constant
        // overwrite the earlier.
        for (CashbookTypeInfo item : CashbookTypeInfo.values()) {
            if (item.type == 0) {
                tags0.put(item.tag, item);
            } else {
                tags1.put(item.tag, item);
            }
        }
    }

    public final String tag;
    public final int type;
    public final String desc;
    public final int draw;

    CashbookTypeInfo(String tag, int type, String desc, int draw) {
        this.tag = tag;
        this.type = type;
        this.desc = desc;
        this.draw = draw;
    }

    /**
     * Never returns null. Example: ("食", 0) gives CASHBOOK0_TAG_SHI; an unknown or null tag with
     * type 0 gives CASHBOOK0_TAG_ZHI; type 5 searches tags1 just as type 1 does, and a miss there
     * gives CASHBOOK1_TAG_SHOU.
     */
    public static CashbookTypeInfo getCashbookTypeInfo(String tag, int type) {
        CashbookTypeInfo info;
        if (type == 0) {
            info = tags0.get(tag);
            if (info == null) info = CASHBOOK0_TAG_ZHI;
        } else {
            info = tags1.get(tag);
            if (info == null) info = CASHBOOK1_TAG_SHOU;
        }

        return info;
    }
}

/*
 * Maps a tab key or a Tag to the fragment that should show it, creating it through the base
 * classes' getInstance helpers. The enum overload picks one fragment class per key. The Tag
 * overload first picks a section by the tag's type. Within that section it picks a home fragment
 * when the tag id matches the section's fixed Tag constant, and otherwise a sub-category fragment.
 * Both overloads return null when nothing matches, so callers have to check the result.
 */
package com.talraria.talraria.fragment;

import com.talraria.talraria.base.BaseFragment;
import com.talraria.talraria.base.BaseTagFragment;
import com.talraria.talraria.model.Tag;
import com.talraria.talraria.model.TagKeyEnum;
import com.talraria.talraria.model.TagTypeEnum;

/**
 * 这个工厂类主要用来实例化对应的Fragment
 */

public class BaseFragmentFactory {
    /**
     * Keys outside the six listed cases leave fragment null. A null key makes the switch throw
     * NullPointerException before any case is tried.
     */
    public static BaseFragment createFragment(TagKeyEnum key) {
        BaseFragment fragment = null;
        switch (key) {
            case TOPIC_BBS:
                fragment = BaseFragment.getInstance(TagListTopicBbsFragment.class);
                break;
            case TOPIC_PIC:
                fragment = BaseFragment.getInstance(TagListTopicPicFragment.class);
                break;
            case JOKE:
                fragment = BaseFragment.getInstance(TagListJokeFragment.class);
                break;
            case STOCK:
                fragment = BaseFragment.getInstance(TagListStockFragment.class);
                break;
            case BOOK:
                fragment = BaseFragment.getInstance(TagListBookFragment.class);
                break;
            case MY:
                fragment = BaseFragment.getInstance(MyFragment.class);
                break;
        }
        return fragment;
    }


    /**
     * A null tag throws at the first getType call. A type that matches none of the five sections
     * falls through every branch and returns null.
     */
    public static BaseTagFragment createFragment(Tag tag) {
        BaseTagFragment fragment = null;
        // The tag's type is an int compared against enum ordinals, so stored type values only
        // match while TagTypeEnum keeps its declaration order; for example, a type of 0 selects
        // whichever constant is declared first.
        if (tag.getType() == TagTypeEnum.TOPIC_BBS.ordinal()) {

            if (tag.getTagId() == Tag.TAG_BBS.getTagId()) {
                /*
                论坛首页
                 */
                fragment = BaseTagFragment.getInstance(CircleChildFragmentTopicBbs.class, tag);
            } else {
                /*
                论坛子分类
                 */
                fragment = BaseTagFragment.getInstance(CircleChildFragmentTopicBbsTag.class, tag);
            }

        } else if (tag.getType() == TagTypeEnum.TOPIC_PIC.ordinal()) {

            if (tag.getTagId() == Tag.TAG_PIC.getTagId()) {
                /*
                趣图首页
                 */
                fragment = BaseTagFragment.getInstance(CircleChildFragmentTopicPic.class, tag);
            } else {
                /*
                趣图子分类
                 */
                fragment = BaseTagFragment.getInstance(CircleChildFragmentTopicPicTag.class, tag);
            }

        } else if (tag.getType() == TagTypeEnum.JOKE.ordinal()) {

            if (tag.getTagId() == Tag.TAG_JOKE.getTagId()) {
                /*
                笑话首页
                 */
                fragment = BaseTagFragment.getInstance(CircleChildFragmentJoke.class, tag);
            } else {
                /*
                笑话子分类
                 */
                fragment = BaseTagFragment.getInstance(CircleChildFragmentJokeTag.class, tag);
            }

        } else if (tag.getType() == TagTypeEnum.STOCK.ordinal()) {

            if (tag.getTagId() == Tag.TAG_STOCK.getTagId()) {
                /*
                股票首页
                 */
                fragment = BaseTagFragment.getInstance(CircleChildFragmentStock.class, tag);
            } else {
                /*
                股票子分类
                 */
                fragment = BaseTagFragment.getInstance(CircleChildFragmentStockTag.class, tag);
            }

        } else if (tag.getType() == TagTypeEnum.BOOK.ordinal()) {

            // The book section has no catch-all sub-category: only the home id and the two report
            // ids (TAG_500 for outlay, TAG_501 for income) get a fragment, and any other book tag
            // id returns null.
            if (tag.getTagId() == Tag.TAG_BOOK.getTagId()) {
                /*
                账本首页
                 */
                fragment = BaseTagFragment.getInstance(CircleChildFragmentBook.class, tag);
            } else if (tag.getTagId().equals(Tag.TAG_500.getTagId())) {
                /*
                账本支出报表
                 */
                fragment = BaseTagFragment.getInstance(CircleChildFragmentBookReportOutlay.class, tag);
            } else if (tag.getTagId().equals(Tag.TAG_501.getTagId())) {
                /*
                账本收入报表
                 */
                fragment = BaseTagFragment.getInstance(CircleChildFragmentBookReportIncome.class, tag);
            }

        }
        return fragment;
    }
}

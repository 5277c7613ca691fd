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
     * Maps a top-level tab key to its fragment. A key without a case here returns null, so a new
     * TagKeyEnum constant needs its own case or callers must handle null. A null key throws
     * NullPointerException at the switch.
     */
    public static BaseFragment createFragment(TagKeyEnum key) {
        BaseFragment fragment = null;
        switch (key) {
            case TOPIC_BBS:
                TagListTopicBbsFragment fragmentTopicDIY = (TagListTopicBbsFragment) BaseFragment.getInstance(TagListTopicBbsFragment.class);
                fragment = fragmentTopicDIY;
                break;
            case TOPIC_PIC:
                TagListTopicPicFragment fragmentTopic = (TagListTopicPicFragment) BaseFragment.getInstance(TagListTopicPicFragment.class);
                fragment = fragmentTopic;
                break;
            case JOKE:
                TagListJokeFragment fragmentJoke = (TagListJokeFragment) BaseFragment.getInstance(TagListJokeFragment.class);
                fragment = fragmentJoke;
                break;
            case STOCK:
                TagListStockFragment fragmentStock = (TagListStockFragment) BaseFragment.getInstance(TagListStockFragment.class);
                fragment = fragmentStock;
                break;
            case BOOK:
                TagListBookFragment fragmentBook = (TagListBookFragment) BaseFragment.getInstance(TagListBookFragment.class);
                fragment = fragmentBook;
                break;
            case MY:
                MyFragment myFragment = (MyFragment) BaseFragment.getInstance(MyFragment.class);
                fragment = myFragment;
                break;
        }
        return fragment;
    }


    /**
     * Picks the fragment for a tag in two steps. The tag's type selects the section, then the tag
     * id chooses between that section's home page (the matching Tag.TAG_* constant) and its
     * sub-category page. A type not listed here returns null, and a null tag throws
     * NullPointerException.
     */
    public static BaseTagFragment createFragment(Tag tag) {
        BaseTagFragment fragment = null;
        // Types are compared as TagTypeEnum ordinals, so reordering or inserting enum constants
        // changes which section a stored type maps to.
        if (tag.getType() == TagTypeEnum.TOPIC_BBS.ordinal()) {

            if (tag.getTagId() == Tag.TAG_BBS.getTagId()) {
                /*
                论坛首页
                 */
                CircleChildFragmentTopicBbs fragmentTopicDIY = (CircleChildFragmentTopicBbs) BaseTagFragment.getInstance(CircleChildFragmentTopicBbs.class, tag);
                fragment = fragmentTopicDIY;
            } else {
                /*
                论坛子分类
                 */
                CircleChildFragmentTopicBbsTag fragmentTopicTagBbs = (CircleChildFragmentTopicBbsTag) BaseTagFragment.getInstance(CircleChildFragmentTopicBbsTag.class, tag);
                fragment = fragmentTopicTagBbs;
            }

        } else if (tag.getType() == TagTypeEnum.TOPIC_PIC.ordinal()) {

            if (tag.getTagId() == Tag.TAG_PIC.getTagId()) {
                /*
                趣图首页
                 */
                CircleChildFragmentTopicPic fragmentTopic = (CircleChildFragmentTopicPic) BaseTagFragment.getInstance(CircleChildFragmentTopicPic.class, tag);
                fragment = fragmentTopic;
            } else {
                /*
                趣图子分类
                 */
                CircleChildFragmentTopicPicTag fragmentTag = (CircleChildFragmentTopicPicTag) BaseTagFragment.getInstance(CircleChildFragmentTopicPicTag.class, tag);
                fragment = fragmentTag;
            }

        } else if (tag.getType() == TagTypeEnum.JOKE.ordinal()) {

            if (tag.getTagId() == Tag.TAG_JOKE.getTagId()) {
                /*
                笑话首页
                 */
                CircleChildFragmentJoke fragmentJoke = (CircleChildFragmentJoke) BaseTagFragment.getInstance(CircleChildFragmentJoke.class, tag);
                fragment = fragmentJoke;
            } else {
                /*
                笑话子分类
                 */
                CircleChildFragmentJokeTag fragmentJoke = (CircleChildFragmentJokeTag) BaseTagFragment.getInstance(CircleChildFragmentJokeTag.class, tag);
                fragment = fragmentJoke;
            }

        } else if (tag.getType() == TagTypeEnum.STOCK.ordinal()) {

            if (tag.getTagId() == Tag.TAG_STOCK.getTagId()) {
                /*
                股票首页
                 */
                CircleChildFragmentStock fragmentStock = (CircleChildFragmentStock) BaseTagFragment.getInstance(CircleChildFragmentStock.class, tag);
                fragment = fragmentStock;
            } else {
                /*
                股票子分类
                 */
                CircleChildFragmentStockTag fragmentStock = (CircleChildFragmentStockTag) BaseTagFragment.getInstance(CircleChildFragmentStockTag.class, tag);
                fragment = fragmentStock;
            }

        } else if (tag.getType() == TagTypeEnum.BOOK.ordinal()) {

            // Books have no catch-all sub-category. Only the home, TAG_500 and TAG_501 ids get a
            // fragment, and any other book tag id yields null.
            if (tag.getTagId() == Tag.TAG_BOOK.getTagId()) {
                /*
                账本首页
                 */
                CircleChildFragmentBook fragmentBook = (CircleChildFragmentBook) BaseTagFragment.getInstance(CircleChildFragmentBook.class, tag);
                fragment = fragmentBook;
            } else if (tag.getTagId().equals(Tag.TAG_500.getTagId())) {
                /*
                账本支出报表
                 */
                CircleChildFragmentBookReportOutlay fragmentBook = (CircleChildFragmentBookReportOutlay) BaseTagFragment.getInstance(CircleChildFragmentBookReportOutlay.class, tag);
                fragment = fragmentBook;
            } else if (tag.getTagId().equals(Tag.TAG_501.getTagId())) {
                /*
                账本收入报表
                 */
                CircleChildFragmentBookReportIncome fragmentBook = (CircleChildFragmentBookReportIncome) BaseTagFragment.getInstance(CircleChildFragmentBookReportIncome.class, tag);
                fragment = fragmentBook;
            }

        }
        return fragment;
    }
}

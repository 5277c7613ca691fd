/*
 * Joke tag page: reuses the book layout, shows the third title string and lists fifteen tags,
 * TAG_JOKE first and then TAG_300 to TAG_313 in order.
 */
package com.talraria.talraria.fragment;

import com.talraria.talraria.R;
import com.talraria.talraria.model.Tag;

import java.util.Arrays;
import java.util.List;

//段子标签列表界面
public class TagListJokeFragment extends TagListTabFragment {

    @Override
    protected int getLayout() {
        return R.layout.taglist_book_fragment;
    }

    @Override
    protected int getTitle() {
        return R.string.str_title3;
    }

    @Override
    protected List<Tag> getTags() {
        return Arrays.asList(Tag.TAG_JOKE, Tag.TAG_300, Tag.TAG_301, Tag.TAG_302, Tag.TAG_303, Tag.TAG_304, Tag.TAG_305, Tag.TAG_306,
                Tag.TAG_307, Tag.TAG_308, Tag.TAG_309, Tag.TAG_310, Tag.TAG_311, Tag.TAG_312, Tag.TAG_313);
    }
}

/*
 * Stock tag page: shares the book layout with the joke page, shows the fourth title string and
 * lists six tags, TAG_STOCK first and then TAG_400 to TAG_404.
 */
package com.talraria.talraria.fragment;

import com.talraria.talraria.R;
import com.talraria.talraria.model.Tag;

import java.util.Arrays;
import java.util.List;

//股票标签列表界面
public class TagListStockFragment extends TagListTabFragment {

    @Override
    protected int getLayout() {
        return R.layout.taglist_book_fragment;
    }

    @Override
    protected int getTitle() {
        return R.string.str_title4;
    }

    @Override
    protected List<Tag> getTags() {
        return Arrays.asList(Tag.TAG_STOCK, Tag.TAG_400, Tag.TAG_401, Tag.TAG_402, Tag.TAG_403, Tag.TAG_404);
    }
}

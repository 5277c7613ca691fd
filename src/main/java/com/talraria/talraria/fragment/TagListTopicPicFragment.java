/*
 * Picture tag page: uses its own bbs layout, shows the second title string and lists seven tags,
 * TAG_PIC first and then TAG_200 to TAG_205.
 */
package com.talraria.talraria.fragment;

import com.talraria.talraria.R;
import com.talraria.talraria.model.Tag;

import java.util.Arrays;
import java.util.List;

//美图标签列表界面
public class TagListTopicPicFragment extends TagListTabFragment {

    @Override
    protected int getLayout() {
        return R.layout.taglist_topic_bbs_fragment;
    }

    @Override
    protected int getTitle() {
        return R.string.str_title2;
    }

    @Override
    protected List<Tag> getTags() {
        return Arrays.asList(Tag.TAG_PIC, Tag.TAG_200, Tag.TAG_201, Tag.TAG_202, Tag.TAG_203, Tag.TAG_204, Tag.TAG_205);
    }
}

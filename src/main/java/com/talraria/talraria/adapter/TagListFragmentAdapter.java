/*
 * Supplies one fragment per Tag to a ViewPager, with each tag's name as the page title. Fragments
 * are built by BaseFragmentFactory on first request and cached per tag, so a later request returns
 * the same instance.
 */
package com.talraria.talraria.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talraria.talraria.base.BaseTagFragment;
import com.talraria.talraria.fragment.BaseFragmentFactory;
import com.talraria.talraria.model.Tag;

import java.util.HashMap;
import java.util.List;

public class TagListFragmentAdapter extends FragmentPagerAdapter {

    private final List<Tag> tags;
    /**
     * Keyed by Tag, so lookups depend on Tag's equals and hashCode; entries are never removed.
     */
    private final HashMap<Tag, BaseTagFragment> fragmentHashMap = new HashMap<>();
    private final Context context;

    public TagListFragmentAdapter(List<Tag> tags, FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.tags = tags;
    }

    @Override
    public Fragment getItem(int position) {
        Tag tag = tags.get(position);
        BaseTagFragment fragment;
        // Reuses the cached fragment when one exists; otherwise it builds a fragment from the tag
        // and stores it before returning it.
        if (fragmentHashMap.containsKey(tag) && fragmentHashMap.get(tag) != null) {
            fragment = fragmentHashMap.get(tag);
        } else {

            fragment = BaseFragmentFactory.createFragment(tag);
            fragmentHashMap.put(tag, fragment);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getTagName();
    }

}

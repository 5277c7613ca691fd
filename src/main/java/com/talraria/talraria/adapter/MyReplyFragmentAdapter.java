/*
 * Feeds a pager with four reply-list tabs, one per MyReplyTag type from 0 to 3, in the order of
 * the tags list. getItem maps a position to its tag and builds the fragment for that tag's type,
 * caching it by type so later calls for the same type return the same instance. getCount and
 * getPageTitle read the same list, so the tabs, the titles and the fragments stay in step.
 */
package com.talraria.talraria.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talraria.talraria.base.BaseFragment;
import com.talraria.talraria.fragment.MyReplyJokeFragment;
import com.talraria.talraria.fragment.MyReplyStockFragment;
import com.talraria.talraria.fragment.MyReplyTopicBbsFragment;
import com.talraria.talraria.fragment.MyReplyTopicPicFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MyReplyFragmentAdapter extends FragmentPagerAdapter {
    private final Context context;
    /**
     * The list order decides the tab order; position 2, for example, is type 2 and gets
     * MyReplyJokeFragment.
     */
    private final List<MyReplyTag> tags = new ArrayList<>(Arrays.asList(
            new MyReplyTag(0, "碎碎念"),
            new MyReplyTag(1, "美图"),
            new MyReplyTag(2, "段子"),
            new MyReplyTag(3, "股票")));
    /**
     * Fragments keyed by tag type; an entry is created the first time its type is asked for.
     */
    private final HashMap<Integer, BaseFragment> fragmentHashMap = new HashMap<>();

    public MyReplyFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        MyReplyTag tag = tags.get(position);
        BaseFragment baseFragment = null;

        // A type already in the map returns the cached fragment, so each type is built at most
        // once for this adapter.
        if(fragmentHashMap.containsKey(tag.getType()) && fragmentHashMap.get(tag.getType()) != null){
            return fragmentHashMap.get(tag.getType());
        }else{
            switch (tag.getType()){
                //碎碎念
                case 0 :
                    baseFragment = new MyReplyTopicBbsFragment();
                    fragmentHashMap.put(tag.getType(), baseFragment);
                    break;
                //美图
                case 1 :
                    baseFragment = new MyReplyTopicPicFragment();
                    fragmentHashMap.put(tag.getType(), baseFragment);
                    break;
                //段子
                case 2 :
                    baseFragment = new MyReplyJokeFragment();
                    fragmentHashMap.put(tag.getType(), baseFragment);
                    break;
                //股票
                case 3 :
                    baseFragment = new MyReplyStockFragment();
                    fragmentHashMap.put(tag.getType(), baseFragment);
                    break;
                // A type outside 0 to 3 makes getItem return null and puts nothing in the map; all
                // four tags in the list have a matching case.
                default:
                    break;
            }
        }
        return baseFragment;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position).getTitle();
    }

    /**
     * Pairs the type that picks the fragment with the title shown on its tab.
     */
    class MyReplyTag{
        private int type;
        private String title;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public MyReplyTag(int type, String title){
            this.type = type;
            this.title = title;
        }

    }
}

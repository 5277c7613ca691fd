/*
 * Shows a toolbar and a TabLayout linked to a ViewPager whose pages come from
 * TagListFragmentAdapter, built from the tags list. onCreate restores tag and tags from saved
 * state and onSaveInstanceState writes them back under the same keys, so the list given to the
 * adapter in init survives recreation. The toolbar avatar is loaded through HeadImageUtils and,
 * when tapped, switches MainActivity to its "my" page.
 */
package com.talraria.talraria.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talraria.talraria.R;
import com.talraria.talraria.activity.MainActivity;
import com.talraria.talraria.adapter.TagListFragmentAdapter;
import com.talraria.talraria.base.BaseFragment;
import com.talraria.talraria.model.Tag;
import com.talraria.talraria.utils.HeadImageUtils;

import java.util.ArrayList;
import java.util.Arrays;

//标签列表书籍界面
public class TagListBookFragment extends BaseFragment{

    private static final String ARG_TAG="tag";
    private static final String ARG_TAGS="tags";
    /**
     * Default tab list of three tags in this order; replaced as a whole when saved state contains
     * ARG_TAGS.
     */
    private ArrayList<Tag> tags=new ArrayList<>(Arrays.asList(Tag.TAG_BOOK, Tag.TAG_500, Tag.TAG_501));
    private Tag tag=Tag.TAG_JOKE;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.toolbar_my)
    ImageView toolbar_my;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.taglist_book_fragment,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void loadData() {

    }

    public static TagListBookFragment newInstance(){
        return new TagListBookFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is checked on its own, so a bundle missing one of them leaves that field at its
        // default.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(ARG_TAG)) {
                tag = savedInstanceState.getParcelable(ARG_TAG);
            }
            if (savedInstanceState.containsKey(ARG_TAGS)) {
                tags = savedInstanceState.getParcelableArrayList(ARG_TAGS);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(ARG_TAG, tag);
        outState.putParcelableArrayList(ARG_TAGS, tags);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void init() {

        toolbar_title.setText(R.string.str_title5);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        HeadImageUtils.loadHeadImage(getContext(),toolbar_my);

        // Reaches MainActivity through its static instance field rather than getActivity().
        toolbar_my.setOnClickListener(view -> MainActivity.instance.triggerToMy());

        // The child fragment manager makes the page fragments belong to this fragment instead of
        // to the activity.
        viewPager.setAdapter(new TagListFragmentAdapter(tags, getChildFragmentManager(),getContext()));

        tablayout.setupWithViewPager(viewPager);
        // Starts on the first tag in the list.
        viewPager.setCurrentItem(0);
    }
}

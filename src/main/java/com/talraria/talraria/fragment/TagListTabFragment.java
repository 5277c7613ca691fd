/*
 * Abstract tab page for tag lists: subclasses supply a layout, a title string resource and an
 * ordered tag list. getRootView inflates and binds the layout, so every layout must contain all
 * five bound ids or ButterKnife fails. init titles the toolbar, installs it as the action bar with
 * no up arrow and no built-in title, loads the avatar, routes avatar taps to MainActivity, and
 * fills the pager with one page per tag.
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

import java.util.List;

//美图、段子、股票的标签列表界面：标题、头像和各标签页
public abstract class TagListTabFragment extends BaseFragment {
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

    protected abstract int getLayout();

    /**
     * Returns a string resource id, not text, because it is passed to setText(int).
     */
    protected abstract int getTitle();

    /**
     * List order is tab order, and index 0 is the tab shown first.
     */
    protected abstract List<Tag> getTags();

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void init() {
        toolbar_title.setText(getTitle());
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        HeadImageUtils.loadHeadImage(getContext(), toolbar_my);
        // MainActivity.instance is read at tap time, so it must be set by then.
        toolbar_my.setOnClickListener(view -> MainActivity.instance.triggerToMy());

        // getTags is called on every view creation, and one pager page is built per returned tag.
        viewPager.setAdapter(new TagListFragmentAdapter(getTags(), getChildFragmentManager(), getContext()));
        tablayout.setupWithViewPager(viewPager);
        // Each new view starts on the first tag rather than on a previously selected page.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void loadData() {
    }
}

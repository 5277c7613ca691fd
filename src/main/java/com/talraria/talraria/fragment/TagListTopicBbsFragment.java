/*
 * Shows a fixed set of tags as swipeable tabs under a custom toolbar. getRootView inflates the
 * layout and binds the view fields, and init then uses those fields to set up the toolbar and
 * avatar, give the ViewPager a TagListFragmentAdapter built from the tags list, link the TabLayout
 * to it, and after layout resize each tab through reflection. onSaveInstanceState writes the tags
 * list and the tag field to the saved state, and onCreate reads them back, so a recreated fragment
 * builds its adapter from the restored list.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talraria.talraria.R;
import com.talraria.talraria.activity.MainActivity;
import com.talraria.talraria.adapter.TagListFragmentAdapter;
import com.talraria.talraria.base.BaseFragment;
import com.talraria.talraria.model.Tag;
import com.talraria.talraria.utils.HeadImageUtils;
import com.talraria.talraria.utils.Tools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class TagListTopicBbsFragment extends BaseFragment {
    private static final String ARG_TAG = "tag";
    private static final String ARG_TAGS = "tags";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.toolbar_my)
    ImageView toolbar_my;
    @BindView(R.id.toolbar_add)
    ImageView toolbar_add;
    @BindView(R.id.tablayout)
    TabLayout tablayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Tab order follows this list, because init passes it straight to the adapter; onCreate may
     * replace it with the saved list before that happens.
     */
    private ArrayList<Tag> tags = new ArrayList<>(Arrays.asList(
            Tag.TAG_BBS,
            Tag.TAG_100,
            Tag.TAG_101,
            Tag.TAG_102,
            Tag.TAG_103,
            Tag.TAG_104,
            Tag.TAG_105,
            Tag.TAG_106,
            Tag.TAG_107,
            Tag.TAG_108,
            Tag.TAG_109,
            Tag.TAG_110,
            Tag.TAG_112,
            Tag.TAG_113,
            Tag.TAG_114,
            Tag.TAG_115,
            Tag.TAG_116,
            Tag.TAG_117,
            Tag.TAG_119,
            Tag.TAG_120,
            Tag.TAG_121,
            Tag.TAG_122
    ));
    private Tag tag = Tag.TAG_BBS;

    public TagListTopicBbsFragment() {
    }

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taglist_topic_bbs_fragment, container, false);
        // Fills the @BindView fields from the inflated view; init reads them, so it needs this to
        // have run first or they stay null.
        ButterKnife.bind(this, view);

        return view;
    }

    public static TagListTopicBbsFragment newInstance() {
        return new TagListTopicBbsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means first creation and keeps the defaults; the containsKey checks leave
        // a default untouched when its key was not saved.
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
        toolbar_title.setText(R.string.str_title1);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        HeadImageUtils.loadHeadImage(getContext(), toolbar_my);
        toolbar_my.setOnClickListener(view -> MainActivity.instance.triggerToMy());

        // The child fragment manager is used because the pages live inside this fragment; the
        // adapter takes whatever tags list is current, so a restore must happen before init.
        viewPager.setAdapter(new TagListFragmentAdapter(tags, getChildFragmentManager(), getContext()));
        tablayout.setupWithViewPager(viewPager);

        //设置tab左右边间距为8dp
        tablayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Field mTabStripField = tablayout.getClass().getDeclaredField("mTabStrip");
                    mTabStripField.setAccessible(true);

                    LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tablayout);

                    int dpLeft = Tools.dip2px(tablayout.getContext(), 8);
                    int dpRight = Tools.dip2px(tablayout.getContext(), 8);

                    int count = mTabStrip.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        // getWidth is 0 before the text view is laid out; measure(0, 0) passes
                        // UNSPECIFIED specs, so the measured width is the text's natural width.
                        int width = 0;
                        width = mTextView.getWidth();
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Example with a 100px label and Tools.dip2px giving 24px for 8dp: the
                        // first tab gets 24px left padding and width 124, the last gets 24px right
                        // padding and width 124, and the middle tabs get width 100. With a single
                        // tab only the first branch runs, so that tab gets left padding alone.
                        if (i == 0) {
                            tabView.setPadding(dpLeft, 0, 0, 0);
                            params.width = width + dpLeft;
                        } else if (i == count - 1) {
                            tabView.setPadding(0, 0, dpRight, 0);
                            params.width = width + dpRight;
                        } else {
                            params.width = width;
                        }
                        // Every tab gets both margins, so adjacent tabs are 16dp apart; adding the
                        // padding above, the first and last labels sit 16dp in from the ends.
                        params.leftMargin = dpLeft;
                        params.rightMargin = dpRight;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

        viewPager.setCurrentItem(0);
    }

    @Override
    public void loadData() {
    }
}

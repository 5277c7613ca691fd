/*
 * Abstract fragment base for a page bound to one Tag. getInstance creates the subclass
 * reflectively and stores the tag as a parcelable argument, and onCreate reads it back into the
 * tag field before any view is built.
 */
package com.talraria.talraria.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talraria.talraria.model.Tag;

/**
 * 标签页的基类，标签由参数传入
 */
public abstract class BaseTagFragment extends BaseFragment {
    private static final String ARG_TAG = "tag";

    protected Tag tag;

    public static BaseTagFragment getInstance(Class<? extends BaseTagFragment> cls, Tag tag) {
        BaseTagFragment fragment = (BaseTagFragment) BaseFragment.getInstance(cls);
        Bundle args = new Bundle();
        args.putParcelable(ARG_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are kept when the fragment is recreated, so the tag is restored the same way.
        tag = getArguments().getParcelable(ARG_TAG);
    }

    /**
     * 缓存使用的key
     */
    public abstract String getTagKey();
}

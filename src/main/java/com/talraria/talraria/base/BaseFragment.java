/*
 * Abstract fragment base: onCreateView asks the subclass for its root view, then runs init and
 * loadData in that order, so both see a view already inflated and bound. It also offers reflective
 * creation, a liveness check and a toast helper.
 */
package com.talraria.talraria.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talraria.talraria.views.Custom_Toast;

/**
 * Fragment 基类：创建视图时依次调用 getRootView、init、loadData
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Needs a public no-argument constructor; any reflection failure, for example on an abstract
     * class, is rethrown as IllegalArgumentException.
     */
    public static BaseFragment getInstance(Class<? extends BaseFragment> cls) {
        try {
            return cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getRootView(inflater, container, savedInstanceState);
        init();
        loadData();
        return view;
    }

    public abstract View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract void init();

    public abstract void loadData();

    /**
     * 界面是否还可以使用
     *
     * @return true可以使用，false不可以使用
     */
    protected boolean canUsing() {
        // False once the fragment is detached or while the host activity is finishing.
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    protected void showToast(String msg) {
        Custom_Toast.initToast(getContext(), msg);
    }
}

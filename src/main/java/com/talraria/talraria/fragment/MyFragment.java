/*
 * Builds the personal page. init shows the saved user's avatar and display name and sets up a
 * pager from MyReplyFragmentAdapter linked to the tab bar, while loadData does nothing. Clicks on
 * five entries open the profile, settings and feedback screens, or MyActivity with a list extra
 * that picks one of two lists. The profile and settings screens are started for a result, and
 * onActivityResult redraws the user when the result code equals the profile constant.
 */
package com.talraria.talraria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talraria.talraria.R;
import com.talraria.talraria.activity.FeedbackActivity;
import com.talraria.talraria.activity.MoreInfomationActivity;
import com.talraria.talraria.activity.MyActivity;
import com.talraria.talraria.activity.MySettingsActivity;
import com.talraria.talraria.adapter.MyReplyFragmentAdapter;
import com.talraria.talraria.base.BaseFragment;
import com.talraria.talraria.model.InvestorData;
import com.talraria.talraria.utils.Constant;
import com.talraria.talraria.utils.HeadImageUtils;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.utils.UserSaveUtil;

//我的：头像和名字，个人资料、设置、意见反馈、我的帖子、我的股票帖子，以及我的回复的四个标签页
public class MyFragment extends BaseFragment {
    @BindView(R.id.iv_head)
    ImageView iv_head;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void init() {
        showUser();
        // The child fragment manager scopes the tab pages to this fragment instead of to the host
        // activity.
        viewPager.setAdapter(new MyReplyFragmentAdapter(getChildFragmentManager(), getContext()));
        // setupWithViewPager takes the tab titles from the adapter's page titles.
        tablayout.setupWithViewPager(viewPager);
    }

    @Override
    public void loadData() {
    }

    /**
     * Avatar and name from the saved user; without a name the login name or the masked mobile.
     */
    private void showUser() {
        HeadImageUtils.loadHeadImage(getContext(), iv_head);
        // getUser's result is dereferenced directly, so a saved user is expected whenever this
        // page is built.
        InvestorData user = UserSaveUtil.getUser(getContext());
        String name = user.getName();
        if (Tools.isEmpty(name)) {
            name = Tools.isEmpty(user.getLoginName()) ? user.getMobile() : user.getLoginName();
        }
        // markMobile is applied to whichever value was chosen, so a nickname or login name also
        // passes through it.
        tv_name.setText(Tools.markMobile(name));
    }

    @OnClick({R.id.tv_info, R.id.tv_settings, R.id.tv_feedback, R.id.tv_myTopic, R.id.tv_myStock})
    public void onClick(View v) {
        // Only the five ids listed in the annotation reach this switch.
        switch (v.getId()) {
            case R.id.tv_info://个人资料，保存后返回 1010
                startActivityForResult(new Intent(getContext(), MoreInfomationActivity.class), Constant.RequestCode.MODIFYMOREINFORMATION);
                break;
            case R.id.tv_settings://设置，退出登录后返回 1007（由 MyActivity 处理）
                startActivityForResult(new Intent(getContext(), MySettingsActivity.class), Constant.RequestCode.SETTINGCODE);
                break;
            case R.id.tv_feedback://意见反馈
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            case R.id.tv_myTopic://我的帖子
                // The list extra, topic here and stock below, is the only difference between these
                // two entries.
                startActivity(new Intent(getContext(), MyActivity.class).putExtra("list", "topic"));
                break;
            case R.id.tv_myStock://我的股票帖子
                startActivity(new Intent(getContext(), MyActivity.class).putExtra("list", "stock"));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 个人资料已保存：重新显示名字
        if (resultCode == Constant.RequestCode.MODIFYMOREINFORMATION) {
            // Only the avatar and name are redrawn; the pager is left as it is.
            showUser();
        }
    }
}

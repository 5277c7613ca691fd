/*
 * Shows a phone-and-password form that logs the user in, or, when opened with Type 2, binds a
 * WeChat account to the given phone number. init reads the arguments and switches the toolbar,
 * button and fields into bind mode. initEvent then wires watchers that enable btn_login only once
 * both fields are long enough. onClick sends btn_login to doLogin and opens the password or
 * register screens by hiding this fragment under a back-stack entry; when that entry pops,
 * onHiddenChanged calls autoLogin, which refills the form and calls doLogin. The static
 * registeredPassword and the stored is_new_user flag are the state that autoLogin and the login
 * success path share.
 */
package com.talraria.talraria.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talraria.talraria.R;
import com.talraria.talraria.activity.MoreInfomationActivity;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.base.BaseFragment;
import com.talraria.talraria.model.InvestorData;
import com.talraria.talraria.utils.CryptUtils;
import com.talraria.talraria.utils.Map2Serializable;
import com.talraria.talraria.utils.SaveInfoUtils;
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class LoginFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.btn_login)
    public Button btn_login;
    @BindView(R.id.et_password)
    public EditText et_password;
    @BindView(R.id.et_phone)
    public EditText et_phone;
    @BindView(R.id.tv_forPaw)
    public TextView tv_forPaw;
    @BindView(R.id.toolbar_back)
    public ImageView toolbar_back;
    @BindView(R.id.toolbar_title)
    public TextView toolbar_title;
    @BindView(R.id.toolbar_action)
    public TextView toolbar_right;

    /**
     * Reused for each navigation in onClick; a fresh transaction is begun every time because a
     * committed FragmentTransaction cannot be committed again.
     */
    FragmentTransaction transaction;
    /**
     * Captured in init; onClick depends on it, so the password and register screens cannot open
     * before init has run.
     */
    FragmentManager manager;
    /**
     * Stays 0 when there are no arguments or no "Type" key, which is the plain login mode; 2
     * selects WeChat binding both here in init and later in doLogin.
     */
    private int type;
    /**
     * The password just registered, kept in memory only, for the automatic login that follows.
     */
    static String registeredPassword;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment,container,false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void init() {
        manager = getFragmentManager();

        if (getArguments() != null) {
            type = getArguments().getInt("Type");
            // Bind mode hides the register action and the forgot-password link, and locks the
            // phone field to the number passed in the arguments.
            if (type == 2) {
                toolbar_title.setText(R.string.str_bindwechat);
                toolbar_right.setVisibility(View.GONE);
                btn_login.setText(R.string.str_bindwechat);
                // The phone is set before initEvent adds the watchers, so this setText triggers no
                // watcher, and btn_login only changes state once a field is edited.
                et_phone.setText(getArguments().getString("phone"));
                et_phone.setEnabled(false);
                tv_forPaw.setVisibility(View.GONE);
            }
        }
        initEvent();
    }

    private void initEvent() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher re-checks both fields, so an edit to either one can enable or
                // disable the button; e.g. phone "138" with password "abcdef" (3 and 6 characters)
                // enables it, and deleting one password character disables it again.
                if (s.length() >= 3 && et_password.getText().toString().trim().length() >= 6) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }

            }
        });

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pair of limits as the phone watcher, at least 6 password characters and at
                // least 3 trimmed phone characters, seen from the password side.
                if (s.length() >=6 && et_phone.getText().toString().trim().length() >= 3) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }

            }
        });
    }

    @Override
    public void loadData() {

    }

    @OnClick({R.id.btn_login, R.id.tv_forPaw, R.id.toolbar_action, R.id.toolbar_back})
    public void onClick(View v) {
        // The two forward screens are added over this hidden fragment rather than replacing it, so
        // Back pops them and shows this one again, which reaches onHiddenChanged(false) and then
        // autoLogin.
        switch (v.getId()) {
            case R.id.btn_login:
                doLogin();

                break;
            case R.id.tv_forPaw:
                PasswordFragment passwordFragment = new PasswordFragment();
                transaction = manager.beginTransaction();
                transaction.hide(this);
                transaction.add(R.id.frame_placeHolder, passwordFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.toolbar_action:
                RegisterFragment registerFragment = new RegisterFragment();
                transaction = manager.beginTransaction();
                transaction.hide(this);
                transaction.add(R.id.frame_placeHolder, registerFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            //退出界面
            case R.id.toolbar_back:
                getActivity().finish();
                break;
        }
    }

    /**
     * Branches on type: bind mode posts the WeChat profile from the "weChat" argument together
     * with the phone and encoded password, then returns; otherwise the phone and encoded password
     * go to the login call. In both branches a reply whose code is not ResultCode.Success is
     * wrapped in an ApiException and passed to doFailure, so every error ends in the same toast.
     */
    private void doLogin() {
        if (type == 2) {
            // type can only be 2 when arguments were present, so getArguments() is non-null here.
            Map2Serializable map2Serializable = (Map2Serializable) getArguments().get("weChat");
            if (map2Serializable != null) {
                Map<String, String> weChatInfos = map2Serializable.getMap();

                // 后台绑定请求参数
                HashMap<String, String> requestParams = new HashMap<>();

                requestParams.put("mobile", et_phone.getText().toString().trim());
                requestParams.put("password", CryptUtils.encode(et_password.getText().toString()));
                // Profile values are copied from the map by key; a key that the map lacks puts a
                // null value into the request.
                requestParams.put("openid", weChatInfos.get("openid"));
                requestParams.put("name", weChatInfos.get("nickname"));
                requestParams.put("head", weChatInfos.get("headimgurl"));
                requestParams.put("sign", "");
                requestParams.put("gender", weChatInfos.get("sex"));

                ApiManager.getInstance().bindOpenid(requestParams, new MyCallback<ApiResult<String>>() {
                    @Override
                    public void doSuccess(Response<ApiResult<String>> response) {
                        // canUsing() gates all view and activity work, so a reply that arrives
                        // while it reports false is dropped without any toast.
                        if (canUsing()) {
                            ApiResult<String> body = response.body();
                            if (body.getCode() == ResultCode.Success.code) {
                                Custom_Toast.initToast(getActivity(), "绑定成功，请登录");
                                // No user data is saved on a successful bind; the activity simply
                                // closes.
                                getActivity().finish();
                            }else{
                                doFailure( new ApiException(body.getCode(), body.getMsg()));
                            }
                        }
                    }

                    @Override
                    public void doFailure(ApiException e) {
                        if (canUsing()) {
                            Custom_Toast.initToast(getContext(), e.getMessage());
                        }
                    }
                });
           } else {
               // A missing "weChat" argument sends no request and only shows a toast.
               showToast("系统错误");
            }
            return;
        }

        //正常的登录请求
        final String loginName = et_phone.getText().toString().trim();
        String password = CryptUtils.encode(et_password.getText().toString());
        ApiManager.getInstance().login(loginName, password, new MyCallback<ApiResult<InvestorData>>() {
            @Override
            public void doSuccess(Response<ApiResult<InvestorData>> response) {
                if (canUsing()) {
                    ApiResult<InvestorData> body = response.body();
                    if (body.getCode() == ResultCode.Success.code) {
                        Custom_Toast.initToast(getActivity(), "登录成功");
                        // The phone is stored before the new-user check, so autoLogin can read it
                        // back later under the same login_mobile key.
                        SaveInfoUtils.saveString(getActivity(), "login_mobile", loginName);

                        boolean is_new = SaveInfoUtils.getBoolean(getActivity(), "is_new_user", false);
                        // Clearing is_new_user on the first success means this block, and the form
                        // filling in autoLogin, act only once for each time the flag is set.
                        if (is_new) {
                            SaveInfoUtils.saveBoolean(getActivity(), "is_new_user", false);
                            // Clearing the kept password stops autoLogin from submitting it
                            // again the next time this screen is shown.
                            registeredPassword = null;
                            // The application context is used for this toast because the activity
                            // is finished a few lines below.
                            Custom_Toast.initToast(AppContext.getInstance(), "您第一次登录，建议先在我的设置修改个人资料。");
                            // MoreInfomationActivity is started before finish(), so it opens as
                            // this activity closes.
                            getActivity().startActivity(new Intent(getActivity(), MoreInfomationActivity.class));
                        }

                        InvestorData userData = body.getData();

                        //保存用户信息
                        UserSaveUtil.saveUser(getActivity(), userData);
                        // The image is also kept under its own "img" key, next to the full user
                        // record saved above.
                        UserSaveUtil.saveString(getActivity(), "img", userData.getImg());
                        getActivity().finish();
                    } else {
                        doFailure(new ApiException(body.getCode(), body.getMsg()));
                    }
                }
            }

            @Override
            public void doFailure(ApiException e) {
                if (canUsing()) {
                    Custom_Toast.initToast(getContext(), e.getMessage());
                }
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the fragment is shown again, e.g. when Back pops the register or password
        // screen that onClick added.
        if(hidden == false){
            autoLogin();
        }
    }

    public void autoLogin() {
        // Only acts while is_new_user is set; the stored phone is then filled in even when no
        // password is kept.
        boolean is_new = SaveInfoUtils.getBoolean(getActivity(), "is_new_user", false);

        if (is_new) {
            String phone = SaveInfoUtils.getString(getActivity(), "login_mobile");
            et_phone.setText(phone);

            String pwd = registeredPassword;
            // More than 5 characters matches the 6-character minimum that enables btn_login. A
            // missing or shorter value, as after the first login or a restart, leaves the fields for
            // manual entry.
            if (pwd != null && pwd.length() > 5) {
                et_password.setText(pwd);

                //自动登录
                doLogin();
            }
        }
    }
}

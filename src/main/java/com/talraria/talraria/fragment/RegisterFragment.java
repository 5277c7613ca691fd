/*
 * Collects a phone number, SMS code, password and name, and registers an account through
 * ApiManager, with a second path for a user who arrived with WeChat profile data (type 2). Text
 * watchers gate the two buttons. getVerificationCode validates the number and, for type 2, first
 * asks checkMobile whether it is taken before getCode sends the SMS. A successful getCode stores
 * the number in phone, locks the phone field and starts a 60-second countdown, and doRegister
 * refuses to run until phone is set. Network callbacks check canUsing() before touching views, and
 * onDestroyView cancels the countdown.
 */
package com.talraria.talraria.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.BaseFragment;
import com.talraria.talraria.model.InvestorData;
import com.talraria.talraria.utils.CryptUtils;
import com.talraria.talraria.utils.Map2Serializable;
import com.talraria.talraria.utils.SaveInfoUtils;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

//注册
public class RegisterFragment extends BaseFragment {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_back)
    public ImageView toolbar_back;
    @BindView(R.id.toolbar_title)
    public TextView toolbar_title;

    @BindView(R.id.et_phone)
    public EditText et_phone;

    @BindView(R.id.btn_verificationCode)
    public Button btn_verificationCode;

    @BindView(R.id.et_yanzhengma)
    public EditText et_yanzhengma;

    @BindView(R.id.et_password)
    public EditText et_password;

    @BindView(R.id.btn_register)
    public Button btn_register;

    /**
     * 姓名
     */
    @BindView(R.id.et_name)
    public EditText et_name;

    /**
     * Arguments as passed in; set only when getArguments() is non-null, and the type 2 path reads
     * the serialized "weChat" map from it.
     */
    private Bundle bundle;
    private FragmentManager manager;
    /**
     * Holds the replace transaction built when a user whose number already exists chooses to bind
     * and is sent to LoginFragment.
     */
    private FragmentTransaction transaction;

    //标识从哪个界面过来，2-微信登录
    private int type;

    /**
     * Number for which a code was sent successfully; set only in getCode's success callback, and
     * doRegister sends this value rather than the current field text, so the registered mobile
     * matches the number the code went to.
     */
    private String phone;
    /**
     * Kept so onDestroyView can cancel it; each successful getCode replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.register_fragment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void init() {
        toolbar_title.setText("注册");
        manager = getFragmentManager();
        // Without arguments, type stays 0, which the back button treats as a plain back-stack pop.
        if (getArguments() != null) {
            bundle = getArguments();
            type = bundle.getInt("Type");
        }

        initEvent();
    }

    /**
     * The phone watcher toggles the code button on an untrimmed length of exactly 11. The other
     * three watchers share one rule for the register button: code length 4, password at least 6,
     * trimmed phone 11, name at least 2 characters; each re-checks all four fields because any of
     * them may be the last one edited. Editing the phone field does not re-evaluate the register
     * button.
     */
    public void initEvent() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Example: typing the 11th digit enables the button and switches to the pressed
                // background; deleting one digit reverts both.
                if (s.length() == 11) {
                    btn_verificationCode.setEnabled(true);
                    btn_verificationCode.setBackgroundResource(R.drawable.shape_zhuce_yanzheng_button_pre);
                } else {
                    btn_verificationCode.setEnabled(false);
                    btn_verificationCode.setBackgroundResource(R.drawable.shape_zhuce_yanzheng_button);
                }

            }
        });

        et_yanzhengma.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Example: code "1234", password "abcdef", an 11-digit phone and name "AB" enable
                // register; a 3-digit code or a 5-character password keeps it disabled.
                if (s.length() == 4 && et_password.getText().toString().length() >= 6 && et_phone.getText().toString().trim().length() == 11 && et_name.getText().toString().length() >= 2) {
                    btn_register.setEnabled(true);
                } else {
                    btn_register.setEnabled(false);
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
                // Same four conditions as the code watcher, with this field's length tested first.
                if (s.length() >= 6 && et_yanzhengma.getText().toString().length() == 4 && et_phone.getText().toString().trim().length() == 11 && et_name.getText().toString().length() >= 2) {
                    btn_register.setEnabled(true);
                } else {
                    btn_register.setEnabled(false);
                }
            }
        });

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Name needs at least two characters, counted untrimmed, so two spaces pass this
                // check.
                if (s.length() >= 2 && et_yanzhengma.getText().toString().length() == 4 && et_password.getText().toString().length() >= 6 && et_phone.getText().toString().trim().length() == 11) {
                    btn_register.setEnabled(true);
                } else {
                    btn_register.setEnabled(false);
                }
            }
        });
    }

    /**
     * One handler for the three bound views, dispatched by view id.
     */
    @OnClick({R.id.btn_verificationCode, R.id.btn_register, R.id.toolbar_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verificationCode:
                getVerificationCode();
                break;
            case R.id.btn_register:
                doRegister();
                break;
            case R.id.toolbar_back:
                // type 0 means the fragment sits on the back stack, so popping returns to the
                // previous screen; type 2 closes the hosting activity; any other type makes the
                // back click do nothing.
                if (type == 0) {
                    manager.popBackStack();
                } else if (type == 2) {//从微信登录过来
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Builds the request map starting from phone. For type 2 it fills profile fields from the
     * passed map and registers directly, then calls checkOpenid to fetch the account; otherwise it
     * calls checkMobile first and registers only when the number is free. In both paths the
     * password is passed through CryptUtils.encode before sending.
     */
    private void doRegister() {
        // phone is null until a code has been sent, so this blocks registering before the SMS
        // step.
        if (phone == null) {
            Custom_Toast.initToast(getActivity(), "请先获取验证码");
            return;
        }
        final HashMap<String, String> param = new HashMap<>();
        param.put("mobile", phone);
        if (type == 2) {//如果从微信登录过来，进行微信的注册
            Custom_Toast.initToast(getActivity(), "这是微信注册");
            // Relies on bundle holding a Map2Serializable under "weChat"; bundle is only non-null
            // when arguments were supplied.
            Map2Serializable map = (Map2Serializable) bundle.get("weChat");
            final Map<String, String> weChat = map.getMap();
            param.put("openid", weChat.get("openid"));
            param.put("name", weChat.get("nickname"));
            param.put("head", weChat.get("headimgurl"));
            param.put("sign", "没有获取到");
            param.put("gender", weChat.get("sex"));
            // Trimmed before encoding, so leading or trailing spaces typed in the password are not
            // sent.
            String pwd = et_password.getText().toString().trim();

            param.put("password", CryptUtils.encode(pwd));


            param.put("code", et_yanzhengma.getText().toString().trim());
            param.put("channel", getString(R.string.channel));

            // Registration and binding happen in this single call; on success the openid is looked
            // up to obtain the created account.
            ApiManager.getInstance().register(param, new MyCallback<ApiResult<String>>() {
                @Override
                public void doSuccess(Response<ApiResult<String>> response) {
                    if (canUsing()) {
                        ApiResult<String> result = response.body();
                        if (result.getCode() == ResultCode.Success.code) {

                            final String openID = weChat.get("openid");

                            ApiManager.getInstance().checkOpenid(openID, new MyCallback<ApiResult<InvestorData>>() {
                                @Override
                                public void doSuccess(Response<ApiResult<InvestorData>> response) {
                                    if (canUsing()) {
                                        ApiResult<InvestorData> result = response.body();
                                        // Here a Success code from checkOpenid is shown as a
                                        // binding failure, while OpenIdIsExists means the openid
                                        // is now linked: the returned InvestorData is saved as the
                                        // current user and the activity closes.
                                        if (result.getCode() == ResultCode.Success.code) {
                                            Custom_Toast.initToast(getActivity(), "绑定失败!");
                                        } else if (result.getCode() == ResultCode.OpenIdIsExists.code) {
                                            Custom_Toast.initToast(getActivity(), "登录成功");
                                            InvestorData user = result.getData();
                                            UserSaveUtil.saveUser(getActivity(), user);
                                            getActivity().finish();
                                        } else {
                                            // Other codes go to the shared ApiManager result
                                            // handler.
                                            ApiManager.doApiResultException(getActivity(), result);
                                        }
                                    }
                                }

                                @Override
                                public void doFailure(ApiException e) {
                                    if (canUsing()) {
                                        Custom_Toast.initToast(getActivity(), e.getMessage());
                                    }
                                }
                            });

                        } else {
                            // Routes a non-success code through this callback's own doFailure so
                            // both failure kinds show the same toast.
                            doFailure(new ApiException(result.getCode(), result.getMsg()));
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

            final String mobile = phone;
            // checkMobile returning Success means the number is not yet registered; MobileIsExists
            // stops the flow with a toast and no register call.
            ApiManager.getInstance().checkMobile(mobile, new MyCallback<ApiResult<String>>() {
                @Override
                public void doSuccess(Response<ApiResult<String>> response) {
                    if (canUsing()) {
                        ApiResult<String> result = response.body();
                        if (result.getCode() == ResultCode.Success.code) {

                            // Fields are read when the check returns, not when the button was
                            // pressed, so edits made while the request was pending are what gets
                            // sent.
                            final String pwd = et_password.getText().toString().trim();

                            param.put("password", CryptUtils.encode(pwd));

                            param.put("code", et_yanzhengma.getText().toString().trim());
                            param.put("channel", getString(R.string.channel));
                            param.put("name", et_name.getText().toString().trim());

                            // Reuses the same param map, now completed with password, code,
                            // channel and name.
                            ApiManager.getInstance().register(param, new MyCallback<ApiResult<String>>() {
                                @Override
                                public void doSuccess(Response<ApiResult<String>> response) {
                                    if (canUsing()) {
                                        ApiResult<String> result = response.body();
                                        // On success the number and password are handed on for
                                        // login (saved "login_mobile" and the static
                                        // LoginFragment.registeredPassword), the new-user flag is
                                        // set, and this fragment is popped off the back stack.
                                        if (result.getCode() == ResultCode.Success.code) {
                                            Custom_Toast.initToast(getActivity(), "注册成功");
                                            SaveInfoUtils.saveString(getActivity(), "login_mobile", phone);
                                            LoginFragment.registeredPassword = pwd;
                                            SaveInfoUtils.saveBoolean(getActivity(), "is_new_user", true);
                                            manager.popBackStack();
                                        } else {
                                            // Uses the message-only ApiException constructor, so
                                            // the result code is not carried into doFailure on
                                            // this path.
                                            doFailure(new ApiException(result.getMsg()));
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
                        } else if (result.getCode() == ResultCode.MobileIsExists.code) {
                            Custom_Toast.initToast(getActivity(), "手机号码已注册");
                        } else {
                            doFailure(new ApiException(result.getMsg()));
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

    }

    /**
     * Normal registration goes straight to getCode, while type 2 first checks whether the number
     * is registered so an existing account can be bound instead.
     */
    public void getVerificationCode() {//获取验证码
        if (Tools.phoneNumberIsLegal(getActivity(), et_phone.getText().toString().trim())) {//如果手机号码合法


            if (type == 2) {
                final String mobile = et_phone.getText().toString().trim();

                ApiManager.getInstance().checkMobile(mobile, new MyCallback<ApiResult<String>>() {
                    @Override
                    public void doSuccess(Response<ApiResult<String>> response) {
                        if (canUsing()) {
                            ApiResult<String> result = response.body();
                            if (result.getCode() == ResultCode.Success.code) {

                                getCode();
                            } else if (result.getCode() == ResultCode.MobileIsExists.code) {
                                // An existing number offers two choices: continue to LoginFragment
                                // with the phone added, or close the activity.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.create();
                                builder.setTitle("请选择");
                                builder.setMessage("该手机号已经注册,是否要绑定该微信？");
                                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        LoginFragment loginFragment = new LoginFragment();
                                        // Reuses this fragment's own arguments bundle, so
                                        // LoginFragment also receives Type and everything else
                                        // that was passed in, plus "phone".
                                        Bundle args = RegisterFragment.this.getArguments();
                                        args.putString("phone", et_phone.getText().toString());
                                        loginFragment.setArguments(args);
                                        transaction = manager.beginTransaction();
                                        // replace without addToBackStack, so this fragment leaves
                                        // the container instead of staying under LoginFragment.
                                        transaction.replace(R.id.frame_placeHolder, loginFragment);
                                        transaction.commit();
                                    }
                                });
                                builder.setNegativeButton("不注册了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        getActivity().finish();
                                    }
                                });
                                builder.show();
                            } else {
                                // Any other code shows its message through this callback's
                                // doFailure.
                                doFailure(new ApiException(result.getCode(), result.getMsg()));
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

            } else {//普通注册手机号码
                getCode();
            }
        } else {//手机号码不合法
            Custom_Toast.initToast(getActivity(), "手机号码不合法");
        }
    }

    /**
     * Sends the SMS for the current trimmed field text; mobile is captured before the request, so
     * phone records the number actually sent even if the field changes while waiting.
     */
    private void getCode() {
        String mobile = et_phone.getText().toString().trim();
        ApiManager.getInstance().getCode(mobile, new MyCallback<ApiResult<String>>() {
            @Override
            public void doSuccess(Response<ApiResult<String>> response) {
                if (canUsing()) {
                    ApiResult<String> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        phone = mobile;
                        Custom_Toast.initToast(getActivity(), getString(R.string.str_sendVerificationCode));
                        // Locking the field keeps the displayed number equal to phone for the rest
                        // of the flow.
                        et_phone.setEnabled(false);
                        updateBtnCode();
                    } else {
                        doFailure(new ApiException(result.getCode(), result.getMsg()));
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

    /**
     * Counts down 60 seconds in one-second ticks; for example, with 59000 ms left the label reads
     * "59s重新发送". Each tick reapplies the idle background and makes the button unclickable, and
     * onFinish restores the label, the pressed background and clickability. This uses
     * clickability, separate from the enabled state the phone watcher sets.
     */
    private void updateBtnCode() {
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_verificationCode.setText(millisUntilFinished / 1000 + "s重新发送");
                btn_verificationCode.setBackgroundResource(R.drawable.shape_zhuce_yanzheng_button);
                btn_verificationCode.setClickable(false);
            }

            @Override
            public void onFinish() {
                btn_verificationCode.setText(R.string.str_getCode);
                btn_verificationCode.setBackgroundResource(R.drawable.shape_zhuce_yanzheng_button_pre);
                btn_verificationCode.setClickable(true);
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown writes to this view's button, so it ends with the view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}

/*
 * Runs one of two password screens, chosen by the int argument "Type". In mode 0 (reset), the
 * verification button first asks checkMobile whether the number has an account and only then
 * requests an SMS code. On success it remembers the number, locks the phone field and starts a
 * 60-second countdown; the submit button then sends that number, the code and the encoded new
 * password, and pops the back stack. In mode 1 (change), the phone is prefilled from the stored
 * "mobile" value and locked, and the submit button sends the stored access token with the encoded
 * old and new passwords, saves the encoded new password and finishes the activity. TextWatchers
 * enable the buttons only when the fields are complete. The countdown is cancelled in
 * onDestroyView.
 */
package com.talraria.talraria.fragment;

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
import com.talraria.talraria.utils.CryptUtils;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;

import retrofit2.Response;

public class PasswordFragment extends BaseFragment {
    @BindView(R.id.et_phone)
    public EditText et_phone;
    @BindView(R.id.et_password)
    public EditText et_password;

    @BindView(R.id.et_password1)
    public EditText et_password1;
    @BindView(R.id.et_yanzhengma)
    public EditText et_yanzhengma;

    @BindView(R.id.btn_register)
    public Button btn_register_or_password;
    @BindView(R.id.btn_verificationCode)
    public Button btn_verificationCode;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    public TextView toolbar_title;
    @BindView(R.id.toolbar_back)
    public ImageView toolbar_back;

    /**
     * Set in init from getFragmentManager; reset mode leaves the screen by popping this back
     * stack, on the back button and after a successful reset.
     */
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * Null until the server accepts a code request. doResetPaw refuses to run while it is null and
     * sends this value rather than the current field text.
     */
    private String phone;
    /**
     * Kept so that onDestroyView can cancel a running countdown.
     */
    private CountDownTimer countDownTimer;
    /**
     * 0 selects reset, 1 selects change. Any other value leaves the views as the layout has them,
     * attaches no watchers and makes the submit button do nothing.
     */
    private int type = 0;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.password_fragment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void init() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The arguments are optional; without them the fragment stays in reset mode.
            type = bundle.getInt("Type", 0);
        }
        // Must be set before any click, since the back button and the reset callback both use it.
        manager = getFragmentManager();
        initViews();
        initEvent();
    }

    @Override
    public void loadData() {

    }

    public void initEvent() {
        switch (type) {
            case 0:
                // Reset mode does not watch the old-password field; its watcher looks at the
                // phone, the new password and the code.
                et_phone.addTextChangedListener(resetPasswordWatcher);
                et_password.addTextChangedListener(resetPasswordWatcher);
                et_yanzhengma.addTextChangedListener(resetPasswordWatcher);
                break;
            case 1:
                et_phone.addTextChangedListener(modifyPasswordWatcher);
                et_password.addTextChangedListener(modifyPasswordWatcher);
                // In change mode et_password holds the new password and et_password1 the old one,
                // which is how doModifyPaw reads them.
                et_password.setHint("新密码");
                et_password1.setHint("旧密码");
                et_password1.addTextChangedListener(modifyPasswordWatcher);
                break;
        }
    }

    private void initViews() {
        switch (type) {
            case 0:
                btn_register_or_password.setText(R.string.str_modifyPaw);
                toolbar_title.setText(R.string.str_modifyPaw);
                break;
            case 1:
                et_password1.setVisibility(View.VISIBLE);
                et_yanzhengma.setVisibility(View.GONE);
                btn_verificationCode.setVisibility(View.GONE);
                btn_register_or_password.setText(R.string.str_updatePaw);
                toolbar_title.setText(R.string.str_updatePaw);
                // The phone comes from the stored "mobile" value and cannot be edited. Because
                // modifyPasswordWatcher requires exactly 11 characters, a stored value of any
                // other length keeps the submit button disabled.
                et_phone.setText(UserSaveUtil.getString(getActivity(), "mobile"));
                et_phone.setEnabled(false);
                break;
        }
    }

    @OnClick({R.id.btn_verificationCode, R.id.toolbar_back, R.id.btn_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                // Reset mode pops the fragment back stack; any other mode finishes the host
                // activity.
                if (type == 0)
                    manager.popBackStack();
                else
                    getActivity().finish();
                break;
            case R.id.btn_verificationCode:
                if (type == 0) {
                    //1.先检查是否注册过
                    final String mobile = et_phone.getText().toString().trim();
                    // In this check, Success means the number has no account, so reset is refused.
                    // MobileIsExists means an account exists, and the code request goes ahead.
                    ApiManager.getInstance().checkMobile(mobile, new MyCallback<ApiResult<String>>() {
                        @Override
                        public void doSuccess(Response<ApiResult<String>> response) {
                            if (canUsing()) {
                                ApiResult<String> result = response.body();
                                if (result.getCode() == ResultCode.Success.code) {
                                    Custom_Toast.initToast(getContext(), "手机号码未注册过无法找回密码");
                                } else if (result.getCode() == ResultCode.MobileIsExists.code) {
                                    doGetVerificationCode();
                                } else {
                                    // Unexpected codes are routed through doFailure so that they
                                    // get the same toast as a failed call.
                                    doFailure(new ApiException(result.getCode(), result.getMsg()));
                                }
                            }
                        }

                        @Override
                        public void doFailure(ApiException apiException) {
                            if (canUsing()) {
                                Custom_Toast.initToast(getContext(), apiException.getMessage());
                            }
                        }
                    });
                } else {
                    //获取验证码
                    doGetVerificationCode();
                }
                break;
            case R.id.btn_register:
                switch (type) {
                    case 0://重置密码
                        doResetPaw();
                        break;
                    case 1://修改密码
                        doModifyPaw();
                        break;
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void doGetVerificationCode() {
        // Read when the request starts; the callback stores this value, not whatever the field
        // holds when the answer arrives.
        String mobile = et_phone.getText().toString().trim();
        ApiManager.getInstance().getCode(mobile, new MyCallback<ApiResult<String>>() {
            @Override
            public void doSuccess(Response<ApiResult<String>> response) {
                if (PasswordFragment.this.canUsing()) {
                    ApiResult<String> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        // Stores the number the code was sent to and locks the field, so the later
                        // reset goes to that same number.
                        phone = mobile;
                        Custom_Toast.initToast(getActivity(), getString(R.string.str_sendVerificationCode));
                        et_phone.setEnabled(false);
                        updateBtnCode();
                    } else {
                        // A non-success code is shown through doFailure's toast, and phone stays
                        // unchanged.
                        doFailure(new ApiException(result.getCode(), result.getMsg()));
                    }
                }
            }

            @Override
            public void doFailure(ApiException apiException) {
                if (PasswordFragment.this.canUsing()) {
                    Custom_Toast.initToast(getContext(), apiException.getMessage());
                }
            }
        });
    }

    /**
     * 重置密码
     */
    private void doResetPaw() {
        if (phone == null) {
            Custom_Toast.initToast(getActivity(), "请先获取验证码");
            return;
        }
        // The code is trimmed, but the password is encoded untrimmed, while the watcher checks the
        // trimmed length.
        final String code = et_yanzhengma.getText().toString().trim();
        String password = CryptUtils.encode(et_password.getText().toString());
        ApiManager.getInstance().resetPassword(phone, code, password, new MyCallback<ApiResult<String>>() {
            @Override
            public void doSuccess(Response<ApiResult<String>> response) {
                if (PasswordFragment.this.canUsing()) {
                    ApiResult<String> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        Custom_Toast.initToast(getActivity(), "重置成功!");
                        // After a successful reset the screen returns to the previous back-stack
                        // entry.
                        manager.popBackStack();
                    } else {
                        doFailure(new ApiException(result.getCode(), result.getMsg()));
                    }
                }
            }

            @Override
            public void doFailure(ApiException apiException) {
                if (PasswordFragment.this.canUsing()) {
                    Custom_Toast.initToast(getContext(), apiException.getMessage());
                }
            }
        });
    }

    /**
     * 个人更改密码
     */
    private void doModifyPaw() {
        // et_password1 is the old password and et_password the new one, as the hints set in
        // initEvent say; both go through CryptUtils.encode before sending.
        String oldPaw = CryptUtils.encode(et_password1.getText().toString());
        String newPaw = CryptUtils.encode(et_password.getText().toString());
        String token = UserSaveUtil.getString(getActivity(), "accessToken");
        ApiManager.getInstance().setPassword(token, oldPaw, newPaw, new MyCallback<ApiResult<String>>() {
            @Override
            public void doSuccess(Response<ApiResult<String>> response) {
                if (PasswordFragment.this.canUsing()) {
                    ApiResult<String> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        Custom_Toast.initToast(getActivity(), "修改成功");
                        // Saves under "password" by reading and encoding the field again when the
                        // response arrives.
                        UserSaveUtil.saveString(getActivity(), "password", CryptUtils.encode(et_password.getText().toString()));
                        getActivity().finish();
                    } else {
                        doFailure(new ApiException(result.getCode(), result.getMsg()));
                    }
                }
            }

            @Override
            public void doFailure(ApiException apiException) {
                if (PasswordFragment.this.canUsing()) {
                    Custom_Toast.initToast(getContext(), apiException.getMessage());
                }
            }
        });

    }


    /**
     * 验证码按钮倒计时
     */
    private void updateBtnCode() {
        // 60000 ms in total with a tick every 1000 ms. The label shows whole seconds by integer
        // division; for example, 45300 ms left shows 45s. Each tick keeps the button unclickable,
        // and onFinish restores its text, background and clickability.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_verificationCode.setText((millisUntilFinished / 1000) + "s重新发送");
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

    /**
     * Runs after any change in the phone, new-password or code field and re-evaluates both buttons
     * from the current text of all three.
     */
    private TextWatcher resetPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The code button needs only a phone number that passes Tools.phoneNumberIsLegal.
            if (Tools.phoneNumberIsLegal(getActivity(), et_phone.getText().toString().trim())) {
                btn_verificationCode.setEnabled(true);
            } else {
                btn_verificationCode.setEnabled(false);
            }
            // Submit also needs a trimmed password of at least 6 characters and a trimmed code of
            // exactly 4. For example, a legal number, "abc123" and "0427" enable it, and a
            // 3-character code does not.
            if (Tools.phoneNumberIsLegal(getActivity(), et_phone.getText().toString().trim()) && et_password.getText().toString().trim().length() >= 6 && et_yanzhengma.getText().toString().trim().length() == 4) {
                btn_register_or_password.setEnabled(true);
            } else {
                btn_register_or_password.setEnabled(false);
            }
        }
    };

    /**
     * Runs after any change in the phone, new-password or old-password field and decides only
     * whether the submit button is enabled.
     */
    private TextWatcher modifyPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks only that the phone is 11 characters long, not phoneNumberIsLegal as reset
            // mode does; both passwords need at least 6 trimmed characters.
            if (et_phone.getText().toString().trim().length() == 11
                    && et_password.getText().toString().trim().length() >= 6 && et_password1.getText().toString().trim().length() >= 6) {
                btn_register_or_password.setEnabled(true);
            } else {
                btn_register_or_password.setEnabled(false);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown writes to this view's button, so it ends with the view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}

/*
 * Lets the user change their login name once. init treats the name as already changed when the
 * stored login name differs from the stored mobile number; it then disables editing and shows a
 * dialog whose OK button closes the screen. Otherwise the toolbar action sends the edited name
 * with the access token through ApiManager.setLoginName. The delete icon clears the field.
 */
package com.talraria.talraria.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import com.talraria.talraria.base.BaseActivity;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;

import retrofit2.Response;

public class SetLoginNameActivity extends BaseActivity {
    @BindView(R.id.iv_delete)
    public ImageView iv_delete;
    @BindView(R.id.et_LoginName)
    public EditText et_LoginName;

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_back)
    ImageView toolbar_back;
    @BindView(R.id.toolbar_action)
    TextView toolbar_action;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_login_name);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        toolbar_title.setText(R.string.str_resetLoginName);
        toolbar_action.setText(R.string.str_over);

        // The field starts with the stored login name, which is the value compared with the mobile
        // number just below.
        et_LoginName.setText(UserSaveUtil.getString(this, "loginName"));

        //判断是否修改过
        String name = UserSaveUtil.getString(this, "loginName");
        // While the login name still equals the mobile number, editing is allowed; once they
        // differ, for example after a successful change, this branch locks the screen.
        if (!name.equals(UserSaveUtil.getString(this, "mobile"))) {

            // Both the field and the clear icon are disabled, so nothing can be changed before the
            // dialog closes the screen.
            et_LoginName.setEnabled(false);
            iv_delete.setEnabled(false);

            //dialog
            new AlertDialog.Builder(SetLoginNameActivity.this)
                    .setMessage("登录名只能修改一次")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        }

    }

    @OnClick({R.id.toolbar_back, R.id.toolbar_action, R.id.iv_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.toolbar_action:
                // The untrimmed field text is compared with the stored name. If the user left it
                // unchanged, a toast is shown and the screen closes without a request.
                if (!et_LoginName.getText().toString().equals(UserSaveUtil.getString(this, "loginName"))) {
                    doResetLoginName();
                } else {
                    showToast("登录名只能修改一次");
                    finish();

                }

                break;
            case R.id.iv_delete:
                // Only clears the field; nothing is sent until the toolbar action is pressed.
                et_LoginName.setText("");

                break;
        }
    }

    private void doResetLoginName() {
        // Trimming first means a name of only spaces is treated as empty and rejected without
        // calling the server.
        String loginName = et_LoginName.getText().toString().trim();

        if (Tools.isEmpty(loginName)) {
            Custom_Toast.initToast(this, "请输入登录名");
        } else {
            String accessToken = UserSaveUtil.getString(this, "accessToken");

            ApiManager.getInstance().setLoginName(accessToken, loginName, new MyCallback<ApiResult<String>>() {
                @Override
                public void doSuccess(Response<ApiResult<String>> response) {
                    // The request may finish after the user has left, so success and failure
                    // handling are skipped once the activity is finishing.
                    if (!isFinishing()) {
                        ApiResult<String> apiResult = response.body();

                        if (apiResult.getCode() == ResultCode.Success.code) {
                            Custom_Toast.initToast(SetLoginNameActivity.this, "修改成功");
                            // The name is saved locally only after the server accepts it, as the
                            // value that was sent. On the next visit it no longer matches the
                            // mobile number, so editing is locked.
                            UserSaveUtil.saveString(SetLoginNameActivity.this, "loginName", loginName);

                            finish();
                        } else {
                            ApiManager.doApiResultException(SetLoginNameActivity.this, apiResult);
                        }
                    }
                }

                @Override
                public void doFailure(ApiException t) {
                    if (!isFinishing()) {
                        Custom_Toast.initToast(SetLoginNameActivity.this, t.getMessage());
                    }
                }
            });
        }
    }
}

/*
 * Shows the settings screen: a toolbar, a version row and entries for about, logout, password
 * change, login-name setup and the update check, all routed through one click handler. Most
 * entries start another activity. Logout clears the stored user data and hands a result code back
 * to the caller before finishing. The version row asks the server for an upgrade with the
 * installed version code and the build's channel string. The data in the reply, used as a download
 * URL, decides between a download prompt and a toast.
 */
package com.talraria.talraria.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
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
import com.talraria.talraria.utils.Constant;

import retrofit2.Response;

public class MySettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_back)
    ImageView toolbar_back;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.toolbar_action)
    TextView toolbar_action;
    @BindView(R.id.tv_version)
    public TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_settings);
        // Binding must follow setContentView so the toolbar and version views exist before init
        // uses them.
        ButterKnife.bind(this);
        init();
        
    }

    public void init() {
        toolbar_title.setText(R.string.str_settings);
        String versionName = "当前：" +  Tools.getVersionName(this);
        // The label is four characters plus six spaces, so the version text starts at index 10.
        // With a five-character version name, versionName is 8 characters long and both spans
        // cover indices 10 to 18, which is exactly the end of the string.
        SpannableString sp = new SpannableString("检测更新      " + versionName);
        // version text after the 10-char label: gray, 0.8x size
        sp.setSpan(new ForegroundColorSpan(Color.GRAY),10,versionName.length()+10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(new RelativeSizeSpan(0.8f), 10, versionName.length()+10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_version.setText(sp);
    }

    /**
     * A url that Tools.isEmpty rejects counts as already up to date and only raises a toast.
     * Otherwise the dialog's button labelled with the platform OK string opens the url in a
     * browser. The button labelled Cancel has a null listener, so it only closes the dialog.
     */
    private void getNewApp(String url) {
        if (!Tools.isEmpty(url)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.create();
            builder.setTitle("检测到有新版本是否下载？")
                    .setPositiveButton(android.R.string.cancel, null)
                    .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tools.openBrowser(MySettingsActivity.this, url);
                        }
                    })
                    .show();
        } else {
            showToast("已经是最新版本");
        }
    }

    @OnClick({R.id.toolbar_back, R.id.tv_about, R.id.tv_loginout, R.id.tv_modifyPaw, R.id.tv_version, R.id.tv_setLoginName})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.toolbar_back:
                MySettingsActivity.this.finish();
                break;
            case R.id.tv_about:
                intent = new Intent(this, OurselvesActivity.class);
                this.startActivity(intent);
                break;
            // Logout asks for confirmation first. The second button's listener is empty, so
            // choosing it just dismisses the dialog and leaves the user signed in.
            case R.id.tv_loginout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final AlertDialog alertDialog = builder.create();
                builder.setMessage("确定要退出吗？");
                builder.setTitle("请选择")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stored user data is cleared before the result is set and the
                                // screen closes, so the caller sees the logged-out state when it
                                // handles SETTINGCODE.
                                UserSaveUtil.clear(MySettingsActivity.this);
                                // SETTINGCODE is passed as the result code, not a request code, so
                                // the caller's onActivityResult receives it as resultCode.
                                setResult(Constant.RequestCode.SETTINGCODE);
                                MySettingsActivity.this.finish();
                            }
                        })
                        .setNegativeButton("在逗留一会~", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                break;
            case R.id.tv_modifyPaw:
                intent = new Intent(this, LoginRegisterPawActivity.class);
                intent.putExtra("Type", 1);
                this.startActivity(intent);
                break;
            case R.id.tv_setLoginName:
                intent = new Intent(this, SetLoginNameActivity.class);
                this.startActivity(intent);
                break;
            // The update check is asynchronous. The click returns at once and the outcome arrives
            // in the callback below.
            case R.id.tv_version:
                final int versionCode = Tools.getVersionCode(this);
                final String channel = getResources().getString(R.string.channel);

                ApiManager.getInstance().getUpgrade(versionCode, channel, new MyCallback<ApiResult<String>>() {
                    @Override
                    public void doSuccess(Response<ApiResult<String>> response) {
                        // The reply can arrive after the screen has closed, so both callbacks skip
                        // any UI work once isFinishing is true.
                        if (!isFinishing()) {
                            final ApiResult<String> result = response.body();
                            // Only the success code reaches getNewApp, with the data string as the
                            // url. Other codes go to the shared ApiManager error handler.
                            if (result.getCode() == ResultCode.Success.code) {
                                getNewApp(result.getData());
                            }else {
                                ApiManager.doApiResultException(MySettingsActivity.this, result);
                            }
                        }
                    }
                    @Override
                    public void doFailure(ApiException exception) {
                        if (!isFinishing()) {
                            // Transport or parsing failures come through as ApiException, and the
                            // user sees only its message.
                            Custom_Toast.initToast(MySettingsActivity.this, exception.getMessage());
                        }
                    }
                });
                break;

        }
    }
}

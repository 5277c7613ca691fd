/*
 * Signs in through a WeChat account or hands off to the phone-number login screen. onCreate opens
 * LoginRegisterPawActivity straight away, and onPostCreate then finishes this activity. The WeChat
 * path first authorizes through UMShareAPI, then fetches the platform profile and sends its openid
 * to the server. Depending on the result code, the user is sent on to LoginRegisterPawActivity
 * with the WeChat data, or is saved locally as logged in.
 */
package com.talraria.talraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.talraria.talraria.model.InvestorData;
import com.talraria.talraria.utils.Map2Serializable;
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class MyLoginActivity extends BaseActivity{
    @BindView(R.id.iv_back)
    public ImageView iv_back;
    @BindView(R.id.iv_LoginWeChat)
    public ImageView iv_LoginWeChat;
    private Map<String,String> data=new HashMap<>();
    /**
     * Both the authorization and the profile fetch use this platform, so they always target the
     * same account type.
     */
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;

    /**
     * Holds the most recently created instance. It is set in onCreate and cleared in onDestroy.
     */
    public static MyLoginActivity instance;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_my_login);
        ButterKnife.bind(this);
        startActivity(new Intent(this,LoginRegisterPawActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only if it still points at this object, so a newer instance set in its
        // own onCreate is not wiped when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has already started LoginRegisterPawActivity, so this screen closes
        // once creation completes.
        finish();
    }

    @OnClick({R.id.iv_back, R.id.iv_LoginWeChat, R.id.tv_mobileLogin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_LoginWeChat:
                //微信登录
                weChatLogin();
                break;
            case R.id.tv_mobileLogin:
                //手机号登录
                startActivity(new Intent(this,LoginRegisterPawActivity.class));
                break;
        }
    }

    private void weChatLogin() {

        UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Only action code 0 moves on to fetching the profile; any other code on
                // completion does nothing.
                if(i==0) {
                    Toast.makeText(MyLoginActivity.this, "成功授权", Toast.LENGTH_LONG).show();
                    getInfo();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Toast.makeText(MyLoginActivity.this, "授权失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Toast.makeText(MyLoginActivity.this, "取消授权", Toast.LENGTH_LONG).show();
            }
        });
    }



    private void getInfo() {

        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                final String openID = map.get("openid");
                ApiManager.getInstance().checkOpenid(openID,new MyCallback<ApiResult<InvestorData>>(){
                    @Override
                    public void doSuccess(Response<ApiResult<InvestorData>> response) {
                        if(!isFinishing()) {
                            ApiResult<InvestorData> result = response.body();
                            // Success leads to LoginRegisterPawActivity with Type 2 and the WeChat
                            // profile map. OpenIdIsExists saves the returned user and finishes,
                            // and any other code goes to the shared error handler.
                            if(result.getCode() == ResultCode.Success.code) {
                                Intent intent;
                                intent = new Intent(MyLoginActivity.this,LoginRegisterPawActivity.class);
                                Bundle bundle =new Bundle();
                                bundle.putInt("Type",2);
                                // Wraps the platform map so it can travel in the Bundle as a
                                // Serializable extra under "weChat".
                                Map2Serializable map2Serializable =new Map2Serializable(map);
                                bundle.putSerializable("weChat",map2Serializable);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else if(result.getCode()==ResultCode.OpenIdIsExists.code) {
                                Custom_Toast.initToast(MyLoginActivity.this,"登录成功");
                                InvestorData investor =result.getData();
                                UserSaveUtil.saveUser(MyLoginActivity.this,investor);
                                finish();
                            }else {
                                ApiManager.doApiResultException(MyLoginActivity.this,result);
                            }
                        }
                    }

                    @Override
                    public void doFailure(ApiException e) {
                        if(!isFinishing()){
                            Custom_Toast.initToast(MyLoginActivity.this,e.getMessage());
                        }
                    }
                });
            }
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on to UMShareAPI so it can finish the WeChat authorization flow
        // started by doOauthVerify.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

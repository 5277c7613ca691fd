/*
 * Lets a user type feedback and send it with the toolbar send action, while the toolbar back icon
 * closes the screen. The input is checked locally first and only then passed, with the saved
 * access token, to ApiManager.addAdvice. The callback closes the screen on a success code, hands
 * any other code to ApiManager.doApiResultException, and shows a toast with the message on a
 * transport failure.
 */
package com.talraria.talraria.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

//意见反馈
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_back)
    ImageView toolbar_back;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.toolbar_action)
    TextView toolbar_action;

    @BindView(R.id.editText)
    EditText editText;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Sets only the toolbar texts. It runs after ButterKnife.bind in onCreate, because the bound
     * views are null before that.
     */
    public void init() {
        toolbar_title.setText(R.string.str_feek);
        toolbar_action.setText(R.string.str_send);
    }

    /**
     * ButterKnife routes both toolbar views to this one handler, and the view id picks the branch.
     */
    @OnClick({R.id.toolbar_action,R.id.toolbar_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_action://发送
                doFeedback();
                break;
            case R.id.toolbar_back://返回
                finish();
                break;
        }
    }

    private void doFeedback() {
        String feedback=editText.getText().toString();
        // Text of 0 to 9 characters is rejected before any request is made; for example "too
        // short" has 9 characters, so it only shows the hint toast, while a 10-character text is
        // sent.
        if(Tools.isEmpty(feedback) || feedback.length()<10)
        {
            Custom_Toast.initToast(this, "请输入至少10个字");
            return;
        }
        // The token is read from the user's saved settings under "accessToken" and passed as is,
        // with no login check here.
        String accessToken = UserSaveUtil.getString(this, "accessToken");
        ApiManager.getInstance().addAdvice(accessToken,feedback,new MyCallback<ApiResult<String>>() {

            @Override
            public void doSuccess(Response<ApiResult<String>> response) {
                // The reply can arrive after the user has left the screen, so a finishing activity
                // ignores it rather than closing itself or showing a toast.
                if(isFinishing())
                {
                    return;
                }
                ApiResult<String> result=response.body();
                // Only the Success code closes the screen; every other code is handed to the
                // shared error handler and the text stays in the field for another try.
                if(result.getCode()== ResultCode.Success.code)
                {
                    finish();
                    return;
                }
                ApiManager.doApiResultException(FeedbackActivity.this,result);
            }

            @Override
            public void doFailure(ApiException exception) {
                if(isFinishing()){
                    return;
                }
                Custom_Toast.initToast(FeedbackActivity.this, exception.getMessage());
            }
        });
    }




}

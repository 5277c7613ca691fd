/*
 * Shows a form for writing a reply in a stock comment thread and posts it to the server. init
 * reads the thread and reply context from the launching Intent and shows whose post is being
 * answered. The toolbar action checks the text length, then doRelease sends that context, the user
 * id, the access token and the text through ApiManager.addStockReply. A successful post sets a
 * result code for the launching activity and closes the screen. Server error codes go to
 * ApiManager.doApiResultException, and transport failures are shown as a toast.
 */
package com.talraria.talraria.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;
import com.talraria.talraria.utils.Constant;

import java.util.HashMap;

import retrofit2.Response;

public class ReleaseStockCommentsActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_back)
    ImageView toolbar_back;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.toolbar_action)
    TextView toolbar_action;
    @BindView(R.id.writer_name)
    public TextView writer_name;
    @BindView(R.id.et_content)
    public EditText et_content;

    /**
     * Filled once in init from the Intent extras and read later by doRelease; a missing int extra
     * leaves 0 here.
     */
    private int type;
    private Integer stockId;
    private Integer replyId;
    private String writerName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_comments);
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        toolbar_title.setText("发表评论");
        toolbar_action.setText("发布");

        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("Type", 0);
            // getIntExtra returns a plain int that is boxed here, so a missing extra gives 0
            // rather than null, and doRelease then sends "0".
            stockId = intent.getIntExtra("stockId", 0);
            replyId = intent.getIntExtra("replyId", 0);
            // getStringExtra returns null when the extra is absent, and string concatenation then
            // shows the text "null" after the reply prefix.
            writerName = intent.getStringExtra("investorName");

            writer_name.setText("回复：" + writerName);
        }
    }

    @OnClick({R.id.toolbar_back, R.id.toolbar_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.toolbar_action:
                // The length is taken before any trimming, so one character is rejected while two
                // characters, even two spaces, are accepted.
                if (et_content.getText().toString().length() < 2) {
                    Custom_Toast.initToast(ReleaseStockCommentsActivity.this, "内容太少了~");
                } else {
                    doRelease();

                }
                break;
        }
    }

    private void doRelease() {
        HashMap<String, String> params = new HashMap<>();

        // Each value becomes text through concatenation with an empty string, so the default type
        // 0 is sent as "0".
        params.put("type", type + "");
        params.put("stockId", stockId + "");
        params.put("replyId", replyId + "");
        params.put("investorId", UserSaveUtil.getUserId(ReleaseStockCommentsActivity.this) + "");
        params.put("content", et_content.getText().toString());
        params.put("accessToken", UserSaveUtil.getString(ReleaseStockCommentsActivity.this, "accessToken"));

        ApiManager.getInstance().addStockReply(params, new MyCallback<ApiResult<String>>() {
            @Override
            public void doSuccess(Response<ApiResult<String>> response) {
                // The reply may arrive after the user has left the screen; once finishing, no
                // toast, result or finish call is made.
                if (!isFinishing()) {
                    ApiResult<String> apiResult = response.body();
                    if (apiResult.getCode() == ResultCode.Success.code) {
                        Custom_Toast.initToast(ReleaseStockCommentsActivity.this, "发布成功");
                        // The launching activity receives this constant as the result code in its
                        // onActivityResult.
                        setResult(Constant.RequestCode.CIRCLECOMMENTS);
                        finish();
                    } else {
                        ApiManager.doApiResultException(ReleaseStockCommentsActivity.this, apiResult);
                    }
                }

            }

            @Override
            public void doFailure(ApiException t) {
                if (!isFinishing())
                    Custom_Toast.initToast(ReleaseStockCommentsActivity.this, t.getMessage());

            }
        });
    }
}

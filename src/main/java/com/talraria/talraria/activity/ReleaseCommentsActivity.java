/*
 * Lets the user write a reply and post it to a topic through ApiManager.addTopicReply. The caller
 * passes the reply type, topic id, reply id and the name being replied to as intent extras, and
 * init stores them and shows the name. Publishing needs at least two characters. It then sends
 * these values, together with the stored user id and access token, as string fields. On the
 * success code the screen sets the result code CIRCLECOMMENTS and finishes. Otherwise the error is
 * shown and the screen stays open.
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

public class ReleaseCommentsActivity extends BaseActivity {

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
     * These four fields are set once from the intent in init and read only by doRelease.
     */
    private int type;
    private Integer topicId;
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
        final Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("Type", 0);
            // A missing extra becomes 0, and doRelease sends it as the string 0.
            topicId = intent.getIntExtra("topicId", 0);
            replyId = intent.getIntExtra("replyId", 0);
            writerName = intent.getStringExtra("investorName");
            writer_name.setText("回复：" + writerName);
        }

    }

    @OnClick({R.id.toolbar_back, R.id.toolbar_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_action:
                // Length counts UTF-16 units, so one character is rejected and any two are
                // accepted, including two spaces.
                if (et_content.getText().toString().length() < 2) {
                    Custom_Toast.initToast(this, "内容太少了~");
                    return;
                }
                doRelease();
                break;
            case R.id.toolbar_back:
                this.finish();
                break;
        }
    }


    /**
     * Every value is sent as a string. The numeric fields are turned into text by concatenating
     * them with an empty string.
     */
    private void doRelease() {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("type", "" + type);
        hashMap.put("topicId", "" + topicId);
        hashMap.put("replyId", "" + replyId);
        hashMap.put("investorId", "" + UserSaveUtil.getUserId(this));
        hashMap.put("content", et_content.getText().toString());
        hashMap.put("accessToken", UserSaveUtil.getString(this, "accessToken"));

        ApiManager.getInstance().addTopicReply(hashMap, new MyCallback<ApiResult<String>>() {
            @Override
            public void doSuccess(Response<ApiResult<String>> response) {
                if (!isFinishing()) {
                    final ApiResult<String> result = response.body();
                    // On success the result code lets the caller react before this screen
                    // finishes. Other codes go to the shared error handler, which keeps the typed
                    // text for another attempt.
                    if (result.getCode() == ResultCode.Success.code) {
                        Custom_Toast.initToast(ReleaseCommentsActivity.this, "发布成功");
                        setResult(Constant.RequestCode.CIRCLECOMMENTS);
                        ReleaseCommentsActivity.this.finish();
                    } else {
                        ApiManager.doApiResultException(ReleaseCommentsActivity.this, result);
                    }
                }
            }

            @Override
            public void doFailure(ApiException exception) {
                // isFinishing guards against toasting after the user has already left the screen.
                if (!isFinishing()) {

                    Custom_Toast.initToast(ReleaseCommentsActivity.this, exception.getMessage());
                }
            }
        });
    }
}

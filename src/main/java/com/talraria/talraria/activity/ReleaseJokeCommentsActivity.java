/*
 * Lets the user write a reply and post it to a joke through ApiManager.addJokeReply. It reuses the
 * topic-reply layout and flow. The caller passes the type, joke id, reply id and the replied-to
 * name as extras. Content must be at least two characters long before the fields, the stored user
 * id and the access token are sent as strings. A success code sets the result code CIRCLECOMMENTS
 * and closes the screen. An error code or a failure leaves it open and shows a message.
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

public class ReleaseJokeCommentsActivity extends BaseActivity {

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
     * These four fields are filled from the intent once in init and read in doRelease.
     */
    private int type;
    private Integer jokeId;
    private Integer replyId;
    private String writerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is the same one the topic reply screen uses, so it provides the same
        // writer_name and et_content views.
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
            // A missing jokeId or replyId extra defaults to 0, and doRelease sends it as the
            // string 0.
            jokeId = intent.getIntExtra("jokeId", 0);
            replyId = intent.getIntExtra("replyId", 0);
            writerName = intent.getStringExtra("investorName");
            writer_name.setText("回复：" + writerName);
        }

    }

    @OnClick({R.id.toolbar_back, R.id.toolbar_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_action:
                // The minimum is two UTF-16 units, so a single character triggers the toast and
                // nothing is sent.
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
     * The map keys match the topic reply request except that jokeId replaces topicId.
     */
    private void doRelease() {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("type", "" + type);
        hashMap.put("jokeId", "" + jokeId);
        hashMap.put("replyId", "" + replyId);
        hashMap.put("investorId", "" + UserSaveUtil.getUserId(this));
        hashMap.put("content", et_content.getText().toString());
        hashMap.put("accessToken", UserSaveUtil.getString(this, "accessToken"));
        ApiManager.getInstance().addJokeReply(hashMap, new MyCallback<ApiResult<String>>() {
            @Override
            public void doSuccess(Response<ApiResult<String>> response) {
                if (!isFinishing()) {
                    final ApiResult<String> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        Custom_Toast.initToast(ReleaseJokeCommentsActivity.this, "发布成功");
                        // This screen uses the same result code as topic replies, so a caller
                        // cannot tell from the code alone which kind of reply was posted.
                        setResult(Constant.RequestCode.CIRCLECOMMENTS);
                        ReleaseJokeCommentsActivity.this.finish();
                    } else {
                        ApiManager.doApiResultException(ReleaseJokeCommentsActivity.this, result);
                    }
                }
            }

            @Override
            public void doFailure(ApiException exception) {
                // The callback may run after the screen has closed, so the toast is skipped once
                // it is finishing.
                if (!isFinishing()) {
                    Custom_Toast.initToast(ReleaseJokeCommentsActivity.this, exception.getMessage());
                }
            }
        });
    }
}

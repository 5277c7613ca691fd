/*
 * Shows either the profile fragment or a paged list of the user's own posts, depending on the
 * "list" extra read in onCreate. In list mode, loadPosts builds its cursor from the last row
 * already held and calls ApiManager. postsCallback then appends the returned page to that same
 * list, so each page request depends on the one before it. isLoading is set in loadPosts and
 * cleared by either callback, so only one request runs at a time.
 */
package com.talraria.talraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talraria.talraria.R;
import com.talraria.talraria.adapter.MyStockAdapter;
import com.talraria.talraria.adapter.MyTopicAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.BaseActivity;
import com.talraria.talraria.fragment.MyFragment;
import com.talraria.talraria.model.DirectionEnum;
import com.talraria.talraria.model.Stock;
import com.talraria.talraria.model.Topic;
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;
import com.talraria.talraria.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 我的：没有 extra 时显示 MyFragment；extra "list" 为 "topic"/"stock" 时显示我的帖子/我的股票帖子，
 * 上拉加载更早的帖子。
 */
public class MyActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.frame_placeHolder)
    FrameLayout frame_placeHolder;

    /**
     * Null selects fragment mode, "stock" selects the stock list, and any other non-null value
     * selects the topic list.
     */
    private String listType;
    /**
     * Rows loaded so far. loadPosts takes its cursor from the last element, so rows must stay in
     * server order and are only ever appended.
     */
    private final List<Topic> topics = new ArrayList<>();
    private final List<Stock> stocks = new ArrayList<>();
    /**
     * Only set in list mode; it stays null while MyFragment is shown.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView.Adapter adapter;
    /** Set while a page is requested; a load-more meanwhile is dropped, the running one ends it. */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        ButterKnife.bind(this);
        listType = getIntent().getStringExtra("list");
        if (listType == null) {
            toolbar_title.setText("我的");
            // On recreation the fragment manager restores the fragment itself, so adding it again
            // would stack a second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_placeHolder, new MyFragment()).commit();
            }
        } else {
            toolbar_title.setText("stock".equals(listType) ? "我的股票帖子" : "我的帖子");
            // Inflating with frame_placeHolder as root attaches the layout, which is why the
            // findViewById calls below can find its views.
            getLayoutInflater().inflate(R.layout.myreply_fragment, frame_placeHolder);
            refreshLayout = findViewById(R.id.refreshLayout);
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = "stock".equals(listType) ? new MyStockAdapter(this, stocks) : new MyTopicAdapter(this, topics);
            recyclerView.setAdapter(adapter);
            refreshLayout.setOnLoadmoreListener(layout -> loadPosts());
            // Loads the first page at once; later pages come only from pull-up.
            loadPosts();
        }
    }

    /**
     * First page: cursor 0 with REFRESH; after that the id of the last row with MORE.
     */
    private void loadPosts() {
        // A pull-up while a request is running is ignored; the running request's callback ends the
        // indicator.
        if (isLoading)
            return;
        isLoading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", UserSaveUtil.getString(this, "accessToken"));
        if ("stock".equals(listType)) {
            // With no stocks yet this sends stockId "0" and the REFRESH ordinal; if the last row
            // has stock id 57 it sends "57" and the MORE ordinal. The direction goes out as the
            // enum's ordinal, so the enum's declaration order matters.
            params.put("stockId", stocks.isEmpty() ? "0" : stocks.get(stocks.size() - 1).getStockId() + "");
            params.put("direction", (stocks.isEmpty() ? DirectionEnum.REFRESH : DirectionEnum.MORE).ordinal() + "");
            ApiManager.getInstance().getStockMyList(params, postsCallback(stocks));
        } else {
            params.put("topicId", topics.isEmpty() ? "0" : topics.get(topics.size() - 1).getTopicId() + "");
            params.put("direction", (topics.isEmpty() ? DirectionEnum.REFRESH : DirectionEnum.MORE).ordinal() + "");
            ApiManager.getInstance().getTopicMyList(params, postsCallback(topics));
        }
    }

    /**
     * Appends a page to rows, the list the adapter shows, and ends the load-more indicator.
     */
    private <T> MyCallback<ApiResult<List<T>>> postsCallback(final List<T> rows) {
        return new MyCallback<ApiResult<List<T>>>() {
            @Override
            public void doSuccess(Response<ApiResult<List<T>>> response) {
                // Cleared before the finishing check so the flag is reset on every path.
                isLoading = false;
                // Once the activity is finishing, the page is discarded and no view is touched.
                if (isFinishing())
                    return;
                ApiResult<List<T>> result = response.body();
                boolean success = result.getCode() == ResultCode.Success.code;
                // True only for a success code with a non-empty page; an empty page adds nothing.
                boolean got = success && result.getData() != null && !result.getData().isEmpty();
                if (got) {
                    rows.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }
                // Ends load-more after 1000 ms, and passing got marks an empty or failed page as
                // unsuccessful.
                refreshLayout.finishLoadmore(1000, got);
                // Error codes go to ApiManager only after the indicator has stopped.
                if (!success)
                    ApiManager.doApiResultException(MyActivity.this, result);
            }

            @Override
            public void doFailure(ApiException e) {
                isLoading = false;
                if (isFinishing())
                    return;
                // On a network or parse failure the indicator stops as failed and the exception's
                // message is shown.
                refreshLayout.finishLoadmore(1000, false);
                Custom_Toast.initToast(MyActivity.this, e.getMessage());
            }
        };
    }

    @OnClick(R.id.toolbar_back)
    public void onBack() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置里退出登录（1007）：关闭本页
        if (resultCode == Constant.RequestCode.SETTINGCODE) {
            finish();
        }
    }
}

/*
 * Lists TopicReply rows requested with type "1" in a vertical RecyclerView, with pull-to-refresh
 * adding rows in front and load-more adding them at the end. init binds the adapter to mDatas and
 * hooks both gestures to initDatas, which loadData also calls for the first page. Each request
 * carries the id of the first or last current row as an anchor, plus the direction ordinal. The
 * isLoading flag keeps requests from overlapping. finishRefreshLayout closes the refresh or
 * load-more indicator after success, an empty page, an error code, a failed call or a dropped
 * gesture.
 */
package com.talraria.talraria.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talraria.talraria.R;
import com.talraria.talraria.adapter.MyTopicReplyAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.BaseFragment;
import com.talraria.talraria.model.DirectionEnum;
import com.talraria.talraria.model.TopicReply;
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class MyReplyTopicPicFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Shared with the adapter; initDatas reads its first and last entries for the anchor id of the
     * next request.
     */
    List<TopicReply> mDatas = new ArrayList<>();

    private MyTopicReplyAdapter refreshAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * True from the moment a request is sent until either callback runs; both callbacks reset it
     * before checking canUsing.
     */
    boolean isLoading = false;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.myreply_fragment, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void init() {
        // The adapter wraps mDatas, the same list initDatas reads its anchors from.
        refreshAdapter = new MyTopicReplyAdapter(getContext(), mDatas);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(refreshAdapter);
        // Wired last so that the adapter exists before any gesture calls initDatas.
        initRefreshLayout();
    }

    @Override
    public void loadData() {
        // The initial page is requested as a REFRESH, with anchor 0 while mDatas is empty.
        initDatas(DirectionEnum.REFRESH);
    }

    /**
     * 初始化刷新布局
     */
    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initDatas(DirectionEnum.REFRESH);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                initDatas(DirectionEnum.MORE);
            }
        });
    }

    /**
     * 结束刷新
     */
    private void finishRefreshLayout(DirectionEnum dir, boolean isSuccess) {
        // Waits 1000 ms before closing the indicator. The callbacks pass isSuccess true only when
        // rows arrived.
        if (dir == DirectionEnum.MORE) {
            refreshLayout.finishLoadmore(1000, isSuccess);
        } else {
            refreshLayout.finishRefresh(1000, isSuccess);
        }
    }

    /**
     * 请求我的回复列表
     */
    private void initDatas(final DirectionEnum direction) {
        if (!isLoading) {
            isLoading = true;
            // 0 when there are no rows yet. Example: with ids 90, 77, 60 in mDatas, a refresh
            // sends 90 and a load-more sends 60.
            int topicReplyId = 0;
            if (direction == DirectionEnum.REFRESH) {
                if (mDatas != null && mDatas.size() > 0)
                    topicReplyId = mDatas.get(0).getTopicReplyId();
            } else {
                if (mDatas != null && mDatas.size() > 0)
                    topicReplyId = mDatas.get(mDatas.size() - 1).getTopicReplyId();
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("topicReplyId", topicReplyId + "");
            // The enum's ordinal is sent, so the order of the DirectionEnum constants fixes this
            // value.
            params.put("direction", direction.ordinal() + "");
            // The only request value that differs from MyReplyTopicBbsFragment, which sends 0.
            params.put("type", "1");
            params.put("accessToken", UserSaveUtil.getString(getContext(), "accessToken"));
            ApiManager.getInstance().getTopicMyReplyList(params, new MyCallback<ApiResult<List<TopicReply>>>() {
                @Override
                public void doSuccess(Response<ApiResult<List<TopicReply>>> response) {
                    // Reset before anything else, so that a response the fragment ignores still
                    // lets later gestures start requests.
                    isLoading = false;
                    if (!canUsing())
                        return;
                    ApiResult<List<TopicReply>> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            List<TopicReply> datas = result.getData();
                            // New rows from a refresh are prepended and older rows from a
                            // load-more are appended, in line with the anchor choice above.
                            if (direction == DirectionEnum.REFRESH) {
                                refreshAdapter.addFirst(datas);
                            } else {
                                refreshAdapter.addLast(datas);
                            }
                            finishRefreshLayout(direction, true);
                        } else {
                            // A success response with a null or empty list closes the indicator as
                            // not successful and leaves the list unchanged.
                            finishRefreshLayout(direction, false);
                        }
                    } else {
                        finishRefreshLayout(direction, false);
                        // Non-success codes are reported through ApiManager's common handler after
                        // the indicator is closed.
                        ApiManager.doApiResultException(getContext(), result);
                    }
                }

                @Override
                public void doFailure(ApiException apiException) {
                    isLoading = false;
                    if (!canUsing())
                        return;
                    finishRefreshLayout(direction, false);
                    // A network or call failure shows its message as a toast.
                    Custom_Toast.initToast(getContext(), apiException.getMessage());
                }
            });
        } else {
            // A gesture made while a request runs is dropped, and its indicator closed.
            finishRefreshLayout(direction, false);
        }
    }
}

/*
 * Lists the user's joke replies in a RecyclerView with pull-to-refresh and load-more, paged by
 * reply id. init builds the adapter over mDatas and registers the two gesture listeners, loadData
 * runs the first refresh, and every path ends in initDatas. initDatas sends the id of the first
 * row for a refresh or of the last row for load-more, along with the direction and the saved
 * access token. The adapter then prepends or appends the returned rows. The isLoading flag keeps
 * at most one request in flight and is cleared in both callbacks.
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
import com.talraria.talraria.adapter.MyJokeReplyAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.BaseFragment;
import com.talraria.talraria.model.DirectionEnum;
import com.talraria.talraria.model.JokeReply;
import com.talraria.talraria.utils.UserSaveUtil;
import com.talraria.talraria.views.Custom_Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class MyReplyJokeFragment extends BaseFragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Given to the adapter in init; initDatas reads the cursor ids from its first and last
     * entries.
     */
    List<JokeReply> mDatas = new ArrayList<JokeReply>();

    private MyJokeReplyAdapter refreshAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set in initDatas and cleared in both callbacks before canUsing() is checked, so a reply
     * arriving while the fragment is unusable still frees the next request.
     */
    boolean isLoading = false;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myreply_fragment, container, false);
        ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void init() {
        refreshAdapter = new MyJokeReplyAdapter(getContext(), mDatas);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(refreshAdapter);
        initRefreshLayout();
    }

    @Override
    public void loadData() {
        // The first load is a REFRESH on an empty list, so it sends id 0.
        initDatas(DirectionEnum.REFRESH);
    }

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
     * Closes the indicator that matches the gesture. SmartRefreshLayout takes 1000 as a delay in
     * milliseconds, and isSuccess is false for failures and for empty results alike.
     */
    private void finishRefreshLayout(DirectionEnum dir, boolean isSuccess) {
        if (dir == DirectionEnum.MORE) {
            refreshLayout.finishLoadmore(1000, isSuccess);
        } else {
            refreshLayout.finishRefresh(1000, isSuccess);
        }
    }

    private void initDatas(final DirectionEnum direction) {
        if (isLoading) {
            // A gesture made while a request runs is dropped, and its indicator closed.
            finishRefreshLayout(direction, false);
            return;
        }
        isLoading = true;
        // 0 is sent when the list is empty. Example with row ids 45, 44, 40: REFRESH sends 45 and
        // MORE sends 40.
        int jokeReplyId = 0;
        if (direction == DirectionEnum.REFRESH) {
            if (mDatas != null && mDatas.size() > 0) {
                jokeReplyId = mDatas.get(0).getJokeReplyId();
            }
        } else {
            if (mDatas != null && mDatas.size() > 0) {
                jokeReplyId = mDatas.get(mDatas.size() - 1).getJokeReplyId();
            }
        }

        // 请求参数
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("jokeReplyId", jokeReplyId + "");
        // The direction is sent as the enum ordinal, so the value on the wire follows the
        // declaration order of DirectionEnum.
        requestParams.put("direction", direction.ordinal() + "");
        // The access token is read from storage on every request rather than held in a field.
        requestParams.put("accessToken", UserSaveUtil.getString(getContext(), "accessToken"));
        ApiManager.getInstance().getJokeMyReplyList(requestParams, new MyCallback<ApiResult<List<JokeReply>>>() {
            @Override
            public void doSuccess(Response<ApiResult<List<JokeReply>>> response) {
                isLoading = false;
                if (!canUsing()) {
                    return;
                }
                ApiResult<List<JokeReply>> body = response.body();
                if (body.getCode() == ResultCode.Success.code) {
                    // A success with no rows leaves the list unchanged and closes the indicator as
                    // not successful.
                    if (body.getData() != null && body.getData().size() > 0) {
                        List<JokeReply> list 
                                = body.getData();

                        if (direction == DirectionEnum.REFRESH) {
                            refreshAdapter.addFirst(list);
                        } else {
                            refreshAdapter.addLast(list);
                        }
                        finishRefreshLayout(direction, true);
                    } else {
                        finishRefreshLayout(direction, false);
                    }
                } else {
                    finishRefreshLayout(direction, false);
                    // Server error codes are handled by ApiManager.doApiResultException, while
                    // transport failures get the plain toast in doFailure.
                    ApiManager.doApiResultException(getContext(), body);
                }

            }

            @Override
            public void doFailure(ApiException e) {
                isLoading = false;
                if (!canUsing()) {
                    return;
                }
                finishRefreshLayout(direction, false);
                Custom_Toast.initToast(getContext(), e.getMessage());
            }
        });
    }
}

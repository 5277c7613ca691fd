/*
 * Shows a joke feed for one tag in a pull-to-refresh list, with no header and no pinned items.
 * init wires one adapter and the refresh gestures. loadData runs only on an empty feed: it shows
 * cached items, then fetches the newest page through initDatas. initDatas pages by the list id of
 * the first or last item shown and adds new rows at the top or bottom. It saves the whole list to
 * the disk cache on a background thread, and isLoading keeps at most one request running at a
 * time.
 */
package com.talraria.talraria.fragment;

import android.content.Intent;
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
import com.talraria.talraria.adapter.JokeListAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.base.BaseTagFragment;
import com.talraria.talraria.model.DirectionEnum;
import com.talraria.talraria.model.JokeListPacket;
import com.talraria.talraria.views.Custom_Toast;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class CircleChildFragmentJokeTag extends BaseTagFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private JokeListAdapter refreshAdapter;
    private LinearLayoutManager linearLayoutManager;
    private final List<JokeListPacket> topData = new ArrayList<>();


    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_child_fragment_joke_tag, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void init() {
        // Both the header and the third argument are null, so the adapter gets no header view.
        this.refreshAdapter = new JokeListAdapter(getContext(), null, null);
        this.linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(refreshAdapter);
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down reloads only the feed; no pinned list is fetched here.
                initDatas(DirectionEnum.REFRESH);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                initDatas(DirectionEnum.MORE);
            }
        });
    }

    /**
     * MORE closes the footer, and any other direction closes the header, each after a 1000 ms
     * delay; success false shows the failed state.
     */
    private void finishRefreshLayout(final DirectionEnum dir, final boolean success) {
        if (dir == DirectionEnum.MORE) {
            refreshLayout.finishLoadmore(1000, success);//传入false表示加载失败
        } else {
            refreshLayout.finishRefresh(1000, success);//传入false表示刷新失败
        }
    }

    /**
     * 加载缓存
     */
    private void loadCache() {
        // The cache is read only when it reports it is ready; a null or empty entry leaves the
        // adapter empty.
        if (AppContext.getInstance().getDiskCacheUtil().isInitOk()) {
            List<JokeListPacket> packetList = AppContext.getInstance().getDiskCacheUtil().getJokeList(getTagKey());
            if (packetList != null && packetList.size() > 0) {
                refreshAdapter.addFirst(packetList);
            }
        }
    }

    @Override
    public void loadData() {
        // Only an empty feed triggers loading. Cached rows go in first, so the refresh that
        // follows pages from the first cached item's list id instead of 0.
        if (refreshAdapter.getRealCount() == 0) {
            loadCache();
            initDatas(DirectionEnum.REFRESH);
        }
    }

    @Override
    public String getTagKey() {
        // The key has the same form as in CircleChildFragmentJoke, so for one tag id both
        // fragments read and write one cache entry; tag id 7 gives "joke_7".
        return "joke_" + tag.getTagId();
    }

    /**
     * Guards against overlapping requests. Both callbacks clear it before checking canUsing(), so
     * a response that arrives after the view is gone still frees it.
     */
    boolean isLoading = false;

    private void initDatas(final DirectionEnum direction) {
        if (!isLoading) {
            isLoading = true;
            // With no items, idx is 0. Otherwise a refresh sends the first item's list id and
            // load-more sends the last one's; for a first item of 120 and a last of 101, those are
            // "120" and "101".
            int idx = 0;
            if (direction == DirectionEnum.REFRESH) {
                if (refreshAdapter.getRealCount() > 0) {
                    JokeListPacket first = refreshAdapter.getFirstNormalItem();
                    if (first != null) {
                        idx = first.getListId();
                    }
                }
            } else {
                if (refreshAdapter.getRealCount() > 0) {
                    JokeListPacket last = refreshAdapter.getLastNormalItem();
                    if (last != null) {
                        idx = last.getListId();
                    }
                }
            }

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("idx", "" + idx);
            // The direction is sent as its enum ordinal, so the order of DirectionEnum's constants
            // matters to the server.
            hashMap.put("direction", "" + direction.ordinal());
            hashMap.put("type", "0");
            hashMap.put("mac", AppContext.mInstance.getAndroidId());
            hashMap.put("tagId", Integer.toString(tag.getTagId()));

            ApiManager.getInstance().getJokeListAndHotAndAd(hashMap, new MyCallback<ApiResult<List<JokeListPacket>>>() {
                @Override
                public void doSuccess(Response<ApiResult<List<JokeListPacket>>> response) {
                    isLoading = false;
                    // Views are touched only while canUsing() allows it, because the callback can
                    // arrive late.
                    if (canUsing()) {
                        ApiResult<List<JokeListPacket>> result = response.body();
                        if (result.getCode() == ResultCode.Success.code) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                List<JokeListPacket> data = result.getData();
                                // filterExists is applied before the size check, so a page it
                                // leaves empty closes the indicator as a failure.
                                refreshAdapter.filterExists(data);
                                if (data.size() > 0) {
                                    if (direction == DirectionEnum.REFRESH) {
                                        refreshAdapter.addFirst(data);
                                    } else {
                                        refreshAdapter.addLast(data);
                                    }

                                    finishRefreshLayout(direction, true);
                                    // The whole adapter list is saved on a new thread so that disk
                                    // writing stays off the main thread.
                                    if (AppContext.getInstance().diskCacheIsInit()) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppContext.getInstance().getDiskCacheUtil().saveJokeList(getTagKey(), refreshAdapter.getDataList());
                                            }
                                        }).start();
                                    }
                                } else {
                                    finishRefreshLayout(direction, false);
                                }

                            } else {
                                finishRefreshLayout(direction, false);
                            }
                        } else {
                            // An error code closes the indicator as failed and passes the result
                            // to ApiManager's shared handling.
                            finishRefreshLayout(direction, false);
                            ApiManager.doApiResultException(getContext(), result);
                        }
                    }
                }

                @Override
                public void doFailure(ApiException exception) {
                    isLoading = false;
                    if (canUsing()) {
                        finishRefreshLayout(direction, false);
                        Custom_Toast.initToast(getContext(), exception.getMessage());
                    }
                }
            });
        } else {
            // A gesture made while a request runs is dropped, and its indicator closed.
            finishRefreshLayout(direction, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share SDK so that shares started here receive their
        // outcome.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Shows one stock sub-tag's discussion feed in a pull-to-refresh list with no header. loadData
 * fills an empty feed from the disk cache and then requests the newest page. Refresh and load-more
 * both go through initDatas, which pages by the list id of the first or last item, blocks
 * overlapping requests with isLoading and saves the merged list back to the cache. The cache key
 * is the same one CircleChildFragmentStock uses for the same tag id.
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
import com.talraria.talraria.activity.MyLoginActivity;
import com.talraria.talraria.activity.ReleasedDiscussActivity;
import com.talraria.talraria.adapter.StockListAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.base.BaseTagFragment;
import com.talraria.talraria.model.DirectionEnum;
import com.talraria.talraria.model.StockListPacket;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.views.Custom_Toast;
import com.talraria.talraria.utils.Constant;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 圈子子栏目股市
 */
public class CircleChildFragmentStockTag extends BaseTagFragment {

    /**
     * Bound by ButterKnife in getRootView; init reads both fields, so it must run after that
     * binding.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private StockListAdapter refreshAdapter;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_child_fragment_stock_tag, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void init() {
        // No header view is passed, so the list holds only feed items, unlike the banner-topped
        // stock fragment.
        refreshAdapter = new StockListAdapter(getContext(), null, null);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(refreshAdapter);

        // Listeners are attached after the adapter exists because their callbacks read
        // refreshAdapter.
        initRefreshLayout();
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
     * Closes the indicator of the matching gesture after a 1000 ms delay, showing success or
     * failure.
     */
    private void finishRefreshLayout(DirectionEnum dir, boolean success) {
        if (dir == DirectionEnum.MORE) {
            refreshLayout.finishLoadmore(1000, success);
        } else {
            refreshLayout.finishRefresh(1000, success);
        }
    }

    /**
     * Cached items go to the front, and only when the disk cache reports ready and holds a
     * non-empty list for getTagKey().
     */
    private void loadCache() {
        if (AppContext.getInstance().getDiskCacheUtil().isInitOk()) {
            List<StockListPacket> packetList = AppContext.getInstance().getDiskCacheUtil().getStockList(getTagKey());
            if (packetList != null && packetList.size() > 0) {
                refreshAdapter.addFirst(packetList);
            }
        }
    }

    @Override
    public void loadData() {
        // Does nothing once the feed holds real items; further loads then come only from the
        // gestures.
        if(refreshAdapter.getRealCount()==0){
            // Reading the cache first means the refresh pages from the first cached item's list id
            // rather than 0.
            loadCache();
            initDatas(DirectionEnum.REFRESH);
        }
    }

    @Override
    public String getTagKey() {
        // Tag id 12 gives "stock_bbs_12", the same key the stock fragment with the banner header
        // uses.
        return "stock_bbs_" + tag.getTagId();
    }

    /**
     * Set when a request starts and cleared first thing in both callbacks, even when canUsing() is
     * false.
     */
    boolean isLoading = false;

    private void initDatas(final DirectionEnum direction) {
        if (!isLoading) {
            isLoading = true;
            // Paging anchor: 0 for an empty feed, otherwise the first item's list id on refresh or
            // the last item's on load-more.
            int idx = 0;
            if (direction == DirectionEnum.REFRESH) {
                if (refreshAdapter.getRealCount() > 0) {
                    StockListPacket first = refreshAdapter.getFirstNormalItem();
                    if (first != null) {
                        idx = first.getListId();
                    }
                }
            } else {
                if (refreshAdapter.getRealCount() > 0) {
                    StockListPacket last = refreshAdapter.getLastNormalItem();
                    if (last != null) {
                        idx = last.getListId();
                    }
                }
            }
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("idx", idx + "");
            // The enum ordinal is sent, so the order of the DirectionEnum constants is part of the
            // request.
            hashMap.put("direction", "" + direction.ordinal());
            hashMap.put("type", "0");
            hashMap.put("mac", AppContext.mInstance.getAndroidId());
            hashMap.put("tagId", Integer.toString(tag.getTagId()));
            ApiManager.getInstance().getStockListAndHotAndAd(hashMap, new MyCallback<ApiResult<List<StockListPacket>>>() {
                @Override
                public void doSuccess(Response<ApiResult<List<StockListPacket>>> response) {
                    isLoading = false;
                    if (canUsing()) {
                        ApiResult<List<StockListPacket>> result = response.body();
                        if (result.getCode() == ResultCode.Success.code) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                List<StockListPacket> data = result.getData();
                                // filterExists can shrink the list, so its size is checked again;
                                // an empty remainder ends the gesture as unsuccessful without
                                // touching the feed.
                                refreshAdapter.filterExists(data);
                                if (data.size() > 0) {
                                    if (direction == DirectionEnum.REFRESH) {
                                        refreshAdapter.addFirst(data);
                                    } else {
                                        refreshAdapter.addLast(data);
                                    }

                                    finishRefreshLayout(direction, true);
                                    // Saved on a new thread with the full adapter list, replacing
                                    // the cached copy that loadCache reads.
                                    if (AppContext.getInstance().diskCacheIsInit()) {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppContext.getInstance().getDiskCacheUtil().saveStockList(getTagKey(), refreshAdapter.getDataList());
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
                            // Error codes close the indicator and then go to
                            // ApiManager.doApiResultException; network failures below show their
                            // message as a toast.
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

    /**
     * Logged-in users go to the post editor with type 0; others get a toast and the login screen,
     * started for a result through the host activity with Constant.RequestCode.MainIsLogin.
     */
    private void publishBbs() {
        if (Tools.isLogin(getActivity())) {
            Intent intent = new Intent(getActivity(), ReleasedDiscussActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        } else {
            Custom_Toast.initToast(getActivity(), "你还未登录,请先登录！");
            Intent intent = new Intent(getActivity(), MyLoginActivity.class);
            getActivity().startActivityForResult(intent, Constant.RequestCode.MainIsLogin);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to the Umeng share SDK so its share callbacks can complete.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}

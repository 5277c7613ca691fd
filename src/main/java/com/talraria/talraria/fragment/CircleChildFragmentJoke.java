/*
 * Shows a joke feed for one tag in a pull-to-refresh list whose header holds a second list of
 * pinned items. init builds both adapters and wires the refresh gestures. loadData runs only on an
 * empty feed: it shows cached items, then fetches the pinned items through loadTop and the newest
 * page through initDatas. initDatas pages by the list id of the first or last item already shown,
 * adds the answer at the top or bottom, and writes the whole list back to the disk cache. The
 * isLoading flag keeps at most one feed request running at a time.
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
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talraria.talraria.R;
import com.talraria.talraria.adapter.JokeListAdapter;
import com.talraria.talraria.adapter.JokeTopAdapter;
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

public class CircleChildFragmentJoke extends BaseTagFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private JokeListAdapter refreshAdapter;
    private LinearLayoutManager linearLayoutManager;


    private JokeTopAdapter topAdapter;
    /**
     * topData is handed to JokeTopAdapter when it is built; after that, loadTop changes the pinned
     * rows only through topAdapter's clear and addLast.
     */
    private final List<JokeListPacket> topData = new ArrayList<>();
    private RecyclerView mTopRecyclerView;
    private LinearLayoutManager topLinearLayoutManager;


    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_child_fragment_joke, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void init() {
        // The header is inflated with no parent, so it may have no layout params of its own until
        // the check below sets them.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.circle_child_joke, null);
        this.mTopRecyclerView = headerView.findViewById(R.id.topRecyclerView);

        // 头部没有布局参数时设为宽度占满、高度自适应
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        headerView.setLayoutParams(params);

        this.topAdapter = new JokeTopAdapter(getActivity(), topData);

        this.topLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        this.mTopRecyclerView.setLayoutManager(topLinearLayoutManager);
        this.mTopRecyclerView.setAdapter(topAdapter);

        // The header is not added to the layout directly; it reaches the screen only as the second
        // argument of the feed adapter.
        this.refreshAdapter = new JokeListAdapter(getContext(), headerView, null);
        this.linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setAdapter(refreshAdapter);
        // Listeners are set only after both recycler views have adapters, because a gesture calls
        // loadTop and initDatas, which use topAdapter and refreshAdapter.
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down reloads the pinned items as well as the feed. loadTop is not gated
                // by isLoading, so it runs even when the feed request is dropped.
                loadTop();
                initDatas(DirectionEnum.REFRESH);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more only extends the feed and leaves the pinned list as it is.
                initDatas(DirectionEnum.MORE);
            }
        });
    }

    /**
     * Closes the indicator that matches the gesture: MORE closes the footer, and any other
     * direction closes the header. The 1000 is the delay in milliseconds before SmartRefreshLayout
     * closes it.
     */
    private void finishRefreshLayout(final DirectionEnum dir, final boolean success) {
        if (dir == DirectionEnum.MORE) {
            refreshLayout.finishLoadmore(1000, success);//传入false表示加载失败
        } else {
            refreshLayout.finishRefresh(1000, success);//传入false表示刷新失败
        }
    }

    /**
     * 加载置顶
     */
    private void loadTop() {
        // The value 0 is passed unchanged to getJokeTop.
        int type = 0;
        ApiManager.getInstance().getJokeTop(new MyCallback<ApiResult<List<JokeListPacket>>>() {
            @Override
            public void doSuccess(Response<ApiResult<List<JokeListPacket>>> response) {
                // The response may arrive after the view is gone, so nothing is touched unless
                // canUsing() allows it.
                if (canUsing()) {
                    ApiResult<List<JokeListPacket>> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        // A non-empty answer replaces the pinned rows and shows the list. An empty
                        // or null answer only hides the list and leaves the old rows in the
                        // adapter.
                        if (result.getData() != null && result.getData().size() > 0) {
                            List<JokeListPacket> data = result.getData();
                            topAdapter.clear();
                            topAdapter.addLast(data);
                            mTopRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            mTopRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-success code leaves the pinned list as it was and hands the result
                        // to ApiManager's shared error handling.
                        ApiManager.doApiResultException(getContext(), result);
                    }
                }
            }

            @Override
            public void doFailure(ApiException exception) {
                if (canUsing()) {
                    Custom_Toast.initToast(getContext(), exception.getMessage());
                }
            }
        }, type);
    }

    /**
     * 加载缓存
     */
    private void loadCache() {
        // The cache is read only when it reports it is ready; a null or empty entry leaves the
        // adapter untouched.
        if (AppContext.getInstance().getDiskCacheUtil().isInitOk()) {
            List<JokeListPacket> packetList = AppContext.getInstance().getDiskCacheUtil().getJokeList(getTagKey());
            if (packetList != null && packetList.size() > 0) {
                refreshAdapter.addFirst(packetList);
            }
        }
    }

    @Override
    public void loadData() {
        // Runs only while the feed has no real items, so calling loadData again on a filled tab
        // sends no request. Cached rows are added first, so the refresh that follows sends the
        // first cached item's list id as idx.
        if (refreshAdapter.getRealCount() == 0) {
            loadCache();
            loadTop();
            initDatas(DirectionEnum.REFRESH);
        }
    }

    @Override
    public String getTagKey() {
        // This is the disk cache key, used for both reading and saving; for example, tag id 7
        // gives "joke_7".
        return "joke_" + tag.getTagId();
    }

    /**
     * Set before a feed request starts. It is cleared in both callbacks before the canUsing()
     * check, so a late response still frees the guard.
     */
    boolean isLoading = false;

    private void initDatas(final DirectionEnum direction) {
        if (isLoading == false) {
            isLoading = true;
            // idx stays 0 when the adapter has no items or no normal item. Otherwise a refresh
            // sends the first item's list id and load-more sends the last one's; with a first item
            // of list id 120 and a last of 101, refresh sends "120" and load-more sends "101".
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
            // The direction is sent as its enum ordinal, so reordering DirectionEnum changes what
            // the server receives.
            hashMap.put("direction", "" + direction.ordinal());
            hashMap.put("type", "0");
            hashMap.put("mac", AppContext.mInstance.getAndroidId());
            hashMap.put("tagId", Integer.toString(tag.getTagId()));

            ApiManager.getInstance().getJokeListAndHotAndAd(hashMap, new MyCallback<ApiResult<List<JokeListPacket>>>() {
                @Override
                public void doSuccess(Response<ApiResult<List<JokeListPacket>>> response) {
                    isLoading = false;
                    if (canUsing()) {
                        ApiResult<List<JokeListPacket>> result = response.body();
                        if (result.getCode() == ResultCode.Success.code) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                List<JokeListPacket> data = result.getData();
                                // filterExists runs on the fetched list before its size is checked
                                // again, so an answer it empties counts as a failed load.
                                refreshAdapter.filterExists(data);
                                if (data.size() > 0) {
                                    if (direction == DirectionEnum.REFRESH) {
                                        refreshAdapter.addFirst(data);
                                    } else {
                                        refreshAdapter.addLast(data);
                                    }

                                    finishRefreshLayout(direction, true);
                                    // The full adapter list, not just the new page, is written
                                    // under getTagKey() on a new thread, which keeps disk work off
                                    // the main thread.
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
                            // Every outcome other than new rows closes the indicator with success
                            // false.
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
        // Forwards the result to the Umeng share SDK so that a share started from this screen
        // receives its outcome.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}

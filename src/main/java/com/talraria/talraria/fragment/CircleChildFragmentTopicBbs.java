/*
 * Shows a tag's topic feed as a pull-to-refresh list, with an ad banner and a pinned-topics list
 * inflated into a separate view that is handed to the list adapter. init builds the views and
 * wires the refresh gestures and the parent's toolbar add button. loadData then runs once, while
 * the adapter is empty: it fills the list from the disk cache, then fetches banner ads, pinned
 * topics and the newest page. Refresh and load-more both go through initDatas, which uses the
 * isLoading flag so only one page request runs at a time. After each page that adds items, it
 * caches the merged list on a background thread.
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
import com.talraria.talraria.activity.MyLoginActivity;
import com.talraria.talraria.activity.ReleasedDiscussActivity;
import com.talraria.talraria.adapter.TopicListAdapter;
import com.talraria.talraria.adapter.TopicTopAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.base.BaseTagFragment;
import com.talraria.talraria.model.DirectionEnum;
import com.talraria.talraria.model.SlideAd;
import com.talraria.talraria.model.TopicListPacket;
import com.talraria.talraria.utils.GlideImageLoader;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.views.Custom_Toast;
import com.talraria.talraria.utils.Constant;
import com.umeng.socialize.UMShareAPI;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

//圈子--话题--最新话题 "话题配置为bbs类型"
public class CircleChildFragmentTopicBbs extends BaseTagFragment {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LinearLayoutManager linearLayoutManager;
    private TopicListAdapter refreshAdapter;
    private Banner banner_adv;
    private View banner_cardview;
    private RecyclerView mTopRecyclerView;
    private TopicTopAdapter topAdapter;
    private LinearLayoutManager topLinearLayoutManager;
    /**
     * Passed to TopicTopAdapter at construction; loadTop updates the pinned list through the
     * adapter's clear and addLast, not through this list.
     */
    private final List<TopicListPacket> topData = new ArrayList<>();
    /**
     * Kept in the same order as the banner images, so a banner click position indexes straight
     * into it.
     */
    private final List<SlideAd> slideAdList = new ArrayList<>();

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_child_fragment_topic_bbs, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void init() {

        //轮播
        View bannerView = LayoutInflater.from(getContext()).inflate(R.layout.circle_child_banner, null);
        // The banner, its card and the pinned list are looked up in bannerView, not in the
        // fragment layout.
        banner_adv = bannerView.findViewById(R.id.banner_adv);
        banner_adv.setImageLoader(new GlideImageLoader());
        banner_adv.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Guards against a click position beyond the current ad list.
                if (position < slideAdList.size()) {
                    SlideAd data = slideAdList.get(position);
                    toADV(data.getUrl());
                }
            }
        });
        banner_cardview = bannerView.findViewById(R.id.banner_cardview);
        // Stays hidden until initAdvDatas receives at least one ad; an empty or failed reply
        // leaves it hidden.
        banner_cardview.setVisibility(View.GONE);

        mTopRecyclerView = bannerView.findViewById(R.id.topRecyclerView);

        //设置轮播高度
        int width = Tools.getScreenWidth(getActivity());
        // The banner is one third of the screen width, e.g. a 1080 px wide screen gives a 360 px
        // tall banner.
        int height = width / 3;
        ViewGroup.LayoutParams layoutParams = banner_adv.getLayoutParams();
        // A view inflated with a null parent can have no layout params, so new LinearLayout params
        // are made in that case before the height is set.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        layoutParams.height = height;
        banner_adv.setLayoutParams(layoutParams);

        //话题列表
        refreshAdapter = new TopicListAdapter(getContext(), bannerView, null);

        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(refreshAdapter);

        topAdapter = new TopicTopAdapter(getActivity(), topData);
        topLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false);
        mTopRecyclerView.setLayoutManager(topLinearLayoutManager);
        mTopRecyclerView.setAdapter(topAdapter);

        //初始化刷新控件
        initRefreshLayout();
        //标题栏的发帖按钮
        getParentFragment().getView().findViewById(R.id.toolbar_add).setOnClickListener(view -> publishBbs());
    }

    //初始化刷新控件
    private void initRefreshLayout() {
        //下拉刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down reloads the pinned topics as well as the feed; load-more only pages
                // the feed.
                loadTop();
                initDatas(DirectionEnum.REFRESH);
            }
        });
        //上拉加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                initDatas(DirectionEnum.MORE);
            }
        });
    }

    //结束下拉刷新和上拉加载更多
    private void finishRefreshLayout(DirectionEnum dir, boolean isSuccess) {
        if (dir == DirectionEnum.MORE) {
            // The 1000 is the delay in milliseconds before the indicator closes; isSuccess picks
            // its success or failure state.
            refreshLayout.finishLoadmore(1000, isSuccess);
        } else {
            refreshLayout.finishRefresh(1000, isSuccess);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // banner_adv is assigned in init, so the null check covers start and stop calls made
        // before init has run.
        if (banner_adv != null) {
            //停止轮播
            banner_adv.stopAutoPlay();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (banner_adv != null) {
            //开始轮播
            banner_adv.startAutoPlay();
        }
    }

    private void initAdvDatas(List<SlideAd> datas) {
        if (banner_adv != null) {
            // Replaces the ads rather than appending, so repeated loads don't stack; images are
            // built from the same list, so banner positions match list indexes.
            slideAdList.clear();
            slideAdList.addAll(datas);
            List<String> images = new ArrayList<>();
            for (SlideAd slideAd : slideAdList) {
                images.add(slideAd.getPic());
            }
            banner_adv.setImages(images);
            banner_cardview.setVisibility(View.VISIBLE);
            banner_adv.start();
        }
    }

    //加载轮播
    private void loadLunBo() {
        ApiManager.getInstance().getSlideAd(new MyCallback<ApiResult<List<SlideAd>>>() {
            @Override
            public void doSuccess(Response<ApiResult<List<SlideAd>>> response) {
                if (canUsing()) {
                    ApiResult<List<SlideAd>> result = response.body();
                    // A non-success code is handed to ApiManager.doApiResultException; an empty
                    // success list changes nothing.
                    if (result.getCode() == ResultCode.Success.code) {
                        if (result.getData() != null && result.getData().size() > 0) {

                            initAdvDatas(result.getData());
                        }

                    } else {
                        ApiManager.doApiResultException(getContext(), result);
                    }
                }
            }

            @Override
            public void doFailure(ApiException e) {
                if (canUsing()) {
                    Custom_Toast.initToast(getContext(), e.getMessage());
                }
            }
        });
    }

    //轮播是否跳转
    private void toADV(String url) {
        // If an ad's picture equals url, that ad's url replaces it; the result is then opened in
        // the browser. Nothing opens while the ad list is empty.
        if (slideAdList != null && slideAdList.size() > 0) {
            for (SlideAd data : slideAdList) {
                if (url.equals(data.getPic())) {
                    url = data.getUrl();
                    break;
                }
            }
            Tools.openBrowser(getActivity(),url);
        }
    }

    //加载固定置顶推荐
    private void loadTop() {
        // Sent as the last argument of getTopicTop.
        int type = 0;
        ApiManager.getInstance().getTopicTop(new MyCallback<ApiResult<List<TopicListPacket>>>() {
            @Override
            public void doSuccess(Response<ApiResult<List<TopicListPacket>>> response) {
                if (canUsing()) {
                    ApiResult<List<TopicListPacket>> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        if (result.getData() != null && result.getData().size() > 0) {

                            List<TopicListPacket> data = result.getData();
                            // A non-empty reply replaces the pinned list; an empty one hides it;
                            // an error code leaves it as it was.
                            topAdapter.clear();
                            topAdapter.addLast(data);
                            mTopRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            mTopRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        ApiManager.doApiResultException(getContext(), result);
                    }
                }
            }

            @Override
            public void doFailure(ApiException e) {
                if (canUsing()) {
                    Custom_Toast.initToast(getContext(), e.getMessage());
                }
            }
        }, type);
    }

    //加载缓存
    private void loadCache() {
        // Cached items are added only when the disk cache reports it is ready and holds a
        // non-empty list under getTagKey().
        if (AppContext.getInstance().getDiskCacheUtil().isInitOk()) {
            List<TopicListPacket> packetList = AppContext.getInstance().getDiskCacheUtil().getTopicList(getTagKey());
            if (packetList != null && packetList.size() > 0) {
                refreshAdapter.addFirst(packetList);
            }
        }
    }

    //控制 只有第一次时会加载数据
    @Override
    public void loadData() {
        // Only an empty adapter triggers loading, so later calls keep the current list. The cache
        // is read first, so the REFRESH request below takes its idx from the newest cached item.
        if (refreshAdapter.getRealCount() == 0) {
            //加载缓存
            loadCache();
            loadLunBo();
            loadTop();
            initDatas(DirectionEnum.REFRESH);
        }
    }

    @Override
    public String getTagKey() {
        // Disk cache key, e.g. tag 7 gives "topic_bbs_7". The tag variant builds the same key, so
        // both fragments for one tag share a cache entry.
        return "topic_bbs_" + tag.getTagId();
    }

    /**
     * Set before a feed request and cleared in both callbacks; it guards initDatas only, not the
     * banner or pinned loads.
     */
    boolean isLoading = false;

    private void initDatas(final DirectionEnum direction) {

        if (isLoading) {
            // A gesture made while a request runs is dropped, and its indicator closed.
            finishRefreshLayout(direction, false);
            return;
        }
        isLoading = true;

        int idx = 0;
        // idx anchors the page: pull-down sends the first normal item's listId, load-more the last
        // one's, and 0 when the list is empty. If items run from listId 120 down to 80, a refresh
        // sends idx=120 and a load-more sends idx=80.
        if (direction == DirectionEnum.REFRESH) {
            //下拉刷新
            //判断有无可以刷新的数据
            if (refreshAdapter.getRealCount() > 0) {
                TopicListPacket packetInfo = refreshAdapter.getFirstNormalItem();
                if (packetInfo != null)
                    idx = packetInfo.getListId();
            }
        } else {
            //上拉加载更多
            //判断有无可以加载更多的数据
            if (refreshAdapter.getRealCount() > 0) {
                TopicListPacket packetInfo = refreshAdapter.getLastNormalItem();
                if (packetInfo != null)
                    idx = packetInfo.getListId();
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("idx", idx + "");
        // direction is sent as its enum ordinal, so reordering DirectionEnum changes what the
        // server receives.
        params.put("direction", direction.ordinal() + "");
        params.put("type", "" + 0);
        params.put("mac", AppContext.mInstance.getAndroidId());
        params.put("tagId", Integer.toString(tag.getTagId()));

        ApiManager.getInstance().getTopicListAndHotAndAd(params, new MyCallback<ApiResult<List<TopicListPacket>>>() {
            @Override
            public void doSuccess(Response<ApiResult<List<TopicListPacket>>> response) {

                // Cleared before the canUsing() check, so a reply that arrives when the fragment
                // can't be used still unblocks the next request.
                isLoading = false;
                if (canUsing()) {
                    ApiResult<List<TopicListPacket>> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        if (result.getData() != null && result.getData().size() > 0) {

                            List<TopicListPacket> data = result.getData();
                            // The size is checked again after filterExists; if that leaves data
                            // empty, the gesture ends as a failure and nothing is cached.
                            refreshAdapter.filterExists(data);
                            if (data.size() > 0) {
                                // New pages go on top for pull-down and at the bottom for
                                // load-more.
                                if (direction == DirectionEnum.REFRESH) {
                                    refreshAdapter.addFirst(data);
                                } else {
                                    refreshAdapter.addLast(data);
                                }

                                finishRefreshLayout(direction, true);

                                if (AppContext.getInstance().diskCacheIsInit()) {
                                    //缓存
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Saves the whole adapter list, not only the new page,
                                            // under this tag's key.
                                            AppContext.getInstance().getDiskCacheUtil().saveTopicList(getTagKey(), refreshAdapter.getDataList());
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
                        finishRefreshLayout(direction, false);
                        ApiManager.doApiResultException(getContext(), result);
                    }
                }
            }

            @Override
            public void doFailure(ApiException e) {
                isLoading = false;
                if (canUsing()) {
                    finishRefreshLayout(direction, false);
                    Custom_Toast.initToast(getContext(), e.getMessage());
                }
            }
        });
    }

    private void publishBbs() {
        // Without a login, a toast is shown and the login screen is started from the host
        // activity, so its result goes to the activity rather than to this fragment.
        if (Tools.isLogin(getActivity())) {
            Intent intent = new Intent(getActivity(), ReleasedDiscussActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        } else {
            Custom_Toast.initToast(getActivity(), "你还未登录,请先登录！");
            getActivity().startActivityForResult(new Intent(getActivity(), MyLoginActivity.class), Constant.RequestCode.MainIsLogin);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to Umeng's UMShareAPI, which uses them to complete its share and
        // sign-in flows.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Shows a tag's stock discussion feed in a pull-to-refresh list whose header, inflated from a
 * separate layout, holds an ad banner and a top list. loadData starts everything only when the
 * adapter holds no real items: it shows cached posts, then requests banner ads, the top list and
 * the newest feed page. Refresh and load-more gestures both go through initDatas, which pages by
 * the list id of the first or last item, blocks overlapping requests with isLoading, and writes
 * the merged list back to the disk cache under getTagKey(). Refresh also reloads the top list,
 * while the banner is fetched only from loadData.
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
import com.talraria.talraria.adapter.StockListAdapter;
import com.talraria.talraria.adapter.StockTopAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.base.BaseTagFragment;
import com.talraria.talraria.model.DirectionEnum;
import com.talraria.talraria.model.StockListPacket;
import com.talraria.talraria.model.StockSlideAd;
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

/**
 * 圈子股市
 */
public class CircleChildFragmentStock extends BaseTagFragment {

    /**
     * Bound by ButterKnife in getRootView and read in init, so init must run after that binding.
     */
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Feed adapter whose header is the banner view built in init, so the banner and top list
     * scroll with the feed.
     */
    private StockListAdapter refreshAdapter;
    private LinearLayoutManager linearLayoutManager;
    private StockTopAdapter topAdapter;
    private LinearLayoutManager topLinearLayoutManager;
    private RecyclerView mTopRecyclerView;
    /**
     * Passed to StockTopAdapter at construction; loadTop later replaces the top entries through
     * the adapter's clear and addLast.
     */
    private final List<StockListPacket> topData = new ArrayList<StockListPacket>();
    private Banner banner_adv;
    /**
     * Card around the banner, hidden in init and shown only once initAdvDatas receives ads, so an
     * empty or failed ad request leaves no blank space.
     */
    private View banner_cardview;
    /**
     * Ads in banner order: index i here is the ad shown at banner position i, which the click
     * listener relies on.
     */
    private final List<StockSlideAd> slideAdList = new ArrayList<StockSlideAd>();

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_child_fragment_stock, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void init() {
        // Inflated with no parent because it becomes the list header handed to StockListAdapter,
        // not a child of this fragment's layout.
        View bannerView = LayoutInflater.from(getContext()).inflate(R.layout.circle_child_banner, null);
        banner_adv = bannerView.findViewById(R.id.banner_adv);
        banner_adv.setImageLoader(new GlideImageLoader());
        banner_adv.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Ignores positions beyond the current ad list, for example a click before any ads
                // have been stored.
                if (position < slideAdList.size()) {
                    toADV(slideAdList.get(position).getUrl());
                }
            }
        });
        banner_cardview = bannerView.findViewById(R.id.banner_cardview);
        banner_cardview.setVisibility(View.GONE);
        mTopRecyclerView = bannerView.findViewById(R.id.topRecyclerView);
        // Banner height is a third of the screen width, e.g. a 1080 px wide screen gives a 360 px
        // banner.
        int width = Tools.getScreenWidth(getActivity());
        int height = width / 3;
        ViewGroup.LayoutParams params = banner_adv.getLayoutParams();
        // A view not yet attached may carry no layout params; new full-width ones are made so the
        // height can still be set.
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        banner_adv.setLayoutParams(params);
        refreshAdapter = new StockListAdapter(getContext(), bannerView, null);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(refreshAdapter);
        // The top list gets its own vertical layout manager inside the header, separate from the
        // feed's.
        topAdapter = new StockTopAdapter(getActivity(), topData);
        topLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mTopRecyclerView.setLayoutManager(topLinearLayoutManager);
        mTopRecyclerView.setAdapter(topAdapter);

        // Listeners are attached last, after both adapters exist, because their callbacks read
        // refreshAdapter.
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads the top list and prepends newer feed items; load-more
                // below only appends older ones.
                loadTop();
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
     * Closes the indicator of the matching gesture after a 1000 ms delay, showing it as finished
     * with success or failure.
     */
    private void finishRefreshLayout(DirectionEnum dir, boolean success) {
        if (dir == DirectionEnum.MORE) {
            refreshLayout.finishLoadmore(1000, success);
        } else {
            refreshLayout.finishRefresh(1000, success);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // banner_adv is set only in init, so it may still be null here and in onStart.
        if (banner_adv != null) {
            banner_adv.stopAutoPlay();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (banner_adv != null) {
            banner_adv.startAutoPlay();
        }
    }

    /**
     * Replaces the stored ads, then builds the image list from them in the same order so banner
     * position i maps to slideAdList entry i; start() shows the new images.
     */
    private void initAdvDatas(List<StockSlideAd> datas) {
        if (banner_adv != null) {
            slideAdList.clear();
            slideAdList.addAll(datas);
            List<String> images = new ArrayList<>();
            for (StockSlideAd item : slideAdList) {
                images.add(item.getPic());
            }

            banner_adv.setImages(images);
            banner_cardview.setVisibility(View.VISIBLE);
            banner_adv.start();
        }
    }

    /**
     * Fetches banner ads; a success with a null or empty list changes nothing, a non-success code
     * goes to ApiManager.doApiResultException, and a failure shows its message as a toast. Results
     * are applied only while canUsing() returns true.
     */
    private void loadLunBo() {
        ApiManager.getInstance().getStockSlideAd(new MyCallback<ApiResult<List<StockSlideAd>>>() {

            @Override
            public void doSuccess(Response<ApiResult<List<StockSlideAd>>> response) {
                if (canUsing()) {
                    ApiResult<List<StockSlideAd>> result = response.body();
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
            public void doFailure(ApiException exception) {
                if (canUsing()) {
                    Custom_Toast.initToast(getContext(), exception.getMessage());
                }
            }
        });
    }

    /**
     * Looks for an ad whose picture string equals the argument and, if one is found, opens that
     * ad's url instead; otherwise the argument itself is opened. Nothing opens while the ad list
     * is empty.
     */
    private void toADV(String url) {
        if (slideAdList != null && slideAdList.size() > 0) {
            for (StockSlideAd data : slideAdList) {
                if (url.equals(data.getPic())) {
                    url = data.getUrl();
                    break;
                }
            }
            Tools.openBrowser(getActivity(), url);
        }
    }

    /**
     * Each success with data replaces the whole top list; a null or empty list hides the top
     * RecyclerView, while an error code leaves the current entries and visibility as they are.
     */
    private void loadTop() {
        int type = 0;
        ApiManager.getInstance().getStockTop(new MyCallback<ApiResult<List<StockListPacket>>>() {
            @Override
            public void doSuccess(Response<ApiResult<List<StockListPacket>>> response) {
                if (canUsing()) {
                    ApiResult<List<StockListPacket>> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            List<StockListPacket> data = result.getData();
                            // Clearing before addLast keeps repeated refreshes from stacking
                            // duplicate top entries.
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
            public void doFailure(ApiException exception) {
                if (canUsing()) {
                    Custom_Toast.initToast(getContext(), exception.getMessage());
                }
            }
        }, type);
    }

    /**
     * Reads the feed stored under getTagKey() only when the disk cache reports it is ready; cached
     * items go to the front so they show before the network answers.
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
        // Only an empty feed triggers the full load, so a later loadData call on a filled feed
        // does nothing and new items come only from the gestures.
        if(refreshAdapter.getRealCount()==0){
            // The cache is read first, so the refresh below pages from the first cached item's
            // list id instead of 0.
            loadCache();
            loadLunBo();
            loadTop();
            initDatas(DirectionEnum.REFRESH);
        }
    }

    @Override
    public String getTagKey() {
        // Tag id 7 gives "stock_bbs_7"; the tag-only fragment builds the same key, so both read
        // and write one cache entry per tag.
        return "stock_bbs_" + tag.getTagId();
    }

    /**
     * True while a feed request is in flight; both callbacks reset it before anything else, so it
     * clears even when canUsing() is false.
     */
    boolean isLoading = false;

    private void initDatas(final DirectionEnum direction) {
        if (!isLoading) {
            isLoading = true;
            // Paging anchor: 0 for an empty feed, else the list id of the first item on refresh or
            // of the last item on load-more. With a first item of id 120, a refresh sends idx
            // "120".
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
            // The enum's ordinal is sent, so reordering the DirectionEnum constants changes what
            // the server receives.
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
                                // The size is checked again after filterExists, so that call can
                                // shrink the list; if nothing is left, the gesture ends as
                                // unsuccessful and the feed stays unchanged.
                                refreshAdapter.filterExists(data);
                                if (data.size() > 0) {
                                    // Newer items go to the top on refresh, older ones to the
                                    // bottom on load-more.
                                    if (direction == DirectionEnum.REFRESH) {
                                        refreshAdapter.addFirst(data);
                                    } else {
                                        refreshAdapter.addLast(data);
                                    }

                                    finishRefreshLayout(direction, true);
                                    // The whole adapter list is saved on a new thread so the disk
                                    // write does not run in this callback; it replaces what
                                    // loadCache reads next time.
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
                            // Error codes close the indicator first, then
                            // ApiManager.doApiResultException handles the result.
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
     * Opens the post editor with type 0 when Tools.isLogin is true; otherwise shows a toast and
     * starts the login screen for a result through the host activity, so the MainIsLogin result
     * goes to the activity rather than this fragment.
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
        // Forwards every result to the Umeng share SDK so its share callbacks can complete.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}

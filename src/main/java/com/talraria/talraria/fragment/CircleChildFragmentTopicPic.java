/*
 * Shows a pull-to-refresh topic list for one tag, topped by a header that holds a picture ad, a
 * list of link ads and a list of pinned topics. init builds the header and the three adapters.
 * loadData runs only while the main list is empty: it shows cached topics and then fires four
 * independent requests. A later pull repeats all four requests, while load-more only pages the
 * main list. Paging is anchored on the list ids at either end of the main adapter, and the
 * isLoading flag allows one page request at a time; the ad and pinned requests are never gated by
 * it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talraria.talraria.R;
import com.talraria.talraria.activity.MyLoginActivity;
import com.talraria.talraria.activity.ReleasedDiscussActivity;
import com.talraria.talraria.adapter.LinkAdAdapter;
import com.talraria.talraria.adapter.TopicListAdapter;
import com.talraria.talraria.adapter.TopicTopAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.base.BaseTagFragment;
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.model.DirectionEnum;
import com.talraria.talraria.model.LinkAd;
import com.talraria.talraria.model.PicAd;
import com.talraria.talraria.model.TopicListPacket;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.views.Custom_Toast;
import com.talraria.talraria.utils.Constant;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class CircleChildFragmentTopicPic extends BaseTagFragment {
    /**
     * topData is handed to TopicTopAdapter and linkAdList to LinkAdAdapter when they are built;
     * later updates go through those adapters' clear and addLast.
     */
    private final List<TopicListPacket> topData = new ArrayList<>();
    private final List<LinkAd> linkAdList = new ArrayList<>();
    private TopicListAdapter refreshAdapter;
    private TopicTopAdapter topAdapter;
    private LinearLayoutManager linearLayoutManager, linkAdLinearLayoutManager, topLinearLayoutManager;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private TextView picAdTitle;
    private ImageView picAdImage;
    private View detail_item_topic_ad;

    private RecyclerView mTopRecyclerView;
    private LinkAdAdapter linkAdAdapter;
    RecyclerView linkRecyclerView;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_child_fragment_topic_pic, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void init() {
        // The header is inflated with no parent, so the inflater attaches no layout params. The
        // fallback below gives it full width and content height before it is handed to the list
        // adapter.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.circle_child_picad, null);
        ViewGroup.LayoutParams headerParams = headerView.getLayoutParams();
        if (headerParams == null) {
            headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        headerView.setLayoutParams(headerParams);

        picAdTitle = headerView.findViewById(R.id.picad_title);
        picAdImage = headerView.findViewById(R.id.picad_pic);

        // The ad image is fixed at a third of the screen width. For example, 1080 px wide gives
        // 360 px tall, and because integer division drops the remainder, 1081 px also gives 360.
        int width = Tools.getScreenWidth(getActivity());
        int height = width / 3;
        ViewGroup.LayoutParams adImageParams = picAdImage.getLayoutParams();
        if (adImageParams == null) {
            adImageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        adImageParams.height = height;
        picAdImage.setLayoutParams(adImageParams);

        detail_item_topic_ad = headerView.findViewById(R.id.detail_item_topic_ad);
        linkRecyclerView = headerView.findViewById(R.id.linkRecyclerView);
        linkAdLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        linkRecyclerView.setLayoutManager(linkAdLinearLayoutManager);
        linkAdAdapter = new LinkAdAdapter(getContext(), linkAdList);
        linkRecyclerView.setAdapter(linkAdAdapter);
        //初始化置顶view
        topLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mTopRecyclerView = headerView.findViewById(R.id.topRecyclerView);
        mTopRecyclerView.setLayoutManager(topLinearLayoutManager);
        topAdapter = new TopicTopAdapter(getContext(), topData);
        mTopRecyclerView.setAdapter(topAdapter);

        // The header goes to the main adapter rather than into the layout, so the ads and pinned
        // topics are drawn by that adapter and scroll with the topics.
        refreshAdapter = new TopicListAdapter(getContext(), headerView, null);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(refreshAdapter);

        // Listeners are attached only after all adapters exist, since a pull calls into each of
        // them. The post button below is looked up in the parent fragment's view, which must
        // already exist when init runs.
        initRefreshLayout();
        //标题栏的发帖按钮
        getParentFragment().getView().findViewById(R.id.toolbar_add).setOnClickListener(view -> publishBbs());
    }

    private void initRefreshLayout() {
        // A pull reloads the header parts as well as the newest topics. These three header calls
        // still run when initDatas drops the pull because a page is still loading.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadPicAd();
                loadLinkAd();
                loadTop();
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
     * Closes the indicator that matches the direction after a 1000 ms delay; success chooses
     * whether it finishes as succeeded or failed.
     */
    private void finishRefreshLayout(DirectionEnum dir, boolean success) {
        if (dir == DirectionEnum.MORE) {
            refreshLayout.finishLoadmore(1000, success);
        } else {
            refreshLayout.finishRefresh(1000, success);
        }
    }

    private void loadPicAd() {
        ApiManager.getInstance().getPicAd(new MyCallback<ApiResult<PicAd>>() {
            @Override
            public void doSuccess(Response<ApiResult<PicAd>> response) {
                // Responses that arrive after canUsing() turns false are ignored, so no view is
                // touched then.
                if (canUsing()) {
                    ApiResult<PicAd> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        PicAd picAd = result.getData();
                        // A successful reply with no ad hides the whole ad block.
                        if (picAd != null) {
                            initPicAd(picAd);
                        } else {
                            detail_item_topic_ad.setVisibility(View.GONE);
                        }
                    } else {
                        ApiManager.doApiResultException(getContext(), result);
                    }
                }
            }

            @Override
            public void doFailure(ApiException exception) {
                // A transport failure only shows the exception message, and the ad block keeps
                // whatever visibility it had.
                if (canUsing()) {
                    Custom_Toast.initToast(getContext(), exception.getMessage());
                }
            }
        });

    }

    /**
     * Makes the block visible again, since an earlier empty reply may have hidden it. Title and
     * image both carry the ad URL under the picad_pic tag key, so the shared click listener opens
     * the same page from either. An empty picture string skips the Glide load.
     */
    private void initPicAd(PicAd picAd) {
        detail_item_topic_ad.setVisibility(View.VISIBLE);
        picAdTitle.setText(picAd.getTitle());
        picAdTitle.setTag(R.id.picad_pic, picAd.getUrl());
        picAdImage.setTag(R.id.picad_pic, picAd.getUrl());

        String strImage = picAd.getPic();
        if (!Tools.isEmpty(strImage)) {
            GlideApp.with(getActivity()).load(strImage).placeholder(R.mipmap.img_loading).error(R.mipmap.img_error).into(picAdImage);
        }

        picAdTitle.setOnClickListener(picOnClickListener);
        picAdImage.setOnClickListener(picOnClickListener);
    }

    /**
     * Reads the URL that initPicAd stored on whichever view was clicked; an empty URL does
     * nothing.
     */
    View.OnClickListener picOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = (String) v.getTag(R.id.picad_pic);
            if (!Tools.isEmpty(url)) {
                Tools.openBrowser(CircleChildFragmentTopicPic.this.getContext(), url);
            }
        }
    };

    private void loadLinkAd() {
        ApiManager.getInstance().getLinkAd(new MyCallback<ApiResult<List<LinkAd>>>() {
            @Override
            public void doSuccess(Response<ApiResult<List<LinkAd>>> response) {
                if (canUsing()) {
                    ApiResult<List<LinkAd>> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        List<LinkAd> linkAds = result.getData();
                        // A missing or empty list leaves the link ads already shown in place; only
                        // a non-empty list replaces them.
                        if (linkAds != null && linkAds.size() > 0) {
                            initLinkAd(linkAds);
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
     * Clears before adding, so repeated pulls replace the link ads instead of stacking duplicates.
     */
    private void initLinkAd(List<LinkAd> linkAds) {
        linkAdAdapter.clear();
        linkAdAdapter.addLast(linkAds);
    }

    private void loadTop() {
        // Type 1 is passed as the trailing argument of getTopicTop; the page request in initDatas
        // sends the same value as its "type" parameter.
        int type = 1;
        ApiManager.getInstance().getTopicTop(new MyCallback<ApiResult<List<TopicListPacket>>>() {
                                                 @Override
                                                 public void doSuccess(Response<ApiResult<List<TopicListPacket>>> response) {
                                                     if (canUsing()) {
                                                         ApiResult<List<TopicListPacket>> result = response.body();
                                                         if (result.getCode() == ResultCode.Success.code) {
                                                             // Unlike the link ads, an empty pinned list hides
                                                             // the pinned view instead of keeping the old
                                                             // entries.
                                                             if (result.getData() != null && result.getData().size() > 0) {
                                                                 List<TopicListPacket> data = result.getData();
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
                                             }
                , type);
    }

    //加载缓存数据
    private void loadCache() {
        // Cached topics are read only once the disk cache reports it is ready. They are prepended,
        // so the refresh that follows in loadData anchors on their first list id.
        if (AppContext.getInstance().getDiskCacheUtil().isInitOk()) {
            List<TopicListPacket> packetList = AppContext.getInstance().getDiskCacheUtil().getTopicList(getTagKey());
            if (packetList != null && packetList.size() > 0) {
                refreshAdapter.addFirst(packetList);
            }
        }
    }

    @Override
    public void loadData() {
        // Because of this check, coming back to a filled list reloads nothing, does not add the
        // cache a second time and skips the header requests.
        if (refreshAdapter.getRealCount() == 0) {
            loadCache();
            loadPicAd();
            loadLinkAd();
            loadTop();
            initDatas(DirectionEnum.REFRESH);
        }
    }

    @Override
    public String getTagKey() {
        // Names the cache entry for this tag, so tag id 7 gives "topic_pic_7".
        // CircleChildFragmentTopicPicTag builds the same key, so both fragments share one cache
        // entry per tag id.
        return "topic_pic_" + tag.getTagId();
    }

    /**
     * Set when a page request starts and cleared at the top of both callbacks, before the canUsing
     * check, so it resets even when the response is ignored.
     */
    boolean isLoading = false;

    private void initDatas(final DirectionEnum direction) {
        if (!isLoading) {
            isLoading = true;
            // idx anchors the page: a refresh sends the list id of the first normal item and
            // load-more that of the last. For example, if the first item has id 50 and the last
            // has id 31, a refresh sends 50 and load-more sends 31. With no items, idx stays 0.
            int idx = 0;
            if (direction == DirectionEnum.REFRESH) {
                if (refreshAdapter.getRealCount() > 0) {
                    TopicListPacket first = refreshAdapter.getFirstNormalItem();
                    if (first != null) {
                        idx = first.getListId();
                    }
                }
            } else {
                if (refreshAdapter.getRealCount() > 0) {
                    TopicListPacket last = refreshAdapter.getLastNormalItem();
                    if (last != null) {
                        idx = last.getListId();
                    }
                }
            }

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("idx", "" + idx);
            // The direction is sent as the enum's ordinal, so reordering the constants of
            // DirectionEnum changes the value the server receives.
            hashMap.put("direction", "" + direction.ordinal());
            hashMap.put("type", "" + 1);
            hashMap.put("mac", AppContext.mInstance.getAndroidId());
            hashMap.put("tagId", Integer.toString(tag.getTagId()));

            ApiManager.getInstance().getTopicListAndHotAndAd(hashMap, new MyCallback<ApiResult<List<TopicListPacket>>>() {
                                                                 @Override
                                                                 public void doSuccess(Response<ApiResult<List<TopicListPacket>>> response) {
                                                                     isLoading = false;
                                                                     if (canUsing()) {
                                                                         ApiResult<List<TopicListPacket>> result = response.body();
                                                                         if (result.getCode() == ResultCode.Success.code) {
                                                                             if (result.getData() != null && result.getData().size() > 0) {
                                                                                 List<TopicListPacket> data = result.getData();
                                                                                 //去重
                                                                                 refreshAdapter.filterExists(data);
                                                                                 // data.size() is read again after filterExists. A
                                                                                 // batch made only of topics already shown therefore
                                                                                 // adds nothing and closes the indicator as failed.
                                                                                 if (data.size() > 0) {
                                                                                     // New topics go above the current ones on refresh
                                                                                     // and below them on load-more, which keeps the first
                                                                                     // and last items correct as anchors for the next
                                                                                     // idx.
                                                                                     if (direction == DirectionEnum.REFRESH) {
                                                                                         refreshAdapter.addFirst(data);
                                                                                     } else {
                                                                                         refreshAdapter.addLast(data);
                                                                                     }
                                                                                     finishRefreshLayout(direction, true);
                                                                                     if (AppContext.getInstance().diskCacheIsInit()) {
                                                                                         // The whole adapter list, not just the new batch, is
                                                                                         // saved on a separate thread, so the cache mirrors
                                                                                         // what is shown.
                                                                                         new Thread(new Runnable() {
                                                                                             @Override
                                                                                             public void run() {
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
                                                                             // A non-success code closes the indicator before the
                                                                             // shared error handler runs.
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
                                                             }

            );
        } else {
            // A gesture made while a request runs is dropped, and its indicator closed.
            finishRefreshLayout(direction, false);
        }
    }

    /**
     * 发布话题
     */
    private void publishBbs() {
        // A logged-in user opens the post screen with type 1. Otherwise login is started from the
        // host activity, so the MainIsLogin result is delivered to that activity rather than to
        // this fragment.
        if (Tools.isLogin(getActivity())) {
            Intent intent = new Intent(getActivity(), ReleasedDiscussActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            Custom_Toast.initToast(getActivity(), "你还未登录,请先登录！");
            getActivity().startActivityForResult(new Intent(getActivity(), MyLoginActivity
                    .class), Constant.RequestCode.MainIsLogin);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is forwarded to UMShareAPI after the default handling.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }
}

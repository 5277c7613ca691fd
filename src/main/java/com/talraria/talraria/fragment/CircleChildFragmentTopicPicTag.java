/*
 * Shows a pull-to-refresh topic list for one tag with no header. loadData fills an empty list from
 * the disk cache and then requests the newest page. A pull asks for newer topics and load-more
 * asks for older ones, anchored on the list ids of the adapter's first and last normal items. The
 * isLoading flag allows one page request at a time, and each page that adds topics saves the whole
 * list to the disk cache under getTagKey on a background thread.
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
import com.talraria.talraria.adapter.TopicListAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.base.BaseTagFragment;
import com.talraria.talraria.model.DirectionEnum;
import com.talraria.talraria.model.TopicListPacket;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.views.Custom_Toast;
import com.talraria.talraria.utils.Constant;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class CircleChildFragmentTopicPicTag extends BaseTagFragment {
    private TopicListAdapter refreshAdapter;
    private LinearLayoutManager linearLayoutManager;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    public View getRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.circle_child_fragment_topic_pic_tag, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void init() {
        // The adapter is built with no header, so the list holds topics only.
        refreshAdapter = new TopicListAdapter(getContext(), null, null);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(refreshAdapter);
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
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
     * Closes the indicator that matches the direction after a 1000 ms delay, marking it as
     * succeeded or failed.
     */
    private void finishRefreshLayout(DirectionEnum dir, boolean success) {
        if (dir == DirectionEnum.MORE) {
            refreshLayout.finishLoadmore(1000, success);
        } else {
            refreshLayout.finishRefresh(1000, success);
        }
    }

    //加载缓存数据
    private void loadCache() {
        // Cached topics are read only when the disk cache reports it is ready. They are prepended,
        // so the refresh that follows anchors on their first list id.
        if (AppContext.getInstance().getDiskCacheUtil().isInitOk()) {
            List<TopicListPacket> packetList = AppContext.getInstance().getDiskCacheUtil().getTopicList(getTagKey());
            if (packetList != null && packetList.size() > 0) {
                refreshAdapter.addFirst(packetList);
            }
        }
    }

    @Override
    public void loadData() {
        // Runs only while the list has no real items, so returning to a filled list neither
        // reloads it nor adds the cache again.
        if (refreshAdapter.getRealCount() == 0) {
            loadCache();
            initDatas(DirectionEnum.REFRESH);
        }
    }

    @Override
    public String getTagKey() {
        // Uses the same key as CircleChildFragmentTopicPic, so tag id 7 gives "topic_pic_7" and
        // both fragments read and write one cache entry per tag id.
        return "topic_pic_" + tag.getTagId();
    }

    /**
     * Guards against overlapping page requests. It is cleared at the top of both callbacks, before
     * canUsing is checked, so it resets even when the response is ignored.
     */
    boolean isLoading = false;

    private void initDatas(final DirectionEnum direction) {
        if (!isLoading) {
            isLoading = true;
            // A refresh sends the first normal item's list id and load-more sends the last one's.
            // For example, with ids 50 first and 31 last, a refresh sends 50 and load-more sends
            // 31. An empty list sends 0.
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
            // The enum's ordinal is sent, so reordering the constants of DirectionEnum changes the
            // value the server receives.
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
                                                                                 // The size is read again after filterExists, so a
                                                                                 // batch holding only topics already shown adds
                                                                                 // nothing and closes the indicator as failed.
                                                                                 if (data.size() > 0) {
                                                                                     // Refresh results go on top and load-more results go
                                                                                     // at the bottom, which keeps the first and last
                                                                                     // items valid as anchors for the next request.
                                                                                     if (direction == DirectionEnum.REFRESH) {
                                                                                         refreshAdapter.addFirst(data);
                                                                                     } else {
                                                                                         refreshAdapter.addLast(data);
                                                                                     }
                                                                                     finishRefreshLayout(direction, true);
                                                                                     if (AppContext.getInstance().diskCacheIsInit()) {
                                                                                         // Saves the full adapter list rather than the new
                                                                                         // batch, on a separate thread.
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

/*
 * Shows one discussion topic: a header with author, time, title and like count, a list of its
 * content blocks, a paged list of replies and an optional ad card. onCreate binds the views and
 * opens the local database before it starts three requests: the topic detail, a view-count report
 * and the first page of replies. The detail callback fills shareMap and topicDetailPacket, and the
 * share, reply and ad handlers read those later, so they do nothing until the detail has arrived.
 * Replies load through initDatas, which pull-to-refresh, load-more and a returning reply screen
 * all call, with isLoading allowing one request at a time. The like button keeps its state in view
 * tags, stores it in the local database and reports it to the server.
 */
package com.talraria.talraria.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.signature.ObjectKey;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talraria.talraria.R;
import com.talraria.talraria.adapter.TopicContentAdapter;
import com.talraria.talraria.adapter.TopicReplyAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.base.BaseActivity;
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.model.ContentAd;
import com.talraria.talraria.model.DirectionEnum;
import com.talraria.talraria.model.LayoutEnum;
import com.talraria.talraria.model.Topic;
import com.talraria.talraria.model.TopicContent;
import com.talraria.talraria.model.TopicDetailPacket;
import com.talraria.talraria.model.TopicReply;
import com.talraria.talraria.utils.MyDatabaseHelper;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.views.Custom_Toast;
import com.talraria.talraria.views.MyRecyclerView;
import com.talraria.talraria.views.Share_PopWindow;
import com.talraria.talraria.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * The screen expects the launching Intent to carry a topicId extra and optionally an investorId
 * extra, both read as ints.
 */
public class CircleDetailsActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.recyclerContentView)
    MyRecyclerView recyclerContentView;

    @BindView(R.id.toolbar_back)
    ImageView toolbar_back;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.toolbar_share)
    View toolbar_share;
    @BindView(R.id.toolbar_reply)
    View toolbar_reply;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.toolbar_like)
    TextView toolbar_like;
    @BindView(R.id.iv_head)
    ImageView iv_head;

    @BindView(R.id.cardview_ad)
    CardView cardview_ad;
    @BindView(R.id.content_ad)
    LinearLayout content_ad;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;


    /*广告*/
    TextView ad_title, ad_brief, ad_source;
    /**
     * Filled from whichever ad layout setTopicInfo inflates; ad_pic2 and ad_pic3 are only made
     * visible and loaded for the TOP layout.
     */
    ImageView ad_pic,ad_pic2,ad_pic3;
    /**
     * Pixel sizes computed once in onCreate and passed to Glide's override for ad images: the
     * small size for most ad layouts, the big size for TOP_BIG.
     */
    int left_img_width, left_img_height, big_img_width, big_img_height;

    /**
     * Holds the replies; its first and last items supply the reply id that initDatas sends as the
     * paging cursor.
     */
    private TopicReplyAdapter refreshAdapter;
    private TopicContentAdapter contentAdapter;
    private LinearLayoutManager linearLayoutManager,contentLayoutManager;

    /**
     * Taken from the Intent extras in init; stays null if the Intent has no extras, and
     * Bundle.getInt yields 0 when only the key is missing.
     */
    private Integer topicId;

    /**
     * Keys are topicId, title, content and image; setShareMap fills it once the detail request
     * succeeds, and until then the share button does nothing.
     */
    final HashMap<String, String> shareMap = new HashMap<String, String>();
    /**
     * Set by setTopicInfo; null until the detail request succeeds, which keeps the reply button
     * and ad click inert before then.
     */
    private TopicDetailPacket topicDetailPacket;
    private MyDatabaseHelper db;
    /**
     * True only when createDatabase returned without throwing; setTopicInfo wires the like button
     * only when this is true.
     */
    private boolean dbOk = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The small ad image is 120 by 80 dp converted to pixels for the current screen density.
        left_img_width = Tools.dip2px(this,120);
        left_img_height = Tools.dip2px(this,80);
        big_img_width = Tools.getScreenWidth(this);
        // Integer division runs before the multiply, so the height is truncated to a multiple of
        // 3: a 1080 px wide screen gives 1080 / 5 = 216, times 3 = 648; a 1082 px screen also
        // gives 648.
        big_img_height = big_img_width / 5 * 3;
        // Obtains the share API for this activity; onDestroy releases the same instance.
        UMShareAPI.get(this);
        setContentView(R.layout.activity_circle_details);
        // Views must be bound before init, which configures recyclerView and recyclerContentView.
        ButterKnife.bind(this);
        // init must run first because it sets topicId and the adapters that getTopicInfo,
        // toAddClick and initDatas rely on.
        init();
        initView();
        getTopicInfo();
        toAddClick();
        initRefreshLayout();
        initDatas(DirectionEnum.REFRESH);
    }

    /**
     * Wires the three toolbar buttons; the share and reply handlers read state that only the
     * detail request provides.
     */
    private void initView() {
        toolbar_title.setText("帖子详情");
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topicId entry only exists after setShareMap has run, so this keeps sharing
                // closed until the detail has loaded.
                if (!Tools.isEmpty(shareMap.get("topicId"))) {
                    Tools.MakeActivityDark(CircleDetailsActivity.this);
                    // The popup's item clicks go to listener, which calls Share; Share reads
                    // static fields of Share_PopWindow rather than shareMap.
                    Share_PopWindow share_popWindow = new Share_PopWindow(CircleDetailsActivity.this, listener,
                            shareMap.get("topicId"), "http://app.example/share/shareTopic?topicId=",
                            shareMap.get("title"), shareMap.get("content"), shareMap.get("image"));
                    share_popWindow.showAtLocation(refreshLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        toolbar_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the user is sent to the login screen; onActivityResult takes no
                // action for the MainIsLogin request code, so the user must tap reply again
                // afterwards.
                if (!Tools.isLogin(CircleDetailsActivity.this)) {
                    Custom_Toast.initToast(CircleDetailsActivity.this, "你还未登录,请先登录！");
                    startActivityForResult(new Intent(CircleDetailsActivity.this, MyLoginActivity.class), Constant.RequestCode.MainIsLogin);
                } else if (topicDetailPacket != null && topicDetailPacket.getTopic() != null) {
                    Topic topic = topicDetailPacket.getTopic();
                    Intent intent = new Intent(CircleDetailsActivity.this, ReleaseCommentsActivity.class);
                    intent.putExtra("Type", 0);
                    intent.putExtra("topicId", topicId);
                    String name = "";
                    // An anonymous value of 0 shows the author's name, with null turned into an
                    // empty string; any other value shows the fixed anonymous label, the same rule
                    // setTopicInfo uses for the header.
                    if (topic.getAnonymous() == 0) {
                        name = topic.getInvestorName();
                        if (name == null)
                            name = "";
                    } else {
                        name = "匿名用户";

                    }
                    intent.putExtra("investorName", Tools.markMobile(name));
                    intent.putExtra("replyId", 0);
                    // The reply screen is expected to answer with CIRCLECOMMENTS as its result
                    // code, which makes onActivityResult reload the newest replies.
                    startActivityForResult(intent, Constant.RequestCode.CIRCLECOMMENTS);
                }
            }
        });
    }

    public void init() {
        // A database failure only shows its message in a toast; dbOk stays false and the screen
        // continues without local like state.
        try {
            db = MyDatabaseHelper.createDatabase(this);
            dbOk = true;
        } catch (Exception ex) {
            Custom_Toast.initToast(this, ex.getMessage());
        }
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            topicId = bundle.getInt("topicId");
        }
        refreshAdapter = new TopicReplyAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // Both lists have nested scrolling turned off so they do not take part in nested scrolling
        // with their parent; the same setup is repeated for the content list below.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(refreshAdapter);

        contentAdapter = new TopicContentAdapter(this);
        contentLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        contentLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerContentView.setNestedScrollingEnabled(false);
        recyclerContentView.setLayoutManager(contentLayoutManager);
        recyclerContentView.setAdapter(contentAdapter);
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        // Pull-down asks for replies newer than the first one shown.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initDatas(DirectionEnum.REFRESH);
            }
        });
        // Pull-up asks for replies older than the last one shown.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                initDatas(DirectionEnum.MORE);
            }
        });
    }

    /**
     * Closes whichever indicator the direction opened, after a 1000 ms delay, passing success on
     * so the layout can show the outcome.
     */
    private void finishRefreshLayout(DirectionEnum dir, boolean success) {
        if (dir == DirectionEnum.MORE) {
            refreshLayout.finishLoadmore(1000, success);
        } else {
            refreshLayout.finishRefresh(1000, success);
        }
    }

    /**
     * The shared text is the first non-empty content block cut to 50 characters; the image is the
     * topic thumbnail if present, otherwise the first content block image. For blocks [image A,
     * text of 80 chars, image B] with no thumbnail, image becomes A, content becomes the first 50
     * chars, and the loop stops at the second block.
     */
    private void setShareMap(TopicDetailPacket data) {
        shareMap.clear();
        // Uses the topicId field rather than a value from the packet, so it is set even when the
        // packet has no topic.
        shareMap.put("topicId", "" + topicId);
        Topic topic = data.getTopic();
        List<TopicContent> tempList = data.getContentList();
        String image = "";
        String title = "";
        String content = "";
        if (topic != null) {
            if (!Tools.isEmpty(topic.getThumbnail()))
                image = topic.getThumbnail();
            // The title is copied as is and may be null when the topic has none.
            title = topic.getTitle();
        }
        if (tempList != null && tempList.size() > 0) {
            for (TopicContent item : tempList) {
                if (Tools.isEmpty(content) && !Tools.isEmpty(item.getContent())) {
                    content = item.getContent();
                    if (content.length() > 50)
                        content = content.substring(0, 50);
                }
                if (Tools.isEmpty(image) && !Tools.isEmpty(item.getImage()))
                    image = item.getImage();
                if (!Tools.isEmpty(image) && !Tools.isEmpty(content))
                    break;
            }
        }
        // Without any text block a fixed default description is shared instead.
        if (Tools.isEmpty(content))
            content = "股姐分享";
        shareMap.put("title", title);
        shareMap.put("content", content);
        shareMap.put("image", image);
    }

    /**
     * 界面是否还可以使用
     *
     * @return true可以使用，false不可以使用
     */
    private boolean canUsing() {
        // Callbacks call this before touching views, so a response that arrives after the activity
        // started finishing is dropped.
        if (this == null || isFinishing()) {
            return false;
        } else {
            return true;
        }
    }

    private void getTopicInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topicId", "" + topicId);
        // The request also carries the device's Android ID from AppContext under the mac key.
        params.put("mac", AppContext.mInstance.getAndroidId());
        ApiManager.getInstance().getTopicGetDetailAndAd(params, new MyCallback<ApiResult<TopicDetailPacket>>() {
            @Override
            public void doSuccess(Response<ApiResult<TopicDetailPacket>> response) {
                if (canUsing()) {
                    ApiResult<TopicDetailPacket> result = response.body();
                    // A non-success code is handed to doApiResultException; a success with null
                    // data leaves the header empty and sharing disabled.
                    if (result.getCode() == ResultCode.Success.code) {
                        if (result.getData() != null) {
                            // Share data and screen content are both built from the same packet in
                            // one pass.
                            setShareMap(result.getData());
                            setTopicInfo(result.getData());
                        }
                    } else {
                        ApiManager.doApiResultException(CircleDetailsActivity.this, result);
                    }
                }
            }

            @Override
            public void doFailure(ApiException exception) {
                if (canUsing()) {
                    Custom_Toast.initToast(CircleDetailsActivity.this, exception.getMessage());
                }
            }
        });
    }

    /**
     * Fills the header, content list and ad card from the detail packet and wires the like button;
     * topicDetailPacket is kept for the reply and ad handlers.
     */
    private void setTopicInfo(TopicDetailPacket data) {
        topicDetailPacket = data;
        Topic topic = data.getTopic();
        if (topic != null) {
            if (topic.getInvestorImg() != null && topic.getInvestorImg().length() > 0) {
                // The image version becomes the Glide signature, so a changed version makes Glide
                // miss its cache and load the picture again.
                Long imgVer = topic.getImgVersion();
                ObjectKey key = new ObjectKey(imgVer);
                // The application context is used here, so this load is not tied to the activity's
                // lifecycle, unlike the ad loads below.
                GlideApp.with(getApplicationContext())
                        .load(topic.getInvestorImg())
                        .signature(key)
                        .error(R.mipmap.img_error)
                        .placeholder(R.mipmap.img_loading)
                        .centerCrop()
                        .override(50, 50)
                        .into(iv_head);
            }
            String name = "";
            if (topic.getAnonymous() == 0) {
                name = topic.getInvestorName();
                if (name == null)
                    name = "";
            } else {
                name = "匿名用户";

            }
            String time = "";
            // createTime is turned into epoch milliseconds and formatted by Tools.friendDateTime;
            // a null time leaves only the name.
            if (topic.getCreateTime() != null)
                time = Tools.friendDateTime(topic.getCreateTime().getTime());
            int id = topic.getTopicId();
            int likeCount = topic.getLikeCount();
            tv_name.setText(Tools.markMobile(name) + "   " + time);
            toolbar_like.setText(" " + likeCount);
            // Topic id, liked state and count live in view tags so the click handler reads and
            // updates them on the view itself.
            toolbar_like.setTag(R.id.id, id);
            toolbar_like.setTag(R.id.exists, false);
            toolbar_like.setTag(R.id.likeCount, likeCount);
            // The like click handler is only installed when the local database opened.
            if (dbOk && topic != null) {
                boolean existLike = false;
                // A failed lookup is sent to the crash reporter and the topic is treated as not
                // liked.
                try {
                    existLike = db.existsTopicLike(topic.getTopicId());
                } catch (Exception e) {
                    try {
                        CrashReport.postCatchedException(e);
                    } catch (Exception ex) {

                    }
                }

                if (existLike) {//已经赞过
                    Drawable img_like = getResources().getDrawable(R.mipmap.xinwen_icon_xihuan_pre);
                    img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                    toolbar_like.setCompoundDrawables(img_like, null, null, null);
                    toolbar_like.setTag(R.id.exists, true);
                } else {
                    Drawable img_like = getResources().getDrawable(R.mipmap.xinwen_icon_xihuan);
                    img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                    toolbar_like.setCompoundDrawables(img_like, null, null, null);
                    toolbar_like.setTag(R.id.exists, false);
                }
                toolbar_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every click reads the current state from the tags, so repeated taps
                        // alternate between like and unlike.
                        Integer id = (Integer) v.getTag(R.id.id);
                        Boolean existLike = (Boolean) v.getTag(R.id.exists);
                        if (existLike == null)
                            existLike = false;
                        // Unliking lowers the count, clamped at zero: a count of 1 shows 0, and a
                        // count of 0 stays 0.
                        if (existLike) {//已经赞过，则减一
                            toolbar_like.setTag(R.id.exists, false);
                            Integer likeCount = (Integer) toolbar_like.getTag(R.id.likeCount);
                            if (likeCount == null)
                                likeCount = 0;
                            likeCount -= 1;
                            if (likeCount < 0)
                                likeCount = 0;
                            toolbar_like.setText(" " + likeCount);
                            toolbar_like.setTag(R.id.likeCount, likeCount);
                            Drawable img_like = getResources().getDrawable(R.mipmap.xinwen_icon_xihuan);
                            img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                            toolbar_like.setCompoundDrawables(img_like, null, null, null);
                            // The view is updated before the server call, and defaultCallback
                            // ignores the answer, so a failed request leaves the new state on
                            // screen.
                            ApiManager.getInstance().decTopicLike(id, defaultCallback);
                            // The local record is removed so the unliked icon appears on the next
                            // visit.
                            try {
                                db.deleteTopicLike(topicId);
                            } catch (Exception ex) {
                                try {
                                    CrashReport.postCatchedException(ex);
                                } catch (Exception exc) {

                                }
                            }
                        } else {
                            // Liking raises the count by one, switches to the filled icon and
                            // records the like on the server and in the local database, in the
                            // same order as the unlike branch.
                            toolbar_like.setTag(R.id.exists, true);
                            Integer likeCount = (Integer) toolbar_like.getTag(R.id.likeCount);
                            if (likeCount == null)
                                likeCount = 0;
                            likeCount += 1;
                            if (likeCount < 0)
                                likeCount = 0;
                            toolbar_like.setText(" " + likeCount);
                            toolbar_like.setTag(R.id.likeCount, likeCount);
                            Drawable img_like = getResources().getDrawable(R.mipmap.xinwen_icon_xihuan_pre);
                            img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                            toolbar_like.setCompoundDrawables(img_like, null, null, null);
                            ApiManager.getInstance().incTopicLike(id, defaultCallback);
                            try {
                                db.insertTopicLike(topicId);
                            } catch (Exception ex) {
                                try {
                                    CrashReport.postCatchedException(ex);
                                } catch (Exception exc) {

                                }
                            }
                        }

                    }
                });
            } else {
                // Without a database the tags are reset to zero and not liked, and this method
                // installs no click handler.
                toolbar_like.setTag(R.id.exists, false);
                toolbar_like.setTag(R.id.likeCount, 0);
                toolbar_like.setTag(R.id.id, 0);
            }
            tv_title.setText(topic.getTitle());
        }
        // Content blocks are appended through addList only when the packet has at least one.
        if (data.getContentList() != null && data.getContentList().size() > 0) {
            List<TopicContent> contentList = data.getContentList();
            contentAdapter.addList(contentList);
        }

        // The ad card is hidden entirely when the packet carries no ad.
        if (data.getAd() == null) {
            cardview_ad.setVisibility(View.GONE);
        } else {
            cardview_ad.setVisibility(View.VISIBLE);
            ContentAd ad = data.getAd();
            View view ;
            // RIGHT, TOP and TOP_BIG each have their own layout; any other value uses the default
            // ad layout.
            switch (ad.getLayout()) {
                case LayoutEnum.RIGHT:
                    view = LayoutInflater.from(CircleDetailsActivity.this).inflate(R.layout.item_topic_ad_right, null);
                break;
                case LayoutEnum.TOP:
                    view = LayoutInflater.from(CircleDetailsActivity.this).inflate(R.layout.item_topic_ad_top, null);
                    break;
                case LayoutEnum.TOP_BIG:
                    view = LayoutInflater.from(CircleDetailsActivity.this).inflate(R.layout.item_topic_ad_top_big, null);
                    break;
                default:
                    view = LayoutInflater.from(CircleDetailsActivity.this).inflate(R.layout.item_topic_ad, null);
                    break;
            }
            // Every ad layout must define ad_title, ad_brief, ad_source and ad_pic, since all four
            // are used below; ad_pic2 and ad_pic3 are only used for TOP, so that layout must also
            // have them.
            ad_title = view.findViewById(R.id.ad_title);
            ad_brief = view.findViewById(R.id.ad_brief);
            ad_source = view.findViewById(R.id.ad_source);
            ad_pic = view.findViewById(R.id.ad_pic);
            ad_pic2 = view.findViewById(R.id.ad_pic2);
            ad_pic3 = view.findViewById(R.id.ad_pic3);
            // The inflated ad view is added into content_ad, which sits inside the visible card.
            content_ad.addView(view);
            // TOP_BIG forces the picture's height to big_img_height, creating layout params if the
            // view has none; on a 1080 px wide screen that is 1080 by 648 px.
            if(ad.getLayout() == LayoutEnum.TOP_BIG) {
                ViewGroup.LayoutParams bigParams = ad_pic.getLayoutParams();
                if (bigParams == null) {
                    bigParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, big_img_height);
                }
                bigParams.height = big_img_height;
                ad_pic.setLayoutParams(bigParams);
                GlideApp.with(CircleDetailsActivity.this)
                        .load(ad.getPic())
                        .override(big_img_width, big_img_height)
                        .centerCrop()
                        .placeholder(R.mipmap.img_loading)
                        .error(R.mipmap.img_error)
                        .into(ad_pic);
            }else {
                // All other layouts load the picture at the small 120 by 80 dp size.
                GlideApp.with(CircleDetailsActivity.this)
                        .load(ad.getPic())
                        .override(left_img_width, left_img_height)
                        .centerCrop()
                        .placeholder(R.mipmap.img_loading)
                        .error(R.mipmap.img_error)
                        .into(ad_pic);
            }
            // TOP layouts show two extra pictures; each stays visible even when its URL is empty,
            // but nothing is loaded into it then.
            if(ad.getLayout() == LayoutEnum.TOP) {
                ad_pic2.setVisibility(View.VISIBLE);
                String strImage = ad.getPic2();
                if (!Tools.isEmpty(strImage))
                    GlideApp.with(CircleDetailsActivity.this)
                            .load(strImage)
                            .override(left_img_width, left_img_height)
                            .centerCrop()
                            .placeholder(R.mipmap.img_loading)
                            .error(R.mipmap.img_error)
                            .into(ad_pic2);
                ad_pic3.setVisibility(View.VISIBLE);
                strImage = ad.getPic3();
                if (!Tools.isEmpty(strImage))
                    GlideApp.with(CircleDetailsActivity.this)
                            .load(strImage)
                            .override(left_img_width, left_img_height)
                            .centerCrop()
                            .placeholder(R.mipmap.img_loading)
                            .error(R.mipmap.img_error)
                            .into(ad_pic3);
            }
            ad_title.setText(ad.getTitle());
            ad_brief.setText(ad.getBrief());
            ad_source.setText(ad.getSource());
            // The whole ad view is clickable, and adListener decides at click time whether there
            // is a URL to open.
            view.setOnClickListener(adListener);
        }
    }

    /**
     * Reads the URL from topicDetailPacket at click time and opens it in a browser only when it is
     * non-empty.
     */
    private View.OnClickListener adListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (topicDetailPacket != null && topicDetailPacket.getAd() != null && !Tools.isEmpty(topicDetailPacket.getAd().getUrl())) {
                Tools.openBrowser(CircleDetailsActivity.this, topicDetailPacket.getAd().getUrl());
            }
        }
    };

    /**
     * Reports one view of the topic together with the investorId extra, which defaults to 0; the
     * result is ignored.
     */
    private void toAddClick() {
        int user_id = getIntent().getIntExtra("investorId", 0);
        ApiManager.getInstance().incTopicClick(topicId, user_id, defaultCallback);
    }

    /**
     * Shared by the view-count and like requests; it ignores both success and failure, so these
     * calls never affect the screen.
     */
    private MyCallback<ApiResult<String>> defaultCallback = new MyCallback<ApiResult<String>>() {
        @Override
        public void doSuccess(Response<ApiResult<String>> response) {
        }

        @Override
        public void doFailure(ApiException exception) {
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API obtained in onCreate.
        UMShareAPI.get(this).release();
    }

    /**
     * Receives item clicks from the share popup; only the two WeChat entries start a share, all
     * other ids are ignored.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View item) {
            switch (item.getId()) {
                case R.id.tv_wechat:
                    Share(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.tv_wechat_circle:
                    Share(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A completed share is reported to the server as a forward, and the success toast appears only
     * if that report succeeds; errors and cancels only show a toast.
     */
    UMShareListener sharelistener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ApiManager.getInstance().incTopicForward(topicId, new MyCallback<ApiResult<String>>() {
                @Override
                public void doSuccess(Response<ApiResult<String>> response) {
                    Custom_Toast.initToast(CircleDetailsActivity.this, "分享成功");
                }

                @Override
                public void doFailure(ApiException exception) {
                }
            });

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Custom_Toast.initToast(CircleDetailsActivity.this, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Custom_Toast.initToast(CircleDetailsActivity.this, "取消分享");
        }
    };

    /**
     * Builds a web link card from the static URL, title, description and image fields of
     * Share_PopWindow and shares it to the chosen platform with sharelistener as callback.
     */
    private void Share(SHARE_MEDIA social) {
        UMImage image = new UMImage(this, Share_PopWindow.imageurl);
        UMWeb web = new UMWeb(Share_PopWindow.url);
        web.setTitle(Share_PopWindow.title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(Share_PopWindow.content);//描述
        new ShareAction(this).setPlatform(social).setCallback(sharelistener).withMedia(web).share();
    }

    /**
     * Set while a reply request is running; both callbacks clear it before checking canUsing, so a
     * late response still unblocks later requests.
     */
    boolean isLoading = false;

    /**
     * 获取数据
     */
    private void initDatas(final DirectionEnum direction) {
        if (isLoading) {
            // A gesture made while a request runs is dropped, and its indicator closed.
            finishRefreshLayout(direction, false);
            return;
        }
        isLoading = true;
        // The cursor is 0 while the list is empty. If the first shown reply has id 30 and the last
        // id 21, REFRESH sends 30 and MORE sends 21.
        int topicReplyId = 0;
        if (direction == DirectionEnum.REFRESH) {//下拉新数据
            if (refreshAdapter.getRealCount() > 0) {
                TopicReply first = refreshAdapter.getFirstNormalItem();
                if (first != null)
                    topicReplyId = first.getTopicReplyId();
            }
        } else {//上拉更多
            if (refreshAdapter.getRealCount() > 0) {
                TopicReply last = refreshAdapter.getLastNormalItem();
                if (last != null)
                    topicReplyId = last.getTopicReplyId();
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("topicId", "" + topicId);
        params.put("topicReplyId", "" + topicReplyId);
        // The direction is sent as the enum's ordinal, so reordering DirectionEnum changes what
        // the server receives.
        params.put("direction", "" + direction.ordinal());
        ApiManager.getInstance().getTopicReplyList(params, new MyCallback<ApiResult<List<TopicReply>>>() {
            @Override
            public void doSuccess(Response<ApiResult<List<TopicReply>>> response) {
                isLoading = false;
                if (canUsing()) {
                    ApiResult<List<TopicReply>> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            List<TopicReply> data = result.getData();
                            // Newer replies from a refresh are put at the top with addFirst; older
                            // ones from load-more are appended with addLast.
                            if (direction == DirectionEnum.REFRESH) {
                                refreshAdapter.addFirst(data);
                            } else {
                                refreshAdapter.addLast(data);
                            }
                            finishRefreshLayout(direction, true);
                        } else {
                            finishRefreshLayout(direction, false);
                        }
                    } else {
                        // A non-success code closes the indicator first, then hands the result to
                        // doApiResultException.
                        finishRefreshLayout(direction, false);
                        ApiManager.doApiResultException(CircleDetailsActivity.this, result);
                    }
                }
            }

            @Override
            public void doFailure(ApiException exception) {
                isLoading = false;
                if (canUsing()) {
                    finishRefreshLayout(direction, false);
                    //其他方式，网络请求异常等情况
                    Custom_Toast.initToast(CircleDetailsActivity.this, exception.getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A reply screen that returns CIRCLECOMMENTS triggers a refresh so the new reply
            // appears at the top; any other result is ignored.
            case Constant.RequestCode.CIRCLECOMMENTS://回复帖子
                if (resultCode == Constant.RequestCode.CIRCLECOMMENTS) {
                    initDatas(DirectionEnum.REFRESH);
                }
                break;
            default:
                break;
        }
    }
}

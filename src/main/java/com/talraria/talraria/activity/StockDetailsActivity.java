/*
 * Shows one post's detail screen: its header, content blocks, an optional ad card and a paged list
 * of replies, with like, share and reply actions. onCreate binds the views and reads stockId from
 * the launching intent. It then starts three independent requests: detail plus ad, a click count
 * report, and the first page of replies. The detail response fills shareMap and stockDetailPacket,
 * which the share, reply and ad clicks read later, so those clicks do nothing until it arrives.
 * Like state lives in tags on toolbar_like and is mirrored in a local database, and the isLoading
 * flag lets only one reply request run at a time.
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
import com.talraria.talraria.adapter.StockContentAdapter;
import com.talraria.talraria.adapter.StockReplyAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.base.BaseActivity;
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.model.DirectionEnum;
import com.talraria.talraria.model.LayoutEnum;
import com.talraria.talraria.model.Stock;
import com.talraria.talraria.model.StockContent;
import com.talraria.talraria.model.StockContentAd;
import com.talraria.talraria.model.StockDetailPacket;
import com.talraria.talraria.model.StockReply;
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

public class StockDetailsActivity extends BaseActivity {
    @BindView(R.id.toolbar_back)
    ImageView toolbar_back;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.toolbar_share)
    View toolbar_share;
    @BindView(R.id.iv_head)
    ImageView iv_head;

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.toolbar_like)
    TextView toolbar_like;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.recyclerContentView)
    MyRecyclerView recyclerContentView;

    @BindView(R.id.content_ad)
    LinearLayout content_ad;
    @BindView(R.id.cardview_ad)
    CardView cardview_ad;

    @BindView(R.id.toolbar_reply)
    View toolbar_reply;


    /**
     * These views belong to the ad layout inflated in setStockInfo, not to the bound activity
     * layout, and are assigned only when the detail response carries an ad.
     */
    TextView ad_title;
    TextView ad_brief;
    TextView ad_source;
    ImageView ad_pic;
    ImageView ad_pic2;
    ImageView ad_pic3;

    /**
     * Pixel sizes used to size ad images: the left sizes come from 120 by 80 dp, and the big sizes
     * come from the screen width with a height of three fifths of it.
     */
    int left_img_width;
    int left_img_height;
    int big_img_width;
    int big_img_height;
    /**
     * Read once from the intent extras and used as the key for every request made by this screen
     * and for the local like record.
     */
    private Integer stockId;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds the reply list; initDatas reads its first and last items to anchor paging requests.
     */
    private StockReplyAdapter refreshAdapter;

    private LinearLayoutManager contentLayoutManager;
    /**
     * Holds the post's content blocks, appended once from the detail response.
     */
    private StockContentAdapter contentAdapter;

    /**
     * Last detail response; stays null until getStockInfo succeeds, and the reply and ad clicks
     * check it before use.
     */
    private StockDetailPacket stockDetailPacket;

    /**
     * dbOk becomes true only when createDatabase returned without throwing; setStockInfo wires the
     * like button only when it is true, so db is never touched otherwise.
     */
    private MyDatabaseHelper db;
    //数据库是否可用
    private boolean dbOk = false;

    /**
     * Keys are stockId, title, content and image, filled by setShareMap. While it is empty the
     * share button does nothing, because it requires a non-empty stockId entry.
     */
    final HashMap<String, String> shareMap = new HashMap<>();

    /**
     * Used for fire-and-forget calls (click count, like and unlike) whose outcome this screen
     * ignores, so nothing is rolled back or shown when they fail.
     */
    private MyCallback<ApiResult<String>> defaultCallback = new MyCallback<ApiResult<String>>() {
        @Override
        public void doSuccess(final Response<ApiResult<String>> response) {
        }

        @Override
        public void doFailure(ApiException apiException) {
        }
    };

    /**
     * The order matters: ButterKnife.bind must run before init because init configures the bound
     * RecyclerViews, and init must set stockId before getStockInfo, toAddClick and initDatas send
     * it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        left_img_width = Tools.dip2px(this, 120);
        left_img_height = Tools.dip2px(this, 80);

        big_img_width = Tools.getScreenWidth(this);
        // Divides before multiplying, so with integer math a 1082 px width gives 1082 / 5 = 216,
        // then 216 * 3 = 648.
        big_img_height = (big_img_width / 5) * 3;

        //初始化友盟
        UMShareAPI.get(this);
        setContentView(R.layout.activity_stock_details);
        ButterKnife.bind(this);

        init();

        initView();

        getStockInfo();

        toAddClick();

        initRefreshLayout();

        initDatas(DirectionEnum.REFRESH);
    }

    /**
     * Sets the title text and the click handlers for back, share and reply.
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
                // shareMap has a stockId only after the detail response, so a tap before then is
                // ignored.
                if (!Tools.isEmpty(shareMap.get("stockId"))) {
                    Tools.MakeActivityDark(StockDetailsActivity.this);
                    //分享
                    Share_PopWindow share_popWindow = new Share_PopWindow(StockDetailsActivity.this, listener, shareMap.get("stockId"),
                            "http://app.example/share/shareStock?stockId=",
                            shareMap.get("title"), shareMap.get("content"), shareMap.get("image"));
                    share_popWindow.showAtLocation(refreshLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });

        toolbar_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login screen; onActivityResult does
                // not react to that request code, so the reply screen is not opened after login.
                if (!Tools.isLogin(StockDetailsActivity.this)) {
                    Custom_Toast.initToast(StockDetailsActivity.this, "你还未登录,请先登录！");
                    startActivityForResult(new Intent(StockDetailsActivity.this, MyLoginActivity.class), Constant.RequestCode.MainIsLogin);
                } else if(stockDetailPacket != null && stockDetailPacket.getStock() != null) {
                    Stock stock = stockDetailPacket.getStock();
                    //进入回复界面
                    Intent intent = new Intent(StockDetailsActivity.this, ReleaseStockCommentsActivity.class);
                    intent.putExtra("Type", 0);
                    intent.putExtra("stockId", stockId);
                    String investorName = "";
                    // A zero anonymous flag shows the poster's name (empty when null); any other
                    // value shows a fixed anonymous label. setStockInfo repeats the same rule for
                    // the header.
                    if (stock.getAnonymous() == 0) {
                        investorName = stock.getInvestorName();
                        if(investorName == null)
                            investorName = "";
                    } else {
                        investorName = "匿名用户";
                    }
                    intent.putExtra("investorName", Tools.markMobile(investorName));
                    // Type 0 with replyId 0 opens the reply screen for the post itself rather than
                    // for another reply.
                    intent.putExtra("replyId", 0);
                    // onActivityResult refreshes the reply list when this request returns a result
                    // code equal to CIRCLECOMMENTS.
                    startActivityForResult(intent, Constant.RequestCode.CIRCLECOMMENTS);
                }
            }
        });
    }

    /**
     * A failure to open the database is shown as a toast and leaves dbOk false, so the screen
     * still works without like support.
     */
    public void init() {
        try {
            db = MyDatabaseHelper.createDatabase(this);
            dbOk = true;
        } catch (Exception ex) {
            Custom_Toast.initToast(this, ex.getMessage());
        }

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 if the extras exist but lack the key; if there are no extras at
            // all, stockId stays null.
            stockId = bundle.getInt("stockId");
        }
        refreshAdapter = new StockReplyAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        //禁止RecyclerView 内部滑动
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(refreshAdapter);

        contentAdapter = new StockContentAdapter(this);
        contentLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        contentLayoutManager.setSmoothScrollbarEnabled(true);
        //禁止RecyclerView 内部滑动
        recyclerContentView.setNestedScrollingEnabled(false);
        recyclerContentView.setLayoutManager(contentLayoutManager);
        recyclerContentView.setAdapter(contentAdapter);
    }

    /**
     * A pull-down asks for newer replies (REFRESH) and a pull-up asks for older ones (MORE); both
     * go through initDatas and its single-request guard.
     */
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
     * Closes whichever indicator matches the direction after a 1000 ms delay; the success flag
     * tells the layout whether the load worked.
     */
    private void finishRefreshLayout(DirectionEnum dir, boolean success) {
        if (dir == DirectionEnum.MORE)
            refreshLayout.finishLoadmore(1000, success);
        else
            refreshLayout.finishRefresh(1000, success);
    }

    /**
     * Rebuilds the share data from a detail response. The title comes from the stock, and the
     * image is the stock thumbnail or else the first content item with an image. The text is the
     * first non-empty content, cut to 50 characters. For items [{image "a"}, {80 chars of text}]
     * with no thumbnail, the result is image "a" and the first 50 characters of the second item.
     */
    private void setShareMap(StockDetailPacket data) {
        // Clearing first drops values from any earlier response that the new one does not supply.
        shareMap.clear();
        shareMap.put("stockId", stockId + "");
        Stock stock = data.getStock();
        List<StockContent> tempList = data.getContentList();
        String image = "", title = "", content = "";
        if (stock != null) {
            if (!Tools.isEmpty(stock.getThumbnail()))
                image = stock.getThumbnail();
            title = stock.getTitle();
        }

        if (tempList != null && tempList.size() > 0) {
            for (StockContent item : tempList) {
                if (Tools.isEmpty(content)) {
                    if(!Tools.isEmpty(item.getContent())) {
                        content = item.getContent();
                        //做处理,截取前50个字符
                        if(content.length() > 50)
                            content = content.substring(0, 50);
                    }
                }
                if (Tools.isEmpty(image)) {
                    if(!Tools.isEmpty(item.getImage()))
                        image = item.getImage();
                }
                // The loop stops as soon as both an image and a text have been found, so later
                // items are never read.
                if (!Tools.isEmpty(image) && !Tools.isEmpty(content))
                    break;
            }
        }
        // When no item has text, a fixed default description is used so the share card is never
        // empty.
        if (Tools.isEmpty(content))
            content = "股姐分享";
        shareMap.put("title", title);
        shareMap.put("content", content);
        shareMap.put("image", image);
    }

    /**
     * 当前Activity是否可以使用，如果处于finishing时，不能使用
     */
    private boolean canUsing() {
        // The result depends only on isFinishing; network callbacks check it before touching views
        // of a closing screen.
        if (this != null && !isFinishing())
            return true;
        return false;
    }

    //获取股票结果
    private void getStockInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("stockId", stockId + "");
        params.put("mac", AppContext.mInstance.getAndroidId());
        ApiManager.getInstance().getStockGetDetailAndAd(params, new MyCallback<ApiResult<StockDetailPacket>>() {
            @Override
            public void doSuccess(final Response<ApiResult<StockDetailPacket>> response) {
                if (canUsing()) {
                    ApiResult<StockDetailPacket> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        if (result.getData() != null) {
                            //保存一次
                            setShareMap(result.getData());
                            setStockInfo(result.getData());
                        }
                    } else {
                        ApiManager.doApiResultException(StockDetailsActivity.this, result);
                    }
                }
            }

            @Override
            public void doFailure(ApiException apiException) {
                if (canUsing()) {
                    Custom_Toast.initToast(StockDetailsActivity.this, apiException.getMessage());
                }
            }
        });
    }

    /**
     * Stores the packet for later clicks, then fills the header, like button, title, content list
     * and ad card. Each part is skipped when its piece of the response is null.
     */
    private void setStockInfo(StockDetailPacket data) {
        stockDetailPacket = data;
        Stock stock = data.getStock();
        if (stock != null) {
            if (stock.getInvestorImg() != null && stock.getInvestorImg().length() > 0) {
                Long imgVer = stock.getImgVersion();
                // Keying the Glide request on the image version makes a new version load fresh
                // instead of reusing the cached avatar for the same URL.
                ObjectKey key = new ObjectKey(imgVer);
                GlideApp.with(getApplicationContext())
                        .load(stock.getInvestorImg())
                        .signature(key)
                        .error(R.mipmap.img_error)
                        .placeholder(R.mipmap.img_loading)
                        .centerCrop()
                        .override(50, 50)
                        .into(iv_head);
            }

            String investorName = "";
            if (stock.getAnonymous() == 0) {
                investorName = stock.getInvestorName();
                if(investorName == null)
                    investorName = "";
            } else {
                investorName = "匿名用户";
            }

            String sCreateTime = "";
            if (stock.getCreateTime() != null) {
                // Formats the creation time from its epoch milliseconds for display next to the
                // name.
                sCreateTime = Tools.friendDateTime(stock.getCreateTime().getTime());
            }

            int id = stock.getStockId();
            int likeCount = stock.getLikeCount();
            tv_name.setText(Tools.markMobile(investorName) + "   " + sCreateTime);
            toolbar_like.setText(" " + likeCount);
            // These three tags (server id, liked flag, displayed count) are the only like state;
            // the click handler reads and rewrites them instead of using fields.
            toolbar_like.setTag(R.id.id, id);
            toolbar_like.setTag(R.id.exists, false);
            toolbar_like.setTag(R.id.likeCount, likeCount);

            // Without a usable database the tags are reset to zero or false and no click listener
            // is set, so the like button only shows the count.
            if (dbOk && stock != null) {
                boolean existLike = false;
                try {
                    // A failed lookup is reported through Bugly and treated as not liked; a
                    // failure inside the reporting call is swallowed too.
                    existLike = db.existsStockLike(stock.getStockId());
                } catch (Exception ex0) {
                    try {
                        CrashReport.postCatchedException(ex0);
                    } catch (Exception ex1) {

                    }
                }
                if (existLike){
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

                // Each tap toggles the like. The count, icon and tags change at once, before the
                // server call, and the result of that call is ignored. For example, a liked post
                // showing 5 drops to 4 and sends decStockLike, while an unliked one rises to 6 and
                // sends incStockLike.
                toolbar_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer id = (Integer) v.getTag(R.id.id);
                        Boolean existLike = (Boolean) v.getTag(R.id.exists);
                        // A missing tag counts as not liked.
                        if (existLike == null)
                            existLike = false;
                        if (existLike) {
                            toolbar_like.setTag(R.id.exists, false);

                            Integer likeCount = (Integer) toolbar_like.getTag(R.id.likeCount);
                            if (likeCount == null)
                                likeCount = 0;
                            // The count is clamped at zero, so a tap on a liked post showing 0
                            // stays at 0.
                            likeCount -= 1;
                            if (likeCount < 0)
                                likeCount = 0;
                            toolbar_like.setText(" " + likeCount);
                            toolbar_like.setTag(R.id.likeCount, likeCount);

                            Drawable img_like = getResources().getDrawable(R.mipmap.xinwen_icon_xihuan);
                            img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                            toolbar_like.setCompoundDrawables(img_like, null, null, null);

                            //取消喜欢
                            ApiManager.getInstance().decStockLike(id, defaultCallback);
                            //在本地删除喜欢
                            try {
                                // A failure to change the local record is reported through Bugly
                                // only; the button keeps its new state.
                                db.deleteStockLike(stockId);
                            } catch (Exception ex) {
                                try {
                                    CrashReport.postCatchedException(ex);
                                } catch (Exception ex1) {

                                }
                            }

                        } else {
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

                            //喜欢
                            ApiManager.getInstance().incStockLike(id, defaultCallback);
                            //在本地添加喜欢
                            try {
                                db.insertStockLike(stockId);
                            } catch (Exception ex) {
                                try {
                                    CrashReport.postCatchedException(ex);
                                } catch (Exception ex1) {

                                }
                            }
                        }
                    }
                });
            } else {
                toolbar_like.setTag(R.id.exists, false);
                toolbar_like.setTag(R.id.likeCount, 0);
                toolbar_like.setTag(R.id.id, 0);
            }

            tv_title.setText(stock.getTitle());
        }

        // Content blocks are appended with addList only when the list is non-empty.
        if (data.getContentList() != null && data.getContentList().size() > 0) {
            List<StockContent> contentList = data.getContentList();
            contentAdapter.addList(contentList);
        }

        // With no ad the card is hidden. Otherwise the ad's layout value picks one of four item
        // layouts, and any value other than RIGHT, TOP or TOP_BIG falls back to the default one.
        if (data.getAd() == null) {
            cardview_ad.setVisibility(View.GONE);
        } else {
            cardview_ad.setVisibility(View.VISIBLE);
            StockContentAd ad = data.getAd();
            View view;

            switch (ad.getLayout()) {
                case LayoutEnum.RIGHT:
                    // With a null parent, the layout_ attributes on the inflated root are ignored
                    // and content_ad applies its own defaults when the view is added.
                    view = LayoutInflater.from(this).inflate(R.layout.item_stock_ad_right, null);
                    break;
                case LayoutEnum.TOP:
                    view = LayoutInflater.from(this).inflate(R.layout.item_stock_ad_top, null);
                    break;
                case LayoutEnum.TOP_BIG:
                    view = LayoutInflater.from(this).inflate(R.layout.item_stock_ad_top_big, null);
                    break;
                default:
                    view = LayoutInflater.from(this).inflate(R.layout.item_stock_ad, null);
                    break;
            }
            // ad_pic2 and ad_pic3 are used below only for the TOP layout.
            ad_title = view.findViewById(R.id.ad_title);
            ad_brief = view.findViewById(R.id.ad_brief);
            ad_source = view.findViewById(R.id.ad_source);

            ad_pic = view.findViewById(R.id.ad_pic);
            ad_pic2 = view.findViewById(R.id.ad_pic2);
            ad_pic3 = view.findViewById(R.id.ad_pic3);
            // The inflated view is appended to content_ad, which keeps any children it already
            // has.
            content_ad.addView(view);

            // For TOP_BIG the first image is forced to big_img_height, creating MATCH_PARENT
            // params if the view has none, and Glide decodes it at full screen width. The other
            // layouts decode it at the smaller left size.
            if (ad.getLayout() == LayoutEnum.TOP_BIG) {
                ViewGroup.LayoutParams bigParams = ad_pic.getLayoutParams();
                if (bigParams == null) {
                    bigParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, big_img_height);
                }
                bigParams.height = big_img_height;
                ad_pic.setLayoutParams(bigParams);

                //glide设置大图的方式
                GlideApp.with(this).load(ad.getPic()).override(big_img_width, big_img_height).centerCrop().placeholder(R.mipmap.img_loading).error(R.mipmap.img_error).into(ad_pic);
            } else {
                GlideApp.with(this).load(ad.getPic()).override(left_img_width, left_img_height).centerCrop().placeholder(R.mipmap.img_loading).error(R.mipmap.img_error).into(ad_pic);
            }

            // TOP shows two extra images; an empty URL leaves that image visible but never starts
            // a load into it.
            if (ad.getLayout() == LayoutEnum.TOP) {
                ad_pic2.setVisibility(View.VISIBLE);
                String strImage = ad.getPic2();
                if (!Tools.isEmpty(strImage)) {
                    GlideApp.with(this).load(strImage).override(left_img_width, left_img_height).centerCrop().placeholder(R.mipmap.img_loading).error(R.mipmap.img_error).into(ad_pic2);
                }
                ad_pic3.setVisibility(View.VISIBLE);
                strImage = ad.getPic3();
                if (!Tools.isEmpty(strImage)) {
                    GlideApp.with(this).load(strImage).override(left_img_width, left_img_height).centerCrop().placeholder(R.mipmap.img_loading).error(R.mipmap.img_error).into(ad_pic3);
                }
            }

            ad_title.setText(ad.getTitle());
            ad_brief.setText(ad.getBrief());
            ad_source.setText(ad.getSource());

            // A tap anywhere on the ad view goes to adListener.
            view.setOnClickListener(adListener);
        }
    }

    /**
     * Reads the URL from the stored stockDetailPacket rather than from the ad drawn above, and
     * opens a browser only when that URL is non-empty.
     */
    private View.OnClickListener adListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (stockDetailPacket != null && stockDetailPacket.getAd() != null && !Tools.isEmpty(stockDetailPacket.getAd().getUrl())) {
                Tools.openBrowser(StockDetailsActivity.this, stockDetailPacket.getAd().getUrl());
            }
        }
    };

    /**
     * Reports a view of this post together with the investorId extra (0 when absent); the response
     * is ignored.
     */
    private void toAddClick()
    {
        int user_id = getIntent().getIntExtra("investorId",0);
        ApiManager.getInstance().incStockClick(stockId, user_id, defaultCallback);
    }

    /**
     * Releases the share SDK instance that was obtained in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //防止内存泄露
        UMShareAPI.get(this).release();
    }

    /**
     * Builds a web link card from static fields on Share_PopWindow (link, title, description and
     * image), not from shareMap. It shares the card to the chosen platform with sharelistener as
     * callback.
     */
    private void Share(SHARE_MEDIA platform) {
        UMImage image = new UMImage(this, Share_PopWindow.imageurl);
        UMWeb web = new UMWeb(Share_PopWindow.url);
        web.setTitle(Share_PopWindow.title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(Share_PopWindow.content);//描述
        new ShareAction(this)
                .setPlatform(platform)
                .setCallback(sharelistener)//回调监听器
                .withMedia(web)
                .share();
    }

    /**
     * A completed share reports a forward to the server and shows a toast only when that request
     * succeeds, without checking its result code. Errors and cancels each show a toast, and
     * onStart does nothing.
     */
    UMShareListener sharelistener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ApiManager.getInstance().incStockForward(stockId, new MyCallback<ApiResult<String>>() {
                @Override
                public void doSuccess(Response<ApiResult<String>> response) {
                    Custom_Toast.initToast(StockDetailsActivity.this, "分享成功");
                }

                @Override
                public void doFailure(ApiException apiException) {
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Custom_Toast.initToast(StockDetailsActivity.this, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Custom_Toast.initToast(StockDetailsActivity.this, "取消分享");
        }
    };

    //防止重复请求
    boolean isLoading = false;
    /**
     * REFRESH anchors on the id of the first reply in the adapter, and MORE anchors on the id of
     * the last one; with an empty adapter the anchor is 0. For example, if the first reply has id
     * 30, a pull-down sends stockReplyId 30 with REFRESH's ordinal as direction. The server is
     * left to choose replies relative to that anchor.
     */
    private void initDatas(final DirectionEnum direction) {
        if (isLoading) {
            // A gesture made while a request runs is dropped, and its indicator closed.
            finishRefreshLayout(direction, false);
            return;
        }
        // Set before the request and cleared in both callbacks, so exactly one reply request can
        // be in flight.
        isLoading = true;
        int stockReplyId = 0;
        if (direction == DirectionEnum.REFRESH) {
            if (refreshAdapter.getRealCount() > 0) {
                StockReply first = refreshAdapter.getFirstNormalItem();
                if(first != null)
                    stockReplyId = first.getStockReplyId();
            }
        } else {
            if (refreshAdapter.getRealCount() > 0) {
                StockReply last = refreshAdapter.getLastNormalItem();
                if(last != null)
                    stockReplyId = last.getStockReplyId();
            }
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("stockId", stockId + "");
        params.put("stockReplyId", stockReplyId + "");
        // The enum's ordinal is sent, so reordering DirectionEnum changes what the server
        // receives.
        params.put("direction", direction.ordinal() + "");
        ApiManager.getInstance().getStockReplyList(params, new MyCallback<ApiResult<List<StockReply>>>() {
            @Override
            public void doSuccess(final Response<ApiResult<List<StockReply>>> response) {
                // Cleared before the canUsing check so the flag is reset even when the screen is
                // closing.
                isLoading = false;
                if (canUsing()) {
                    ApiResult<List<StockReply>> result = response.body();
                    if (result.getCode() == ResultCode.Success.code) {
                        // An empty page leaves the adapter unchanged and closes the indicator as
                        // failed, which is how the end of the list shows.
                        if (result.getData() != null && result.getData().size() > 0) {
                            List<StockReply> data = result.getData();
                            // New replies from a refresh go to the top, and older ones from
                            // load-more go to the bottom, matching the anchors chosen above.
                            if (direction == DirectionEnum.REFRESH)
                                refreshAdapter.addFirst(data);
                            else
                                refreshAdapter.addLast(data);
                            finishRefreshLayout(direction, true);
                        } else {
                            finishRefreshLayout(direction, false);
                        }
                    } else {
                        finishRefreshLayout(direction, false);
                        ApiManager.doApiResultException(StockDetailsActivity.this, result);
                    }
                }
            }

            @Override
            public void doFailure(ApiException apiException) {
                isLoading = false;
                if (canUsing()) {
                    finishRefreshLayout(direction, false);
                    Custom_Toast.initToast(StockDetailsActivity.this, apiException.getMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the reply screen opened with CIRCLECOMMENTS also returns
        // CIRCLECOMMENTS as its result code; any other result, such as a cancel, leaves the list
        // unchanged.
        if (requestCode == Constant.RequestCode.CIRCLECOMMENTS) {
            if (resultCode == Constant.RequestCode.CIRCLECOMMENTS) {
                initDatas(DirectionEnum.REFRESH);
            }
        }
    }

    /**
     * Handles taps inside the share popup: the two matching view ids map to the WEIXIN and
     * WEIXIN_CIRCLE platforms, and any other id is ignored.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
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
}

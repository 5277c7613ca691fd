/*
 * Shows one joke, identified by the "jokeId" extra, together with a paged list of its replies, a
 * like toggle, an optional ad card, sharing and a reply button. onCreate sets up the database, ids
 * and list first, then in parallel requests the joke with its ad, reports a click, and loads the
 * first page of replies. The joke response fills the shared shareMap and jokeDetailPacket, which
 * the share and reply buttons read later. Reply pages are fetched by initDatas, anchored on the
 * first or last loaded reply, with isLoading keeping to one request at a time; returning from the
 * reply screen triggers another refresh.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talraria.talraria.R;
import com.talraria.talraria.adapter.JokeReplyAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.ResultCode;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.base.BaseActivity;
import com.talraria.talraria.model.DirectionEnum;
import com.talraria.talraria.model.Joke;
import com.talraria.talraria.model.JokeContentAd;
import com.talraria.talraria.model.JokeDetailPacket;
import com.talraria.talraria.model.JokeReply;
import com.talraria.talraria.utils.MyDatabaseHelper;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.views.Custom_Toast;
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

//段子详情
public class JokeDetailsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_back)
    ImageView toolbar_back;
    @BindView(R.id.toolbar_like)
    TextView toolbar_like;
    @BindView(R.id.toolbar_reply)
    View toolbar_reply;
    @BindView(R.id.toolbar_share)
    View toolbar_share;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_content)
    TextView tv_content;

    @BindView(R.id.content_ad)
    CardView content_ad;
    @BindView(R.id.ad_content)
    TextView ad_content;
    @BindView(R.id.ad_source)
    TextView ad_source;

    /**
     * Holds every reply loaded so far; initDatas reads its first and last items as paging anchors
     * and adds each new page at the front or back.
     */
    private JokeReplyAdapter refreshAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Stays null when the activity is started without extras; otherwise it is read once in init
     * and used in every request.
     */
    private Integer jokeId;
    private MyDatabaseHelper db;
    /**
     * Set only after the like database opens; while false the like button gets no click listener
     * and the local like state is not read.
     */
    private boolean dbOk=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // init must run before the other steps, since getJokeInfo, toAddClick and initDatas all
        // read jokeId, and initDatas also needs refreshAdapter.
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this);
        setContentView(R.layout.activity_joke_details);
        ButterKnife.bind(this);//绑定ButterKnife
        init();
        initView();
        getJokeInfo();
        toAddClick();
        initRefreshLayout();
        initDatas(DirectionEnum.REFRESH);
    }

    private void initView() {
        toolbar_title.setText("段子详情");
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The share popup opens only after getJokeInfo has filled shareMap, because before that
        // the "jokeId" key is absent.
        toolbar_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isEmpty(shareMap.get("jokeId"))) {
                    Tools.MakeActivityDark(JokeDetailsActivity.this);
                    Share_PopWindow share_popWindow = new Share_PopWindow(JokeDetailsActivity.this, listener, shareMap.get("jokeId"), "http://app.example/share/shareJoke?jokeId=",shareMap.get("title"),shareMap.get("content"),shareMap.get("image"));
                    share_popWindow.showAtLocation(refreshLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

            }

        });

        toolbar_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to the login screen instead, and the reply screen is
                // not opened.
                if(!Tools.isLogin(JokeDetailsActivity.this)){
                    Custom_Toast.initToast(JokeDetailsActivity.this,"你还未登录,请先登录！");
                    startActivityForResult(new Intent(JokeDetailsActivity.this,MyLoginActivity.class),Constant.RequestCode.MainIsLogin);
                    return;
                }
                // The reply screen needs the joke to have been loaded by getJokeInfo, so taps
                // before that response are ignored.
                if(jokeDetailPacket==null || jokeDetailPacket.getJoke()==null){
                    return;
                }
                Intent it=new Intent(JokeDetailsActivity.this, ReleaseJokeCommentsActivity.class);
                // Type 0, replyId 0 and an empty investorName are passed for a reply to the joke
                // itself; the CIRCLECOMMENTS request code is what onActivityResult checks to
                // reload replies.
                it.putExtra("Type", 0);
                it.putExtra("jokeId" ,jokeId);
                it.putExtra("investorName", "");
                it.putExtra("replyId", 0);
                startActivityForResult(it, Constant.RequestCode.CIRCLECOMMENTS);
            }
        });
    }

    public void init() {
        try
        {
            // If the database cannot be created the error message is shown as a toast and dbOk
            // stays false, so the screen still works, only without the like button.
            db= MyDatabaseHelper.createDatabase(this);
            dbOk=true;
        }catch (Exception ex){
            Custom_Toast.initToast(this,ex.getMessage());
        }
        Bundle bundle = getIntent().getExtras(); //取出传进来的附加信息
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is missing, so a bundle without "jokeId" gives
            // the id 0 rather than null.
            jokeId = bundle.getInt("jokeId");
        }
        refreshAdapter = new JokeReplyAdapter(this);// 创建自定义适配器
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);//创建布局管理
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        // Nested scrolling is turned off on the list, so it does not take part in nested scroll
        // events from its parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(refreshAdapter);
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
     * Closes whichever indicator the direction opened, after a 1000 ms delay; the success flag is
     * passed on to the layout to mark the load as failed or not.
     */
    private void finishRefreshLayout(DirectionEnum dir, boolean success) {
        if (dir == DirectionEnum.MORE) {
            refreshLayout.finishLoadmore(1000, success);
        } else {
            refreshLayout.finishRefresh(1000, success);
        }
    }

    /**
     * Filled by setShareMap and read by the share button; "jokeId" holds the text form of jokeId,
     * and "content" is empty when the response has no joke.
     */
    final HashMap<String,String> shareMap=new HashMap<String, String>();
    private void setShareMap(JokeDetailPacket data){
        shareMap.clear();
        shareMap.put("jokeId",""+jokeId);
        shareMap.put("title", "股姐段子分享");
        shareMap.put("image","");
        if(data==null || data.getJoke()==null){
            shareMap.put("content","");
            return;
        }
        Joke joke=data.getJoke();
        shareMap.put("content",joke.getJokeContent());
    }

    /**
     * Used by every network callback so that a reply arriving after the screen started finishing
     * does not touch its views.
     */
    private boolean canUsing(){
        if(this==null || isFinishing())
        {
            return false;
        }
        return true;
    }

    private void getJokeInfo(){
        final HashMap<String, String> params = new HashMap<String, String>();
        // The device's Android id is sent as "mac" next to the joke id.
        params.put("jokeId", ""+jokeId);
        params.put("mac", AppContext.mInstance.getAndroidId());
        ApiManager.getInstance().getJokeGetDetailAndAd(params, new MyCallback<ApiResult<JokeDetailPacket>>() {
            @Override
            public void doSuccess(Response<ApiResult<JokeDetailPacket>> response) {
                if(!canUsing()){
                    return;
                }
                ApiResult<JokeDetailPacket> result=response.body();
                if(result.getCode()== ResultCode.Success.code){
                    if(result.getData()!=null)
                    {
                        // shareMap is filled before the views, and a success with no data leaves
                        // both shareMap and jokeDetailPacket unset, so share and reply stay
                        // inactive.
                        setShareMap(result.getData());
                        setJokeInfo(result.getData());
                    }
                    return;
                }
                ApiManager.doApiResultException(JokeDetailsActivity.this,result);
            }

            @Override
            public void doFailure(ApiException exception) {
                if(!canUsing()){
                    return;
                }
                Custom_Toast.initToast(JokeDetailsActivity.this,exception.getMessage());
            }
        });
    }
    /**
     * Shared by the click, like and unlike calls, whose results are ignored: neither success nor
     * failure changes the screen.
     */
    private MyCallback<ApiResult<String>> defaultCallback=new MyCallback<ApiResult<String>>() {
        @Override
        public void doSuccess(Response<ApiResult<String>> response) {
        }

        @Override
        public void doFailure(ApiException exception) {
        }
    };

    private JokeDetailPacket jokeDetailPacket;
    /**
     * Stores the packet for the reply button, then fills the joke text and like button and shows
     * or hides the ad card from the same packet.
     */
    private void setJokeInfo(JokeDetailPacket data){
        jokeDetailPacket=data;
        Joke joke=data.getJoke();
        if(joke!=null)
        {
            tv_content.setText(joke.getJokeContent());
            final int id=joke.getJokeId();
            int likeCount=joke.getLikeCount();
            toolbar_like.setText(" "+likeCount);
            // The joke id, liked flag and like count live as tags on the view itself, so the click
            // listener reads and updates the current state from there rather than from the packet.
            toolbar_like.setTag(R.id.id,id);
            toolbar_like.setTag(R.id.exists,false);
            toolbar_like.setTag(R.id.likeCount,likeCount);
            if(dbOk && joke!=null){
                boolean existLike=false;
                try
                {
                    // A database error is reported to Bugly and the joke is shown as not liked, so
                    // the button falls back to the normal icon.
                    existLike=db.existsJokeLike(joke.getJokeId());
                }catch (Exception ex)
                {
                    try
                    {
                        CrashReport.postCatchedException(ex);
                    }catch (Exception err){}
                }
                if(existLike)
                {
                    Drawable img_like = getResources().getDrawable(R.mipmap.xinwen_icon_xihuan_pre);
                    img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                    toolbar_like.setCompoundDrawables(img_like, null, null, null);
                    toolbar_like.setTag(R.id.exists, true);
                }
                else {
                    Drawable img_like = getResources().getDrawable(R.mipmap.xinwen_icon_xihuan);
                    img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                    toolbar_like.setCompoundDrawables(img_like, null, null, null);
                    toolbar_like.setTag(R.id.exists,false);
                }
                // Each tap flips the state on screen straight away, then tells the server and
                // updates the local like table; server replies are ignored through
                // defaultCallback.
                toolbar_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer id=(Integer)v.getTag(R.id.id);
                        Boolean existLike=(Boolean)v.getTag(R.id.exists);
                        if(existLike==null){
                            existLike=false;
                        }
                        if(existLike)
                        {
                            //取消点赞
                            toolbar_like.setTag(R.id.exists,false);
                            Integer likeCount=(Integer)toolbar_like.getTag(R.id.likeCount);
                            if(likeCount==null){
                                likeCount=0;
                            }
                            // The count never shows below zero: a stored count of 0 gives -1,
                            // which is clamped back to 0.
                            likeCount=likeCount-1;
                            if(likeCount<0){
                                likeCount=0;
                            }
                            toolbar_like.setText(" "+likeCount);
                            toolbar_like.setTag(R.id.likeCount,likeCount);
                            Drawable img_like = getResources().getDrawable(R.mipmap.xinwen_icon_xihuan);
                            img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                            toolbar_like.setCompoundDrawables(img_like, null, null, null);
                            // The server gets the id from the view tag, while the local table gets
                            // the screen's jokeId.
                            ApiManager.getInstance().decJokeLike(id,defaultCallback);
                            try
                            {
                                db.deleteJokeLike(jokeId);
                            }catch (Exception ex)
                            {
                                try
                                {
                                    CrashReport.postCatchedException(ex);
                                }catch (Exception err){}
                            }
                        }
                        else {
                            toolbar_like.setTag(R.id.exists, true);
                            Integer likeCount=(Integer)toolbar_like.getTag(R.id.likeCount);
                            if(likeCount==null){
                                likeCount=0;
                            }
                            // For example a count of 7 becomes 8, and the filled icon is shown
                            // before the server is asked to count the like.
                            likeCount=likeCount+1;
                            if(likeCount<0){
                                likeCount=0;
                            }
                            toolbar_like.setText(" "+likeCount);
                            toolbar_like.setTag(R.id.likeCount,likeCount);
                            Drawable img_like = getResources().getDrawable(R.mipmap.xinwen_icon_xihuan_pre);
                            img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                            toolbar_like.setCompoundDrawables(img_like, null, null, null);
                            ApiManager.getInstance().incJokeLike(id,defaultCallback);
                            try
                            {
                                db.insertJokeLike(jokeId);
                            }catch (Exception ex)
                            {
                                try
                                {
                                    CrashReport.postCatchedException(ex);
                                }catch (Exception err){}
                            }
                        }
                    }
                });
            }
            else
            {
                // Without the database the tags still get default values, but no click listener is
                // attached, so the like button does nothing.
                toolbar_like.setTag(R.id.exists,false);
                toolbar_like.setTag(R.id.likeCount,0);
                toolbar_like.setTag(R.id.id,0);
            }
        }
        // The ad card is hidden when the packet carries no ad, and when it does, tapping it opens
        // the ad's url in a browser unless that url is empty.
        if(data.getAd()==null){
            content_ad.setVisibility(View.GONE);
        }
        else {
            content_ad.setVisibility(View.VISIBLE);
            final JokeContentAd ad=data.getAd();
            ad_content.setText(ad.getContent());
            ad_source.setText(ad.getSource());
            content_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Tools.isEmpty(ad.getUrl())){
                        return;
                    }
                    Tools.openBrowser(JokeDetailsActivity.this,ad.getUrl());
                }
            });
        }
    }

    private void toAddClick(){
        // The "investorId" extra defaults to 0 when absent, and the click is reported once per
        // screen creation.
        int user_id=getIntent().getIntExtra("investorId",0);
        ApiManager.getInstance().incJokeClick(jokeId,user_id,defaultCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the UMShareAPI.get call in onCreate so the sharing SDK lets go of this
        // activity.
        UMShareAPI.get(this).release();
    }

    UMShareListener sharelistener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A completed share raises the joke's forward count on the server, and the success
            // toast appears only after that call succeeds.
            ApiManager.getInstance().incJokeForward(jokeId, new MyCallback<ApiResult<String>>() {
                @Override
                public void doSuccess(Response<ApiResult<String>> response) {
                    Custom_Toast.initToast(JokeDetailsActivity.this, "分享成功");
                }

                @Override
                public void doFailure(ApiException exception) {
                }
            });

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Custom_Toast.initToast(JokeDetailsActivity.this, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Custom_Toast.initToast(JokeDetailsActivity.this, "取消分享");
        }
    };

    /**
     * Passed to Share_PopWindow as its click handler; only the WeChat and WeChat Moments ids start
     * a share, and any other view does nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_wechat://微信
                    Share(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.tv_wechat_circle://微信朋友圈
                    Share(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                default:
                    break;
            }
        }
    };
    private void Share(SHARE_MEDIA platform) {
        // The title, description, link and thumbnail come from Share_PopWindow's static fields
        // rather than from shareMap.
        UMImage image = new UMImage(this, Share_PopWindow.imageurl);
        UMWeb web = new UMWeb(Share_PopWindow.url);
        web.setTitle(Share_PopWindow.title);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(Share_PopWindow.content);//描述
        new ShareAction(JokeDetailsActivity.this)
                .setPlatform(platform)
                .setCallback(sharelistener)
                .withMedia(web)
                .share();
    }

    /**
     * Guards initDatas so that only one reply request runs at a time; it is cleared in both
     * callbacks.
     */
    boolean isLoading=false;
    private void initDatas(final DirectionEnum direction){
        if(isLoading){
            // A gesture made while a request runs is dropped, and its indicator closed.
            finishRefreshLayout(direction, false);
            return;
        }
        isLoading=true;
        // The anchor is the id of the first loaded reply for a refresh and of the last one for
        // load-more, or 0 when the list is empty; for example with replies whose first item has id
        // 50 and last 41, refresh sends 50 and load-more sends 41.
        int jokeReplyId = 0;
        if (direction == DirectionEnum.REFRESH) {
            if (refreshAdapter.getRealCount() > 0) {
                JokeReply first = refreshAdapter.getFirstNormalItem();
                if (first != null) {
                    jokeReplyId = first.getJokeReplyId();
                }
            }
        } else {
            if (refreshAdapter.getRealCount() > 0) {
                JokeReply last = refreshAdapter.getLastNormalItem();
                if (last != null) {
                    jokeReplyId = last.getJokeReplyId();
                }
            }
        }

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("jokeId", "" + jokeId);
        params.put("jokeReplyId", "" + jokeReplyId);
        // The server receives the enum's ordinal, so changing the order of DirectionEnum's
        // constants changes the request.
        params.put("direction", "" + direction.ordinal());

        ApiManager.getInstance().getJokeReplyList(params, new MyCallback<ApiResult<List<JokeReply>>>() {

            @Override
            public void doSuccess(Response<ApiResult<List<JokeReply>>> response) {
                // The flag is cleared before the usability check, so a reply arriving after the
                // screen started finishing does not leave it set.
                isLoading=false;
                if(!canUsing()){
                    return;
                }
                ApiResult<List<JokeReply>> result = response.body();
                if (result.getCode() == ResultCode.Success.code) {
                    // An empty or missing page closes the indicator as unsuccessful and leaves the
                    // list as it was.
                    if (result.getData() == null || result.getData().size() == 0) {
                        finishRefreshLayout(direction, false);
                    } else {
                        List<JokeReply> list = result.getData();
                        if (direction == DirectionEnum.REFRESH) {
                            // A refresh puts the new replies in front of those already shown, and
                            // load-more appends them, so neither replaces the list.
                            refreshAdapter.addFirst(list);
                        } else {
                            refreshAdapter.addLast(list);
                        }
                        finishRefreshLayout(direction, true);
                    }
                } else {
                    // A non-success code closes the indicator and is passed to the shared error
                    // handler, which gets the screen as its context.
                    finishRefreshLayout(direction, false);
                    ApiManager.doApiResultException(JokeDetailsActivity.this, result);
                }
            }

            @Override
            public void doFailure(ApiException exception) {
                isLoading=false;
                if(!canUsing()){
                    return;
                }
                finishRefreshLayout(direction, false);
                Custom_Toast.initToast(JokeDetailsActivity.this, exception.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and result code must equal CIRCLECOMMENTS, so only a reply screen that
        // reports that result triggers a refresh; a return from the login screen changes nothing
        // here.
        if(requestCode==Constant.RequestCode.CIRCLECOMMENTS && resultCode==Constant.RequestCode.CIRCLECOMMENTS){
            initDatas(DirectionEnum.REFRESH);
        }
    }
}

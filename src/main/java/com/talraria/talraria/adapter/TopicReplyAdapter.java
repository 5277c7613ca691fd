/*
 * Shows a list of topic replies in a RecyclerView, one row per reply, with the author's avatar,
 * time, masked name, content and a like counter. Rows are filled from the adapter's own list,
 * which callers fill through addFirst, addLast and clear. Each row's comment button opens the
 * reply screen, or the login screen when the user is not logged in. The like button updates the
 * row and the model right away, then tells the server and records the like in a local database.
 * Whether a reply was liked comes only from that local database, and it is read again on every
 * bind.
 */
package com.talraria.talraria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.signature.ObjectKey;
import com.talraria.talraria.R;
import com.talraria.talraria.activity.MyLoginActivity;
import com.talraria.talraria.activity.ReleaseCommentsActivity;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.model.TopicReply;
import com.talraria.talraria.utils.MyDatabaseHelper;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.views.Custom_Toast;
import com.talraria.talraria.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class TopicReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One span object is shared by every row to grey out the reply prefix, so each bind reuses it
     * and does not allocate a new one.
     */
    static ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.DKGRAY);

    Activity activity;

    /**
     * Backing list for all rows. It is final and never null, and it changes only through addFirst,
     * addLast and clear, each of which refreshes the whole list.
     */
    final List<TopicReply> mDatas;

    LayoutInflater mInflater;

    public TopicReplyAdapter(Activity activity){
        this.mDatas = new ArrayList<>();

        this.activity = activity;
        mInflater = LayoutInflater.from(activity);

        // dbOk becomes true only when the database opens without an exception; otherwise the error
        // message is toasted and all like lookups and writes are skipped, so every row shows as
        // not liked.
        try{
            db = MyDatabaseHelper.createDatabase(activity);
            dbOk = true;
        } catch (Exception ex){
            Custom_Toast.initToast(activity ,ex.getMessage());
        }
    }

    private MyDatabaseHelper db;
    private boolean dbOk = false;
    /**
     * Callback for the like requests that does nothing on success or failure, so the row's
     * optimistic change is kept whatever the server answers.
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return new ItemViewHolder(mInflater.inflate(R.layout.comments_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        // The cast holds because getItemViewType always returns 0 and onCreateViewHolder only
        // builds ItemViewHolder.
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        final TopicReply data = mDatas.get(position);
        if (data != null){
            final String strImage = data.getInvestorImg();
            if (strImage != null && strImage.length() > 0){
                Long imgVer = data.getImgVersion();
                // The image version becomes part of Glide's cache key, so a new version of the
                // same URL is loaded again instead of coming from cache.
                ObjectKey key = new ObjectKey(imgVer);

                GlideApp.with(this.activity)
                        .load(strImage)
                        .signature(key)
                        .override(100, 100)
                        .centerCrop()
                        .error(R.mipmap.img_error)
                        .placeholder(R.mipmap.img_loading)
                        .dontAnimate()
                        .into(itemViewHolder.item_image);
            } else {
                // A recycled row must not keep the previous reply's avatar.
                GlideApp.with(this.activity).clear(itemViewHolder.item_image);
                itemViewHolder.item_image.setImageResource(R.mipmap.denglu);
            }

            // The time is set to empty text when missing so a recycled row does not show the
            // previous reply's time.
            if (data.getCreateTime() != null)
                itemViewHolder.item_time.setText(Tools.friendDateTime(data.getCreateTime().getTime()));
            else
                itemViewHolder.item_time.setText("");

            itemViewHolder.item_name.setText(Tools.markMobile(data.getInvestorName()));

            String replyHead = "";
            // The prefix is built only for type 1 replies that name a replied user; otherwise it
            // is empty and the span below covers the range 0 to 0, colouring nothing.
            if (data.getType() == 1){
                if (!Tools.isEmpty(data.getRepliedName()))
                    replyHead = "回复[" + Tools.markMobile(data.getRepliedName()) + "]：";
            }

            SpannableString spannableString = new SpannableString(replyHead + data.getContent());
            // Only the prefix is greyed: if the masked name has three characters the prefix is 8
            // characters long, so characters 0 to 7 are grey and the content keeps its normal
            // colour.
            spannableString.setSpan(foregroundColorSpan, 0, replyHead.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            itemViewHolder.item_content.setText(spannableString);

            itemViewHolder.item_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to the login screen with the MainIsLogin request
                    // code and the reply screen is not opened.
                    if (!Tools.isLogin(activity)){
                        Custom_Toast.initToast(activity,"你还未登录,请先登录！");

                        activity.startActivityForResult(new Intent(activity, MyLoginActivity.class), Constant.RequestCode.MainIsLogin);
                        return;
                    }

                    // The reply screen gets type 1 plus the topic id, the masked author name and
                    // this reply's id, and is started with the CIRCLECOMMENTS request code.
                    Intent intent = new Intent(activity, ReleaseCommentsActivity.class);
                    intent.putExtra("Type", 1);
                    intent.putExtra("topicId", data.getTopicId());
                    intent.putExtra("investorName", Tools.markMobile(data.getInvestorName()));
                    intent.putExtra("replyId", data.getTopicReplyId());
                    activity.startActivityForResult(intent, Constant.RequestCode.CIRCLECOMMENTS);
                }
            });

            // 点赞
            boolean exists = false;
            if (dbOk) {
                // A failed lookup is sent to the crash reporter and the row falls back to not
                // liked. The inner try keeps a failing reporter from breaking the bind.
                try {
                    exists = db.existsTopicReplyLike(data.getTopicReplyId());
                } catch (Exception ex){
                    try {
                        CrashReport.postCatchedException(ex);
                    } catch (Exception e) {
                    }
                }
            }
            if (exists){
                Drawable img_like = activity.getResources().getDrawable(R.mipmap.xinwen_icon_xihuan_pre);
                // setCompoundDrawables needs explicit bounds, so they are set to the drawable's
                // own minimum size.
                img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                itemViewHolder.item_like.setCompoundDrawables(img_like, null, null, null);
            } else {
                Drawable img_like = activity.getResources().getDrawable(R.mipmap.xinwen_icon_xihuan);
                img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                itemViewHolder.item_like.setCompoundDrawables(img_like, null, null, null);
            }

            int likeCount = 0;
            if (data.getLikeCount() != null)
                likeCount = data.getLikeCount();
            // Like state, count and id are stored as tags on the view and set again on every bind.
            // Clicks therefore read the latest values, including those from earlier clicks, and a
            // recycled view never keeps another row's state.
            itemViewHolder.item_like.setTag(R.id.exists, exists);
            itemViewHolder.item_like.setTag(R.id.likeCount, likeCount);
            itemViewHolder.item_like.setTag(R.id.id, data.getTopicReplyId());

            itemViewHolder.item_like.setText(" " + likeCount);
            itemViewHolder.item_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id tag was set from getTopicReplyId at bind time; the cast assumes that
                    // id is an Integer.
                    final Integer id = (Integer)v.getTag(R.id.id);

                    Boolean exists = (Boolean) v.getTag(R.id.exists);
                    if (exists == null) exists = false;

                    if (exists){
                        // Unliking: the state tag flips first, then the count drops by one and is
                        // kept at 0 or above, and the grey icon is restored.
                        v.setTag(R.id.exists, false);

                        Integer likeCount = (Integer) v.getTag(R.id.likeCount);
                        if (likeCount == null) likeCount = 0;
                        likeCount --;
                        if (likeCount < 0) likeCount = 0;
                        ((TextView)v).setText(" " + likeCount);
                        v.setTag(R.id.likeCount, likeCount);
                        // The model count is updated too, so a later rebind of this row shows the
                        // new count and not the old server value.
                        data.setLikeCount(likeCount);

                        Drawable img_like = activity.getResources().getDrawable(R.mipmap.xinwen_icon_xihuan);
                        img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                        ((TextView)v).setCompoundDrawables(img_like, null, null, null);

                        // The server is told after the row has changed, and the local record is
                        // then removed so the row binds as not liked from now on.
                        ApiManager.getInstance().decTopicReplyLike(id, defaultCallback);

                        if (dbOk) {
                            try {
                                db.deleteTopicReplyLike(id);
                            } catch (Exception ex) {
                                try {
                                    CrashReport.postCatchedException(ex);
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {
                        // Liking: the same steps in reverse. A count of 4 becomes 5; a count of
                        // Integer.MAX_VALUE wraps to a negative value and is reset to 0 by the
                        // clamp.
                        v.setTag(R.id.exists, true);

                        Integer likeCount = (Integer) v.getTag(R.id.likeCount);
                        if (likeCount == null) likeCount = 0;
                        likeCount ++;
                        if (likeCount < 0) likeCount = 0;
                        ((TextView)v).setText(" " + likeCount);
                        v.setTag(R.id.likeCount, likeCount);
                        data.setLikeCount(likeCount);

                        Drawable img_like = activity.getResources().getDrawable(R.mipmap.xinwen_icon_xihuan_pre);
                        img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                        ((TextView)v).setCompoundDrawables(img_like, null, null, null);

                        ApiManager.getInstance().incTopicReplyLike(id, defaultCallback);

                        if (dbOk) {
                            try {
                                // The local record makes this reply bind as liked until it is
                                // unliked.
                                db.insertTopicReplyLike(id);
                            } catch (Exception ex) {
                                try {
                                    CrashReport.postCatchedException(ex);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }

                }

            });
        }
    }

    public TopicReply getItem(int position){
        // mDatas is never null, so this returns the item or throws for a position outside the
        // list.
        return mDatas == null ? null : mDatas.get(position);
    }

    /**
     * Returns the same size as getItemCount.
     */
    public int getRealCount() {
        return mDatas.size();
    }

    @Override
    public int getItemCount(){
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public TopicReply getFirstNormalItem(){
        // Returns null on an empty list instead of throwing.
        return mDatas.size() == 0 ? null : mDatas.get(0);
    }

    public TopicReply getLastNormalItem(){
        return mDatas.size() == 0 ? null : mDatas.get(mDatas.size() - 1);
    }

    public void addFirst(List<TopicReply> items){
        // New items go before the existing ones and keep their own order; the full refresh then
        // rebinds every row.
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    public void addLast(List<TopicReply> items){
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    public void clear(){
        mDatas.clear();
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_image)
        ImageView item_image;
        @BindView(R.id.item_name)
        TextView item_name;
        @BindView(R.id.item_time)
        TextView item_time;
        @BindView(R.id.item_like)
        TextView item_like;
        @BindView(R.id.item_pinglun)
        TextView item_pinglun;
        @BindView(R.id.item_content)
        TextView item_content;

        /**
         * ButterKnife fills the fields from the comments_item views by id. This must happen here,
         * before onBindViewHolder reads any of them.
         */
        public ItemViewHolder(View itemView){
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

}

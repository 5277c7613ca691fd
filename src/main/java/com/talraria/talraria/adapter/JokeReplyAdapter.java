/*
 * Shows a list of replies, each with an avatar, a time, a name, the reply text and a like counter,
 * and lets the user comment on or like a reply. onBindViewHolder fills one row from mDatas and
 * builds fresh click listeners that capture that row's JokeReply. A like tap first changes the
 * counter, the icon and the model, then sends the change to the server through ApiManager and
 * mirrors it in the local database. The list only changes through addFirst, addLast and clear, and
 * each of them redraws every row.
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
import com.talraria.talraria.activity.ReleaseJokeCommentsActivity;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.model.JokeReply;
import com.talraria.talraria.utils.MyDatabaseHelper;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.views.Custom_Toast;
import com.talraria.talraria.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Every row uses one view type and one layout, so onBindViewHolder can cast each holder to
 * ItemViewHolder.
 */
public class JokeReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final List<JokeReply> mDatas = new ArrayList<>();
    Activity activity;
    LayoutInflater mInflater;
    private MyDatabaseHelper db;
    /**
     * Stays false if the database could not be opened; every local like read or write then is
     * skipped, but the server calls still run.
     */
    private boolean dbOk = false;
    /**
     * One span object shared by every row, used only to colour the reply prefix.
     */
    static ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.DKGRAY);

    /**
     * Both handlers are empty, so a like request's result never changes the row; the counter and
     * icon were already updated before the request was sent.
     */
    private MyCallback<ApiResult<String>> defaultCallback = new MyCallback<ApiResult<String>>() {
        @Override
        public void doSuccess(Response<ApiResult<String>> response) {

        }

        @Override
        public void doFailure(ApiException ex) {

        }
    };


    public JokeReplyAdapter(Activity activity) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        try {
            // If opening the database throws, the message is shown as a toast and dbOk stays
            // false, so the adapter still works without local like state.
            db = MyDatabaseHelper.createDatabase(activity);
            dbOk = true;
        } catch (Exception ex) {
            Custom_Toast.initToast(activity, ex.getMessage());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.comments_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        final JokeReply data = mDatas.get(position);
        if (data != null) {
            String strImage = data.getInvestorImg();
            // A null or empty URL shows the default avatar.
            if (strImage != null && strImage.length() > 0) {
                Long imgVer = data.getImgVersion();
                // The image version is the Glide cache signature, so a new version makes Glide
                // load the image again rather than reuse the cached one under the same URL.
                ObjectKey key = new ObjectKey(imgVer);
                GlideApp.with(activity)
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
                GlideApp.with(activity).clear(itemViewHolder.item_image);
                itemViewHolder.item_image.setImageResource(R.mipmap.denglu);
            }
            // The time text is empty when no create time is present.
            if (data.getCreateTime() != null) {
                itemViewHolder.item_time.setText(Tools.friendDateTime(data.getCreateTime().getTime()));
            } else {
                itemViewHolder.item_time.setText("");
            }
            // The name is passed through Tools.markMobile before display, and the same form goes
            // into the comment intent below.
            itemViewHolder.item_name.setText(Tools.markMobile(data.getInvestorName()));

            //------------text-----------
            String replyHead = "";
            // Only type 1 replies with a non-empty replied name get a prefix; for all others
            // replyHead stays empty and the span below covers zero characters.
            if (data.getType() == 1 && !Tools.isEmpty(data.getRepliedName())) {
                replyHead = "回复[" + Tools.markMobile(data.getRepliedName()) + "]：";
            }
            SpannableString spannableString = new SpannableString(replyHead + data.getContent());
            // The span covers only the prefix: the two label characters, the brackets, the name
            // and the colon, so a three-letter name gives a prefix of 8 characters (0 to 8) and
            // the content after it keeps the default colour.
            spannableString.setSpan(foregroundColorSpan, 0, replyHead.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemViewHolder.item_content.setText(spannableString);

            //--------------------点击评论------------------------
            itemViewHolder.item_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断是否登陆
                    if (!Tools.isLogin(activity)) {
                        Custom_Toast.initToast(activity, "你还未登录,请先登录！");
                        // A user who is not logged in is sent to the login screen with the
                        // MainIsLogin request code; the hosting activity receives that result.
                        activity.startActivityForResult(new Intent(activity, MyLoginActivity.class), Constant.RequestCode.MainIsLogin);
                    } else {
                        //转跳到评论详细
                        Intent intent = new Intent(activity, ReleaseJokeCommentsActivity.class);
                        intent.putExtra("Type", 1);
                        // The comment screen gets the joke id, the masked author name and this
                        // reply's id so the new comment is attached to this reply.
                        intent.putExtra("jokeId", data.getJokeId());
                        intent.putExtra("investorName", Tools.markMobile(data.getInvestorName()));
                        intent.putExtra("replyId", data.getJokeReplyId());
                        activity.startActivityForResult(intent, Constant.RequestCode.CIRCLECOMMENTS);
                    }
                }
            });
            boolean existLike = false;
            if (dbOk) {
                try {
                    existLike = db.existsJokeReplyLike(data.getJokeReplyId());
                } catch (Exception ex) {
                    // The inner try keeps a failure in crash reporting itself from stopping the
                    // bind; the row then shows the not-liked state.
                    try { CrashReport.postCatchedException(ex); } catch (Exception exx){}
                }
            }
            if (existLike) {
                Drawable img_like = activity.getResources().getDrawable(R.mipmap.xinwen_icon_xihuan_pre);
                // setCompoundDrawables draws a drawable at its own bounds, so without setBounds
                // the icon would not show.
                img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                itemViewHolder.item_like.setCompoundDrawables(img_like, null, null, null);
            } else {
                Drawable img_like = activity.getResources().getDrawable(R.mipmap.xinwen_icon_xihuan);
                img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                itemViewHolder.item_like.setCompoundDrawables(img_like, null, null, null);
            }

            //------------点赞啊------------
            int likeCount = 0;
            if (data.getLikeCount() != null) likeCount = data.getLikeCount();
            // The click handler reads its state from these view tags, not from locals, so repeated
            // taps on the same view build on the last tap; a later bind replaces the tags from the
            // model and the database.
            itemViewHolder.item_like.setTag(R.id.exists, existLike);
            itemViewHolder.item_like.setTag(R.id.likeCount, likeCount);
            itemViewHolder.item_like.setTag(R.id.id, data.getJokeReplyId());
            itemViewHolder.item_like.setText(" " + likeCount);
            itemViewHolder.item_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Integer id = (Integer) v.getTag(R.id.id);
                    Boolean existLike = (Boolean) v.getTag(R.id.exists);
                    // A missing tag counts as not liked.
                    if (existLike == null) existLike = false;

                    if (existLike) {
                        v.setTag(R.id.exists, false);
                        Integer likeCount = (Integer) v.getTag(R.id.likeCount);
                        if (likeCount == null) likeCount = 0;
                        // Example: a count of 5 becomes 4; a count of 0 would become -1 and is
                        // clamped back to 0.
                        likeCount--;
                        if (likeCount < 0) likeCount = 0;
                        ((TextView) v).setText(" " + likeCount);
                        v.setTag(R.id.likeCount, likeCount);
                        // Writing the count into the model keeps it after the row is recycled and
                        // bound again, since the bind reads getLikeCount.
                        data.setLikeCount(likeCount);
                        Drawable img_like = activity.getResources().getDrawable(R.mipmap.xinwen_icon_xihuan);
                        img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                        ((TextView) v).setCompoundDrawables(img_like, null, null, null);

                        ApiManager.getInstance().decJokeReplyLike(id, defaultCallback);
                        if (dbOk) {
                            try {
                                db.deleteJokeReplyLike(id);
                            } catch (Exception ex) {
                                try { CrashReport.postCatchedException(ex); } catch (Exception exx){}
                            }
                        }
                    } else {
                        v.setTag(R.id.exists, true);
                        Integer likeCount = (Integer) v.getTag(R.id.likeCount);
                        if (likeCount == null) likeCount = 0;
                        likeCount++;
                        // This clamp catches the wrap-around past Integer.MAX_VALUE, which would
                        // otherwise show a negative count.
                        if (likeCount < 0) likeCount = 0;
                        ((TextView) v).setText(" " + likeCount);
                        v.setTag(R.id.likeCount, likeCount);
                        data.setLikeCount(likeCount);
                        Drawable img_like = activity.getResources().getDrawable(R.mipmap.xinwen_icon_xihuan_pre);
                        img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                        ((TextView) v).setCompoundDrawables(img_like, null, null, null);

                        ApiManager.getInstance().incJokeReplyLike(id, defaultCallback);
                        if (dbOk) {
                            try {
                                // The local record is what makes existsJokeReplyLike show the
                                // liked icon on later binds.
                                db.insertJokeReplyLike(id);
                            } catch (Exception ex) {
                                try { CrashReport.postCatchedException(ex); } catch (Exception exx){}
                            }
                        }
                    }
                }
            });
        }
    }

    public JokeReply getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return mDatas == null ? null : mDatas.get(position);
    }

    public int getRealCount() {
        return mDatas.size();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public JokeReply getFirstNormalItem() {
        // Returns null on an empty list instead of throwing; getLastNormalItem below does the
        // same.
        return (mDatas.size() == 0) ? null : mDatas.get(0);
    }

    public JokeReply getLastNormalItem() {
        return (mDatas.size() == 0) ? null : mDatas.get(mDatas.size() - 1);
    }

    public void addFirst(List<JokeReply> items) {
        // The new items keep their given order and go before all current items;
        // notifyDataSetChanged rebinds every row.
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    public void addLast(List<JokeReply> items) {
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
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

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}

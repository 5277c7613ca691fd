/*
 * Shows a list of stock replies as RecyclerView rows, each with an avatar, masked name, relative
 * time, content, a reply button and a like toggle. Replies are kept in mDatas and filled from
 * outside through addFirst, addLast and clear. Whether the current user liked a reply is read
 * from, and written to, a local database opened in the constructor; dbOk records whether that open
 * succeeded. Each like click updates the row, its tags and the StockReply model at once, then
 * sends a server request whose result is ignored.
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
import com.talraria.talraria.activity.ReleaseStockCommentsActivity;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.model.StockReply;
import com.talraria.talraria.utils.MyDatabaseHelper;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.views.Custom_Toast;
import com.talraria.talraria.utils.Constant;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class StockReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    LayoutInflater mInflater;
    /**
     * The backing list is final and created here, so it is never null; the adding and clearing
     * methods change it in place and then redraw the whole list.
     */
    final List<StockReply> mDatas = new ArrayList<>();
    /**
     * One static span object is reused for every row to color the "reply to" prefix dark gray.
     */
    static ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.DKGRAY);

    // 点赞请求的回调，不处理结果
    private MyCallback<ApiResult<String>> defaultCallback=new MyCallback<ApiResult<String>>() {
        @Override
        public void doSuccess(Response<ApiResult<String>> response) {
        }
        @Override
        public void doFailure(ApiException exception) {
        }
    };

    private MyDatabaseHelper db;
    // 数据库初始化成功
    private boolean dbOk = false;

    /**
     * If the database cannot be opened, the exception message is shown in a toast and the adapter
     * still works, only without local like state.
     */
    public StockReplyAdapter(Activity activity) {
        this.activity=activity;
        mInflater = LayoutInflater.from(activity);
        try {
            db = MyDatabaseHelper.createDatabase(activity);
            dbOk = true;
        } catch(Exception ex) {
            //弹出提示，但继续执行后面的步骤
            Custom_Toast.initToast(activity, ex.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.comments_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final StockReply data = mDatas.get(position);

        // A null entry leaves the recycled row showing whatever it was last bound to.
        if(data==null)
            return;

        String strImage = data.getInvestorImg();
        if(strImage != null && strImage.length()>0) {

            Long imgVer = data.getImgVersion();
            // Glide uses the image version as a cache signature, so a changed version reloads the
            // same URL instead of reusing the cached bitmap.
            ObjectKey key = new ObjectKey(imgVer);

            GlideApp.with(activity).load(strImage)
                    .signature(key)
                    .override(100,100)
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
        // A missing creation time clears the field, so a recycled row does not keep the previous
        // reply's time.
        if(data.getCreateTime() != null)
            itemViewHolder.item_time.setText(Tools.friendDateTime(data.getCreateTime().getTime()));
        else
            itemViewHolder.item_time.setText("");
        // 添加用户帐号私密性处理。
        itemViewHolder.item_name.setText(Tools.markMobile(data.getInvestorName()));


        // The prefix is added only for type 1 replies that name a replied user. For example,
        // replied name N and content C give "回复[N]：C" with only the prefix colored. When the
        // prefix is empty, the span covers 0 to 0 and colors nothing.
        String repliedHead = "";
        if(data.getType() == 1 && !Tools.isEmpty(data.getRepliedName())) {
            repliedHead = "回复[" + Tools.markMobile(data.getRepliedName()) + "]：";
        }
        SpannableString spannableString = new SpannableString(repliedHead + data.getContent());
        spannableString.setSpan(foregroundColorSpan, 0, repliedHead.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemViewHolder.item_content.setText(spannableString);

        // Not logged in: a toast is shown and the login screen opens. Logged in: the comment
        // editor opens as a reply (Type 1), given the stock id, the masked author name and the
        // reply id.
        itemViewHolder.item_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isLogin(activity)) {
                    Custom_Toast.initToast(activity, "你还未登录,请先登录！");
                    activity.startActivityForResult(new Intent(activity, MyLoginActivity.class),Constant.RequestCode.MainIsLogin);
                } else {
                    Intent intent = new Intent(activity, ReleaseStockCommentsActivity.class);
                    intent.putExtra("Type", 1);
                    intent.putExtra("stockId", data.getStockId());
                    intent.putExtra("investorName", Tools.markMobile(data.getInvestorName()));
                    intent.putExtra("replyId", data.getStockReplyId());
                    activity.startActivityForResult(intent, Constant.RequestCode.CIRCLECOMMENTS);
                }
            }
        });

        // A database error is reported to the crash reporter, and any error from that report is
        // swallowed too. The row then shows as not liked.
        boolean existLike = false;
        if(dbOk) {
            try {
                existLike = db.existsStockReplyLike(data.getStockReplyId());
            } catch (Exception ex) {
                try {
                    CrashReport.postCatchedException(ex);
                } catch (Exception ex2) {
                    ;
                }
            }
        }
        // The bounds are set because setCompoundDrawables draws nothing without them.
        if (existLike) {
            Drawable img_like = activity.getResources().getDrawable(R.mipmap.xinwen_icon_xihuan_pre);
            img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
            itemViewHolder.item_like.setCompoundDrawables(img_like, null, null, null);
        } else {
            Drawable img_like = activity.getResources().getDrawable(R.mipmap.xinwen_icon_xihuan);
            img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
            itemViewHolder.item_like.setCompoundDrawables(img_like, null, null, null);
        }
        int likeCount = 0;
        if(data.getLikeCount() != null)
            likeCount = data.getLikeCount();
        // The click handler reads its state from these view tags rather than from the locals
        // above. This lets repeated clicks on the same row build on each other's updates, and each
        // bind resets the tags for the new reply.
        itemViewHolder.item_like.setTag(R.id.exists, existLike);
        itemViewHolder.item_like.setTag(R.id.likeCount, likeCount);
        itemViewHolder.item_like.setTag(R.id.id, data.getStockReplyId());
        itemViewHolder.item_like.setText(" " + likeCount);
        // Updates are applied right away: the text, icon, tags and model change before the server
        // call, and a failed call does not undo them.
        itemViewHolder.item_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer id = (Integer) v.getTag(R.id.id);
                Boolean existLike = (Boolean) v.getTag(R.id.exists);
                if(existLike == null)
                    existLike = false;
                if (existLike) {
                    //取消赞
                    v.setTag(R.id.exists, false);
                    Integer likeCount = (Integer)v.getTag(R.id.likeCount);
                    if(likeCount == null)
                        likeCount = 0;
                    // Unliking takes 3 to 2. A tag that was missing or already 0 stays at 0
                    // because of the clamp below.
                    likeCount--;
                    if(likeCount < 0)
                        likeCount = 0;
                    ((TextView)v).setText(" " + likeCount);
                    v.setTag(R.id.likeCount, likeCount);
                    // The model is updated as well, so a later rebind of this position shows the
                    // new count.
                    data.setLikeCount(likeCount);
                    Drawable img_like = activity.getResources().getDrawable(R.mipmap.xinwen_icon_xihuan);
                    img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                    ((TextView)v).setCompoundDrawables(img_like, null, null, null);

                    // defaultCallback ignores both success and failure.
                    ApiManager.getInstance().decStockReplyLike(id, defaultCallback);

                    if(dbOk) {
                        try {
                            db.deleteStockReplyLike(id);
                        } catch (Exception ex) {
                            try {
                                CrashReport.postCatchedException(ex);
                            } catch (Exception ex2) {
                                ;
                            }
                        }
                    }
                } else {
                    //点赞
                    v.setTag(R.id.exists, true);
                    Integer likeCount = (Integer)v.getTag(R.id.likeCount);
                    if(likeCount == null)
                        likeCount = 0;
                    // Liking takes 5 to 6. The clamp below only fires if the increment overflows
                    // past Integer.MAX_VALUE and wraps to a negative number, which then shows as
                    // 0.
                    likeCount++;
                    if(likeCount < 0)
                        likeCount = 0;
                    ((TextView)v).setText(" " + likeCount);
                    v.setTag(R.id.likeCount, likeCount);
                    data.setLikeCount(likeCount);
                    Drawable img_like = activity.getResources().getDrawable(R.mipmap.xinwen_icon_xihuan_pre);
                    img_like.setBounds(0, 0, img_like.getMinimumWidth(), img_like.getMinimumHeight());
                    ((TextView)v).setCompoundDrawables(img_like, null, null, null);

                    ApiManager.getInstance().incStockReplyLike(id, defaultCallback);

                    if(dbOk) {
                        try {
                            // Storing the liked id makes existsStockReplyLike report it as liked
                            // on the next bind, even after the app restarts.
                            db.insertStockReplyLike(id);
                        } catch (Exception ex) {
                            try {
                                CrashReport.postCatchedException(ex);
                            } catch (Exception ex2) {
                                ;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Positions outside the list throw from List.get rather than returning null.
     */
    public StockReply getItem(int position) {
        if (mDatas == null)
            return null;
        return mDatas.get(position);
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
        // There is only one row type, so onBindViewHolder's cast to ItemViewHolder always
        // succeeds.
        return 0;
    }

    /**
     * Returns null when the list is empty, otherwise the top row's reply.
     */
    public StockReply getFirstNormalItem() {
        return mDatas.size() == 0 ? null : mDatas.get(0);
    }

    /**
     * Returns null when the list is empty, otherwise the bottom row's reply.
     */
    public StockReply getLastNormalItem() {
        return mDatas.size() == 0 ? null : mDatas.get(mDatas.size() - 1);
    }


    /**
     * The new items go above the existing rows, in their given order. The whole list is redrawn,
     * not just the inserted range.
     */
    public void addFirst(List<StockReply> items) {
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }


    /**
     * The new items are appended below the existing rows, and the whole list is redrawn.
     */
    public void addLast(List<StockReply> items) {
        mDatas.addAll(items);
        notifyDataSetChanged();
    }


    /**
     * Removes all rows at once and redraws the list as empty.
     */
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }


    /**
     * Finds the six row views in comments_item once through ButterKnife so each bind can reuse
     * them.
     */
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
            ButterKnife.bind(this,itemView);
        }
    }

}

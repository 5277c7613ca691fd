/*
 * Shows a list of content blocks in a RecyclerView. Each row has an optional section title, text
 * placed above or below the picture, and an optional picture loaded through Glide as a bitmap or
 * an animated GIF and scaled to the screen width. When a loaded picture is tapped, every block
 * that has a picture is gathered into a PhotoItem list. PhotoViewActivity is then started and
 * receives that list and the tapped picture's index through a sticky EventBus event. Blocks are
 * appended with addList, and each row keeps its picture URL and position as view tags for the load
 * callbacks and the click listener.
 */
package com.talraria.talraria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talraria.talraria.R;
import com.talraria.talraria.activity.PhotoViewActivity;
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.model.ImageTypeEnum;
import com.talraria.talraria.model.PhotoEvent;
import com.talraria.talraria.model.PhotoItem;
import com.talraria.talraria.model.StockContent;
import com.talraria.talraria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StockContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list for every row position; it only grows, through addList, and sendImageMessage
     * scans it whole.
     */
    final List<StockContent> mDatas = new ArrayList<>();
    final Activity mActivity;
    LayoutInflater mInflater;
    /**
     * Sizes are converted from dp to pixels once in the constructor: 2dp of horizontal picture
     * padding and 5dp of vertical padding.
     */
    final int img_leftPadding;
    final int img_rightPadding;
    final int topPadding;
    final int bottomPadding;
    /**
     * A 5dp margin, subtracted once per side from the screen width when a picture is sized.
     */
    final int elevation;

    public StockContentAdapter(Activity activity) {
        this.mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        img_rightPadding = Tools.dip2px(mActivity, 2f);
        img_leftPadding = img_rightPadding;
        bottomPadding = Tools.dip2px(mActivity, 5f);
        topPadding = bottomPadding;
        elevation = Tools.dip2px(mActivity, 5f);
    }

    /**
     * Shared by all rows, but attached to an image view only after its picture has loaded. It
     * reads the position tag that onBindViewHolder stored on the view.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ImageView) {
                Object tag = v.getTag(R.id.position);
                if (tag != null) {
                    try {
                        // A tag that is not an Integer makes this cast throw; the error is logged
                        // and nothing opens.
                        Integer position = (Integer) tag;
                        sendImageMessage(position);
                    } catch (Exception e) {
                        Log.e("photo", "position not integer", e);
                    }
                }
            }
        }
    };

    /**
     * Builds the viewer's list from blocks with a non-empty image only. For example, with blocks
     * [text, imgA, text, imgB] and a tap on position 3, the list is [A, B] and index is 1.
     */
    private void sendImageMessage(int position) {
        List<PhotoItem> list = new ArrayList<>();
        // The viewer's list holds only the pictures, so the tapped block's place among them is
        // what it opens on.
        int index = 0;
        for (StockContent item : mDatas) {
            if (!Tools.isEmpty(item.getImage())) {
                // Compares by identity with the tapped block, so index stays 0 if that block has
                // no picture.
                if (item == mDatas.get(position)) index = list.size();
                PhotoItem photoItem = new PhotoItem();
                photoItem.setImage(item.getImage());
                photoItem.setImageType(item.getImageType());
                list.add(photoItem);
            }
        }

        // With no pictures at all, no activity is started and no event is posted.
        if (list.size() > 0) {
            Intent intent = new Intent(mActivity, PhotoViewActivity.class);
            mActivity.startActivity(intent);
            PhotoEvent info = new PhotoEvent(list, index);
            // Posted as sticky, so PhotoViewActivity still receives it when it registers after
            // startActivity has returned.
            EventBus.getDefault().postSticky(info);
        }
    }

    /**
     * An out-of-range position throws from List.get instead of returning null.
     */
    public StockContent getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.stock_content_item, null, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        StockContent data = mDatas.get(position);
        // Every view is reset on each bind because rows are recycled and would otherwise keep
        // another block's title, text or picture.
        if (data.getSection() != null && data.getSection().length() > 0) {
            itemViewHolder.item_title.setText(data.getSection());
            itemViewHolder.item_title.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.item_title.setText("");
            itemViewHolder.item_title.setVisibility(View.GONE);
        }

        // Layout 0 shows the text above the picture, and any other value shows it below; only one
        // of the two text views is ever visible.
        if (data.getLayout() == 0) {
            if (data.getContent() != null && data.getContent().length() > 0) {
                itemViewHolder.item_text_top.setText(data.getContent());
                itemViewHolder.item_text_top.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.item_text_top.setText("");
                itemViewHolder.item_text_top.setVisibility(View.GONE);
            }
            itemViewHolder.item_text_bottom.setText("");
            itemViewHolder.item_text_bottom.setVisibility(View.GONE);
        }
        else {
            if (data.getContent() != null && data.getContent().length() > 0) {
                itemViewHolder.item_text_bottom.setText(data.getContent());
                itemViewHolder.item_text_bottom.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.item_text_bottom.setText("");
                itemViewHolder.item_text_bottom.setVisibility(View.GONE);
            }
            itemViewHolder.item_text_top.setText("");
            itemViewHolder.item_text_top.setVisibility(View.GONE);
        }
        if (data.getImage() != null && data.getImage().length() > 0) {
            itemViewHolder.item_image.setVisibility(View.VISIBLE);
            // R.id.img holds the URL that the load callbacks compare against to detect a recycled
            // row, and R.id.position is read by the click listener.
            itemViewHolder.item_image.setTag(R.id.img, data.getImage());
            itemViewHolder.item_image.setTag(R.id.position, position);
            ImageView imageView = itemViewHolder.item_image;
            // Image types are stored as ImageTypeEnum ordinals: STATIC loads a Bitmap and DYNAMIC
            // loads a GifDrawable.
            if (data.getImageType() == ImageTypeEnum.STATIC.ordinal())
                GlideApp.with(mActivity).asBitmap().load(data.getImage())
                        .error(R.mipmap.img_error)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // Only this block's picture lands: a recycled row may show another by now.
                                if (imageView != null && data.getImage().equals(imageView.getTag(R.id.img))) {
                                    int imageWidth = bitmap.getWidth();
                                    int imageHeight = bitmap.getHeight();
                                    // For a 1080px screen with a 15px margin, width is 1050. An
                                    // 800x600 picture then gets height (1050-2-2... in pixels,
                                    // 1050-6-6)*600/800 = 778 after integer division, keeping its
                                    // aspect ratio inside the padding.
                                    int width = Tools.getScreenWidth(mActivity) - 2 * elevation;
                                    int height;
                                    height = (width - img_leftPadding - img_rightPadding) * imageHeight / imageWidth;
                                    // Sized with LinearLayout params, so the picture fills the
                                    // computed width and its height follows the aspect ratio.
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                                    imageView.setLayoutParams(params);
                                    imageView.setPadding(img_leftPadding, topPadding, img_rightPadding, bottomPadding);
                                    imageView.setImageBitmap(bitmap);
                                    // Attached only after a successful load, so a picture that
                                    // failed to load cannot open the viewer.
                                    imageView.setOnClickListener(listener);
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // The error drawable is placed only if the row still shows this
                                // URL; the view keeps whatever size it had before.
                                if (data.getImage().equals(imageView.getTag(R.id.img))) {
                                    imageView.setImageDrawable(errorDrawable);
                                }
                            }
                        });
            // A separate check, so a type matching neither ordinal starts no load.
            if (data.getImageType() == ImageTypeEnum.DYNAMIC.ordinal()) {
                GlideApp.with(mActivity)
                        .asGif()
                        .load(data.getImage())
                        .error(R.mipmap.img_error)
                        .into(new SimpleTarget<GifDrawable>() {
                            @Override
                            public void onResourceReady(GifDrawable gifDrawable, Transition<? super GifDrawable> transition) {
                                // Only this block's picture lands: a recycled row may show another by now.
                                if (imageView != null && data.getImage().equals(imageView.getTag(R.id.img))) {
                                    int imageWidth = gifDrawable.getIntrinsicWidth();
                                    int imageHeight = gifDrawable.getIntrinsicHeight();
                                    int width = Tools.getScreenWidth(mActivity) - 2 * elevation;
                                    int height;
                                    height = (width - img_leftPadding - img_rightPadding) * imageHeight / imageWidth;
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                                    imageView.setLayoutParams(params);
                                    imageView.setPadding(img_leftPadding, topPadding, img_rightPadding, bottomPadding);
                                    imageView.setImageDrawable(gifDrawable);
                                    imageView.setOnClickListener(listener);
                                    // A GifDrawable does not animate until it is started.
                                    gifDrawable.start();
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                if (data.getImage().equals(imageView.getTag(R.id.img))) {
                                    imageView.setImageDrawable(errorDrawable);
                                }
                            }
                        });
            }
        } else {
            // A block without a picture hides the image view entirely.
            itemViewHolder.item_image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One row per block.
        return mDatas.size();
    }

    /**
     * Appends without removing duplicates and redraws every row; a null list makes addAll throw.
     */
    public void addList(List<StockContent> list){
        mDatas.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Binds the row layout's views through ButterKnife.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_layout)
        ViewGroup item_layout;
        @BindView(R.id.item_image)
        ImageView item_image;
        @BindView(R.id.item_text_top)
        TextView item_text_top;
        @BindView(R.id.item_text_bottom)
        TextView item_text_bottom;
        @BindView(R.id.item_title)
        TextView item_title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The title is drawn bold through its paint, not through a typeface.
            item_title.getPaint().setFakeBoldText(true);
        }
    }
}

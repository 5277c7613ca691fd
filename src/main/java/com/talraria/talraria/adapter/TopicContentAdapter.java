/*
 * Shows a topic as a scrolling list of content blocks. Each block has an optional bold section
 * title, text placed above or below according to its layout value, and an optional picture that
 * Glide loads either as a still bitmap or as an animated GIF. onBindViewHolder tags each image
 * view with its URL and adapter position. A loaded picture is sized to the screen width and made
 * tappable. A tap reads the position tag back, gathers every block's picture in order, opens
 * PhotoViewActivity and hands it the set as a sticky PhotoEvent.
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
import com.talraria.talraria.model.TopicContent;
import com.talraria.talraria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TopicContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final Activity mActivity;
    LayoutInflater mInflater;
    final List<TopicContent> mDatas = new ArrayList<TopicContent>();
    /**
     * Pixel sizes are fixed at construction from dp values: 5dp above and below a picture, 2dp on
     * each side of it, and 5dp of elevation trimmed from each screen edge when sizing pictures.
     */
    final int bottomPadding;
    final int img_leftPadding;
    final int img_rightPadding;
    final int topPadding;
    final int elevation;

    public TopicContentAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        img_rightPadding = Tools.dip2px(mActivity, 2.0F);
        img_leftPadding = img_rightPadding;
        bottomPadding = Tools.dip2px(mActivity, 5.0F);
        topPadding = bottomPadding;
        elevation = Tools.dip2px(mActivity, 5.0F);
    }
    /**
     * Only image views carry the position tag that this listener needs. The listener is attached
     * only once a picture has loaded, so a row whose load is pending or failed opens nothing.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof ImageView) {
                Object pos = v.getTag(R.id.position);
                if (pos != null) {
                    try {
                        // A tag that is not an Integer throws ClassCastException here, which is
                        // logged, and no viewer is opened.
                        Integer position = (Integer) pos;
                        sendImageMessage(position);
                    } catch (Exception ex) {
                        Log.e("photo", "position not integer", ex);
                    }
                }
            }
        }
    };
    /**
     * Example: blocks 0 and 2 are text and blocks 1 and 3 have pictures. Tapping block 3 builds a
     * two-item list and opens it at index 1. A position without a picture leaves index at 0.
     */
    private void sendImageMessage(int position) {
        List<PhotoItem> list = new ArrayList<PhotoItem>();
        // The viewer's list holds only the pictures, so the tapped block's place among them is
        // what it opens on.
        int index = 0;
        for (int i=0; i<mDatas.size(); i++)
        {
            TopicContent item = mDatas.get(i);
            if (!Tools.isEmpty(item.getImage())) {
                if (i == position) index = list.size();
                PhotoItem photoItem = new PhotoItem();
                photoItem.setImage(item.getImage());
                photoItem.setImageType(item.getImageType());
                list.add(photoItem);
            }
        }
        // With no pictures in the data nothing is started or posted.
        if (list.size() > 0) {
            Intent intent = new Intent(mActivity, PhotoViewActivity.class);
            mActivity.startActivity(intent);
            PhotoEvent info = new PhotoEvent(list, index);
            // The event is posted sticky because startActivity returns before the viewer exists.
            // The event stays held, so the viewer can still read it once it subscribes.
            EventBus.getDefault().postSticky(info);
        }
    }
    /**
     * mDatas is never null, so this returns List.get, which throws for a position outside the
     * list.
     */
    public TopicContent getItem(int position){
        return mDatas==null?null:mDatas.get(position);
    }

    /**
     * Every row uses the same layout and holder, so viewType is not consulted.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = mInflater.inflate(R.layout.topic_content_item, null, false);
        return new ItemViewHolder(itemView) ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // This cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder ;
        final TopicContent data  = mDatas.get(position);

        // Null and empty sections both hide the title. Clearing the text matters because holders
        // are reused for other blocks.
        if (data.getSection() != null && data.getSection().length() > 0) {
            itemViewHolder.item_title.setText(data.getSection());
            itemViewHolder.item_title.setVisibility(View.VISIBLE);
        }
        else {
            itemViewHolder.item_title.setText("");
            itemViewHolder.item_title.setVisibility(View.GONE);
        }
        // Layout 0 puts the content in the top text view, and any other value puts it in the
        // bottom one. The unused view is always cleared and hidden so a recycled row shows no
        // leftover text.
        if (data.getLayout() == 0) {
            if (data.getContent() != null && data.getContent().length() > 0) {
                itemViewHolder.item_text_top.setText(data.getContent());
                itemViewHolder.item_text_top.setVisibility(View.VISIBLE);
            }
            else {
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
            }
            else {
                itemViewHolder.item_text_bottom.setText("");
                itemViewHolder.item_text_bottom.setVisibility(View.GONE);
            }
            itemViewHolder.item_text_top.setText("");
            itemViewHolder.item_text_top.setVisibility(View.GONE);
        }
        if (data.getImage() != null && data.getImage().length() > 0) {
            itemViewHolder.item_image.setVisibility(View.VISIBLE);
            // Both tags are set before the load starts. The callbacks compare against the URL tag
            // to detect reuse, and the click listener reads the position tag.
            itemViewHolder.item_image.setTag(R.id.img, data.getImage());
            itemViewHolder.item_image.setTag(R.id.position, position);
            final ImageView imageView = itemViewHolder.item_image;
            // The load only starts when the image type matches one of the two enum ordinals, and
            // each ordinal picks the bitmap or GIF pipeline.
            if (data.getImageType() == ImageTypeEnum.STATIC.ordinal()) {
                GlideApp.with(mActivity)
                        .asBitmap()
                        .load(data.getImage())
                        .error(R.mipmap.img_error)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // Only this block's picture lands: a recycled row may show another by now.
                                if (imageView != null && data.getImage().equals(imageView.getTag(R.id.img))) {
                                    int imageWidth = bitmap.getWidth();
                                    int imageHeight = bitmap.getHeight();
                                    // Example: on a 1080px screen at 3x density the elevation is
                                    // 15px, so the width is 1050. With 6px padding on each side,
                                    // an 800x600 bitmap gives (1050-6-6)*600/800 = 778.
                                    // Multiplying before dividing keeps integer division from
                                    // truncating the ratio to zero.
                                    int width = Tools.getScreenWidth(mActivity) - elevation * 2;
                                    // keep the image's aspect ratio within the horizontally padded width
                                    int height = (width - img_leftPadding - img_rightPadding) * imageHeight/imageWidth;
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                                    imageView.setLayoutParams(layoutParams);
                                    imageView.setPadding(img_leftPadding, topPadding, img_rightPadding, bottomPadding);
                                    imageView.setImageBitmap(bitmap);
                                    // The image only becomes tappable once a picture is actually
                                    // on it.
                                    imageView.setOnClickListener(listener);
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                // A failed load shows Glide's error drawable without resizing the
                                // view or adding the tap listener. The drawable is only applied if
                                // the row still belongs to this URL.
                                if (data.getImage().equals(imageView.getTag(R.id.img))) {
                                    imageView.setImageDrawable(errorDrawable);
                                }
                            }
                        });
            }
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
                                    // A GIF is sized by its intrinsic dimensions, using the same
                                    // width and aspect-ratio formula as the bitmap branch.
                                    int imageWidth = gifDrawable.getIntrinsicWidth();
                                    int imageHeight = gifDrawable.getIntrinsicHeight();
                                    int width = Tools.getScreenWidth(mActivity) - elevation * 2;
                                    int height = (width - img_leftPadding - img_rightPadding) * imageHeight/imageWidth;
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                                    imageView.setLayoutParams(layoutParams);
                                    imageView.setPadding(img_leftPadding, topPadding, img_rightPadding, bottomPadding);
                                    imageView.setImageDrawable(gifDrawable);
                                    imageView.setOnClickListener(listener);
                                    // The animation is started explicitly once the drawable is on
                                    // the view.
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
        }
        else {
            // Blocks without a picture collapse the image view entirely. Its old tags and listener
            // are left as they were.
            itemViewHolder.item_image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Items are appended after the existing ones without checking for duplicates. The whole list
     * is then redrawn.
     */
    public void addList(List<TopicContent> items) {
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * ButterKnife fills each annotated field from the inflated row in the constructor, so the
     * fields are ready before any bind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_layout)
        ViewGroup item_layout ;

        @BindView(R.id.item_image)
        ImageView item_image ;

        @BindView(R.id.item_text_top)
        TextView item_text_top ;

        @BindView(R.id.item_text_bottom)
        TextView item_text_bottom ;

        @BindView(R.id.item_title)
        TextView item_title ;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Fake bold thickens the title's stroke through its paint and needs no bold font
            // resource.
            item_title.getPaint().setFakeBoldText(true);
        }
    }

}

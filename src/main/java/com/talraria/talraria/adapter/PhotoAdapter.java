/*
 * Shows a list of image Uris followed by one trailing footer tile. The footer's click is handled
 * by a listener supplied by the caller. Tapping either an image or its delete icon opens a
 * confirmation dialog, and confirming removes that Uri from the caller's list. The footer's
 * position is always derived from the list size, so items occupy positions 0 to size-1 and the
 * footer sits at size. addPhoto appends a new Uri before the footer.
 */
package com.talraria.talraria.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talraria.talraria.R;
import com.talraria.talraria.base.GlideApp;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    LayoutInflater mInflater;
    /**
     * Caller's list, kept by reference and edited in place by deletion and addPhoto.
     */
    List<Uri> mDatas;
    private View.OnClickListener addListener;

    Activity mActivity;
    /**
     * View types: 0 for the trailing footer, 1 for a photo.
     */
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;

    /*****************/
    /*  item layout  */
    /*****************/
    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.item_image)
        ImageView item_image;

        @BindView(R.id.item_delete)
        ImageView item_delete;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Captured as final so the dialog callback removes the index that was tapped.
            final int position = (int)view.getTag(R.id.position);
            // Rejects tags outside the photo range, for example a value equal to size, which is
            // the footer slot.
            if(position < 0 || position >= mDatas.size())
            {
                return;
            }

            // Only a positive button is set, so dismissing the dialog leaves the list unchanged.
            AlertDialog alert = new AlertDialog.Builder(mActivity).create();
            alert.setTitle("询问？");
            alert.setMessage("您要删除图片吗？");
            alert.setButton(AlertDialog.BUTTON_POSITIVE, "是的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // position is an int, so List.remove(int) removes by index, not by matching a
                    // Uri.
                    mDatas.remove(position);
                    // A full refresh rebinds every later row so their shifted position tags stay
                    // correct.
                    notifyDataSetChanged();
                }
            });
            alert.show();
        }
    };

    /*****************/
    /* footer layout */
    /*****************/
    public class FooterViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.footer_image)
        ImageView footer_image;

        public FooterViewHolder(View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The Activity is needed both for inflation and as the dialog's context.
     */
    public PhotoAdapter(Activity activity, List<Uri> datas, View.OnClickListener listener)
    {
        super();
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        addListener = listener;
        mDatas = datas;
    }

    public Uri getItem(int position)
    {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;
        // Picks the layout from the type that getItemViewType gave for this position.
        if(viewType == TYPE_ITEM)
        {
            View itemView = mInflater.inflate(R.layout.photo_item, parent,false);
            holder = new ItemViewHolder(itemView);
        }
        else if(viewType == TYPE_FOOTER)
        {
            View itemView = mInflater.inflate(R.layout.photo_footer, parent,false);
            holder = new FooterViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if(holder instanceof ItemViewHolder)
        {
            ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
            Uri image = mDatas.get(position);
            if(image == null)
            {
                return;
            }
            // Loads at a fixed raw size of 80 by 80 pixels, with placeholder and error images.
            GlideApp.with(mActivity).load(image).override(80, 80).error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate().into(itemViewHolder.item_image);
            itemViewHolder.item_image.setTag(R.id.position, position);
            itemViewHolder.item_delete.setTag(R.id.position, position);
            // The image and the delete icon share one listener, so both lead to the same delete
            // prompt.
            itemViewHolder.item_image.setOnClickListener(listener);
            itemViewHolder.item_delete.setOnClickListener(listener);
        }
        else if(holder instanceof FooterViewHolder)
        {
            FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
            // The adapter adds nothing itself here; the caller's listener decides what a footer
            // tap does.
            footerViewHolder.footer_image.setOnClickListener(addListener);
        }
    }

    @Override
    public int getItemCount()
    {
        // One extra slot for the footer, so an empty list still shows the add tile.
        return mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // With 3 photos the count is 4, so position 3 is the footer and positions 0 to 2 are
        // photos.
        if(position + 1 == getItemCount())
        {
            return TYPE_FOOTER;
        }
        else
        {
            return TYPE_ITEM;
        }
    }

    public void addPhoto(Uri photoUri)
    {
        // Appending at the end of the list puts the photo just before the footer, whose position
        // moves up by one.
        mDatas.add(photoUri);
        notifyDataSetChanged();
    }

}

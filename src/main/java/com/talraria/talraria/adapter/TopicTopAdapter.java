/*
 * Feeds a RecyclerView with a mixed list of topic and ad packets, choosing one of eight row
 * layouts from each entry's kind and layout value. getItemViewType maps each packet to a view
 * type, onCreateViewHolder inflates the matching layout into an ItemViewHolder or AdViewHolder,
 * and onBindViewHolder fills it, loading images through Glide at sizes fixed in the constructor.
 * Every clickable view is tagged with its adapter position and shares one listener that looks the
 * packet up again and opens either the topic details screen or the ad's URL. The backing list is
 * the one passed in, and addFirst, addLast and clear change it in place and then rebind all rows.
 */
package com.talraria.talraria.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talraria.talraria.R;
import com.talraria.talraria.activity.CircleDetailsActivity;
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.model.LayoutEnum;
import com.talraria.talraria.model.Topic;
import com.talraria.talraria.model.TopicAd;
import com.talraria.talraria.model.TopicListPacket;
import com.talraria.talraria.utils.Tools;

import java.util.List;

public class TopicTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Topic view types sit in the 10s and ad view types in the 20s, one per layout value, so the
	 * two holder classes never share a recycled view.
	 */
	private static final int TYPE_ITEM_DEFAULT = 10;
	private static final int TYPE_ITEM_RIGHT = 11;
	private static final int TYPE_ITEM_TOP = 12;
	private static final int TYPE_ITEM_TOP_BIG = 13;

	private static final int TYPE_AD_DEFAULT = 20;
	private static final int TYPE_AD_RIGHT = 21;
	private static final int TYPE_AD_TOP = 22;
	private static final int TYPE_AD_TOP_BIG = 23;

    Context mContext;
    /**
     * Holds the caller's list object itself, so changes made here through addFirst, addLast or
     * clear are visible to the caller, and the reverse.
     */
    List<TopicListPacket> mDatas;
	private int left_img_width;
	private int left_img_height;
	private int big_img_width;
	private int big_img_height;

	LayoutInflater mInflater;
	
	public TopicTopAdapter(Context context, List<TopicListPacket> datas) {
        mContext = context;
		mInflater = LayoutInflater.from(context);
        mDatas=datas;
		// The small image size comes from Tools.dip2px applied to 120 and 80 and is used as
		// Glide's decode size for every non-TOP_BIG image.
		left_img_width = Tools.dip2px(context, 120);
		left_img_height = Tools.dip2px(context, 80);
		big_img_width = Tools.getScreenWidth(context);
		// Integer division runs before the multiply, so the result truncates: a width of 1080
		// gives 216 * 3 = 648, and 1082 also gives 648.
		big_img_height = big_img_width/5*3;
	}

	public TopicListPacket getItem(int position){
		// Returns null only when the list itself is null; an out-of-range position still throws
		// from List.get.
		return mDatas==null?null:mDatas.get(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
        // getItemViewType only ever returns one of these eight constants, so each position gets a
        // holder from one of these cases.
        switch (viewType){
            case TYPE_ITEM_DEFAULT:
                holder = new ItemViewHolder(mInflater.inflate(R.layout.item_topic, parent, false));
                break;
            case TYPE_ITEM_RIGHT:
                holder = new ItemViewHolder(mInflater.inflate(R.layout.item_topic_right, parent, false));
                break;
			case TYPE_ITEM_TOP:
				holder = new ItemViewHolder(mInflater.inflate(R.layout.item_topic_top, parent, false));
				break;
			case TYPE_ITEM_TOP_BIG:
				holder = new ItemViewHolder(mInflater.inflate(R.layout.item_topic_top_big, parent, false));
				break;
			case TYPE_AD_DEFAULT:
				holder = new AdViewHolder(mInflater.inflate(R.layout.item_topic_ad, parent, false));
				break;
			case TYPE_AD_RIGHT:
				holder = new AdViewHolder(mInflater.inflate(R.layout.item_topic_ad_right, parent, false));
				break;
			case TYPE_AD_TOP:
				holder = new AdViewHolder(mInflater.inflate(R.layout.item_topic_ad_top, parent, false));
				break;
			case TYPE_AD_TOP_BIG:
				holder = new AdViewHolder(mInflater.inflate(R.layout.item_topic_ad_top_big, parent, false));
				break;
            default:
                break;
        }
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
        // Branches on the holder class, which getItemViewType fixed per position, then reads
        // getTopic() or getAd() to match; when that object is null, nothing is rebound.
        if(holder instanceof ItemViewHolder){
			ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
			Topic data=mDatas.get(position).getTopic();
			if(data!=null){
				// The position tag must be set on every view that gets the shared listener,
				// because onClick unboxes it with a cast and needs a value there.
				itemViewHolder.imageView.setTag(R.id.position, position);
				String strImage=data.getThumbnail();
				// If the topic has no thumbnail, the investor image is used. When both are empty,
				// the view is cleared.
				if(Tools.isEmpty(strImage)){
					strImage=data.getInvestorImg();
				}
				if(!Tools.isEmpty(strImage)){
					// TOP_BIG rows get a full-width image whose height is forced to three fifths
					// of the screen width. setLayoutParams makes the view lay out again at that
					// height.
					if(data.getLayout() == LayoutEnum.TOP_BIG){
						ViewGroup.LayoutParams params = itemViewHolder.imageView.getLayoutParams();
						if(params==null){
							params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,big_img_height);
						}
						params.height=big_img_height;
						itemViewHolder.imageView.setLayoutParams(params);
						// override sets Glide's decode size, centerCrop fills it, the placeholder
						// shows while loading, the error image shows on failure, and dontAnimate
						// skips the fade-in.
						GlideApp.with(mContext).load(strImage).override(big_img_width,big_img_height).centerCrop().placeholder(R.mipmap.img_loading).error(R.mipmap.img_error).dontAnimate().into(itemViewHolder.imageView);
					}else{
						GlideApp.with(mContext).load(strImage).override(left_img_width,left_img_height).centerCrop().placeholder(R.mipmap.img_loading).error(R.mipmap.img_error).dontAnimate().into(itemViewHolder.imageView);
					}
				}else{
					// Clearing cancels any Glide load still pending for this recycled view, and
					// the null drawable removes an image left from an earlier row.
					GlideApp.with(mContext).clear(itemViewHolder.imageView);
					itemViewHolder.imageView.setImageDrawable(null);
				}
				itemViewHolder.imageView.setOnClickListener(listener);
				// Only TOP rows show the second and third images. Each one falls back to the
				// investor image like the first, so a topic with only an investor image shows it
				// three times.
				if(data.getLayout() == LayoutEnum.TOP){
					itemViewHolder.imageView2.setVisibility(View.VISIBLE);
					itemViewHolder.imageView2.setTag(R.id.position, position);
					strImage=data.getThumbnail2();
					if(Tools.isEmpty(strImage)){
						strImage=data.getInvestorImg();
					}
					if(!Tools.isEmpty(strImage)){
						GlideApp.with(mContext).load(strImage).override(left_img_width,left_img_height).centerCrop().placeholder(R.mipmap.img_loading).error(R.mipmap.img_error).dontAnimate().into(itemViewHolder.imageView2);
					}else{
						GlideApp.with(mContext).clear(itemViewHolder.imageView2);
						itemViewHolder.imageView2.setImageDrawable(null);
					}
					itemViewHolder.imageView2.setOnClickListener(listener);
					itemViewHolder.imageView3.setVisibility(View.VISIBLE);
					itemViewHolder.imageView3.setTag(R.id.position, position);
					strImage=data.getThumbnail3();
					if(Tools.isEmpty(strImage)){
						strImage=data.getInvestorImg();
					}
					if(!Tools.isEmpty(strImage)){
						GlideApp.with(mContext).load(strImage).override(left_img_width,left_img_height).centerCrop().placeholder(R.mipmap.img_loading).error(R.mipmap.img_error).dontAnimate().into(itemViewHolder.imageView3);
					}else{
						GlideApp.with(mContext).clear(itemViewHolder.imageView3);
						itemViewHolder.imageView3.setImageDrawable(null);
					}
					itemViewHolder.imageView3.setOnClickListener(listener);
				}
				itemViewHolder.tv_title.setTag(R.id.position,position);
				itemViewHolder.tv_title.setText(data.getTitle());
				itemViewHolder.tv_title.setOnClickListener(listener);
				itemViewHolder.frameLayout.setTag(R.id.position,position);
				itemViewHolder.frameLayout.setOnClickListener(listener);
				// The reply count is turned into text by string concatenation, so a count of 5
				// shows as "5 回复".
				itemViewHolder.tv_circleItem_comment.setText(data.getReplyCount()+" 回复");
				itemViewHolder.tv_circleItem_comment.setTag(R.id.position,position);
				itemViewHolder.tv_circleItem_comment.setOnClickListener(listener);
			}
        }else if(holder instanceof AdViewHolder){
			AdViewHolder itemViewHolder = (AdViewHolder)holder;
			TopicAd data=mDatas.get(position).getAd();
			if(data!=null){
				itemViewHolder.imageView.setTag(R.id.position, position);
				String strImage=data.getPic();
				if(!Tools.isEmpty(strImage)){
					// In the ad branch there is no fallback image: an empty pic clears the view
					// instead of using another field.
					if(data.getLayout() == LayoutEnum.TOP_BIG){
						ViewGroup.LayoutParams params = itemViewHolder.imageView.getLayoutParams();
						if(params==null){
							params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,big_img_height);
						}
						params.height=big_img_height;
						GlideApp.with(mContext).load(strImage).override(big_img_width,big_img_height).centerCrop().error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate().into(itemViewHolder.imageView);
					}else {
						GlideApp.with(mContext).load(strImage).override(left_img_width,left_img_height).centerCrop().error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate().into(itemViewHolder.imageView);
					}
				}else{
					GlideApp.with(mContext).clear(itemViewHolder.imageView);
					itemViewHolder.imageView.setImageDrawable(null);
				}
				// Ad layout 2 shows pic2 and pic3 with no fallback. An empty URL clears that view.
				if(data.getLayout() == LayoutEnum.TOP) {
					itemViewHolder.imageView2.setVisibility(View.VISIBLE);
					itemViewHolder.imageView2.setTag(R.id.position, position);
					strImage = data.getPic2();
					if(!Tools.isEmpty(strImage)){
						GlideApp.with(mContext).load(strImage).override(left_img_width,left_img_height).centerCrop().error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate().into(itemViewHolder.imageView2);
					}else{
						GlideApp.with(mContext).clear(itemViewHolder.imageView2);
						itemViewHolder.imageView2.setImageDrawable(null);
					}
					itemViewHolder.imageView2.setOnClickListener(listener);
					itemViewHolder.imageView3.setVisibility(View.VISIBLE);
					itemViewHolder.imageView3.setTag(R.id.position, position);
					strImage = data.getPic3();
					if(!Tools.isEmpty(strImage)){
						GlideApp.with(mContext).load(strImage).override(left_img_width,left_img_height).centerCrop().error(R.mipmap.img_error).placeholder(R.mipmap.img_loading).dontAnimate().into(itemViewHolder.imageView3);
					}else{
						GlideApp.with(mContext).clear(itemViewHolder.imageView3);
						itemViewHolder.imageView3.setImageDrawable(null);
					}
					itemViewHolder.imageView3.setOnClickListener(listener);
				}
				// The main ad image gets the listener after the optional images, but its position
				// tag was already set above, so the click lookup still works.
				itemViewHolder.imageView.setOnClickListener(listener);
				itemViewHolder.ad_title.setTag(R.id.position,position);
				itemViewHolder.ad_title.setText(data.getTitle());
				itemViewHolder.ad_title.setOnClickListener(listener);
				itemViewHolder.ad_brief.setTag(R.id.position,position);
				itemViewHolder.ad_brief.setText(data.getBrief());
				itemViewHolder.ad_brief.setOnClickListener(listener);
				itemViewHolder.ad_source.setTag(R.id.position,position);
				itemViewHolder.ad_source.setText(data.getSource());
				itemViewHolder.ad_source.setOnClickListener(listener);
			}
        }
    }

    @Override
    public int getItemCount() {
        return mDatas==null?0:mDatas.size();
    }

	@Override
	public int getItemViewType(int position) {
		// A topic layout outside 0 to 3 keeps this default type; an ad's gets TYPE_AD_DEFAULT.
		int type = TYPE_ITEM_DEFAULT;
		// Only TYPE_TOPIC packets go to the topic switch; every other list type reads getAd(), so
		// such a packet needs a non-null ad here.
		TopicListPacket data=mDatas.get(position);
		if(data.getListType()==TopicListPacket.TYPE_TOPIC){
			// A topic layout that matches none of the four cases keeps TYPE_ITEM_DEFAULT, the
			// value type started with.
			switch(data.getTopic().getLayout()){
				case LayoutEnum.DEFAULT:
					type=TYPE_ITEM_DEFAULT;
					break;
				case LayoutEnum.RIGHT:
					type=TYPE_ITEM_RIGHT;
					break;
				case LayoutEnum.TOP:
					type=TYPE_ITEM_TOP;
					break;
				case LayoutEnum.TOP_BIG:
					type=TYPE_ITEM_TOP_BIG;
					break;
				default:
					break;
			}
		}else{
			switch(data.getAd().getLayout()){
				case LayoutEnum.DEFAULT:
					type=TYPE_AD_DEFAULT;
					break;
				case LayoutEnum.RIGHT:
					type=TYPE_AD_RIGHT;
					break;
				case LayoutEnum.TOP:
					type=TYPE_AD_TOP;
					break;
				case LayoutEnum.TOP_BIG:
					type=TYPE_AD_TOP_BIG;
					break;
				default:
					type=TYPE_AD_DEFAULT;
					break;
			}
		}
		return type;
	}

	// item view holder
	public class ItemViewHolder extends RecyclerView.ViewHolder {

		/**
		 * ButterKnife treats each binding as required, so every layout inflated into this holder
		 * must contain all eight ids, even layouts that never show the extra thumbnails.
		 */
		@BindView(R.id.iv_thumbnail)
		ImageView imageView;
		@BindView(R.id.iv_thumbnail2)
		ImageView imageView2;
		@BindView(R.id.iv_thumbnail3)
		ImageView imageView3;
		@BindView(R.id.tv_circleItem_time)
		TextView tv_time;
		@BindView(R.id.tv_title)
		TextView tv_title;
		@BindView(R.id.tv_circleItem_comment)
		TextView tv_circleItem_comment;
		@BindView(R.id.tv_circleItem_top)
		TextView tv_circleItem_top;
		@BindView(R.id.frame_circleItem_comment)
		ViewGroup frameLayout;
		
		public ItemViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this,itemView);
			// Runs once per created holder rather than per bind, so the marker stays visible for
			// every topic row this view later shows.
			tv_circleItem_top.setVisibility(View.VISIBLE);
		}
	}

	// ad view holder
	public class AdViewHolder extends RecyclerView.ViewHolder {

		/**
		 * As with the topic holder, each of the four ad layouts must define all six of these ids
		 * for the bind to succeed.
		 */
		@BindView(R.id.ad_pic)
		ImageView imageView;
		@BindView(R.id.ad_pic2)
		ImageView imageView2;
		@BindView(R.id.ad_pic3)
		ImageView imageView3;
		@BindView(R.id.ad_source)
		TextView ad_source;
		@BindView(R.id.ad_title)
		TextView ad_title;
		@BindView(R.id.ad_brief)
		TextView ad_brief;

		public AdViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this,itemView);
		}
	}

	public void addFirst(List<TopicListPacket> items) {
		// Inserts the new packets ahead of the existing ones in their given order, so every old
		// row moves down by items.size(); the full rebind then refreshes every position tag.
		mDatas.addAll(0,items);
		notifyDataSetChanged();
	}

	public void addLast(List<TopicListPacket> items) {
		// Appends to the end of the list. notifyDataSetChanged rebinds every row, not just the new
		// ones.
		mDatas.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		// Empties the shared list in place, so the caller's reference also becomes empty, and
		// getItemCount then returns 0.
		mDatas.clear();
		notifyDataSetChanged();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the position from the last bind. It stays current because each of the
			// three list methods rebinds every row through notifyDataSetChanged.
			int position = (int) v.getTag(R.id.position);
			TopicListPacket data = getItem(position);
			// TYPE_TOPIC and TYPE_TOPIC_HOT packets open CircleDetailsActivity with the packet's
			// source id under the "topicId" key. TYPE_TOPIC_AD opens the ad URL through
			// Tools.openBrowser. Any other list type does nothing.
			if(data.getListType()==TopicListPacket.TYPE_TOPIC||data.getListType()==TopicListPacket.TYPE_TOPIC_HOT){
				Intent intent = new Intent(mContext, CircleDetailsActivity.class);
				Bundle b = new Bundle();
				b.putInt("topicId",data.getSourceId());
				intent.putExtras(b);
				mContext.startActivity(intent);
			}else if(data.getListType()==TopicListPacket.TYPE_TOPIC_AD){
				// The ad is null-checked here, while in the topic branch getSourceId is read from
				// the packet itself and needs no inner object.
				if(data.getAd()!=null){
					Tools.openBrowser(mContext, data.getAd().getUrl());
				}
			}
		}
	};
}

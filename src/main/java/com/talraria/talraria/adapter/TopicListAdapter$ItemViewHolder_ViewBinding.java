package com.talraria.talraria.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talraria.talraria.R;

/**
 * ButterKnife binder for ItemViewHolder. It fills the holder's fields from the topic row layout.
 */
public class TopicListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private TopicListAdapter.ItemViewHolder target;

  @UiThread
  public TopicListAdapter$ItemViewHolder_ViewBinding(TopicListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a wrong view type makes the bind fail. Because of that, every topic layout
    // must contain all seven of these ids.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'imageView'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail2, "field 'imageView2'", ImageView.class);
    target.imageView3 = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail3, "field 'imageView3'", ImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_circleItem_time, "field 'tv_time'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_circleItem_comment = Utils.findRequiredViewAsType(source, R.id.tv_circleItem_comment, "field 'tv_circleItem_comment'", TextView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_circleItem_comment, "field 'frameLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicListAdapter.ItemViewHolder target = this.target;
    // The target is cleared after the first unbind, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference, which leaves the holder unusable until it is bound again.
    target.imageView = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.tv_time = null;
    target.tv_title = null;
    target.tv_circleItem_comment = null;
    target.frameLayout = null;
  }
}

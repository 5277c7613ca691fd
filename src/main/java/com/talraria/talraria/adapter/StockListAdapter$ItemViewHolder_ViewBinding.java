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
 * ButterKnife binding behind ButterKnife.bind for ItemViewHolder. It fills the holder's fields
 * from the inflated row and clears them again in unbind.
 */
public class StockListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private StockListAdapter.ItemViewHolder target;

  @UiThread
  public StockListAdapter$ItemViewHolder_ViewBinding(StockListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // All seven views are required, so each stock layout (default, right, top, top_big) must
    // contain the second and third thumbnails and the time view, even where they are not shown.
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
    StockListAdapter.ItemViewHolder target = this.target;
    // A second unbind call throws. After unbind the holder keeps no references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.tv_time = null;
    target.tv_title = null;
    target.tv_circleItem_comment = null;
    target.frameLayout = null;
  }
}

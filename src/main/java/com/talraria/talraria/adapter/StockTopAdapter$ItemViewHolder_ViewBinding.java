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
 * Binds the ItemViewHolder fields. All eight ids are required in every stock layout, including
 * iv_thumbnail2, iv_thumbnail3 and frame_circleItem_comment, even in layouts that show a single
 * image. A missing view or a wrong type throws, and the quoted field name appears in the message.
 */
public class StockTopAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private StockTopAdapter.ItemViewHolder target;

  @UiThread
  public StockTopAdapter$ItemViewHolder_ViewBinding(StockTopAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'imageView'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail2, "field 'imageView2'", ImageView.class);
    target.imageView3 = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail3, "field 'imageView3'", ImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_circleItem_time, "field 'tv_time'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_circleItem_comment = Utils.findRequiredViewAsType(source, R.id.tv_circleItem_comment, "field 'tv_circleItem_comment'", TextView.class);
    target.tv_circleItem_top = Utils.findRequiredViewAsType(source, R.id.tv_circleItem_top, "field 'tv_circleItem_top'", TextView.class);
    // The field is typed as ViewGroup, so any container view may carry this id.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_circleItem_comment, "field 'frameLayout'", ViewGroup.class);
  }

  /**
   * The target is cleared first, so a second unbind throws. Each view reference is then set to
   * null.
   */
  @Override
  @CallSuper
  public void unbind() {
    StockTopAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.tv_time = null;
    target.tv_title = null;
    target.tv_circleItem_comment = null;
    target.tv_circleItem_top = null;
    target.frameLayout = null;
  }
}

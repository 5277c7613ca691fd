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
 * Fills ItemViewHolder's fields from the inflated item_stock row. Each id must exist there with
 * the listed view type, or the lookup throws an exception naming the field.
 */
public class MyStockAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private MyStockAdapter.ItemViewHolder target;

  @UiThread
  public MyStockAdapter$ItemViewHolder_ViewBinding(MyStockAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'imageView'", ImageView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_circleItem_time, "field 'tv_time'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_circleItem_comment = Utils.findRequiredViewAsType(source, R.id.tv_circleItem_comment, "field 'tv_circleItem_comment'", TextView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_circleItem_comment, "field 'frameLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw. The fields are then nulled so the holder
    // drops its references to the views.
    MyStockAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tv_time = null;
    target.tv_title = null;
    target.tv_circleItem_comment = null;
    target.frameLayout = null;
  }
}

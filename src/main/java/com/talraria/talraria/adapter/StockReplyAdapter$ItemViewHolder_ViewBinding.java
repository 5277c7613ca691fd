package com.talraria.talraria.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talraria.talraria.R;

public class StockReplyAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private StockReplyAdapter.ItemViewHolder target;

  @UiThread
  public StockReplyAdapter$ItemViewHolder_ViewBinding(StockReplyAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not of the given type, so a layout
    // mismatch fails when the holder is created, not later.
    target.item_image = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'item_image'", ImageView.class);
    target.item_name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'item_name'", TextView.class);
    target.item_time = Utils.findRequiredViewAsType(source, R.id.item_time, "field 'item_time'", TextView.class);
    target.item_like = Utils.findRequiredViewAsType(source, R.id.item_like, "field 'item_like'", TextView.class);
    target.item_pinglun = Utils.findRequiredViewAsType(source, R.id.item_pinglun, "field 'item_pinglun'", TextView.class);
    target.item_content = Utils.findRequiredViewAsType(source, R.id.item_content, "field 'item_content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StockReplyAdapter.ItemViewHolder target = this.target;
    // Unbinding is one-shot; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target and every view field lets the holder's views be released.
    this.target = null;

    target.item_image = null;
    target.item_name = null;
    target.item_time = null;
    target.item_like = null;
    target.item_pinglun = null;
    target.item_content = null;
  }
}

package com.talraria.talraria.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talraria.talraria.R;

/**
 * Sets the holder's title view from the inflated row and clears it on unbind.
 */
public class LinkAdAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private LinkAdAdapter.ItemViewHolder target;

  @UiThread
  public LinkAdAdapter$ItemViewHolder_ViewBinding(LinkAdAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Throws if tv_item_title is missing from the layout or is not a TextView.
    target.tv_item_title = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'tv_item_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkAdAdapter.ItemViewHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_item_title = null;
  }
}

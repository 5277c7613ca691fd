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
 * Fills the ItemViewHolder's fields from the item view and clears them on unbind.
 */
public class StockContentAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private StockContentAdapter.ItemViewHolder target;

  @UiThread
  public StockContentAdapter$ItemViewHolder_ViewBinding(StockContentAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has the wrong type. The quoted field name goes
    // into that error.
    target.item_layout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'item_layout'", ViewGroup.class);
    target.item_image = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'item_image'", ImageView.class);
    target.item_text_top = Utils.findRequiredViewAsType(source, R.id.item_text_top, "field 'item_text_top'", TextView.class);
    target.item_text_bottom = Utils.findRequiredViewAsType(source, R.id.item_text_bottom, "field 'item_text_bottom'", TextView.class);
    target.item_title = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'item_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StockContentAdapter.ItemViewHolder target = this.target;
    // Unbinding works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind fails before touching any field.
    this.target = null;

    target.item_layout = null;
    target.item_image = null;
    target.item_text_top = null;
    target.item_text_bottom = null;
    target.item_title = null;
  }
}

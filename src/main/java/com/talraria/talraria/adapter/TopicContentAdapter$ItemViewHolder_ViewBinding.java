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
 * Fills the holder's fields from the row view. Every view is required, so a missing id or a wrong
 * view type throws while binding.
 */
public class TopicContentAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private TopicContentAdapter.ItemViewHolder target;

  @UiThread
  public TopicContentAdapter$ItemViewHolder_ViewBinding(TopicContentAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.item_layout = Utils.findRequiredViewAsType(source, R.id.item_layout, "field 'item_layout'", ViewGroup.class);
    target.item_image = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'item_image'", ImageView.class);
    target.item_text_top = Utils.findRequiredViewAsType(source, R.id.item_text_top, "field 'item_text_top'", TextView.class);
    target.item_text_bottom = Utils.findRequiredViewAsType(source, R.id.item_text_bottom, "field 'item_text_bottom'", TextView.class);
    target.item_title = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'item_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicContentAdapter.ItemViewHolder target = this.target;
    // unbind may run only once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so this binding no longer references the holder.
    this.target = null;

    target.item_layout = null;
    target.item_image = null;
    target.item_text_top = null;
    target.item_text_bottom = null;
    target.item_title = null;
  }
}

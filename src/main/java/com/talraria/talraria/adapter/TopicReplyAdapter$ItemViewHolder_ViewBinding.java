package com.talraria.talraria.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talraria.talraria.R;

/**
 * Generated binding that fills the ItemViewHolder fields from the inflated row.
 */
public class TopicReplyAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private TopicReplyAdapter.ItemViewHolder target;

  @UiThread
  public TopicReplyAdapter$ItemViewHolder_ViewBinding(TopicReplyAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type. A missing or mismatched view
    // fails with an exception naming the field.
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
    TopicReplyAdapter.ItemViewHolder target = this.target;
    // Unbinding works only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so that a repeat call hits the check above.
    this.target = null;

    target.item_image = null;
    target.item_name = null;
    target.item_time = null;
    target.item_like = null;
    target.item_pinglun = null;
    target.item_content = null;
  }
}

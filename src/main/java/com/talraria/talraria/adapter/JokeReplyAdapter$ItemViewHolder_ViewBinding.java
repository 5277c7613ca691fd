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
 * Sets the holder's view fields from the inflated row and clears them again on unbind.
 */
public class JokeReplyAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private JokeReplyAdapter.ItemViewHolder target;

  @UiThread
  public JokeReplyAdapter$ItemViewHolder_ViewBinding(JokeReplyAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. A layout change that drops a view fails here.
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
    JokeReplyAdapter.ItemViewHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_image = null;
    target.item_name = null;
    target.item_time = null;
    target.item_like = null;
    target.item_pinglun = null;
    target.item_content = null;
  }
}

package com.talraria.talraria.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talraria.talraria.R;

/**
 * Binds item_image and item_delete. Both ids must be ImageViews in the inflated photo row, or the
 * lookup throws naming the field.
 */
public class PhotoAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private PhotoAdapter.ItemViewHolder target;

  @UiThread
  public PhotoAdapter$ItemViewHolder_ViewBinding(PhotoAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.item_image = Utils.findRequiredViewAsType(source, R.id.item_image, "field 'item_image'", ImageView.class);
    target.item_delete = Utils.findRequiredViewAsType(source, R.id.item_delete, "field 'item_delete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a repeat unbind throw. The fields are nulled so the holder no
    // longer holds the views.
    PhotoAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item_image = null;
    target.item_delete = null;
  }
}

package com.talraria.talraria.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talraria.talraria.R;

/**
 * Fills footer_image from R.id.footer_image. The footer layout must contain an ImageView with that
 * id, or binding throws.
 */
public class PhotoAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private PhotoAdapter.FooterViewHolder target;

  @UiThread
  public PhotoAdapter$FooterViewHolder_ViewBinding(PhotoAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    target.footer_image = Utils.findRequiredViewAsType(source, R.id.footer_image, "field 'footer_image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a repeat unbind throw. Nulling the field drops the holder's view
    // reference.
    PhotoAdapter.FooterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footer_image = null;
  }
}

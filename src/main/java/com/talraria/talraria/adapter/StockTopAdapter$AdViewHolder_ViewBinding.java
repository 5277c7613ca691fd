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
 * Binds the AdViewHolder fields. Every lookup is required, so each ad layout must contain ad_pic,
 * ad_pic2, ad_pic3, ad_source, ad_title and ad_brief. The quoted field name appears in the
 * exception when a view is missing or has the wrong type.
 */
public class StockTopAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private StockTopAdapter.AdViewHolder target;

  @UiThread
  public StockTopAdapter$AdViewHolder_ViewBinding(StockTopAdapter.AdViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.ad_pic, "field 'imageView'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.ad_pic2, "field 'imageView2'", ImageView.class);
    target.imageView3 = Utils.findRequiredViewAsType(source, R.id.ad_pic3, "field 'imageView3'", ImageView.class);
    target.ad_source = Utils.findRequiredViewAsType(source, R.id.ad_source, "field 'ad_source'", TextView.class);
    target.ad_title = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'ad_title'", TextView.class);
    target.ad_brief = Utils.findRequiredViewAsType(source, R.id.ad_brief, "field 'ad_brief'", TextView.class);
  }

  /**
   * The target is cleared first, so a second unbind throws instead of passing silently. After
   * that, each view reference is dropped.
   */
  @Override
  @CallSuper
  public void unbind() {
    StockTopAdapter.AdViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.ad_source = null;
    target.ad_title = null;
    target.ad_brief = null;
  }
}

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
 * ButterKnife binding behind ButterKnife.bind for AdViewHolder. It fills the holder's fields from
 * the inflated row and clears them again in unbind.
 */
public class StockListAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private StockListAdapter.AdViewHolder target;

  @UiThread
  public StockListAdapter$AdViewHolder_ViewBinding(StockListAdapter.AdViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing or has another view type. Every ad
    // layout must therefore contain all six views.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.ad_pic, "field 'imageView'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.ad_pic2, "field 'imageView2'", ImageView.class);
    target.imageView3 = Utils.findRequiredViewAsType(source, R.id.ad_pic3, "field 'imageView3'", ImageView.class);
    target.ad_source = Utils.findRequiredViewAsType(source, R.id.ad_source, "field 'ad_source'", TextView.class);
    target.ad_title = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'ad_title'", TextView.class);
    target.ad_brief = Utils.findRequiredViewAsType(source, R.id.ad_brief, "field 'ad_brief'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StockListAdapter.AdViewHolder target = this.target;
    // A second unbind call throws. The target is cleared first so the binding cannot be reused.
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

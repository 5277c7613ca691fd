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
 * Binds every AdViewHolder field by id. Each view is required, so all four ad layouts must contain
 * all six ids, or holder creation throws.
 */
public class TopicTopAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private TopicTopAdapter.AdViewHolder target;

  @UiThread
  public TopicTopAdapter$AdViewHolder_ViewBinding(TopicTopAdapter.AdViewHolder target,View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source,R.id.ad_pic,"field 'imageView'",ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source,R.id.ad_pic2,"field 'imageView2'",ImageView.class);
    target.imageView3 = Utils.findRequiredViewAsType(source,R.id.ad_pic3,"field 'imageView3'",ImageView.class);
    target.ad_source = Utils.findRequiredViewAsType(source,R.id.ad_source,"field 'ad_source'",TextView.class);
    target.ad_title = Utils.findRequiredViewAsType(source,R.id.ad_title,"field 'ad_title'",TextView.class);
    target.ad_brief = Utils.findRequiredViewAsType(source,R.id.ad_brief,"field 'ad_brief'",TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicTopAdapter.AdViewHolder target = this.target;
    // Unbinding is allowed once. A second call throws instead of silently doing nothing.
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

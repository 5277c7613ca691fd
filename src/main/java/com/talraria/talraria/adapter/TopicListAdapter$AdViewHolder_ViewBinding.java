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
 * ButterKnife binder for AdViewHolder. It copies the ad views out of the row into the holder's
 * fields.
 */
public class TopicListAdapter$AdViewHolder_ViewBinding implements Unbinder {
  private TopicListAdapter.AdViewHolder target;

  @UiThread
  public TopicListAdapter$AdViewHolder_ViewBinding(TopicListAdapter.AdViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing from the inflated layout or the view has
    // a different type.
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
    TopicListAdapter.AdViewHolder target = this.target;
    // Unbinding a second time throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fields so the holder stops referencing the row's views.
    target.imageView = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.ad_source = null;
    target.ad_title = null;
    target.ad_brief = null;
  }
}

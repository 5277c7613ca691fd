package com.talraria.talraria.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talraria.talraria.R;

/**
 * Connects the report row fields to their views.
 */
public class CashbookReportItemAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CashbookReportItemAdapter.ItemViewHolder target;

  @UiThread
  public CashbookReportItemAdapter$ItemViewHolder_ViewBinding(
      CashbookReportItemAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Throws if either view is missing or has another type.
    target.tv_tag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tv_tag'", TextView.class);
    target.tv_val = Utils.findRequiredViewAsType(source, R.id.tv_val, "field 'tv_val'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashbookReportItemAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tag = null;
    target.tv_val = null;
  }
}

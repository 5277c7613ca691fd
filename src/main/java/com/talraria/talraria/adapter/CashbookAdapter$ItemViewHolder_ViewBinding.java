package com.talraria.talraria.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talraria.talraria.R;

/**
 * Connects the ItemViewHolder fields to the views of one row.
 */
public class CashbookAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private CashbookAdapter.ItemViewHolder target;

  @UiThread
  public CashbookAdapter$ItemViewHolder_ViewBinding(CashbookAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Throws if the view is missing or has another type, so a layout change fails at holder
    // creation, not later during binding.
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_bookTime = Utils.findRequiredViewAsType(source, R.id.tv_bookTime, "field 'tv_bookTime'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_content2 = Utils.findRequiredViewAsType(source, R.id.tv_content2, "field 'tv_content2'", TextView.class);
    target.tv_bookTime2 = Utils.findRequiredViewAsType(source, R.id.tv_bookTime2, "field 'tv_bookTime2'", TextView.class);
    target.tv_money2 = Utils.findRequiredViewAsType(source, R.id.tv_money2, "field 'tv_money2'", TextView.class);
    target.tv_dot = Utils.findRequiredViewAsType(source, R.id.tvDot, "field 'tv_dot'", TextView.class);
    target.rlLeft = Utils.findRequiredViewAsType(source, R.id.rlLeft, "field 'rlLeft'", LinearLayout.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rlRight, "field 'rlRight'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashbookAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the fields stops the holder from keeping the row's views.
    this.target = null;

    target.tv_content = null;
    target.tv_bookTime = null;
    target.tv_money = null;
    target.tv_content2 = null;
    target.tv_bookTime2 = null;
    target.tv_money2 = null;
    target.tv_dot = null;
    target.rlLeft = null;
    target.rlRight = null;
  }
}

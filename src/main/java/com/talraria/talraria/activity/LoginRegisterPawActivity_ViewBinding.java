package com.talraria.talraria.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talraria.talraria.R;

public class LoginRegisterPawActivity_ViewBinding implements Unbinder {
  private LoginRegisterPawActivity target;

  @UiThread
  public LoginRegisterPawActivity_ViewBinding(LoginRegisterPawActivity target) {
    // This constructor searches the window's decor view, so it only finds the frame after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginRegisterPawActivity_ViewBinding(LoginRegisterPawActivity target, View source) {
    this.target = target;

    // The frame is required: binding fails at once if the layout lacks frame_placeHolder, instead
    // of leaving the field null.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_placeHolder, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginRegisterPawActivity target = this.target;
    // Unbinding works once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
  }
}

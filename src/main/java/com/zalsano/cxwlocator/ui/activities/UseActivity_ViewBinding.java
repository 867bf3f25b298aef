/*
 * Finds UseActivity's ImageView iv under the given root after the base binding runs. No clicks are
 * wired, so unbind only nulls iv before the base unbind.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.zalsano.cxwlocator.R;

/**
 * Binds UseActivity's picture.
 */
public class UseActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UseActivity target;

  @UiThread
  public UseActivity_ViewBinding(UseActivity target) {
    // Searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UseActivity_ViewBinding(UseActivity target, View source) {
    super(target, source);

    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
  }

  @Override
  public void unbind() {
    UseActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;

    super.unbind();
  }
}

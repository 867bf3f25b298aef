/*
 * Finds IssueDetailActivity's content TextView under the given root, after the base binding has
 * bound its shared views, and makes iv_back call onViewClicked. unbind nulls content, drops the
 * listener and ends with the base unbind.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsano.cxwlocator.R;

/**
 * Binds IssueDetailActivity's answer text and wires its back button.
 */
public class IssueDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private IssueDetailActivity target;

  private View view2131427494;

  @UiThread
  public IssueDetailActivity_ViewBinding(IssueDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IssueDetailActivity_ViewBinding(final IssueDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookup: if no TextView with id content is in the tree, the binding throws.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131427494 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    IssueDetailActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;

    // Removing the listener stops the view from referencing the activity.
    view2131427494.setOnClickListener(null);
    view2131427494 = null;

    super.unbind();
  }
}

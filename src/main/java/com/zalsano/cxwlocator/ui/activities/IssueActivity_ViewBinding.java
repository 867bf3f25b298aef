/*
 * Finds IssueActivity's title and ListView under the given root. It makes iv_back call
 * onViewClicked with no argument, since it is the only clickable view. unbind clears both fields
 * and the listener, then calls the base unbind.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsano.cxwlocator.R;

/**
 * Binds IssueActivity's title and question list, and wires its back button.
 */
public class IssueActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind, so a second call throws.
   */
  private IssueActivity target;

  private View view2131427494;

  @UiThread
  public IssueActivity_ViewBinding(IssueActivity target) {
    // Searches the window's decor view, so ids from the whole layout resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IssueActivity_ViewBinding(final IssueActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    // iv_back has no field; this reference is kept only to detach its listener in unbind.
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
    IssueActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.listView = null;

    view2131427494.setOnClickListener(null);
    view2131427494 = null;

    super.unbind();
  }
}

/*
 * Connects AboutActivity's fields to its views and routes clicks. The base binding sets root
 * first. Then each view is looked up by id and cast, and a missing view or a wrong type fails in
 * the constructor. The back button and the three text rows each get a debouncing listener that
 * passes the clicked view to onViewClicked. Each of these views is kept in a field so that unbind
 * can remove its listener.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsano.cxwlocator.R;

/**
 * Binds AboutActivity's views and sends the clicks of its rows and back button to onViewClicked.
 */
public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AboutActivity target;

  private View view2131427458;

  private View view2131427461;

  private View view2131427463;

  private View view2131427462;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // With no explicit source, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    // The base constructor runs first, so root is bound before this class's fields.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onViewClicked'");
    target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    view2131427458 = view;
    // Debouncing drops a second click that arrives before the first has been handled, so
    // onViewClicked runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvTitle gets no listener, so unbind only nulls it and keeps no separate view field for it.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.issue, "field 'tvIssue' and method 'onViewClicked'");
    target.tvIssue = Utils.castView(view, R.id.issue, "field 'tvIssue'", TextView.class);
    view2131427461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_cache, "field 'tvClear' and method 'onViewClicked'");
    target.tvClear = Utils.castView(view, R.id.clear_cache, "field 'tvClear'", TextView.class);
    view2131427463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVer = Utils.findRequiredViewAsType(source, R.id.tv_ver, "field 'tvVer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_ins, "field 'userIns' and method 'onViewClicked'");
    target.userIns = Utils.castView(view, R.id.user_ins, "field 'userIns'", TextView.class);
    view2131427462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeft = null;
    target.tvTitle = null;
    target.tvIssue = null;
    target.tvClear = null;
    target.tvVer = null;
    target.userIns = null;

    // Removing the listeners ends their hold on the activity, since each anonymous listener
    // captures target.
    view2131427458.setOnClickListener(null);
    view2131427458 = null;
    view2131427461.setOnClickListener(null);
    view2131427461 = null;
    view2131427463.setOnClickListener(null);
    view2131427463 = null;
    view2131427462.setOnClickListener(null);
    view2131427462 = null;

    // The base unbind runs last and clears root.
    super.unbind();
  }
}

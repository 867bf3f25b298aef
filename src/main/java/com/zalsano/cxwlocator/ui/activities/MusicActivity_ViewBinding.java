/*
 * Finds MusicActivity's title, right title-bar frame, song ListView, and the player's position,
 * SeekBar, duration, play CheckBox and name views under the given root. Four views, fl_right,
 * iv_left, iv_next and iv_last, call onViewClicked with the clicked view. Of these four, only
 * fl_right is also an activity field. unbind nulls the eight fields, removes the four listeners
 * and then runs the base unbind.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsano.cxwlocator.R;

/**
 * Binds MusicActivity's song list and player views, and sends the clicks of back, add, next and
 * previous to onViewClicked.
 */
public class MusicActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind, which throws if it is already null.
   */
  private MusicActivity target;

  /**
   * Holds fl_right for listener removal; the next three fields do the same for iv_left, iv_next
   * and iv_last.
   */
  private View view2131427469;

  private View view2131427458;

  private View view2131427520;

  private View view2131427518;

  @UiThread
  public MusicActivity_ViewBinding(MusicActivity target) {
    // Searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicActivity_ViewBinding(final MusicActivity target, View source) {
    // The base binding binds its shared views first.
    super(target, source);

    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Found once, then cast into flRight, so the field and the click target are the same view.
    view = Utils.findRequiredView(source, R.id.fl_right, "field 'flRight' and method 'onViewClicked'");
    target.flRight = Utils.castView(view, R.id.fl_right, "field 'flRight'", FrameLayout.class);
    view2131427469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.tvPos = Utils.findRequiredViewAsType(source, R.id.tv_pos, "field 'tvPos'", TextView.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    // cbPlay and seekbar get no listener in this class; only the four click views do.
    target.cbPlay = Utils.findRequiredViewAsType(source, R.id.cb_play, "field 'cbPlay'", CheckBox.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // iv_left, iv_next and iv_last have no activity field. One onViewClicked handles all four
    // clicks, so it must switch on the view it receives.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onViewClicked'");
    view2131427458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "method 'onViewClicked'");
    view2131427520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_last, "method 'onViewClicked'");
    view2131427518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MusicActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.flRight = null;
    target.listView = null;
    target.tvPos = null;
    target.seekbar = null;
    target.tvDuration = null;
    target.cbPlay = null;
    target.tvName = null;

    // Each listener is detached before its reference is dropped, so the views no longer reference
    // the activity.
    view2131427469.setOnClickListener(null);
    view2131427469 = null;
    view2131427458.setOnClickListener(null);
    view2131427458 = null;
    view2131427520.setOnClickListener(null);
    view2131427520 = null;
    view2131427518.setOnClickListener(null);
    view2131427518 = null;

    super.unbind();
  }
}

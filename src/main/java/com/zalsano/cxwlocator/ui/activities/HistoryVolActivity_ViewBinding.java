/*
 * Looks up HistoryVolActivity's title, RadioGroup rg, last, max and min readings and LineChart in
 * the given view tree and stores them on the activity. The fl_right frame and the iv_left icon
 * both forward clicks to onViewClicked. unbind reverses this: it clears the fields, detaches both
 * listeners and then lets BaseActivity_ViewBinding clear its own part. Every lookup is required,
 * so the layout must already be set.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.zalsano.cxwlocator.R;

/**
 * Binds HistoryVolActivity's range buttons, readings and chart, and sends the clicks of the title bar
 * to onViewClicked.
 */
public class HistoryVolActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind; null marks the binding as released.
   */
  private HistoryVolActivity target;

  /**
   * Kept only so unbind can remove the listener from the fl_right view.
   */
  private View view2131427469;

  private View view2131427458;

  @UiThread
  public HistoryVolActivity_ViewBinding(HistoryVolActivity target) {
    // Searches the window's decor view, so ids from any part of the activity's layout resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryVolActivity_ViewBinding(final HistoryVolActivity target, View source) {
    // The base binding binds its shared views first.
    super(target, source);

    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Found once and used twice, as the flRight field and as the click target, so both refer to
    // the same view.
    view = Utils.findRequiredView(source, R.id.fl_right, "field 'flRight' and method 'onViewClicked'");
    target.flRight = Utils.castView(view, R.id.fl_right, "field 'flRight'", FrameLayout.class);
    view2131427469 = view;
    // The listener passes the clicked view, which lets onViewClicked tell fl_right from iv_left.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.tvLastVol = Utils.findRequiredViewAsType(source, R.id.tv_lastVol, "field 'tvLastVol'", TextView.class);
    target.tvMaxVol = Utils.findRequiredViewAsType(source, R.id.tv_maxVol, "field 'tvMaxVol'", TextView.class);
    target.tvMinVol = Utils.findRequiredViewAsType(source, R.id.tv_minVol, "field 'tvMinVol'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'mChart'", LineChart.class);
    // iv_left has no activity field; this reference exists only for its listener and that
    // listener's removal.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onViewClicked'");
    view2131427458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HistoryVolActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.flRight = null;
    target.rg = null;
    target.tvLastVol = null;
    target.tvMaxVol = null;
    target.tvMinVol = null;
    target.mChart = null;

    // Dropping the listeners ends the views' references to the activity through the anonymous
    // listeners.
    view2131427469.setOnClickListener(null);
    view2131427469 = null;
    view2131427458.setOnClickListener(null);
    view2131427458 = null;

    super.unbind();
  }
}

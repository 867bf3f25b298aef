/*
 * Binds DeviceBatteryActivity's views and click handlers from a view hierarchy, using
 * ButterKnife's generated-binding helpers. The constructor looks up each required view by id and
 * assigns it to the activity's fields. It also wires three clickable views to the activity's
 * single onViewClicked handler through debouncing listeners. unbind reverses this, clearing the
 * activity's fields and the listeners before the base class clears its own bindings. It can run
 * only once per binding.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsano.cxwlocator.R;

public class DeviceBatteryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DeviceBatteryActivity target;

  /**
   * Kept so unbind can detach the listener; the activity's own flRight field is nulled separately.
   */
  private View flRightView;

  private View tvLabelLastVolView;

  /**
   * Only the view is kept for this id, because the activity has no field for it; only its click
   * handler is bound.
   */
  private View ivLeftView;

  @UiThread
  public DeviceBatteryActivity_ViewBinding(DeviceBatteryActivity target) {
    // Uses the window's decor view as the root, so every id below must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceBatteryActivity_ViewBinding(final DeviceBatteryActivity target, View source) {
    // The base binding runs first and binds the fields it owns before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The description string names both the field and the method, so a missing view reports what
    // depended on it.
    view = Utils.findRequiredView(source, R.id.fl_right, "field 'flRight' and method 'onViewClicked'");
    target.flRight = Utils.castView(view, R.id.fl_right, "field 'flRight'", FrameLayout.class);
    flRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_label_lastVol, "field 'tvLabelLastVol' and method 'onViewClicked'");
    target.tvLabelLastVol = Utils.castView(view, R.id.tv_label_lastVol, "field 'tvLabelLastVol'", TextView.class);
    tvLabelLastVolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvLastVol = Utils.findRequiredViewAsType(source, R.id.tv_lastVol, "field 'tvLastVol'", TextView.class);
    target.tvLabelUsb1Vol = Utils.findRequiredViewAsType(source, R.id.tv_label_usb1Vol, "field 'tvLabelUsb1Vol'", TextView.class);
    target.tvUsb1Vol = Utils.findRequiredViewAsType(source, R.id.tv_usb1Vol, "field 'tvUsb1Vol'", TextView.class);
    target.tvLabelUsb2Vol = Utils.findRequiredViewAsType(source, R.id.tv_label_usb2Vol, "field 'tvLabelUsb2Vol'", TextView.class);
    target.tvUsb2Vol = Utils.findRequiredViewAsType(source, R.id.tv_usb2Vol, "field 'tvUsb2Vol'", TextView.class);
    target.ivQC = Utils.findRequiredViewAsType(source, R.id.iv_qc, "field 'ivQC'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onViewClicked'");
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceBatteryActivity target = this.target;
    // A second unbind fails here, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.flRight = null;
    target.tvLabelLastVol = null;
    target.tvLastVol = null;
    target.tvLabelUsb1Vol = null;
    target.tvUsb1Vol = null;
    target.tvLabelUsb2Vol = null;
    target.tvUsb2Vol = null;
    target.ivQC = null;

    // Listeners are removed so the views no longer hold the anonymous classes, which capture the
    // activity.
    flRightView.setOnClickListener(null);
    flRightView = null;
    tvLabelLastVolView.setOnClickListener(null);
    tvLabelLastVolView = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;

    // The parent clears its bindings last, after this subclass has released its own.
    super.unbind();
  }
}

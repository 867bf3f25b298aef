/*
 * Binds LocationActivity's twenty-one view fields to the views under the given root, after the
 * base binding has bound its own. Six views get a listener that calls onViewClicked with the
 * clicked view: the title-bar frame, the left icon, the map toggle, the alarm and photo buttons,
 * and the camera icon. Each of these six is also kept in a private field so that unbind can detach
 * its listener. unbind nulls every activity field, removes all six listeners and finishes with the
 * base unbind; a second call throws.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.widget.DragLayout;

/**
 * Binds LocationActivity's map panel, compass, parking views and title bar, and sends their clicks to
 * onViewClicked.
 */
public class LocationActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind.
   */
  private LocationActivity target;

  /**
   * Each of these six fields holds one clickable view for unbind; this one holds fl_right.
   */
  private View view2131427469;

  /**
   * Holds toggle_map's view.
   */
  private View view2131427499;

  /**
   * Holds iv_left's view.
   */
  private View view2131427458;

  /**
   * Holds btn_alarm's view.
   */
  private View view2131427509;

  /**
   * Holds btn_photo's view.
   */
  private View view2131427511;

  /**
   * Holds iv_camera's view.
   */
  private View view2131427510;

  @UiThread
  public LocationActivity_ViewBinding(LocationActivity target) {
    // Searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationActivity_ViewBinding(final LocationActivity target, View source) {
    // Base views are bound before this class's own.
    super(target, source);

    this.target = target;

    View view;
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.containerPhoto = Utils.findRequiredViewAsType(source, R.id.container_photo, "field 'containerPhoto'", RelativeLayout.class);
    // DragLayout is the app's own widget; the typed lookup throws if the view there is of another
    // type.
    target.dragLayout = Utils.findRequiredViewAsType(source, R.id.dragLayout, "field 'dragLayout'", DragLayout.class);
    // A view that is both a field and a click target is found once and then cast, so the field and
    // the listener share one view.
    view = Utils.findRequiredView(source, R.id.fl_right, "field 'flRight' and method 'onViewClicked'");
    target.flRight = Utils.castView(view, R.id.fl_right, "field 'flRight'", FrameLayout.class);
    view2131427469 = view;
    // All six listeners pass the clicked view, so onViewClicked has to tell them apart by that
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rl_map = Utils.findRequiredViewAsType(source, R.id.rl_map, "field 'rl_map'", RelativeLayout.class);
    // The id toggle_map goes into the field toggle as a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.toggle_map, "field 'toggle' and method 'onViewClicked'");
    target.toggle = Utils.castView(view, R.id.toggle_map, "field 'toggle'", RelativeLayout.class);
    view2131427499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onViewClicked'");
    target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    view2131427458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.ivOut = Utils.findRequiredViewAsType(source, R.id.iv_out, "field 'ivOut'", ImageView.class);
    target.ivIn = Utils.findRequiredViewAsType(source, R.id.iv_in, "field 'ivIn'", ImageView.class);
    target.llDisconn = Utils.findRequiredViewAsType(source, R.id.ll_disconnected, "field 'llDisconn'", LinearLayout.class);
    // btn_alarm is stored in tvAlarm and cast to Button; castView throws if the view has another
    // type.
    view = Utils.findRequiredView(source, R.id.btn_alarm, "field 'tvAlarm' and method 'onViewClicked'");
    target.tvAlarm = Utils.castView(view, R.id.btn_alarm, "field 'tvAlarm'", Button.class);
    view2131427509 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_last_time, "field 'tvLastTime'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_photo, "field 'tvPhoto' and method 'onViewClicked'");
    target.tvPhoto = Utils.castView(view, R.id.btn_photo, "field 'tvPhoto'", Button.class);
    view2131427511 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivRingArrow = Utils.findRequiredViewAsType(source, R.id.iv_ring_arrow, "field 'ivRingArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_camera, "field 'ivCamera' and method 'onViewClicked'");
    target.ivCamera = Utils.castView(view, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
    view2131427510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LocationActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlContainer = null;
    target.ivPhoto = null;
    target.desc = null;
    target.containerPhoto = null;
    target.dragLayout = null;
    target.flRight = null;
    target.tvTitle = null;
    target.rl_map = null;
    target.toggle = null;
    target.ivLeft = null;
    target.ivArrow = null;
    target.ivOut = null;
    target.ivIn = null;
    target.llDisconn = null;
    target.tvAlarm = null;
    target.tvLastTime = null;
    target.tvDistance = null;
    target.tvLabel = null;
    target.tvPhoto = null;
    target.ivRingArrow = null;
    target.ivCamera = null;

    // Listeners are removed after the fields are cleared, and each view reference is nulled once
    // its listener is gone.
    view2131427469.setOnClickListener(null);
    view2131427469 = null;
    view2131427499.setOnClickListener(null);
    view2131427499 = null;
    view2131427458.setOnClickListener(null);
    view2131427458 = null;
    view2131427509.setOnClickListener(null);
    view2131427509 = null;
    view2131427511.setOnClickListener(null);
    view2131427511 = null;
    view2131427510.setOnClickListener(null);
    view2131427510 = null;

    // Base fields are cleared last.
    super.unbind();
  }
}

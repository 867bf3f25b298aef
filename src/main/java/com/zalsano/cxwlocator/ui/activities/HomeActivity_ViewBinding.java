/*
 * Wires HomeActivity's layout to its fields and handlers in ButterKnife style. The constructor
 * looks up each view in source, assigns the widget fields and attaches listeners that forward to
 * onCheckedChanged or onViewClicked. Every view that gets a listener is kept in its own field so
 * unbind can detach it. unbind clears the target's widget fields and listeners, then calls the
 * superclass; it can run only once.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsano.cxwlocator.R;

public class HomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind, so a second unbind call fails with an IllegalStateException.
   */
  private HomeActivity target;

  private View view2131231053;

  private View view2131230799;

  private View view2131230798;

  private View view2131230800;

  private View view2131230914;

  private View view2131230916;

  private View view2131230917;

  private View view2131230726;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Without an explicit root, views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout; the description string names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.toggle, "field 'toggle' and method 'onCheckedChanged'");
    target.toggle = Utils.castView(view, R.id.toggle, "field 'toggle'", SwitchCompat.class);
    view2131231053 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    // These two only get their fields assigned, with no listener, so no view field is kept for
    // them.
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.cb_breath, "field 'cbBreath' and method 'onCheckedChanged'");
    target.cbBreath = Utils.castView(view, R.id.cb_breath, "field 'cbBreath'", CheckBox.class);
    view2131230799 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_ambient, "field 'cbAmbient' and method 'onCheckedChanged'");
    target.cbAmbient = Utils.castView(view, R.id.cb_ambient, "field 'cbAmbient'", CheckBox.class);
    view2131230798 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_music, "field 'cbMusic' and method 'onCheckedChanged'");
    target.cbMusic = Utils.castView(view, R.id.cb_music, "field 'cbMusic'", CheckBox.class);
    view2131230800 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_battery, "method 'onViewClicked'");
    view2131230914 = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, so a quick double tap starts
    // one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_find, "method 'onViewClicked'");
    view2131230916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_led, "method 'onViewClicked'");
    view2131230917 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "method 'onViewClicked'");
    view2131230726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these are nulled, any use of the widgets in HomeActivity after unbind would hit null.
    target.toggle = null;
    target.ivState = null;
    target.seekbar = null;
    target.cbBreath = null;
    target.cbAmbient = null;
    target.cbMusic = null;

    ((CompoundButton) view2131231053).setOnCheckedChangeListener(null);
    view2131231053 = null;
    ((CompoundButton) view2131230799).setOnCheckedChangeListener(null);
    view2131230799 = null;
    ((CompoundButton) view2131230798).setOnCheckedChangeListener(null);
    view2131230798 = null;
    ((CompoundButton) view2131230800).setOnCheckedChangeListener(null);
    view2131230800 = null;
    // Click listeners are detached before the references are dropped, so no click can reach the
    // unbound target.
    view2131230914.setOnClickListener(null);
    view2131230914 = null;
    view2131230916.setOnClickListener(null);
    view2131230916 = null;
    view2131230917.setOnClickListener(null);
    view2131230917 = null;
    view2131230726.setOnClickListener(null);
    view2131230726 = null;

    // The superclass unbinds last, after this class has released everything it set.
    super.unbind();
  }
}

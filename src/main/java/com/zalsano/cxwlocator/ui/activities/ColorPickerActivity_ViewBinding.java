/*
 * Ties ColorPickerActivity's palette, colour preview, flow layout and title bar to its fields,
 * after the base binding has set root. Each required lookup fails in the constructor when the view
 * is missing or of the wrong type. Every clickable view gets a debouncing listener that passes the
 * view to onViewClicked, and each one is kept in a field so unbind can remove that listener.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.widget.PaletteView;
import com.zalsano.cxwlocator.widget.flowlayout.TagFlowLayout;

/**
 * Binds ColorPickerActivity's palette, colour views and title bar, and sends the clicks of cancel,
 * confirm and back to onViewClicked.
 */
public class ColorPickerActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ColorPickerActivity target;

  private View view2131427458;

  private View view2131427467;

  private View view2131427468;

  @UiThread
  public ColorPickerActivity_ViewBinding(ColorPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ColorPickerActivity_ViewBinding(final ColorPickerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.paletteView = Utils.findRequiredViewAsType(source, R.id.paletteView, "field 'paletteView'", PaletteView.class);
    // colorView is bound as a plain View with no cast, so a view of any type with that id is
    // accepted.
    target.colorView = Utils.findRequiredView(source, R.id.view_color, "field 'colorView'");
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onViewClicked'");
    target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    view2131427458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'flowLayout'", TagFlowLayout.class);
    // cancel and confirm only get a listener and have no field on the activity; the view kept here
    // is what lets unbind clear the listener.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    view2131427467 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onViewClicked'");
    view2131427468 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ColorPickerActivity target = this.target;
    // Calling unbind twice throws because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paletteView = null;
    target.colorView = null;
    target.ivLeft = null;
    target.tvTitle = null;
    target.flowLayout = null;

    // Clearing the three listeners ends their hold on the activity.
    view2131427458.setOnClickListener(null);
    view2131427458 = null;
    view2131427467.setOnClickListener(null);
    view2131427467 = null;
    view2131427468.setOnClickListener(null);
    view2131427468 = null;

    // Root is cleared last, by the base unbind.
    super.unbind();
  }
}
